package com.dorrara.cappuccino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrara.cappuccino.Cappuccino.GAME_STATUS;
import com.dorrara.cappuccino.status.Login;
import com.dorrara.cappuccino.status.WebViewPopup;
import com.dorrara.common.IQtButton;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.NoticeManager;
import com.dorrara.network.VersionManager;
import com.dorrara.notification.NotiManager;
import com.dorrara.server.StandInServer;

/** The launcher activity under Robolectric: start-up, the frame loop, state changes and alerts. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
	private Cappuccino m_game;

	@Before
	public void setUp() throws Exception {
		resetSingletons();
		StandInServer.start();
		m_game = Robolectric.buildActivity(Cappuccino.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		resetSingletons();
	}

	/** The singletons keep the first activity; each test starts its own. */
	private static void resetSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] { PopupManager.class, NumberManager.class, NotiManager.class, AppsTreeSpinner.class,
				VersionManager.class, NoticeManager.class, WebViewPopup.class })
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
	}

	private void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			Thread.sleep(2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		}
	}

	private void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen as the window shows it. */
	private Bitmap screen() {
		View root = m_game.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b;
	}

	private int pixelOf(String image, int x, int y) {
		return m_game.m_sprite.getImage(m_game.m_resource, image).getPixel(x, y);
	}

	/** Taps the middle of the alert popup's first button. */
	private void tapPopupButton(boolean yesNo) {
		PopupManager popup = PopupManager.getInstance(m_game, m_game.m_resource);
		int w = popup.m_submitBtn.getWidth(), h = popup.m_submitBtn.getHeight();
		int x = yesNo ? popup.m_comX + 58 : (m_game.m_nScreenWidth - 126) / 2;
		tap(x + w / 2, popup.m_comY + 202 + h / 2);
	}

	/** Past the first logo a tap opens the title, which draws its buttons in the next frame. */
	private void toTitle() throws InterruptedException {
		frames(60);
		tap(400, 240);
		frames(1);
	}

	// a point in the title's new game button (at 256,335 on the 800x480 layout), below the popup's buttons
	private static final int NEWGAME_X = 256 + 278, NEWGAME_Y = 335 + 74;

	@Test
	public void startsOnTheTitleAndANewGameTapGoesToLogin() throws Exception {
		assertEquals(800, m_game.m_nScreenWidth);
		assertEquals(480, m_game.m_nScreenHeight);
		assertEquals(GAME_STATUS.TITLE, m_game.m_nGameState);
		toTitle();

		Bitmap shown = screen();
		assertEquals(pixelOf("TITLE_TITLE", 400, 40), shown.getPixel(400, 40));
		assertEquals(pixelOf("00COM_COM_LOGIN_NEWGAME", NEWGAME_X - 256, NEWGAME_Y - 335), shown.getPixel(NEWGAME_X, NEWGAME_Y));

		tap(NEWGAME_X, NEWGAME_Y);
		assertEquals(GAME_STATUS.LOGIN, m_game.m_nGameState);
		assertNotNull(m_game.m_login);
	}

	@Test
	public void changeStateMakesTheScreenOnceAndKeepsAnExistingOne() {
		m_game.ChangeState(GAME_STATUS.LOGIN);
		Login login = m_game.m_login;
		assertNotNull(login);
		assertEquals(GAME_STATUS.LOGIN, m_game.m_nGameState);

		m_game.m_nGameState = GAME_STATUS.TITLE;
		m_game.ChangeState(GAME_STATUS.LOGIN);
		assertSame(login, m_game.m_login);
		assertEquals(GAME_STATUS.LOGIN, m_game.m_nGameState);
	}

	@Test
	public void thePopupTakesTouchesFirstAndClosesBeforeItsHandlerRuns() throws Exception {
		toTitle();
		final List<Integer> clicks = new ArrayList<Integer>();
		m_game.showAlert(PopupManager.TYPE_YESNO, "Sure?", new IQtButton() {
			public boolean onButtonClicked(int nBtnId) {
				clicks.add(nBtnId);
				m_game.showAlert("Next");
				return false;
			}
		});
		frames(1);

		// the title's new game button lies under the dimmed popup; the screen does not get the tap
		tap(NEWGAME_X, NEWGAME_Y);
		assertEquals(GAME_STATUS.TITLE, m_game.m_nGameState);
		assertTrue(clicks.isEmpty());

		tapPopupButton(true);
		assertEquals(List.of(PopupManager.SUBMIT), clicks);
		// the handler's own alert stays up
		assertTrue(m_game.m_bPopup);
	}

	@Test
	public void aSessionErrorEndsTheAppOnceConfirmedAndOtherErrorsDoNot() throws Exception {
		m_game.showError(7005, "Server failure");
		frames(1);
		tapPopupButton(false);
		assertFalse(m_game.m_bPopup);
		assertFalse(m_game.isFinishing());

		m_game.showError(7011, "Data is damaged");
		frames(1);
		assertFalse(m_game.isFinishing());
		tapPopupButton(false);
		assertTrue(m_game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
