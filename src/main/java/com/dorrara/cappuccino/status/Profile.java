/*
 * Runs the waiting screen's profile popup as a small state machine: m_nStatus decides what
 * UpdateGame draws each frame, which touch handler runs, and which click handler QtButton
 * callbacks reach. The popup opens and closes through a PopupManager animation and shows the
 * player's stats, picture, names and greeting. The change button builds a picture list, and
 * picking an image from the gallery or camera leads through doCrop to cropFromCamera, the public
 * entry points for the activity results. A cropped bitmap becomes the user's photo and is posted
 * as multipart data on a background AsyncTask, whose XML reply a SAX handler parses into
 * m_errorCode. Init must run before the first frame, because it sets up the greeting field, the
 * number manager and DEFAULT_SHOPNAME.
 */
package com.dorrara.cappuccino.status;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.facebook.IFacebookHandler;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FacebookProfile;
import com.dorrara.network.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * 대기화면의 프로필 관련 화면
 */
public class Profile implements IGameScreen, IQtButton, IFacebookHandler {
	/**
	 * Host activity; every draw, resource lookup, sound and user-data access in this screen goes
	 * through it.
	 */
	Cappuccino m_seafood;
	/**
	 * Holds one of the STATUS_* values; UpdateGame, handleTouchEvent and onButtonClicked all
	 * switch on it.
	 */
	int m_nStatus;										/* 현재 상태 */
	
	/**
	 * POPUP_OPEN and POPUP_CLOSE run the animation, PROFILE shows the card, SELECT_PHOTO lays the
	 * picture list over the card, and CHOOSE_PHOTO_FROM lays the camera/album chooser over both.
	 */
	static final int STATUS_POPUP_OPEN = 0;
	static final int STATUS_PROFILE = 1;
	static final int STATUS_SELECT_PHOTO = 2;
	static final int STATUS_CHOOSE_PHOTO_FROM = 3;
	static final int STATUS_POPUP_CLOSE = 4;
	
	// 최대 아이템 갯수 
    final int MAX_CNT = 9*5;  
    
	/**
	 * Loaded on the first drawProfile call and released in Exit; the profile buttons are likewise
	 * created on first draw and nulled in Exit.
	 */
	CSprite m_profileSpr;
	QtButton m_profileCloseBtn, m_profileChangeBtn, m_profilePremiumBtn, m_profileDiamondBtn;
	
	QtButton m_choosePhotoCloseBtn, m_takePhotoBtn, m_photoAlbumBtn;
	QtList m_qtListPhoto;
	QtButton m_selectPhotoCloseBtn;
	
	/**
	 * Greeting field taken from the host layout; it sits above the canvas, so it is hidden and
	 * shown by hand as the sub-screens change.
	 */
	EditText m_editGreeting;
	NumberManager m_numMgr;
	
	/**
	 * Image being cropped: the camera output file when taking a photo, or the gallery result set
	 * in pickFromPhoto; doCrop reads it.
	 */
	Uri m_imageCaptureUri;
	
	//for shopname
	QtButton m_shopnameCloseBtn, m_shopname1Btn, m_shopname2Btn, m_confirmMoveBtn;
	
	String m_shopname;
	String m_shopAddress;
	String m_defaultAddress;
	String m_localShopname;
	
	CSprite m_sprPolicy = null;
	CSprite m_sprConfirm = null;
	
	/**
	 * Each QtButton reports its id through onButtonClicked, which dispatches by m_nStatus first,
	 * so ids only need to be unique within one status; this is why several groups reuse 0.
	 */
	final int BTN_PROFILE_CLOSE = 0;
	final int BTN_PROFILE_CHANGE = 1;
	final int BTN_PROFILE_MOVE = 2;
	final int BTN_PROFILE_PREMIUM = 3;
	final int BTN_PROFILE_DIAMOND = 4;	
	final int BTN_PROFILE_EDIT = 5;
	
	final int BTN_CHOOSE_PHOTO_FROM_CLOSE = 6;
	final int BTN_TAKE_PHOTO = 7;
	final int BTN_PHOTO_ALBUM = 8;
	
	final int BTN_SELECT_PHOTO_CLOSE = 0;
	/**
	 * List buttons use 100 plus their list index, so onButtonSelectPhotoClicked gets the index by
	 * subtracting this base; id 103 is index 3.
	 */
	final int BTN_SELECT_PHOTO_PICTURE = 100;
	
	final int BTN_POLICY_CLOSE = 0;
	final int BTN_SHOPNAME_1 = 1;
	final int BTN_SHOPNAME_2 = 2;
	final int BTN_CONFIRM_MOVE = 3;
	/**
	 * Picture id as it stood when the list was built; closing the list compares it with the
	 * current id to decide whether to send an update.
	 */
	int m_pictureId;
	
	//for popupAnimate
	PopupManager m_popupMgr;
	/**
	 * Animation progress, passed to PopupManager each frame and replaced by its return value; 0
	 * ends the open or close animation.
	 */
	float m_popupRatio;
	
