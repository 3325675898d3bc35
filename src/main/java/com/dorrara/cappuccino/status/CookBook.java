/*
 * Runs the chef's cookbook screen. It opens as an animated panel that lists recipe books, then
 * shows the recipes of the chosen book, and starts cooking the picked recipe on the chef at index
 * m_idx. Each frame, UpdateGame draws the current state: book covers, recipes, a purchase or
 * upgrade popup, or the help web view. handleTouchEvent passes touches to buttons whose IQtButton
 * handlers change m_nStatus, m_popStatus and the owning MyShop's flags. Lists and sprites are
 * built lazily on first draw and dropped by FreeCookImage, which saves each list's scroll position
 * in MyShop. Purchases spend currency first, then save through the user manager and refund if the
 * save fails.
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
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.common.QtList.QtItem;
import com.dorrara.facebook.IFacebookHandler;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.kakaotalk.StoryLink;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FacebookProfile;
import com.dorrara.notification.NotiManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implements IFacebookHandler so that post() can register this screen to receive the authorize,
 * profile and wall-post callbacks defined further down.
 */
public class CookBook implements IGameScreen, IFacebookHandler {

	Cappuccino m_seafood;
	MyShop m_myShop;
	NumberManager m_numMgr;
	PopupManager m_popupMgr;

	String m_tmpval;
	CSprite m_charBackSpr;
	QtButton m_coinBtn, m_cashBtn, m_closeBtn, m_backBtn, m_infoBtn,
			m_starBtn;
	QtList m_bookList, m_foodList;
	FoodInfo m_tempFood;

	/**
	 * m_nStatus takes one of these two values: the book covers, or the recipes of book m_bookIdx.
	 */
	static final int STATUS_BOOK_LIST = 0, STATUS_FOOD_LIST = 1;
	/**
	 * Button ids given to QtButton and switched on in m_iCookUI.
	 */
	static final int COOK_CLOSE_BTN = 1, COOK_BACK_BTN = 2, COOK_INFO_BTN = 3,
			COOK_STAR_BTN = 4;

	/**
	 * m_idx indexes m_myShop.m_chefList. It picks the chef who will cook and, through that chef's
	 * costume, which set of books is shown.
	 */
	int m_nStatus, m_idx;
	/**
	 * m_isOpen tells drawBookAnimation whether the panel animates in or out. m_bWebViewPopup sends
	 * drawing and touches to the help web view while it is shown.
	 */
	boolean m_isOpen, m_bWebViewPopup;

	/**
	 * m_type is the book set taken from the costume and keys m_bookListX. m_bookIdx is the open
	 * book and keys m_foodListX, the shop food tables and m_cookBookInfo.
	 */
	int m_type, m_bookIdx;
	WebViewPopup m_webviewPopup;

	static final int DESSERT_POP_STOP = 1, DESSERT_POP_OPEN = 2;
	/**
	 * m_popStatus moves from POP_GONE to an OPEN state while a popup grows, a STOP state while it
	 * waits for input, then POP_CLOSE while it shrinks. One int holds all these codes, so each
	 * must be distinct.
	 */
	static final int POP_GONE = 0, UPGRADE_POP_STOP = 4, UPGRADE_POP_OPEN = 5;
	int m_popStatus;
	/**
	 * Animation progress shared by the panel animation and the popup animation. Both pass it
	 * through PopupManager.drawPopupAnimate and treat 0.0 as finished.
	 */
	float m_popupRatio;
	CSprite m_popSpr;
	/**
	 * Minimum user level for each book, indexed by book number; a cover below its level is drawn
	 * locked with this number. Example: at level 10, book 2 (needs 15) is locked and book 1 (needs
	 * 5) is open.
	 */
	final int[] BOOK_LV = { 1, 5, 15, 1, 21, 1, 1, 1, 1, 1 };
	/**
	 * Cover image for each book, indexed like BOOK_LV. The button built from entry i reports id i
	 * to m_iBookList.
	 */
	final String[] COVER_LIST = { "07COOK_COOK_01COFFEE", "07COOK_COOK_02JUICE",
			"07COOK_COOK_03TEA", "07COOK_COOK_04BAKERY",
			"07COOK_COOK_05CAKE", "07COOK_COOK_06VALENTINE",
			"07COOK_COOK_07WHITE", "07COOK_COOK_08OS",
			"07COOK_COOK_09COCKTAIL", "07COOK_COOK_12SOCIAL" };
	/**
	 * Gold, cash and close buttons of the popup on screen. Their ids 0, 1 and 2 match the cases in
	 * m_iDessertPop and m_iUpgradeSushiPop.
	 */
	QtButton m_popGoldBtn, m_popCashBtn, m_popCloseBtn;
	/**
	 * Shares the m_popStatus code space with the values above, so it must not equal any of them.
	 */
	static final int POP_CLOSE = 3;

	/**
	 * Prices of the cocktail book and of the upgrade, in gold or in gariby. The failure paths
	 * refund these same amounts.
	 */
	final int COCKTAIL_GOLD = 500000, COCKTAIL_CASH = 50;
	final int SUSHI_UPGRADE_GOLD = 900000, SUSHI_UPGRADE_CASH = 50;

	/**
	 * Keeps references to the game object and its shop and takes the shared number and popup
	 * managers. No drawing resources are loaded here.
	 */
	public CookBook(Cappuccino seafood, int idx) {
		m_seafood = seafood;
		m_myShop = m_seafood.m_myShop;
		m_idx = idx;
		m_numMgr = NumberManager.getInstance(seafood, m_seafood.m_resource);
		m_popupMgr = PopupManager.getInstance(seafood, m_seafood.m_resource);
	}

	@Override
	public boolean Init() {
		// Always starts on the book covers in the opening direction. drawBookAnimation reads
		// m_isOpen while MyShop's m_isCookAnimate is set.
		m_nStatus = STATUS_BOOK_LIST;
		m_isOpen = true;

		initSounds();

		// Frees the images already loaded; this screen then loads its own sprites on demand while
		// drawing.
		m_seafood.m_sprite.FreeImage(m_seafood.m_resource);
		initButtons();

		return false;
	}

	@Override
	public boolean ProcessGame() {
		return false;
	}

	@Override
	public boolean UpdateGame() {

		// While MyShop marks the panel as animating, only the growing or shrinking background is
		// drawn; once it settles, the covers are drawn. Popups are layered over the book list
		// only, so the food list never shows them.
		switch (m_nStatus) {
		case STATUS_BOOK_LIST:
			if(m_myShop.m_isCookAnimate){
				drawBookAnimation();
			}
			else{
				drawBookList();
			}			
			// Both popups use drawDessertAnimate(true) to open. POP_CLOSE shrinks whichever popup
			// is up, and each STOP state draws its interactive popup.
			if (m_popStatus == DESSERT_POP_STOP) {
				drawDessertPopup();
			} else if (m_popStatus == DESSERT_POP_OPEN) {
				drawDessertAnimate(true);
			} else if (m_popStatus == POP_CLOSE) {
				drawDessertAnimate(false);
			} else if (m_popStatus == UPGRADE_POP_OPEN) {
				drawDessertAnimate(true);
			} else if (m_popStatus == UPGRADE_POP_STOP) {
				drawUpgardePopup();
			}

			break;
		case STATUS_FOOD_LIST:
			drawFoodList();
			break;
		}
		
		// Drawn last so the help page sits on top of everything else this frame.
		if (m_bWebViewPopup && m_webviewPopup!=null) {
			m_webviewPopup.UpdateGame();
		}
		return true;
	}

