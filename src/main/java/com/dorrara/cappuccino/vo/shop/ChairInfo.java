/*
 * ItemInfo for a seat that adds a clean button, a status and per-seat food values (price,
 * resource, exp) plus cleanFrame.
 */
package com.dorrara.cappuccino.vo.shop;

import com.dorrara.common.QtButton;

public class ChairInfo extends ItemInfo {

	public ChairInfo() {
	}
	
	/**
	 * Sets every placement field; the extra seat fields start at 0 or null.
	 */
	public ChairInfo(String res, String type, String name,
					 int posH, int posV, int width, int height, int direction) {
		this.res = res;
		this.type = type;
		this.name = name;
		this.posH = posH;
		this.posV = posV;
		this.width = width;
		this.height = height;
		this.direction = direction;
	}
		
	public QtButton cleanBtn;
	public int status;
	public int foodPrice;
	public String foodRes;
	public int foodExp;
	public int cleanFrame;
}
