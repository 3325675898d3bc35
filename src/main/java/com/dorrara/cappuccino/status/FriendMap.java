/*
 * Draws a horizontally scrolling map of the player's shop and friends' shops, and a list of
 * pending friend requests, for the game loop that calls UpdateGame each frame and passes touches
 * to handleTouchEvent. A three-value status picks what is drawn and which handler gets touches and
 * clicks: on the first init frame a background task fetches friend ids, then pages of friend data,
 * and the task callbacks switch to the map. Friend buttons carry encoded ids (100 plus index to
 * delete, -100 minus index to visit), so a click maps back to a cell index. Scroll position, fling
 * and rebound indices are shared between touch handling and drawBackground. Exit frees images and
 * clears the cell list.
 */
package com.dorrara.cappuccino.status;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Cappuccino.GAME_STATUS;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.FriendInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives its own button clicks through IQtButton, except the info button, which has a separate
 * listener.
 */
public class FriendMap extends FriendList implements IGameScreen, IQtButton
{
	/**
	 * Initial state: only the background is drawn while the friend data loads.
	 */
	final int STATUS_INIT = 0;
	/**
	 * Map state, set by the loading task callbacks and by leaving the request list.
	 */
	final int STATUS_FRIEND_MAP = 1;
	/**
	 * Request-list state, entered only when the server returns at least one pending request.
	 */
	final int STATUS_REQUEST_FRIEND_LIST = 2;

	int m_nStatus;
	/**
	 * One-shot flag so drawInit starts the friend id fetch only on the first frame after Init.
	 */
	boolean m_bFirst;

	//-------------------------------------------------------------------------
	// BACKGROUND
	//-------------------------------------------------------------------------
	final int MAX_FRIEND_COUNT = 25;
	/**
	 * True from ACTION_DOWN until ACTION_UP; move events scroll the map only while it is set.
	 */
	boolean m_isTouched;
	/**
	 * The last two touch x positions, [0] newest and [1] the one before; [1] is 0 until the first
	 * move.
	 */
	float[] m_hisX = new float[2];
	/**
	 * X at ACTION_DOWN, used for the rebound size when the finger lifts while the map is dragged
	 * past an edge.
	 */
	float m_firX;
	/**
	 * Stays true while every move step is within 5 px; if still true at ACTION_UP, the touch
	 * counts as a tap on a card.
	 */
	boolean m_bPressed;

	/**
	 * Horizontal scroll offset in pixels; each map slot is 190 px wide.
	 */
	int m_posX;
	/**
	 * Largest allowed scroll offset; stays 0 until more than two friends are loaded.
	 */
	int m_maxPosX;
	/**
	 * Last horizontal velocity in pixels per millisecond, because computeCurrentVelocity is called
	 * with 1.
	 */
	float m_velocityX;
	/**
	 * Index of the cell whose delete or visit button was last clicked; deleteFriendTask reads it
	 * after the server call.
	 */
	int m_index;

	int[][] m_nBuilding = new int[3][5];
	/**
	 * Building bitmaps cached by floor index and grade, filled on demand in drawBuilding and
	 * cleared in freeImage.
	 */
	Bitmap[][] m_bmpBuilding = new Bitmap[2][7];
	Bitmap m_bmpMapTile;
	CSprite m_FriendDataBackSpr;
	Bitmap m_bmpFriendNum;
	Bitmap m_bmpPage;
	Bitmap m_bmpSlash;
	Bitmap m_bmpTip;
	Bitmap m_bmpClean;
	Bitmap m_bmpFood;
	Bitmap m_bmpElevenBuilding;

	//-------------------------------------------------------------------------
	// BUTTONS
	//-------------------------------------------------------------------------
	int m_nFriend, m_nTotalFriend;
	/**
	 * Pending request count, drawn as a badge next to the requests button.
	 */
	int m_nRequests;
	QtButton m_friendMapEditBtn;
	QtButton m_friendMapRequestsBtn;
	QtButton m_friendMapCloseBtn;
	QtButton m_friendMapMoreBtn;
	QtButton m_friendMapInviteFriendBtn;
	QtButton m_elevenBtn;
	QtButton m_infoBtn;
	/**
	 * When true, each friend card shows a delete button and delete ids are honoured.
	 */
	boolean m_bEdit;
	/**
	 * While true, the invite screen is drawn over the map and receives all map touches.
	 */
	boolean m_bInvite;
	Invite m_invite;
	/**
	 * Whether the last request-list action was accept (true) or reject (false); Refresh reloads
	 * everything after an accept.
	 */
	boolean m_bAccept;
    /**
     * While true, the web view popup is drawn over the map and receives all map touches.
     */
    boolean m_bWebViewPopup;
	WebViewPopup m_webviewPopup;

	final int BTN_ELEVEN = 0;
	final int BTN_FRIENDMAP_EDIT = 1;
	final int BTN_FRIENDMAP_REQUESTS = 2;
	final int BTN_FRIENDMAP_CLOSE = 3;
	final int BTN_FRIENDMAP_MORE = 4;
	final int BTN_FRIENDMAP_INVITE_FRIEND = 5;
	final int BTN_INFO = 6;
	/**
	 * Visit ids count down from this value: cell index 3 gets -103, and index = -100 - id.
	 */
	final static int BTN_FRIENDMAP_VISIT = -100;
	/**
	 * Delete ids count up from this value: cell index 3 gets 103, and index = id - 100; both
	 * ranges stay clear of the toolbar ids 0 to 6.
	 */
	final static int BTN_FRIENDMAP_DELETE = 100;

	/**
	 * One cell per loaded friend, in map order; a cell's index must equal the index encoded in its
	 * buttons' ids.
	 */
	List<FriendInfoCell> m_friendInfoCellList = new ArrayList<FriendInfoCell>();

	//-------------------------------------------------------------------------
	// CONSTRUCTION & INITIALIZATION
	//-------------------------------------------------------------------------
	public FriendMap(Cappuccino seafood)
	{
		super(seafood);
		InitBuilding();
	}

	void InitBuilding()
	{
	}

	/**
	 * Called when returning to this screen; after accepting requests the friend set has changed,
	 * so Init restarts the full load, otherwise the map is shown as it was.
	 */
	boolean Refresh()
	{
		if (m_bAccept == true) {
			Init();
		}
		else {
			m_nStatus = STATUS_FRIEND_MAP;
		}

		return true;
	}

	public boolean Init()
	{
		// Frees loaded sprite images before the screen reloads.
		m_seafood.m_sprite.FreeImage(m_seafood.m_resource);

		m_bFirst = true;
		m_posX = 0;
		m_maxPosX = 0;
		m_nStatus = STATUS_INIT;
		m_seafood.m_nGameState = GAME_STATUS.FRIEND_MAP;

		return true;
	}

