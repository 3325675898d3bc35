/*
 * Runs the shop's decoration mode as a game screen. It draws an animated bar of nine category
 * buttons, a scrolling list of items for the open category, and a small action popup over the held
 * item. The user drags that item across the isometric shop, where it snaps to floor cells or wall
 * slots and is tested for a free spot, then buys, sells, rotates, stores or cancels it. Draw and
 * touch handlers share mutable fields such as m_onShopItem, m_onChef, m_posX/m_posY, m_isDragging,
 * m_isNoItem and the two enable flags. Init or init_hire must run first, because they build the
 * buttons and sprites. Finished placements go into MyShop's lists, m_decoBtnMap and its occupancy
 * maps through resetMap and resetWallMap.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.CharSprites;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.ShopInfoManager;
import com.dorrara.cappuccino.vo.shop.ChairInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.DoorInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.common.QtList.QtItem;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.graphics.Resource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * UpdateGame picks one of four drawing modes each frame and handleTouchEvent routes input to
 * match. drawDecoItem and drawChef are public and draw the held object onto
 * m_seafood.m_shopCanvas, while the bar, list and popup go to m_seafood.m_canvas.
 */
public class Deco implements IGameScreen {

	/**
	 * The close and info ids are 10 and 11, above the category indices 0 to 8 given to
	 * m_decoMenuBtn, so m_iDeco's default branch can treat any other id as a category index.
	 */
	public final int DECO_CLOSE_BTN = 10;
	final int DECO_INFO_BTN = 11;
	/**
	 * These four ids go to the separate m_iItem listener, so they may overlap the category ids
	 * without conflict. The button named m_itemStorageBtn is created with ITEM_CLOSE_BTN, and
	 * m_itemStorageBtn2 carries ITEM_STORAGE_BTN.
	 */
	final int ITEM_BUY_OR_SELL_BTN = 0;
	final int ITEM_ROTATE_BTN = 1;
	final int ITEM_CLOSE_BTN = 2;
	final int ITEM_STORAGE_BTN = 3;
	/**
	 * Categories 0 to 8 index the nine-element arrays (m_decoMenuBtn, m_decoIconArr, m_decoList,
	 * m_decoItems, m_decoXpos) and the storage array m_decoStorage. drawDecoItem maps each of them
	 * to the type string the rest of the code tests, for example STATUS_DECO_CHAIR to "SITC".
	 */
	public static final int STATUS_DECO_CHAIR = 0;
	public static final int STATUS_DECO_TABLE = 1;
	public static final int STATUS_DECO_WALLACC = 2;
	public static final int STATUS_DECO_TILEACC = 3;
	public static final int STATUS_DECO_WALL = 4;
	public static final int STATUS_DECO_TILE = 5;
	public static final int STATUS_DECO_SERVER = 6;
	public static final int STATUS_DECO_PIECE = 7;
	public static final int STATUS_DECO_DOOR = 8;
	public static final int STATUS_DECO_CHEF = 9;
	/**
	 * Hire mode, entered through init_hire. UpdateGame, drawDecoPop, itemClose and
	 * handleTouchEvent each test for it and take their own branch.
	 */
	static final int STATUS_CHEF_HIRE = 11;

	/**
	 * Display data for one list row, wrapped in a QtItem by drawDecoList next to the row's button
	 * and image. Because it is an inner class, its constructor reads m_seafood, so m_seafood must
	 * already be set when rows are built.
	 */
	public class DecoItem {
		public String m_name;
		public int m_gold;
		public int m_sp;
		public int m_xp;
		public Bitmap m_goldImg;
		public Bitmap m_spImg;
		public Bitmap m_xpImg, m_xpImg2;
		public boolean m_isCash;

