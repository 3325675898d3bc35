/*
 * ItemInfo for a table that shows one food, with its button and an enable flag.
 */
package com.dorrara.cappuccino.vo.shop;

import com.dorrara.common.QtButton;

public class FoodTableInfo extends ItemInfo {
	public FoodInfo foodInfo;
	public QtButton foodBtn;
	public boolean isEnable;
	
	public FoodTableInfo() {
	}
	
	/**
	 * Sets type to SIFT and keeps foodInfo by reference, whereas convertToFoodTable clones it.
	 */
	public FoodTableInfo(String res, String name,
						 int posH, int posV, int width, int height, int direction, FoodInfo foodInfo) {

		this.res = res;
		this.name = name;
		this.posH = posH;
		this.posV = posV;
		this.width = width;
		this.height = height;
		this.direction = direction;
		this.foodInfo = foodInfo;
		this.type = "SIFT";

	}

}
