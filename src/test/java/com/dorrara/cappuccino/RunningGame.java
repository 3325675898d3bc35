package com.dorrara.cappuccino;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dorrara.cappuccino.status.WebViewPopup;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.NoticeManager;
import com.dorrara.network.VersionManager;
import com.dorrara.notification.NotiManager;
import com.dorrara.server.StandInServer;

/** The game started as Android does, with the stand-in server on loopback, and the player's input. */
public abstract class RunningGame {
	protected ActivityController<Cappuccino> m_controller;
	protected Cappuccino m_game;

	@Before
	public void setUp() throws Exception {
		StandInServer.start();
		start();
	}

	@After
	public void tearDown() throws Exception {
		resetSingletons();
	}

	/** Starts the game; the singletons keep the first activity, so they go first. */
	protected void start() throws Exception {
		if (m_controller != null)
			m_controller.pause().stop().destroy();
		resetSingletons();
		m_controller = Robolectric.buildActivity(Cappuccino.class).setup();
		m_game = m_controller.get();
	}

	private static void resetSingletons() throws Exception {
		for (Class<?> c : new Class<?>[] { PopupManager.class, NumberManager.class, NotiManager.class, AppsTreeSpinner.class,
				VersionManager.class, NoticeManager.class, WebViewPopup.class })
			for (Field f : c.getDeclaredFields())
				if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
	}

	protected void frames(int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			Thread.sleep(2);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		}
	}

	protected void tap(int x, int y) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		m_game.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(2);
	}

	/** Taps the alert's first button: yes, or the only one. */
	protected void tapPopup(boolean yesNo) throws InterruptedException {
		PopupManager popup = PopupManager.getInstance(m_game, m_game.m_resource);
		int x = yesNo ? popup.m_comX + 58 : (m_game.m_nScreenWidth - 126) / 2;
		tap(x + popup.m_submitBtn.getWidth() / 2, popup.m_comY + 202 + popup.m_submitBtn.getHeight() / 2);
	}
}
