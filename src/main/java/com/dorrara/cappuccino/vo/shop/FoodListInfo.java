/*
 * BaseListInfo of FoodInfo that can be cloned.
 */
package com.dorrara.cappuccino.vo.shop;

import java.util.List;

public class FoodListInfo extends BaseListInfo<FoodInfo> implements Cloneable {
	public FoodListInfo() {

	}

	public FoodListInfo(List<FoodInfo> itemList) {
		this.list = itemList;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone's list field refers to the same List and the
	 * same FoodInfo objects.
	 */
	@Override
	public FoodListInfo clone() throws CloneNotSupportedException {
		return (FoodListInfo)super.clone();
	}
}
