/*
 * Shows details for one pet from the shop's pet list: its name, face, animated sprite, level
 * stars, experience bar and time left. Opening and closing animate through PopupManager, and the
 * shop's m_isPetPopAnimate flag picks each frame whether the animation or the static popup is
 * drawn. Init must run before drawing, since it loads the background, centres the popup, looks up
 * PetInfo by index and builds the close button. Closing, by the button or when time runs out, sets
 * m_isOpen to false and restarts the animation. When the ratio reaches 0 the shop's references to
 * the popup are cleared.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.shop.PetInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;

/**
 * Class :: PetPopup
 */
public class PetPopup implements IGameScreen {

	Cappuccino m_cappuccino;
	MyShop m_myShop;

	Bitmap m_backImg;

	/**
	 * Passed to drawPopupAnimate to choose the opening or the closing animation. popupClose sets
	 * it to false.
	 */
	boolean m_isOpen = true;
	/**
	 * Animation progress kept between frames, and each frame stores the value drawPopupAnimate
	 * returns.
	 */
	float m_popupRatio;
	
	final int BTN_CLOSE = 1;
	QtButton m_closeBtn;

	CSprite m_sprite;		// 펫 이미지의 CSprite
	
	NumberManager m_numMgr;
	PopupManager m_popupMgr;
	
	int m_posX;
	int m_posY;
	
	int m_remainSec;
	
	/**
	 * Index into m_petInfoList, read in Init.
	 */
	int m_idx;
	PetInfo m_petInfo;
	
	Bitmap m_labelImg;
	Canvas m_labelCanvas;
	
	/**
	 * 생성자 :: PetPopup 클래스 생성
	 * @param cappuccino
	 */
	public PetPopup (Cappuccino cappuccino, int idx) {
		m_cappuccino = cappuccino;
		m_myShop = cappuccino.m_myShop;
		
		m_idx = idx;
		
		m_numMgr = NumberManager.getInstance(cappuccino, cappuccino.m_resource);
		m_popupMgr = PopupManager.getInstance(cappuccino, m_cappuccino.m_resource);
	}
	
	/**
	 * popupClose
	 */
	void popupClose() {
		m_isOpen = false;
		// Setting the animate flag makes UpdateGame draw the closing animation instead of the
		// popup.
		m_myShop.m_isPetPopAnimate = true;
	}
	
	@Override
	public boolean Init() {
		m_backImg = m_cappuccino.m_sprite.getImage(m_cappuccino.m_resource, "07COOK_COOK_POP_BACK03");
		
		// Centres the background, for example on a 720-wide screen with a 400-wide image: 360 -
		// 200 = 160.
		m_posX = m_cappuccino.m_nScreenWidth/2 - m_backImg.getWidth()/2;
		m_posY = m_cappuccino.m_nScreenHeight/2 - m_backImg.getHeight()/2;
		
		m_cappuccino.m_sound.PlayEffect(R.raw.main_sub, false);
		
		m_petInfo = m_cappuccino.m_userMgr.m_shopMgr.m_petInfoList.get(m_idx);
		
		initButtons();
		
		return false;
	}
	
	
	@Override
	public boolean ProcessGame() {
		return false;
	}
	
	@Override
	public boolean UpdateGame() {
		// The screen is dimmed only when no other popup is flagged on the main object.
		if (!m_cappuccino.m_bPopup) {
			m_cappuccino.m_graphics.fillScreen(Color.BLACK, 70);
		}

		if (m_myShop.m_isPetPopAnimate) {
			drawCookAnimation();
		}
		else {
			drawPopup();
		}
		
		return false;
	}
	
