/*
 * Runs the friend-invite popup as a small state machine on m_nStatus, which both UpdateGame
 * (drawing) and handleTouchEvent (input) switch on. Status 0 is the first panel, with a nickname
 * search field and invite buttons. Status 1 is a friend list built by InitFriendList. Statuses 2
 * and 3 play the popup animation. Button clicks come back through onButtonClicked with ids that
 * mean different things per status. A nickname search runs in searchFriendTask and, on success,
 * switches to the list with type 1, while the Facebook button goes through authorize,
 * onCompleteAuthorize, getProfile and onCompleteGetProfile before asking for friends.
 */
package com.dorrara.cappuccino.status;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.facebook.IFacebookHandler;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.kakaotalk.KakaoLink;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FacebookProfile;
import com.dorrara.network.FriendInfo;

import java.io.UnsupportedEncodingException;

// 친추 화면
public class Invite extends FriendList implements IGameScreen, IQtButton, IFacebookHandler
{
	/**
	 * Panel sprite for status 0, loaded on the first drawInitial. Exit does not clear it, so a
	 * later drawInitial reuses it.
	 */
	CSprite			m_inviteSpr;
	QtButton		m_inviteCloseBtn;
	QtButton		m_inviteSearchBtn;
	QtButton		m_inviteFacebookBtn;
	QtButton		m_inviteKakaolinkBtn;
	
	/**
	 * Ids given to the panel's QtButtons and returned to onButtonClicked. The friend list reuses
	 * raw ids 0, 1, 2 and 5 with other meanings, and only m_nStatus tells the two sets apart.
	 */
	final int 		BTN_INVITE_CLOSE			= 0;
	final int 		BTN_INVITE_SEARCH			= 1;
	final int		BTN_INVITE_FACEBOOK			= 2;
	final int 		BTN_INVITE_KAKAOLINK		= 3;
	final int 		BTN_HELLO					= 4;
	QtButton		m_helloBtn;
	
	CSprite			m_facebookListBackSpr;
	CSprite			m_friendListBackSpr;
		
	/**
	 * Kept so FriendShopInfo can be told which screen the invite came from when a friend row is
	 * picked.
	 */
	Cappuccino.GAME_STATUS	m_nPrevGameState;
	
	public Invite(Cappuccino cappuccino)
	{
		super(cappuccino);
	}
	
	/**
	 * Stores the previous state, then runs the plain Init; callers that need friend rows to open a
	 * shop should use this overload.
	 */
	public boolean Init(Cappuccino.GAME_STATUS nPrevGameState)
	{
		m_nPrevGameState	= nPrevGameState;		
		return Init();
	}

	@Override
	public boolean Init()
	{			
		// Starts in status 2, one of the animation states in UpdateGame, with the ratio reset to
		// zero and no alert type pending.
		m_nStatus		= 2;
		m_popupRatio	= 0.f;		
		m_nAlertType	= 0;				
		
		InitEditSearch();
		
		return true;
	}
	
	void InitEditSearch()
	{
		if (m_editSearch == null)
			m_editSearch = (EditText)m_seafood.findViewById(R.id.editSearch);
		
		// The layout is an 800x480 frame centred on the screen. On a 1280x720 screen, sx is 240
		// and sy is 120, so the field sits at left 580, top 287.
		int sx = (m_seafood.m_nScreenWidth - 800) / 2;
		int sy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		m_editSearch.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(210, 60);		
		param.leftMargin	= sx + 340;
		param.topMargin		= sy + 167;
		m_editSearch.setLayoutParams(param);
		m_editSearch.setTextColor(Color.rgb(77,76,73));
		// Clears any nickname left from an earlier opening.
		m_editSearch.setText(null);
		m_editSearch.setBackgroundColor(Color.TRANSPARENT);				
	}	
	
	@Override
	public boolean ProcessGame()
	{
		return false;
	}

	@Override
	public boolean UpdateGame()
	{
		// Dims whatever is behind unless another popup is already up.
		if (!m_seafood.m_bPopup) {
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
		}
		
		// Any other status draws only the dimming.
		switch (m_nStatus) {
		case 0:
			drawInitial();
			break;
		case 1:
			drawFriendList();
			break;
		case 2:
		case 3:
			drawPopupAnimate();			
			break;
		}
		
		return true;
	}
	
