/*
 * Plain holder for one reward's exp, gold and gariby amounts.
 */
package com.dorrara.cappuccino.status;

class Reward {
	public int m_exp;
	public int m_gold;
	public int m_gariby;
	
	public Reward(int exp, int gold, int gariby) {
		m_exp = exp;
		m_gold = gold;
		m_gariby = gariby;
	}

}
