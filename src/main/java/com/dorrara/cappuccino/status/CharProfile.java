/*
 * Draws a small name-card popup above a profile button in the shop screen, with an optional
 * Facebook picture. draw() must be called every frame: it rebuilds the popup rectangle from the
 * button's current rectangle, then acts on m_status. The popup animates open until the ratio
 * returns to 0 and then shows the card, and after close() it animates shut and exit() detaches it
 * from the shop. The display name is trimmed to fit once, when the object is built.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.Shop;
import com.dorrara.common.QtButton;
import com.dorrara.network.FacebookProfile;

public class CharProfile
{
	public final int 	STATUS_OPEN = 0;
	public final int 	STATUS_SHOW = 1;
	public final int 	STATUS_CLOSE = 2;
	
	Cappuccino		m_seafood;
	String			m_facebookId;
	float			m_popupRatio; 
	Shop			m_shop;
	int				m_status;
	PopupManager	m_popupMgr;
	Bitmap			m_bitmap;
	Rect			m_rc;
	QtButton		m_profileBtn;
	String			m_name;
	final float		TXT_WIDTH = 90.0f;
	FacebookProfile	m_profile;
	int				m_getPictureCnt;
	
	public CharProfile(Cappuccino seafood, Shop shop, String name, String facebookId, QtButton btn)
	{
		m_seafood = seafood;
		
		// A null or empty id leaves m_facebookId null, which turns off both the picture fetch and
		// the frame overlay in drawProfilePopup.
		if (facebookId != null && facebookId.length() > 0) m_facebookId = facebookId;
		
		m_shop = shop;
		
		m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		m_bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07COOK_COOK_CHA_NAME_BG03");
		m_rc = new android.graphics.Rect();
		m_profile = new FacebookProfile(m_seafood, m_facebookId);
		
		m_profileBtn = btn;
		setName(name);
	}
	
	/**
	 * Finds the first prefix whose width reaches TXT_WIDTH and keeps the characters before it,
	 * dropping one trailing space; e.g. if "Alexander Smith" first reaches 90 at 'S' (i = 10),
	 * "Alexander " becomes "Alexander".
	 */
	void setName(String name)
	{
		// The shared paint is set up here because measured widths depend on size and style;
		// drawProfilePopup repeats the same settings so the text drawn matches this measurement.
		Paint paint = m_seafood.m_paint;
		paint.setTextSize(18f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(false);
		paint.setColor(Color.rgb(117, 117, 117));
				
		float w = paint.measureText(name, 0, name.length());
		
		if (w <= TXT_WIDTH) 
		{
			m_name = name;
		}
		else
		{
			int index = 0;
			for (int i = index; i < name.length(); i++)
			{
				w = paint.measureText(name, index, i+1);
				
				if (w >= TXT_WIDTH) 
				{
					m_name = name.substring(0, i);
					if (m_name.charAt(i - 1) == ' ') m_name = name.substring(0, i - 1);
					break;
				}
			}
		}
	}
	
	public void close()
	{
		m_status = STATUS_CLOSE;
		// Resetting the ratio gives the closing animation a fresh starting value, which
		// drawAnimation then advances.
		m_popupRatio = 0;
	}
	
	public void draw()
	{
		Rect btnRect = m_profileBtn.getRect();
		
		// Shifts the button rectangle up by 117 scaled pixels, and the next line divides by the
		// screen ratio to get unscaled coordinates; with a ratio of 1.5 and a top of 300, this
		// gives 300 - 175 = 125, then 83.
		m_rc.set(btnRect.left, btnRect.top - (int)(117 * m_shop.m_scrRatio), btnRect.right, btnRect.bottom - (int)(117 * m_shop.m_scrRatio));
		m_rc.set((int)(m_rc.left / m_shop.m_scrRatio), (int)(m_rc.top / m_shop.m_scrRatio), (int)(m_rc.right / m_shop.m_scrRatio), (int)(m_rc.bottom / m_shop.m_scrRatio));
		
		switch (m_status)
		{
		case STATUS_OPEN:
			drawAnimation(true);
			break;
			
		case STATUS_SHOW:
			drawProfilePopup();
			break;
			
		case STATUS_CLOSE:
			drawAnimation(false);
			break;
		}
	}
	
	void drawProfilePopup()
	{
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, 
									 "07COOK_COOK_CHA_NAME_BG03", 
									 m_rc.left - 9, 
									 m_rc.top - 32, 
									 0,
									 m_seafood.m_shopCanvas);
		
		// The card is drawn in layers: background, picture, name plate, Facebook frame, then the
		// name text, so the order sets what covers what.
		if (m_facebookId != null)
		{
			if (m_profile.m_picture != null)
			{
				m_seafood.m_graphics.DrawBitmap(m_profile.m_picture, m_rc.left+6, m_rc.top-17, 0, m_seafood.m_shopCanvas);
			}
			else if (m_getPictureCnt < 161)
			{
				// While no picture has arrived, a fetch is requested on counts 0, 16, …, 160,
				// which is 11 tries; after that the count reaches 161 and fetching stops.
				if (m_getPictureCnt++ % 16 == 0) m_profile.getPicture();
			}
		}
		
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, 
									 "07COOK_COOK_CHA_NAME02", 
									 m_rc.left+1, 
									 m_rc.top-22, 
									 0,
									 m_seafood.m_shopCanvas);
		
		if (m_facebookId != null)
		{
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, 
										 "07COOK_COOK_CHA_NAME03", 
										 m_rc.left-9, 
										 m_rc.top-32, 
										 0,
										 m_seafood.m_shopCanvas);
		}
		
		Paint paint = m_seafood.m_paint;
		paint.setTextSize(18f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(false);
		
		
		paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_shopCanvas.drawText(m_name, (m_rc.left+46), (m_rc.top+89), m_seafood.m_paint);
	}
	
	void drawAnimation(boolean bOpen)
	{
		if (bOpen)
		{
			m_popupRatio = m_popupMgr.drawPopupAnimate(	m_bitmap, 
					 m_popupRatio, 
					 bOpen, 
					 PopupManager.POP_FROM_BOTTOM, 
					 m_rc, 
					 m_seafood.m_shopCanvas);
			
			// Both branches make the same call. Reaching 0 ends the opening animation here, but
			// ends the closing animation below.
			if (m_popupRatio == 0) m_status = STATUS_SHOW;
		}
		else
		{
			m_popupRatio = m_popupMgr.drawPopupAnimate(	m_bitmap, 
					 m_popupRatio, 
					 bOpen, 
					 PopupManager.POP_FROM_BOTTOM, 
					 m_rc, 
					 m_seafood.m_shopCanvas);
			
			if (m_popupRatio == 0) exit();
		}
	}
	
	void exit()
	{
		// Clearing the shop's flag and reference drops this popup from the shop once it has
		// closed.
		m_shop.m_bCharProfile = 0;
		m_shop.m_charProfile = null;
	}
}
