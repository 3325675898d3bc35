/*
 * Shows a floor-selection popup over the game screen and lists the player's premium floors,
 * letting the player visit a floor, pick the default floor, or buy the second floor. The
 * constructor builds m_floorList from the user's premium shop list. Init starts an opening
 * animation in UpdateGame; once it finishes, InitFloor builds the QtList and switches to
 * STATUS_FLOOR. Clicks arrive through onButtonClicked and three anonymous IQtButton listeners, and
 * server calls run in AsyncTasks, some of which update the screen state in onPostExecute. When
 * flagged, a web help popup replaces the floor screen, while the BuyGold screen is drawn over it
 * and takes all its touches.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.FloorInfo;
import com.dorrara.cappuccino.vo.PremiumShop;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.common.QtList.QtItem;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the IQtButton listener for the close, info, visit, check and buy-floor buttons; the coin
 * buttons and the buy-popup buttons report to separate listeners.
 */
public class Floor implements IGameScreen, IQtButton {
	/**
	 * Sub-state of the buy-floor popup kept in m_popStatus: NONE hides it, OPEN and CLOSE animate
	 * it, and STOP shows it with its buttons live.
	 */
	static final int POP_NONE = 0;
	static final int POP_STOP = POP_NONE + 1;
	static final int POP_OPEN = POP_STOP + 1;
	static final int POP_CLOSE = POP_OPEN + 1;
	/**
	 * Main screen state kept in m_nStatus: opening animation, interactive floor list, then closing
	 * animation.
	 */
	static final int STATUS_POPUP_OPEN = 0;
	static final int STATUS_FLOOR = STATUS_POPUP_OPEN + 1;
	static final int STATUS_POPUP_CLOSE = STATUS_FLOOR + 1;
	
	int m_nStatus;
	int m_nProgress;
	
	/**
	 * Progress value passed to and returned by PopupManager.drawPopupAnimate. It is shared by the
	 * main popup and the buy popup, which never animate in the same frame because the buy popup
	 * only runs in STATUS_FLOOR.
	 */
	float m_popupRatio;
	PopupManager m_popupMgr;
	
	Cappuccino m_seafood;
	
	CSprite m_charBackSpr;
	NumberManager m_numMgr;
	
	QtButton m_infoBtn, m_closeBtn, m_goldBtn, m_garibyBtn;
	AppsTreeSpinner m_spinner;

	QtList m_qtListFloor;
	
	boolean m_bWebViewPopup;
	WebViewPopup m_webviewPopup;
	
	/**
	 * Close and info have fixed ids, while list buttons encode the floor index i as BTN_FLOOR+i,
	 * BTN_CHECK+i or BTN_VISIT-i, which onButtonClicked decodes by range.
	 */
	final int BTN_CLOSE = 0;
	final int BTN_INFO = BTN_CLOSE + 1;
	final int BTN_FLOOR = 100;
	final int BTN_CHECK = 200;
	final int BTN_VISIT = -100;
	
	/**
	 * Entries follow the premium shop list order, and the code treats index i as floor number i+1
	 * when comparing with m_floor and the default floor.
	 */
	public List<FloorInfo> m_floorList = new ArrayList<FloorInfo>();
	
	//change default floor
	int m_defaultFloor;
	
	//selected floor
	FloorInfo m_floorInfo;
	
	//Buy Popup
	CSprite m_popSpr;
	
	QtButton m_popGoldBtn;
	QtButton m_popCashBtn;
	QtButton m_popCloseBtn;
	
	/**
	 * Current POP_* state of the buy popup; as an int field it starts at 0, which is POP_NONE.
	 */
	int m_popStatus;
	final int POP_BTN_GOLD = 0;
	final int POP_BTN_COCO = POP_BTN_GOLD + 1;
	final int POP_BTN_CLOSE = POP_BTN_COCO + 1;
	/**
	 * Records which currency paid, so buyPremiumShopTask can refund the right one on failure.
	 */
	boolean m_bGold;
	
