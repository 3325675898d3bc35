/*
 * Shows a dimmed summary popup with the tip, gold and experience values from the user info, and
 * closes it on its X button. drawWelcome picks the frame by floor, draws three labels and the
 * numbers, and builds the close button on the first draw; handleTouchEvent forwards touches to it.
 * Closing plays a sound and runs Exit, which resets the tip and earned gold, notifies the handler
 * given to Init(IQtButton), and nulls the shop's m_welcome reference.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;

public class Welcome implements IGameScreen, IQtButton {

	final public static int BTN_CLOSE = 0;

	Cappuccino m_seafood;

	CSprite m_welcomeSpr;
	QtButton m_closeBtn;
	
	public Welcome(Cappuccino seafood) {
		m_seafood = seafood;
	}

	@Override
	public boolean onButtonClicked(int nBtnId) {
		
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		if(nBtnId == BTN_CLOSE)
		{
			Exit();
		}
		
		return false;
	}

	/**
	 * Optional; Exit calls it with id 0, the same value as BTN_CLOSE, after the counters are
	 * reset, so it sees the tip and earned gold already at zero.
	 */
	IQtButton m_handler;
	public boolean Init(IQtButton handler)
	{
		m_handler = handler;
		return Init();
	}
	
	@Override
	public boolean Init() {
		return false;
	}
	
	void Exit()
	{
		m_seafood.m_sprite.DeleteSprite(m_welcomeSpr);
		m_welcomeSpr = null;
		m_closeBtn = null;
		// Only the tip and earned gold are reset; the experience and added gold values are left as
		// they are.
		m_seafood.m_userMgr.m_userInfo.m_tip = 0;
		m_seafood.m_userMgr.m_userInfo.m_earnGold = 0;
		if(m_handler != null)
			m_handler.onButtonClicked(0);
		
		m_seafood.m_myShop.m_welcome = null;
	}

	@Override
	public boolean ProcessGame() {
		return false;
	}

	@Override
	public boolean UpdateGame() {

		
		m_seafood.m_graphics.fillScreen(0xFF000000, 70);
		
		drawWelcome();
		
		return false;
	}
	
	void drawWelcome()
	{
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		if(m_welcomeSpr == null)
			if (m_seafood.m_userMgr.m_floor == 2) {
				m_welcomeSpr = m_seafood.m_sprite.GetSprite(
						m_seafood.m_resource, "00COM_00COM_POPUP_WKWB04", 0, 0);
				
			} else
				m_welcomeSpr = m_seafood.m_sprite.GetSprite(
						m_seafood.m_resource, "00COM_00COM_POPUP_WB04", 0, 0);
		
		m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_welcomeSpr, dx, dy, 0);


		m_seafood.m_graphics.drawBorderedString(
				m_seafood.m_nScreenWidth / 2 - 80, dy + 170, m_seafood.m_res
						.getString(R.string.welcome_01), m_seafood.m_canvas,
						Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20,
				Paint.Align.CENTER);

		m_seafood.m_paint.setFakeBoldText(true);
		m_seafood.m_paint.setTextSize(20);
		m_seafood.m_paint.setColor(Color.rgb(255, 255, 255));
		// Right alignment ends the three labels near dx + 250, leaving room for the numbers at dx
		// + 395 to their right.
		m_seafood.m_paint.setTextAlign(Paint.Align.RIGHT);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.welcome_02), dx + 252, dy + 239,m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.welcome_03), dx + 255, dy + 300,m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.welcome_04), dx + 250, dy + 361,m_seafood.m_paint);

		m_seafood.m_paint.setTextSize(16);

		NumberManager numMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
		numMgr.drawNumber((short) 17, dx + 395, dy + 226, m_seafood.m_userMgr.m_userInfo.m_tip, m_seafood.m_canvas);
		long gold = m_seafood.m_userMgr.m_userInfo.m_earnGold;
		// Shows added plus earned gold, for example 120 + 30 = 150; the experience line below sums
		// its two fields the same way.
		numMgr.drawNumber((short) 17, dx + 395, dy + 287, 
				m_seafood.m_userMgr.m_userInfo.m_addGold + gold, m_seafood.m_canvas);
		numMgr.drawNumber((short) 17, dx + 395, dy + 348, 
				m_seafood.m_userMgr.m_userInfo.m_earnExp + m_seafood.m_userMgr.m_userInfo.m_addExp, m_seafood.m_canvas);

		if(m_closeBtn == null)
			m_closeBtn = new QtButton(m_seafood,  m_seafood.m_resource, new Point(dx + 645, dy + 61), "01MD_MD_00X", BTN_CLOSE, this);
		m_closeBtn.draw();
			
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {

		// A touch before the first draw skips m_closeBtn, which is not made yet.
		return m_closeBtn != null && m_closeBtn.checkTouchEvent(event);
		
	}

}