	//-------------------------------------------------------------------------
	// EVENT HANDLER
	//-------------------------------------------------------------------------
	IQtButton m_iInfo = new IQtButton()
	{
		@Override
		public boolean onButtonClicked(int nBtnId)
		{
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

            // Setting this flag makes drawFriendMap draw the popup and makes handleTouchEvent send
            // every touch to it.
            m_bWebViewPopup = true;
            if( m_webviewPopup == null )
                m_webviewPopup = WebViewPopup.getInstance( m_seafood );

            m_webviewPopup.setType(0);

            // Closing the popup clears the flag so the map is drawn and touched again; back is not
            // handled and returns false.
            IWebViewPopup iWeb = new IWebViewPopup()
            {
                @Override
                public boolean onWebViewPopupClose() 
                {
                    m_bWebViewPopup = false;
                    return true;
                }
            
                @Override
                public boolean onWebViewPopupBack() 
                {
                    return false;
                }
            };

			// Picks the first info URL when the language is "ko" and the second for any other
			// language.
			String url = "";
			if( m_seafood.m_lang.equals("ko") )
                url = Constants.SOCIAL_INFO_URL[0];
			else
                url = Constants.SOCIAL_INFO_URL[1];

            m_webviewPopup.Init( m_seafood.m_res.getString( R.string.friendMap_11)
                                , url
                                , false
                                , iWeb
                                );
			return true;
		}
	};

	/**
	 * Routes clicks by status; in the init state clicks are ignored and false is returned.
	 */
	public boolean onButtonClicked(int nBtnId)
	{
		boolean bRetValue = false;
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		switch (m_nStatus) {
			case STATUS_FRIEND_MAP:
				bRetValue = onButtonFriendMapClicked(nBtnId);
				break;

			case STATUS_REQUEST_FRIEND_LIST:
				bRetValue = onButtonFriendListClicked(nBtnId);
				break;

			default:
				break;
		}
		return bRetValue;
	}

	/**
	 * Reference to this instance, passed as the click listener for cell buttons created inside the
	 * task classes.
	 */
	FriendMap m_friendMap = this;
	/**
	 * Zero-based page of MAX_FRIEND_COUNT friends to fetch next; page 0 replaces the cell list,
	 * later pages append to it.
	 */
	int m_nPage = 0;