	//Gold
    IQtButton m_iGoldBtn = new IQtButton() {
		// Handles the gold (23) and cash (24) buttons from drawFloor. Both create BuyGold on first
		// use, reuse it afterwards, and pass 0 or 1 to Init. Setting m_bBuyGold makes UpdateGame
		// draw BuyGold and handleTouchEvent send every touch to it.
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			
			if (nBtnId == 23) { //Gold Button
				m_seafood.m_myShop.m_bBuyGold = true;
				
			    if (m_seafood.m_myShop.m_buyGold == null) {
			    	m_seafood.m_myShop.m_buyGold = new BuyGold(m_seafood);
			    }
			    
			    m_seafood.m_myShop.m_buyGold.Init(0);
			} else if (nBtnId == 24) { //Coco Button
				m_seafood.m_myShop.m_bBuyGold = true;
				
			    if (m_seafood.m_myShop.m_buyGold == null) {
			    	m_seafood.m_myShop.m_buyGold = new BuyGold(m_seafood);
			    }
			    
			    m_seafood.m_myShop.m_buyGold.Init(1);
			}
			
			return false;
		}
    };
    
	/**
	 * The floor list is built once here, so later purchases change m_floorList entries in place
	 * rather than rebuilding the list.
	 */
	public Floor(Cappuccino seafood) {
		m_seafood = seafood;
		m_numMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
		m_spinner = AppsTreeSpinner.getInstance(m_seafood);
		
		InitPremiumShop();
	}
	
	/**
	 * Only resets the state to the opening animation; the list and sprites are created lazily once
	 * that animation ends and while drawing.
	 */
	public boolean Init() {
		m_nStatus = STATUS_POPUP_OPEN;
		return false;
	}
	
	/**
	 * Builds one FloorInfo per premium shop, adds an unbought floor 2 entry when the user owns a
	 * single shop, then marks the default floor. m_defaultFloor is 1-based in the user manager and
	 * 0-based here, so default floor 2 becomes index 1.
	 */
	void InitPremiumShop() {		
		for(int i=0; i < m_seafood.m_userMgr.m_userInfo.m_premiumShopList.size(); i++){
			PremiumShop shop = m_seafood.m_userMgr.m_userInfo.m_premiumShopList.get(i);

			// Only the shop for the floor the user is on gets its special point refreshed from the
			// user info; the others keep their stored value.
			if(m_seafood.m_userMgr.m_floor-1 == i) { //current floor
				shop.m_specialPoint = m_seafood.m_userMgr.m_userInfo.m_specialPoint;
			}			
			
			// The second floor uses R.string.floor_02; the others use R.string.floor_03+i, so those
			// string ids must be consecutive in the resource table.
			FloorInfo floor = new FloorInfo(m_seafood, shop.m_floor, m_seafood.m_res.getString(i == 1 ? R.string.floor_02 : R.string.floor_03+i), shop.m_specialPoint, true);
			m_floorList.add(floor);
		}
		
		// With a single shop, the list gets a second, not-bought entry, so there is a floor 2 to
		// offer for purchase.
		if(m_seafood.m_userMgr.m_userInfo.m_premiumShopList.size() == 1) { //if don't buy another floor
			FloorInfo floor = new FloorInfo(m_seafood, 2, m_seafood.m_res.getString(R.string.floor_02), 0, false);
			m_floorList.add(floor);			
		}
		
		m_defaultFloor = m_seafood.m_userMgr.m_defaultFloor-1;
		// The default floor index must lie within m_floorList, or get throws.
		m_floorList.get(m_defaultFloor).m_bCheck = true;
 
		m_bWebViewPopup = false;
	}
	
	/**
	 * Releases the back sprite and drops the top buttons so drawFloor rebuilds them on the next
	 * showing. The floor list and the buy-popup buttons are left as they are, and the shop's
	 * m_bFloor flag is cleared.
	 */
	void Exit() {
		m_webviewPopup = null;
		
		m_seafood.m_sprite.DeleteSprite(m_seafood.m_resource, m_charBackSpr);
		m_charBackSpr = null;
		
		m_infoBtn = null;
		m_closeBtn = null;
		m_goldBtn = null;
		m_garibyBtn = null;
		
		m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);
		
		m_seafood.m_myShop.m_bFloor = false;
	}

	public boolean ProcessGame() {
		return false;
	}

	/**
	 * Builds the QtList only when it is null, so reopening reuses the existing list; nulling it
	 * first forces a rebuild, as buyPremiumShopTask does. Each row holds a background, a visit
	 * image or button, a check button and the FloorInfo itself.
	 */
	void InitFloor() {
		int xx = 15;
        int yy = 15;
		// Centers an 800x480 area: on a 1280x720 screen sx=240 and sy=120, so the list starts at
		// (304, 259).
		int sx = (m_seafood.m_nScreenWidth - 800)/2;
		int sy = (m_seafood.m_nScreenHeight - 480)/2;
		
		if(m_qtListFloor == null) {
			m_qtListFloor = new QtList(m_seafood, m_seafood.m_resource);
			m_qtListFloor.setLayout(sx+79-xx, sy+154-yy, 675, 310, 336, 285, 3);
			
			for(int i = 0; i < m_floorList.size(); i++) {
				FloorInfo floor = m_floorList.get(i);
				List<QtItem> itemList = new ArrayList<QtItem>();
				Bitmap bitmap = null;
				
				// The current floor shows a static visit image instead of a button, so it cannot
				// be visited from here; only bought floors get a check button.
				if (floor.m_bBought) {	//if already bought
					//background
					bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_THEME_BACK");
					itemList.add(new QtItem(0, 0, bitmap));
					
					if (m_seafood.m_userMgr.m_floor == i+1) { //current floor
						//current location
						bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "05SOC_SOC_INVITE_VISIT_N");
						itemList.add(new QtItem(35, 190, bitmap));
					}
					else {	//another floor move
						//visit button
						QtButton button = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "05SOC_SOC_INVITE_VISIT", BTN_VISIT-i, this);
						itemList.add(new QtItem(35, 190, button));
					}
					
					//check button
					QtButton button = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "05SOC_SOC_CHECKBOX", BTN_CHECK+i, this);
					button.addTouchRect(20);
					itemList.add(new QtItem(237, 213, button));
				}
				else {
					//background
					QtButton button = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "00COM_COM_THEME_BACK", BTN_FLOOR+i, this);
					if(m_seafood.m_userMgr.m_userInfo.getLevel() >= FloorInfo.m_purchaseLevel)
						button.setAlpha(100, 80);
					else
						button.setAlpha(60, 80);
					itemList.add(new QtItem(0, 0, button));
				}
					
				itemList.add(new QtItem(0, 0, floor));
				
				m_qtListFloor.add(itemList);
			}
		}
			
        //set status 
		m_nStatus = STATUS_FLOOR;
	}
	
	/**
	 * Runs one frame of the main popup's open or close animation, with the direction taken from
	 * m_nStatus. A returned ratio of 0.0f ends the animation: opening continues to InitFloor,
	 * closing to Exit.
	 */
	void drawPopupAnimate() {
		boolean bOpen = (m_nStatus == STATUS_POPUP_OPEN) ? true : false;
			
		//init Popup Animate
		if (m_popupMgr == null) 
			m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		
		Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_BACK");
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, bOpen, PopupManager.POP_FROM_CENTER, rc, m_seafood.m_canvas, 5.0f);
		if (m_popupRatio == 0.0f) {
			if (bOpen)
				InitFloor();
			else
				Exit();
		}
	}
	
	/**
	 * Draws one frame of the floor screen and creates the top buttons lazily. The 830x510 back is
	 * centered and then shifted by 15, which lands on InitFloor's origin: on 1280x720,
	 * (1280-830)/2+15 = 240 = (1280-800)/2.
	 */
	void drawFloor() {
		int xx = 15;
        int yy = 15;
		int sx = (m_seafood.m_nScreenWidth - 830)/2; //back size 830 x 510
		int sy = (m_seafood.m_nScreenHeight - 510)/2;

        if(m_charBackSpr == null)
        	m_charBackSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "03CHA_CHA_BACK", 0, 0);
        
        m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_charBackSpr, 1, sx, sy, 0);
        
        sx+=xx; sy+=yy;
		
		//coin
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_THEMECAFE_TXT", sx+306, sy+28);
		m_numMgr.drawNumber((short) 17, sx+193, sy+39, m_seafood.m_userMgr.m_userInfo.getGold(), m_seafood.m_canvas);
		m_numMgr.drawNumber((short) 17, sx+678, sy+39, m_seafood.m_userMgr.m_userInfo.getGariby(), m_seafood.m_canvas);
        
		//top button
        if (m_infoBtn == null) {
	        m_infoBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(sx+749, sy+428), "00COM_COM_INFO", BTN_INFO, this);
	        m_infoBtn.addTouchRect(10);
        }
        
        m_infoBtn.draw();
        
        if (m_closeBtn == null) {
	        m_closeBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(sx+727, sy+2), "01MD_MD_00X", BTN_CLOSE, this);
        }
        
        m_closeBtn.draw();
        
        if (m_goldBtn == null) {
	        // The coin buttons use ids 23 and 24 and report to m_iGoldBtn rather than to this
	        // class.
	        m_goldBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(sx+91-xx, sy+39-yy), "01MD_MD_TOP_COIN", 23, m_iGoldBtn);
	        m_goldBtn.addTouchRect(10);    
        }
        
        m_goldBtn.draw();
        
        m_numMgr.drawNumber((short) 17, sx+193, sy+39, m_seafood.m_userMgr.m_userInfo.getGold(), m_seafood.m_canvas);
        
        if (m_garibyBtn == null) {
	        m_garibyBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(sx+577-xx, sy+39-yy), "01MD_MD_TOP_CASH", 24, m_iGoldBtn);
	        m_garibyBtn.addTouchRect(10);
        }
        
        m_garibyBtn.draw();
        m_numMgr.drawNumber((short) 17, sx+678, sy+39, m_seafood.m_userMgr.m_userInfo.getGariby(), m_seafood.m_canvas);
        
		//floor list
		if (m_qtListFloor != null)
			m_qtListFloor.draw(m_seafood.m_canvas);
		
		//text
		m_seafood.m_graphics.drawBorderedString(sx+55, sy+120, m_seafood.m_res.getString(R.string.floor_04), 
				m_seafood.m_canvas, Color.rgb(157, 100, 63), Color.rgb(255, 255, 255), 20, Paint.Align.LEFT);
	}
	
	/**
	 * Called each frame. When the web popup is flagged and present, it replaces the whole floor
	 * screen, and its return value is passed back.
	 */
	public boolean UpdateGame() {
		boolean bReturn = false;

		if (m_bWebViewPopup && m_webviewPopup != null) {
			//dim screen
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
			
			//event
			bReturn = m_webviewPopup.UpdateGame();			
		}
		else {
			switch (m_nStatus) {
			case STATUS_POPUP_OPEN:
			case STATUS_POPUP_CLOSE:
				//dim screen
				m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
				
				//popup animate
				drawPopupAnimate();
				break;
			case STATUS_FLOOR:
				// The backdrop is dimmed here only when no buy popup is up, because drawBuyPopup
				// and drawBuyAnimate dim it themselves.
				if (m_popStatus == POP_NONE) 
					m_seafood.m_graphics.fillScreen(Color.BLACK, 70);

				//draw floor
				drawFloor();
				
				//buy gold
			    if (m_seafood.m_myShop.m_bBuyGold)
			    	m_seafood.m_myShop.m_buyGold.UpdateGame();
			    
				// The buy popup is drawn last, above BuyGold; OPEN and CLOSE both go to
				// drawBuyAnimate, which picks the direction from m_popStatus.
				if (m_popStatus == POP_STOP) {
					//draw pop
					drawBuyPopup();
				}
				else if (m_popStatus == POP_OPEN) {
					drawBuyAnimate();
				}
				else if (m_popStatus == POP_CLOSE) {
					drawBuyAnimate();
				}
				
				break;
			}
		}
		
		return bReturn;
	}
	
	/**
	 * Touches are handled only by the web popup or in STATUS_FLOOR; during the open and close
	 * animations this returns false.
	 */
	public boolean handleTouchEvent(MotionEvent event) {
		boolean bReturn = false;

		if (m_bWebViewPopup && m_webviewPopup != null) {
			//event
			bReturn = m_webviewPopup.handleTouchEvent(event);			
		}
		else {
			switch (m_nStatus) {
			case STATUS_FLOOR:
				//Buy Gold
			    if (m_seafood.m_myShop.m_bBuyGold) {
			    	// While BuyGold is open, it receives every touch and its result is returned
			    	// directly.
			    	return m_seafood.m_myShop.m_buyGold.handleTouchEvent(event);
			    }
			    else {
			    	// While the buy popup is shown, only its three buttons respond; in any other
			    	// pop state the floor screen's own buttons and list do. The || chain stops at
			    	// the first control that takes the touch.
			    	if (m_popStatus == POP_STOP) {
						if ((m_popCashBtn != null && m_popCashBtn.checkTouchEvent(event)) || (m_popGoldBtn != null && m_popGoldBtn.checkTouchEvent(event)) || (m_popCloseBtn != null && m_popCloseBtn.checkTouchEvent(event))) {
							bReturn = true;
						}
			    	}
			    	else {
						// These buttons are created lazily in drawFloor; a touch before that skips
						// them.
						if ((m_closeBtn != null && m_closeBtn.checkTouchEvent(event)) || (m_goldBtn != null && m_goldBtn.checkTouchEvent(event)) || (m_garibyBtn != null && m_garibyBtn.checkTouchEvent(event)) 
								|| (m_infoBtn != null && m_infoBtn.checkTouchEvent(event)) || m_qtListFloor.checkTouchEvent(event)) {
							bReturn = true;
						}
			    	}
			    }
			    
				break;
			}
		}
		
		return bReturn;
	}	  
	
	/**
	 * Acts only in STATUS_FLOOR. Ids are tested from the highest range down: BTN_CHECK+i (200 and
	 * up) before BTN_FLOOR+i (100 and up), and BTN_VISIT-i (-100 and below) last, so the branch
	 * order matters. For example, 201 makes index 1 the default, 101 offers to buy index 1, and
	 * -101 visits index 1.
	 */
	public boolean onButtonClicked(int nBtnId) {
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		
		switch (m_nStatus) {
		case STATUS_FLOOR:
			if(nBtnId == BTN_CLOSE) {
				m_popupRatio = 0.0f;
		        m_nStatus = STATUS_POPUP_CLOSE;
			}
			else if(nBtnId == BTN_INFO) {
				//info
				m_bWebViewPopup = true;
				
				if (m_webviewPopup == null) 
					m_webviewPopup = WebViewPopup.getInstance(m_seafood);
				
			    boolean bBackBtn = false; 
				
				m_webviewPopup.setType(0);
			    // The help URL is picked by language: index 0 of THEME_HELP_URL for "ko", index 1
			    // otherwise. Both callbacks clear m_bWebViewPopup, which hands drawing and touches
			    // back to the floor screen.
			    if (m_seafood.m_lang.equals("ko")) {
				    String url = Constants.THEME_HELP_URL[0];
					m_webviewPopup.Init(m_seafood.m_res.getString(R.string.floor_08), url, bBackBtn, new IWebViewPopup() {
						public boolean onWebViewPopupClose() {	
							m_bWebViewPopup = false;
							return true;
						}
						
						public boolean onWebViewPopupBack() {	
							m_bWebViewPopup = false;
							return true;
						}
					});
			    }
			    else {
				    String url = Constants.THEME_HELP_URL[1];
					m_webviewPopup.Init(m_seafood.m_res.getString(R.string.floor_08), url, bBackBtn, new IWebViewPopup() {
						public boolean onWebViewPopupClose() {	
							m_bWebViewPopup = false;
							return true;
						}
						
						public boolean onWebViewPopupBack() {	
							m_bWebViewPopup = false;
							return true;
						}
					});
			    }
			}
			else if (nBtnId >= BTN_CHECK) { //set default floor
				int floor = nBtnId-BTN_CHECK;
				// Clicking the floor that is already the default does nothing. Otherwise every
				// entry's check flag is rewritten so exactly one stays set, before the server
				// call.
				if(m_defaultFloor != floor) {
					m_defaultFloor = floor;
					
					for(int i=0; i<m_floorList.size(); i++){
						m_floorInfo = m_floorList.get(i);
						if(i == m_defaultFloor)
							m_floorInfo.m_bCheck = true;
						else
							m_floorInfo.m_bCheck = false;
					}
					
					changeDefaultFloor();
				}
			}
			else if (nBtnId >= BTN_FLOOR) { //buy floor
				int floor = nBtnId-BTN_FLOOR;
				m_floorInfo = m_floorList.get(floor);
				// Only players at or above FloorInfo.m_purchaseLevel get the buy popup; others see
				// an alert built from that level and floor 2's name.
				if(m_seafood.m_userMgr.m_userInfo.getLevel() >= FloorInfo.m_purchaseLevel)
					m_popStatus = POP_OPEN;
				else
				    m_seafood.showAlert(m_seafood.m_res.getString(R.string.floor_05, FloorInfo.m_purchaseLevel, m_seafood.m_res.getString(R.string.floor_02)));
			}
			else if (nBtnId <= BTN_VISIT) { //visit floor
				// Reverses BTN_VISIT-i: for example, id -102 gives floor index 2.
				int floor = BTN_VISIT-nBtnId;
				m_floorInfo = m_floorList.get(floor);
				update();
			}

			break;
		}
		
		return false;
	}
	
	
	/**
	 * Sends the new default floor to the user manager off the UI thread, turning the 0-based index
	 * back into a floor number (index 1 becomes floor 2). It reads m_defaultFloor when it runs,
	 * not when it is queued.
	 */
	private class changeTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean bResult = false;
			int floor = m_defaultFloor + 1;
			
			bResult = m_seafood.m_userMgr.changeDefaultFloor(floor);
			
			return bResult;
		}
		@Override
		protected void onProgressUpdate(Void... params) {
		}
		@Override
		protected void onPostExecute(Boolean bResult) {
		}
	}
	
	void changeDefaultFloor(){
		changeTask task = new changeTask();
		task.execute((Void[])null);		
	}
	
	/**
	 * Runs m_userMgr.update off the UI thread. Back on the UI thread it dismisses the spinner,
	 * sets the current floor from m_floorInfo, closes this screen, and moves the game to
	 * SHOP_MOVE.
	 */
	private class updateTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean bResult = false;
			
			bResult = m_seafood.m_userMgr.update();
			
			return bResult;
		}
		@Override
		protected void onProgressUpdate(Void... params) {
		}
		@Override
		protected void onPostExecute(Boolean bResult) {
			m_spinner.dismiss();
			
			m_seafood.m_sound.stop(); 	
			// Uses m_floorInfo as set by the visit click that started this task.
			m_seafood.m_userMgr.m_floor = m_floorInfo.m_floor;
			
			Exit();
			
			m_seafood.ChangeState(Cappuccino.GAME_STATUS.SHOP_MOVE);
		}
	}
	
	/**
	 * The spinner shown here is dismissed in updateTask.onPostExecute.
	 */
	void update(){
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.account_04));
		
		updateTask task = new updateTask();
		task.execute((Void[])null);		
	}
	
	//buy premium shop
	private class buyPremiumShopTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean bResult = m_seafood.m_userMgr.buyPremiumShop(2);
			
			return bResult;
		}
		@Override
		protected void onProgressUpdate(Void... params) {
		}
		@Override
		protected void onPostExecute(Boolean bResult) {
			m_spinner.dismiss();
			
			if(bResult) {
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.cookbook_04));
				
				FloorInfo floor = m_floorList.get(1);
				floor.m_bBought = true; //second floor
				
				//check mission
				m_seafood.m_mission.checkCafeGuideComplete(19);

				// Nulling the list makes InitFloor build it again instead of keeping the old
				// unbought row.
				m_qtListFloor = null;
				InitFloor();
			}
			else { //failed
				if (m_bGold)
					m_seafood.m_userMgr.addGold(FloorInfo.m_priceGold);
				else
					m_seafood.m_userMgr.addGariby(FloorInfo.m_priceCoco);
				
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.cookbook_05));
			}
			
    		m_popStatus = POP_CLOSE;
		}
	}
	
	void buyPremiumShop(boolean bGold){
		m_bGold = bGold;
		
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.cookbook_03));
		
		buyPremiumShopTask task = new buyPremiumShopTask();
		task.execute((Void[])null);		
	}
	
	/**
	 * Listener that closes the whole floor screen on BTN_CLOSE, dropping the list so the next
	 * opening rebuilds it.
	 */
	IQtButton m_iPopupBtn = new IQtButton() {
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			
			if(nBtnId == BTN_CLOSE) { //popup close
				m_qtListFloor = null;
		        m_popupRatio = 0.0f;
		        m_nStatus = STATUS_POPUP_CLOSE;
			}
			
			return false;
		}
		
    };
    
	/**
	 * Draws the buy popup with gold, cash and close buttons placed at x offsets 141, 315 and 488
	 * within the 800x480 area. The buttons are created on first use, and drawBuyAnimate nulls them
	 * on close, so each opening recreates them.
	 */
	void drawBuyPopup() {
		m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
		
		int sx = (m_seafood.m_nScreenWidth - 800)/2;
		int sy = (m_seafood.m_nScreenHeight - 480)/2;
		
        if(m_popSpr == null)
        	m_popSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "COOK_07COOK_DESSERT_POP", 0, 0);
        
        if(m_popGoldBtn == null) {
        	String name = "00COM_COM_POPUP_OBACK";
        	m_popGoldBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(sx+141, sy+308), name, POP_BTN_GOLD, m_iBuyPop);
        }
        
        if(m_popCashBtn == null) {
        	String name = "00COM_COM_POPUP_OBACK";
        	m_popCashBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(sx+315, sy+308), name, POP_BTN_COCO, m_iBuyPop);
        	
        }
        
        if(m_popCloseBtn == null) {
        	String name = "00COM_COM_POPUP_XBACK";
        	m_popCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(sx+488, sy+308), name, POP_BTN_CLOSE, m_iBuyPop);
        	// Offsets the X image from the button's center by 21 and 23; on a 100x80 back, for
        	// example, it sits at (29, 17).
        	m_popCloseBtn.addImage(m_seafood.m_resource, "00COM_COM_POPUP_X", (m_popCloseBtn.getWidth()/2-21), (m_popCloseBtn.getHeight()/2-23));
        }
 
        // Draw Button	  
        m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_popSpr, 1, sx, sy, 0, m_seafood.m_canvas);
        
        m_popGoldBtn.draw();
        m_seafood.m_sprite.drawGoldBtnData(m_seafood.m_res.getString(R.string.cookbook_08), FloorInfo.m_priceGold, m_popGoldBtn);
        
        m_popCashBtn.draw();
        m_seafood.m_sprite.drawGaribyBtnData(m_seafood.m_res.getString(R.string.cookbook_09), FloorInfo.m_priceCoco, m_popCashBtn);
        
        m_popCloseBtn.draw();
        
        //Draw Text
		m_seafood.m_paint.setTextSize(24);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);
		m_seafood.m_paint.setFakeBoldText(true);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.floor_09), m_seafood.m_nScreenWidth/2, sy+120, m_seafood.m_paint);
		
		m_seafood.m_paint.setTextSize(20);
		m_seafood.m_paint.setFakeBoldText(false);
        m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.cookbook_11), m_seafood.m_nScreenWidth/2, sy+230, m_seafood.m_paint);
	}
	
    /**
     * Spends the price before starting the purchase. If the spend fails, the alert shows the
     * shortfall: a gold price of 1000 with 300 held shows 700.
     */
    IQtButton m_iBuyPop = new IQtButton() {
		public boolean onButtonClicked(int nBtnId) {
			switch (nBtnId) { 
			case POP_BTN_GOLD:
				if (m_seafood.m_myShop.spendGold(FloorInfo.m_priceGold))
					buyPremiumShop(true);
				else {
					long price = FloorInfo.m_priceGold - m_seafood.m_userMgr.m_userInfo.getGold();
					String msg = m_seafood.m_res.getString(R.string.cookbook_06, price);
					m_seafood.showAlert(msg);
				}
				break;
			case POP_BTN_COCO:
				if (m_seafood.m_myShop.spendGariby(FloorInfo.m_priceCoco))
					buyPremiumShop(false);
				else {
					int price = FloorInfo.m_priceCoco - m_seafood.m_userMgr.m_userInfo.getGariby();
					String msg = m_seafood.m_res.getString(R.string.cookbook_07, price);
					m_seafood.showAlert(msg);
				}
				break;
			case POP_BTN_CLOSE: 
				m_popStatus = POP_CLOSE;
				break;
			}
			
			return false;
		}
    };

	/**
	 * Animates the buy popup open or closed according to m_popStatus, reusing m_popupRatio and
	 * PopupManager. A ratio of 0.0f ends the animation: opening switches to POP_STOP so
	 * drawBuyPopup takes over, and closing returns to POP_NONE and drops the popup buttons.
	 */
	void drawBuyAnimate() {
		boolean bOpen = (m_popStatus == POP_OPEN) ? true : false;
		m_seafood.m_graphics.fillScreen(Color.BLACK, 70);	
		
		//init popup animate
		if (m_popupMgr == null) 
			m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		
		Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_POPUP_BACK_S");
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, bOpen, PopupManager.POP_FROM_CENTER, rc, m_seafood.m_canvas, 3.5f);	
		if (m_popupRatio == 0.0f) {
			if (bOpen) {
				m_popStatus = POP_STOP;
			}
			else {
				m_popStatus = POP_NONE;
				m_popCashBtn = null;
				m_popGoldBtn = null;
				m_popCloseBtn = null;
			}
		}
	}    
}
