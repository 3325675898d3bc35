/*
 * Holds the player's profile and game state, mostly as public fields, with a few private counters
 * reached through getters and setters. getPhoto and getPicture each start a background thread that
 * downloads an image over HTTP and writes the decoded bitmaps into fields. Both return before the
 * download ends, so the bitmap fields are filled later or not at all. A failed connection leaves
 * the earlier bitmaps in place.
 */
package com.dorrara.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.vo.CookBookInfo;
import com.dorrara.cappuccino.vo.PremiumShop;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class UserInfo {
	
	/**
	 * These select what getPicture fetches: TYPE_NORMAL produces a cropped bitmap in
	 * m_pictureNormal, and any other value produces the uncropped image in m_picture.
	 */
	public static final int TYPE_SQUARE = 0;
	public static final int TYPE_NORMAL = 1;


	public String m_sessionId;
	public long m_crc;
	public int m_userId;
	private int m_gariby;
	private long m_gold;
	private int m_level;
	private int m_exp;
	private int m_socialExp;
	private int m_socialPoint;
	private int m_socialLevel;
	public int m_iceDessertBook;
	public int m_winterBook;
	public int m_osBook;
	public int m_autumnBook;
	public int m_cocktailBook;
	public int m_whiteBook;
	public int m_valentineBook;
	public int m_defaultFloor;
	public int m_noticeId;
	public String m_greeting;
	public int m_loginCnt;
	public int m_nPhoto;
	public int m_nNewsCnt;
	public int m_nNoteCnt;
	public int m_likeCnt;
	public boolean m_bPhoto;
	public int m_recentNewsID;
	public int m_recentWallID;
	public boolean m_bQuizVIP;
	public int m_pictureId;
	public int m_tutorialStatus;
	public String m_facebookId;
	public Bitmap m_picture;
	public int m_missionOpening;
	public int[] m_currentMission = new int[2];
	public int m_duration;
	public List<String> m_completeMissionList = new ArrayList<String>();
	public List<String> m_completeMissionList2 = new ArrayList<String>();
	public int[] m_missionStatus = new int[2];
	public String m_name;
	public String m_gender;
	public int m_tutorial;
	public int m_popularity;
	
    public String m_nickName;
    public String m_shopName;
    public Bitmap m_photo;
    public Bitmap m_photoNormal;
    public Bitmap m_pictureNormal;
    
    public String m_sdk;
    public String m_model;
    
    public int m_dorrara;
    public long m_accessExpires;
    public String m_accessToken;
    public int m_discount = 0;
    public List<int[]> m_socialFoodDataList = new ArrayList<int[]>();
    public CookBookInfo[][] m_cookBookInfo;
    public List<DailyEvent> m_events = new ArrayList<DailyEvent>();
    public int m_levelUpDiscount = 30;
    public int m_tip;
    public List<PremiumShop> m_premiumShopList = new ArrayList<PremiumShop>();
    public int m_earnExp;
    public int m_earnGold;
    public int m_addExp;
    public long m_addGold;
    public int m_addGariby;
    
    public int m_likePress;
    public int m_maxLikePress;
    
    
    public int m_specialPoint;
    
    public int m_elevenItem;
    public int m_elevenItemCnt;
    public int m_elevenPresent;
    public int m_upgrade;
    public String m_11stURL;
    public int m_11stStatus;
    public String m_11stTo;
    
    public String m_discountStart;
    public String m_discountEnd;
    
    public int m_caStatus;
    public String m_caURL;
    
    public long m_timeDiff;
    
	public QuizInfo m_quiz;
	/**
	 * getPhoto reads the language code from this object to choose the photo URL.
	 */
	Cappuccino m_seafood;
	
	public UserInfo(Cappuccino seafood) {
		m_seafood = seafood;
	}
	
	public void setGariby(int gariby) {
		m_gariby = gariby;
	}

	public void setGold(long gold) {
		m_gold = gold;
	}

	public void setLevel(int level) {
		m_level = level;
	}

	public void setExp(int exp) {
		m_exp = exp;
	}
	
	public void setSocialExp(int exp){
		m_socialExp = exp;
	}
	
	public void setSocialPoint(int point){
		m_socialPoint = point;
		// Each social point update is logged.
		Log.i("seafood", "m_socialPoint : " + m_socialPoint);
	}
	
	public void setSocialLevel(int socialLv){
		m_socialLevel = socialLv;
	}
	
	public int getSocialExp(){
		return m_socialExp;
	}
	
	public int getSocialPoint(){
		return m_socialPoint;
	}
	
	public int getSocialLevel(){
		return m_socialLevel;
	}

	public int getGariby() {
		return m_gariby;
	}

	public long getGold() {
		return m_gold;
	}

	public int getLevel() {
		return m_level;
	}

	public int getExp() {
		return m_exp;
	}
	
	/**
	 * Asks for the square variant only, and the result arrives in m_picture later.
	 */
	public void getPicture() {
		getPicture(TYPE_SQUARE);
	}
	
	/**
	 * Fetches the photo for m_userId and keeps the full decoded image in m_photoNormal and a 50x50
	 * copy in m_photo.
	 */
	public void getPhoto() {
		
		new Thread() {
			@Override
			public void run() {
				
				try { 
					URL photoUrl;
					// The base URL at index 0 is used when the language is "ko", and index 1
					// otherwise. A null m_lang throws inside the try and is logged like any other
					// failure.
					if (m_seafood.m_lang.equals("ko"))
						photoUrl = new URL(Constants.DOWNLOAD_PHOTO_URL[0] + m_userId);
					else
						photoUrl = new URL(Constants.DOWNLOAD_PHOTO_URL[1] + m_userId);
								
					HttpURLConnection conn = (HttpURLConnection)photoUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					m_photoNormal = BitmapFactory.decodeStream(is);
					// decodeStream returns null for data it cannot decode. m_photoNormal then
					// becomes null while m_photo keeps its old value.
					if (m_photoNormal != null)
						m_photo = Bitmap.createScaledBitmap(m_photoNormal, 50, 50, false);
					is.close();
				} catch (Exception e) {
					// getMessage can be null, and String.valueOf turns it into the text "null" so
					// the log call still gets a message.
					Log.i("seafood", String.valueOf(e.getMessage()));
				}
			}
		}.start();
	}
	
	/**
	 * Does nothing without a Facebook id; otherwise it fetches that id's picture from the Graph
	 * API on a new thread.
	 */
	public void getPicture(final int type) {
		
		if (this.m_facebookId == null || this.m_facebookId.length() == 0)
			return;
		
		new Thread() {
			@Override
			public void run() {
				URL pictureUrl = null;
				try { 
					if (type == TYPE_NORMAL) 
						pictureUrl = new URL("http://graph.facebook.com/" + m_facebookId + "/picture?type=normal");
					else 
						pictureUrl = new URL("http://graph.facebook.com/" + m_facebookId + "/picture");
				} catch (MalformedURLException e) {			
				}
				
				try {
					HttpURLConnection conn = (HttpURLConnection)pictureUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					if (type == TYPE_NORMAL) {
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						if (bitmap != null) {
							// crop an 80x80 area from the centre, or the full side if smaller
							int width = 80;
							int height = 80;
							// Example: a 100x120 image gives x=10 and y=20, so the crop is 80x80
							// at (10,20). A 60x100 image gives x=-10, so the crop takes the full
							// width of 60 at x=0 and 80 rows from y=10. Integer division makes x 0
							// for widths 80 and 81, so the full width is kept.
							int x = (bitmap.getWidth() - width) / 2;
							int y = (bitmap.getHeight() - height) / 2;
							if (x <= 0) {
								width = bitmap.getWidth();
								x = 0;
							}
							if (y <= 0) {
								height = bitmap.getHeight();
								y = 0;
							}
							// The clamping above keeps the rectangle inside the source bitmap, as
							// createBitmap requires.
							m_pictureNormal = Bitmap.createBitmap(bitmap, x, y, width, height);
						}
					} else {
						// The square variant is stored uncropped, and it becomes null if the data
						// cannot be decoded.
						m_picture = BitmapFactory.decodeStream(is);
					}
					is.close();
				} catch (IOException e) {
			
				}
			}
		}.start();
		
	}
}
