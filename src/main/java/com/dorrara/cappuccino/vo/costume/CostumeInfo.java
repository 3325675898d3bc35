/*
 * Plain record for one costume entry; ChefListInfo and ServerListInfo look entries up by category
 * and add their m_sp to a staff member's total.
 */
package com.dorrara.cappuccino.vo.costume;

public class CostumeInfo {

	public int m_id;
	public int m_cost;
	public int m_gend;
	public int m_sp;
	public int m_lv;
	public int m_type;
	public boolean m_isCash;
	public String m_name;

	/**
	 * Leaves m_type at 0, and m_name stays null until setName is called.
	 */
	public CostumeInfo(int id, int cost, int gend, int sp, int lv, boolean isCash) {
		m_id = id;
		m_cost = cost;
		m_gend = gend;
		m_sp = sp;
		m_lv = lv;
		m_isCash = isCash;
	}
	
	public CostumeInfo(int id, int cost, int gend, int sp, int lv, boolean isCash, int type) {
		m_id = id;
		m_cost = cost;
		m_gend = gend;
		m_sp = sp;
		m_lv = lv;
		m_isCash = isCash;
		m_type = type;
	}
	
	public void setName(String name) {
		m_name = name;
	}
}
