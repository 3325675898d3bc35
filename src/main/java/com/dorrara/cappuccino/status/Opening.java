/*
 * Draws a welcome popup over a dimmed screen, showing the shop name, the nickname, fixed text
 * lines and a next button. Pressing next frees the sprite and button, then forwards BTN_NEXT to
 * the handler passed to Init(IQtButton). drawWelcome creates the sprite and button lazily, so a
 * draw after Exit loads them again.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;

public class Opening implements IGameScreen, IQtButton {
	public static final int BTN_NEXT = 0;
	
	Cappuccino m_seafood;
	QtButton m_nextBtn;
	CSprite m_openingSpr;
	/**
	 * Receives BTN_NEXT when the popup closes; when it is null, Exit only frees resources.
	 */
	IQtButton m_handler;

	public Opening(Cappuccino seafood) {
		m_seafood = seafood;
	}

	/**
	 * Returns false even after handling the next button.
	 */
	public boolean onButtonClicked(int nBtnId) {
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

		if (nBtnId == BTN_NEXT) Exit();

		return false;
	}

	public boolean Init(IQtButton handler) {
		m_handler = handler;
		return Init();
	}

	/**
	 * Does no setup, so Init(handler) also returns false.
	 */
	public boolean Init() {
		return false;
	}

	/**
	 * Nulling the sprite and button makes a later drawWelcome reload them.
	 */
	void Exit() {
		m_seafood.m_sprite.DeleteSprite(m_openingSpr);
		m_openingSpr = null;
		m_nextBtn = null;
		
		if (m_handler != null) {
			m_handler.onButtonClicked(BTN_NEXT);
		}
	}

	public boolean ProcessGame() {
		return false;
	}

	public boolean UpdateGame() {
		m_seafood.m_graphics.fillScreen(0xff000000, 70);
		drawWelcome();
		return false;
	}

	void drawWelcome() {
		// Same centring as an 800x480 design area, e.g. sx=240 and sy=120 on 1280x720.
		int sx = (m_seafood.m_nScreenWidth - 800) / 2;
		int sy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		if (m_openingSpr == null) {
			m_openingSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_POPUP_RESTOPEN", 0, 0);
		}
		
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_openingSpr, 1, sx, sy, 0);
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_openingSpr, 2, sx, sy, 0);
		
		m_seafood.m_graphics.drawBorderedString(
			m_seafood.m_nScreenWidth / 2, sy + 200,
			m_seafood.m_res.getString(R.string.opening_01, m_seafood.m_userMgr.m_userInfo.m_shopName),
			m_seafood.m_canvas,
			Color.rgb(205, 205, 205), Color.rgb(75, 75, 75),
			20, Paint.Align.CENTER
		);
			
		// These settings stay on the shared m_paint after this method returns.
		m_seafood.m_paint.setFakeBoldText(false);
		m_seafood.m_paint.setTextSize(20);
		m_seafood.m_paint.setColor(Color.rgb(0, 0, 0));
		m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);
		// Text baselines fall at sy+240, +264, +288 and +312, and the last line at +360.
		int nLineHeight = 24;
		
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.opening_02, m_seafood.m_userMgr.m_userInfo.m_nickName), m_seafood.m_nScreenWidth / 2, sy + 240, m_seafood.m_paint);

		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.opening_03), m_seafood.m_nScreenWidth / 2, sy + 240 + nLineHeight, m_seafood.m_paint);

		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.opening_04), m_seafood.m_nScreenWidth / 2, sy + 240 + nLineHeight * 2, m_seafood.m_paint);

		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.opening_05), m_seafood.m_nScreenWidth / 2, sy + 240 + nLineHeight * 3, m_seafood.m_paint);

		// one blank line before the last text line
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.opening_06), m_seafood.m_nScreenWidth / 2, sy + 240 + nLineHeight * 5, m_seafood.m_paint);

		if (m_nextBtn == null) {
			// The position is fixed when the button is created and does not follow later changes
			// in screen size.
			m_nextBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(sx + 552, sy + 368), "00COM_COM_TUTORIAL_NEXT", BTN_NEXT, this);
		}
		m_nextBtn.draw();
		m_seafood.m_particle.drawParticle();
	}

	public boolean handleTouchEvent(MotionEvent event) {
		// m_nextBtn is created only in drawWelcome, so a touch before the first draw skips it.
		return m_nextBtn != null && m_nextBtn.checkTouchEvent(event);
	}
}
