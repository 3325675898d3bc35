/*
 * Runs the shop's staff and pet management panel together with its costume shop and costume
 * storage, all driven as one game-loop screen. UpdateGame draws either the job tabs (drawCharMenu)
 * or the costume screen (drawCharShop), depending on m_cosStatus. handleTouchEvent routes input to
 * the same buttons, and their IQtButton callbacks change the shared state fields. Lists are built
 * lazily while drawing and rebuilt on the next frame whenever a handler sets them to null. Costume
 * choices live in m_equipedCostume, are mirrored into m_myShop.m_viewCostume for preview, and are
 * written back to the character only by clearShopList. init must run after construction so the
 * per-category m_equipAbleList entries exist before any category, popup or close handler reads
 * them.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.MyStorageData;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.CharHireInfo;
import com.dorrara.cappuccino.vo.costume.CostumeInfo;
import com.dorrara.cappuccino.vo.costume.StorageItemInfo;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.PetInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.common.QtList.QtItem;
import com.dorrara.facebook.IFacebookHandler;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.graphics.Resource;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FacebookProfile;
import com.dorrara.network.ItemCode;
import com.dorrara.notification.NotiManager;

import java.util.ArrayList;
import java.util.List;

//----------------------------------------------------------------------
// 헤어, 의상 관련 화면 처리
//----------------------------------------------------------------------
public class CharCostume implements IGameScreen, IFacebookHandler {

	// 입력 받기 처리
	@Override
	public boolean handleTouchEvent( MotionEvent event ) {

   		// Input goes only to the first active layer, in this order: the gold purchase screen, the
   		// hire screen, the help web view, the dismiss confirmation, the costume popup, then the
   		// panel itself. Within the panel, costume mode (m_cosStatus > 0) returns before the job
   		// tabs and staff lists are checked, so the tab buttons underneath cannot react while the
   		// costume shop or storage is shown.
   		if ( m_myShop.m_bBuyGold ) {
   			return m_myShop.m_buyGold.handleTouchEvent( event );
   		}
   		else if ( m_bCharHire ) {
			return m_charHire.handleTouchEvent( event );
   		}
		else if ( m_bWebViewPopup && m_webviewPopup != null) {
			return m_webviewPopup.handleTouchEvent(event);
		}
		else {
			// ret reports whether any panel control consumed the event; an open popup consumes
			// every event no matter where it lands.
			boolean ret = false;
			if ( m_isEditPopup ) {
				// While the dismiss confirmation is up, only the PopupManager gets the event and
				// everything behind it is blocked.
				m_popupMgr.checkTouchEvent( event );
				ret = true;
			}
			else if ( m_isShopPopup ) {
				// 장착 불가능한 경우 장착 버튼은 제외, 버튼 밖을 누르면 닫기
				boolean checker = false;
				for ( int i = 0; i < m_cosPopupBtn.length; i++ ) {
					// Button 1 is the equip button. When m_isEquipAble is false, drawCharShop
					// draws it as a disabled image and it is skipped here, so it can neither fire
					// nor count as a hit.
					if ( i == 1 && m_isEquipAble == false ) {}
					else if ( m_cosPopupBtn[i].checkTouchEvent( event ) ) checker = true;
				}
				// A touch that hits none of the popup buttons acts like button 2 (CLOSE_BTN) and
				// closes the popup with its animation.
				if ( !checker ) m_iPopup.onButtonClicked( 2 );
				ret = true;
			}
			else if ( m_jobStatus > 0 ) {
				// The currency buttons are live on every tab; their ids 23 and 24 are handled by
				// m_iGoldBtn.
				if ( m_goldBtn.checkTouchEvent( event ) ) ret = true;
				if ( m_garibyBtn.checkTouchEvent( event ) ) ret = true;
				// 닫기 버튼
				if ( m_subCharCloseBtn.checkTouchEvent( event ) ) ret = true;
				// 정보 버튼
				if ( m_infoBtn.checkTouchEvent( event ) ) ret = true;
				// In costume mode only the shop and storage tabs, the category buttons, the
				// current category list and the back button take input.
				if ( m_cosStatus > 0 ) {
					if ( m_subCharShopBtn.checkTouchEvent( event ) ) ret = true;	// 코디 상점
					if ( m_subCharStorageBtn.checkTouchEvent( event ) ) ret = true;		// 코디 보관함
					// 아래 각 버튼들
					for ( int i = 0; i < m_shopMenuBtn.length; i++  ) {
						boolean isExist = false;
						// For each category button that is not the open one, a release (ACTION_UP)
						// on a held button marks it to move back up and ends the loop, so at most
						// one button finishes per event. Example: press button 2, then release it.
						// The DOWN sets m_isShopBtnAnimate[2], the UP sets m_isShopBtnMoveUp[2],
						// and drawCharShop then ends the raise.
						if ( m_isShopBtnOpen[i] == false ) {
							if ( m_shopMenuBtn[i].m_isTouched && event.getAction() == MotionEvent.ACTION_UP) {
								m_isShopBtnMoveUp[i] = true;
								isExist = true;
							}
							else m_isShopBtnMoveUp[i] = false;
							boolean temp = m_shopMenuBtn[i].checkTouchEvent( event );
							if ( temp ) ret = true;
							// A press (ACTION_DOWN) that lands on a category button starts its
							// raised-icon animation in drawCharShop.
							if ( temp && event.getAction() == MotionEvent.ACTION_DOWN) m_isShopBtnAnimate[i] = true;
						}
						if ( isExist ) break;
					}

					// 해당 버튼에 해당하는 보유 및 캐릭터 코디 출력
					if ( m_cosStatus == 1105 ) {
						// The shop and storage keep one list per category, indexed by
						// m_charShopSelected. A slot can still be null before drawCharShop first
						// builds it, hence the check.
						if ( m_qtListCharShop[m_charShopSelected] != null ) {
							if ( m_qtListCharShop[m_charShopSelected].checkTouchEvent( event ) ) ret = true;
						}
					}
					else {
						if ( m_qtListStorage[m_charShopSelected] != null ) {
							if ( m_qtListStorage[m_charShopSelected].checkTouchEvent( event ) ) ret = true;
						}
					}
					// 되돌아 가기 버튼	(코디 상점, 코디 보관함)
					if ( m_subCharBackBtn.checkTouchEvent( event ) ) ret = true;
					// Returning here keeps the job tabs and staff lists, which lie under the
					// costume panel, from receiving the event.
					return ret;
				}
				// In job-tab mode the dismiss toggle, the three job tabs and the list of the
				// current job take input.
				if ( m_subCharEditBtn.checkTouchEvent( event ) ) ret = true;		// 해임 설정 상태
				if ( m_subCharChefBtn.checkTouchEvent( event ) ) ret = true;		// 요리사
				if ( m_subCharWaiterBtn.checkTouchEvent( event ) ) ret = true;	// 웨이터
				if ( m_subCharPetBtn.checkTouchEvent( event ) ) ret = true;	// 펫

				// 각 버튼처리 구분
				if ( m_qtListChef != null && m_jobStatus == 101 ) {
					// Only the list that matches m_jobStatus (101 chef, 102 waiter, 103 pet) is
					// checked. A null list is rebuilt on the next draw and ignores touches until
					// then.
					if ( m_qtListChef.checkTouchEvent( event ) ) ret = true;
				}
				else if ( m_qtListWaiter != null && m_jobStatus == 102 ) {
					if ( m_qtListWaiter.checkTouchEvent( event ) ) ret = true;
				}
				else if ( m_qtListPet != null && m_jobStatus == 103 ) {
					if ( m_qtListPet.checkTouchEvent( event ) ) ret = true;
				}
			}
			return ret;
		}
	}

	/**
	 * The button ids double as state values: 101 to 103 are stored in m_jobStatus and 1105/1106 in
	 * m_cosStatus, so m_iCharUI can assign the clicked id directly.
	 */
	public final short CHAR_CLOSE_BTN = 1101;	// 닫기
	final short CHAR_EDIT_BTN		= 1102;	// 해임 설정 상태
	final short CHAR_CHEF_BTN		= 101;		// 요리사
	final short CHAR_WAITER_BTN	= 102;			// 웨이터
	final short CHAR_PET_BTN     	= 103;			// 펫
	final short CHAR_SHOP_BTN      = 1105;			// 코디 상점
	final short CHAR_STORAGE_BTN	= 1106;				// 코디 보관함

	final short CHAR_BACK_BTN =1107 ;			// 되돌아 가기
	final short CHAR_INFO_BTN = 1108 ;
	/**
	 * These keys tag list items so that delByKey can later remove only the equip marker, or only
	 * the badges, from a row.
	 */
	final String EQUIP_KEY = "equipImg";
	final String BADGE_KEY = "badgeImg";

	/**
	 * Floor number given to the constructor. It selects the hire name arrays, the first index
	 * (floor - 1) of m_stoveImg and m_stoveDeco, and the WK_ pet sprite prefix on floor 2.
	 */
	int m_floor;
	int m_jobStatus;		// 101 요리사, 102 웨이터, 103 펫
	/**
	 * Stove id previewed for a chef. It is set from the worn slot when a list is built and from
	 * the selection handlers, then drawn from m_stoveImg in drawCharShop.
	 */
	int m_selectedStove;
	MyShop m_myShop;
	MyStorageData m_myStorageData;
	boolean m_isChefEditMode;			// 종업원 해임 모드
	boolean m_isWaiterEditMode;		// 종업원 해임 모드
	boolean m_isPetEditMode;		// 펫 해임 모드
	/**
	 * True while the buy/sell, equip and close popup over a costume cell is open; m_iCosList sets
	 * it and close() clears it.
	 */
	boolean m_isShopPopup;						// 코디 장착 팝업
	PopupManager m_popupMgr;
	NumberManager m_numMgr;
	int m_nAlpha;
	boolean m_flagLGT;
	int m_selectedPetId;
	AppsTreeSpinner m_spinner;
	WebViewPopup m_webviewPopup;

	// ** 캐릭터 코스튬 관련 변수
	public int m_cosStatus;		// 코디 변경 모드 (0 아님, 1105 상점, 1106 보관함)
	/**
	 * Current costume category, 0 to 4 (SHOP_CAP to SHOP_FACE). It indexes the per-category lists,
	 * m_equipAbleList, m_equipId and m_shop_equipIdx, and many methods read it implicitly instead
	 * of taking a parameter.
	 */
	int m_charShopSelected = 0;
	int m_selectedCosId;		// 장착 시 선택한 코스튬의 id (서버 인덱스)
	int m_selectedCosIdx;	// 장착 시 선택한 코스튬의 item index
	/**
	 * Screen rect of the touched costume cell, used to anchor both the popup animation and the
	 * static popup layout.
	 */
	Rect m_selectedCosRect;
	boolean m_isEquipAble;	// 장착 가능 플레그
	/**
	 * Working copy of the open character's costume slots; here slot 1 is bust, 2 face, 3 hair, 4
	 * cap and 6 accessory or stove. It is cloned from the character when one is opened, cloned
	 * back in clearShopList, then set to null.
	 */
	int[] m_equipedCostume;							// 헤어/바디 코디함 (방금 장착 한 코디)
	QtButton m_shopMenuBtn[] = new QtButton[5];		// 상점 타입 (모자, 헤어, 옷, 악세사리, 얼굴)
	QtButton m_cosPopupBtn[] = new QtButton[3]; 	// 팝업 선택 버튼
	QtList m_qtListChef;			// 요리사 리스트
	QtList m_qtListWaiter;			// 웨이터 리스트
	QtList m_qtListPet;
	/**
	 * Each slot stays null until drawCharShop builds that category, and setting a slot to null is
	 * how handlers force a rebuild.
	 */
	QtList m_qtListCharShop[] = new QtList[5];		// 캐릭터 상점 리스트
	QtList m_qtListStorage[] = new QtList[5];		// 캐릭터 보관함 리스트

	/**
	 * Position of the equip marker. In the shop it is the costume id, because shop cells are
	 * ordered by id; in storage it is 0 or 1, because the worn item sits right after the unequip
	 * cell. The marker row is value / 2, and its y offset depends on value % 2.
	 */
	int[] m_shop_equipIdx = new int[5];	// 장착 아이템 index
	/**
	 * Costume id treated as worn, per category. updateEquip and equip look up its storage entry to
	 * hand it back when something else is put on.
	 */
	int[] m_equipId = new int[5];

	boolean m_isShopBtnOpen[] = new boolean[5];	// 버튼 선택 시 의상, 눈동자 등을 보여주기 위해
	boolean m_isShopBtnMoveUp[] = new boolean[5];	// 버튼을 위로 움직여야 한다는 걸 체크하기 위해
	/**
	 * Per category, m_isShopBtnAnimate raises a button's icon while it is pressed.
	 * m_waitShopBtnAnimate marks the selected category so drawCharShop swaps in the highlighted
	 * background.
	 */
	boolean m_isShopBtnAnimate[] = new boolean[5];
	boolean m_waitShopBtnAnimate[] = new boolean[5];
	/**
	 * Icon names per category. Slots 0 and 3 start empty and are filled in drawCharShop according
	 * to whether a chef or a waiter is open.
	 */
	String m_shopIconArr[] = new String[] {"", "03CHA_CHA_ICON_COS01_02", "03CHA_CHA_ICON_COS01_03", "", "03CHA_CHA_ICON_COS01_05"};
	final int SHOP_CAP = 0;
	final int SHOP_HAIR = 1;
	final int SHOP_BUST = 2;
	final int SHOP_ACC2 = 3;
	final int SHOP_FACE = 4;
	/**
	 * Index of the opened character in m_myShop.m_chefList or m_serverList; m_jobStatus decides
	 * which list.
	 */
	int m_openCharIdx;		// 어떤 캐릭터가 뜬 상태인지 표시

	// * 스프라이트
	CSprite m_charBackSpr, m_charCosBackSpr;
	// * 버튼
	QtButton m_subCharCloseBtn;		// 닫기 버튼
	QtButton m_subCharEditBtn;		// 해임 설정 상태
	QtButton m_subCharChefBtn;			// 요리사
	QtButton m_subCharWaiterBtn;		// 웨이터
	QtButton m_subCharPetBtn;		// 펫
	QtButton m_subCharShopBtn;			// 코디 상점
	QtButton m_subCharStorageBtn;		// 코디 보관함
	QtButton m_subCharBackBtn;
	QtButton m_infoBtn;
	QtButton m_goldBtn;
	QtButton m_garibyBtn;

	/**
	 * Ids of the three costume popup buttons. They are also the positions in m_cosPopupBtn and in
	 * both popup string arrays.
	 */
	final int BUY_OR_SELL_BTN = 0;
	final int EQUIP_BTN = 1;
	final int CLOSE_BTN = 2;

	// * 해임 관련
	final short DEL_CHAR_FLAG = 100;
	/**
	 * Holds the chosen dismissal index plus DEL_CHAR_FLAG (100), and the handlers subtract 100
	 * again. Example: dismiss button 2 stores 102, and m_iPopupBtn removes list index 2.
	 */
	short m_delCharIdx;
	/**
	 * Popup button images by button id; only index 0 differs between the shop (buy) and the
	 * storage (sell).
	 */
	String[] m_cosShopPopStr = new String[] {"03CHA_CHA_COS_BUY","03CHA_CHA_POPUP_EQUIP","03CHA_CHA_POPUP_CLOSE"};
	String[] m_cosStoragePopStr = new String[] {"03CHA_CHA_COS_SELL","03CHA_CHA_POPUP_EQUIP","03CHA_CHA_POPUP_CLOSE"};

	final int TOTAL_COSTUME_CNT=5;
	/**
	 * For each category, the costume ids held in storage for the open character type. close,
	 * updateBadge and m_iCosCategory rebuild it, and equipCheck enables the equip button only for
	 * ids in it. It must hold five lists, which init and clearShopList supply.
	 */
	List<List<Integer>> m_equipAbleList = new ArrayList<List<Integer>>();

	// ** 해임 선택 및 장착 버튼 처리
	public IQtButton m_iCharUI = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			// Dispatches the panel buttons. A job tab stores its id as m_jobStatus and calls
			// clearList, dropping the built lists and the dismiss modes so the new tab is built
			// fresh.
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			switch( nBtnId ) {
				case CHAR_CHEF_BTN : {m_jobStatus = CHAR_CHEF_BTN; clearList(); break;}
				case CHAR_WAITER_BTN : {m_jobStatus = CHAR_WAITER_BTN; clearList(); break;}
				case CHAR_PET_BTN : {m_jobStatus = CHAR_PET_BTN; clearList(); break;}
				case CHAR_CLOSE_BTN : onCloseBtnClicked(); break;		// 닫기
				// 각 버튼 처리
				case CHAR_EDIT_BTN : {									// 해임 설정 버튼
					// Offset of the dismiss button inside each staff card; pet cards use x 265
					// instead.
					int x = 152;
					int y = 43;
					// The dismiss toggle adds one button per card of the current job when switched
					// on, with id i in row i. When switched off it calls delItemList for each row
					// index.
					if ( m_jobStatus == CHAR_CHEF_BTN ) {
						if ( !m_isChefEditMode ) {
							m_isChefEditMode = true;
							for( int i = 0; i < m_myShop.m_chefList.size(); i++ ) {
								QtButton qtBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0 ), "03CHA_CHA_DISCHARGE", i, m_iEditmode );
								m_qtListChef.addItemList( i, new QtList.QtItem( x, y, qtBtn ) );
							}
						}
						else {
							m_isChefEditMode = false;
							for( int i = 0; i < m_myShop.m_chefList.size(); i++ ) m_qtListChef.delItemList( i );
						}
					}
					else if ( m_jobStatus == CHAR_WAITER_BTN ) {
						if ( !m_isWaiterEditMode ) {
							m_isWaiterEditMode = true;
							for( int i = 0; i < m_myShop.m_serverList.size(); i++ ) {
								QtButton qtBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0 ), "03CHA_CHA_DISCHARGE", i , m_iEditmode);
								m_qtListWaiter.addItemList( i, new QtList.QtItem( x, y, qtBtn ) );
							}
						}
						else {
							m_isWaiterEditMode = false;
							for(int i = 0; i < m_myShop.m_serverList.size(); i++) m_qtListWaiter.delItemList( i );
						}
					}
					else if ( m_jobStatus == CHAR_PET_BTN ) {
						// 구입한 펫만 해임 대상
						int cnt = 0;
						// Only owned pets get a dismiss button. drawCharMenu places bought pets
						// first, so the first cnt rows are used. Each button takes the id of its
						// card's own button, which is the pet id, not the row.
						for (PetInfo pet : m_seafood.m_userMgr.m_shopMgr.m_petInfoList) if (pet.isGot) cnt++;
						if ( !m_isPetEditMode ) {
							m_isPetEditMode = true;
							for( int i = 0; i < cnt; i++ ) {
								List<QtItem> list = m_qtListPet.get(i);
								int id = ((QtButton)list.get(0).m_obj).getBtnId();
								QtButton qtBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0 ), "03CHA_CHA_DISCHARGE", id , m_iEditmode);
								m_qtListPet.addItemList( i, new QtList.QtItem( 265, y, qtBtn ) );
							}
						}
						else {
							m_isPetEditMode = false;
							for( int i = 0; i < cnt; i++ ) m_qtListPet.delItemList( i );
						}
						// With no owned pets there is nothing to dismiss, so the mode falls back
						// to off.
						if ( cnt == 0 ) m_isPetEditMode = false;
					}
					break;
				}

				// 코디 변경 버튼
				case CHAR_SHOP_BTN : {	//	상점
					// Switching to the shop drops the storage lists and the current category's
					// equipable ids; updateBadge refills the ids when the shop list is built.
					m_cosStatus = CHAR_SHOP_BTN;
					for ( int i = 0; i < m_qtListStorage.length; i++ ) m_qtListStorage[i] = null;
					m_equipAbleList.get(m_charShopSelected).clear();
					break;
				}
				case CHAR_STORAGE_BTN : {	// 보관함
					m_cosStatus = CHAR_STORAGE_BTN;
					// Switching to storage drops the shop lists, so they are rebuilt on return.
					for ( int i = 0; i < m_qtListCharShop.length; i++ ) m_qtListCharShop[i] = null;
					break;
				}
				case CHAR_BACK_BTN : {	// 되돌아 가기
					// Back leaves costume mode, and clearShopList commits the worn costume to the
					// character.
					clearShopList();
					break;
				}
				case CHAR_INFO_BTN : {
					// The flag makes UpdateGame and handleTouchEvent hand over to the web view,
					// and both of its close callbacks clear it again. The instance is created once
					// and reused.
					m_bWebViewPopup = true;
					if(m_webviewPopup == null) {
						m_webviewPopup = WebViewPopup.getInstance(m_seafood);
					}
					m_webviewPopup.setType(0);
					String Help_url;
					// The Korean locale gets the first URL of Constants.CHARACTER_HELP_URL; every
					// other language gets the second.
					if(m_seafood.m_lang.equals("ko")) {
						Help_url = Constants.CHARACTER_HELP_URL[0];
					}
					else {
						Help_url = Constants.CHARACTER_HELP_URL[1];
					}
					m_webviewPopup.Init(m_seafood.m_res.getString(R.string.charCostume_48), Help_url, false, new IWebViewPopup() {
						@Override
						public boolean onWebViewPopupClose() {
							m_bWebViewPopup = false;
							return true;
						}
						@Override
						public boolean onWebViewPopupBack() {
							m_bWebViewPopup = false;
							return true;
						}
					});
					break;
				}
			}
			return false;
		}
	};

	// * 해임 팝업 버튼 처리 ([확인] 시만 처리)
	IQtButton m_iPopupBtn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			// Button 0 is the confirm button of the yes/no alert. Any other answer only runs the
			// shared reset at the end.
			if ( nBtnId == 0 ) {
				if ( m_jobStatus == CHAR_CHEF_BTN ) {
					// At least one chef must stay: with fewer than two, an alert is shown and
					// nothing is removed. This early return also skips the popup reset at the end
					// of the method.
					if (m_myShop.m_shopInfo.chefListInfo.list.size() < 2) {
						m_seafood.showAlert( PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.charCostume_07));
						return false;
					}
					// The chef's own map cell is freed, plus a neighbouring cell: (posH - 1, posV)
					// when direction is 0 or 2, otherwise (posH, posV + 1).
					ChefInfo chef = m_myShop.m_shopInfo.chefListInfo.list.get( m_delCharIdx - DEL_CHAR_FLAG );
					switch( chef.direction ) {
						case 0 :
						case 2 :
							m_myShop.resetMap( chef.posH - 1, chef.posV, 1 );
							break;
						default :
							m_myShop.resetMap( chef.posH, chef.posV + 1, 1 );
					}
					m_myShop.resetMap( chef.posH, chef.posV, 1 );
					// The list is nulled so drawCharMenu rebuilds it without the removed chef, and
					// edit mode ends.
					m_myShop.m_shopInfo.chefListInfo.list.remove( m_delCharIdx - DEL_CHAR_FLAG );
					m_qtListChef = null;
					m_isChefEditMode = false;
					m_myShop.clearSpr( -1000 );

					// 요리사 해임 후 알람 초기화
					NotiManager.getInstance(m_seafood).resetAlarm(m_seafood.m_userMgr.m_floor);
				}
				else if ( m_jobStatus == CHAR_WAITER_BTN ) {
					if (m_myShop.m_shopInfo.serverListInfo.list.size() < 2) {
						m_seafood.showAlert( PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.charCostume_07));
						return false;
					}
					// Waiters are removed at the same index from both the saved shop info list and
					// m_serverList, so the two must stay in the same order.
					m_myShop.m_shopInfo.serverListInfo.list.remove( m_delCharIdx - DEL_CHAR_FLAG );
					m_myShop.m_serverList.remove( m_delCharIdx - DEL_CHAR_FLAG );
					m_qtListWaiter = null;
					m_isWaiterEditMode = false;
					m_myShop.clearSpr( -10000 );							// 종업원 삭제 후 , 정보 업데이트
				}
				else if ( m_jobStatus == CHAR_PET_BTN ) {
					// Pets are not taken out of the list. They are marked as not owned, with level
					// 1 and zero experience, so they come back as buyable cards.
					m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(m_delCharIdx - DEL_CHAR_FLAG).isGot = false;				// 펫 삭제 후 , 정보 업데이트
					m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(m_delCharIdx - DEL_CHAR_FLAG).lv = 1;				// 레벨 일단 초기화
					m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(m_delCharIdx - DEL_CHAR_FLAG).exp = 0;					// 경험치 일단 초기화
					m_qtListPet = null;
					m_isPetEditMode = false;
					if ( m_seafood.m_userMgr.m_floor == 2 ) m_seafood.m_userMgr.m_shopMgr.setMonkey();
				}
			}
			// Every answer that reaches here closes the confirmation with its animation and clears
			// the pending index.
			m_isEditPopAnimate = true;
			m_isEditPopup = false;
			m_delCharIdx = 0;
			return false;
		}
	};

	IQtButton m_iEditmode = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			m_isEditPopAnimate = true;
			// The button id is shifted by DEL_CHAR_FLAG, so the check below passes for every id of
			// 0 or more.
			m_delCharIdx = (short) (nBtnId + DEL_CHAR_FLAG);
			if (m_delCharIdx > 0) {
				String str = "";
				// Chef and waiter names come from the row the list reports as selected; the pet
				// name uses the button id, which is the pet id.
				if ( m_jobStatus == CHAR_CHEF_BTN ) {
					ChefInfo chefInfo = m_myShop.m_chefList.get(m_qtListChef.getSelectedIdx());
					str = m_seafood.m_res.getString(R.string.charCostume_08, chefInfo.name);
				}
				else if ( m_jobStatus == CHAR_WAITER_BTN ) {
					CharInfo serverInfo = m_myShop.m_serverList.get(m_qtListWaiter.getSelectedIdx());
					str = m_seafood.m_res.getString(R.string.charCostume_08, serverInfo.name);
				}
				else if ( m_jobStatus == CHAR_PET_BTN ) {
					PetInfo petInfo = m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(nBtnId);
					str = m_seafood.m_res.getString(R.string.charCostume_09, petInfo.name);
				}
				// The yes/no alert sends its answer to m_iPopupBtn, which performs the dismissal.
				m_seafood.showAlert( PopupManager.TYPE_YESNO, str, m_iPopupBtn);
			}
			return true;
		}
	};

	// 버튼 처리
	IQtButton m_iCosCategory = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			// The chosen category becomes the only open and highlighted button. Its equipable ids
			// are then rebuilt from the storage of the open character's job and type.
			m_charShopSelected = nBtnId;
			for ( int i = 0; i < m_isShopBtnOpen.length; i++ ) {
				m_isShopBtnOpen[i] = false;
				m_waitShopBtnAnimate[i] = false;
			}
			m_isShopBtnOpen[nBtnId] = true;
			m_waitShopBtnAnimate[nBtnId] = true;

			int jobIdx = getCharJob();
			int charType = getCharType();

			m_equipAbleList.get(m_charShopSelected).clear();
			// jobIdx 0 reads the chef storage and 1 the waiter storage; updateEquipAble also
			// filters by category.
			if ( jobIdx == 0 ) {
				for ( int i = 0; i < m_myStorageData.m_chefStorage.size(); i++ ) {
					StorageItemInfo sItem = m_myStorageData.m_chefStorage.get( i);
					if ( sItem.m_charType == charType ) {
						updateEquipAble( sItem );
					}
				}
			}
			else {
				for ( int i = 0; i < m_myStorageData.m_waitStorage.size(); i++ ) {
					StorageItemInfo sItem = m_myStorageData.m_waitStorage.get( i);
					if ( sItem.m_charType == charType ) {
						updateEquipAble( sItem );
					}
				}
			}
			return false;
		}
	};

	// 구매/판매, 장착, 닫기 버튼
	IQtButton m_iPopup = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			switch( nBtnId ) {
				// The three popup buttons map to buy or sell, equip, and close with animation.
				case BUY_OR_SELL_BTN : {
					buyOrSell();
					break;
				}
				case EQUIP_BTN : {
					equip();
					break;
				}
				case CLOSE_BTN : {
					close(true);
					break;
				}
			}
			return false;
		}
	};

	// 레벨이 부족해 잠긴 코디 선택 시 미리보기만 변경
	IQtButton m_iCosUnable = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			// Locked costumes can be previewed but not bought. Only the view costume slot, or the
			// stove preview for chefs, changes, and no popup opens; the slot mapping matches
			// equip().
			switch( m_charShopSelected ) {
				case SHOP_CAP : m_myShop.m_viewCostume[4] = nBtnId; break;
				case SHOP_HAIR : m_myShop.m_viewCostume[3] = nBtnId; break;
				case SHOP_BUST : m_myShop.m_viewCostume[1] = nBtnId; break;
				case SHOP_ACC2 : {
					if ( m_jobStatus == CHAR_CHEF_BTN ) m_selectedStove = nBtnId;
					else m_myShop.m_viewCostume[6] = nBtnId;
					break;
				}
				case SHOP_FACE : m_myShop.m_viewCostume[2] = nBtnId; break;
			}
			// After the preview changes, clearSpr is called with the character index plus 1000 for
			// chefs or plus 10000 for waiters.
			if ( m_jobStatus == CHAR_CHEF_BTN ) m_myShop.clearSpr( m_openCharIdx + 1000 );
			else if ( m_jobStatus == CHAR_WAITER_BTN ) m_myShop.clearSpr( m_openCharIdx + 10000 );
			return false;
		}
	};

	// 코디 정보는 서버 인덱스(id)로, 화면 출력은 아이템 인덱스로 처리
	IQtButton m_iCosList = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			int id;
			// Shop cells are numbered by costume id, so the button id is the id. Storage cells are
			// numbered by position, so the id is read back from the cell with getStorageItemId.
			if ( m_cosStatus == CHAR_SHOP_BTN ) id = nBtnId;
			else id = getStorageItemId( nBtnId );

			switch( m_charShopSelected ) {
				case SHOP_CAP : m_myShop.m_viewCostume[4] = id; break;
				case SHOP_HAIR : m_myShop.m_viewCostume[3] = id; break;
				case SHOP_BUST : m_myShop.m_viewCostume[1] = id; break;
				case SHOP_ACC2 : {
					if ( m_jobStatus == CHAR_CHEF_BTN ) m_selectedStove = id;
					else m_myShop.m_viewCostume[6] = id;
					break;
				}
				case SHOP_FACE : m_myShop.m_viewCostume[2] = id; break;
			}
			if ( m_jobStatus == CHAR_CHEF_BTN ) m_myShop.clearSpr( m_openCharIdx + 1000 );
			else if ( m_jobStatus == CHAR_WAITER_BTN ) m_myShop.clearSpr( m_openCharIdx + 10000 );

			// 팝업
			m_popupRatio = 0.0f;
			// Opening the popup restarts its animation from ratio 0. Equip stays disabled unless
			// equipCheck finds the id in m_equipAbleList.
			m_isShopPopAnimate = true;
			m_isShopPopup = true;
			m_selectedCosIdx = nBtnId;
			m_selectedCosId = id;
			m_isEquipAble = false;
			equipCheck();

			// Rect 크기 재조정
			int btnIdx = 0;
			Rect rc;
			// Cells are laid out two per row, so position n is row n / 2, top cell (rest 0) or
			// bottom cell (rest 1). Example: cell 5 is the bottom of row 2. Its button is found
			// with getBtnIdx(2, 1), because the row's item list also holds the top cell's items.
			int rest = m_selectedCosIdx % 2;
			int listIdx = m_selectedCosIdx / 2;
			if ( m_cosStatus == CHAR_SHOP_BTN ) {
				if ( rest == 1 ) btnIdx = m_qtListCharShop[m_charShopSelected].getBtnIdx( listIdx, 1 );		// Rect 체크 용 QtItem과 Id 체크용 QtItem의 인덱스가 다름.
				rc = m_qtListCharShop[m_charShopSelected].getQtItem( listIdx, btnIdx ).getRect();
			}
			else {
				if ( rest == 1 ) btnIdx = m_qtListStorage[m_charShopSelected].getBtnIdx( listIdx, 1 );		// Rect 체크 용 QtItem과 Id 체크용 QtItem의 인덱스가 다름.
				rc = m_qtListStorage[m_charShopSelected].getQtItem( listIdx, btnIdx ).getRect();
			}
			// 팝업 크기 재조정 (아래 가격 영역 75픽셀 제외)
			m_selectedCosRect = new Rect( rc.left, rc.top, rc.right, rc.bottom - 75 );
			return false;
		}
	};

	IQtButton m_iCharList = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			int idx;
			// Chef card ids start at 0, and waiter card ids are offset by 10000 in drawCharMenu,
			// so the range tells the two jobs apart. Clicks are ignored while the job's dismiss
			// mode is on.
			if ( nBtnId < 10000 ) {				// 요리사
				if ( !m_isChefEditMode ) {
					// Ids below the hired count open that character's costume shop. The worn
					// costume is copied into m_equipedCostume and cloned again into the preview
					// array, so preview changes never touch the working copy directly.
					if ( nBtnId < m_myShop.m_chefList.size() ) {
						m_popupMgr.setPopupHandler( this );
						m_myShop.clearSpr( nBtnId + 1000 );
						shopOpenPro(nBtnId);
						m_equipedCostume = ( m_myShop.m_chefList.get(m_openCharIdx)).copyCostume();
						m_myShop.m_viewCostume = m_equipedCostume.clone();
					}
					else {
						idx = nBtnId;
						// Ids at or past the hired count are hire slots, and only the first free
						// one can be taken. Example: with 2 chefs hired, card 2 starts hiring
						// m_chefHireList entry 2, while card 3 shows the alert.
						if ( idx > m_myShop.m_chefList.size() ) {
							m_seafood.showAlert( PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.charCostume_10) );
						}
						else {
							m_charHireInfo = m_chefHireList.get(idx);
							// When checkGold passes, the list is dropped and the hire screen takes
							// over input and drawing. The hire screen is created once and reused,
							// with mode 0 for chefs and 1 for waiters.
							if ( checkGold() ) {
								m_qtListChef = null;
								m_bCharHire = true;
								if ( m_charHire == null ) m_charHire = new CharHire(m_seafood);
								m_charHire.Init( m_charHireInfo, 0 );
							}
						}
					}
				}
			}
			else {															// 웨이터
				idx = nBtnId - 10000;
				if ( !m_isWaiterEditMode ) {
					if ( idx < m_myShop.m_serverList.size() ) {
						m_myShop.clearSpr( idx + 10000 );	// 대기 애니메이션 멈추고, 다른 애니메이션으로 대치
						shopOpenPro(idx);
						m_equipedCostume = ( m_myShop.m_serverList.get(m_openCharIdx)).copyCostume();
						m_myShop.m_viewCostume = m_equipedCostume.clone();
					}
					else if( idx > m_myShop.m_serverList.size() ) {
						m_seafood.showAlert( PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.charCostume_10) );
					}
					else {	// 캐릭터 고용
						m_charHireInfo = m_waiterHireList.get(idx);
						if ( checkGold() ) {
							m_qtListWaiter = null;
							m_bCharHire = true;
							if ( m_charHire == null ) m_charHire = new CharHire(m_seafood);
							m_charHire.Init( m_charHireInfo, 1 );
						}
					}
				}
			}
			return false;
		}
	};

	IQtButton m_iPetList = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			// Clicks on owned pets do nothing. Unowned pets are bought with gariby when isCash is
			// set and with gold otherwise. A gariby shortfall offers the purchase screen; a gold
			// shortfall only shows an alert.
			if ( !m_isPetEditMode ) {
				PetInfo pet = m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(nBtnId);
				if (!pet.isGot) {
					if (pet.isCash) {
						if(m_seafood.m_userMgr.m_userInfo.getGariby() < pet.price) {
							m_seafood.showAlert( PopupManager.TYPE_YESNO,
									m_seafood.m_res.getString(R.string.charCostume_23, pet.price - m_seafood.m_userMgr.m_userInfo.getGariby()), new IQtButton() {
										@Override
										public boolean onButtonClicked(int nBtnId) {
											m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
											if ( nBtnId == 0 ) {
												m_myShop.m_bBuyGold = true;
												if ( m_myShop.m_buyGold == null ) m_myShop.m_buyGold = new BuyGold( m_seafood);
												m_myShop.m_buyGold.Init( 1 );
											}
											return true;
										}
									});
						}
						else {
							// The pet is remembered in m_selectedPetId because the confirm
							// callbacks, buyPet and post all read it later.
							m_selectedPetId = nBtnId;
							String str = m_seafood.m_res.getString(R.string.charCostume_13, pet.name);
							m_seafood.showAlert( PopupManager.TYPE_YESNO, str, m_iPopup2Btn);
						}
					} else {
						if(m_seafood.m_userMgr.m_userInfo.getGold() < pet.price) {
							m_seafood.showAlert( PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.charCostume_12));
						}
						else {
							m_selectedPetId = nBtnId;
							String str = m_seafood.m_res.getString(R.string.charCostume_13, pet.name);
							m_seafood.showAlert( PopupManager.TYPE_YESNO, str, m_iPopup1Btn);
						}
					}
				}
			}
			return false;
		}
	};

	// 골드로 펫 구매
	IQtButton m_iPopup1Btn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			if ( nBtnId == 0 ) {
				// Confirm (button 0) charges the pet's price, and buyPet runs only if spendGold
				// reports success.
				int gold = m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(m_selectedPetId).price;
				if ( m_seafood.m_myShop.spendGold(gold) ) {
					buyPet(false);
				}
			}
			return false;
		}
	};

	// 가리비로 펫 구매
	IQtButton m_iPopup2Btn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			if ( nBtnId == 0 ) {
				int gariby = m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(m_selectedPetId).price;
				// Cash pets are charged the same price field, in gariby.
				if(m_seafood.m_myShop.spendGariby(gariby))
				{
					buyPet(false);
				}
			}
			return false;
		}
	};

	IQtButton m_iPopup3Btn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			// Answer to the purchase notice shown by buyPet: yes posts the purchase to Facebook.
			if ( nBtnId == 0 ) {
				post();
			}
			return false;
		}
	};

	IQtButton m_iGoldBtn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			// 23 is the gold button and 24 the gariby button from initButtons; each opens the
			// shared BuyGold screen in its own mode.
			if ( nBtnId == 23  ) {
				m_myShop.m_bBuyGold = true;
				if ( m_myShop.m_buyGold == null ) m_myShop.m_buyGold = new BuyGold( m_seafood );
				m_myShop.m_buyGold.Init( 0 );
			}
			else if( nBtnId == 24 ) {
				m_myShop.m_bBuyGold = true;
				if ( m_myShop.m_buyGold == null ) m_myShop.m_buyGold = new BuyGold( m_seafood );
				m_myShop.m_buyGold.Init( 1 );
			}
			return false;
		}
	};


	public boolean init( int status ) {
		// Stores the starting tab and creates one equipable list per category. The category
		// handlers call get(index) on m_equipAbleList, so this must run before the costume screen
		// is used. The web view layer starts closed.
		m_jobStatus = status;
		for ( int i = 0; i < m_qtListCharShop.length; i++ ) {
			m_equipAbleList.add( new ArrayList<Integer>() );
		}
		initButtons();

		m_bWebViewPopup = false;

		return true;
	}

	@Override
	public boolean Init() {
		// The interface entry points Init and ProcessGame do nothing here; setup goes through
		// init(status).
		return false;
	}

	@Override
	public boolean ProcessGame() {
		return false;
	}

	@Override
	public boolean UpdateGame() {
		// The hire screen and the help web view fully replace the panel while active. Otherwise
		// the panel is drawn for the current mode, with the gold purchase screen drawn over it
		// when open.
		if ( m_bCharHire ) {
			return m_charHire.UpdateGame();
		}
		else if ( m_bWebViewPopup && m_webviewPopup != null) {
			return m_webviewPopup.UpdateGame();
		}
		else {
			switch( m_cosStatus ) {
				case CHAR_SHOP_BTN :
				case CHAR_STORAGE_BTN : {
					drawCharShop();
					if ( m_myShop.m_bBuyGold ) {m_myShop.m_buyGold.UpdateGame();}
					break;
				}
				default : {
					drawCharMenu();
					if ( m_myShop.m_bBuyGold ) {m_myShop.m_buyGold.UpdateGame();}
					break;
				}
			}

			return true;
		}
	}

	// 생성자
	public CharCostume( Cappuccino seafood, int floor ) {
		// Caches the shop, its storage data and the shared popup and number managers, then builds
		// the fixed hire tables for this floor.
		m_seafood = seafood;
		m_floor = floor;
		m_myShop = m_seafood.m_myShop;
		m_myStorageData = m_myShop.m_myStorageData;

		m_popupMgr = PopupManager.getInstance( seafood, m_seafood.m_resource);
		m_numMgr = NumberManager.getInstance( seafood, m_seafood.m_resource);

		// ** 고용 가능한 웨이터, 요리사
		String[] name = null;
		String[] info = null;
		String[] hireInfo = null;
		// Floor 2 uses its own name and line arrays, while both floors share the hire info array.
		if ( floor == 2 ) {
			name = m_seafood.m_res.getStringArray(R.array.charCostume_41);	// 이름
			info = m_seafood.m_res.getStringArray(R.array.charCostume_42);	// 대사
			hireInfo = m_seafood.m_res.getStringArray(R.array.charCostume_03);	// 고용 정보
		}
		else {
			name = m_seafood.m_res.getStringArray(R.array.charCostume_01);	// 이름
			info = m_seafood.m_res.getStringArray(R.array.charCostume_02);	// 대사
			hireInfo = m_seafood.m_res.getStringArray(R.array.charCostume_03);	// 고용 정보
		}
		// Eight waiter hire entries. Position n matches card n in the waiter list, because
		// drawCharMenu fills the cards after the hired ones from this list by the same counter.
		m_waiterHireList.add( new CharHireInfo( 1, 0, 0, name[0], info[0], hireInfo[0] ) );
		m_waiterHireList.add( new CharHireInfo( 2, 200, 5, name[1], info[1], hireInfo[1] ) );
		m_waiterHireList.add( new CharHireInfo( 8, 2000, 10, name[2], info[2], hireInfo[2] ) );
		m_waiterHireList.add( new CharHireInfo( 12, 3000, 15, name[3], info[3], hireInfo[3] ) );
		m_waiterHireList.add( new CharHireInfo( 16, 15000, 20, name[4], info[4], hireInfo[4] ) );
		m_waiterHireList.add( new CharHireInfo( 19, 20000, 50, name[5], info[5], hireInfo[5] ) );
		m_waiterHireList.add( new CharHireInfo( 24, 60000, 70, name[6], info[6], hireInfo[6] ) );
		m_waiterHireList.add( new CharHireInfo( 30, 300000, 100, name[7], info[7], hireInfo[7] ) );
		if ( floor == 2 ) {
			name = m_seafood.m_res.getStringArray(R.array.charCostume_44);	// 이름
			info = m_seafood.m_res.getStringArray(R.array.charCostume_45);	// 대사
			hireInfo = m_seafood.m_res.getStringArray(R.array.charCostume_06);	// 고용 정보
		}
		else {
			name = m_seafood.m_res.getStringArray(R.array.charCostume_04);	// 이름
			info = m_seafood.m_res.getStringArray(R.array.charCostume_05);	// 대사
			hireInfo = m_seafood.m_res.getStringArray(R.array.charCostume_06);	// 고용 정보
		}
		// Eight chef hire entries, indexed the same way as the waiter table.
		m_chefHireList.add( new CharHireInfo( 1, 0, 0, name[0], info[0], hireInfo[0] ) );
		m_chefHireList.add( new CharHireInfo( 2, 300, 10, name[1], info[1], hireInfo[1] ) );
		m_chefHireList.add( new CharHireInfo( 9, 4000, 20, name[2], info[2], hireInfo[2] ) );
		m_chefHireList.add( new CharHireInfo( 13, 6000, 40, name[3], info[3], hireInfo[3] ) );
		m_chefHireList.add( new CharHireInfo( 17, 30000, 60, name[4], info[4], hireInfo[4] ) );
		m_chefHireList.add( new CharHireInfo( 21, 50000, 100, name[5], info[5], hireInfo[5] ) );
		m_chefHireList.add( new CharHireInfo( 28, 150000, 120, name[6], info[6], hireInfo[6] ) );
		m_chefHireList.add( new CharHireInfo( 40, 500000, 200, name[7], info[7], hireInfo[7] ) );
	}

	Cappuccino m_seafood;

	private void initButtons() {
		// Most buttons start at (0,0) and are positioned every frame with setRect in the draw
		// methods; the info, gold and gariby buttons get a fixed point here.
		Resource resource = m_seafood.m_resource;
		m_subCharCloseBtn = new QtButton( m_seafood, resource,new Point(0,0), "01MD_MD_00X", CHAR_CLOSE_BTN,								m_iCharUI);
		m_subCharEditBtn	= new QtButton( m_seafood, resource,new Point(0,0), "03CHA_CHA_EDIT", CHAR_EDIT_BTN,								m_iCharUI);
		m_subCharChefBtn	= new QtButton( m_seafood, resource,new Point(0,0), "03CHA_CHA_TAP_DESEL", "03CHA_CHA_TAP_SEL", CHAR_CHEF_BTN,		m_iCharUI);
		m_subCharWaiterBtn= new QtButton( m_seafood, resource,new Point(0,0), "03CHA_CHA_TAP_DESEL", "03CHA_CHA_TAP_SEL", CHAR_WAITER_BTN,		m_iCharUI);
		m_subCharPetBtn	= new QtButton( m_seafood, resource,new Point(0,0), "03CHA_CHA_TAP_DESEL", "03CHA_CHA_TAP_SEL", CHAR_PET_BTN,		m_iCharUI);
		m_subCharShopBtn	= new QtButton( m_seafood, resource,new Point(0,0), "03CHA_CHA_TAP_DESEL", "03CHA_CHA_TAP_SEL",	CHAR_SHOP_BTN,		m_iCharUI);
		m_subCharStorageBtn = new QtButton( m_seafood, resource,new Point(0,0), "03CHA_CHA_TAP_DESEL", "03CHA_CHA_TAP_SEL",	CHAR_STORAGE_BTN, m_iCharUI);
		m_subCharBackBtn    = new QtButton( m_seafood, resource,new Point(0,0), "03CHA_CHA_ICON_BACK",																CHAR_BACK_BTN, m_iCharUI);
		// The info button sits 52 px in from the bottom right of the 830 x 510 panel when the
		// screen is big enough, otherwise from the screen corner. Example: on 1280 x 720 the panel
		// starts at (225, 105), so the button goes to (1003, 563).
		if(m_seafood.m_nScreenWidth >= 830 && m_seafood.m_nScreenHeight >= 510) {
			int x =  ((m_seafood.m_nScreenWidth - 830) / 2);
			int y = ((m_seafood.m_nScreenHeight - 510) / 2);
			m_infoBtn        = new QtButton( m_seafood, resource,new Point(x+830-52, y+510-52), "00COM_COM_INFO", CHAR_INFO_BTN, m_iCharUI);
		}
		else {
			m_infoBtn        = new QtButton( m_seafood, resource,new Point(m_seafood.m_nScreenWidth-52, m_seafood.m_nScreenHeight-52), "00COM_COM_INFO", CHAR_INFO_BTN, m_iCharUI);
		}


		// 메뉴 버튼
		for( int i = 0; i < m_shopMenuBtn.length; i++ ) m_shopMenuBtn[i] = new QtButton( m_seafood, resource, new Point( 0, 0 ), "02DECO_DECO_ICONBACK", i + SHOP_CAP, m_iCosCategory, 20 );
		// Category buttons get ids 0 to 4, equal to their category, which m_iCosCategory stores
		// directly. Popup buttons get ids 0 to 2, matching BUY_OR_SELL_BTN, EQUIP_BTN and
		// CLOSE_BTN.
		for( int i = 0; i < m_cosPopupBtn.length; i++ ) m_cosPopupBtn[i] = new QtButton( m_seafood, resource, "03CHA_CHA_ICON_BACK", i, m_iPopup );

		m_goldBtn = new QtButton( m_seafood, resource, new Point( 194, 4 ), "01MD_MD_TOP_COIN", 23, m_iGoldBtn);
		m_goldBtn.addTouchRect( 10 );
		m_garibyBtn = new QtButton( m_seafood, resource, new Point( 358, 4 ), "01MD_MD_TOP_CASH", 24, m_iGoldBtn );
		m_garibyBtn.addTouchRect( 10 );
	}

	// 코스튬 팝업 스프라이트 모음
	private void drawCharShop() {
		// Draws the panel, currency, tabs, category buttons, the opened character, the category
		// list (built on first use) and the item popup.
		if ( m_cosStatus > 0 ) {
			if ( m_charBackSpr == null ) m_charBackSpr = m_seafood.m_sprite.GetSprite( m_seafood.m_resource, "03CHA_CHA_BACK", 0, 0 );
			int px = 15;
			int py = 15;
			// The 830 x 510 panel is centred, and its content starts 15 px inside it. Example: on
			// 1280 x 720, x = 225 and y = 105, becoming 240 and 120 after the padding.
			int x =  ( ( m_seafood.m_nScreenWidth - 830 ) / 2 );
			int y =  ( ( m_seafood.m_nScreenHeight - 510 ) / 2 );
			m_seafood.m_sprite.DrawLayer( m_seafood.m_resource, m_charBackSpr, 1, x, y, 0 );
			x += px;
			y += py;

			m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_TITLE", x + 309, y + 26 );	// 타이틀 출력
			m_goldBtn.draw();
			// Balances are read from the user info every frame, so purchases and sales show up at
			// once.
			m_numMgr.drawNumber((short) 17, x + 193, y + 39, m_seafood.m_userMgr.m_userInfo.getGold(), m_seafood.m_canvas);		// 골드 수치
			m_garibyBtn.draw();
			m_numMgr.drawNumber((short) 17, x + 678, y + 39, m_seafood.m_userMgr.m_userInfo.getGariby(), m_seafood.m_canvas);	// 가리비 수치

			m_subCharCloseBtn.draw();
			m_subCharBackBtn.setRect(x +2, y + 2);
			m_subCharBackBtn.draw();
			m_subCharShopBtn.setRect( x + 90, y + 83);	// 코스튬 상점
			m_subCharShopBtn.draw();
			m_subCharStorageBtn.setRect( x + 181, y + 83);	// 코스튬 보관함
			m_subCharStorageBtn.draw();
			m_infoBtn.draw();

			// 상점/보관함의 선택된 버튼을 바꿔서 그려줌
			if ( m_cosStatus == CHAR_SHOP_BTN ) {
				m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_TAP_SEL", x + 90, y + 83 );
				m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_SHOP_SEL", x + 96, y + 96 );
				m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_STORAGE_DESEL", x + 183, y + 99 );
			}
			else if ( m_cosStatus == CHAR_STORAGE_BTN ) {
				m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_TAP_SEL", x + 181, y + 83 );
				m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_SHOP_DESEL", x + 96, y + 96 );
				m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_STORAGE_SEL", x + 183, y + 99 );
			}

			m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_COS_BACK02", x + 64, y + 139 );	// 칠판 뒷면 서피스
			if ( m_charCosBackSpr == null ) m_charCosBackSpr = m_seafood.m_sprite.GetSprite( m_seafood.m_resource, "03CHA_CHA_COS_BACK", 0, 0); // 칠판 서피스
			m_seafood.m_sprite.DrawLayer( m_seafood.m_resource, m_charCosBackSpr, 1, x + 289, y + 139, 0, m_seafood.m_canvas );	// 칠판 서피스

			// 코디 상점 메뉴 ========================================================================================================================================
			int gap = 73;
			int i;
			// The selected category shows the alternate background, except while its own press
			// animation is running.
			for( i= 0; i < m_shopMenuBtn.length; i++) {
				if ( m_waitShopBtnAnimate[i] ) {
					if ( !m_isShopBtnAnimate[i] ) m_shopMenuBtn[i].setImage( m_seafood.m_resource, "02DECO_DECO_ICONBACK02" );
				}
				else m_shopMenuBtn[i].setImage( m_seafood.m_resource, "02DECO_DECO_ICONBACK" );
			}
			// The cap and accessory icons differ by job; the other three are shared.
			if ( m_jobStatus == CHAR_CHEF_BTN ) {
				m_shopIconArr[ SHOP_CAP ] = "03CHA_CHA_ICON_COS01_01";
				m_shopIconArr[ SHOP_ACC2 ] = "03CHA_CHA_ICON_COS01_04";
			}
			else if ( m_jobStatus == CHAR_WAITER_BTN ) {
				m_shopIconArr[ SHOP_CAP ] = "03CHA_CHA_ICON_COS02_01";
				m_shopIconArr[ SHOP_ACC2 ] = "03CHA_CHA_ICON_COS02_03";
			}

			// 코디 상점 버튼, 아이콘 ========================================================================================================================================
			int dx[] = new int[ 5 ];
			// Category buttons are spaced 73 px apart starting at x + 301. Example: button 3 sits
			// at x + 520.
			for( i = 0; i < dx.length; i++ ) dx[i] = x + 301 + ( gap *i );
			int dy = y + 97;
			for( i = 0; i < m_shopMenuBtn.length; i++ ) {
				m_shopMenuBtn[i].setRect( dx[i], dy );
				m_shopMenuBtn[i].draw( m_isShopBtnAnimate[i] );
				// A pressed button draws its icon 20 px higher. Once the release has been flagged,
				// the raise ends on this frame.
				if ( m_isShopBtnAnimate[i] ) {
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, m_shopIconArr[i], dx[i], dy - 20, 0 );
					if ( m_isShopBtnMoveUp[i] ) m_isShopBtnAnimate[i] = false;
				}
				else m_seafood.m_sprite.DrawImage( m_seafood.m_resource, m_shopIconArr[i], dx[i], dy, 0 );
			}

			// 캐릭터 그려주기 #########################################################################################################################################
			CSprite[] sprites = null;
			int selectedJob = 0;
			int selectedType = 0;
			Bitmap backImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_COS_BACK02" );
			// 요리사
			if ( m_jobStatus == CHAR_CHEF_BTN ) {
				ChefInfo chefInfo = m_myShop.m_chefList.get(m_openCharIdx);
				// The character is shown in its front standing pose. getCostumeInfoIdx returns an
				// index triple whose third entry selects the sprite set, and proCharSpr runs on
				// that set before its sprites are read.
				int[] cIdx = m_myShop.getCostumeInfoIdx( "chef", chefInfo.id, "stand_f" );
				m_myShop.m_chefList.get(m_openCharIdx).cSprites[cIdx[2]].proCharSpr();
				sprites = m_myShop.m_chefList.get(m_openCharIdx).cSprites[ cIdx[2] ].m_sprites;
				// selectedType 1 marks the female model and selects which costume info map
				// supplies the popup item's name.
				if ( chefInfo.id.equals( "02chef_w" ) ) selectedType = 1;
				// 이름 출력
				m_seafood.m_graphics.drawBorderedString(x + 64 + ( backImg.getWidth() / 2 ), y + 169, chefInfo.name, m_seafood.m_canvas,
						Color.rgb(205,205,205), Color.rgb(75,75,75), 22, Align.CENTER );
			}
			// 웨이터
			else if ( m_jobStatus == CHAR_WAITER_BTN ) {
				selectedJob = 1;
				CharInfo serverInfo = m_myShop.m_serverList.get(m_openCharIdx);
				int[] cIdx = m_myShop.getCostumeInfoIdx( "server", serverInfo.id, "stand_f" );
				m_myShop.m_serverList.get(m_openCharIdx).cSprites[cIdx[2]].proCharSpr();
				CSprite[] tempSpr = m_myShop.m_serverList.get(m_openCharIdx).cSprites[ cIdx[2] ].m_sprites;
				if ( serverInfo.id.equals( "02server_w" ) ) selectedType = 1;

				// 악세사리 카테고리가 아니면 마지막 스프라이트는 제외
				if ( m_charShopSelected == SHOP_ACC2 ) sprites = new CSprite[ tempSpr.length ];
				else sprites = new CSprite[ tempSpr.length - 1 ];
				for( i = 0; i < sprites.length; i++ ) sprites[i] = tempSpr[i];
				// 이름 출력
				m_seafood.m_graphics.drawBorderedString(x + 64 + ( backImg.getWidth() / 2 ), y + 169, serverInfo.name, m_seafood.m_canvas,
						Color.rgb(205,205,205), Color.rgb(75,75,75), 22, Align.CENTER );
			}
			// 캐릭터 출력
			for( i = 0; i < sprites.length; i++ ) {
				m_seafood.m_sprite.DrawSprite(m_seafood.m_resource,  sprites[i], x + 64 + 110, y + 139 + 211, 0, m_seafood.m_canvas, 1 );
			}

			// 리스트 출력
			if ( m_cosStatus == CHAR_SHOP_BTN ) {
				// Each category maps to a body part name that the list builders resolve with
				// getCharPartsIdx. A list is built only when its slot is null, so nulling a slot
				// elsewhere triggers a rebuild here.
				switch( m_charShopSelected ) {
					case SHOP_CAP : {
						if ( m_qtListCharShop[m_charShopSelected] == null ) initListCharShop( x, y, "05cap" );
						break;
					}
					case SHOP_HAIR : {
						if ( m_qtListCharShop[m_charShopSelected] == null ) initListCharShop( x, y, "04hair" );
						break;
					}
					case SHOP_BUST : {
						if ( m_qtListCharShop[m_charShopSelected] == null ) initListCharShop( x, y, "02bust" );
						break;
					}
					case SHOP_ACC2 : {
						if ( m_qtListCharShop[m_charShopSelected] == null ) initListCharShop( x, y, "07acc2" );
						break;
					}
					case SHOP_FACE : {
						if ( m_qtListCharShop[m_charShopSelected] == null ) initListCharShop( x, y, "03face" );
						break;
					}
				}
				m_qtListCharShop[m_charShopSelected].draw( m_seafood.m_canvas );
			}
			else {
				switch( m_charShopSelected ) {
					case SHOP_CAP : {
						if ( m_qtListStorage[m_charShopSelected] == null ) initListStorage( x, y, "05cap" );
						break;
					}
					case SHOP_HAIR : {
						if ( m_qtListStorage[m_charShopSelected] == null ) initListStorage( x, y, "04hair" );
						break;
					}
					case SHOP_BUST : {
						if ( m_qtListStorage[m_charShopSelected] == null ) initListStorage( x, y, "02bust" );
						break;
					}
					case SHOP_ACC2 : {
						if ( m_qtListStorage[m_charShopSelected] == null ) initListStorage( x, y, "07acc2" );
						break;
					}
					case SHOP_FACE : {
						if ( m_qtListStorage[m_charShopSelected] == null ) initListStorage( x, y, "03face" );
						break;
					}
				}
				m_qtListStorage[m_charShopSelected].draw( m_seafood.m_canvas );
			}
			// 화로 추가
			if ( m_jobStatus == CHAR_CHEF_BTN && m_charShopSelected == SHOP_ACC2 ) {
				// In the chef's accessory category, the stove for m_selectedStove on the current
				// floor is previewed as well.
				m_seafood.m_sprite.DrawImage( m_seafood.m_resource, m_stoveImg[m_floor-1][m_selectedStove], x + 84, y + 310 ); 
			}

			// ======================================================================================================================================================
			// * 팝업
			if ( m_isShopPopup ) {
				Bitmap bitmap = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_POPUP_BACK" );
				// While opening, drawPopupAnimate advances the ratio from the cell rect. Once it
				// returns 0.0f, the static popup is drawn from the next frame on.
				if ( m_isShopPopAnimate ) {
					// 팝업 화면
					m_popupRatio = m_popupMgr.drawPopupAnimate( bitmap, m_popupRatio, true, PopupManager.POP_FROM_BOTTOM, m_selectedCosRect, m_seafood.m_canvas );
					if ( m_popupRatio == 0.0f ) m_isShopPopAnimate = false;
				}
				else {
					// The static popup background is drawn 80 px left of and 159 px above the
					// cell. The buttons are 74 px apart, starting 60 px left of the cell, and the
					// name is centred 50 px right of the cell's left edge.
					int posX = m_selectedCosRect.left - 60;
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_POPUP_BACK", m_selectedCosRect.left - 80, m_selectedCosRect.top - 159 );
					// 버튼
					String name;
					// The name comes from the costume info map for the job (selectedJob) and model
					// (selectedType), keyed by category and then by the selected id.
					if ( selectedJob == 0 ) {
						if ( selectedType == 0 ) name = m_myShop.m_init.m_chef_m_cosInfoMap.get( m_charShopSelected ).get(m_selectedCosId).m_name;
						else name = m_myShop.m_init.m_chef_w_cosInfoMap.get( m_charShopSelected ).get(m_selectedCosId).m_name;
					}
					else {
						if ( selectedType == 0 ) name = m_myShop.m_init.m_server_m_cosInfoMap.get( m_charShopSelected ).get(m_selectedCosId).m_name;
						else name = m_myShop.m_init.m_server_w_cosInfoMap.get( m_charShopSelected ).get(m_selectedCosId).m_name;
					}
					for( i = 0; i < m_cosPopupBtn.length; i++ ) {
						// 장착 불가능한 경우 비활성 장착 이미지 출력
						if ( i == 1 && m_isEquipAble == false ) m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_POPUP_EQUIP_N", i * 74 + posX, m_selectedCosRect.top - 96  );
						else {
							m_cosPopupBtn[i].setRect( i * 74 + posX, m_selectedCosRect.top - 96  );
							if ( m_cosStatus == CHAR_SHOP_BTN ) m_cosPopupBtn[i].setImage( m_seafood.m_resource, m_cosShopPopStr[i] );
							else m_cosPopupBtn[i].setImage( m_seafood.m_resource, m_cosStoragePopStr[i] );
							m_cosPopupBtn[i].draw();
						}
					}
					// 이름
					m_seafood.m_graphics.drawBorderedString(m_selectedCosRect.left + 50, m_selectedCosRect.top - 111, name, m_seafood.m_canvas,
							Color.rgb(205,205,205), Color.rgb(75,75,75), 22, Align.CENTER );
				}
			}
			else {
				// 팝업이 닫힐 때 팝업 백그라운드와 애니메이션도 같이 처리.
				if ( m_isShopPopAnimate ) {
					// After close() with animation, the closing animation keeps playing here until
					// the ratio returns 0.0f.
					Bitmap bitmap = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_POPUP_BACK" );
					m_popupRatio = m_popupMgr.drawPopupAnimate( bitmap, m_popupRatio, false, PopupManager.POP_FROM_BOTTOM, m_selectedCosRect, m_seafood.m_canvas );
					if ( m_popupRatio == 0.0f ) m_isShopPopAnimate = false;
				}
			}
		}
	}
	/**
	 * Builds the storage list for the current category in this order: an unequip cell (id 0), the
	 * worn costume if any, then every stored costume of the same job, type and category except the
	 * worn one. Cells are numbered in that order, two per row, so the equip marker lands on cell 0
	 * or 1. The method ends with close(false) to refresh the equipable ids without animating.
	 */
	private void initListStorage( int x, int y, String body ) {
		boolean isHair;
		if ( body.equals("04hair") ) isHair = true;
		else isHair = false;

		m_qtListStorage[m_charShopSelected] = new QtList( m_seafood, m_seafood.m_resource );
		// The layout arguments match the shop list, so both lists page the same way.
		m_qtListStorage[m_charShopSelected].setLayout( x + 308, y + 183, 412, 264, 99, 224, 5 );
		m_qtListStorage[m_charShopSelected].showPage( true );
		m_qtListStorage[m_charShopSelected].setFadeColor( QtList.FADE_COLOR_WHITE );
		int cnt = 0;
		int[] idx = null;
		int bodyPart = 0;
		int ax = 0;
		int ay = 0;
		int jobIdx = 0;
		int charType = 0;			// 0 남 1 여
		Bitmap equipImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_ICON_EQUIP" );
		if ( m_jobStatus == CHAR_CHEF_BTN ) {
			ChefInfo chefInfo = m_myShop.m_chefList.get(m_openCharIdx);
			idx = m_myShop.getCostumeInfoIdx( "chef", chefInfo.id, "stand_f" );
			bodyPart = m_myShop.getCharPartsIdx( "chef", body );
			// m_selectedStove starts at the worn stove, so the chef preview shows it until another
			// one is picked.
			m_selectedStove = m_equipedCostume[bodyPart];
			// 남녀에 따라 위치 보정
			if ( chefInfo.id.equals("01chef_m") ) {
				// ax and ay are per-model offsets that only hair cells keep; for other cells
				// addStorageItem recentres the image and overwrites them.
				ax = 12; ay = 1;
			}
			else if (chefInfo.id.equals("02chef_w" )) {
				ax = 17; ay = 14;
				charType = 1;
			}
		}
		else if ( m_jobStatus == CHAR_WAITER_BTN ) {
			jobIdx = 1;
			CharInfo serverInfo = m_myShop.m_serverList.get(m_openCharIdx);
			idx = m_myShop.getCostumeInfoIdx( "server", serverInfo.id, "stand_f" );
			bodyPart = m_myShop.getCharPartsIdx( "server", body );
			// 남녀에 따라 위치 보정
			if ( serverInfo.id.equals("01server_m") ) {
				ax = 17; ay = 8;
			}
			else if (serverInfo.id.equals("02server_w")) {
				ax = 16; ay = 15;
				charType = 1;
			}
		}
		// Accessories are not split by sex, so they are always stored and looked up with type 0.
		if ( m_charShopSelected == SHOP_ACC2 ) charType = 0;
		// 1. 착용하지 않은 코스튬 (해제)
		StorageItemInfo dItem = new StorageItemInfo( 0, charType, m_selectedCosIdx );
		addStorageItem( idx, bodyPart, ax, ay, isHair, jobIdx, charType, dItem, cnt );
		cnt++;
		// 2. 보유 후 착용된 코스튬
		if ( m_equipedCostume[bodyPart] != 0 ) {
			StorageItemInfo sItem = m_myStorageData.getItem( jobIdx, charType, m_charShopSelected, m_equipedCostume[bodyPart] );
			// A worn costume that is missing from storage still gets a cell, built from a
			// temporary entry that is not added to storage.
			if ( sItem == null ) sItem = new StorageItemInfo( m_equipedCostume[bodyPart], charType, m_charShopSelected );	// 보관함에 없는 경우 임시로 만들어 줌
			addStorageItem( idx, bodyPart, ax, ay, isHair, jobIdx, charType, sItem, cnt );
			addBadge( sItem, cnt );
			cnt++;
			m_equipId[m_charShopSelected] = sItem.m_id;
		}
		else m_equipId[m_charShopSelected] = 0;
		// 3. 보유 의상들
		if ( jobIdx == 0 ) {
			for ( int i = 0; i < m_myStorageData.m_chefStorage.size(); i++ ) {							// 보유 의상들이 갖고 있는 id에 따라 정보 가져옴
				StorageItemInfo sItem = m_myStorageData.m_chefStorage.get( i );
				if ( sItem.m_charType == charType && sItem.m_category == m_charShopSelected  && sItem.m_id != 0 ) {
					if ( sItem.m_id != m_equipedCostume[bodyPart] ) {
						addStorageItem( idx, bodyPart, ax, ay, isHair, jobIdx, charType, sItem, cnt );
						if ( sItem.getCnt() > 0 ) addBadge( sItem, cnt );
						cnt++;
					}
				}
			}
		}
		else {
			for ( int i = 0; i < m_myStorageData.m_waitStorage.size(); i++ ) {							// 보유 의상들이 갖고 있는 id에 따라 정보 가져옴
				StorageItemInfo sItem = m_myStorageData.m_waitStorage.get( i );	
				if ( sItem.m_charType == charType && sItem.m_category == m_charShopSelected && sItem.m_id != 0 ) {
					if ( sItem.m_id != m_equipedCostume[bodyPart] ) {
						addStorageItem( idx, bodyPart, ax, ay, isHair, jobIdx, charType, sItem, cnt );
						if ( sItem.getCnt() > 0 ) addBadge( sItem, cnt );
						cnt++;
					}
				}
			}
		}
		// 장착 표시 위치 (장착 중이면 해제 아이템 다음 칸)
		m_shop_equipIdx[m_charShopSelected] = ( m_equipId[m_charShopSelected] == 0 ) ? 0 : 1;
		m_equipId[m_charShopSelected] = m_equipedCostume[bodyPart];
		QtItem qtItem;
		// The marker is drawn at y 51 for a top cell and at y 166 for a bottom cell, in row index
		// / 2.
		if ( m_shop_equipIdx[m_charShopSelected] % 2 == 0 ) qtItem = new QtList.QtItem( 65, 51, equipImg );
		else qtItem = new QtList.QtItem( 65, 166, equipImg );
		qtItem.setKey( EQUIP_KEY );
		m_qtListStorage[m_charShopSelected].addItemList( m_shop_equipIdx[m_charShopSelected]/2, qtItem );
		close(false);
	}


	/**
	 * Adds a badge when the stored count is 1 or more: the badge image plus a bitmap with the
	 * count drawn on it. Both are tagged BADGE_KEY and placed at the cell corner, 115 px lower for
	 * bottom cells. Counts above 9 are drawn from x 15 instead of 10 so two digits fit.
	 */
	private void addBadge( StorageItemInfo sItem, int cnt ) {
		// * Badge Number
		if ( sItem.getCnt() >= 1 ) {
			int dy = 0;
			if ( cnt % 2 == 1 ) dy = 115;
			Bitmap badgeImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_ICON_ACCRUE" );
			QtItem badgeItem = new QtList.QtItem( 73, dy - 4, badgeImg );
			badgeItem.setKey( BADGE_KEY );
			m_qtListStorage[m_charShopSelected].addItemList( cnt/2, badgeItem );
			Bitmap badge = Bitmap.createBitmap( badgeImg.getWidth(), badgeImg.getHeight(), Bitmap.Config.ARGB_4444 );
			Canvas bc = new Canvas( badge );
			if ( sItem.getCnt() > 9 ) m_numMgr.drawNumber( (short) 17, 15, 8, sItem.getCnt(), bc );
			else m_numMgr.drawNumber( (short) 17, 10, 8, sItem.getCnt(), bc );
			QtItem badgeItem1 = new QtList.QtItem( 73, dy - 4, badge );
			badgeItem1.setKey( BADGE_KEY );
			m_qtListStorage[m_charShopSelected].addItemList( cnt/2, badgeItem1 );
		}
	}

	/**
	 * Adds storage cell cnt. An even cnt starts a new row; an odd cnt joins row cnt / 2 and is
	 * drawn 115 px lower. The background button carries the cell position as its id for
	 * m_iCosList, and its item carries the costume id, which getStorageItemId reads back.
	 */
	private void addStorageItem( int[] idx, int bodyPart, int ax, int ay, boolean isHair, int jobIdx, int charType, StorageItemInfo sItem, int cnt) {
		int dy = 0;
		List<QtItem> item;
		if ( cnt % 2 == 0 ) {
			item = new ArrayList<QtItem>();
			m_qtListStorage[m_charShopSelected].add( item );
		}
		else {
			item = m_qtListStorage[m_charShopSelected].get( cnt / 2 );
			dy = 115;
		}
		// Costume info is looked up by job, model, category and costume id.
		CostumeInfo cosItem;
		if ( jobIdx == 0 ) {
			if ( charType == 0 ) cosItem = m_myShop.m_init.m_chef_m_cosInfoMap.get( m_charShopSelected ).get( sItem.m_id );
			else cosItem = m_myShop.m_init.m_chef_w_cosInfoMap.get( m_charShopSelected ).get( sItem.m_id );
		}
		else {
			if ( charType == 0 ) cosItem = m_myShop.m_init.m_server_m_cosInfoMap.get( m_charShopSelected ).get( sItem.m_id );
			else cosItem = m_myShop.m_init.m_server_w_cosInfoMap.get( m_charShopSelected ).get( sItem.m_id );
		}
		// 의상 백그라운드 (성별에 따라 구분)
		QtButton backBtn;
		// The background image depends on the costume's m_gend: 0, 1, or any other value.
		if ( cosItem.m_gend == 0 ) backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK03", cnt, m_iCosList );
		else if ( cosItem.m_gend == 1 ) backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK04", cnt, m_iCosList );
		else backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK05", cnt, m_iCosList );
		item.add( new QtList.QtItem( sItem.m_id, 0, dy, backBtn ) );
		// 의상 이미지
		int mx = 0;
		int my = 0;
		Bitmap image;
		// 화로
		if ( jobIdx == 0 && m_charShopSelected == SHOP_ACC2 ) image = m_seafood.m_sprite.getImage( m_seafood.m_resource, m_stoveImg[m_floor-1][sItem.m_id] );
		else {
			// Other images come from m_costumeDraw by index triple, body part and costume id,
			// which also supplies the offset used for hair. Chef accessories use the floor's stove
			// image instead.
			mx = m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][idx[2]][bodyPart].m_x[sItem.m_id];
			my = m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][idx[2]][bodyPart].m_y[sItem.m_id];
			String source = m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][idx[2]][bodyPart].m_source[sItem.m_id][0];
			image = m_seafood.m_sprite.getImage( m_seafood.m_resource, source );
		}
		// 눈동자 세팅
		Rect rc = null;
		// Hair cells draw a face under the hair and clip the hair to 2 px inside the background.
		// Other cells centre the image in the background and drop the offsets.
		if ( isHair ) {
			Bitmap faceImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_COS_FACE" );
			item.add( new QtList.QtItem( 0, dy, faceImg ) );
			// 헤어 이미지는 배경 영역 안으로 잘라서 출력
			rc = new Rect( 2, dy + 2, backBtn.getWidth() - 2, backBtn.getHeight() - 2 + dy );
		}
		else {
			int backWidth = backBtn.getRect().right - backBtn.getRect().left;
			int backHeight = backBtn.getRect().bottom - backBtn.getRect().top;
			ax = ( backWidth / 2 ) - ( image.getWidth() / 2 );
			ay = ( backHeight / 2) - ( image.getHeight() / 2 );
			mx = 0; my = 0;
		}
		item.add( new QtList.QtItem( ax + mx, ay + my + dy, image, rc ) );
		// 팔 때 금액
		if ( cosItem.m_cost > 0 ) {
			// The sell price shown matches buyOrSell: cash costumes sell for cost x 50 gold,
			// others for 10% of cost, truncated. Example: cost 250 gives 25; a cash cost of 3
			// gives 150.
			int sell_gold;
			if ( cosItem.m_isCash ) sell_gold = cosItem.m_cost * 50;
			else sell_gold = (int)(cosItem.m_cost * 0.1);
			Bitmap goldBar = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_ICON_COINBAR" );
			item.add( new QtList.QtItem( 3, dy + 77, goldBar ) );
			Bitmap gold = Bitmap.createBitmap( goldBar.getWidth(), goldBar.getHeight(), Config.ARGB_4444 );
			Canvas gc = new Canvas( gold );
			m_numMgr.drawNumber((short) 17, goldBar.getWidth() - 17, 6, sell_gold, gc );
			item.add( new QtList.QtItem( 3, dy + 77, gold ) );
		}
		else {
			Bitmap goldBar;
			// Free cells show a free tag, except cell 0 of the cap category, which shows the
			// remove image at the cell origin.
			if ( m_charShopSelected == SHOP_CAP && cnt == 0 ) {
				goldBar = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_COS_REMOVE" );
				item.add( new QtList.QtItem( 0, 0, goldBar ) );
			}
			else {
				goldBar = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_ICON_FREE" );
				item.add( new QtList.QtItem( 29, dy + 79, goldBar ) );
			}
		}
		// SP가 있다면 SP 그려줌
		if ( cosItem.m_sp > 0 ) {
			// Costumes whose m_sp is above 0 get the SP tag, with the value drawn onto a bitmap of
			// the tag's size.
			Bitmap spImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "02DECO_DECO_SP" );
			item.add( new QtList.QtItem( 2, dy + 2, spImg ) );
			Bitmap special = Bitmap.createBitmap( spImg.getWidth(), spImg.getHeight(), Config.ARGB_4444 );
			Canvas sc = new Canvas( special );
			m_numMgr.drawNumber((short) 17, spImg.getWidth() - 17, 6, cosItem.m_sp, sc );
			item.add( new QtList.QtItem( 2, dy + 2, special ) );
		}
	}

	/**
	 * Builds the shop list for the current category: one cell per entry of the costume info map,
	 * in id order, so the cell index equals the costume id. The equip marker is then placed at the
	 * worn id, and updateBadge adds the storage counts.
	 */
	private void initListCharShop( int x, int y, String body ) {
		boolean isHair;
		if ( body.equals("04hair") ) isHair = true;
		else isHair = false;

		m_qtListCharShop[m_charShopSelected] = new QtList( m_seafood, m_seafood.m_resource );
		m_qtListCharShop[m_charShopSelected].setLayout( x + 308, y + 183, 412, 264, 99, 224, 5 );
		m_qtListCharShop[m_charShopSelected].showPage( true );
		m_qtListCharShop[m_charShopSelected].setFadeColor( QtList.FADE_COLOR_WHITE );
		int itemCnt = 0;
		int[] idx = null;
		int bodyPart = 0;
		int ax = 0;
		int ay = 0;
		int jobIdx = 0;
		int charType = 0;			// 0 남 1 여

		if ( m_jobStatus == CHAR_CHEF_BTN ) {
			ChefInfo chefInfo = m_myShop.m_chefList.get(m_openCharIdx);
			idx = m_myShop.getCostumeInfoIdx( "chef", chefInfo.id, "stand_f" );
			bodyPart = m_myShop.getCharPartsIdx( "chef", body );
			m_selectedStove = m_equipedCostume[bodyPart];
			// Accessories are always counted from the male map, matching charType being forced to
			// 0 below; other categories pick the map by idx[1].
			if ( m_charShopSelected == SHOP_ACC2 ) itemCnt = m_myShop.m_init.m_chef_m_cosInfoMap.get( SHOP_ACC2 ).size();
			else if ( idx[1] == 0 ) itemCnt = m_myShop.m_init.m_chef_m_cosInfoMap.get( m_charShopSelected ).size();
			else itemCnt = m_myShop.m_init.m_chef_w_cosInfoMap.get( m_charShopSelected ).size();
			// 남녀에 따라 위치 보정
			if ( chefInfo.id.equals("01chef_m") ) {
				ax = 12; ay = 1;
			}
			else if (chefInfo.id.equals("02chef_w" )) {
				ax = 17; ay = 14;
				charType = 1;
			}
		}
		else if ( m_jobStatus == CHAR_WAITER_BTN ) {
			jobIdx = 1;
			CharInfo serverInfo = m_myShop.m_serverList.get(m_openCharIdx);
			idx = m_myShop.getCostumeInfoIdx( "server", serverInfo.id, "stand_f" );
			bodyPart = m_myShop.getCharPartsIdx( "server", body );
			if ( m_charShopSelected == SHOP_ACC2 ) itemCnt = m_myShop.m_init.m_server_m_cosInfoMap.get( SHOP_ACC2 ).size();
			else if ( idx[1] == 0 ) itemCnt = m_myShop.m_init.m_server_m_cosInfoMap.get( m_charShopSelected ).size();
			else itemCnt = m_myShop.m_init.m_server_w_cosInfoMap.get( m_charShopSelected ).size();
			// 남녀에 따라 위치 보정
			if ( serverInfo.id.equals("01server_m") ) {
				ax = 17; ay = 8;
			}
			else if (serverInfo.id.equals("02server_w")) {
				ax = 16; ay = 15;
				charType = 1;
			}
		}
		// Because the shop cell index equals the id, the worn id is both the marker position and
		// m_equipId. Example: worn hair id 3 puts the marker in row 1 at y 166.
		m_shop_equipIdx[m_charShopSelected] = m_equipedCostume[bodyPart];
		m_equipId[m_charShopSelected] = m_equipedCostume[bodyPart];
		// 악세사리는 성별 구분 없음
		if ( m_charShopSelected == SHOP_ACC2 ) charType = 0;
		for ( int i = 0; i < itemCnt; i++ ) addShopItem( idx, bodyPart, ax, ay, isHair, jobIdx, charType, i );

		// 장착 표시
		Bitmap equipImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_ICON_EQUIP" );
		QtItem qtItem;
		int rest = m_shop_equipIdx[m_charShopSelected] % 2;
		if ( rest == 0 ) qtItem = new QtList.QtItem( 65, 51, equipImg );
		else qtItem = new QtList.QtItem( 65, 166, equipImg );
		qtItem.setKey( EQUIP_KEY );
		m_qtListCharShop[m_charShopSelected].addItemList( m_shop_equipIdx[m_charShopSelected] / 2, qtItem );
		updateBadge();
	}

	/**
	 * Adds shop cell cnt with the same row layout as addStorageItem. Costumes whose m_lv exceeds
	 * the player's level get the locked background, a lock image and the required level. Their
	 * button goes to m_iCosUnable, which previews but opens no popup.
	 */
	private void addShopItem(int[] idx, int bodyPart, int ax, int ay, boolean isHair, int jobIdx, int charType, int cnt) {
		int dy = 0;
		List<QtItem> item;
		if ( cnt % 2 == 0 ) {
			item = new ArrayList<QtItem>();
			m_qtListCharShop[m_charShopSelected].add( item );
		}
		else {
			item = m_qtListCharShop[m_charShopSelected].get( cnt / 2 );
			dy = 115;
		}
		CostumeInfo cosItem;
		if ( jobIdx == 0 ) {
			if ( charType == 0 ) cosItem = m_myShop.m_init.m_chef_m_cosInfoMap.get( m_charShopSelected ).get( cnt );
			else cosItem = m_myShop.m_init.m_chef_w_cosInfoMap.get( m_charShopSelected ).get( cnt );
		}
		else {
			if ( charType == 0 ) cosItem = m_myShop.m_init.m_server_m_cosInfoMap.get( m_charShopSelected ).get( cnt );
			else cosItem = m_myShop.m_init.m_server_w_cosInfoMap.get( m_charShopSelected ).get( cnt );
		}
		// 의상 백그라운드 (성별에 따라 구분, 레벨 미달 시 잠금 배경)
		QtButton backBtn;
		if ( cosItem.m_lv > m_seafood.m_userMgr.m_userInfo.getLevel() ) {
			if ( cosItem.m_gend == 0 ) backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK03_P", cnt, m_iCosUnable );
			else if ( cosItem.m_gend == 1 ) backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK04_P", cnt, m_iCosUnable );
			else backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK05_P", cnt, m_iCosUnable );
		}
		else {
			if ( cosItem.m_gend == 0 ) backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK03", cnt, m_iCosList );
			else if ( cosItem.m_gend == 1 ) backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK04", cnt, m_iCosList );
			else backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK05", cnt, m_iCosList );
		}
		item.add( new QtList.QtItem( 0, dy, backBtn ) );
		// 의상 이미지
		int mx = 0;
		int my = 0;
		Bitmap image;
		// 화로
		if ( jobIdx == 0 && m_charShopSelected == SHOP_ACC2 ) image = m_seafood.m_sprite.getImage( m_seafood.m_resource, m_stoveImg[m_floor-1][cnt] );
		else {
			mx = m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][idx[2]][bodyPart].m_x[cnt];
			my = m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][idx[2]][bodyPart].m_y[cnt];
			String source = m_seafood.m_resource.m_costumeDraw[idx[0]][idx[1]][idx[2]][bodyPart].m_source[cnt][0];
			image = m_seafood.m_sprite.getImage( m_seafood.m_resource, source );
		}
		// 눈동자 세팅
		Rect rc = null;
		if ( isHair ) {
			Bitmap faceImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_COS_FACE" );
			item.add( new QtList.QtItem( 0, dy, faceImg ) );
			// 헤어 이미지는 배경 영역 안으로 잘라서 출력
			rc = new Rect( 2, dy + 2, backBtn.getWidth() - 2, backBtn.getHeight() - 2 + dy );
		}
		else {
			int backWidth = backBtn.getRect().right - backBtn.getRect().left;
			int backHeight = backBtn.getRect().bottom - backBtn.getRect().top;
			ax = ( backWidth / 2 ) - ( image.getWidth() / 2 );
			ay = ( backHeight / 2) - ( image.getHeight() / 2 );
			mx = 0; my = 0;
		}
		item.add( new QtList.QtItem( ax + mx, ay + my + dy, image, rc ) );
		Bitmap goldBar;
		int gx;
		// 가격
		if ( cosItem.m_cost > 0 ) {
			// Cash prices use the cash bar placed 11 px in, gold prices the coin bar placed 3 px
			// in; the number is drawn 17 px from the bar's right edge.
			if ( cosItem.m_isCash ) {
				gx = 11;
				goldBar = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_ICON_CASHBAR" );
			}
			else {
				gx = 3;
				goldBar = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_ICON_COINBAR" );
			}
			item.add( new QtList.QtItem( gx, dy + 77, goldBar ) );
			Bitmap gold = Bitmap.createBitmap( goldBar.getWidth(), goldBar.getHeight(), Config.ARGB_4444 );
			Canvas gc = new Canvas( gold );
			m_numMgr.drawNumber((short) 17, goldBar.getWidth() - 17, 6, cosItem.m_cost, gc );
			item.add( new QtList.QtItem( gx, dy + 77, gold ) );
		}
		else {
			if ( m_charShopSelected == SHOP_CAP && cnt == 0 ) {
				goldBar = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_COS_REMOVE" );
				item.add( new QtList.QtItem( 0, 0, goldBar ) );
			}
			else {
				goldBar = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_ICON_FREE" );
				item.add( new QtList.QtItem( 29, dy + 79, goldBar ) );
			}
		}

		// SP가 있다면 SP 그려줌
		if ( cosItem.m_sp > 0 ) {
			Bitmap spImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "02DECO_DECO_SP" );
			item.add( new QtList.QtItem( 2, dy + 2, spImg ) );
			Bitmap special = Bitmap.createBitmap( spImg.getWidth(), spImg.getHeight(), Config.ARGB_4444 );
			Canvas sc = new Canvas( special );
			m_numMgr.drawNumber((short) 17, spImg.getWidth() - 17, 6, cosItem.m_sp, sc );
			item.add( new QtList.QtItem( 2, dy + 2, special ) );
		}

		// 잠금 이미지 (해당 레벨에 도달하지 않았을 경우)
		if ( cosItem.m_lv > m_seafood.m_userMgr.m_userInfo.getLevel() ) {
			Bitmap lockImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_LOCK02" );
			item.add( new QtList.QtItem( 5, dy + 40, lockImg ) );
			Bitmap lvImg = Bitmap.createBitmap( 23, 17, Config.ARGB_4444 );
			Canvas lvC = new Canvas( lvImg );
			m_numMgr.drawNumber((short) 33, 11, 0, cosItem.m_lv, lvC );
			item.add( new QtList.QtItem( 27, dy + 59, lvImg ) );
		}
	}

	/**
	 * Draws the job-tab panel in three phases. While m_isSubCharAnimate is set, it plays the open
	 * animation. Then it draws the panel with the list for m_jobStatus. Once onCloseBtnClicked has
	 * set m_jobStatus to 0 and raised the flag again, it plays the close animation and then
	 * releases sprites and images.
	 */
	private void drawCharMenu() {
		if ( m_jobStatus > 0 && m_cosStatus == 0 ) {
			if ( m_myShop.m_isSubCharAnimate ) {
				Rect rc = new Rect( 0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight );
				// * 의상 팝업
				Bitmap bitmap = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_BACK" );
				// When drawPopupAnimate returns 0.0f, the flag is cleared and the next frame draws
				// the full panel.
				m_popupRatio = m_popupMgr.drawPopupAnimate( bitmap, m_popupRatio, true, PopupManager.POP_FROM_CENTER, rc, m_seafood.m_canvas, 5.0f );
				if ( m_popupRatio == 0.0f ) m_myShop.m_isSubCharAnimate = false;
			}
			else {
				if ( m_charBackSpr == null ) m_charBackSpr = m_seafood.m_sprite.GetSprite( m_seafood.m_resource, "03CHA_CHA_BACK", 0, 0 );
				int px = 15;
				int py = 15;
				int x =  ( ( m_seafood.m_nScreenWidth - 830 ) / 2 );
				int y =  ( ( m_seafood.m_nScreenHeight - 510 ) / 2 );
				m_seafood.m_sprite.DrawLayer( m_seafood.m_resource, m_charBackSpr, 1, x, y, 0 );
				x += px;
				y += py;
				m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_TITLE", x + 309, y + 26 );	// 타이틀 출력

				m_goldBtn.setRect(x + 76, y + 24);
				m_goldBtn.draw();
				m_numMgr.drawNumber((short) 17, x + 193, y + 39,m_seafood.m_userMgr.m_userInfo.getGold(), m_seafood.m_canvas);

				m_garibyBtn.setRect( x + 562, y + 24);
				m_garibyBtn.draw();
				m_numMgr.drawNumber((short) 17, x + 678, y + 39,m_seafood.m_userMgr.m_userInfo.getGariby(), m_seafood.m_canvas);

				m_subCharCloseBtn.setRect( x + 727, y + 2);
				m_subCharCloseBtn.draw();
				m_subCharEditBtn.setRect( x + 2, y + 2);
				m_subCharEditBtn.draw();
				m_subCharChefBtn.setRect( x + 90, y + 83);	// 요리사
				m_subCharChefBtn.draw();
				m_subCharWaiterBtn.setRect( x + 181, y + 83);	// 웨이터
				m_subCharWaiterBtn.draw();
				m_subCharPetBtn.setRect( x + 272, y + 83);// 펫
				m_subCharPetBtn.draw();
				m_infoBtn.draw();

				// 문구 출력은 구분 선택된 것에 따라
				if ( m_jobStatus == CHAR_CHEF_BTN ) {
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_TAP_SEL", x + 90, y + 83 );
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_CHEF_SEL", x + 96, y + 96 );
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_WAITER_DESEL", x + 183, y + 99 );
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_PET_DESEL", x + 288, y + 98 );
					// 캐릭터 그려주기 ##########################################################################################################
					if ( m_qtListChef == null ) {
						// The chef list is built once and reused until a handler nulls it. Hired
						// chefs come first with card ids 0 upward; hire cards continue the same
						// counter up to the hire table size, so a hire card's id is also its index
						// in m_chefHireList.
						m_qtListChef = new QtList( m_seafood, m_seafood.m_resource );
						m_qtListChef.setLayout( x + 64, y + 139, 675, 305, 223, 285, 3 );
						m_qtListChef.showPage( true );
						int cnt = 0;
						// 고용된 요리사
						for ( cnt = 0; cnt < m_myShop.m_chefList.size(); cnt++ ) {
							ChefInfo chefInfo = m_myShop.m_chefList.get(cnt);
							List<QtItem> item = new ArrayList<QtItem>();
							QtButton backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK02", cnt, m_iCharList );
							backBtn.setAlpha( 100, 80 );
							item.add( new QtList.QtItem( 0, 0, backBtn ) );
							// 캐릭터
							int[] cIdx = m_myShop.getCostumeInfoIdx( "chef", chefInfo.id, "stand_f" );
							QtList.QtItem sprItem = new QtList.QtItem( 110, 211, m_myShop.m_chefList.get(cnt).cSprites[cIdx[2]] );
							item.add( sprItem );
							// 이름
							Bitmap nameImg = Bitmap.createBitmap( backBtn.getWidth(), 40, Config.ARGB_4444 );
							Canvas nc = new Canvas( nameImg );
							m_seafood.m_graphics.drawBorderedString(  nameImg.getWidth()/2, 30, chefInfo.name, nc, Color.rgb(205,205,205), Color.rgb(75,75,75), 22, Align.CENTER );
							item.add( new QtList.QtItem( 0, 0, nameImg ) );
							// 화로 이미지
							int stoveIdx = chefInfo.costumeInfo[6];
							// Each hired chef card also shows the stove from costume slot 6 for
							// this floor.
							Bitmap stoveImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, m_stoveImg[m_floor-1][stoveIdx] );
							item.add( new QtList.QtItem( 19, 170, stoveImg ) );
							// 추가
							m_qtListChef.add( item );
						}
						// 고용 가능한 요리사
						for ( ; cnt < m_chefHireList.size(); cnt++ ) {
							List<QtItem> item = new ArrayList<QtItem>();
							QtButton backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK02", cnt, m_iCharList );
							CharHireInfo chefHireInfo = m_chefHireList.get(cnt);
							// Hire cards whose required level exceeds the player's are drawn with
							// alpha 60 instead of 100.
							if ( chefHireInfo.m_level > m_seafood.m_userMgr.m_userInfo.getLevel() )
								backBtn.setAlpha( 60, 80 );
							else backBtn.setAlpha( 100, 80 );
							item.add( new QtList.QtItem( 0, 0, backBtn ) );
							// 그림자
							Bitmap shadow = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_COS_CHAR" );
							item.add( new QtList.QtItem( 74, 77, shadow ) );

							// 고용 정보 추가
							item.add( new QtList.QtItem( 0, 0, chefHireInfo ) );
							// 추가
							m_qtListChef.add( item );
						}
					}
					m_qtListChef.draw( m_seafood.m_canvas );
				}
				else if ( m_jobStatus == CHAR_WAITER_BTN ){
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_TAP_SEL", x + 181, y + 83 );
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_CHEF_DESEL", x + 96, y + 96 );
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_WAITER_SEL", x + 183, y + 99 );
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_PET_DESEL", x + 288, y + 98 );
					// 캐릭터 그려주기 ##########################################################################################################
					if ( m_qtListWaiter == null ) {
						// The waiter list mirrors the chef list, with card ids offset by 10000 for
						// m_iCharList and no stove.
						m_qtListWaiter = new QtList( m_seafood, m_seafood.m_resource );
						m_qtListWaiter.setLayout( x + 64, y + 139, 675, 305, 223, 285, 3 );
						m_qtListWaiter.showPage( true );
						int cnt = 0;
						// 고용된 웨이터
						for ( cnt = 0; cnt < m_myShop.m_serverList.size(); cnt++ ) {
							CharInfo serverInfo = m_myShop.m_serverList.get(cnt);
							List<QtItem> item = new ArrayList<QtItem>();
							QtButton backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK02", cnt + 10000, m_iCharList );
							backBtn.setAlpha( 100, 80 );
							item.add( new QtList.QtItem( 0, 0, backBtn ) );
							// 캐릭터
							int[] cIdx = m_myShop.getCostumeInfoIdx( "server", serverInfo.id, "stand_f" );
							QtList.QtItem sprItem = new QtList.QtItem( 110, 211, m_myShop.m_serverList.get(cnt).cSprites[cIdx[2]] );
							item.add( sprItem );
							// 이름
							Bitmap nameImg = Bitmap.createBitmap( backBtn.getWidth(), 40, Config.ARGB_4444 );
							Canvas nc = new Canvas( nameImg );
							m_seafood.m_graphics.drawBorderedString(  nameImg.getWidth()/2, 30, serverInfo.name, nc, Color.rgb(205,205,205), Color.rgb(75,75,75), 22, Align.CENTER );
							item.add( new QtList.QtItem( 0, 0, nameImg ) );
							// 추가
							m_qtListWaiter.add( item );
						}
						// 고용 가능한 웨이터
						for ( ; cnt < m_waiterHireList.size(); cnt++ ) {
							List<QtItem> item = new ArrayList<QtItem>();
							QtButton backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_COS_BACK02", cnt + 10000, m_iCharList );
							CharHireInfo waiterHireInfo = m_waiterHireList.get(cnt);
							if ( waiterHireInfo.m_level > m_seafood.m_userMgr.m_userInfo.getLevel() )
								backBtn.setAlpha( 60, 80 );
							else backBtn.setAlpha( 100, 80 );
							item.add( new QtList.QtItem( 0, 0, backBtn ) );
							// 그림자
							Bitmap shadow = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_COS_CHAR" );
							item.add( new QtList.QtItem( 74, 77, shadow ) );

							// 고용 정보 추가
							item.add( new QtList.QtItem( 0, 0, waiterHireInfo ) );
							// 추가
							m_qtListWaiter.add( item );
						}
					}
					m_qtListWaiter.draw( m_seafood.m_canvas );
				}
				else if ( m_jobStatus == CHAR_PET_BTN ) {
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_TAP_SEL", x + 272, y + 83 );
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_CHEF_DESEL", x + 96, y + 96 );
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_WAITER_DESEL", x + 183, y + 99 );
					m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "03CHA_CHA_PET_SEL", x + 288, y + 98 );
					// 펫 그려주기 ##########################################################################################################
					if ( m_qtListPet == null ) {
						// Pet cards are built from the pet info list, owned pets first and the
						// rest after; each card's button id is the pet id. On floor 2 the scan
						// ends at the first owned pet, so later pets get no card.
						m_qtListPet = new QtList( m_seafood, m_seafood.m_resource );
						m_qtListPet.setLayout( x + 64, y + 139, 675, 305, 336, 285, 3 );
						m_qtListPet.showPage( true );
						int cnt = 0;
						List<PetInfo> boughtPetList = new ArrayList<PetInfo>();
						List<PetInfo> unBoughtPetList = new ArrayList<PetInfo>();
						for(int i = 0; i < m_seafood.m_userMgr.m_shopMgr.m_petInfoList.size(); i++) {
							if(m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(i).isGot) {
								boughtPetList.add(m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(i));
								// 2층에서는 보유한 펫을 찾으면 중단
								if ( m_seafood.m_userMgr.m_floor == 2 ) break;
							} else {
								unBoughtPetList.add(m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(i));
							}
						}
						for ( cnt = 0; cnt < boughtPetList.size(); cnt++ ) {
							PetInfo petInfo = boughtPetList.get(cnt);
							// 보유한 펫 항목
							List<QtItem> item = new ArrayList<QtItem>();
							QtButton backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_PET_BACK01", petInfo.id, m_iPetList );
							Bitmap xpImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_PET_BACK01_XP" );
							backBtn.addImage(xpImg, 77, 191, true);
							Bitmap starBarImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "07COOK_COOK_BOOK_STAR02" );
							backBtn.addImage(starBarImg, 80, 220, true);
							backBtn.setAlpha( 100, 80 );	// 현재 구매한 상태
							item.add( new QtList.QtItem( 0, 0, backBtn ) );
							// 펫
							String prefix = "";
							if(m_floor == 2) {
								prefix = "WK_";
							}
							// Sprite names are built from pet id + 1 and a prefix that is WK_ on
							// floor 2; for unowned pets on floor 2 the id is forced to 0.
							CSprite sprite = m_seafood.m_sprite.GetSprite( m_seafood.m_resource, "PET0"+(petInfo.id+1)+"_F_"+prefix+"PET0"+(petInfo.id+1)+"_F_ACT00", -1, 0);
							item.add( new QtList.QtItem( 112, 150, sprite ) );
							// 이름
							int textW = 160;
							Bitmap nameImg = Bitmap.createBitmap( textW, 40, Config.ARGB_4444 );
							Canvas nc = new Canvas( nameImg );
							m_seafood.m_graphics.drawBorderedString( nameImg.getWidth()/2, 33, petInfo.name, nc, Color.rgb(205,205,205), Color.rgb(75,75,75), 22, Align.CENTER );
							item.add( new QtList.QtItem( 40, 2, nameImg ) );
							// ** SP 출력
							Bitmap spImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "02DECO_DECO_SP" );
							Bitmap sp = Bitmap.createBitmap( spImg.getWidth(), spImg.getHeight(), Config.ARGB_4444 );
							Canvas sc = new Canvas( sp );
							sc.drawBitmap( spImg, 0, 0, null );
							m_seafood.m_myShop.m_numMgr.drawNumber( (short) 17, 50, 6, petInfo.sp, sc );
							item.add( new QtList.QtItem( 24, 50, sp ) );
							initPetAbility( petInfo, item );
							// 레벨 별 표시
							Bitmap starImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "07COOK_COOK_SEL03_04" );
							// * 숙련도 출력
							Bitmap skillfulImg = Bitmap.createBitmap( 164, 11, Config.ARGB_4444 );
							Bitmap skillfulBar = m_seafood.m_sprite.getImage( m_seafood.m_resource, "07COOK_COOK_SEL04" );
							Canvas skillC = new Canvas( skillfulImg );


							// The cases fall through, so level 3 adds three stars, level 2 two and
							// level 1 one.
							switch( petInfo.lv ) {
								case 3 : item.add( new QtList.QtItem( 159, 223, starImg ) );
								case 2 : item.add( new QtList.QtItem( 140, 223, starImg ) );
								case 1 : item.add( new QtList.QtItem( 121, 223, starImg ) );
							}
							int splitWidth;
							// The experience bar is full above level 2; otherwise its width is 164
							// x exp / expTable[lv]. Example: if expTable[1] were 100 and exp were
							// 50, the bar would be clipped to 82 px.
							if ( petInfo.lv > 2 ) splitWidth = skillfulImg.getWidth();
							else splitWidth = (int)((float)skillfulImg.getWidth() / (float)petInfo.expTable[petInfo.lv] * (float)petInfo.exp);
							skillC.clipRect( new Rect(0, 0, splitWidth, skillfulImg.getHeight() ) );	// 퍼센트
							skillC.drawBitmap( skillfulBar, 0, 0, null );		// 전체
							item.add( new QtList.QtItem( 85, 245, skillfulImg ) );
							// 추가
							m_qtListPet.add( item );
						}


						for ( cnt = 0; cnt < unBoughtPetList.size(); cnt++ ) {
							List<QtItem> item = new ArrayList<QtItem>();
							PetInfo petInfo = unBoughtPetList.get(cnt);
							QtButton backBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( 0, 0), "03CHA_CHA_PET_BACK01", petInfo.id, m_iPetList );
							backBtn.setAlpha( 100, 80 );
							item.add( new QtList.QtItem( 0, 0, backBtn ) );
							// 펫
							String prefix = "";
							int nId = petInfo.id;
							if(m_floor == 2) {
								prefix = "WK_";
								nId = 0;
							}
							CSprite sprite = m_seafood.m_sprite.GetSprite( m_seafood.m_resource, "PET0"+(nId+1)+"_F_"+prefix+"PET0"+(nId+1)+"_F_ACT00", -1, 0);
							item.add( new QtList.QtItem( 112, 150, sprite ) );
							// 이름
							int textW = 160;
							Bitmap nameImg = Bitmap.createBitmap( textW, 40, Config.ARGB_4444 );
							Canvas nc = new Canvas( nameImg );
							if(m_floor == 2 && petInfo.id == 1) {
								m_seafood.m_graphics.drawBorderedString( nameImg.getWidth()/2, 33, m_seafood.m_res.getString(R.string.charCostume_47, petInfo.name), nc, Color.rgb(205,205,205), Color.rgb(75,75,75), 22, Align.CENTER);
							} else {
								m_seafood.m_graphics.drawBorderedString( nameImg.getWidth()/2, 33, m_seafood.m_res.getString(R.string.charCostume_32, petInfo.name), nc, Color.rgb(205,205,205), Color.rgb(75,75,75), 22, Align.CENTER );
							}
							item.add( new QtList.QtItem( 40, 2, nameImg ) );
							// ** SP 출력
							Bitmap spImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "02DECO_DECO_SP" );
							Bitmap sp = Bitmap.createBitmap( spImg.getWidth(), spImg.getHeight(), Config.ARGB_4444 );
							Canvas sc = new Canvas( sp );
							sc.drawBitmap( spImg, 0, 0, null );
							m_seafood.m_myShop.m_numMgr.drawNumber( (short) 17, 50, 6, petInfo.sp, sc );
							item.add( new QtList.QtItem( 24, 50, sp ) );
							initPetAbility( petInfo, item );

							// 가격 표시 아이콘에 따라 위치 보정
							Bitmap cashBarImg;
							int fixX = 0;
							// Coin prices sit 13 px further right than cash prices. The price text
							// is drawn right-aligned, 10 px from the bar's edge, with the shared
							// paint, whose alignment, boldness, size and colour are changed here.
							if (petInfo.isCash) {
								cashBarImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_ICON_CASHBAR");
							} else {
								cashBarImg = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_ICON_COINBAR");
								fixX = 13;
							}
							Bitmap cashBar = Bitmap.createBitmap(cashBarImg.getWidth(), cashBarImg.getHeight(), Config.ARGB_4444);
							Canvas cc = new Canvas(cashBar);
							cc.drawBitmap(cashBarImg, 0, 0, null);
							Paint paint = m_seafood.m_paint;
							paint.setTextAlign(Align.RIGHT);
							paint.setFakeBoldText(false);
							paint.setTextSize(18.0f);
							paint.setColor(Color.rgb(255,255,255));
							m_seafood.m_graphics.drawText("" + petInfo.price, cashBarImg.getWidth() - 10, 19, paint, cc);
							item.add(new QtList.QtItem(207 + fixX, 230, cashBar));
							// 추가
							m_qtListPet.add( item );
						}
					}
					m_qtListPet.draw( m_seafood.m_canvas );
				}
				// The hint line at the top right uses a different string on the pet tab.
				if ( m_jobStatus == CHAR_PET_BTN ) {
					m_seafood.m_graphics.drawBorderedString(
							x + 739,
							y + 120,
							m_seafood.m_res.getString(R.string.charCostume_34),
							m_seafood.m_canvas,
							Color.rgb(157, 100, 63),
							Color.rgb(255,255,255),
							20,
							Align.RIGHT);
				}
				else {
					m_seafood.m_graphics.drawBorderedString(
							x + 739,
							y + 120,
							m_seafood.m_res.getString(R.string.charCostume_35),
							m_seafood.m_canvas,
							Color.rgb(157, 100, 63),
							Color.rgb(255,255,255),
							20,
							Align.RIGHT);
				}
			}
		}
		// 팝업이 닫힐 때 팝업 백그라운드와 애니메이션도 같이 처리.
		else {
			// In the closing phase, once the animation finishes, the user data is updated and
			// m_myShop.m_charCostume is set to null, so this screen is not shown again.
			if ( m_myShop.m_isSubCharAnimate ) {
				Rect rc = new Rect( 0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight );
				Bitmap bitmap = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_BACK" );
				m_popupRatio = m_popupMgr.drawPopupAnimate( bitmap, m_popupRatio, false, PopupManager.POP_FROM_CENTER, rc, m_seafood.m_canvas, 5.0f );
				// 코스튬 스프라이트 지우기
				if ( m_popupRatio == 0.0f )  {
					m_myShop.m_isSubCharAnimate = false;
					m_myShop.m_bCharCostume = false;
					m_seafood.m_sprite.DeleteSprite( m_charBackSpr );
					m_charBackSpr = null;
					m_seafood.m_sprite.DeleteSprite( m_charCosBackSpr );
					m_charCosBackSpr = null;
					m_seafood.m_sprite.FreeImage( m_seafood.m_resource, "03CHA_CHA_COS_BACK02" );
					m_seafood.m_sprite.FreeImage( m_seafood.m_resource, "03CHA_CHA_COS_BACK03" );
					m_seafood.m_sprite.FreeImage( m_seafood.m_resource, "03CHA_CHA_COS_BACK04" );
					m_seafood.m_sprite.FreeImage( m_seafood.m_resource, "03CHA_CHA_COS_BACK05" );
					m_seafood.m_userMgr.update( true, true );
					m_myShop.m_charCostume = null;
				}
			}
		}
	}


	/**
	 * Adds the pet face and an ability panel to a card. The ability value comes from ability[lv -
	 * 1] for owned pets and ability[0] otherwise, drawn onto a copy of the panel image; further
	 * fixed numbers are drawn beside it, with one extra only for pet id 2.
	 */
	void initPetAbility( PetInfo petInfo, List<QtItem> item ) {
		// 펫 얼굴과 능력치
		Bitmap ability1 = null;
		if(m_floor == 2) {
			switch( petInfo.id ) {
				case 0 :
					item.add( new QtList.QtItem( 3, 2, m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_WK_CHA_PET_FACE01" ) ) );
					m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_PET_ABILITY02" );
				case 1 : {
					item.add( new QtList.QtItem( 3, 2, m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_WK_CHA_PET_FACE01" ) ) );
					ability1 = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_PET_ABILITY02" );
					break;
				}
			}
		} else {
			switch( petInfo.id ) {
				case 0 : {
					item.add( new QtList.QtItem( 3, 2, m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_PET_FACE01" ) ) );
					ability1 = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_PET_ABILITY01" );
					break;
				}
				case 1 : {
					item.add( new QtList.QtItem( 3, 2, m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_PET_FACE02" ) ) );
					ability1 = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_PET_ABILITY02" );
					break;
				}
				case 2 : {
					item.add( new QtList.QtItem( 3, 2, m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_PET_FACE03" ) ) );
					ability1 = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_PET_ABILITY03" );
					break;
				}
			}
		}
		Bitmap ab1 = Bitmap.createBitmap( ability1.getWidth(), ability1.getHeight(), Config.ARGB_4444 );
		Canvas ac1 = new Canvas( ab1 );
		ac1.drawBitmap( ability1, 0, 0, null );
		if ( petInfo.isGot ) m_seafood.m_myShop.m_numMgr.drawNumber( (short) 17, 76, 16, petInfo.ability[petInfo.lv-1], ac1 );
		else m_seafood.m_myShop.m_numMgr.drawNumber( (short) 17, 76, 16, petInfo.ability[0], ac1 );
		m_seafood.m_myShop.m_numMgr.drawNumber( (short) 17, 104, 16, 24, ac1 );
		if ( petInfo.id == 2 ) m_seafood.m_myShop.m_numMgr.drawNumber( (short) 17, 55, 16, 1, ac1 );
		item.add(  new QtList.QtItem( 160, 90, ab1 ) );
	}

	/**
	 * Enters costume shop mode for character nBtnId. It drops both staff lists and all shop lists,
	 * resets the category button state and opens the cap category first.
	 */
	private void shopOpenPro( int nBtnId ) {
		m_cosStatus = CHAR_SHOP_BTN;
		m_openCharIdx = nBtnId;
		m_qtListWaiter = null;
		m_qtListChef = null;
		// 초기화
		for ( int i = 0; i < m_shopMenuBtn.length; i++ ) {
			m_waitShopBtnAnimate[i] = false;
			m_isShopBtnOpen[i] = false;
			m_isShopBtnAnimate[i] = false;
			m_qtListCharShop[i] = null;
		}
		m_isShopBtnOpen[ SHOP_CAP ] = true;
		m_waitShopBtnAnimate[ SHOP_CAP ] = true;
	}

	/**
	 * Leaves costume mode: resets the category, rebuilds five empty equipable lists and clears all
	 * category lists. It then writes m_equipedCostume back as separate clones into the character
	 * list and the saved shop info; for chefs the cooking table id follows slot 6. A null
	 * m_equipedCostume skips the write-back.
	 */
	private void clearShopList() {
		m_cosStatus = 0;
		m_charShopSelected = SHOP_CAP;
		Log.i("seafood", "m_equipAbleList Clear in clearShopList");
		m_equipAbleList.clear();
		for ( int i1 = 0; i1 < m_qtListCharShop.length; i1++ ) {
			m_qtListCharShop[i1] = null;
			m_qtListStorage[i1] = null;
			m_equipAbleList.add(new ArrayList<Integer>());
		}
		// 장착한 코디를 캐릭터 정보에 반영
		if ( m_jobStatus == CHAR_CHEF_BTN ) {
			m_myShop.clearSpr( -1000 );
			if (m_equipedCostume != null) {
				(m_myShop.m_chefList.get(m_openCharIdx)).costumeInfo = m_equipedCostume.clone();
				m_myShop.m_shopInfo.chefListInfo.list.get(m_openCharIdx).costumeInfo = m_equipedCostume.clone();
				m_myShop.m_chefList.get(m_openCharIdx).cookingTable.id = m_myShop.m_chefList.get(m_openCharIdx).costumeInfo[6];
				m_equipedCostume = null;
			}
		}
		else if ( m_jobStatus == CHAR_WAITER_BTN ) {
			m_myShop.clearSpr( -10000 );
			if (m_equipedCostume != null) {
				(m_myShop.m_serverList.get(m_openCharIdx)).costumeInfo = m_equipedCostume.clone();
				m_myShop.m_shopInfo.serverListInfo.list.get(m_openCharIdx).costumeInfo = m_equipedCostume.clone();
				m_equipedCostume = null;
			}
		}
	}

	//-----------------------------------------------
	// 교체될 아이템에 대한 내 보관함 아이템 개수 증감 처리
	//-----------------------------------------------
	private void updateEquip() {
		// Moves storage counts when a shop item is put on. The worn item (m_equipId) gets +1 and
		// the new one -1; id 0 (unequip) is left alone, and an entry below 1 is deleted. A worn
		// item missing from storage is added to it first. Counts and the equip marker change only
		// when the new item is in storage.
		int jobIdx = getCharJob();
		int charType = getCharType();

		// 1. 착용한 아이템 라인 최신화 (추가)
		StorageItemInfo e_sItem = m_myStorageData.getItem( jobIdx, charType, m_charShopSelected, m_equipId[m_charShopSelected] );
		// 2. 새로 착용하게 되는 아이템에 대한 처리
		StorageItemInfo n_sItem = m_myStorageData.getItem( jobIdx, charType, m_charShopSelected, m_selectedCosId );
		if ( e_sItem == null ) {
			e_sItem = new StorageItemInfo( m_equipId[m_charShopSelected], charType, m_charShopSelected );
			if ( jobIdx == 0 ) m_myStorageData.m_chefStorage.add( e_sItem );		// 보관함에 없는 경우 추가
			else m_myStorageData.m_waitStorage.add( e_sItem );
		}
		if ( n_sItem != null ) {
			// 1. 착용한 아이템 라인 최신화
			if ( e_sItem.m_id != 0 ) e_sItem.incCnt( 1 );					// 해제(0) 아이템인 경우엔 패스
			// 2. 새로 착용하게 되는 아이템에 대한 처리
			if ( n_sItem.m_id != 0 ) n_sItem.incCnt( -1 );				// 해제(0) 아이템인 경우엔 패스
			if ( n_sItem.m_id != 0 && n_sItem.getCnt() < 1 ) {
				m_myStorageData.delItem( jobIdx, charType, m_charShopSelected, m_selectedCosId );
			}
			m_equipId[m_charShopSelected] = m_selectedCosId;
			// * Selected 된 버튼에 Equip 그림 출력
			Bitmap equipImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_ICON_EQUIP" );
			if ( m_qtListCharShop[m_charShopSelected] != null ) {
				m_qtListCharShop[m_charShopSelected].delByKey( m_shop_equipIdx[m_charShopSelected]/2, EQUIP_KEY );
				int rest = m_selectedCosIdx % 2;
				QtItem qtItem;
				if ( rest == 0 ) qtItem = new QtList.QtItem( 65, 51, equipImg );
				else qtItem = new QtList.QtItem( 65, 166, equipImg );
				qtItem.setKey( EQUIP_KEY );
				m_qtListCharShop[m_charShopSelected].addItemList( m_selectedCosIdx/2, qtItem );
				m_shop_equipIdx[m_charShopSelected] = m_selectedCosIdx;
			}
		}
	}

	/**
	 * Records sItem's id as equipable when it belongs to the current category, and returns whether
	 * it did; updateBadge uses this to skip items of other categories.
	 */
	boolean updateEquipAble( StorageItemInfo sItem ) {
		boolean ret = false;
		if ( sItem.m_category == m_charShopSelected ) {
			m_equipAbleList.get( m_charShopSelected ).add( sItem.m_id );
			ret = true;
		}
		return ret;
	}

	/**
	 * Rebuilds the shop list badges and the current category's equipable ids from storage. Since a
	 * shop cell index equals its costume id, a badge for id n goes to row n / 2, 115 px lower for
	 * odd ids. Id 0 and zero counts get no badge.
	 */
	private void updateBadge() {
		int jobIdx = getCharJob();
		int charType = getCharType();

		Bitmap badgeImg = m_seafood.m_sprite.getImage( m_seafood.m_resource, "03CHA_CHA_ICON_ACCRUE" );
		if ( m_qtListCharShop[m_charShopSelected] != null ) {
			m_qtListCharShop[m_charShopSelected].delByKey( BADGE_KEY );			// 해당 카테고리 배지 삭제
			Log.i("seafood", "m_equipAbleList Clear in updateBadge");
			m_equipAbleList.get(m_charShopSelected).clear();
			if ( jobIdx == 0 ) {
				for ( int i1 = 0; i1 < m_myStorageData.m_chefStorage.size(); i1++ ) {
					StorageItemInfo sItem = m_myStorageData.m_chefStorage.get( i1 );
					if ( sItem.m_charType == charType ) {
						if (updateEquipAble(sItem) && sItem.getCnt() > 0) {
							if ( sItem.m_id != 0 ) {
								int ay = 0;
								if ( sItem.m_id % 2 == 1 ) ay = 115;
								QtItem badgeItem = new QtList.QtItem( 73, ay - 4, badgeImg );
								badgeItem.setKey( BADGE_KEY );
								m_qtListCharShop[m_charShopSelected].addItemList( sItem.m_id/2, badgeItem );
								Bitmap badge = Bitmap.createBitmap( badgeImg.getWidth(), badgeImg.getHeight(), Config.ARGB_4444 );
								Canvas bc = new Canvas( badge );
								if ( sItem.getCnt() > 9 ) m_numMgr.drawNumber( (short) 17, 15, 8, sItem.getCnt(), bc );
								else m_numMgr.drawNumber( (short) 17, 10, 8, sItem.getCnt(), bc );
								QtItem badgeItem1 = new QtList.QtItem( 73, ay - 4, badge );
								badgeItem1.setKey( BADGE_KEY );
								m_qtListCharShop[m_charShopSelected].addItemList( sItem.m_id/2, badgeItem1 );
							}
						}
					}
				}
			}
			else {
				for ( int i1 = 0; i1 < m_myStorageData.m_waitStorage.size(); i1++ ) {
					StorageItemInfo sItem = m_myStorageData.m_waitStorage.get( i1 );
					if ( sItem.m_charType == charType ) {
						if (updateEquipAble(sItem) && sItem.getCnt() > 0) {
							if ( sItem.m_id != 0 ) {
								int ay = 0;
								if ( sItem.m_id % 2 == 1 ) ay = 115;
								QtItem badgeItem = new QtList.QtItem( 73, ay - 4, badgeImg );
								badgeItem.setKey( BADGE_KEY );
								m_qtListCharShop[m_charShopSelected].addItemList( sItem.m_id/2, badgeItem );
								Bitmap badge = Bitmap.createBitmap( badgeImg.getWidth(), badgeImg.getHeight(), Config.ARGB_4444 );
								Canvas bc = new Canvas( badge );
								if ( sItem.getCnt() > 9 ) m_numMgr.drawNumber( (short) 17, 15, 8, sItem.getCnt(), bc );
								else m_numMgr.drawNumber( (short) 17, 10, 8, sItem.getCnt(), bc );
								QtItem badgeItem1 = new QtList.QtItem( 73, ay - 4, badge );
								badgeItem1.setKey( BADGE_KEY );
								m_qtListCharShop[m_charShopSelected].addItemList( sItem.m_id/2, badgeItem1 );
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 0 for every job status except the waiter tab, which gives 1.
	 */
	private int getCharJob() {
		int jobIdx = 0;
		if ( m_jobStatus == CHAR_WAITER_BTN ) jobIdx = 1;
		return jobIdx;
	}

	/**
	 * 0 for the male model and for every accessory; 1 only for the female ids of the open chef or
	 * waiter.
	 */
	private int getCharType() {
		int charType = 0;
		if ( m_charShopSelected != SHOP_ACC2 ) {
			if ( m_jobStatus == CHAR_CHEF_BTN ) {
				ChefInfo chefInfo = m_myShop.m_chefList.get( m_openCharIdx );
				if ( chefInfo.id.equals( "02chef_w" ) ) charType = 1;
			}
			else {
				CharInfo serverInfo = m_myShop.m_serverList.get( m_openCharIdx );
				if ( serverInfo.id.equals( "02server_w" ) ) charType = 1;
			}
		}
		return charType;
	}

	/**
	 * Turns a storage cell position into its costume id. The row is idx / 2. The first button in
	 * the row belongs to the top cell, and for an odd idx the next button after it belongs to the
	 * bottom cell. Example: idx 3 looks in row 1, past the first button.
	 */
	private int getStorageItemId( int idx ) {
		int btnIdx = m_qtListStorage[m_charShopSelected].getBtnIdx( idx/2, 0 );
		if ( idx % 2 == 1 ) btnIdx = m_qtListStorage[m_charShopSelected].getBtnIdx( idx/2, btnIdx + 1 );
		return m_qtListStorage[m_charShopSelected].getId( idx/2, btnIdx );
	}

	private boolean addStorage( int jobIdx, int charType, int addIdx, int amount ) {return addStorage( jobIdx, charType, addIdx, amount, 0 );}
	// 보관함 수량 증감, 기존 항목이 있었으면 true
	private boolean addStorage( int jobIdx, int charType, int addIdx, int amount, int cosIdx ) {
		boolean isExist = false;
		boolean isNew = true;
		if ( jobIdx == 0 ) {
			for ( int i = 0; i < m_myStorageData.m_chefStorage.size(); i++ ) {
				StorageItemInfo sItem = m_myStorageData.m_chefStorage.get( i );
				if ( sItem.m_charType == charType && sItem.m_category == m_charShopSelected && sItem.m_id == addIdx ) {
					sItem.incCnt( amount );
					// The removal happens right before break, so shifting the list inside the loop
					// causes no skipped entry.
					if ( sItem.getCnt() < 1 ) m_myStorageData.m_chefStorage.remove(i);
					isExist = true;
					isNew = false;
					break;
				}
			}
			if ( isNew && amount > 0 ) m_myStorageData.m_chefStorage.add( new StorageItemInfo( addIdx, charType, m_charShopSelected, amount ) );	// 새로 구매인 경우
		}
		else {
			for ( int i = 0; i < m_myStorageData.m_waitStorage.size(); i++ ) {
				StorageItemInfo sItem = m_myStorageData.m_waitStorage.get( i );
				if ( sItem.m_charType == charType && sItem.m_category == m_charShopSelected && sItem.m_id == addIdx ) {
					sItem.incCnt( amount );
					if ( sItem.getCnt() < 1 ) m_myStorageData.m_waitStorage.remove(i);
					isExist = true;
					isNew = false;
					break;
				}
			}
			if ( isNew && amount > 0 ) m_myStorageData.m_waitStorage.add( new StorageItemInfo( addIdx, charType, m_charShopSelected, amount ) );	// 새로 구매인 경우
		}
		return isExist;
	}

	// ** Popup 처리
	void onCloseBtnClicked() {
		// Closing the panel rebuilds the shop's pets, staff and button maps, commits any costume
		// through clearShopList and drops every list. m_isSubCharAnimate together with m_jobStatus
		// 0 makes drawCharMenu play the close animation and then release this screen.
		m_myShop.clearSpr( -11000 );
		// * 초기화
		m_myShop.initPetList();
		m_myShop.initChars( 0 );
		m_myShop.resetCleanBtnMap();
		m_myShop.initChefs();
		m_myShop.resetDecoBtnMap();
		clearShopList();
		m_qtListChef = null;
		m_qtListWaiter = null;
		m_qtListPet = null;
		m_myShop.m_isSubCharAnimate = true;
		m_isChefEditMode = false;					// 종업원 해임 모드
		m_isWaiterEditMode = false;					// 종업원 해임 모드
		m_delCharIdx = 0;
		m_jobStatus = 0;
		m_seafood.m_sprite.FreeUiImage( m_seafood.m_resource );
		m_seafood.m_userMgr.getSpecialPoint();

		m_myShop.m_nPetsCheck = 1001;
		m_myShop.checkPetsStatus();

		m_seafood.m_mission.checkCafeGuideComplete(7);
		m_seafood.m_mission.checkCafeGuideComplete(10);
	}

	/**
	 * If the id is not found, m_isEquipAble is left unchanged, so callers set it to false first,
	 * as m_iCosList does. Id 0 (unequip) never enables the popup's equip button.
	 */
	void equipCheck() {
		// 보관함에 있는 코디만 장착 가능
		if ( m_selectedCosId != 0 ) {
			for ( int i = 0; i < m_equipAbleList.get( m_charShopSelected ).size(); i++ ) {
				if ( m_equipAbleList.get( m_charShopSelected ).get(i) == m_selectedCosId ) {
					m_isEquipAble = true;
					break;
				}
			}
		}
		else m_isEquipAble = false;
	}

	// 상점에서는 구매, 보관함에서는 판매
	void buyOrSell() {
		// Buys in shop mode and sells in storage mode. cosIdx is the m_equipedCostume slot of the
		// category, 6 being the accessory or stove slot.
		final int jobIdx = getCharJob();
		final int charType = getCharType();
		CostumeInfo cosItem;
		if ( jobIdx == 0 ) {
			if ( charType == 0 ) cosItem = m_myShop.m_init.m_chef_m_cosInfoMap.get( m_charShopSelected ).get( m_selectedCosId );
			else cosItem = m_myShop.m_init.m_chef_w_cosInfoMap.get( m_charShopSelected ).get( m_selectedCosId );
		}
		else {
			if ( charType == 0 ) cosItem = m_myShop.m_init.m_server_m_cosInfoMap.get( m_charShopSelected ).get( m_selectedCosId );
			else cosItem = m_myShop.m_init.m_server_w_cosInfoMap.get( m_charShopSelected ).get( m_selectedCosId );
		}
		int cosIdx = 0;
		switch( m_charShopSelected ) {
			case SHOP_CAP : cosIdx = 4; break;
			case SHOP_HAIR : cosIdx = 3; break;
			case SHOP_BUST : cosIdx = 1; break;
			case SHOP_ACC2 : cosIdx = 6; break;
			case SHOP_FACE : cosIdx = 2; break;
		}
		if ( m_cosStatus == CHAR_SHOP_BTN ) {
			// 조리 중인 요리사는 같은 종류의 화로로만 교체 가능
			if ( jobIdx == 0 && cosIdx == 6 ) {
				// While a chef has food assigned, a stove can only be swapped for one with the
				// same m_type. Which alert is shown depends on whether the current stove's type is
				// 1.
				ChefInfo chef = m_myShop.m_chefList.get( m_openCharIdx );
				if ( chef.myFood != null ) {
					int type;
					if ( charType == 0 ) type = m_myShop.m_init.m_chef_m_cosInfoMap.get( 3 ).get( chef.cookingTable.id ).m_type;
					else type = m_myShop.m_init.m_chef_w_cosInfoMap.get( 3 ).get( chef.cookingTable.id ).m_type;
					if ( cosItem.m_type != type ) {
						if ( type == 1 ) {
							m_seafood.showAlert( m_seafood.getString( R.string.charCostume_36 ) );
							return;
						}
						m_seafood.showAlert( m_seafood.getString( R.string.charCostume_37 ) );
						return;
					}
				}
			}
			// Cash costumes ask for confirmation and spend gariby, and a shortfall leads to a
			// second alert offering the gariby purchase screen. Gold costumes are charged at once,
			// and a shortfall offers the gold purchase screen.
			if ( cosItem.m_isCash ) {
				final int cost = cosItem.m_cost;
				m_seafood.showAlert( PopupManager.TYPE_YESNO,
						m_seafood.m_res.getString( R.string.charCostume_22, cost ), new IQtButton() {
							@Override
							public boolean onButtonClicked(int nBtnId) {
								switch( nBtnId ) {
									case 0 : {
										if ( m_myShop.spendGariby( cost ) ) {
											purchaseCostume( jobIdx, charType );
											break;
										}
										m_seafood.showAlert( PopupManager.TYPE_YESNO,
												m_seafood.m_res.getString( R.string.charCostume_23, cost - m_seafood.m_userMgr.m_userInfo.getGariby() ), new IQtButton() {
													@Override
													public boolean onButtonClicked(int nBtnId) {
														m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
														if ( nBtnId == 0 ) {
															m_myShop.m_bBuyGold = true;
															if ( m_myShop.m_buyGold == null ) m_myShop.m_buyGold = new BuyGold( m_seafood );
															m_myShop.m_buyGold.Init( 1 );
														}
														return true;
													}
												});
										break;
									}
								}
								return false;
							}
						});
			}
			else if ( m_myShop.spendGold( cosItem.m_cost ) ) {
				purchaseCostume( jobIdx, charType );
			}
			else {
				m_seafood.showAlert( PopupManager.TYPE_YESNO,
						m_seafood.m_res.getString( R.string.charCostume_24, cosItem.m_cost - m_seafood.m_userMgr.m_userInfo.getGold() ), new IQtButton() {
							@Override
							public boolean onButtonClicked(int nBtnId) {
								m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
								if ( nBtnId == 0 ) {
									m_myShop.m_bBuyGold = true;
									if ( m_myShop.m_buyGold == null ) m_myShop.m_buyGold = new BuyGold( m_seafood );
									m_myShop.m_buyGold.Init( 0 );
								}
								return true;
							}
						});
			}
		}
		else {
			// A sale needs a real costume (id 0 is refused) that exists in storage. The gold
			// earned uses the same formula as the price shown in addStorageItem, and the list is
			// nulled so it is rebuilt.
			if ( m_selectedCosId != 0 ) {
				if ( addStorage( jobIdx, charType, m_selectedCosId, -1, cosIdx ) ) {
					if ( cosItem.m_isCash ) m_myShop.earnGold( cosItem.m_cost * 50 );
					else m_myShop.earnGold( (int)(cosItem.m_cost * 0.1) );
					m_qtListStorage[m_charShopSelected] = null;
				}
				else {
					m_seafood.showAlert( m_seafood.m_res.getString( R.string.charCostume_25 ) );
				}
			}
			else {
				m_seafood.showAlert( m_seafood.m_res.getString( R.string.charCostume_26 ) );
			}
			close(true);
		}
	}

	void purchaseCostume( int jobIdx, int charType ) {
		addStorage( jobIdx, charType, m_selectedCosId, 1 );
		equip();
		updateBadge();
	}

	// 선택한 코디 장착
	void equip() {
		int jobIdx = getCharJob();
		int charType = getCharType();
		int cosIdx = 0;
		switch( m_charShopSelected ) {
			case SHOP_CAP : cosIdx = 4; break;
			case SHOP_HAIR : cosIdx = 3; break;
			case SHOP_BUST : cosIdx = 1; break;
			case SHOP_ACC2 : cosIdx = 6; break;
			case SHOP_FACE : cosIdx = 2; break;
		}
		// 조리 중인 요리사는 같은 종류의 화로로만 교체 가능
		if ( jobIdx == 0 && cosIdx == 6 ) {
			// Same stove type rule as in buyOrSell, applied again because equip is also reached
			// from storage and from the popup's equip button.
			ChefInfo chef = m_myShop.m_chefList.get( m_openCharIdx );
			CostumeInfo cosItem;
			if ( charType == 0 ) cosItem = m_myShop.m_init.m_chef_m_cosInfoMap.get( m_charShopSelected ).get( m_selectedCosId );
			else cosItem = m_myShop.m_init.m_chef_w_cosInfoMap.get( m_charShopSelected ).get( m_selectedCosId );
			if ( chef.myFood != null ) {
				int type;
				if ( chef.id.equals( "01chef_m" ) ) type = m_myShop.m_init.m_chef_m_cosInfoMap.get( 3 ).get( chef.cookingTable.id ).m_type;
				else type = m_myShop.m_init.m_chef_w_cosInfoMap.get( 3 ).get( chef.cookingTable.id ).m_type;
				if ( cosItem.m_type != type ) {
					if ( type == 1 ) {
						m_seafood.showAlert( m_seafood.getString( R.string.charCostume_36 ) );
						return;
					}
					m_seafood.showAlert( m_seafood.getString( R.string.charCostume_37 ) );
					return;
				}
			}
		}
		// Only the working copy m_equipedCostume changes; the character keeps its old costume
		// until clearShopList. A chef's stove decoration, however, switches at once through
		// cookingTable.res.
		switch( m_charShopSelected ) {
			case SHOP_CAP : {
				m_equipedCostume[4] = m_selectedCosId;
				if ( m_selectedCosId == 1 ) m_seafood.m_tutorial.checkComplete( 6 );
				break;
			}
			case SHOP_HAIR : m_equipedCostume[3] = m_selectedCosId; break;
			case SHOP_BUST : m_equipedCostume[1] = m_selectedCosId; break;
			case SHOP_ACC2 : {
				if ( m_jobStatus == CHAR_CHEF_BTN ) m_myShop.m_chefList.get( m_openCharIdx ).cookingTable.res = m_stoveDeco[m_floor - 1][m_selectedCosId];
				m_equipedCostume[6] = m_selectedCosId;
				break;
			}
			case SHOP_FACE : m_equipedCostume[2] = m_selectedCosId; break;
		}
		// Shop mode adjusts counts through updateEquip. Storage mode nulls the list and does the
		// count exchange inline, where the old item is returned even when the new one is not in
		// storage.
		if ( m_cosStatus == CHAR_SHOP_BTN ) {
			updateEquip();
			updateBadge();
		}
		else {
			m_qtListStorage[m_charShopSelected] = null;
			StorageItemInfo e_sItem = m_myStorageData.getItem( jobIdx, charType, m_charShopSelected, m_equipId[m_charShopSelected] );
			StorageItemInfo n_sItem = m_myStorageData.getItem( jobIdx, charType, m_charShopSelected, m_selectedCosId );
			if ( e_sItem == null ) {
				e_sItem = new StorageItemInfo( m_equipId[m_charShopSelected], charType, m_charShopSelected );
				if ( jobIdx == 0 ) m_myStorageData.m_chefStorage.add( e_sItem );
				else m_myStorageData.m_waitStorage.add( e_sItem );
			}
			if ( e_sItem.m_id != 0 ) e_sItem.incCnt( 1 );
			if ( n_sItem != null ) {
				if ( n_sItem.m_id != 0 ) n_sItem.incCnt( -1 );
				if ( n_sItem.m_id != 0 && n_sItem.getCnt() < 1 ) {
					m_myStorageData.delItem( jobIdx, charType, m_charShopSelected, m_selectedCosId );
				}
			}
			m_equipId[m_charShopSelected] = m_selectedCosId;
		}
		close(true);
	}

	// 코디 팝업 닫기 (장착 가능 목록 갱신)
	void close( boolean popAnimate ) {
		// Recomputes the current category's equipable ids from storage, so purchases, sales and
		// equips made in the popup are reflected before it opens again.
		int jobIdx = getCharJob();
		int charType = getCharType();
		m_equipAbleList.get( m_charShopSelected ).clear();
		if ( jobIdx == 0 ) {
			for ( int i = 0; i < m_myStorageData.m_chefStorage.size(); i++ ) {
				StorageItemInfo sItem = m_myStorageData.m_chefStorage.get( i );
				if ( sItem.m_charType == charType ) updateEquipAble( sItem );
			}
		}
		else {
			for ( int i = 0; i < m_myStorageData.m_waitStorage.size(); i++ ) {
				StorageItemInfo sItem = m_myStorageData.m_waitStorage.get( i );
				if ( sItem.m_charType == charType ) updateEquipAble( sItem );
			}
		}
		// Ratio 0 restarts the animation. With popAnimate false the popup disappears without a
		// closing animation, which initListStorage relies on.
		m_popupRatio = 0.0f;
		m_isShopPopAnimate = popAnimate;
		m_isShopPopup = false;
	}

	void post() {
		// 페이스북 담벼락에 펫 구매 글 게시
		m_seafood.m_facebookMgr.setHandler( this );
		// Posting needs a Facebook access token. Without one, authorize starts login;
		// onCompleteAuthorize then fetches the profile, and onCompleteGetProfile upgrades the
		// account and calls post again.
		if (m_seafood.m_facebookMgr.m_facebook.getAccessToken() != null) {
			AppsTreeSpinner.getInstance(m_seafood).showSpinner( m_seafood.m_res.getString( R.string.charCostume_16 ) );

			m_seafood.m_facebookMgr.setHandler( this );
			// The message depends on the floor and m_selectedPetId. Floor 2 posts the same message
			// for pets 0 and 1, and other ids post nothing.
			if ( m_seafood.m_userMgr.m_floor == 2 ) {
				switch( m_selectedPetId ) {
					case 0 :
					case 1 :{
						String message = m_seafood.m_res.getString(R.string.charCostume_20, m_seafood.m_userMgr.m_userInfo.m_shopName, m_seafood.m_userMgr.m_userInfo.m_nickName);
						m_seafood.m_facebookMgr.postToWall("me", message, 6);
						break;
					}
				}
			}
			else {
				switch( m_selectedPetId ) {
					case 0 :{
						String message = m_seafood.m_res.getString(R.string.charCostume_17, m_seafood.m_userMgr.m_userInfo.m_shopName, m_seafood.m_userMgr.m_userInfo.m_nickName);
						m_seafood.m_facebookMgr.postToWall("me", message, 3);
						break;
					}
					case 1 : {
						String message = m_seafood.m_res.getString(R.string.charCostume_18, m_seafood.m_userMgr.m_userInfo.m_shopName, m_seafood.m_userMgr.m_userInfo.m_nickName);
						m_seafood.m_facebookMgr.postToWall("me", message, 4);
						break;
					}
					case 2 : {
						String message = m_seafood.m_res.getString(R.string.charCostume_19, m_seafood.m_userMgr.m_userInfo.m_shopName, m_seafood.m_userMgr.m_userInfo.m_nickName);
						m_seafood.m_facebookMgr.postToWall("me", message, 5);
						break;
					}
				}
			}
		}
		else {
			m_seafood.m_facebookMgr.authorize();
		}
	}

	void clearList() {
		// Drops all three staff lists and turns off every dismiss mode, so switching tabs never
		// keeps an old list or its dismiss buttons.
		m_qtListPet = null;
		m_qtListWaiter = null;
		m_qtListChef = null;
		m_isChefEditMode = false;
		m_isWaiterEditMode = false;
		m_isPetEditMode = false;
	}

	@Override
	public void onError(String error) {
		m_seafood.showAlert(error);
	}

	@Override
	public void onCompleteFriens(List<FacebookProfile> friends) {

	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onCompleteRequest(boolean result) {
		// Result of the wall post: dismisses the spinner shown by post and reports success or
		// failure.
		AppsTreeSpinner.getInstance(m_seafood).dismiss();
		String str;
		if ( result ) str = m_seafood.m_res.getString(R.string.facebookManager_11);
		else str = m_seafood.m_res.getString(R.string.facebookManager_12);

		m_seafood.showAlert(str);
	}

	@Override
	public void onFacebookError(String error) {
		m_seafood.showAlert(error);
	}

	/**
	 * Registers a pet purchase with the user manager and returns whether the update succeeded. The
	 * item code index is 6 plus the pet id, plus 3 more on floor 2. Example: pet 1 on floor 2 uses
	 * m_item_code[10].
	 */
	public boolean preBuyPet() {
		int item_id = 6+m_selectedPetId;
		if(m_floor == 2) {
			item_id += 3;
		}
		m_seafood.m_userMgr.setPurchase(ItemCode.m_item_code[item_id], m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(m_selectedPetId).bonus, m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(m_selectedPetId).price, 0, false);
		return m_seafood.m_userMgr.update(false, false);
	}

	/**
	 * Marks the selected pet as owned, at level 1 with buyTime 0, saves, rebuilds the shop's pets
	 * and nulls the pet list so its card is redrawn as owned. With bCash true the purchase is
	 * registered first. The final yes/no alert leads to post through m_iPopup3Btn.
	 */
	public void buyPet(boolean bCash) {
		int selectedPetId = -1;
		if ( bCash ) {
			int item_id = 6+m_selectedPetId;
			if(m_floor == 2) {
				item_id += 3;
			}
			m_seafood.m_userMgr.setPurchase(ItemCode.m_item_code[item_id], m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(m_selectedPetId).bonus, m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(m_selectedPetId).price, 0, true);
			selectedPetId = m_selectedPetId;
		}
		else selectedPetId = m_selectedPetId;

		m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(selectedPetId).isGot = true;
		m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(selectedPetId).lv = 1;
		m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(selectedPetId).buyTime = 0;
		m_seafood.m_userMgr.update(true, false);
		m_seafood.m_myShop.initPetList();
		m_qtListPet = null;	// 펫 정보 업데이트
		m_seafood.showAlert( PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.charCostume_15,
				m_seafood.m_userMgr.m_shopMgr.m_petInfoList.get(selectedPetId).name), m_iPopup3Btn);
	}

	@Override
	public void onCompleteAuthorize() {
		AppsTreeSpinner.getInstance(m_seafood).showSpinner(m_seafood.m_res.getString(R.string.facebookManager_08));
		m_seafood.m_facebookMgr.getProfile("me");
	}

	@Override
	public void onCompleteGetProfile(boolean result, FacebookProfile profile) {
		AppsTreeSpinner.getInstance(m_seafood).dismiss();
		// A successful profile upgrade retries post; if the upgrade fails, the session is logged
		// out and the user manager's error is shown.
		if(result) {
			if(m_seafood.m_userMgr.upgradeAccount(profile)) {
				AppsTreeSpinner.getInstance(m_seafood).setMessage(m_seafood.m_res.getString(R.string.facebookManager_09));
				post();
			} else {
				m_seafood.m_facebookMgr.logout();
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
			}
		} else {
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.facebookManager_10));
		}
	}

	// * 펫 구매하기
	private class preBuyPetTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs preBuyPet in the background. On success it sets the cash type to PET and opens
			// the dialog for the same item code on the UI thread.
			boolean result = preBuyPet();
			m_spinner.dismiss();
			if(result) {
				m_seafood.m_cashType = Cappuccino.CASH_TYPE.PET;

				m_seafood.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						int item_id = 6 + m_selectedPetId;
						if ( m_floor == 2 ) item_id += 3;
						m_seafood.popDlg(ItemCode.m_item_code[item_id]);
					}
				});
			} else {
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Void... params) {

		}

		@Override
		protected void onPostExecute(Boolean result) {

		}
	}

	// ** 캐릭터 고용
	boolean checkGold() {
		// Checks the hire cost of m_charHireInfo: if its level is above the player's, the gariby
		// cost is checked, otherwise the gold cost. A shortfall shows the missing amount with an
		// offer to open the matching purchase screen, and the method returns false.
		boolean bresult = true;
		if ( m_charHireInfo.m_level > m_seafood.m_userMgr.m_userInfo.getLevel() ) {
			if ( m_charHireInfo.m_gariby > m_seafood.m_userMgr.m_userInfo.getGariby() ) {
				m_seafood.showAlert( PopupManager.TYPE_YESNO,
						m_seafood.m_res.getString(R.string.charCostume_23, m_charHireInfo.m_gariby - m_seafood.m_userMgr.m_userInfo.getGariby() ), new IQtButton(){
							@Override
							public boolean onButtonClicked(int nBtnId) {
								m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
								if ( nBtnId == 0 ) {
									m_myShop.m_bBuyGold = true;
									if ( m_myShop.m_buyGold == null ) m_myShop.m_buyGold = new BuyGold( m_seafood );
									m_myShop.m_buyGold.Init( 1 );
								}
								return true;
							}
						});
				bresult = false;
			}
		}
		else if (m_charHireInfo.m_gold > m_seafood.m_userMgr.m_userInfo.getGold()) {
			m_seafood.showAlert( PopupManager.TYPE_YESNO,
					m_seafood.m_res.getString(R.string.charCostume_24, m_charHireInfo.m_gold - m_seafood.m_userMgr.m_userInfo.getGold() ), new IQtButton(){
						@Override
						public boolean onButtonClicked(int nBtnId) {
							m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
							if ( nBtnId == 0 ) {
								m_myShop.m_bBuyGold = true;
								if ( m_myShop.m_buyGold == null ) m_myShop.m_buyGold = new BuyGold( m_seafood );
								m_myShop.m_buyGold.Init( 0 );
							}
							return true;
						}
					});
			bresult = false;
		}
		return bresult;
	}
	/**
	 * Hire entry currently being checked or hired, set by m_iCharList before checkGold reads it.
	 */
	CharHireInfo m_charHireInfo;
	boolean m_bCharHire;
	/**
	 * True while the help web view owns input and drawing.
	 */
	boolean m_bWebViewPopup;

	public CharHire m_charHire;
	List<CharHireInfo> m_waiterHireList = new ArrayList<CharHireInfo>();
	List<CharHireInfo> m_chefHireList = new ArrayList<CharHireInfo>();

	// 코디 상점 관련
	boolean m_isEditPopAnimate;		// 해임 설정 팝업 애니메이션 처리
	boolean m_isEditPopup;			// 해임 설정 팝업
	/**
	 * Passed to drawPopupAnimate and replaced by its return value every frame. It is shared by the
	 * panel's open and close animation and by the item popup.
	 */
	float m_popupRatio;				// 팝업 애니메이션 용
	boolean m_isShopPopAnimate;		// 코디 팝업 애니메이션 처리


	// 화로 이미지
	String[][] m_stoveImg =
		{
			{ "07ACC2_CHEF_ACC000_00","07ACC2_CHEF_ACC001_00", "07ACC2_CHEF_ACC002_00", "07ACC2_CHEF_ACC003_00", "07ACC2_CHEF_ACC004_00", "07ACC2_CHEF_ACC005_00", "07ACC2_CHEF_ACC006_00",
					"07ACC2_CHEF_ACC007_00", "07ACC2_CHEF_ACC008_00", "07ACC2_CHEF_ACC009_00", "07ACC2_CHEF_ACC010_00", "07ACC2_CHEF_ACC011_00", "07ACC2_CHEF_ACC012_00", "07ACC2_CHEF_ACC013_00",
					"07ACC2_CHEF_ACC014_00", "07ACC2_CHEF_ACC015_00", "07ACC2_CHEF_ACC016_00", "07ACC2_CHEF_ACC017_00", "07ACC2_CHEF_ACC018_00", "07ACC2_CHEF_ACC019_00", "07ACC2_CHEF_ACC020_00" },
			{ "07ACC2_WK_CHEF_ACC000_00"}
		};

	// 가게 화면의 화로 장식 이미지
	public static final String[][] m_stoveDeco =
		{
			{ "DECO_00_DECO_00_00","DECO_00_DECO_00_01", "DECO_00_DECO_00_02", "DECO_00_DECO_00_03", "DECO_00_DECO_00_04", "DECO_00_DECO_00_05", "DECO_00_DECO_00_06",
					"DECO_00_DECO_00_07", "DECO_00_DECO_00_08", "DECO_00_DECO_00_09", "DECO_00_DECO_00_10", "DECO_00_DECO_00_11", "DECO_00_DECO_00_12", "DECO_00_DECO_00_13",
					"DECO_00_DECO_00_14", "DECO_00_DECO_00_15", "DECO_00_DECO_00_16", "DECO_00_DECO_00_17", "DECO_00_DECO_00_18", "DECO_00_DECO_00_19", "DECO_00_DECO_00_20" },
			{ "DECO_00_WK_DECO_00_00" }
		};
}
