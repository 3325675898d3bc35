/*
 * Keeps the signed-in player's account state and handles every server exchange for it. Currency,
 * gold, level, experience and social values in m_userInfo are guarded by a CRC32 stamp. Mutators
 * call checkCrc before changing them and setCrc afterwards, and login re-stamps once the server's
 * values have been parsed in. Account identity is saved locally as a base64 file plus an encrypted
 * checksum file, in a default or Facebook directory chosen by m_nAccountLevel; decode reads it
 * back and login sends it to the server. Each server call builds an XML request, sends it with
 * SendRequest and parses the reply with one of several SAX handlers that write into shared fields,
 * where an m_errorCode of 0 means success. Those parses share m_sp, m_reader and m_tmpval, so two
 * of them must not run at once.
 */
package com.dorrara.network;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.ShopInfoManager;
import com.dorrara.cappuccino.status.Mission;
import com.dorrara.cappuccino.vo.FloorInfo;
import com.dorrara.cappuccino.vo.HackingAppInfo;
import com.dorrara.cappuccino.vo.PremiumShop;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * getRequestHeader, the writeEle* XML builders and SendRequest are not declared in this class, so
 * they come from HttpClient or above; every request here is assembled with them.
 */
public class UserManager extends HttpClient {

	public static final int GO = 2;
	public static final int SET = 1;
	public static final int READY = 0;

	/**
	 * Replaced by a fresh UserInfo at the start of every login, so other objects that kept the old
	 * reference stop seeing later changes.
	 */
	public UserInfo m_userInfo;
	/**
	 * One of the ACCOUNT_LEVEL constants. InitAccountLevel and upgradeAccountLevel set it, and
	 * getDirectoryPath reads it to choose where the local account files live.
	 */
	public int m_nAccountLevel;

	/**
	 * Filled from the download_url element of a login response.
	 */
	public String m_url;
	/**
	 * Base64 userInfo payload from the login response. parseUserInfo checks it against m_encCrc
	 * and then parses it.
	 */
	String m_userData;
	/**
	 * Base64 registerInfo payload from the register response, checked and parsed by
	 * parseRegisterInfo.
	 */
	String m_registerInfo;
	/**
	 * register sets this to 0. The shopName element and getShopAddress only apply a shop name
	 * while it is 0.
	 */
	int m_status;
	/**
	 * Holds the user id read from the local file at login. parseUserInfo rejects a server payload
	 * whose userId differs from it, and several requests send it.
	 */
	int m_userId;
	/**
	 * Number from the shopNumber element; getShopAddress formats it into the shop name.
	 */
	int m_shopNumber;
	int m_nFound;

	// event info
	public DailyEvent m_event;

	// hacking app info
	public HackingAppInfo m_hackingApp;

	// 아이템 구매 관련
	public int m_purchase;

	/**
	 * Sent as updateCount with every update. login resets it to 1, and update increments it before
	 * each send, even when that send then fails.
	 */
	public int m_updateCnt;
	/**
	 * Raw section strings taken from the login response and sent back, base64-encoded, by update.
	 */
	public String m_storageInfo;
	public String m_cookbookInfo;

	/**
	 * Recreated on every login. update asks it which shop sections to send, and getSpecialPoint
	 * reads its pet list.
	 */
	public ShopInfoManager m_shopMgr;

	/**
	 * Mission ids reported as completeMission and completeMission2 while their flags
	 * m_nMissionComplete and m_nMissionComplete2 are 1.
	 */
	public int m_completeMission;
	public int m_completeMission2;
	/**
	 * Floor number read from the login response. It is sent in the login and update requests and
	 * given to the default chef in getDefaultDeco.
	 */
	public int m_floor;

	/**
	 * Base64 text of the encrypted checksum from the last parsed encCrc element. parseRegisterInfo
	 * and parseUserInfo decode and decrypt it before comparing.
	 */
	String m_encCrc;

	/**
	 * isRegistered treats anything other than NONE as registered; FACEBOOK selects the Facebook
	 * directory and both other levels select the default one.
	 */
	public static final int ACCOUNT_LEVEL_FACEBOOK = 2;
	public static final int ACCOUNT_LEVEL_DEFAULT = 1;
	public static final int ACCOUNT_LEVEL_NONE = 0;

	/**
	 * Result code of the last operation; 0 means success. Most request methods first preset 7005
	 * with an internal-failure message, so an exit before any response leaves that pair in place.
	 */
	public int m_errorCode;
	public String m_errorMsg;

	/**
	 * Application object supplying utilities, resources, the shop, missions, options and error
	 * display to every method here.
	 */
	Cappuccino m_seafood;

	LocationManager m_locationManager;
	LocationListener m_locationListener;

	TimerTask m_timerTask;

	/**
	 * m_reader is always taken from the parser that is about to run. This is what lets the login
	 * and quiz handlers swap content handlers on it in the middle of a parse.
	 */
	SAXParser m_sp;
	XMLReader m_reader;
	/**
	 * Text of the element being parsed. Each handler clears it in startElement and appends in
	 * characters, because SAX may split one element's text across several calls.
	 */
	String m_tmpval;

	// 레벨업 관련
	int[] m_exp = {0,
			200, 300, 400, 500,		// 1-4
			600, 700, 800, 900, 1100,		// 5-9
			1500, 2000, 2500, 3000, 3500,		// 10-14
			4000, 4500, 5000, 5500, 6000,		// 15-19
			7000, 8000, 9000, 10000, 11000,	// 20-24
			12000, 13000, 14000, 15000, 16000,	// 25-29
			20000, 25000, 30000, 35000, 40000,	// 30-34
			50000, 60000, 70000, 80000, 90000,	// 35-39
			100000, 150000, 200000, 250000, 300000,	// 40-44
			350000, 400000, 450000, 500000, 550000,	// 45-49
			600000, 700000, 800000, 900000, 1000000,	// 50-54
			1100000, 1200000, 1300000, 1500000, 2000000	// 55-59
	};
	/**
	 * m_exp[L] is the experience needed to go from level L to L+1, counted from 0 after each
	 * level-up, so it has entries for levels 0 to 59 only; for example level 10 needs 1500.
	 */
	public final int MAX_LEVEL = 60;

	// 소셜 레벨업 관련
	public int[] m_socialExp = {0, 500, 1000, 1500, 3000, 4000, 10000, 30000, 50000, 100000};
	/**
	 * m_socialExp[i] is the step added to reach social level i+1, and initSocialLevel sums the
	 * steps. So level 1 starts at 0, level 3 at 0+500+1000 = 1500, and level 10 at 200000.
	 */
	public final int MAX_SOCIAL_LEVEL = 10;

	// 점포생산량 관련
	public final int MIN_POPULARITY = 10;
	/**
	 * Popularity cap by level; index 0 is unused. getMaxPopularity clamps the level into 1..60
	 * before the lookup, so level 10 gives 40 and level 60 or above gives 120.
	 */
	int[] m_popularity = {0,
			30, 30, 30, 30, 35, 35, 35, 35, 35,
			40, 40, 40, 40, 40, 50, 50, 50, 50, 50,
			60, 60, 60, 60, 60, 70, 70, 70, 70, 70,
			80, 80, 80, 80, 80, 90, 90, 90, 90, 90,
			100, 100, 100, 100, 100, 105, 105, 105, 105, 105,
			110, 110, 110, 110, 110, 115, 115, 115, 115, 115,
			120, 120, 120, 120, 120};

	/**
	 * Tip by level. getTip clamps the level into 1..59 before the lookup, so level 12 gives 100
	 * and any level from 59 upward gives 1200.
	 */
	int[] m_tip = {0,
			50, 50, 50, 50, 50, 50, 50, 50, 50,	// 1-9
			100, 100, 100, 100, 100,	// 10-14
			150, 150, 150, 150, 150,	// 15-19
			200, 200, 200, 200, 200,	// 20-24
			250, 250, 250, 250, 250,	// 25-29
			300, 300, 300, 300, 300,	// 30-34
			400, 400, 400, 400, 400,	// 35-39
			500, 500, 500, 500, 500,	// 40-44
			700, 700, 700, 700, 700,	// 45-49
			900, 900, 900, 900, 900,	// 50-54
			1200, 1200, 1200, 1200, 1200,	// 55-59
			1500, 1500, 1500, 1500, 1500};	// 60-64

	// 미션 클리어
	public int[] m_missionList;
	/**
	 * These flags, m_nLevelUp, m_nPurchase and m_nGreeting share a three-state protocol. At 1,
	 * getUserInfo includes the item. update moves 1 to 2 while its request is in flight, returns 2
	 * to 1 if no response arrives, and moves 2 to 0 once the server answers with result 0.
	 */
	public int m_nMissionComplete;
	public int m_nMissionComplete2;

	// 레벨업
	public int m_nLevelUp;

	public static final boolean m_isDecoChanged = true;
	public static final boolean m_isFoodChanged = true;
	public static final boolean m_isCookingChanged = true;
	public static final boolean m_isSkillChanged = true;
	public static final boolean m_isStorageChanged = true;

	/**
	 * Purchase details captured by setPurchase and written into the purchase block of getUserInfo
	 * while m_nPurchase is 1.
	 */
	String m_carrier;
	public int m_nPurchase;
	String m_itemCode;
	int m_gariby;
	int m_price;
	int m_discount;

	/**
	 * Follows the same 0/1/2 protocol as m_nLevelUp; the greeting element is only written while
	 * this is 1.
	 */
	public int m_nGreeting;

	/**
	 * Creates the UserInfo used until the first login replaces it. Also loads the localized
	 * user-data error text that checkCrc and update show.
	 */
	public UserManager(Cappuccino seafood) {
		m_seafood = seafood;
		m_userInfo = new UserInfo(seafood);
		m_bLogin = false;

		MSG_ERROR_USER_DATA = m_seafood.m_res.getString(R.string.userManager_01);
	}

	/**
	 * While the list is non-null, every later getUserInfo sends its entries as deleteMissionId
	 * elements under cookbookUpgrade. No method in this class sets it back to null.
	 */
	public void setCookbookUpgrade(int[] list) {
		m_missionList = list;
	}


	public int getSocialLevel() {
		return m_userInfo.getSocialLevel();
	}

	public int getSocialExp() {
		return m_userInfo.getSocialExp();
	}

	/**
	 * Current popularity as a whole percentage of the level cap, using integer division; for
	 * example 30 out of a cap of 40 gives 75.
	 */
	public int getPopularityRatio() {
		int ratio = (m_userInfo.m_popularity * 100) / getMaxPopularity();
		return ratio;
	}

	/**
	 * A level of 0 or less is read as 1 and anything from 60 up as 60, so the lookup stays inside
	 * m_popularity.
	 */
	public int getMaxPopularity() {
		int nLevel = m_userInfo.getLevel();
		if (nLevel <= 0) {
			nLevel = 1;
		} else if (nLevel >= MAX_LEVEL) {
			nLevel = MAX_LEVEL;
		}

		int popularity = m_popularity[nLevel];

		return popularity;
	}

	/**
	 * Raises popularity by one, never beyond the level cap.
	 */
	public void increasePopularity() {
		if (m_userInfo.m_popularity < getMaxPopularity()) {
			m_userInfo.m_popularity ++;

			// The shop's popularityUp marker is set to 2 only while the player's own shop is the
			// current game state.
			if (m_seafood.m_myShop != null && m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
				m_seafood.m_myShop.m_popularityUp = 2;
			}
		} else {
			// At or above the cap the value is set to the cap, so a value loaded above it is
			// pulled down.
			m_userInfo.m_popularity = getMaxPopularity();
		}
	}

	/**
	 * Lowers popularity by two but never below MIN_POPULARITY, and does nothing once the value is
	 * at or below that floor.
	 */
	public void decreasePopularity() {

		if (m_userInfo.m_popularity > MIN_POPULARITY) {
			m_userInfo.m_popularity -= 2;

			// Example: 11 drops to 9, is raised to 10, and in that case the shop marker is not
			// set.
			if (m_userInfo.m_popularity < MIN_POPULARITY) {
				m_userInfo.m_popularity = MIN_POPULARITY;
			} else if (m_seafood.m_myShop != null && m_seafood.m_nGameState == Cappuccino.GAME_STATUS.MYSHOP) {
				m_seafood.m_myShop.m_popularityUp = 2;
			}
		}
	}

	/**
	 * Stamps the guarded values into m_userInfo.m_crc. The string is a fixed prefix followed by
	 * seven values joined with no separators, and getCrc must build it in exactly the same order,
	 * so add or move a field in both methods together.
	 */
	public void setCrc() {
		// update crc
		String str = "appstree" + m_userInfo.getGariby() + m_userInfo.getGold() + m_userInfo.getLevel() +
				m_userInfo.getExp() + m_userInfo.getSocialExp() + m_userInfo.getSocialLevel() +
				m_userInfo.getSocialPoint();
		byte[] bytes = str.getBytes();
		Checksum checksum = new CRC32();
		checksum.update(bytes, 0, bytes.length);
		m_userInfo.m_crc = checksum.getValue();
	}

	/**
	 * Recomputes the stamp from the current values without storing it, for comparison with the
	 * stored m_userInfo.m_crc.
	 */
	public long getCrc() {
		String str = "appstree" + m_userInfo.getGariby() + m_userInfo.getGold() + m_userInfo.getLevel() +
				m_userInfo.getExp() + m_userInfo.getSocialExp() + m_userInfo.getSocialLevel() +
				m_userInfo.getSocialPoint();
		byte[] bytes = str.getBytes();
		Checksum checksum = new CRC32();
		checksum.update(bytes, 0, bytes.length);

		return checksum.getValue();
	}

	/**
	 * Returns true when the stored stamp matches the current values. On a mismatch it reports
	 * MSG_ERROR_USER_DATA with code -1, through the handler when one is given and otherwise
	 * through the application's error display.
	 */
	public boolean checkCrc(Handler handler) {
		boolean ok = false;
		long crc = getCrc();
		if (crc == m_userInfo.m_crc) {
			ok = true;
		} else {
			showError(handler, -1, MSG_ERROR_USER_DATA);
		}
		return ok;
	}