	// 친구리스트 화면 출력
	void drawFriendList()
	{
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;				
		
		// Sprites and buttons are made on first draw and reused. Exit nulls the buttons, so they
		// are rebuilt on the next opening. Ids 5, 0 and 1 match the back, close and select-all
		// cases of onButtonFriendListClicked.
		if (m_facebookListBackSpr == null)
			m_facebookListBackSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "05SOC_05SOC_03FACEBOOK_BACKGROUND", 0, 0);
		
		if (m_friendListBackSpr == null)
			m_friendListBackSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "05SOC_05SOC_03FRIEND_BACKGROUND", 0, 0);
		
		if (m_friendListBackBtn == null)
			m_friendListBackBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+18, dy+17), "03CHA_CHA_ICON_BACK", 5, this);
		
		if (m_friendListCloseBtn == null)
			m_friendListCloseBtn	= new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+713, dy+17), "01MD_MD_00X", 0, this);						
		
		if (m_friendListAllCheckBtn == null) {
			m_friendListAllCheckBtn	= new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+669, dy+102), "05SOC_SOC_CHECKBOX", 1, this);
			m_friendListAllCheckBtn.addTouchRect(10);
		}
		
		m_seafood.m_sprite.drawCharHireBack02();
						
		// Type 2 gets the Facebook background and, further down, the invite_01 caption; every
		// other type gets the plain friend background.
		if (m_nType == 2)
			m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_facebookListBackSpr, 0, dx, dy, 0, m_seafood.m_canvas);			
		else
			m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_friendListBackSpr, 0, dx, dy, 0, m_seafood.m_canvas);
					
		m_friendListBackBtn.draw();
		m_friendListCloseBtn.draw();
		m_friendListAllCheckBtn.draw();
		
		// The check mark is drawn over the checkbox only while select-all is on.
		if (m_bAllCheck)
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_HIRE_CHECK", dx+666, dy+78);
		
		m_qtListFriend.draw(m_nType, m_seafood.m_canvas);
				
		if (m_nType == 2)
			m_seafood.m_graphics.drawBorderedString(dx+55, dy+120, m_seafood.m_res.getString(R.string.invite_01));		
	}	
	
	@Override
	boolean Exit()
	{			
		// Dropping the buttons makes the lazy checks in the draw methods build fresh ones next
		// time.
		m_inviteCloseBtn	= null;
		m_inviteSearchBtn	= null;
		m_inviteFacebookBtn	= null;
		m_inviteKakaolinkBtn = null;
		m_friendListBackBtn	= null;
		m_friendListCloseBtn = null;
		m_friendListAllCheckBtn = null;
		m_helloBtn			= null;
		
		m_seafood.m_sprite.DeleteSprite(m_seafood.m_resource, m_friendListBackSpr);				
						
		m_friendListBackSpr	= null;
		
		m_friends.clear();
		m_qtListFriend	= null;
		
		// Clears the invite flag on the shop and friend-map screens, when they exist, so they know
		// the popup has closed.
		if (m_seafood.m_myShop != null)
			m_seafood.m_myShop.m_bInvite	= false;
		
		if (m_seafood.m_friendMap != null)
			m_seafood.m_friendMap.m_bInvite	= false;
		
		return true;
	}
	
	void drawInitial()
	{
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;				
		
		if (m_inviteSpr == null)
			m_inviteSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "05SOC_05SOC_01INVITE", 0, 0);
		
		if (m_inviteCloseBtn == null)
			m_inviteCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+713, dy+17), "01MD_MD_00X", BTN_INVITE_CLOSE, this);
		
		if (m_inviteSearchBtn == null)
			m_inviteSearchBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+668, dy+157), "05SOC_SOC_INVITE_SEARCH", BTN_INVITE_SEARCH, this);
		
		m_seafood.m_sprite.drawCharHireBack02();
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_inviteSpr, 1, dx, dy, 0, m_seafood.m_canvas);
		
		m_inviteCloseBtn.draw();
		m_inviteSearchBtn.draw();
		
		// Korean shows three buttons at x offsets 180, 340 and 500. Other languages show only the
		// Facebook button, in the middle slot at 340, so the KakaoLink and hello buttons stay null
		// there.
		if (m_seafood.m_lang.equals("ko"))
		{
			if (m_inviteFacebookBtn == null)
				m_inviteFacebookBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+180, dy+268), "03CHA_CHA_HIRE_FACEB", BTN_INVITE_FACEBOOK, this);
			
			if (m_inviteKakaolinkBtn == null)
				m_inviteKakaolinkBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+340, dy+268), "05SOC_SOC_INVITE_KAKAO", BTN_INVITE_KAKAOLINK, this);
			
			if (m_helloBtn == null)
				m_helloBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+500, dy+268), "05SOC_SOC_INVITE_HELLO", BTN_HELLO, this);
			
			m_inviteFacebookBtn.draw();
			m_inviteKakaolinkBtn.draw();
			m_helloBtn.draw();
		}
		else
		{
			if (m_inviteFacebookBtn == null)
				m_inviteFacebookBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+340, dy+268), "03CHA_CHA_HIRE_FACEB", BTN_INVITE_FACEBOOK, this);						
						
			m_inviteFacebookBtn.draw();
		}
		
		m_seafood.m_graphics.drawBorderedString(dx+55, dy+120, m_seafood.m_res.getString(R.string.invite_02));
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event)
	{
		// In statuses 2 and 3 every touch is consumed, so nothing reacts while the popup animates.
		switch (m_nStatus) {
		case 0:
			return handleInitialTouchEvent(event);
		case 1:
			return handleFriendListTouchEvent(event);
		}
		
		return true;
	}

	boolean handleInitialTouchEvent(MotionEvent event)
	{
		// Buttons not made yet are skipped: all of them before the first drawInitial, and the
		// KakaoLink and hello buttons, which are only created for the "ko" language.
		return (m_inviteCloseBtn != null && m_inviteCloseBtn.checkTouchEvent(event)) ||
				(m_inviteSearchBtn != null && m_inviteSearchBtn.checkTouchEvent(event)) ||				
				(m_inviteFacebookBtn != null && m_inviteFacebookBtn.checkTouchEvent(event)) ||
				(m_inviteKakaolinkBtn == null ? false : m_inviteKakaolinkBtn.checkTouchEvent(event)) ||
				(m_helloBtn == null ? false : m_helloBtn.checkTouchEvent(event));
	}

	@Override
	public boolean onButtonClicked(int nBtnId)
	{
		boolean result = false;
		
		// The click sound plays for every click, even in statuses with no handler.
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		
		switch (m_nStatus) {
		case 0:
			result = onButtonInitialClicked(nBtnId);
			break;
		case 1:
			result = onButtonFriendListClicked(nBtnId);
			break;
		}			
		
		return result;
	}

	boolean onButtonInitialClicked(int nBtnId)
	{
		String message;
		
		switch (nBtnId) {
		case BTN_INVITE_CLOSE:
			// Hides the native edit field, which is not part of the canvas drawing, and moves to
			// status 3 with the ratio back at zero.
			m_popupRatio	= 0.f;
			m_editSearch.setVisibility(View.INVISIBLE);
			m_nStatus		= 3;
			return true;
		case BTN_INVITE_SEARCH:
			String nickName = m_editSearch.getText().toString();
			
			// An empty nickname and the user's own nickname each raise an alert. Only another name
			// starts a search.
			if (nickName == null || nickName.length() == 0) {
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.invite_04));
			}
			else {
				if (nickName.equals(m_seafood.m_userMgr.m_userInfo.m_nickName)) {
					m_seafood.showAlert(m_seafood.m_res.getString(R.string.invite_05));
				}
				else {
					m_spinner.showSpinner(m_seafood.m_res.getString(R.string.invite_06));
					// The field stays hidden while searching. onPostExecute shows it again only on
					// a server error, and the back button (id 5) in the list shows it too.
					m_editSearch.setVisibility(View.INVISIBLE);
					
					searchFriendTask task = new searchFriendTask();
					task.execute(new String[]{nickName});
				}
			}
							
			return true;
		case BTN_INVITE_FACEBOOK:
			m_editSearch.setText(null);
			m_editSearch.setVisibility(View.INVISIBLE);
						
			// The handler is registered before either call, so all later Facebook callbacks arrive
			// here. With a token it asks for friends at once. Without one, authorize leads to
			// onCompleteAuthorize, which fetches the profile first.
			m_seafood.m_facebookMgr.setHandler(this);
			
			if (m_seafood.m_facebookMgr.m_facebook.getAccessToken() != null) {
				m_spinner.showSpinner(m_seafood.m_res.getString(R.string.invite_07));
				m_seafood.m_facebookMgr.friends();
			}
			else {
				m_seafood.m_facebookMgr.authorize();
			}
			
			return true;
		case BTN_INVITE_KAKAOLINK:			
		{
			message	= m_seafood.m_res.getString(R.string.invite_08);
			String referenceURLString, appURLString;
			
			// The download link depends on language: index 0 for Korean, index 1 otherwise.
			if (m_seafood.m_lang.equals("ko")) {
				referenceURLString	= Constants.DOWNLOAD_URL[0]; 
			}								
			else {
				referenceURLString	= Constants.DOWNLOAD_URL[1]; 
			}
			
			// The package name and Cappuccino.Version identify the app in the KakaoLink message.
			appURLString	= m_seafood.getPackageName();			
			String appVersion = Cappuccino.Version; 
			
			KakaoLink kakaoLink = null;
		    try {
		    	// KakaoLink 생성
				kakaoLink = new KakaoLink(m_seafood, referenceURLString, appURLString, appVersion, message, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}							
			
			// KakaoTalk이 존재한다면 카카오링크 전송하기~!!!
			if (kakaoLink.isAvailable()) {			
				m_seafood.startActivity(kakaoLink.getIntent());
			}
			else {
				// 카카오톡이 없을 경우 알림창
				if (m_editSearch != null)
					m_editSearch.setVisibility(View.INVISIBLE);
				
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.invite_09), new IQtButton() {
					
					@Override
					public boolean onButtonClicked(int nBtnId) {
						if (m_editSearch != null)
							m_editSearch.setVisibility(View.VISIBLE);
						return false;
					}
				});								
			}
		}
			// This case and the hello case return false, unlike the other handled buttons.
			return false;
		case BTN_HELLO:
			// Opens a web board page in the device browser through an ACTION_VIEW intent.
			Uri uri = Uri.parse("http://publisher.example/Board/BoardList.asp?dbIdx=3&b_Id=4");

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			m_seafood.startActivity(intent);
			return false;
			
		}				
		
		return false;
	}

	@Override
	public void onCompleteAuthorize() {
		// After login succeeds, the user's own profile is fetched, with a spinner shown while it
		// loads.
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.facebookManager_08));
		m_seafood.m_facebookMgr.getProfile("me");
	}

	@Override
	public void onFacebookError(String error) {
		m_seafood.showAlert(error);
	}

	@Override
	public void onError(String error) {
		m_seafood.showAlert(error);
	}

	@Override
	public void onCancel() {		
		
	}

	// getProfile 완료 리스너
	@Override
	public void onCompleteGetProfile(boolean result, FacebookProfile profile)
	{
		// Stops the spinner on every outcome. Only a successful upgradeAccount goes on to request
		// Facebook friends, with the spinner message changed for that step.
		AppsTreeSpinner.getInstance(m_seafood).dismiss();
		
		if (result)
		{
			if (m_seafood.m_userMgr.upgradeAccount(profile))
			{
				m_spinner.setMessage(m_seafood.m_res.getString(R.string.facebookManager_13));
				m_seafood.m_facebookMgr.friends();						
			}
			else {
				m_seafood.m_facebookMgr.logout();
				// The failure path logs out, then posts the spinner and alert calls to the UI
				// thread.
				m_seafood.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						m_spinner.dismiss();
						m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
					}
				});								
			}
		}
		else {
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.facebookManager_10));
		}
	}

	boolean handleFriendListTouchEvent(MotionEvent event) 
	{
		// m_qtListFriend is checked last and without a null check. It relies on InitFriendList
		// having run before status 1 is set, as onPostExecute does.
		return (m_friendListBackBtn != null && m_friendListBackBtn.checkTouchEvent(event)) ||
				(m_friendListCloseBtn != null && m_friendListCloseBtn.checkTouchEvent(event)) ||
				(m_friendListAllCheckBtn != null && m_friendListAllCheckBtn.checkTouchEvent(event)) ||
				m_qtListFriend.checkTouchEvent(event);				
	}
	
	boolean onButtonFriendListClicked(int nBtnId)
	{
		boolean result = false;
		
		switch (nBtnId) {
		// Close hides the field and starts the status 3 animation, like BTN_INVITE_CLOSE on the
		// panel.
		case 0:
			m_popupRatio	= 0.f;
			if (m_editSearch != null)
				m_editSearch.setVisibility(View.INVISIBLE);
			m_nStatus	= 3;
			result	= true;
			break;
		case 1:
			// Flips select-all and applies it to the rows of the current list type.
			m_bAllCheck		= !m_bAllCheck;
			setAllCheck(m_nType);
			result	= true;
			break;
		case 5:				
			// Back returns to the panel: it restores the field, drops the list and sets status 0,
			// but reports false.
			if (m_editSearch != null) {
				m_editSearch.setTextColor(Color.rgb(77,76,73));
				m_editSearch.setVisibility(View.VISIBLE);
			}
			
			m_qtListFriend	= null;
			m_nStatus		= 0;			
			break;
		case 2:
			requestFriend(m_nType);
			result = true;
			break;
		default:
			// Row ids carry the row index offset by 100. Id 103 opens the shop of m_friendList
			// entry 3, using its user id and default floor.
			if (nBtnId >= 100) {
				int nIdx = nBtnId - 100;
				FriendInfo fi = m_friendList.get(nIdx);
				FriendShopInfo(String.valueOf(fi.m_userId), String.valueOf(fi.m_defaultFloor), m_nPrevGameState);
				return true;
			}
			
			// Checkbox ids count down from -100. Id -102 gives -100 - (-102) = 2 and toggles row
			// 2.
			if (nBtnId <= -100) {
				int nIdx = -100-nBtnId;
				setCheck(nIdx);
				result = true;
			}
			break;
		}
		
		return result;
	}
	

	@Override
	public void onCompleteRequest(boolean result) {
		
	}
	
	// 닉네임으로 친구검색
	private class searchFriendTask extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(String... value)
		{
			// Runs on a worker thread. onPostExecute ignores this boolean and reads the manager's
			// m_errorCode and m_friendList instead.
			boolean result = m_seafood.m_friendMgr.searchFriend(value[0]);						
			
			return result;
		}
		
		@Override
		protected void onProgressUpdate(Void... values)
		{
			
		}							
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			// Runs on the UI thread. It stops the spinner and drops the old list before any result
			// is shown.
			m_spinner.dismiss();
			
			m_qtListFriend	= null;
			
			if (m_seafood.m_friendMgr.m_errorCode == 0)
			{
				// A successful search with no matches raises an alert with alert type 2, wired to
				// m_iPopupBtn.
				if (m_seafood.m_friendMgr.m_friendList == null || m_seafood.m_friendMgr.m_friendList.size() == 0) {
					m_nAlertType = 2;
					m_seafood.showAlert(m_seafood.m_res.getString(R.string.invite_03), m_iPopupBtn);																	
				}
				else {				
					// Type 1 marks a list of search results; it uses the plain background in
					// drawFriendList.
					m_nType	= 1;
					
					InitFriendList(m_nType);
					
					m_nStatus = 1;
				}
			}
			else {
				// A server error raises the manager's message and shows the search field again
				// with its normal text colour.
				m_seafood.showAlert(m_seafood.m_friendMgr.m_errorMsg);
				m_editSearch.setTextColor(Color.rgb(77,76,73));
				m_editSearch.setVisibility(View.VISIBLE);
			}
		}
	}
	
}
