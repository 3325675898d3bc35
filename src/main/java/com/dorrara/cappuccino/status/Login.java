/*
 * Runs the sign-in screen. A registered user goes straight to an automatic login behind a progress
 * bar. A new user sees a terms panel, can open the full terms in a web view, and then fills in a
 * shop-name/nickname form before registering. m_nStatus picks the panel UpdateGame draws, the
 * buttons handleTouchEvent tests and the handler onButtonClicked uses. Network calls run off the
 * UI thread in loginTask, registerTask or a plain Thread, and their outcome is read back from the
 * user manager's m_errorCode and m_errorMsg on the UI thread. Popup callbacks use m_nAlertType to
 * decide what closing an error alert does.
 */
package com.dorrara.cappuccino.status;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.OpCode;

import java.io.UnsupportedEncodingException;

public class Login implements IGameScreen, IQtButton {

	Cappuccino m_seafood;
	AppsTreeSpinner m_spinner;
	WebView m_webview;
	
	/**
	 * Set from outside before Init. When true, Init skips the terms panel and opens the form in
	 * restore mode, register passes it to the user manager, and the form uses the restore sprite
	 * and texts. Exit clears it, so a later Init goes back to the terms flow unless it is set
	 * again.
	 */
	public boolean m_bRestore;
	/**
	 * Tick state of the terms checkbox. Init clears it, and the confirm button is only hit-tested
	 * while it is true.
	 */
	boolean m_bCheck;
	/**
	 * Becomes true only in loginTask.onPostExecute on success. Until then drawLogin holds the
	 * progress bar one step short of full.
	 */
	boolean m_bLogin;

	QtButton m_policyCloseBtn;
	QtButton m_policyDetailBtn;
	QtButton m_policyCheckBtn;
	QtButton m_policyConfirmBtn;
	QtButton m_policyDetailCloseBtn;

	QtButton m_shopnameCloseBtn;
	QtButton m_shopname1Btn;
	QtButton m_shopname2Btn;
	QtButton m_nicknameCloseBtn;
	QtButton m_nicknameOkBtn;
	
	CSprite m_sprPolicyDetail;
	CSprite m_sprPolicy;
	CSprite m_sprRegister;
	String m_titleStr;
	
	/**
	 * Static, and overwritten by each constructor with the app_name string. getShopAddress and
	 * initGetNickname test names with contains() against it to choose between the two cached
	 * address slots.
	 */
	public static String DEFAULT_SHOPNAME = null; 
	String m_shopname;
	String m_defaultAddress;	// 기본매장명으로부터 얻은 주소
	String m_shopAddress;		// 매장명1로부터 얻은 주소
	/**
	 * Per-frame step counter for the login progress bar, kept in 0..MAX_LOGIN_CNT by drawLogin.
	 */
	int m_nProgress;
	Bitmap m_bmpLoginProgress01;
	Bitmap m_bmpLoginProgress02;
	EditText m_editShopname;
	EditText m_editNickname;

	/**
	 * Values for m_nAlertType. Of these, only TYPE_LOGIN_ERROR and TYPE_REGISTER_FAIL make
	 * m_iPopupBtn do anything beyond closing the alert.
	 */
	int TYPE_NONE = 0;
	int TYPE_GET_SHOPNAME_ERROR = 1;
	int TYPE_LOGIN_ERROR = 2;
	int TYPE_RECOVER_ERROR = 3;
	int TYPE_REGISTER_FAIL = 4;
	int TYPE_GET_SHOP_ADDRESS_ERROR = 5;
	int m_nAlertType;
	
	/**
	 * Values for m_nStatus. UpdateGame draws only the title background for any status it does not
	 * list.
	 */
	final int STATUS_POLICY = 0;
	final int STATUS_POLICY_DETAIL = 1;
	final int STATUS_GET_NICKNAME = 3;
	final int STATUS_REGISTER = 4;
	final int STATUS_LOGIN = 5;
	final int STATUS_RESTORE = 6;
	int m_nStatus;
	int MAX_LOGIN_CNT = 20;
	
	/**
	 * Button ids repeat across panels (0 is the close button on each one), so an id only means
	 * something together with the m_nStatus current when onButtonClicked runs.
	 */
	final int BTN_POLICY_CLOSE = 0;
	final int BTN_POLICY_DETAIL = 1;
	final int BTN_POLICY_CHECK = 2;
	final int BTN_POLICY_CONFIRM = 3;
	
	final int BTN_SHOPNAME_CLOSE = 0;
	final int BTN_SHOPNAME_1 = 1;
	final int BTN_SHOPNAME_2 = 2;
	