	/**
	 * With no handler, a mismatch is shown through the application's error display.
	 */
	public boolean checkCrc() {
		return checkCrc(null);
	}

	/**
	 * Amounts of zero or less are ignored, and nothing changes when the stamp does not match;
	 * either way the current balance is returned.
	 */
	public int minusGariby(int gariby) {
		if (gariby > 0 && checkCrc()) {
			m_userInfo.setGariby(m_userInfo.getGariby() - gariby);
			setCrc();
		}

		return m_userInfo.getGariby();
	}
	/**
	 * Applies any amount, including a negative one. The change and the re-stamp happen only when
	 * the current stamp matches.
	 */
	public int addGariby(int gariby) {
		if (checkCrc()) {
			m_userInfo.setGariby(m_userInfo.getGariby() + gariby);
			setCrc();
		}

		return m_userInfo.getGariby();
	}
	/**
	 * Same rules as minusGariby, but for gold held as a long.
	 */
	public long minusGold(long gold) {
		if (gold > 0 && checkCrc()) {
			m_userInfo.setGold(m_userInfo.getGold() - gold);
			setCrc();
		}

		return m_userInfo.getGold();
	}

	/**
	 * Adds any amount to gold when the stamp matches, then re-stamps; returns the resulting gold.
	 */
	public long addGold(long gold) {
		if (checkCrc()) {
			m_userInfo.setGold(m_userInfo.getGold() + gold);
			setCrc();
		}

		return m_userInfo.getGold();
	}

	/**
	 * The social level is recomputed before setCrc because it is one of the stamped values.
	 * Stamping first would leave a stamp that the next checkCrc rejects.
	 */
	public int addSocialExp(int exp) {
		if (checkCrc()) {
			m_userInfo.setSocialExp(m_userInfo.getSocialExp() + exp);
			initSocialLevel();
			setCrc();
		}

		return m_userInfo.getSocialExp();
	}

	/**
	 * Replaces the social experience total instead of adding to it, then recomputes the level and
	 * re-stamps. The default response handler uses it for socialPoint.
	 */
	public int initSocialExp(int exp) {
		if (checkCrc()) {
			m_userInfo.setSocialExp(exp);
			initSocialLevel();
			setCrc();
		}

		return m_userInfo.getSocialExp();
	}

	/**
	 * Social points build up between updates. update sends them in getUserInfo and then clears
	 * them with resetSocialPoint.
	 */
	public int addSocialPoint(int pt) {
		if (checkCrc()) {
			m_userInfo.setSocialPoint(m_userInfo.getSocialPoint() + pt);
			setCrc();
		}

		return m_userInfo.getSocialPoint();
	}

	/**
	 * Called after each successful update, so the same points are not reported twice.
	 */
	public int resetSocialPoint() {
		if (checkCrc()) {
			m_userInfo.setSocialPoint(0);
			setCrc();
		}

		return m_userInfo.getSocialPoint();
	}

	/**
	 * Counts how many cumulative thresholds the social experience reaches. For example, 1600
	 * passes 0, 500 and 1500 but not 3000, giving level 3. It neither checks nor sets the stamp,
	 * so a caller that changes stamped values must call setCrc afterwards.
	 */
	public int initSocialLevel() {
		int lv = 0;
		int accrueExp = 0;
		for (int i = 0; i < m_socialExp.length; i ++) {
			accrueExp += m_socialExp[i];
			if (m_userInfo.getSocialExp() - accrueExp >= 0) {
				lv ++;
			} else {
				break;
			}
		}
		m_userInfo.setSocialLevel(lv);

		// Each recalculation also lets the mission object check guide step 16, when a mission
		// object exists.
		if (m_seafood.m_mission != null) {
			m_seafood.m_mission.checkCafeGuideComplete(16);
		}

		return m_userInfo.getSocialLevel();
	}

	/**
	 * Adds experience, rolls over as many levels as it covers, and returns the number gained. For
	 * example, level 1 with 150 plus 400 gives 550; that becomes level 2 with 350, then level 3
	 * with 50, so it returns 2.
	 */
	public int addExpAndCheckLevelUp(int add) {
		int nLevelUp = 0;

		// At the maximum level the experience is not added and 0 is returned.
		if (m_userInfo.getLevel() == MAX_LEVEL) {
			nLevelUp = 0;
		} else if (checkCrc()) {
			nLevelUp = 0;
			m_userInfo.setExp(m_userInfo.getExp() + add);
			// Needs m_seafood.m_myShop to be set, because its xpUp marker is raised whenever
			// experience is added.
			m_seafood.m_myShop.m_xpUp = 2;

			// Each pass subtracts the cost of the current level and moves up one, so leftover
			// experience carries into the next level.
			while (m_userInfo.getExp() >= m_exp[m_userInfo.getLevel()]) {

				// Reaching 60 from 59 clears experience and stops, because m_exp has no entry for
				// level 60.
				if (m_userInfo.getLevel() == MAX_LEVEL - 1) {
					m_userInfo.setExp(0);
					m_userInfo.setLevel(MAX_LEVEL);	// 60
					nLevelUp ++;
					break;
				}
				m_userInfo.setExp(m_userInfo.getExp() - m_exp[m_userInfo.getLevel()]);
				m_userInfo.setLevel(m_userInfo.getLevel() + 1);
				nLevelUp ++;
			}

			// One gariby per level gained is added directly through the setter. The setCrc call
			// below then covers it along with the new level and experience.
			if (nLevelUp > 0) {
				m_userInfo.setGariby(m_userInfo.getGariby() + nLevelUp);
				setLevelUp();
				m_seafood.m_sound.PlayEffect(R.raw.level_up);
			}
			setCrc();
		}

		return nLevelUp;
	}

	/**
	 * Converts total social experience into a bar width within the current level. Example: level
	 * 3, exp 1600 and max 100 subtracts 0+500+1000, leaving 100; then 100*100/1500 gives 6.
	 */
	public int getSocialExpWidth(int nLevel, int exp, int max) {

		if (nLevel <= 0) {
			nLevel = 1;
		} else if (nLevel >= MAX_SOCIAL_LEVEL) {
			// Clamping to 9 keeps m_socialExp[nLevel] inside the ten-entry table.
			nLevel = MAX_SOCIAL_LEVEL - 1;		// 9
		}

		for (int i = 0; i < nLevel; i ++) {
			exp -= m_socialExp[i];
		}

		return (exp * max) / m_socialExp[nLevel];
	}

	/**
	 * Experience here is already counted within the current level, so no subtraction is needed.
	 * Example: level 10, exp 750 and max 200 gives 750*200/1500 = 100.
	 */
	public int getExpWidth(int nLevel, int exp, int max) {

		if (nLevel <= 0) {
			nLevel = 1;
		} else if (nLevel >= MAX_LEVEL) {
			nLevel = MAX_LEVEL - 1;		// 59
		}

		return (exp * max) / m_exp[nLevel];
	}

	/**
	 * Tip for the player's level, with the level clamped into 1..59 before the lookup into m_tip.
	 */
	public int getTip() {
		int nLevel = m_userInfo.getLevel();

		if (nLevel <= 0) {
			nLevel = 1;
		} else if (nLevel >= MAX_LEVEL) {
			nLevel = MAX_LEVEL - 1;		// 59
		}

		return m_tip[nLevel];
	}

	/**
	 * Adds up the special points of every shop item list that exists, plus each pet marked as
	 * owned. Stores the sum in m_userInfo and returns it, or 0 when there is no shop.
	 */
	public int getSpecialPoint() {

		int sp = 0;

		if (m_seafood.m_myShop != null) {
			if (m_seafood.m_myShop.m_shopInfo.interiorListInfo != null) {
				sp += m_seafood.m_myShop.m_shopInfo.interiorListInfo.getSpecialPoint();
			}

			if (m_seafood.m_myShop.m_shopInfo.itemListInfo != null) {
				sp += m_seafood.m_myShop.m_shopInfo.itemListInfo.getSpecialPoint();
			}

			if (m_seafood.m_myShop.m_shopInfo.chairListInfo != null) {
				sp += m_seafood.m_myShop.m_shopInfo.chairListInfo.getSpecialPoint();
			}

			if (m_seafood.m_myShop.m_shopInfo.foodTableListInfo != null) {
				sp += m_seafood.m_myShop.m_shopInfo.foodTableListInfo.getSpecialPoint();
			}

			if (m_seafood.m_myShop.m_shopInfo.doorListInfo != null) {
				sp += m_seafood.m_myShop.m_shopInfo.doorListInfo.getSpecialPoint();
			}

			if (m_seafood.m_myShop.m_shopInfo.chefListInfo != null) {
				sp += m_seafood.m_myShop.m_shopInfo.chefListInfo.getSpecialPoint();
			}

			if (m_seafood.m_myShop.m_shopInfo.serverListInfo != null) {
				sp += m_seafood.m_myShop.m_shopInfo.serverListInfo.getSpecialPoint();
			}

			// Only pets with isGot set contribute their sp.
			for (int i = 0; i < m_shopMgr.m_petInfoList.size(); i ++) {
				if (m_shopMgr.m_petInfoList.get(i).isGot) {
					sp += m_shopMgr.m_petInfoList.get(i).sp;
				}
			}
		}

		m_userInfo.m_specialPoint = sp;

		// On floor 1 this also checks guide step 17, creating the mission object first when it is
		// missing. getUserInfo calls this method, so every update can trigger that check.
		if (m_seafood.m_userMgr.m_floor == 1) {
			if(m_seafood.m_mission == null){
				m_seafood.m_mission = new Mission(m_seafood);
			}
			m_seafood.m_mission.checkCafeGuideComplete(17);
		}

		return m_userInfo.m_specialPoint;
	}

	/**
	 * Records one purchase for the next update. m_nPurchase = 1 makes getUserInfo add a purchase
	 * block with a fixed carrier string and the given code, gariby, price and discount.
	 */
	public void setPurchase(String itemCode, int gariby, int price, int discount, boolean bComplete) {
		m_carrier = "DORRARA";
		m_nPurchase = 1;
		m_itemCode = itemCode;
		m_gariby = gariby;
		m_price = price;
		m_discount = discount;

		m_purchase = 1;
	}

	/**
	 * Marks a level-up for getUserInfo to report; addExpAndCheckLevelUp calls it.
	 */
	public void setLevelUp() {
		m_nLevelUp = 1;
	}

	/**
	 * Category 0 fills the first mission slot and any other category the second, and each arms its
	 * own report flag.
	 */
	public void setMissionComplete(int category, int missionId) {
		if (category == 0) {
			m_completeMission = missionId;
			m_nMissionComplete = 1;
		} else {
			m_completeMission2 = missionId;
			m_nMissionComplete2 = 1;
		}
	}

	/**
	 * Facebook accounts keep their files in the Facebook directory; every other level uses the
	 * default directory.
	 */
	public String getDirectoryPath() {
		String directory;

		if (m_nAccountLevel == ACCOUNT_LEVEL_FACEBOOK) {
			directory = m_seafood.m_util.getFacebookDirectoryPath();
		} else {
			directory = m_seafood.m_util.getDefaultDirectoryPath();
		}
		return directory;
	}

	/**
	 * Looks for the user info file in the Facebook directory first, so when both directories hold
	 * one, the account counts as Facebook.
	 */
	public void InitAccountLevel(){

		File file = new File(m_seafood.m_util.getFacebookDirectoryPath() + USERINFO_FILENAME);

		if(file.exists()) {
			m_nAccountLevel = ACCOUNT_LEVEL_FACEBOOK;
		}
		else {
			file = new File(m_seafood.m_util.getDefaultDirectoryPath() + USERINFO_FILENAME);
			if(file.exists()) {
				m_nAccountLevel = ACCOUNT_LEVEL_DEFAULT;
			}
			else {
				m_nAccountLevel = ACCOUNT_LEVEL_NONE;
			}
		}
	}

	/**
	 * Removes the user info file and then the checksum file from the directory. A missing file
	 * counts as success, and the method returns false as soon as one delete fails.
	 */
	public boolean deleteXml(String directoryPath) {
		boolean ok = false;
		File file = new File(directoryPath + USERINFO_FILENAME);
		if (file.exists()) {
			ok = file.delete();
			if(ok == false) return ok;
		}

		ok = false;

		file = new File(directoryPath + CRC_FILENAME);
		if (file.exists()) {
			ok = file.delete();
			if(ok == false) return ok;
		}
		return true;
	}

	/**
	 * Moves the default account directory into the Facebook location and switches the account
	 * level.
	 */
	public boolean upgradeAccountLevel() {
		boolean result = false;

		File src = new File(m_seafood.m_util.getDefaultDirectoryPath());

		File dst = new File(m_seafood.m_util.getFacebookDirectoryPath());

		// An existing Facebook directory is emptied of the two account files and then deleted, so
		// the rename can take its place. Directory deletion only succeeds on an empty directory,
		// so any other file there makes this return false.
		if(dst.exists()) {
			if(deleteXml(m_seafood.m_util.getFacebookDirectoryPath())) {
				result = dst.delete();
				if(result == false) return result;
			}
			else {
				return false;
			}
		}

		// After a successful rename the default directory path no longer exists, and
		// getDirectoryPath now points at the Facebook one.
		result = src.renameTo(dst);

		if(result == true) {
			m_nAccountLevel = ACCOUNT_LEVEL_FACEBOOK;
			if(m_userInfo.m_pictureId == 0) { // 페이스북 유저 기본 이미지 id
				m_userInfo.m_pictureId = 1;
			}
		}

		return result;
	}

	/**
	 * True once InitAccountLevel or upgradeAccountLevel has found or created account files.
	 */
	public boolean isRegistered() {
		return m_nAccountLevel != ACCOUNT_LEVEL_NONE;
	}

