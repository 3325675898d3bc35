/*
 * Shows a panel of up to three daily events, each as a downloaded banner image. Init loads the
 * open and close animation sprites and starts a background thread that fills m_bmpEvent, one slot
 * per event. Each frame, UpdateGame plays the open animation, then draws the panel and turns each
 * banner into a button once its bitmap has arrived. Tapping a banner builds a query URL and opens
 * it in a WebViewPopup, which then receives the touches and frames until its close callback fires.
 * The close button plays the close animation, and Exit then clears the shop's reference to this
 * screen.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.DailyEvent;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Event implements IGameScreen, IQtButton {

	/**
	 * Button ids given to each QtButton and passed back to onButtonClicked; the three event ids
	 * also select indices 0 to 2 of the user's event list.
	 */
	static final short EVNET_CLOSE_BTN = 0;
	static final short EVNET_1_BTN = 1;
	static final short EVNET_2_BTN = 2;
	static final short EVNET_3_BTN = 3;

	List<QtButton> m_eventBtn;
	Cappuccino m_seafood;
	QtButton m_eventCloseBtn;
	QtButton m_event1Btn;
	QtButton m_event2Btn;
	QtButton m_event3Btn;
	/**
	 * While m_bAnimate is set, m_bOpen picks the animation: true plays the open sprite, false
	 * plays the close sprite, which ends in Exit.
	 */
	boolean m_bOpen;
	boolean m_bAnimate;
	CSprite m_eventOpenSpr;
	CSprite m_eventCloseSpr;
	/**
	 * The download thread fills these slots and UpdateGame polls them; a slot stays null until its
	 * image decodes.
	 */
	Bitmap[] m_bmpEvent;
	Bitmap m_bmpReady;

	WebViewPopup m_webviewPopup;
	/**
	 * While set, frames and touches go to the popup; the popup's close callback clears it.
	 */
	boolean m_bWebViewPopup;

	public Event(Cappuccino seafood) {
		m_eventBtn = new ArrayList<QtButton>();
		m_bmpEvent = new Bitmap[3];
		m_seafood = seafood;
	}

	/**
	 * Each event button adds userId, the UTF-8 encoded nickname and a device value (base64 of
	 * getTelephone's string, then URL-encoded) to that event's URL. For example, URL U with user 7
	 * named "a b" gives U?userId=7&nickname=a+b&device=.... If encoding throws, eventUrl stays
	 * empty and the popup still opens. The method returns false in every case.
	 */
	public boolean onButtonClicked(int nBtnId) {
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		String eventUrl = "";
		switch (nBtnId) {
		// Closing only starts the close animation; UpdateGame calls Exit once that animation
		// finishes.
		case EVNET_CLOSE_BTN:
			m_bAnimate = true;
			m_bOpen = false;
			break;
		case EVNET_1_BTN:
			DailyEvent event1 = m_seafood.m_userMgr.m_userInfo.m_events.get(0);
			try {
				eventUrl = event1.m_eventUrl
						+ "?userId="
						+ m_seafood.m_userMgr.m_userInfo.m_userId
						+ "&nickname="
						+ URLEncoder.encode(
								m_seafood.m_userMgr.m_userInfo.m_nickName,
								"UTF-8")
						+ "&device="
						+ URLEncoder
								.encode(new String(
										m_seafood.m_util
												.base64encoder(m_seafood.m_util
														.getTelephone(m_seafood.m_lang)
														.getBytes())));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i("seafood", "url is " + eventUrl);
			webviewPopup(event1.m_title, eventUrl);
			break;
		case EVNET_2_BTN:
			DailyEvent event2 = m_seafood.m_userMgr.m_userInfo.m_events.get(1);
			try {
				eventUrl = event2.m_eventUrl
						+ "?userId="
						+ m_seafood.m_userMgr.m_userInfo.m_userId
						+ "&nickname="
						+ URLEncoder.encode(
								m_seafood.m_userMgr.m_userInfo.m_nickName,
								"UTF-8")
						+ "&device="
						+ URLEncoder
								.encode(new String(
										m_seafood.m_util
												.base64encoder(m_seafood.m_util
														.getTelephone(m_seafood.m_lang)
														.getBytes())));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i("seafood", "url is " + eventUrl);
			webviewPopup(event2.m_title, eventUrl);
			break;
		case EVNET_3_BTN:
			DailyEvent event3 = m_seafood.m_userMgr.m_userInfo.m_events.get(2);
			try {
				eventUrl = event3.m_eventUrl
						+ "?userId="
						+ m_seafood.m_userMgr.m_userInfo.m_userId
						+ "&nickname="
						+ URLEncoder.encode(
								m_seafood.m_userMgr.m_userInfo.m_nickName,
								"UTF-8")
						+ "&device="
						+ URLEncoder
								.encode(new String(
										m_seafood.m_util
												.base64encoder(m_seafood.m_util
														.getTelephone(m_seafood.m_lang)
														.getBytes())));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.i("seafood", "url is " + eventUrl);
			webviewPopup(event3.m_title, eventUrl);
			break;
		}
		return false;
	}

	/**
	 * The popup is fetched once and kept in the field; setType and Init run on every open with the
	 * new title and URL. Its back callback returns false.
	 */
	void webviewPopup(String title, String url) {
		m_bWebViewPopup = true;
		if (m_webviewPopup == null) {
			m_webviewPopup = WebViewPopup.getInstance(m_seafood);
		}
		m_webviewPopup.setType(0);
		m_webviewPopup.Init(title, url, false, new IWebViewPopup() {
			public boolean onWebViewPopupClose() {
				// Clearing the flag gives the touches back to the event buttons and stops the
				// popup's per-frame drawing.
				m_bWebViewPopup = false;
				return true;
			}

			public boolean onWebViewPopupBack() {
				return false;
			}
		});
	}

	/**
	 * Setting both flags makes the first frames play the open animation while the banners
	 * download.
	 */
	public boolean Init() {
		m_bAnimate = true;
		m_bOpen = true;
		m_eventOpenSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource,
				"01MD_MD_09DGE_OPEN", 1, 0, true);
		m_eventCloseSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource,
				"01MD_MD_09DGE_CLOSE", 1, 0, true);
		getImage();
		return false;
	}

	// Downloads the event banner images in the background
	public void getImage() {
		// Images are fetched in list order, and any exception ends the loop. Later slots then stay
		// null, and their events keep showing the loading image.
		Thread t = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < m_seafood.m_userMgr.m_userInfo.m_events
							.size(); i++) {
						DailyEvent event = m_seafood.m_userMgr.m_userInfo.m_events
								.get(i);
						String urlImage = event.m_imgUrl;
						URL imageUrl = new URL(urlImage);
						HttpURLConnection conn = (HttpURLConnection) imageUrl
								.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						// decodeStream returns null for data it cannot decode, which also leaves
						// the slot on the loading image.
						m_bmpEvent[i] = BitmapFactory.decodeStream(is);
						is.close();
						conn.disconnect();
					}
				} catch (Exception e) {
					Log.i("seafood", String.valueOf(e.getMessage()));
				}
			}
		};
		t.start();
	}

	public boolean ProcessGame() {
		return false;
	}

	public boolean UpdateGame() {
		// The panel sits at the right edge of an 800x480 layout and is centred vertically; for
		// example, a 1280x720 screen gives x=480, y=120.
		int x = m_seafood.m_nScreenWidth - 800;
		int y = (m_seafood.m_nScreenHeight - 480) / 2;
		if (m_bAnimate) {
			if (m_bOpen) {
				// DrawSprite returns 1 when the animation ends. The close button is built only
				// then, once, and reused in every later frame.
				if (m_seafood.m_sprite.DrawSprite(m_seafood.m_resource,
						m_eventOpenSpr, x, y, 0, m_seafood.m_canvas) == 1) {
					m_bAnimate = false;
					if (m_eventCloseBtn == null) {
						m_eventCloseBtn = new QtButton(m_seafood,
								m_seafood.m_resource, new Point(
										m_seafood.m_nScreenWidth - 515,
										76 + y), "01MD_MD_09DGE_OPEN",
								EVNET_CLOSE_BTN, this);
						m_eventCloseBtn.setAlpha(100, 50);
					}
					m_eventCloseBtn.draw();
				}
			} else {
				if (m_seafood.m_sprite.DrawSprite(m_seafood.m_resource,
						m_eventCloseSpr, x, y, 0, m_seafood.m_canvas) == 1) {
					Exit();
				}
			}
		} else {
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_eventOpenSpr, x,
					y, 0, m_seafood.m_canvas);
			m_eventCloseBtn.draw();
			// Each banner button is created on the first frame after its bitmap arrives. The rows
			// are 111 pixels apart (112, 223, 334, each plus y).
			if (m_event1Btn == null && m_bmpEvent[0] != null) {
				m_event1Btn = new QtButton(m_seafood, m_bmpEvent[0], EVNET_1_BTN,
						this);
				m_event1Btn.setAlpha(100, 50);
				m_event1Btn.setRect(m_seafood.m_nScreenWidth - 423, 112 + y);
			}
			if (m_event2Btn == null && m_bmpEvent[1] != null) {
				m_event2Btn = new QtButton(m_seafood, m_bmpEvent[1], EVNET_2_BTN,
						this);
				m_event2Btn.setAlpha(100, 50);
				m_event2Btn.setRect(m_seafood.m_nScreenWidth - 423, 223 + y);
			}
			if (m_event3Btn == null && m_bmpEvent[2] != null) {
				m_event3Btn = new QtButton(m_seafood, m_bmpEvent[2], EVNET_3_BTN,
						this);
				m_event3Btn.setAlpha(100, 50);
				m_event3Btn.setRect(m_seafood.m_nScreenWidth - 423, 334 + y);
			}

			DailyEvent event1 = null;
			DailyEvent event2 = null;
			DailyEvent event3 = null;
			// A list shorter than three throws at the first missing index, so that event and all
			// later ones stay null. The exception is swallowed, and those slots draw the ready
			// image below.
			try {
				event1 = m_seafood.m_userMgr.m_userInfo.m_events.get(0);
				event2 = m_seafood.m_userMgr.m_userInfo.m_events.get(1);
				event3 = m_seafood.m_userMgr.m_userInfo.m_events.get(2);
			} catch (Exception e) {
			}

			// No event draws the ready image; an event whose button is not built yet draws the
			// loading image 10 pixels further left; otherwise the banner button is drawn.
			if (event1 == null) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource,
						"01MD_MD_09DGE_READY", m_seafood.m_nScreenWidth - 265,
						152 + y);
			} else {
				if (m_event1Btn == null) {
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource,
							"01MD_MD_09DGE_LOADING", m_seafood.m_nScreenWidth
									- 275, 152 + y);
				} else {
					m_event1Btn.draw();
				}
			}

			if (event2 == null) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource,
						"01MD_MD_09DGE_READY", m_seafood.m_nScreenWidth - 265,
						263 + y);
			} else {
				if (m_event2Btn == null) {
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource,
							"01MD_MD_09DGE_LOADING", m_seafood.m_nScreenWidth
									- 275, 263 + y);
				} else {
					m_event2Btn.draw();
				}
			}

			if (event3 == null) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource,
						"01MD_MD_09DGE_READY", m_seafood.m_nScreenWidth - 265,
						374 + y);
			} else {
				if (m_event3Btn == null) {
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource,
							"01MD_MD_09DGE_LOADING", m_seafood.m_nScreenWidth
									- 275, 374 + y);
				} else {
					m_event3Btn.draw();
				}
			}
		}

		// The popup is drawn after the panel, so it appears on top.
		if (m_bWebViewPopup && m_webviewPopup != null)
			m_webviewPopup.UpdateGame();
		return false;
	}

	/**
	 * Touches are ignored during either animation, and the popup takes all of them while it is up.
	 * Otherwise the buttons are tried in order, and the first hit consumes the event.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		if (m_bAnimate)
			return false;
		if (m_bWebViewPopup && m_webviewPopup != null) {
			return m_webviewPopup.handleTouchEvent(event);
		} else {
			if (m_eventCloseBtn != null
					&& m_eventCloseBtn.checkTouchEvent(event)) {
				return true;
			} else if (m_event1Btn != null
					&& m_event1Btn.checkTouchEvent(event)) {
				return true;
			} else if (m_event2Btn != null
					&& m_event2Btn.checkTouchEvent(event)) {
				return true;
			} else if (m_event3Btn != null
					&& m_event3Btn.checkTouchEvent(event)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clearing the shop's flag and reference detaches this screen. Nulling the popup field means
	 * the next webviewPopup call fetches the popup again.
	 */
	public void Exit() {
		m_seafood.m_myShop.m_bEvent = false;
		m_seafood.m_myShop.m_event = null;
		m_webviewPopup = null;
	}

}