	/**
	 * Request codes given to startActivityForResult for the camera, the gallery and the crop step.
	 */
	public static final int PICK_FROM_CAMERA = 100;
	public static final int PICK_FROM_PHOTO = 101;
	public static final int CROP_FROM_CAMERA = 102;
	
	/**
	 * Only stores the host; sprites, buttons and views are loaded later in Init and the draw
	 * methods.
	 */
	public Profile(Cappuccino seafood) {
		m_seafood = seafood;
	}

	/**
	 * Rebuilds the picture list on a centred 641x253 panel and records the user's current picture
	 * id in m_pictureId.
	 */
	void InitPhotoList() {
		int x = (m_seafood.m_nScreenWidth - 641) / 2;
		int y = (m_seafood.m_nScreenHeight - 253) / 2;
		
		// Dropping the old list makes the null check below always pass, so each call builds a new
		// list.
		m_qtListPhoto = null;
		
		m_pictureId = m_seafood.m_userMgr.m_userInfo.m_pictureId;
		
		if (m_qtListPhoto == null) {
			m_qtListPhoto = new QtList(m_seafood, m_seafood.m_resource);			
			m_qtListPhoto.m_fadeOut = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_PAGE03");			
			m_qtListPhoto.setLayout(x+56, y+46, 536, 168, 125, 125, 9);		
			m_qtListPhoto.showPage(true);
			// 45 entries, plus one for VIP accounts (level 2), whose Facebook picture takes index
			// 2 and pushes the built-in faces one slot along.
			int recordCount = 9*5;
			int nCnt = recordCount;			
			//for vip
			if(m_seafood.m_userMgr.m_nAccountLevel == 2)
				nCnt++;
			
			// Each entry stacks a button with id 100+i, a picture, a corner frame and, for entry 0
			// only, a caption image.
			for (int i = 0; i < nCnt; i++) {
				List<QtList.QtItem> itemList = new ArrayList<QtList.QtItem>();
				
				QtButton qtBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0), "00COM_COM_PROFILE_PICBT", 100+i, this);
				itemList.add(new QtList.QtItem(0, 7, qtBtn));
				Bitmap bitmap;
				
				// Entry 0 opens the gallery, and entry 1 shows the user's own uploaded photo when
				// one exists.
				if (i == 0) {
					bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_PROFILE_FACE00");
					itemList.add(new QtList.QtItem(22, 29 + (80 - bitmap.getHeight())/2, bitmap));
				} else if(i == 1) {
					if (m_seafood.m_userMgr.m_userInfo.m_bPhoto && m_seafood.m_userMgr.m_userInfo.m_photoNormal != null) {
						bitmap = m_seafood.m_userMgr.m_userInfo.m_photoNormal;
						itemList.add(new QtList.QtItem(22, 29, bitmap));
					}
				} else {
					
					// Non-VIP: entry i shows face i-1, padded to two digits, so i=5 gives FACE04
					// and i=11 gives FACE10.
					if(nCnt == recordCount) {
						if(i<11)
							bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_PROFILE_FACE0" + Integer.toString(i-1));
						else
							bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_PROFILE_FACE" + Integer.toString(i-1));
						
						if(bitmap != null) {
							// Centres the image vertically in an 80px cell; a 60px-tall image is
							// placed at 29+10=39.
							itemList.add(new QtList.QtItem(22, 29 + (80 - bitmap.getHeight())/2, bitmap));
						}
					} else {					
						// VIP: entry 2 is the Facebook picture and entry i shows face i-2, so i=3
						// gives FACE01 and i=12 gives FACE10.
						if(i==2) //facebook 사진일 경우							
							bitmap = m_seafood.m_userMgr.m_userInfo.m_pictureNormal;
						else {
							if(i<12)
								bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_PROFILE_FACE0" + Integer.toString(i-2));
							else
								bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_PROFILE_FACE" + Integer.toString(i-2));
						}
						
						if(bitmap != null) {
							itemList.add(new QtList.QtItem(22, 29 + (80 - bitmap.getHeight())/2, bitmap));
						}
					}	
				}
				
				bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_PROFILE_PICANGLE");
				itemList.add(new QtList.QtItem(16, 22, bitmap));
				
				if (i == 0) {
					bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "00COM_COM_PHOTO_TXT");
					itemList.add(new QtList.QtItem(15, 105, bitmap));
				}
				
