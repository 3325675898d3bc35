/*
 * Describes one cafe floor and draws it as a list item. drawQtItem paints the floor's theme and
 * grade images and its name. A bought floor then shows its special points; an unbought one shows
 * the gold and cocoa prices, plus a lock with the required level when the user is below it. Prices
 * and the required level are static and shared by every floor. m_bCheck adds a check mark and
 * starts false for each new floor.
 */
package com.dorrara.cappuccino.vo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtItem;
import com.dorrara.common.QtList;

public class FloorInfo  implements IQtItem
{
	public int m_floor;
	public String m_name;
	public int m_specialPoint;
	public boolean m_bBought;
	public boolean m_bCheck;
	
	/**
	 * Static, so changing one of these changes the shown price or level gate for all floors at
	 * once.
	 */
	public static int m_priceGold = 100000;
	public static int m_priceCoco = 20;
	public static int m_purchaseLevel = 15;
	
	Cappuccino m_seafood;
	
	public FloorInfo(Cappuccino seafood, int floor, String name, int specialPoint, boolean bBought)
	{
		m_seafood = seafood;
		m_floor = floor;
		m_name = name;
		m_specialPoint = specialPoint;
		m_bBought = bBought;
		m_bCheck = false;
	}

	@Override
	public void drawQtItem(QtList.QtItem Item, int pos_x, int pos_y, Rect m_rc)
	{
		Canvas canvas = m_seafood.m_canvas;

		canvas.save();
		// The clip keeps the item's left, right and bottom edges but starts at y 0, so drawing is
		// cut only at the list's sides and bottom.
		Rect rect = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
		canvas.clipRect(rect);
		
		// The floor number is appended after a literal 0, so floor 3 gives the image name ending
		// in CUT03.
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_THEME_STEELCUT0"+m_floor, pos_x+33, pos_y+56);
		// The grade image depends on both the floor and its special points.
		String resName = m_seafood.m_util.getGradeStr(m_floor, m_specialPoint);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, resName, pos_x-3, pos_y-10, 0);
		
		NumberManager numMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
		// 카페명 출력
		m_seafood.m_graphics.drawBorderedString(pos_x+60, pos_y+35, m_name, m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.LEFT);
		// 구매한 카페
		if(m_bBought) 
		{
			// "SP"
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TOP_SP", pos_x+208, pos_y+34);
			// SP
			int specialPoint = m_specialPoint;
			numMgr.drawNumber((short)17, pos_x+294, pos_y+54, specialPoint, m_seafood.m_canvas);
			m_seafood.m_graphics.drawBorderedString(pos_x+168, pos_y+235, m_seafood.m_res.getString(R.string.floor_03), m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.CENTER);
		}
		// 구매하지 못한 카페
		else 
		{
			// 레벨이 부족할때
			if(m_seafood.m_userMgr.m_userInfo.getLevel() < m_purchaseLevel) 
			{
				// Reached only when the user's level is below m_purchaseLevel, for example level
				// 14 against 15. The price icons and amounts after this block are drawn in both
				// cases.
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_LOCK", pos_x+21, pos_y+43);
				// 구매가능 최소 레벨
				numMgr.drawNumber((short)33, pos_x+21+40, pos_y+43+44, m_purchaseLevel, m_seafood.m_canvas);
			}
			// 아이콘
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_ICON_COINBAR", pos_x+135, pos_y+235);
			// 구매 골드
			numMgr.drawNumber((short)17, pos_x+135+77, pos_y+235+6, m_priceGold, m_seafood.m_canvas);
			// 아이콘
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_ICON_CASHBAR", pos_x+233, pos_y+235);
			// 구매 코코아
			numMgr.drawNumber((short)17, pos_x+233+60, pos_y+235+6, m_priceCoco, m_seafood.m_canvas);
			// 구매가능
			if(m_seafood.m_userMgr.m_userInfo.getLevel() >= m_purchaseLevel) 
			{
				// The floor_06 string is formatted with the floor_02 string as its argument.
				m_seafood.m_graphics.drawBorderedString(pos_x+168, pos_y+220, m_seafood.m_res.getString(R.string.floor_06, m_seafood.m_res.getString(R.string.floor_02)), m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.CENTER);
			}
			// 구매 불가능
			else 
			{
				m_seafood.m_graphics.drawBorderedString(pos_x+168, pos_y+220, m_seafood.m_res.getString(R.string.floor_07), m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.CENTER);
			}
		}
		// The check mark is drawn last, so it sits over everything else.
		if(m_bCheck)
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_HIRE_CHECK", pos_x+235, pos_y+190);

		// Restoring drops the clip set at the start, so later list items are not cut by this
		// item's bounds.
		canvas.restore();
	}
}
