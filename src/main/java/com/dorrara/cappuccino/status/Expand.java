/*
 * Runs a modal screen for enlarging the player's shop grid. UpdateGame drives a three-state
 * machine: an opening popup animation, the expand list, and a closing animation. When
 * PopupManager's ratio returns to 0, the opening path builds the list through InitExpand and the
 * closing path tears the screen down through Exit. Clicking a list entry checks that it is the
 * next step and that the player can pay, then asks for confirmation, and m_iPopupBtn applies the
 * expansion. The gold and gariby top buttons open the shop's BuyGold, which takes updates and
 * touches while m_bBuyGold is set.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.ExpandInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;

import java.util.ArrayList;
import java.util.List;

public class Expand implements IGameScreen, IQtButton {

	/**
	 * Init sets STATUS_POPUP_OPEN and InitExpand moves to STATUS_EXPAND. Both the close button and
	 * a confirmed expansion move to STATUS_POPUP_CLOSE and reset m_popupRatio to 0.
	 */
	int m_nStatus;
	static final int STATUS_POPUP_OPEN = 0;
	static final int STATUS_EXPAND = 1;
	static final int STATUS_POPUP_CLOSE = 2;

	/******************************************************************************/
	Cappuccino m_seafood;
	NumberManager m_numMgr;
	PopupManager m_popupMgr;

	/**
	 * Animation progress returned by PopupManager.drawPopupAnimate each frame; a value of 0 ends
	 * an open or close animation and triggers InitExpand or Exit.
	 */
	float m_popupRatio;
	CSprite m_expandSpr;
	QtButton m_closeBtn;
	QtList m_qtListExpand;
	final int BTN_CLOSE = 0;
	/**
	 * List entry i gets id BTN_EXPAND + i, so onButtonClicked recovers the index by subtracting
	 * 100; ids below 100, such as BTN_CLOSE, stay free for other buttons.
	 */
	final int BTN_EXPAND = 100;

	QtButton m_goldBtn;
	QtButton m_garibyBtn;
	/**
	 * Shared by both top-bar buttons: id 23 (gold) opens BuyGold with 0 and id 24 (gariby) with 1.
	 * The shop's BuyGold instance is reused once created, and setting m_bBuyGold routes UpdateGame
	 * and touches to it.
	 */
	IQtButton m_iGoldBtn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			if (nBtnId == 23) {
				m_seafood.m_myShop.m_bBuyGold = true;
				if (m_seafood.m_myShop.m_buyGold == null)
					m_seafood.m_myShop.m_buyGold = new BuyGold(m_seafood);
				m_seafood.m_myShop.m_buyGold.Init(0);
			} else if (nBtnId == 24) {
				m_seafood.m_myShop.m_bBuyGold = true;
				if (m_seafood.m_myShop.m_buyGold == null)
					m_seafood.m_myShop.m_buyGold = new BuyGold(m_seafood);
				m_seafood.m_myShop.m_buyGold.Init(1);
			}
			return false;
		}

	};

	IQtButton m_iPopupBtn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			if (nBtnId == 0) {
				// The shop grows by the difference between target and current size. For example, a
				// 7x8 (V x H) shop choosing the (7, 9) entry gets h = 9 - 8 = 1 and v = 7 - 7 = 0.
				int h = m_expandInfo.m_sizeH
						- m_seafood.m_myShop.m_shopInfo.sizeH;
				int v = m_expandInfo.m_sizeV
						- m_seafood.m_myShop.m_shopInfo.sizeV;

				m_seafood.m_myShop.expandShop(h, v);

				// Same currency rule as onButtonClicked: entries above the player's level cost
				// gariby, others cost gold, so the balance checked there is the one charged here.
				if (m_expandInfo.m_level > m_seafood.m_userMgr.m_userInfo
						.getLevel())
					m_seafood.m_userMgr.minusGariby(m_expandInfo.m_gariby);
				else
					m_seafood.m_userMgr.minusGold(m_expandInfo.m_gold);

				// The size is read after expandShop, so reaching 7x9, 8x9 or 9x10 (V x H) reports
				// guide step 1, 3 or 14.
				if (m_seafood.m_myShop.m_shopInfo.sizeV == 7
						&& m_seafood.m_myShop.m_shopInfo.sizeH == 9) {
					m_seafood.m_mission.checkCafeGuideComplete(1);
				} else if (m_seafood.m_myShop.m_shopInfo.sizeV == 8
						&& m_seafood.m_myShop.m_shopInfo.sizeH == 9) {
					m_seafood.m_mission.checkCafeGuideComplete(3);
				} else if (m_seafood.m_myShop.m_shopInfo.sizeV == 9
						&& m_seafood.m_myShop.m_shopInfo.sizeH == 10) {
					m_seafood.m_mission.checkCafeGuideComplete(14);
				}

				m_seafood.m_userMgr.update(true, true);

				// Dropping the list makes the next opening rebuild the entries, so their alpha
				// reflects the new shop size.
				m_qtListExpand = null;
				m_seafood.m_myShop.m_bFirst = true;

				m_popupRatio = 0;
				m_nStatus = STATUS_POPUP_CLOSE;
			}
			return false;
		}

	};

	/**
	 * Steps ordered by size, each growing one dimension by one and alternating H and V; the
	 * previous-step check in onButtonClicked relies on this order.
	 */
	List<ExpandInfo> m_expandList = new ArrayList<ExpandInfo>();
	/**
	 * Entry picked by the last list click; m_iPopupBtn reads it when the confirmation is accepted.
	 */
	ExpandInfo m_expandInfo;

	/******************************************************************************/
	public Expand(Cappuccino seafood) {
		m_seafood = seafood;
		m_numMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);

		/* level, gold, gariby, sizeV, sizeH and a last flag */
		m_expandList.add(new ExpandInfo(2, 1000, 5, 7, 8, 0));
		m_expandList.add(new ExpandInfo(4, 2000, 7, 7, 9, 1));
		m_expandList.add(new ExpandInfo(6, 4000, 10, 8, 9, 0));
		m_expandList.add(new ExpandInfo(8, 6000, 13, 8, 10, 1));
		m_expandList.add(new ExpandInfo(10, 9000, 16, 9, 10, 0));
		m_expandList.add(new ExpandInfo(12, 12000, 20, 9, 11, 1));
		m_expandList.add(new ExpandInfo(14, 16000, 80, 10, 11, 0));
		m_expandList.add(new ExpandInfo(16, 20000, 130, 10, 12, 1));
		m_expandList.add(new ExpandInfo(18, 30000, 180, 11, 12, 0));
		m_expandList.add(new ExpandInfo(22, 60000, 250, 11, 13, 1));
		m_expandList.add(new ExpandInfo(26, 150000, 300, 12, 13, 0));
		m_expandList.add(new ExpandInfo(30, 500000, 350, 12, 14, 1));
	}

	/******************************************************************************/
	@Override
	public boolean Init() {
		// Only the state is reset; the sprite, buttons and list are created lazily by later draw
		// calls.
		m_nStatus = STATUS_POPUP_OPEN;
		return false;
	}

	/**
	 * Runs when the closing animation reaches 0: frees the sprite and UI images and clears the
	 * shop's m_bExpand flag, while buttons and list objects are kept.
	 */
	void Exit() {
		/* remove sprite */
		m_seafood.m_sprite.DeleteSprite(m_expandSpr);
		m_expandSpr = null;

		/* remove image */
		m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);

		m_seafood.m_myShop.m_bExpand = false;
	}

	/******************************************************************************/
	@Override
	public boolean ProcessGame() {
		return false;
	}

	void InitExpand() {
		// Centers an 800x480 layout, e.g. a 1280x720 screen gives dx = 240 and dy = 120.
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;

		// The list is built once; later calls only switch to STATUS_EXPAND.
		if (m_qtListExpand == null) {
			m_qtListExpand = new QtList(m_seafood, m_seafood.m_resource);
			m_qtListExpand.setLayout(79 - 15 + dx, 154 - 15 + dy, 675, 310, 223, 285, 3);
			m_qtListExpand.showPage(true);

			for (int i = 0; i < m_expandList.size(); i++) {
				/*	list + item 0 - button, item 1 - expandInfo */
				List<QtList.QtItem> itemList = new ArrayList<QtList.QtItem>();
				QtButton backBtn = new QtButton(m_seafood, m_seafood.m_resource,
						new Point(0, 0), "03CHA_CHA_COS_BACK02", BTN_EXPAND + i, this);

				ExpandInfo expandInfo = m_expandList.get(i);
				// An entry is dimmed (alpha 60) only if it is above the player's level and still
				// larger than the shop in some dimension. For example, at level 3 with a 7x8 shop,
				// the level-4 7x9 entry is dimmed and the level-2 7x8 entry is not.
				if ((expandInfo.m_level > m_seafood.m_userMgr.m_userInfo.getLevel())
						&& (expandInfo.m_sizeV > m_seafood.m_myShop.m_shopInfo.sizeV
						|| expandInfo.m_sizeH > m_seafood.m_myShop.m_shopInfo.sizeH)) {
					backBtn.setAlpha(60, 80);
				} else {
					backBtn.setAlpha(100, 80);
				}
				// Each row holds the background button and its ExpandInfo, both at offset 0, 0.
				itemList.add(new QtList.QtItem(0, 0, backBtn));
				itemList.add(new QtList.QtItem(0, 0, expandInfo));

				m_qtListExpand.add(itemList);
			}
		}

		m_nStatus = STATUS_EXPAND;
	}

	void drawPopupAnimate() {
		boolean bOpen = false;

		// The same method drives both directions; the current state picks opening or closing.
		if (m_nStatus == STATUS_POPUP_OPEN)
			bOpen = true;

		if (m_popupMgr == null)
			m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);

		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_BACK");
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio,
				bOpen, PopupManager.POP_FROM_CENTER, rc,
				m_seafood.m_canvas, 5.0f);

		// Relies on drawPopupAnimate returning exactly 0 when an animation finishes.
		if (m_popupRatio == 0) {
			if (bOpen)
				InitExpand();
			else
				Exit();
		}
	}

	void drawExpand() {
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;

		// Loaded on first draw and released in Exit.
		if (m_expandSpr == null)
			m_expandSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "04EXP_04EXP_01EXP", 0, 0);
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_expandSpr,
				1, dx - 15, dy - 15, 0);

		m_numMgr.drawNumber((short) 17, dx + 193, dy + 39, m_seafood.m_userMgr.m_userInfo.getGold(), m_seafood.m_canvas);
		m_numMgr.drawNumber((short) 17, dx + 678, dy + 39, m_seafood.m_userMgr.m_userInfo.getGariby(), m_seafood.m_canvas);

		// Buttons are created on first draw at positions from that frame's dx and dy; until then
		// handleTouchEvent skips them.
		if (m_closeBtn == null) {
			m_closeBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx
					+ 727, dy + 2), "01MD_MD_00X", BTN_CLOSE, this);
		}
		m_closeBtn.draw();

		if (m_goldBtn == null) {
			m_goldBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx
					+ 91 - 15, dy + 39 - 15),
					"01MD_MD_TOP_COIN", 23, m_iGoldBtn);
			m_goldBtn.addTouchRect(10);
		}
		m_goldBtn.draw();
		m_numMgr.drawNumber((short) 17, dx + 193, dy + 39, m_seafood.m_userMgr.m_userInfo.getGold(), m_seafood.m_canvas);

		if (m_garibyBtn == null) {
			m_garibyBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 577 - 15, dy + 39 - 15),
					"01MD_MD_TOP_CASH", 24, m_iGoldBtn);
			m_garibyBtn.addTouchRect(10);
		}
		m_garibyBtn.draw();
		m_numMgr.drawNumber((short) 17, dx + 678, dy + 39, m_seafood.m_userMgr.m_userInfo.getGariby(), m_seafood.m_canvas);

		if (m_qtListExpand != null)
			m_qtListExpand.draw(m_seafood.m_canvas);
	}

	/******************************************************************************/
	@Override
	public boolean UpdateGame() {
		switch (m_nStatus) {
			case STATUS_POPUP_OPEN:
			case STATUS_POPUP_CLOSE:
				/* dimmed background */
				m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
				drawPopupAnimate();
				break;
			/**********************************/
			case STATUS_EXPAND:
				/* dimmed background */
				if (!m_seafood.m_bPopup)
					m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
				drawExpand();
				// While BuyGold is active, it is updated after the expand screen so it draws on
				// top.
				if (m_seafood.m_myShop.m_bBuyGold)
					m_seafood.m_myShop.m_buyGold.UpdateGame();
				break;
		}
		return false;
	}

	/******************************************************************************/
	@Override
	public boolean handleTouchEvent(MotionEvent mEvent) {
		switch (m_nStatus) {
			case STATUS_EXPAND:
				// While BuyGold is open it receives every touch and the expand screen's buttons
				// receive none.
				if (m_seafood.m_myShop.m_bBuyGold)
					return m_seafood.m_myShop.m_buyGold.handleTouchEvent(mEvent);

				// Touches reach these only in STATUS_EXPAND. Buttons drawExpand has not
				// created yet are skipped.
				if ((m_closeBtn != null && m_closeBtn.checkTouchEvent(mEvent))
						|| (m_goldBtn != null && m_goldBtn.checkTouchEvent(mEvent))
						|| (m_garibyBtn != null && m_garibyBtn.checkTouchEvent(mEvent))
						|| m_qtListExpand.checkTouchEvent(mEvent))
					return true;
				break;
		}
		return false;
	}

	/******************************************************************************/
	@Override
	public boolean onButtonClicked(int nBtnId) {
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		switch (m_nStatus) {
			case STATUS_EXPAND:
				// Closing animates from ratio 0, the same start the open uses.
				if (nBtnId == BTN_CLOSE) {
					m_popupRatio = 0;
					m_nStatus = STATUS_POPUP_CLOSE;
				} else if (nBtnId >= BTN_EXPAND) {
					int idx = nBtnId - BTN_EXPAND;
					m_expandInfo = m_expandList.get(idx);

					// Entries the shop already covers in both dimensions are ignored.
					if (m_expandInfo.m_sizeV <= m_seafood.m_myShop.m_shopInfo.sizeV
							&& m_expandInfo.m_sizeH <= m_seafood.m_myShop.m_shopInfo.sizeH) {
						return false;
					}


					// Only the next step may be bought: the previous entry's size must equal the
					// current shop size exactly. For example, a 7x8 shop clicking index 2 (8x9)
					// compares against index 1 (7x9) and gets the alert.
					if (idx > 0) {
						ExpandInfo expandInfo = m_expandList.get(idx - 1);
						/* before step expand is not completed !!! */
						if (expandInfo.m_sizeV != m_seafood.m_myShop.m_shopInfo.sizeV
								|| expandInfo.m_sizeH != m_seafood.m_myShop.m_shopInfo.sizeH) {
							m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.expand_01));
							return true;
						}
					}

					// Entries above the player's level are paid in gariby and others in gold. A
					// shortfall shows the missing amount, and choosing yes opens BuyGold with 1
					// for gariby or 0 for gold.
					if (m_expandInfo.m_level > m_seafood.m_userMgr.m_userInfo.getLevel()) {
						if (m_expandInfo.m_gariby > m_seafood.m_userMgr.m_userInfo.getGariby()) {
							/* Not enough gariby alert */
							m_seafood.showAlert(PopupManager.TYPE_YESNO,
									m_seafood.m_res.getString(R.string.cookbook_14,
											m_expandInfo.m_gariby - m_seafood.m_userMgr.m_userInfo.getGariby()), new IQtButton() {
										@Override
										public boolean onButtonClicked(int nBtnId) {
											m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
											if (nBtnId == 0) {
												m_seafood.m_myShop.m_bBuyGold = true;
												if (m_seafood.m_myShop.m_buyGold == null)
													m_seafood.m_myShop.m_buyGold = new BuyGold(m_seafood);
												m_seafood.m_myShop.m_buyGold.Init(1);
											}
											return true;
										}

									});
							return true;
						}
					} else if (m_expandInfo.m_gold > m_seafood.m_userMgr.m_userInfo.getGold()) {
						/* Not enough money alert */
						m_seafood.showAlert(PopupManager.TYPE_YESNO,
								m_seafood.m_res.getString(R.string.cookbook_18,
										m_expandInfo.m_gold - m_seafood.m_userMgr.m_userInfo.getGold()), new IQtButton() {
									@Override
									public boolean onButtonClicked(int nBtnId) {
										m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
										if (nBtnId == 0) {
											m_seafood.m_myShop.m_bBuyGold = true;
											if (m_seafood.m_myShop.m_buyGold == null)
												m_seafood.m_myShop.m_buyGold = new BuyGold(m_seafood);
											m_seafood.m_myShop.m_buyGold.Init(0);
										}
										return true;
									}

								});
						return true;
					}

					String str;
					// The confirmation text names the same currency that m_iPopupBtn will charge.
					if (m_expandInfo.m_level > m_seafood.m_userMgr.m_userInfo.getLevel()) {
						str = m_seafood.m_res.getString(R.string.cookbook_13, m_expandInfo.m_gariby) + "\n";
					} else {
						str = m_seafood.m_res.getString(R.string.cookbook_19, m_expandInfo.m_gold) + "\n";
					}
					str += m_seafood.m_res.getString(R.string.expand_02);

					// m_iPopupBtn applies m_expandInfo as set above, so it must not change before
					// the answer.
					m_seafood.showAlert(PopupManager.TYPE_YESNO, str, m_iPopupBtn);
				}
				break;
		}
		return false;
	}
	/******************************************************************************/
}