	private void initButtons() {
		m_closeBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource,
				new Point(m_posX + 305, m_posY - 8), "01MD_MD_00X", BTN_CLOSE, new IQtButton() {
					@Override
					public boolean onButtonClicked(int nBtnId) {
						m_cappuccino.m_sound.PlayEffect(R.raw.main_sub, false);
						
						popupClose();
						
						return false;
					}
				});
	}
	

	private void drawCookAnimation() {
		Rect rc = new Rect(0, 0, m_cappuccino.m_nScreenWidth, m_cappuccino.m_nScreenHeight);
		
		Bitmap bitmap = m_cappuccino.m_sprite.getImage(m_cappuccino.m_resource, "07COOK_COOK_POP_BACK03");
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, m_isOpen, PopupManager.POP_FROM_CENTER, rc,
				m_cappuccino.m_canvas);
		
		// A ratio of 0 ends the animation phase. Only after a close are the shop's flag and
		// reference cleared, which discards this popup.
		if(m_popupRatio == 0) {
			m_myShop.m_isPetPopAnimate = false;
			if(m_isOpen == false) {
				m_myShop.m_bPetPopup = false;
				m_myShop.m_petPopup = null;
			}
		}
	}
	
	private void drawPopup() {
		m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "07COOK_COOK_POP_BACK03", m_posX, m_posY);
		
		m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "07COOK_COOK_BOOK_STAR02", m_posX + 95, m_posY + 213);
		
		m_closeBtn.draw();
		
		// Floor 2 uses a fixed title image and the WK_ prefixed pet assets.
		if(m_cappuccino.m_userMgr.m_floor == 2) 
			m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource,  "03CHA_CHA_PET_TXT02" , m_posX + 20, m_posY - 23);
		else
			m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource,  "03CHA_CHA_PET_TXT0" + (m_petInfo.id + 1) , m_posX + 20, m_posY - 23);
		
		String prefix = "";
		if(m_cappuccino.m_userMgr.m_floor == 2) {
			prefix = "WK_";
		}
		
		// The pet sprite is loaded on the first drawn frame and then reused.
		if (m_sprite==null)
			m_sprite = m_cappuccino.m_sprite.GetSprite(m_cappuccino.m_resource, "PET0" + (m_petInfo.id + 1) + "_F_" + prefix + "PET0" + (m_petInfo.id + 1) + "_F_ACT00", -1, 0);
		m_cappuccino.m_sprite.DrawSprite(m_cappuccino.m_resource, m_sprite, m_posX + 195 - m_sprite.sprHeader.nWidth/2, m_posY + 143, 0);
		
		m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "03CHA_" + prefix + "CHA_PET_FACE0" + (m_petInfo.id + 1), m_posX + 79, m_posY + 18);
		
		// An offscreen layer as wide as the popup and 180 high holds the name, timer and caption.
		// It is drawn at the popup origin and then erased every frame, so old digits do not build
		// up.
		if(m_labelImg == null) {
			m_labelImg = Bitmap.createBitmap(m_backImg.getWidth(), 180, Bitmap.Config.ARGB_4444);
			m_labelCanvas = new Canvas(m_labelImg);
		}
		
		m_cappuccino.m_graphics.drawBorderedString(m_backImg.getWidth()/2 + 10, 52,  m_petInfo.name, m_labelCanvas,
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);
	
		// Milliseconds until buyTime on the server clock, in whole seconds, for example 5,025,000
		// ms gives 5025 s.
		int remainSec = (int) (m_petInfo.buyTime - m_cappuccino.m_userMgr.getServerTimeMillis()) / 1000;
		if(remainSec <= 0) {
			popupClose();
		}
		else if(remainSec < 3600) {
			// Under an hour it shows minutes and seconds, for example 754 s gives 12 min and 34 s.
			int min = remainSec / 60;
			int sec = remainSec - (min * 60);
		
			m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "07COOK_COOK_POP_TEXTM", 228, 103, 0, m_labelCanvas);
			m_numMgr.drawNumber((short) 65, 202, 89, min, m_labelCanvas, 2);
			
			m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "07COOK_COOK_POP_TEXTS", 310, 103, 0, m_labelCanvas);
			m_numMgr.drawNumber((short) 65, 284, 89, sec, m_labelCanvas, 2);
		}
		else {
			// An hour or more shows hours and minutes, and the seconds are dropped. For example,
			// 5025 s gives 1 h and (5025 - 3600) / 60 = 23 min.
			int hour = remainSec / 3600;
			int min = (remainSec - ( hour * 3600  ) ) / 60;
			
			m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "07COOK_COOK_POP_TEXTH", 228, 103, 0, m_labelCanvas);
			m_numMgr.drawNumber((short) 65, 202, 89, hour, m_labelCanvas, 2);

			m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "07COOK_COOK_POP_TEXTM", 310, 103, 0, m_labelCanvas);
			m_numMgr.drawNumber((short) 65, 284, 89, min, m_labelCanvas, 2);
		}

		m_cappuccino.m_graphics.drawBorderedString(260, 150,  m_cappuccino.m_res.getString(R.string.cookPopup_21), m_labelCanvas,
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);
		
		Bitmap starImg = m_cappuccino.m_sprite.getImage(m_cappuccino.m_resource, "07COOK_COOK_SEL03_04");
		
		Bitmap skillfulImg = Bitmap.createBitmap(164, 11, Bitmap.Config.ARGB_4444);
		Bitmap skillfulBar = m_cappuccino.m_sprite.getImage(m_cappuccino.m_resource, "07COOK_COOK_SEL04");

		Canvas skillC = new Canvas(skillfulImg);
		
		// 레벨 표시 
		switch(m_petInfo.lv) {
		// There are no breaks, so level 3 draws three stars, level 2 two and level 1 one; any
		// other level draws none.
		case 3:
			m_cappuccino.m_graphics.DrawBitmap(starImg, m_posX + 174, m_posY + 216);
		case 2:
			m_cappuccino.m_graphics.DrawBitmap(starImg, m_posX + 155, m_posY + 216);
		case 1:
			m_cappuccino.m_graphics.DrawBitmap(starImg, m_posX + 136, m_posY + 216);
		}
	    
        
		int splitWidth;
        // Above level 2 the bar is full. Otherwise the width is 164 / expTable[lv] * exp, for
        // example 164 / 200 * 50 = 41 pixels.
        if (m_petInfo.lv > 2) {
			splitWidth = skillfulImg.getWidth();
		}
	    else {
			splitWidth = (int) (((float)skillfulImg.getWidth() / (float)m_petInfo.expTable[m_petInfo.lv]) * (float)m_petInfo.exp);
		}
		
		// The clip shows only the left splitWidth pixels of the bar image.
		skillC.clipRect(new Rect(0, 0, splitWidth, skillfulImg.getHeight()));
		skillC.drawBitmap(skillfulBar, 0, 0, null);
	    
		m_cappuccino.m_graphics.DrawBitmap(skillfulImg, m_posX + 100, m_posY + 238);

		m_cappuccino.m_graphics.DrawBitmap(m_labelImg, m_posX, m_posY);
		m_labelImg.eraseColor(Color.TRANSPARENT);
		
		// Drawn again after the label layer so the button shows on top of it.
		m_closeBtn.draw();
	}
    			
	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		
		// Touches are ignored while animating, and the method always reports the event as not
		// consumed.
		if (!m_myShop.m_isPetPopAnimate) {
			m_closeBtn.checkTouchEvent(event);
		}
		return false;
	}
}
