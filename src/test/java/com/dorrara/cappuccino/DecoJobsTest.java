/*
 * Drives the running game with taps, drags and frame steps to check decorating the cafe, and reads
 * private state by field name to confirm each result. Each test starts from a new player through
 * newPlayer. It sets what the player owns with wallet, then reaches the deco, expand or floor
 * screen through openMenu and openDeco. Helpers such as held, chair and alert turn the screen's
 * state into values the assertions can compare. Taps are given in screen pixels, so the tile and
 * table helpers convert the shop's own coordinates by subtracting the scroll buffer and scaling by
 * m_scrRatio.
 */
package com.dorrara.cappuccino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dorrara.cappuccino.Cappuccino.GAME_STATUS;
import com.dorrara.cappuccino.status.MyShop;
import com.dorrara.cappuccino.vo.shop.ChairInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.DoorInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.network.UserInfo;

/**
 * Decorating the cafe through the running game: the deco screen's shop and move modes (buy with gold or
 * cash, move, turn, store, sell, the lucky draw), expanding the shop, the floor screen, moving between
 * floors and carrying a dish to a table; a changed layout is saved (1005) and comes back at login.
 */
@RunWith(RobolectricTestRunner.class)
public class DecoJobsTest extends RunningGame {
	/**
	 * The y coordinates of the deco menu's shop and move mode entries, used by openDeco as the y
	 * of its tap at x 45.
	 */
	static final int SHOP = 340, MOVE = 250;

	/** A new player in the 8x6 start cafe, past the opening and the tutorial's first page. */
	private MyShop newPlayer() throws InterruptedException {
		newPlayerInCafe();
		return m_game.m_myShop;
	}

	/** What the player has, as a test sets it; the user data's checksum follows. */
	private UserInfo wallet(int level, long gold, int gariby) {
		UserInfo user = user();
		user.setLevel(level);
		user.setGold(gold);
		user.setGariby(gariby);
		m_game.m_userMgr.setCrc();
		return user;
	}

	/**
	 * Taps the menu button at 45,435 and waits 10 frames for the bar to open, then taps the entry
	 * at x on the bar; these tests use 45 for deco, 227 for expand and 317 for floors.
	 */
	private void openMenu(int x) throws InterruptedException {
		tap(45, 435);
		frames(10);
		tap(x, 432);
		frames(30);
	}

	/** Menu, deco, then the shop or the move mode. */
	private Object openDeco(int mode) throws InterruptedException {
		openMenu(45);
		tap(45, mode);
		frames(30);
		// Typed as Object because the tests only reach the deco screen's members by name, through
		// field and tapBtn.
		return m_game.m_myShop.m_deco;
	}

	/**
	 * The button is named by its field on the given screen; the 5 frames let the press take effect
	 * before the test reads state.
	 */
	private void tapBtn(Object screen, String name) throws InterruptedException {
		tap(screen, name);
		frames(5);
	}

	/** Taps a placed item's tile, a little up-left of its middle, where no neighbour's tile reaches. */
	private void tapTile(QtButton btn) throws InterruptedException {
		MyShop shop = m_game.m_myShop;
		Rect r = btn.getRect();
		// Button rects are in shop coordinates, so the scroll buffer is scaled and taken off; for
		// example, with centre 400,300, buffers 20,10 and ratio 1.5, the tap lands at 360,275.
		tap((int) (r.centerX() - 10 - shop.m_shopBufferX * shop.m_scrRatio), (int) (r.centerY() - 10 - shop.m_shopBufferY * shop.m_scrRatio));
		frames(5);
	}

