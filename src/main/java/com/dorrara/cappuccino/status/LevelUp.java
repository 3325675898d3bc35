/*
 * Shows a level-up popup over a dimmed screen, with buttons to share the level on Facebook, to
 * close, and to buy gold at a discount. UpdateGame draws the popup on each call unless another
 * popup is up, and creates the sprite and buttons on the first draw. handleTouchEvent passes
 * touches to those buttons, and their clicks come back through onButtonClicked. The Facebook path
 * either posts at once when an access token exists, or authorizes first and then runs
 * onCompleteAuthorize, getProfile, onCompleteGetProfile and postLevelUp, with the result shown by
 * onCompleteRequest.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.facebook.IFacebookHandler;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FacebookProfile;

import java.util.List;

public class LevelUp implements IGameScreen,IQtButton, IFacebookHandler {
	/**
	 * m_nStatus is never assigned in this class, so it keeps Java's default 0 and matches this
	 * state.
	 */
	final int STATUS_LEVELUP = 0;
	
	/**
	 * Button ids given to each QtButton and matched in onLevelUpButtonClicked.
	 */
	public static final int BTN_FACEBOOK = 0;
	public static final int BTN_CANCEL = 1;
	public static final int BTN_BUYNOW = 2;
	
	Cappuccino m_seafood;
	CSprite m_levelupSpr;
	QtButton m_facebookBtn;
	QtButton m_cancelBtn;
	QtButton m_buyNowBtn;
	
	IQtButton m_handler;
	
	int m_nStatus;
	
	boolean m_bFacebook;
	/**
	 * Discount shown in the buy-now label and passed to a newly built BuyGold.
	 */
	int m_levelUpDiscount;
	
	AppsTreeSpinner m_spinner;
    /**
     * Handler for the alert after a wall post: id 0 closes this screen through the cancel path,
     * and every id returns true.
     */
    IQtButton m_iPopupBtn = new IQtButton() {
		
		@Override
		public boolean onButtonClicked(int nBtnId) {
			if (nBtnId == 0) {
				onLevelUpButtonClicked(BTN_CANCEL);
			}
			return true;
		}
	};
	
	public LevelUp(Cappuccino seafood) {
		m_seafood = seafood;
		m_bFacebook = false;
		
		m_spinner = AppsTreeSpinner.getInstance(m_seafood);
		
		m_levelUpDiscount = m_seafood.m_userMgr.m_userInfo.m_levelUpDiscount;
		// The level-up discount gets 10 more only when a general discount exists and is at least
		// as large, e.g. 20 and 30 give 30, while 20 and 10 keep 20.
		if (m_seafood.m_userMgr.m_userInfo.m_discount > 0 && m_levelUpDiscount <= m_seafood.m_userMgr.m_userInfo.m_discount) {
			m_levelUpDiscount += 10;
		}
	}
	
	@Override
	public boolean onButtonClicked(int nBtnId) {
		// The click sound plays before the status check, so it plays even when no case handles the
		// click.
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		
		boolean bExit = false;
		switch (m_nStatus) {
		case STATUS_LEVELUP:
			// onLevelUpButtonClicked never sets its flag, so this method returns false for every
			// button.
			bExit = onLevelUpButtonClicked(nBtnId);
			break;

		default:
			break;
		}
		
		return bExit;
	}

	boolean onLevelUpButtonClicked(int nBtnId) {
		boolean bExit = false;
		
		switch (nBtnId) {
		case BTN_FACEBOOK:
			// The handler is set before authorizing or posting so that every Facebook callback
			// reaches this screen.
			m_seafood.m_facebookMgr.setHandler(this);
		    // Without a token the flow continues in onCompleteAuthorize; with one, the spinner
		    // shows and the post goes out at once.
		    if(m_seafood.m_facebookMgr.m_facebook.getAccessToken() == null){
				m_seafood.m_facebookMgr.authorize();
		    }
		    else{
					m_spinner.showSpinner(m_seafood.m_res.getString(R.string.facebookManager_09));
					postLevelUp();
		    }
			break;
			
		case BTN_CANCEL:
			Exit();
			break;
			
		case BTN_BUYNOW:
			m_seafood.m_myShop.m_bBuyGold = true;
			// BuyGold is built only once, so an existing one keeps the discount it was first built
			// with, and only its flag and Init run again.
			if (m_seafood.m_myShop.m_buyGold == null) {
				m_seafood.m_myShop.m_buyGold = new BuyGold(m_seafood, m_levelUpDiscount);
			}
			m_seafood.m_myShop.m_buyGold.m_bLevelUpDiscount = true;
			m_seafood.m_myShop.m_buyGold.Init(1);
			// The level-up screen closes after handing over to the gold purchase.
			Exit();
			break;
			
		default:
			break;
		}
		
		return bExit;
	}
	
	void postLevelUp() {
		//페이스북에 뿌릴 내용
		String strContents = m_seafood.m_res.getString(R.string.levelup_01, m_seafood.m_userMgr.m_userInfo.m_name, m_seafood.m_userMgr.m_userInfo.getLevel());
		m_seafood.m_facebookMgr.setHandler(this);
		// The result comes back in onCompleteRequest, because the handler was set on the line
		// before.
		m_seafood.m_facebookMgr.postToWall("me", strContents, 2);		
	}

	@Override
	public boolean Init() {
		// The sprite and buttons are not rebuilt here; drawLevelUp makes them again on the next
		// draw if Exit cleared them.
		m_bFacebook = false;
		
		return false;
	}

	void Exit() {		
		// Clearing the shop's level-up flag and nulling the sprite and buttons means a later draw
		// starts fresh.
		m_seafood.m_myShop.m_bLevelUp = false;
		m_seafood.m_sprite.DeleteSprite(m_levelupSpr);
		m_levelupSpr = null;
		m_facebookBtn = null;
		m_cancelBtn = null;
		m_buyNowBtn = null;
	}

	@Override
	public boolean ProcessGame() {
		return false;
	}

	@Override
	public boolean UpdateGame() {
		switch (m_nStatus) {
		case STATUS_LEVELUP:
			// While another popup is up, neither the dimming nor the level-up popup is drawn.
			if (!m_seafood.m_bPopup) {
				m_seafood.m_graphics.fillScreen(Color.BLACK, 70);

				drawLevelUp();
			}
			break;
			
		default:
			break;
		}
		
		return false;
	}

	void drawLevelUp() {
		int nW = 800;
		int nH = 480;
		
		// Centres the 800x480 layout: on a 1280x720 screen the origin is (240, 120), and a smaller
		// screen gives negative offsets.
		int nStartX = (m_seafood.m_nScreenWidth - nW) / 2;
		int nStartY = (m_seafood.m_nScreenHeight - nH) / 2;
		
		//PopUp Image
		if (m_levelupSpr == null) {
			// Floor 2 selects the alternate popup sprite.
			if (m_seafood.m_userMgr.m_floor == 2) {
				m_levelupSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_POPUP_WKLEVELUP", 0, 0);
			} else {
				m_levelupSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_POPUP_LEVELUP", 0, 0);
			}
		}
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_levelupSpr, 1, nStartX, nStartY, 0);
		
		//FacebookBtn
		if (m_facebookBtn == null) {
			// Button positions are offsets from the centred popup origin, fixed when first
			// created.
			m_facebookBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartX + 260, nStartY + 306), "01MD_MD_CAM_B02", BTN_FACEBOOK, this);
		}
		m_facebookBtn.draw();
		
		//cancelBtn
		if (m_cancelBtn == null) {
			m_cancelBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartX + 431, nStartY + 306), "00COM_COM_POPUP_XBACK", BTN_CANCEL, this);
		}
		m_cancelBtn.draw(m_seafood.m_res.getString(R.string.levelup_02), Color.rgb(255, 255, 255));
		
		//BuyNowBtn
		if (m_buyNowBtn == null) {
			m_buyNowBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(nStartX + 42, nStartY + 92), "00COM_COM_BM_BC00", BTN_BUYNOW, this);
		}
		m_buyNowBtn.setAlpha(100, 75);
		m_buyNowBtn.draw();

		//BuyNow Text
		m_seafood.m_graphics.drawBorderedString(nStartX + 138, nStartY + 305, m_seafood.m_res.getString(R.string.levelup_07), m_seafood.m_canvas, Color.rgb(157, 100, 63), Color.WHITE, 20, Paint.Align.CENTER);
		m_seafood.m_graphics.drawBorderedString(nStartX + 138, nStartY + 335, m_seafood.m_res.getString(R.string.levelup_08, m_levelUpDiscount), m_seafood.m_canvas, Color.rgb(157, 100, 63), Color.WHITE, 20, Paint.Align.CENTER);

		//Essay
		m_seafood.m_paint.setTextSize(24f);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);
		m_seafood.m_paint.setFakeBoldText(true);
		String strText = m_seafood.m_res.getString(R.string.levelup_03, m_seafood.m_userMgr.m_userInfo.getLevel());
		// Text x comes from the screen centre plus 31, not from nStartX.
		m_seafood.m_graphics.drawText(strText, m_seafood.m_nScreenWidth/2 + 31, nStartY + 180, m_seafood.m_paint);
		m_seafood.m_paint.setTextSize(20f);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.levelup_04), m_seafood.m_nScreenWidth/2 + 31, nStartY + 220, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.levelup_05), m_seafood.m_nScreenWidth/2 + 31, nStartY + 250, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.levelup_06), m_seafood.m_nScreenWidth/2 + 31, nStartY + 280, m_seafood.m_paint);
		
		//animation
		m_seafood.m_particle.drawParticle();
	}
	
	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		boolean bTouch = false;
		
		switch (m_nStatus) {
		case STATUS_LEVELUP:
			// The buttons are created only in drawLevelUp, so a touch that arrives before the
			// first draw skips them.
			if ((m_facebookBtn != null && m_facebookBtn.checkTouchEvent(event)) || (m_cancelBtn != null && m_cancelBtn.checkTouchEvent(event)) || (m_buyNowBtn != null && m_buyNowBtn.checkTouchEvent(event))) {
				bTouch = true;
			}
			break;

		default:
			break;
		}
		
		return bTouch;
	}

	@Override
	public void onCompleteAuthorize() {
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.facebookManager_08));
		// The spinner shows while the profile loads; onCompleteGetProfile handles the reply.
		m_seafood.m_facebookMgr.getProfile("me");
	}

	@Override
	public void onFacebookError(String errMsg) {
		m_seafood.showAlert(errMsg);						
	}

	@Override
	public void onError(String errMsg) {
		m_seafood.showAlert(errMsg);			
	}

	@Override
	public void onCancel() {
		
	}

	@Override
	public void onCompleteGetProfile(boolean bSuccess, FacebookProfile profile) {
		// The spinner is dismissed before the profile check, and on success setMessage then
		// changes its text for the wall post.
		AppsTreeSpinner.getInstance(m_seafood).dismiss();
		if (bSuccess) {
			// When the account upgrade fails, the Facebook session is logged out and the user
			// manager's error is shown.
			if (m_seafood.m_userMgr.upgradeAccount(profile)) {
				m_spinner.setMessage(m_seafood.m_res.getString(R.string.facebookManager_09));
				postLevelUp();
			} else {				
				m_seafood.m_facebookMgr.logout();
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
			}
		} else {
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.facebookManager_10));
		}		
	}

	@Override
	public void onCompleteFriens(List<FacebookProfile> profiles) {
	}

	@Override
	public void onCompleteRequest(boolean bSuccess) {
		String strMsg = "";
		// The spinner is dismissed on both outcomes, and the alert's button handler closes this
		// screen.
		m_spinner.dismiss();
		if (bSuccess) {
			strMsg = m_seafood.m_res.getString(R.string.facebookManager_11);
		} else {
			strMsg = m_seafood.m_res.getString(R.string.facebookManager_12);
		}
		
		m_seafood.showAlert(strMsg, m_iPopupBtn);
	}
}
