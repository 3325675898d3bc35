/*
 * Runs the account management popup. Init sets the open state, and each call to UpdateGame either
 * plays the open or close animation or draws the panel, which has six buttons and text chosen by
 * the account level. While the web view flag is set, drawing and touches go to the web view popup
 * instead. Button clicks arrive in onButtonClicked; the Facebook connect flow continues in the
 * IFacebookHandler callbacks, and update and delete run on AsyncTasks. Each path back to the title
 * screen calls Exit, creates the title if it is missing, calls InitTitle and cancels
 * notifications.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.facebook.IFacebookHandler;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FacebookProfile;
import com.dorrara.network.UserInfo;
import com.dorrara.notification.NotiManager;

import java.util.List;

/**
 * 계정 관리 화면.
 */
public class Account implements IGameScreen, IQtButton, IFacebookHandler {
	/**
	 * Values for m_nStatus. OPEN becomes ACCOUNT when the open animation ratio returns to 0. The
	 * close button sets CLOSE, and CLOSE calls Exit when its animation ratio reaches 0.
	 */
	final static int STATUS_POPUP_OPEN = 0;
	final static int STATUS_ACCOUNT = 1;
	final static int STATUS_POPUP_CLOSE = 2;
	int m_nStatus;
	
	/**
	 * Button ids; they must match the ids passed to the QtButton constructors in drawAccount and
	 * the cases in onButtonClicked.
	 */
	final int BTN_ACCOUNT_INFO = 0;
	final int BTN_ACCOUNT_CLOSE = 1;	
	final int BTN_ACCOUNT_FACEBOOK = 2;
	final int BTN_ACCOUNT_LOGOUT = 3;
	final int BTN_ACCOUNT_NEWGAME = 4;
	final int BTN_ACCOUNT_DELETE = 5;
	
	/**
	 * While true, UpdateGame and handleTouchEvent pass everything to m_webviewPopup; the popup's
	 * close and back callbacks clear it.
	 */
	boolean m_bWebViewPopup;
	WebViewPopup m_webviewPopup;
	
	/**
	 * Animation progress, passed to PopupManager each frame and replaced by its return value.
	 */
	float m_popupRatio;
	PopupManager m_popupMgr;
	
	Cappuccino m_seafood;
	
	QtButton m_AccountInfoBtn;
	QtButton m_AccountCloseBtn;
	QtButton m_AccountFacebookBtn;
	QtButton m_AccountLogoutBtn;
	QtButton m_AccountNewGameBtn;
	QtButton m_AccountDeleteBtn;
	CSprite m_sprAccount;
	
	AppsTreeSpinner m_spinner;
	/**
	 * Last clicked button id, read by updateTask.onPostExecute to choose between the logout path
	 * and NewGame.
	 */
	int m_nBtnId;

	public Account(Cappuccino seafood) {
		m_seafood = seafood;
		
		m_spinner = AppsTreeSpinner.getInstance(m_seafood);
	}
	