	private void drag(int x, int y, int x2, int y2) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1);
		// Five moves, one frame apart, split the path evenly; for 700 to 100 the x values are 580,
		// 460, 340, 220, then 100 at the up.
		for (int i = 1; i <= 5; i++) {
			m_game.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 5, y + (y2 - y) * i / 5, 0));
			frames(1);
		}
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x2, y2, 0));
		frames(3);
	}

	private ItemInfo held(Object deco) {
		// The item the deco screen is holding; the sell test expects null once it is sold.
		return (ItemInfo) field(deco, "m_onShopItem");
	}

	private ChairInfo chair(int id) {
		for (ChairInfo c : m_game.m_myShop.m_chairList)
			if (c.id == id)
				return c;
		// Returns null when no placed chair has the id; the tests use this to show a chair was
		// picked up, sold or stored.
		return null;
	}

	private String alert() {
		// Reads the message only while the popup is up, so an old m_alertMsg left after closing
		// reads as null.
		return m_game.m_bPopup ? m_game.m_alertMsg : null;
	}

	@Test
	public void goldBuysADecoItemAndTooLittleGoldOffersToBuyGold() throws Exception {
		MyShop shop = newPlayer();
		Object deco = openDeco(SHOP);
		// the help page
		tapBtn(deco, "m_decoInfoBtn");
		WebView web = (WebView) m_game.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/CAServer/deco_zh.html"));
		tap(745, 48);
		assertFalse((Boolean) field(deco, "m_bWebViewPopup"));
		assertEquals(View.INVISIBLE, web.getVisibility());

		// 50 gold against the 100-gold chair leaves it 50 short, the number the alert below names.
		UserInfo user = wallet(1, 50, 10);
		tap(240, 420);	// the wooden chair, 100 gold
		frames(10);
		assertEquals(0, held(deco).id);
		tapBtn(deco, "m_itemBuyOrSellBtn");
		assertEquals(m_game.getString(R.string.cookbook_18, 50), alert());
		// Confirming the shortfall opens the gold shop at type 0 rather than buying, so there are
		// still the start cafe's 3 chairs and gold stays 50.
		tapPopup(true);
		frames(5);
		assertTrue((Boolean) field(shop, "m_bBuyGold"));
		assertEquals(0, field(field(shop, "m_buyGold"), "m_nType"));
		assertEquals(3, shop.m_chairList.size());
		assertEquals(50, user.getGold());

		tap(745, 48);	// the gold shop closes
		frames(10);
		assertFalse((Boolean) field(shop, "m_bBuyGold"));
		wallet(1, 1000, 10);
		// With 1000 gold the same held chair now buys: 1000 - 100 = 900, and a fourth chair, id 0,
		// is placed.
		tapBtn(deco, "m_itemBuyOrSellBtn");
		assertEquals(900, user.getGold());
		assertEquals(4, shop.m_chairList.size());
		ChairInfo bought = chair(0);
		// The map is indexed row by posV, then column by posH, and holds the id of the chair
		// standing there.
		assertEquals(0, shop.m_map[bought.posV][bought.posH]);
	}

	@Test
	public void cashBuysACashItemAfterAskingAndTooLittleCashOffersToBuyCash() throws Exception {
		MyShop shop = newPlayer();
		UserInfo user = wallet(7, 1000, 1);
		Object deco = openDeco(SHOP);
		drag(700, 420, 100, 420);	// to the list's end
		frames(30);
		tap(555, 420);	// the velvet chair, 3 cash
		frames(10);
		assertEquals(19, held(deco).id);
		assertTrue(held(deco).isCash);
		tapBtn(deco, "m_itemBuyOrSellBtn");
		// The first popup asks to spend 3 cash; confirming finds 1 cash, so the second names the
		// shortfall, 3 - 1 = 2, and confirming it opens the cash shop at type 1.
		assertEquals(m_game.getString(R.string.cookbook_13, 3), alert());
		tapPopup(true);
		assertEquals(m_game.getString(R.string.cookbook_14, 2), alert());
		tapPopup(true);
		frames(5);
		assertEquals(1, field(field(shop, "m_buyGold"), "m_nType"));
		assertEquals(1, user.getGariby());
		assertNull(chair(19));

		tap(745, 48);
		frames(10);
		wallet(7, 1000, 10);
		tapBtn(deco, "m_itemBuyOrSellBtn");
		// With 10 cash the one confirmation buys it: 10 - 3 = 7 cash, and the gold is untouched.
		tapPopup(true);
		assertEquals(7, user.getGariby());
		assertEquals(1000, user.getGold());
		assertTrue(chair(19) != null);
	}

	@Test
	public void aMovedTurnedAndStoredLayoutIsSavedAndComesBackAtLogin() throws Exception {
		MyShop shop = newPlayer();
		wallet(7, 1000, 10);
		Object deco = openDeco(MOVE);
		tapTile(chair(6).btn);	// the cafe seat at 6,3, turned to 3
		ItemInfo seat = held(deco);
		assertEquals(6, seat.id);
		// Picking a placed chair up takes it off m_chairList until it is put down again.
		assertNull(chair(6));
		drag(580, 330, 460, 300);
		assertTrue((Boolean) field(deco, "m_isEnable1"));
		tapBtn(deco, "m_itemRotateBtn");
		assertEquals(0, seat.direction);
		tapBtn(deco, "m_itemStorageBtn");	// OK
		ChairInfo moved = chair(6);
		assertEquals(6, moved.posH);
		assertEquals(1, moved.posV);
		assertEquals(0, moved.direction);

		// Sending the bench to storage records it on storage page 0 under its id, with a count of
		// 1.
		tapTile(chair(20).btn);	// the long bench at 4,2 goes to storage
		tapBtn(deco, "m_itemStorageBtn2");
		assertNull(chair(20));
		assertEquals(Integer.valueOf(1), shop.m_myStorageData.m_decoStorage[0].m_decoStorageMap.get(20));
		tapBtn(deco, "m_decoCloseBtn");
		frames(30);
		assertFalse(shop.m_bDeco);
		tap(767, 388);	// save
		// The tap at 767,388 is the cafe's save button; the test waits for the myshop_05 message,
		// which is shown once the save is done.
		until("saved", () -> m_game.getString(R.string.myshop_05).equals(alert()));
		tapPopup(false);

		// Logging in again must rebuild the moved seat and the stored bench from what was saved,
		// not from the start layout.
		comeBack();
		frames(10);
		shop = m_game.m_myShop;
		moved = chair(6);
		assertEquals(6, moved.posH);
		assertEquals(1, moved.posV);
		assertEquals(0, moved.direction);
		assertNull(chair(20));
		assertEquals(Integer.valueOf(1), shop.m_myStorageData.m_decoStorage[0].m_decoStorageMap.get(20));

		// the stored bench is placed again from the shop's list, where it comes last, after the lucky draw
		deco = openDeco(SHOP);
		QtList list = ((QtList[]) field(deco, "m_decoList"))[0];
		drag(700, 420, 70, 420);
		frames(30);
		// Entries are 157 px wide, so this taps the middle of entry 21 less the scroll; with left
		// 0 and m_posX 3000 it taps x = 3297 - 3000 + 75 = 372.
		tap(list.getM_Rect().left + 21 * 157 - list.m_posX + 75, 420);
		frames(10);
		assertEquals(20, held(deco).id);
		assertTrue((Boolean) field(deco, "m_isStorageItem"));
		// Taking the item from the list removes it from storage before it is placed.
		assertTrue(shop.m_myStorageData.m_decoStorage[0].m_decoStorageMap.isEmpty());
		tapBtn(deco, "m_itemStorageBtn");	// OK
		assertTrue(chair(20) != null);
	}

	@Test
	public void sellingPaysATenthOfThePriceButNotForTheLastDoor() throws Exception {
		MyShop shop = newPlayer();
		UserInfo user = wallet(1, 1000, 10);
		Object deco = openDeco(MOVE);
		tapTile(chair(20).btn);	// the long bench, 1100 gold
		assertEquals(20, held(deco).id);
		tapBtn(deco, "m_itemBuyOrSellBtn");
		// The bench sells for a tenth of 1100, so 1000 + 110 = 1110.
		assertEquals(1110, user.getGold());
		assertNull(chair(20));
		assertNull(held(deco));

		DoorInfo door = shop.m_doorList.get(0);
		// Door rects are in shop coordinates, so the buffer is taken off first and the whole is
		// then scaled to the screen.
		tap((int) ((door.rc.centerX() - shop.m_shopBufferX) * shop.m_scrRatio), (int) ((door.rc.centerY() - shop.m_shopBufferY) * shop.m_scrRatio));
		frames(5);
		assertEquals("SITD", held(deco).type);
		// Picking up the only door leaves the list empty; selling it is refused with deco_02, and
		// OK puts it back at column 9.
		assertEquals(0, shop.m_doorList.size());
		tapBtn(deco, "m_itemBuyOrSellBtn");
		assertEquals(m_game.getString(R.string.deco_02), alert());
		tapPopup(false);
		assertEquals(1110, user.getGold());
		tapBtn(deco, "m_itemStorageBtn");	// OK puts it back
		assertEquals(1, shop.m_doorList.size());
		assertEquals(9, shop.m_doorList.get(0).posH);
	}

	@Test
	public void theLuckyDrawCostsGoldAndPutsAPrizeInStorage() throws Exception {
		MyShop shop = newPlayer();
		UserInfo user = wallet(7, 1000, 10);
		openDeco(SHOP);
		tap(85, 390);	// 37 special points: a chair draw costs 5000 gold
		assertEquals(m_game.getString(R.string.deco_05, "5,000"), alert());
		// At 1000 gold, confirming the 5000-gold draw shows deco_06 instead, and storage stays
		// empty.
		tapPopup(true);
		assertEquals(m_game.getString(R.string.deco_06), alert());
		tapPopup(false);
		assertTrue(shop.m_myStorageData.m_decoStorage[0].m_decoStorageMap.isEmpty());

		wallet(7, 6000, 10);
		tap(85, 390);
		tapPopup(true);
		// With 6000 gold the draw takes 5000, leaves 1000 and opens the lottery popup; the prize
		// goes to storage page 0 as one entry with a count of 1.
		assertEquals(1000, user.getGold());
		assertEquals(PopupManager.TYPE_LOTTERY, field(PopupManager.getInstance(m_game, m_game.m_resource), "m_type"));
		assertEquals("[1]", shop.m_myStorageData.m_decoStorage[0].m_decoStorageMap.values().toString());
	}

	@Test
	public void expandingCostsCashBelowTheTierLevelAndGoldFromItOneTierAtATime() throws Exception {
		MyShop shop = newPlayer();
		UserInfo user = wallet(1, 1000, 10);
		openMenu(227);
		// The 7x9 tier is refused with expand_01 while the shop is still below 7x8.
		tap(400, 300);	// 7x9 before 7x8
		assertEquals(m_game.getString(R.string.expand_01), alert());
		tapPopup(false);
		tap(180, 300);	// 7x8 from level 2: 5 cash at level 1
		assertTrue(alert().startsWith(m_game.getString(R.string.cookbook_13, 5)));
		// Below level 2 the 7x8 tier costs 5 cash: 10 - 5 = 5 cash, with gold unchanged, and the
		// shop becomes 8 wide and 7 deep.
		tapPopup(true);
		frames(40);
		assertEquals(8, shop.m_shopInfo.sizeH);
		assertEquals(7, shop.m_shopInfo.sizeV);
		assertEquals(5, user.getGariby());
		assertEquals(1000, user.getGold());
		assertFalse((Boolean) field(shop, "m_bExpand"));

		wallet(4, 2000, 5);
		openMenu(227);
		tap(400, 300);	// 7x9 from level 4: 2000 gold
		assertTrue(alert().startsWith(m_game.getString(R.string.cookbook_19, 2000)));
		// From level 4 the 7x9 tier takes gold instead: 2000 - 2000 = 0, and the cash stays 5.
		tapPopup(true);
		frames(40);
		assertEquals(9, shop.m_shopInfo.sizeH);
		assertEquals(0, user.getGold());
		assertEquals(5, user.getGariby());
	}

	@Test
	public void theSecondFloorIsForSaleFromLevel15AndStaysUnboughtWithoutTheMoney() throws Exception {
		MyShop shop = newPlayer();
		UserInfo user = wallet(1, 1000, 10);
		openMenu(317);
		tap(550, 300);
		// At level 1 the second floor is refused with floor_05, which names level 15.
		assertEquals(m_game.getString(R.string.floor_05, 15, m_game.getString(R.string.floor_02)), alert());
		tapPopup(false);

		wallet(15, 1000, 10);
		tap(550, 300);
		frames(30);
		Object floor = shop.m_floor;
		tapBtn(floor, "m_popGoldBtn");
		assertEquals(m_game.getString(R.string.cookbook_06, 99000), alert());
		// Declining both the 99000-gold and the 10-cash offers leaves the wallet as it was and the
		// premium list at its one entry.
		tapPopup(false);
		tapBtn(floor, "m_popCashBtn");
		assertEquals(m_game.getString(R.string.cookbook_07, 10), alert());
		tapPopup(false);
		tapBtn(floor, "m_popCloseBtn");
		frames(20);
		assertNull(field(floor, "m_popGoldBtn"));
		assertEquals(1000, user.getGold());
		assertEquals(10, user.getGariby());
		assertEquals(1, user.m_premiumShopList.size());
		tapBtn(floor, "m_closeBtn");
		frames(30);
		assertFalse((Boolean) field(shop, "m_bFloor"));
	}

	@Test
	public void movingToAFloorLogsInAgainAndOpensItsCafe() throws Exception {
		MyShop shop = newPlayer();
		// what the floor screen's visit does once the game is saved
		m_game.ChangeState(GAME_STATUS.SHOP_MOVE);
		assertEquals(GAME_STATUS.SHOP_MOVE, m_game.m_nGameState);
		assertNull(m_game.m_myShop);
		until("in the cafe", () -> m_game.m_nGameState == GAME_STATUS.MYSHOP);
		assertNotEquals(shop, m_game.m_myShop);
		assertEquals(1, m_game.m_userMgr.m_floor);
		assertEquals(3, m_game.m_myShop.m_chairList.size());
	}

	@Test
	public void aReadyDishIsCarriedToAFoodTable() throws Exception {
		MyShop shop = newPlayer();
		// the chef cooks an espresso, as the cookbook starts it
		ChefInfo chef = shop.m_chefList.get(0);
		FoodInfo food = m_game.m_userMgr.m_shopMgr.m_foodList[0].m_foodInfoList.get(0).clone();
		// The dish becomes ready 500 ms after the server time, and expires an hour (3600000 ms)
		// after that.
		food.endTime = m_game.m_userMgr.getServerTimeMillis() + 500;
		food.expiryTime = food.endTime + 3600000L;
		chef.myFood = food;
		chef.cookBtn.m_addedList.clear();
		chef.status = 301;
		// The test waits for the chef's status to move from 301 to 302 on its own.
		until("the dish is ready", () -> chef.status == 302);

		// pressed on the chef's bubble and dragged out of it, over the first table
		Rect r = chef.cookBtn.getRect();
		int x = (int) (r.centerX() - shop.m_shopBufferX * shop.m_scrRatio), y = (int) (r.centerY() - shop.m_shopBufferY * shop.m_scrRatio);
		FoodTableInfo table = shop.m_foodTableList.get(0);
		long t = SystemClock.uptimeMillis();
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1);
		// Moving 60 right and 60 up out of the bubble starts the carry, which creates m_foodMove
		// and its image.
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 60, y - 60, 0));
		frames(1);
		Bitmap dish = (Bitmap) field(field(shop, "m_foodMove"), "m_foodImg");
		// The table's drawn point: for example, posH 2, posV 3, start x 100, buffer 0 and ratio 1
		// give tx = 100 + 12 + 300 + 60 = 472.
		int tx = (int) ((shop.m_shop_startX + 12 + (table.posH + table.posV) * 60 - shop.m_shopBufferX + 60) * shop.m_scrRatio);
		int ty = (int) ((shop.m_floorStartY + table.posV * 30 - table.posH * 30 - 10 - shop.m_shopBufferY) * shop.m_scrRatio);
		// The drop point is offset from the table point by half the dish's width, and by its
		// height less 180.
		int fx = tx - dish.getWidth() / 2, fy = ty - dish.getHeight() + 30 + 150;
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, fx, fy, 0));
		frames(1);
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, fx, fy, 0));
		frames(5);
		// After the drop, the carry has ended, the table holds food id 0, and the chef is back at
		// status 0 with no dish.
		assertFalse((Boolean) field(shop, "m_bFoodMove"));
		assertEquals(0, table.foodInfo.id);
		assertEquals(0, chef.status);
		assertNull(chef.myFood);
	}
}
