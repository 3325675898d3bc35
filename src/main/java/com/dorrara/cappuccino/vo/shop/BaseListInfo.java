/*
 * Wraps a list of shop objects and sums their sp.
 */
package com.dorrara.cappuccino.vo.shop;

import java.util.ArrayList;
import java.util.List;

public class BaseListInfo<T> {

	public List<T> list;

	BaseListInfo() {
		list = new ArrayList();
	}

	/**
	 * Each element is cast to ItemInfo, so this sum applies to lists of ItemInfo or its
	 * subclasses; a null or empty list gives 0.
	 */
	public int getSpecialPoint() {
		int sp = 0;
		ItemInfo t;

		for (int i = 0; list != null && i < list.size(); i++) {
			t = (ItemInfo)list.get(i);
			sp += t.sp;
		}

		return sp;
	}
}
