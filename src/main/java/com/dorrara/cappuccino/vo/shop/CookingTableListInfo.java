/*
 * BaseListInfo of cooking-table ItemInfo objects, whose sp is summed by the inherited
 * getSpecialPoint.
 */
package com.dorrara.cappuccino.vo.shop;

import java.util.List;

public class CookingTableListInfo extends BaseListInfo<ItemInfo> {
	public CookingTableListInfo() {
	}
	
	public CookingTableListInfo(List<ItemInfo> costumeList) {
		this.list = costumeList;
	}
}
