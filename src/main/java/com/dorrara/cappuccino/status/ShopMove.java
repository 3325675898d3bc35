/*
 * Transition screen shown while moving to a shop floor. Init clears the current shop, reads the
 * floor and that floor's special point from the user's premium shop list, starts a login and
 * chooses day or night from the hour. Each UpdateGame frame draws the floor-colored background
 * with its sprites, the building chosen by grade, the character, the floor name and a 20-step
 * progress bar that advances one step per frame. ProcessGame and touch handling do nothing.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.PremiumShop;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;

import java.util.Calendar;

public class ShopMove implements IGameScreen {
	
	Cappuccino m_seafood;
	
	CSprite m_bgSprite;
	CSprite m_bgWaveSprite;
	CSprite m_bgLightSprite;
	boolean m_isNight;
	int m_floor;
	int m_specialPoint;
	
	Bitmap m_bmpLoginProgress01;
	Bitmap m_bmpLoginProgress02;
	Bitmap m_bmpCharacter;
	Bitmap m_bmpBuilding;
	Bitmap m_bmpMapTile;
	int m_nProgress;
	
	public ShopMove(Cappuccino seafood) {
		m_seafood = seafood;
	}
	
	@Override
	public boolean Init() {
		
		// Clears the current shop before loading. The floor from the user manager is 1-based, so
		// floor 1 reads premium shop list entry 0.
		m_seafood.m_myShop = null;
		m_nProgress = 0;
		m_floor = m_seafood.m_userMgr.m_floor;
		PremiumShop server = m_seafood.m_userMgr.m_userInfo.m_premiumShopList.get(m_floor-1);
		m_specialPoint = server.m_specialPoint;
		
		if(m_seafood.m_login == null) m_seafood.m_login = new Login(m_seafood);
		m_seafood.m_login.login();
		// 배경 분위기
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// The test is strict, so hours 7 to 17 are day and hour 6 falls into night.
		if(hour > 6 && hour < 18) {		// 6시 ~ 18시는 주간으로 표시
			m_isNight = false;
		}
		else {							// 18시 ~ 6시는 야간으로 표시.
			m_isNight = true;
		}
		m_seafood.m_nGameState = Cappuccino.GAME_STATUS.SHOP_MOVE;
		return false;
	}

	@Override
	public boolean ProcessGame() {
		return false;
	}
	
	void drawBackground() {
		int mapHeight = 192;
		// Centers the 192 px map band and shifts it 30 px down; on a 720 px screen offsetY is 294.
		int offsetY = (m_seafood.m_nScreenHeight - mapHeight)/2 +30;
		
		// 2층/1층 배경색 분리.
		if(m_floor == 2) {
			if ( m_isNight )	m_seafood.m_paint.setColor(Color.rgb(136, 131, 109));
			else     m_seafood.m_paint.setColor(Color.rgb(239, 226, 194));
		} 
		else { 	// 1층
			if ( m_isNight ) m_seafood.m_paint.setColor(Color.rgb(47, 63, 48));
			else     m_seafood.m_paint.setColor(Color.rgb(176, 208, 99));
		}
		// The whole 1680x1080 shop buffer is filled with the floor color and the sprites are drawn
		// into it; the buffer is then scaled onto rcScreen.
		Rect src = new Rect(0, 0, 1680, 1080);
		m_seafood.m_paint.setAlpha(255);
		m_seafood.m_shopCanvas.drawRect(src, m_seafood.m_paint);
		if(m_floor == 2) {
			if(m_isNight) {
				// Sprites are loaded once per instance and kept; only floor 2 at night adds the
				// light layer.
				if(m_bgSprite == null) m_bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_N", -1, 0);			
				if(m_bgWaveSprite == null) m_bgWaveSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_N_WAVE", -1, 0);
				if(m_bgLightSprite == null) m_bgLightSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_N_LIGHT", -1, 0);
			}
			else {
				if(m_bgSprite == null) m_bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_D", -1, 0);
				if(m_bgWaveSprite == null) m_bgWaveSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "WK_BG_BG_D_WAVE", -1, 0);
			}
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_bgSprite, 0, 0, 0, m_seafood.m_shopCanvas, 2);
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_bgWaveSprite, 0, 0, 0, m_seafood.m_shopCanvas, 2);
			if(m_isNight) m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_bgLightSprite, 0, 0, 0, m_seafood.m_shopCanvas, 2);
		}
		else {
			if(m_bgSprite == null) {
				if ( m_isNight )
					m_bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "BG_BG_N", -1, 0);
				else
					m_bgSprite = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "BG_BG_D", -1, 0);
			}
			m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_bgSprite, 0, 0, 0, m_seafood.m_shopCanvas, 2);
		}
		m_seafood.m_canvas.drawBitmap(m_seafood.m_shopBuffer, src, m_seafood.rcScreen, m_seafood.m_paint);
		
		
		final String strBuilding[][] = { { "SOC_map_building_d00.png", "SOC_map_building_d01.png", "SOC_map_building_d02.png", "SOC_map_building_d03.png", "SOC_map_building_d04.png", "SOC_map_building_d05.png" }, 
				{ "SOC_map_building_wk00.png", "SOC_map_building_wk01.png", "SOC_map_building_wk02.png", "SOC_map_building_wk03.png", "SOC_map_building_wk04.png", "SOC_map_building_wk05.png" } };
		// The table row is picked by floor (0 for floor 1, 1 for floor 2) and the column by grade,
		// so getGrade must return 0 to 5.
		int nBuilding = m_seafood.m_util.getGrade(m_floor, m_specialPoint) ;
		if(m_bmpBuilding == null) m_bmpBuilding = m_seafood.m_graphics.GetBitmap("ui/05SOC/"+strBuilding[m_floor-1][nBuilding]);
		m_seafood.m_graphics.DrawBitmap(m_bmpBuilding, m_seafood.m_nScreenWidth/2, offsetY+mapHeight-25, 36, m_seafood.m_canvas);
		
		if(m_bmpCharacter == null) {
			if(m_floor == 2) m_bmpCharacter = m_seafood.m_graphics.GetBitmap("ui/00COM/COM_cha_WKw00.png");
			else m_bmpCharacter = m_seafood.m_graphics.GetBitmap("ui/00COM/COM_cha_w00.png");
		}
		m_seafood.m_graphics.DrawBitmap(m_bmpCharacter, m_seafood.m_nScreenWidth/2+100, (m_seafood.m_nScreenHeight-317)/2-70);
	}

	@Override
	public boolean UpdateGame() {
		drawBackground();
		
		// Floor name ids are taken as consecutive from floor_01 in floor order.
		m_seafood.m_graphics.drawBorderedString(m_seafood.m_nScreenWidth/2, m_seafood.m_nScreenHeight/2+120, m_seafood.m_res.getString(R.string.floor_10, m_seafood.m_res.getString(R.string.floor_01+m_floor-1)), m_seafood.m_canvas, Color.rgb(255, 255, 255), Color.rgb(0, 138, 255), 30, Paint.Align.CENTER);

		int progressMax;
		progressMax = 20;
		// Caps the counter, which grows by one each frame, so the bar stays full from step 20 on.
		if(m_nProgress > progressMax) m_nProgress = progressMax;
		if(m_bmpLoginProgress01 == null) m_bmpLoginProgress01 = m_seafood.m_graphics.GetBitmap("ui/00COM/COM_login_pro01.png");
		if(m_bmpLoginProgress02 == null) m_bmpLoginProgress02 = m_seafood.m_graphics.GetBitmap("ui/00COM/COM_login_pro02.png");
		// 552/20 is integer division and gives 27, so each step is 28 px wide. Step 19 shows 532
		// px, and step 20 draws the full bitmap instead.
		float ratio = 552/progressMax;
		final int nWidth = (int)(ratio+1);
		final int nHeight = 42;
		final int x = (m_seafood.m_nScreenWidth-552)/2;
		final int y = m_seafood.m_nScreenHeight/2+150;
		m_seafood.m_graphics.DrawBitmap(m_bmpLoginProgress01, x, y);
		if(m_nProgress == progressMax) {
			m_seafood.m_graphics.DrawBitmap(m_bmpLoginProgress02, x, y);
		}
		else {
			// Draws the left part of the fill image, clipped to m_nProgress steps; step 0 draws
			// nothing.
			m_seafood.m_graphics.DrawBitmap(m_bmpLoginProgress02, x, y, m_nProgress*nWidth, nHeight, 0, 0, m_seafood.m_canvas);
		}
		m_nProgress++;
		
		return true;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}

}