	/**
	 * Handles toolbar and friend card clicks on the map; it returns false in every case.
	 */
	boolean onButtonFriendMapClicked(int nBtnId)
	{
		switch (nBtnId) {
			case BTN_ELEVEN :
				// Runs only when m_caStatus is positive, the same condition under which the button
				// is drawn and checked for touches.
				if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0)
				{
					m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

					try
					{
						// Builds a query with the user id, the UTF-8 URL-encoded nickname and a
						// phone number, then opens it with ACTION_VIEW; if encoding or starting
						// the activity throws, nothing else happens.
						String url = m_seafood.m_userMgr.m_userInfo.m_caURL + "?userId=" + m_seafood.m_userMgr.m_userInfo.m_userId + "&nickname=" + URLEncoder.encode(m_seafood.m_userMgr.m_userInfo.m_nickName, "UTF-8") + "&telephone=" + m_seafood.m_util.getTelephone(m_seafood.m_lang);
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						m_seafood.startActivity(intent);
					}
					catch (Exception ex)
					{

					}
				}
				break;

			case BTN_FRIENDMAP_EDIT:
				m_bEdit = !m_bEdit;
				break;

			case BTN_FRIENDMAP_REQUESTS:
				// Shows a spinner and fetches requests; the list state is entered only from the
				// task callback.
				getRequestFriendList();
				break;

			case BTN_FRIENDMAP_CLOSE:
				// Exit frees this screen and detaches it from m_seafood before control returns to
				// the shop screen.
				Exit();
				m_seafood.m_nGameState = GAME_STATUS.MYSHOP;
				m_seafood.m_myShop.initGestureDetector();
				break;

			case BTN_FRIENDMAP_MORE:
				// The page is advanced before the fetch so the task requests the next page and
				// appends its cells.
				m_nPage++;
				getFriendList();
				break;

			case BTN_FRIENDMAP_INVITE_FRIEND:
				m_bInvite = true;
				if (m_invite == null)
					m_invite = new Invite(m_seafood);

				// The invite screen gets the current game state, presumably to return to it.
				m_invite.Init(m_seafood.m_nGameState);
				break;

			default:
				// Delete ids are honoured only in edit mode; for example id 102 selects cell 2,
				// whose friend id is sent for deletion.
				if (m_bEdit == true && nBtnId >= BTN_FRIENDMAP_DELETE)
				{
					m_index = nBtnId - BTN_FRIENDMAP_DELETE;
					FriendInfoCell cell = m_friendInfoCellList.get(m_index);
					FriendInfo info = cell.m_friendInfo;
					int nId = info.m_userId;
					deleteFriend(nId);
					break;
				}

				// For example id -102 selects cell 2; the friend is marked confirmed, then their
				// shop opens with FRIEND_MAP as the state to return to.
				if (nBtnId <= BTN_FRIENDMAP_VISIT)
				{
					m_index = BTN_FRIENDMAP_VISIT - nBtnId;
					FriendInfoCell cell = m_friendInfoCellList.get(m_index);
					FriendInfo info = cell.m_friendInfo;
					info.m_confirm = 1;

					FriendShopInfo(String.valueOf(info.m_userId), String.valueOf(info.m_defaultFloor)
							, GAME_STATUS.FRIEND_MAP);
				}
				break;
		}
		return false;
	}

	//-------------------------------------------------------------------------
	// PROCESS GAME
	//-------------------------------------------------------------------------
	public boolean ProcessGame()
	{
		// Does nothing in any state; all per-frame work happens in UpdateGame.
		switch (m_nStatus) {
			case STATUS_INIT:
				break;

			case STATUS_FRIEND_MAP:
				break;

			case STATUS_REQUEST_FRIEND_LIST:
				break;
		}
		return false;
	}

	//-------------------------------------------------------------------------
	// UPDATE GAME
	//-------------------------------------------------------------------------
	public boolean UpdateGame()
	{
		// Draws the current state; in the init state drawing also starts the first network fetch.
		switch (m_nStatus) {
			case STATUS_INIT:
				drawInit();
				break;

			case STATUS_FRIEND_MAP:
				drawFriendMap();
				break;

			case STATUS_REQUEST_FRIEND_LIST:
				drawFriendList();
				break;
		}
		return false;
	}

	CSprite m_friendListBackSpr;

	/**
	 * Draws the dimmed map and, over it, an 800 by 480 panel centred on the screen; for a 1280
	 * wide screen nStartX is (1280 - 800) / 2 = 240.
	 */
	void drawFriendList()
	{
		drawBackground();

		m_seafood.m_graphics.fillScreen(0xFF000000, 70);

		int nStartX = (m_seafood.m_nScreenWidth - 800) / 2;
		int nStartY = (m_seafood.m_nScreenHeight - 480) / 2;

		if(m_friendListBackSpr == null){
			m_friendListBackSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource
					, "05SOC_05SOC_02NEIGHBOR_BACKGROUND", 0, 0);
		}
		// Close and check-all buttons are created on first draw with ids 0 and 1, the cases
		// onButtonFriendListClicked handles.
		if (m_friendListCloseBtn == null)
		{
			m_friendListCloseBtn = new QtButton(m_seafood, m_seafood.m_resource
					, new Point(nStartX + 713, nStartY + 17)
					, "01MD_MD_00X"
					, 0
					, this
					);
		}

		if (m_friendListAllCheckBtn == null)
		{
			m_friendListAllCheckBtn = new QtButton(m_seafood, m_seafood.m_resource
					, new Point(nStartX + 669, nStartY + 102)
					, "05SOC_SOC_CHECKBOX"
					, 1
					, this
					);
			// Enlarges the check box touch area by 10.
			m_friendListAllCheckBtn.addTouchRect(10);
		}

		m_seafood.m_sprite.drawCharHireBack02();

		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_friendListBackSpr, 0, nStartX, nStartY, 0
				, m_seafood.m_canvas);

		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_friendListBackSpr, 2, nStartX, nStartY, 0
				, m_seafood.m_canvas);

		m_friendListCloseBtn.draw();
		m_friendListAllCheckBtn.draw();
		// The check mark is drawn over the check box only while all requests are selected.
		if (m_bAllCheck)
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_HIRE_CHECK"
					, nStartX + 666, nStartY + 78);

		// m_qtListFriend is rebuilt by InitFriendList in getRequestFriendListTask before this
		// state is entered.
		m_qtListFriend.draw(5, m_seafood.m_canvas);
		m_seafood.m_graphics.drawBorderedString(nStartX + 55, nStartY + 120, m_seafood.m_res.getString(R.string.friendMap_01));
	}

	/**
	 * Draws only the background; the first frame after Init starts the friend id fetch, and later
	 * frames keep drawing until a callback changes the status.
	 */
	void drawInit()
	{
		drawBackground();
		if (m_bFirst)
		{
			m_bFirst = false;
			getFriendIdList();
		}
	}

	//-------------------------------------------------------------------------
	// DRAWING
	//-------------------------------------------------------------------------
	void drawFriendMap()
	{

		// The background is drawn first so the toolbar and overlays appear on top of the map.
		drawBackground();

		// Toolbar buttons are created on the first draw and kept until freeImage clears them.
		if (m_friendMapEditBtn == null)
		{
			m_friendMapEditBtn = new QtButton(m_seafood, m_seafood.m_resource
					, new Point(4, 4)
					, "05SOC_SOC_FRIEND_EDIT"
					, BTN_FRIENDMAP_EDIT
					, this
					);
		}

		if (m_friendMapRequestsBtn == null)
		{
			m_friendMapRequestsBtn = new QtButton(m_seafood, m_seafood.m_resource
					, new Point(76, 4)
					, "05SOC_SOC_FRIEND_REQUESTS"
					, BTN_FRIENDMAP_REQUESTS
					, this
					);
		}

		if (m_friendMapCloseBtn == null)
		{
			m_friendMapCloseBtn = new QtButton(m_seafood, m_seafood.m_resource
					, new Point(m_seafood.m_nScreenWidth - 72, 4)
					, "01MD_MD_00X"
					, BTN_FRIENDMAP_CLOSE
					, this
					);
		}

		if (m_friendMapMoreBtn == null)
		{
			m_friendMapMoreBtn = new QtButton(m_seafood, m_seafood.m_resource
					, new Point(m_seafood.m_nScreenWidth - 76, m_seafood.m_nScreenHeight - 76)
					, "05SOC_SOC_FRIEND_MORE"
					, BTN_FRIENDMAP_MORE
					, this
					);
		}

		m_friendMapEditBtn.draw();
		m_friendMapRequestsBtn.draw();
		m_friendMapCloseBtn.draw();

		NumberManager numberMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
		// The badge and count are drawn only while there are pending requests.
		if (m_nRequests > 0) {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "03CHA_CHA_ICON_ACCRUE", 115, 2);
			numberMgr.drawNumber((short) 18, 120, 9, m_nRequests, m_seafood.m_canvas, 2);
		}

		if (m_bmpFriendNum == null)
			m_bmpFriendNum = m_seafood.m_sprite.getImage(m_seafood.m_resource, "05SOC_SOC_FRIEND_NUM");

		// The friend count panel is drawn at half alpha, and the shared paint's alpha is restored
		// so later drawing is not affected.
		int nTempAlpha = m_seafood.m_paint.getAlpha();
		m_seafood.m_paint.setAlpha(128);
		m_seafood.m_graphics.DrawBitmap(m_bmpFriendNum, 148, 4);
		m_seafood.m_paint.setAlpha(nTempAlpha);
		numberMgr.drawNumber((short) 17, 264, 41, m_nTotalFriend, m_seafood.m_canvas, 2);

		if (m_bmpPage == null)
			m_bmpPage = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_BM_GARIBY_CASH");
		m_seafood.m_graphics.DrawBitmap(m_bmpPage, (m_seafood.m_nScreenWidth - m_bmpPage.getWidth()) / 2, m_seafood.m_nScreenHeight - m_bmpPage.getHeight() - 4);


		if (m_bmpSlash == null)
			m_bmpSlash = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_W_01NUM_SLASH");
		m_seafood.m_graphics.DrawBitmap(m_bmpSlash, (m_seafood.m_nScreenWidth - m_bmpSlash.getWidth()) / 2, m_seafood.m_nScreenHeight - m_bmpSlash.getHeight() - 10);

		// Current page is the scroll offset over one page width (190 px times 25 friends) plus
		// one; for example m_posX 5000 gives 5000 / 4750 + 1 = 2.
		numberMgr.drawNumber((short) 17, m_seafood.m_nScreenWidth / 2 - 11 - 3, m_seafood.m_nScreenHeight - m_bmpSlash.getHeight() - 10, m_posX / (190 * 25) + 1, m_seafood.m_canvas, 1);
		// Total pages round up: 26 friends give 25 / 25 + 1 = 2 and 0 friends give -1 / 25 + 1 =
		// 1, because integer division truncates toward zero.
		numberMgr.drawNumber((short) 18, m_seafood.m_nScreenWidth / 2 + 3, m_seafood.m_nScreenHeight - m_bmpSlash.getHeight() - 10, (m_nTotalFriend - 1) / MAX_FRIEND_COUNT + 1, m_seafood.m_canvas, 1);

		if (m_infoBtn == null) {
			m_infoBtn = new QtButton(m_seafood, m_seafood.m_resource
					, new Point(294, 4)
					, "00COM_COM_INFO"
					, BTN_INFO
					, m_iInfo);
		}
		m_infoBtn.draw();

		// The more button shows only when the view is within 40 px of the right end and some
		// friends are not loaded yet.
		if (m_posX + 40 >= m_maxPosX && m_nFriend < m_nTotalFriend) {
			// 더보기 버튼
			m_friendMapMoreBtn.setDraw(true);
		}
		else {
			m_friendMapMoreBtn.setDraw(false);
		}
		m_friendMapMoreBtn.draw();

		// The invite overlay is drawn after the map so it covers it.
		if (m_bInvite) m_invite.UpdateGame();

		// The web view popup is drawn last, over a dimmed screen, so it covers everything else.
		if (m_bWebViewPopup && m_webviewPopup != null)
        {
            m_seafood.m_graphics.fillScreen(0xFF000000, 70);
            m_webviewPopup.UpdateGame();
        }
	}

	/**
	 * Advances any fling, then draws the tiled ground, the buildings, the friend cards and the
	 * invite and special buttons, and finally advances any rebound.
	 */
	void drawBackground()
	{
		// Each frame takes one step from the fling table; passing either edge stops the fling,
		// clamps the offset and starts a rebound sized by that step.
		if (m_accelIdx > -1)
		{
			int nDistance = m_accelDistance[m_accelIdx++];
			m_posX += nDistance;
			int nOriDistance = Math.abs(nDistance);

			if (m_posX < 0) {
				m_accelIdx = -1;
				m_posX = 0;
				reactionPro(nOriDistance, false);
			}
			else if (m_posX > m_maxPosX) {
				m_accelIdx = -1;
				// With fewer than three friends m_maxPosX is 0, so the offset clamps to 0.
				if (m_maxPosX <= 0)
					m_posX = 0;
				else
					m_posX = m_maxPosX;
				reactionPro(nOriDistance, true);
			}

			if (m_accelIdx >= m_accelDistance.length)
				m_accelIdx = -1;
		}

		// The rebound offset goes only into this local value, so the map bounces on screen while
		// m_posX stays clamped.
		int posX = m_posX;
		int nWidth = 380;
		int tile_width = 380;
		int tile_height = 192;
		if (m_reactionIdx > -1)
			posX -= m_reaction[m_reactionIdx];
		// Horizontal phase within one tile: offset 500 gives 500 % 380 = 120; a negative offset
		// such as -50 gives -50 and is corrected below to 330.
		int xOffset = posX % tile_width;
		// Crops the top of the first tile row by 192 - 30 = 162 px, or 258 px on screens at least
		// 720 px tall, which lowers the whole map.
		int yOffset = tile_height - 30;
		if (m_seafood.m_nScreenHeight >= 720)
			yOffset += 96;

		if (xOffset < 0)
			xOffset = tile_width + xOffset;

		// The tile image is chosen by the user's floor the first time and kept until freeImage.
		if (m_bmpMapTile == null)
		{
			if (m_seafood.m_userMgr.m_floor == 2)
				m_bmpMapTile = m_seafood.m_graphics.GetBitmap("ui/05SOC/SOC_friend_WKmaptile.png");
			else
				m_bmpMapTile = m_seafood.m_graphics.GetBitmap("ui/05SOC/SOC_friend_maptile.png");
		}

		int nSrcX = 0, nSrcY = 0;
		int nTileX = 0, nTileY = 0;
		int m_max_width = m_seafood.m_nScreenWidth;
        int nScreenHeight = m_seafood.m_nScreenHeight;
		// The first column and row draw a partial tile starting at the offsets; every later tile
		// is drawn whole.
		for (int x = 0; x < m_max_width; x+=nTileX, nSrcX++)
		{
			nSrcY = 0;
			for (int y = 0; y < nScreenHeight; y+= nTileY, nSrcY++)
			{
                nTileX = tile_width; nTileY = tile_height;

				int nX = 0, nY = 0;
				if (nSrcX == 0) {
					nTileX -= xOffset;
					nX = xOffset;
				}

				if (nSrcY == 0) {
					nTileY -= yOffset;
					nY = yOffset;
				}

				m_seafood.m_graphics.DrawBitmap(m_bmpMapTile, x, y, nTileX, nTileY, nX, nY, m_seafood.m_canvas);
			}
		}

		// Range of 190 px building slots to draw; for offset 400 on a 1280 wide screen, start is
		// 495 / 190 = 2 and end is 1775 / 190 = 9, plus one more slot when m_caStatus is positive.
		int nStartX = (posX + 95) / 190;
		if (posX < -95) nStartX--;
		int nEnX = (posX + 95 + m_max_width) / 190;
		if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0) nEnX++;
		// Even slots are drawn before odd ones; odd slots sit lower, so they overlap the even ones
		// behind them.
		for (int x = 0; x < 3; x++)
		{
			for (int y = nStartX; y < nEnX + 1; y++) {
				if (y % 2 == 0) {
					if (!drawBuilding(x, y, nWidth, tile_height, posX))
						continue;
				}
			}
			for (int y = nStartX; y < nEnX + 1; y++) {
				if (y % 2 == 1) {
					if (!drawBuilding(x, y, nWidth, tile_height, posX))
						continue;
				}
			}
		}

		// Friend cards are drawn over the buildings.
		drawFriendDataBack(nWidth, tile_height, posX);

		if (m_friendMapInviteFriendBtn == null)
		{
			m_friendMapInviteFriendBtn = new QtButton(m_seafood, m_seafood.m_resource
					, new Point(0, 0)
					, "05SOC_SOC_FRIEND_INVITE"
					, BTN_FRIENDMAP_INVITE_FRIEND
					, this
					);
			m_friendMapInviteFriendBtn.setAlpha(100, 60);
		}

		// 친구초대
		int nAddY = 475 - 135;
		if (nScreenHeight >= 720)
			nAddY += 96;

		m_friendMapInviteFriendBtn.setRect(190 - posX - 101, nAddY);
		m_friendMapInviteFriendBtn.draw();

		// The special button is anchored at map x 380, the slot the friends shift past when
		// m_caStatus is positive.
		if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0) {
			if (m_elevenBtn == null)
			{
				m_elevenBtn = new QtButton(m_seafood, m_seafood.m_resource
						, new Point(0, 0)
						, "05SOC_SOC_FRIEND_HSDATABACK"
						, BTN_ELEVEN
						, this
						);
				m_elevenBtn.setAlpha(100, 50);
			}

			int nCenterX = tile_width - posX;
			int nCenterY = 384 - 5;
			if (nScreenHeight >= 720)
				nCenterY += 96;
			m_elevenBtn.setRect(nCenterX - 129, nCenterY - 135);
			m_elevenBtn.draw();
		}

		// The rebound advances one step per frame after drawing and ends with -1 once the table is
		// used up.
		if (m_reactionIdx > -1) {
			m_reactionIdx++;
			if (m_reactionIdx >= m_reaction.length)
				m_reactionIdx = -1;
		}
	}

	/**
	 * Draws one card per loaded friend. Friend i is in slot i + 2, or i + 3 when m_caStatus is
	 * positive, at map x 190 times the slot; for example friend 0 with no offset is at 380.
	 */
	void drawFriendDataBack(int nWidth, int nTileY, int posX)
	{
		if( m_FriendDataBackSpr == null ){
			m_FriendDataBackSpr = m_seafood.m_sprite
				.GetSprite( m_seafood.m_resource, "05SOC_05SOC_06MAP", 0, 0 );
		}

		for (int i = 0; i < m_nFriend; i++) {
			int nCenterX = 0;
			if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0) {
				nCenterX = ((nWidth / 2) * (i + 3)) - posX;
			} else {
				nCenterX = ((nWidth / 2) * (i + 2)) - posX;
			}
			// Cards left of the screen are skipped; since x grows with i, the first card past the
			// right edge ends the loop.
			if (nCenterX < -130)
				continue;

			if (nCenterX > m_seafood.m_nScreenWidth + 130)
				return;

			int nCenterY = 0;
			if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0) {
				// Cards zigzag by half a tile to follow slot parity; with tile 192 and no special
				// slot, an even i gives 384 + 0 - 5 - 15 = 364 and an odd i gives 384 + 96 - 5 =
				// 475.
				nCenterY = (nTileY * 2) + (((i + 1) % 2) * (nTileY / 2)) - 5;
			} else {
				nCenterY = (nTileY * 2) + ((i % 2) * (nTileY / 2)) - 5;
			}

			if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0) {
				if (i % 2 == 1) nCenterY -= 15;
			} else {
				if (i % 2 == 0) nCenterY -= 15;
			}

			if (m_seafood.m_nScreenHeight >= 720)
				nCenterY += nTileY / 2;

			FriendInfoCell cell = m_friendInfoCellList.get(i);
			FriendInfo info = cell.m_friendInfo;

			QtButton visitBtn = cell.m_visitBtn;
			// Cell buttons are created at (0, 0) by the task and moved to their card each frame.
			visitBtn.setRect(nCenterX - 129, nCenterY - 135);
			visitBtn.draw();

			m_seafood.m_paint.setFakeBoldText(false);
			m_seafood.m_paint.setTextSize(20);
			m_seafood.m_paint.setColor(Color.rgb(77, 76, 73));
			m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);

			// The shop name is drawn without its first five characters.
			String shopName = info.m_shopName.substring(5);
			m_seafood.m_graphics.drawText(shopName, nCenterX + 36, nCenterY - 62, m_seafood.m_paint);
			m_seafood.m_graphics.drawText(info.m_nickName, nCenterX + 36, nCenterY - 27, m_seafood.m_paint);

			// Picture id 0 uses the downloaded photo and 1 uses the uploaded picture; other ids
			// choose a preset face numbered id - 1, padded to two digits below 11, so id 3 gives
			// FACE02 and id 12 gives FACE11.
			if (info.m_pictureId == 0)
			{
				if (info.m_photo != null)
					m_seafood.m_graphics.DrawBitmap(info.m_photo, nCenterX - 102, nCenterY - 78);
			}
			else if (info.m_pictureId == 1)
			{
				if (info.m_picture != null)
					m_seafood.m_graphics.DrawBitmap(info.m_picture, nCenterX - 102, nCenterY - 78);
			}
			else
			{
				int nFaceId = info.m_pictureId;
				if (nFaceId < 11)
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_PROFILE_FACE0" + (nFaceId - 1) + "_S", nCenterX - 102, nCenterY - 78, 0);
				else
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_PROFILE_FACE" + (nFaceId - 1) + "_S", nCenterX - 102, nCenterY - 78, 0);
			}

			m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_FriendDataBackSpr, 3, nCenterX, nCenterY, 0);

			// Delete buttons are positioned and drawn only in edit mode.
			if (m_bEdit) {
				QtButton deleteBtn = cell.m_deleteBtn;
				deleteBtn.setRect(nCenterX + 95, nCenterY - 114);
				deleteBtn.addTouchRect(10);
				deleteBtn.draw();
			}

			if (info.m_gender != null) {
				if (info.m_gender.equals("male"))
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "05SOC_SOC_ICON_MAN", nCenterX - 70, nCenterY - 47);
				else if (info.m_gender.equals("female"))
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "05SOC_SOC_ICON_WOMAN", nCenterX - 70, nCenterY - 47);
			}

			m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_FriendDataBackSpr
					, 4,
					nCenterX, nCenterY, 0);

			NumberManager numberMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
			numberMgr.drawNumber((short) 18
					, nCenterX - 104
					, nCenterY - 96
					, info.getLevel()
					, m_seafood.m_canvas
					, 2);

			if (m_bmpTip == null)
				m_bmpTip = m_seafood.m_sprite.getImage(m_seafood.m_resource, "05SOC_SOC_FRIEND_SI01");

			if (m_bmpClean == null)
				m_bmpClean = m_seafood.m_sprite.getImage(m_seafood.m_resource, "05SOC_SOC_FRIEND_SI02");

			if (m_bmpFood == null)
				m_bmpFood = m_seafood.m_sprite.getImage(m_seafood.m_resource, "05SOC_SOC_FRIEND_SI03");

			// Each status icon is drawn at alpha 96 when its value is 0, and the paint's alpha is
			// restored after each one.
			int nTempAlpha = m_seafood.m_paint.getAlpha();
			if (info.m_tip == 0)
				m_seafood.m_paint.setAlpha(96);
			m_seafood.m_graphics.DrawBitmap(m_bmpTip, nCenterX - m_bmpTip.getWidth() / 2,
					nCenterY - 250, 0, m_seafood.m_canvas, m_seafood.m_paint);
			m_seafood.m_paint.setAlpha(nTempAlpha);

			if (info.m_clean == 0)
				m_seafood.m_paint.setAlpha(96);
			m_seafood.m_graphics.DrawBitmap(m_bmpClean, nCenterX - m_bmpClean.getWidth() / 2, nCenterY - 200
					, 0
					, m_seafood.m_canvas, m_seafood.m_paint);
			m_seafood.m_paint.setAlpha(nTempAlpha);

			if (info.m_socialCook == 0)
				m_seafood.m_paint.setAlpha(96);
			m_seafood.m_graphics.DrawBitmap(m_bmpFood, nCenterX - m_bmpFood.getWidth() / 2, nCenterY - 150, 0
					, m_seafood.m_canvas, m_seafood.m_paint);
			m_seafood.m_paint.setAlpha(nTempAlpha);

			// A rank badge shows from 50 likes on: 50 to 299 is rank 00, 300 to 999 is 01 and 1000
			// or more is 02; for example 450 likes gives 01.
			if (info.m_likeCnt >= 50)
			{
				int nBigLevel = 0;
				if (info.m_likeCnt >= 1000)
					nBigLevel = 2;
				else if (info.m_likeCnt >= 300)
					nBigLevel = 1;

				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "05SOC_SOC_ICON_NICERANK0" + nBigLevel, nCenterX - 148, nCenterY - 44);
			}
		}
	}


	/**
	 * Draws the building of slot y, and only for row 1. Slot 1 is the player's shop, slot 2 is a
	 * fixed grade-6 building when m_caStatus is nonzero, and other slots are friends at index y -
	 * 2, or y - 3 with the special slot. Slots outside 1 to nEnX return false without drawing.
	 */
	boolean drawBuilding(int x, int y, int nWidth, int nTileY, int posX)
	{
		int[] nId = { m_seafood.m_resource.m_imagemap.get("05SOC_SOC_MAP_BUILDING_D00")
					, m_seafood.m_resource.m_imagemap.get("05SOC_SOC_MAP_BUILDING_WK00") };
		if (x == 1) {
			// With 4 friends and no special slot nEnX is 5, so slots 2 to 5 map to friends 0 to 3.
			int nEnX = m_nFriend + 1;

			if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0) {
				nEnX += 1;
			}

			if (y <= 0 || y > nEnX)
				return false;

			int nFloor = 0;
			int nShopLevel = 0, nGrade = 0;
			if (m_seafood.m_userMgr.m_userInfo.m_caStatus != 0 && y == 2) {
				nGrade = 6;
			} else {
				if (y == 1) {
					// The player's own shop grade comes from the special points of the premium
					// shop on the default floor.
					nShopLevel = m_seafood.m_userMgr.m_userInfo.m_premiumShopList.get(m_seafood.m_userMgr.m_defaultFloor - 1).m_specialPoint;
					nFloor = m_seafood.m_userMgr.m_defaultFloor - 1;
				} else {
					FriendInfoCell cell = null;
					if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0) {
						cell = m_friendInfoCellList.get(y - 3);
					} else {
						cell = m_friendInfoCellList.get(y - 2);
					}
					FriendInfo info = cell.m_friendInfo;
					nShopLevel = info.m_specialPoint;
					nFloor = info.m_defaultFloor - 1;
				}

				nGrade = m_seafood.m_util.getGrade(nFloor + 1, nShopLevel);
			}

			// With tile height 192 an even slot is drawn at y 192 + 96 + 5 = 293 and an odd one at
			// 192 + 192 + 5 = 389; tall screens add 96.
			int nDrawY = x * nTileY + ((y % 2) + 1) * (nTileY / 2) + 5;
			if (m_seafood.m_nScreenHeight >= 720)
			{
				nDrawY += nTileY / 2;
			}
			// The image id is the floor's base id plus the grade, so the grades must be
			// consecutive image ids after each base.
			if (m_bmpBuilding[nFloor][nGrade] == null)
				m_bmpBuilding[nFloor][nGrade] = m_seafood.m_sprite.GetImage(m_seafood.m_resource
					, nId[nFloor] + nGrade);

			// The building is drawn at map x 190 times the slot, minus the scroll offset.
			m_seafood.m_graphics.DrawBitmap(m_bmpBuilding[nFloor][nGrade], nWidth / 2 * y - posX, nDrawY, 36, m_seafood.m_canvas);
		}
		return true;
	}


	//-------------------------------------------------------------------------
	// RELEASE
	//-------------------------------------------------------------------------
	public boolean freeImage()
	{
		for (int i = 0; i < m_bmpBuilding.length; i++)
		{
			for (int j = 0; j < m_bmpBuilding[0].length; j++)
			{
				m_bmpBuilding[i][j] = null;
			}
		}
		m_bmpMapTile = null;

		m_seafood.m_sprite.DeleteSprite(m_FriendDataBackSpr);
		m_FriendDataBackSpr = null;
		m_bmpFriendNum = null;
		m_bmpPage = null;
		m_bmpSlash = null;

		m_friendMapEditBtn = null;
		m_friendMapRequestsBtn = null;
		m_friendMapCloseBtn = null;
		m_friendMapMoreBtn = null;
		m_friendMapInviteFriendBtn = null;
		m_friendListCloseBtn = null;
		m_friendListAllCheckBtn = null;
		m_friendListRefreshBtn = null;
		m_friendListSocialLevelBtn = null;
		m_friendListShopLevelBtn = null;

		m_seafood.m_sprite.DeleteSprite(m_friendListBackSpr);
		m_friendListBackSpr = null;

		// The friends list is cleared before the reference is dropped.
		if(m_friends != null){
			m_friends.clear();
	    }
		m_friends = null;

		m_seafood.m_sprite.FreeImage(m_seafood.m_resource);
		return true;
	}

	/**
	 * After Exit the cell list is null and m_seafood no longer refers to this screen, so the
	 * instance must not be drawn or touched again.
	 */
	public boolean Exit()
	{
		super.Exit();
		freeImage();
		m_friendInfoCellList.clear();
		m_friendInfoCellList = null;
		m_seafood.m_friendMap = null;
		return true;
	}

	//-------------------------------------------------------------------------
	// INTPUT EVENT
	//-------------------------------------------------------------------------
	public boolean handleTouchEvent(MotionEvent event)
	{
		// On the map, an open web view popup takes every touch first, then the invite overlay,
		// then the map; touches in the init state are ignored.
		switch( m_nStatus ){
		case STATUS_FRIEND_MAP :
			if (m_bWebViewPopup && m_webviewPopup != null)
                return m_webviewPopup.handleTouchEvent(event);

			if (m_bInvite) {
				m_invite.handleTouchEvent(event);
				break;
			}

			handleFriendMapEvent(event);
			break;

		case STATUS_REQUEST_FRIEND_LIST :
			handleFriendListTouchEvent( event );
			break;
		}
		return false;
	}

	/**
	 * Toolbar buttons get each touch first and the first one that accepts it ends handling;
	 * otherwise the touch drives dragging, flinging and card taps.
	 */
	boolean handleFriendMapEvent( MotionEvent event )
	{
		boolean result = false;

		if( m_infoBtn != null && m_infoBtn.checkTouchEvent( event ) )
		{
			return true;
		}

		if (m_friendMapEditBtn != null && m_friendMapEditBtn.checkTouchEvent(event))
		{
			return true;
		}

		if (m_friendMapRequestsBtn != null && m_friendMapRequestsBtn.checkTouchEvent(event))
		{
			return true;
		}

		if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0) {
			if (m_elevenBtn != null && m_elevenBtn.checkTouchEvent(event))
			{
				return true;
			}
		}

		if (m_friendMapCloseBtn != null && m_friendMapCloseBtn.checkTouchEvent(event))
		{
			return true;
		}

		if (m_friendMapMoreBtn != null && m_friendMapMoreBtn.checkTouchEvent(event))
		{
			return true;
		}

		if (m_friendMapInviteFriendBtn != null && m_friendMapInviteFriendBtn.checkTouchEvent(event))
		{
			return true;
		}

		// The velocity tracker is kept on m_seafood and obtained on first use.
		if (m_seafood.m_velocityTracker == null)
		{
			m_seafood.m_velocityTracker =  VelocityTracker.obtain();
		}

		m_seafood.m_velocityTracker.addMovement(event);
		int nTempPosX = m_posX;
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A new touch stops any fling or rebound and starts a possible tap.
			m_accelIdx = -1;
			m_reactionIdx = -1;
			m_velocityX = 0;
			m_bPressed = true;
			m_isTouched = true;

			m_hisX[0] = event.getX();
			m_hisX[1] = 0;
			m_firX = event.getX();

			// Lets the card buttons under the finger register a press, using the same slot
			// positions as drawFriendDataBack; the first card past the right edge ends the scan.
			for (int i = 0; i < m_nFriend; i++) {
				int nCenterEventX = 0;
				if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0) {
					nCenterEventX = ((i + 3) * 190) - nTempPosX;
				}
				else
					nCenterEventX = ((i + 2) * 190) - nTempPosX;

				if (nCenterEventX < -130) {
					continue;
				}

				if (nCenterEventX > m_seafood.m_nScreenWidth + 130) {
					return true;
				}

				FriendInfoCell cell = m_friendInfoCellList.get(i);

				QtButton deleteBtn = cell.m_deleteBtn;
				if (deleteBtn.checkTouchEvent(event))
				{
					continue;
				}

				QtButton visitBtn = cell.m_visitBtn;
				if (visitBtn.checkTouchEvent(event))
				{
					continue;
				}
			}
			return true;
		}
		else if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// Positive when the finger moves left, which raises the offset; for example a move
			// from x 300 to 280 scrolls by 20.
			int nDistance = (int)(m_hisX[0] - event.getX());
			m_hisX[1] = m_hisX[0];
			m_hisX[0] = event.getX();

			m_seafood.m_velocityTracker.computeCurrentVelocity(1);
			m_velocityX = m_seafood.m_velocityTracker.getXVelocity();

			if (m_isTouched)
			{
				if (nDistance != 0)
				{
					m_posX += nDistance;

					// A step over 5 px turns the touch into a drag and releases every cell button
					// so lifting the finger does not click one.
					if (nDistance > 5 || nDistance < -5)
					{
						m_bPressed = false;

						for (int i = 0; i < m_friendInfoCellList.size(); i++)
						{
							FriendInfoCell cell = m_friendInfoCellList.get(i);

							cell.m_deleteBtn.setPressed(false);
							cell.m_visitBtn.setPressed(false);
						}
					}
					// Past either edge the step is undone and half of it reapplied, which resists
					// overscroll; a -20 step at offset -10 moves it to -20.
					if (m_posX < 0)
					{
						m_posX -= nDistance;
						m_posX += nDistance / 2;
					}
					else if (m_posX > m_maxPosX) // width
					{
						m_posX -= nDistance;
						m_posX += nDistance / 2;
					}
				}
				return true;
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{

			// When overscrolled, the rebound uses the whole drag from the touch-down point;
			// otherwise the fling uses the last move step, or the newest sample if there was only
			// one.
			float fDistance = 0.0f;
			if (m_posX < 0 || m_posX > m_maxPosX)
			{
				fDistance = m_firX - event.getX();
			}
			else
			{
				fDistance = m_hisX[1] - event.getX();
				if (m_hisX[1] == 0)
					fDistance = m_hisX[0] - event.getX();
			}

			// A tap passes ACTION_UP to the visible card buttons so the one under the finger can
			// fire its click; no fling follows.
			if (m_isTouched && m_bPressed)
			{
				m_bPressed = false;
				m_isTouched = false;

				for (int i = 0; i < m_nFriend; i++) {
					int nCenterEventX = 0;
					if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0) {
						nCenterEventX = ((i + 3) * 190) - nTempPosX;
					}
					else
						nCenterEventX = ((i + 2) * 190) - nTempPosX;

					if (nCenterEventX < -130) {
						continue;
					}

					if (nCenterEventX > m_seafood.m_nScreenWidth + 130) {
						return true;
					}

					FriendInfoCell cell = m_friendInfoCellList.get(i);

					QtButton deleteBtn = cell.m_deleteBtn;
					if (deleteBtn.checkTouchEvent(event))
					{
						continue;
					}

					QtButton visitBtn = cell.m_visitBtn;
					if (visitBtn.checkTouchEvent(event))
					{
						continue;
					}
				}
				return true;
			}

			if (m_isTouched)
			{
				int nOriDistance = (int)Math.abs(fDistance);

				// Releasing past an edge clamps and rebounds; otherwise the fling size is the step
				// times speed times 10, so a 12 px step at 1.5 px/ms gives 180, heading right when
				// the finger moved right.
				if (m_posX < 0) {
					m_posX = 0;
					reactionPro(nOriDistance, false);
				}
				else if (m_posX > m_maxPosX) {
					if (m_maxPosX <= 0)
						m_posX = 0;
					else
						m_posX = m_maxPosX;

					reactionPro(nOriDistance, true);
				}
				else {
					float fVelocity = Math.abs(m_velocityX);
					int nTemp = 10;
					nOriDistance *= (fVelocity * nTemp);
					accelerationPro(nOriDistance, fDistance < 0);
				}
			}

			m_bPressed = false;
			m_isTouched = false;
		}
		return result;
	}

	/**
	 * Checks the close button, then check-all, then the list; the first that accepts the touch
	 * stops the rest.
	 */
	boolean handleFriendListTouchEvent( MotionEvent event )
	{
		return (m_friendListCloseBtn != null && m_friendListCloseBtn.checkTouchEvent( event )) || (m_friendListAllCheckBtn != null && m_friendListAllCheckBtn.checkTouchEvent( event ))
				|| m_qtListFriend.checkTouchEvent( event );
	}

	/**
	 * Deletion sends a single-id list through the friend manager's acceptFriend with false, the
	 * same call used to reject requests.
	 */
	void deleteFriend( int nUserId )
	{
		m_requestFriends = null;
		m_requestFriends = new ArrayList<String>();
		m_requestFriends.add(String.valueOf(nUserId));
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.friendMap_02));
		deleteFriendTask task = new deleteFriendTask();
		task.execute();
	}

	void getFriendIdList()
	{
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.friendMap_05));
		getFriendIdListTask task = new getFriendIdListTask();
		task.execute();
	}

	void getRequestFriendList()
	{
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.friendMap_03));
		getRequestFriendListTask task = new getRequestFriendListTask();
		task.execute();
	}

	void getFriendList()
	{
		// When called from getFriendIdListTask the spinner is still showing, so it is not shown
		// again.
		if (m_spinner.m_spinner.isShowing() == false)
			m_spinner.showSpinner(m_seafood.m_res.getString(R.string.friendMap_05));

		getFriendListTask task = new getFriendListTask();
		task.execute();
	}

	/**
	 * Deletes the friend selected by m_index on a background thread; the result is applied on the
	 * UI thread.
	 */
	private class deleteFriendTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground( Void... arg0 )
		{
			boolean result = 
				m_seafood.m_friendMgr.acceptFriend( m_requestFriends, false );

			return result;
		}

		@Override
		protected void onProgressUpdate( Void... arg0 )
		{
		}

		@Override
		protected void onPostExecute( Boolean result )
		{
			m_spinner.dismiss();
			if( m_seafood.m_friendMgr.m_errorCode == 0 )
			{
				// After removing the cell, later cells get renumbered ids so ids keep matching
				// indices; removing cell 1 of 4 makes the old cell 2 use 101 and -101.
				m_friendInfoCellList.remove(m_index);

				for (int i = m_index; i < m_friendInfoCellList.size(); i++)
				{
					FriendInfoCell cell = m_friendInfoCellList.get(i);
					cell.m_deleteBtn.setBtnId(i + BTN_FRIENDMAP_DELETE);
					cell.m_visitBtn.setBtnId(BTN_FRIENDMAP_VISIT - i);
				}

				m_nFriend--;
				m_nTotalFriend--;
				// The list is one slot shorter, so the scroll limit drops by 190; if the view is
				// now past it, a 200 px fling toward the start brings it back in range.
				m_maxPosX -= 190;
				if (m_posX > m_maxPosX) {
					accelerationPro(200, false);
				}
			}
			else
			{
				m_seafood.showAlert( m_seafood.m_friendMgr.m_errorMsg );
			}
		}
	}

	/**
	 * Fetches the full friend id list and pending request count on a background thread.
	 */
	private class getFriendIdListTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground( Void... arg0 )
		{
			boolean result = 
				m_seafood.m_friendMgr.getFriendIdList( 2011 );

			return result;
		}

		@Override
		protected void onProgressUpdate( Void... arg0 )
		{
		}

		@Override
		protected void onPostExecute( Boolean result )
		{
			if( m_seafood.m_friendMgr.m_errorCode == 0 )
			{
				// On success the totals are stored, paging restarts at 0 and, when there are
				// friends, the first page loads while the spinner stays up.
				m_nTotalFriend = m_seafood.m_friendMgr.m_friendIds.size();
				m_nPage = 0;
				m_nRequests = m_seafood.m_friendMgr.m_nRequests;
				if (m_seafood.m_friendMgr.m_friendIds.size() > 0)
				{
					getFriendList();
				}
				else
				{
					m_spinner.dismiss();
					m_nStatus = STATUS_FRIEND_MAP;
				}
			}
			else
			{
				m_spinner.dismiss();
				m_seafood.showAlert( m_seafood.m_friendMgr.m_errorMsg );
				m_nStatus = STATUS_FRIEND_MAP;
			}
		}
	}

	/**
	 * Fetches one page of up to MAX_FRIEND_COUNT friends and turns each into a cell with its own
	 * delete and visit buttons.
	 */
	private class getFriendListTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... arg0)
		{
			boolean result =
					m_seafood.m_friendMgr.friendList(m_nPage, MAX_FRIEND_COUNT);

			return result;
		}

		@Override
		protected void onProgressUpdate(Void... arg0)
		{
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			m_spinner.dismiss();
			if (m_seafood.m_friendMgr.m_errorCode == 0)
			{
				if (m_nPage == 0)
					m_friendInfoCellList.clear();

				// New ids continue from the cells already loaded: with 25 cells, the first friend
				// of page 1 gets 125 and -125.
				int nCells = m_friendInfoCellList.size();
				for (int i = 0; i < m_seafood.m_friendMgr.m_friendList.size(); i++) {
					FriendInfo info = m_seafood.m_friendMgr.m_friendList.get(i);
					FriendInfoCell cell = new FriendInfoCell();

					// Starts loading the photo or uploaded picture that drawFriendDataBack shows
					// for picture ids 0 and 1.
					if (info.m_pictureId == 0 && info.m_nPhoto == 1)
						info.getPhoto();
					else if (info.m_pictureId == 1)
						info.getPicture();

					cell.m_friendInfo = info;
					cell.m_deleteBtn = new QtButton(m_seafood, m_seafood.m_resource
							, new Point(0, 0)
							, "03CHA_CHA_DISCHARGE"
							, nCells + BTN_FRIENDMAP_DELETE + i
							, m_friendMap
					);
					cell.m_visitBtn = new QtButton(m_seafood, m_seafood.m_resource
							, new Point(0, 0)
							, "05SOC_SOC_FRIEND_DATABACK"
							, BTN_FRIENDMAP_VISIT - (nCells + i)
							, m_friendMap
					);

					cell.m_visitBtn.setAlpha(100, 60);
					cell.m_visitBtn.addTouchRect(0, 30, 0, 0);
					m_friendInfoCellList.add(cell);
				}

				m_nFriend = m_friendInfoCellList.size();
				// Scroll limit is 190 px per friend beyond the first two, or the first one with
				// the special slot; 10 friends with no special slot give 8 times 190 = 1520.
				if (m_nFriend > 2) {
					if (m_seafood.m_userMgr.m_userInfo.m_caStatus > 0) {
						m_maxPosX = (m_nFriend - 1) * 190;
					} else {
						m_maxPosX = (m_nFriend - 2) * 190;
					}
				}
				m_nType = 4;
			}
			else
			{
				m_seafood.showAlert( m_seafood.m_friendMgr.m_errorMsg );
			}

			// The map is shown whether or not the fetch succeeded.
			m_nStatus = STATUS_FRIEND_MAP;
		}
	}

	/**
	 * Fetches pending friend requests; the list view is rebuilt, and the list state entered, only
	 * when at least one request exists.
	 */
	private class getRequestFriendListTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground( Void... arg0 )
		{
			boolean result = 
				m_seafood.m_friendMgr.requestFriendList();

			return result;
		}

		@Override
		protected void onProgressUpdate( Void... arg0 )
		{
		}

		@Override
		protected void onPostExecute( Boolean result )
		{
			m_spinner.dismiss();
			m_qtListFriend = null;

			if( m_seafood.m_friendMgr.m_errorCode == 0 )
			{
				if( m_seafood.m_friendMgr.m_requestFriendList.size() > 0 )
				{
					m_nType = 5;
					InitFriendList( m_nType );					

					m_nStatus = STATUS_REQUEST_FRIEND_LIST;
				}
				else
				{
					m_seafood.showAlert( m_seafood.m_res.getString(R.string.friendMap_04) );
				}
			}
			else
			{
				m_seafood.showAlert( m_seafood.m_friendMgr.m_errorMsg );
			}
		}
	}

	/**
	 * Ids 0 and 1 are the close and check-all buttons, 3 accepts and 4 rejects the checked
	 * requests, 100 plus index opens the requester's shop and -100 minus index toggles that row's
	 * check; any other id returns false.
	 */
	boolean onButtonFriendListClicked( int nBtnId )
	{
		boolean nResultBtn = true;

		switch( nBtnId )
		{
		case 0 :
			m_nStatus = STATUS_FRIEND_MAP;
			break;

		case 1 :
			m_bAllCheck = !m_bAllCheck;
			setAllCheck( m_nType );				
			break;

		case 3 :
		{
			m_bAccept = true;
			acceptFriend();
		}
			break;

		case 4 :
		{
			m_bAccept = false;
			acceptFriend();
		}
			break;

		default :
			if( nBtnId >= 100 )
			{
				int nIdx = nBtnId - 100;
				FriendInfo f = m_seafood.m_friendMgr.m_requestFriendList.get( nIdx );
				FriendShopInfo( String.valueOf( f.m_userId ), String.valueOf( f.m_defaultFloor ),
						m_seafood.m_nGameState );
			}
			else if( nBtnId <= -100 )
			{
				int nIdx = -100 - nBtnId;
				setCheck( nIdx );
			}
			else
			{
				nResultBtn = false;
			}
		}
		return nResultBtn;
	}

	/**
	 * Sends the checked requests with the accept or reject choice on a background thread.
	 */
	private class acceptFriendTask extends AsyncTask<Void, Void, Boolean>
    {
		@Override
        protected Boolean doInBackground( Void... arg0 )
		{
            boolean result = m_seafood.m_friendMgr.acceptFriend( m_requestFriends, m_bAccept );
            
			return result;
		}

		@Override
        protected void onProgressUpdate( Void... arg0 )
		{
		}

		@Override
        protected void onPostExecute( Boolean result )
		{
            m_spinner.dismiss();
            if( m_seafood.m_friendMgr.m_errorCode == 0 )
            {
				// On success the alert reports back through m_iPopupBtn with alert type 3.
				m_nAlertType = 3;

                if( m_bAccept )
				{
					m_seafood.showAlert( m_seafood.m_res.getString(R.string.friendMap_09), m_iPopupBtn);
				}
                else
				{
					m_seafood.showAlert( m_seafood.m_res.getString(R.string.friendMap_10), m_iPopupBtn);
					// Only rejections lower the badge count here; after an accept, Refresh calls
					// Init, and the id fetch that follows reloads the count.
					m_nRequests -= m_requestFriends.size();
				}
            }
            else
			{
                m_seafood.showAlert( m_seafood.m_friendMgr.m_errorMsg );
			}
		}
    }

	/**
	 * Collects the checked requests into m_requestFriends; with none checked an alert is shown and
	 * nothing is sent.
	 */
	void acceptFriend()
	{
		getRequestFriends( 5 );

		if( m_requestFriends.size() == 0 )
		{
			m_seafood.showAlert( m_seafood.m_res.getString(R.string.friendMap_06) );
		}
		else
		{
			if( m_bAccept )
			{
				m_spinner.showSpinner( m_seafood.m_res.getString(R.string.friendMap_07) );
			}
			else
			{
				m_spinner.showSpinner( m_seafood.m_res.getString(R.string.friendMap_08) );
			}

			acceptFriendTask task = new acceptFriendTask();
			task.execute( (Void) null );
		}
	}
}
