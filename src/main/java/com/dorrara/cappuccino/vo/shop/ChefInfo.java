/*
 * One chef on the floor: identity, costume, grid position and direction, its food items and the
 * cooking table beside it. init builds that table from the chef's own position, and copy
 * duplicates a chef into another instance.
 */
package com.dorrara.cappuccino.vo.shop;

import android.graphics.Rect;

import com.dorrara.cappuccino.CharSprites;
import com.dorrara.common.QtButton;
import com.dorrara.graphics.CSprite;

public class ChefInfo {


	public String id;
	public int[] costumeInfo = new int[7];
	
	public String name;
	public String m_facebookId;
	public int cid;
	
	public int posH, posV;
	public int direction;
	public short status;
	public Rect rc;	

	public CSprite cookSprite;
	
	public CharSprites[] cSprites;
	
	public FoodInfo myFood;
	public FoodInfo friendFood;	
	public ItemInfo cookingTable;
	
	public QtButton[] chefBtn = new QtButton[2];
	public QtButton profileBtn;
	public QtButton cookBtn;
	
	public ChefInfo() {
	}
	
	public ChefInfo(int cid, String id, String name, int posH, int posV, int direction, int[] costumeInfo, int floor) {
		init(cid, id, name, posH, posV, direction, costumeInfo,null, floor);
	}
	
	public ChefInfo(int cid, String id, String name, int posH, int posV, int direction, int[] costumeInfo, String facebookId, int floor){
		init(cid, id, name, posH, posV, direction, costumeInfo, facebookId,floor);
	}
	
	/**
	 * The table sits one cell left of the chef (a chef at posH 5 gets a table at posH 4 with the
	 * same posV), is 1 by 1 and faces the same way. Floor 2 uses one resource name and every other
	 * floor uses the other.
	 */
	void init(int cid, String id, String name, int posH, int posV, int direction, int[] costumeInfo,String facebookId, int floor) {
		this.cid = cid;
		this.id = id;
		this.name = name;
		this.posH = posH;
		this.posV = posV;
		this.direction = direction;
		
		this.costumeInfo = costumeInfo;
		
		if(floor == 2) {
			cookingTable = new ItemInfo("DECO_00_WK_DECO_00_00",
					"SICT",
					"",
					posH-1,
					posV,
					1,
					1,
					direction);
		} else {
			cookingTable = new ItemInfo("DECO_00_DECO_00_00",
					"SICT",
					"",
					posH-1,
					posV,
					1,
					1,
					direction);
		}
		
		m_facebookId = facebookId;
		
	}
		
	/**
	 * Fills c from this chef. The foods and the table are cloned and rc gets a new Rect, but the
	 * sprite array is copied shallowly, so the sprites themselves stay shared. cookingTable must
	 * be non-null: init always sets it, while the empty constructor does not.
	 */
	public void copy(ChefInfo c) {
		c.cid = cid;
		c.id = id;
		c.name = name;
		c.posH = posH;
		c.posV = posV;
		c.direction = direction;
		c.status = status;
		
		for (int i = 0; i < c.costumeInfo.length; i++) {
			c.costumeInfo[i] = costumeInfo[i];
		}
		c.myFood = (myFood == null)? null : myFood.clone();
		c.friendFood = (friendFood == null) ? null : friendFood.clone();
		c.cookingTable = cookingTable.clone();
		
		if (cSprites != null)
			c.cSprites = cSprites.clone();
		
		if(rc != null)
			c.rc = new Rect(rc.left, rc.top, rc.right, rc.bottom);
		if(m_facebookId != null){
			c.m_facebookId = m_facebookId;
		}
	}
	
	
	public int[] copyCostume() {
		int[] costume = new int[7];
		
		for (int i = 0; i < costume.length; i++) {
			costume[i] = this.costumeInfo[i];
		}
		
		return costume;
	}
}
