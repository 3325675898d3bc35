/*
 * Draws a shared modal popup: a background image centered on screen, a button set chosen by the
 * popup type, lines of text, and, for the lottery type, reward icons, numbers and an item picture.
 * The SNS type shows two share buttons and a close button, the yes/no type shows submit and
 * cancel, and every other type shows only submit. Text comes from an array passed in directly, or
 * from setContent, which splits a string into lines by newline and by measured width. A separate
 * helper scales and fades a bitmap one step per call, and the caller must pass back the ratio it
 * returns. One handler set through setPopupHandler receives the ids of all five buttons.
 */
package com.dorrara.cappuccino;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.game.QtGame;
import com.dorrara.graphics.CSprite;
import com.dorrara.graphics.Resource;

import java.util.ArrayList;
import java.util.List;

public class PopupManager {
	QtGame m_game;
	Resource m_resource;

	
	public static int POP_FROM_CENTER = 0;
	public static int POP_FROM_BOTTOM = 1;

	public static int TYPE_YESNO = 0;
	public static int TYPE_CONFIRM = 1;
	public static int TYPE_LOTTERY = 2;
	public static int TYPE_SNS = 3;
	static PopupManager popMgr;
	
	int m_type;
	int m_comX;
	int m_comY;
	public static final int SUBMIT = 0;
	public static final int CANCEL = 1;
	public static final int KAKAO = 2;
	String m_contents[];
	
	Bitmap m_comBackImg;
	Bitmap m_submitImg;
	Bitmap m_contentImg;
	Bitmap m_cancelImg;
	Bitmap m_titleImg;
	QtButton m_fbBtn;
	QtButton m_kakaoBtn;
	QtButton m_closeBtn;
	
	QtButton m_submitBtn;
	QtButton m_cancelBtn;
	
	
	Bitmap 	m_lottery_spImg;
	Bitmap 	m_lottery_xpImg;
	Bitmap 	m_lottery_xpImg2;
	Bitmap 	m_lottery_cashImg;
	Bitmap 	m_lottery_goldImg;
	
	ItemInfo m_itemInfo;
	
	Particle m_particle;
	NumberManager m_numMgr;
	
	/**
	 * Singleton: the game and resource of the first call are kept until a different game is passed.
	 * The game must be a Cappuccino, or the cast fails.
	 */
	public static PopupManager getInstance(QtGame game, Resource resource)
	{
		// A new instance is built only when the game differs, so a different resource passed with
		// the same game is ignored.
		if(popMgr == null || popMgr.m_game != game)
			popMgr = new PopupManager((Cappuccino)game , resource);
		
		return popMgr;
	}

	
	private PopupManager(Cappuccino game, Resource resource)
	{
		m_game = game;
		m_resource = resource;
		m_comBackImg = m_game.m_sprite.getImage(resource, "00COM_COM_POPUP_BACK02");
		
		
		// This centered corner is the origin for every button, icon and number offset used below.
		m_comX = m_game.m_nScreenWidth / 2 - m_comBackImg.getWidth() / 2;
		m_comY = m_game.m_nScreenHeight / 2 - m_comBackImg.getHeight() / 2;

		int X = 350;
		int Y = 0;
		
		m_kakaoBtn = new QtButton(game, resource, new Point(m_comX + 58 - 30, m_comY + 202) , "01MD_MD_CAM_B04", KAKAO, null);
		// The share button reuses the SUBMIT id and close reuses CANCEL, so the shared handler
		// gets the same ids from SNS popups as from yes/no popups.
		m_fbBtn = new QtButton(game, resource, new Point(m_comX + 236 - 25, m_comY + 202) , "01MD_MD_CAM_B02", SUBMIT, null);
		m_closeBtn = new QtButton(game, resource, new Point(m_comX + X, m_comY + Y - 8) , "01MD_MD_00X", CANCEL, null);
		m_submitBtn = new QtButton(game, resource, new Point(m_comX + 58, m_comY + 202) , "00COM_COM_POPUP_YES", SUBMIT, null);
		m_cancelBtn = new QtButton(game, resource, new Point(m_comX + 236, m_comY + 202) , "00COM_COM_POPUP_NO", CANCEL, null);
		m_lottery_cashImg = m_game.m_sprite.getImage(resource,"03CHA_CHA_ICON_CASHBAR");
		m_lottery_goldImg = m_game.m_sprite.getImage(resource,"03CHA_CHA_ICON_COINBAR");
		m_lottery_spImg = m_game.m_sprite.getImage(resource,"02DECO_DECO_SP");
		m_lottery_xpImg = m_game.m_sprite.getImage(resource,"02DECO_DECO_XP");
		m_lottery_xpImg2 = m_game.m_sprite.getImage(resource,"00COM_COM_W_XP");
		
		m_numMgr = NumberManager.getInstance(game , resource);
	}
	
