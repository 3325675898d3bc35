/*
 * BaseListInfo of DoorInfo with a clone override.
 */
package com.dorrara.cappuccino.vo.shop;

import java.util.List;

public class DoorListInfo extends BaseListInfo<DoorInfo> {
	public DoorListInfo() {
	}
	
	public DoorListInfo(List<DoorInfo> doorList) {
		this.list = doorList;
	}
	
	/**
	 * Narrows clone's return type to DoorListInfo and passes CloneNotSupportedException on to the
	 * caller.
	 */
	@Override
	public DoorListInfo clone() throws CloneNotSupportedException {
		return (DoorListInfo) super.clone();
	}

}
