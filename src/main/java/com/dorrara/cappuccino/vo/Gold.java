/*
 * Represents one gold bundle in a list and draws it as an item. It shows the gold amount, a bonus
 * badge with the bonus amount, and the gariby price, with the canvas clipped to the item's sides
 * and restored after drawing.
 */
package com.dorrara.cappuccino.vo;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.common.IQtItem;
import com.dorrara.common.QtList;
import com.dorrara.common.QtUtil;

public class Gold implements IQtItem
{
	public int m_gariby;
	public int m_gold;
	public int m_bonus;
	Cappuccino m_seafood;

	public Gold(Cappuccino seafood, int gariby, int gold, int bonus)
	{
		m_gariby = gariby;
		m_gold = gold;
		m_bonus = bonus;
		m_seafood = seafood;
	}

	@Override
	public void drawQtItem(QtList.QtItem Item, int pos_x, int pos_y, Rect m_rc) 
	{
		Canvas canvas = m_seafood.m_canvas; 
		
		canvas.save();
		Rect rect = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
		canvas.clipRect(rect);

		QtUtil u = m_seafood.m_util;
		
		// 골드
		m_seafood.m_graphics.drawBorderedString(pos_x+115, pos_y+28, u.getDecimalFormat(m_gold) + " GOLD", m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);
		
		// 보너스
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_BM_BONUS", pos_x+35, pos_y+160, 0);
		m_seafood.m_graphics.drawBorderedString(pos_x+35+161, pos_y+215, "+" + u.getDecimalFormat(m_bonus) + " GOLD", m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.RIGHT);

		// 가격
		Paint paint = m_seafood.m_paint;
		// Sets the shared paint the same way as the gariby list does; the values persist after
		// this call returns.
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setFakeBoldText(false);
		paint.setTextSize(18);
		paint.setColor(Color.rgb(255, 255, 255));
		// The price is drawn as a plain integer with no digit grouping, unlike the amounts above,
		// which go through getDecimalFormat.
		m_seafood.m_graphics.drawText(m_gariby + "", pos_x+198, pos_y+243, paint);
		
		canvas.restore();
		
	}
	
}