	public void setType(int type)
	{   
		m_type = type;
		
		// SNS popups never draw the submit button, so its position is left alone. Single-button
		// types center it assuming a 126-pixel width, e.g. on an 800-pixel-wide screen x = (800 -
		// 126) / 2 = 337.
		if(m_type != TYPE_SNS)
		{
			if(m_type == TYPE_YESNO)
				m_submitBtn.setRect(m_comX + 58, m_comY + 202);
			else
			{
				int x = (m_game.m_nScreenWidth - 126) / 2 ;
				m_submitBtn.setRect(x, m_comY + 202);
			}
		}
	}
	
	public void setItemInfo(ItemInfo item)
	{
		m_itemInfo = item;
	}
	
	public void checkTouchEvent(MotionEvent e)
	{
		// Only the first button that consumes the event handles it
		if(m_type == TYPE_SNS)
		{
			if(!m_fbBtn.checkTouchEvent(e) && !m_kakaoBtn.checkTouchEvent(e))
				m_closeBtn.checkTouchEvent(e);
		}
		else if(m_type == TYPE_YESNO)
		{
			if(!m_submitBtn.checkTouchEvent(e))
				m_cancelBtn.checkTouchEvent(e);
		}
		else
		{
			// Confirm and lottery popups show only the submit button, so it is the only one
			// tested.
			m_submitBtn.checkTouchEvent(e);
		}
	}

	/**
	 * The title is accepted but never drawn; only the content lines reach the array overload.
	 */
	public void drawCommonPopup(String title, String contents1, String contents2)
	{
		String[] contents = {contents1, contents2};
		drawCommonPopup(contents);
	}

	public void drawCommonPopup(String title, String contents)
	{
		String[] stringArray = {contents};
		
		drawCommonPopup(stringArray);
	}
	
	public void drawCommonPopup(String s)
	{
		String[] stringArray = {s};
		drawCommonPopup(stringArray);
	}
	
	public void drawCommonPopup()
	{
		// Draws nothing until content has been stored by setContent.
		if (m_contents != null)
			drawCommonPopup(m_contents);
	}
	
