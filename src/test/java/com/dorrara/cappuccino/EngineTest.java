/*
 * Starts the game activity through RunningGame and checks how the engine behaves. It compares
 * title screen pixels with the sprites they come from, checks that a tap on new game reaches
 * login, and that ChangeState keeps an existing login screen. It also checks that an open popup
 * takes taps before the screen under it, and that one error code ends the app while another does
 * not.
 */
package com.dorrara.cappuccino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dorrara.cappuccino.Cappuccino.GAME_STATUS;
import com.dorrara.cappuccino.status.Login;
import com.dorrara.common.IQtButton;

/** The launcher activity under Robolectric: start-up, the frame loop, state changes and alerts. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest extends RunningGame {
	/** The screen as the window shows it. */
	private Bitmap screen() {
		// Draws the whole window into a new bitmap of the same size, so pixels can be read as the
		// player would see them.
		View root = m_game.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		return b;
	}

	private int pixelOf(String image, int x, int y) {
		return m_game.m_sprite.getImage(m_game.m_resource, image).getPixel(x, y);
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
		// The screen pixel must equal the button image's pixel at the same offset, 278,74.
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

		// Setting the state back to TITLE while leaving m_login set checks that the second change
		// reuses that screen instead of making another.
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
				// The handler opens a new alert, so the popup still being up afterwards shows the
				// first one closed before the handler ran.
				m_game.showAlert("Next");
				return false;
			}
		});
		frames(1);

		// the title's new game button lies under the dimmed popup; the screen does not get the tap
		tap(NEWGAME_X, NEWGAME_Y);
		assertEquals(GAME_STATUS.TITLE, m_game.m_nGameState);
		assertTrue(clicks.isEmpty());

		tapPopup(true);
		assertEquals(List.of(PopupManager.SUBMIT), clicks);
		// the handler's own alert stays up
		assertTrue(m_game.m_bPopup);
	}

	@Test
	public void aSessionErrorEndsTheAppOnceConfirmedAndOtherErrorsDoNot() throws Exception {
		// After code 7005 is confirmed the app keeps running; 7011 ends it only once confirmed,
		// and the process is killed too.
		m_game.showError(7005, "Server failure");
		frames(1);
		tapPopup(false);
		assertFalse(m_game.m_bPopup);
		assertFalse(m_game.isFinishing());

		m_game.showError(7011, "Data is damaged");
		frames(1);
		assertFalse(m_game.isFinishing());
		tapPopup(false);
		assertTrue(m_game.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
