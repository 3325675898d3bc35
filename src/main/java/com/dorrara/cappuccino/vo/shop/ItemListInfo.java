/*
 * BaseListInfo of general ItemInfo, summed by the inherited getSpecialPoint.
 */
package com.dorrara.cappuccino.vo.shop;

import java.util.List;

public class ItemListInfo extends BaseListInfo<ItemInfo> {
	public ItemListInfo() {

	}

	public ItemListInfo(List<ItemInfo> itemList) {
		this.list = itemList;
	}
}
