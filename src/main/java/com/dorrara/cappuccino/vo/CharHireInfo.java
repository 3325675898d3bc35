/*
 * Plain holder for one hire entry: a level, two integer amounts named gold and gariby, and three
 * strings, all set together by the constructor.
 */
package com.dorrara.cappuccino.vo;

public class CharHireInfo 
{
	public int m_level;
	public int m_gold;
	public int m_gariby;
	public String m_boy;
	public String m_girl;
	public String m_title;
	
	public CharHireInfo(int level, int gold, int gariby, String boy, String girl, String title)
	{
		m_level = level;
		m_gold = gold;
		m_gariby = gariby;
		m_boy = boy;
		m_girl = girl;
		m_title = title;
	}
}
