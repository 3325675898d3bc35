/*
 * ItemInfo for a door that adds a status field.
 */
package com.dorrara.cappuccino.vo.shop;

public class DoorInfo extends ItemInfo {

	public short status;

	public DoorInfo() {
		
	}
	
	/**
	 * Stores type, name, position, resource and direction; width and height keep their default of
	 * 0.
	 */
	public DoorInfo(String res, String type, String name,
			 		int posH, int posV, int width, int height,int direction) {

		this.type = type;
		this.name = name;
		this.posH = posH;
		this.posV = posV;
		this.res = res;
		this.direction = direction;
	}
		
}
