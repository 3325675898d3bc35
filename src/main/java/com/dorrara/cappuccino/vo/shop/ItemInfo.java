/*
 * Base record for anything placed in the shop: grid position and size, direction, resource name,
 * bounding Rect, price and reward values, a sprite and a button. Several constructors fill the
 * placement fields. clone gives a copy with its own Rect and sprite. The convertTo methods build a
 * DoorInfo, ChairInfo or FoodTableInfo from the same values when a generic item has to become a
 * specific kind.
 */
package com.dorrara.cappuccino.vo.shop;

import android.graphics.Rect;

import com.dorrara.common.QtButton;
import com.dorrara.graphics.CSprite;

public class ItemInfo implements Cloneable {
	public int id;

	public int posH, posV;

	public int width, height;

	public int direction;

	public String res;

	/**
	 * Every instance starts with its own empty Rect, and clone and convertToDoor copy its edges
	 * instead of sharing it.
	 */
	public Rect rc = new Rect();

	/**
	 * Defaults to an empty string, so it is non-null unless a constructor is passed null.
	 */
	public String type = "";

	public String name;
	public int cost;
	public int sp;
	public int exp;
	public int lv;
	public boolean isCash;

	public CSprite sprite;

	public QtButton btn;

	public ItemInfo() {
	}

	public ItemInfo(String res, String type, String name, int posH, int posV,
			int width, int height, int direction) {
		this.res = res;
		this.type = type;
		this.name = name;
		this.posH = posH;
		this.posV = posV;
		this.width = width;
		this.height = height;
		this.direction = direction;
	}

	public ItemInfo(int id, String type, String name, int posH, int posV,
			int width, int height, int direction) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.posH = posH;
		this.posV = posV;
		this.width = width;
		this.height = height;
		this.direction = direction;
	}

	public ItemInfo(int id, String type, String name, int posH, int posV,
			int width, int height, int direction, int cookId) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.posH = posH;
		this.posV = posV;
		this.width = width;
		this.height = height;
		this.direction = direction;
	}

	public ItemInfo(int id, String type, String name, int posH, int posV,
			int width, int height, int direction, boolean throughable) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.posH = posH;
		this.posV = posV;
		this.width = width;
		this.height = height;
		this.direction = direction;
	}

	public ItemInfo(int id, String type, String name, int posH, int posV,
			int width, int height, int direction, int cookId, boolean throughable) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.posH = posH;
		this.posV = posV;
		this.width = width;
		this.height = height;
		this.direction = direction;
	}

	public ItemInfo(int id, String res, String type, String name, int posH,
			int posV, int width, int height, int direction) {
		this.id = id;
		this.res = res;
		this.type = type;
		this.name = name;
		this.posH = posH;
		this.posV = posV;
		this.width = width;
		this.height = height;
		this.direction = direction;
	}

	/**
	 * Object.clone copies every field; then rc is replaced by a new Rect with the same edges, and
	 * sprite is cloned when present, so moving the copy leaves the original unchanged. btn stays
	 * shared. Returns null if cloning fails.
	 */
	public ItemInfo clone() {
		ItemInfo k = null;

		try {
			k = new ItemInfo();
			k = (ItemInfo) super.clone();

			k.rc = new Rect();
			k.rc.left = this.rc.left;
			k.rc.top = this.rc.top;
			k.rc.right = this.rc.right;
			k.rc.bottom = this.rc.bottom;
			if (sprite != null) {
				k.sprite = (CSprite) this.sprite.clone();
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			k = null;
		}

		return k;
	}

	/**
	 * Copies identity, position, direction, resource, price values and rc edges into a new
	 * DoorInfo. Width, height, sprite and btn are not carried over, and status starts at 0.
	 */
	public DoorInfo convertToDoor() {
		DoorInfo doorInfo = new DoorInfo();
		doorInfo.id = this.id;
		doorInfo.type = this.type;
		doorInfo.name = this.name;
		doorInfo.posH = this.posH;
		doorInfo.posV = this.posV;
		doorInfo.direction = this.direction;
		doorInfo.res = this.res;
		doorInfo.cost = this.cost;
		doorInfo.exp = this.exp;
		doorInfo.sp = this.sp;
		doorInfo.lv = this.lv;
		doorInfo.isCash = this.isCash;
		doorInfo.rc.left = this.rc.left;
		doorInfo.rc.top = this.rc.top;
		doorInfo.rc.right = this.rc.right;
		doorInfo.rc.bottom = this.rc.bottom;

		return doorInfo;
	}

	/**
	 * Copies the same fields as convertToDoor except rc, so the ChairInfo keeps a fresh empty
	 * Rect; its seat fields start at 0 or null.
	 */
	public ChairInfo convertToChair() {
		ChairInfo chairInfo = new ChairInfo();
		chairInfo.id = this.id;
		chairInfo.type = this.type;
		chairInfo.name = this.name;
		chairInfo.posH = this.posH;
		chairInfo.posV = this.posV;
		chairInfo.direction = this.direction;
		chairInfo.res = this.res;
		chairInfo.cost = this.cost;
		chairInfo.exp = this.exp;
		chairInfo.sp = this.sp;
		chairInfo.lv = this.lv;
		chairInfo.isCash = this.isCash;

		return chairInfo;
	}

	/**
	 * Copies the same fields as convertToChair and keeps this item's type. foodInfo is cloned so
	 * the table owns its own copy, and a null foodInfo leaves the table without food.
	 */
	public FoodTableInfo convertToFoodTable(FoodInfo foodInfo) {
		FoodTableInfo foodTableInfo = new FoodTableInfo();
		foodTableInfo.id = this.id;
		foodTableInfo.type = this.type;
		foodTableInfo.name = this.name;
		foodTableInfo.posH = this.posH;
		foodTableInfo.posV = this.posV;
		foodTableInfo.direction = this.direction;
		foodTableInfo.res = this.res;
		foodTableInfo.cost = this.cost;
		foodTableInfo.exp = this.exp;
		foodTableInfo.sp = this.sp;
		foodTableInfo.lv = this.lv;
		foodTableInfo.isCash = this.isCash;
		if (foodInfo != null) {
			foodTableInfo.foodInfo = foodInfo.clone();
		}

		return foodTableInfo;
	}
}