	final int BTN_NICKNAME_CLOSE = 0;
	final int BTN_NICKNAME_OK = 1;
	
	// 입력창 위치/크기
	int m_offset_x;
	int m_offset_y;
	/**
	 * m_dx and m_dy are the width and height of each edit box, not offsets. m_offset_x and
	 * m_offset_y place the nickname box inside the centred 800x480 layout.
	 */
	int m_dx;
	int m_dy;
	
	/**
	 * Gets the shared spinner instance and fixes the edit-box geometry at 290x60 px, placed at
	 * (339,229) in 800x480 layout coordinates.
	 */
	public Login(Cappuccino seafood) {
		m_seafood = seafood;
		
		m_spinner = AppsTreeSpinner.getInstance(m_seafood);
		DEFAULT_SHOPNAME = m_seafood.m_res.getString(R.string.app_name);
		m_offset_x = 339;
		m_offset_y = 229;
		m_dx = 290;
		m_dy = 60;
	}
	
	/**
	 * Looks up the three native views only the first time, then reuses them. The cached addresses
	 * are cleared so the next confirm asks the server again. The return value is always true.
	 */
	public boolean Init() {

		m_bCheck = false;
		
		if(m_editNickname == null)
		{
			m_editNickname = (EditText)m_seafood.findViewById(R.id.editNickname);
		}
		
		if(m_editShopname == null)
		{
			m_editShopname = (EditText)m_seafood.findViewById(R.id.editShopname);
		}
		
		if (m_webview == null) {
			m_webview = (WebView)m_seafood.findViewById(R.id.webview);
		}
		
		m_defaultAddress = null;
		m_shopAddress = null;
		
		if(m_seafood.m_userMgr.isRegistered())
		{
			// 회원가입되어 있으면 바로 자동로그인
			
			// reset
			m_seafood.m_userMgr.m_floor = 0;
			login();
		}
		else
		{
			// 1. 운영정책화면
			if(m_bRestore)
			{
				initGetNickname();
			}
			else
			{
				m_nStatus = STATUS_POLICY;
			}
		}
		
		// Dropping the confirm button makes drawPolicy rebuild it with the unchecked image,
		// matching the m_bCheck reset above.
		m_policyConfirmBtn = null;
		m_seafood.m_nGameState = Cappuccino.GAME_STATUS.LOGIN;
		
		return true;
	}
	
	/**
	 * Frees whichever title image drawTitle last chose (m_titleStr) and the form sprite. Nulling
	 * m_sprRegister makes the next drawGetNickname load the right sprite again, because restore
	 * and register mode use different ones.
	 */
	void Exit() {
		m_seafood.m_sprite.FreeImage(m_seafood.m_resource, m_titleStr);
		m_seafood.m_sprite.DeleteSprite(m_seafood.m_resource, m_sprRegister);
		m_sprRegister = null;
		m_bRestore = false;
	}
	
	public void login()
	{
		// The status is set before the task starts, so UpdateGame draws the progress bar from the
		// next frame on.
		m_nStatus = STATUS_LOGIN;
		m_bLogin = false;
		m_nProgress = 0;
		
		loginTask task = new loginTask();
		task.execute(new Void[]{null});		
	}
	