	/**
	 * Path of the user info file for the current account level; decode reads from it.
	 */
	String getUserInfoFilename() {
		String userinfo_filename = getDirectoryPath() + USERINFO_FILENAME;
		return userinfo_filename;
	}

	/**
	 * encode writes these two files, decode and checkIntegrity read them, and deleteXml removes
	 * them.
	 */
	String USERINFO_FILENAME = "userinfo.enc";

	String CRC_FILENAME = "crc.enc";

	/**
	 * In background mode the task is only started, and true is returned without waiting for the
	 * save result.
	 */
	public boolean encode(boolean bBackground) {
		boolean ok = true;

		if (bBackground) {
			encodeTask task = new encodeTask();
			task.execute((Void) null);
		} else {
			ok = encode();
		}

		return ok;
	}

	/**
	 * Saves into the directory for the current account level.
	 */
	public boolean encode() {
		return encode(getDirectoryPath());
	}

	/**
	 * Writes the identity fields as XML, stores it base64-encoded, and stores an encrypted CRC of
	 * that encoded text in a second file.
	 */
	public boolean encode(String directoryPath) {
		boolean ok = false;

		// A user id of 0 means there is no account yet, so nothing is written and false is
		// returned.
		if (m_userInfo.m_userId == 0) {
			return ok;
		}

		StringBuffer xml = new StringBuffer(1000);

		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

		xml.append(writeEleName("seafood", 0, 2));

		xml.append(writeEleComplete("userId", m_userInfo.m_userId, 1));
		xml.append(writeEleCdata("shopName", m_userInfo.m_shopName, 1));
		xml.append(writeEleCdata("nickName", m_userInfo.m_nickName, 1));
		xml.append(writeEleComplete("noticeId", m_userInfo.m_noticeId, 1));

		xml.append(writeEleComplete("facebookId", m_userInfo.m_facebookId, 1));
		xml.append(writeEleComplete("accessToken", m_userInfo.m_accessToken, 1));
		xml.append(writeEleComplete("accessExpires", m_userInfo.m_accessExpires, 1));

		xml.append(writeEleName("seafood", 0, 3));

		try {
			// The checksum covers the base64 bytes, not the XML. checkIntegrity recomputes it over
			// the file's raw contents, which are that same encoded text.
			byte[] xmlData = m_seafood.m_util.base64encoder(xml.toString().getBytes());
			String crc = m_seafood.m_util.getCRC32Value(xmlData);
			// Uses the one-argument encrypt; checkIntegrity reverses it with the matching
			// one-argument decrypt.
			byte[] enc_crc = m_seafood.m_util.encrypt(crc.getBytes());

			boolean ret = m_seafood.m_util.save(directoryPath, USERINFO_FILENAME, new String(xmlData));
			if(ret == false) {
				// 8003 marks a failed save of the user info file; the checksum file is only
				// written after that save succeeds.
				m_errorCode = 8003;
				m_errorMsg = OpCode.MSG_SAVE_ERROR;
			} else {
				m_seafood.m_util.save(directoryPath, CRC_FILENAME, enc_crc);
				if(ret == false) {
					m_errorCode = 8003;
					m_errorMsg = OpCode.MSG_SAVE_ERROR;
				} else {
					ok = true;
				}
			}
		} catch (Exception e) {
			// Any exception while encoding, encrypting or saving leaves ok false and sets the
			// integrity error message.
			Log.i("seafood", "encode():" + e.getMessage());
			m_errorMsg = OpCode.MSG_INTEGRITY_ERROR;
		}
		return ok;
	}

	public int getUserId() {
		return m_userInfo.m_userId;
	}

	/**
	 * Reads the encrypted checksum file, decrypts it and compares it with a fresh CRC of xmlData.
	 * Returns false when they differ or when anything throws, including a missing file.
	 */
	public boolean checkIntegrity(String directoryPath, byte[] xmlData) {
		boolean ok = false;

		try {
			File file = new File(directoryPath + CRC_FILENAME);
			FileInputStream inputStream = new FileInputStream(file);
			// For a local file, available() gives the whole length here, so the full file is read
			// in one call.
			byte[] enc_crc = new byte[inputStream.available()];
			inputStream.read(enc_crc);

			byte[] crc_saved = m_seafood.m_util.decrypt(enc_crc).getBytes();

			String crc = m_seafood.m_util.getCRC32Value(xmlData);

			if (crc.compareTo(new String(crc_saved)) == 0) {
				ok = true;
			}
		} catch (Exception e) {
		}

		return ok;
	}

	/**
	 * Reads the current account's user info file, verifies it, base64-decodes it and parses it
	 * into m_userInfo. A missing file returns false at once.
	 */
	public boolean decode() {
		boolean ok = false;
		byte[] xmlData;
		try {
			File file = new File(getUserInfoFilename());
			FileInputStream inputStream = new FileInputStream(file);
			xmlData = new byte[inputStream.available()];
			inputStream.read(xmlData);
			inputStream.close();
		} catch (Exception e) {
			return ok;
		}

		// Integrity is checked before decoding, so a file with a missing or mismatched checksum is
		// never parsed. m_userInfo keeps whatever it held, which during login is a fresh object
		// with user id 0.
		if (checkIntegrity(getDirectoryPath(), xmlData)) {
			byte[] xml = m_seafood.m_util.base64decoder(xmlData);
			InputStream inputStream = new ByteArrayInputStream(xml);
			try {
				SAXParserFactory spf = SAXParserFactory.newInstance();
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				// m_reader is refreshed before parsing so that any handler swap acts on this
				// parse.
				m_sp.parse(inputStream, m_userinfo_handler);
				ok = true;
			} catch (Exception e) {
			}
		}

		return ok;
	}

	public void setDorrara() {
		m_userInfo.m_dorrara = 1;
	}

	/**
	 * Handler for the locally saved user info and for the facebookIdLogin reply. It copies each
	 * recognised element's text into m_userInfo, m_errorCode, m_errorMsg or m_event.
	 */
	DefaultHandler m_userinfo_handler = new DefaultHandler() {

		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			m_tmpval = "";
		}

