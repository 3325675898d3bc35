/*
 * Runs a help screen as a state machine that UpdateGame advances once per frame. Init enters the
 * opening state, which plays a popup animation until the ratio reaches zero; InitHelp then builds
 * the menu list. Menu and screen buttons call back into onButtonClicked, which dispatches on the
 * current state: it opens web pages in a shared WebViewPopup, launches an email chooser, browses
 * out, or fetches notices. A background task fetches the notices, and on completion it builds the
 * notice list and switches state. While m_bWebViewPopup is set, drawing and touches go to the web
 * popup instead, and its close and back callbacks clear that flag. Closing replays the animation,
 * after which Exit releases sprites and buttons.
 */
package com.dorrara.cappuccino.status;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList.QtItem;
import com.dorrara.common.QtVerticalList;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.NoticeInfo;
import com.dorrara.network.NoticeManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Help implements IGameScreen, IQtButton {
	/**
	 * Values of m_nStatus. UpdateGame, handleTouchEvent and onButtonClicked each switch on them,
	 * so a new state needs a case in all three.
	 */
	static final int STATUS_POPUP_OPEN	= 0;
	static final int STATUS_HELP		= 1;
	static final int STATUS_CS			= 2;
	static final int STATUS_NOTICE_LIST	= 3;
	static final int STATUS_POPUP_CLOSE	= 4;
	Cappuccino m_cappuccino;
	
	int m_nStatus;
	/**
	 * Animation progress handed to PopupManager and replaced by its return value each frame. A
	 * value of exactly 0.0f ends either animation.
	 */
	float m_popupRatio;
	
	QtVerticalList m_qtListHelp;
	CSprite m_helpSpr;
	
	QtVerticalList m_qtListNotice;
	
	QtButton m_helpCloseBtn;	// 닫기 버튼
	QtButton m_helpBackBtn;		// 뒤로 버튼
	QtButton m_helpFacebookBtn;	// Facebook_btn
	CSprite m_csSpr;
	CSprite m_noticeListSpr;
	
	QtButton m_helpAppsTreeBtn;
	
	/**
	 * Ids of the fixed buttons. BTN_HELP_CLOSE and BTN_HELP_BACK are handled the same way in every
	 * state that shows them.
	 */
	final int BTN_HELP_CLOSE			= 0;
	final int BTN_HELP_BACK				= 1;
	final int BTN_HELP_FACEBOOK			= 2;
	final int BTN_HELP_APPSTREE_FACEBOOK= 3;
	
	/**
	 * Ids of the menu rows. Dispatch uses these values, not the row order; the rows are listed as
	 * notice, explain, CS, conditions, FAQ, credits.
	 */
	final int BTN_HELP_NOTICE			= 100;
	final int BTN_HELP_EXPLAIN 			= 101;
	final int BTN_HELP_CONDITIONS 		= 102;
	final int BTN_HELP_FAQ 				= 103;
	final int BTN_HELP_CS 				= 104;
	final int BTN_HELP_CREDITS 			= 105;
	
	/**
	 * When true, the web popup owns drawing and touch. Each IWebViewPopup callback resets it to
	 * false, which returns control to the screen underneath.
	 */
	boolean m_bWebViewPopup;
	WebViewPopup m_webviewPopup;
	
	/**
	 * Base for notice row ids. Row i gets BTN_NOTICE + i, so every id at or above this value maps
	 * back to a notice index.
	 */
	final int BTN_NOTICE				= 1000;
	
	PopupManager m_popupMgr;
	AppsTreeSpinner m_spinner;
	NoticeManager m_noticeManager;
	
	public Help(Cappuccino cappuccino) {
		m_cappuccino = cappuccino;
		m_spinner = AppsTreeSpinner.getInstance(m_cappuccino);
	}
	
	/**
	 * Called every frame in both animation states. The direction comes from m_nStatus, and state
	 * only moves on when the manager returns exactly 0.0f.
	 */
	void drawPopupAnimate() {
		boolean bOpen = false;
		if(m_nStatus == STATUS_POPUP_OPEN)
			bOpen = true;
		
		if(m_popupMgr == null)
			m_popupMgr = PopupManager.getInstance(m_cappuccino, m_cappuccino.m_resource);
		
		// The popup grows from the centre of a full-screen rectangle drawn onto the shared canvas.
		Rect rc = new Rect(0, 0, m_cappuccino.m_nScreenWidth, m_cappuccino.m_nScreenHeight);
		Bitmap bitmap = m_cappuccino.m_sprite.getImage(m_cappuccino.m_resource, "03CHA_CHA_HIRE_BACK02");
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, bOpen, PopupManager.POP_FROM_CENTER, rc, m_cappuccino.m_canvas, 5);

		if(m_popupRatio == 0.0f) {
			// A finished opening builds the menu and enters STATUS_HELP. A finished closing tears
			// the screen down via Exit.
			if(bOpen) {
				InitHelp();
			}
			else {
				Exit();
			}
		}
	}
	
	void InitHelp() {
		// Centres an 800x480 layout. On a 1280x720 screen dx = 240 and dy = 120. A screen narrower
		// than 800 gives a negative offset.
		int dx = (m_cappuccino.m_nScreenWidth - 800) / 2;
		int dy = (m_cappuccino.m_nScreenHeight - 480) / 2;
		
		// The list is built only once. Later openings reuse it, because Exit does not clear it.
		if(m_qtListHelp == null) {
			// 텍스트 리스트
			m_qtListHelp = new QtVerticalList(m_cappuccino, m_cappuccino.m_resource);
			m_qtListHelp.setLayout(dx + 51, dy + 148, 500, 280, 444, 66, 6);
			m_qtListHelp.setScrollLayout(dx + 510, dy + 143, 288);
			List<QtItem> itemList;
			Bitmap textBmp;
			Canvas canvas;
			QtButton qtBtn;
			
			// Each row pairs a background button that carries the id with a label bitmap drawn
			// over it. The label is centred at half the bitmap width. For example, a 144-wide
			// bitmap placed at x 150 centres its text at 150 + 70 = 220, and a 200-wide one at 120
			// centres at 120 + 100 = 220.
			itemList = new ArrayList<QtItem>();
			qtBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(0, 0), "00COM_COM_LOGIN_TXTBAR", BTN_HELP_NOTICE, this);
			itemList.add(new QtItem(0, 0, qtBtn));
			textBmp = Bitmap.createBitmap(144, 46, Bitmap.Config.ARGB_4444);
			canvas = new Canvas(textBmp);

			m_cappuccino.m_graphics.drawBorderedString(70, 30, m_cappuccino.m_res.getString(R.string.help_01), canvas, 
					Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
			itemList.add(new QtItem(150, 10, textBmp));
			m_qtListHelp.add(itemList);
			
			itemList = new ArrayList<QtItem>();
			qtBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(0, 0), "00COM_COM_LOGIN_TXTBAR", BTN_HELP_EXPLAIN, this);
			itemList.add(new QtItem(0, 0, qtBtn));
			textBmp = Bitmap.createBitmap(200, 46, Bitmap.Config.ARGB_4444);
			canvas = new Canvas(textBmp);

			m_cappuccino.m_graphics.drawBorderedString(100, 30, m_cappuccino.m_res.getString(R.string.help_02), canvas, 
					Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
			itemList.add(new QtItem(120, 10, textBmp));
			m_qtListHelp.add(itemList);
			
			itemList = new ArrayList<QtItem>();
			qtBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(0, 0), "00COM_COM_LOGIN_TXTBAR", BTN_HELP_CS, this);
			itemList.add(new QtItem(0, 0, qtBtn));
			textBmp = Bitmap.createBitmap(200, 46, Bitmap.Config.ARGB_4444);
			canvas = new Canvas(textBmp);

			m_cappuccino.m_graphics.drawBorderedString(100, 30, m_cappuccino.m_res.getString(R.string.help_03), canvas, 
					Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
			itemList.add(new QtItem(120, 10, textBmp));
			m_qtListHelp.add(itemList);
			
			itemList = new ArrayList<QtItem>();
			qtBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(0, 0), "00COM_COM_LOGIN_TXTBAR", BTN_HELP_CONDITIONS, this);
			itemList.add(new QtItem(0, 0, qtBtn));
			// This label is wider (244) and placed at 100, so its centre lands at 100 + 122 = 222.
			textBmp = Bitmap.createBitmap(244, 46, Bitmap.Config.ARGB_4444);
			canvas = new Canvas(textBmp);

			m_cappuccino.m_graphics.drawBorderedString(122, 30, m_cappuccino.m_res.getString(R.string.help_04), canvas, 
					Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
			itemList.add(new QtItem(100, 10, textBmp));
			m_qtListHelp.add(itemList);
			
			itemList = new ArrayList<QtItem>();
			qtBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(0, 0), "00COM_COM_LOGIN_TXTBAR", BTN_HELP_FAQ, this);
			itemList.add(new QtItem(0, 0, qtBtn));
			textBmp = Bitmap.createBitmap(144, 46, Bitmap.Config.ARGB_4444);
			canvas = new Canvas(textBmp);

			m_cappuccino.m_graphics.drawBorderedString(70, 30, "FAQ", canvas, 
					Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
			itemList.add(new QtItem(150, 10, textBmp));
			m_qtListHelp.add(itemList);
			
			itemList = new ArrayList<QtItem>();
			qtBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(0, 0), "00COM_COM_LOGIN_TXTBAR", BTN_HELP_CREDITS, this);
			itemList.add(new QtItem(0, 0, qtBtn));
			textBmp = Bitmap.createBitmap(144, 46, Bitmap.Config.ARGB_4444);
			canvas = new Canvas(textBmp);

			m_cappuccino.m_graphics.drawBorderedString(70, 30, m_cappuccino.m_res.getString(R.string.help_05), canvas, 
					Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
			itemList.add(new QtItem(150, 10, textBmp));
			m_qtListHelp.add(itemList);
		}
		
		// Set after the list exists, so the first STATUS_HELP frame and its touches find
		// m_qtListHelp built.
		m_nStatus = STATUS_HELP;

	}

	/**
	 * Frees the two sprites and drops every button so the next opening recreates them at current
	 * positions. The notice sprite, both lists and m_noticeManager are kept. It also clears the
	 * shop's m_bHelp flag and always returns true.
	 */
	boolean Exit() {
		m_cappuccino.m_sprite.DeleteSprite(m_cappuccino.m_resource, m_helpSpr);
		m_helpSpr = null;
		m_cappuccino.m_sprite.DeleteSprite(m_cappuccino.m_resource, m_csSpr);
		m_csSpr = null;
		m_helpCloseBtn = null;
		m_helpFacebookBtn = null;
		m_helpAppsTreeBtn = null;
		m_helpBackBtn = null;
		m_cappuccino.m_myShop.m_bHelp = false;
		m_webviewPopup = null;
		return true;
	}


	@Override
	public boolean Init() {
		// Only selects the opening animation. The menu is built later, when that animation
		// completes.
		m_nStatus = STATUS_POPUP_OPEN;
		return false;
	}

	@Override
	public boolean ProcessGame() {
		return false;
	}

	@Override
	public boolean UpdateGame() {
		// Dims the screen with a black fill at alpha 70 under each state. The three content states
		// skip the dimming while m_cappuccino.m_bPopup is set, and hand the frame to the web popup
		// when one is active.
		switch(m_nStatus) {
		case STATUS_POPUP_OPEN:
		case STATUS_POPUP_CLOSE:
			m_cappuccino.m_graphics.fillScreen(Color.BLACK, 70);
			drawPopupAnimate();
			break;
		case STATUS_HELP:
			if(!m_cappuccino.m_bPopup)
				m_cappuccino.m_graphics.fillScreen(Color.BLACK, 70);
			
			if(m_bWebViewPopup && m_webviewPopup != null)
				m_webviewPopup.UpdateGame();
			else 
				drawHelp();
			break;
		case STATUS_NOTICE_LIST:
			if(!m_cappuccino.m_bPopup)
				m_cappuccino.m_graphics.fillScreen(Color.BLACK, 70);
			
			if(m_bWebViewPopup && m_webviewPopup != null)
				m_webviewPopup.UpdateGame();
			else
				drawNoticeList();
			break;
		case STATUS_CS:
			if(!m_cappuccino.m_bPopup)
				m_cappuccino.m_graphics.fillScreen(Color.BLACK, 70);
			
			if(m_bWebViewPopup && m_webviewPopup != null)
				m_webviewPopup.UpdateGame();
			else
				drawCs();
			
			break;
		}
		
		return false;
	}
	
	/**
	 * Lazily loads the notice frame sprite, then draws the frame, the title, the close and back
	 * buttons, and the list once InitNoticeList has built it.
	 */
	void drawNoticeList() {
		int dx = (m_cappuccino.m_nScreenWidth - 800) / 2;
		int dy = (m_cappuccino.m_nScreenHeight - 480) / 2;
		
		if(m_noticeListSpr == null)
			m_noticeListSpr = m_cappuccino.m_sprite.GetSprite(m_cappuccino.m_resource, "00COM_00COM_NOTICE", 0, 0);
		
		m_cappuccino.m_sprite.drawCharHireBack02();
		m_cappuccino.m_sprite.DrawLayer(m_cappuccino.m_resource, m_noticeListSpr, 1, dx, dy, 0, m_cappuccino.m_canvas);
		
		// The title is centred on the screen midpoint plus 10 rather than on dx.
		m_cappuccino.m_graphics.drawBorderedString(m_cappuccino.m_nScreenWidth / 2 + 10, dy + 68, m_cappuccino.m_res.getString(R.string.help_01), m_cappuccino.m_canvas, 
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
		
		// Buttons are created at their first drawn frame and shared with drawHelp and drawCs.
		// Their position is fixed at creation, so they keep the offsets of the screen size at that
		// time.
		if(m_helpCloseBtn == null)
			m_helpCloseBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(dx + 713, dy + 17), "01MD_MD_00X", BTN_HELP_CLOSE, this);
		m_helpCloseBtn.draw();
		
		if(m_helpBackBtn == null)
			m_helpBackBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(dx + 17, dy + 17), "03CHA_CHA_ICON_BACK", BTN_HELP_BACK, this);
		m_helpBackBtn.draw();
		
		if(m_qtListNotice != null) {
			m_qtListNotice.draw(0, m_cappuccino.m_canvas);	
			m_qtListNotice.drawScrollBar();
		}
	}
	
	/**
	 * Draws the menu screen: frame sprite, greeting and version text, the close button and the
	 * scrolling list. There is no back button here, since this is the top level.
	 */
	void drawHelp() {
		int dx = (m_cappuccino.m_nScreenWidth - 800) / 2;
		int dy = (m_cappuccino.m_nScreenHeight - 480) / 2;
		
		if(m_helpSpr == null)
			m_helpSpr =  m_cappuccino.m_sprite.GetSprite(m_cappuccino.m_resource, "00COM_00COM_OPTION_05HELP", 0, 0);
		
		m_cappuccino.m_sprite.drawCharHireBack02();
		
		m_cappuccino.m_sprite.DrawLayer(m_cappuccino.m_resource, m_helpSpr, 1, dx, dy, 0);
		
		m_cappuccino.m_graphics.drawBorderedString(dx + 520, dy + 60, "Hello Cappuccino");
		m_cappuccino.m_graphics.drawBorderedString(dx + 520, dy + 80, "Version "+Cappuccino.Version);
		
		if(m_helpCloseBtn == null)
			m_helpCloseBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(dx + 713, dy + 17), "01MD_MD_00X", BTN_HELP_CLOSE, this);
		m_helpCloseBtn.draw();
		
		if(m_qtListHelp != null) {
			m_qtListHelp.draw(8, m_cappuccino.m_canvas);	
			m_qtListHelp.drawScrollBar();
		}
	}
	
	/**
	 * Draws a contact screen with close, back and a third button, plus text lines laid out around
	 * a centre x of dx + 320.
	 */
	void drawCs() {
		int dx = (m_cappuccino.m_nScreenWidth - 800) / 2;
		int dy = (m_cappuccino.m_nScreenHeight - 480) / 2;
		
		if(m_csSpr == null)
			m_csSpr = m_cappuccino.m_sprite.GetSprite(m_cappuccino.m_resource, "00COM_00COM_OPTION_05HELP_CS", 0, 0);

		m_cappuccino.m_sprite.drawCharHireBack02();
		m_cappuccino.m_sprite.DrawLayer(m_cappuccino.m_resource, m_csSpr, 1, dx, dy, 0);
		
		m_cappuccino.m_graphics.drawBorderedString(dx + 520, dy + 60, "Hello Cappuccino");
		m_cappuccino.m_graphics.drawBorderedString(dx + 520, dy + 80, "Version "+Cappuccino.Version);
		
		if(m_helpCloseBtn == null)
			m_helpCloseBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(dx + 713, dy + 17), "01MD_MD_00X", BTN_HELP_CLOSE, this);
		m_helpCloseBtn.draw();
		
		if(m_helpBackBtn == null)
			m_helpBackBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(dx + 17, dy + 17), "03CHA_CHA_ICON_BACK", BTN_HELP_BACK, this);
		m_helpBackBtn.draw();
		
		// Created before the check at the end of this method reads its m_bPressed, so that read
		// always finds an instance.
		if(m_helpFacebookBtn == null)
			m_helpFacebookBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(dx + 87, dy + 339), "00COM_COM_LOGIN_TXTBAR", BTN_HELP_FACEBOOK, this);
		
		m_cappuccino.m_graphics.drawBorderedString(dx + 55, dy + 120, m_cappuccino.m_res.getString(R.string.help_10));
		m_cappuccino.m_graphics.drawBorderedString(dx + 330, dy + 180, m_cappuccino.m_res.getString(R.string.help_03), m_cappuccino.m_canvas, 
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);

		// m_paint belongs to m_cappuccino, so size, colour, alignment and boldness are set on
		// every frame before the drawText calls use it.
		m_cappuccino.m_paint.setTextSize(20);
		m_cappuccino.m_paint.setColor(Color.rgb(32, 32, 32));
		m_cappuccino.m_paint.setTextAlign(Align.CENTER);
		m_cappuccino.m_paint.setFakeBoldText(false);
		
		// 텍스트 출력
		m_cappuccino.m_graphics.drawText(m_cappuccino.m_res.getString(R.string.help_11,Cappuccino.Version),
					dx + 320, dy + 240, m_cappuccino.m_paint);
		
		m_cappuccino.m_graphics.drawText(m_cappuccino.m_res.getString(R.string.help_12),
				dx + 320, dy + 280, m_cappuccino.m_paint);
		
		m_cappuccino.m_graphics.drawText("E-mail: help@game-publisher.example",
				dx + 320, dy + 320, m_cappuccino.m_paint); // CS Email
				
		m_helpFacebookBtn.draw();
		
		// Pressing moves the icon and label 2 pixels lower (349 to 351, 378 to 380) as press
		// feedback.
		if(m_helpFacebookBtn.m_bPressed) {
			m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "00COM_COM_HELP_FBICON02", dx + 101, dy + 351, 0);
			m_cappuccino.m_graphics.drawBorderedString(dx + 300, dy + 380, m_cappuccino.m_res.getString(R.string.help_13), m_cappuccino.m_canvas, 
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
		}
		else {
			m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "00COM_COM_HELP_FBICON02", dx + 101, dy + 349, 0);
			m_cappuccino.m_graphics.drawBorderedString(dx + 300, dy + 378, m_cappuccino.m_res.getString(R.string.help_13), m_cappuccino.m_canvas, 
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
		}
	}
	
	/**
	 * An active web popup takes every touch first. Otherwise only the controls of the current
	 * state are tested, and the first one that handles the event ends the search.
	 */
	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		if(m_bWebViewPopup && m_webviewPopup != null) {
			return m_webviewPopup.handleTouchEvent(event);
		}
		else {
			switch(m_nStatus) {
			case STATUS_HELP:
				// m_helpCloseBtn and m_qtListHelp are created in InitHelp and drawHelp. A touch in
				// STATUS_HELP before the first drawHelp frame finds m_helpCloseBtn still null and
				// skips it.
				if((m_helpCloseBtn != null && m_helpCloseBtn.checkTouchEvent(event)) || m_qtListHelp.checkTouchEvent(event))
					return true;
				break;
			case STATUS_NOTICE_LIST:
				if((m_helpCloseBtn != null && m_helpCloseBtn.checkTouchEvent(event)) ||
					(m_helpBackBtn != null && m_helpBackBtn.checkTouchEvent(event)) ||
					(m_qtListNotice != null && m_qtListNotice.checkTouchEvent(event)))
					return true;
				break;
			case STATUS_CS:
				if(m_helpCloseBtn.checkTouchEvent(event) ||
					m_helpBackBtn.checkTouchEvent(event) ||
					m_helpFacebookBtn.checkTouchEvent(event))
					return true;
				break;
			}
			return false;
		}
	}

	/**
	 * Plays the click sound for every button, then routes by state. The same id can therefore mean
	 * different actions depending on which screen is up.
	 */
	@Override
	public boolean onButtonClicked(int nBtnId) {
		boolean bRet = false;
		m_cappuccino.m_sound.PlayEffect(R.raw.main_sub, false);
		switch(m_nStatus) {
		case STATUS_HELP:
			bRet = onHelpButtonClicked(nBtnId);
			break;
		case STATUS_CS:
			bRet = onCsButtonClicked(nBtnId);
			break;
		case STATUS_NOTICE_LIST:
			bRet = onNoticeListButtonClicked(nBtnId);
			break;
		}
		return bRet;
	}
	
	/**
	 * Handles clicks on the notice screen: close, back to the menu, or open a notice row.
	 */
	boolean onNoticeListButtonClicked(int nBtnId) {
		boolean bRet = false;
		
		switch(nBtnId) {
		case BTN_HELP_CLOSE:
			// Restarts the ratio from 0 in the closing state. drawPopupAnimate calls Exit once the
			// ratio comes back as 0.0f.
			m_popupRatio = 0.0f;
			m_nStatus = STATUS_POPUP_CLOSE;
			bRet = true;
			break;
		case BTN_HELP_BACK:
			// Returns to the menu. The notice list and buttons stay built for the next visit.
			m_nStatus = STATUS_HELP;
			bRet = true;
			break;
		default:
			// Any id from a notice row. For example, id 1003 gives idx 3, the fourth notice.
			if(nBtnId >= BTN_NOTICE) {
				m_bWebViewPopup = true;
				if(m_webviewPopup == null)
					m_webviewPopup = WebViewPopup.getInstance(m_cappuccino);
				m_webviewPopup.setType(0);
				int idx = nBtnId - BTN_NOTICE;
				// idx indexes the list that InitNoticeList built its rows from, which a later fetch
				// rebuilds.
				NoticeInfo noticeInfo = m_noticeManager.m_noticeList.get(idx);
				boolean bBackBtn = false;
				// Shows the notice's URL and content under the notice title with no back button.
				// Both callbacks only lower the flag, so the next frame draws the notice list
				// again.
				m_webviewPopup.Init(m_cappuccino.m_res.getString(R.string.help_01), noticeInfo.m_url, noticeInfo.m_content, bBackBtn, new IWebViewPopup() {
					
					@Override
					public boolean onWebViewPopupClose() {
						m_bWebViewPopup = false;
						return true;
					}

					@Override
					public boolean onWebViewPopupBack() {
						m_bWebViewPopup = false;
						return true;
					}
					
				});
				bRet = true;
			}
			break;
		}
		
		return bRet;
	}
	
	/**
	 * Handles clicks on the contact screen. Every handled id returns true, including the
	 * external-link button when its launch fails.
	 */
	boolean onCsButtonClicked(int nBtnId) {
		boolean bRet = false;
		
		switch(nBtnId) {
		case BTN_HELP_CLOSE:
			m_popupRatio = 0.0f;
			m_nStatus = STATUS_POPUP_CLOSE;
			bRet = true;
			break;
		case BTN_HELP_BACK:
			m_nStatus = STATUS_HELP;
			bRet = true;
			break;
		case BTN_HELP_FACEBOOK:
			try {
				// Builds a query with the user id, the nickname URL-encoded as UTF-8, and a
				// telephone value. Any exception from building the URL or starting the activity is
				// caught and ignored.
				String cocoUrl = Constants.COCO_RECOVER_URL+"?userId="+m_cappuccino.m_userMgr.m_userInfo.m_userId+
				"&nickname="+URLEncoder.encode(m_cappuccino.m_userMgr.m_userInfo.m_nickName, "UTF-8")+
				"&telephone="+m_cappuccino.m_util.getTelephone(m_cappuccino.m_lang);
				Uri uriUrl = Uri.parse(cocoUrl);
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				m_cappuccino.startActivity(launchBrowser);
			}
			catch(Exception e) {
				
			}
			bRet = true;
			break;
		}
		
		return bRet;
	}
	
	/**
	 * Handles clicks on the menu screen. Each web-page row sets the flag, reuses the shared popup,
	 * picks a URL by language and installs callbacks that only clear the flag.
	 */
	boolean onHelpButtonClicked(int nBtnId) {
		boolean bRet = false;
		
		switch(nBtnId) {
		case BTN_HELP_CLOSE:
			m_popupRatio = 0.0f;
			m_nStatus = STATUS_POPUP_CLOSE;
			bRet = true;
			break;
		case BTN_HELP_NOTICE:
			// Only starts the fetch; the state stays STATUS_HELP until onPostExecute builds the
			// list.
			noticeList();
			bRet = true;
			break;
		case BTN_HELP_EXPLAIN:
			{
				m_bWebViewPopup = true;
				if(m_webviewPopup == null)
					m_webviewPopup = WebViewPopup.getInstance(m_cappuccino);
				m_webviewPopup.setType(0);
				String url = null;
				// Language "ko" selects index 0 of each URL pair, and every other language selects
				// index 1.
				if(m_cappuccino.m_lang.equals("ko"))
					url = Constants.HELP_URL[0];
				else
					url = Constants.HELP_URL[1];
				boolean bBackBtn = false;
				m_webviewPopup.Init(m_cappuccino.m_res.getString(R.string.help_02), url, bBackBtn, new IWebViewPopup() {

					@Override
					public boolean onWebViewPopupClose() {
						m_bWebViewPopup = false;
						return true;
					}

					@Override
					public boolean onWebViewPopupBack() {
						m_bWebViewPopup = false;
						return true;
					}
					
				});
				bRet = true;
			}
			break;
		case BTN_HELP_CONDITIONS:
			{
				m_bWebViewPopup = true;
				if(m_webviewPopup == null)
					m_webviewPopup = WebViewPopup.getInstance(m_cappuccino);
				m_webviewPopup.setType(0);
				String url = null;
				if(m_cappuccino.m_lang.equals("ko"))
					url = Constants.CONDITIONS_URL[0];
				else
					url = Constants.CONDITIONS_URL[1];
				boolean bBackBtn = false;
				m_webviewPopup.Init(m_cappuccino.m_res.getString(R.string.help_07), url, bBackBtn, new IWebViewPopup() {

					@Override
					public boolean onWebViewPopupClose() {
						m_bWebViewPopup = false;
						return true;
					}

					@Override
					public boolean onWebViewPopupBack() {
						m_bWebViewPopup = false;
						return true;
					}
					
				});
				bRet = true;
			}
			break;
		case BTN_HELP_FAQ:
			{
				m_bWebViewPopup = true;
				if(m_webviewPopup == null)
					m_webviewPopup = WebViewPopup.getInstance(m_cappuccino);
				m_webviewPopup.setType(0);
				String url = null;
				if(m_cappuccino.m_lang.equals("ko"))
					url = Constants.FAQ_URL[0];
				else
					url = Constants.FAQ_URL[1];
				boolean bBackBtn = false;
				m_webviewPopup.Init("FAQ", url, bBackBtn, new IWebViewPopup() {

					@Override
					public boolean onWebViewPopupClose() {
						m_bWebViewPopup = false;
						return true;
					}

					@Override
					public boolean onWebViewPopupBack() {
						m_bWebViewPopup = false;
						return true;
					}
					
				});
				bRet = true;
			}
			break;
		case BTN_HELP_CREDITS:
			{
				m_bWebViewPopup = true;
				if(m_webviewPopup == null)
					m_webviewPopup = WebViewPopup.getInstance(m_cappuccino);
				m_webviewPopup.setType(0);
				String url = null;
				if(m_cappuccino.m_lang.equals("ko"))
					url = Constants.CREDITS_URL[0];
				else
					url = Constants.CREDITS_URL[1];
				boolean bBackBtn = false;
				m_webviewPopup.Init("CREDITS", url, bBackBtn, new IWebViewPopup() {

					@Override
					public boolean onWebViewPopupClose() {
						m_bWebViewPopup = false;
						return true;
					}

					@Override
					public boolean onWebViewPopupBack() {
						m_bWebViewPopup = false;
						return true;
					}
					
				});
			}
			bRet = true;
			break;
		case BTN_HELP_CS:
			{
				// Opens a chooser for a plain-text send with a preset recipient and subject. If no
				// app can handle it, a toast is shown instead. The screen stays in STATUS_HELP
				// either way.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(Intent.EXTRA_EMAIL , new String[]{"support@game-studio.example"});
				i.putExtra(Intent.EXTRA_SUBJECT, "有關【咖啡物語】查詢");
				
				try {
					m_cappuccino.startActivity(Intent.createChooser(i, "Choose an email application."));
				}
				catch(ActivityNotFoundException e) {
					Toast.makeText(m_cappuccino, "Ther are no email clients installed", Toast.LENGTH_LONG).show();
				}
			}
			bRet = true;
			break;
		}
		
		return bRet;
	}
	
	/**
	 * Builds the notice rows from m_noticeManager.m_noticeList and switches to the notice screen.
	 * It is called from onPostExecute only after the list is known to be non-empty.
	 */
	void InitNoticeList() {
		int dx = (m_cappuccino.m_nScreenWidth - 800) / 2;
		int dy = (m_cappuccino.m_nScreenHeight - 480) / 2;
		
		// The rows are built while the list is null; each successful noticeList() fetch clears it
		// first, so the rows always match the current m_noticeManager list.
		if(m_qtListNotice == null) {
			m_qtListNotice = new QtVerticalList(m_cappuccino, m_cappuccino.m_resource);
			m_qtListNotice.setLayout(dx + 53, dy + 106, 677, 323, 677, 76, 6);
			m_qtListNotice.setScrollLayout(dx + 738, dy + 104, 327);
			
			List<NoticeInfo> noticeList = m_noticeManager.m_noticeList;
			
			for(int i = 0; i< noticeList.size(); i++) {
				List<QtItem> itemList = new ArrayList<QtItem>();
				NoticeInfo noticeInfo = noticeList.get(i);
				// The row position i is encoded in the id, tying row i to notice i for
				// onNoticeListButtonClicked.
				QtButton qtButton = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(0, 0), "00COM_COM_NOTICE_BACK", BTN_NOTICE + i, this);
				qtButton.setAlpha(100, 50);
				itemList.add(new QtItem(0, 0, qtButton));
				// The second item carries the NoticeInfo itself rather than a prerendered bitmap.
				itemList.add(new QtItem(0, 0, noticeInfo));
				m_qtListNotice.add(itemList);
			}
		}
		
		// Set even when the list already existed, so the call always shows the notice screen.
		m_nStatus = STATUS_NOTICE_LIST;

	}

	/**
	 * Shows a spinner, then creates and executes the task from the UI thread, where AsyncTask
	 * expects to be started.
	 */
	void noticeList() {
		m_spinner.showSpinner(m_cappuccino.m_res.getString(R.string.help_08));
		m_cappuccino.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				noticeListTask task = new noticeListTask();
				task.execute((Void)null);
			}
		});
	}
	
	/**
	 * Fetches notices off the UI thread and reacts on the UI thread. The outcome is read from the
	 * manager's error code, not from the returned Boolean.
	 */
	private class noticeListTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// m_noticeManager is set here, before InitNoticeList and the row click handler read
			// it.
			m_noticeManager = NoticeManager.getInstance(m_cappuccino);
			boolean result = m_noticeManager.noticeList();
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Void... params) {
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// The spinner is dismissed first, whatever the outcome.
			m_spinner.dismiss();
				
			NoticeManager noticeManager = NoticeManager.getInstance(m_cappuccino);
			// Error code 0 counts as success. A null or empty list shows an alert and leaves the
			// menu up; a non-zero code shows the manager's error message.
			if(noticeManager.m_errorCode == 0) {
				if(noticeManager.m_noticeList == null ||
						noticeManager.m_noticeList.size() == 0) {
					// msg
					m_cappuccino.showAlert(m_cappuccino.m_res.getString(R.string.help_09));
				}
				else {
					// open notice list
					m_qtListNotice = null;
					// The list was cleared just above, so this always rebuilds the rows from the
					// newly fetched notices.
					InitNoticeList();
				}
			}
			else {
				// error
				m_cappuccino.showAlert(noticeManager.m_errorMsg);
			}
		}
	}
}
