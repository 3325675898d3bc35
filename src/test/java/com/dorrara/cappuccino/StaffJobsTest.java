package com.dorrara.cappuccino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dorrara.cappuccino.Cappuccino.GAME_STATUS;
import com.dorrara.cappuccino.status.MyShop;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.common.QtButton;

/**
 * Staff and cooking through the running game: hiring, dressing and dismissing staff, buying a pet,
 * the staff's name, cooking from the cookbooks, serving to a table, guests eating and paying, and
 * spoiled food.
 */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest extends RunningGame {
	private MyShop shop() {
		return m_game.m_myShop;
	}

	/** Taps a button of the cafe floor, whose touch area is in the shop's scaled coordinates. */
	private void tapInShop(QtButton b) throws InterruptedException {
		Rect r = b.getRect();
		float ratio = shop().m_scrRatio;
		tap(r.centerX() - (int) (shop().m_shopBufferX * ratio), r.centerY() - (int) (shop().m_shopBufferY * ratio));
	}

	/** Taps the food table where the food move looks for it. */
	private void tapTable(FoodTableInfo t) throws InterruptedException {
		int x = shop().m_shop_startX + 12 + (t.posH + t.posV) * 60 - shop().m_shopBufferX + 60;
		int y = shop().m_floorStartY + t.posV * 30 - t.posH * 30 - 60 - shop().m_shopBufferY + 50;
		tap((int) (x * shop().m_scrRatio), (int) (y * shop().m_scrRatio));
	}

	/** A slow swipe across a list, still at its end so that it does not fling. */
	private void swipe(int x1, int x2, int y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		for (int i = 1; i <= 13; i++) {
			frames(1);
			int x = x1 + (x2 - x1) * Math.min(i, 10) / 10;
			m_game.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y, 0));
		frames(30);
	}

	/** Answers no to the alert's question. */
	private void no() throws InterruptedException {
		tap(PopupManager.getInstance(m_game, m_game.m_resource).m_cancelBtn);
	}

	/** The auto-save sends and is answered, then the game starts again and goes back into the cafe. */
	private void saveAndComeBack() throws Exception {
		save();
		comeBack();
		frames(20);
	}

	/** A level the player has reached, as the game's checksum of it expects. */
	private void reachLevel(int level) {
		user().setLevel(level);
		m_game.m_userMgr.setCrc();
	}

	/** At level 2, the staff list's second chef slot, which opens the hiring screen. */
	private Object secondChefSlot() throws InterruptedException {
		reachLevel(2);
		Object staff = openStaff(0);
		tapSlot(1);
		return staff;
	}

	/** The second chef slot hired for gold: he is then placed in the cafe. */
	private Object hireChefForGold() throws InterruptedException {
		Object staff = secondChefSlot();
		Object hire = field(staff, "m_charHire");
		tap(hire, "m_selectTypeComputerBtn");
		frames(3);
		tap(hire, "m_charHireGoldBtn");
		frames(20);
		return staff;
	}

	/** Back from the costumes, then the staff screen closed. */
	private void closeStaff(Object staff) throws InterruptedException {
		tap(staff, "m_subCharBackBtn");
		frames(5);
		tap(staff, "m_subCharCloseBtn");
		frames(30);
	}

	/** The first chef's stoves: his slot, then the shop's stove list. */
	private void stoves(Object staff) throws InterruptedException {
		tapSlot(0);
		tap(staff, "m_shopMenuBtn", 3);
		frames(5);
	}

	/** The cook bubble, the coffee book (the fourth, on the second page), then the espresso. */
	private void cookEspresso(ChefInfo chef) throws InterruptedException {
		tapInShop(chef.cookBtn);
		frames(15);
		if (shop().m_bookListX[1] == 0)
			swipe(700, 22, 280);
		tap(175, 280);
		frames(5);
		tap(175, 280);
		frames(10);
		// the tutorial's espresso chapter is done: its question is answered later
		if (m_game.m_bPopup)
			no();
	}

	@Test
	public void aServerIsHiredWithTheNameTypedAndShellsBelowHerLevel() throws Exception {
		newPlayerInCafe();
		Object staff = openStaff(1);
		assertEquals(1, shop().m_serverList.size());

		// the next slot wants level 2: the new player pays 5 shells
		tapSlot(1);
		Object hire = field(staff, "m_charHire");
		tap(hire, "m_selectTypeComputerBtn");
		frames(3);
		EditText name = (EditText) m_game.findViewById(R.id.editName);
		assertEquals(View.VISIBLE, name.getVisibility());
		tap(hire, "m_charHireBoyBtn");
		frames(3);

		// no name: refused
		name.setText(" ");
		tap(hire, "m_charHireGaribyBtn");
		assertEquals(m_game.getString(R.string.charHire_03), m_game.m_alertMsg);
		tapPopup(false);
		assertEquals(1, shop().m_serverList.size());

		name.setText("Bob");
		tap(hire, "m_charHireGaribyBtn");
		frames(5);
		assertEquals(View.INVISIBLE, name.getVisibility());
		assertFalse((Boolean) field(staff, "m_bCharHire"));
		assertEquals(2, shop().m_serverList.size());
		assertEquals("Bob", shop().m_serverList.get(1).name);
		assertEquals("01server_m", shop().m_serverList.get(1).id);
		assertEquals(5, user().getGariby());
		assertEquals(1000, user().getGold());
	}

	@Test
	public void aChefIsHiredForGoldAndPlacedWithHisStove() throws Exception {
		newPlayerInCafe();
		Object staff = hireChefForGold();

		// placed in the cafe first, where his tile and his stove's are free
		assertTrue(shop().m_bDeco);
		assertTrue((Boolean) field(shop().m_deco, "m_isEnable1") && (Boolean) field(shop().m_deco, "m_isEnable2"));
		tap(shop().m_deco, "m_itemBuyOrSellBtn");
		frames(20);
		assertFalse(shop().m_bDeco);
		assertTrue(shop().m_bCharCostume);
		assertEquals(2, shop().m_chefList.size());
		ChefInfo chef = shop().m_chefList.get(1);
		assertEquals("02chef_w", chef.id);
		assertEquals(0, shop().m_map[chef.posV][chef.posH]);
		assertEquals(0, shop().m_map[chef.cookingTable.posV][chef.cookingTable.posH]);
		assertNotNull(chef.cookBtn);
		assertEquals(700, user().getGold());
		assertEquals(10, user().getGariby());
	}

	@Test
	public void aChefIsDressedInAStoveBoughtAndTheOldOneIsSoldFromStorage() throws Exception {
		newPlayerInCafe();
		m_game.m_userMgr.addGold(1000);
		Object staff = openStaff(0);
		ChefInfo chef = shop().m_chefList.get(0);

		// the chef's stoves; the oven wants level 3, so it is only tried on
		stoves(staff);
		tapCostume(1);
		assertFalse((Boolean) field(staff, "m_isShopPopup"));
		assertEquals(1, field(staff, "m_selectedStove"));
		tap(staff, "m_subCharBackBtn");
		frames(5);

		// at level 3 it is bought for 1,500 gold and worn
		reachLevel(3);
		stoves(staff);
		tapCostume(1);
		assertTrue((Boolean) field(staff, "m_isShopPopup"));
		tap(staff, "m_cosPopupBtn", 0);
		frames(5);
		assertEquals(500, user().getGold());
		assertEquals(1, ((int[]) field(staff, "m_equipedCostume"))[6]);
		assertEquals("DECO_00_DECO_00_01", chef.cookingTable.res);

		// the free coffee stove again: the oven goes to storage, where it sells for a tenth
		tapCostume(0);
		tap(staff, "m_cosPopupBtn", 0);
		frames(5);
		assertEquals(0, ((int[]) field(staff, "m_equipedCostume"))[6]);
		tap(staff, "m_subCharStorageBtn");
		frames(5);
		tapCostume(1);
		tap(staff, "m_cosPopupBtn", 0);
		frames(5);
		assertFalse(m_game.m_bPopup);
		assertEquals(650, user().getGold());
		assertTrue(shop().m_myStorageData.m_chefStorage.stream().noneMatch(s -> s.m_id == 1 && s.getCnt() > 0));

		// the oven is bought again and kept on after a save
		tap(staff, "m_subCharShopBtn");
		frames(5);
		m_game.m_userMgr.addGold(1500);
		tapCostume(1);
		tap(staff, "m_cosPopupBtn", 0);
		frames(5);
		closeStaff(staff);
		assertFalse(shop().m_bCharCostume);
		assertEquals(1, shop().m_chefList.get(0).costumeInfo[6]);
		saveAndComeBack();
		chef = shop().m_chefList.get(0);
		assertEquals(1, chef.costumeInfo[6]);
		assertEquals(1, chef.cookingTable.id);
		assertEquals("DECO_00_DECO_00_01", chef.cookingTable.res);
		assertEquals(650, user().getGold());
	}

	@Test
	public void theFacebookHireListStaysEmptyWhenFacebookFails() throws Exception {
		newPlayerInCafe();
		Object hire = field(secondChefSlot(), "m_charHire");
		tap(hire, "m_selectTypeFacebookBtn");
		frames(3);
		assertTrue(m_game.m_bPopup);
		tapPopup(false);
		frames(3);

		// a tap on the list, which has no rows, hires no one
		tap(400, 280);
		frames(3);
		assertNull(field(hire, "m_qtListFriend"));
		assertEquals(1, shop().m_chefList.size());
	}

	@Test
	public void aServerIsDismissedButNotTheLastOne() throws Exception {
		newPlayerInCafe();
		Object staff = openStaff(1);
		tapSlot(1);
		Object hire = field(staff, "m_charHire");
		tap(hire, "m_selectTypeComputerBtn");
		frames(3);
		tap(hire, "m_charHireGaribyBtn");
		frames(5);
		assertEquals(2, shop().m_serverList.size());
		String kept = shop().m_serverList.get(1).name;

		// edit, then the first server's dismiss button
		tap(staff, "m_subCharEditBtn");
		frames(5);
		tap(64 + 152 + 15, 139 + 43 + 15);
		frames(3);
		assertEquals(m_game.getString(R.string.charCostume_08, shop().m_serverList.get(0).name), m_game.m_alertMsg);
		tapPopup(true);
		frames(5);
		assertEquals(1, shop().m_serverList.size());
		assertEquals(1, shop().m_shopInfo.serverListInfo.list.size());
		assertEquals(kept, shop().m_serverList.get(0).name);

		// the last one stays
		tap(staff, "m_subCharEditBtn");
		frames(5);
		tap(64 + 152 + 15, 139 + 43 + 15);
		frames(3);
		tapPopup(true);
		assertEquals(m_game.getString(R.string.charCostume_07), m_game.m_alertMsg);
		tapPopup(false);
		assertEquals(1, shop().m_serverList.size());
	}

	@Test
	public void aPetIsBoughtWithShellsAndWithoutThemTheCashListStopsAtTheUnpaidBilling() throws Exception {
		newPlayerInCafe();
		Object staff = openStaff(2);

		// the puppy costs 40 shells: 30 short, on to the cash list and the payment chooser
		tap(230, 280);
		frames(3);
		assertEquals(m_game.getString(R.string.charCostume_23, 30), m_game.m_alertMsg);
		tapPopup(true);
		frames(20);
		assertTrue((Boolean) field(shop(), "m_bBuyGold"));
		assertEquals(1, field(shop().m_buyGold, "m_nType"));
		tap(166, 277);
		frames(10);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(chooser);
		listIn(chooser.getWindow().getDecorView()).performItemClick(null, 0, 0);
		frames(3);
		assertTrue(m_game.m_alertMsg, m_game.m_alertMsg.contains("Billing service unavailable"));
		tapPopup(false);
		tap(745, 48);
		frames(20);
		assertFalse((Boolean) field(shop(), "m_bBuyGold"));
		assertEquals(10, user().getGariby());
		assertFalse(m_game.m_userMgr.m_shopMgr.m_petInfoList.get(0).isGot);

		// with the shells it joins, and the cafe has it once the staff screen closes
		m_game.m_userMgr.addGariby(40);
		tap(230, 280);
		frames(3);
		tapPopup(true);
		frames(3);
		assertTrue(m_game.m_userMgr.m_shopMgr.m_petInfoList.get(0).isGot);
		assertEquals(10, user().getGariby());
		no();
		tap(staff, "m_subCharCloseBtn");
		frames(30);
		assertTrue(shop().m_petList.get(0).isGot);
		assertNotNull(shop().m_petList.get(0).profileBtn);
	}

	@Test
	public void tappingAChefShowsHisNameUntilTheNextTap() throws Exception {
		newPlayerInCafe();
		ChefInfo chef = shop().m_chefList.get(0);
		tapInShop(chef.profileBtn);
		frames(10);
		assertEquals(100, shop().m_bCharProfile);
		assertEquals(chef.name, field(shop().m_charProfile, "m_name"));
		tap(300, 150);
		frames(10);
		assertEquals(0, shop().m_bCharProfile);
		assertNull(shop().m_charProfile);
	}

	@Test
	public void anEspressoIsCookedServedToATableAndPaidForByTheGuests() throws Exception {
		newPlayerInCafe();
		ChefInfo chef = shop().m_chefList.get(0);
		cookEspresso(chef);
		assertEquals(301, chef.status);
		assertEquals("Espresso", chef.myFood.name);
		assertEquals(950, user().getGold());

		// 30 seconds later it is ready, and moved to the first table
		user().m_timeDiff += 31;
		frames(3);
		assertEquals(302, chef.status);
		tapInShop(chef.cookBtn);
		frames(15);
		tap(shop().m_cookPopup, "m_cashBtn");
		frames(5);
		FoodTableInfo table = shop().m_foodTableList.get(0);
		tapTable(table);
		frames(3);
		assertEquals(0, chef.status);
		assertNull(chef.myFood);
		assertEquals("Espresso", table.foodInfo.name);

		// servers carry it to the guests, who eat and pay 10 gold and 1 exp a cup
		frames(300);
		until("a guest paid", () -> user().getGold() > 950);
		assertEquals((user().getGold() - 950) / 10, user().getExp());
		assertTrue(table.foodInfo.getQuantity() < 10);

		// the table's popup, open while its last cup is served, closes by itself
		table.foodInfo.addQuantity(1 - table.foodInfo.getQuantity());
		tapInShop(table.foodBtn);
		frames(15);
		assertTrue(shop().m_bCookPopup);
		until("the last cup served", () -> table.foodInfo == null);
		frames(20);
		assertFalse(shop().m_bCookPopup);

		// a server's next path, found on its own thread, is taken between two frames, not while one draws
		CharInfo server = shop().m_serverList.get(0);
		Point[] walking = server.path;
		Shop.GetPath search = shop().new GetPath(0, shop().getIndexFromPoint(new Point(table.posH, table.posV)), server, (short) 1, "server");
		search.start();
		search.join();
		assertSame(walking, server.path);
		frames(1);
		assertNotSame(walking, server.path);
	}

	@Test
	public void cookingIsFinishedWithShellsOrThrownAwayAndSpoilsAfterAnHour() throws Exception {
		newPlayerInCafe();
		ChefInfo chef = shop().m_chefList.get(0);
		cookEspresso(chef);

		// finished at once for a shell
		tapInShop(chef.cookBtn);
		frames(15);
		tap(shop().m_cookPopup, "m_cashBtn");
		assertEquals(m_game.getString(R.string.cookbook_13, 1), m_game.m_alertMsg);
		tapPopup(true);
		frames(3);
		assertEquals(302, chef.status);
		assertEquals(9, user().getGariby());

		// thrown away
		tapInShop(chef.cookBtn);
		frames(15);
		tap(shop().m_cookPopup, "m_trashBtn");
		tapPopup(true);
		frames(15);
		assertEquals(0, chef.status);
		assertNull(chef.myFood);
		assertFalse(shop().m_bCookPopup);

		// ready food left for over an hour spoils
		cookEspresso(chef);
		user().m_timeDiff += 31 + 3600;
		frames(3);
		assertEquals(303, chef.status);
	}

	@Test
	public void aCookingDishSetsAnAlarmThatTellsTheAwayPlayerItIsReady() throws Exception {
		newPlayerInCafe();
		Object staff = hireChefForGold();
		tap(shop().m_deco, "m_itemBuyOrSellBtn");
		frames(20);
		closeStaff(staff);
		tap(shop(), "m_mainOpenCloseBtn");
		frames(10);

		// two dishes on two stoves: an alarm for each, due when it is ready on the device's clock
		ShadowAlarmManager alarms = shadowOf((AlarmManager) m_game.getSystemService(Context.ALARM_SERVICE));
		ChefInfo first = shop().m_chefList.get(0), second = shop().m_chefList.get(1);
		cookEspresso(first);
		cookEspresso(second);
		assertEquals(301, second.status);
		assertEquals(2, alarms.getScheduledAlarms().size());
		assertEquals(first.myFood.endTime - user().m_timeDiff * 1000, alarms.getScheduledAlarms().get(0).triggerAtTime, 1000);
		assertEquals(second.myFood.endTime - user().m_timeDiff * 1000, alarms.getScheduledAlarms().get(1).triggerAtTime, 1000);

		// one thrown away leaves one
		tapInShop(first.cookBtn);
		frames(15);
		tap(shop().m_cookPopup, "m_trashBtn");
		tapPopup(true);
		frames(15);
		assertEquals(1, alarms.getScheduledAlarms().size());

		// due while the game is in the background: the notice opens the game
		RunningAppProcessInfo away = new RunningAppProcessInfo("com.dorrara.cappuccino", 1, null);
		away.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) m_game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(away));
		alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
		frames(1);
		Notification notice = shadowOf((NotificationManager) m_game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals(m_game.getString(R.string.notiManager_01), notice.tickerText);
		assertEquals(Cappuccino.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

		// with food notices off in the options, cooking sets none
		tap(shop(), "m_setupBtn");
		frames(15);
		tap(shop(), "m_pushBtn");
		frames(3);
		tap(714, 216);
		tap(760, 92);
		frames(20);
		cookEspresso(first);
		assertEquals(301, first.status);
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void foodThatSpoiledWhileAwayIsListedAndRecoveredForShells() throws Exception {
		newPlayerInCafe();
		ChefInfo chef = shop().m_chefList.get(0);
		cookEspresso(chef);
		// an hour and more passes: done and spoiled
		chef.myFood.endTime -= 3700 * 1000L;
		chef.myFood.expiryTime -= 3700 * 1000L;
		saveAndComeBack();

		assertTrue((Boolean) field(shop(), "m_bSpoiled"));
		tap(441, 179);
		assertEquals(m_game.getString(R.string.spoiled_01, 1, "Espresso"), m_game.m_alertMsg);
		tapPopup(true);
		frames(3);
		chef = shop().m_chefList.get(0);
		assertEquals(302, chef.status);
		assertTrue(chef.myFood.expiryTime > m_game.m_userMgr.getServerTimeMillis());
		assertEquals(9, user().getGariby());
		tap(field(shop(), "m_spoiled"), "m_closeBtn");
		frames(5);
		assertFalse((Boolean) field(shop(), "m_bSpoiled"));
	}

	@Test
	public void theSecondFloorCooksFromItsIceDrinkBook() throws Exception {
		newPlayerInCafe();
		reachLevel(15);
		m_game.m_userMgr.addGariby(20);

		// the second floor bought for 20 shells, then visited
		tap(shop(), "m_mainOpenCloseBtn");
		frames(10);
		tap(shop(), "m_mainFloorBtn");
		frames(20);
		tap(553, 279);
		frames(20);
		tap(field(shop(), "m_floor"), "m_popCashBtn");
		until("bought", () -> m_game.m_bPopup);
		tapPopup(false);
		frames(20);
		tap(478, 349);
		until("the second floor", () -> m_game.m_nGameState == GAME_STATUS.MYSHOP && m_game.m_userMgr.m_floor == 2);
		frames(40);

		ChefInfo chef = shop().m_chefList.get(0);
		tapInShop(chef.cookBtn);
		frames(20);
		assertNotNull(shop().m_cookbook2);
		tap(150, 260);
		frames(5);
		tap(150, 260);
		frames(10);
		assertEquals(301, chef.status);
		assertEquals(0, chef.myFood.category);
		assertEquals(m_game.m_userMgr.m_shopMgr.m_foodList[0].m_foodInfoList.get(0).name, chef.myFood.name);
		assertEquals(1000 - chef.myFood.cost, user().getGold());
	}

	@Test
	public void aBakingChefKeepsAnOvenBoughtThisVisit() throws Exception {
		newPlayerInCafe();
		reachLevel(3);
		m_game.m_userMgr.addGold(1000);
		Object staff = openStaff(0);
		stoves(staff);
		tapCostume(1);
		tap(staff, "m_cosPopupBtn", 0);
		frames(5);
		closeStaff(staff);
		tap(shop(), "m_mainOpenCloseBtn");
		frames(10);

		// the oven's books: valentine, bakery, cake; a macaron from the bakery
		ChefInfo chef = shop().m_chefList.get(0);
		tapInShop(chef.cookBtn);
		frames(15);
		tap(401, 280);
		frames(5);
		tap(175, 280);
		frames(10);
		if (m_game.m_bPopup)
			no();
		assertEquals(301, chef.status);
		assertEquals(3, chef.myFood.category);

		// while it bakes, the coffee stove is refused: the oven bought this visit is the one it stands at
		staff = openStaff(0);
		stoves(staff);
		tapCostume(0);
		tap(staff, "m_cosPopupBtn", 0);
		frames(3);
		assertEquals(m_game.getString(R.string.charCostume_37), m_game.m_alertMsg);
		assertEquals(1, ((int[]) field(staff, "m_equipedCostume"))[6]);
	}
}