	void drawPopupAnimate()
	{
		// Only the OPEN and CLOSE states reach this method, so any state other than OPEN animates
		// closing.
		boolean bOpen = (m_nStatus == STATUS_POPUP_OPEN) ? true : false;
		
		if (m_popupMgr == null)
			m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		
        Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);
        
        Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_HIRE_BACK02");
        m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, bOpen, PopupManager.POP_FROM_CENTER, 
				rc, m_seafood.m_canvas, 5.0f);
        		
		// A ratio of 0 ends the current phase: opening shows the panel, closing tears the screen
		// down.
		if (m_popupRatio == 0)
		{
			if (bOpen)
				m_nStatus = STATUS_ACCOUNT;
			else
				Exit();
		}
	}
	
	/**
	 * Nulling the buttons makes drawAccount rebuild them on the next open, with images matching
	 * the account level at that time.
	 */
	public void Exit()
	{
		m_seafood.m_sprite.DeleteSprite(m_seafood.m_resource, m_sprAccount);
		m_sprAccount = null;
		
		m_AccountInfoBtn = null;
		m_AccountCloseBtn = null;
		m_AccountFacebookBtn = null;
		m_AccountLogoutBtn = null;
		m_AccountNewGameBtn = null;
		m_AccountDeleteBtn = null;
		
		m_seafood.m_myShop.m_bAccount = false;
	}

	@Override
	public boolean onButtonClicked(int nBtnId) {
		// True means the click was consumed; the info button and unknown ids return false.
		boolean bRet = true;
		m_nBtnId = nBtnId;
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		
		switch (nBtnId) {
		case BTN_ACCOUNT_INFO:
			m_bWebViewPopup = true;
			
			// The web view popup is fetched once and reused on later clicks.
			if (m_webviewPopup == null)
				m_webviewPopup = WebViewPopup.getInstance(m_seafood);
			m_webviewPopup.setType(0);
			
			String url;
			// A language of "ko" selects the first help URL, and any other language selects the
			// second.
			if (m_seafood.m_lang.equals("ko"))
				url = Constants.DATA_HELP_URL[0];
			else
				url = Constants.DATA_HELP_URL[1];
			m_webviewPopup.Init(m_seafood.m_res.getString(R.string.account_01), url, false, new IWebViewPopup() {
				public boolean onWebViewPopupClose() {
					m_bWebViewPopup = false;
					return true;
				}
				public boolean onWebViewPopupBack() {
					m_bWebViewPopup = false;
					return true;
				}
			});
			bRet = false;
			break;
		case BTN_ACCOUNT_CLOSE:
			// The close phase starts from a ratio of 0, which drawPopupAnimate passes to
			// PopupManager on the next frame.
			m_popupRatio = 0;
			m_nStatus = STATUS_POPUP_CLOSE;
			break;
		case BTN_ACCOUNT_FACEBOOK:
			// This only works at account level 1. Logout comes before authorize, and the result
			// returns through onCompleteAuthorize because this screen is set as the handler.
			if (m_seafood.m_userMgr.m_nAccountLevel == 1)
			{
				m_seafood.m_facebookMgr.setHandler(this);
				m_seafood.m_facebookMgr.logout();
				m_seafood.m_facebookMgr.authorize();
			}
			break;
		case BTN_ACCOUNT_LOGOUT:
			// At level 2 the file in the Facebook directory is deleted, then update runs in the
			// background; its onPostExecute sees m_nBtnId == BTN_ACCOUNT_LOGOUT and goes to the
			// title. Any other level goes to the title at once.
			if (m_seafood.m_userMgr.m_nAccountLevel == 2)
			{
				if (m_seafood.m_userMgr.deleteXml(m_seafood.m_util.getFacebookDirectoryPath()))
					update();
				else
					m_seafood.showAlert(m_seafood.m_res.getString(R.string.account_02));
			}
			else
			{
				Exit();
				
				if (m_seafood.m_title == null)
					m_seafood.m_title = new Title(m_seafood);
				
        		m_seafood.m_title.InitTitle();
        		
        		// 앞으로 노티 기능 막음. 
				NotiManager noti = NotiManager.getInstance(m_seafood);
				noti.cancel();
			}
			break;
		case BTN_ACCOUNT_NEWGAME:
			NewGame();
			break;
		case BTN_ACCOUNT_DELETE:
			// Only at level 2. The yes/no answer goes to m_iPopupBtn, where yes starts
			// deleteAccount.
			if (m_seafood.m_userMgr.m_nAccountLevel == 2)
				m_seafood.showAlert(PopupManager.TYPE_YESNO,
						m_seafood.m_res.getString(R.string.account_03), m_iPopupBtn);
			break;
		default:
			bRet = false;
			break;
		}
		
		return bRet;
	}
	
	/**
	 * Shows the spinner before starting updateTask; onPostExecute dismisses it whatever the
	 * result.
	 */
	void update()
	{
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.account_04));
		
		updateTask task = new updateTask();
		task.execute(new Void[] { (Void) null });
	}
	
	/**
	 * m_userMgr.update runs on the worker thread, and the result is handled on the UI thread in
	 * onPostExecute.
	 */
	private class updateTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean result = m_seafood.m_userMgr.update();
			
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			m_spinner.dismiss();
			
			// On failure the error is shown and the account screen stays open.
			if (!result)
			{
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
				return;
			}
			
			if (m_nBtnId == BTN_ACCOUNT_LOGOUT)
			{
				m_seafood.m_facebookMgr.logout();
				
				Exit();
				
				if (m_seafood.m_title == null)
					m_seafood.m_title = new Title(m_seafood);
				
        		m_seafood.m_title.InitTitle();
        		
        		// 앞으로 노티 기능 막음. 
				NotiManager noti = NotiManager.getInstance(m_seafood);
				noti.cancel();
			}
			else
				NewGame();
		}
	}
	
	/**
	 * At level 2 this deletes the Facebook directory file, logs out and sets the level to 1. If
	 * that delete fails, it alerts and returns false; every other path returns true. The user id
	 * then drives the choice between the title and the confirmation popup.
	 */
	boolean NewGame()
	{
		boolean bRet = false;
		
		if (m_seafood.m_userMgr.m_nAccountLevel == 2)
		{
			if (!m_seafood.m_userMgr.deleteXml(m_seafood.m_util.getFacebookDirectoryPath()))
			{
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.account_05));
				return false;
			}
			
			m_seafood.m_facebookMgr.logout();
			m_seafood.m_userMgr.m_nAccountLevel = 1;
		}
		
		// The id is zeroed first, so a 0 after decode means decode did not set a non-zero id; in
		// that case the screen goes straight to the title.
		m_seafood.m_userMgr.m_userInfo.m_userId = 0;
		m_seafood.m_userMgr.decode();
		
		if (m_seafood.m_userMgr.m_userInfo.m_userId == 0)
		{
			Exit();
			
			if (m_seafood.m_title == null)
				m_seafood.m_title = new Title(m_seafood);
			
    		m_seafood.m_title.InitTitle();
    		
    		// 앞으로 노티 기능 막음. 
			NotiManager noti = NotiManager.getInstance(m_seafood);
			noti.cancel();
		}
		else
			m_seafood.showAlert(PopupManager.TYPE_YESNO, 
					m_seafood.m_res.getString(R.string.account_06), m_iPopupBtn);
		
		bRet = true;
		
		return bRet;
	}

	@Override
	public boolean Init() {
		// Starts every opening with the open animation and with no web view overlay.
		m_nStatus = STATUS_POPUP_OPEN;
		m_bWebViewPopup = false;
		
		return false;
	}

	@Override
	public boolean ProcessGame() {
		
		return false;
	}

	@Override
	public boolean UpdateGame() {
		boolean bRet = true;
		
		// The screen is dimmed, then the web view draws on top; its return value becomes this
		// frame's result.
		if (m_bWebViewPopup && m_webviewPopup != null)
		{
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
			bRet = m_webviewPopup.UpdateGame();
		}
		else
		{
			switch (m_nStatus)
			{
			case STATUS_POPUP_OPEN:
			case STATUS_POPUP_CLOSE:
				drawPopupAnimate();
				break;
			case STATUS_ACCOUNT:
				// Dims only when no other popup is active, so the dimming does not stack under an
				// alert.
				if (!m_seafood.m_bPopup)
					m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
				drawAccount();
				break;
			}
		}
		
		return bRet;
	}
	
	void drawAccount()
	{
		// Centres an 800x480 panel; for example, a 1280x720 screen gives x = 240 and y = 120. All
		// later positions are offsets from this corner.
		int x = (m_seafood.m_nScreenWidth - 800) / 2;
		int y = (m_seafood.m_nScreenHeight - 480) / 2;
		
		// Loaded lazily on the first draw and released in Exit.
		if (m_sprAccount == null)
			m_sprAccount = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_LOGIN_02ACCOUNT", 0, 0);
    	
		m_seafood.m_sprite.drawCharHireBack02();
		
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprAccount, 1, x, y, 0);
		
		if (m_AccountInfoBtn == null)
			m_AccountInfoBtn = new QtButton(m_seafood, m_seafood.m_resource, 
					new Point(x + 730, y + 415), "00COM_COM_INFO", 0, this);
		
		if (m_AccountCloseBtn == null)
			m_AccountCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, 
					new Point(x + 714, y + 16), "01MD_MD_00X", 1, this);
		
		// The image is fixed when the button is created, which is why onCompleteGetProfile nulls
		// this button after a level change.
		if (m_AccountFacebookBtn == null)
		{
			if (m_seafood.m_userMgr.m_nAccountLevel == 2)
				m_AccountFacebookBtn = new QtButton(m_seafood, m_seafood.m_resource, 
						new Point(x + 70, y + 162), "00COM_COM_ACCOUNT_CONNECT_N", 2, this);
			else
				m_AccountFacebookBtn = new QtButton(m_seafood, m_seafood.m_resource, 
						new Point(x + 70, y + 162), "00COM_COM_ACCOUNT_CONNECT", 2, this);
		}
		
		if (m_AccountLogoutBtn == null)
			m_AccountLogoutBtn = new QtButton(m_seafood, m_seafood.m_resource, 
					new Point(x + 412, y + 162), "00COM_COM_ACCOUNT_LOGOUT", 3, this);
		
		if (m_AccountNewGameBtn == null)
			m_AccountNewGameBtn = new QtButton(m_seafood, m_seafood.m_resource, 
					new Point(x + 70, y + 299), "00COM_COM_ACCOUNT_NEWGAME", 4, this);
		
		if (m_AccountDeleteBtn == null)
		{
			if (m_seafood.m_userMgr.m_nAccountLevel == 2)
				m_AccountDeleteBtn = new QtButton(m_seafood, m_seafood.m_resource, 
						new Point(x + 412, y + 299), "00COM_COM_ACCOUNT_DATADEL", 5, this);
			else
				m_AccountDeleteBtn = new QtButton(m_seafood, m_seafood.m_resource, 
						new Point(x + 412, y + 299), "00COM_COM_ACCOUNT_DATADEL_N", 5, this);
		}
		
		m_seafood.m_graphics.drawBorderedString(x + 55, y + 120, 
				m_seafood.m_res.getString(R.string.account_07));
		
		m_AccountInfoBtn.draw();
		m_AccountCloseBtn.draw();
		m_AccountFacebookBtn.draw();
		m_AccountLogoutBtn.draw();
		m_AccountNewGameBtn.draw();
		m_AccountDeleteBtn.draw();
		
		// 기타 정보
		m_seafood.m_paint.setFakeBoldText(false);
		m_seafood.m_paint.setTextSize(19);
		m_seafood.m_paint.setColor(Color.rgb(0, 0, 0));
		m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
		
		// 계정 상태
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_08), x + 189, y + 212, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_09), x + 189, y + 242, m_seafood.m_paint);
		
		// Level 2 shows three status lines at 21-pixel spacing; other levels show two lines.
		if (m_seafood.m_userMgr.m_nAccountLevel == 2)
		{
			m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_10), x + 531, y + 205, m_seafood.m_paint);
			m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_11), x + 531, y + 226, m_seafood.m_paint);
			m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_12), x + 531, y + 247, m_seafood.m_paint);
		}
		else
		{
			m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_13), x + 531, y + 212, m_seafood.m_paint);
			m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_14), x + 531, y + 242, m_seafood.m_paint);
		}
		
		// 계정 설명
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_15), x + 189, y + 342, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_16), x + 189, y + 363, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_17), x + 189, y + 384, m_seafood.m_paint);
		
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_18), x + 531, y + 349, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.account_19), x + 531, y + 379, m_seafood.m_paint);
		
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		boolean bRet = true;
		
		if (m_bWebViewPopup && m_webviewPopup != null)
		{
			bRet = m_webviewPopup.handleTouchEvent(event);
		}
		else
		{
			// Touches go to the buttons in order, and the first button that accepts the touch
			// stops the chain. Buttons that drawAccount has not created yet are skipped.
			if (m_AccountInfoBtn != null && m_AccountInfoBtn.checkTouchEvent(event))
				;
			else if (m_AccountCloseBtn != null && m_AccountCloseBtn.checkTouchEvent(event))
				;
			else if (m_AccountFacebookBtn != null && m_AccountFacebookBtn.checkTouchEvent(event))
				;
			else if (m_AccountLogoutBtn != null && m_AccountLogoutBtn.checkTouchEvent(event))
				;
			else if (m_AccountNewGameBtn != null && m_AccountNewGameBtn.checkTouchEvent(event))
				;
			else if (m_AccountDeleteBtn != null && m_AccountDeleteBtn.checkTouchEvent(event))
				;
			else
				bRet = false;
		}
		
		return bRet;
	}

	@Override
	public void onCompleteGetProfile(boolean result, FacebookProfile profile) {
		AppsTreeSpinner.getInstance(m_seafood).dismiss();
		
		if (result)
		{
			// On success the level-dependent buttons are nulled and the level is reinitialised, so
			// drawAccount rebuilds them with new images.
			if (m_seafood.m_userMgr.upgradeAccount(profile))
			{
				m_spinner.dismiss();
				
				m_AccountLogoutBtn = null;
				m_AccountFacebookBtn = null;
				m_AccountDeleteBtn = null;
				
				m_seafood.m_userMgr.InitAccountLevel();
				
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.account_21));
			}
			else
			{
				m_spinner.dismiss();
				
				// On failure the Facebook session is logged out, and the alert is posted to the UI
				// thread.
				m_seafood.m_facebookMgr.logout();
				
				m_seafood.runOnUiThread(new Runnable() {
					public void run() {
						m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
					}
				});
			}
		}
		else
		{
			m_spinner.dismiss();
			
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.account_22));
		}
	}

	@Override
	public void onCompleteAuthorize() {
		// Requests the "me" profile; onCompleteGetProfile dismisses this spinner on every branch.
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.account_23));
		
		m_seafood.m_facebookMgr.getProfile("me");
	}

	@Override
	public void onFacebookError(String errorMsg) {
		m_seafood.showAlert(errorMsg);
	}

	@Override
	public void onCancel() {
	
	}

	@Override
	public void onCompleteFriens(List<FacebookProfile> friends) {
	
	}

	@Override
	public void onCompleteRequest(boolean result) {
	
	}

	@Override
	public void onError(String errorMsg) {
		
		m_seafood.showAlert(errorMsg);
	}

	/**
	 * Button 0 of the yes/no popup runs deleteAccount; any other id only plays the click sound.
	 */
	IQtButton m_iPopupBtn = new IQtButton() {	
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			
			if (nBtnId == 0)
			{
				deleteAccount();
			}
			
			return false;
		}
	};
	
	/**
	 * Shows the spinner, then deleteTask runs m_userMgr.deleteAccount off the UI thread.
	 */
	void deleteAccount()
	{
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.account_24));
		
		deleteTask task = new deleteTask();
		task.execute(new Void[] { (Void) null });
	}
	
	private class deleteTask extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
		@Override
		protected Boolean doInBackground(Void... arg0) {
			boolean result = m_seafood.m_userMgr.deleteAccount();
			
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			m_spinner.dismiss();
			
			// Success is judged by m_errorCode == 0, not by the Boolean returned from
			// doInBackground.
			if (m_seafood.m_userMgr.m_errorCode == 0)
			{
				// At level 2 the Facebook directory file is deleted and the session logged out. At
				// every level the user info is then replaced and the default directory file
				// deleted before returning to the title.
				if (m_seafood.m_userMgr.m_nAccountLevel == 2)
				{
					m_seafood.m_userMgr.deleteXml(m_seafood.m_util.getFacebookDirectoryPath());
					m_seafood.m_facebookMgr.logout();
				}
				
				m_seafood.m_userMgr.m_userInfo = null;
				m_seafood.m_userMgr.m_userInfo = new UserInfo(m_seafood);
				m_seafood.m_userMgr.deleteXml(m_seafood.m_util.getDefaultDirectoryPath());
				
				Exit();
				
				if (m_seafood.m_title == null)
					m_seafood.m_title = new Title(m_seafood);
				
        		m_seafood.m_title.InitTitle();
        		
        		// 앞으로 노티 기능 막음. 
				NotiManager noti = NotiManager.getInstance(m_seafood);
				noti.cancel();
			}
			else
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
		}
	}
}