	public void drawCommonPopup(String[] contents)
	{
		m_game.m_graphics.DrawBitmap(m_comBackImg, m_comX, m_comY);
		
		if(m_type == TYPE_SNS)
		{
			m_fbBtn.draw();
			m_kakaoBtn.draw();
			m_closeBtn.draw();
		}
		else if(m_type == TYPE_YESNO)
		{
			m_submitBtn.draw();
			m_cancelBtn.draw();	
		}
		else
		{
			m_submitBtn.draw();
		}
			
		
		m_game.m_paint.setColor(Color.rgb(75, 75, 75));
		
		m_game.m_paint.setTextSize(20.0F);
		m_game.m_paint.setTextAlign(Paint.Align.CENTER);
		m_game.m_paint.setFakeBoldText(false);
		
		int nWidth = 300;

		// Lines are 30 pixels apart and the block moves up 15 pixels per line, so two lines land
		// at m_comY + 120 and m_comY + 150. Text is centered on the canvas width, not on the
		// background image.
		int y = m_comY + 150 - contents.length * 15;
		for (String string : contents)
		{
			m_game.m_graphics.drawString
			(string, m_game.m_canvas.getWidth() / 2, y, 30, nWidth + 180, m_game.m_paint);
			y += 30;
		}
		
		if(m_type==TYPE_LOTTERY)
		{
			m_game.m_graphics.DrawBitmap(m_lottery_xpImg, m_comX+242, m_comY+80);
			m_game.m_graphics.DrawBitmap(m_lottery_xpImg2, m_comX+290, m_comY+82);
			m_game.m_graphics.DrawBitmap(m_lottery_spImg, m_comX+245, m_comY+102);
			
			// setItemInfo must have been called before a lottery popup is drawn, since m_itemInfo
			// is read here without a null check.
			if(m_itemInfo.isCash)
				m_game.m_graphics.DrawBitmap(m_lottery_cashImg, m_comX+236, m_comY+131);
			else
				m_game.m_graphics.DrawBitmap(m_lottery_goldImg, m_comX+219, m_comY+131);
			
			m_numMgr.drawNumber((short)17, m_comX+279, m_comY+82, m_itemInfo.exp, m_game.m_canvas);
			m_numMgr.drawNumber((short)17, m_comX+297, m_comY+108, m_itemInfo.sp, m_game.m_canvas);
			m_numMgr.drawNumber((short)17, m_comX+297, m_comY+137, m_itemInfo.cost, m_game.m_canvas);
			
			
			// y has already moved past the last content line, so adding 30 leaves one empty line
			// step before the item-name line.
			m_game.m_graphics.drawString
				(m_game.getResources().getString(R.string.popup_01, m_itemInfo.name), m_game.m_canvas.getWidth() / 2, y+30, 30, nWidth + 180, m_game.m_paint);

			Bitmap image = m_game.m_sprite.getImage(m_resource, m_itemInfo.res);

			// When the resource is not a plain image it is drawn from a sprite instead. Both
			// branches center it horizontally on m_comX + 155 and place its bottom edge at m_comY
			// + 168.
			if (image == null) {
				CSprite sprite;
				sprite = m_game.m_sprite.GetSprite(m_resource, m_itemInfo.res, -1, 0);
				m_game.m_sprite.DrawSprite(m_resource, sprite, m_comX + 155 - sprite.sprHeader.nWidth / 2,
						m_comY + 168 - sprite.sprHeader.nHeight, 0);
			} else
				m_game.m_graphics.DrawBitmap(image, m_comX + 155 - image.getWidth() / 2,
						m_comY + 168 - image.getHeight());
			
		}
		// The particle is drawn last so it appears above the popup and its contents.
		if(m_particle != null)
		{
			m_particle.drawParticle();	
		}
	}
	
	public void setParticle(Particle particle)
	{
		m_particle = particle;
	}
	
	public void setPopupHandler(IQtButton iqtButton)
	{
		m_submitBtn.setHandler(iqtButton);
		m_cancelBtn.setHandler(iqtButton);
		m_fbBtn.setHandler(iqtButton);
		m_kakaoBtn.setHandler(iqtButton);
		m_closeBtn.setHandler(iqtButton);
	}
	
	public float drawPopupAnimate(Bitmap popup , float popup_ratio , boolean forward , int shape ,Rect screenRect , Canvas canvas)
	{
		return drawPopupAnimate(popup , popup_ratio , forward , shape , screenRect , canvas , 1.0f);
	}
	
