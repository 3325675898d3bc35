/*
 * One food entry: recipe, price, timing and reward values, plus a quantity kept together with a
 * paired field.
 */
package com.dorrara.cappuccino.vo.shop;

public class FoodInfo implements Cloneable {
	public int id;
	public String resName;
	public int category;
	public int need;
	public int sec;
	public int exp;
	public int cost;
	public int price;
	public int how;
	public float fastsell;
	public boolean isCash;
	public long endTime;

	public int renew;
	public int completeTouch;
	public int touch;
	public int socialPoint;
	public String name;
	// quantity and its complement; their sum is checked in checkQuantity()
	private int m_quantity;
	private int m_quantity2;
	public long expiryTime;
	public int instant;
	
	public FoodInfo() {
	}
	
	public FoodInfo(String key, int quantity, long expiryTime, int instant) {
		this.resName= key;
	
		this.instant=instant;
	}


	/**
	 * Object.clone makes a shallow copy, and since every field is a primitive or a String the copy
	 * shares nothing that can change. Returns null if cloning fails.
	 */
	public FoodInfo clone() {
		FoodInfo k = null;

		try {
			k = (FoodInfo)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return k;
	}

	public void setQuantity(int quantity) {
		m_quantity = quantity;
		// Sets the pair so that it sums to 9999987; for example, a quantity of 10 gives a second
		// field of 9999977.
		m_quantity2 = 9999987 - m_quantity;
	}
	
	public void addQuantity(int quantity) {
		m_quantity += quantity;
		// Moves both fields by the same amount in opposite directions, so the sum does not change:
		// 10 plus 5 gives 15 and 9999972.
		m_quantity2 -= quantity;
	}
	
	public boolean checkQuantity() {
		// A zero quantity always passes, even on a new object whose two fields are still both 0.
		return ((m_quantity == 0) || ((m_quantity + m_quantity2) == 9999987)); 
	}
	
	public int getQuantity() {
		return m_quantity;
	}
}