		public void characters(char[] ch, int start, int length) {
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Tags are matched on either the local or the qualified name, ignoring case, so
			// documents parsed without namespace support still match. A non-numeric value in a
			// numeric tag throws and ends the parse.
			if (localName.equalsIgnoreCase("result") || qName.equalsIgnoreCase("result")) {
				m_errorCode = Integer.parseInt(m_tmpval);		// 정상응답 0
			} else if (localName.equalsIgnoreCase("errMsg") || qName.equalsIgnoreCase("errMsg")) {
				m_errorMsg = m_tmpval;
			} else if (localName.equalsIgnoreCase("userId") || qName.equalsIgnoreCase("userId")) {
				m_userInfo.m_userId = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("facebookId") || qName.equalsIgnoreCase("facebookId")) {
				m_userInfo.m_facebookId = m_tmpval;
			} else if (localName.equalsIgnoreCase("name") || qName.equalsIgnoreCase("name")) {
				m_userInfo.m_name = m_tmpval;
			} else if (localName.equalsIgnoreCase("gender") || qName.equalsIgnoreCase("gender")) {
				m_userInfo.m_gender = m_tmpval;
			} else if (localName.equalsIgnoreCase("pictureId") || qName.equalsIgnoreCase("pictureId")) {
				m_userInfo.m_pictureId = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("accessToken") || qName.equalsIgnoreCase("accessToken")) {
				m_userInfo.m_accessToken = m_tmpval;
			} else if (localName.equalsIgnoreCase("accessExpires") || qName.equalsIgnoreCase("accessExpires")) {
				m_userInfo.m_accessExpires = Long.parseLong(m_tmpval);
			} else if (localName.equalsIgnoreCase("nickName") || qName.equalsIgnoreCase("nickName")) {
				m_userInfo.m_nickName = m_tmpval;
			} else if (localName.equalsIgnoreCase("shopName") || qName.equalsIgnoreCase("shopName")) {
				m_userInfo.m_shopName = m_tmpval;
			} else if (localName.equalsIgnoreCase("gariby") || qName.equalsIgnoreCase("gariby")) {
				m_userInfo.setGariby(Integer.parseInt(m_tmpval));
			} else if (localName.equalsIgnoreCase("gold") || qName.equalsIgnoreCase("gold")) {
				m_userInfo.setGold(Long.parseLong(m_tmpval));
			} else if (localName.equalsIgnoreCase("addGold") || qName.equalsIgnoreCase("addGold")) {
				m_userInfo.m_addGold = Long.parseLong(m_tmpval);
			} else if (localName.equalsIgnoreCase("addExp") || qName.equalsIgnoreCase("addExp")) {
				m_userInfo.m_addExp = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("level") || qName.equalsIgnoreCase("level")) {
				m_userInfo.setLevel(Integer.parseInt(m_tmpval));
			} else if (localName.equalsIgnoreCase("exp") || qName.equalsIgnoreCase("exp")) {
				m_userInfo.setExp(Integer.parseInt(m_tmpval));
			} else if (localName.equalsIgnoreCase("noticeId") || qName.equalsIgnoreCase("noticeId")) {
				m_userInfo.m_noticeId = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("dessertBook") || qName.equalsIgnoreCase("dessertBook")) {
				m_userInfo.m_cocktailBook = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("recentWallID") || qName.equalsIgnoreCase("recentWallID")) {
				m_userInfo.m_recentWallID = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("recentNewsID") || qName.equalsIgnoreCase("recentNewsID")) {
				m_userInfo.m_recentNewsID = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("discount") || qName.equalsIgnoreCase("discount")) {
				m_userInfo.m_discount = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("discountStart") || qName.equalsIgnoreCase("discountStart")) {
				m_userInfo.m_discountStart = m_tmpval;
			} else if (localName.equalsIgnoreCase("discountEnd") || qName.equalsIgnoreCase("discountEnd")) {
				m_userInfo.m_discountEnd = m_tmpval;
			} else if (localName.equalsIgnoreCase("likeCnt") || qName.equalsIgnoreCase("likeCnt")) {
				m_userInfo.m_likeCnt = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("likePress") || qName.equalsIgnoreCase("likePress")) {
				m_userInfo.m_likePress = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("maxLikePress") || qName.equalsIgnoreCase("maxLikePress")) {
				m_userInfo.m_maxLikePress = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("eventTitle") || qName.equalsIgnoreCase("eventTitle")) {
				// The event tags fill m_event, which this handler never creates. The closing event
				// tag adds that same object to m_events.
				m_event.m_title =  m_tmpval;
			} else if (localName.equalsIgnoreCase("eventImgUrl") || qName.equalsIgnoreCase("eventImgUrl")) {
				m_event.m_imgUrl = m_tmpval;
			} else if (localName.equalsIgnoreCase("eventUrl") || qName.equalsIgnoreCase("eventUrl")) {
				m_event.m_eventUrl = m_tmpval;
			} else if (localName.equalsIgnoreCase("event") || qName.equalsIgnoreCase("event")) {
				m_userInfo.m_events.add(m_event);
			}
		}
	};

	/**
	 * Handler for the register, update and other simple replies, and for the decoded registerInfo
	 * payload. Besides result codes, it stores the checksum text, the shop name and number, social
	 * points and a premium floor's special points.
	 */
	DefaultHandler m_default_handler = new DefaultHandler() {

		public void startElement(String uri, String localName, String qName, Attributes attributes) {

			m_tmpval = "";

			// A socialFood element carries a chef id and a touch count as attributes, and both
			// must parse as integers.
			if (localName.equalsIgnoreCase("socialFood") || qName.equalsIgnoreCase("socialFood")) {
				int chefId = Integer.valueOf(attributes.getValue("cid"));
				int touchCnt = Integer.valueOf(attributes.getValue("cnt"));

				int idx = 0;
				// Linear search: idx ends at the position of the first chef whose cid matches.
				for (ChefInfo m_chefInfo : m_seafood.m_myShop.m_chefList) {
					if (m_chefInfo.cid == chefId) {
						break;
					}
					idx++;
				}

				FoodInfo foodInfo = m_seafood.m_myShop.m_chefList.get(idx).myFood;
				// Only a positive count is copied, and only when that chef has a current food.
				if (touchCnt > 0 && foodInfo != null) {
					foodInfo.touch = touchCnt;
				}
			}
		}

		public void characters(char[] ch, int start, int length) {
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equalsIgnoreCase("result") || qName.equalsIgnoreCase("result")) {
				m_errorCode = Integer.parseInt(m_tmpval);		// 정상응답 0
			} else if (localName.equalsIgnoreCase("encCrc") || qName.equalsIgnoreCase("encCrc")) {
				m_encCrc = m_tmpval;
			} else if (localName.equalsIgnoreCase("registerInfo") || qName.equalsIgnoreCase("registerInfo")) {
				m_registerInfo = m_tmpval;
			} else if (localName.equalsIgnoreCase("errMsg") || qName.equalsIgnoreCase("errMsg")) {
				m_errorMsg = m_tmpval;
			} else if (localName.equalsIgnoreCase("userId") || qName.equalsIgnoreCase("userId")) {
				m_userInfo.m_userId = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("shopName") || qName.equalsIgnoreCase("shopName")) {
				// The shop name from the reply is only applied while m_status is 0, the value
				// register sets before parsing.
				if(m_status == 0) {
					m_userInfo.m_shopName = m_tmpval;
				}
			} else if (localName.equalsIgnoreCase("shopNumber") || qName.equalsIgnoreCase("shopNumber")) {
				m_shopNumber = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("socialPoint") || qName.equalsIgnoreCase("socialPoint")) {
				// Goes through initSocialExp, so the value is only applied when the stamp matches,
				// and it is re-stamped afterwards.
				initSocialExp(Integer.parseInt(m_tmpval));
			} else if (localName.equalsIgnoreCase("specialPoint") || qName.equalsIgnoreCase("specialPoint")) {
				// Writes the points onto the floor list entry at index 1 and also records them as
				// a premium shop for floor 2.
				FloorInfo floorInfo = m_seafood.m_myShop.m_floor.m_floorList.get(1);
				floorInfo.m_specialPoint = Integer.parseInt(m_tmpval);

				PremiumShop premiumShop = new PremiumShop();
				premiumShop.m_floor = 2;
				premiumShop.m_specialPoint = floorInfo.m_specialPoint;
				m_userInfo.m_premiumShopList.add(premiumShop);
			}
		}
	};

	/**
	 * Receives the events inside a quiz element after the login handler has switched the reader
	 * over. It fills m_userInfo.m_quiz, which the login handler created.
	 */
	DefaultHandler m_vip_quiz_handler = new DefaultHandler() {

		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			m_tmpval = "";
		}

		public void characters(char[] ch, int start, int length) throws SAXException {
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equalsIgnoreCase("quizId") || qName.equalsIgnoreCase("quizId")) {
				m_userInfo.m_quiz.m_quizId = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("question") || qName.equalsIgnoreCase("question")) {
				m_userInfo.m_quiz.m_question = m_tmpval;
			} else if (localName.equalsIgnoreCase("example1") || qName.equalsIgnoreCase("example1")) {
				m_userInfo.m_quiz.m_example1 = m_tmpval;
			} else if (localName.equalsIgnoreCase("example2") || qName.equalsIgnoreCase("example2")) {
				m_userInfo.m_quiz.m_example2 = m_tmpval;
			} else if (localName.equalsIgnoreCase("example3") || qName.equalsIgnoreCase("example3")) {
				m_userInfo.m_quiz.m_example3 = m_tmpval;
			} else if (localName.equalsIgnoreCase("answer") || qName.equalsIgnoreCase("answer")) {
				m_userInfo.m_quiz.m_answer = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("quiz_gold") || qName.equalsIgnoreCase("quiz_gold")) {
				m_userInfo.m_quiz.m_gold = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("quiz_exp") || qName.equalsIgnoreCase("quiz_exp")) {
				m_userInfo.m_quiz.m_exp = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("quiz") || qName.equalsIgnoreCase("quiz")) {
				m_reader.setContentHandler(m_login_handler);
			}
		}
	};

	/**
	 * Handler for the outer login response and for its decoded userInfo payload. It builds premium
	 * shops, social food pairs, events and hacking app entries as their start tags arrive and
	 * fills most account fields on their end tags.
	 */
	DefaultHandler m_login_handler = new DefaultHandler() {

		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			m_tmpval = "";

			// A quiz marks the player as a quiz VIP and redirects the reader to the quiz handler
			// until the matching end tag.
			if (localName.equalsIgnoreCase("quiz") || qName.equalsIgnoreCase("quiz")) {
				m_userInfo.m_quiz = new QuizInfo();
				m_userInfo.m_bQuizVIP = true;
				m_reader.setContentHandler(m_vip_quiz_handler);
			} else if (localName.equalsIgnoreCase("premiumShop") || qName.equalsIgnoreCase("premiumShop")) {
				PremiumShop premiumShop = new PremiumShop();

				premiumShop.m_floor = Integer.valueOf(attributes.getValue("floor"));
				premiumShop.m_specialPoint = Integer.valueOf(attributes.getValue("specialPoint"));

				m_userInfo.m_premiumShopList.add(premiumShop);
			} else if (localName.equalsIgnoreCase("socialFood") || qName.equalsIgnoreCase("socialFood")) {
				int[] foodData = new int[2];
				foodData[0] = Integer.valueOf(attributes.getValue("cid"));
				foodData[1] = Integer.valueOf(attributes.getValue("cnt"));

				m_userInfo.m_socialFoodDataList.add(foodData);
			} else if (localName.equalsIgnoreCase("event") || qName.equalsIgnoreCase("event")) {
				m_event = new DailyEvent();
			} else if (localName.equalsIgnoreCase("hackingApp") || qName.equalsIgnoreCase("hackingApp")) {
				m_hackingApp = new HackingAppInfo();
			}
		}

		public void characters(char[] ch, int start, int length) {
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (localName.equalsIgnoreCase("result") || qName.equalsIgnoreCase("result")) {
				m_errorCode = Integer.parseInt(m_tmpval);		// 정상응답 0
			} else if (localName.equalsIgnoreCase("errMsg") || qName.equalsIgnoreCase("errMsg")) {
				m_errorMsg = m_tmpval;
			} else if (localName.equalsIgnoreCase("download_url") || qName.equalsIgnoreCase("download_url")) {
				// Only stored; this class does not read it.
				m_url = m_tmpval;
			} else if (localName.equalsIgnoreCase("userInfo") || qName.equalsIgnoreCase("userInfo")) {
				// The encoded payload is kept for parseUserInfo, which runs this same handler over
				// it once it has been decoded.
				m_userData = m_tmpval;
			} else if (localName.equalsIgnoreCase("sessionId") || qName.equalsIgnoreCase("sessionId")) {
				m_userInfo.m_sessionId = m_tmpval;
			} else if (localName.equalsIgnoreCase("facebookId") || qName.equalsIgnoreCase("facebookId")) {
				m_userInfo.m_facebookId = m_tmpval;
			} else if (localName.equalsIgnoreCase("name") || qName.equalsIgnoreCase("name")) {
				m_userInfo.m_name = m_tmpval;
			} else if (localName.equalsIgnoreCase("gender") || qName.equalsIgnoreCase("gender")) {
				m_userInfo.m_gender = m_tmpval;
			} else if (localName.equalsIgnoreCase("pictureId") || qName.equalsIgnoreCase("pictureId")) {
				m_userInfo.m_pictureId = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("photo") || qName.equalsIgnoreCase("photo")) {
				// Only the value 1 sets the photo flag; other values leave it as it was.
				int tmp = Integer.parseInt(m_tmpval);
				if (tmp == 1) {
					m_userInfo.m_bPhoto = true;
				}
			} else if (localName.equalsIgnoreCase("greeting") || qName.equalsIgnoreCase("greeting")) {
				// An empty greeting leaves the current one in place.
				if(!m_tmpval.equals("")) {
					m_userInfo.m_greeting = m_tmpval;
				}
			} else if (localName.equalsIgnoreCase("gariby") || qName.equalsIgnoreCase("gariby")) {
				// Currency, level and experience are set through the setters without a stamp.
				// login calls setCrc once parsing succeeds so that later checks pass.
				m_userInfo.setGariby(Integer.parseInt(m_tmpval));
			} else if (localName.equalsIgnoreCase("gold") || qName.equalsIgnoreCase("gold")) {
				m_userInfo.setGold(Long.parseLong(m_tmpval));
			} else if (localName.equalsIgnoreCase("addGariby") || qName.equalsIgnoreCase("addGariby")) {
				m_userInfo.m_addGariby = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("addGold") || qName.equalsIgnoreCase("addGold")) {
				m_userInfo.m_addGold = Long.parseLong(m_tmpval);
			} else if (localName.equalsIgnoreCase("addExp") || qName.equalsIgnoreCase("addExp")) {
				m_userInfo.m_addExp = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("level") || qName.equalsIgnoreCase("level")) {
				m_userInfo.setLevel(Integer.parseInt(m_tmpval));
			} else if (localName.equalsIgnoreCase("exp") || qName.equalsIgnoreCase("exp")) {
				m_userInfo.setExp(Integer.parseInt(m_tmpval));
			} else if (localName.equalsIgnoreCase("specialPoint") || qName.equalsIgnoreCase("specialPoint")) {
				m_userInfo.m_specialPoint = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("saveCount") || qName.equalsIgnoreCase("saveCount")) {
				// The server can change how many unsaved changes a delayed update waits for.
				SAVE_COUNT = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("popularity") || qName.equalsIgnoreCase("popularity")) {
				m_userInfo.m_popularity = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("tutorial") || qName.equalsIgnoreCase("tutorial")) {
				m_userInfo.m_tutorial = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("tutorialStatus") || qName.equalsIgnoreCase("tutorialStatus")) {
				m_userInfo.m_tutorialStatus = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("currentMission") || qName.equalsIgnoreCase("currentMission")) {
				// Index 0 holds the first mission line and index 1 the second, matching the tags
				// that getUserInfo writes back.
				m_userInfo.m_currentMission[0] = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("missionStatus") || qName.equalsIgnoreCase("missionStatus")) {
				m_userInfo.m_missionStatus[0] = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("currentMission2") || qName.equalsIgnoreCase("currentMission2")) {
				m_userInfo.m_currentMission[1] = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("missionStatus2") || qName.equalsIgnoreCase("missionStatus2")) {
				m_userInfo.m_missionStatus[1] = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("missionOpening") || qName.equalsIgnoreCase("missionOpening")) {
				m_userInfo.m_missionOpening = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("pushNoti") || qName.equalsIgnoreCase("pushNoti")) {
				m_seafood.m_option.m_notiFood = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("pushNoti2") || qName.equalsIgnoreCase("pushNoti2")) {
				m_seafood.m_option.m_notiFriend = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("pushNoti3") || qName.equalsIgnoreCase("pushNoti3")) {
				m_seafood.m_option.m_notiNote = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("timeDiff") || qName.equalsIgnoreCase("timeDiff")) {
				m_userInfo.m_timeDiff = Long.parseLong(m_tmpval);
			} else if (localName.equalsIgnoreCase("duration") || qName.equalsIgnoreCase("duration")) {
				m_userInfo.m_duration = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("loginCnt") || qName.equalsIgnoreCase("loginCnt")) {
				m_userInfo.m_loginCnt = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("tip") || qName.equalsIgnoreCase("tip")) {
				m_userInfo.m_tip = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("completeMission") || qName.equalsIgnoreCase("completeMission")) {
				// Each element adds one entry, so repeated tags build the list of completed
				// missions.
				m_userInfo.m_completeMissionList.add(m_tmpval);
			} else if (localName.equalsIgnoreCase("completeMission2") || qName.equalsIgnoreCase("completeMission2")) {
				m_userInfo.m_completeMissionList2.add(m_tmpval);
			} else if (localName.equalsIgnoreCase("encCrc") || qName.equalsIgnoreCase("encCrc")) {
				m_encCrc = m_tmpval;
			} else if (localName.equalsIgnoreCase("defaultFloor") || qName.equalsIgnoreCase("defaultFloor")) {
				m_defaultFloor = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("floor") || qName.equalsIgnoreCase("floor")) {
				m_floor = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("decoInfo") || qName.equalsIgnoreCase("decoInfo")) {
				m_decoInfo = m_tmpval;
			} else if (localName.equalsIgnoreCase("cookingInfo") || qName.equalsIgnoreCase("cookingInfo")) {
				m_cookingInfo = m_tmpval;
			} else if (localName.equalsIgnoreCase("foodInfo") || qName.equalsIgnoreCase("foodInfo")) {
				m_foodInfo = m_tmpval;
			} else if (localName.equalsIgnoreCase("cookbookInfo") || qName.equalsIgnoreCase("cookbookInfo")) {
				m_cookbookInfo = m_tmpval;
			} else if (localName.equalsIgnoreCase("storageInfo") || qName.equalsIgnoreCase("storageInfo")) {
				m_storageInfo = m_tmpval;
			} else if (localName.equalsIgnoreCase("dessertBook") || qName.equalsIgnoreCase("dessertBook")) {
				m_userInfo.m_cocktailBook = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("autumnBook") || qName.equalsIgnoreCase("autumnBook")) {
				m_userInfo.m_autumnBook = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("winterBook") || qName.equalsIgnoreCase("winterBook")) {
				m_userInfo.m_winterBook = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("recentWallID") || qName.equalsIgnoreCase("recentWallID")) {
				m_userInfo.m_recentWallID = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("recentNewsID") || qName.equalsIgnoreCase("recentNewsID")) {
				m_userInfo.m_recentNewsID = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("cookbookUpgrade") || qName.equalsIgnoreCase("cookbookUpgrade")) {
				m_userInfo.m_upgrade = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("socialPoint") || qName.equalsIgnoreCase("socialPoint")) {
				// Unlike the default handler, this writes social experience directly and only
				// recomputes the level; the stamp is left for login's setCrc.
				m_userInfo.setSocialExp(Integer.parseInt(m_tmpval));

				initSocialLevel();
			} else if (localName.equalsIgnoreCase("dorrara") || qName.equalsIgnoreCase("dorrara")) {
				m_userInfo.m_dorrara = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("valentineBook") || qName.equalsIgnoreCase("valentineBook")) {
				m_userInfo.m_valentineBook = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("whiteBook") || qName.equalsIgnoreCase("whiteBook")) {
				m_userInfo.m_whiteBook = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("osBook") || qName.equalsIgnoreCase("osBook")) {
				m_userInfo.m_osBook = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("iceDessertBook") || qName.equalsIgnoreCase("iceDessertBook")) {
				m_userInfo.m_iceDessertBook = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("discount") || qName.equalsIgnoreCase("discount")) {
				m_userInfo.m_discount = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("discountStart") || qName.equalsIgnoreCase("discountStart")) {
				m_userInfo.m_discountStart = m_tmpval;
			} else if (localName.equalsIgnoreCase("discountEnd") || qName.equalsIgnoreCase("discountEnd")) {
				m_userInfo.m_discountEnd = m_tmpval;
			} else if (localName.equalsIgnoreCase("likeCnt") || qName.equalsIgnoreCase("likeCnt")) {
				m_userInfo.m_likeCnt = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("likePress") || qName.equalsIgnoreCase("likePress")) {
				m_userInfo.m_likePress = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("maxLikePress") || qName.equalsIgnoreCase("maxLikePress")) {
				m_userInfo.m_maxLikePress = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("levelUpDiscount") || qName.equalsIgnoreCase("levelUpDiscount")) {
				m_userInfo.m_levelUpDiscount = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("eventTitle") || qName.equalsIgnoreCase("eventTitle")) {
				m_event.m_title =  m_tmpval;
			} else if (localName.equalsIgnoreCase("eventImgUrl") || qName.equalsIgnoreCase("eventImgUrl")) {
				m_event.m_imgUrl = m_tmpval;
			} else if (localName.equalsIgnoreCase("eventUrl") || qName.equalsIgnoreCase("eventUrl")) {
				m_event.m_eventUrl = m_tmpval;
			} else if (localName.equalsIgnoreCase("event") || qName.equalsIgnoreCase("event")) {
				m_userInfo.m_events.add(m_event);
			} else if (localName.equalsIgnoreCase("rootingBlock") || qName.equalsIgnoreCase("rootingBlock")) {
				// Any value above 0 turns root blocking on, and 0 or below turns it off.
				m_seafood.m_bPreventRoot = (Integer.parseInt(m_tmpval) <= 0)? false : true;
			} else if (localName.equalsIgnoreCase("hackingAppPackageName") || qName.equalsIgnoreCase("hackingAppPackageName")) {
				m_hackingApp.m_packageName =  m_tmpval;
			} else if (localName.equalsIgnoreCase("hackingAppName") || qName.equalsIgnoreCase("hackingAppName")) {
				m_hackingApp.m_name = m_tmpval;
			} else if (localName.equalsIgnoreCase("hackingAppType") || qName.equalsIgnoreCase("hackingAppType")) {
				m_hackingApp.m_type = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("hackingApp") || qName.equalsIgnoreCase("hackingApp")) {
				m_seafood.m_hackingAppList.add(m_hackingApp);
			}
		}
	};

	/**
	 * Handler for getRecentCnt replies: the result code plus unread note and news counts.
	 */
	DefaultHandler m_note_cnt_handler = new DefaultHandler() {

		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			m_tmpval = "";
		}

		public void characters(char[] ch, int start, int length) {
			m_tmpval += new String(ch, start, length);
		}

		public void endElement(String uri, String localName, String qName) {
			if (localName.equalsIgnoreCase("result") || qName.equalsIgnoreCase("result")) {
				m_errorCode = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("noteCnt") || qName.equalsIgnoreCase("noteCnt")) {
				m_userInfo.m_nNoteCnt = Integer.parseInt(m_tmpval);
			} else if (localName.equalsIgnoreCase("newsCnt") || qName.equalsIgnoreCase("newsCnt")) {
				m_userInfo.m_nNewsCnt = Integer.parseInt(m_tmpval);
			}
		}
	};

	/**
	 * SDK level of the device as a string, sent at registration and with purchases.
	 */
	String getSdk() {
		return Build.VERSION.SDK;
	}

	/**
	 * Registers a new account, or restores one when bRestore is true. On success it verifies the
	 * returned registerInfo payload and saves the identity to the default directory.
	 */
	public boolean register(boolean bRestore) {
		boolean bresult = false;

		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;

		// The device model and SDK are stored first because getRegisterInfo reads them from
		// m_userInfo.
		m_userInfo.m_sdk = getSdk();
		m_userInfo.m_model = Build.MODEL;

		String responseXml = null;
		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(1002, m_seafood.m_lang));
		requestXml.append(writeEleName("body", 1, 2));
		requestXml.append(writeEleComplete("appVersion", Cappuccino.VersionCode, 2));
		requestXml.append(writeEleComplete("carrier", "DORRARA", 2));

		requestXml.append(getRegisterInfo());

		// The register element is 1 for a new account and 0 for a restore.
		if (bRestore) {
			requestXml.append(writeEleComplete("register", 0, 3));
		} else {
			requestXml.append(writeEleComplete("register", 1, 3));
		}

		if (m_seafood.m_deviceToken != null && m_seafood.m_deviceToken.length() > 0) {
			requestXml.append(writeEleComplete("deviceToken", m_seafood.m_deviceToken, 2));
		}

		requestXml.append(writeEleName("shopInfo", 2, 2));
		requestXml.append(writeEleComplete("floor", 1, 3));
		requestXml.append(writeEleName("shopInfo", 2, 3));

		requestXml.append(writeEleName("body", 1, 3));
		requestXml.append(writeEleName("seafood", 0, 3));

		responseXml = SendRequest(m_seafood, requestXml.toString());

		if (responseXml == null) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			// m_status is set to 0 so the shop name in the reply is applied.
			m_status = 0;

			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(inputStream, m_default_handler);

				// A result of 0 is not enough: the payload must pass parseRegisterInfo before
				// anything is saved.
				if (m_errorCode == 0) {
					if (!parseRegisterInfo()) {
						m_errorCode = -1;
						m_errorMsg = OpCode.MSG_INTEGRITY_ERROR;
						Log.i("seafood", "parseRegisterInfo error.");
						return false;
					}

					// default 폴더에 유저정보 암호화해서 저장
					if (encode(m_seafood.m_util.getDefaultDirectoryPath())) {
						// true only when the identity file and its checksum file were both
						// written.
						bresult = true;
					}
				} else if (m_errorCode == 7006) {
					m_errorMsg = OpCode.MSG_REGISTERED_NICKNAME_ERROR;
				} else if (m_errorCode == 7010) {
					m_errorMsg = OpCode.MSG_TOO_MANY_REGISTERED;
				} else if (m_errorCode == 7015) {
					m_errorMsg = OpCode.MSG_RESTORE_NOT_FOUND;
				} else {
					// Codes without their own message go straight to the application's error
					// display.
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}

		return bresult;
	}

	/**
	 * Checks the registerInfo payload against the server's encrypted checksum and parses it into
	 * m_userInfo.
	 */
	boolean parseRegisterInfo() {
		boolean ok = true;

		// The CRC is taken over the still-encoded text, matching how getRegisterInfo builds the
		// checksum it sends.
		String crc = m_seafood.m_util.getCRC32Value(m_registerInfo.getBytes());

		SAXParserFactory spf = SAXParserFactory.newInstance();
		byte[] xml = m_seafood.m_util.base64decoder(m_registerInfo.getBytes());
		InputStream inputStream = new ByteArrayInputStream(xml);

		try {
			SAXParser sp = spf.newSAXParser();
			m_reader = sp.getXMLReader();
			// The payload is parsed with the default handler, which writes its userId and shop
			// name into m_userInfo.
			sp.parse(inputStream, m_default_handler);
		} catch (Exception e) {
			return false;
		}

		byte[] encCrc = m_seafood.m_util.base64decoder(m_encCrc.getBytes());
		String crc2;
		try {
			// The key comes from Constants.SECRET_STRING, using the first entry for Korean and the
			// second for every other language; getRegisterInfo and getDeleteUserId make the same
			// choice.
			if (m_seafood.m_lang.equals("ko"))
				crc2 = m_seafood.m_util.decrypt(Constants.SECRET_STRING[0], encCrc);
			else
				crc2 = m_seafood.m_util.decrypt(Constants.SECRET_STRING[1], encCrc);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// Any difference between the two checksum strings makes the payload invalid.
		if (crc.compareTo(new String(crc2)) != 0) {
			ok = false;
		}

		return ok;
	}

	/**
	 * Parses the login payload and then checks it. The id must match the one read from the local
	 * file, and the checksum, decrypted with the session id, must match a CRC of the encoded
	 * payload.
	 */
	boolean parseUserInfo() {
		boolean ok = false;

		String crc = m_seafood.m_util.getCRC32Value(m_userData.getBytes());

		SAXParserFactory spf = SAXParserFactory.newInstance();
		byte[] xml = m_seafood.m_util.base64decoder(m_userData.getBytes());
		InputStream inputStream = new ByteArrayInputStream(xml);

		try {
			SAXParser sp = spf.newSAXParser();
			m_reader = sp.getXMLReader();
			sp.parse(inputStream, m_login_handler);
		} catch (Exception e) {
			Log.i("seafood", String.valueOf(e.getMessage()));
			return ok;
		}

		// A payload for a different user is rejected even if its checksum is correct.
		if (m_userId != m_userInfo.m_userId) {
			Log.i("seafood", "m_userId:" + m_userId + ", m_userInfo.m_userId:" + m_userInfo.m_userId);

			return ok;
		}

		// The session id only exists after the parse above, which is why parsing comes before the
		// checksum check. getUserInfo encrypts its own checksum with the same key.
		if (m_userInfo.m_sessionId != null) {
			String strKey = m_userInfo.m_sessionId;

			byte[] encCrc = m_seafood.m_util.base64decoder(m_encCrc.getBytes());
			String crc2;
			try {
				crc2 = m_seafood.m_util.decrypt(strKey, encCrc);
			} catch (Exception e) {
				e.printStackTrace();
				return ok;
			}

			if (crc.compareTo(new String(crc2)) == 0) {
				ok = true;
			} else {
				Log.i("seafood", "crcs don't match. crc:" + crc + ",crc2:" + crc2);
			}
		} else {
			Log.i("seafood", "session id is null.");
		}

		return ok;
	}

	/**
	 * Set to true only by a successful login.
	 */
	public boolean m_bLogin;

	/**
	 * Read from the login response; changeDefaultFloor replaces it once the server accepts a
	 * change.
	 */
	public int m_defaultFloor;
	public int m_premiumActivate;

	/**
	 * Section strings from the login response. update base64-encodes and sends them, and login
	 * fills m_decoInfo with a default layout when none came back.
	 */
	public String m_decoInfo;
	public String m_cookingInfo;
	public String m_foodInfo;
	String m_address;

	/**
	 * Localized text loaded in the constructor and shown whenever the stamp or the shop's food
	 * quantities fail validation.
	 */
	String MSG_ERROR_USER_DATA;
	/**
	 * Loads the saved identity, sends it to the server and loads the full account from the
	 * verified reply. It returns true only when the reply passes parseUserInfo.
	 */
	public boolean login() {
		boolean bresult = false;

		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;

		// Starting from a new UserInfo and an empty hacking app list means nothing from an earlier
		// login carries over.
		m_userInfo = new UserInfo(m_seafood);
		m_seafood.m_hackingAppList = new ArrayList<>();

		// User Info 파일의 내용 복호화
		decode();

		// Without a saved user id, login stops unless the login screen is in restore mode. When no
		// login screen object exists, it carries on.
		if (m_userInfo.m_userId == 0 && (m_seafood.m_login != null && !m_seafood.m_login.m_bRestore)) {
			m_errorCode = -1;
			m_errorMsg = OpCode.MSG_INTEGRITY_ERROR;
			Log.i("seafood", "decode() error");
			return false;
		}

		// Captured before the request so parseUserInfo can compare it with the id that comes back.
		m_userId = m_userInfo.m_userId;

		m_shopMgr = null;
		// A fresh shop manager is made for this login; update and getSpecialPoint read from it.
		m_shopMgr = new ShopInfoManager(m_seafood);

		String telephone = m_seafood.m_util.getTelephone(m_seafood.m_lang);
		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(1003, m_seafood.m_lang));
		requestXml.append(writeEleName("body", 1, 2));
		requestXml.append(writeEleComplete("carrier", "DORRARA", 2));

		StringBuffer userInfo = new StringBuffer(100);
		// The identity block is base64-encoded and sent as the text of a single userInfo element.
		userInfo.append(writeEleName("xmlData", 1, 2));
		userInfo.append(writeEleComplete("userId", m_userInfo.m_userId, 2));
		userInfo.append(writeEleComplete("telephone", telephone, 2));
		if (m_seafood.m_deviceToken != null && m_seafood.m_deviceToken.length() > 0) {
			userInfo.append(writeEleComplete("deviceToken", m_seafood.m_deviceToken, 2));
		}

		userInfo.append(writeEleComplete("floor", m_floor, 2));

		userInfo.append(writeEleName("xmlData", 1, 3));
		byte[] xmlData = m_seafood.m_util.base64encoder(userInfo.toString().getBytes());

		requestXml.append(writeEleComplete("userInfo", new String(xmlData), 2));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Log.i("seafood", "lang is "+m_seafood.m_lang);
		// The date is formatted in GMT+9 for Korean, GMT+8 for Chinese, and GMT+0 for every other
		// language.
		if(m_seafood.m_lang.equals("ko"))
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+9"));
		else if(m_seafood.m_lang.equals("zh"))
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		else
			sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));

		String currentDate = sdf.format(new Date(System.currentTimeMillis()));

		requestXml.append(writeEleComplete("currentDate", currentDate, 2));

		requestXml.append(writeEleComplete("appVersion", Cappuccino.VersionCode, 2));

		requestXml.append(writeEleName("body", 1, 3));

		requestXml.append(writeEleName("seafood", 0, 3));

		m_cookbookInfo = null;
		String responseXml = SendRequest(m_seafood, requestXml.toString());

		if (responseXml == null) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
			bresult = false;
		} else {
			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			// The section strings are cleared before parsing, so a reply that omits one leaves it
			// null instead of keeping an old value.
			m_decoInfo = null;
			m_cookingInfo = null;
			m_foodInfo = null;
			m_cookbookInfo = null;
			m_storageInfo = null;

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				// The outer reply gives the result code and the encoded payload; the payload
				// itself is checked and parsed by parseUserInfo.
				m_sp.parse(inputStream, m_login_handler);

				if (m_errorCode == 0) {
					if (!parseUserInfo()) {
						m_errorCode = -1;
						m_errorMsg = OpCode.MSG_INTEGRITY_ERROR;
						Log.i("seafood", "login() parse error.");
						bresult = false;
					} else {
						// The payload set the stamped values directly, so they are stamped here,
						// before any mutator runs checkCrc.
						setCrc();
						// With no decoration data from the server, the default layout from
						// getDefaultDeco is used, base64-encoded like the other section strings.
						if (m_decoInfo == null || m_decoInfo.length() <= 0)
							m_decoInfo = new String(m_seafood.m_util.base64encoder(getDefaultDeco().getBytes()));
						m_bLogin = true;
						bresult = true;
						// The update counter restarts at 1 for each new session.
						m_updateCnt = 1;
					}
				} else if (m_errorCode == 7009) {
					m_errorMsg = OpCode.MSG_DELETED_USER;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				// Any exception from parsing or checking the reply is reported as code 7013.
				m_errorCode = 7013;
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}

		return bresult;
	}

	/**
	 * Asks the server for the account linked to m_userInfo.m_facebookId and parses the reply into
	 * m_userInfo.
	 */
	public boolean facebookIdLogin() {
		boolean bresult = false;

		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;

		String responseXml = null;
		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(1008, m_seafood.m_lang));
		requestXml.append(writeEleName("body", 1, 2));
		requestXml.append(writeEleComplete("facebookId", m_userInfo.m_facebookId, 2));
		requestXml.append(writeEleName("body", 1, 3));
		requestXml.append(writeEleName("seafood", 0, 3));

		responseXml = SendRequest(m_seafood, requestXml.toString());

		if (responseXml == null) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				// The reply uses the same tags as the saved identity file, so the same handler
				// serves both.
				m_sp.parse(inputStream, m_userinfo_handler);

				if (m_errorCode == 0) {
					bresult = true;
				} else if (m_errorCode == 7008) {
					m_errorMsg = OpCode.MSG_FACEBOOK_ID_NOT_FOUND_ERROR;
				} else if (m_errorCode == 7009) {
					m_errorMsg = OpCode.MSG_DELETED_USER;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}

		return bresult;
	}

	/**
	 * Asks the server to buy the premium shop on the given floor. Returns true on result 0 and
	 * changes no local state.
	 */
	public boolean buyPremiumShop(int floor) {
		boolean bresult = false;

		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		String responseXml = null;
		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(1010, m_seafood.m_lang));

		requestXml.append(writeEleComplete("userId", m_userId, 2));
		requestXml.append(writeEleComplete("floor", floor, 2));
		requestXml.append(writeEleName("seafood", 0, 3));

		responseXml = SendRequest(m_seafood, requestXml.toString());

		if (responseXml == null) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(inputStream, m_default_handler);

				if (m_errorCode == 0) {
					bresult = true;
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}

		return bresult;
	}

	/**
	 * Sends the three notification settings from the options object and returns true when the
	 * server accepts them.
	 */
	public boolean setPushNoti() {
		boolean bresult = false;

		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		String responseXml = null;
		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(3009, m_seafood.m_lang));

		requestXml.append(writeEleComplete("userId", m_userId, 2));
		requestXml.append(writeEleComplete("pushNoti", m_seafood.m_option.m_notiFood, 2));
		requestXml.append(writeEleComplete("pushNoti2", m_seafood.m_option.m_notiFriend, 2));
		requestXml.append(writeEleComplete("pushNoti3", m_seafood.m_option.m_notiNote, 2));

		requestXml.append(writeEleName("seafood", 0, 3));

		responseXml = SendRequest(m_seafood, requestXml.toString());

		if (responseXml == null) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(inputStream, m_default_handler);

				if (m_errorCode == 0) {
					bresult = true;
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}

		return bresult;
	}

	/**
	 * Requests a new default floor; m_defaultFloor changes only after the server accepts it.
	 */
	public boolean changeDefaultFloor(int floor) {
		boolean bresult = false;

		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		String responseXml = null;
		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(1011, m_seafood.m_lang));

		requestXml.append(writeEleComplete("userId", m_userId, 2));
		requestXml.append(writeEleComplete("floor", floor, 2));
		requestXml.append(writeEleName("seafood", 0, 3));

		responseXml = SendRequest(m_seafood, requestXml.toString());

		if (responseXml == null) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(inputStream, m_default_handler);

				if (m_errorCode == 0) {
					m_defaultFloor = floor;
					bresult = true;
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}

		return bresult;
	}

	/**
	 * Clears the unsaved-change count and then sends at once, in the background or in the
	 * foreground.
	 */
	public boolean update(boolean bBackground, boolean bDelay, Handler handler) {
		m_nUnsaved = 0;

		return update(bBackground, handler);
	}

	/**
	 * A delayed update only sends once enough changes have built up. For example, with bDelay true
	 * and 899 unsaved against a SAVE_COUNT of 900, no request is made and false is returned.
	 */
	public boolean update(boolean bBackground, boolean bDelay) {

		if (bDelay) {
			if (m_nUnsaved >= SAVE_COUNT) {
				return update(bBackground, bDelay, null);
			}
		} else {
			return update(bBackground, bDelay, null);
		}

		return false;
	}

	/**
	 * A background update returns true as soon as the task is started; its real result reaches the
	 * caller only through the handler.
	 */
	public boolean update(boolean bBackground, Handler handler) {
		boolean ok = true;

		if (bBackground) {
			updateTask task = new updateTask();
			if (handler != null) {
				task.handler = handler;
			}
			task.execute((Void) null);
		} else {
			ok = update();
		}

		return ok;
	}

	/**
	 * Foreground update without a handler, so failures go to the application's error display.
	 */
	public boolean update() {
		return update(null);
	}

	/**
	 * Wraps the user id in an encoded userInfo element with a checksum encrypted under the
	 * language key, for deleteAccount.
	 */
	String getDeleteUserId() {

		StringBuffer userInfo = new StringBuffer(1000);

		userInfo.append(writeEleName("userInfo", 2, 2));
		userInfo.append(writeEleComplete("userId", m_userInfo.m_userId, 3));
		userInfo.append(writeEleName("userInfo", 2, 3));

		String result = userInfo.toString();

		try {
			byte[] xmlData = m_seafood.m_util.base64encoder(result.getBytes());

			String crc = m_seafood.m_util.getCRC32Value(xmlData);

			byte[] enc_crc;
			if (m_seafood.m_lang.equals("ko"))
				enc_crc = m_seafood.m_util.encrypt(Constants.SECRET_STRING[0], crc.getBytes());
			else
				enc_crc = m_seafood.m_util.encrypt(Constants.SECRET_STRING[1], crc.getBytes());

			StringBuffer strBuffer = new StringBuffer(1000);

			strBuffer.append(writeEleCdata("userInfo", new String(xmlData), 2));

			byte[] crcData = m_seafood.m_util.base64encoder(enc_crc);

			strBuffer.append(writeEleCdata("encCrc", new String(crcData), 2));

			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Builds the registration block: nickname, shop name, telephone, SDK and model,
	 * base64-encoded, plus its CRC encrypted with the language key and base64-encoded.
	 */
	String getRegisterInfo() {
		StringBuffer registerInfo = new StringBuffer(1000);

		registerInfo.append(writeEleName("registerInfo", 2, 2));

		registerInfo.append(writeEleCdata("nickName", m_userInfo.m_nickName, 3));
		registerInfo.append(writeEleCdata("shopName", m_userInfo.m_shopName, 3));
		registerInfo.append(writeEleComplete("telephone", m_seafood.m_util.getTelephone(m_seafood.m_lang), 3));
		registerInfo.append(writeEleComplete("sdk", m_userInfo.m_sdk, 3));
		registerInfo.append(writeEleComplete("model", m_userInfo.m_model, 3));

		registerInfo.append(writeEleName("registerInfo", 2, 3));

		String result = registerInfo.toString();

		try {
			byte[] xmlData = m_seafood.m_util.base64encoder(result.getBytes());

			String crc = m_seafood.m_util.getCRC32Value(xmlData);

			byte[] enc_crc;
			if (m_seafood.m_lang.equals("ko"))
				enc_crc = m_seafood.m_util.encrypt(Constants.SECRET_STRING[0], crc.getBytes());
			else
				enc_crc = m_seafood.m_util.encrypt(Constants.SECRET_STRING[1], crc.getBytes());

			StringBuffer strBuffer = new StringBuffer(1000);

			strBuffer.append(writeEleCdata("registerInfo", new String(xmlData), 2));

			byte[] crcData = m_seafood.m_util.base64encoder(enc_crc);

			strBuffer.append(writeEleCdata("encCrc", new String(crcData), 2));

			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Builds the encoded userInfo block for update. It holds the stamped values, settings and
	 * missions, plus any pending level-up, purchase, mission completion, greeting, quiz answer,
	 * cookbook upgrade and social cooking items.
	 */
	String getUserInfo() {
		StringBuffer userInfo = new StringBuffer(1000);

		userInfo.append(writeEleName("userInfo", 2, 2));

		userInfo.append(writeEleComplete("userId", m_userInfo.m_userId, 3));
		// The session id is sent inside the block and is also the key for this block's checksum
		// below.
		userInfo.append(writeEleComplete("sessionId", m_userInfo.m_sessionId, 3));
		userInfo.append(writeEleComplete("pictureId", m_userInfo.m_pictureId, 3));
		// The greeting is only included while its flag is 1, that is, before update marks it in
		// flight.
		if(m_nGreeting == 1){
			userInfo.append(writeEleCdata("greeting", m_userInfo.m_greeting, 3));
		}
		userInfo.append(writeEleCdata("nickName", m_userInfo.m_nickName, 3));
		userInfo.append(writeEleCdata("shopName", m_userInfo.m_shopName, 3));
		userInfo.append(writeEleComplete("gariby", m_userInfo.getGariby(), 3));
		userInfo.append(writeEleComplete("gold", m_userInfo.getGold(), 3));
		userInfo.append(writeEleComplete("level", m_userInfo.getLevel(), 3));
		userInfo.append(writeEleComplete("exp", m_userInfo.getExp(), 3));
		// getSpecialPoint recomputes the total from the shop each time, with the mission-check
		// side effect described there.
		userInfo.append(writeEleComplete("specialPoint", getSpecialPoint(), 3));
		userInfo.append(writeEleComplete("popularity", m_userInfo.m_popularity, 3));
		userInfo.append(writeEleComplete("tutorial", m_userInfo.m_tutorial, 3));
		userInfo.append(writeEleComplete("tutorialStatus", m_userInfo.m_tutorialStatus, 3));
		userInfo.append(writeEleComplete("dorrara", m_userInfo.m_dorrara, 3));

		userInfo.append(writeEleComplete("currentMission", m_userInfo.m_currentMission[0], 3));
		userInfo.append(writeEleComplete("missionStatus", m_userInfo.m_missionStatus[0], 3));

		userInfo.append(writeEleComplete("currentMission2", m_userInfo.m_currentMission[1], 3));
		userInfo.append(writeEleComplete("missionStatus2", m_userInfo.m_missionStatus[1], 3));

		userInfo.append(writeEleComplete("missionOpening", m_userInfo.m_missionOpening, 3));

		userInfo.append(writeEleComplete("pushNoti", m_seafood.m_option.m_notiFood, 3));
		userInfo.append(writeEleComplete("pushNoti2", m_seafood.m_option.m_notiFriend, 3));
		userInfo.append(writeEleComplete("pushNoti3", m_seafood.m_option.m_notiNote, 3));

		userInfo.append(writeEleComplete("dessertBook", m_userInfo.m_cocktailBook, 3));
		userInfo.append(writeEleComplete("recentWallID", m_userInfo.m_recentWallID, 3));
		userInfo.append(writeEleComplete("recentNewsID", m_userInfo.m_recentNewsID, 3));


		// Social points are only sent when positive, and a successful update then clears them.
		if(m_userInfo.getSocialPoint() > 0)
			userInfo.append(writeEleComplete("socialPoint", m_userInfo.getSocialPoint(), 3));

		// A quiz held by a player who is not a quiz VIP is reported once by id and then dropped.
		if(m_userInfo.m_bQuizVIP == false && m_userInfo.m_quiz != null) {
			userInfo.append(writeEleComplete("vipQuizID", m_userInfo.m_quiz.m_quizId, 3));
			m_userInfo.m_quiz = null;
		}

		// This reads the flag before update moves it to 2, so a pending level-up is reported with
		// the current level.
		if (m_nLevelUp == 1) {
			userInfo.append(writeEleComplete("levelup", m_userInfo.getLevel(), 3));
		}

		// The purchase block repeats device details together with the values that setPurchase
		// recorded.
		if (m_nPurchase == 1) {
			userInfo.append(writeEleName("purchase", 3, 2));

			userInfo.append(writeEleComplete("carrier", m_carrier, 4));
			userInfo.append(writeEleComplete("telephone", m_seafood.m_util.getTelephone(m_seafood.m_lang), 4));
			userInfo.append(writeEleComplete("sdk", getSdk(), 4));
			userInfo.append(writeEleComplete("model", android.os.Build.MODEL, 4));
			userInfo.append(writeEleComplete("purchaseGariby", m_gariby, 4));
			userInfo.append(writeEleComplete("price", m_price, 4));
			userInfo.append(writeEleComplete("discount", m_discount, 4));
			userInfo.append(writeEleComplete("itemCode", m_itemCode, 4));

			userInfo.append(writeEleName("purchase", 3, 3));
		}

		if (m_nMissionComplete == 1) {
			userInfo.append(writeEleComplete("completeMission", m_completeMission, 3));
		}

		if (m_nMissionComplete2 == 1) {
			userInfo.append(writeEleComplete("completeMission2", m_completeMission2, 3));
		}

		// The level attribute carries m_userInfo.m_upgrade, with one deleteMissionId per entry in
		// m_missionList.
		if (m_missionList != null) {
			String[] attributes = { "level" };
			String[] values = { Integer.toString(m_userInfo.m_upgrade) };

			userInfo.append(writeEleNameWithAttributes("cookbookUpgrade", 3, attributes, values));

			for (int missionId : m_missionList) {
				userInfo.append(writeEleComplete("deleteMissionId", missionId, 4));
			}
			userInfo.append(writeEleName("cookbookUpgrade", 3, 3));
		}

		// Adds nothing when no chef is cooking a category-9 food.
		userInfo.append(getSocialCooking());

		userInfo.append(writeEleComplete("elevenItem", m_userInfo.m_elevenItem, 3));
		userInfo.append(writeEleComplete("elevenItemCnt", m_userInfo.m_elevenItemCnt, 3));

		// 0 is sent when the application reports root access on the device, and 1 otherwise.
		int rooting = 1;
		if (m_seafood.checkRooting()) {
			rooting = 0;
		} else {
			rooting = 1;
		}
		userInfo.append(writeEleComplete("rooting", rooting, 3));

		userInfo.append(writeEleName("userInfo", 2, 3));

		String result = userInfo.toString();

		try {
			byte[] xmlData = m_seafood.m_util.base64encoder(result.getBytes());

			String crc = m_seafood.m_util.getCRC32Value(xmlData);

			// The checksum is keyed with the session id, the same key parseUserInfo uses on the
			// way in.
			byte[] enc_crc = m_seafood.m_util.encrypt(m_userInfo.m_sessionId, crc.getBytes());

			StringBuffer strBuffer = new StringBuffer(1000);

			strBuffer.append(writeEleCdata("userInfo", new String(xmlData), 2));

			byte[] crcData = m_seafood.m_util.base64encoder(enc_crc);

			strBuffer.append(writeEleCdata("encCrc", new String(crcData), 2));

			result = strBuffer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * With a handler, the failure is posted as a message whose obj is false; without one, the
	 * current code and message go to the application's error display.
	 */
	void showError(Handler handler) {
		if (handler != null) {
			Message mresult = Message.obtain();
			mresult.obj = false;
			handler.sendMessage(mresult);
		} else {
			m_seafood.showError(m_errorCode, m_errorMsg);
		}
	}

	/**
	 * Stores the code and message first, so they stay readable in m_errorCode and m_errorMsg after
	 * the report.
	 */
	void showError(Handler handler, int errorCode, String errorMsg) {
		m_errorCode = errorCode;
		m_errorMsg = errorMsg;

		showError(handler);
	}

	/**
	 * Validates local state, then sends user and shop data to the server. It returns true only
	 * when the reply's result is 0, and also posts that true result to the handler.
	 */
	public boolean update(Handler handler) {
		// food table 체크
		for (int i = 0; m_seafood.m_myShop != null && i < m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.size(); i ++) {
			// Every food on a display table must pass its quantity check, or the update is refused
			// with the user-data error.
			FoodInfo foodInfo = m_seafood.m_myShop.m_shopInfo.foodTableListInfo.list.get(i).foodInfo;
			if (foodInfo != null && foodInfo.checkQuantity() == false) {
				showError(handler, -1, MSG_ERROR_USER_DATA);
				return false;
			}
		}

		// cook 체크
		for (int i = 0; m_seafood.m_myShop != null && i < m_seafood.m_myShop.m_shopInfo.chefListInfo.list.size(); i ++) {
			// The same check covers each chef's current food.
			FoodInfo foodInfo = m_seafood.m_myShop.m_shopInfo.chefListInfo.list.get(i).myFood;
			if (foodInfo != null && foodInfo.checkQuantity() == false) {
				showError(handler, -1, MSG_ERROR_USER_DATA);
				return false;
			}
		}

		// 미저장 카운트 초기화
		m_nUnsaved = 0;

		// Preset in case a later step fails before a reply arrives.
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;

		// A level of 0 is treated as invalid data and nothing is sent.
		if (m_userInfo.getLevel() == 0) {
			showError(handler, -1, MSG_ERROR_USER_DATA);
			return false;
		}

		// A stamp mismatch has already been reported through the handler by checkCrc, so this only
		// returns.
		if (checkCrc(handler) == false) return false;

		boolean bresult = false;

		String responseXml = null;
		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(1005, m_seafood.m_lang));
		requestXml.append(writeEleName("body", 1, 2));

		// Sent before incrementing, so the first update after login carries 1.
		requestXml.append(writeEleComplete("updateCount", m_updateCnt, 2));

		// The user block is built while the pending flags are still 1; the flip to 2 below must
		// come after this call.
		requestXml.append(getUserInfo());

		// The shop block is only sent when a shop with shop info is loaded.
		if (m_seafood.m_myShop != null && m_seafood.m_myShop.m_shopInfo != null) {

			requestXml.append(writeEleName("shopInfo", 2, 2));

			String shopCRC = "";
			requestXml.append(writeEleComplete("floor", m_floor, 3));

			// Each section is sent only when the matching ShopInfoManager method returns non-null,
			// and then the matching string field is what gets encoded.
			if (m_shopMgr.decoInfoToXml() != null) {
				// A decoration string of ERROR stops the update with its own localized message.
				if(m_decoInfo.equals("ERROR")) {
					showError(handler, -1, m_seafood.m_res.getString(R.string.userManager_02));
					return false;
				} else {
					byte[] decoInfo_b = m_seafood.m_util.base64encoder(m_decoInfo.getBytes());
					requestXml.append(writeEleCdata("decoInfo", new String(decoInfo_b), 3));

					// The CRC strings of the sent sections are joined in a fixed order: deco,
					// cooking, food, cookbook, storage. shopInfoCRC carries the result.
					shopCRC = m_seafood.m_util.getCRC32Value(decoInfo_b);
				}
			}

			if (m_shopMgr.cookingInfoToXml() != null) {
				byte[] cookingInfo_b = m_seafood.m_util.base64encoder(m_cookingInfo.getBytes());
				requestXml.append(writeEleCdata("cookingInfo", new String(cookingInfo_b), 3));

				shopCRC += m_seafood.m_util.getCRC32Value(cookingInfo_b);
			}

			if (m_shopMgr.foodInfoToXml() != null) {
				byte[] foodInfo_b = m_seafood.m_util.base64encoder(m_foodInfo.getBytes());
				requestXml.append(writeEleCdata("foodInfo", new String(foodInfo_b), 3));

				shopCRC += m_seafood.m_util.getCRC32Value(foodInfo_b);
			}

			if (m_shopMgr.cookbookInfoToXml() != null) {
				byte[] cookbookInfo_b = m_seafood.m_util.base64encoder(m_cookbookInfo.getBytes());
				requestXml.append(writeEleCdata("cookbookInfo", new String(cookbookInfo_b), 3));

				shopCRC += m_seafood.m_util.getCRC32Value(cookbookInfo_b);
			}

			if (m_shopMgr.storageInfoToXml() != null) {
				byte[] storageInfo_b = m_seafood.m_util.base64encoder(m_storageInfo.getBytes());
				requestXml.append(writeEleCdata("storageInfo", new String(storageInfo_b), 3));
				shopCRC += m_seafood.m_util.getCRC32Value(storageInfo_b);
			}

			requestXml.append(writeEleName("shopInfo", 2, 3));

			// Written even when no section was sent, in which case it is empty.
			requestXml.append(writeEleCdata("shopInfoCRC", shopCRC, 2));
		}


		requestXml.append(writeEleName("body", 1, 3));
		requestXml.append(writeEleName("seafood", 0, 3));

		// Pending items are marked in flight so the reply handling can tell what this request
		// carried.
		if(m_nLevelUp == 1) m_nLevelUp = 2;
		if(m_nMissionComplete == 1) m_nMissionComplete = 2;
		if(m_nMissionComplete2 == 1) m_nMissionComplete2 = 2;
		if(m_nPurchase == 1) m_nPurchase = 2;
		if (m_nGreeting == 1) m_nGreeting = 2;

		// The counter goes up before sending, so a failed send still uses up a number.
		m_updateCnt ++;

		responseXml = SendRequest(m_seafood, requestXml.toString());

		if (responseXml == null) {
			// A lost connection with a purchase in flight gets the purchase-specific code 8002;
			// any other gets 8001.
			if(m_nPurchase == 2) {
				m_errorCode = 8002;
				m_errorMsg = OpCode.MSG_CONNECT_ERROR_PURCHASED;
			} else {
				m_errorCode = 8001;
				m_errorMsg = OpCode.MSG_CONNECT_ERROR;
			}

			showError(handler, m_errorCode, m_errorMsg);

			// With no reply, in-flight items go back to pending so the next update sends them
			// again.
			if(m_nLevelUp == 2) m_nLevelUp = 1;
			if(m_nMissionComplete == 2) m_nMissionComplete = 1;
			if(m_nMissionComplete2 == 2) m_nMissionComplete2 = 1;
			if(m_nPurchase == 2) m_nPurchase = 1;
			if(m_nGreeting == 2) m_nGreeting = 1;

			return false;
		} else {
			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(inputStream, m_default_handler);

				if (m_errorCode == 0) {

					// The server accepted the request, so the in-flight items are done.
					if(m_nLevelUp == 2) m_nLevelUp = 0;
					if(m_nMissionComplete == 2) m_nMissionComplete = 0;
					if(m_nMissionComplete2 == 2) m_nMissionComplete2 = 0;
					if(m_nPurchase == 2) m_nPurchase = 0;
					if(m_nGreeting == 2) m_nGreeting = 0;

					// The points just reported are cleared under the stamp so they are not sent
					// again.
					resetSocialPoint();

					bresult = true;
					// The handler receives a message whose obj is true.
					if (handler != null) {
						Message mresult = Message.obtain();
						mresult.obj = bresult;
						handler.sendMessage(mresult);
					}
				} else {
					showError(handler, m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				// A parse failure sets only the message; bresult stays false and no handler is
				// notified.
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}

		return bresult;
	}

	/**
	 * Builds a socialCooking element with one socialFood child for each chef cooking a category-9
	 * food. It returns an empty string when there are none.
	 */
	public String getSocialCooking() {
		String cooking = "";
		HashMap<Integer, FoodInfo> foodList = new HashMap<Integer, FoodInfo>();

		for (int i = 0; m_seafood.m_myShop != null && i < m_seafood.m_myShop.m_chefList.size(); i ++) {
			if (m_seafood.m_myShop.m_chefList.get(i).myFood == null) continue;

			// Foods are keyed by chef id, so a repeated cid keeps only the last chef's food.
			if (m_seafood.m_myShop.m_chefList.get(i).myFood.category == 9) {
				foodList.put(m_seafood.m_myShop.m_chefList.get(i).cid, m_seafood.m_myShop.m_chefList.get(i).myFood);
			}
		}

		if (foodList.size() > 0) {
			String[] attributes = { "cid", "id", "completeCnt", "touchCnt" };
			String[] values = { "", "", "", "" };

			cooking += writeEleName("socialCooking", 3, 2);

			Set<Integer> set = foodList.keySet();
			// HashMap iteration gives no particular order, so the socialFood elements may come out
			// in any order.
			for (Integer i : set) {
				FoodInfo food = foodList.get(i);

				values[0] = String.valueOf(i);
				values[1] = String.valueOf(food.id);
				values[2] = String.valueOf(food.completeTouch);
				values[3] = String.valueOf(food.touch);

				cooking += writeEleCompleteWithAttributes("socialFood", 4, attributes, values);
			}

			cooking += writeEleName("socialCooking", 3, 3);

			return cooking;
		}

		return cooking;
	}

	/**
	 * Links the account to a Facebook profile. It saves the identity with the Facebook fields,
	 * reports the link to the server, and on success moves the account files into the Facebook
	 * directory.
	 */
	public boolean upgradeAccount(FacebookProfile profile) {
		boolean bresult = false;

		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;

		m_userInfo.m_facebookId = profile.m_facebookId;
		m_userInfo.m_name = profile.m_name;
		m_userInfo.m_gender = profile.m_gender;
		m_userInfo.m_accessToken = m_seafood.m_facebookMgr.m_facebook.getAccessToken();
		m_userInfo.m_accessExpires = m_seafood.m_facebookMgr.m_facebook.getAccessExpires();
		// default 폴더에 유저정보 암호화해서 저장
		if (!encode(m_seafood.m_util.getDefaultDirectoryPath())) {
			// If the local save fails, no request is sent.
			return false;
		}

		// 회원 정보 변경을 서버에 요청
		String responseXml = null;
		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(1007, m_seafood.m_lang));
		requestXml.append(writeEleName("body", 1, 2));
		requestXml.append(writeEleComplete("userId", m_userInfo.m_userId, 2));
		requestXml.append(writeEleComplete("sessionId", m_userInfo.m_sessionId, 2));
		requestXml.append(writeEleCdata("facebookId", m_userInfo.m_facebookId, 2));
		requestXml.append(writeEleCdata("name", m_userInfo.m_name, 2));
		requestXml.append(writeEleCdata("gender", m_userInfo.m_gender, 2));
		requestXml.append(writeEleName("body", 1, 3));
		requestXml.append(writeEleName("seafood", 0, 3));

		responseXml = SendRequest(m_seafood, requestXml.toString());

		// With no reply, the Facebook fields are cleared and saved again.
		if (responseXml == null) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
			deleteFacebookSession();
		} else {
			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(inputStream, m_default_handler);

				if (m_errorCode == 0) {
					// 디렉토리 변경
					if (upgradeAccountLevel()) {
						// Success needs both the server's acceptance and a successful directory
						// move.
						bresult = true;
					}
				} else if (m_errorCode == 7007) {
					m_errorMsg = OpCode.MSG_REGISTERED_FACEBOOK_ERROR;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}

			// Any failure after a reply also undoes the link locally.
			if (!bresult) {
				deleteFacebookSession();
			}
		}

		return bresult;
	}

	/**
	 * Clears the Facebook id and token and saves the identity to the default directory again; the
	 * save result is not returned.
	 */
	public void deleteFacebookSession() {
		m_userInfo.m_facebookId = null;
		m_userInfo.m_accessToken = null;

		encode(m_seafood.m_util.getDefaultDirectoryPath());
	}

	/**
	 * Sends each id in the list as a friendId element; an empty list sends an empty friendList.
	 */
	public boolean requestFriend(List<String> friendList) {
		boolean bresult = false;

		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		String responseXml = null;
		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(2003, m_seafood.m_lang));
		requestXml.append(writeEleName("body", 1, 2));
		requestXml.append(writeEleComplete("userId", m_userInfo.m_userId, 2));
		requestXml.append(writeEleComplete("sessionId", m_userInfo.m_sessionId, 2));

		requestXml.append(writeEleName("friendList", 2, 2));

		for (int i = 0; i < friendList.size(); i ++) {
			String friendId = friendList.get(i);
			requestXml.append(writeEleComplete("friendId", friendId, 3));
		}

		requestXml.append(writeEleName("friendList", 2, 3));

		requestXml.append(writeEleName("body", 1, 3));
		requestXml.append(writeEleName("seafood", 0, 3));

		responseXml = SendRequest(m_seafood, requestXml.toString());

		if (responseXml == null) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(inputStream, m_default_handler);

				if (m_errorCode == 0) {
					bresult = true;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}

		return bresult;
	}

	/**
	 * Asks the server for a shop number for the given name and appends a localized suffix built
	 * from that number to m_userInfo.m_shopName.
	 */
	public void getShopAddress(String address) {
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		String responseXml = null;

		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(1001, m_seafood.m_lang));
		requestXml.append(writeEleName("body", 1, 2));

		requestXml.append(writeEleCdata("shopName", address, 2));

		requestXml.append(writeEleName("body", 1, 3));
		requestXml.append(writeEleName("seafood", 0, 3));

		responseXml = SendRequest(m_seafood, requestXml.toString());

		if (responseXml == null) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(inputStream, m_default_handler);

				if (m_errorCode == 0) {
					// The suffix is only added while m_status is 0, after the reply's own
					// shopName, if any, has been applied.
					if (m_status == 0) {
						String shopName = m_userInfo.m_shopName;
						m_userInfo.m_shopName = shopName + " " + m_seafood.m_res.getString(R.string.userManager_03, m_shopNumber);
					}
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}

		// The login screen is notified whether the request succeeded or not.
		m_seafood.m_login.onCompleteGetShopAddress();
	}

	/**
	 * Asks the server to delete the account; local files and state are left untouched.
	 */
	public boolean deleteAccount() {
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;

		boolean bresult = false;

		// 회원탈퇴를 서버에 요청
		String responseXml = null;
		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(1009, m_seafood.m_lang));
		requestXml.append(writeEleName("body", 1, 2));

		// The delete request carries the encoded user id block and its checksum.
		requestXml.append(getDeleteUserId());

		requestXml.append(writeEleName("body", 1, 3));
		requestXml.append(writeEleName("seafood", 0, 3));

		responseXml = SendRequest(m_seafood, requestXml.toString());

		if (responseXml == null) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(inputStream, m_default_handler);

				if (m_errorCode == 0) {
					bresult = true;
				} else {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}

		return bresult;
	}



	/**
	 * Builds the decoration XML for a new shop: interior pieces, items, two display tables, one
	 * chef, one server, chairs and a door. login sends it when the server has no decoration data.
	 */
	String getDefaultDeco() {

		StringBuffer xmlStr = new StringBuffer();

		ItemInfo itemInfo;
		int[] costume;
		ChefInfo chefInfo;
		CharInfo serverInfo;

		/* 인테리어 정보 */
		xmlStr.append(writeEleName("decoInfo", 0, 2));

		xmlStr.append(writeEleComplete("sizeH", 8, 0));			// 기본 8x6
		xmlStr.append(writeEleComplete("sizeV", 6, 0));

		xmlStr.append(writeEleName("interiorList", 0, 2));

		itemInfo = new ItemInfo(0, "DECO_05_DECO_05_00", "SITW", "", 0, 0, 1, 1, 0);	// 벽지
		insertItemInfo(itemInfo, "interiorInfo", 1, xmlStr);
		itemInfo = new ItemInfo(0, "DECO_06_DECO_06_00", "SITF", "", 0, 0, 1, 1, 0);	// 바닥
		insertItemInfo(itemInfo, "interiorInfo", 1, xmlStr);

		itemInfo = new ItemInfo(1, "DECO_03_DECO_03_01", "SIWA", "", 2, 0, 1, 1, 0);	// 벽포스트
		insertItemInfo(itemInfo, "interiorInfo", 1, xmlStr);

		itemInfo = new ItemInfo(44, "DECO_03_DECO_03_44", "SIWA", "", 4, 0, 1, 1, 0);	// 벽포스트
		insertItemInfo(itemInfo, "interiorInfo", 1, xmlStr);
		itemInfo = new ItemInfo(44, "DECO_03_DECO_03_44", "SIWA", "", 6, 0, 1, 1, 0);	// 벽포스트
		insertItemInfo(itemInfo, "interiorInfo", 1, xmlStr);
		itemInfo = new ItemInfo(44, "DECO_03_DECO_03_44", "SIWA", "", 11, 0, 1, 1, 0);	// 벽포스트
		insertItemInfo(itemInfo, "interiorInfo", 1, xmlStr);

		xmlStr.append(writeEleName("interiorList", 0, 3));

		/* 자리, 카운트 등 정보 */
		xmlStr.append(writeEleName("itemList", 0, 2));

		itemInfo = new ItemInfo(2, "DECO_02_DECO_02_02", "SITT", "", 4, 3, 1, 1, 0);	// 2인테이블
		insertItemInfo(itemInfo, "ItemInfo", 1, xmlStr);

		itemInfo = new ItemInfo(2, "DECO_02_DECO_02_02", "SITT", "", 5, 4, 1, 1, 0);	// 2인테이블
		insertItemInfo(itemInfo, "ItemInfo", 1, xmlStr);
		itemInfo = new ItemInfo(2, "DECO_02_DECO_02_02", "SITT", "", 6, 4, 1, 1, 0);	// 2인테이블
		insertItemInfo(itemInfo, "ItemInfo", 1, xmlStr);

		itemInfo = new ItemInfo(8, "DECO_04_DECO_04_08", "SIFA", "", 5, 0, 1, 1, 2);	// 화분
		insertItemInfo(itemInfo, "ItemInfo", 1, xmlStr);

		itemInfo = new ItemInfo(8, "DECO_04_DECO_04_08", "SIFA", "", 6, 0, 1, 1, 2);	// 화분
		insertItemInfo(itemInfo, "ItemInfo", 1, xmlStr);

		itemInfo = new ItemInfo(10, "DECO_04_DECO_04_10", "SIFA", "", 7, 0, 1, 1, 2);	// 화분
		insertItemInfo(itemInfo, "ItemInfo", 1, xmlStr);


		itemInfo = new ItemInfo(39, "DECO_04_DECO_04_39", "SIFA", "", 3, 1, 1, 1, 1);	// 화분
		insertItemInfo(itemInfo, "ItemInfo", 1, xmlStr);

		xmlStr.append(writeEleName("itemList", 0, 3));

		/* 테이블 정보 */
		xmlStr.append(writeEleName("foodTableList", 0, 2));

		itemInfo = new ItemInfo(0, "DECO_07_DECO_07_00", "SIFT", "", 1, 3, 1, 1, 3); // 진열대
		insertItemInfo(itemInfo, "foodTableInfo", 1, xmlStr);

		itemInfo = new ItemInfo(0, "DECO_07_DECO_07_00", "SIFT", "", 2, 3, 1, 1, 3); // 진열대
		insertItemInfo(itemInfo, "foodTableInfo", 1, xmlStr);

		xmlStr.append(writeEleName("foodTableList", 0, 3));

		xmlStr.append(writeEleName("cookList", 0, 2));

		// A new int[7] holds all zeros, and the chef and the server are both given this same
		// array.
		costume = new int[7];

		chefInfo = new ChefInfo(0, "01chef_m", m_seafood.getString(R.string.charHire_08), 1,
				0, 3, costume, m_floor);

		xmlStr.append(writeEleName("cookInfo", 1, 2));
		xmlStr.append(writeEleComplete("id", chefInfo.id, 2));
		xmlStr.append(writeEleCdata("name", chefInfo.name, 2));
		xmlStr.append(writeEleComplete("posH", chefInfo.posH, 2));
		xmlStr.append(writeEleComplete("posV", chefInfo.posV, 2));
		xmlStr.append(writeEleComplete("direction", chefInfo.direction, 2));

		// Each entry is followed by a comma, so an array {0,0,0} gives the text 0,0,0, with a
		// trailing comma.
		String costumeStr = "";
		for (int j = 0; j < chefInfo.costumeInfo.length; j++) {
			costumeStr += chefInfo.costumeInfo[j] + ",";
		}

		xmlStr.append(writeEleComplete("costumeInfo", costumeStr, 2));

		insertItemInfo(chefInfo.cookingTable, "cookingTableInfo", 2, xmlStr);
		xmlStr.append(writeEleComplete("status", chefInfo.status, 2));

		xmlStr.append(writeEleName("cookInfo", 1, 3));
		xmlStr.append(writeEleName("cookList", 0, 3));

		xmlStr.append(writeEleName("serverList", 0, 2));

		serverInfo = new CharInfo("02server_w", m_seafood.getString(R.string.charHire_09), costume);

		xmlStr.append(writeEleName("serverInfo", 1, 2));
		xmlStr.append(writeEleComplete("id", serverInfo.id, 3));
		xmlStr.append(writeEleCdata("name", serverInfo.name, 3));

		costumeStr = "";
		for (int j = 0; j < serverInfo.costumeInfo.length; j++) {
			costumeStr += serverInfo.costumeInfo[j] + ",";
		}

		xmlStr.append(writeEleComplete("costumeInfo", costumeStr, 2));

		xmlStr.append(writeEleName("serverInfo", 1, 3));

		xmlStr.append(writeEleName("serverList", 0, 3));


		xmlStr.append(writeEleName("chairList", 0, 2));

		itemInfo = new ItemInfo(20, "DECO_01_DECO_01_20_00", "SITC", "", 4, 2, 1, 1, 3);	// 길쭉의자
		insertItemInfo(itemInfo, "chairInfo", 2, xmlStr);

		itemInfo = new ItemInfo(7, "DECO_01_DECO_01_07_00", "SITC", "", 4, 4, 1, 1, 2);	// 1열좌석(벽)
		insertItemInfo(itemInfo, "chairInfo", 2, xmlStr);

		itemInfo = new ItemInfo(6, "DECO_01_DECO_01_06_00", "SITC", "", 6, 3, 1, 1, 3);	// 좌석
		insertItemInfo(itemInfo, "chairInfo", 2, xmlStr);

		xmlStr.append(writeEleName("chairList", 0, 3));

		xmlStr.append(writeEleName("doorList", 0, 2));

		itemInfo = new ItemInfo(0, "DECO_09_DECO_09_00", "SITD", "", 9, 0, 1, 1, 0);	// 문
		insertItemInfo(itemInfo, "doorInfo", 1, xmlStr);

		xmlStr.append(writeEleName("doorList", 0, 3));


		xmlStr.append(writeEleName("decoInfo", 0, 3));

		return xmlStr.toString();
	}

	/**
	 * Local time shifted by m_timeDiff, treated as seconds; a timeDiff of 30 adds 30000
	 * milliseconds.
	 */
	public long getServerTimeMillis() {
		return (System.currentTimeMillis() + m_userInfo.m_timeDiff * 1000);
	}

	/**
	 * Compared with SAVE_COUNT by the delayed update, and set back to 0 whenever an update is
	 * attempted.
	 */
	public int m_nUnsaved;
	/**
	 * Starts at 900 and can be replaced by the saveCount value of a login response.
	 */
	int SAVE_COUNT = 900;
	/**
	 * Runs update on a worker thread. When a handler is set, the result reaches the caller through
	 * it.
	 */
	private class updateTask extends AsyncTask<Void, Void, Boolean> {
		Handler handler;

		@Override
		protected Boolean doInBackground(Void... params) {

			boolean result;

			// Without a handler the plain update is used, so failures go to the application's
			// error display.
			if (handler == null) {
				result = update();
			} else {
				result = update(handler);
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The result is only logged here.
			Log.i("seafood", "onPostExecute: result is " + result);
			if (result == true) {

			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	/**
	 * Brings experience to one point short of the next level without levelling up. For example,
	 * level 5 with 100 adds 600-100-1 = 499, leaving 599, below the 600 needed.
	 */
	public void setMaxExp() {
		int nLevel = m_userInfo.getLevel();

		if (nLevel != MAX_LEVEL) {
			int xp = m_exp[nLevel] - m_userInfo.getExp() - 1;
			addExpAndCheckLevelUp(xp);	// 레벨업 체크
		}
	}

	/**
	 * Sends the newest wall and news ids the player has seen and stores the unread note and news
	 * counts from the reply.
	 */
	public void getRecentCnt() {
		m_errorCode = 7005;
		m_errorMsg = OpCode.MSG_INTERNAL_FAILURE;
		String responseXml = null;
		StringBuffer requestXml = new StringBuffer(1000);

		requestXml.append(getRequestHeader(3006, m_seafood.m_lang));

		requestXml.append(writeEleName("body", 1, 2));

		requestXml.append(writeEleComplete("appVersion", Cappuccino.VersionCode, 2));
		// The ids come from the application's current user manager rather than from this object's
		// fields.
		requestXml.append(writeEleComplete("userId", m_seafood.m_userMgr.m_userInfo.m_userId, 2));
		requestXml.append(writeEleComplete("recentWallID", m_seafood.m_userMgr.m_userInfo.m_recentWallID, 2));
		requestXml.append(writeEleComplete("recentNewsID", m_seafood.m_userMgr.m_userInfo.m_recentNewsID, 2));

		requestXml.append(writeEleName("body", 1, 3));

		requestXml.append(writeEleName("seafood", 0, 3));

		responseXml = SendRequest(m_seafood, requestXml.toString());

		if (responseXml == null) {
			m_errorMsg = OpCode.MSG_CONNECT_ERROR;
		} else {
			InputStream inputStream = new ByteArrayInputStream(responseXml.getBytes());
			SAXParserFactory spf = SAXParserFactory.newInstance();

			try {
				m_sp = spf.newSAXParser();
				m_reader = m_sp.getXMLReader();
				m_sp.parse(inputStream, m_note_cnt_handler);

				if (m_errorCode != 0) {
					m_seafood.showError(m_errorCode, m_errorMsg);
				}
			} catch (Exception e) {
				m_errorMsg = OpCode.MSG_PARSE_ERROR;
			}
		}
	}

	/**
	 * Saves the identity for the current account level on a worker thread; the result is not
	 * passed anywhere.
	 */
	private class encodeTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {

			boolean result;
			result = encode();

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
}
