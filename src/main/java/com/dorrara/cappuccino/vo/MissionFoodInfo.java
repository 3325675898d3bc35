/*
 * Holds an id, name, category and image resource name for one food in a mission.
 */
package com.dorrara.cappuccino.vo;

public class MissionFoodInfo 
{
	public int m_id;
	public String m_name;
	public int m_category;
	public String m_resName;
}
