package com.dorrara.cappuccino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrara.cappuccino.Cappuccino.GAME_STATUS;
import com.dorrara.cappuccino.status.Tutorial;
import com.dorrara.network.OpCode;
import com.dorrara.network.UserInfo;

/**
 * Progress and settings through the running game: the tutorial, missions and their rewards, level-up,
 * the option popup, profile, account, help pages and buying gold and cash.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressJobsTest extends RunningGame {
	/** A new player registered and in the cafe, at the grand opening. */
	private String newPlayer() throws InterruptedException {
		String name = register();
		play();
		// Ten frames let the grand opening show.
		frames(10);
		return name;
	}

	/** A new player past the opening, with the tutorial closed. */
	private String inCafe() throws InterruptedException {
		// Fifteen frames after the opening closes, so the cafe is settled before the test acts.
		String name = newPlayerInCafe();
		frames(15);
		return name;
	}

	/** The option popup's page behind its button of that name. */
	private void option(String page) throws InterruptedException {
		tap(m_game.m_myShop, "m_setupBtn");
		frames(15);
		tap(m_game.m_myShop, page);
	}

	/** Opens the mission categories from the quest menu; the menu stays open afterwards. */
	private void missionList() throws InterruptedException {
		// Slot 6 is the quest sub-menu; it is opened only when closed, so this can be called again
		// while the menu stays open.
		if (!((boolean[]) field(m_game.m_myShop, "m_isSubOpen"))[6]) {
			tap(m_game.m_myShop, "m_mainOpenCloseBtn");
			frames(10);
			tap(m_game.m_myShop, "m_mainQuestBtn");
			frames(10);
		}
		tap(m_game.m_myShop, "m_subQuestBtn", 0);
		frames(20);
	}

	@Test
	public void theTutorialTakesANewPlayerThroughItsChaptersToTheMissions() throws Exception {
		newPlayer();
		UserInfo user = user();
		assertEquals(0, user.m_tutorial);

		// the opening's next opens the prologue; next, then close
		tap(585, 400);
		frames(20);
		assertTrue(m_game.m_myShop.m_bTutorial);
		assertEquals(0, field(m_game.m_tutorial, "m_nPage"));
		tap(749, 435);
		frames(2);
		assertEquals(1, field(m_game.m_tutorial, "m_nPage"));
		tap(745, 48);
		frames(20);
		assertFalse(m_game.m_myShop.m_bTutorial);

		// each chapter's goal, as the screens report it, then its complete button
		int[][] goals = {{Tutorial.TYPE_ESPRESSO}, {Tutorial.TYPE_SERVING}, {Tutorial.TYPE_TABLE_DECO, Tutorial.TYPE_CHAIR_DECO},
				{Tutorial.TYPE_CHEF_HIRE, Tutorial.TYPE_WAITER_HIRE}, {Tutorial.TYPE_CHEF_HAT}, {Tutorial.TYPE_TIP}, {Tutorial.TYPE_INVITE}};
		// Gold and cash are taken before any chapter pays its reward.
		long gold = user.getGold();
		int gariby = user.getGariby();
		// A chapter is incomplete until all of its goals are reported; the two-goal chapters need
		// both.
		for (int c = 0; c < goals.length; c++) {
			assertFalse(m_game.m_tutorial.checkComplete());
			for (int g : goals[c])
				m_game.m_tutorial.checkComplete(g);
			assertTrue(m_game.m_tutorial.checkComplete());
			frames(3);
			assertEquals(m_game.getString(R.string.myshop_07), m_game.m_alertMsg);
			tapPopup(true);
			frames(20);
			assertNotNull("chapter " + c, field(m_game.m_tutorial, "m_completeBtn"));
			tap(711, 397);
			// The complete button moves to the next chapter and resets that chapter's status to 0.
			assertEquals(c + 1, user.m_tutorial);
			assertEquals(0, user.m_tutorialStatus);
			tap(745, 48);
			frames(20);
			// Some chapters bring a level-up, whose OK button sits at 511,346.
			if (m_game.m_myShop.m_bLevelUp) {
				tap(511, 346);
				frames(3);
			}
		}
		assertTrue(m_game.m_tutorial.isFinished());
		// The seven rewards total 2,500 gold.
		assertEquals(gold + 200 + 200 + 300 + 300 + 400 + 400 + 700, user.getGold());
		// the rewards' cash, and one for each of the two level-ups
		assertEquals(gariby + 1 + 1 + 2 + 2 + 3 + 3 + 4 + 2, user.getGariby());
		assertEquals(3, user.getLevel());

		// the epilogue closed, the missions open: first the social help page from the stand-in
		assertTrue(m_game.m_myShop.m_bMissionOpening);
		WebView web = (WebView) m_game.findViewById(R.id.webview);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(Constants.SOCIAL_INFO_URL[1], shadowOf(web).getLastLoadedUrl());
		tap(745, 48);
		frames(3);
		tap(586, 402);
		frames(20);
		assertFalse(m_game.m_myShop.m_bMissionOpening);
		assertEquals(1, user.m_missionOpening);
		assertTrue((Boolean) field(m_game.m_myShop, "m_bMission"));
		assertEquals(1, field(m_game.m_mission, "m_category"));
	}

	@Test
	public void theChefHatChapterEndsWhenTheChefWearsTheCapBought() throws Exception {
		inCafe();
		UserInfo user = user();
		// Chapter index 4 is the chef hat's in the goals above.
		user.m_tutorial = 4;
		long gold = user.getGold();

		// menu, staff, the chef's slot, caps, the second cap, buy
		Object staff = openStaff(0);
		tapSlot(0);
		tap(staff, "m_shopMenuBtn", 0);
		frames(5);
		tapCostume(1);
		tap(staff, "m_cosPopupBtn", 0);
		frames(5);
		// The chef's costume slot 4 now holds cap 1, paid for with 200 gold.
		assertEquals(1, ((int[]) field(staff, "m_equipedCostume"))[4]);
		assertEquals(gold - 200, user.getGold());
		assertTrue(m_game.m_tutorial.checkComplete());
		assertTrue(m_game.m_myShop.m_bTutorialPopup);
	}

	@Test
	public void aFoodMissionTakenFromTheListPaysItsRewardOnce() throws Exception {
		inCafe();
		UserInfo user = user();
		// All seven chapters are done, which the missions require.
		user.m_tutorial = 7;
		// -1 means no mission is taken in the category.
		assertEquals(-1, user.m_currentMission[0]);

		// the categories, the food missions, the first one, accept
		missionList();
		tap(400, 277);
		frames(3);
		tap(164, 208);
		frames(3);
		tap(711, 397);
		assertEquals(m_game.getString(R.string.mission_06), m_game.m_alertMsg);
		tapPopup(false);
		assertEquals(0, user.m_currentMission[0]);
		tap(745, 48);
		frames(20);

		// the three dishes cooked; the mission button's popup opens it, complete
		long gold = user.getGold();
		int gariby = user.getGariby(), exp = user.getExp();
		m_game.m_mission.checkComplete(0, 0);
		m_game.m_mission.checkComplete(0, 1);
		// Two dishes out of three are not enough.
		assertFalse(m_game.m_mission.checkComplete(0));
		m_game.m_mission.checkComplete(0, 2);
		// One nibble per dish: 0x001, 0x011, then 0x111.
		assertEquals(0x111, user.m_missionStatus[0]);
		frames(3);
		assertEquals(m_game.getString(R.string.myshop_08), m_game.m_alertMsg);
		tapPopup(true);
		frames(20);
		tap(711, 397);
		assertEquals(m_game.getString(R.string.mission_09), m_game.m_alertMsg);
		assertEquals(gold + 100, user.getGold());
		assertEquals(gariby + 1, user.getGariby());
		assertEquals(exp + 10, user.getExp());
		assertEquals(-1, user.m_currentMission[0]);
		assertTrue(user.m_completeMissionList.contains("0"));
		tapPopup(false);
		tap(745, 48);
		frames(20);
		// The save must reach the server before the restart, or the next login would list the
		// older state.
		save();

		// the stand-in keeps the completed mission: the next login lists it
		comeBack();
		assertTrue(user().m_completeMissionList.contains("0"));
		assertEquals(gariby + 1, user().getGariby());
	}

	@Test
	public void aCafeGuideMissionCompletesWhenItsGoalIsMetAndLevelsUp() throws Exception {
		inCafe();
		UserInfo user = user();
		user.m_tutorial = 7;
		// 880 exp takes the new player to level 3.
		m_game.m_userMgr.addExpAndCheckLevelUp(200 + 300 + 380);
		assertEquals(3, user.getLevel());

		// the cafe guide's first mission: accepted, not done yet
		missionList();
		tap(166, 277);
		frames(3);
		tap(164, 208);
		frames(3);
		assertNotNull(field(m_game.m_mission, "m_AcceptBtn"));
		tap(711, 397);
		tapPopup(false);
		assertEquals(0, user.m_currentMission[1]);
		assertEquals(0, user.m_missionStatus[1]);
		tap(745, 48);
		frames(20);

		// an espresso of one star made
		user.m_cookBookInfo[0][0].star = 1;
		m_game.m_mission.checkComplete(0, 0);
		assertEquals(1, user.m_missionStatus[1]);
		frames(3);
		tapPopup(true);
		frames(20);
		long gold = user.getGold();
		tap(711, 397);
		assertEquals(gold + 200, user.getGold());
		assertTrue(user.m_completeMissionList2.contains("0"));
		assertEquals(-1, user.m_currentMission[1]);
		// The mission's exp carries the player on to level 4.
		assertEquals(4, user.getLevel());
		tapPopup(false);
		tap(745, 48);
		frames(20);

		// the level-up, then the missions of level 4
		assertTrue(m_game.m_myShop.m_bLevelUp);
		tap(511, 346);
		frames(3);
		assertFalse(m_game.m_myShop.m_bLevelUp);
		assertTrue(m_game.m_myShop.m_bMissionOpening);
		tap(586, 402);
		frames(20);
		assertTrue((Boolean) field(m_game.m_myShop, "m_bMission"));
		assertEquals(1, field(m_game.m_mission, "m_category"));
	}

	@Test
	public void theLevelUpOffersCashAtItsDiscount() throws Exception {
		inCafe();
		UserInfo user = user();
		// The 150 here and the chapter's 50 make 200.
		m_game.m_userMgr.addExpAndCheckLevelUp(150);

		// the espresso chapter's 50 exp take the player to level 2
		m_game.m_tutorial.checkComplete(Tutorial.TYPE_ESPRESSO);
		frames(3);
		tapPopup(true);
		frames(20);
		tap(711, 397);
		assertEquals(2, user.getLevel());
		tap(745, 48);
		frames(20);
		assertTrue(m_game.m_myShop.m_bLevelUp);

		// buy now: the cash list at the level-up discount
		tap(138, 222);
		frames(20);
		assertFalse(m_game.m_myShop.m_bLevelUp);
		assertTrue((Boolean) field(m_game.m_myShop, "m_bBuyGold"));
		assertTrue(m_game.m_myShop.m_buyGold.m_bLevelUpDiscount);
		// The discount is 30; type 1 is the cash list.
		assertEquals(30, field(m_game.m_myShop.m_buyGold, "m_discount"));
		assertEquals(1, field(m_game.m_myShop.m_buyGold, "m_nType"));
		tap(745, 48);
		frames(20);
		assertFalse((Boolean) field(m_game.m_myShop, "m_bBuyGold"));
	}

	@Test
	public void goldIsBoughtWithCashAndCashStopsAtTheUnpaidBilling() throws Exception {
		inCafe();
		UserInfo user = user();
		long gold = user.getGold();
		// A new player starts with 10 cash.
		assertEquals(10, user.getGariby());

		// 5,000 gold for 5 cash
		tap(m_game.m_myShop, "m_goldBtn");
		frames(20);
		tap(166, 277);
		tapPopup(true);
		assertEquals(gold + 5000, user.getGold());
		assertEquals(5, user.getGariby());

		// 10,000 gold: 5 cash short, so on to the cash list
		tap(400, 277);
		// 10,000 gold costs 10 cash and 5 are left, so the shortfall shown is 5.
		assertEquals(m_game.getString(R.string.buyGold_03, "5"), m_game.m_alertMsg);
		tapPopup(true);
		assertEquals(1, field(m_game.m_myShop.m_buyGold, "m_nType"));

		// 40 cash: the payment chooser with the stand-in's channels, then Google Play, which answers unpaid
		tap(166, 277);
		frames(10);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(chooser);
		ListView rows = listIn(chooser.getWindow().getDecorView());
		// Three payment channels; row 0 is Google Play.
		assertEquals(3, rows.getAdapter().getCount());
		rows.performItemClick(null, 0, 0);
		frames(3);
		// The game's failure prefix, followed by the billing error text.
		assertTrue(m_game.m_alertMsg, m_game.m_alertMsg.startsWith("購買咖啡豆失敗") && m_game.m_alertMsg.contains("Billing service unavailable"));
		assertEquals(5, user.getGariby());
		// A failed payment records no purchase.
		assertEquals(0, m_game.m_userMgr.m_nPurchase);
		tapPopup(false);
		tap(745, 48);
		frames(20);

		// closing saves the gold bought
		assertFalse((Boolean) field(m_game.m_myShop, "m_bBuyGold"));
		save();
		comeBack();
		assertEquals(gold + 5000, user().getGold());
	}

	@Test
	public void theSoundSwitchesAreKeptInConfigXmlAndPushOnTheServer() throws Exception {
		inCafe();

		// music and effects off
		option("m_soundBtn");
		frames(3);
		tap(714, 216);
		tap(714, 302);
		assertEquals(0, m_game.m_option.m_soundBack);
		assertEquals(0, m_game.m_option.m_soundEffect);
		tap(760, 92);
		File config = new File(m_game.m_util.getSeafoodDirectoryPath(), "config.xml");
		// The file is written after the popup closes, so it is polled.
		until("saved", () -> {
			try {
				return new String(Files.readAllBytes(config.toPath())).contains("<soundEffect>0</soundEffect>");
			} catch (Exception e) {
				return false;
			}
		});
		assertTrue(new String(Files.readAllBytes(config.toPath())).contains("<soundBack>0</soundBack>"));

		// food notices off: sent to the server at once
		tap(m_game.m_myShop, "m_pushBtn");
		frames(3);
		tap(714, 216);
		assertEquals(0, m_game.m_option.m_notiFood);
		frames(20);
		tap(760, 92);
		frames(20);

		// next start: the sound from config.xml; with config.xml gone, the notices from the server
		start();
		assertEquals(0, m_game.m_option.m_soundBack);
		assertEquals(0, m_game.m_option.m_soundEffect);
		// Without config.xml, music falls back to on, and the notices come from the server.
		assertTrue(config.delete());
		comeBack();
		assertEquals(1, m_game.m_option.m_soundBack);
		assertEquals(0, m_game.m_option.m_notiFood);
		assertEquals(1, m_game.m_option.m_notiFriend);
	}

	@Test
	public void theProfileGreetingIsSavedOnTheServer() throws Exception {
		inCafe();
		option("m_profileBtn");
		frames(20);
		EditText greeting = (EditText) m_game.findViewById(R.id.editGreeting);
		assertEquals(View.VISIBLE, greeting.getVisibility());
		greeting.setText("Fresh beans every day");
		tap(745, 48);
		frames(20);
		assertEquals(View.INVISIBLE, greeting.getVisibility());
		assertEquals("Fresh beans every day", user().m_greeting);
		assertFalse((Boolean) field(m_game.m_myShop, "m_bProfile"));
		save();

		comeBack();
		assertEquals("Fresh beans every day", user().m_greeting);
	}

	@Test
	public void deletingTheAccountReturnsToTheTitle() throws Exception {
		String name = inCafe();
		option("m_accountBtn");
		// a tap while it opens, before its buttons are made, does nothing
		assertNull(field(m_game.m_myShop.m_account, "m_AccountNewGameBtn"));
		tap(229, 359);
		assertFalse(m_game.m_bPopup);
		frames(20);

		// new game: the stored player is found, and deleting it is confirmed
		tap(229, 359);
		assertEquals(m_game.getString(R.string.account_06), m_game.m_alertMsg);
		tapPopup(true);
		until("the title", () -> m_game.m_nGameState == GAME_STATUS.TITLE);
		// User id 0 and a failed decode: no stored player is left.
		assertEquals(0, user().m_userId);
		assertFalse(m_game.m_userMgr.decode());

		// the stand-in has no such player any more (the notice opens again first: the player is new)
		View web = m_game.findViewById(R.id.webview);
		until("the notice", () -> web.getVisibility() == View.VISIBLE);
		toTitle();
		toRestoreForm();
		submitNickname(name);
		until("the server's answer", () -> m_game.m_bPopup && OpCode.MSG_RESTORE_NOT_FOUND.equals(m_game.m_alertMsg));
	}

	@Test
	public void theHelpPagesComeFromTheStandIn() throws Exception {
		inCafe();
		option("m_helpBtn");
		frames(20);
		WebView web = (WebView) m_game.findViewById(R.id.webview);

		// the notices, the first one's text
		tap(270, 180);
		until("the notice list", () -> field(m_game.m_myShop.m_help, "m_qtListNotice") != null);
		frames(3);
		tap(300, 140);
		assertEquals(View.VISIBLE, web.getVisibility());
		// The notice is loaded as data, not as a URL.
		assertTrue(shadowOf(web).getLastLoadData().data.contains("Welcome to your cafe"));
		tap(745, 48);
		assertEquals(View.INVISIBLE, web.getVisibility());
		tap(48, 48);

		// the game guide: a page of the stand-in's content server
		tap(270, 252);
		frames(3);
		assertEquals(View.VISIBLE, web.getVisibility());
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(Constants.HELP_URL[1], url);
		// A real request over loopback confirms the page is served.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(page.getContentType().startsWith("text/html"));
		// The first close leaves the page, the second closes help.
		tap(745, 48);
		tap(745, 48);
		frames(20);
		assertFalse((Boolean) field(m_game.m_myShop, "m_bHelp"));
	}
}
