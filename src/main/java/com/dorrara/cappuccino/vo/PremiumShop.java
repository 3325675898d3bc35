/*
 * Holds a floor number and its special point value.
 */
package com.dorrara.cappuccino.vo;

public class PremiumShop 
{
	public int m_floor;
	public int m_specialPoint;
}
