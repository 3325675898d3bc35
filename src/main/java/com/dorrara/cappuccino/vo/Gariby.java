/*
 * Represents one gariby bundle and draws it as a list item. It shows the amount at the top, a
 * bonus badge with the bonus amount, and the USD price at the bottom. The canvas is clipped to the
 * item's sides while drawing and restored afterwards.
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

public class Gariby implements IQtItem
{
	public int m_gariby;
	public int m_price;
	public double m_price2;
	public int m_bonus;
	public int m_discount;
	
	Cappuccino m_seafood;
	
	public Gariby(Cappuccino seafood, int gariby, int price, double price2, int bonus, int discount)
	{
		m_seafood = seafood;
		m_gariby = gariby;
		m_price = price;
		m_price2 = price2;
		m_bonus = bonus;
		m_discount = discount;
	}

	@Override
	public void drawQtItem(QtList.QtItem Item, int pos_x, int pos_y, Rect m_rc) 
	{
		Canvas canvas = m_seafood.m_canvas; 
		
		canvas.save();
		Rect rect = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
		canvas.clipRect(rect);

		QtUtil u = m_seafood.m_util;
		
		// 조각
		if(m_discount > 0)
		{
			// With a discount, the extra amount is the integer percentage of m_gariby with
			// fractions dropped. For example, 1000 at 15 shows 1000+150 PIECE, and 10 at 15 shows
			// 10+1 PIECE.
			m_seafood.m_graphics.drawBorderedString(pos_x+115, pos_y+28, u.getDecimalFormat(m_gariby) + "+" + (m_gariby * m_discount / 100) + " PIECE", m_seafood.m_canvas, Color.rgb(255, 255, 255), Color.rgb(255, 106, 101), 22, Paint.Align.CENTER);
		}
		else
		{
			m_seafood.m_graphics.drawBorderedString(pos_x+115, pos_y+28, u.getDecimalFormat(m_gariby) + " PIECE", m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);
		}
		
		// 보너스
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_BM_BONUS", pos_x+35, pos_y+160, 0);
		m_seafood.m_graphics.drawBorderedString(pos_x+35+161, pos_y+215, "+" + u.getDecimalFormat(m_bonus) + " PIECE", m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.RIGHT);

		// 가격 (USD)
		Paint paint = m_seafood.m_paint;
		// These settings change the shared m_paint and are not reset here, so later users of it
		// inherit right alignment, size 18 and white.
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setFakeBoldText(false);
		paint.setTextSize(18);

		paint.setColor(Color.rgb(255, 255, 255));
		// m_price2 is a double, so Java's default formatting applies, e.g. 0.99 USD or 1.0 USD.
		m_seafood.m_graphics.drawText(m_price2 + " USD", pos_x+198, pos_y+243, paint);
		
		canvas.restore();
		
	}
	
}
