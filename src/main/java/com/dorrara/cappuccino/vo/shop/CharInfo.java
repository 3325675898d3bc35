/*
 * State of one character moving through the shop: identity, a seven-slot costume array, a path of
 * Points with its current index, timers, buttons and a tooltip sprite. Callers set these public
 * fields directly; the class itself only copies identity and costume. The RESPONSE_ constants
 * declare codes 0 to 5 and 11 to 13.
 */
package com.dorrara.cappuccino.vo.shop;

import android.graphics.Point;

import com.dorrara.cappuccino.CharSprites;
import com.dorrara.common.QtButton;
import com.dorrara.dijkstra.Dijkstra;
import com.dorrara.graphics.CSprite;

public class CharInfo implements Cloneable {
	public static final int RESPONSE_NONE = 0;
	public static final int RESPONSE_GOOD = 1;
	public static final int RESPONSE_LONG_WAIT = 2;
	public static final int RESPONSE_NO_CHAIR = 3;
	public static final int RESPONSE_QUIZ = 4;
	public static final int RESPONSE_NOT_FOUND_PATH = 5;
	public static final int RESPONSE_PET_01 = 11; 
	public static final int RESPONSE_PET_02 = 12;
	public static final int RESPONSE_PET_03 = 13;
	
	public static final int MAX_WAIT_TIME = 10;
	
	public CharSprites[] cSprites;
	public String id;
	/**
	 * Holds seven slots by default, but the constructors that take costumeInfo replace it with the
	 * caller's array, so the caller and this object share it.
	 */
	public int[] costumeInfo = new int[7];
	public String name;
	public String m_facebookId;
	
	public short status;
	public Dijkstra dijkstra;
	
	public Point[] path;
	public int pathIdx;
	public Point direction = new Point();
	public int coordinate = -1;
	public int myObjIdx;
	public int myDoorIdx;
	public int lookingTime;
	public boolean isLooking = true;
	public int myWorkIdx;
	public int appear;
	public int effectNo;
	public int foodWaiting;
	public int eatDuration;
	public int m_responseTimer;
	public long m_comeoutTime;
	
	public QtButton profileBtn;
	public QtButton tooltipBtn;
	public CSprite m_sprTooltip;
	public int m_tooltip;
	
	public int splitIndex;
	public boolean isQuizVIP;   //  quiz VIP 참여 유저 
	
	public CharInfo() {
	}
	
	public CharInfo(String id, String name,int[] costumeInfo){
		init(id, name, costumeInfo, null);
	}
	public CharInfo(String id, String name,int[] costumeInfo,String facebookId){
		init(id, name, costumeInfo, facebookId);
	}
	
	public CharInfo(String id,int[] costumeInfo, String type) {
		this.id = id;
		this.costumeInfo = costumeInfo;
	}
	
	void init(String id, String name,int[] costumeInfo,String facebookId){
		this.id = id;
		this.costumeInfo = costumeInfo;
		this.name = name;
		m_facebookId = facebookId;
	}

	/**
	 * Copies id and name into c, and copies the costume slot by slot into c's existing array,
	 * reading as many slots as c's array holds. m_facebookId is copied only when it is set here,
	 * so otherwise c keeps its own; position, path and timers are not copied.
	 */
	public void copy(CharInfo c) {
		c.id = id;
		for (int i=0; i<c.costumeInfo.length; i++) {
			c.costumeInfo[i] = costumeInfo[i];
		}
		c.name = name;
		if(m_facebookId != null) {
			c.m_facebookId = m_facebookId;
		}
	}
	
	
	/**
	 * Returns a new seven-element array, so later changes to it never reach this character;
	 * costumeInfo must have at least seven entries.
	 */
	public int[] copyCostume() {
		int[] costume = new int[7];
		
		for (int i = 0; i < costume.length; i++) {
			costume[i] = this.costumeInfo[i];
		}
		
		return costume;
	}
}
