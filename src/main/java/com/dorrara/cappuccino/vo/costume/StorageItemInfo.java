/*
 * Record for one stored item: id, m_charType, category and a running count that incCnt adjusts.
 */
package com.dorrara.cappuccino.vo.costume;

public class StorageItemInfo {
	public int m_id;
	public int m_charType;
	public int m_category;
	public int m_cnt;

	/**
	 * Starts with a count of 0.
	 */
	public StorageItemInfo(int id, int charType, int category) {
		init(id, charType, category, 0, -1);
	}

	public StorageItemInfo(int id, int charType, int category, int cnt) {
		init(id, charType, category, cnt, -1);
	}

	public StorageItemInfo(int id, int charType, int category, int cnt, int charIdx) {
		init(id, charType, category, cnt, charIdx);
	}
	
	private void init (
		int id, int charType, int category, int cnt, int charIdx) {
		m_id = id;
		m_charType = charType;
		m_category = category;
		m_cnt = cnt;
	}

	/**
	 * Adds to the count with no bounds check, so a negative argument lowers it; for example, a
	 * count of 5 followed by incCnt(-2) gives 3.
	 */
	public void incCnt(int cnt) {
		m_cnt += cnt;
	}
	
	public int getCnt() {
		return m_cnt;
	}
}
