package com.dorrara.cappuccino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dorrara.cappuccino.status.Mission;
import com.dorrara.server.StandInServer;

/** The data files under assets/info against the CRC tables: the shipped files pass, a changed one fails. */
@RunWith(RobolectricTestRunner.class)
public class DataFilesTest {
	@Test
	public void theShippedFilesPassTheirChecksAndAChangedOneFails() {
		StandInServer.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The activity starts with no active network reported.
		shadowOf(cm).setActiveNetworkInfo(null);
		Cappuccino game = Robolectric.buildActivity(Cappuccino.class).setup().get();
		// A fresh ShopInfoManager, so the checks run on its own DECO_FILE table and not the
		// game's.
		ShopInfoManager shop = new ShopInfoManager(game);
		assertTrue(shop.checkCostumeInfo());
		assertTrue(shop.checkDecoInfo());
		assertTrue(shop.checkFoodInfo());

		// the missions check their three files while they load them
		game.m_userMgr.m_shopMgr = shop;
		shop.InitFoodInfo(1);
		new Mission(game);
		// m_alertMsg must not be mission_01's text after the missions load.
		assertNotEquals(game.getString(R.string.mission_01), game.m_alertMsg);

		// the chair slot now reads the table file: a file that is not the one the table was made from
		shop.DECO_FILE[0][0] = shop.DECO_FILE[0][1];
		assertFalse(shop.checkDecoInfo());
		// A failed check also leaves shopInfoManager_02 as the alert text.
		assertEquals(game.getString(R.string.shopInfoManager_02), game.m_alertMsg);
	}
}
