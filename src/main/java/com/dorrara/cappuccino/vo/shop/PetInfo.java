/*
 * CharInfo subclass holding a pet's price, ability and exp tables, sprite grid, level and purchase
 * data.
 */
package com.dorrara.cappuccino.vo.shop;

import com.dorrara.graphics.CSprite;

public class PetInfo extends CharInfo {
	/**
	 * This int id hides CharInfo's String id, so code holding a CharInfo reference reads the other
	 * field.
	 */
	public int id;
	public int price;
	public double price2;
	public int[] ability = new int[3];
	public int[] expTable = new int[3];
	public CSprite[][] sprites = new CSprite[2][2];
	public int lv;
	public int exp;
	public int sp;
	public boolean isGot;
	public int bonus;
	public boolean isCash;
	public long buyTime;
	
	public PetInfo() {
	}
	
	/**
	 * Object.clone makes a shallow copy, so the arrays, including the sprite grid and costumeInfo,
	 * are shared with the original.
	 */
	public PetInfo clone() {
		PetInfo k = null;
		
		try {
			k = new PetInfo();
			k = (PetInfo)super.clone();

		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
			k = null;
		}

		return k;
	}
}
