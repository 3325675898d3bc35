/*
 * BaseListInfo of ChairInfo, whose sp total comes from the inherited getSpecialPoint.
 */
package com.dorrara.cappuccino.vo.shop;

import java.util.List;

public class ChairListInfo extends BaseListInfo<ChairInfo> {

	public ChairListInfo() {
	}
	
	public ChairListInfo(List<ChairInfo> chairList) {
		this.list = chairList;
	}
}
