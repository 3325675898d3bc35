/*
 * Runs the screen where the player visits a friend's cafe. It loads the friend's shop layout and
 * pets from the shared friend manager, scatters clickable trash, and offers social-cook buttons on
 * eligible chefs. It also draws a menu of tip, like, note, news, invite and back buttons, plus a
 * profile popup. Each frame the game loop calls ProcessGame to advance the simulation and queue
 * tiles for sorting, then UpdateGame to draw according to m_nStatus, while touches go through
 * handleTouchEvent to the QtButton callbacks. Init(FriendInfo, ...) must run first because it
 * fills m_friendInfo and the maps and lists the other methods read; network actions run in
 * AsyncTask subclasses that show the spinner before starting and dismiss it in onPostExecute.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.CharSprites;
import com.dorrara.cappuccino.InitCappuccino;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.Shop;
import com.dorrara.cappuccino.vo.PremiumShop;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.cappuccino.vo.shop.PetInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FriendInfo;
import com.dorrara.network.NoteManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FriendShop extends Shop implements IGameScreen, IQtButton {
	/**
	 * Button ids passed to QtButton and handed back to onButtonClicked; onShopClicked switches on
	 * them.
	 */
	static final int BTN_INVITE = 0;
	static final int BTN_TIP = 1;
	static final int BTN_BACK = 2;
	static final int BTN_NOTE = 3;
	static final int BTN_NEWS = 4;
	static final int BTN_PROFILE_CLOSE = 5;
	/**
	 * BTN_PROFILE and BTN_PROFILE_CLOSE share the value 5, so only m_nStatus tells them apart:
	 * onButtonClicked sends STATUS_SHOP clicks to onShopClicked and STATUS_PROFILE clicks to
	 * onProfileClicked.
	 */
	static final int BTN_PROFILE = 5;
	static final int BTN_LIKE = 6;
	
	// Index define
	final int[][] TRASH_PROBABILITY = {
			{15, 27, 38, 49, 59, 69, 79, 89, 94, 99, 100}, 
			{12, 23, 34, 45, 56, 66, 76, 86, 92, 98, 100},
			{10, 20, 32, 43, 53, 63, 73, 83, 90, 97, 100},
			{10, 20, 30, 40, 50, 60, 70, 80, 88, 96, 100},
			{9, 18, 27, 36, 46, 56, 66, 76, 86, 95, 100},
			{6, 12, 19, 26, 34, 42, 54, 66, 80, 93, 100}}; 
	
	/**
	 * Each TRASH_PROBABILITY row holds cumulative thresholds out of 100 for the 11 trash kinds,
	 * and initTrash picks the row by the friend's grade, with later rows giving more weight to
	 * higher kinds; TRASH_SOCIAL_POINT is indexed by the same kind id, so both keep 11 entries.
	 */
	final int[] TRASH_SOCIAL_POINT ={2,3,4,5,6,7,8,9,10,10,10};
	final int[] FOOD_TAKE_CNT ={10,20,30,40,50,60,70,80,90,100};

	/**
	 * Profile popup states: BTN_PROFILE moves SHOP to PROFILE_OPEN, the end of the open animation
	 * moves to PROFILE, the close button moves to PROFILE_CLOSE, and the end of the close
	 * animation returns to SHOP.
	 */
	static final int STATUS_SHOP = 0;
	static final int STATUS_PROFILE = 1;
	static final int STATUS_PROFILE_OPEN = 2;
	static final int STATUS_PROFILE_CLOSE = 3;
	
	
	/**
	 * Bounds passed to MakeRand in initTrash to choose how many trash placements to attempt.
	 */
	final int MAX_TRASH = 10;
	final int MIN_TRASH = 10;
	
	
	/**
	 * Friend whose shop is shown; set by Init and read by nearly every draw and click path.
	 */
	public FriendInfo m_friendInfo;
	
	NoteManager m_noteManager;
	CSprite m_profileSpr;
	AppsTreeSpinner m_spinner;
	
	QtButton m_inviteBtn;
	QtButton m_tipBtn;
	QtButton m_backBtn;
	QtButton m_noteBtn;
	QtButton m_newsBtn;
	QtButton m_profileBtn;
	QtButton m_profileCloseBtn;
	QtButton m_likeBtn;
	Note m_note;
	/**
	 * Trash buttons keyed by the sort index of their tile, used for hit testing, while m_trashList
	 * keys the same trash by button id.
	 */
	HashMap<Integer, QtButton> m_trashBtnMap;
	/**
	 * Sort index of the last trash button hit in trashTouchEvent, which m_trashHandler removes
	 * from m_trashBtnMap.
	 */
	int m_touchedTrashIdx;
	
	int m_nStatus;
	
	String m_socialFoddName;
	/**
	 * Chef index, chef cid and food id of the social food being cooked, filled by m_iCookSocial
	 * and read by SocialFoodTask on its worker thread and in onPostExecute.
	 */
	int[] m_socialFoodInfo = new int[3];
	
	boolean m_bDelFood;
	
	/**
	 * SAX state for initPetList: m_idx becomes 3 once a pet element starts, and m_tmpval collects
	 * the text of the current element.
	 */
	int m_idx;
	String m_tmpval;
	
	Cappuccino.GAME_STATUS m_nPrevGameState;
	/**
	 * One shortcut button per premium shop floor of the friend, built only when the friend has
	 * more than one.
	 */
	ArrayList<QtButton> m_premiumShopBtn = new ArrayList<QtButton>();
	
	EditText			m_editGreeting;
	
	/**
	 * The base Shop is built with the friend manager's floor, so m_friendMgr.m_floor must already
	 * hold the friend's floor.
	 */
	public FriendShop(Cappuccino seafood) {
		super(seafood, seafood.m_friendMgr.m_floor);
	}
	
	/**
	 * One simulation step per frame; always returns true.
	 */
	public boolean ProcessGame() {
		// The food table check runs once after a door index for the server exists; resetDeco
		// clears the flag so the next Init repeats it.
		if(m_doorIdxForServer != -1 && !m_checkFoodTable){
			checkFoodTable();
		}
		
		doubleTapAnimation();
		
		// sprite 읽기
		loadSprites();
		
		// 정리 정돈 서빙 프로세스 처리
		int rand = m_seafood.m_util.MakeRand(0, 1);
		
		// The order of cleaning and serving is drawn anew every frame, so neither runs first on
		// every frame.
		if(rand == 0){
			cleaning();
			serving();	
		}
		else{ 
			serving();
			cleaning();
		}
		
		// 일반 Shop 프로세스 처리
		processShop();
		// Only runs once trash was placed; picked-up trash stays in the list with a null button
		// and is skipped inside.
		if(m_trashList.size() > 0){
			processTrash();
		}
			
		return true;
	}

	/**
	 * Draws the current frame; always returns true.
	 */
	public boolean UpdateGame() {
		// 화면 이미지 갱신

		switch (m_nStatus) {
		case STATUS_SHOP:
			drawShop();
			drawMenu();
			break;
		// Both profile states draw the shop first and then a black overlay at alpha 70, so the
		// popup sits on a dimmed shop.
		case STATUS_PROFILE:
			drawShop();
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
			drawProfile();
			break;
		case STATUS_PROFILE_OPEN:
		case STATUS_PROFILE_CLOSE:
			drawShop();
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
			drawProfilePopupAnimate();
			break;
		}

		// 쪽지 보낼 때는 UpdateGame 별도로 갱신 처리
		if (m_bNote) {
			// While a note is open it is drawn over whatever state is shown, and handleTouchEvent
			// hands it every touch.
			m_note.UpdateGame();
		}

		return true;
	}

	/**
	 * Queues each remaining trash button as a TileObject in m_sortMap under its tile's sort index,
	 * creating the bucket on first use, and refreshes its hit rectangle for the current zoom so
	 * touches keep matching the drawn position.
	 */
	void processTrash() {
		Set<Integer> keys = m_trashList.keySet();

		for (Integer i : keys) {
			Trash trash = m_trashList.get(i);

			if(trash.m_btn == null)
				continue;
			
			Integer sortIndex = getSortIndex(trash.m_posH, trash.m_posV);
			List<TileObject> tol = m_sortMap.get(sortIndex);

			if (tol == null) {
				tol = new ArrayList<TileObject>();
				m_sortMap.put(sortIndex, tol);
			}

			// 쓰레기 그리기 시작 x 좌표
			int posX = (trash.m_posH + trash.m_posV) * 60 + 12 + m_shop_startX;

			// 쓰레기 그리기 시작 y 좌표
			int posY = m_floorStartY + (trash.m_posV * 30)
					- (trash.m_posH * 30) - (12);

			// Position follows the isometric grid: 60 px right per step in H or V, 30 px up per H
			// and 30 px down per V; for H=2, V=3 the trash lands at x = m_shop_startX + 312 and y
			// = m_floorStartY + 18.
			tol.add(new TileObject(trash.m_btn, posX, posY, m_seafood.m_shopCanvas));
			
			// 바닥에 떨어져 있는 쓰레기 클릭 버튼 좌표 저장
			trash.m_btn.setTouchRect(m_scrRatio);
		}
	}

	/**
	 * Entry point when moving to a friend's shop: stores the friend and the state to return to,
	 * closes any note, frees the friend map images, builds premium shortcuts and then runs the
	 * shared Init, whose value it returns.
	 */
	public boolean Init(FriendInfo friendInfo,
			Cappuccino.GAME_STATUS nPrevGameState) {
		m_friendInfo = friendInfo;

		// 친구 이동 시 초기 Shop Init 코드
		m_nPrevGameState = nPrevGameState;
		m_bNote = false;
		m_note = null;
		
		if(m_seafood.m_friendMap != null){
			m_seafood.m_friendMap.freeImage();
		}

		// Shortcuts appear only when the friend owns at least two premium shops.
		if(m_friendInfo.m_premiumShopList.size() > 1){
			// Shortcuts are laid out left to right from x = 273, 91 px apart and 93 px above the
			// bottom edge; the third one (i = 2) sits at x = 455.
			int premiumBtnX = 273;
			int premiumBtnY = m_seafood.m_nScreenHeight - 89 - 4;
			
			for (int i=0; i < m_friendInfo.m_premiumShopList.size(); i++) {
				QtButton premiumBtn = null;
				PremiumShop premiumShop = m_friendInfo.m_premiumShopList.get(i);

				// 현재 깔려있는 놈은 다른 이름으로 표시해야 함
				if(m_seafood.m_friendMgr.m_floor == premiumShop.m_floor){
					// The floor currently shown uses the resource with the "_N" suffix, and
					// handleTouchEvent skips its button; each button id is floor - 1.
					premiumBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(premiumBtnX + (i * 91), premiumBtnY), "01MD_MD_09THEME0"+premiumShop.m_floor+"_N", premiumShop.m_floor-1, m_iPremiumShop); 
				}
				else{
					premiumBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(premiumBtnX + (i * 91), premiumBtnY), "01MD_MD_09THEME0"+premiumShop.m_floor, premiumShop.m_floor-1, m_iPremiumShop);
				}
				
				m_premiumShopBtn.add(premiumBtn);
			}
		}
		
		return Init();
	}
	
	/**
	 * Builds the visit from the friend manager's shop data. m_shopMgr.m_floor is set to the
	 * friend's floor before the Init*, getPetInfo and *ToObj calls that read it. Always returns
	 * false and leaves the game state at FRIENDSHOP.
	 */
	public boolean Init() {
		if (m_noteManager == null) {
			m_noteManager = new NoteManager(m_seafood);
		}

		///////// Shop init
		m_trashList = new HashMap<Integer, Trash>();
		m_trashBtnMap = new HashMap<Integer, QtButton>();

		m_doorIdxForServer = -1;

		// Data 적용 위해 필요함
		m_seafood.m_friendMgr.m_shopMgr.m_floor = m_seafood.m_friendMgr.m_floor;

		// Loads deco, food and pet data for the friend's floor into the shared shop manager.
		m_seafood.m_friendMgr.m_shopMgr.InitDecoInfo(m_seafood.m_friendMgr.m_floor);
		m_seafood.m_friendMgr.m_shopMgr.InitFoodInfo(m_seafood.m_friendMgr.m_floor);
		m_seafood.m_friendMgr.m_shopMgr.getPetInfo(m_seafood.m_friendMgr.m_floor);
		initGestureDetector();
		// PosCompare is an inner class of the shop manager, so it is created from that instance.
		m_posCompare = m_seafood.m_friendMgr.m_shopMgr.new PosCompare();

		m_seafood.m_friendMgr.m_shopMgr.m_nStatus = false;
		m_seafood.m_friendMgr.m_shopMgr.decoInfoToObj();
		m_seafood.m_friendMgr.m_shopMgr.cookingInfoToObj();
		m_seafood.m_friendMgr.m_shopMgr.foodInfoToObj();

		// 친구 샵용 petlist 초기화
		for(int i = 0; i < m_seafood.m_friendMgr.m_shopMgr.m_petInfoList.size(); i++){
			// One placeholder pet per entry in m_petInfoList, all marked not owned until
			// initPetList reads the friend's storage.
			PetInfo petInfo = new PetInfo();
			petInfo.isGot = false;
			m_petList.add(petInfo);
		}
		
		initPetList();
		
		// Frees the images held by the shared sprite object before this shop's sprites are loaded.
		m_seafood.m_sprite.FreeImage(m_seafood.m_resource);

		m_nStatus = STATUS_SHOP;
		m_scrRatio = DEFAULT_SCR_RATIO;
		m_spinner = AppsTreeSpinner.getInstance(m_seafood);

		m_inviteBtn = null;

		// Centres the 1680 px wide shop; on a 1280 px screen the buffer starts at 200.
		m_shopBufferX = (1680 - m_seafood.m_nScreenWidth) / 2;
		m_shopBufferY = 0;
		resetShopPos();
		resetMap();

		// minimum scroll 조정
		MIN_SCR_RATIO = 0.5f;
		// Screens wider than 840 px raise the minimum zoom by the excess share of the width; at
		// 1280 px it becomes 0.5 + 440/1280 = 0.84375.
		if (m_seafood.m_nScreenWidth > 840) {
			MIN_SCR_RATIO +=(float)(m_seafood.m_nScreenWidth - 840)/m_seafood.m_nScreenWidth;
		}

		m_ptZoom = new Point();

		// The working lists point at the lists held in m_shopInfo; guests start empty.
		m_interiorList = m_shopInfo.interiorListInfo.list;
		m_doorList = m_shopInfo.doorListInfo.list;
		m_itemList = m_shopInfo.itemListInfo.list;
		m_chairList = m_shopInfo.chairListInfo.list;
		m_guestList = new ArrayList<CharInfo>();

		// Chef 정보 초기화
		initChefs();

		initChars(STATUS_SHOP);

		m_foodTableList = m_shopInfo.foodTableListInfo.list;

		// Manager 정보 초기화
		m_numMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
		m_foodBtnMap = new HashMap<Integer, QtButton>();

		// 타일 세팅 및 데코레이션 초기화
		resetMap();
		resetDeco();
		setDayOrNight();
		
		for (CharInfo guest : m_guestList) {
			guest.isQuizVIP = false;
		}
		
		// Trash is scattered only when the friend's m_clean flag is 1; BTN_BACK sets the friend
		// map's copy to 0 once points were earned.
		if(m_friendInfo.m_clean == 1){
			initTrash();
		}
		
		// 채팅용 이미지 초기화
		if(m_friendInfo.m_pictureId == 0 && m_friendInfo.m_nPhoto == 1){
			// pictureId 0 means a photo, fetched only when m_nPhoto is 1; pictureId 1 loads the
			// picture images that drawFriendInfo and drawProfile read; other ids are built-in
			// faces drawn from resources.
			m_friendInfo.getPhoto();
		}
		else{
			if(m_friendInfo.m_pictureId == 1){
				m_friendInfo.getPicture(1);
				m_friendInfo.getPicture();
			}
		}
		
		// Marks the game as in a friend shop; BTN_BACK restores m_nPrevGameState.
		m_seafood.m_nGameState = Cappuccino.GAME_STATUS.FRIENDSHOP;
		
		m_bFirst = true;
		return false;
	}

	/**
	 * Places trash on random tiles. Each attempt draws a percentile and a tile, then picks the
	 * first kind whose threshold in the grade's row exceeds the percentile. The trash goes on that
	 * tile or on the first usable neighbour, tried in the order H-1, H+1, V-1, V+1. A tile is
	 * usable when its m_map value is positive and not 3, the value addTrash writes, so no two
	 * trash share a tile; if no tile is usable, the attempt is dropped.
	 */
	void initTrash() {
		int trashCnt = m_seafood.m_util.MakeRand(MIN_TRASH, MAX_TRASH);
		int luxuryLv = m_seafood.m_util.getGrade(m_seafood.m_friendMgr.m_floor, m_friendInfo.m_specialPoint);;
		
		for(int i = 0; i < trashCnt; i++){
			Trash trash = new Trash();

			int probability = m_seafood.m_util.MakeRand(0, 99);
			int randH = m_seafood.m_util.MakeRand(0, m_shopInfo.sizeH-1);
			int randV = m_seafood.m_util.MakeRand(0, m_shopInfo.sizeV-1);
			
			for(int j = 0; j < TRASH_PROBABILITY[0].length; j++){
				// For row 0 and a percentile of 30 the first threshold above 30 is 38, so the kind
				// is j = 2, worth 4 social points.
				if(probability < TRASH_PROBABILITY[luxuryLv][j]){
					// 쓰레기는 가구위에도 배치되기 때문에 빈공간 찾는 로직 추가함
					if(m_map[randV][randH] > 0 && m_map[randV][randH] != 3){
						addTrash(trash, j, randV, randH, i);
					} else {
						// back 이 비어 있는지 확인
						if(randH > 0 && m_map[randV][randH-1] > 0 && m_map[randV][randH-1] != 3){
							addTrash(trash, j, randV, randH-1, i);
						} else {
							// front 가 비어 있는지 확인
							if(randH < m_map[0].length-2 && m_map[randV][randH+1] > 0 && m_map[randV][randH+1] != 3){
								addTrash(trash, j, randV, randH+1, i);
							} else {
								// right 가 비어 있는지 확인
								if(randV > 0 && m_map[randV-1][randH] > 0 && m_map[randV-1][randH] != 3){
									addTrash(trash, j, randV-1, randH, i);
								} else {
									// left 가 비어 있는지 확인
									if(randV < m_map.length-2 && m_map[randV+1][randH] > 0 && m_map[randV+1][randH] != 3){
										addTrash(trash, j, randV+1, randH, i);
									} 
								}
							}
						}
					}
					// The scan stops once a kind is chosen, whether or not a tile was found.
					break;
				}
			}
		}
	}
	
	/**
	 * Marks the tile as taken, fills the trash with its kind, points and tile, builds its touch
	 * button and sprite, and registers it in both maps.
	 */
	void addTrash(Trash trash, int id, int randV, int randH, int btnId) {
		m_map[randV][randH] = 3;
		
		trash.m_id = id;
		trash.m_sPoint = TRASH_SOCIAL_POINT[id];
		trash.m_posH = randH;
		trash.m_posV = randV;
		
		String num;
		// Kind ids become two-digit resource numbers: kind 2 gives "03", kind 9 gives "10".
		if((id+1) < 10){
			num = "0" + (id+1);
		}else{
			num = "" + (id+1);
		}
		
		// 쓰레기 터치 버튼
		trash.m_btn = new QtButton(m_seafood, m_seafood.m_resource, "05SOC_SOC_EVENT_OBJ" + num, btnId, m_trashHandler);
		trash.m_btn.setUpSize(5);
		
		// A coin flip gives half the trash buttons flag 4.
		int nFlag = 0;
		if(m_seafood.m_util.MakeRand(0, 1) == 0)
			nFlag = 4;
		trash.m_btn.setFlag(nFlag);
		
		trash.m_spr =  m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "05SOC_05SOC_TRASH", -1, 0);
		
		// Keyed by the attempt index btnId, which is also the id m_trashHandler receives; attempts
		// that found no tile leave gaps in the keys.
		m_trashList.put(btnId, trash);
		
		int sortIndex = getSortIndex(trash.m_posH, trash.m_posV);
		// Keyed by sort index so trashTouchEvent can test tiles in sort order.
		m_trashBtnMap.put(sortIndex, trash.m_btn);
	} 
	
	/**
	 * Picking up trash plays the sound, starts its animation and drops its button, so processTrash
	 * skips it and it can no longer be hit. Its points go to the player's social exp and to the
	 * total that BTN_BACK or a premium switch later sends in a note.
	 */
	IQtButton m_trashHandler = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			Trash trash = m_trashList.get(nBtnId);			
			
			m_seafood.m_sound.PlayEffect(R.raw.soc_trash);
			
			trash.m_anime = true;
			trash.m_btn = null;
			
			// Removal uses m_touchedTrashIdx, the sort index saved by trashTouchEvent, because
			// this callback receives only the button id.
			m_trashBtnMap.remove(m_touchedTrashIdx);			
			
			m_noteManager.m_accrueSocialPoint += trash.m_sPoint;
			m_seafood.m_userMgr.addSocialExp(trash.m_sPoint);
			
			return false;
		}
	};
	
	/**
	 * Decodes the friend's base64 storage info and parses it with SAX to mark which pets the
	 * friend owns. Returns true only when parsing finishes, and does nothing when there is no
	 * storage info.
	 */
	boolean initPetList() { 
		boolean bRet = false;

		if (m_seafood.m_friendMgr.m_storageInfo != null) {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 외부 엔티티 처리 차단
			try {
				// External entities are turned off before parsing; if a feature cannot be set, the
				// error is only logged and parsing still goes on.
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			byte[] xml = m_seafood.m_util.base64decoder(m_seafood.m_friendMgr.m_storageInfo.getBytes());

			InputStream is = new ByteArrayInputStream(xml);

			try {
				// get a new instance of parser
				SAXParser sp = spf.newSAXParser();

				// parse the file and also register this class for call backs
				sp.parse(is, new DefaultHandler() {
					@Override
					public void characters(char[] ch, int start, int length)
							throws SAXException {
						// Text can arrive in several chunks, so it is appended here and reset in
						// startElement.
						m_tmpval += new String(ch, start, length);
					}

					@Override
					public void endElement(String uri, String localName,
							String qName) throws SAXException {
						// Inside a pet element, each item holds comma-separated values, and every
						// fourth value (index 0, 4, 8) is a pet's count; for "1,0,0,0,0,0,0,0,2"
						// pets 0 and 2 are owned and pet 1 is not.
						if (m_idx == 3
								&& (localName.equalsIgnoreCase("item") || qName
										.equalsIgnoreCase("item"))) {
							String[] itemval = m_tmpval.split(",");
							int nCnt = 3;
							
							// 미니펭귄월드 테마 (2) 만 특이하게 펠이 하나 밖에 없여서 특별 처리
							if(m_seafood.m_friendMgr.m_floor == 2)
								nCnt = 1;

							// Floor 2 reads only the first pet; m_petList must already hold at
							// least nCnt entries from Init.
							int j = 0;
							for (int i = 0; i < nCnt; i++) {
								m_petList.get(i).isGot = (Integer.parseInt(itemval[j]) > 0);
								j += 4;
							}
						}
					}

					@Override
					public void startElement(String uri, String localName,
							String qName, Attributes attributes)
							throws SAXException {
						m_tmpval = "";

						if (localName.equalsIgnoreCase("pet")
								|| qName.equalsIgnoreCase("pet")) {
							// m_idx is not reset by later elements, so once a pet element has been
							// seen, every following item element is read as pet data.
							m_idx = 3;
						} 
					}
				});

				// Reached only if parse returns without throwing; on an error, pet flags already
				// set stay as they are.
				bRet = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return bRet;
	}
	
	/**
	 * While a note is open it receives every touch. Otherwise ACTION_DOWN records the position,
	 * ACTION_UP closes an open character profile, and in STATUS_SHOP the touch tries menu buttons,
	 * then trash, cooking and characters in shop coordinates, then premium shortcuts, and finally
	 * screenTouchEvent. Returns true only when a button or object took the touch.
	 */
	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		if (m_bNote) {
			return m_note.handleTouchEvent(event);
		} else {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				m_seafood.m_xHistory = event.getX();
				m_seafood.m_yHistory = event.getY();
			}
			else if(event.getAction() == MotionEvent.ACTION_UP){
				if(m_bCharProfile > 0 && m_charProfile != null){
					m_charProfile.close();
				}
			}

			switch (m_nStatus) {
			case STATUS_SHOP:
				if (m_inviteBtn != null && m_inviteBtn.checkTouchEvent(event))
					return true;
				if (m_profileBtn != null && m_profileBtn.checkTouchEvent(event))
					return true;
				// The tip button reacts only while the friend can still receive a tip;
				// noteWriteTask clears m_tip.
				if (m_friendInfo.m_tip == 1 && 
						m_tipBtn != null && m_tipBtn.checkTouchEvent(event))
					return true;
				if (m_backBtn != null && m_backBtn.checkTouchEvent(event))
					return true;
				if (m_noteBtn != null && m_noteBtn.checkTouchEvent(event))
					return true;
				if (m_newsBtn != null && m_newsBtn.checkTouchEvent(event))
					return true;
				
				// Like works only while the friend allows it and the player's presses stay under
				// the maximum; drawMenu uses the same test to dim the button.
				if(m_friendInfo.m_like == 1 && m_seafood.m_userMgr.m_userInfo.m_likePress < m_seafood.m_userMgr.m_userInfo.m_maxLikePress){
					if(m_likeBtn != null && m_likeBtn.checkTouchEvent(event)){
						return true;
					}
				}
				
				// 스크롤 버퍼만큼 터치 좌표 보정
				int ex = (int) (m_shopBufferX*m_scrRatio);
				int ey = (int) (m_shopBufferY*m_scrRatio);
							
	            // Objects are hit-tested on a copy of the event shifted by the scroll buffer times
	            // the zoom, turning screen into shop-canvas coordinates; with a buffer of 200 and
	            // ratio 1.0, a touch at x = 100 tests x = 300.
	            MotionEvent btnEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), 
	                event.getX() + ex, event.getY() + ey, event.getMetaState());
				if(trashTouchEvent(btnEvent))
					return true;				
				
				if(cookTouchEvent(btnEvent))
					return true;
				
				// 일반 char
				if(charProfileTouchEvent(btnEvent)){
					return true;
				}

				// Premium Shop Shortcut
				if(m_premiumShopBtn.size() > 1){
					for(int i = 0; i < m_premiumShopBtn.size(); i++){
						PremiumShop premiumShop = m_friendInfo.m_premiumShopList.get(i);
						QtButton premiumShopBtn = m_premiumShopBtn.get(i);
						
						// The shortcut for the floor already shown is skipped.
						if(!(premiumShop.m_floor == m_seafood.m_friendMgr.m_floor)){
							if(premiumShopBtn.checkTouchEvent(event)){
								return true;
							}
						}
					}
				}
				
				// Shortcuts and screenTouchEvent use the original, unshifted event.
				screenTouchEvent(event);
				
				break;
			// Only the close button is live while the popup is fully open; touches during the
			// animations are ignored.
			case STATUS_PROFILE:
				if (m_profileCloseBtn != null)
					m_profileCloseBtn.checkTouchEvent(event);
				break;
			case STATUS_PROFILE_OPEN:
				break;
			case STATUS_PROFILE_CLOSE:
				break;
			}
		}
		return false;
	}
	
	/**
	 * Scales the given source rectangle into the destination rectangle; a null bitmap draws
	 * nothing.
	 */
	@Override
	public void drawRatioImage(Bitmap bitmap, int sx, int sy, int sw, int sh, int dx, int dy, int dw, int dh, Canvas canvas, Paint paint) {
		if (bitmap != null) {
			Rect src = new Rect(sx, sy, sx + sw, sy + sh);
			Rect dst = new Rect(dx, dy, dx + dw, dy + dh);
			canvas.drawBitmap(bitmap, src, dst, paint);
		}
	}	
	
	/**
	 * Fills the whole canvas from a source window sized as the canvas divided by ratio; on an 800
	 * px wide canvas with ratio 2.0, a 400 px wide source is stretched to 800, so larger ratios
	 * zoom in.
	 */
	@Override
	public void drawRatioImage(Bitmap bitmap, int sx, int sy, int dx, int dy, float ratio, Canvas canvas, Paint paint) {
		int sw = (int) (canvas.getWidth() / ratio);
		int sh = (int) (canvas.getHeight() / ratio);

		int dw = canvas.getWidth();
		int dh = canvas.getHeight();
		
		drawRatioImage(bitmap, sx, sy, sw, sh, dx, dy, dw, dh, canvas, paint);
	}
	
	@Override
	public void drawRatioImage(Bitmap bitmap, int sx, int sy, int dx, int dy, float ratio, Canvas canvas) {
		drawRatioImage(bitmap, sx, sy, dx, dy, ratio, canvas, null);
	}
	
	/**
	 * Clearing m_checkFoodTable makes ProcessGame run checkFoodTable again once a door index
	 * exists.
	 */
	void resetDeco() {
		m_checkFoodTable = false;
	}

	/**
	 * Builds the chef list for this visit from m_shopInfo and gives each chef a profile button and
	 * sprite slots. Then it applies the friend's social food data and stores the list back into
	 * m_shopInfo.
	 */
	void initChefs() {
		// Char, Deco 처리
		m_chefList = new ArrayList<ChefInfo>();

		// chefList
		int chefSize = m_shopInfo.chefListInfo.list.size();

		for (int i = 0; i < chefSize; i++) {
			m_chefList.add(new ChefInfo());

			ChefInfo chef = m_shopInfo.chefListInfo.list.get(i);
			// The entry in m_chefList, not the chef held by the shop info, is what the rest of the
			// loop edits.
			chef.copy(m_chefList.get(i));

			chef = m_chefList.get(i);

			// 클릭 가능한 char은 Sprite를 계속 들고 있어야 함
			chef.cSprites = new CharSprites[getCharActionSize("chef")];

			// Button id is the chef's index in m_chefList, which m_iChefProfile receives.
			chef.profileBtn = new QtButton(m_seafood, m_seafood.m_resource, "07COOK_COOK_TIP07_B", i, m_iChefProfile);
		}

		boolean bSocialCook = false;
		// Social Food 버튼 설정
		for(int[] foodData : m_friendInfo.m_socialFoodDataList) {
			// Each record pairs a chef cid (index 0) with a touch count (index 1); idx reaches the
			// list size when no chef matches, and the record is then skipped.
			int idx = 0;
			
			for (ChefInfo chefInfo : m_chefList) {
				if (chefInfo.cid == foodData[0]) {
					break;
				}

				idx++;
			}

			if (idx < m_chefList.size()) {
				ChefInfo chef = m_chefList.get(idx);

				if (chef.myFood != null) {
					chef.myFood.touch = foodData[1];

					// Only category 9 foods take social cooking; with completeTouch 5, a touch
					// count of 5 gives status 302, and a touch count of 3 gives status 301 and a
					// cook button.
					if (chef.myFood.category == 9) {
						if (chef.myFood.touch >= chef.myFood.completeTouch) {
							chef.status = 302;
						} else {
							chef.cookBtn = new QtButton(m_seafood, m_seafood.m_resource,
									new Point(0, 0), "07COOK_COOK_TIP09", idx,
									m_iCookSocial, 5);
							chef.cookBtn.setAlpha(70, 100);
							chef.status = 301;
							bSocialCook = true;
						}
					}
				}
			}
		}
		
		// With no pending social food, the friend's m_socialCook is cleared, which makes
		// cookTouchEvent return at once.
		if(!bSocialCook)
			m_friendInfo.m_socialCook = 0;
		
		m_shopInfo.chefListInfo.list = m_chefList;
	}

	/**
	 * Handles a cook button. For a chef in status 301 with a category 9 food, it records the chef
	 * index, cid and food id and starts SocialFoodTask, but only once the tutorial is finished;
	 * otherwise it shows an alert. Always returns true.
	 */
	IQtButton m_iCookSocial = new IQtButton() {
		public boolean onButtonClicked(int nBtnId) {
			ChefInfo chef = m_chefList.get(nBtnId);
			
			if(chef.status == 301 && chef.myFood.category == 9){
				// 튜토리얼 체크 완료 여부
				if(m_seafood.m_tutorial.isFinished()){
					m_spinner.showSpinner(m_seafood.m_res.getString(R.string.shop_10));
					FoodInfo food = m_chefList.get(nBtnId).myFood;
					
					m_socialFoodInfo[0] = nBtnId;
					m_socialFoodInfo[1] = chef.cid;
					m_socialFoodInfo[2] = food.id;
					
					// Mission complete 체크용으로 call
					if(m_seafood.m_mission != null)
						m_seafood.m_mission.checkCafeGuideComplete(8);

					// The spinner shown above is dismissed in SocialFoodTask.onPostExecute.
					SocialFoodTask task = new SocialFoodTask();
					task.execute();
				}
				else{
					m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.myshop_13));
				}
			}

			return true;
		}
	};
	
	// Premium Shop
	IQtButton m_iPremiumShop = new IQtButton() {
		// Switches to another premium floor of the same friend. The friend map cell is updated as
		// in BTN_BACK, and accrued trash points are sent in a note. The shop for the chosen floor
		// is then requested through FriendList, and this screen exits. The button id indexes
		// m_premiumShopList.
		@Override
		public boolean onButtonClicked(int nBtnId) {
			PremiumShop premiumShop = m_friendInfo.m_premiumShopList.get(nBtnId);
			
			// friendMap 의 친구 정보 갱신
			if(m_seafood.m_friendMap != null && m_seafood.m_friendMap != null){
				for(FriendInfoCell fc : m_seafood.m_friendMap.m_friendInfoCellList){
					if(fc.m_friendInfo.m_userId == m_friendInfo.m_userId){
						fc.m_friendInfo.m_tip = m_friendInfo.m_tip;
						
						if(m_noteManager.m_accrueSocialPoint > 0){
							fc.m_friendInfo.m_clean = 0;
						}
						
						if(m_friendInfo.m_socialCook == 0){
							fc.m_friendInfo.m_socialCook = 0;											
						}
						break;
					}
				}
			}
			
			// Here the note is sent by calling noteWrite on the calling thread, whereas BTN_BACK
			// uses CleanTask.
			if(m_noteManager.m_accrueSocialPoint > 0){
				String userId = String.valueOf(m_friendInfo.m_userId);
				String message = m_seafood.m_res.getString(R.string.shop_07);
				m_noteManager.noteWrite(userId, message, m_noteManager.m_accrueSocialPoint, 2);
			}
			
			FriendList friendList = new FriendList(m_seafood);
			friendList.FriendShopInfo(String.valueOf(m_friendInfo.m_userId), String.valueOf(premiumShop.m_floor), m_nPrevGameState);
			
			Exit();

			return false;
		}
	};
	
	
	/**
	 * Tests trash buttons from the highest sort index down to 0, so where trash overlaps, the one
	 * with the larger index wins; the hit index is saved for m_trashHandler.
	 */
	private boolean trashTouchEvent(MotionEvent event) {
		if(m_trashBtnMap.size() < 1){
			return false;
		}

		for (int i = m_shopInfo.sizeH * m_shopInfo.sizeV - 1; i > -1; i--) {
			if(m_trashBtnMap.get(i) == null){
				continue;
			}
			
			if(m_trashBtnMap.get(i).checkTouchEvent(event)){
				m_touchedTrashIdx = i;
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns true when a category 9 chef's cook button took the touch; skipped entirely once the
	 * friend's m_socialCook is 0.
	 */
	private boolean cookTouchEvent(MotionEvent event) {		
		boolean bResult = false;
		
		if(m_friendInfo.m_socialCook == 0){
			return false;
		}
		
		for (int i = 0; i < m_chefList.size(); i++) {
			ChefInfo chefInfo = m_chefList.get(i);
			
			if(chefInfo.myFood != null){
				if(chefInfo.myFood.category == 9){
					if(chefInfo.cookBtn != null && chefInfo.cookBtn.checkTouchEvent(event)){
						bResult = true;
						break;
					}
				}
			}
		}
		
		return bResult;
	}
	
	/**
	 * Draws the profile window on an 800 x 480 layout centred on screen. It shows the like count,
	 * grade, level and exp bar, social level bar, close button, photo or face, gender icon, shop
	 * and nick names and a like rank badge. The close button is created on the first draw.
	 */
	void drawProfile() {
		int start;
		// On a 960 x 540 screen the window starts at (80, 30).
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;

		if (m_profileSpr == null) {
			m_profileSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource,
					"00COM_00COM_OPTION_04PROFILE", 0, 0);
		}

		m_seafood.m_sprite.drawCharHireBack02();
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_profileSpr, 1, dx, dy, 0); // 윈도우 그림

		// Like
		m_numMgr.drawNumber((short) 17, dx + 168, dy + 105,
				m_seafood.m_friendMgr.m_friendInfo.m_likeCnt, m_seafood.m_canvas);

		// Leveling
		// Lv
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource,"01MD_MD_TOP_LVEXP00", dx + 62, dy + 150, 0);
		// Lv-number
		String gradeStr = m_seafood.m_util.getGradeStr(m_seafood.m_friendMgr.m_floor, m_friendInfo.m_specialPoint);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, gradeStr, dx + 66, dy + 149, 0);
		// exp box
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource,"01MD_MD_TOP_LVEXP01", dx + 109, dy + 160, 0);

		// exp amount
		start = m_seafood.m_userMgr.getExpWidth(
				m_seafood.m_friendMgr.m_friendInfo.getLevel(),
				m_seafood.m_friendMgr.m_friendInfo.getExp(), 137);
		
		// The bar width comes from getExpWidth, with 137 px as the full width.
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TOP_LVEXP02", dx + 128, dy + 185, start, 29, 0, 0, m_seafood.m_canvas);
		
		// Level 60 and above shows MAX instead of the exp number.
		if (m_friendInfo.getLevel() >= 60) {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_W_MAX", dx + 212, dy + 193, 0);
		} 
		else {

			m_seafood.m_sprite.DrawImage(m_seafood.m_resource,
					"00COM_COM_W_XP", dx + 225, dy + 193, 0);
			m_numMgr.drawNumber((short) 17, dx + 214, dy + 193,
					m_friendInfo.getExp(), m_seafood.m_canvas);
		}

		// Lv_Number
		m_numMgr.drawNumber((short) 33, dx + 233, dy + 163,
				m_friendInfo.getLevel(), m_seafood.m_canvas,2);

		// Social Point
		// exp box
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_SL_BACK", dx + 87, dy + 220, 0);
		// exp amount.
		start = m_seafood.m_userMgr.getSocialExpWidth(
				m_friendInfo.getSocialLevel(), m_friendInfo.getSocialExp(), 125);
		
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_SL_PRO", dx + 126, dy + 253, start, 19, 0, 0, m_seafood.m_canvas);
		
		// Lv_Number
		m_numMgr.drawNumber((short) 17, dx + 236, dy + 234,
				m_friendInfo.getSocialLevel(), m_seafood.m_canvas);

		// Profile Main Window
		if (m_profileCloseBtn == null) {
			m_profileCloseBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 713, dy + 17), "01MD_MD_00X", BTN_PROFILE_CLOSE, this);
		}

		m_profileCloseBtn.draw();

		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_PROFILE_PICBT", dx + 267, dy + 154);
		if(m_friendInfo.m_pictureId == 0){
			if (m_friendInfo.m_photoNormal != null) {
				m_seafood.m_canvas.drawBitmap(m_friendInfo.m_photoNormal
						, dx+289, dy+176
						, m_seafood.m_paint);
			}
		}
		else if(m_friendInfo.m_pictureId == 1){
			// Uploaded pictures are centred vertically in an 80 px slot; a picture 60 px tall is
			// drawn 10 px lower.
			if (m_friendInfo.m_pictureNormal != null) {
				m_seafood.m_canvas.drawBitmap(m_friendInfo.m_pictureNormal
						, dx+289
						, dy+176+(80-m_friendInfo.m_pictureNormal.getHeight())/2  //세로 imageVertical 처리
						, m_seafood.m_paint);
			}
		}
		else {
			String resourceName;
			
			// Built-in faces use pictureId - 1 padded to two digits: pictureId 5 gives "FACE04",
			// pictureId 12 gives "FACE11".
			if(m_friendInfo.m_pictureId < 11){
				resourceName = "00COM_COM_PROFILE_FACE0"+(m_friendInfo.m_pictureId-1);
			}
			else{
				resourceName = "00COM_COM_PROFILE_FACE"+(m_friendInfo.m_pictureId-1);
			}
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, resourceName, dx + 289, dy + 176);

		}
		
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_profileSpr, 3, dx+200, dy, 0); // 윈도우 그림

		if(m_friendInfo.m_gender != null){
			if(m_friendInfo.m_gender.equals("male"))
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "05SOC_SOC_ICON_MAN", dx + 361, dy + 248);
			else if(m_friendInfo.m_gender.equals("female"))
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "05SOC_SOC_ICON_WOMAN", dx + 361, dy + 248);
		}

		m_seafood.m_paint.setTextSize(20.0f);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
		
		// The first five characters of the shop name are not shown, here and in drawFriendInfo.
		m_seafood.m_graphics.drawText(m_friendInfo.m_shopName.substring(5), dx + 190, dy + 316, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_friendInfo.m_nickName, dx + 520, dy + 316, m_seafood.m_paint);

		// The badge comes from the like count: 50 to 299 gives rank 0, 300 to 999 rank 1, and 1000
		// or more rank 2; below 50 no badge is drawn.
		if(m_friendInfo.m_likeCnt >= 50){
			int rank = 0;
			
			if(m_friendInfo.m_likeCnt >= 1000){
				rank = 2;
			}
			else if(m_friendInfo.m_likeCnt >= 300){
				rank = 1;
			}
			
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "05SOC_SOC_ICON_NICERANK0"+rank, dx+135, dy+287);
		}
	}
	
	/**
	 * Draws the friend header and the player's social bar, then builds the menu buttons on the
	 * first call after Init or Exit. It sets their alpha by availability, draws them with the like
	 * counters, and draws the premium shortcuts.
	 */
	void drawMenu() {
		drawFriendInfo();
		drawMySocialInfo();
		
		// The menu is offset from an 800 x 480 layout by half the overflow sizes.
		int dx = (m_seafood.m_nScreenWidth - 800) / 2 - m_seafood.m_nOverWidth / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2 + m_seafood.m_nOverHeight / 2;
		
		// Init
		if (m_friendInfo.m_confirm == 2 && m_inviteBtn == null) {
			// The invite button exists only while m_confirm is 2; requestFriendTask sets m_confirm
			// to 0 and nulls the button, so it is not built again.
			m_inviteBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 420, 1), "05SOC_SOC_INVITE_INVITE", BTN_INVITE, this);
		}

		if (m_tipBtn == null) {
			m_tipBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 4, dy + 268), "01MD_MD_LEAVE_TIP",
					BTN_TIP, this);
		}

		if (m_backBtn == null) {
			m_backBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 1, dy + 391), "01MD_MD_GOBACK", BTN_BACK,
					this);
		}

		if (m_noteBtn == null) {
			m_noteBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 91, dy + 389),
					"01MD_MD_06MESSAGE_SUB01", BTN_NOTE, this);
		}		

		if(m_newsBtn == null) {
			m_newsBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(dx + 182, dy + 389),
					"01MD_MD_06MESSAGE_SUB02", BTN_NEWS, this);
		}

		if(m_likeBtn == null){
			m_likeBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(m_seafood.m_nScreenWidth - 4 - 88, dy + 389),
					"01MD_MD_10LIKEDECO", BTN_LIKE, this);
		}
		
		// Draw
		if(m_friendInfo.m_tip == 1)
			m_tipBtn.setAlpha(100, 50);
		else
			m_tipBtn.setAlpha(25, 50);

		// Usable tip and like buttons get alpha 100; unavailable ones are dimmed to 25.
		if(m_friendInfo.m_like == 1 && m_seafood.m_userMgr.m_userInfo.m_likePress < m_seafood.m_userMgr.m_userInfo.m_maxLikePress)
			m_likeBtn.setAlpha(100, 50);
		else
			m_likeBtn.setAlpha(25, 50);
		
		if(m_inviteBtn != null)
			m_inviteBtn.draw();
		m_tipBtn.draw();
		m_backBtn.draw();
		m_noteBtn.draw();
		m_newsBtn.draw();
		m_likeBtn.draw();
	
		// Likes pressed and their maximum are drawn under the like button.
		m_numMgr.drawNumber((short) 17, m_seafood.m_nScreenWidth-4-88+28, dy + 389 + 70, m_seafood.m_userMgr.m_userInfo.m_likePress, m_seafood.m_canvas);
		
		m_numMgr.drawNumber((short) 18, m_seafood.m_nScreenWidth-4-88+48, dy + 389 + 70, m_seafood.m_userMgr.m_userInfo.m_maxLikePress, m_seafood.m_canvas);
		
		// Preminum Shop Icon 그리기
		if(m_premiumShopBtn.size() > 1){
			for(int i = 0; i < m_premiumShopBtn.size(); i++){
				QtButton premiumShopBtn = m_premiumShopBtn.get(i);
				premiumShopBtn.draw();
			}			
		}
	}

	// My Social Info at the top right
	void drawMySocialInfo() {
		// Anchored 172 px from the right edge; the bar uses the player's own social level and exp,
		// with 125 px as the full width.
		int dx = m_seafood.m_nScreenWidth - 172;
		int dy = 2;
		int start;
		
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource,"01MD_MD_SL_BACK", dx, dy, 0);
		start = m_seafood.m_userMgr.getSocialExpWidth(m_seafood.m_userMgr.getSocialLevel(),
									m_seafood.m_userMgr.getSocialExp(), 125);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_SL_PRO", 
				dx + 39, 35, start, 19, 0, 0, m_seafood.m_canvas);
		m_numMgr.drawNumber((short) 17, dx + 149, 16, 
				m_seafood.m_userMgr.getSocialLevel(), m_seafood.m_canvas);
	}
	
	// Friend Information at the top left
	void drawFriendInfo() {
		// The header background doubles as the BTN_PROFILE button and is built once per visit.
		if(m_profileBtn == null){
			m_profileBtn = new QtButton(m_seafood, m_seafood.m_resource,
					new Point(-2, -2), "01MD_MD_USERDATA_BACK", 
					BTN_PROFILE, this);			
			
			m_profileBtn.setAlpha(100, 70);
		}
		
		m_profileBtn.draw();
		
		m_seafood.m_paint.setFakeBoldText(false);
		m_seafood.m_paint.setTextSize(20.0f);
		m_seafood.m_paint.setColor(Color.rgb(77, 76, 73));
		m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
		
		String shopName = m_friendInfo.m_shopName.substring(5); 
		m_seafood.m_graphics.drawText(shopName, 188, 39, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_friendInfo.m_nickName, 164, 79, m_seafood.m_paint);
		
		if(m_friendInfo.m_pictureId == 0){
			if (m_friendInfo.m_photo != null) {
				m_seafood.m_graphics.DrawBitmap(m_friendInfo.m_photo, 22, 25);
			}			
		}
		else if(m_friendInfo.m_pictureId == 1){
			if (m_friendInfo.m_picture != null) {
				m_seafood.m_graphics.DrawBitmap(m_friendInfo.m_picture, 22, 25);
			}
		}
		else {
			// Same face numbering as drawProfile, using the "_S" variant.
			if(m_friendInfo.m_pictureId < 11){
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_PROFILE_FACE0"+(m_friendInfo.m_pictureId-1)+"_S", 22, 25, 0);
			}
			else{
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_PROFILE_FACE"+(m_friendInfo.m_pictureId-1)+"_S", 22, 25, 0);
			}
		}
		
		if(m_friendInfo.m_gender != null){
			if(m_friendInfo.m_gender.equals("male"))
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource,"05SOC_SOC_ICON_MAN", 130, 57);
			else if(m_friendInfo.m_gender.equals("female"))
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource,"05SOC_SOC_ICON_WOMAN", 130, 57);
		}
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "05SOC_SOC_USER_PIC", 14, 17, 0);

		// Draw LV Number
		NumberManager numberManager = NumberManager.getInstance(m_seafood, m_seafood.m_resource);

		numberManager.drawNumber((short) 34, 152, 24, 
				m_friendInfo.getLevel(), m_seafood.m_canvas);
		
		numberManager.drawNumber((short) 17, 390, 65, 
				m_friendInfo.m_specialPoint, m_seafood.m_canvas);
	}

	/**
	 * Runs the open or close animation of the profile popup and advances m_nStatus when it ends.
	 */
	void drawProfilePopupAnimate() {
		boolean bOpen = (m_nStatus == STATUS_PROFILE_OPEN);
		
		if (m_popupMgr == null) {
			m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		}

		Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_HIRE_BACK02");

		// drawPopupAnimate returns the next ratio from the current one; reaching 0.0 ends the
		// animation in either direction.
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, bOpen, PopupManager.POP_FROM_CENTER, rc, m_seafood.m_canvas, 5);

		if (m_popupRatio == 0.0f) {
			if (bOpen) {
				// 팝업 다 열리면 POPUP 컨트롤 가능함
				m_nStatus = STATUS_PROFILE;
			} else {
				// 팝업 사라지면 Shop 상태로 변경
				m_nStatus=STATUS_SHOP;
			}
		}
	}
	
	/**
	 * Plays the click sound and dispatches by m_nStatus; clicks during the popup animations do
	 * nothing. Both handlers return false.
	 */
	public boolean onButtonClicked(int nBtnId) {
		// 이벤트 이펙트
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

		boolean bRet = false;

		switch (m_nStatus) {
		case STATUS_SHOP:
			bRet = onShopClicked(nBtnId);
			break;
		case STATUS_PROFILE:
			bRet = onProfileClicked(nBtnId);
			break;
		case STATUS_PROFILE_OPEN:
			break;
		case STATUS_PROFILE_CLOSE:
			break;
		}

		return bRet;
	}
	
	boolean onProfileClicked(int nBtnId) {
		switch (nBtnId) {
		case BTN_PROFILE_CLOSE:
			m_nStatus = STATUS_PROFILE_CLOSE;
			// Hides the greeting field that BTN_PROFILE sets up and shows; m_editGreeting is
			// assigned there.
			m_editGreeting.setVisibility(View.INVISIBLE);
			break;
		}

		return false;
	}
	
	/**
	 * Runs the menu actions; always returns false.
	 */
	boolean onShopClicked(int nBtnId) {
		int dx, dy;
		
		switch (nBtnId) {
		case BTN_INVITE:
			// 친구 신청
			requestFriend();
			break;
		case BTN_TIP:
			// A tip can be left only while m_tip is 1; noteWriteTask clears it on success.
			if(m_friendInfo.m_tip == 1){
				m_spinner.showSpinner(m_seafood.m_res.getString(R.string.shop_03));
				noteWriteTask task = new noteWriteTask();
				task.execute();
				
				// Mission complete 체크용으로 call
				if(m_seafood.m_tutorial != null)
					m_seafood.m_tutorial.checkComplete(7);
			}
			else{
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.shop_04));
			}
			break;
		case BTN_PROFILE:
			if (m_editGreeting == null) {
				m_editGreeting = (EditText)m_seafood.findViewById(R.id.editGreeting);
			}

			dx = (m_seafood.m_nScreenWidth - 800) / 2;
			dy = (m_seafood.m_nScreenHeight - 480) / 2;
			
			m_editGreeting.setVisibility(View.VISIBLE);
			// Overlays the layout's greeting EditText on the popup, 260 x 140 px at (dx + 420, dy
			// + 150), disabled so the text is shown but cannot be edited.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(260, 140);
			lp.leftMargin = dx + 420;
			lp.topMargin = dy + 150;
			m_editGreeting.setLayoutParams(lp);
			m_editGreeting.setTextColor(Color.rgb(77, 76, 73));
			m_editGreeting.setBackgroundColor(Color.TRANSPARENT);
			m_editGreeting.setEnabled(false);
			
			// A null or empty greeting shows the default profile_11 string.
			if(m_friendInfo.m_greeting != null && !m_friendInfo.m_greeting.equals("")){
				m_editGreeting.setText(m_friendInfo.m_greeting);
			} else {
				m_editGreeting.setText(m_seafood.getString(R.string.profile_11));
			}

			m_nStatus = STATUS_PROFILE_OPEN;
			break;
		case BTN_BACK:
			// friendMap 의 친구 정보 갱신
			if(m_seafood.m_friendMap != null && m_seafood.m_friendMap != null){
				// Copies tip, clean and social-cook changes back to the matching friend map cell;
				// m_clean becomes 0 only if trash points were earned.
				for(FriendInfoCell fc : m_seafood.m_friendMap.m_friendInfoCellList){
					if(fc.m_friendInfo.m_userId == m_friendInfo.m_userId){
						fc.m_friendInfo.m_tip = m_friendInfo.m_tip;
						
						if(m_noteManager.m_accrueSocialPoint > 0){
							fc.m_friendInfo.m_clean = 0;
						}
						
						if(m_friendInfo.m_socialCook == 0){
							fc.m_friendInfo.m_socialCook = 0;											
						}
						break;
					}
				}
			}
			
			// CleanTask sends the accrued trash points in the background, and its result is
			// ignored.
			if(m_noteManager.m_accrueSocialPoint > 0){
				
				if(m_seafood.m_mission != null)
					m_seafood.m_mission.checkCafeGuideComplete(12);

				CleanTask task = new CleanTask();
				task.execute();
			}
			
			// Restores the state saved by Init(FriendInfo, ...) and brings back the note or invite
			// input of the player's own shop.
			m_seafood.m_nGameState = m_nPrevGameState;
			
			// Note or Invite Message Reset
			if (m_seafood.m_myShop.m_bNote) {
				// Returnning to Note State
				if (m_seafood.m_myShop.m_note.m_editPost != null) {
					m_seafood.m_myShop.m_note.m_editPost.setVisibility(View.VISIBLE);
				}
			} else {
				// Note or Invite Message Recover
				if (m_seafood.m_myShop.m_bInvite) {
					m_seafood.m_myShop.m_invite.m_editSearch.setText("");
				}
			}

			Exit();
			
			// 매장 테마 처리
			if(m_seafood.m_friendMgr.m_floor != m_seafood.m_userMgr.m_floor){
				// When the friend's floor differs from the player's, the player's theme data,
				// costume draw info and background music are reloaded; floor 2 uses the wk_ day
				// and night tracks.
				if(m_seafood.m_myShop.m_init == null)
					m_seafood.m_myShop.m_init = new InitCappuccino(m_seafood);
				
				// 기본 매장 데이터 복구
				m_seafood.m_myShop.m_init.parseXml(m_seafood.m_userMgr.m_floor);
				m_seafood.m_resource.initCostumeDrawInfo("spr/char", m_seafood.m_userMgr.m_floor);

				// Theme sound 처리
				m_seafood.m_sound.stop();
				boolean isNight = m_seafood.m_util.isNight();

				if(isNight) {
					if (m_seafood.m_userMgr.m_floor == 2) {
						m_seafood.m_sound.PlayBackground(R.raw.wk_main_night, true);
					} else {
						m_seafood.m_sound.PlayBackground(R.raw.main_night, true);
					}
				} else {
					if (m_seafood.m_userMgr.m_floor == 2) {
						m_seafood.m_sound.PlayBackground(R.raw.wk_main_day, true);
					} else {
						m_seafood.m_sound.PlayBackground(R.raw.main_day, true);
					}
				}
			}
			break;
		case BTN_NOTE:
			// m_bNote sends drawing and touches to the Note; BTN_NEWS opens the same Note with the
			// last flag false.
			m_bNote = true;

			if (m_note == null) {
				m_note = new Note(m_seafood);
			}

 			m_note.Init(this, m_friendInfo.m_userId, m_nPrevGameState, true);
			break;
		case BTN_NEWS:
			m_bNote = true;
			
			if (m_note == null) {
				m_note = new Note(m_seafood);
			}

 			m_note.Init(this, m_friendInfo.m_userId, m_nPrevGameState, false);
			break;
		case BTN_LIKE:
			if(m_seafood.m_tutorial.isFinished()){
				// Requires a finished tutorial and an available like, the same test drawMenu uses.
				if(m_friendInfo.m_like == 1 && m_seafood.m_userMgr.m_userInfo.m_likePress < m_seafood.m_userMgr.m_userInfo.m_maxLikePress){
					m_spinner.showSpinner(m_seafood.m_res.getString(R.string.shop_15));

					// m_like is cleared before the task so a second tap cannot start another like;
					// likeTask sets it back to 1 on failure.
					m_friendInfo.m_like = 0;
					// Mission complete 체크용으로 call
					if(m_seafood.m_mission != null)
						m_seafood.m_mission.checkCafeGuideComplete(15);

					likeTask task = new likeTask();
					task.execute();
				}
				else{
					m_seafood.showAlert(m_seafood.m_res.getString(R.string.shop_18));
				}
			}
			else{
				m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.myshop_10));
			}
			
			break;
		}
		return false;
	}

	/**
	 * Shows the spinner and sends a friend request for this friend in the background.
	 */
	void requestFriend() {
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.shop_05));
		requestFriendTask task = new requestFriendTask();
		task.execute((Void) null);
	}

	private class requestFriendTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean bFacebook = false;

			List<String> friends = new ArrayList<String>();
			friends.add(String.valueOf(m_friendInfo.m_userId));

			boolean bSuccess = m_seafood.m_friendMgr.requestFriend(friends, bFacebook);

			return bSuccess;
		}

		protected void onProgressUpdate(Void... values) {
		}

		protected void onPostExecute(Boolean result) {
			m_spinner.dismiss();

			// Success is read from m_errorCode, not from the returned Boolean; on success
			// m_confirm becomes 0 and the invite button is dropped.
			if (m_seafood.m_friendMgr.m_errorCode == 0) {
				m_friendInfo.m_confirm = 0;
				m_inviteBtn = null;
				m_seafood.showAlert(m_seafood.m_res
						.getString(R.string.shop_06));
			} else {
				m_seafood.showAlert(m_seafood.m_friendMgr.m_errorMsg + "("
						+ m_seafood.m_friendMgr.m_errorCode + ")");
			}
		}
	}

	/**
	 * Sends the player's tip to the friend as a note with the tip amount and plays the tip sound
	 * on the worker thread on success. When it completes, it either clears m_tip or shows the
	 * error with its code.
	 */
	private class noteWriteTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			String userId = String.valueOf(m_friendInfo.m_userId);
			String message = m_seafood.m_res.getString(R.string.shop_01, m_seafood.m_userMgr.getTip());
			
			boolean bSuccess =m_noteManager.noteWrite(userId, message, m_seafood.m_userMgr.getTip(), 1);
			
			if(bSuccess){
				m_seafood.m_sound.PlayEffect(R.raw.leave_tip);	
			}
			
			return bSuccess;
		}

		protected void onProgressUpdate(Void... values) {
		}

		protected void onPostExecute(Boolean result) {
			m_spinner.dismiss();

			if (m_noteManager.m_errorCode == 0) {
				m_friendInfo.m_tip = 0;
				String message = m_seafood.m_res.getString(R.string.shop_02, m_seafood.m_util.getDecimalFormat(m_seafood.m_userMgr.getTip()));
				m_seafood.showAlert(message);
			} else {
				m_seafood.showAlert(m_noteManager.m_errorMsg + "("
						+ m_noteManager.m_errorCode + ")");
			}
		}
	}

	/**
	 * Sends a like note; on success it increments the player's presses and the friend's like
	 * count, and on failure it restores m_like so the like can be retried.
	 */
	private class likeTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			String userId = String.valueOf(m_friendInfo.m_userId);
			String message = m_seafood.m_res.getString(R.string.shop_16);
			
			boolean bSuccess = m_noteManager.noteWrite(userId, message, 0, 4);
			
			if(bSuccess) {
				m_seafood.m_sound.PlayEffect(R.raw.guest_w_best);
			}
			
			return bSuccess;
		}

		protected void onProgressUpdate(Void... values) {
		}

		protected void onPostExecute(Boolean result) {
			m_spinner.dismiss();

			if (m_noteManager.m_errorCode == 0) {
				m_seafood.m_userMgr.m_userInfo.m_likePress++;
				m_friendInfo.m_likeCnt++;
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.shop_17));
			} else {
				m_friendInfo.m_like = 1;
				m_seafood.showAlert(m_noteManager.m_errorMsg + "("
						+ m_noteManager.m_errorCode + ")");
			}
		}
	}
	
	/**
	 * Sends the social cooking note with m_socialFoodInfo. On success, the social cook flag is
	 * cleared in both FriendInfo objects, and the chef moves to 302 when its touch count is one
	 * short of completeTouch; with completeTouch 5, a touch count of 4 finishes the food. On
	 * failure only the spinner is dismissed.
	 */
	private class SocialFoodTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			String userId = String.valueOf(m_friendInfo.m_userId);
			String message = m_seafood.m_res.getString(R.string.shop_09, 
					m_chefList.get(m_socialFoodInfo[0]).myFood.name);
			
			boolean result = m_noteManager.noteWrite(userId, message, 0, 3, m_socialFoodInfo);

			return result;
		}

		protected void onProgressUpdate(Void... values) {
		}

		protected void onPostExecute(Boolean result) {
			m_spinner.dismiss();

			if (m_noteManager.m_errorCode == 0) {
				m_friendInfo.m_socialCook = 0;
				m_seafood.m_friendMgr.m_friendInfo.m_socialCook = 0;
				
				ChefInfo chefInfo = m_chefList.get(m_socialFoodInfo[0]);
				
				if (chefInfo.myFood.touch == chefInfo.myFood.completeTouch - 1) {
					chefInfo.status = 302;
				}
				
				FoodInfo foodInfo = chefInfo.myFood;
				m_seafood.showAlert(m_seafood.m_res.getString(R.string.shop_08, foodInfo.name, foodInfo.socialPoint));
			} 
		} 
	}

	/**
	 * Sends the accrued trash points as a note; onPostExecute shows nothing.
	 */
	private class CleanTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			String userId = String.valueOf(m_friendInfo.m_userId);
			String message = m_seafood.m_res.getString(R.string.shop_07);
			
			boolean result = m_noteManager.noteWrite(userId, message, m_noteManager.m_accrueSocialPoint, 2);

			return result;
		}

		protected void onProgressUpdate(Void... values) {
		}

		protected void onPostExecute(Boolean result) {
			// 굳이 Msg 안올려줘도 됨 
		} 
	}
	
	/**
	 * Drops every lazily built menu button so the next visit rebuilds them, frees the profile
	 * sprite, clears m_seafood.m_friendShop and sets the player's shop m_bFirst flag.
	 */
	@Override
	protected void Exit() {
		super.Exit();

		m_profileBtn = null;
		m_inviteBtn = null;
		m_tipBtn = null;
		m_backBtn = null;
		m_noteBtn = null;
		m_newsBtn = null;
		m_profileCloseBtn = null;
		m_likeBtn = null;

		m_seafood.m_sprite.DeleteSprite(m_profileSpr);

		m_trashBtnMap = null;
		
		m_note = null;

		m_seafood.m_friendShop = null;             
		m_seafood.m_myShop.m_bFirst = true;

	}
}
