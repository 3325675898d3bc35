/*
 * Holds a type code, a package name and a name for one app entry.
 */
package com.dorrara.cappuccino.vo;

public class HackingAppInfo 
{
	public int m_type;
	public String m_packageName;
	public String m_name;
}
