/*
 * Runs the mission popup screen: it loads mission definitions from XML assets into a food list and
 * a cafe-guide list, lets the player pick a category, then a mission, then accept, cancel or
 * complete it, and tracks progress against the shared user data. Control moves through m_nStatus:
 * Init puts the popup in its opening animation, drawPopupAnimate builds the category list when the
 * animation finishes and jumps to m_nNextStatus, and UpdateGame, handleTouchEvent and
 * onButtonClicked all switch on the same status. Progress is stored in m_userInfo.m_currentMission
 * and m_missionStatus per category, where -1 means no mission. Food progress is a bitmask with one
 * bit per sub-dish, and cafe-guide progress is 0 or 1. The game calls the two public checkComplete
 * overloads and checkCafeGuideComplete from outside the popup to update that state.
 */
package com.dorrara.cappuccino.status;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.MissionFoodInfo;
import com.dorrara.cappuccino.vo.MissionInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.common.QtList.QtItem;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Mission implements IGameScreen, IQtButton {

	/**
	 * Screen states kept in m_nStatus and m_nNextStatus; OPEN and CLOSE both run the popup
	 * animation and differ only in its direction.
	 */
	final static int STATUS_POPUP_OPEN = 0;
	final static int STATUS_SELECT_CATEGORY = 1;
	final static int STATUS_SELECT_MISSION = 2;
	final static int STATUS_ACCEPT_MISSION = 3;
	final static int STATUS_POPUP_CLOSE = 4;		
	
	/**
	 * Mission ids as stored in MissionInfo.m_missionId; checkCafeGuideComplete switches on these,
	 * and m_iCheckComplete excludes some of them by value.
	 */
	public final static int MISSION_ESPRESSO_STARX1 			= 0; // 에스프레소 별1개 이상 만들기
	public final static int MISSION_7x9 						= 1; // 대기실을 7x9 로 확장하기
	public final static int MISSION_ESPRESSO_STARX3 			= 2; // 에스프레소 별3개 이상 만들기
	public final static int MISSION_8x9 						= 3; // 대기실을 8x9 로 확장하기
	public final static int MISSION_SPECIAL_PARFAIT 			= 4; // 특별파르페 만들기
	public final static int MISSION_SMOOTHIE_STARX3 			= 5; // 스무디 별3개 이상 만들기
	public final static int MISSION_PICTURE 					= 6; // 사진찍기
	public final static int MISSION_HIRE 						= 7; // 아르바이트 3명 이상 고용하기
	public final static int MISSION_HELP_SOCIAL_COOKING			= 8; // 소셜 컨테스트에 응시하거나, 알바들을 보내서 소셜 컨테스트 진행돕기
	public final static int MISSION_COFFEE_STARX8 				= 9; // 커피 랭킹에 있는 메뉴들을 전체적으로 레벨을 높여서 8성급 이상 만들기
	public final static int MISSION_OVEN 						= 10; // 오븐 조리기구가 달린 알바를 주방에 들이기  
	public final static int MISSION_JUICE_STARX8 				= 11; // 쥬스 랭킹에 있는 메뉴들을 전체적으로 레벨을 높여서 8성급 이상 만들기
	public final static int MISSION_CLEAN 						= 12; // 대기실과 주방에 청소를 3번 이상 해주기
	public final static int MISSION_MACAROON_STARX3 			= 13; // 마카롱 별3개 이상 만들기
	public final static int MISSION_9X10 						= 14; // 대기실을 9x10 로 확장하기
	public final static int MISSION_STAMP	 					= 15; // 스탬프 모으기
	public final static int MISSION_SOCIAL_LEVEL_5				= 16; // 소셜레벨 5 달성
	public final static int MISSION_SPECIAL_POINT_20			= 17; // 스페셜포인트 20개 모으기
	public final static int MISSION_BAKERY_STARX8				= 18; // 베이커리 랭킹에 있는 메뉴들을 전체적으로 레벨을 높여서 8성급 이상 만들기
	public final static int MISSION_WAIKIKI						= 19; // 와이키키, 레스토랑 구입하기
	
	/**
	 * Category indexes used for m_currentMission and m_missionStatus; the category card buttons
	 * map to them as BTN_MISSION plus the index.
	 */
	public final static int CATEGORY_FOOD = 0;
	public final static int CATEGORY_CAFE_GUIDE = 1;
	
	QtList m_qtListCategory;
	QtList m_qtListMission;

	Cappuccino m_seafood;
	/**
	 * Both lists are indexed by position, and that position is what becomes m_missionId and is
	 * stored as the current mission; InitMissionList and completeMission replace them.
	 */
	List<MissionInfo> m_cafeGuideMissionList = new ArrayList<MissionInfo>();
	List<MissionInfo> m_foodMissionList = new ArrayList<MissionInfo>();
	
	/**
	 * Mission being built by the SAX handler: created at a mission start tag, filled by
	 * submission, name and description, and appended at the mission end tag.
	 */
	MissionInfo m_missionInfo;
	
	QtButton m_InfoBtn;
	QtButton m_BackBtn;
	QtButton m_AcceptBtn;
	QtButton m_CancelBtn;
	QtButton m_CompleteBtn;
	QtButton m_CloseBtn;
	
	CSprite m_missionSpr;
	CSprite m_acceptSpr;

	public int m_nCursor;
	/**
	 * Set to 1 from outside this code; acceptMission clears it back to 0 under the level rules
	 * described there.
	 */
	public int m_nNew = 0; // 새로운 미션인지
	
	int m_missionId;
	int m_category;
	
	/**
	 * m_nNextStatus is the state entered once the opening animation ends; Init overloads pick it
	 * before the popup is drawn.
	 */
	int m_nStatus;
	int m_nNextStatus;
	/**
	 * Animation progress passed into and returned by PopupManager.drawPopupAnimate; a returned 0
	 * is read as the animation having finished in either direction.
	 */
	float m_popupRatio;
	PopupManager m_popupMgr;

	/**
	 * While true, UpdateGame draws the web view and handleTouchEvent sends every touch to it; its
	 * close and back callbacks clear the flag.
	 */
	boolean m_bWebViewPopup;
	WebViewPopup m_webviewPopup;
	AppsTreeSpinner m_spinner;
	
	/**
	 * Fields used by the anonymous SAX handler: m_tmpval gathers element text, m_i is the outer
	 * load index (0 food, 1 cafe guide), and m_j is the next sub-dish slot in m_missionInfo.
	 */
	String m_tmpval;
	int m_i;
	int m_j;
	int m_id;
	
	/**
	 * Per-file values passed to checkCrc for mission0..2_info.xml, matched by array index; the _en
	 * array is not read in this code.
	 */
	String[] m_m_c = {"9434b94", "5ac91ad8", "688ca48b"};
	String[] m_m_c_en = {"e26d8558", "7f7775de", "bee07cb8"};
	
	static final int BTN_CLOSE = 0;
	static final int BTN_BACK = 1;
	static final int BTN_ACCEPT = 2;
	static final int BTN_CANCEL = 3;
	static final int BTN_COMPLETE = 4;
	static final int BTN_INFO = 5;
	
	/**
	 * Mission and category list buttons use ids from 100 upward, so an id of BTN_MISSION + n
	 * carries the list index n and cannot clash with the fixed ids 0 to 5.
	 */
	static final int BTN_MISSION = 100;
	
	static final int ALERT_TYPE_NONE = 0;
	static final int ALERT_TYPE_REPLACE = 1;
	
	int m_nAlertType;
	
	static final int UPDATE_TYPE_ACCEPT = 0;
	static final int UPDATE_TYPE_CANCEL = 1;
	static final int UPDATE_TYPE_COMPLETE = 2;
	
	int m_nUpdateType;
	
	/**
	 * Mission lists are loaded once at construction so the outside checks work before the popup is
	 * ever opened.
	 */
	public Mission(Cappuccino seafood) {	
		m_seafood = seafood;
		InitMissionList();
	}
	
	/**
	 * Opens the popup straight onto the mission list of the given category: after the animation,
	 * InitQtListSelectCategory sees SELECT_MISSION and calls InitSelectMission.
	 */
	public boolean Init(int category)
	{
		Init();
		
		m_category = category;
		m_nNextStatus = STATUS_SELECT_MISSION;
		
		return true;
	}
	
	/**
	 * With bComplete, opens straight onto the detail page of the category's current mission, using
	 * that stored index as m_missionId. Without it the popup opens on the category list and
	 * m_category is left unchanged.
	 */
	public boolean Init(int category, boolean bComplete)
	{
		Init();
		
		if(bComplete) {
			m_category = category;
			m_missionId = m_seafood.m_userMgr.m_userInfo.m_currentMission[m_category];
			
			m_nNextStatus = STATUS_ACCEPT_MISSION;
		}
		
		return true;
	}
	
	/**
	 * Resets to the opening animation and the category list as the default target; the other Init
	 * overloads call this first and then override m_nNextStatus.
	 */
	@Override
	public boolean Init() {
		m_nStatus = STATUS_POPUP_OPEN;
		m_popupRatio = 0.f;		
		m_spinner = AppsTreeSpinner.getInstance(m_seafood);
		m_nCursor = 0;
		m_nNextStatus = STATUS_SELECT_CATEGORY;
		return false;
	}

	/**
	 * Runs once the close animation finishes: frees both sprites and the UI images, drops buttons
	 * and lists so they are rebuilt on the next open, and clears m_myShop.m_bMission. m_InfoBtn is
	 * kept.
	 */
	void Exit()
	{
		m_seafood.m_sprite.DeleteSprite(m_missionSpr);
		m_missionSpr = null;

		m_seafood.m_sprite.DeleteSprite(m_acceptSpr);
		m_acceptSpr = null;

		m_CloseBtn = null;		
		m_BackBtn = null;		
		m_AcceptBtn = null;
		m_CancelBtn = null;
		m_CompleteBtn = null;	
		
		m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);
		
		m_qtListCategory = null;
		m_qtListMission = null;		
		m_seafood.m_myShop.m_bMission = false;
	}
	
	/**
	 * Opens the help web view in Korean or the other language based on m_lang; the callback clears
	 * m_bWebViewPopup so this screen gets touches and draws without the overlay again.
	 */
	void InfoBtnClicked() {
		
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		
		m_bWebViewPopup = true;
		
		if (m_webviewPopup == null) {
			m_webviewPopup = WebViewPopup.getInstance(m_seafood);
		}
		
		m_webviewPopup.setType(0);
		
		String url = m_seafood.m_lang.equals("ko") ? Constants.MISSION_HELP_URL[0] : Constants.MISSION_HELP_URL[1];
		
		m_webviewPopup.Init(m_seafood.m_res.getString(R.string.mission_14), url, false, new IWebViewPopup() {
			@Override
			public boolean onWebViewPopupClose() {
				m_bWebViewPopup = false;
				return true;
			}
			@Override
			public boolean onWebViewPopupBack() {
				m_bWebViewPopup = false;
				return false;
			}
		});
	}
	
	void InitAcceptMission()
	{
		m_nStatus = STATUS_ACCEPT_MISSION;
	}
	
	/**
	 * Checks the three mission files with checkCrc and shows error 7011 on each mismatch, but
	 * loading still goes on. Then it parses two files with SAX: pass 0 reads the food file chosen
	 * by the user's m_upgrade value, pass 1 always reads mission2_info.xml for the cafe guide.
	 */
	public void InitMissionList()
	{
		// m_i is a field, not a local, because the anonymous handler reads it to tag each
		// MissionInfo and to pick the list it is added to.
		for(m_i = 0; m_i < 3; m_i++) {
			if(m_seafood.m_util.checkCrc("info/mission/mission" + m_i + "_info.xml", m_m_c[m_i]) == false) {
				m_seafood.showError(7011, m_seafood.m_res.getString(R.string.mission_01));
			}
		}
	
		// New lists are created so that completeMission, which nulls both fields first, gets fresh
		// lists before it reads from them.
		m_cafeGuideMissionList = new ArrayList<MissionInfo>();
		m_foodMissionList = new ArrayList<MissionInfo>();
		
		for(m_i = 0; m_i < 2; m_i++) {
		
			int missionIdx = 0;
			
			if(m_i == 1) {
				missionIdx = 2;
			} else {
				missionIdx = m_seafood.m_userMgr.m_userInfo.m_upgrade;
			}			
			
			// Any parse or IO error is printed and swallowed, so a list can end up empty or hold
			// only the missions read before the failure; later get calls then index past its end.
			try {
				AssetManager am = m_seafood.getAssets();
				BufferedInputStream buf = new BufferedInputStream(am.open("info/mission/mission" + missionIdx + "_info.xml"), 8192);
	            SAXParserFactory spf = SAXParserFactory.newInstance();
	            SAXParser sp = spf.newSAXParser(); 
	            sp.parse(buf, new DefaultHandler() {
	                @Override
	                public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
	                	// Attribute names are matched without case through localName. The band
	                	// attribute is optional and is read only if present; id, level, exp, gold,
	                	// gariby1 and gariby2 must all parse as integers.
	                	if(localName.equalsIgnoreCase("mission")) {
	                		m_missionInfo = new MissionInfo(m_seafood, m_i);
	                		m_missionInfo.m_missionId = Integer.parseInt(attributes.getValue("id"));
	                		m_missionInfo.m_level = Integer.parseInt(attributes.getValue("level"));
	                		m_missionInfo.m_exp = Integer.parseInt(attributes.getValue("exp"));
	                		m_missionInfo.m_gold = Integer.parseInt(attributes.getValue("gold"));
	                		m_missionInfo.m_gariby1 = Integer.parseInt(attributes.getValue("gariby1"));
	                		m_missionInfo.m_gariby2 = Integer.parseInt(attributes.getValue("gariby2"));
	                		if(attributes.getIndex("band") > -1) {
	                			m_missionInfo.m_band = Integer.parseInt(attributes.getValue("band"));
	                		}
	                		
	                		// Each mission restarts the sub-dish slot counter, so the submissions
	                		// of a mission fill m_foodInfo from slot 0 in document order.
	                		m_j = 0;
	                	} else if(localName.equalsIgnoreCase("submission")) {
	                		// Each submission names a dish by shop food category and position, and
	                		// the name and image resource name are copied from the shop's food
	                		// list at that index.
	                		int category = Integer.parseInt(attributes.getValue("category"));
	                		int id = Integer.parseInt(attributes.getValue("id"));
	                		
	                		if(m_missionInfo.m_foodInfo[m_j] == null) {
	                			m_missionInfo.m_foodInfo[m_j] = new MissionFoodInfo();
	                		}
	                		
	                		List<FoodInfo> foodList = m_seafood.m_userMgr.m_shopMgr.m_foodList[category].m_foodInfoList;
	                		m_missionInfo.m_foodInfo[m_j].m_category = category;
	                		m_missionInfo.m_foodInfo[m_j].m_id = id;
	                		m_missionInfo.m_foodInfo[m_j].m_name = foodList.get(id).name;
	                		m_missionInfo.m_foodInfo[m_j].m_resName = foodList.get(id).resName;
	                		
	                		m_j++;
	                	}
	                	// Text is reset at every start tag, so at a name or description end tag
	                	// m_tmpval holds only the text since the last opening tag.
	                	m_tmpval = "";
	                }
	                @Override
	                public void endElement(String uri, String localName, String qName) throws SAXException {
	                	if(localName.equalsIgnoreCase("name")) {
	                		m_missionInfo.m_name = m_tmpval;
	                	} else if(localName.equalsIgnoreCase("description")) {
	                		m_missionInfo.m_description = m_tmpval;
	                	} else if(localName.equalsIgnoreCase("mission")) {
	                		// The mission goes to the list of the current pass, so its list index
	                		// is its order in the file, not its id attribute.
	                		if(m_i == 1) {
	                			m_cafeGuideMissionList.add(m_missionInfo);
	                		} else if(m_i == 0) {
	                			m_foodMissionList.add(m_missionInfo);
	                		}
	                	}
	                }
	                @Override
	                public void characters(char ch[], int start, int length) throws SAXException {
	                    // SAX may deliver one element's text in several chunks, so they are joined
	                    // here rather than assigned.
	                    m_tmpval += new String(ch, start, length);
	                }
	            });  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true when the id, as a string, is not in the food completed list
	 * m_completeMissionList; used to choose the first-time gariby1 reward over gariby2.
	 */
	boolean checkFirstMission(int nMissionId)
	{
		boolean bFirst = true;
		
		String missionId = String.valueOf(nMissionId);
		
		for(String id : m_seafood.m_userMgr.m_userInfo.m_completeMissionList){
			if(missionId.equals(id)){
				bFirst = false;
				break;
			}			
		}
		
		return bFirst;
	}
	
	/**
	 * Nulls the list first because InitQtListSelectMission returns early when a list already
	 * exists; this forces a rebuild for the newly chosen category.
	 */
	void InitSelectMission()
	{
		m_qtListMission = null;
		
		InitQtListSelectMission();
		
		m_nStatus = STATUS_SELECT_MISSION;
	}
	
	/**
	 * Builds a paged list with two missions per entry, the second shifted down by 138. The loop
	 * bumps i inside its body, so 5 missions give entries (0,1), (2,3) and (4). Each back button
	 * uses id BTN_MISSION + index, and missions above the player's level get a dimmer alpha of 60
	 * instead of 100.
	 */
	void InitQtListSelectMission()
	{
		// Layout is designed for 800x480 and centred: on a 1280x720 screen dx = 240 and dy = 120.
		int dx = (m_seafood.m_nScreenWidth - 800)/2;
		int dy = (m_seafood.m_nScreenHeight - 480)/2;		
		
		// If the list already exists nothing is rebuilt, which keeps its page and items when
		// BTN_BACK returns from the detail page.
		if(m_qtListMission == null) {
			m_qtListMission = new QtList(m_seafood, m_seafood.m_resource);
			m_qtListMission.setLayout(dx+53, dy+142, 702, 292, 228, 272, 6);
			m_qtListMission.showPage(true);
		} else {
			return;
		}
		
		int m_nCnt = 0;
		
		if(m_category == CATEGORY_CAFE_GUIDE) {
			m_nCnt = m_cafeGuideMissionList.size();
		} else {
			m_nCnt = m_foodMissionList.size();
		}
		for(int i=0; i<m_nCnt; i++) {
			List<QtItem> itemList = new ArrayList<QtItem>();
			
			QtButton backBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0),
					"07QUE_QUE_MISSION_BACK02", BTN_MISSION + i, this);
			
			//레벨이 부족한 미션은 백 이미지를 반투명으로 표시
			MissionInfo missionInfo;
			if(m_category == CATEGORY_CAFE_GUIDE) {
				missionInfo = m_cafeGuideMissionList.get(i);
			} else {
				missionInfo = m_foodMissionList.get(i);
			}
			if(missionInfo.m_level > m_seafood.m_userMgr.m_userInfo.getLevel()) {
				backBtn.setAlpha(60, 80);
			} else {
				backBtn.setAlpha(100, 80);
			}
			
			itemList.add(new QtItem(0, 0, backBtn));

			QtItem qtItem = new QtItem(0, 0, missionInfo);
			// The key is the index as a string; QtList may use it to tell items apart, so it
			// matches the button id offset.
			qtItem.setKey("" + i);
			
			itemList.add(qtItem);

			//먼저 좌측만 계산하고 우측은 있으면 추가
			++i;
			if(i < m_nCnt) {

				backBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0),
						"07QUE_QUE_MISSION_BACK02", BTN_MISSION + i, this);
				
				if(m_category == CATEGORY_CAFE_GUIDE) {
					missionInfo = m_cafeGuideMissionList.get(i);
				} else {
					missionInfo = m_foodMissionList.get(i);
				}
				if(missionInfo.m_level > m_seafood.m_userMgr.m_userInfo.getLevel()) {
					backBtn.setAlpha(60, 80);					
				} else {
					backBtn.setAlpha(100, 80);
				}				
				itemList.add(new QtItem(0, 138, backBtn));
					
				qtItem = new QtItem(0, 0, missionInfo);					
				qtItem.setKey("" + i);				
				itemList.add(qtItem);
			}
			
			m_qtListMission.add(itemList);
		}
	}
	
	/**
	 * Builds the two category cards once per popup open, then enters m_nNextStatus. The first card
	 * has id BTN_MISSION + 1 and so selects CATEGORY_CAFE_GUIDE, and the second has BTN_MISSION
	 * and selects CATEGORY_FOOD, so display order is the reverse of index order.
	 */
	void InitQtListSelectCategory()
	{		
		int dx = (m_seafood.m_nScreenWidth - 800)/2;
		int dy = (m_seafood.m_nScreenHeight - 480)/2;		
		
		if(m_qtListCategory == null) {
			m_qtListCategory = new QtList(m_seafood, m_seafood.m_resource);
			m_qtListCategory.setLayout(dx+51, dy+142, 702, 292, 231, 272, 3);
			m_qtListCategory.showPage(true);
		
			for(int i=0; i<2; i++) {
				List<QtItem> itemList = new ArrayList<QtItem>();
				
				QtButton backBtn = null;
				if(i == 0) {
					backBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "07QUE_QUE_MISSION_BACK", BTN_MISSION + 1, this);
				} else {
					backBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "07QUE_QUE_MISSION_BACK", BTN_MISSION, this);
				}
				
				backBtn.setAlpha(100, 80);
				
				itemList.add(new QtItem(0, 0, backBtn));
				
				if(i == 0) {
					Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START");
					itemList.add(new QtItem(13, 35, bitmap));

					// Each card title is drawn into its own 228x40 bitmap, centred at x 114, so
					// the list can place it as an item.
					Bitmap subject = Bitmap.createBitmap(228, 40, Bitmap.Config.ARGB_4444);
					Canvas sc = new Canvas(subject);

					m_seafood.m_graphics.drawBorderedString(114, 33,
							m_seafood.m_res.getString(R.string.mission_11), sc,
							Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22,
							Align.CENTER);

					QtItem subjectItem = new QtItem(0, 0, subject);
					itemList.add(subjectItem);
				} else if(i == 1) {
					Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_COOK");
					itemList.add(new QtItem(13, 35, bitmap));				

					Bitmap subject = Bitmap.createBitmap(228, 40, Bitmap.Config.ARGB_4444);
					Canvas sc = new Canvas(subject);

					m_seafood.m_graphics.drawBorderedString(114, 33,
							m_seafood.m_res.getString(R.string.mission_02), sc,
							Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22,
							Align.CENTER);

					QtItem subjectItem = new QtItem(0, 0, subject);
					itemList.add(subjectItem);
				}
				
				m_qtListCategory.add(itemList);
			}
		}
		
		m_nStatus = m_nNextStatus;
		
		// Only the Init(category) route lands here with SELECT_MISSION, and its mission list must
		// be built before the first draw.
		if(m_nStatus == STATUS_SELECT_MISSION) {
			InitSelectMission();
		}
	}
	
	@Override
	public boolean ProcessGame() {
		return false;
	}

	/**
	 * Drives both open and close animations on the shared popup background. When the returned
	 * ratio hits 0, an opening popup builds its panel and a closing one is torn down with Exit.
	 */
	void drawPopupAnimate()
	{
		boolean bOpen = false;
		if(m_nStatus == STATUS_POPUP_OPEN) {
			bOpen = true;
		}
		
		if(m_popupMgr == null) {
			m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		}		
		
		Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_HIRE_BACK02");
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, bOpen, PopupManager.POP_FROM_CENTER, rc, m_seafood.m_canvas, 5.f);

		if(m_popupRatio == 0.f) {
			if(bOpen) {
				// 패널 생성
				InitQtListSelectCategory();				
			} else {
				// 패널 삭제
				Exit();
			}
		}
	}
	
	/**
	 * Reports whether a category's mission has become complete and its completion popup is not yet
	 * flagged. Food needs all three sub-dish bits: 0x100 | 0x10 | 1 = 256 + 16 + 1 = 273. The cafe
	 * guide needs status 1.
	 */
	public boolean checkComplete(int category)
	{
		boolean bresult = false;
		
		if(category == CATEGORY_FOOD) {
			if((m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_FOOD] &  (0x100 | 0x10 | 1)) == (0x100 | 0x10 | 1) 
					&& !m_seafood.m_myShop.m_bMissionPopup) {
				bresult = true;
			}
		} else {
			if(m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_CAFE_GUIDE] == 1 
					&& !m_seafood.m_myShop.m_bMissionPopup2) {
				bresult = true;
			}
		}
		
		return bresult;
	}
	
	/**
	 * Evaluates one cafe-guide mission against live game state and, on success, stores status 1
	 * and sets m_bMissionPopup2. It does nothing and returns false on floor 2, when missionId is
	 * not the current mission, when the stored index is out of range, or when the mission is
	 * already complete.
	 */
	public boolean checkCafeGuideComplete(int missionId) {
		
		boolean bresult = false;
		
		if(m_seafood.m_userMgr.m_floor == 2) {
			return false;
		}
		
		if(m_seafood.m_userMgr.m_userInfo.m_currentMission[CATEGORY_CAFE_GUIDE] >= 0 &&
				m_seafood.m_userMgr.m_userInfo.m_currentMission[CATEGORY_CAFE_GUIDE] < m_cafeGuideMissionList.size() &&
						missionId == m_seafood.m_userMgr.m_userInfo.m_currentMission[CATEGORY_CAFE_GUIDE] &&
						m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_CAFE_GUIDE] != 1) {
			
			// missionId is the list position, and the switch uses that entry's m_missionId field;
			// the cases rely on the two matching for the file's ordering.
			MissionInfo missionInfo = m_cafeGuideMissionList.get(missionId);
			
			switch(missionInfo.m_missionId) {
			case MISSION_ESPRESSO_STARX1: // 에스프레소 별1개 이상 만들기
				if(m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[0][0].star >= 1) {
					bresult = true;
				}
				break;
			case MISSION_7x9: // 대기실을 7x9 로 확장하기
				if(m_seafood.m_myShop.m_shopInfo.sizeV >= 7 && m_seafood.m_myShop.m_shopInfo.sizeH >= 9) {
					bresult = true;
				}
				break;
			case MISSION_ESPRESSO_STARX3: // 에스프레소 별3개 이상 만들기
				if(m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[0][0].star >= 3) {
					bresult = true;
				}
				break;
			case MISSION_8x9: // 대기실을 8x9 로 확장하기
				if(m_seafood.m_myShop.m_shopInfo.sizeV >= 8 && m_seafood.m_myShop.m_shopInfo.sizeH >= 9) {
					bresult = true;
				}
				break;
			// Parfait, social cooking, cleaning and stamp cases report success whenever they are
			// reached, so callers must only reach them once the event has happened;
			// m_iCheckComplete skips them for that reason.
			case MISSION_SPECIAL_PARFAIT: // 특별파르페 만들기
				bresult = true;
				break;
			case MISSION_SMOOTHIE_STARX3: // 스무디 별3개 이상 만들기
				if(m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[1][0].star >= 3) {
					bresult = true;
				}
				break;
			case MISSION_PICTURE: // 사진찍기
				if(m_seafood.m_userMgr.m_userInfo.m_bPhoto) {
					bresult = true;
				}
				break;
			case MISSION_HIRE: // 아르바이트 3명 이상 고용하기
				if(m_seafood.m_myShop.m_chefList.size() >= 3 && m_seafood.m_myShop.m_serverList.size() >= 3) {
					bresult = true;
				}
				break;
			case MISSION_HELP_SOCIAL_COOKING: // 소셜 컨테스트에 응시하거나, 알바들을 보내서 소셜 컨테스트 진행돕기
				bresult = true;
				break;
			case MISSION_COFFEE_STARX8: // 커피 랭킹에 있는 메뉴들을 전체적으로 레벨을 높여서 8성급 이상 만들기
			{
				// Sums cookbook stars in category 0, capping each dish at 5. For example, stars 7
				// and 1 give 5 + 1 = 6 and fail, while 5 and 3 give 8 and pass.
				int totalStar = 0;
				for(int i=0; i<m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[0].length; i++) {
					int star = m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[0][i].star;
					if(star > 5) {
						star = 5;
					}
					totalStar += star;
				}
				if(totalStar >= 8) {
					bresult = true;
				}
				break;
			}
			case MISSION_OVEN: { // 오븐 조리기구가 달린 알바를 주방에 들이기
				// Looks up each chef's costume slot 6 in cosInfoMap entry 3; the first match with
				// type 0 completes the mission. A costume id missing from that map would throw
				// here.
				for(ChefInfo chefInfo : m_seafood.m_myShop.m_chefList) {
					int costumeId = chefInfo.costumeInfo[6];
					int type = m_seafood.m_myShop.m_init.m_chef_m_cosInfoMap.get(3).get(costumeId).m_type;
					if(type == 0) {
						bresult = true;
						break;
					}
				}
				break;
			}
			case MISSION_JUICE_STARX8: // 쥬스 랭킹에 있는 메뉴들을 전체적으로 레벨을 높여서 8성급 이상 만들기
			{
				int totalStar = 0;
				for(int i=0; i<m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[1].length; i++) {
					int star = m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[1][i].star;
					if(star > 5) {
						star = 5;
					}
					totalStar += star;
				}
				if(totalStar >= 8) {
					bresult = true;
				}
				break;
			}
			case MISSION_CLEAN: // 대기실과 주방에 청소를 3번 이상 해주기
				bresult = true;
				break;
			case MISSION_MACAROON_STARX3: // 마카롱 별3개 이상 만들기
				if(m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[3][0].star >= 3) {
					bresult = true;
				}
				break;
			case MISSION_BAKERY_STARX8: // 배이커리 랭킹에 있는 메뉴들을 전체적으로 레벨을 높여서 8성급 이상 만들기
			{
				int totalStar = 0;
				for(int i=0; i<m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[3].length; i++) {
					int star = m_seafood.m_userMgr.m_userInfo.m_cookBookInfo[3][i].star;
					if(star > 5) {
						star = 5;
					}
					totalStar += star;
				}
				if(totalStar >= 8) {
					bresult = true;
				}
				break;
			}
			case MISSION_9X10: // 대기실을 9x10 로 확장하기
				if(m_seafood.m_myShop.m_shopInfo.sizeV >= 9 && m_seafood.m_myShop.m_shopInfo.sizeH >= 10) {
					bresult = true;
				}
				break;
			case MISSION_STAMP: // 스탬프 모으기
				bresult = true;
				break;
			case MISSION_SOCIAL_LEVEL_5: // 소셜레벨 5 달성
				if(m_seafood.m_userMgr.getSocialLevel() >= 5) {
					bresult = true;
				}
				break;
			case MISSION_SPECIAL_POINT_20: // 스페셜포인트 20개 모으기
				if(m_seafood.m_userMgr.m_userInfo.m_specialPoint >= 20) {
					bresult = true;
				}
				break;
			case MISSION_WAIKIKI: // 와이키키, 레스토랑 구입하기
				// Needs exactly two entries in the premium shop list.
				if (m_seafood.m_userMgr.m_userInfo.m_premiumShopList.size() == 2) {
					bresult = true;
				}
				break;
			}
			
			if(bresult) {
				m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_CAFE_GUIDE] = 1;
				m_seafood.m_myShop.m_bMissionPopup2 = true;
			}
		}
		
		return bresult;
	}
	
	/**
	 * Called with the shop category and index of a dish. For the current food mission it sets the
	 * bit of the first sub-dish slot that matches and is not yet set (slot 0 sets 0x100, slot 1
	 * sets 0x10, slot 2 sets 1). So a dish listed twice fills one slot per call. It then raises
	 * m_bMissionPopup if all three bits are set.
	 */
	public void checkComplete(int nFoodCategory, int foodId) {
		
		if(m_seafood.m_userMgr.m_userInfo.m_currentMission[CATEGORY_FOOD] >= 0 &&
				m_seafood.m_userMgr.m_userInfo.m_currentMission[CATEGORY_FOOD] < m_foodMissionList.size()) {
			MissionInfo missionInfo = m_foodMissionList.get(m_seafood.m_userMgr.m_userInfo.m_currentMission[CATEGORY_FOOD]);
			
			for(int i=0; i<3; i++) {
				// The loop assumes all three slots were filled by the XML; a mission with fewer
				// submissions leaves a null slot here.
				MissionFoodInfo foodInfo = missionInfo.m_foodInfo[i];
				if(foodInfo.m_category == nFoodCategory && foodInfo.m_id == foodId) {
					if(i == 0 && ((m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_FOOD] & 0x100) != 0x100)) {
						m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_FOOD] |= 0x100;
						break;
					} else if(i == 1 && ((m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_FOOD] & 0x10) != 0x10)) {
						m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_FOOD] |= 0x10;
						break;
					} else if(i == 2 && ((m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_FOOD] & 1) != 1)) {
						m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_FOOD] |= 1;
						break;
					}
				}
			}
			
			if(checkComplete(CATEGORY_FOOD)) {
				m_seafood.m_myShop.m_bMissionPopup = true;
			}
		}
		
		if(m_seafood.m_userMgr.m_userInfo.m_currentMission[CATEGORY_CAFE_GUIDE] >= 0 &&
				m_seafood.m_userMgr.m_userInfo.m_currentMission[CATEGORY_CAFE_GUIDE] < m_cafeGuideMissionList.size()) {
			
			// Cafe-guide checks run broadest first, and narrower ones run only if that fails. Each
			// call returns false unless its id is the current mission, so trying several is
			// harmless. Single-dish star missions are checked only for dish index 0 of the
			// category.
			if(nFoodCategory == 0 ) {
				if( !checkCafeGuideComplete(MISSION_COFFEE_STARX8)) {
					if(foodId == 0) {
						if( !checkCafeGuideComplete(MISSION_ESPRESSO_STARX3)) {
							checkCafeGuideComplete(MISSION_ESPRESSO_STARX1);
						}
					}
				}
			} else if(nFoodCategory == 1) {
				if( !checkCafeGuideComplete(MISSION_JUICE_STARX8)) {
					if(foodId == 0) {
						checkCafeGuideComplete(MISSION_SMOOTHIE_STARX3);
					}
				}
			} else if(nFoodCategory == 3) {
				if( !checkCafeGuideComplete(MISSION_BAKERY_STARX8)) {
					if(foodId == 0) {
						checkCafeGuideComplete(MISSION_MACAROON_STARX3);
					}
				}
			}
		}
	}
	
	/**
	 * Draws the detail page of mission m_missionId and chooses exactly one action button. If it is
	 * the current mission, Complete shows when finished (273 for food, 1 for the cafe guide),
	 * otherwise Cancel. If it is not current, Accept shows, or a static complete image for a
	 * cafe-guide mission already in m_completeMissionList2. Unshown buttons are nulled so
	 * handleTouchEvent ignores them.
	 */
	void drawAcceptMission()
	{
		boolean bComplete = false;
		
		if(m_category == CATEGORY_CAFE_GUIDE) {
			// Completed cafe-guide ids are stored as strings and parsed here; an entry that is not
			// a number would throw.
			for(String complete : m_seafood.m_userMgr.m_userInfo.m_completeMissionList2){
				if(m_missionId == Integer.parseInt(complete)){
					bComplete = true;
					break;
				}			
			}
		}
		
		int dx = (m_seafood.m_nScreenWidth - 800)/2;
		int dy = (m_seafood.m_nScreenHeight - 480)/2;
		
		if(m_acceptSpr == null) {
			m_acceptSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_MIS_INFO", 0, 0);		
		}
		
		m_seafood.m_sprite.drawCharHireBack02();
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_acceptSpr, 1, dx, dy, 0, m_seafood.m_canvas);
		
		if(m_CloseBtn == null) {
			m_CloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+713, dy+17), "01MD_MD_00X", BTN_CLOSE, this);
		}
		m_CloseBtn.draw();
		
		if(m_BackBtn == null) {
			m_BackBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+21, dy+19), "03CHA_CHA_ICON_BACK", BTN_BACK, this);
		}
		m_BackBtn.draw();
		
		MissionInfo missionInfo;
		
		if(m_category == CATEGORY_CAFE_GUIDE) {
			missionInfo = m_cafeGuideMissionList.get(m_missionId);
		} else {
			missionInfo = m_foodMissionList.get(m_missionId);
		}		
		
		// The stored current mission is compared with the MissionInfo id field here, while
		// Init(category, true) uses the stored value as a list index.
		if(m_seafood.m_userMgr.m_userInfo.m_currentMission[m_category] == missionInfo.m_missionId) {	
			m_AcceptBtn = null;
			
			if(m_category == CATEGORY_FOOD && m_seafood.m_userMgr.m_userInfo.m_missionStatus[m_category] == 273) {
				m_CancelBtn = null;
				
				if(m_CompleteBtn == null) {
					m_CompleteBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+656, dy+347), "07QUE_QUE_MISSION_COMPTBT", BTN_COMPLETE, this);
				}				
				m_CompleteBtn.draw();		
			} else if(m_category == CATEGORY_CAFE_GUIDE && m_seafood.m_userMgr.m_userInfo.m_missionStatus[m_category] == 1) {
				m_CancelBtn = null;
				
				if(m_CompleteBtn == null) {
					m_CompleteBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+656, dy+347), "07QUE_QUE_MISSION_COMPTBT", BTN_COMPLETE, this);
				}				
				m_CompleteBtn.draw();		
			} else {
				m_CompleteBtn = null;
			
				if(m_CancelBtn == null) {
					m_CancelBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+656, dy+347), "07QUE_QUE_MISSION_CANCELBT", BTN_CANCEL, this);
				}
				m_CancelBtn.draw();
			}
		} else {
			m_CancelBtn = null;
			m_CompleteBtn = null;
			
			if(bComplete) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07QUE_QUE_MISSION_COMPTBT_N", dx + 656, dy + 347);
			} else {
				if(m_AcceptBtn == null) {
					m_AcceptBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+656, dy+347), "07QUE_QUE_MISSION_ACCEPTBT", BTN_ACCEPT, this);
				}
				m_AcceptBtn.draw();
			}
		}
		
		if(m_category == CATEGORY_FOOD) {
			Bitmap img1 = m_seafood.m_sprite.getImage(m_seafood.m_resource, missionInfo.m_foodInfo[0].m_resName);
			Bitmap img2 = m_seafood.m_sprite.getImage(m_seafood.m_resource, missionInfo.m_foodInfo[1].m_resName);
			Bitmap img3 = m_seafood.m_sprite.getImage(m_seafood.m_resource, missionInfo.m_foodInfo[2].m_resName);
			
			// The three dish images sit on a bottom line at dy + 333, centred at x offsets 100,
			// 275 and 450 from dx + 70; the names and progress marks below use the same centres.
			m_seafood.m_graphics.DrawBitmap(img1,(dx + 70 + 100 - img1.getWidth()/2), (dy + 163 + 170 - img1.getHeight()));
			m_seafood.m_graphics.DrawBitmap(img2,(dx + 70 + 275 - img2.getWidth()/2), (dy + 163 + 170 - img2.getHeight()));
			m_seafood.m_graphics.DrawBitmap(img3,(dx + 70 + 450 - img3.getWidth()/2), (dy + 163 + 170 - img3.getHeight()));
		} else {
			Bitmap bitmap;
			
			String resName;
			// Builds a two-digit image suffix from id + 1: id 0 gives START01, id 8 gives START09,
			// and id 9 gives START10.
			if(missionInfo.m_missionId < 9) {
				resName = "07QUE_QUE_MISSION_START0" + (missionInfo.m_missionId+1);
			} else {
				resName = "07QUE_QUE_MISSION_START" + (missionInfo.m_missionId+1);
			}
			
			bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, resName);				
			m_seafood.m_graphics.DrawBitmap(bitmap, (dx + 70 + 275), (dy + 163 + 170 - bitmap.getHeight()), 4, m_seafood.m_canvas);
			
			if(bComplete) {
				bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_COMPT");
				m_seafood.m_graphics.DrawBitmap(bitmap, (dx + 70 + 275), (dy + 365 - bitmap.getHeight()), 4, m_seafood.m_canvas);
			}
		}
		
		m_seafood.m_graphics.drawBorderedString(dx + 70 + 275, dy + 182, missionInfo.m_name, m_seafood.m_canvas,
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
		m_seafood.m_graphics.drawBorderedString(dx + 684, dy + 210, m_seafood.m_res.getString(R.string.tutorial_55), m_seafood.m_canvas,
				Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Align.CENTER);
		
		NumberManager numberMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
		numberMgr.drawNumber((short)0x21, dx + 696, dy + 244, missionInfo.m_exp, m_seafood.m_canvas);
		numberMgr.drawNumber((short)0x21, dx + 718, dy + 275, missionInfo.m_gold, m_seafood.m_canvas);
		
		// Food missions show gariby1 the first time and gariby2 on repeats, and hide the row when
		// gariby2 is 0. Cafe-guide missions always show gariby1.
		if(m_category == CATEGORY_FOOD) {
			if(checkFirstMission(missionInfo.m_missionId)) {
				m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_acceptSpr, 2, dx, dy, 0, m_seafood.m_canvas);
				numberMgr.drawNumber((short)0x21, dx + 696, dy + 306, missionInfo.m_gariby1, m_seafood.m_canvas);
			} else if(missionInfo.m_gariby2 > 0) {
				m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_acceptSpr, 2, dx, dy, 0, m_seafood.m_canvas);
				numberMgr.drawNumber((short)0x21, dx + 696, dy + 306, missionInfo.m_gariby2, m_seafood.m_canvas);
			}
		} else {
			m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_acceptSpr, 2, dx, dy, 0, m_seafood.m_canvas);
			numberMgr.drawNumber((short)0x21, dx + 696, dy + 306, missionInfo.m_gariby1, m_seafood.m_canvas);
		}
		
		m_seafood.m_graphics.drawBorderedString(dx+55, dy+120, m_seafood.m_res.getString(R.string.mission_03));
		
		// Paint state is shared with other drawing code, so size, colour and alignment are set
		// here before the plain text calls.
		m_seafood.m_paint.setFakeBoldText(false);
		m_seafood.m_paint.setTextSize(20);
		m_seafood.m_paint.setColor(Color.rgb(0, 0, 0));
		m_seafood.m_paint.setTextAlign(Align.CENTER);
		
		if(m_category == CATEGORY_FOOD) {
			m_seafood.m_graphics.drawText(missionInfo.m_foodInfo[0].m_name, dx+70+100, dy+360, m_seafood.m_paint);
			m_seafood.m_graphics.drawText(missionInfo.m_foodInfo[1].m_name, dx+70+275, dy+360, m_seafood.m_paint);
			m_seafood.m_graphics.drawText(missionInfo.m_foodInfo[2].m_name, dx+70+450, dy+360, m_seafood.m_paint);
		}
		
		if(m_seafood.m_userMgr.m_userInfo.m_currentMission[m_category] == missionInfo.m_missionId) {
			if(m_category == CATEGORY_FOOD) {
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_BM_GARIBY_CASH", dx+70+100-53, dy+300, 0);
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_BM_GARIBY_CASH", dx+70+275-53, dy+300, 0);
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_BM_GARIBY_CASH", dx+70+450-53, dy+300, 0);
				
				m_seafood.m_paint.setColor(Color.rgb(255, 255, 255));
				// Each sub-dish shows "0/1" until its bit is set and then the done image; the bit
				// order 0x100, 0x10, 1 matches the left, middle and right dishes.
				if((m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_FOOD] &  0x100) == 0) {
					m_seafood.m_graphics.drawText("0/1", dx+70+100, dy+320, m_seafood.m_paint);
				} else {
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TUTORIAL_COMPTXT", dx+70+100-40, dy+305, 0);
				}
				if((m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_FOOD] &  0x10) == 0) {
					m_seafood.m_graphics.drawText("0/1", dx+70+275, dy+320, m_seafood.m_paint);
				} else {
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TUTORIAL_COMPTXT", dx+70+275-40, dy+305, 0);
				}
				if((m_seafood.m_userMgr.m_userInfo.m_missionStatus[CATEGORY_FOOD] &  1) == 0) {
					m_seafood.m_graphics.drawText("0/1", dx+70+450, dy+320, m_seafood.m_paint);
				} else {
					m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TUTORIAL_COMPTXT", dx+70+450-40, dy+305, 0);
				}
			}
		}
		
		m_seafood.m_paint.setColor(Color.rgb(77, 76, 73));
		m_seafood.m_graphics.drawText(missionInfo.m_description, dx+70+275, dy+390, m_seafood.m_paint);
	}
	
	/**
	 * Draws the mission list page; buttons and the sprite are created on first draw and kept until
	 * Exit, and the list draws only once it exists.
	 */
	void drawSelectMission()
	{
		int dx = (m_seafood.m_nScreenWidth - 800)/2;
		int dy = (m_seafood.m_nScreenHeight - 480)/2;
		
		if(m_missionSpr == null) {
			m_missionSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_MIS_PART", 0, 0);		
		}
		
		m_seafood.m_sprite.drawCharHireBack02();
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_missionSpr, 1, dx, dy, 0, m_seafood.m_canvas);
		
		if(m_CloseBtn == null) {
			m_CloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+713, dy+17), "01MD_MD_00X", BTN_CLOSE, this);
		}
		m_CloseBtn.draw();
		
		if(m_BackBtn == null) {
			m_BackBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+21, dy+19), "03CHA_CHA_ICON_BACK", BTN_BACK, this);
		}
		m_BackBtn.draw();
		
		if(m_qtListMission != null) {
			m_qtListMission.draw(m_seafood.m_canvas);
		}
		
		if(m_InfoBtn == null) {
			m_InfoBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+730, dy+415), "00COM_COM_INFO", BTN_INFO, this);
		}
		m_InfoBtn.draw();
		
		m_seafood.m_graphics.drawBorderedString(dx+55, dy+120, m_seafood.m_res.getString(R.string.mission_04));
	}
	
	/**
	 * Same frame as the mission page but without a back button, since this is the first page.
	 */
	void drawSelectCategory()
	{
		int dx = (m_seafood.m_nScreenWidth - 800)/2;
		int dy = (m_seafood.m_nScreenHeight - 480)/2;
		
		if(m_missionSpr == null) {
			m_missionSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_MIS_PART", 0, 0);		
		}
		
		m_seafood.m_sprite.drawCharHireBack02();
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_missionSpr, 1, dx, dy, 0, m_seafood.m_canvas);
		
		if(m_CloseBtn == null) {
			m_CloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+713, dy+17), "01MD_MD_00X", BTN_CLOSE, this);
		}
		m_CloseBtn.draw();
		
		if(m_qtListCategory != null) {
			m_qtListCategory.draw(m_seafood.m_canvas);
		}
		
		if(m_InfoBtn == null) {
			m_InfoBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx+730, dy+415), "00COM_COM_INFO", BTN_INFO, this);
		}
		m_InfoBtn.draw();
		
		m_seafood.m_graphics.drawBorderedString(dx+55, dy+120, m_seafood.m_res.getString(R.string.mission_04));
	}

	/**
	 * Renders one frame for the current state; the list and detail pages skip the dark overlay
	 * while m_bPopup is set so an alert on top is not dimmed twice.
	 */
	@Override
	public boolean UpdateGame() {
		
		switch(m_nStatus){
		case STATUS_POPUP_OPEN:
		case STATUS_POPUP_CLOSE:
			drawPopupAnimate();
			break;
		case STATUS_SELECT_CATEGORY:
			m_seafood.m_graphics.fillScreen(0xff000000, 70);
			drawSelectCategory();
			if(m_bWebViewPopup && m_webviewPopup != null) {
				m_webviewPopup.UpdateGame();
			}
			break;
		case STATUS_SELECT_MISSION:
			if(!m_seafood.m_bPopup){
				m_seafood.m_graphics.fillScreen(0xff000000, 70);
			}
			drawSelectMission();
			if(m_bWebViewPopup && m_webviewPopup != null) {
				m_webviewPopup.UpdateGame();
			}
			break;
		case STATUS_ACCEPT_MISSION:
			if(!m_seafood.m_bPopup){
				m_seafood.m_graphics.fillScreen(0xff000000, 70);
			}
			drawAcceptMission();
			break;
		}
		return false;
	}
	
	/**
	 * Touch routing follows the drawn page: an open web view takes every touch, then buttons are
	 * tried in order until one handles the event. The category and mission lists are assumed to
	 * exist in their states.
	 */
	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		switch(m_nStatus){
		case STATUS_SELECT_CATEGORY:
			if(m_bWebViewPopup && m_webviewPopup != null) {
				return m_webviewPopup.handleTouchEvent(event);
			} else {
				if(m_CloseBtn != null && m_CloseBtn.checkTouchEvent(event)){
					return true;
				}
				if(m_InfoBtn != null && m_InfoBtn.checkTouchEvent(event)){
					return true;
				}
				if(m_qtListCategory.checkTouchEvent(event)){
					return true;
				}
			}
			break;
		case STATUS_SELECT_MISSION:
			if(m_bWebViewPopup && m_webviewPopup != null) {
				return m_webviewPopup.handleTouchEvent(event);
			} else {
				if(m_CloseBtn != null && m_CloseBtn.checkTouchEvent(event)){
					return true;
				}
				if(m_BackBtn != null && m_BackBtn.checkTouchEvent(event)){
					return true;
				}
				if(m_InfoBtn != null && m_InfoBtn.checkTouchEvent(event)){
					return true;
				}
				if(m_qtListMission.checkTouchEvent(event)){
					return true;
				}
			}
			break;
		case STATUS_ACCEPT_MISSION:
			if(m_CloseBtn != null && m_CloseBtn.checkTouchEvent(event)){
				return true;
			}
			if(m_BackBtn != null && m_BackBtn.checkTouchEvent(event)){
				return true;
			}
			if(m_AcceptBtn != null && m_AcceptBtn.checkTouchEvent(event)){
				return true;
			}
			if(m_CancelBtn != null && m_CancelBtn.checkTouchEvent(event)){
				return true;
			}
			if(m_CompleteBtn != null && m_CompleteBtn.checkTouchEvent(event)){
				return true;
			}			
			break;
		}

		return false;
	}

	/**
	 * Plays the click sound for every button and routes it by page, so the same BTN_CLOSE or
	 * BTN_BACK id acts per state.
	 */
	@Override
	public boolean onButtonClicked(int nBtnId) {
		boolean bresult = false;
		
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		
		switch(m_nStatus){
		case STATUS_SELECT_CATEGORY:
			bresult = onSelectCategoryButtonClicked(nBtnId);
			break;	
		case STATUS_SELECT_MISSION:
			bresult = onSelectMissionButtonClicked(nBtnId);
			break;
		case STATUS_ACCEPT_MISSION:
			bresult = onAcceptMissionButtonClicked(nBtnId);
			break;
		}
		
		return bresult;
	}

	boolean onAcceptMissionButtonClicked(int nBtnId)
	{
		switch(nBtnId){
		// Closing restarts the ratio at 0 and switches to the close animation, which ends in Exit.
		case BTN_CLOSE:
			// 닫기
			m_popupRatio = 0.f;
			m_nStatus = STATUS_POPUP_CLOSE;
			break;
		case BTN_BACK:
			// 뒤로
			InitQtListSelectMission();
			m_nStatus = STATUS_SELECT_MISSION;		
			break;
		case BTN_ACCEPT:
			// If the category already has a current mission, a yes/no alert asks to replace it and
			// m_iPopup2Btn accepts only on button 0. Otherwise the mission is accepted at once.
			if(m_seafood.m_userMgr.m_userInfo.m_currentMission[m_category] != -1) {
				m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.mission_05), m_iPopup2Btn);				
			} else {
				acceptMission();
			}
			break;
		case BTN_CANCEL:
			cancelMission();
			break;
		case BTN_COMPLETE:
			completeMission();
			break;
		}
		return false;
	}
	
	//붙박이 팝업
	IQtButton m_iPopup2Btn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			
			if(nBtnId == 0) {
				acceptMission();
			}
			return false;
		}		
	};
	
	/**
	 * Runs after a cafe-guide mission is accepted and its alert is confirmed. It checks at once
	 * whether the requirement is already met, so the player does not have to trigger it again.
	 * Missions whose check always succeeds are skipped so they are not completed just by accepting
	 * them.
	 */
	IQtButton m_iCheckComplete = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			
			if(nBtnId == 0) {
				
				if(m_missionId != MISSION_SPECIAL_PARFAIT && m_missionId != 8 // MISSION_HELP_SOCIAL_COOKING
						&& m_missionId != MISSION_CLEAN && m_missionId != MISSION_STAMP
						&& checkCafeGuideComplete(m_missionId)) { 
					// Clears the popup flag that checkCafeGuideComplete just set, since this alert
					// replaces that popup.
					m_seafood.m_myShop.m_bMissionPopup2 = false;
					m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.myshop_08));
				}
			}
			return false;
		}		
	};
	
	/**
	 * Always syncs with bBackground true; bDelay is passed through unchanged.
	 */
	void update(boolean bDelay)
	{
		boolean bBackground = true;
		
		m_seafood.m_userMgr.update(bBackground, bDelay);
	}
	
	/**
	 * Makes m_missionId the current mission of m_category with status 0 and syncs. For the cafe
	 * guide it also clears m_nNew when the player's level is one of 3, 4, 5, 6, 8 or 13, or when a
	 * completed cafe-guide mission has the same m_level. Food missions are refused by
	 * checkRepetition.
	 */
	void acceptMission()
	{
		if(m_category == CATEGORY_CAFE_GUIDE) {
			m_seafood.m_userMgr.m_userInfo.m_currentMission[m_category] = m_missionId;
			m_seafood.m_userMgr.m_userInfo.m_missionStatus[m_category] = 0;
			m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.mission_06), m_iCheckComplete);
			if(m_nNew == 1) {
				int nLevel = m_seafood.m_userMgr.m_userInfo.getLevel();
				
				if(				nLevel == 3 || nLevel == 4 || nLevel == 5 ||
								nLevel == 6 || nLevel == 8 || nLevel == 13) {
					m_nNew = 0;
				}
				else {
					for(String missionId : m_seafood.m_userMgr.m_userInfo.m_completeMissionList2){
						int nMissionId = Integer.valueOf(missionId);
						// Completed ids are used as list indexes, so an id beyond the current
						// cafe-guide list would throw.
						MissionInfo missionInfo = m_cafeGuideMissionList.get(nMissionId);
						if( missionInfo.m_level == nLevel ) {
							m_nNew = 0;
						}
					}
				}
			}
			
			// 서버와 동기화
			boolean bDelay = true;
			update(bDelay);
		} else {
			// 반복되는 미션인지 확인
			if(checkRepetition()) {
				m_seafood.m_userMgr.m_userInfo.m_currentMission[m_category] = m_missionId;
				m_seafood.m_userMgr.m_userInfo.m_missionStatus[m_category] = 0;
				m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.mission_06));
				
				boolean bDelay = true;
				update(bDelay);
			} else {
				m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.mission_07));
			}
		}
	}
	
	/**
	 * Returns false when any chef with status 302 or 303 has a myFood that matches one of the
	 * mission's sub-dishes by category and id; true otherwise, including when there are no chefs.
	 */
	boolean checkRepetition()
	{
		boolean bRepetition = true;
		
		for(int i=0; i<m_seafood.m_myShop.m_chefList.size(); i++) {
			ChefInfo chefInfo = m_seafood.m_myShop.m_chefList.get(i);
			
			if(chefInfo.status == 302 || chefInfo.status == 303) {
				MissionInfo missionInfo = m_foodMissionList.get(m_missionId);
				for(int j=0; j<missionInfo.m_foodInfo.length; j++) {
					if(chefInfo.myFood.category == missionInfo.m_foodInfo[j].m_category &&
							chefInfo.myFood.id == missionInfo.m_foodInfo[j].m_id) {
						bRepetition = false;
						break;
					}
				}
			}
		}
		
		return bRepetition;
	}
	
	/**
	 * -1 marks the category as having no current mission; status is reset so a later accept starts
	 * clean.
	 */
	void cancelMission()
	{
		m_seafood.m_userMgr.m_userInfo.m_currentMission[m_category] = -1;
		m_seafood.m_userMgr.m_userInfo.m_missionStatus[m_category] = 0;
		m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.mission_08));
		
		// 서버와 동기화
		boolean bDelay = true;
		update(bDelay);
	}
	
	/**
	 * Reloads both lists first, since the food file depends on m_upgrade. It then pays gold,
	 * records the completion, clears the current mission, pays gariby and experience, may open the
	 * level-up popup, and syncs without delay. A reload that yields a shorter list makes the index
	 * below throw.
	 */
	void completeMission()
	{
		// 미션 리스트 갱신
		m_cafeGuideMissionList = null;
		m_foodMissionList = null;
		
		InitMissionList();
		
		MissionInfo missionInfo;
		if(m_category == 0) {
			missionInfo = m_foodMissionList.get(m_missionId);
		} else {
			missionInfo = m_cafeGuideMissionList.get(m_missionId);
		}		
		
		// 미션 완료
		// 금 지급	
		m_seafood.m_userMgr.addGold(missionInfo.m_gold);
		
		m_seafood.m_userMgr.setMissionComplete(m_category, m_missionId);
		
		m_seafood.m_userMgr.m_userInfo.m_currentMission[m_category] = -1;
		m_seafood.m_userMgr.m_userInfo.m_missionStatus[m_category] = 0;
		
		//가리비 지급
		if(m_category == CATEGORY_FOOD) {
			// The first-time check must run before the id is added to m_completeMissionList, or
			// every completion would pay gariby2.
			if(checkFirstMission(missionInfo.m_missionId)) {
				m_seafood.m_userMgr.addGariby(missionInfo.m_gariby1);
				m_seafood.m_userMgr.m_userInfo.m_completeMissionList.add(String.valueOf(m_missionId));
			} else {
				m_seafood.m_userMgr.addGariby(missionInfo.m_gariby2);
			}
		} else {
			m_seafood.m_userMgr.addGariby(missionInfo.m_gariby1);
			m_seafood.m_userMgr.m_userInfo.m_completeMissionList2.add(String.valueOf(m_missionId));
		}
		
		// 경험치 및 레벨업 체크
		int nLevel = m_seafood.m_userMgr.addExpAndCheckLevelUp(missionInfo.m_exp);
		
		if(nLevel > 0) {
			m_seafood.m_myShop.InitLevelUpPopup();
		}
		
		m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.mission_09));
		
		m_seafood.m_sound.PlayEffect(R.raw.mission_complete);
		
		// 서버와 동기화
		boolean bDelay = false;
		update(bDelay);
	}
	
	/**
	 * Removes one stored copy of each given id from the food completed list, so those missions pay
	 * the first-time gariby1 reward again. Ids not in the list are ignored.
	 */
	public void resetMissionIds(int[] list)
	{
		for(int i=0; i<list.length; i++) {
			String id = Integer.toString(list[i]);
			
			for(int j=0; j<m_seafood.m_userMgr.m_userInfo.m_completeMissionList.size(); j++) {
				if(m_seafood.m_userMgr.m_userInfo.m_completeMissionList.get(j).equals(id)) { 
					m_seafood.m_userMgr.m_userInfo.m_completeMissionList.remove(j);
					break;
				}
			}
		}
	}
	
	/**
	 * Handles the mission list page. A mission button stores its list index as m_missionId and
	 * opens the detail page unless the mission's level is above the player's, which shows an alert
	 * instead.
	 */
	boolean onSelectMissionButtonClicked(int nBtnId)
	{
		switch(nBtnId){
		case BTN_CLOSE:
			// 닫기
			m_popupRatio = 0.f;
			m_nStatus = STATUS_POPUP_CLOSE;
			break;
		case BTN_BACK:
			// 뒤로
			m_nStatus = STATUS_SELECT_CATEGORY;
			break;
		case BTN_INFO:
			// 헬프버튼.
			InfoBtnClicked();
			break;
		default:
			if(nBtnId >= BTN_MISSION) {
				// 미션선택
				m_missionId = nBtnId - BTN_MISSION;
				
				MissionInfo missionInfo;
				
				if(m_category == CATEGORY_CAFE_GUIDE) {
					missionInfo = m_cafeGuideMissionList.get(m_missionId);
				} else {
					missionInfo = m_foodMissionList.get(m_missionId);
				}
			
				if(missionInfo.m_level > m_seafood.m_userMgr.m_userInfo.getLevel()) {
					m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.mission_10));
				} else{
					// Frees each image whose index in m_imagemap lies between the two named
					// entries, inclusive, before the detail page loads its own images; if either
					// name were missing, unboxing the null lookup would throw.
					int idx1 = m_seafood.m_resource.m_imagemap
							.get("01COFFEE_01COFFEE_01");
					int idx2 = m_seafood.m_resource.m_imagemap
							.get("05CAKE_05CAKE_10");
					
					for (int i = idx1; i <= idx2; i++) {
						m_seafood.m_sprite.FreeImage(m_seafood.m_resource, i);
					}
					
					InitAcceptMission();
				}
			}
			break;
		}
		return false;
	}
	
	/**
	 * A card button id minus BTN_MISSION becomes the category directly: BTN_MISSION gives
	 * CATEGORY_FOOD and BTN_MISSION + 1 gives CATEGORY_CAFE_GUIDE, and the mission list is rebuilt
	 * for it.
	 */
	boolean onSelectCategoryButtonClicked(int nBtnId)
	{
		switch(nBtnId){
		case BTN_CLOSE:
			// 닫기
			m_popupRatio = 0.f;
			m_nStatus = STATUS_POPUP_CLOSE;
			break;
		case BTN_INFO:
			// 헬프버튼.
			InfoBtnClicked();
			break;
		default:			
			if(nBtnId >= BTN_MISSION) {
				int idx = nBtnId - BTN_MISSION;
				m_category = idx;
				InitSelectMission();
			}
			break;
		}
		
		return false;
	}
}
