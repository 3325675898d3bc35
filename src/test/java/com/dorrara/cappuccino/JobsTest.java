package com.dorrara.cappuccino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorrara.cappuccino.status.WebViewPopup;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.network.NoticeManager;
import com.dorrara.network.OpCode;
import com.dorrara.network.UserManager;
import com.dorrara.network.VersionManager;

/**
 * The player's jobs through the running game: Cappuccino under Robolectric, the stand-in server on
 * loopback, input as touches on the 800x480 screen and text in the edit fields.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends RunningGame {
	@Test
	public void theTitleFetchesTheAlertPageTheNoticesAndTheVersionCheck() throws Exception {
		WebView web = (WebView) m_game.findViewById(R.id.webview);
		until("the notice", () -> web.getVisibility() == View.VISIBLE);
		// The alert page's version as served is "0".
		assertEquals("0", field(field(m_game.m_title, "m_alertInfo"), "m_version"));
		NoticeManager notices = NoticeManager.getInstance(m_game);
		assertEquals(0, notices.m_errorCode);
		assertEquals("Welcome", notices.m_noticeList.get(0).m_subject);
		assertTrue(shadowOf(web).getLastLoadData().data.contains("Welcome to your cafe"));
		// Showing notice 1 stores its id in the user info.
		assertEquals(1, m_game.m_userMgr.m_userInfo.m_noticeId);

		// closing the notice sends the version check
		assertEquals(null, staticField(VersionManager.class, "m_versionManager"));
		tap(745, 48);
		assertEquals(0, VersionManager.getInstance(m_game).m_errorCode);
		assertEquals(View.INVISIBLE, web.getVisibility());
		frames(2);
		assertNotNull(field(m_game.m_title, "m_newgameBtn"));
	}

	@Test
	public void aNoticeClosedBeforeItsPageShowsStaysClosed() throws Exception {
		WebView web = (WebView) m_game.findViewById(R.id.webview);
		// The wait ends once the popup and its close button exist, so the tap can come before the
		// page is shown; the test then expects the page to stay hidden.
		until("the notice's frame", () -> staticField(WebViewPopup.class, "webviewPopup") != null
				&& field(staticField(WebViewPopup.class, "webviewPopup"), "m_closeBtn") != null);
		tap(745, 48);
		frames(3);
		assertFalse(web.getVisibility() == View.VISIBLE);
		assertNotNull(field(m_game.m_title, "m_newgameBtn"));
	}

	@Test
	public void aNewPlayerRegistersAndEntersTheCafe() throws Exception {
		toTitle();
		toNicknameForm();
		EditText shop = edit(R.id.editShopname), nick = edit(R.id.editNickname);
		assertEquals(View.VISIBLE, shop.getVisibility());
		assertEquals(m_game.m_userMgr.m_userInfo.m_shopName, shop.getText().toString());
		assertTrue(shop.getText().toString().contains(m_game.getString(R.string.app_name)));

		// no nickname
		tap(393, 347);
		assertTrue(m_game.m_bPopup);
		assertEquals(m_game.getString(R.string.login_19), m_game.m_alertMsg);
		assertEquals(View.INVISIBLE, nick.getVisibility());
		tapPopup(false);
		assertEquals(View.VISIBLE, nick.getVisibility());

		// the other shop's owner has this one
		submitNickname("Mocha");
		until("the server's answer", () -> m_game.m_bPopup && OpCode.MSG_REGISTERED_NICKNAME_ERROR.equals(m_game.m_alertMsg));
		tapPopup(false);
		assertEquals(View.VISIBLE, nick.getVisibility());

		String name = newNickname();
		submitNickname(name);
		untilPlayButton("registered");
		int id = m_game.m_userMgr.m_userInfo.m_userId;
		assertTrue(id > 0);

		play();
		assertEquals(id, m_game.m_userMgr.m_userInfo.m_userId);
		assertEquals(name, m_game.m_userMgr.m_userInfo.m_nickName);
		assertEquals(1, m_game.m_userMgr.m_floor);
	}

	@Test
	public void theCafeOpensWithItsLayoutStaffAndGuestsAndSaves() throws Exception {
		register();
		play();
		UserManager user = m_game.m_userMgr;
		assertEquals(3, m_game.m_myShop.m_itemList.stream().filter(i -> "SITT".equals(i.type)).count());
		assertEquals(3, m_game.m_myShop.m_chairList.size());
		assertEquals(2, m_game.m_myShop.m_foodTableList.size());
		assertEquals(1, m_game.m_myShop.m_chefList.size());
		assertEquals(1, m_game.m_myShop.m_serverList.size());
		List<ItemInfo> drawn = new ArrayList<ItemInfo>(m_game.m_myShop.m_itemList);
		drawn.addAll(m_game.m_myShop.m_chairList);
		drawn.addAll(m_game.m_myShop.m_foodTableList);
		drawn.add(m_game.m_myShop.m_chefList.get(0).cookingTable);
		frames(2);
		// Each drawn item needs an image found under its res name or its own sprite; the name is
		// the failure message.
		for (ItemInfo item : drawn)
			assertTrue(item.res, m_game.m_sprite.getImage(m_game.m_resource, item.res) != null || item.sprite != null);

		// the opening, then the tutorial, closed
		pastOpening();
		until("a guest", () -> m_game.m_myShop.m_guestList.size() > 0);

		// the auto-save
		assertEquals(1, user.m_updateCnt);
		save();
		assertEquals(2, user.m_updateCnt);
	}

	@Test
	public void aReturningPlayerComesBackToTheCafeAsSaved() throws Exception {
		String nick = newPlayerInCafe();
		UserManager user = m_game.m_userMgr;
		user.addGold(123);
		long gold = user.m_userInfo.getGold();
		save();
		String deco = user.m_decoInfo;

		// A new start on the same data must skip the first-run title, keep the nickname and reload
		// the saved gold.
		start();
		toTitle();
		assertFalse((Boolean) field(m_game.m_title, "m_bFirst"));
		assertEquals(nick, m_game.m_userMgr.m_userInfo.m_nickName);
		play();
		assertEquals(gold, m_game.m_userMgr.m_userInfo.getGold());
		assertFalse((Boolean) field(m_game.m_myShop, "m_bOpening"));
		// After login m_decoInfo is held base64 encoded, so it is decoded before comparing it with
		// the string read before the save.
		assertEquals(deco, new String(m_game.m_util.base64decoder(m_game.m_userMgr.m_decoInfo.getBytes())));
	}

	@Test
	public void restoreLogsInAnExistingAccountByNickname() throws Exception {
		toTitle();
		toRestoreForm();
		assertEquals(View.INVISIBLE, edit(R.id.editShopname).getVisibility());

		// A nickname with a number below 100000 from the clock, which the server does not find.
		submitNickname("Nobody" + System.nanoTime() % 100000);
		until("the server's answer", () -> m_game.m_bPopup && OpCode.MSG_RESTORE_NOT_FOUND.equals(m_game.m_alertMsg));
		tapPopup(false);

		submitNickname("Mocha");
		untilPlayButton("restored");
		play();
		assertEquals("Mocha", m_game.m_userMgr.m_userInfo.m_nickName);
		assertEquals(1000, m_game.m_userMgr.m_userInfo.m_userId);
	}

	@Test
	public void aTextEndingInALineBreakDrawsItsLastLineOnce() {
		Bitmap page = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		m_game.m_canvas = new Canvas(page);
		Paint paint = new Paint();
		paint.setTextSize(20);
		m_game.m_graphics.drawString("Cook\nServe\n", 0, 20, 30, 200, paint);
		for (int y = 0; y < 100; y++)
			for (int x = 0; x < 200; x++)
				assertTrue(y < 65 || page.getPixel(x, y) == 0);
	}

	@Test
	public void aLongQuestionAndASpaceAfterALineBreakAreDrawnWhole() {
		Bitmap page = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		m_game.m_canvas = new Canvas(page);
		m_game.m_graphics.drawQuestion(100, 100, 120, "Which country grows the most coffee beans in the world?", m_game.m_canvas);
		// The long question must ink both the top rows 0 to 40 and the bottom rows 160 to 200, so
		// none of its lines is lost.
		assertTrue(inked(page, 0, 40) && inked(page, 160, 200));

		page.eraseColor(0);
		Paint paint = new Paint();
		paint.setTextSize(20);
		m_game.m_graphics.drawString("Cook\n Serve", 0, 20, 30, 200, paint);
		// The line starting with a space after the break must still ink rows 30 to 55.
		assertTrue(inked(page, 30, 55));
	}

	/** Whether anything is drawn in the rows from y1 to y2. */
	private static boolean inked(Bitmap page, int y1, int y2) {
		// Scans rows y1 up to but not including y2 across the full width; any pixel that is not 0
		// counts as ink.
		for (int y = y1; y < y2; y++)
			for (int x = 0; x < page.getWidth(); x++)
				if (page.getPixel(x, y) != 0)
					return true;
		return false;
	}
}