	public float drawPopupAnimate(Bitmap popup , float popup_ratio , boolean forward , int shape ,Rect screenRect , Canvas canvas , float Scale)
	{
		int trans = 0;
		
		Paint transfilter = new Paint();
		if(forward)
		{
			// Forward steps run 0 → 0.2 → 0.5 → 1.1 → 0.95 → 1.0, an overshoot that then settles,
			// and backward steps run 0 → 1.0 → 0.5 → 0.2. Exact float comparisons match only when
			// the caller passes back the value returned last time. Any other value is left as it
			// is and drawn fully opaque.
			if(popup_ratio == 0.0f) 
			{
				popup_ratio = 0.2f ; 
			}
			else if(popup_ratio == 0.2f) popup_ratio = 0.5f;
			else if(popup_ratio == 0.5f) popup_ratio = 1.1f;
			else if(popup_ratio == 1.1f) popup_ratio = 0.95f;
			else if(popup_ratio == 0.95f) popup_ratio = 1.0f;
			
			
		}
		else
		{
			if(popup_ratio == 0.0f) popup_ratio = 1.0f;
			else if(popup_ratio == 1.0f) popup_ratio = 0.5f;
			else if(popup_ratio == 0.5f) popup_ratio = 0.2f;
		}
		
		// Opacity rises with each step, e.g. ratio 0.2 gives 50 * 255 / 100 = 127 alpha, and the
		// 0.0 end value gives full 255.
		if(popup_ratio == 0.2f) trans = 50;
		else if (popup_ratio == 0.5f) trans = 60;
		else if(popup_ratio == 1.1f) trans= 70;
		else if(popup_ratio == 0.95f) trans = 80;
		else if(popup_ratio == 1.0f) trans = 90;
		else trans = 100;
		
		transfilter.setAlpha(trans * 255 / 100);
		int si, sy, l, t;
		int w, h, w_center, h_center;
		si =0;
		sy =0;
		l  =0;
		t  =0;
		w = popup.getWidth();
		h = popup.getHeight();

		w_center = (screenRect.right - screenRect.left )/2 + screenRect.left;
		h_center = (screenRect.bottom - screenRect.top)/2 + screenRect.top;
		
		int iw = (int)(popup.getWidth() *popup_ratio);
		int ih = (int)(popup.getHeight() *popup_ratio);
		
		// POP_FROM_BOTTOM keeps the bottom edge on screenRect.bottom while growing upward. Any
		// other shape value keeps l and t at 0, so the bitmap is drawn from the canvas origin.
		if(shape == POP_FROM_CENTER)
		{
			l = (int)(w_center - (iw * Scale) / 2.0f);
			t = (int)(h_center - (ih * Scale) / 2.0f);
		}
		else if(shape == POP_FROM_BOTTOM)
		{
			l = (int)(w_center - (iw*Scale) / 2.0f);
			t = (int)(screenRect.bottom - (ih*Scale));
			
		}
		
		// Scale changes only the size on screen. The source rectangle always covers the whole
		// bitmap.
		int rw = (int)(l + iw * Scale);
		int rh = (int)(t + ih * Scale) ;
		
		Rect source = new Rect(si, sy, w, h);
		Rect dest = new Rect(l, t, rw, rh);
		
		canvas.drawBitmap(popup, source, dest, transfilter);
		
		// Returning 0 marks the end of the sequence, after the 1.0 frame going forward or after
		// the 0.2 frame going back. Passing 0 in again starts the sequence over.
		if(forward)
		{
			if(popup_ratio == 1.0f) popup_ratio = 0.0f;
		}
		else
		{
			if(popup_ratio == 0.2f) popup_ratio = 0.0f;
		}
		
		return popup_ratio;
	}

	
	public void setContent(String[] contents)
	{
		// The caller's array is kept by reference, not copied.
		m_contents = null;
		
		m_contents = contents;
	}
	
	public void setContent(String contents)
	{
		int nLineWidth = 300; // maximum line width in pixels before wrapping
		
		List<String> strArray = new ArrayList<String>();

		int sIndex = 0;

		int i;
		for (i = 0; i < contents.length(); i++) {
			if (contents.charAt(i) == '\n') {
				String tmp = contents.substring(sIndex, i);

				// A line that is exactly "." is dropped rather than shown.
				if (!tmp.equals(".")) {
					strArray.add(tmp);
				}

				sIndex = i + 1;
				continue;
			}

			// Text from the line start up to i is measured with the game paint at whatever text
			// size it has at this moment. Once it reaches 300 pixels, that text becomes a line and
			// the character at i starts the next one, so words can be cut in half. A single
			// leading space on the new line is skipped.
			if (m_game.m_paint.measureText(contents, sIndex, i) >= nLineWidth) {
				String tmp = contents.substring(sIndex, i);

				strArray.add(tmp);
				sIndex = i;
				if (contents.charAt(sIndex) == ' ') {
					sIndex++;
				}
			}

		} // end for

		// Adds the text after the last break. The "." check applies to the whole input, not to
		// this remainder.
		if (sIndex < contents.length() && !contents.equals(".")) {
			strArray.add(contents.substring(sIndex));
		}

		m_contents = null;
		m_contents = new String[strArray.size()];
		
		int contentsCount = strArray.size();
		for (i = 0; i < contentsCount; i++) {
			m_contents[i] = strArray.get(i);
		}
	}
	
}
