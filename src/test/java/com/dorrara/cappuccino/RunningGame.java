package com.dorrara.cappuccino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrara.cappuccino.Cappuccino.GAME_STATUS;
import com.dorrara.cappuccino.status.WebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.NoticeManager;
import com.dorrara.network.QuizManager;
import com.dorrara.network.UserInfo;
import com.dorrara.network.VersionManager;
import com.dorrara.notification.NotiManager;
import com.dorrara.server.StandInServer;

/** The game started as Android does, with the stand-in server on loopback, and the player's input. */
public abstract class RunningGame {
	/** Players registered in this JVM, whose stand-in server keeps them all: each gets a nickname of its own. */
	private static int s_players;

	protected ActivityController<Cappuccino> m_controller;
	protected Cappuccino m_game;

	@Before
	public void setUp() throws Exception {
		// Each test starts the server; it keeps every player registered in this JVM.
		StandInServer.start();
		start();
	}

	@After
	public void tearDown() throws Exception {
		// Cleared again after each test, so the next test starts with no instance tied to this
		// activity.
		resetSingletons();
	}

	/** Starts the game; the singletons keep the first activity, so they go first. */
	protected void start() throws Exception {
		if (m_controller != null)
			m_controller.pause().stop().destroy();
		resetSingletons();
		// setup() takes the activity through create, start, resume and visible.
		m_controller = Robolectric.buildActivity(Cappuccino.class).setup();
		m_game = m_controller.get();
	}

	private static void resetSingletons() throws Exception {
		// Only a static field typed as its own class is cleared: the instance its getInstance
		// hands back.
		for (Class<?> c : new Class<?>[] { PopupManager.class, NumberManager.class, NotiManager.class, AppsTreeSpinner.class,
				VersionManager.class, NoticeManager.class, WebViewPopup.class, QuizManager.class })
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
	}

