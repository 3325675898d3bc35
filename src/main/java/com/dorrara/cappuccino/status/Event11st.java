/*
 * Shows a promotion popup over a darkened screen. UpdateGame draws either the event text with a
 * reward button or, after a coupon prize, a coupon view with particles. Tapping the reward button
 * calls showReward, which acts on the user's m_elevenPresent: a deco lottery, one gariby, 1000
 * gold or the coupon view. m_bRewarded hides and disables the reward button after the first tap.
 * The close button runs Exit, which frees the sprite, tells any handler from setHandler with
 * BTN_CLOSE and clears the shop's reference to this screen.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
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

public class Event11st implements IGameScreen, IQtButton {

	public final static int BTN_CLOSE = 0;
	public final static int BTN_REWARD = 1;

	/**
	 * m_status picks the view that UpdateGame draws. It moves only from STATUS_EVENT to
	 * STATUS_COUPON, inside showReward.
	 */
	final int STATUS_EVENT = 0;
	final int STATUS_COUPON = 1;

	Cappuccino m_seafood;
	int m_status;
	QtButton m_closeBtn;
	QtButton m_rewardBtn;
	CSprite m_11stSpr;
	/**
	 * Optional listener that is told when the screen closes; it stays null unless setHandler is
	 * called.
	 */
	IQtButton m_handler;
	boolean m_bRewarded;

	public Event11st(Cappuccino seafood) {
		m_seafood = seafood;
		m_status = STATUS_EVENT;
	}

	public boolean onButtonClicked(int nBtnId) {
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		switch (nBtnId) {
		case BTN_CLOSE:
			Exit();
			break;
		case BTN_REWARD:
			showReward();
			break;
		}
		return false;
	}

	/**
	 * MakeRand results 0, 1 and 2 map to lottery types 3, 1 and 6; any other result leaves type 0.
	 * The lottery is then run by calling runLottery repeatedly until it returns false, all on the
	 * calling thread.
	 */
	void runLottery() {
		int ran = m_seafood.m_util.MakeRand(0, 2);
		int type = 0;
		switch (ran) {
		case 0:
			type = 3;
			break;
		case 1:
			type = 1;
			break;
		case 2:
			type = 6;
			break;
		}
		DecoLottery lotto = new DecoLottery(m_seafood, type, 300);
		// spin until the lottery has finished
		while (lotto.runLottery()) {
		}
	}

	/**
	 * m_bRewarded is set before the switch, so the reward button goes away whatever the value;
	 * values other than 1 to 4 grant nothing.
	 */
	void showReward() {
		m_bRewarded = true;
		switch (m_seafood.m_userMgr.m_userInfo.m_elevenPresent) {
		case 1:
			runLottery();
			break;
		case 2:
			m_seafood.showAlert(
					m_seafood.getString(R.string.event11st_13), true);
			m_seafood.m_sound.PlayEffect(R.raw.lottery_cash);
			m_seafood.m_userMgr.addGariby(1);
			break;
		case 3:
			m_seafood.showAlert(m_seafood.getString(R.string.event11st_14));
			m_seafood.m_sound.PlayEffect(R.raw.lottery_gold);
			m_seafood.m_userMgr.addGold(1000);
			break;
		case 4:
			// The next frame draws the coupon view, and drawCoupon draws the particles started
			// here.
			m_status = STATUS_COUPON;
			m_seafood.m_particle.InitParticle();
			m_seafood.m_sound.PlayEffect(R.raw.lottery_cash);
			break;
		}
	}

	public void setHandler(IQtButton handler) {
		m_handler = handler;
	}

	public boolean Init() {
		return false;
	}

	/**
	 * The handler is notified before the shop drops its reference to this screen.
	 */
	void Exit() {
		m_seafood.m_sprite.DeleteSprite(m_11stSpr);
		m_11stSpr = null;
		m_closeBtn = null;
		m_rewardBtn = null;
		if (m_handler != null)
			m_handler.onButtonClicked(BTN_CLOSE);
		m_seafood.m_myShop.m_event11st = null;
	}

	public boolean ProcessGame() {
		return false;
	}

	public boolean UpdateGame() {
		// The black fill is drawn first in every frame, under either view.
		m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
		switch (m_status) {
		case STATUS_EVENT:
			drawEvent();
			break;
		case STATUS_COUPON:
			drawCoupon();
			break;
		}
		return false;
	}

	void drawCoupon() {
		// The view is centred on an 800x480 layout; for example, a 1280x720 screen gives x=240,
		// y=120.
		int x = (m_seafood.m_nScreenWidth - 800) / 2;
		int y = (m_seafood.m_nScreenHeight - 480) / 2;
		// The sprite is loaded lazily, shared by both views and deleted by Exit.
		if (m_11stSpr == null)
			m_11stSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource,
					"00COM_00COM_11ST", 0, 0);
		m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_11stSpr, x, y, 0);
		// This is the shared paint, so the alignment, bold, size and colour set here stay in
		// effect after the method returns.
		Paint paint = m_seafood.m_paint;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
		paint.setTextSize(24);
		paint.setColor(Color.rgb(223, 0, 24));
		m_seafood.m_graphics.drawText(
				m_seafood.getString(R.string.event11st_07),
				m_seafood.m_nScreenWidth / 2, 200 + y, paint);

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(false);
		paint.setTextSize(18);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));

		// The coupon image's left edge is 107 pixels left of screen centre.
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource,
				"00COM_COM_EVENT_11ST_COUPON",
				m_seafood.m_nScreenWidth / 2 - 107, 220 + y);

		m_seafood.m_graphics.drawText(
				m_seafood.getString(R.string.event11st_09),
				m_seafood.m_nScreenWidth / 2, 330 + y, paint);
		m_seafood.m_graphics.drawText(
				m_seafood.getString(R.string.event11st_10),
				m_seafood.m_nScreenWidth / 2, 355 + y, paint);

		if (m_closeBtn == null) {
			// Id 0 equals BTN_CLOSE, so a tap on this button runs Exit.
			m_closeBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(x + 716, 61 + y), "01MD_MD_00X", 0, this);
		}
		m_closeBtn.draw();
		// The particles are drawn last, so they appear on top of the coupon view.
		m_seafood.m_particle.drawParticle();

	}

	void drawEvent() {

		int x = (m_seafood.m_nScreenWidth - 800) / 2;
		int y = (m_seafood.m_nScreenHeight - 480) / 2;
		if (m_11stSpr == null)
			m_11stSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource,
					"00COM_00COM_11ST", 0, 0);
		m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_11stSpr, x, y, 0);

		Paint paint = m_seafood.m_paint;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(true);
		paint.setTextSize(24);
		paint.setColor(Color.rgb(223, 0, 24));
		m_seafood.m_graphics.drawText(
				m_seafood.getString(R.string.event11st_01),
				m_seafood.m_nScreenWidth / 2, 200 + y, paint);

		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(false);
		paint.setTextSize(18);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		// event11st_02 is formatted with the user's m_11stTo value.
		m_seafood.m_graphics.drawText(
				m_seafood.getString(R.string.event11st_02,
						m_seafood.m_userMgr.m_userInfo.m_11stTo),
				m_seafood.m_nScreenWidth / 2, 230 + y, paint);

		m_seafood.m_graphics.drawText(
				m_seafood.getString(R.string.event11st_03),
				m_seafood.m_nScreenWidth / 2, 255 + y, paint);
		m_seafood.m_graphics.drawText(
				m_seafood.getString(R.string.event11st_04),
				m_seafood.m_nScreenWidth / 2, 280 + y, paint);
		m_seafood.m_graphics.drawText(
				m_seafood.getString(R.string.event11st_05),
				m_seafood.m_nScreenWidth / 2, 305 + y, paint);
		m_seafood.m_graphics.drawText(
				m_seafood.getString(R.string.event11st_06),
				m_seafood.m_nScreenWidth / 2, 330 + y, paint);

		// The reward button and its label are drawn only until the reward is taken.
		if (!m_bRewarded) {
			Bitmap backImg = m_seafood.m_sprite.getImage(m_seafood.m_resource,
					"00COM_COM_POPUP_OBACK");

			if (m_rewardBtn == null) {
				// Subtracting half the background image's width centres the button horizontally;
				// its id is BTN_REWARD.
				m_rewardBtn = new QtButton(
						m_seafood,
						m_seafood.m_resource,
						new Point(m_seafood.m_nScreenWidth / 2 - backImg.getWidth() / 2, 360 + y),
						"00COM_COM_POPUP_OBACK", BTN_REWARD, this);
			}
			m_rewardBtn.draw();

			// The label is drawn over the button, centred 50 pixels below the button's top edge.
			m_seafood.m_graphics.drawBorderedString(
					m_seafood.m_nScreenWidth / 2,
					410 + y,
					m_seafood.getString(R.string.event11st_12),
					m_seafood.m_canvas,
					Color.rgb(0xcd, 0xcd, 0xcd),
					Color.rgb(0x4b, 0x4b, 0x4b),
					22,
					Paint.Align.CENTER);
		}

		if (m_closeBtn == null) {
			m_closeBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(x + 716, 61 + y), "01MD_MD_00X", 0, this);
		}
		m_closeBtn.draw();
	}

	/**
	 * Both buttons are built lazily in the draw, so a button not made yet is skipped; the
	 * reward button is only checked until the reward is taken.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		return (m_closeBtn != null && m_closeBtn.checkTouchEvent(event))
				|| (!m_bRewarded && m_rewardBtn != null && m_rewardBtn.checkTouchEvent(event));
	}

}