				m_qtListPhoto.add(itemList);
			}
			
		}		
	}	

	/**
	 * Draws one frame of the open or close animation; when the returned ratio reaches 0, opening
	 * switches to PROFILE and closing calls Exit.
	 */
	void drawPopupAnimate() {
		boolean bOpen = m_nStatus == STATUS_POPUP_OPEN ? true : false;

		if (m_popupMgr == null)
			m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource);
		
		Rect rcBack = new Rect(0, 0,
				m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);
		Bitmap backImage = m_seafood.m_sprite.getImage(m_seafood.m_resource, "03CHA_CHA_HIRE_BACK02");
		m_popupRatio = m_popupMgr.drawPopupAnimate(backImage,
				m_popupRatio, bOpen, PopupManager.POP_FROM_CENTER, rcBack,
				m_seafood.m_canvas, 5.0f);
		if (m_popupRatio == 0f) {
			if (bOpen)
				m_nStatus = STATUS_PROFILE;
			else
				Exit();
		}
	}	
	
	/**
	 * Frees the profile sprite and UI images and clears the shop's m_bProfile flag; the buttons
	 * are nulled so the next opening builds them again.
	 */
	boolean Exit() {
		m_seafood.m_sprite.DeleteSprite(m_seafood.m_resource, m_profileSpr);
		m_profileSpr = null;
		m_profileCloseBtn = null;
		m_profileChangeBtn = null;
		m_profilePremiumBtn = null;
		m_profileDiamondBtn = null;
		
		m_seafood.m_sprite.FreeUiImage(m_seafood.m_resource);
		
		m_seafood.m_myShop.m_bProfile = false;
		return true;
	}
	
	/**
	 * Called before the popup opens: refreshes the Facebook picture for VIP accounts and the
	 * uploaded photo if there is one, restarts at POPUP_OPEN, and places the greeting field at
	 * (420,150) in the centred 800x480 frame.
	 */
	@Override
	public boolean Init() {
		// 프로필 사진 갱신
		if(m_seafood.m_userMgr.m_nAccountLevel == 2) {
			m_seafood.m_userMgr.m_userInfo.getPicture(1);			
		}
		
		if(m_seafood.m_userMgr.m_userInfo.m_bPhoto) {
			m_seafood.m_userMgr.m_userInfo.getPhoto();
		}
					
		m_nStatus = STATUS_POPUP_OPEN;
		
		m_spinner = AppsTreeSpinner.getInstance(m_seafood);
		
		m_numMgr = NumberManager.getInstance(m_seafood, m_seafood.m_resource);
		DEFAULT_SHOPNAME = m_seafood.m_res.getString(R.string.app_name);
		
	    // Set to null so the check below always passes and the view is fetched again from the host
	    // layout.
	    m_editGreeting = null;

	    if(m_editGreeting == null) {
	    	m_editGreeting = (EditText)m_seafood.findViewById(R.id.editGreeting);
	    }

	    // Cleared first so that text from an earlier opening does not remain when the saved
	    // greeting is null or empty.
	    m_editGreeting.setText(null);
	    
	    int x = (m_seafood.m_nScreenWidth - 800) / 2;
		int y = (m_seafood.m_nScreenHeight - 480) / 2;
		
	    m_editGreeting.setVisibility(View.VISIBLE);
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(260, 140);
	    params.leftMargin = x + 420;
	    params.topMargin = y + 150;
	    m_editGreeting.setLayoutParams(params);
	    
	    m_editGreeting.setTextColor(Color.rgb(77, 76, 73));
	    m_editGreeting.setHint(m_seafood.getString(R.string.profile_10));
	    m_editGreeting.setBackgroundColor(Color.TRANSPARENT);
	    m_editGreeting.setEnabled(true);
	    
	    if(m_seafood.m_userMgr.m_userInfo.m_greeting != null && !m_seafood.m_userMgr.m_userInfo.m_greeting.equals(""))
	    	m_editGreeting.setText(m_seafood.m_userMgr.m_userInfo.m_greeting);	    
		
		return false;
	}

	@Override
	public boolean ProcessGame() {
		return false;
	}

	@Override
	public boolean UpdateGame() {
		// Deeper states redraw the screens beneath them first, with a black fillScreen between
		// layers, so each overlay is drawn over the one below it.
		switch(m_nStatus) {
		case STATUS_POPUP_OPEN:
		case STATUS_POPUP_CLOSE:
			drawPopupAnimate();
			break;
		case STATUS_PROFILE:
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
			drawProfile();
			break;
		case STATUS_SELECT_PHOTO:
			drawProfile();
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
			drawSelectPhoto();
			break;
		case STATUS_CHOOSE_PHOTO_FROM:
			drawProfile();
			drawSelectPhoto();
			
			m_seafood.m_graphics.fillScreen(Color.BLACK, 70);
			drawChoosePhotoFrom();
			break;			
		}
        return true;
	}
	
	AppsTreeSpinner m_spinner;
	/**
	 * Set from the app name in Init; drawSelectMoving offers it as the second shop-name choice.
	 */
	public static String DEFAULT_SHOPNAME;
	/**
	 * Draws the profile card in a centred 800x480 frame: likes, grade, level and social bars,
	 * buttons, picture, gender icon, names and like rank.
	 */
	void drawProfile() {
		int x = (m_seafood.m_nScreenWidth - 800) / 2;
		int y = (m_seafood.m_nScreenHeight - 480) / 2;		
		
		if (m_profileSpr == null) {
			m_profileSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_OPTION_04PROFILE", 0, 0);
		}
		
		m_seafood.m_sprite.drawCharHireBack02();
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_profileSpr, 1, x, y, 0);	
		
		m_numMgr.drawNumber((short)17, x+168, y+105, m_seafood.m_userMgr.m_userInfo.m_likeCnt, m_seafood.m_canvas);
		
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TOP_LVEXP00", x+62, y+150, 0);
		
		String strGrade = m_seafood.m_util.getGradeStr(m_seafood.m_userMgr.m_floor, m_seafood.m_userMgr.m_userInfo.m_specialPoint);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, strGrade, x+66, y+149, 0);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TOP_LVEXP01", x+109, y+160, 0);
		// Bar widths come from the user manager, scaled to a full width of 120px here and 125px
		// for the social bar.
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_TOP_LVEXP02", x+128, y+185,
				m_seafood.m_userMgr.getExpWidth(m_seafood.m_userMgr.m_userInfo.getLevel(), m_seafood.m_userMgr.m_userInfo.getExp(), 120),
				29, 0, 0, m_seafood.m_canvas);
		
		// Level 60 and above shows the MAX image in place of the experience number.
		if(m_seafood.m_userMgr.m_userInfo.getLevel() >= 60) {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_W_MAX", x+212, y+193, 0);
		} else {
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_W_XP", x+225, y+193, 0);
			m_numMgr.drawNumber((short)17, x+214, y+193, m_seafood.m_userMgr.m_userInfo.getExp(), m_seafood.m_canvas);
		}
		m_numMgr.drawNumber((short) 33, x+233, y+163, m_seafood.m_userMgr.m_userInfo.getLevel(), m_seafood.m_canvas, 2);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_SL_BACK", x+87, y+220, 0);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "01MD_MD_SL_PRO", x+126, y+253,
				m_seafood.m_userMgr.getSocialExpWidth(m_seafood.m_userMgr.getSocialLevel(), m_seafood.m_userMgr.getSocialExp(), 125),
				19, 0, 0, m_seafood.m_canvas);	
		m_numMgr.drawNumber((short)17, x+236, y+234, m_seafood.m_userMgr.getSocialLevel(), m_seafood.m_canvas);
		
		if (m_profileCloseBtn == null)
			m_profileCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(x+713, y+17), "01MD_MD_00X", BTN_PROFILE_CLOSE, this);
		m_profileCloseBtn.draw();
		
		if (m_profileChangeBtn == null)
			m_profileChangeBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(x+267, y+154), "00COM_COM_PROFILE_PICBT", BTN_PROFILE_CHANGE, this);
		m_profileChangeBtn.draw();
								
		UserInfo userInfo = m_seafood.m_userMgr.m_userInfo;
		
		// pictureId == 0 일경우
		if(userInfo.m_pictureId == 0) {
			if(userInfo.m_photoNormal != null)
				m_seafood.m_canvas.drawBitmap(userInfo.m_photoNormal, x+289, y+176, m_seafood.m_paint);	
		}
		// pictureId == 1 일 경우
		else if(userInfo.m_pictureId == 1) {
			// 1이 페이스북 사진임					
			if(userInfo.m_pictureNormal != null)
				m_seafood.m_canvas.drawBitmap(userInfo.m_pictureNormal, x+289, (y+176) + (80 - (userInfo.m_pictureNormal.getHeight()))/2, m_seafood.m_paint);
		}
		else {
			String face;
			if(userInfo.m_pictureId < 11) {
				face = "00COM_COM_PROFILE_FACE0" + Integer.toString(userInfo.m_pictureId-1);
			} else {				
				face = "00COM_COM_PROFILE_FACE" + Integer.toString(userInfo.m_pictureId-1);
			}			
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, face, x+289, y+176);
		}	
						
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_profileSpr, 3, x+200, y, 0);
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_profileSpr, 4, x+200, y, 0);
		
		if(userInfo.m_gender != null) {
			if(userInfo.m_gender.equals("male"))
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "05SOC_SOC_ICON_MAN", x+361, y+248);
			else if(userInfo.m_gender.equals("female"))
				m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "05SOC_SOC_ICON_WOMAN", x+361, y+248);
		}
						
		m_seafood.m_paint.setTextSize(20);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
		
		// Only the shop name from its sixth character on is shown; substring(5) drops the first
		// five characters.
		m_seafood.m_graphics.drawText(userInfo.m_shopName.substring(5), x + 190, y+316, m_seafood.m_paint);		
		m_seafood.m_graphics.drawText(userInfo.m_nickName, x+520, y+316, m_seafood.m_paint);	
		
		// The rank icon appears from 50 likes: 50–299 gives icon 00, 300–999 gives 01, and 1000 or
		// more gives 02.
		if(userInfo.m_likeCnt >= 50) {
			int niceRank = 0;
			
			if(userInfo.m_likeCnt >= 1000)
				niceRank = 2;
			else if(userInfo.m_likeCnt >= 300)
				niceRank = 1;
			else
				niceRank = 0;
			
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "05SOC_SOC_ICON_NICERANK0" + niceRank, x+135, y+287);
		}			
	}
	
	/**
	 * Draws the shop-name choice popup; it draws the close and choice buttons without creating
	 * them, so they must already exist.
	 */
	void drawSelectMoving() {
		int x = (m_seafood.m_nScreenWidth - 800) / 2;
		int y = (m_seafood.m_nScreenHeight - 480) / 2;
		
		if (m_sprPolicy == null)
			m_sprPolicy = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_LOGIN_00CLAUSE", 0, 0);
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprPolicy, 1, x, y, 0);
		
		m_seafood.m_paint.setTextSize(24);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);
		m_seafood.m_paint.setFakeBoldText(true);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.profile_06), m_seafood.m_nScreenWidth/2, y + 119, m_seafood.m_paint);
		
		m_shopnameCloseBtn.draw();
		m_shopname1Btn.draw(m_seafood.m_res.getString(R.string.login_05, m_localShopname));
		m_shopname2Btn.draw(m_seafood.m_res.getString(R.string.login_05, DEFAULT_SHOPNAME));
		m_seafood.m_graphics.drawBorderedString(m_seafood.m_nScreenWidth / 2, y+340,
				m_seafood.m_res.getString(R.string.login_06), m_seafood.m_canvas, Color.rgb(157, 100, 63),
				Color.rgb(255, 255, 255), 20, Paint.Align.CENTER);
		m_seafood.m_graphics.drawBorderedString(m_seafood.m_nScreenWidth / 2, y+370,
				m_seafood.m_res.getString(R.string.login_07), m_seafood.m_canvas, Color.rgb(157, 100, 63),
				Color.rgb(255, 255, 255), 20, Paint.Align.CENTER);
	}
	
	/**
	 * Draws the move confirmation with m_shopname and the nickname; like drawSelectMoving, it
	 * needs its buttons to exist already.
	 */
	void drawConfirmMoving() {
		int x = (m_seafood.m_nScreenWidth - 800) / 2;
		int y = (m_seafood.m_nScreenHeight - 480) / 2;
		
		if (m_sprConfirm == null)
			m_sprConfirm = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_MOVE", 0, 0);
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprConfirm, 0, x, y, 0, m_seafood.m_canvas);
		
		m_shopnameCloseBtn.draw();
		m_confirmMoveBtn.draw();
		m_seafood.m_sprite.drawGaribyBtnData(m_seafood.m_res.getString(R.string.profile_07), 3, m_confirmMoveBtn);
		m_seafood.m_graphics.drawBorderedString(m_seafood.m_nScreenWidth / 2 + 80, y+200, 
				m_shopname, m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 24, Paint.Align.CENTER);
		m_seafood.m_graphics.drawBorderedString(m_seafood.m_nScreenWidth / 2 + 80, y+265, 
				m_seafood.m_userMgr.m_userInfo.m_nickName, m_seafood.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 24, Paint.Align.CENTER);
		
		
		m_seafood.m_paint.setTextSize(24);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.profile_08), m_seafood.m_nScreenWidth/2, y + 119, m_seafood.m_paint);
		
	}
	
	/**
	 * Centres a 409x253 chooser; the close button sits at (x+351, y-8), overhanging the top-right
	 * corner.
	 */
	void drawChoosePhotoFrom() {
		int x = (m_seafood.m_nScreenWidth - 409) / 2;
		int y = (m_seafood.m_nScreenHeight - 253) / 2;
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_POPUP_BACK02", x, y);
		
		if (m_choosePhotoCloseBtn == null)
			m_choosePhotoCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(x+409-58, y-8), "01MD_MD_00X", BTN_CHOOSE_PHOTO_FROM_CLOSE, this);
		m_choosePhotoCloseBtn.draw();
		
		if (m_takePhotoBtn == null)
			m_takePhotoBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(x+79, y+78), "00COM_COM_PROFILE_PICBT03", BTN_TAKE_PHOTO, this);
		m_takePhotoBtn.draw();
		
		if (m_photoAlbumBtn == null)
			m_photoAlbumBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(x+223, y+78), "00COM_COM_PROFILE_PICBT04", BTN_PHOTO_ALBUM, this);
		m_photoAlbumBtn.draw();
	}
	
	/**
	 * Needs m_qtListPhoto built by InitPhotoList, which the change button runs before switching to
	 * SELECT_PHOTO.
	 */
	void drawSelectPhoto() {
		int x = (m_seafood.m_nScreenWidth - 641) / 2;
		int y = (m_seafood.m_nScreenHeight - 253) / 2;
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_PROFILE_PICBACK", x, y);
		
		if (m_selectPhotoCloseBtn == null)
			m_selectPhotoCloseBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(x+594, y-19), "01MD_MD_00X", BTN_SELECT_PHOTO_CLOSE, this);
		m_selectPhotoCloseBtn.draw();
		
		m_qtListPhoto.draw(m_seafood.m_canvas);
	}
	
	/**
	 * Touches go only to the current sub-screen; during the open and close animations nothing is
	 * handled and false is returned.
	 */
	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		switch(m_nStatus) {
		case STATUS_PROFILE:
			return handleProfileTouchEvent(event);
		case STATUS_SELECT_PHOTO:
			return handleSelectPhotoTouchEvent(event);
		case STATUS_CHOOSE_PHOTO_FROM:
			return handleChoosePhotoFrom(event);
		}
		return false;
	}
	
	/**
	 * Buttons are checked in order, and the first one that claims the event stops the rest.
	 */
	boolean handleChoosePhotoFrom(MotionEvent event) {
		if (m_choosePhotoCloseBtn.checkTouchEvent(event))
			return true;
		if (m_takePhotoBtn.checkTouchEvent(event))
			return true;
		if (m_photoAlbumBtn.checkTouchEvent(event))
			return true;
		
		return false;
	}
	
	boolean handleProfileTouchEvent(MotionEvent event) {
		if (m_profileCloseBtn != null && m_profileCloseBtn.checkTouchEvent(event))
			return true;
		if (m_profileChangeBtn != null && m_profileChangeBtn.checkTouchEvent(event))
			return true;
		if (m_profilePremiumBtn != null && m_profilePremiumBtn.checkTouchEvent(event))
			return true;
		if (m_profileDiamondBtn != null && m_profileDiamondBtn.checkTouchEvent(event))
			return true;
		return false;
	}
	
	boolean handleSelectPhotoTouchEvent(MotionEvent event) {
		if (m_selectPhotoCloseBtn != null && m_selectPhotoCloseBtn.checkTouchEvent(event))
			return true;
		if (m_qtListPhoto.checkTouchEvent(event))
			return true;
		return false;
	}
	
	/**
	 * Separate listener that only shows the greeting field again and reports the click as not
	 * handled.
	 */
	IQtButton m_showGreetingHandler = new IQtButton() {
		// for game greeting editor about profile
		@Override
		public boolean onButtonClicked(int nBtnId) {
			 m_editGreeting.setVisibility(View.VISIBLE);
			 
			 return false;
		}
	};	
	
	/**
	 * Plays the click sound for every button, then passes the id to the handler for the current
	 * status.
	 */
	@Override
	public boolean onButtonClicked(int nBtnId) {		
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		
		switch(m_nStatus) {
		case STATUS_PROFILE:
			return onButtonProfileClicked(nBtnId);
		case STATUS_SELECT_PHOTO:
			return onButtonSelectPhotoClicked(nBtnId);
		case STATUS_CHOOSE_PHOTO_FROM:
			return onButtonChoosePhotoFromClicked(nBtnId);
		}
		return false;
	}	
	
	/**
	 * Hides the greeting field first; closing keeps it hidden, while the photo list shows it again
	 * when it returns to the card. Close saves the typed greeting, sets m_nGreeting to 1 and
	 * starts the close animation from ratio 0. Premium and diamond consume the click and do
	 * nothing else.
	 */
	public boolean onButtonProfileClicked(int nBtnId) {
		m_editGreeting.setVisibility(View.INVISIBLE);
		
		switch(nBtnId) {
		case BTN_PROFILE_CLOSE:
			m_popupRatio = 0;
			m_nStatus = STATUS_POPUP_CLOSE;
		
			m_seafood.m_userMgr.m_nGreeting = 1;
			m_seafood.m_userMgr.m_userInfo.m_greeting = m_editGreeting.getText().toString();		
			
			return true;
		case BTN_PROFILE_CHANGE:
			InitPhotoList();
			
			m_nStatus = STATUS_SELECT_PHOTO;
			
			return true;
		case BTN_PROFILE_PREMIUM:				
			return true;
		case BTN_PROFILE_DIAMOND:
			return true;
		}
		
		return false;
	}
	
	/**
	 * Close sends an update only if the picture id changed since the list was built. Index 0 opens
	 * the gallery. Otherwise VIP ids are index-1 (index 2 is Facebook id 1, index 3 is face id 2),
	 * and non-VIP index 1 maps to id 0 while index k maps to id k, both matching drawProfile.
	 */
	public boolean onButtonSelectPhotoClicked(int nBtnId) {
		if (nBtnId == BTN_SELECT_PHOTO_CLOSE)	{
			// pictureId 가 같은지 틀린지 검사해서 다르면 사진 교체 업데이트 해줌
			if(m_pictureId != m_seafood.m_userMgr.m_userInfo.m_pictureId) {
				m_seafood.m_userMgr.update(true, true);
			}
			
			m_editGreeting.setVisibility(View.VISIBLE);
			m_nStatus = STATUS_PROFILE;

		} else if (nBtnId >= BTN_SELECT_PHOTO_PICTURE) {
			int photoIndex = nBtnId - BTN_SELECT_PHOTO_PICTURE;
			
			if(photoIndex == 0) {
				// 갤러리와 연결
				m_seafood.m_bShopBuffer = false;
				m_seafood.m_shopBuffer2 = null;
				m_seafood.m_shopCanvas2 = null;
				m_seafood.m_sprite.FreeImage(m_seafood.m_resource);
				
				Intent intent = new Intent();
		        intent.setType("image/*");
		        intent.setAction(Intent.ACTION_GET_CONTENT);
		        
		        m_seafood.startActivityForResult(Intent.createChooser(intent, "Select Photo"), PICK_FROM_PHOTO);				
			} else {
				
				// vip이면 + 1을 해줘서 처음에 갤러리 들어옴 + 1
				if(m_seafood.m_userMgr.m_nAccountLevel == 2) {
					m_seafood.m_userMgr.m_userInfo.m_pictureId = photoIndex - 1;
				} else {
					// 일반이면 페이스북 사진과의 혼합으로 페이스북 사진을 때려버린다.
					if(photoIndex == 1)
						m_seafood.m_userMgr.m_userInfo.m_pictureId = 0;
					else
						m_seafood.m_userMgr.m_userInfo.m_pictureId = photoIndex;							
				}										
				
				m_editGreeting.setVisibility(View.VISIBLE);
				m_nStatus = STATUS_PROFILE;
			}			
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Close goes back to the list; camera and album start external activities whose results come
	 * back under their request codes. Every branch returns false.
	 */
	public boolean onButtonChoosePhotoFromClicked(int nBtnId) {		
		switch(nBtnId) {
		case BTN_CHOOSE_PHOTO_FROM_CLOSE:
			m_nStatus = STATUS_SELECT_PHOTO;
			return false;
		case BTN_TAKE_PHOTO:	//choose camera
			m_seafood.m_bShopBuffer = false;
			m_seafood.m_shopBuffer2 = null;
			m_seafood.m_shopCanvas2 = null;
			m_seafood.m_sprite.FreeImage(m_seafood.m_resource);

		    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		    // The millisecond timestamp gives each capture its own file in external storage.
		    m_imageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), 
		    		"helloseafood_" + String.valueOf(System.currentTimeMillis()) + ".jpg"));
		    intent.putExtra(MediaStore.EXTRA_OUTPUT, m_imageCaptureUri);
		    intent.putExtra("return-data", true);
		    m_seafood.startActivityForResult(intent, PICK_FROM_CAMERA);
            			            			
			return false;
		case BTN_PHOTO_ALBUM:	//choose gallery
			m_seafood.m_bShopBuffer = false;
			m_seafood.m_shopBuffer2 = null;
			m_seafood.m_shopCanvas2 = null;
			m_seafood.m_sprite.FreeImage(m_seafood.m_resource);
			
			Intent intentAlbum = new Intent();
	        intentAlbum.setType("image/*");
        	intentAlbum.setAction(Intent.ACTION_GET_CONTENT);
        	m_seafood.startActivityForResult(Intent.createChooser(intentAlbum, "Select Photo"), PICK_FROM_PHOTO);     		        	
			
			return false;
		}
		return false;
	}
	
	/**
	 * The camera has already written to m_imageCaptureUri, so the crop starts from that file.
	 */
	public void pickFromCamera() {		
		doCrop();
	}
	
	/**
	 * Null data means the gallery returned nothing, so no crop is started.
	 */
	public void pickFromPhoto(Intent data) {
	    if(data == null) { 
            return;
	    }
	    
	    m_imageCaptureUri = data.getData();
        doCrop();
	}
		
	/**
	 * On a crop result, the bitmap in the "data" extra becomes the uploaded photo with picture id
	 * 0, the list is rebuilt, guide step 6 is checked and the upload starts; a null result only
	 * shows a failure toast.
	 */
	public void cropFromCamera(Intent data) {				
	    if(data == null){ //크롭이 안된 상태
            Toast.makeText(m_seafood, "사진 업로드에 실패하였습니다.", Toast.LENGTH_SHORT).show();
	    } else { //크롭된 사진
            Bundle extra = data.getExtras();
            
            if(extra != null) { //extra
                Bitmap photo = extra.getParcelable("data");                                
                m_seafood.m_userMgr.m_userInfo.m_photoNormal = photo;
                m_seafood.m_userMgr.m_userInfo.m_bPhoto = true;
                m_seafood.m_userMgr.m_userInfo.m_pictureId = 0;
                
                // InitPhotoList overwrites m_pictureId with the new id 0; restoring the old value
                // lets closing the list still see the change and send the update.
                int prevPictureId = m_pictureId;
                InitPhotoList();
                m_pictureId = prevPictureId;
                
                m_seafood.m_mission.checkCafeGuideComplete(6);
                
                uploadImageTask task = new uploadImageTask();
                // Runs the network upload off the UI thread; its toast is shown in onPostExecute.
                task.execute(new Void[]{null});
            }            
	        
	        File pictureFile = new File(m_imageCaptureUri.getPath());
	        if(pictureFile.exists()) {
	        	pictureFile.delete();
	        }	        
	        m_nStatus = STATUS_SELECT_PHOTO;
	    }
	}
	
    /**
     * Queries for activities handling the crop action and shows a failure toast if none exist;
     * otherwise it asks for an 80x80 square, scaled, returned as data, and launches the first
     * match with CROP_FROM_CAMERA.
     */
    private void doCrop() {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(m_imageCaptureUri, "image/*");
         
        List<ResolveInfo> list = m_seafood.getPackageManager().queryIntentActivities(intent, 0);
        
        int size = list.size();
        
        if(size == 0) {
            Toast.makeText(m_seafood, "사진 업로드에 실패하였습니다.", Toast.LENGTH_SHORT).show();  
        } else {
            intent.setData(m_imageCaptureUri);                       
            intent.putExtra("outputX", 80);
            intent.putExtra("outputY", 80);
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
             
            // The copy is given an explicit component, so the first matching activity opens
            // directly with no chooser.
            Intent i = new Intent(intent);
            ResolveInfo res = list.get(0);
            
            i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));         	                                
            
            m_seafood.startActivityForResult(i, CROP_FROM_CAMERA);           
        }
    }
    
	/**
	 * 1. check request : POST<br>
	 * 2. param : profile<br>
	 * 3. return value : result <br>
	 * 4. return type : int<br>
	 */        
    String m_errorMsg;
	/**
	 * Set by m_default_handler while parsing the upload reply; uploadImage succeeds only when it
	 * is 0.
	 */
	int m_errorCode;
	
	/**
	 * Each start tag resets the buffer, and characters are appended because a text node may arrive
	 * in several chunks. A result tag sets m_errorCode and errMsg sets m_errorMsg; other tags are
	 * ignored. A non-numeric result throws NumberFormatException, which uploadImage catches and
	 * reports as failure.
	 */
	DefaultHandler m_default_handler = new DefaultHandler() {
		String m_tmpval;

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			m_tmpval = "";
		}

		public void characters(char[] ch, int start, int length) {
			m_tmpval += new String(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {			
			if (localName.equalsIgnoreCase("result")
					|| qName.equalsIgnoreCase("result"))
				m_errorCode = Integer.parseInt(m_tmpval);
			else if(localName.equalsIgnoreCase("errMsg")
					|| qName.equalsIgnoreCase("errMsg"))
				m_errorMsg = m_tmpval;
		}
	};
	
    /**
     * Encodes the bitmap as PNG and posts userid and profile parts to URL entry 0 for "ko" and
     * entry 1 otherwise. It returns true only for HTTP 200 with a parsed result of 0; any
     * exception gives false.
     */
    private boolean uploadImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imagedata = baos.toByteArray();

        HttpClient client = new DefaultHttpClient();

        String uploadurl = "";        
        
        if(m_seafood.m_lang.equals("ko"))
        	uploadurl = Constants.UPLOAD_PHOTO_URL[0];
        else
        	uploadurl = Constants.UPLOAD_PHOTO_URL[1];

        HttpPost post = new HttpPost(uploadurl);        
        MultipartEntity multipartContent = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

        String resultString;
        try {
        	multipartContent.addPart("userid", new StringBody(String.valueOf(m_seafood.m_userMgr.m_userInfo.m_userId), "text/plain", Charset.forName("UTF-8")));
            multipartContent.addPart("profile", new ByteArrayBody(imagedata, "profile"));            

            post.setEntity(multipartContent);

            HttpResponse response = client.execute(post);
            if(response.getStatusLine().getStatusCode() != 200) {            	
            	Log.i("seafood", "status code is " + String.valueOf(response.getStatusLine().getStatusCode()));
            	return false;
            }
            
            // output
    		ByteArrayOutputStream bos = new ByteArrayOutputStream();
    		// The whole reply body is buffered in memory and decoded as UTF-8 before parsing.
    		response.getEntity().writeTo(bos);
    
    		resultString = bos.toString("utf-8");

    		if (resultString != null) {
    			Log.i("seafood", resultString);
    			InputStream is = new ByteArrayInputStream(resultString.getBytes());
    			SAXParserFactory spf = SAXParserFactory.newInstance();
    			SAXParser sp = spf.newSAXParser();
    			sp.parse(is, m_default_handler);
    			is.close();

                if (m_errorCode == 0) {
            		return true; 
                }
    		}
        } catch(Exception e) {
            e.printStackTrace();
            Log.i("seafood", String.valueOf(e.getMessage()));
        }

    	return false;
    }
    
	/**
	 * These IFacebookHandler callbacks, and those below, have empty bodies, so this screen ignores
	 * Facebook events.
	 */
	@Override
	public void onCompleteRequest(boolean result) {
	}
	
	/**
	 * doInBackground uploads the user's current m_photoNormal; onPostExecute runs on the UI thread
	 * and shows profile_13 on success or profile_14 otherwise.
	 */
	private class uploadImageTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			return uploadImage(m_seafood.m_userMgr.m_userInfo.m_photoNormal);
		}

		protected void onProgressUpdate(Void... progress) {
			
		}
		
		protected void onPostExecute(Boolean result) {
			if(result)
				Toast.makeText(m_seafood, m_seafood.m_res.getString(R.string.profile_13), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(m_seafood, m_seafood.m_res.getString(R.string.profile_14), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCompleteAuthorize() {
		
	}

	@Override
	public void onCompleteFriens(List<FacebookProfile> friends) {
	}

	@Override
	public void onError(String error) {
	}

	@Override
	public void onCompleteGetProfile(boolean result, FacebookProfile profile) {
	}

	@Override
	public void onCancel() {		
	}

	@Override
	public void onFacebookError(String error) {
	}
}
