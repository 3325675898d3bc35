/*
 * BaseListInfo of interior ItemInfo pieces, summed by the inherited getSpecialPoint.
 */
package com.dorrara.cappuccino.vo.shop;

import java.util.List;

public class InteriorListInfo extends BaseListInfo<ItemInfo> {
	public InteriorListInfo() {
	}
	
	public InteriorListInfo(List<ItemInfo> carpetList) {
		this.list = carpetList;
	}
}
