/*
 * Shows a popup listing chefs' foods whose expiry time has passed (category 9 excluded) and lets
 * the player pay each food's renew cost to extend it. InitSpoiledList builds one row per expired
 * food: a background, a recover button and a hidden data item carrying the FoodInfo and the chef's
 * list position. A recover click checks the balance and shows either a shortfall alert or a yes/no
 * popup handled by m_iPopupBtn. Confirming updates the food and chef, charges the cost, flags
 * m_bModified and rebuilds the list. Exit releases drawing state, saves if modified, notifies the
 * handler and clears the shop's reference.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.common.QtVerticalList;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;

import java.util.ArrayList;
import java.util.List;

public class Spoiled implements IGameScreen, IQtButton {
	public final static int BTN_CLOSE	= 100;
	/**
	 * Ids at or above this map to a row index of nBtnId - BTN_RECOVER; BTN_CLOSE stays below it,
	 * so the two ranges never overlap.
	 */
	public final static int BTN_RECOVER	= 1000;

	Cappuccino	m_seafood;
	CSprite		m_spoiledSpr;
	IQtButton	m_handler;
    QtButton    m_closeBtn;
	QtVerticalList m_qtListSpoiled;
	int 	m_chefIdx;
	FoodInfo	m_foodInfo;
	boolean m_bModified;
	boolean m_bBuyGold;
	boolean m_bPopup;

	IQtButton	m_iPopupBtn	= new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			// Only id 0 applies the renewal; any other id just plays the sound.
			if (nBtnId == 0) {
				m_foodInfo.endTime = m_seafood.m_userMgr.getServerTimeMillis();
				// Expiry is set at least one hour ahead, e.g. sec 600 gives endTime + 3,600,000
				// ms, while sec 7200 gives endTime + 7,200,000 ms.
				if (m_foodInfo.sec < 3600) {
					m_foodInfo.expiryTime = m_foodInfo.endTime + 3600 * 1000;
				}
				else {
					m_foodInfo.expiryTime = m_foodInfo.endTime + m_foodInfo.sec * 1000;
				}
				// m_chefIdx is the position in m_chefList saved from the row's data item when the
				// recover button was clicked.
				m_seafood.m_myShop.m_chefList.get(m_chefIdx).status = 302;
				m_seafood.m_myShop.m_chefList.get(m_chefIdx).cookBtn.m_addedList.clear();
				m_seafood.m_userMgr.minusGariby(m_foodInfo.renew);
				
				m_bModified = true;

				// Rebuilding drops the renewed food, since its expiryTime is now in the future,
				// and renumbers the remaining buttons.
				InitSpoiledList();
			}
			return false;
		}
	};

	public Spoiled(Cappuccino _seafood) {
		m_seafood = _seafood;
	}

	@Override
	public boolean onButtonClicked(int nBtnId) {
		if (nBtnId == BTN_CLOSE) {
			Exit();
		} 
		else if (nBtnId >= BTN_RECOVER) {
			// For example, id 1002 selects the third row.
			int nIndex = nBtnId - BTN_RECOVER;
			if(m_qtListSpoiled != null) {
				List<QtList.QtItem> listItem2 = m_qtListSpoiled.get(nIndex);
				if (listItem2 != null) {
					// Index 2 is the data item added third in InitSpoiledList; its key holds the
					// chef's position as text.
					QtList.QtItem item2 = listItem2.get(2);
					if (item2 != null) {
						m_foodInfo = (FoodInfo)item2.m_obj;
						m_chefIdx = Integer.parseInt(item2.getKey());
						if (m_foodInfo != null) {
							if (m_foodInfo.renew > m_seafood.m_userMgr.m_userInfo.getGariby()) {
								// The message gets the shortfall, e.g. renew 50 with 30 held
								// passes 20.
								String strMessage = m_seafood.m_res.getString(R.string.cookbook_07, m_foodInfo.renew - m_seafood.m_userMgr.m_userInfo.getGariby());
								m_seafood.showAlert(PopupManager.TYPE_CONFIRM, strMessage);
							}
							else {
								String strMessage = m_seafood.m_res.getString(R.string.spoiled_01, m_foodInfo.renew, m_foodInfo.name);
								m_seafood.showAlert(PopupManager.TYPE_YESNO, strMessage, m_iPopupBtn);
							}
						}
					}
				}
			}
		}
		return false;
	}

	public boolean Init(IQtButton handler) {
		m_handler = handler;
		return Init();
	}

	@Override
	public boolean Init() {
		InitSpoiledList();
		return true;
	}

	void InitSpoiledList() {
		// Centers the 800x480 layout, e.g. a width of 1280 gives nX 240.
		final int nX = (m_seafood.m_nScreenWidth - 800)/2;
		final int nY = (m_seafood.m_nScreenHeight - 480)/2;

		int nIndex = 0;

		m_qtListSpoiled = null;
		m_qtListSpoiled = new QtVerticalList(m_seafood, m_seafood.m_resource);
		m_qtListSpoiled.m_fadeOut = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_PAGE04");

		// spoiled food list
		m_qtListSpoiled.setLayout(nX+231-70, nY+149, 321, 480-234, 321, 77, 5);
		m_qtListSpoiled.setScrollLayout(nX+556-70, nY+150, 237);
		int idx = 0;
		// idx counts every chef so it can locate the chef later, while nIndex counts only listed
		// rows and sets the button ids.
		for (ChefInfo ci : m_seafood.m_myShop.m_chefList) {
			if (ci.myFood != null && ci.myFood.category != 9 && ci.myFood.expiryTime <= m_seafood.m_userMgr.getServerTimeMillis()) {
				List<QtList.QtItem> list = new ArrayList<>();
				Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_RECOVER_LISTBACK");
				list.add(new QtList.QtItem(0, 0, bitmap));
				QtButton qtBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "00COM_COM_RECOVER_BT", BTN_RECOVER + nIndex, this);
				list.add(new QtList.QtItem(250, 5, qtBtn));
				list.add(new QtList.QtItem(0, 0, ci.myFood, Integer.toString(idx)));

				m_qtListSpoiled.add(list);
				nIndex++;
			}
			idx++;
		}
	}

	/**
	 * Dropping the sprite, list and close button lets drawSpoiled recreate them if the screen is
	 * shown again.
	 */
	void Exit() {
		m_seafood.m_sprite.DeleteSprite(m_spoiledSpr);
		m_spoiledSpr = null;
		m_qtListSpoiled = null;
		m_closeBtn = null;

		if (m_bModified) {
			// Saves only when at least one renewal was confirmed.
			m_seafood.m_userMgr.update(true, true);
		}

		if (m_handler != null) {
			m_handler.onButtonClicked(BTN_CLOSE);
		}

		m_seafood.m_myShop.m_spoiled = null;
	}

	@Override
	public boolean ProcessGame() {
		return false;
	}

	@Override
	public boolean UpdateGame() {
		m_seafood.m_graphics.fillScreen(Color.BLACK, 70);

		drawSpoiled();

		return false;
	}

	void drawSpoiled() {
		final int nX = (m_seafood.m_nScreenWidth - 800)/2;
		final int nY = (m_seafood.m_nScreenHeight - 480)/2;

		// The sprite is loaded on first draw; floor 2 uses different popup art.
		if (m_spoiledSpr == null) {
			if (m_seafood.m_userMgr.m_floor == 2) {
				m_spoiledSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_POPUP_WKRECOVER"	, 0, 0);
			} else {
				m_spoiledSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_POPUP_RECOVER"	, 0, 0);
			}
		}
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_spoiledSpr, 1, nX, nY, 0);
		m_seafood.m_paint.setFakeBoldText(false);
		m_seafood.m_paint.setTextSize(20);
		m_seafood.m_paint.setColor(Color.rgb(0, 0, 0));
		m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.spoiled_02), nX+230-70, nY+137, m_seafood.m_paint);
		
		if (m_closeBtn == null) {
			m_closeBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nX+716-70, nY+61), "01MD_MD_00X", BTN_CLOSE, this);
		}
		m_closeBtn.draw();

		// Layer 1 is drawn under the list and layer 2 over it; layer 3 appears only when rows
		// exist.
		m_qtListSpoiled.draw(m_seafood.m_canvas);

		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_spoiledSpr, 2, nX, nY, 0);
		if (m_qtListSpoiled.getSize() > 0) {
			m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_spoiledSpr, 3, nX, nY, 0);
		}
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		// The close button is checked first, and the list gets the event only if the close button
		// did not take it; Init must have built the list before any touch arrives.
		return (m_closeBtn != null && m_closeBtn.checkTouchEvent(event)) ||
				m_qtListSpoiled.checkTouchEvent(event);
	}

}