	/**
	 * The boolean from UserMgr.login is passed along but never read. onPostExecute branches only
	 * on m_errorCode.
	 */
	private class loginTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			boolean result = m_seafood.m_userMgr.login();
			
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {

			m_spinner.dismiss();
			// Code 0 moves on through nextState. 7014 shows a confirm popup whose OK goes back to
			// the title, because of TYPE_LOGIN_ERROR. 7017 shows a yes/no popup handled by
			// m_iAlertBtn. Any other code shows the server message and also leads back to the
			// title.
			if(m_seafood.m_userMgr.m_errorCode == 0)
			{
				m_bLogin = true;
				nextState();
			}
			else if(m_seafood.m_userMgr.m_errorCode == 7014)
			{
				// 버전 업데이트
				m_nAlertType = TYPE_LOGIN_ERROR;
				m_seafood.showAlert(PopupManager.TYPE_CONFIRM, OpCode.MSG_VERSION_ERROR, Login.this.m_iPopupBtn);
			}
			else if(m_seafood.m_userMgr.m_errorCode == 7017)
			{
				// 버전 업데이트
				m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.opCode_15), Login.this.m_iAlertBtn);
			}
			else
			{
				m_nAlertType = TYPE_LOGIN_ERROR;
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg, Login.this.m_iPopupBtn);
			}
		}
	}
	
	/**
	 * Button 0 opens the download URL for the language (index 0 for "ko", otherwise 1) and then
	 * asks for the process to be killed. Any other button calls Exit and returns to the title,
	 * creating Title only if it does not exist yet.
	 */
	IQtButton m_iAlertBtn = new IQtButton() {
		
		@Override
		public boolean onButtonClicked(int nBtnId) {

			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

			if(nBtnId == 0)
			{
				Uri uri;
				if(m_seafood.m_lang.equals("ko"))
				{
					uri = Uri.parse(Constants.DOWNLOAD_URL[0]);
				}
				else
				{
					uri = Uri.parse(Constants.DOWNLOAD_URL[1]);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				m_seafood.startActivity(intent);		

				m_seafood.requestKillProcess(m_seafood);
			}
			else
			{
				Exit();

				if(m_seafood.m_title == null)
				{
					m_seafood.m_title = new Title(m_seafood);
				}

				m_seafood.m_title.InitTitle();
			}
			
			return true;
		}
	};

	/**
	 * Registers, or restores when m_bRestore is set. On success it leaves for the title. On
	 * failure it goes back to the form and sets TYPE_REGISTER_FAIL, so OK on the alert shows again
	 * the edit boxes that were hidden before the confirm popup.
	 */
	private class registerTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			boolean result = m_seafood.m_userMgr.register(m_bRestore);
			
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onPostExecute(Boolean result) {

			m_spinner.dismiss();
			if(m_seafood.m_userMgr.m_errorCode == 0)
			{
				Exit();

				// 2. 타이틀화면으로
				if(m_seafood.m_title == null)
				{
					m_seafood.m_title = new Title(m_seafood);
				}

				m_seafood.m_title.InitTitle();
			}
			else
			{
				m_nStatus = STATUS_GET_NICKNAME;
				m_nAlertType = TYPE_REGISTER_FAIL;
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg, Login.this.m_iPopupBtn);
			}
		}
	}
	
	/**
	 * Avoids a second request when an address is already cached. For example, the first confirm
	 * after Init finds m_defaultAddress null and starts the background lookup. initGetNickname
	 * then caches the returned name, so a later confirm reuses it and opens the form at once. The
	 * thread starts nothing after the lookup; onCompleteGetShopAddress handles the outcome on the
	 * UI thread.
	 */
	void getShopAddress(String shopname)
	{
		if(shopname.contains(DEFAULT_SHOPNAME) && m_defaultAddress != null)
		{
			m_seafood.m_userMgr.m_userInfo.m_shopName = m_defaultAddress;
			initGetNickname();
		}
		else if(!shopname.contains(DEFAULT_SHOPNAME) && m_shopAddress != null)
		{
			m_seafood.m_userMgr.m_userInfo.m_shopName = m_shopAddress;
			initGetNickname();
		}
		else
		{
			m_spinner.showSpinner(m_seafood.m_res.getString(R.string.login_01));
			
			Thread task = new Thread() {
				@Override
				public void run() {

					m_seafood.m_userMgr.getShopAddress(shopname);
				}
			};
			
			task.start();
		}
	}

	/**
	 * The web view is placed in screen pixels relative to the centred 800x480 layout. On a
	 * 1280x720 screen, dx=240 and dy=120, so the 680x310 view sits at (300,235). The terms URL is
	 * chosen by language the same way as the download URL.
	 */
	public void initPolicyDetail()
	{
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		
			m_webview.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(680, 310);
			lp.leftMargin = dx + 60;
			lp.topMargin = dy + 115;
			m_webview.setLayoutParams(lp);
			if(m_seafood.m_lang.equals("ko"))
			{
				m_webview.loadUrl(Constants.CONDITIONS_URL[0]);
			}
			else
			{
				m_webview.loadUrl(Constants.CONDITIONS_URL[1]);
			}
	}
	/**
	 * Places the shop-name box 60 px above the nickname box. On an 800x480 screen that puts them
	 * at (339,169) and (339,229), both 290x60. Outside restore mode, the current shop name is also
	 * cached into m_defaultAddress or m_shopAddress, depending on whether it contains
	 * DEFAULT_SHOPNAME, which is what getShopAddress checks next time.
	 */
	void initGetNickname()
	{
		m_nStatus = STATUS_GET_NICKNAME;
		
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(m_dx, m_dy);
		lp.leftMargin = m_offset_x + dx;
		lp.topMargin = m_offset_y + dy - 60;
		m_editShopname.setLayoutParams(lp);
		m_editShopname.setText(m_seafood.m_userMgr.m_userInfo.m_shopName);
		
		// 복원 시에는 매장명 입력창을 표시하지 않음
		if(!m_bRestore)
		{
			// In restore mode the shop-name box still gets its text and layout, but it is not made
			// visible here.
			m_editShopname.setVisibility(View.VISIBLE);
			
			if(m_seafood.m_userMgr.m_userInfo.m_shopName.contains(DEFAULT_SHOPNAME))
			{
				m_defaultAddress = m_seafood.m_userMgr.m_userInfo.m_shopName;
			}
			else
			{
				m_shopAddress = m_seafood.m_userMgr.m_userInfo.m_shopName;
			}
		}
		m_editShopname.setTextColor(Color.rgb(67, 42, 26));
		m_editShopname.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		m_editNickname.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(m_dx, m_dy);
		lp1.leftMargin = m_offset_x + dx;
		lp1.topMargin = m_offset_y + dy;
		m_editNickname.setLayoutParams(lp1);
		m_editNickname.setTextColor(Color.rgb(67, 42, 26));
		m_editNickname.setBackgroundColor(android.graphics.Color.TRANSPARENT);
	}
	
	/**
	 * Hops to the UI thread because it touches the spinner, the views and the popups. On error,
	 * TYPE_GET_SHOP_ADDRESS_ERROR makes m_iPopupBtn only close the alert, leaving the terms panel
	 * as it was.
	 */
	public void onCompleteGetShopAddress()
	{
		m_seafood.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				m_spinner.dismiss();
				
				if(m_seafood.m_userMgr.m_errorCode == 0)
				{
					initGetNickname();
				}
				else
				{
					m_nAlertType = TYPE_GET_SHOP_ADDRESS_ERROR;
					m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg, Login.this.m_iPopupBtn);
				}
			}
		});
	}
	
	/**
	 * Used for the nickname-length alerts. Button 0 shows again the two edit boxes that were
	 * hidden just before the alert opened.
	 */
	IQtButton m_iPopupBtn2 = new IQtButton() {
		
		@Override
		public boolean onButtonClicked(int nBtnId) {

			if(nBtnId == 0)
			{
				m_editShopname.setVisibility(View.VISIBLE);
				m_editNickname.setVisibility(View.VISIBLE);
			}

			return false;
		}
	};
	/**
	 * Shared handler for error alerts, keyed on m_nAlertType. Login errors return to the title, a
	 * failed registration shows the edit boxes again, and other types do nothing more.
	 */
	IQtButton m_iPopupBtn = new IQtButton() {
		
		@Override
		public boolean onButtonClicked(int nBtnId) {

			if(nBtnId == 0)
			{
				if(m_nAlertType == TYPE_LOGIN_ERROR)
				{
					Exit();

					// 2. 타이틀화면으로
					if(m_seafood.m_title == null)
					{
						m_seafood.m_title = new Title(m_seafood);
					}

					m_seafood.m_title.InitTitle();
				}
				else if(m_nAlertType == TYPE_REGISTER_FAIL)
				{
					if(m_editShopname != null)
					{
						m_editShopname.setVisibility(View.VISIBLE);
					}
					
					if(m_editNickname != null)
					{
						m_editNickname.setVisibility(View.VISIBLE);
					}
				}
			}

			return true;
		}
	};

	/**
	 * This screen has no per-frame logic apart from drawing, so this returns false.
	 */
	public boolean ProcessGame() {
		
		return false;
	}

	/**
	 * Draws the title background each frame, then the panel for the status. STATUS_REGISTER shares
	 * the form so that it stays on screen behind the spinner while registerTask runs.
	 */
	public boolean UpdateGame() {

		drawTitle();
		
		switch (m_nStatus) {
		case STATUS_POLICY:
			drawPolicy();
			break;
		case STATUS_POLICY_DETAIL:
			drawPolicyDetail();
			break;
		case STATUS_GET_NICKNAME:
		case STATUS_REGISTER:
			drawGetNickname();
			break;
		case STATUS_LOGIN:
			drawLogin();
			break;

		default:
			break;
		}
		
		return true;
	}

	/**
	 * Builds the sprite and close button once and reuses them after that. The close button's id is
	 * never checked, because onButtonClicked treats any press in this status as closing the detail
	 * view.
	 */
	void drawPolicyDetail()
	{
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		m_seafood.m_sprite.drawCharHireBack02();
		
		if(m_sprPolicyDetail == null)
			m_sprPolicyDetail = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_CLAUSE", 0, 0);
		
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprPolicyDetail, 1, dx, dy, 0);
		
		m_seafood.m_paint.setTextSize(24.0f);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Align.CENTER);
		m_seafood.m_paint.setFakeBoldText(true);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.login_03), m_seafood.m_nScreenWidth / 2 + 10, dy + 68, m_seafood.m_paint);
		
		if(m_policyDetailCloseBtn == null) m_policyDetailCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 713, dy + 17), "01MD_MD_00X", BTN_POLICY_CLOSE, this);
		m_policyDetailCloseBtn.draw();
	}
	
	/**
	 * Shares m_sprPolicy with drawPolicy. The first option's label is formatted from login_05 with
	 * m_shopname, and both option ids are handled by onButtonSelectShopnameClicked.
	 */
	void drawSelectShopname()
	{
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		if(m_sprPolicy == null)
			m_sprPolicy = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_LOGIN_00CLAUSE", 0, 0);
		
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprPolicy, 1, dx, dy, 0);

		if(m_shopnameCloseBtn == null) m_shopnameCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 620, dy + 53), "01MD_MD_00X", BTN_SHOPNAME_CLOSE, this);
		if(m_shopname1Btn == null) m_shopname1Btn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 177, dy + 156), "00COM_COM_LOGIN_TXTBAR", BTN_SHOPNAME_1, this);
		if(m_shopname2Btn == null) m_shopname2Btn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 177, dy + 225), "00COM_COM_LOGIN_TXTBAR", BTN_SHOPNAME_2, this);
		
		m_seafood.m_paint.setTextSize(24.0f);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Align.CENTER);
		m_seafood.m_paint.setFakeBoldText(true);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.login_04), m_seafood.m_nScreenWidth / 2, dy + 119, m_seafood.m_paint);
		
		m_shopnameCloseBtn.draw();
		m_shopname1Btn.draw(m_seafood.m_res.getString(R.string.login_05, m_shopname));
		m_shopname2Btn.draw(m_seafood.m_res.getString(R.string.login_24));
		
		m_seafood.m_graphics.drawBorderedString(m_seafood.m_nScreenWidth / 2, dy + 340, m_seafood.m_res.getString(R.string.login_06), m_seafood.m_canvas, Color.rgb(157, 100, 63), Color.rgb(255, 255, 255), 20, Align.CENTER);
		m_seafood.m_graphics.drawBorderedString(m_seafood.m_nScreenWidth / 2, dy + 370, m_seafood.m_res.getString(R.string.login_07), m_seafood.m_canvas, Color.rgb(157, 100, 63), Color.rgb(255, 255, 255), 20, Align.CENTER);
	}
	
	/**
	 * The confirm button's image is fixed when it is built, from m_bCheck. Toggling the checkbox
	 * drops it so the next frame rebuilds it with the matching image. The tick is drawn last so it
	 * lies on top of the checkbox.
	 */
	void drawPolicy()
	{
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;

		if(m_sprPolicy == null)
			m_sprPolicy = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_LOGIN_00CLAUSE", 0, 0);
		
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprPolicy, 1, dx, dy, 0);

		if(m_policyCloseBtn == null) m_policyCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 620, dy + 55), "01MD_MD_00X", BTN_POLICY_CLOSE, this);
		if(m_policyDetailBtn == null) m_policyDetailBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 177, dy + 161), "00COM_COM_LOGIN_TXTBAR", BTN_POLICY_DETAIL, this);
		if(m_policyCheckBtn == null)
		{
			m_policyCheckBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 327, dy + 333), "05SOC_SOC_CHECKBOX", BTN_POLICY_CHECK, this);
			m_policyCheckBtn.addTouchRect(10);
		}
		
		if(m_policyConfirmBtn == null)
		{
			if(m_bCheck)
			{
				m_policyConfirmBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 464, dy + 308), "00COM_COM_POPUP_OBACK", BTN_POLICY_CONFIRM, this);
			}
			else
			{
				m_policyConfirmBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 464, dy + 308), "00COM_COM_POPUP_OBACK_N", BTN_POLICY_CONFIRM, this);
			}
		}
		
		m_seafood.m_paint.setTextSize(24.0f);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Align.CENTER);
		m_seafood.m_paint.setFakeBoldText(true);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.login_08), m_seafood.m_nScreenWidth / 2, dy + 119, m_seafood.m_paint);
		
		m_seafood.m_paint.setFakeBoldText(false);
		m_seafood.m_paint.setTextSize(17.0f);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.login_09), m_seafood.m_nScreenWidth / 2, dy + 255, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.login_10), m_seafood.m_nScreenWidth / 2, dy + 280, m_seafood.m_paint);
		
		m_seafood.m_graphics.drawBorderedString(dx + 250, dy + 355, m_seafood.m_res.getString(R.string.login_11), m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 21, Align.LEFT);
		
		m_policyCloseBtn.draw();
		m_policyDetailBtn.draw(m_seafood.m_res.getString(R.string.login_12));
		m_policyCheckBtn.draw();
		m_policyConfirmBtn.draw(m_seafood.m_res.getString(R.string.login_13), Color.rgb(117, 117, 117));
		
		if(m_bCheck)
		{
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_HIRE_CHECK", dx + 324, dy + 309, 0);
		}
	}

	/**
	 * Picks one of three title images by screen width and centres it, which crops it when the
	 * screen is smaller. For example, width 1200 picks the 1280x768 image at x=(1200-1280)/2=-40.
	 * The chosen name is kept for Exit to free.
	 */
	void drawTitle()
	{
		int width, height;

		m_seafood.m_graphics.fillScreen(Color.WHITE);
		
		if(m_seafood.m_nScreenWidth >= 1196)
		{
			m_titleStr = "TITLE_TITLE_TRUE_HD";
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_titleStr, (m_seafood.m_nScreenWidth - 1280) / 2, (m_seafood.m_nScreenHeight - 768) / 2);
		}
		else if(m_seafood.m_nScreenWidth >= 1024 )
		{
			m_titleStr = "TITLE_TITLE_HD";
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_titleStr, (m_seafood.m_nScreenWidth - 1024) / 2, (m_seafood.m_nScreenHeight - 614) / 2);
		}
		else
		{
			m_titleStr = "TITLE_TITLE";
			width=800;
			height=480;
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_titleStr, (m_seafood.m_nScreenWidth - width) / 2, (m_seafood.m_nScreenHeight - height) / 2);
		}
	}
	
	/**
	 * Adds one step per frame, capped at MAX_LOGIN_CNT. While login is still pending, a value of
	 * 20 is pulled back to 19.
	 */
	void drawLogin()
	{
		m_nProgress++;
		if(m_nProgress > MAX_LOGIN_CNT)
		{
			m_nProgress = MAX_LOGIN_CNT;
		}
		
		if(!m_bLogin && m_nProgress == MAX_LOGIN_CNT)
			m_nProgress = MAX_LOGIN_CNT - 1;
		
		if(m_bmpLoginProgress01 == null)
			m_bmpLoginProgress01 = m_seafood.m_graphics.GetBitmap("ui/00COM/COM_login_pro01.png");
		if(m_bmpLoginProgress02 == null)
		{
			m_bmpLoginProgress02 = m_seafood.m_graphics.GetBitmap("ui/00COM/COM_login_pro02.png");
		}
		
		int max_width = 552;
		// Each step is (552-1)/20+1 = 28 px, so step 19 shows 532 px. Step 20 would be 560 px,
		// wider than the 552 px bitmap, so that case draws the whole bitmap instead.
		int width = (max_width - 1) / MAX_LOGIN_CNT + 1;
		int x = (m_seafood.m_nScreenWidth - max_width) / 2;
		int y = (m_seafood.m_nScreenHeight - 480) / 2 + 400;
		
		m_seafood.m_graphics.DrawBitmap(m_bmpLoginProgress01, x, y);
		if(m_nProgress == 20)
		{
			m_seafood.m_graphics.DrawBitmap(m_bmpLoginProgress02, x, y);	
		}
		else
		{
			m_seafood.m_graphics.DrawBitmap(m_bmpLoginProgress02, x, y, m_nProgress * width, 42, 0, 0, m_seafood.m_canvas);
		}
	}
	
	/**
	 * Buttons and sprite are built once, and the sprite variant is fixed by m_bRestore at that
	 * moment. Layer 0 is drawn under the OK button and layer 2 over it. Only restore mode adds the
	 * two text lines and an explicit OK label.
	 */
	void drawGetNickname()
	{
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		if(m_nicknameCloseBtn == null) m_nicknameCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 620, dy + 55), "01MD_MD_00X", BTN_NICKNAME_CLOSE, this);
		
		if(m_nicknameOkBtn == null)
		{
			if(m_bRestore)
			{
				m_nicknameOkBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 313, dy + 308), "00COM_COM_POPUP_OBACK", BTN_NICKNAME_OK, this);
			}
			else
			{
				m_nicknameOkBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 313, dy + 308), "00COM_COM_POPUP_OBACK", BTN_NICKNAME_OK, this);
			}
		}
		
		if(m_sprRegister == null)
		{
			if(m_bRestore)
			{
				m_sprRegister = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_RESTORE", 0, 0);
			}
			else
			{
				m_sprRegister = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_REGISTER", 0, 0);
			}
		}
		
		
		m_nicknameCloseBtn.draw();
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprRegister, 0, dx, dy, 0, m_seafood.m_canvas);
		
		if(m_bRestore)
		{
			m_seafood.m_graphics.drawBorderedString(m_seafood.m_nScreenWidth / 2, dy + 180, m_seafood.m_res.getString(R.string.login_14), m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
			m_seafood.m_graphics.drawBorderedString(m_seafood.m_nScreenWidth / 2, dy + 210, m_seafood.m_res.getString(R.string.login_15), m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
			m_nicknameOkBtn.draw(m_seafood.m_res.getString(R.string.login_16), Color.rgb(255, 255, 255));
		}
		else
		{
			m_nicknameOkBtn.draw();
		}
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprRegister, 2, dx, dy, 0, m_seafood.m_canvas);
		
		m_seafood.m_paint.setTextSize(24.0f);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Align.CENTER);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.login_17), m_seafood.m_nScreenWidth / 2, dy + 119, m_seafood.m_paint);
	}
	
	/**
	 * Tests only the current panel's buttons, and the else-if chain stops at the first hit. The
	 * confirm button counts only while the box is ticked. In the login and register states no
	 * buttons react. It always returns true.
	 */
	public boolean handleTouchEvent(MotionEvent event) {

		switch(m_nStatus)
		{
		case STATUS_POLICY:
			if(m_policyCloseBtn != null && m_policyCloseBtn.checkTouchEvent(event))
			{
				
			}
			else if(m_policyDetailBtn != null && m_policyDetailBtn.checkTouchEvent(event))
			{
				
			}
			else if(m_policyCheckBtn != null && m_policyCheckBtn.checkTouchEvent(event))
			{
				
			}
			else if(m_bCheck)
			{
				if(m_policyConfirmBtn != null && m_policyConfirmBtn.checkTouchEvent(event))
				{
					
				}
			}
			break;
		case STATUS_POLICY_DETAIL:
			if(m_policyDetailCloseBtn != null && m_policyDetailCloseBtn.checkTouchEvent(event))
			{
				
			}
			break;
		case STATUS_GET_NICKNAME:
			if(m_nicknameCloseBtn != null && m_nicknameCloseBtn.checkTouchEvent(event))
			{
				
			}
			else if(m_nicknameOkBtn != null && m_nicknameOkBtn.checkTouchEvent(event))
			{
				
			}
			break;
		}
		
		return true;
	}

	/**
	 * Moves to STATUS_REGISTER so the form keeps drawing under the spinner. The spinner text
	 * differs between restore and new registration.
	 */
	private void register()
	{
		m_nStatus = STATUS_REGISTER;
		
		if(m_bRestore)
		{
			m_spinner.showSpinner(m_seafood.m_res.getString(R.string.login_23));
		}
		else
		{
			m_spinner.showSpinner(m_seafood.m_res.getString(R.string.login_18));
		}
		
		registerTask task = new registerTask();
		task.execute(new Void[]{null});
	}
	
	/**
	 * Plays the click sound for every press, then routes it by panel. In the detail view any id
	 * hides the web view and returns to the terms panel, with result left false.
	 */
	public boolean onButtonClicked(int nBtnId) {

		boolean result = false;
		
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		
		switch (m_nStatus) {
		case STATUS_POLICY:
			result = onButtonPolicyClicked(nBtnId);
			break;
		case STATUS_POLICY_DETAIL:
			m_webview.setVisibility(View.INVISIBLE);
			m_nStatus = STATUS_POLICY;
			break;
		case STATUS_GET_NICKNAME:
			result = onButtonGetNicknameClicked(nBtnId);
			break;
		}

		return result;
	}

	/**
	 * Confirm always looks up the address for DEFAULT_SHOPNAME. Toggling the checkbox drops the
	 * confirm button so drawPolicy rebuilds it.
	 */
	boolean onButtonPolicyClicked(int nBtnId)
	{
		boolean result = true;
		
		switch (nBtnId) {
		case BTN_POLICY_CLOSE:
			Exit();
			
			if(m_seafood.m_title == null)
			{
				m_seafood.m_title = new Title(m_seafood);
			}
			
			m_seafood.m_title.InitTitle();
			break;
		case BTN_POLICY_DETAIL:
			initPolicyDetail();
			m_nStatus = STATUS_POLICY_DETAIL;
			break;
		case BTN_POLICY_CHECK:
			m_bCheck = !m_bCheck;
			m_policyConfirmBtn = null;
			break;
		case BTN_POLICY_CONFIRM:
			getShopAddress(DEFAULT_SHOPNAME);
			break;
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	boolean onButtonSelectShopnameClicked(int nBtnId)
	{
		boolean result = true;
		
		switch (nBtnId) {
		case BTN_SHOPNAME_CLOSE:
			m_nStatus = STATUS_POLICY;
			break;
		case BTN_SHOPNAME_1:
			getShopAddress(m_shopname);
			break;
		case BTN_SHOPNAME_2:
			getShopAddress(DEFAULT_SHOPNAME);
			break;
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	/**
	 * Close hides both boxes, then either leaves for the title (restore mode) or goes back to the
	 * terms panel. OK checks the trimmed nickname's length in EUC-KR bytes, allowing 4 to 16. For
	 * example, "ab" (2 bytes) is too short, two Hangul syllables (4 bytes) pass, and nine
	 * syllables (18 bytes) are too long.
	 */
	boolean onButtonGetNicknameClicked(int nBtnId)
	{
		boolean result = true;
		
		switch (nBtnId) {
		case BTN_NICKNAME_CLOSE:
			
			if(m_editShopname != null)
			{
				m_editShopname.setVisibility(View.INVISIBLE);
			}
			
			if(m_editNickname != null)
			{
				m_editNickname.setVisibility(View.INVISIBLE);
			}
			
			if(m_bRestore)
			{
				Exit();
				
				if(m_seafood.m_title == null)
				{
					m_seafood.m_title = new Title(m_seafood);
				}
				
				m_seafood.m_title.InitTitle();
			}
			else
			{
				m_nStatus = STATUS_POLICY;
			}
			
			result = false;
			break;
		case BTN_NICKNAME_OK:
			
			String nickname = m_editNickname.getText().toString().trim();
			byte[] tmp = null;
			
			// 4~16byte (EUC-KR 기준)
			try {
				tmp = nickname.getBytes("EUC-KR");
			} catch (UnsupportedEncodingException e) {

			}
			
			if(nickname == null || tmp.length < 4)
			{
				// The native edit boxes are hidden before each alert; m_iPopupBtn2 shows them
				// again when the alert is closed.
				m_editShopname.setVisibility(View.INVISIBLE);
				m_editNickname.setVisibility(View.INVISIBLE);
				
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.login_19), m_iPopupBtn2);
				break;
			}

			if(tmp.length > 16)
			{
				m_editShopname.setVisibility(View.INVISIBLE);
				m_editNickname.setVisibility(View.INVISIBLE);
				
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.login_20), m_iPopupBtn2);
				break;
			}

			m_seafood.m_userMgr.m_userInfo.m_nickName = nickname;
			
			if(m_editShopname != null)
			{
				m_editShopname.setVisibility(View.INVISIBLE);
			}
			
			if(m_editNickname != null)
			{
				m_editNickname.setVisibility(View.INVISIBLE);
			}
			
			String question;
			
			if(m_bRestore)
				question = m_seafood.m_res.getString(R.string.login_21, m_seafood.m_userMgr.m_userInfo.m_nickName);
			else
				question = m_seafood.m_res.getString(R.string.login_22, m_seafood.m_userMgr.m_userInfo.m_nickName);
			
			// Yes (0) starts registration. No (1) shows the edit boxes again so the user can edit
			// the nickname.
			m_seafood.showAlert(PopupManager.TYPE_YESNO, question, new IQtButton() {
				
				@Override
				public boolean onButtonClicked(int nBtnId) {

					if(nBtnId == 0)
					{
						register();
					}
					else if(nBtnId == 1)
					{
						if(m_editShopname != null)
						{
							m_editShopname.setVisibility(View.VISIBLE);
						}
						
						if(m_editNickname != null)
						{
							m_editNickname.setVisibility(View.VISIBLE);
						}
					}
					
					return false;
				}
			});
			
			break;
		default:
			result = false;
			break;
		}
		
		return result;
	}
	
	/**
	 * Hides the boxes, calls Exit, frees all loaded images and drops the shop and title screens so
	 * they are rebuilt later. The checks then run in order. If root prevention is on and
	 * checkRooting returns false, screenRefresh2 is called; otherwise, if checkHackingApp returns
	 * false, screenRefresh is called. Only when neither applies does the game enter MYSHOP.
	 */
	void nextState()
	{
		if(m_editShopname != null)
		{
			m_editShopname.setVisibility(View.INVISIBLE);
		}
		
		if(m_editNickname != null)
		{
			m_editNickname.setVisibility(View.INVISIBLE);
		}
		
		Exit();
		
		m_seafood.m_sprite.FreeImage(m_seafood.m_resource);
		
		m_seafood.m_myShop = null;
		m_seafood.m_title = null;
		
		// Root 체크
		if (m_seafood.m_bPreventRoot && !m_seafood.checkRooting()) {
			m_seafood.screenRefresh2();
		} else
		// Hacking 체크
		if (!m_seafood.checkHackingApp()) {
			m_seafood.screenRefresh();
		} else {
			m_seafood.ChangeState(Cappuccino.GAME_STATUS.MYSHOP);
		}
	}
}