		public DecoItem(int gold, int sp, String name, int xp, boolean isCash) {
			m_gold = gold;
			m_sp = sp;
			m_name = name;
			m_xp = xp;
			m_isCash = isCash;

			// Cash items get the cash bar icon and all others get the coin bar icon. The three
			// remaining icons are the same for every row.
			if (isCash)
				m_goldImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_ICON_CASHBAR");
			else
				m_goldImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_ICON_COINBAR");
			m_spImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, "02DECO_DECO_SP");
			m_xpImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, "02DECO_DECO_XP");
			m_xpImg2 = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_W_XP");
		}
	}

	/**
	 * Added to a row only when the player's level is below the item's required level. It carries
	 * that level and the lock icon.
	 */
	public class DecoLock {
		public int m_lv;
		public Bitmap m_img;

		public DecoLock(int lv) {
			m_lv = lv;
			m_img = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_LOCK");
		}
	}
	
	/**
	 * Working copy for one category: the shop manager's item list, cloned and sorted by LvCompare,
	 * plus a snapshot of stored counts. drawDecoList rebuilds it whenever that category's QtList
	 * is null.
	 */
	class DecoItems{
		List<ItemInfo> decoItemList;
		HashMap<Integer, Integer> decoStorageMap;
	}

	Cappuccino m_seafood;
	CSprite m_deco_open_spr;
	CSprite m_deco_close_spr;
	/**
	 * m_leftLimit and m_rightLimit are fixed in Init from the shop's start and size. m_topLimit
	 * and m_bottomLimit are recomputed in setFloorPosition for each diagonal column.
	 */
	int m_bottomLimit;
	int m_leftLimit;
	int m_rightLimit;
	int m_topLimit;
	QtButton m_decoCloseBtn;
	QtButton m_decoInfoBtn;
	/**
	 * Held item position in shop-buffer coordinates, that is a screen value divided by m_scrRatio
	 * plus m_shopBufferX/Y. Touch handling writes it, and setWallPosition or setFloorPosition
	 * snaps it on every frame.
	 */
	int m_posX, m_posY;
	int m_idx;
	QtButton m_itemBuyOrSellBtn;
	QtButton m_itemRotateBtn;
	QtButton m_itemStorageBtn;
	QtButton m_itemStorageBtn2;
	WebViewPopup m_webviewPopup;
	boolean m_bWebViewPopup;
	/**
	 * Screen-space hit rect of the held item. drawDecoItem or drawChef recomputes it each frame,
	 * and it is zeroed when the item is sold, stored or closed so later touches miss it.
	 */
	Rect m_itemRc = new Rect();
	/**
	 * m_isEnable1 holds the last placement test for the item and m_isEnable2 the one for a chef.
	 * Buying and hiring need both to be true. When either is false, addItemToList and
	 * addChefToList put the object back at m_originalPoint.
	 */
	boolean m_isEnable1 = true;
	public boolean m_isDragging;
	/**
	 * Set when a floor or wall interior is sold or bought, so that itemClose keeps the new
	 * interior instead of restoring m_oldItem.
	 */
	boolean m_isInteriorBuy;
	boolean m_isEnable2 = true;
	/**
	 * Grid cell and direction recorded when a placed object is picked up; used to put it back
	 * after an invalid drop. Null means the held object is new from the list.
	 */
	Point m_originalPoint, m_originalTouch;
	Rect m_originalRect;
	int m_originalDirection;
	ItemInfo m_tmpItem;
	/**
	 * Clone of the floor or wall interior that the preview replaced in m_interiorList; restored on
	 * cancel.
	 */
	ItemInfo m_oldItem;
	ItemInfo m_onShopItem;
	public ChefInfo m_onChef;
	String m_tmpval;
	QtButton[] m_decoMenuBtn = new QtButton[9];
	final String[] m_decoIconArr = new String[] { "02DECO_DECO_ICON02", "02DECO_DECO_ICON03", "02DECO_DECO_ICON04", "02DECO_DECO_ICON05",
			"02DECO_DECO_ICON06", "02DECO_DECO_ICON07", "02DECO_DECO_ICON08", "02DECO_DECO_ICON09", "02DECO_DECO_ICON10" };
	/**
	 * Per-category animation flags. m_isDecoMenuAnimate draws the icon 20 pixels higher, and
	 * m_isDecoBtnMoveUp clears that raise on the next draw. m_waitDecoMenuAnimate selects the
	 * highlighted background in drawDecoMenu.
	 */
	boolean[] m_isDecoMenuAnimate = new boolean[9];
	boolean[] m_isDecoBtnMoveUp = new boolean[9];
	boolean[] m_isDecoMenuOpen = new boolean[9];
	boolean[] m_waitDecoMenuAnimate = new boolean[9];
	QtList[] m_decoList = new QtList[9];
	/**
	 * When m_addedLottery is true, the list has an extra lottery row at index 0, so a list index
	 * is one more than its item index. m_isInvisibleItem shifts the mapping the other way;
	 * drawDecoList resets it to false on each rebuild.
	 */
	boolean m_isSellMode, m_addedLottery, m_isInvisibleItem;
	boolean m_isDragAble, m_isChangeTarget, m_isListTouched;
	/**
	 * m_isStorageItem marks a held item that came from storage or from the shop floor, which
	 * switches the popup to sell and storage actions. m_isNoItem tells drawDecoPop and
	 * drawDecoItem there is nothing to draw, and m_needUpdate is set whenever a hold starts.
	 */
	boolean m_isStorageItem, m_needUpdate, m_isNoItem;
	int m_nStatus;
	/**
	 * Category to reopen when itemClose ends a hold.
	 */
	int m_hisDecoNum;
	float m_eventX, m_eventY;
	final String[] DECO_FILE = new String[] { "deco1_info.xml", "deco2_info.xml", "deco3_info.xml", "deco4_info.xml", "deco5_info.xml",
			"deco6_info.xml", "deco7_info.xml", "deco8_info.xml", "deco9_info.xml" };
	DecoItems[] m_decoItems;
	boolean m_isDrawStorage;
	boolean m_bPost;
	/**
	 * Slot 0 marks the held item's footprint and slot 1 the chef's, as drawDecoItem and drawChef
	 * pass those indices. Only slot 0 of the wall pair is loaded, and only drawDecoItem uses it.
	 */
	CSprite[] m_EnableFloorSpr = new CSprite[2];
	CSprite[] m_DisableFloorSpr = new CSprite[2];
	CSprite[] m_EnableWallSpr = new CSprite[2];
	CSprite[] m_DisableWallSpr = new CSprite[2];
	static final int DECO_UP = 0, DECO_DOWN = 1;
	NumberManager m_numMgr;
	PopupManager m_popupMgr;
	 
	/**
	 * Lottery prices. drawDecoList picks the array by the player's special points (below 100, 300,
	 * 500, 1000, or above) and the column by category: table 0, chair 1, wall accessory 2, tile
	 * accessory 3, anything else 4. For example, 250 points with chairs gives
	 * SP_100_GOLD_SECTION[1], which is 6000.
	 */
	final int[] SP_30_GOLD_SECTION = { 5000, 5000, 5000, 5000, 10000 };
	final int[] SP_100_GOLD_SECTION = { 6000, 6000, 6000, 6000, 15000 };
	final int[] SP_300_GOLD_SECTION = { 8000, 8000, 8000, 8000, 20000 };
	final int[] SP_500_GOLD_SECTION = { 15000, 15000, 15000, 15000, 25000 };
	final int[] SP_1000_GOLD_SECTION = { 20000, 20000, 20000, 20000, 30000 };
	MyShop m_myShop;
	/**
	 * Scroll position of each category's list, saved after every draw and restored when the list
	 * is rebuilt.
	 */
	int[] m_decoXpos = new int[9];
	/**
	 * X of the first category button, derived in Init from the open sprite's shifted origin. Later
	 * buttons follow every 72 pixels.
	 */
	int m_decoBtnPos;
	/**
	 * Listener for the category bar, including its close and info buttons.
	 */
	public IQtButton m_iDeco = new IQtButton() {

		@Override
		public boolean onButtonClicked(int nBtnId) {
			switch (nBtnId) {
			// itemClose runs first and puts back any held item. Dropping the cached list makes it
			// rebuild with fresh badges.
			case DECO_CLOSE_BTN:
				itemClose();
				m_decoList[m_nStatus] = null;
				if (m_nFlag == 702) {
					m_isNoItem = true;
					m_isDragging = false;
				}

				// While an item was held, the first press only ends the hold and a second press
				// closes the bar. itemClose already clears m_isDragging for floor and wall items,
				// so for them one press closes. Closing sets m_isOpen false and restarts the bar
				// animation, and drawDecoAnimation calls exit when the closing sprite finishes.
				if (!m_isDragging) {
					m_isOpen = false;
					m_myShop.m_isDecoAnimate = true;
					FreeAllDecoImage();
					m_seafood.m_sound.PlayEffect(R.raw.main_menu_close, false);
				}

				m_isDragging = false;
				break;
			// The info popup is created once and reused. While m_bWebViewPopup is true, UpdateGame
			// draws it over a dimmed screen and handleTouchEvent sends it every touch. Both
			// callbacks clear the flag.
			case DECO_INFO_BTN:
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				m_bWebViewPopup = true;

				if (m_webviewPopup == null)
					m_webviewPopup = WebViewPopup.getInstance(m_seafood);

				m_webviewPopup.setType(0);

				boolean bBackBtn = false;
				String url;
				// The URL table has one entry for Korean and one for every other language.
				if (m_seafood.m_lang.equals("ko"))
					url = Constants.DECO_HELP_URL[0];
				else
					url = Constants.DECO_HELP_URL[1];
				m_webviewPopup.Init(m_seafood.m_res.getString(R.string.deco_01), url, bBackBtn, new IWebViewPopup() {

					@Override
					public boolean onWebViewPopupClose() {
						m_bWebViewPopup = false;
						return true;
					}

					@Override
					public boolean onWebViewPopupBack() {
						m_bWebViewPopup = false;
						return false;
					}
				});
				break;
			// Any other id is a category index from 0 to 8. Category switching is ignored when
			// m_nFlag is 702.
			default:
				if(m_nFlag == 702)
					return false;
				m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
				for (int i = 0; i < m_decoMenuBtn.length; i++) {
					m_isDecoMenuOpen[i] = false;
					m_waitDecoMenuAnimate[i] = false;
				}
				// Only the chosen category is marked open and highlighted.
				m_isDecoMenuOpen[nBtnId] = true;
				m_waitDecoMenuAnimate[nBtnId] = true;
				m_hisDecoNum = nBtnId;
				// FreeDecoImage also nulls every cached list, so drawDecoList rebuilds the new
				// category on the next frame. m_hisDecoNum is set first, so if itemClose runs
				// below it reopens the new category rather than the old one.
				FreeDecoImage();
				m_nStatus = nBtnId;
				if (m_isDragging) {
					itemClose();
				}
				m_isDragging = false;
				break;
			}
			return false;
		}
	};
	/**
	 * Chosen by the caller. Init plays the opening animation only for 701, and several handlers
	 * test for 702 to skip category switching and keep the hold state.
	 */
	int m_nFlag;
	/**
	 * Y of the button row for each frame of the open sprite, indexed by that sprite's current
	 * frame, so the open sprite may have at most seven frames.
	 */
	int m_dy[] = { 478, 440, 370, 266, 262, 268, 266 };
	/**
	 * Same table for the close sprite, which is read by frame index as well and so may have at
	 * most four frames.
	 */
	int m_dy2[] = { 266, 370, 448, 478 };
	/**
	 * Set by Init and cleared by the close button; picks the opening or closing branch in
	 * drawDecoAnimation.
	 */
	boolean m_isOpen;
	// the button id carries the lottery price in gold
	IQtButton m_iDecoLottery = new IQtButton() {

		@Override
		public boolean onButtonClicked(int nBtnId) {
			// drawDecoList sets the lottery button's id to its gold price, so the id is the cost.
			// The copy is final so the nested confirm listener, whose own nBtnId shadows this one,
			// can still read it.
			final int cost = nBtnId;
			String str = m_seafood.m_res.getString(R.string.deco_05, m_seafood.m_util.getDecimalFormat(cost));
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			m_seafood.showAlert(PopupManager.TYPE_YESNO, str, new IQtButton() {

				@Override
				public boolean onButtonClicked(int nBtnId) {
					if (nBtnId == 0) {
						// Id 0 is the confirm answer. Gold is charged before the draw. Dropping
						// the list makes it rebuild with whatever the lottery added.
						if (m_seafood.m_myShop.spendGold(cost)) {
							m_decoList[m_nStatus] = null;
							DecoLottery lottery = new DecoLottery(m_seafood, m_nStatus);
							// All the work happens inside runLottery; the empty loop just repeats
							// the call until it returns false.
							while (lottery.runLottery()) {
							}
						} else {
							m_seafood.showAlert(m_seafood.m_res.getString(R.string.deco_06));
						}
					}
					return false;
				}
			});
			return false;
		}
	};
	/**
	 * Tapping a list row starts a new held item at the point (width / 1.8, height / 1.8) of the
	 * screen, mapped into shop coordinates. For example, an 800-pixel width with ratio 1 and
	 * buffer 0 gives m_posX 444.
	 */
	IQtButton m_iDecoItem = new IQtButton() {

		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_posX = (int) ((m_seafood.m_nScreenWidth / 1.8) / m_myShop.m_scrRatio) + m_myShop.m_shopBufferX;
			m_posY = (int) ((m_seafood.m_nScreenHeight / 1.8) / m_myShop.m_scrRatio) + m_myShop.m_shopBufferY;
			constructItem();
			return false;
		}
	};
	/**
	 * Listener for the popup over the held item: buy or sell (or hire), rotate, close and store.
	 */
	IQtButton m_iItem = new IQtButton() {

		@Override
		public boolean onButtonClicked(int nBtnId) {
			boolean b = false;
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			switch (nBtnId) {
			case ITEM_BUY_OR_SELL_BTN:
				// Hiring needs both the chef and its table on valid cells. resetMap with 0 marks
				// the two cells as taken, which is the opposite of the value 1 that
				// setFloorPosition accepts. The Dijkstra wrapper is re-initialised after that,
				// then Hire runs and itemClose leaves hire mode.
				if (m_nStatus == STATUS_CHEF_HIRE) {
					if (m_isEnable1 && m_isEnable2) {
						m_myShop.resetMap((m_onChef).posH, (m_onChef).posV, 0);
						m_myShop.resetMap(m_onShopItem.posH, m_onShopItem.posV, 0);
						m_myShop.m_dijkstraWrapper.Init();
						m_myShop.m_charCostume.m_charHire.Hire((m_onChef).posH, (m_onChef).posV, (m_onChef).direction, m_bPost);
						itemClose();
					}
				} else {
					// Sell branch. The last door or last food table cannot be sold. A door picked
					// up in handleTouchEvent is already removed from m_doorList, so a size of 0
					// there means the held door is the only one.
					if (m_isSellMode) {
						if (m_onShopItem.type.equals("SITD")) {
							if (m_myShop.m_doorList.size() < 1) {
								m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.deco_02));
								return true;
							}
						} else if (m_onShopItem.type.equals("SIFT")) {
							if (m_myShop.m_foodTableList.size() < 1) {
								m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.deco_03));
								return true;
							}
						}
						// Cash items refund cost × 50 gold, while other items refund 10 % rounded
						// down. For example, a cost of 3 on a cash item pays 150, and a cost of
						// 1505 on a gold item pays 150.
						if (m_onShopItem.isCash)
							m_myShop.earnGold(m_onShopItem.cost * 50);
						else
							m_myShop.earnGold((int) (m_onShopItem.cost * 0.1));

						// A sold floor or wall sets m_isInteriorBuy, so itemClose leaves
						// m_interiorList as it is.
						if (m_onShopItem.type.equals("SITF") || m_onShopItem.type.equals("SITW"))
							m_isInteriorBuy = true;

						if (m_onShopItem.type.equals("SIWA") || m_onShopItem.type.equals("SITD"))
							m_isEnable1 = false;
						else {
							if (!m_isInteriorBuy)
								m_isEnable1 = false;
						}
						if (m_onShopItem.type.equals("SITC") || m_onShopItem.type.equals("SITT") || m_onShopItem.type.equals("SIWA")
								|| m_onShopItem.type.equals("SIFA") || m_onShopItem.type.equals("SITW") || m_onShopItem.type.equals("SITF")) {
						}

						// Clearing the held item means itemClose has nothing to put back. The
						// zeroed rect stops touches from hitting where the item was.
						m_onShopItem = null;
						m_isNoItem = true;
						m_itemRc.set(0, 0, 0, 0);
						m_originalPoint = null;
					} else {
						if (m_isEnable1 && m_isEnable2) {
							// Cash items ask for confirmation with the price first. Gold items are
							// charged straight away.
							if (m_onShopItem.isCash) {
								final int cost = m_onShopItem.cost;
								m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.cookbook_13, cost),
										new IQtButton() {

											@Override
											public boolean onButtonClicked(int nBtnId) {
												boolean b = false;
												switch (nBtnId) {
												case 0:
													// If the player is short, a second prompt shows the
													// shortfall (cost minus current balance), and its
													// yes button opens BuyGold with mode 1.
													if (m_myShop.spendGariby(cost)) {
														purchaseDeco();
													} else {
														m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
														m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(
																R.string.cookbook_14, cost - m_seafood.m_userMgr.m_userInfo.getGariby()),
																new IQtButton() {

																	@Override
																	public boolean onButtonClicked(int nBtnId) {
																		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
																		boolean b = true;
																		if (nBtnId == 0) {
																			m_myShop.m_bBuyGold = true;
																			if (m_myShop.m_buyGold == null)
																				m_myShop.m_buyGold = new BuyGold(m_seafood);
																			m_myShop.m_buyGold.Init(1);
																		}

																		return b;
																	}
																});
														b = true;
													}
													break;
												}

												return b;
											}
										});
								b = true;
							} else {
								// When spendGold fails, the prompt shows cost minus current gold
								// and opens BuyGold with mode 0.
								if (m_myShop.spendGold(m_onShopItem.cost)) {
									purchaseDeco();
								} else {
									m_seafood.showAlert(PopupManager.TYPE_YESNO,
											m_seafood.m_res.getString(R.string.cookbook_18, m_onShopItem.cost - m_seafood.m_userMgr.m_userInfo.getGold()),
											new IQtButton() {

												@Override
												public boolean onButtonClicked(
														int nBtnId) {
													if (nBtnId == 0) {
														m_myShop.m_bBuyGold = true;
														if (m_myShop.m_buyGold == null)
															m_myShop.m_buyGold = new BuyGold(
																	m_seafood);
														m_myShop.m_buyGold.Init(0);
													}

													return true;
												}
											});
									b = true;
								}
							}
						}
					}
				}
				break;
			// Rotating a chef's table also moves it one cell along the diagonal. A chef facing 0
			// or 2 cannot turn on the last row, and any other direction cannot turn on column 0,
			// which keeps the moved table inside the grid.
			case ITEM_ROTATE_BTN:
				if (m_onShopItem.type.equals("SICT")) {
					switch (m_onChef.direction) {
					case 0:
					case 2:
						if ((m_onChef).posV >= m_myShop.m_shopInfo.sizeV - 1)
							return b;
						break;
					default:
						if ((m_onChef).posH == 0)
							return b;
						break;
					}
				}

				// Directions cycle 0 → 1 → 2 → 3 → 0. The rotate button is greyed for wall, door,
				// tile and floor items, and handleTouchEvent does not send it touches for them.
				switch (m_onShopItem.direction) {
				case 0:
					m_onShopItem.direction = 1;
					break;
				case 1:
					m_onShopItem.direction = 2;
					break;
				case 2:
					m_onShopItem.direction = 3;
					break;
				case 3:
					m_onShopItem.direction = 0;
					break;
				}
				// For a chef's table, the cycled value is replaced: the table shifts +1 or −1 on
				// both axes depending on the chef's old direction, and then takes the chef's new
				// direction. m_isDragAble false keeps the next move treated as a drag of the item.
				if (m_onShopItem.type.equals("SICT")) {
					switch (m_onChef.direction) {
					case 0:
					case 2:
						m_onShopItem.posH += 1;
						m_onShopItem.posV += 1;
						break;
					default:
						m_onShopItem.posH -= 1;
						m_onShopItem.posV -= 1;
						break;
					}

					switch (m_onChef.direction) {
					case 0:
						m_onChef.direction = 1;
						m_onShopItem.direction = 1;
						break;
					case 1:
						m_onChef.direction = 2;
						m_onShopItem.direction = 2;
						break;
					case 2:
						m_onChef.direction = 3;
						m_onShopItem.direction = 3;
						break;
					case 3:
						m_onChef.direction = 0;
						m_onShopItem.direction = 0;
						break;
					}
					m_isDragAble = false;
				}
				break;
			// In 702 mode the hold simply ends with nothing held. Otherwise dragging stops and the
			// list is dropped so its badges rebuild.
			case ITEM_CLOSE_BTN:
				itemClose();
				if (m_nFlag == 702) {
					m_isNoItem = true;
				}
				else {
					m_isDragging = false;
					m_decoList[m_nStatus] = null;
				}
				break;
			case ITEM_STORAGE_BTN:
				sendToStorage();
				break;
			}
			return b;
		}
	};

	/**
	 * Only stores references. Init or init_hire must run before the screen is drawn or touched.
	 */
	public Deco(Cappuccino seafood, int flag) {
		m_seafood = seafood;
		m_myShop = m_seafood.m_myShop;
		m_numMgr = NumberManager.getInstance(seafood, m_seafood.m_resource);
		m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		m_nFlag = flag;
	}

	/**
	 * Runs after payment succeeded. The player gains the item's exp and a level-up popup opens
	 * when a level was gained. Then the item is registered in MyShop by type. Tables, tile
	 * accessories and pieces go to m_itemList, walls and doors to the interior or door list, food
	 * tables and chairs to their own lists. Each floor object gets a tap button keyed by grid sort
	 * index in m_decoBtnMap, and its cell is marked in the map.
	 */
	void purchaseDeco() {

		int lv = m_seafood.m_userMgr.addExpAndCheckLevelUp(m_onShopItem.exp);
		if(lv > 0)
			m_seafood.m_myShop.InitLevelUpPopup();
		if (m_onShopItem.type.equals("SITF") || m_onShopItem.type.equals("SITW")) {
			m_isInteriorBuy = true;
		}

		// The new element's index is size − 1, read right after the add. The button id is that
		// index, so these lists rely on appending at the end.
		if (m_onShopItem.type.equals("SITT") || m_onShopItem.type.equals("SIFA") || m_onShopItem.type.equals("SITP")) {
			m_myShop.m_itemList.add(m_onShopItem.clone());
			int key = m_myShop.m_itemList.size() - 1;
			ItemInfo info = m_myShop.m_itemList.get(key);
			info.btn = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", key, m_seafood.m_myShop.m_iDecoItem);
			key = m_myShop.getSortIndex(info.posH, info.posV);
			m_myShop.m_decoBtnMap.put(key, info.btn);
			if (m_onShopItem.type.equals("SITP")) {
				// Pieces mark their cell with 2 and other floor objects with 0. Both differ from
				// 1, the only value setFloorPosition accepts.
				m_myShop.resetMap(info.posH, info.posV, 2);
			} else {
				m_myShop.resetMap(info.posH, info.posV, 0);
			}
		} else {
			// The preview is already in m_interiorList, so floor and wall interiors only save a
			// clone as m_oldItem.
			if (m_onShopItem.type.equals("SITF") || m_onShopItem.type.equals("SITW")) {
				m_oldItem = m_onShopItem.clone();
			} else if (m_onShopItem.type.equals("SIWA") || m_onShopItem.type.equals("SITD")) {
				// Wall items take their rect from the wall slot. handleTouchEvent hit-tests that
				// rect to pick them up again.
				m_onShopItem.rc = m_myShop.getWallRc(m_onShopItem.posH);
				if (m_onShopItem.type.equals("SIWA"))
					m_myShop.m_interiorList.add(m_onShopItem.clone());
				else {
					m_myShop.m_doorList.add(m_onShopItem.convertToDoor());
				}
			} else if (m_onShopItem.type.equals("SIFT")) {

				if (m_onShopItem instanceof FoodTableInfo) {
					FoodTableInfo info = (FoodTableInfo) m_onShopItem;
					m_myShop.m_foodTableList.add(m_onShopItem.convertToFoodTable(info.foodInfo));
				} else
					m_myShop.m_foodTableList.add(m_onShopItem.convertToFoodTable(null));

				int key = m_myShop.m_foodTableList.size() - 1;
				FoodTableInfo info = m_myShop.m_foodTableList.get(key);
				info.btn = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", key, m_seafood.m_myShop.m_iDecoFoodTable);
				key = m_myShop.getSortIndex(info.posH, info.posV);
				m_myShop.m_decoBtnMap.put(key, info.btn);
				m_myShop.resetMap(info.posH, info.posV, 0);
			} else if (m_onShopItem.type.equals("SITC")) {
				m_myShop.m_chairList.add(m_onShopItem.convertToChair());
				int key = m_myShop.m_chairList.size() - 1;
				ChairInfo info = m_myShop.m_chairList.get(key);
				info.btn = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", key, m_seafood.m_myShop.m_iDecoChair);
				key = m_myShop.getSortIndex(info.posH, info.posV);
				m_myShop.m_decoBtnMap.put(key, info.btn);
				m_myShop.resetMap(info.posH, info.posV, 0);
			}
		}

		// Wall slots taken by an accessory or door are marked 0 in the wall map, and
		// setWallPosition then refuses them.
		if (m_onShopItem.type.equals("SIWA") || m_onShopItem.type.equals("SITD")) {
			m_myShop.resetWallMap(m_onShopItem.posH, 0);
		}
		m_isEnable1 = false;
		// Remembering this category makes itemClose reopen it.
		m_hisDecoNum = m_nStatus;

		if (m_onShopItem.type.equals("SITC"))
			m_seafood.m_tutorial.checkComplete(3);

		if (m_onShopItem.type.equals("SITT"))
			m_seafood.m_tutorial.checkComplete(2);

		// itemClose must run while m_isInteriorBuy is still true, or it would swap the previous
		// floor or wall back in. The flag is cleared only afterwards.
		itemClose();
		m_isInteriorBuy = false;
	}

	/**
	 * Starts holding the row selected in the current list. When the row carries a "badge", the
	 * item comes from storage: the badge is removed, the stored count drops by one, and a new
	 * badge with the lower count is added. For example, a count of 3 becomes 2 with badge "2", and
	 * a count of 1 removes the map entry with no new badge. A storage item also turns on sell
	 * mode, so the popup offers sell and itemClose returns it through addItemToList.
	 */
	void constructItem() {
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		m_isDragging = true;
		m_needUpdate = true;
		m_isNoItem = false;
		m_isChangeTarget = false;
		int idx = m_decoList[m_nStatus].getSelectedIdx();

		List<QtItem> list = m_decoList[m_nStatus].get(idx);
		for (int i = 0; i < list.size(); i++) {

			QtItem item = list.get(i);
			if (item.getKey().equals("badge")) {
				// List index to item index: one less when the lottery row is at the front, one
				// more when m_isInvisibleItem is set.
				int itemNum = idx;
				if (m_addedLottery) {
					itemNum--;
				}
				if (m_isInvisibleItem) {
					itemNum++;
				}

				ItemInfo iteminfo = m_decoItems[m_nStatus].decoItemList.get(itemNum);
				Integer itemStorage = m_seafood.m_myShop.m_myStorageData.m_decoStorage[m_nStatus].m_decoStorageMap.get(iteminfo.id);

				m_decoList[m_nStatus].get(idx).remove(i);

				if (itemStorage < 2) {
					m_seafood.m_myShop.m_myStorageData.m_decoStorage[m_nStatus].m_decoStorageMap.remove(iteminfo.id);
				}

				else {
					m_seafood.m_myShop.m_myStorageData.m_decoStorage[m_nStatus].m_decoStorageMap.put(iteminfo.id, (itemStorage - 1));
					addBadge(m_decoList[m_nStatus].get(idx), itemStorage - 1);
				}

				// The loop breaks here, so the flag is cleared below only after the last element
				// was checked without finding a badge.
				m_isStorageItem = true;
				break;
			}

			if (i == list.size() - 1) {
				m_isStorageItem = false;
			}
		}

		if (m_isStorageItem) {
			m_isSellMode = true;
		}
	}

	/**
	 * Copies the accrue icon into a new ARGB_4444 bitmap and draws the count onto it. Counts above
	 * 9 start at x 15 instead of 10. The result is placed at (123, −4) with key "badge", the key
	 * constructItem searches for.
	 */
	void addBadge(List<QtItem> list, int cnt) {
		Bitmap sale_icon = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_ICON_ACCRUE");
		Bitmap icon = Bitmap.createBitmap(sale_icon.getWidth(), sale_icon.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas ic = new Canvas(icon);
		ic.drawBitmap(sale_icon, 0, 0, null);
		if(cnt > 9 ) 
			m_numMgr.drawNumber((short) 17, 15, 8, cnt, ic);
		else
			m_numMgr.drawNumber((short) 17, 10, 8, cnt, ic);			
		sale_icon = null;
		QtItem item = new QtItem(123, -4, icon);
		item.setKey("badge");
		list.add(item);
	}

	/**
	 * Adds one to the stored count for the held item's id, starting at 1 when there is no entry.
	 * Dropping that category's list makes the badge appear on the next rebuild.
	 */
	void updateBadge(Integer b_cnt, int status) {
		if (b_cnt != null) {
			m_seafood.m_myShop.m_myStorageData.m_decoStorage[status].m_decoStorageMap.put(m_onShopItem.id, (b_cnt + 1));
		} else {
			m_seafood.m_myShop.m_myStorageData.m_decoStorage[status].m_decoStorageMap.put(m_onShopItem.id, 1);
		}
		m_decoList[status] = null;
	}

	/**
	 * Moves the held item to storage. It keeps the same last-door and last-food-table rules as
	 * selling, then picks the storage slot by type: chair 0, table 1, wall accessory 2, tile
	 * accessory 3, food table 6, piece 7, door 8.
	 */
	void sendToStorage() {
		if (m_onShopItem.type.equals("SITD")) {
			if (m_myShop.m_doorList.size() < 1) {
				m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.deco_02));
				return;
			}
		} else if (m_onShopItem.type.equals("SIFT")) {
			if (m_myShop.m_foodTableList.size() < 1) {
				m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.deco_03));
				return;
			}
		}
		boolean b =  false;

		if (m_onShopItem.type.equals("SITC")) {
			Integer b_cnt = m_seafood.m_myShop.m_myStorageData.m_decoStorage[0].m_decoStorageMap.get(m_onShopItem.id);
			updateBadge(b_cnt, 0);
		}

		else if (m_onShopItem.type.equals("SITT")) {
			Integer b_cnt = m_seafood.m_myShop.m_myStorageData.m_decoStorage[1].m_decoStorageMap.get(m_onShopItem.id);
			updateBadge(b_cnt, 1);
		}

		else if (m_onShopItem.type.equals("SIWA")) {
			Integer b_cnt = m_seafood.m_myShop.m_myStorageData.m_decoStorage[2].m_decoStorageMap.get(m_onShopItem.id);
			updateBadge(b_cnt, 2);
		}

		else if (m_onShopItem.type.equals("SIFA")) {
			Integer b_cnt = m_seafood.m_myShop.m_myStorageData.m_decoStorage[3].m_decoStorageMap.get(m_onShopItem.id);
			updateBadge(b_cnt, 3);
		}

		else if (m_onShopItem.type.equals("SITP")) {
			Integer b_cnt = m_seafood.m_myShop.m_myStorageData.m_decoStorage[7].m_decoStorageMap.get(m_onShopItem.id);
			updateBadge(b_cnt, 7);
		}

		else if (m_onShopItem.type.equals("SIFT")) {
			FoodTableInfo info = (FoodTableInfo) m_onShopItem;

			// A food table that still holds food asks first. b stays true so the held item is
			// cleared only in the yes callback.
			if (info.foodInfo != null) {
				b = true;
				m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.deco_04), new IQtButton() {

					@Override
					public boolean onButtonClicked(int nBtnId) {
						boolean b = false;
						switch (nBtnId) {
						case 0:
							Integer b_cnt = m_seafood.m_myShop.m_myStorageData.m_decoStorage[6].m_decoStorageMap.get(m_onShopItem.id);
							updateBadge(b_cnt, 6);
							m_onShopItem = null;
							m_isNoItem = true;
							m_itemRc.set(0, 0, 0, 0);
							m_originalPoint = null;

							break;
						}
						return b;
					}
				});
			}
			else {
				Integer b_cnt = m_seafood.m_myShop.m_myStorageData.m_decoStorage[6].m_decoStorageMap.get(m_onShopItem.id);
				updateBadge(b_cnt, 6);
			}
			
		}

		else if (m_onShopItem.type.equals("SITD")) {
			Integer b_cnt = m_seafood.m_myShop.m_myStorageData.m_decoStorage[8].m_decoStorageMap.get(m_onShopItem.id);
			updateBadge(b_cnt, 8);
		}

		// The item is dropped at once unless a confirmation is still pending.
		if (!b) {
			m_onShopItem = null;
			m_isNoItem = true;
			m_itemRc.set(0, 0, 0, 0);
			m_originalPoint = null;
		}
	}

	/**
	 * Ends the current hold. In hire mode it leaves this screen for the costume screen and
	 * detaches this Deco from MyShop. Otherwise a held chef is put back, a floor or wall preview
	 * that was not bought is swapped back to m_oldItem, and a held placed or storage item in sell
	 * mode is returned through addItemToList. A new item from the list is just dropped. Last, the
	 * hold state is reset and m_hisDecoNum's category is reopened.
	 */
	void itemClose() {
		if (m_nStatus == STATUS_CHEF_HIRE) {
			m_myShop.m_charCostume.m_charHire.Exit();
			m_myShop.m_bCharCostume = true;
			m_myShop.m_bDeco = false;
			m_myShop.m_deco = null;
			m_myShop.initChars(1);
		} else {
			if ((m_onChef) != null) {
				addChefToList();
			} else {
				if (m_onShopItem != null) {
					if (m_onShopItem.type.equals("SITF")) {
						m_isDragging = false;
						// The first entry of the same type is the preview that drawDecoItem put
						// in; it is replaced by a clone of the saved interior.
						if (!m_isInteriorBuy) {
							for (int i = 0; i < m_myShop.m_interiorList.size(); i++) {
								if (m_myShop.m_interiorList.get(i).type.equals("SITF")) {
									m_myShop.m_interiorList.remove(i);
									m_myShop.m_interiorList.add(m_oldItem.clone());
									break;
								}
							}
						}
					} else if (m_onShopItem.type.equals("SITW")) {
						m_isDragging = false;
						if (!m_isInteriorBuy) {
							for (int i = 0; i < m_myShop.m_interiorList.size(); i++) {
								if (m_myShop.m_interiorList.get(i).type.equals("SITW")) {
									m_myShop.m_interiorList.remove(i);
									m_myShop.m_interiorList.add(m_oldItem.clone());
									break;
								}
							}
						}
					} else {
						if (m_isSellMode) {
							addItemToList();
						}
					}
				}
			}
			 // Reset in this order so that a dropped hold leaves no rect, pick-up point or sell
			 // mode behind for the next pick-up.
			 m_onChef = null;
			 m_onShopItem = null;
			 m_isDecoMenuOpen[m_hisDecoNum] = true;
			 m_waitDecoMenuAnimate[m_hisDecoNum] = true;
			 m_isSellMode = false;
			 m_isInteriorBuy = false;
			 m_originalPoint = null;
			 m_itemRc.set(0, 0, 0, 0);
		}
	}
	
	/**
	 * Flag 701 opens with the bar animation and the chair category. Any other flag starts in drag
	 * mode with nothing held. Either way, all sprite images are freed first and the bar, buttons
	 * and placement markers are loaded. Returns false.
	 */
	public boolean Init() {
		if (m_nFlag == 701) {
			m_myShop.m_isDecoAnimate = true;
			m_nStatus = 0;
			m_isDecoMenuOpen[0] = true;
			m_waitDecoMenuAnimate[0] = true;
			m_seafood.m_sound.PlayEffect(R.raw.main_menu_open, false);
		} else {
			m_isNoItem = true;
			m_isDragging = true;
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		}
		m_decoItems = new DecoItems[m_decoIconArr.length];

		m_isOpen = true;
		m_seafood.m_sprite.FreeImage(m_seafood.m_resource);
		initButtons();
		m_deco_open_spr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_OPEN", -1, 0, false, 1);
		m_deco_close_spr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_CLOSE", -1, 0);
		// Both bar sprites are shifted by half the screen width minus 422. For example, a width of
		// 1024 moves their origin left by 90.
		int rePosition = ((m_seafood.m_nScreenWidth) / 2 - 422);
		m_deco_close_spr.sprHeader.nOrgX -= rePosition;
		m_deco_open_spr.sprHeader.nOrgX -= rePosition;


		// With an origin of −90 after that shift, the first category button lands at |−90 − 24| =
		// 114.
		m_decoBtnPos = Math.abs(m_deco_open_spr.sprHeader.nOrgX - 24);

		m_EnableFloorSpr[0] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_MOVE_FLOOR", -1, 0);
		m_EnableFloorSpr[1] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_MOVE_FLOOR", -1, 0);
		m_DisableFloorSpr[0] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_MOVE_FLOOR_N", -1, 0);
		m_DisableFloorSpr[1] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_MOVE_FLOOR_N", -1, 0);

		m_EnableWallSpr[0] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_MOVE_WALL", -1, 0);
		m_DisableWallSpr[0] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_MOVE_WALL_N", -1, 0);
		
		// Horizontal range of floor columns, 60 pixels per diagonal column. For example, a start
		// of 0 with sizeH 8 and sizeV 6 gives a left limit of 72 and a right limit of 72 + 840 −
		// 120 = 792.
		m_leftLimit = m_myShop.m_shop_startX + 12 + 60;
		m_rightLimit = m_leftLimit + (m_myShop.m_shopInfo.sizeH + m_myShop.m_shopInfo.sizeV) * 60 - 120;
		m_seafood.m_bShopBuffer = false;
		return false;
	}

	/**
	 * Sets up hire mode. initButtons then skips the category bar because m_nStatus is already
	 * STATUS_CHEF_HIRE. The bar sprites are not loaded, and UpdateGame draws only the popup in
	 * this mode.
	 */
	public void init_hire(CharSprites sprite , boolean bGirl, boolean bPost) {
		m_nStatus = STATUS_CHEF_HIRE;
		initButtons();
		m_EnableFloorSpr[0] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_MOVE_FLOOR", -1, 0);
		m_EnableFloorSpr[1] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_MOVE_FLOOR", -1, 0);
		m_DisableFloorSpr[0] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_MOVE_FLOOR_N", -1, 0);
		m_DisableFloorSpr[1] = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "02DECO_02DECO_MOVE_FLOOR_N", -1, 0);
		m_leftLimit = m_myShop.m_shop_startX + 12 + 60;
		m_rightLimit = m_leftLimit + (m_myShop.m_shopInfo.sizeH + m_myShop.m_shopInfo.sizeV) * 60 - 120;
		int[] tmpCos = new int[7];
		int cid = m_seafood.m_myShop.getCid();
		// The new chef starts at cell (4, 4) facing 0 with an empty costume array. bGirl only
		// picks the sprite name.
		if (bGirl) {
			m_onChef = new ChefInfo(cid, "02chef_w", "", 4, 4, 0, tmpCos, m_seafood.m_userMgr.m_floor);
		} else {
			m_onChef = new ChefInfo(cid, "01chef_m", "", 4, 4, 0, tmpCos, m_seafood.m_userMgr.m_floor);
		}

		// The chef's cooking table is the held item, so the shared placement and popup code
		// handles it as type "SICT".
		m_onShopItem = m_onChef.cookingTable;
		m_onChef.cSprites = new CharSprites[1];
		m_onChef.cSprites[0] = sprite;

		// Same start point as a new list item: (width / 1.8, height / 1.8) mapped into shop
		// coordinates.
		m_posX = (int) ((m_seafood.m_nScreenWidth / 1.8) / m_myShop.m_scrRatio) + m_myShop.m_shopBufferX;
		m_posY = (int) ((m_seafood.m_nScreenHeight / 1.8) / m_myShop.m_scrRatio) + m_myShop.m_shopBufferY;
		m_bPost = bPost;
	}

	public boolean ProcessGame() {

		return false;
	}

	/**
	 * Mode order matters: a running bar animation overrides everything, then hire mode, then
	 * dragging, which shows the popup over a lowered bar. Otherwise the bar and the list are
	 * shown. Returns true in every case.
	 */
	public boolean UpdateGame() {
		if (m_myShop.m_isDecoAnimate) {
			drawDecoAnimation();
		} else if (m_nStatus == STATUS_CHEF_HIRE) {
			drawDecoPop();
		} else if (m_isDragging) {
			drawDecoPop();
			drawDecoMenu();
		} else {
			drawDecoMenu();
			drawDecoList();
			// The info popup is drawn last over a black fill with alpha 70, only in list mode.
			if (m_bWebViewPopup && m_webviewPopup != null) {
				m_seafood.m_graphics.fillScreen(0xFF000000, 70);
				m_webviewPopup.UpdateGame();
			}
		}

		return true;
	}

	/**
	 * Places the popup over the held item by mapping m_posX/Y back to the screen and offsetting by
	 * (−126, −108). For example, m_posX 500 with buffer 100 and ratio 1.5 gives x 474. A chef's
	 * table is lifted 60 first, and wall items drop 40, plus 25 more in slots sizeH − 1 and sizeH.
	 */
	private void drawDecoPop() {
		if (!m_isNoItem) {
			int gapY;
			if (m_onShopItem.type.equals("SICT"))
				gapY = 60;
			else
				gapY = 0;

			int posX = (int) ((m_posX - m_myShop.m_shopBufferX) * m_myShop.m_scrRatio) - 126;
			int posY = (int) ((m_posY - m_myShop.m_shopBufferY - gapY) * m_myShop.m_scrRatio) - 108;

			if (m_onShopItem.type.equals("SITW") || m_onShopItem.type.equals("SIWA") || m_onShopItem.type.equals("SITD")) {
				posY += 40;

				if (m_onShopItem.posH > m_myShop.m_shopInfo.sizeH - 2 && m_onShopItem.posH < m_myShop.m_shopInfo.sizeH + 1)
					posY += 25;
			}

			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "02DECO_DECO_MOVEPOP_BACK", posX, posY);

			m_itemBuyOrSellBtn.setRect(posX + 18, posY + 19);
			// The first button shows hire in hire mode and a greyed hire image for a placed chef.
			// Otherwise it shows sell for items already owned and buy for new ones.
			if (m_onChef != null) {
				if (m_nStatus == STATUS_CHEF_HIRE) {
					m_itemBuyOrSellBtn.setImage(m_seafood.m_resource, "02DECO_DECO_MOVE_HIRE");
				} else {
					m_itemBuyOrSellBtn.setImage(m_seafood.m_resource, "02DECO_DECO_MOVE_HIRE_N");
				}
			} else {
				if (m_isSellMode)
					m_itemBuyOrSellBtn.setImage(m_seafood.m_resource, "03CHA_CHA_COS_SELL");
				else
					m_itemBuyOrSellBtn.setImage(m_seafood.m_resource, "03CHA_CHA_COS_BUY");
			}
			m_itemBuyOrSellBtn.draw();

			m_itemRotateBtn.setRect(posX + 91, posY + 19);
			// Rotation is shown greyed for door, wall, wall accessory and floor items.
			// handleTouchEvent also skips the rotate button for them.
			if (m_onShopItem.type.equals("SITD") || m_onShopItem.type.equals("SITW") || m_onShopItem.type.equals("SIWA")
					|| m_onShopItem.type.equals("SITF")) {
				m_itemRotateBtn.setImage(m_seafood.m_resource, "02DECO_DECO_MOVE_ROT_N");
			} else
				m_itemRotateBtn.setImage(m_seafood.m_resource, "02DECO_DECO_MOVE_ROT");
			m_itemRotateBtn.draw();

			m_itemStorageBtn.setRect(posX + 164, posY + 19);
			m_isDrawStorage = false;
			// The third button shows cancel for hire mode and for new items, and a check for chefs
			// and owned items. Only owned items also get the separate storage button at the top
			// right, and m_isDrawStorage lets handleTouchEvent accept touches on it.
			if (m_nStatus == STATUS_CHEF_HIRE) {
				m_itemStorageBtn.setImage(m_seafood.m_resource, "03CHA_CHA_POPUP_CANCEL");
			} else {
				if (m_onChef != null) {
					m_itemStorageBtn.setImage(m_seafood.m_resource, "02DECO_DECO_MOVE_CHECK");
				} else {
					if (!m_isStorageItem) {
						m_itemStorageBtn.setImage(m_seafood.m_resource, "03CHA_CHA_POPUP_CANCEL");
					} else {
						m_itemStorageBtn.setImage(m_seafood.m_resource, "02DECO_DECO_MOVE_CHECK");
						m_isDrawStorage = true;
					}
				}
			}
			m_itemStorageBtn.draw();
			if (m_isDrawStorage)
				m_itemStorageBtn2.draw();
		}
	}

	/**
	 * Snaps m_posX/Y to the nearest wall slot and stores the slot in posH. Slots are 60 pixels
	 * apart: the left wall rises 30 per slot up to sizeH, then the right wall descends from y 20.
	 * Returns whether the item may sit there.
	 */
	boolean setWallPosition() {
		int idx = 0;
		int dx;
		boolean isEnable = false;

		// Left of the range, the item clamps to slot 0. Right of it, it clamps to the last slot,
		// sizeH + sizeV − 1.
		if (m_posX <= m_leftLimit - 30) {
			m_posX = m_leftLimit - 30;
			m_posY = m_myShop.m_shop_startY;
		} else if (m_posX >= m_rightLimit + 30) {
			m_posX = m_rightLimit + 30;
			m_posY = m_myShop.m_shop_startY + (m_myShop.m_shopInfo.sizeV - m_myShop.m_shopInfo.sizeH) * 30;
			idx = m_myShop.m_shopInfo.sizeH + m_myShop.m_shopInfo.sizeV - 1;
		} else {
			// For example, left limit 72 and m_posX 200 give dx 98, slot 2 and a snapped m_posX of
			// 42 + 120 = 162. With sizeH 8 the y is shop_startY − 60.
			dx = m_posX - m_leftLimit - (30);

			idx = (dx / 60) + 1;
			m_posX = m_leftLimit - (30) + (dx / 60 + 1) * 60;

			if (idx < m_myShop.m_shopInfo.sizeH)
				m_posY = m_myShop.m_shop_startY - (dx / 60 + 1) * 30;
			else
				m_posY = 20 + (dx / 60 + 1 - m_myShop.m_shopInfo.sizeH) * 30;
		}

		m_onShopItem.posH = idx;

		// Walls can always be placed. A door needs a non-zero floor cell in front of its slot and
		// a free wall slot (value 1). Other wall items need only a free slot.
		if (m_onShopItem.type.equals("SITW")) {
			isEnable = true;
		} 
		else if (m_onShopItem.type.equals("SITD")) {
			int i = m_myShop.getDoorCoordi(m_onShopItem.posH);
			Point pt = m_myShop.getPointFromIndex(i);
			if (m_myShop.m_map[pt.y][pt.x] != 0) {
				if (m_myShop.m_wallMap[idx] == 1) {
					isEnable = true;
				}
			}
		} else {
			if (m_myShop.m_wallMap[idx] == 1) {
				isEnable = true;
			}
		}

		return isEnable;
	}
	
	/**
	 * Snaps m_posX/Y onto the isometric floor and writes the cell into the chef or the held item.
	 * X picks a diagonal column 60 pixels wide, and Y picks an even half-tile row within that
	 * column's top and bottom limits. Column and row become posH = column − row and posV = row.
	 * Returns whether the cell is free, also checking for doors on edge cells.
	 */
	private boolean setFloorPosition(Object item) {
		int dhx = 0, dhy = 0;
		int idx = 0;
		int idy = 0;
		boolean bChef = false;
		// A chef covers two cells, so its clamps are tightened by 60 on the side of its second
		// cell: the right for directions 1 and 3, the left otherwise.
		if (item instanceof ChefInfo) {
			bChef = true;
			switch ((((ChefInfo) item).direction)) {
			case 1:
			case 3:
				dhx = 60;
				break;
			default:
				dhy = 60;
				break;
			}
		}
		else
			bChef = false;

		// Against the left edge the row is 0, and a two-cell chef starts in column 1 so its second
		// cell stays on the floor.
		if (m_posX <= m_leftLimit + dhy) {
			m_posX = m_leftLimit + dhy;
			m_posY = m_myShop.m_floorStartY - 60 - dhy / 2;
			if(dhy != 0)
				idx = 1;
		}
		else if (m_posX >= m_rightLimit - dhx) {
			// Against the right edge the column is sizeH + sizeV − 2, or one less for a chef. For
			// example, with sizeH 8 and sizeV 6, column 12 later gets row 5, which makes cell (7,
			// 5), the last one.
			m_posX = m_rightLimit - dhx;
			m_posY = m_myShop.m_floorEndY - dhx / 2;

			idx = m_myShop.m_shopInfo.sizeH + m_myShop.m_shopInfo.sizeV - 2;
			
			if(dhx != 0)
				idx = idx -1;
		}

		else {
			int dx = m_posX - m_leftLimit;
			idx = dx / 60;
			m_posX = m_leftLimit + (dx / 60) * 60;

			// Column tops rise 30 per column up to sizeH − 1 and then fall. For example, with
			// sizeH 8, columns 7, 8 and 9 have tops at floorStartY − 60 minus 210, 180 and 150.
			if (idx < m_myShop.m_shopInfo.sizeH) {
				m_topLimit = m_myShop.m_floorStartY - 60 - (dx / 60) * 30;
			}

			else {
				int w = dx / 60 - m_myShop.m_shopInfo.sizeH + 1;

				m_topLimit = m_myShop.m_floorStartY - 60 - (dx / 60 - (w * 2)) * 30;

			}

			int y = 0;

			// Bottom offset: 60 when sizeH and sizeV have the same parity, 30 otherwise.
			if (m_myShop.m_shopInfo.sizeV % 2 == 0) {
				if (m_myShop.m_shopInfo.sizeH % 2 == 0)
					y = 60;
				else
					y = 30;
			} else {
				if (m_myShop.m_shopInfo.sizeH % 2 == 0)
					y = 30;
				else
					y = 60;
			}

			// Column bottoms move down 30 per column until sizeV − 1 and then come back. A chef's
			// right-side margin is kept only in column sizeV − 1 and its left-side margin only in
			// the columns after sizeV − 1.
			if (idx < m_myShop.m_shopInfo.sizeV) {
				m_bottomLimit = m_myShop.m_floorEndY + y + (dx / 60) * 30;
				idy = 0;
				if(idx != m_myShop.m_shopInfo.sizeV - 1)
					dhx = 0;
			}

			else {

				int h = dx / 60 - m_myShop.m_shopInfo.sizeV + 1;

				m_bottomLimit = m_myShop.m_floorEndY + y + (dx / 60 - (h * 2)) * 30;
				dhy = 0;
			}

			// Above the top, the row is 0. Below the bottom, the row is half the number of
			// 30-pixel steps from the top.
			if (m_posY <= m_topLimit) {
				m_posY = m_topLimit;
				idy = 0;
			}

			else if (m_posY >= m_bottomLimit - dhy - dhx) {
				m_posY = m_bottomLimit - dhy - dhx;
				idy = (m_posY - m_topLimit) / 30 / 2;
			}

			else {

				// For example, a top of 300 and m_posY 395 give 3 steps, rounded down to 2, so row
				// 1 and m_posY 360.
				int x = 0;
				x = ((m_posY - m_topLimit) / 30);

				// snap to an even half-tile row
				if (x % 2 == 1)
					x = x - 1;

				idy = x / 2;

				m_posY = m_topLimit + (idy * 2) * 30;
			}
		}


		// Columns past sizeH start lower on the grid, so the row gets an offset. For example, with
		// sizeH 8 and sizeV 6, column 10 and row 1 become row 4, so cell (6, 4). The very last
		// column is pulled back one on both axes.
		if (idx >= m_myShop.m_shopInfo.sizeH) {
			idy += idx - m_myShop.m_shopInfo.sizeH + 1;
			if (idx == m_myShop.m_shopInfo.sizeH + m_myShop.m_shopInfo.sizeV - 1) {
				idx--;
				idy--;
			}
		}


		if (bChef) {
			m_onChef.posH = idx - idy;
			m_onChef.posV = idy;
		} else {
			m_onShopItem.posH = idx - idy;
			m_onShopItem.posV = idy;
		}

		// Floor interiors can always be placed. Anything else needs m_map at [posV][posH] to equal
		// 1. Pieces need nothing more. Other items on row 0 or column sizeH − 1 are refused when
		// their cell is a door's coordinate, and the method returns false right away.
		boolean isRet = false;
		if (m_onShopItem.type.equals("SITF")) {
			isRet = true;
		}
		else {
			if (m_myShop.m_map[idy][idx - idy] == 1) {
				if (m_onShopItem.type.equals("SITP"))
					isRet = true;
				else {
					if (idy == 0 || idx - idy == m_myShop.m_shopInfo.sizeH - 1) {
						for (int i = 0; i < m_myShop.m_doorList.size(); i++) {
							int level = m_myShop.getIndexFromPoint(new Point(idx - idy, idy));
							int dcoord = m_myShop.getDoorCoordi(m_myShop.m_doorList.get(i).posH);
							if (level == dcoord)
								return false;
						}
					}
					isRet = true;
				}
			}
		}

		return isRet;
	}

	/**
	 * Validates the chef's cells into m_isEnable2, draws marker slot 1 under it, and draws the
	 * chef onto the shop canvas. Hire mode uses the sprite passed to init_hire. Otherwise
	 * getCostumeInfoIdx picks the sprite set through result[2].
	 */
	public void drawChef() {
		m_isEnable2 = setFloorPosition(m_onChef);
		drawFloorEnable(m_isEnable2, 1);

		Bitmap src = m_seafood.m_sprite.getImage(m_seafood.m_resource, m_onShopItem.res);
		int direction = 0;
		// The image height cancels out: dy is m_posY − 30 here, and m_posY + 90 after the +120
		// below. dx ends as m_posX − width / 2 + 60.
		int dx = m_posX - src.getWidth() / 2;
		int dy = m_posY - src.getHeight() + 120 + (src.getHeight() - 150);

		if (m_onChef.direction == 1 || m_onChef.direction == 3)
			direction = 4;

		// The 170-pixel hit rect leans toward the chef's second cell: 60 left and 110 right for
		// directions 1 and 3, the mirror of that otherwise, and 150 pixels tall.
		if (m_onChef.direction == 1 || m_onChef.direction == 3) {
			m_itemRc.left = (int) ((m_posX - m_myShop.m_shopBufferX - 60) * m_myShop.m_scrRatio);
			m_itemRc.right = (int) ((m_posX - m_myShop.m_shopBufferX + 110) * m_myShop.m_scrRatio);

		}

		else {
			m_itemRc.left = (int) ((m_posX - m_myShop.m_shopBufferX - 110) * m_myShop.m_scrRatio);
			m_itemRc.right = (int) ((m_posX - m_myShop.m_shopBufferX + 60) * m_myShop.m_scrRatio);
		}

		m_itemRc.top = (int) ((m_posY - m_myShop.m_shopBufferY) * m_myShop.m_scrRatio);
		m_itemRc.bottom = (int) ((m_posY - m_myShop.m_shopBufferY + 150) * m_myShop.m_scrRatio);

		int[] result = m_myShop.getCostumeInfoIdx("chef", null, "stand_f");

		dx += 60;
		dy += 120;

		if (m_nStatus == STATUS_CHEF_HIRE) {
			(m_onChef).cSprites[0].proCharSpr();

			for (int i = 0; i < (m_onChef).cSprites[0].m_sprites.length; i++) {
				m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, (m_onChef).cSprites[0].m_sprites[i], dx, dy, direction,
						m_seafood.m_shopCanvas);
			}
		} else {
			(m_onChef).cSprites[result[2]].proCharSpr();
			for (int i = 0; i < (m_onChef).cSprites[result[2]].m_sprites.length; i++) {
				m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, (m_onChef).cSprites[result[2]].m_sprites[i], dx, dy, direction,
						m_seafood.m_shopCanvas);
			}
		}
	}
	
	/**
	 * Draws the held item each frame. On the first frame of a new item it resolves the item from
	 * the selected row. It validates and snaps its position, draws the green or red marker under
	 * it, rebuilds m_itemRc, and draws the image for its type and direction.
	 */
	public void drawDecoItem() {
		if (!m_isNoItem) {

			// The item is taken from this category's working list using the same index shift as
			// constructItem, and the category decides its type string.
			if (m_onShopItem == null) {
				int idx = m_decoList[m_nStatus].getSelectedIdx();	
				
				if(m_addedLottery)
					idx--;
				if(m_isInvisibleItem)
					idx++;
					
				m_onShopItem = m_decoItems[m_nStatus].decoItemList.get(idx);

				
				switch (m_nStatus) {
				case STATUS_DECO_CHAIR:
					m_onShopItem.type = "SITC";
					break;
				case STATUS_DECO_TABLE:
					m_onShopItem.type = "SITT";
					break;
				case STATUS_DECO_WALLACC:
					m_onShopItem.type = "SIWA";
					break;
				case STATUS_DECO_TILEACC:
					m_onShopItem.type = "SIFA";
					break;
				case STATUS_DECO_WALL:
					m_onShopItem.type = "SITW";
					break;
				case STATUS_DECO_TILE:
					m_onShopItem.type = "SITF";
					break;
				case STATUS_DECO_SERVER:
					m_onShopItem.type = "SIFT";
					break;
				case STATUS_DECO_PIECE:
					m_onShopItem.type = "SITP";
					break;
				case STATUS_DECO_DOOR:
					m_onShopItem.type = "SITD";
					break;
				}

				// A new floor or wall is previewed by swapping it into m_interiorList in place of
				// the current one, which is saved as m_oldItem. Because of that, the draw section
				// below draws nothing for these types.
				if (m_nStatus == STATUS_DECO_TILE) {
					for (int i = 0; i < m_myShop.m_interiorList.size(); i++) {
						if (m_myShop.m_interiorList.get(i).type.equals("SITF")) {
							m_oldItem = m_myShop.m_interiorList.get(i).clone();
							m_myShop.m_interiorList.remove(i);
							m_myShop.m_interiorList.add(m_onShopItem.clone());
							break;
						}
					}

				}

				else if (m_nStatus == STATUS_DECO_WALL) {
					for (int i = 0; i < m_myShop.m_interiorList.size(); i++) {
						if (m_myShop.m_interiorList.get(i).type.equals("SITW")) {

							m_oldItem = m_myShop.m_interiorList.get(i).clone();
							m_myShop.m_interiorList.remove(i);
							m_myShop.m_interiorList.add(m_onShopItem.clone());
							break;
						}
					}
				}
			}

			// A chef's table is validated from a cell next to the chef's position: m_posY +30 and
			// m_posX −60 or +60 by direction. The shift is undone at the end of this method, and
			// without that it would build up every frame.
			if (m_onShopItem.type.equals("SICT")) {
				m_posY += 30;
				switch (m_onShopItem.direction) {
				case 0:
				case 2:
					m_posX -= 60;
					break;
				case 1:
				case 3:
					m_posX += 60;
					break;
				}
			}

			Bitmap img;
			// Wall, wall accessory and door snap to wall slots. Everything else, the chef's table
			// included, snaps to the floor.
			if (m_onShopItem.type.equals("SITW") || m_onShopItem.type.equals("SIWA") || m_onShopItem.type.equals("SITD")) {
				m_isEnable1 = setWallPosition();
				drawWallEnable(m_isEnable1, 0);
			} else {
				m_isEnable1 = setFloorPosition(m_onShopItem);
				drawFloorEnable(m_isEnable1, 0);
			}

			img = m_seafood.m_sprite.getImage(m_seafood.m_resource, m_onShopItem.res);
			if(m_onShopItem.type.equals("SICT")) {
				
			}
			else if (m_onShopItem.type.equals("SITW") || m_onShopItem.type.equals("SIWA") || m_onShopItem.type.equals("SITD")) {
				// Wall items get a fixed rect 60 wide and 200 tall from m_posY. A chef's table
				// gets none here, because drawChef sets the rect.
				m_itemRc.left = (int) ((m_posX - m_myShop.m_shopBufferX - 30) * m_myShop.m_scrRatio);
				m_itemRc.right = (int) ((m_posX - m_myShop.m_shopBufferX + 30) * m_myShop.m_scrRatio);
				m_itemRc.top = (int) ((m_posY - m_myShop.m_shopBufferY) * m_myShop.m_scrRatio);
				m_itemRc.bottom = (int) ((m_posY - m_myShop.m_shopBufferY + 200) * m_myShop.m_scrRatio);

			} else {
				if (img != null) {
					// Floor items get a rect as wide and tall as the image, centred on m_posX with
					// its bottom at m_posY + 110. A sprite's header size is used when the resource
					// has no bitmap.
					m_itemRc.left = (int) ((m_posX + img.getWidth() / 2 - m_myShop.m_shopBufferX - img.getWidth()) * m_myShop.m_scrRatio);
					m_itemRc.right = (int) ((m_posX + img.getWidth() / 2 - m_myShop.m_shopBufferX) * m_myShop.m_scrRatio);
					m_itemRc.bottom = (int) ((m_posY - m_myShop.m_shopBufferY + 110) * m_myShop.m_scrRatio);
					m_itemRc.top = (int) (m_itemRc.bottom - img.getHeight() * m_myShop.m_scrRatio);
				} else {
					CSprite sprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, m_onShopItem.res, -1, 0);
					m_itemRc.left = (int) ((m_posX + sprite.sprHeader.nWidth / 2 - m_myShop.m_shopBufferX - sprite.sprHeader.nWidth) * m_myShop.m_scrRatio);
					m_itemRc.right = (int) ((m_posX + sprite.sprHeader.nWidth / 2 - m_myShop.m_shopBufferX) * m_myShop.m_scrRatio);
					m_itemRc.bottom = (int) ((m_posY - m_myShop.m_shopBufferY + 110) * m_myShop.m_scrRatio);
					m_itemRc.top = (int) (m_itemRc.bottom - sprite.sprHeader.nHeight * m_myShop.m_scrRatio);
				}
			}

			int direction = 0;
			int dx = m_posX;
			int dy = m_posY;


			// Bitmaps are centred on m_posX with their bottom at m_posY + 120. Wall types keep
			// m_posY as their top. Sprites are loaded once into the item and keep m_posX.
			img = m_seafood.m_sprite.getImage(m_seafood.m_resource, m_onShopItem.res);
			if (img == null) {
				if (m_onShopItem.sprite == null)
					m_onShopItem.sprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, m_onShopItem.res, -1, 0);

				dy = m_posY - m_onShopItem.sprite.sprHeader.nHeight + 120;
			} else {
				dx -= img.getWidth() / 2;
				if(m_onShopItem.type.equals("SITW"))
					;
				else if(m_onShopItem.type.equals("SIWA"))
					;
				else if(m_onShopItem.type.equals("SITD"))
					;
				else 
					dy = m_posY - img.getHeight() + 120;
			}

			// Chairs: direction 0 draws the image as is and 3 draws it with direction 4.
			if (m_onShopItem.type.equals("SITC")) {
				switch (m_onShopItem.direction) {
				case 0:
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_onShopItem.res, dx, dy, direction, m_seafood.m_shopCanvas);
					break;
				// Direction 1 sets direction 4 and falls through to 2. Both draw two parts named
				// by replacing the last two characters of res with "01" and "02".
				case 1:
					direction = 4;
				case 2:

						String tmpres = m_onShopItem.res.substring(0, m_onShopItem.res.length() - 2);
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, tmpres + "01", dx, dy, direction, m_seafood.m_shopCanvas);
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, tmpres + "02", dx, dy, direction, m_seafood.m_shopCanvas);

					break;
				case 3:
					direction = 4;
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_onShopItem.res, dx, dy, direction, m_seafood.m_shopCanvas);
					break;
				}
			} else if (m_onShopItem.type.equals("SITW") || m_onShopItem.type.equals("SITF")) {
			}

			else if (m_onShopItem.type.equals("SIWA")) {
				// Wall accessories and doors on the right wall (posH ≥ sizeH) are drawn with
				// direction 4.
				if (m_onShopItem.posH >= m_myShop.m_shopInfo.sizeH)
					direction = 4;

				if (img == null)
					m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_onShopItem.sprite, dx, dy, direction, m_seafood.m_shopCanvas);
				else
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_onShopItem.res, dx, dy, direction, m_seafood.m_shopCanvas);
			}

			else if (m_onShopItem.type.equals("SITD")) {
				if (m_onShopItem.posH >= m_myShop.m_shopInfo.sizeH)
					direction = 4;

				// Doors are drawn 60 pixels lower than other wall items.
				dy += 60;
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_onShopItem.res, dx, dy, direction, m_seafood.m_shopCanvas);

			} else if (m_onShopItem.type.equals("SITP")) {
				// Pieces swap the last character of res to "B" for directions 1 and 3 and to "A"
				// otherwise. The change is kept in the item and no flip is used.
				switch (m_onShopItem.direction) {
				case 1:
				case 3:
					String tmpres = m_onShopItem.res.substring(0, m_onShopItem.res.length() - 1);
					m_onShopItem.res = tmpres + "B";
					break;
				default:
					tmpres = m_onShopItem.res.substring(0, m_onShopItem.res.length() - 1);
					m_onShopItem.res = tmpres + "A";
					break;
				}
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_onShopItem.res, dx, dy, 0, m_seafood.m_shopCanvas);

			} else {
				// Directions 1 and 3 draw with direction 4. Any value outside 0 to 3 draws
				// nothing.
				boolean isDraw = true;
				switch (m_onShopItem.direction) {
				case 0:
				case 2:
					break;
				case 1:
				case 3:
					direction = 4;
					break;
				default:
					isDraw = false;
					break;
				}
				if (isDraw) {
					if (img == null)
						m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_onShopItem.sprite, dx, dy, direction, m_seafood.m_shopCanvas);
					else
						m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_onShopItem.res, dx, dy, direction, m_seafood.m_shopCanvas);
				}
			}

			// When the chef's costume entry in slot 6 has a type above 0, an overlay named res +
			// "_01" is drawn at a fixed offset chosen by which table image res names. In the
			// flipped direction only the x offset changes.
			if (m_onShopItem.type.equals("SICT")) {
				int type = m_myShop.m_init.m_chef_m_cosInfoMap.get(3).get(m_onChef.costumeInfo[6]).m_type;

				if (type > 0) {

					int offset_x = 0, offset_y = 0;

					if (m_onShopItem.res.contains("00_00")) {
						offset_x = 52;
						offset_y = 20;
						if (direction != 0)
							offset_x = 120 - 99;
					}

					else if (m_onShopItem.res.contains("00_01")) {
						offset_x = 20;
						offset_y = 8;
						if (direction != 0)
							offset_x = 120 - 99;
					}

					else if (m_onShopItem.res.contains("00_02")) {
						offset_x = 9;
						offset_y = 4;
						if (direction != 0)
							offset_x = 120 - 106;
					}
					else if (m_onShopItem.res.contains("00_03")) {
						offset_x = 25;
						offset_y = 2;
						if (direction != 0)
							offset_x = 120 - 109;
					}
					else if (m_onShopItem.res.contains("00_04")) {
						offset_x = 51;
						offset_y = 51;
						if (direction != 0)
							offset_x = 120 - 77;
					}
					else if (m_onShopItem.res.contains("00_05")) {
						offset_x = 59;
						offset_y = 46;
						if (direction != 0)
							offset_x = 120 - 102;
					}
					else if (m_onShopItem.res.contains("00_06")) {
						offset_x = 55;
						offset_y = 55;
						if (direction != 0)
							offset_x = 120 - 85;
					}
					else if (m_onShopItem.res.contains("00_14")) {
						offset_x = 63;
						offset_y = 58;
						if (direction != 0)
							offset_x = 120 - 82;
					}
					else if (m_onShopItem.res.contains("00_15")) {
						offset_x = 14;
						offset_y = 1;
						if (direction != 0)
							offset_x = 120 - 105;
					}
					else if (m_onShopItem.res.contains("00_16")) {
						offset_x = 59;
						offset_y = 56;
						if (direction != 0)
							offset_x = 120 - 102;
					}

					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_onShopItem.res + "_01", dx + offset_x, dy + offset_y,
							direction, m_seafood.m_shopCanvas);
				}

				// Reverses the shift made before validation, with the opposite sign for each
				// direction.
				m_posY -= 30;
				switch (m_onShopItem.direction) {
				case 0:
				case 2:
					m_posX += 60;
					break;
				case 1:
				case 3:
					m_posX -= 60;
					break;

				}
			}
		}
	}
	
	/**
	 * Wall marker, 11 pixels below m_posY and drawn with direction 4 on the right wall.
	 */
	void drawWallEnable(boolean isEnable, int idx) {
		int dx = 0, dy = 0;
		int direction = 0;
		dx = m_posX;
		dy = m_posY + 11;
		
		if(m_onShopItem.posH >= m_myShop.m_shopInfo.sizeH)
			direction = 4;
		
		if(isEnable) {
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_EnableWallSpr[idx], dx, dy, direction, m_seafood.m_shopCanvas);

		}
			
		else
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_DisableWallSpr[idx], dx, dy, direction, m_seafood.m_shopCanvas);

	}
	/**
	 * Floor marker at (m_posX − 60, m_posY + 60). idx 0 is the item's sprite pair and 1 is the
	 * chef's.
	 */
	private void drawFloorEnable(boolean isEnable, int idx) {
		int dx = 0, dy = 0;
		dx = m_posX - 60;
		dy = m_posY + 60;
		
		if(isEnable) {
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_EnableFloorSpr[idx], dx, dy, 0, m_seafood.m_shopCanvas);
		}
			
		else
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_DisableFloorSpr[idx], dx, dy, 0, m_seafood.m_shopCanvas);
	}

	/**
	 * Plays the bar animation. While opening, the buttons follow m_dy for the current frame. On
	 * the second-to-last frame every icon is raised, and on the last frame the raise is cleared.
	 * Once the sprite reports 1 the animation flag drops and the row stays at the last frame's
	 * height. While closing, the row follows m_dy2, and the sprite finishing calls exit.
	 */
	private void drawDecoAnimation() {
		int k;
		if (m_isOpen) {
			int nFrame = m_deco_open_spr.nFrame;
			int[] dx = new int[m_decoMenuBtn.length];
			int dy = m_dy[nFrame] - 40 + m_seafood.m_nOverHeight;

			for (k = 0; k < m_decoMenuBtn.length; k++) {
				dx[k] = m_decoBtnPos + k * 72 ;
			}

			int ret = m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_deco_open_spr, 0, m_seafood.m_nOverHeight, 0,
					m_seafood.m_canvas);

			if (m_deco_open_spr.nFrame == m_deco_open_spr.sprHeader.nFrame - 2) {
				for (k = 0; k < m_decoMenuBtn.length; k++)
					m_isDecoMenuAnimate[k] = true;
			}

			if (m_deco_open_spr.nFrame == m_deco_open_spr.sprHeader.nFrame - 1) {
				for (k = 0; k < m_decoMenuBtn.length; k++)
					m_isDecoBtnMoveUp[k] = true;
			}

			// A return of 1 from DrawSprite is taken as the end of the sprite, so the row is
			// pinned to the last frame.
			if (ret == 1) {
				m_myShop.m_isDecoAnimate = false;
				nFrame = m_deco_open_spr.sprHeader.nFrame - 1;
				dy = m_dy[nFrame] - 40 + m_seafood.m_nOverHeight;
			}

			for (k = 0; k < m_decoMenuBtn.length; k++)
				m_decoMenuBtn[k].setRect(new Point(dx[k], dy));

			for (k = 0; k < m_decoMenuBtn.length; k++) {
				m_decoMenuBtn[k].draw(m_isDecoMenuAnimate[k]);

				if (m_isDecoMenuAnimate[k]) {
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_decoIconArr[k], dx[k], dy - 20, 0);
					if (m_isDecoBtnMoveUp[k])
						m_isDecoMenuAnimate[k] = false;
				}

				else {
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_decoIconArr[k], dx[k], dy, 0);

				}
			}

			// The close button sits at screen width − 72 − m_decoBtnPos, and the info button 62
			// pixels to its left and 16 lower. For example, a width of 1024 with a first-button x
			// of 114 gives 838 and 776.
			int temp = m_seafood.m_nScreenWidth - 72 - m_decoBtnPos;
			m_decoCloseBtn.setRect(new Point(temp, dy));
			m_decoCloseBtn.draw();
			m_decoInfoBtn.setRect(new Point(temp - 62, dy + 16));
			m_decoInfoBtn.draw();

		} else {
			int ret = m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_deco_close_spr, 0, m_seafood.m_nOverHeight, 0,
					m_seafood.m_canvas);

			if (ret == 1)
				exit();

			// The sprite's frame has already advanced, so the row uses the previous frame. It
			// wraps to the last frame when the counter is 0.
			int nFrame = m_deco_close_spr.nFrame - 1;
			if (nFrame < 0)
				nFrame = m_deco_close_spr.sprHeader.nFrame - 1;
			int dy = m_dy2[nFrame] - 40 + m_seafood.m_nOverHeight;
			int dx;
			for (k = 0; k < m_decoMenuBtn.length; k++) {
				dx = m_decoBtnPos + k * 72 ;
				m_decoMenuBtn[k].setRect(new Point(dx, dy));
				m_decoMenuBtn[k].draw();
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_decoIconArr[k], dx, dy, 0);
			}

			int temp = m_seafood.m_nScreenWidth - 72 - m_decoBtnPos;
			m_decoCloseBtn.setRect(new Point(temp, dy));
			m_decoCloseBtn.draw();

			m_decoInfoBtn.setRect(new Point(temp - 62, dy + 16));
			m_decoInfoBtn.draw();
		}
	}

	
	/**
	 * Draws the bar at rest. While dragging, the close sprite is held at its second-to-last frame,
	 * which lowers the bar. Otherwise the open sprite is held at its last frame. Icon raising
	 * works as in drawDecoAnimation.
	 */
	private void drawDecoMenu() {
		int nFrame, dy;
		int[] dxx = new int[m_decoMenuBtn.length];
		if (m_isDragging) {
			nFrame = m_deco_close_spr.sprHeader.nFrame - 2;
			dy = m_dy2[nFrame] - 40 + m_seafood.m_nOverHeight;
			m_deco_close_spr.nFrame = nFrame;
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_deco_close_spr, 0, m_seafood.m_nOverHeight, 0,
					m_seafood.m_canvas);
		} else {
			nFrame = m_deco_open_spr.sprHeader.nFrame - 1;
			dy = m_dy[nFrame] - 40 + m_seafood.m_nOverHeight;
			m_deco_open_spr.nFrame = nFrame;
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_deco_open_spr, 0, m_seafood.m_nOverHeight, 0,
					m_seafood.m_canvas);
		}

		for (int i = 0; i < m_decoMenuBtn.length; i++)
			dxx[i] = m_decoBtnPos + i * 72;

		// Open categories get the highlighted background, except while their icon is mid-raise.
		for (int i = 0; i < m_decoMenuBtn.length; i++) {
			if (m_waitDecoMenuAnimate[i]) {
				if (!m_isDecoMenuAnimate[i])
					m_decoMenuBtn[i].setImage(m_seafood.m_resource, "02DECO_DECO_ICONBACK02");
			}

			else {
				m_decoMenuBtn[i].setImage(m_seafood.m_resource, "02DECO_DECO_ICONBACK");

			}
		}

		for (int i = 0; i < m_decoMenuBtn.length; i++) {
			m_decoMenuBtn[i].setRect(dxx[i], dy);
			m_decoMenuBtn[i].draw(m_isDecoMenuAnimate[i]);

			if (m_isDecoMenuAnimate[i]) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_decoIconArr[i], dxx[i], dy - 20, 0);
				if (m_isDecoBtnMoveUp[i])
					m_isDecoMenuAnimate[i] = false;
			}

			else {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_decoIconArr[i], dxx[i], dy, 0);
			}
		}

		int temp = m_seafood.m_nScreenWidth - 72 - m_decoBtnPos ;
		m_decoCloseBtn.setRect(new Point(temp, dy));
		m_decoCloseBtn.draw();

		m_decoInfoBtn.setRect(new Point(temp - 62, dy + 16));
		m_decoInfoBtn.draw();

	}

	/**
	 * Builds the current category's list when it is null, then draws it and saves its scroll
	 * position. Each row holds its button (greyed and without a listener when the item's level is
	 * too high), the item image, a DecoItem, an optional lock and an optional badge.
	 */
	private void drawDecoList() {
		// The working items are clones of the shop manager's list sorted by LvCompare, so row
		// order can differ from catalogue order. Stored counts are copied by position in the
		// catalogue list.
		if (m_decoList[m_nStatus] ==  null) {
			m_decoItems[m_nStatus] = new DecoItems();		
			m_decoItems[m_nStatus].decoItemList = new ArrayList<ItemInfo>();
			m_decoItems[m_nStatus].decoStorageMap = new HashMap<Integer, Integer>();
				
			for(ItemInfo item : m_seafood.m_userMgr.m_shopMgr.m_decoList[m_nStatus].m_decoInfoList) 
				m_decoItems[m_nStatus].decoItemList.add(item.clone());
				
			for(int j = 0; j < m_seafood.m_userMgr.m_shopMgr.m_decoList[m_nStatus].m_decoInfoList.size(); j++) {
				Integer i = m_seafood.m_myShop.m_myStorageData.m_decoStorage[m_nStatus].m_decoStorageMap.get(j);
				if(i != null) 
					m_decoItems[m_nStatus].decoStorageMap.put(j, i);
			}
							
			ShopInfoManager.LvCompare m = m_seafood.m_userMgr.m_shopMgr.new LvCompare();
			Collections.sort(m_decoItems[m_nStatus].decoItemList, m);
		}
		int x = Math.abs(m_deco_open_spr.sprHeader.nOrgX - 32);
		int y = m_seafood.m_nOverHeight + 303;

		 
		// The scroll position is restored from m_decoXpos, so a list rebuilt after a purchase or a
		// category switch keeps its place.
		if (m_decoList[m_nStatus] == null) {
			m_decoList[m_nStatus] = new QtList(m_seafood, m_seafood.m_resource);
			m_decoList[m_nStatus].setLayout(x, y, 780, 173, 151, 173, 6);
			m_decoList[m_nStatus].setFadeColor(QtList.FADE_COLOR_WHITE);
			m_decoList[m_nStatus].setPosX(m_decoXpos[m_nStatus]);
			List<QtItem> item;
			m_isInvisibleItem = false;
			
			for (int i = 0; i < m_decoItems[m_nStatus].decoItemList.size(); i++) {
				
				item = new ArrayList<QtItem>();
					
				ItemInfo iteminfo = m_decoItems[m_nStatus].decoItemList.get(i);
				Integer itemStorage = m_decoItems[m_nStatus].decoStorageMap.get(iteminfo.id);
					
				DecoLock lock = null;
				QtButton btn;
				// Items above the player's level get the pressed background at reduced alpha and
				// no listener, so tapping them does nothing.
				if (m_seafood.m_userMgr.m_userInfo.getLevel() < iteminfo.lv) {
					if(iteminfo.isCash)
						btn = new QtButton(m_seafood, m_seafood.m_resource, "02DECO_DECO_ITEMBACK02_P", i, null);
					else
						btn = new QtButton(m_seafood, m_seafood.m_resource, "02DECO_DECO_ITEMBACK_P", i, null);
					btn.setAlpha(100, 70);
					lock = new DecoLock(iteminfo.lv);
				} else {
					if(iteminfo.isCash)
						btn = new QtButton(m_seafood, m_seafood.m_resource, "02DECO_DECO_ITEMBACK02", i, m_iDecoItem);
					else
						btn = new QtButton(m_seafood, m_seafood.m_resource, "02DECO_DECO_ITEMBACK", i, m_iDecoItem);
				}

				item.add(new QtItem(0, 0, btn));

				// The image is centred horizontally with its bottom at y 158, at 128 for tiles and
				// at 178 for doors. A sprite is used when the resource has no bitmap.
				Bitmap img = m_seafood.m_sprite.getImage(m_seafood.m_resource, iteminfo.res);
				if(img == null) {
					CSprite sprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, iteminfo.res, -1, 0);
					int x1 = btn.getWidth()/2;
					int y1 = 0;
					if(m_nStatus == STATUS_DECO_TILE)
						y1 = 128 - sprite.sprHeader.nHeight;
					else if(m_nStatus == STATUS_DECO_DOOR)
						y1 = 178 - sprite.sprHeader.nHeight;
					else 
						y1 = 158 - sprite.sprHeader.nHeight;
					Rect rc = new Rect(2, 32, btn.getWidth()-2, btn.getHeight()-2);
					item.add(new QtItem(x1, y1, sprite, rc));
				}

				else {
					int x1 = btn.getWidth()/2 - img.getWidth()/2;
					int y1 = 0;
					if(m_nStatus == STATUS_DECO_TILE)
						y1 = 128 - img.getHeight();
					else if(m_nStatus == STATUS_DECO_DOOR)
						y1 = 178 - img.getHeight();
					else 
						y1 = 158 - img.getHeight();
					Rect rc = new Rect(2, 32, btn.getWidth()-2, btn.getHeight()-2);
					item.add(new QtItem(x1, y1, img, rc));
				}

				DecoItem obj = new DecoItem(iteminfo.cost, iteminfo.sp, iteminfo.name, iteminfo.exp, iteminfo.isCash);
				item.add(new QtItem(0, 0, obj));

				if (lock != null)
					item.add(new QtItem(0, 0, lock));

				// Only positive stored counts get a badge.
				if (itemStorage != null && itemStorage > 0) {
					addBadge(item, itemStorage);
				}

				m_decoList[m_nStatus].add(item);
			}


			item = null;

			// The lottery row is offered on floor 1 once the player has at least 30 special
			// points, and only for chairs, tables, both accessory types and food tables.
			if (m_seafood.m_userMgr.m_floor == 1 && m_seafood.m_userMgr.m_userInfo.m_specialPoint > 29
					&& (m_nStatus == 0 || m_nStatus == 1 || m_nStatus == 3 || m_nStatus == 2 || m_nStatus == 6)) {

				m_addedLottery = true;

				item = new ArrayList<QtItem>();
				QtButton btn = new QtButton(m_seafood, m_seafood.m_resource, "02DECO_DECO_ITEMBACK03", 0, m_iDecoLottery);
				item.add(new QtItem(0, 0, btn));

				Bitmap res = Bitmap.createBitmap(btn.getWidth(), 30, Bitmap.Config.ARGB_4444);
				Canvas c = new Canvas(res);

				m_seafood.m_graphics.drawBorderedString(res.getWidth() / 2, 23, m_seafood.m_res.getString(R.string.deco_07), c,
						Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 18, Paint.Align.CENTER);

				item.add(new QtItem(0, 0, res));

				Bitmap img = m_seafood.m_sprite.getImage(m_seafood.m_resource, "02DECO_DECO_LUCKYBOX");
				item.add(new QtItem(28, 49, img));

				Bitmap tmp = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_ICON_COINBAR");
				Bitmap tmp2 = Bitmap.createBitmap(tmp.getWidth(), tmp.getHeight(), Bitmap.Config.ARGB_4444);
				Canvas cc = new Canvas(tmp2);
				cc.drawBitmap(tmp, 0, 0, null);
				tmp = null;

				int gold = 0;
				int sn = 0;
				if(m_nStatus== STATUS_DECO_TABLE)
					sn = 0;
				else if(m_nStatus== STATUS_DECO_CHAIR)
					sn = 1;
				else if(m_nStatus== STATUS_DECO_WALLACC)
					sn = 2;
				else if(m_nStatus== STATUS_DECO_TILEACC)
					sn = 3;
				else
					sn = 4;
					
				if(m_seafood.m_userMgr.m_userInfo.m_specialPoint < 100) 
					gold = SP_30_GOLD_SECTION[sn];
				else if(m_seafood.m_userMgr.m_userInfo.m_specialPoint < 300)
					gold = SP_100_GOLD_SECTION[sn];
				else if(m_seafood.m_userMgr.m_userInfo.m_specialPoint < 500)
					gold = SP_300_GOLD_SECTION[sn];
				else if(m_seafood.m_userMgr.m_userInfo.m_specialPoint < 1000)
					gold = SP_500_GOLD_SECTION[sn];
				else
					gold = SP_1000_GOLD_SECTION[sn];
								
				m_numMgr.drawNumber((short) 17, 73, 6, gold, cc);

				item.add(new QtItem(55, 144, tmp2));
				// The button id carries the price into m_iDecoLottery.
				btn.setBtnId(gold);

				String grade = m_seafood.m_util.getGradeStr(m_seafood.m_userMgr.m_floor, m_seafood.m_userMgr.m_userInfo.m_specialPoint);
				img = m_seafood.m_sprite.getImage(m_seafood.m_resource, grade);
				item.add(new QtItem(2, 18, img));
			}

			else
				m_addedLottery = false;

			// The lottery row goes to index 0, which is why m_addedLottery shifts every later
			// index by one.
			if (item != null)
				m_decoList[m_nStatus].add(0, item);
		}

		if (m_decoList[m_nStatus] != null) {
			m_decoList[m_nStatus].draw(m_seafood.m_canvas);
			m_decoXpos[m_nStatus] = m_decoList[m_nStatus].getPosX();
		}
	}

	/**
	 * The category bar, close and info buttons are created only when m_nStatus is the chair
	 * category, which is the case from Init. init_hire sets hire status first, so in hire mode
	 * those buttons stay null. The four popup buttons are always recreated.
	 */
	private void initButtons() {
		if (m_nStatus == STATUS_DECO_CHAIR) {
			Cappuccino context = m_seafood;
			Resource res = m_seafood.m_resource;
			IQtButton listener = m_iDeco;

			QtButton[] btn = m_decoMenuBtn;
			for (int i = 0; i < m_decoMenuBtn.length; i++) {
				btn[i] = new QtButton(context, res, new Point(0, 0), "02DECO_DECO_ICONBACK", 0 + i, listener, 20);
			}

			m_decoCloseBtn = new QtButton(context, res, new Point(0, 0), "02DECO_DECO_CLOSE", DECO_CLOSE_BTN, listener);
			m_decoInfoBtn = new QtButton(context, res, new Point(0, 0), "00COM_COM_INFO", DECO_INFO_BTN, listener);

		}

		Cappuccino context = m_seafood;
		Resource res = m_seafood.m_resource;
		IQtButton listener = m_iItem;
		m_itemBuyOrSellBtn = new QtButton(context, res, new Point(0, 0), "03CHA_CHA_COS_BUY", ITEM_BUY_OR_SELL_BTN, listener);
		m_itemRotateBtn = new QtButton(context, res, new Point(0, 0), "02DECO_DECO_MOVE_ROT", ITEM_ROTATE_BTN, listener);
		m_itemStorageBtn = new QtButton(context, res, new Point(0, 0), "02DECO_DECO_MOVE_CHECK", ITEM_CLOSE_BTN, listener);
		m_itemStorageBtn2 = new QtButton(context, res, new Point(0, 0), "02DECO_DECO_MOVE_STO02", ITEM_STORAGE_BTN, listener);
		// The storage button has a fixed place at the top right, y 55. drawDecoPop never moves it.
		m_itemStorageBtn2.setRect(m_seafood.m_nScreenWidth - m_itemStorageBtn2.getWidth(), 55);

	}

	/**
	 * Picks up a placed chef and its table. Any held item and chef are returned first, then the
	 * chef is copied into m_onChef. Both of its cells and its table cell are marked free (1) and
	 * their tap buttons removed. Finally the drag position is derived from the table's cell.
	 */
	public void chefPro(ChefInfo info, int key) {
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		m_myShop.m_decoBtnMap.remove(key);

		addItemToList();
		m_isDragging = true;
		addChefToList();

		m_onShopItem = info.cookingTable;
		m_originalPoint = new Point(info.posH, info.posV);
		m_originalTouch = new Point(m_posX, m_posY);
		m_originalDirection = info.direction;
		m_onChef = new ChefInfo();
		info.copy(m_onChef);

		// The second cell is on the left (posH − 1) for directions 0 and 2 and below (posV + 1)
		// otherwise, matching addChefToList.
		m_myShop.resetMap(m_onChef.posH, m_onChef.posV, 1);

		switch (info.direction) {
		case 0:
		case 2:
			m_myShop.resetMap(m_onChef.posH - 1, m_onChef.posV, 1);
			m_myShop.m_decoBtnMap.remove(m_myShop.getSortIndex(info.posH - 1, info.posV));
			break;
		default:
			m_myShop.resetMap(m_onChef.posH, m_onChef.posV + 1, 1);
			m_myShop.m_decoBtnMap.remove(m_myShop.getSortIndex(info.posH, info.posV + 1));
			break;
		}
		m_isNoItem = false;

		if (m_onShopItem.type.equals("SITT") || m_onShopItem.type.equals("SITC") || m_onShopItem.type.equals("SIFT")
				|| m_onShopItem.type.equals("SIFA") || m_onShopItem.type.equals("SITP")) {
			m_myShop.resetMap(m_onShopItem.posH, m_onShopItem.posV, 1);
		} else if (m_onShopItem.type.equals("SIWA") || m_onShopItem.type.equals("SITD")) {
			m_myShop.resetWallMap(m_onShopItem.posH, 1);
		}


		m_isEnable1 = true;
		m_isEnable2 = true;
		m_isDecoMenuOpen[m_nStatus] = false;
		m_waitDecoMenuAnimate[m_nStatus] = false;
		m_hisDecoNum = m_nStatus;
		Bitmap img = m_seafood.m_sprite.getImage(m_seafood.m_resource, m_onShopItem.res);
		// Grid to shop coordinates: x = (posH + posV) × 60 + 12 + shop_startX + 120 − width / 2,
		// and y = floorStartY + shop_startY + (posV − posH) × 30 + 60 − height. For example, cell
		// (2, 3) with a 120-wide image and zero starts gives x 372.
		m_posX = (m_onShopItem.posH + m_onShopItem.posV) * 60 + 12 + m_myShop.m_shop_startX
				- (img.getWidth() / 2) + 120;
		m_posY = m_myShop.m_floorStartY + m_onShopItem.posV * 30 - m_onShopItem.posH * 30
				+ m_myShop.m_shop_startY - (img.getHeight()) + 60;
		m_isSellMode = true;
	}

	/**
	 * Picks up a placed item, or a wall item or door from a rect hit. key −1 means there is no
	 * grid button to remove. The held item is a clone, and its floor cell or wall slot is marked
	 * free (1) so it can be dropped back on the same spot.
	 */
	public void sellPro(ItemInfo info, int key) {
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		if (key > -1)
			m_myShop.m_decoBtnMap.remove(key);

		// Any chef or item still held is returned first, so only one object is ever held.
		addChefToList();
		m_onChef = null;
		addItemToList();
		m_originalPoint = new Point(info.posH, info.posV);
		m_originalTouch = new Point(m_posX, m_posY);
		m_originalDirection = info.direction;
		m_isDragging = true;
		m_needUpdate = true;
		m_onShopItem = info.clone();
		m_isNoItem = false;

		if (m_onShopItem.type.equals("SITT") || m_onShopItem.type.equals("SITC") || m_onShopItem.type.equals("SIFT")
				|| m_onShopItem.type.equals("SIFA") || m_onShopItem.type.equals("SITP")) {
			m_myShop.resetMap(m_onShopItem.posH, m_onShopItem.posV, 1);
		} else if (m_onShopItem.type.equals("SIWA") || m_onShopItem.type.equals("SITD")) {
			m_myShop.resetWallMap(m_onShopItem.posH, 1);
		}

		m_isEnable1 = true;
		m_isEnable2 = true;
		m_isDecoMenuOpen[m_nStatus] = false;
		m_waitDecoMenuAnimate[m_nStatus] = false;
		m_hisDecoNum = m_nStatus;
		Bitmap img = m_seafood.m_sprite.getImage(m_seafood.m_resource, m_onShopItem.res);
		// The same grid-to-screen formula as chefPro, using the sprite header size when the
		// resource has no bitmap.
		if (img == null) {
			if (m_onShopItem.sprite == null)
				m_onShopItem.sprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, m_onShopItem.res, -1, 0);

			m_posX = (m_onShopItem.posH + m_onShopItem.posV) * 60 + 12 + m_myShop.m_shop_startX
					- (m_onShopItem.sprite.sprHeader.nWidth / 2) + 120;
			m_posY = m_myShop.m_floorStartY + m_onShopItem.posV * 30 - m_onShopItem.posH * 30
					+ m_myShop.m_shop_startY - (m_onShopItem.sprite.sprHeader.nHeight) + 60;
		} else {
			m_posX = (m_onShopItem.posH + m_onShopItem.posV) * 60 + 12 + m_myShop.m_shop_startX
					- (img.getWidth() / 2) + 120;
			m_posY = m_myShop.m_floorStartY + m_onShopItem.posV * 30 - m_onShopItem.posH * 30
					+ m_myShop.m_shop_startY - (img.getHeight()) + 60;
		}
		m_isSellMode = true;
	}

	/**
	 * Puts the held chef back into m_chefList. When either placement test failed and a pick-up
	 * point is known, the chef returns to that cell and direction. The table is copied into the
	 * new entry only when both tests passed. The two buttons are keyed at both cells, and the
	 * second has key 1 so touch handling can offset from it. Both cells are marked taken.
	 */
	void addChefToList() {
		if (m_onChef != null) {
			if ((!m_isEnable1 || !m_isEnable2)) {
				if (m_originalPoint != null) {
					m_onChef.posH = m_originalPoint.x;
					m_onChef.posV = m_originalPoint.y;
					m_onChef.direction = m_originalDirection;
					m_originalPoint = null;
				}
			}

			ChefInfo info = new ChefInfo();
			m_onChef.copy(info);
			if (m_isEnable1 && m_isEnable2) {
				info.cookingTable = m_onShopItem.clone();
			}

			m_myShop.m_chefList.add(info);
			int key = m_myShop.m_chefList.size() - 1;
			info = m_myShop.m_chefList.get(key);
			info.chefBtn[0] = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", key, m_seafood.m_myShop.m_iDecoChef);
			info.chefBtn[1] = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", key, m_seafood.m_myShop.m_iDecoChef);
			info.chefBtn[1].setKey(1);
			key = m_myShop.getSortIndex(info.posH, info.posV);
			m_myShop.m_decoBtnMap.put(key, info.chefBtn[0]);
			m_myShop.resetMap(info.posH, info.posV, 0);
			switch (info.direction) {
			case 0:
			case 2:
				m_myShop.resetMap(info.posH - 1, info.posV, 0);
				key = m_myShop.getSortIndex(info.posH - 1, info.posV);
				break;
			default:
				m_myShop.resetMap(info.posH, info.posV + 1, 0);
				key = m_myShop.getSortIndex(info.posH, info.posV + 1);
				break;
			}
			m_myShop.m_decoBtnMap.put(key, info.chefBtn[1]);
			
		}
	}

	/**
	 * Returns the held item to the shop. On an invalid spot it goes back to its pick-up cell. A
	 * storage item with no pick-up point goes back to storage, and any other item without one is
	 * dropped. In sell mode the item is registered again by type, as purchaseDeco does. A floor or
	 * wall interior always has its saved m_oldItem swapped back in.
	 */
	void addItemToList() {
		if (m_onShopItem != null) {
			if (!m_isEnable1 || !m_isEnable2) {
				if (m_originalPoint != null) {
					m_onShopItem.posH = m_originalPoint.x;
					m_onShopItem.posV = m_originalPoint.y;
					m_onShopItem.direction = m_originalDirection;
				}

				else {
					if (m_isStorageItem)
						sendToStorage();
					return;
				}
			}

			// Chef tables are skipped here because addChefToList restores them with the chef.
			if (m_isSellMode && !m_onShopItem.type.equals("SICT")) {
				if (m_onShopItem.type.equals("SITT") || m_onShopItem.type.equals("SIFA") || m_onShopItem.type.equals("SITP")) {
					m_myShop.m_itemList.add(m_onShopItem.clone());
					int key = m_myShop.m_itemList.size() - 1;
					ItemInfo info = m_myShop.m_itemList.get(key);
					info.btn = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", key, m_seafood.m_myShop.m_iDecoItem);
					key = m_myShop.getSortIndex(info.posH, info.posV);
					m_myShop.m_decoBtnMap.put(key, info.btn);
					if (m_onShopItem.type.equals("SITP"))
						m_myShop.resetMap(info.posH, info.posV, 2);
					else
						m_myShop.resetMap(info.posH, info.posV, 0);
				} else if (m_onShopItem.type.equals("SITC")) {
					m_myShop.m_chairList.add(m_onShopItem.convertToChair());
					int key = m_myShop.m_chairList.size() - 1;
					ChairInfo info = m_myShop.m_chairList.get(key);
					info.btn = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", key, m_seafood.m_myShop.m_iDecoChair);
					key = m_myShop.getSortIndex(info.posH, info.posV);
					m_myShop.m_decoBtnMap.put(key, info.btn);
					m_myShop.resetMap(info.posH, info.posV, 0);
				} else if (m_onShopItem.type.equals("SIFT")) {

					if (m_onShopItem instanceof FoodTableInfo) {
						FoodTableInfo info = (FoodTableInfo) m_onShopItem;
						m_myShop.m_foodTableList.add(m_onShopItem.convertToFoodTable(info.foodInfo));
					} else
						m_myShop.m_foodTableList.add(m_onShopItem.convertToFoodTable(null));

					int key = m_myShop.m_foodTableList.size() - 1;
					FoodTableInfo info = m_myShop.m_foodTableList.get(key);
					info.btn = new QtButton(m_seafood, m_seafood.m_resource, "DECO_06_DECO_06_00", key, m_seafood.m_myShop.m_iDecoFoodTable);
					key = m_myShop.getSortIndex(info.posH, info.posV);
					m_myShop.m_decoBtnMap.put(key, info.btn);
					m_myShop.resetMap(m_onShopItem.posH, m_onShopItem.posV, 0);
				} else if (m_onShopItem.type.equals("SIWA")) {
					m_onShopItem.rc = m_myShop.getWallRc(m_onShopItem.posH);
					m_myShop.m_interiorList.add(m_onShopItem.clone());
					m_myShop.resetWallMap(m_onShopItem.posH, 0);
				} else if (m_onShopItem.type.equals("SITD")) {
					m_onShopItem.rc = m_myShop.getWallRc(m_onShopItem.posH);
					m_myShop.m_doorList.add(m_onShopItem.convertToDoor());
					m_myShop.resetWallMap(m_onShopItem.posH, 0);
				}
			}

			if (m_onShopItem.type.equals("SITF")) {
				for (int i = 0; i < m_myShop.m_interiorList.size(); i++) {
					if (m_myShop.m_interiorList.get(i).type.equals("SITF")) {
						m_myShop.m_interiorList.remove(i);
						m_myShop.m_interiorList.add(m_oldItem.clone());
						break;
					}
				}
			}

			else if (m_onShopItem.type.equals("SITW")) {
				for (int i = 0; i < m_myShop.m_interiorList.size(); i++) {
					if (m_myShop.m_interiorList.get(i).type.equals("SITW")) {
						m_myShop.m_interiorList.remove(i);
						m_myShop.m_interiorList.add(m_oldItem.clone());
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns true when the touch is consumed by this screen. While the bar animates, only
	 * m_isDragAble is reported. The info popup takes every touch while shown. The hold and drag
	 * checks follow.
	 */
	public boolean handleTouchEvent(MotionEvent ev) {
		boolean ret = false;
		if (m_myShop.m_isDecoAnimate) {
			ret = m_isDragAble;
		} else {
			if (m_bWebViewPopup && m_webviewPopup != null) {
				ret = m_webviewPopup.handleTouchEvent(ev);
			} else if (!m_isDragging && m_nStatus != STATUS_CHEF_HIRE && m_decoInfoBtn.checkTouchEvent(ev)) {
				ret = true;
			} else if (m_nStatus == STATUS_CHEF_HIRE) {
				// In hire mode, a down inside the chef's rect starts moving it (m_isDragAble
				// false). Any other touch only reaches the three popup buttons. While moving, the
				// finger maps to shop coordinates with 80 pixels taken off y before scaling.
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					if (m_itemRc.contains((int) ev.getX(), (int) ev.getY()))
						m_isDragAble = false;
					else
						m_isDragAble = true;
				}

				if (!m_isDragAble) {
					m_posX = (int) (ev.getX() / m_myShop.m_scrRatio) + m_myShop.m_shopBufferX;
					m_posY = (int) ((ev.getY() - 80) / m_myShop.m_scrRatio) + m_myShop.m_shopBufferY;
				} else {
					if (m_itemBuyOrSellBtn.checkTouchEvent(ev)) {
						m_isChangeTarget = false;
					}

					if (m_itemRotateBtn.checkTouchEvent(ev)) {
						m_isChangeTarget = false;
					}

					if (m_itemStorageBtn.checkTouchEvent(ev)) {
						m_isChangeTarget = false;
					}
				}
				ret = !m_isDragAble;
			} else {
				// Top of the bar, computed from the screen height. Touches above it are in the
				// shop and touches below it are on the bar or the list.
				int nFrame = m_deco_open_spr.sprHeader.nFrame - 1;
				int dy = m_dy[nFrame] - 40 + (m_seafood.m_nScreenHeight - 480);

				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					m_eventX = ev.getX();
					m_eventY = ev.getY();
				

					// While dragging, a down within 30 pixels of the held item's rect grabs the
					// item. Elsewhere the touch may pick a different placed object, so
					// m_isChangeTarget is set.
					if (m_isDragging) {
						Rect rc = new Rect(m_itemRc.left - 30, m_itemRc.top - 30, m_itemRc.right + 30, m_itemRc.bottom + 30);

						if (rc.contains((int) m_eventX, (int) m_eventY) && !m_isNoItem) {
							m_isDragAble = false;
							m_isChangeTarget = false;
						}

						else {
							m_isDragAble = true;
							m_isChangeTarget = true;
						}
					}

					else {
						m_isDragAble = (int) ev.getY() <= dy;

						if (m_isDragAble)
							m_isChangeTarget = true;
					}
				}

				// A touch consumed by the close button skips everything below and returns true.
				if (!m_decoCloseBtn.checkTouchEvent(ev)) {
					for (int i = 0; i < m_decoMenuBtn.length; i++) {
						boolean b = false;
						// Only closed categories react. An up on a touched button clears its raise
						// and cancels target picking, and a down raises its icon. The loop stops
						// after the first button released.
						if (!m_isDecoMenuOpen[i]) {
							if (m_decoMenuBtn[i].m_isTouched && ev.getAction() == MotionEvent.ACTION_UP) {
								m_isDecoBtnMoveUp[i] = true;
								b = true;
								m_isChangeTarget = false;
							}

							else {
								m_isDecoBtnMoveUp[i] = false;
							}

							if (m_decoMenuBtn[i].checkTouchEvent(ev)) {
								if (ev.getAction() == MotionEvent.ACTION_DOWN) {
									m_isDecoMenuAnimate[i] = true;
								}
							}
						}

						if (b)
							break;
					}

					// With an item held, the popup buttons are tried in turn, and a hit returns
					// true at once. Storage and buy/sell are skipped for a chef, and rotate is
					// skipped for door, wall, wall accessory and floor items.
					if (m_isDragging) {
						if (!m_isNoItem) {
							if (m_onChef == null) {
								if (m_isDrawStorage && m_itemStorageBtn2.checkTouchEvent(ev)) {
									return true;
								}
								if (m_itemBuyOrSellBtn.checkTouchEvent(ev)) { return true; }
							}

							if (m_onShopItem.type.equals("SITD") || m_onShopItem.type.equals("SITW") || m_onShopItem.type.equals("SIWA")
									|| m_onShopItem.type.equals("SITF")) {
							}

							else {
								if (m_itemRotateBtn.checkTouchEvent(ev)) { return true; }
							}

							if (m_itemStorageBtn.checkTouchEvent(ev))
								return true;
						}
					}

					else if (!m_isDragAble && m_decoList[m_nStatus] != null && !m_isDragging) {
						// With nothing held, a touch that did not start in the shop area goes to
						// the list.
						m_isListTouched = m_decoList[m_nStatus].checkTouchEvent(ev);
					}

					// Moving more than 5 pixels from the down point turns a possible tap on a
					// placed object into a scroll, so no target is picked on the up.
					if (ev.getAction() == MotionEvent.ACTION_MOVE) {
						if (m_isDragAble) {
							if (Math.abs(m_eventX - ev.getX()) > 5)
								m_isChangeTarget = false;

							if (Math.abs(m_eventY - ev.getY()) > 5)
								m_isChangeTarget = false;
						} else if (!m_isDragging) {
							// Dragging a list row up past the bar top pulls out that item, if the
							// player's level allows. The list's touch state is cleared and its
							// scroll clamped between 0 and m_maxPosX, so it does not keep
							// scrolling.
							if (m_isListTouched) {
								if ((int) ev.getY() < dy) {
									if (m_decoList[m_nStatus] != null) {
										int idx = m_decoList[m_nStatus].getSelectedIdx();
										if(m_addedLottery) 
											idx--;
										if(m_isInvisibleItem) 
											idx++;

										if (idx >= 0) {
											int lv = m_decoItems[m_nStatus].decoItemList.get(idx).lv;
												if(lv <= m_seafood.m_userMgr.m_userInfo.getLevel()) {
													constructItem();
													
													m_decoList[m_nStatus].m_isTouched = false;
													if (m_decoList[m_nStatus].m_posX < 0)
														m_decoList[m_nStatus].m_posX = 0;
													else if (m_decoList[m_nStatus].m_posX > m_decoList[m_nStatus].m_maxPosX)
														m_decoList[m_nStatus].m_posX = m_decoList[m_nStatus].m_maxPosX;
											}
										}
									}
								}
							}
						}

						// The width and height are read before the rect is shrunk. For example, a
						// 170 × 150 rect shrinks by 25 on each side and 45 at top and bottom. The
						// rect is rebuilt by the next draw.
						if (!m_isDragAble && m_isDragging) {
							int width = (m_itemRc.right - m_itemRc.left);
							int height = (m_itemRc.bottom - m_itemRc.top);

								// shrink the hit area to a 120x60 box around the item center
								m_itemRc.left += (width - 120) / 2;
								m_itemRc.right -= (width - 120) / 2;
								m_itemRc.top += (height - 60) / 2;
								m_itemRc.bottom -= (height - 60) / 2;

							// The item follows only when the finger is outside that central box,
							// using the same 80-pixel lift as hire mode.
							if (!m_itemRc.contains((int) ev.getX(), (int) ev.getY())) {
								m_posX = (int) (ev.getX() / m_myShop.m_scrRatio) + m_myShop.m_shopBufferX;
								m_posY = (int) ((ev.getY() - 80) / m_myShop.m_scrRatio) + m_myShop.m_shopBufferY;
							}
						}
					} else if (ev.getAction() == MotionEvent.ACTION_UP) {

					} else {

					}
					// The copy of the event is moved by the scaled buffer offset, so it matches
					// the shop-canvas rects of the grid buttons.
					int x = (int) (m_myShop.m_shopBufferX * m_myShop.m_scrRatio);
					int y = (int) (m_myShop.m_shopBufferY * m_myShop.m_scrRatio);

					MotionEvent shopEv = MotionEvent.obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(), ev.getX() + x, ev.getY()
							+ y, ev.getMetaState());

					boolean isFinded = false;
					// On a tap that did not move, wall accessories are hit-tested first by their
					// wall rect, then doors, then grid buttons. A hit wall item is picked up with
					// sellPro, removed from its list and held as an owned item at the top centre
					// of its rect.
					if (m_isChangeTarget) {
						if (ev.getAction() == MotionEvent.ACTION_UP) {
							int ix = (int) (ev.getX() / m_myShop.m_scrRatio) + m_myShop.m_shopBufferX;
							int iy = (int) (ev.getY() / m_myShop.m_scrRatio) + m_myShop.m_shopBufferY;

							if (!isFinded) {
								for (int i = 0; i < m_myShop.m_interiorList.size(); i++) {
									ItemInfo itemInfo = m_myShop.m_interiorList.get(i);

									if (itemInfo.type.equals("SIWA") && itemInfo.rc.contains(ix, iy)) {
										sellPro(itemInfo, -1);
										m_myShop.m_interiorList.remove(i);
										isFinded = true;
										m_isStorageItem = true;
										m_posX = itemInfo.rc.centerX();
										m_posY = itemInfo.rc.top - 1;
										break;
									}
								}
							}
							if (!isFinded) {
								for (int i = 0; i < m_myShop.m_doorList.size(); i++) {
									DoorInfo doorInfo = m_myShop.m_doorList.get(i);
									if (doorInfo.rc.contains(ix, iy)) {
										sellPro(doorInfo, -1);
										m_myShop.m_doorList.remove(i);
										isFinded = true;
										m_isStorageItem = true;
										m_posX = doorInfo.rc.centerX();
										m_posY = doorInfo.rc.top - 1;
										break;
									}
								}

							}


							m_isChangeTarget = false;
						}
						// Grid buttons are scanned from the highest sort index down, and only the
						// first button that takes the event is used.
						if (!isFinded) {
							for (int i = (m_myShop.m_shopInfo.sizeH * m_myShop.m_shopInfo.sizeV) - 1; i > -1; i--) {
								QtButton btn = m_myShop.m_decoBtnMap.get(i);
								if (btn != null) {
									Log.i("seafood", "i : " + i);
									if (btn.checkTouchEvent(shopEv)) {
										switch (shopEv.getAction()) {
										case MotionEvent.ACTION_UP:
											// On the up, the position becomes the button's left /
											// ratio + 61 and top / ratio − 31. The ratio factors
											// on the sprite correction cancel, leaving 120 minus
											// the sprite width.
											m_posX = (int) (((btn.getRect().left + 61.0F * m_myShop.m_scrRatio) / m_myShop.m_scrRatio));
											if (m_onShopItem != null && m_onShopItem.sprite != null)
												m_posX += (120 - m_onShopItem.sprite.sprHeader.nWidth)
														* m_myShop.m_scrRatio / m_myShop.m_scrRatio;
											m_posY = (int) (((btn.getRect().top - 31.0F * m_myShop.m_scrRatio) / m_myShop.m_scrRatio));
											// Key 1 marks a chef's second cell, so the position
											// moves 60 across and 30 up toward the cell the chef
											// is placed from.
											if (btn.getKey() == 1 && m_onChef != null)
											{
												switch (m_onChef.direction) {
												case 0:
												case 2:
													m_posX += 60;
													m_posY -= 30;
													break;
												default:
													m_posX -= 60;
													m_posY -= 30;
													break;
												}
											}
											m_isStorageItem = true;
											break;
										}
										break;
									}
								}
							}

						}
					}


					ret = !m_isDragAble;
				}

				else
					ret = true;
			}
		}

		return ret;
	}

	/**
	 * Frees every image whose index lies between the indices registered for the two named deco
	 * images, inclusive, so all deco images must sit in that block of m_imagemap. Clearing every
	 * cached list makes drawDecoList rebuild the current category with images loaded again.
	 */
	void FreeDecoImage() {
		int start = m_seafood.m_resource.m_imagemap.get("DECO_00_DECO_00_00");
		int end = m_seafood.m_resource.m_imagemap.get("DECO_10_WK_DECO_10_09_B");
		for (int i = start; i <= end; i++) {
			m_seafood.m_sprite.FreeImage(m_seafood.m_resource, i);
		}


		if(m_decoList != null) {
			for(int i = 0; i < m_decoList.length; i++) {
				m_decoList[i] = null;
			}
		}
	}
	
	/**
	 * Also frees the UI images. The close button calls this before the closing animation starts.
	 */
	void FreeAllDecoImage() {
		FreeDecoImage();
		m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);
	}

	/**
	 * Called when the closing sprite finishes. It restores characters and chefs, resets MyShop's
	 * deco state and detaches this screen by clearing m_deco.
	 */
	void exit() {
		m_myShop.initChars(0);
		m_myShop.initChefs();
		m_myShop.resetDeco();
		m_myShop.m_isDecoAnimate = false;
		m_myShop.m_bDeco = false;
		m_myShop.m_deco = null;
		// The shop buffer is turned back on only when memClass is at least 56. Init turns it off.
		if(m_seafood.memClass >= 56) {
			m_seafood.m_bShopBuffer = true;
			m_myShop.m_bFirst =  true;
		}
	}
}
