/*
 * BaseListInfo of FoodTableInfo, whose getSpecialPoint sums each table's sp.
 */
package com.dorrara.cappuccino.vo.shop;

import java.util.List;

public class FoodTableListInfo extends BaseListInfo<FoodTableInfo> {
	public FoodTableListInfo() {
	}
	
	public FoodTableListInfo(List<FoodTableInfo> items) {
		this.list = items;
	}
	

}