	/**
	 * Grows or shrinks the character background over the full screen, with the direction set by
	 * m_isOpen and a speed of 5.0f as passed.
	 */
	private void drawBookAnimation() {
		Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth,
				m_seafood.m_nScreenHeight);
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource,
				"03CHA_CHA_BACK");
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, m_isOpen,
				PopupManager.POP_FROM_CENTER, rc, m_seafood.m_canvas, 5.0f);
		// A ratio of 0.0 marks the end of the animation. After a close, clearing m_bCookbook and
		// m_cookbook hands control back to MyShop, so the background image and sprite are released
		// here too.
		if (m_popupRatio == 0.0f) {
			m_myShop.m_isCookAnimate = false;
			if (!m_isOpen) {
				m_myShop.m_bCookbook = false;
				m_myShop.m_cookbook = null;
				m_seafood.m_sprite.FreeImage(m_seafood.m_resource,
						"03CHA_CHA_BACK");
				m_seafood.m_sprite.DeleteSprite(m_charBackSpr);
				m_charBackSpr = null;
			}
		}
	}

	/**
	 * Draws the book covers inside the shared panel, with the gold and gariby totals, the user
	 * level and the info button. The cover list is built on the first call.
	 */
	private void drawBookList() {

		if (m_charBackSpr == null)
			m_charBackSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource,
					"03CHA_CHA_BACK", 0, 0);

		int px = 15, py = 15;
		// Centres an 830x510 panel, with content 15 pixels inside it. Example: a 1280x720 screen
		// gives x = 225 and y = 105, then 240 and 120 for the content.
		int x = (m_seafood.m_nScreenWidth - 830) / 2;
		int y = (m_seafood.m_nScreenHeight - 510) / 2;

		// draw background
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_charBackSpr, 1, x, y, 0);

		x = x + px;
		y = y + py;
		// draw top bar
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_TITLE",
				x + 301, y + 25);

		// draw top button, number
		m_coinBtn.setRect(x + 76, y + 24);
		m_coinBtn.draw();
		m_numMgr.drawNumber((short) 17, x + 193, y + 39,
				m_seafood.m_userMgr.m_userInfo.getGold(), m_seafood.m_canvas);

		m_cashBtn.setRect(x + 562, y + 24);
		m_cashBtn.draw();
		m_numMgr.drawNumber((short) 17, x + 678, y + 39,
				m_seafood.m_userMgr.m_userInfo.getGariby(), m_seafood.m_canvas);

		m_closeBtn.setRect(x + 727, y + 2);
		m_closeBtn.draw();

		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_LVBAR",
				x + 642, y + 84);
		m_numMgr.drawNumber((short) 17, x + 719, y + 100,
				m_seafood.m_userMgr.m_userInfo.getLevel(), m_seafood.m_canvas, 2);

		m_infoBtn.setRect(x + 735, y + 418);
		m_infoBtn.draw();

		// Built once and cached. FreeCookImage and the purchase and upgrade paths set m_bookList
		// to null to force a rebuild, so a newly bought book loses its price tag.
		if (m_bookList == null) {
			m_bookList = new QtList(m_seafood, m_seafood.m_resource);
			m_bookList.setLayout(x + 64, y + 139, 675, 305, 223, 285, 3);
			m_bookList.showPage(true);
			m_bookList.setFadeColor(QtList.FADE_COLOR_BLUE);

			ChefInfo chef = m_myShop.m_chefList.get(m_idx);
			// Looks up costume map 3 with the chef's costume slot 6 to get the type. A type above
			// 0 selects one book set and 0 selects the other.
			m_type = m_myShop.m_init.m_chef_m_cosInfoMap.get(3).get(chef.costumeInfo[6]).m_type;

			// Restores the scroll offset that FreeCookImage saved for this book set.
			m_bookList.setPosX(m_seafood.m_myShop.m_bookListX[m_type]);
			
			// Filters the ten books by set. With m_type above 0, books 3, 4 and 5 are skipped,
			// book 6 is skipped when m_whiteBook is above 0, and book 7 when m_osBook is above 0.
			// With m_type 0, only books 3 and 4 remain, plus book 5 while m_valentineBook is 0 or
			// less.
			for (int i = 0; i < 10; i++) {
				if(m_type > 0){
					if(i == 3 || i == 4 || i == 5 || (i == 6 && m_seafood.m_userMgr.m_userInfo.m_whiteBook>0) || (i == 7 && m_seafood.m_userMgr.m_userInfo.m_osBook>0)){
						continue;
					}
				}
				else{
					if(i == 0 || i == 1 || i == 2 || i == 6 || i == 7 || i == 8 || i == 9 || (i == 5 && m_seafood.m_userMgr.m_userInfo.m_valentineBook>0)){
						continue;
					}
				}
				List<QtItem> item = new ArrayList<QtItem>();

				// Unlocked books become buttons. Locked ones are plain bitmaps with a lock, so
				// they cannot be tapped.
				if (m_seafood.m_userMgr.m_userInfo.getLevel() >= BOOK_LV[i]) {
					QtButton backBtn = new QtButton(m_seafood,
							m_seafood.m_resource, new Point(0, 0),
							COVER_LIST[i], i, m_iBookList);
					backBtn.setAlpha(100, 80);
					item.add(new QtItem(0, 0, backBtn));
					
					// An unowned book 8 gets a price tag: a bitmap twice the box height, with a
					// label in the upper half and the cash and coin prices in the lower half.
					if(i == 8 && m_seafood.m_userMgr.m_userInfo.m_cocktailBook<1){

						//get image
						Bitmap dessertBox = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07COOK_COOK_05DESSERT_BOX");
						Bitmap buyBox = Bitmap.createBitmap(dessertBox.getWidth(), dessertBox.getHeight()*2, Bitmap.Config.ARGB_4444);
						
						// draw image
						Canvas bc = new Canvas(buyBox);

						// draw background
						bc.drawBitmap(dessertBox, 0, 0, null);
						bc.drawBitmap(dessertBox, 0, dessertBox.getHeight(), null);

						m_seafood.m_graphics.drawBorderedString(dessertBox.getWidth()/2, 35, m_seafood.m_res
								.getString(R.string.cookbook_15), bc, Color
								.rgb(205, 205, 205), Color.rgb(75, 75, 75), 23,
								Paint.Align.CENTER);
						
						Bitmap cashBar = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_ICON_CASHBAR");
						Bitmap coinBar = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_ICON_COINBAR");

						bc.drawBitmap(cashBar, 115,dessertBox.getHeight()+10, null);
						bc.drawBitmap(coinBar, 10,dessertBox.getHeight()+10, null);
						m_seafood.m_myShop.m_numMgr.drawNumber((short) 17, 170,
						dessertBox.getHeight()+16, 50L, bc);
						m_seafood.m_myShop.m_numMgr.drawNumber((short) 17, 87,
								dessertBox.getHeight()+16, 500000L, bc);

						
						// The tag's y is 234 minus one box height. Example: for a 60-pixel box the
						// tag starts at y = 174 within the cover item.
						item.add(new QtItem(11, 234-dessertBox.getHeight(), buyBox));
						
					}
					
				} else {

					Bitmap cover = m_seafood.m_sprite.getImage(
							m_seafood.m_resource, "07COOK_COOK_00UNKNOWN");
					item.add(new QtItem(0, 0, cover));

					Bitmap lock = m_seafood.m_sprite.getImage(
							m_seafood.m_resource, "03CHA_CHA_LOCK");
					item.add(new QtItem(130, 200, lock));

					// A 22x17 bitmap holding the required level, drawn with number style 33 and
					// placed next to the lock.
					Bitmap limitLv = Bitmap.createBitmap(22, 17,
							Bitmap.Config.ARGB_4444);
					Canvas limitC = new Canvas(limitLv);
					m_numMgr.drawNumber((short) 33,
							10, 0, BOOK_LV[i], limitC);

					item.add(new QtItem(159, 243, limitLv));
				}

				// Insertion order sets the on-screen order. Books 5, 6 and 7 go to the front, and
				// book 8 goes first or second depending on m_osBook. Example with m_type above 0
				// and both m_whiteBook and m_osBook at 0: the list ends up 7, 8, 6, 0, 1, 2, 9.
				if (i == 5 || i == 6 || i == 7)
					m_bookList.add(0, item);
				else if(i == 8){
					if(m_seafood.m_userMgr.m_userInfo.m_osBook > 0)
						m_bookList.add(0, item);
					else
						m_bookList.add(1, item);
				}
				else
					m_bookList.add(item);
			}
		}
		m_bookList.draw(m_seafood.m_canvas);
		m_seafood.m_graphics.drawBorderedString(x + 55, y + 120,
				m_seafood.m_res.getString(R.string.cookbook_16));
	}

	/**
	 * Draws one book's recipes in the same panel as drawBookList, adding a back button, the star
	 * total and, for each recipe, its lock state, stars and skill progress. Book 9 is the social
	 * book: it uses the social level in place of the star total and hides the info button.
	 */
	private void drawFoodList() {

		if (m_charBackSpr == null)
			m_charBackSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource,
					"03CHA_CHA_BACK", 0, 0);

		int px = 15, py = 15;
		int x = (m_seafood.m_nScreenWidth - 830) / 2;
		int y = (m_seafood.m_nScreenHeight - 510) / 2;

		// draw background
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_charBackSpr, 1, x,
				y, 0);

		x = x + px;
		y = y + py;
		// draw top bar
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07COOK_COOK_TITLE",
				x + 301, y + 25);

		// draw top button, number
		m_coinBtn.setRect(x + 76, y + 24);
		m_coinBtn.draw();
		m_numMgr.drawNumber((short) 17, x + 193, y + 39,
				m_seafood.m_userMgr.m_userInfo.getGold(), m_seafood.m_canvas);

		m_cashBtn.setRect(x + 562, y + 24);
		m_cashBtn.draw();
		m_numMgr.drawNumber((short) 17, x + 678, y + 39,
				m_seafood.m_userMgr.m_userInfo.getGariby(), m_seafood.m_canvas);

		m_closeBtn.setRect(x + 727, y + 2);
		m_closeBtn.draw();

		m_backBtn.setRect(x + 2, y + 2);
		m_backBtn.draw();

		if (m_bookIdx != 9) {
			m_infoBtn.setRect(x + 735, y + 418);
			m_infoBtn.draw();
		}

		// Recipes are gated against myStar: the social level for book 9, otherwise the sum of
		// stars earned in this book.
		int myStar = 0;
		if (m_bookIdx == 9) {
			myStar = m_seafood.m_userMgr.getSocialLevel();
		} else {
			myStar = getMyStar();
		}
				
		// Picks the star bar image: book n uses bar n+1, except books 7 and 8, which both use bar
		// 6. Example: book 2 loads 07COOK_COOK_STARBAR03.
		int nStarbar = m_bookIdx+1;
		if(m_bookIdx == 7 || m_bookIdx == 8)
			nStarbar = 6;
		
		int dx = 0, dy = 0;
		if (m_bookIdx == 9) {
			dx = x + 575;
			dy = y + 70;
			// m_starBtn is created only once, so its position and image stay fixed until
			// FreeCookImage clears it.
			if (m_starBtn == null)
				m_starBtn = new QtButton(m_seafood, m_seafood.m_resource,
						new Point(dx, dy), "01MD_MD_SL_BACK", COOK_STAR_BTN,
						m_iCookUI);
		} else {
			if (m_starBtn == null)
				m_starBtn = new QtButton(m_seafood, m_seafood.m_resource,
						new Point(x + 642, y + 83), "07COOK_COOK_STARBAR0" + (nStarbar),
						COOK_STAR_BTN, m_iCookUI);
		}
		m_starBtn.draw();
		if (m_bookIdx == 9) {
			// Social progress bar: getSocialExpWidth gets the current level, the experience and
			// 125 as the bar length, and its result sets how much of the image is drawn.
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource,
					"01MD_MD_SL_PRO", dx + 39, dy + 33,
					m_seafood.m_userMgr.getSocialExpWidth(
							m_seafood.m_userMgr.getSocialLevel(),
							m_seafood.m_userMgr.getSocialExp(), 125), 19, 0, 0,
					m_seafood.m_canvas);

			m_numMgr.drawNumber((short) 17, dx + 149, dy + 14,
					m_seafood.m_userMgr.getSocialLevel(), m_seafood.m_canvas);
		} else {

			// Shows earned over maximum stars, where the maximum is five per recipe. Example: 8
			// recipes give 40.
			m_numMgr.drawNumber((short) 17, x + 697, y + 100, myStar,
					m_seafood.m_canvas);
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource,
					"00COM_COM_W_01NUM_SLASH", x + 706, y + 99);
			m_numMgr.drawNumber(
					(short) 17,
					x + 723,
					y + 100,
					m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList
							.size() * 5, m_seafood.m_canvas);
		}

		// Built once per book. m_foodListX restores the scroll offset saved by FreeCookImage or
		// m_iCookOrder.
		if (m_foodList == null) {
			m_foodList = new QtList(m_seafood, m_seafood.m_resource);
			m_foodList.setLayout(x + 64, y + 139, 675, 305, 223, 285, 3);
			m_foodList.showPage(true);
			m_foodList.setFadeColor(QtList.FADE_COLOR_BLUE);
			m_foodList.setPosX(m_seafood.m_myShop.m_foodListX[m_bookIdx]);
			for (int i = 0; i < m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList
					.size(); i++) {
				// Progress is read at the same index i as the shop's food list, so both must stay
				// in the same order and m_cookBookInfo[m_bookIdx] must be at least as long.
				int star = m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_bookIdx][i].star;
				int skillful = m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_bookIdx][i].skillful;
				List<QtItem> item = new ArrayList<QtItem>();
				FoodInfo food = m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList
						.get(i);

				QtButton backBtn = null;
				// Both branches build the same button, so locked recipes can still be tapped and
				// m_iCookOrder reports the shortfall. Only the alpha differs.
				if (myStar >= food.need) {
					backBtn = new QtButton(m_seafood, m_seafood.m_resource,
							"07COOK_COOK_BOOK_BACK", i, m_iCookOrder);
					backBtn.setAlpha(100, 80);
				} else {
					backBtn = new QtButton(m_seafood, m_seafood.m_resource,
							"07COOK_COOK_BOOK_BACK", i, m_iCookOrder);
					backBtn.setAlpha(60, 80);
				}

				
				item.add(new QtItem(0, 0, backBtn));
				Bitmap foodImg = m_seafood.m_sprite.getImage(
						m_seafood.m_resource,
						m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList
								.get(i).resName);
				// Centres the food picture on x = 95 with its bottom on y = 178. Example: a 100x80
				// image lands at 45, 98.
				int fx = 95 - foodImg.getWidth() / 2;
				int fy = 178 - foodImg.getHeight();
				item.add(new QtItem(fx, fy, foodImg));

				// A master badge marks recipes above four stars, except in the social book.
				if (m_bookIdx != 9 && star > 4) {
					Bitmap master = m_seafood.m_sprite.getImage(
							m_seafood.m_resource, "07COOK_COOK_BOOK_MASTER");
					item.add(new QtItem(3, 27, master));
				}

				if (myStar >= food.need) {
					if (m_bookIdx == 9) {
						backBtn.addImage(m_seafood.m_resource,
								"07COOK_COOK_BOOK_SOCIAL", 26, 181, true);
					} else {
						backBtn.addImage(m_seafood.m_resource,
								"07COOK_COOK_BOOK_STAR", 26, 181, true);

						Bitmap starImg = null;
						// Star icon for each book. Books 5 to 8 share one image, and any other
						// book falls back to the first.
						switch (m_bookIdx) {
						case 0:
							starImg = m_seafood.m_sprite.getImage(
									m_seafood.m_resource, "07COOK_COOK_SEL03_01");// star
							break;
						case 1:
							starImg = m_seafood.m_sprite.getImage(
									m_seafood.m_resource, "07COOK_COOK_SEL03_02");// star
							break;
						case 2:
							starImg = m_seafood.m_sprite.getImage(
									m_seafood.m_resource, "07COOK_COOK_SEL03_03");// star
							break;
						case 3:
							starImg = m_seafood.m_sprite.getImage(
									m_seafood.m_resource, "07COOK_COOK_SEL03_04");// star
							break;
						case 4:
							starImg = m_seafood.m_sprite.getImage(
									m_seafood.m_resource, "07COOK_COOK_SEL03_05");// star
							break;
						case 5:
						case 6:
						case 7:
						case 8:
							starImg = m_seafood.m_sprite.getImage(
									m_seafood.m_resource, "07COOK_COOK_SEL03_06");// star
							break;
						default:
							starImg = m_seafood.m_sprite.getImage(
									m_seafood.m_resource, "07COOK_COOK_SEL03_01");// star
							break;
						}

						// falls through on purpose: one star image per star level
						switch (star) {
						// Example: star 3 enters at case 3 and adds icons at x = 105, 86 and 67. A
						// star of 0, or above 5, matches no case and adds none.
						case 5:
							item.add(new QtItem(143, 183, starImg));
						case 4:
							item.add(new QtItem(124, 183, starImg));
						case 3:
							item.add(new QtItem(105, 183, starImg));
						case 2:
							item.add(new QtItem(86, 183, starImg));
						case 1:
							item.add(new QtItem(67, 183, starImg));
							break;
						}

						// The skill bar is 164 pixels wide; only the part earned within the
						// current star tier is shown.
						Bitmap skillfulImg = Bitmap.createBitmap(164, 17,
								Bitmap.Config.ARGB_4444);
						Bitmap skillfulBar = m_seafood.m_sprite.getImage(
								m_seafood.m_resource, "07COOK_COOK_SEL04");
						Canvas skillC = new Canvas(skillfulImg);
						int splitCnt;
						int calculatedSkillful;

						// Each branch turns the running skill total into progress within the
						// current tier, reading the tables as cumulative thresholds. At star 0 the
						// tier spans table[0] and all skill counts. At stars 1 to 4 it spans
						// table[star] - table[star-1], and skill is counted from table[star-1]. At
						// 5 or more the bar is full. The valentine table and the table for books 6
						// and 7 are also indexed by food.id.
						if (m_bookIdx == 3) {

							if (star < 1) {
								splitCnt = Constants.SKILL_UP_TERMS_BAKERY[star];
								calculatedSkillful = skillful;

							} else if (star < 5) {

								splitCnt = Constants.SKILL_UP_TERMS_BAKERY[star]
										- Constants.SKILL_UP_TERMS_BAKERY[star - 1];
								calculatedSkillful = skillful
										- Constants.SKILL_UP_TERMS_BAKERY[star - 1];

							} else {
								splitCnt = 1;
								calculatedSkillful = 1;
							}

						} else if (m_bookIdx == 4) {
							if (star < 1) {
								splitCnt = Constants.SKILL_UP_TERMS_CAKE[star];
								calculatedSkillful = skillful;

							} else if (star < 5) {

								splitCnt = Constants.SKILL_UP_TERMS_CAKE[star]
										- Constants.SKILL_UP_TERMS_CAKE[star - 1];
								calculatedSkillful = skillful
										- Constants.SKILL_UP_TERMS_CAKE[star - 1];

							} else {
								splitCnt = 1;
								calculatedSkillful = 1;
							}
						} else if (m_bookIdx == 5) {
							if (star < 1) {
								splitCnt = Constants.SKILL_UP_TERMS_VALENTINE[food.id][star];
								calculatedSkillful = skillful;

							} else if (star < 5) {

								splitCnt = Constants.SKILL_UP_TERMS_VALENTINE[food.id][star]
										- Constants.SKILL_UP_TERMS_VALENTINE[food.id][star - 1];
								calculatedSkillful = skillful
										- Constants.SKILL_UP_TERMS_VALENTINE[food.id][star - 1];

							} else {
								splitCnt = 1;
								calculatedSkillful = 1;
							}
						} else if (m_bookIdx == 6 || m_bookIdx == 7) {
							if (star < 1) {
								splitCnt = Constants.SKILL_UP_TERMS_WHITE[food.id][star];
								calculatedSkillful = skillful;

							} else if (star < 5) {

								splitCnt = Constants.SKILL_UP_TERMS_WHITE[food.id][star]
										- Constants.SKILL_UP_TERMS_WHITE[food.id][star - 1];
								calculatedSkillful = skillful
										- Constants.SKILL_UP_TERMS_WHITE[food.id][star - 1];

							} else {
								splitCnt = 1;
								calculatedSkillful = 1;
							}
						}

						else {

							if (star < 1) {
								splitCnt = Constants.SKILL_UP_TERMS[star];
								calculatedSkillful = skillful;

							} else if (star < 5) {

								splitCnt = Constants.SKILL_UP_TERMS[star]
										- Constants.SKILL_UP_TERMS[star - 1];
								calculatedSkillful = skillful
										- Constants.SKILL_UP_TERMS[star - 1];

							} else {
								splitCnt = 1;
								calculatedSkillful = 1;
							}
						}
						// Example: a tier of 10 points with 4 earned gives (164 / 10) * 4 = 65.6,
						// truncated to 65 pixels.
						int splitWidth = (int) (((float) skillfulImg.getWidth() / splitCnt) * calculatedSkillful);
						// Clipping before drawing the full bar image crops it to splitWidth.
						skillC.clipRect(new Rect(0, 0, splitWidth,
								skillfulImg.getHeight()));
						skillC.drawBitmap(skillfulBar, 0, 0, null);

						item.add(new QtItem(31, 206, skillfulImg));

					}

				} else {
					// Locked recipe: a lock picture chosen per book, with the needed star count or
					// social level drawn over it on a bitmap of the same size.
					Bitmap rocker = null;
					switch (m_bookIdx) {
					case 0:
						rocker = m_seafood.m_sprite.getImage(
								m_seafood.m_resource, "07COOK_COOK_ROCK01");
						break;
					case 1:
						rocker = m_seafood.m_sprite.getImage(
								m_seafood.m_resource, "07COOK_COOK_ROCK02");
						break;
					case 2:
						rocker = m_seafood.m_sprite.getImage(
								m_seafood.m_resource, "07COOK_COOK_ROCK03");
						break;
					case 3:
						rocker = m_seafood.m_sprite.getImage(
								m_seafood.m_resource, "07COOK_COOK_ROCK04");
						break;
					case 4:
						rocker = m_seafood.m_sprite.getImage(
								m_seafood.m_resource, "07COOK_COOK_ROCK05");
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						rocker = m_seafood.m_sprite.getImage(
								m_seafood.m_resource, "07COOK_COOK_ROCK06");
						break;
					case 9:
						rocker = m_seafood.m_sprite.getImage(
								m_seafood.m_resource, "07COOK_COOK_ROCK08");
						break;
					default:
						rocker = m_seafood.m_sprite.getImage(
								m_seafood.m_resource, "07COOK_COOK_ROCK01");
						break;
					}

					item.add(new QtItem(21, 39, rocker));

					Bitmap need = Bitmap.createBitmap(rocker.getWidth(),
							rocker.getHeight(), Bitmap.Config.ARGB_4444);
					Canvas needC = new Canvas(need);
					m_numMgr.drawNumber((short) 33,
							39, 43, food.need, needC);
					item.add(new QtItem(21, 39, need));
				}
				item.add(new QtItem(0, 0, food));
				m_foodList.add(item);
			}
		}
		m_foodList.draw(m_seafood.m_canvas);
		if (m_bookIdx == 9) {
			m_seafood.m_graphics.drawBorderedString(x + 55, y + 120,
					m_seafood.m_res.getString(R.string.cookbook_26));
		} else {
			m_seafood.m_graphics.drawBorderedString(x + 55, y + 120,
					m_seafood.m_res.getString(R.string.cookbook_17));
		}
	}

	/**
	 * Starts the closing animation instead of leaving at once. m_isCookAnimate makes UpdateGame
	 * run drawBookAnimation with m_isOpen false, and that method tears the screen down when the
	 * animation finishes. Setting STATUS_BOOK_LIST first makes that branch the one that runs.
	 */
	void onCloseBtnClicked() {
		m_nStatus = STATUS_BOOK_LIST;
		m_myShop.m_isCookAnimate = true;
		m_isOpen = false;
		FreeCookImage();
		m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);
	}

	void initSounds() {

	}

	/**
	 * Buttons placed by layout are created at 0,0 and moved with setRect every frame. The coin and
	 * cash buttons report ids 23 and 24 to MyShop's i_mainBtn handler.
	 */
	private void initButtons() {
		m_closeBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0,
				0), "01MD_MD_00X", COOK_CLOSE_BTN, m_iCookUI);
		m_backBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0,
				0), "03CHA_CHA_ICON_BACK", COOK_BACK_BTN, m_iCookUI);

		m_coinBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(
				194, 4), "01MD_MD_TOP_COIN", 23,
				m_myShop.i_mainBtn);

		m_cashBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(
				358, 4), "01MD_MD_TOP_CASH", 24,
				m_myShop.i_mainBtn);

		m_infoBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(
				m_seafood.m_nScreenWidth - 52,
				m_seafood.m_nScreenHeight - 52), "00COM_COM_INFO",
				COOK_INFO_BTN, m_iCookUI);
	}

	/**
	 * Releases UI images and the cached lists so the next draw rebuilds them. Scroll positions are
	 * saved first, into m_bookListX by m_type and m_foodListX by m_bookIdx, which the draw methods
	 * pass back to setPosX. m_starBtn is cleared because its image and position depend on the
	 * book.
	 */
	void FreeCookImage() {

		m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);

		if (m_bookList != null)
			m_seafood.m_myShop.m_bookListX[m_type] = m_bookList.m_posX;
		m_bookList = null;

		if (m_foodList != null)
			m_seafood.m_myShop.m_foodListX[m_bookIdx] = m_foodList.m_posX;
		m_foodList = null;

		m_starBtn = null;

	}

	/**
	 * Handles the close, back, info and star-bar buttons, playing the click sound for each.
	 */
	IQtButton m_iCookUI = new IQtButton() {

		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			switch (nBtnId) {
			case COOK_CLOSE_BTN:
				onCloseBtnClicked();
				break;
			case COOK_BACK_BTN:
				// Back frees the food list after saving its scroll and returns to the covers.
				// m_bookList is cleared as well, so the covers are rebuilt.
				FreeCookImage();
				m_nStatus = STATUS_BOOK_LIST;
				break;
			case COOK_INFO_BTN:
				// Set before Init so the next frame draws the page and touches go to it. Both the
				// close and back callbacks clear it.
				m_bWebViewPopup = true;
				if(m_webviewPopup == null)
					m_webviewPopup = WebViewPopup.getInstance(m_seafood);

				m_webviewPopup.setType(0);

				boolean bBackBtn = false;
				IWebViewPopup iWeb = new IWebViewPopup(){
		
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
				};
				
				if (m_nStatus == STATUS_BOOK_LIST){
					// Index 0 is used when m_lang is "ko", index 1 for every other language.
					String url = Constants.COOKBOOK_LIST_HELP_URL[0];
					if (!m_seafood.m_lang.equals("ko"))
						url = Constants.COOKBOOK_LIST_HELP_URL[1];

					m_webviewPopup.Init(m_seafood.m_res.getString(R.string.cookbook_25),url,bBackBtn,iWeb);
				}
				else{
					String url = Constants.COOKBOOK_HELP_URL[0];
					if (!m_seafood.m_lang.equals("ko"))
						url = Constants.COOKBOOK_HELP_URL[1];

					m_webviewPopup.Init(m_seafood.m_res.getString(R.string.cookbook_02),url,bBackBtn,iWeb);
				}
				
				break;
			case COOK_STAR_BTN:
				m_seafood
						.showAlert(m_seafood.m_res.getString(R.string.cookbook_01));
			}
			return false;
		}

	};

	/**
	 * Receives the book index as the button id. An unowned book 8 opens the purchase popup; any
	 * other tap frees the covers and opens that book. FreeCookImage runs before m_bookIdx changes,
	 * so any saved food-list position is stored under the previous book.
	 */
	IQtButton m_iBookList = new IQtButton() {

		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			if (nBtnId == 8 && m_seafood.m_userMgr.m_userInfo.m_cocktailBook<1) {
				m_popStatus = DESSERT_POP_OPEN;
			} else {
				FreeCookImage();
				m_nStatus = STATUS_FOOD_LIST;
				m_bookIdx = nBtnId;
			}
			return false;
		}

	};

	/**
	 * Starts the upgrade popup's opening animation; drawDessertAnimate then turns UPGRADE_POP_OPEN
	 * into UPGRADE_POP_STOP.
	 */
	IQtButton m_iUpgradeBtn = new IQtButton() {

		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_popStatus = UPGRADE_POP_OPEN;
			return false;
		}

	};
	/**
	 * Upgrade popup buttons: 0 pays gold, 1 pays gariby, 2 closes. Paying calls readyToUpgrade(1)
	 * and then saves; if the save fails the amount is refunded.
	 */
	IQtButton m_iUpgradeSushiPop = new IQtButton() {

		@Override
		public boolean onButtonClicked(int nBtnId) {
			switch (nBtnId) {
			// close
			case 2:
				m_popStatus = POP_CLOSE;
				break;
			// gold

			case 0: {
				int gold = SUSHI_UPGRADE_GOLD;
				// The currency is taken before the save. A failed update returns it through
				// upgradeFail with flag 0 for gold.
				if (m_seafood.m_myShop.spendGold(gold)) {

					readyToUpgrade(1);

					if (m_seafood.m_userMgr.update()) {
						upgradeSuccess();
						// Runs after upgradeSuccess, so it acts on the Mission object created
						// there.
						m_seafood.m_mission
								.resetMissionIds(Constants.UPGRADE_LIST_1);
					} else {
						upgradeFail(gold, 0);
					}
				} else {
					// Shortfall shown to the user. Example: holding 700000 gold gives 900000 -
					// 700000 = 200000.
					long value = gold
							- m_seafood.m_userMgr.m_userInfo.getGold();
					m_seafood.showAlert(PopupManager.TYPE_CONFIRM,
							m_seafood.m_res.getString(R.string.cookbook_06,
									value));
				}

			}
				break;
			// gariby

			case 1: {
				int gold = SUSHI_UPGRADE_CASH;
				if (m_seafood.m_myShop.spendGariby(gold)) {

					readyToUpgrade(1);

					if (m_seafood.m_userMgr.update()) {
						upgradeSuccess();
						m_seafood.m_mission
								.resetMissionIds(Constants.UPGRADE_LIST_1);
					} else {
						upgradeFail(gold, 1);
					}
				} else {
					int value = SUSHI_UPGRADE_CASH
							- m_seafood.m_userMgr.m_userInfo.getGariby();
					m_seafood
							.showAlert(
									PopupManager.TYPE_CONFIRM,
									m_seafood.m_res.getString(
											R.string.cookbook_07, value));
				}

				break;
			}
			}
			return false;
		}

	};
	/**
	 * Cocktail book purchase popup, with the same button ids as the upgrade popup.
	 */
	IQtButton m_iDessertPop = new IQtButton() {

		@Override
		public boolean onButtonClicked(int nBtnId) {
			switch (nBtnId) {
			// close
			case 2:
				m_popStatus = POP_CLOSE;
				break;
			// gold
			case 0: {
				if (m_seafood.m_myShop.spendGold(COCKTAIL_GOLD)) {
					// The flag is set before update() so the saved state includes the book. On
					// failure, both the gold and the flag are rolled back.
					m_seafood.m_userMgr.m_userInfo.m_cocktailBook = 1;

					AppsTreeSpinner.getInstance(m_seafood).showSpinner(
							m_seafood.m_res
									.getString(R.string.cookbook_03));

					if (m_seafood.m_userMgr.update()) {
						AppsTreeSpinner.getInstance(m_seafood).dismiss();
						m_seafood.showAlert(PopupManager.TYPE_CONFIRM,
								m_seafood.m_res
										.getString(R.string.cookbook_04));
					} else {
						m_seafood.m_userMgr
								.addGold(COCKTAIL_GOLD);
						m_seafood.m_userMgr.m_userInfo.m_cocktailBook = 0;
						AppsTreeSpinner.getInstance(m_seafood).dismiss();
						m_seafood.showAlert(PopupManager.TYPE_CONFIRM,
								m_seafood.m_res
										.getString(R.string.cookbook_05));
					}
					// Either result closes the popup and discards m_bookList, so the cover is
					// rebuilt with or without its price tag.
					m_popStatus = POP_CLOSE;
					m_bookList = null;
				} else {
					long value = COCKTAIL_GOLD
							- m_seafood.m_userMgr.m_userInfo.getGold();
					m_seafood.showAlert(PopupManager.TYPE_CONFIRM,
							m_seafood.m_res.getString(R.string.cookbook_06,
									value));
				}
			}
				break;
			// gariby
			case 1: {
				if (m_seafood.m_myShop.spendGariby(COCKTAIL_CASH)) {
					m_seafood.m_userMgr.m_userInfo.m_cocktailBook = 1;

					AppsTreeSpinner.getInstance(m_seafood).showSpinner(
							m_seafood.m_res
									.getString(R.string.cookbook_03));

					if (m_seafood.m_userMgr.update()) {
						AppsTreeSpinner.getInstance(m_seafood).dismiss();
						m_seafood.showAlert(PopupManager.TYPE_CONFIRM,
								m_seafood.m_res
										.getString(R.string.cookbook_04));
					} else {
						m_seafood.m_userMgr
								.addGariby(COCKTAIL_CASH);
						m_seafood.m_userMgr.m_userInfo.m_cocktailBook = 0;
						AppsTreeSpinner.getInstance(m_seafood).dismiss();
						m_seafood.showAlert(PopupManager.TYPE_CONFIRM,
								m_seafood.m_res
										.getString(R.string.cookbook_05));
					}
					m_popStatus = POP_CLOSE;
					m_bookList = null;
				} else {
					// Example: holding 30 gariby shows 50 - 30 = 20.
					int value = COCKTAIL_CASH
							- m_seafood.m_userMgr.m_userInfo.getGariby();
					m_seafood
							.showAlert(
									PopupManager.TYPE_CONFIRM,
									m_seafood.m_res.getString(
											R.string.cookbook_07, value));
				}
			}
				break;
			}
			return false;
		}

	};

	/**
	 * Orders recipe nBtnId from the open book for the chef at m_idx. It checks the star or social
	 * requirement, then charges gariby after a confirmation, or gold at once.
	 */
	IQtButton m_iCookOrder = new IQtButton() {

		@Override
		public boolean onButtonClicked(final int nBtnId) {

			// Saves the scroll offset now, because a successful order calls onCloseBtnClicked and
			// the list is rebuilt on return.
			m_seafood.m_myShop.m_foodListX[m_bookIdx] = m_foodList.m_posX;

			final ChefInfo chef = m_myShop.m_chefList.get(m_idx);
			final int id = nBtnId;

			int myStar = 0;
			if (m_bookIdx == 9) {
				myStar = m_seafood.m_userMgr.getSocialLevel();
			} else {
				myStar = getMyStar();
			}

			// Assigns the result of clone() on the catalogue entry to the chef, and the checks
			// below read it there.
			chef.myFood = m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList
					.get(id).clone();

			// Example: a recipe needing 12 stars with 9 earned shows 12 - 9 = 3. The chef's food
			// is cleared, so a refused order leaves nothing assigned.
			if (myStar < chef.myFood.need) {
				if (m_bookIdx == 9) {
					m_seafood
							.showAlert(m_seafood.m_res
									.getString(R.string.cookbook_27));
				} else {
					m_seafood.showAlert(m_seafood.m_res.getString(
							R.string.cookbook_12, chef.myFood.need - myStar));
				}
				chef.myFood = null;
				return true;
			} else {
				// Cash recipes ask first. chef.myFood is cleared while the yes/no prompt is open
				// and cloned again only after payment, so dismissing the prompt leaves the chef
				// idle.
				if (chef.myFood.isCash) {
					// request to spend
					final int cost = chef.myFood.cost;
					chef.myFood = null;

					m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.cookbook_13, cost),new IQtButton() {
						
						@Override
						public boolean onButtonClicked(int nBtnId) {
							switch (nBtnId) {
							case 0:
								if (m_myShop.spendGariby(cost)) {

									chef.myFood = m_seafood.m_userMgr.m_shopMgr.m_foodList[m_bookIdx].m_foodInfoList
											.get(id).clone();
									// Category 9 recipes hand cooking to
									// m_iSocialFoodInfoPopupHandler, which cooks whatever the
									// choice. Korean users get the SNS prompt, others a yes/no
									// prompt.
									if (chef.myFood.category == 9) {

										if (m_seafood.m_lang.equals("ko")) {

											m_seafood
													.showAlert(
															PopupManager.TYPE_SNS,
															m_seafood.m_res
																	.getString(
																			R.string.cookbook_29,
																			chef.myFood.name,
																			chef.myFood.completeTouch),
															m_iSocialFoodInfoPopupHandler);
										} else
											m_seafood
													.showAlert(
															PopupManager.TYPE_YESNO,
															m_seafood.m_res
																	.getString(
																			R.string.cookbook_29,
																			chef.myFood.name,
																			chef.myFood.completeTouch),
															m_iSocialFoodInfoPopupHandler);
									} else {
										cookConfirm(chef);

										onCloseBtnClicked();
									}

								} else {
									m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
									// Not enough gariby: offers the purchase screen. Yes sets
									// m_bBuyGold and calls BuyGold.Init(1); BuyGold is created
									// only when it is null.
									m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.cookbook_14, cost - m_seafood.m_userMgr.m_userInfo.getGariby()), new IQtButton(){

										@Override
										public boolean onButtonClicked(int nBtnId) {
											m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
											switch (nBtnId) {
											case 0:
												m_myShop.m_bBuyGold = true;
												if (m_myShop.m_buyGold == null)
													m_myShop.m_buyGold = new BuyGold(m_seafood);

												m_myShop.m_buyGold.Init(1);
												break;
											}
											
											return true;
										}
										
									});
									return true;

								}
								break;
							}
							return false;
						}
					});

				} else {
					// Gold recipes are charged at once, without a confirmation.
					if (!m_myShop.spendGold(chef.myFood.cost)) {
						m_seafood
								.showAlert(m_seafood.m_res.getString(
										R.string.cookbook_06,
										chef.myFood.cost
												- m_seafood.m_userMgr.m_userInfo.getGold()));
						chef.myFood = null;
						return true;
					}

					if (chef.myFood.category == 9) {

						if (m_seafood.m_lang.equals("ko"))
							m_seafood.showAlert(PopupManager.TYPE_SNS,
									m_seafood.m_res.getString(
											R.string.cookbook_29,
											chef.myFood.name,
											chef.myFood.completeTouch),
									m_iSocialFoodInfoPopupHandler);
						else
							m_seafood.showAlert(PopupManager.TYPE_YESNO,
									m_seafood.m_res.getString(
											R.string.cookbook_29,
											chef.myFood.name,
											chef.myFood.completeTouch),
									m_iSocialFoodInfoPopupHandler);
					} else {
						cookConfirm(chef);

						onCloseBtnClicked();
					}

				}
			}

			return false;
		}

	};

	/**
	 * Cooking and closing happen before any sharing, so the chef starts cooking whichever button
	 * is pressed. Button 0 posts to Facebook, button 2 shares to Kakao Story, and any other id
	 * only cooks.
	 */
	IQtButton m_iSocialFoodInfoPopupHandler = new IQtButton() {

		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			ChefInfo chef = m_myShop.m_chefList.get(m_idx);
			cookConfirm(chef);
			onCloseBtnClicked();
			if (nBtnId == 0) {
				post();
			} else if (nBtnId == 2) {
				postToKakaoStory(chef.myFood);
					
			}

			return true;
		}

	};

	/**
	 * Returns true unless the help page is shown, in which case its own result is returned.
	 */
	@Override
	public boolean handleTouchEvent(MotionEvent event) {

		boolean bReturn = true;
		if (m_bWebViewPopup && m_webviewPopup!=null) {
			bReturn = m_webviewPopup.handleTouchEvent(event);
		} else if (!m_myShop.m_isCookAnimate) {
			boolean isDone = false;

			// Top-bar buttons are active only when no popup is up, so taps cannot reach them
			// through a popup.
			if (m_popStatus == POP_GONE) {
				m_closeBtn.checkTouchEvent(event);
				m_cashBtn.checkTouchEvent(event);
				m_coinBtn.checkTouchEvent(event);

			}
			switch (m_nStatus) {
			case STATUS_BOOK_LIST:
				// A popup in its OPEN or POP_CLOSE animation takes no input; only the STOP states
				// enable its buttons.
				if (m_popStatus == POP_GONE && m_bookList != null) {
					m_bookList.checkTouchEvent(event);
					m_infoBtn.checkTouchEvent(event);
				} else if (m_popStatus == DESSERT_POP_STOP
						|| m_popStatus == UPGRADE_POP_STOP) {
					if (m_popCashBtn != null)
						m_popCashBtn.checkTouchEvent(event);
					if (m_popGoldBtn != null)
						m_popGoldBtn.checkTouchEvent(event);
					if (m_popCloseBtn != null)
						m_popCloseBtn.checkTouchEvent(event);
				}
				break;
			case STATUS_FOOD_LIST:
				// A touch goes to the first control that claims it, in this order: star bar,
				// recipe list, back, info. The star bar and info button are skipped in the social
				// book.
				if (m_bookIdx != 9 && m_starBtn != null && m_starBtn.checkTouchEvent(event))
					isDone = true;
				if (!isDone)
					isDone = m_foodList != null && m_foodList.checkTouchEvent(event);
				if (!isDone)
					isDone = m_backBtn.checkTouchEvent(event);
				if (!isDone && m_bookIdx != 9)
					m_infoBtn.checkTouchEvent(event);
				break;
			}

		}
		return bReturn;
	}

	/**
	 * Sums the stars earned in book m_bookIdx, capping each recipe at 5 so the total fits the
	 * shown maximum of five per recipe. Example: stars 5, 7 and 2 give 5 + 5 + 2 = 12. The loop
	 * runs over the length of m_cookBookInfo, not the shop's food count.
	 */
	int getMyStar() {

		int myStar = 0;
		for (int i = 0; i < m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_bookIdx].length; i++) {
			int star = m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[m_bookIdx][i].star;
			if (star > 5)
				star = 5;
			myStar += star;
		}

		return myStar;
	}

	/**
	 * Records the requested upgrade level on the user and, for level 1, stages UPGRADE_LIST_1;
	 * other levels only set m_upgrade. The spinner stays up until upgradeSuccess or upgradeFail
	 * dismisses it, so one of them must follow each call.
	 */
	void readyToUpgrade(int level) {

		m_seafood.m_userMgr.m_userInfo.m_upgrade = level;
		switch (level) {
		case 1:
			m_seafood.m_userMgr
					.setCookbookUpgrade(Constants.UPGRADE_LIST_1);
			break;
		}

		AppsTreeSpinner.getInstance(m_seafood).showSpinner(
				m_seafood.m_res.getString(R.string.cookbook_03));
	}

	/**
	 * Refunds after a failed save: flag 0 returns gold, any other flag returns gariby. It then
	 * dismisses the spinner, reports the error, drops m_missionList, starts closing the popup and
	 * discards m_bookList.
	 */
	void upgradeFail(int gold, int flag) {

		switch (flag) {

		case 0:
			m_seafood.m_userMgr.addGold(gold);
			break;
		default:
			m_seafood.m_userMgr.addGariby(gold);
			break;
		}

		AppsTreeSpinner.getInstance(m_seafood).dismiss();
		m_seafood.showAlert(PopupManager.TYPE_CONFIRM,
				m_seafood.m_res.getString(R.string.cookbook_05));
		m_seafood.m_userMgr.m_missionList = null;
		m_popStatus = POP_CLOSE;
		m_bookList = null;
	}

	/**
	 * Resets the first mission slot to -1 with status 0 and replaces m_mission with a new Mission.
	 * It then dismisses the spinner, confirms, drops m_missionList, starts closing the popup and
	 * discards m_bookList.
	 */
	void upgradeSuccess() {
		// reset mission
		m_seafood.m_userMgr.m_userInfo.m_currentMission[0] = -1;
		m_seafood.m_userMgr.m_userInfo.m_missionStatus[0] = 0;
		m_seafood.m_mission = new Mission(m_seafood);

		AppsTreeSpinner.getInstance(m_seafood).dismiss();
		m_seafood.showAlert(PopupManager.TYPE_CONFIRM,
				m_seafood.m_res.getString(R.string.cookbook_04));
		m_seafood.m_userMgr.m_missionList = null;
		m_popStatus = POP_CLOSE;
		m_bookList = null;
	}

	/**
	 * Draws the waiting upgrade popup over a dimmed screen: a centred 800x480 sprite, buttons for
	 * m_iUpgradeSushiPop and five lines of text. Buttons are created lazily and kept across
	 * frames; drawDessertAnimate drops the gold and cash buttons once the popup has closed.
	 */
	void drawUpgardePopup() {
		m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
		int dx = (m_seafood.m_nScreenWidth - 800) / 2, dy = (m_seafood.m_nScreenHeight - 480) / 2;

		if (m_popSpr == null) {
			m_popSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource,
					"COOK_07COOK_DESSERT_POP", 0, 0);
		}

		// popup button
		if (m_popGoldBtn == null)
			m_popGoldBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 141, dy + 308), "00COM_COM_POPUP_OBACK", 0,
					m_iUpgradeSushiPop);

		if (m_popCashBtn == null)
			m_popCashBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 315, dy + 308), "00COM_COM_POPUP_OBACK", 1,
					m_iUpgradeSushiPop);

		if (m_popCloseBtn == null) {
			m_popCloseBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 488, dy + 308), "00COM_COM_POPUP_XBACK", 2,
					m_iUpgradeSushiPop);
			// Centres the X icon on the button by offsetting half the width by 21 and half the
			// height by 23.
			m_popCloseBtn.addImage(m_seafood.m_resource, "00COM_COM_POPUP_X",
					m_popCloseBtn.getWidth() / 2 - 21,
					m_popCloseBtn.getHeight() / 2 - 23);
		}

		// draw background
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_popSpr, 1, dx, dy,
				0, m_seafood.m_canvas);

		m_popGoldBtn.draw();
		m_seafood.m_sprite.drawGoldBtnData(
				m_seafood.m_res.getString(R.string.cookbook_08),
				SUSHI_UPGRADE_GOLD, m_popGoldBtn);
		m_popCashBtn.draw();
		m_seafood.m_sprite.drawGaribyBtnData(
				m_seafood.m_res.getString(R.string.cookbook_09),
				SUSHI_UPGRADE_CASH, m_popCashBtn);

		m_popCloseBtn.draw();
		// draw popup text
		m_seafood.m_paint.setTextSize(24f);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);
		m_seafood.m_paint.setFakeBoldText(true);
		m_seafood.m_graphics.drawText(
				m_seafood.m_res.getString(R.string.cookbook_20),
				m_seafood.m_nScreenWidth / 2, dy + 120, m_seafood.m_paint);

		m_seafood.m_paint.setTextSize(20f);
		m_seafood.m_paint.setFakeBoldText(false);
		m_seafood.m_graphics.drawText(
				m_seafood.m_res.getString(R.string.cookbook_21),
				m_seafood.m_nScreenWidth / 2, dy + 180, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(
				m_seafood.m_res.getString(R.string.cookbook_22),
				m_seafood.m_nScreenWidth / 2, dy + 210, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(
				m_seafood.m_res.getString(R.string.cookbook_23),
				m_seafood.m_nScreenWidth / 2, dy + 240, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(
				m_seafood.m_res.getString(R.string.cookbook_24),
				m_seafood.m_nScreenWidth / 2, dy + 270, m_seafood.m_paint);
	}

	/**
	 * Same layout as the upgrade popup but wired to m_iDessertPop. It shows the cocktail prices
	 * 500000 and 50 and two lines of text.
	 */
	void drawDessertPopup() {
		m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
		int dx = (m_seafood.m_nScreenWidth - 800) / 2, dy = (m_seafood.m_nScreenHeight - 480) / 2;
		if (m_popSpr == null) {
			m_popSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource,
					"COOK_07COOK_DESSERT_POP", 0, 0);
		}

		// popup button
		if (m_popGoldBtn == null)
			m_popGoldBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 141, dy + 308), "00COM_COM_POPUP_OBACK", 0,
					m_iDessertPop);

		if (m_popCashBtn == null)
			m_popCashBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 315, dy + 308), "00COM_COM_POPUP_OBACK", 1,
					m_iDessertPop);

		if (m_popCloseBtn == null) {
			m_popCloseBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 488, dy + 308), "00COM_COM_POPUP_XBACK", 2,
					m_iDessertPop);
			m_popCloseBtn.addImage(m_seafood.m_resource, "00COM_COM_POPUP_X",
					m_popCloseBtn.getWidth() / 2 - 21,
					m_popCloseBtn.getHeight() / 2 - 23);
		}

		// draw background
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_popSpr, 1, dx, dy,
				0, m_seafood.m_canvas);

		m_popGoldBtn.draw();
		m_seafood.m_sprite.drawGoldBtnData(
				m_seafood.m_res.getString(R.string.cookbook_08), 500000,
				m_popGoldBtn);
		m_popCashBtn.draw();
		m_seafood.m_sprite.drawGaribyBtnData(
				m_seafood.m_res.getString(R.string.cookbook_09), 50,
				m_popCashBtn);

		m_popCloseBtn.draw();

		// draw popup text
		m_seafood.m_paint.setTextSize(24f);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);
		m_seafood.m_paint.setFakeBoldText(true);
		m_seafood.m_graphics.drawText(
				m_seafood.m_res.getString(R.string.cookbook_10),
				m_seafood.m_nScreenWidth / 2, dy + 120, m_seafood.m_paint);

		m_seafood.m_paint.setTextSize(20f);
		m_seafood.m_paint.setFakeBoldText(false);
		m_seafood.m_graphics.drawText(
				m_seafood.m_res.getString(R.string.cookbook_11),
				m_seafood.m_nScreenWidth / 2, dy + 230, m_seafood.m_paint);
	}

	/**
	 * Grows or shrinks the popup background and moves m_popStatus on when the ratio reaches 0.0.
	 * Opening goes to DESSERT_POP_STOP if it began as DESSERT_POP_OPEN, otherwise to
	 * UPGRADE_POP_STOP. Closing goes to POP_GONE and drops the gold and cash buttons so the next
	 * popup builds its own.
	 */
	void drawDessertAnimate(boolean isOpen) {
		m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
		if (m_popupMgr == null) {
			m_popupMgr = PopupManager.getInstance(m_seafood,
					m_seafood.m_resource);
		}
		Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth,
				m_seafood.m_nScreenHeight);
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource,
				"00COM_COM_POPUP_BACK_S");
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, isOpen,
				PopupManager.POP_FROM_CENTER, rc, m_seafood.m_canvas, 3.5f);
		if (m_popupRatio == 0.0f) {
			if (isOpen) {
				if (m_popStatus == DESSERT_POP_OPEN) {
					m_popStatus = DESSERT_POP_STOP;

				} else
					m_popStatus = UPGRADE_POP_STOP;
			} else {
				m_popStatus = POP_GONE;
				m_popCashBtn = null;
				m_popGoldBtn = null;
			}
		}

	}

	/**
	 * Starts the chef cooking chef.myFood. It saves through the user manager, plays a sound, sets
	 * the end and expiry times, and resets the chef's cooking visuals and the alarms.
	 */
	void cookConfirm(final ChefInfo chef) {
		m_seafood.m_userMgr.update(true, true);

		// The first recipe of book 0 completes tutorial step 0.
		if(m_bookIdx == 0 && chef.myFood.id == 0)
			m_seafood.m_tutorial.checkComplete(0);
		
		int effect = 0;
		// Sound by how: 1 plays the coffee sound, 2 and 3 the juice/tea sound, and any other value
		// the bakery/cake sound.
		switch (chef.myFood.how) {

		case 1:
			effect = R.raw.cook_coffee;
			break;
		case 2:
			effect = R.raw.cook_juice_tea;
			break;
		case 3:
			effect = R.raw.cook_juice_tea;
			break;
		case 4:
			effect = R.raw.cook_bakery_cake;
			break;
		case 5:
			effect = R.raw.cook_bakery_cake;
			break;
		default:
			effect = R.raw.cook_bakery_cake;
			break;
		}
		if (effect != 0)
			m_seafood.m_sound.PlayEffect(effect);

		// Times are server milliseconds, and expiry comes at least an hour after the end. Example:
		// a 600-second recipe ends 600000 ms from now and expires 3600000 ms after that; a
		// 7200-second recipe expires 7200000 ms after it ends.
		chef.myFood.endTime = m_seafood.m_userMgr.getServerTimeMillis()
				+ chef.myFood.sec * 1000;

		if (chef.myFood.sec < 3600)
			chef.myFood.expiryTime = chef.myFood.endTime + 3600000L;
		else
			chef.myFood.expiryTime = chef.myFood.endTime + chef.myFood.sec
					* 1000;

		// Stores the book index as the category; m_iCookOrder reads category 9 as a social recipe.
		chef.myFood.category = m_bookIdx;

		chef.status = 301;

		chef.cookBtn.m_addedList = new ArrayList<>();

		// Clearing the added list and the cook sprite means no old cooking visuals carry over to
		// the new order.
		m_myShop.m_chefList.get(m_idx).cookSprite = null;
		// Reschedules notifications for the current floor now that a new end time exists.
		NotiManager.getInstance(m_seafood).resetAlarm(m_seafood.m_userMgr.m_floor);
	}

		
	void post(){
		m_seafood.m_facebookMgr.setHandler(this);
		// With an access token the wall post goes out now. Without one, authorize() starts login,
		// and onCompleteAuthorize leads back here through onCompleteGetProfile.
		if(m_seafood.m_facebookMgr.m_facebook.getAccessToken()!=null){
			AppsTreeSpinner.getInstance(m_seafood).showSpinner(m_seafood.m_res.getString(R.string.charCostume_16));
			m_seafood.m_facebookMgr.setHandler(this);
			
			int stringId = 0, type = 0;
			ChefInfo chef = m_myShop.m_chefList.get(m_idx);
			// Food ids 0 to 4 each select a message and a post type from 11 to 15.
			switch (chef.myFood.id) {
			case 0:
				stringId = R.string.cookPopup_16;
				type = 11;
				break;
			case 1:
				stringId = R.string.cookPopup_17;
				type = 12;
				break;
			case 2:
				stringId = R.string.cookPopup_18;
				type = 13;
				break;
			case 3:
				stringId = R.string.cookPopup_19;
				type = 14;
				break;
			case 4:
				stringId = R.string.cookPopup_20;
				type = 15;
				break;
			}

			String message = m_seafood.getString(
					stringId,
					m_seafood.m_userMgr.m_userInfo.m_shopName,
					m_seafood.m_userMgr.m_userInfo.m_nickName);

			// The result arrives in onCompleteRequest, which dismisses the spinner.
			m_seafood.m_facebookMgr.postToWall("me", message, type);
		}
		else
			m_seafood.m_facebookMgr.authorize();
	}

	/**
	 * Fetches the profile after login; the spinner stays up until onCompleteGetProfile.
	 */
	@Override
	public void onCompleteAuthorize() {
		AppsTreeSpinner.getInstance(m_seafood).showSpinner(m_seafood.m_res.getString(R.string.facebookManager_08));
		m_seafood.m_facebookMgr.getProfile("me");
	}

	/**
	 * Facebook errors and general errors are both shown to the user as received.
	 */
	@Override
	public void onFacebookError(String message) {
		m_seafood.showAlert(message);
	}

	@Override
	public void onError(String message) {
		m_seafood.showAlert(message);
	}

	@Override
	public void onCancel() {

	}

	/**
	 * Only a base-info profile continues: upgradeAccount links it and post() is retried. If
	 * linking fails, the session is logged out and the user manager's error message is shown.
	 */
	@Override
	public void onCompleteGetProfile(boolean isBaseInfo, FacebookProfile profile) {
		AppsTreeSpinner.getInstance(m_seafood).dismiss();
		
		if(isBaseInfo){
			if(m_seafood.m_userMgr.upgradeAccount(profile)){
				AppsTreeSpinner.getInstance(m_seafood).setMessage(m_seafood.m_res.getString(R.string.facebookManager_09));
				post();
			}
			else{
				m_seafood.m_facebookMgr.logout();
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
			}
		}
		else
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.facebookManager_10));
	}

	@Override
	public void onCompleteFriens(List<FacebookProfile> friends) {
		
	}

	/**
	 * Ends the Facebook post by dismissing the spinner and reporting success or failure.
	 */
	@Override
	public void onCompleteRequest(boolean isSuccess) {
		AppsTreeSpinner.getInstance(m_seafood).dismiss();
		String str;
		if(isSuccess)
			str = m_seafood.m_res.getString(R.string.facebookManager_11);
		else
			str = m_seafood.m_res.getString(R.string.facebookManager_12);			
		m_seafood.showAlert(str);
	}
	
	/**
	 * Builds a Kakao Story article for social food ids 0 to 4: a title, a description with shop
	 * name, nickname and formatted quantity, and the first image URL. Any other id leaves all
	 * three empty.
	 */
	void postToKakaoStory(FoodInfo food) {
		String	atitle = "", desc = "", imageurl = "";
		switch(food.id) {
		
		
		case 0:
			atitle = m_seafood.m_res.getString(R.string.facebookManager_17);
			imageurl = Constants.SOCIAL_FOOD1_IMG_URL[0];
			desc = m_seafood.getString(R.string.cookPopup_16, m_seafood.m_userMgr.m_userInfo.m_shopName, m_seafood.m_userMgr.m_userInfo.m_nickName, m_seafood.m_util.getDecimalFormat(food.getQuantity()));
			break;
		
		case 1:
			atitle = m_seafood.m_res.getString(R.string.facebookManager_18);
			imageurl = Constants.SOCIAL_FOOD2_IMG_URL[0];
			desc = m_seafood.getString(R.string.cookPopup_17, m_seafood.m_userMgr.m_userInfo.m_shopName, m_seafood.m_userMgr.m_userInfo.m_nickName, m_seafood.m_util.getDecimalFormat(food.getQuantity()));
			break;
		
		case 2:
			atitle = m_seafood.m_res.getString(R.string.facebookManager_19);
			imageurl = Constants.SOCIAL_FOOD3_IMG_URL[0];
			desc = m_seafood.getString(R.string.cookPopup_18, m_seafood.m_userMgr.m_userInfo.m_shopName, m_seafood.m_userMgr.m_userInfo.m_nickName,m_seafood.m_util.getDecimalFormat(food.getQuantity()));
			break;
		
		case 3:
			atitle = m_seafood.m_res.getString(R.string.facebookManager_20);
			imageurl = Constants.SOCIAL_FOOD4_IMG_URL[0];
			desc = m_seafood.getString(R.string.cookPopup_19, m_seafood.m_userMgr.m_userInfo.m_shopName, m_seafood.m_userMgr.m_userInfo.m_nickName, m_seafood.m_util.getDecimalFormat(food.getQuantity()));
			break;
		
		case 4:
			atitle = m_seafood.m_res.getString(R.string.facebookManager_21);
			imageurl = Constants.SOCIAL_FOOD5_IMG_URL[0];
			desc = m_seafood.getString(R.string.cookPopup_20, m_seafood.m_userMgr.m_userInfo.m_shopName, m_seafood.m_userMgr.m_userInfo.m_nickName, m_seafood.m_util.getDecimalFormat(food.getQuantity()));
			break;
		}
		
	    // The keys title, desc, imageurl (a one-element array) and type form the article data
	    // passed to openKakaoLink.
	    Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);
	    urlInfoAndroid.put("title", atitle);
	    urlInfoAndroid.put("desc", desc);
	    urlInfoAndroid.put("imageurl", new String[]{imageurl});
	    urlInfoAndroid.put("type", "article");

	    StoryLink storylink = StoryLink.getLink(m_seafood);
	    // Stops with an alert when the Kakao intent is not available, so openKakaoLink is never
	    // called without it.
	    if(!storylink.isAvailableIntent()) {
	    	m_seafood.showAlert(m_seafood.m_res.getString(R.string.takePicture_07));
	        return;
	    }

	    storylink.openKakaoLink(m_seafood,Constants.DOWNLOAD_URL[0], m_seafood.getPackageName(),
	    		Cappuccino.Version, m_seafood.getString(R.string.app_name), "UTF-8", urlInfoAndroid);
	}


}