	protected void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			// One frame is 33 ms on the looper, about 30 a second; the 2 ms sleep gives the
			// request threads real time.
			Thread.sleep(2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		}
	}

	/** Lets the game run frame by frame until the condition holds, while the requests run on their threads. */
	protected void until(String what, BooleanSupplier done) throws InterruptedException {
		// At most 500 frames, 16.5 s of game time; the assert after the loop names what never
		// happened.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(4);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		}
		assertTrue(what, done.getAsBoolean());
	}

	/** A field of the object, declared in its class or a superclass. */
	protected static Object field(Object o, String name) {
		try {
			// The search walks up to Object; a field missing there too fails the test.
			for (Class<?> c = o.getClass();; c = c.getSuperclass())
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o);
				} catch (NoSuchFieldException e) {
					if (c.getSuperclass() == null)
						throw e;
				}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static Object staticField(Class<?> c, String name) {
		try {
			// Looked up in c alone, not in its superclasses.
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected UserInfo user() {
		return m_game.m_userMgr.m_userInfo;
	}

	protected EditText edit(int id) {
		return (EditText) m_game.findViewById(id);
	}

	protected static ListView listIn(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView l = listIn(((ViewGroup) v).getChildAt(i));
			if (l != null)
				return l;
		}
		return null;
	}

	protected void tap(int x, int y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event is stamped 50 ms later but dispatched at once; two frames then let the tap
		// take effect.
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
	}

	protected void tap(QtButton b) throws InterruptedException {
		Rect r = b.getRect();
		tap(r.centerX(), r.centerY());
	}

	/** Taps the screen's button held in the field of that name. */
	protected void tap(Object screen, String button) throws InterruptedException {
		tap((QtButton) field(screen, button));
	}

	/** Taps button i of the screen's array of buttons of that name. */
	protected void tap(Object screen, String buttons, int i) throws InterruptedException {
		tap(((QtButton[]) field(screen, buttons))[i]);
	}

	/** Taps the alert's first button: yes, or the only one. */
	protected void tapPopup(boolean yesNo) throws InterruptedException {
		PopupManager popup = PopupManager.getInstance(m_game, m_game.m_resource);
		// The yes button is at m_comX + 58; a single button is centered, at 337 on an 800-wide
		// screen.
		int x = yesNo ? popup.m_comX + 58 : (m_game.m_nScreenWidth - 126) / 2;
		tap(x + popup.m_submitBtn.getWidth() / 2, popup.m_comY + 202 + popup.m_submitBtn.getHeight() / 2);
	}

	/**
	 * Past the logos to the title, once it has asked for its notices: a notice the player has not
	 * seen opens first, and is closed; else the version check has run.
	 */
	protected void toTitle() throws InterruptedException {
		View web = m_game.findViewById(R.id.webview);
		// Whichever comes first ends the wait: the notice showing, or the VersionManager instance
		// being set.
		until("the notice or the version check", () -> web.getVisibility() == View.VISIBLE || staticField(VersionManager.class, "m_versionManager") != null);
		if (web.getVisibility() == View.VISIBLE)
			tap(745, 48);
		frames(2);
		assertEquals(GAME_STATUS.TITLE, m_game.m_nGameState);
	}

	/** Title new game, the policy agreed, then the nickname form of the address the server gave. */
	protected void toNicknameForm() throws InterruptedException {
		tap(400, 377);
		assertEquals(GAME_STATUS.LOGIN, m_game.m_nGameState);
		frames(1);
		tap(343, 349);
		tap(543, 347);
		until("the nickname form", () -> edit(R.id.editNickname).getVisibility() == View.VISIBLE);
	}

	/** Title restore: the nickname form alone. */
	protected void toRestoreForm() throws InterruptedException {
		tap(400, 285);
		assertEquals(GAME_STATUS.LOGIN, m_game.m_nGameState);
		until("the nickname form", () -> edit(R.id.editNickname).getVisibility() == View.VISIBLE);
	}

	/** Types the nickname, taps OK and answers yes. */
	protected void submitNickname(String nick) throws InterruptedException {
		// The field is tapped before its text is set, as a player would.
		tap(480, 259);
		edit(R.id.editNickname).setText(nick);
		tap(393, 347);
		assertTrue(m_game.m_bPopup);
		tapPopup(true);
	}

	/** Back at the title with the play button of the player the server answered with. */
	protected void untilPlayButton(String what) throws InterruptedException {
		until(what, () -> m_game.m_nGameState == GAME_STATUS.TITLE && field(m_game.m_title, "m_playBtn") != null);
	}

	protected static String newNickname() {
		// Latte00001, Latte00002 and so on: each is new to the server within this JVM.
		return String.format("Latte%05d", ++s_players);
	}

	/** A new player as far as the title's play button. */
	protected String register() throws InterruptedException {
		String nick = newNickname();
		toTitle();
		toNicknameForm();
		submitNickname(nick);
		untilPlayButton("registered");
		return nick;
	}

	protected void play() throws InterruptedException {
		tap(400, 377);
		until("in the cafe", () -> m_game.m_nGameState == GAME_STATUS.MYSHOP);
	}

	/** A first visit opens with the grand opening and the tutorial: next, then close, and it closes. */
	protected void pastOpening() throws InterruptedException {
		frames(10);
		tap(585, 400);
		frames(20);
		tap(745, 48);
		frames(5);
	}

	/** A new player in the cafe, past the opening and the tutorial's first page. */
	protected String newPlayerInCafe() throws InterruptedException {
		String nick = register();
		play();
		pastOpening();
		return nick;
	}

	/** The game started again by a returning player, in the cafe. */
	protected void comeBack() throws Exception {
		start();
		toTitle();
		play();
	}

	/** The frames the auto-save waits for have passed: it sends, and the stand-in's answer is a success. */
	protected void save() throws InterruptedException {
		// Counted before the save, so only a newer success ends the wait.
		long done = saves();
		// Setting the unsaved count to SAVE_COUNT lets the next frame's auto-save send at once.
		m_game.m_userMgr.m_nUnsaved = (Integer) field(m_game.m_userMgr, "SAVE_COUNT");
		until("saved", () -> saves() > done);
	}

	private static long saves() {
		// Each successful save logs this line under the tag "seafood".
		return ShadowLog.getLogsForTag("seafood").stream().filter(l -> l.msg.equals("onPostExecute: result is true")).count();
	}

	/** Menu, staff, then chef (0), server (1) or pet (2). */
	protected Object openStaff(int tab) throws InterruptedException {
		tap(m_game.m_myShop, "m_mainOpenCloseBtn");
		frames(10);
		tap(m_game.m_myShop, "m_mainCharBtn");
		frames(10);
		tap(m_game.m_myShop, "m_subCharBtn", tab);
		frames(20);
		return m_game.m_myShop.m_charCostume;
	}

	/** Taps the staff list's slot, the first on the page at x 175. */
	protected void tapSlot(int slot) throws InterruptedException {
		// Slots 0, 1 and 2 are at x 175, 401 and 627.
		tap(175 + 226 * slot, 280);
		frames(20);
	}

	/** Taps a cell of the costume list: two a column, 104 px apart. */
	protected void tapCostume(int cell) throws InterruptedException {
		// Example: cell 3 is column 1, row 1, at 462,348.
		tap(358 + 104 * (cell / 2), 233 + 115 * (cell % 2));
		frames(20);
	}
}
