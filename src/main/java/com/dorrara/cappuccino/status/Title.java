/*
 * Runs the game's title screen as a small state machine driven by m_nStatus. UpdateGame draws the
 * current stage each frame and handleTouchEvent routes touches to it, moving from splash logos to
 * the title menu and its account panel. InitTitle uses saved user data to decide whether the title
 * offers new game and restore, or a play button for a returning player. Once the title has been
 * drawn, a background thread fetches the alert XML and SAX-parses it into m_alertInfo; its outcome
 * leads to noticeList, whose AsyncTask may show a web-view notice, and then to versionCheck, which
 * offers an update or shows an interstitial ad. Button callbacks and the Facebook handler methods
 * change account data, then rebuild the title through InitTitle or leave for the login state.
 */
package com.dorrara.cappuccino.status;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

import com.dorrara.android.ad.InterstitialAd;
import com.dorrara.android.ad.MoreApp;
import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.NumberManager;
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
import com.dorrara.network.NoticeInfo;
import com.dorrara.network.NoticeManager;
import com.dorrara.network.OpCode;
import com.dorrara.network.UserInfo;
import com.dorrara.network.UserManager;
import com.dorrara.network.VersionManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Title implements IGameScreen, IQtButton, IFacebookHandler
{
	/**
	 * Host activity whose sound, sprite, graphics, user and Facebook managers this screen drives.
	 */
	Cappuccino m_seafood;
	CSprite m_sprAppsTreeLogo;
	/**
	 * Counts UpdateGame calls within a splash stage. The two logo stages move on at 50 and the
	 * AppsTree stage at 40, each setting it back to 0. The grade stage moves on at 80.
	 */
	int m_nFrame;
	/**
	 * Current stage, one of the STATUS_* values below. It picks the draw method in UpdateGame and
	 * the touch handling in handleTouchEvent, and tells onButtonClicked how to read a button id.
	 */
	int m_nStatus;
	CSprite m_sprAccount;
    /**
     * True when InitTitle could not restore a saved player, so the title shows new game and
     * restore. False shows the welcome-back panel with play.
     */
    boolean	m_bFirst;
    /**
     * Set once the alert and notice fetch has been started. Only Init clears it, so InitTitle
     * returning to the title does not fetch again.
     */
    boolean	m_bNotice;
    /**
     * Cleared by InitTitle and set by the first drawTitle frame, so the alert fetch starts on a
     * later frame, after the title has been drawn once.
     */
    boolean	m_bTitle;
    /**
     * Image key of the title art, chosen by screen width in drawTitle. drawAccount and the
     * web-view branch of UpdateGame reuse it as the backdrop.
     */
    String  m_titleStr;
	String  m_logoStr;
	NumberManager m_numberManager;
	/**
	 * While true and a popup exists, UpdateGame and handleTouchEvent hand everything to
	 * m_webviewPopup; the popup's close callbacks clear it.
	 */
	boolean m_bWebViewPopup;
    WebViewPopup m_webviewPopup;
    
    /**
     * Size of the artwork picked for the current screen width. The centring offset is (screen -
     * align) / 2, e.g. a 1280x800 screen with 1280x720 art draws at (0, 40).
     */
    int m_widthAlign;
    int m_heightAlign;
    
    /*Title Button*/
	QtButton m_newgameBtn;
	QtButton m_playBtn;
	QtButton m_dataAdminBtn;
	QtButton m_restoreBtn;
	QtButton m_recommendBtn;
	QtButton m_communityBtn;
	QtButton m_adCloseBtn;
	QtButton m_adImageBtn;
	CSprite m_adSpr;
	
	/*Account Button*/
	QtButton m_AccountInfoBtn;
	QtButton m_AccountCloseBtn;
	QtButton m_AccountFacebookBtn;
	QtButton m_AccountNewGameBtn;
	QtButton m_AccountLogoutBtn;
	QtButton m_AccountDeleteBtn;
	
	/*XML Parser*/
	String 			m_tmpval;
    SAXParser 		m_sp;
    XMLReader 		m_reader;
    
    /**
     * Shared progress spinner. It is shown before the alert fetch, the account delete and the
     * Facebook profile load, and each of those completion paths dismisses it.
     */
    AppsTreeSpinner m_spinner;

	/**
	 * Version, content, url and exit flag read from the alert XML by m_alert_handler. A field
	 * whose element is missing from the XML is never assigned and keeps its earlier value.
	 */
	AlertInfo			m_alertInfo = new AlertInfo();
	
    /**
     * Values of m_nStatus. The draw methods and InitTitle move between them, and the data-admin
     * button sets STATUS_ACCOUNT.
     */
    final int STATUS_DORRARA_LOGO   = 0; 
    final int	STATUS_ALLSTAR_LOGO   = 1;
    final int   STATUS_APPSTREE_LOGO = 2;
    final int STATUS_GRADE_LOGO = 3; 
    final int STATUS_TITLE = 4;
    final int STATUS_ACCOUNT = 5;
    
    /**
     * State of the getEvent download; drawAppstreeLogo and its touch handling wait for DONE. Init
     * starts at DONE, so the wait only holds while a fetch is running.
     */
    final int STATUS_EVENT_DOING = 0;
    final int STATUS_EVENT_DONE = 1;
    int m_nEventStatus;
    
    /**
     * Title button ids passed to QtButton. They overlap the account ids below (both start at 0),
     * which is why onButtonClicked routes by m_nStatus before reading the id.
     */
    final int BTN_PLAY 		= 0;
    final int BTN_NEWGAME 	= 1;
    final int BTN_DATA_ADMIN= 2;
    final int BTN_RESTORE	= 3;
    final int BTN_RECOMMEND = 4;
    final int BTN_AD_CLOSE = 5;
    final int BTN_AD_IMAGE = 6;
    final int BTN_COMMUNITY = 7;
    
    /**
     * Account panel button ids, read by onButtonAccountClicked only while m_nStatus is
     * STATUS_ACCOUNT.
     */
    final int BTN_ACCOUNT_INFO		= 0;
    final int BTN_ACCOUNT_CLOSE   	= 1;
    final int BTN_ACCOUNT_FACEBOOK 	= 2;
    final int BTN_ACCOUNT_LOGOUT 	= 3;
    final int BTN_ACCOUNT_NEWGAME 	= 4;
    final int BTN_ACCOUNT_DELETE 	= 5;
    
    /*********************************************************************
    UPDATE BUTTON
	 *********************************************************************/
	IQtButton			m_iUpdateBtn = new IQtButton()
	{
		// Handles the update prompt from versionCheck. Button 0 opens the URL held by
		// VersionManager and then asks the host to kill the process; any other id does nothing
		// beyond the click sound.
		public boolean onButtonClicked(int nBtnId)
		{
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			switch(nBtnId)
			{
				case 0:
					VersionManager versionMgr = VersionManager.getInstance(m_seafood);
					Uri uri = Uri.parse(versionMgr.m_url);
	            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					m_seafood.startActivity(intent);	
					m_seafood.requestKillProcess(m_seafood);
				break;
			
			default:
				break;
			}
			return false;
		}
	};
    
    /*********************************************************************
    ALERT BUTTON
	 *********************************************************************/
	IQtButton			m_iAlertBtn2 = new IQtButton()
	{
		// Handles the plain alert shown when the alert XML has content but no URL and exit is not
		// 1: any button continues to the notice list.
		public boolean onButtonClicked(int nBtnId)
		{
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			noticeList();
			return false;
		}
	};
    
    /*********************************************************************
    ALERT BUTTON (open link and exit / continue)
	 *********************************************************************/
	IQtButton			m_iAlertBtn = new IQtButton()
	{
		// Handles the alert that can end the app. Button 0 opens m_alertInfo.m_url if one was
		// read, then asks the host to kill the process; other ids continue to the notice list.
		public boolean onButtonClicked(int nBtnId)
		{
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			switch(nBtnId)
			{
				case 0:
					if(m_alertInfo.m_url != null)
					{
						Uri uri = Uri.parse(m_alertInfo.m_url);
		            	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						m_seafood.startActivity(intent);	
					}
					m_seafood.requestKillProcess(m_seafood);
				break;
			
			default:
				noticeList();
				break;
			}
			return false;
		}
	};
	
	
	/*********************************************************************
    EVENT XML HANDLER
	 *********************************************************************/
	DefaultHandler m_event_handler = new DefaultHandler()
	{
		// Only gathers element text into m_tmpval. endElement stores nothing, so parsing the event
		// XML just consumes the stream before getEvent marks the fetch done.
		public void characters(char[] ch, int start, int length) 
        {  
			m_tmpval = m_tmpval + new String(ch, start, length);
        }  
		
		public void startElement(String uri, String localName, String qName, Attributes attributes)
		{
			
			m_tmpval = "";
		}
        
        public void endElement(String uri, String localName, String qName)throws SAXException
        {
        }
	};
	
	/*********************************************************************
    ALERT XML HANDLER
	 *********************************************************************/
	DefaultHandler m_alert_handler = new DefaultHandler()
	{
		public void characters(char[] ch, int start, int length) 
        {  
			m_tmpval = m_tmpval + new String(ch, start, length);
        }  
		
		public void startElement(String uri, String localName, String qName, Attributes attributes)
		{
			
			m_tmpval = "";
		}
        
        // Stores the collected text by element name, matching either the local or the qualified
        // name case-insensitively, so <Version> and <version> both land in m_version. A
        // non-numeric exit value makes parseInt throw NumberFormatException. That ends the parse
        // and reaches the catch in getAlertNotice.
        public void endElement(String uri, String localName, String qName)throws SAXException
        {
        	if (localName.equalsIgnoreCase("version") || qName.equalsIgnoreCase("version"))
			{
				m_alertInfo.m_version = m_tmpval;
			}
			else if (localName.equalsIgnoreCase("content") || qName.equalsIgnoreCase("content"))
			{
				m_alertInfo.m_content = m_tmpval;
			}
        	else if (localName.equalsIgnoreCase("url") || qName.equalsIgnoreCase("url"))
			{
				m_alertInfo.m_url = m_tmpval; 
			}
        	else if (localName.equalsIgnoreCase("exit") || qName.equalsIgnoreCase("exit"))
			{
				m_alertInfo.m_exit = Integer.parseInt(m_tmpval); 
			}
        }
	};

	/**
	 * Only stores the host and fetches the spinner singleton; Init sets up the screen state later.
	 */
	@SuppressWarnings("deprecation")
	public Title(Cappuccino seafood)
	{	
		m_seafood = seafood;
		
		m_spinner =  AppsTreeSpinner.getInstance(m_seafood);
	}
	
	/**
	 * Resets the screen to the first splash stage and puts a fresh UserManager on the host,
	 * replacing any earlier one. Music starts later, in InitTitle through playSound.
	 */
	public boolean Init()
	{
		m_bNotice = false;
		m_bWebViewPopup = false;
		m_nFrame  = 0;
		m_nStatus = STATUS_DORRARA_LOGO;
		
		m_seafood.m_sound.addSound(R.raw.main_sub, R.raw.main_sub);
		
		m_seafood.m_userMgr = new UserManager(m_seafood);
		
		m_nEventStatus = STATUS_EVENT_DONE;
		
		initLogo();
		
		m_seafood.m_nGameState = Cappuccino.GAME_STATUS.TITLE;

		return true;
	}

	/**
	 * Picks logo art and alignment by screen width: 1196 and up uses the 1280x720 set, 1024 to
	 * 1195 the 1024x600 set, and anything narrower 800x480. drawTitle later overwrites the
	 * alignment with its own heights.
	 */
	void initLogo()
	{
		if(m_seafood.m_nScreenWidth >= 1196)
		{
			m_logoStr 		= "TITLE_LOGO_TRUE_HD";
			
			m_widthAlign = 1280;
			m_heightAlign = 720;
		}
		else if(m_seafood.m_nScreenWidth >= 1024)
		{
			m_logoStr 		= "TITLE_LOGO_HD";
			m_widthAlign = 1024;
			m_heightAlign = 600;
		}
		else
		{
			m_logoStr 		= "TITLE_LOGO";
			m_widthAlign = 800;
			m_heightAlign = 480;
		}
	}
	
	/**
	 * Plays day music for hours 7 to 17 (HOUR_OF_DAY strictly between 6 and 18) and night music
	 * otherwise, e.g. 06:59 gives night and 07:00 gives day. Stopping first leaves only one
	 * background track looping.
	 */
	void playSound()
	{
		Calendar today = Calendar.getInstance();
		int nHour =today.get(today.HOUR_OF_DAY);
		
		if(nHour > 6 && nHour < 18)
		{
			m_seafood.m_sound.stop();
			m_seafood.m_sound.PlayBackground(R.raw.main_day, true);
		}
		else
		{
			m_seafood.m_sound.stop();
			m_seafood.m_sound.PlayBackground(R.raw.main_night, true);
		}
	}
	
	/**
	 * Releases the splash and account sprites and the logo images. It drops the button references
	 * that drawTitle and drawAccount rebuild when they find them null. Callers run it before
	 * ChangeState leaves this screen.
	 */
	public void Exit() 
	{
		m_seafood.m_sprite.DeleteSprite(m_seafood.m_resource, m_sprAppsTreeLogo);
		m_sprAppsTreeLogo = null;
		
		m_seafood.m_sprite.DeleteSprite(m_seafood.m_resource, m_sprAccount);
		m_sprAccount = null;
		
		m_playBtn = null;
		m_dataAdminBtn = null;
		m_communityBtn = null;
		
		/*Account Button*/
		m_AccountInfoBtn = null;
		m_AccountCloseBtn = null;
		m_AccountFacebookBtn = null;
		m_AccountLogoutBtn = null;
		m_AccountNewGameBtn = null;
		m_AccountDeleteBtn = null;
		
		m_seafood.m_sprite.FreeImage(m_seafood.m_resource, m_logoStr);
		m_seafood.m_sprite.FreeImage(m_seafood.m_resource, "TITLE_M_PLUS");
		
		m_webviewPopup = null;
	}

	public boolean ProcessGame()
	{		
		return false;
	}
	
	/**
	 * Draws one frame. With the web-view popup open, the title art is drawn as a backdrop under
	 * the screen fill and the popup's own result is returned. Otherwise the stage for m_nStatus is
	 * drawn and true is returned.
	 */
	public boolean UpdateGame() 
	{		
		boolean bFlag = true;
		
		if(m_bWebViewPopup && m_webviewPopup != null)
        {
        	m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_titleStr, (m_seafood.m_nScreenWidth - m_widthAlign)/2, (m_seafood.m_nScreenHeight - m_heightAlign) / 2);
        	m_seafood.m_graphics.fillScreen(0xFFFFFFFF, 70);
        	bFlag = m_webviewPopup.UpdateGame();
        }
        else
        {
		switch ( m_nStatus )
		{
			case STATUS_DORRARA_LOGO:     
				drawDorraraLogo();       
				break;
			case STATUS_ALLSTAR_LOGO:     
				drawAllstarLogo();       
				break;
			case STATUS_APPSTREE_LOGO:     
				drawAppstreeLogo();       
				break;
			case STATUS_GRADE_LOGO:     
				drawGradeLogo();       
				break;
			case STATUS_TITLE:     
				drawTitle();       
				break;
			case STATUS_ACCOUNT:     
				drawAccount();       
				break;
		}
        } 
		return bFlag;
	}

	/**
	 * Shows the first logo centred as a 574x410 image, e.g. at (113, 35) on an 800x480 screen, and
	 * moves to STATUS_ALLSTAR_LOGO after 50 frames. Touches during this stage are ignored.
	 */
	void drawDorraraLogo()
	{
		m_seafood.m_graphics.fillScreen(0xFFFFFFFF);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "TITLE_M_PLUS", (m_seafood.m_nScreenWidth -574)/2, (m_seafood.m_nScreenHeight - 410) / 2);
		
		if (++m_nFrame == 50) 
		{
			m_nFrame = 0;
			m_nStatus = STATUS_ALLSTAR_LOGO;
		}
	}
	
	/**
	 * Redraws the width-matched logo centred on its art size. For example, a 1024x600 screen with
	 * the 1024x614 art gives y = -7, so the art is clipped evenly top and bottom. After 50 frames,
	 * or on a touch release, InitTitle takes over.
	 */
	void drawAllstarLogo()
	{
		int  x_correct;
        int  y_correct;
        
        if(m_seafood.m_nScreenWidth >= 1196)
        {
        	m_logoStr 		= "TITLE_LOGO_TRUE_HD";
        	x_correct 		= (m_seafood.m_nScreenWidth  - 1280) / 2;
            y_correct 		= (m_seafood.m_nScreenHeight - 768) / 2;
        }
        else if(m_seafood.m_nScreenWidth >= 1024)
        {
        	m_logoStr 		= "TITLE_LOGO_HD";
        	x_correct 		= (m_seafood.m_nScreenWidth  - 1024) / 2;
        	y_correct 		= (m_seafood.m_nScreenHeight - 614) / 2;
        }
        else
        {
        	m_logoStr 		= "TITLE_LOGO";
        	x_correct 		= (m_seafood.m_nScreenWidth  - 800) / 2;
            y_correct 		= (m_seafood.m_nScreenHeight - 480) / 2;
        }
        
		m_seafood.m_graphics.fillScreen(0xFFFFFFFF);
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_logoStr, x_correct, y_correct);
		
		if (++m_nFrame == 50) 
		{
			m_nFrame = 0;
			
			InitTitle();
		}
	}
	
	/**
	 * Downloads the alert URL for the device language on a new thread (index 0 for ko, 1
	 * otherwise) and parses it with m_event_handler. A successful parse, a parse exception, a
	 * non-200 reply and an IOException each set m_nEventStatus back to DONE, so drawAppstreeLogo
	 * can move on.
	 */
	void getEvent()
    {
		m_nEventStatus = STATUS_EVENT_DOING;
		
		new Thread() 
        {
			public void run() {
				URL alertUrl = null;
				try 
				{
					if(m_seafood.m_lang.equals("ko"))
					{
						alertUrl = new URL(Constants.ALERT_URL[0]);
					}
					else
					{
						alertUrl = new URL(Constants.ALERT_URL[1]);
					}
				} 
				catch(MalformedURLException e)
				{
				}
				
                        try
                        {
                                HttpURLConnection conn = (HttpURLConnection) alertUrl.openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                InputStream is = conn.getInputStream();

                                if (conn.getResponseCode()==200) 
                                {
                                        SAXParserFactory spf = SAXParserFactory.newInstance();

                                        try 
                                        {
                                                m_sp = spf.newSAXParser();
                                                m_reader = m_sp.getXMLReader();
                                                m_sp.parse(is, m_event_handler);
                                                
                                                m_nEventStatus = STATUS_EVENT_DONE;
                                        }
                                        catch(Exception e)
                                        {
                                        	m_nEventStatus = STATUS_EVENT_DONE;
                                        }
                                }
                                else
                                {
                                	m_nEventStatus = STATUS_EVENT_DONE;
                                }

                                is.close();

                        }
                        catch (IOException e)
                        {
                        	m_nEventStatus = STATUS_EVENT_DONE;
                        }
			}
		}.start();
        
    }
	
	/**
	 * Loads the logo sprite on first use and draws it at screen centre. From frame 40 on it checks
	 * every frame and moves to the grade screen only once the event download is DONE, so a slow
	 * fetch holds the logo on screen.
	 */
	void drawAppstreeLogo()
	{
		if(m_sprAppsTreeLogo == null)
		{
			m_sprAppsTreeLogo = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "TITLE_APPSTREE_LOGO", 1, 0, true);
		}
		
		m_seafood.m_graphics.fillScreen(0xFFFFFFFF);
		m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, m_sprAppsTreeLogo, (m_seafood.m_nScreenWidth) / 2, (m_seafood.m_nScreenHeight) / 2, 0);
		
		if (++m_nFrame >= 40) 
		{
			if(m_nEventStatus == STATUS_EVENT_DONE)
			{
			m_nFrame = 0;
				
			m_nStatus = STATUS_GRADE_LOGO;
			}
		}
	}
	
	void drawGradeLogo()
	{
		m_seafood.m_graphics.fillScreen(0xFFFFFFFF);
		
		m_seafood.m_paint.setTextSize(27);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);
		
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_01), m_seafood.m_nScreenWidth/2, m_seafood.m_nScreenHeight/2 - 90, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_02), m_seafood.m_nScreenWidth/2, m_seafood.m_nScreenHeight/2 - 50, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_03), m_seafood.m_nScreenWidth/2, m_seafood.m_nScreenHeight/2 - 10, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_04), m_seafood.m_nScreenWidth/2, m_seafood.m_nScreenHeight/2 + 30, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_05), m_seafood.m_nScreenWidth/2, m_seafood.m_nScreenHeight/2 + 70, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_06), m_seafood.m_nScreenWidth/2, m_seafood.m_nScreenHeight/2 + 110, m_seafood.m_paint);

		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "TITLE_GRADE_LOGO", m_seafood.m_nScreenWidth - 99 - 10, 10);
		
		if (++m_nFrame == 80) 
		{
			InitTitle();
		}	
	}

	/**
	 * Draws the title art and, depending on m_bFirst, either the new-player buttons or the
	 * returning-player panel; each button is built the first time it is needed and then reused.
	 * Positions come from a centred 800x480 grid: on 1280x720, x_correct is 240 and y_correct is
	 * 120, so new game sits at (496, 455) and restore 91 pixels higher. The last block starts the
	 * alert fetch once per Init.
	 */
	void drawTitle()
	{
		int x_correct;
        int y_correct;
        
        // The empty prefix leaves the keys as TITLE_TITLE, TITLE_TITLE_HD and TITLE_TITLE_TRUE_HD.
        String prefix = "";
		
        if(m_seafood.m_nScreenWidth >= 1196)
        {
        	m_titleStr 		= "TITLE_" + prefix + "TITLE_TRUE_HD";
        	m_widthAlign = 1280;
        	m_heightAlign = 768;
        }
        else if(m_seafood.m_nScreenWidth >= 1024)
        {
        	m_titleStr		= "TITLE_" + prefix + "TITLE_HD";
        	m_widthAlign = 1024;
        	m_heightAlign = 614;
        }
        else
        {
        	m_titleStr		= "TITLE_" + prefix + "TITLE";
        	m_widthAlign = 800;
        	m_heightAlign = 480;
        }
        
		m_seafood.m_graphics.fillScreen(0xFFFFFFFF);
		
		x_correct 		= (m_seafood.m_nScreenWidth - 800) / 2;
		y_correct 		= (m_seafood.m_nScreenHeight - 480) / 2;
		m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_titleStr, (m_seafood.m_nScreenWidth - m_widthAlign)/2, (m_seafood.m_nScreenHeight - m_heightAlign) / 2);
		if(m_bFirst)
		{
			/*NEWGAME*/
			if(m_newgameBtn == null)
			{
				m_newgameBtn = new QtButton(m_seafood, m_seafood.m_resource, 
						new Point(x_correct + 256, y_correct + 204 + 131), 
						"00COM_COM_LOGIN_NEWGAME", BTN_NEWGAME, this);
			}
				
			/*DATA_ADMIN*/
			if(m_dataAdminBtn == null)
			{
				m_dataAdminBtn = new QtButton(m_seafood, m_seafood.m_resource, 
						new Point(m_seafood.m_nScreenWidth - 110, m_seafood.m_nScreenHeight - 110), 
						"00COM_COM_LOGIN_ADMIN", BTN_DATA_ADMIN, this);
			}
			
			/*COMMUNITY*/
			if(m_communityBtn == null)
			{
				m_communityBtn = new QtButton(m_seafood, m_seafood.m_resource, 
						new Point(20, m_seafood.m_nScreenHeight - 110), 
						"00COM_COM_COMMUNITY", BTN_COMMUNITY, this);
			}	
			/*RESTORE*/
			if(m_restoreBtn == null)
			{
				m_restoreBtn = new QtButton(m_seafood, m_seafood.m_resource, 
						new Point(x_correct + 256, y_correct + 204 + 131 - 91), 
						"00COM_COM_LOGIN_RESTORE", BTN_RESTORE, this);
				
				// The restore label is rendered once into a bitmap the size of the button, centred
				// and 13 pixels below the middle, then attached to the button so later frames only
				// draw it.
				Bitmap imgRestore = Bitmap.createBitmap(m_restoreBtn.getWidth(), m_restoreBtn.getHeight(), Bitmap.Config.ARGB_4444);
	    		Canvas rc = new Canvas(imgRestore);
	    		
	    		m_seafood.m_graphics.drawBorderedString(imgRestore.getWidth()/2, imgRestore.getHeight()/2 + 13, m_seafood.m_res.getString(R.string.title_07)
	    				, rc, 0xFFFFFFFF, 0xFF238600, 28, Paint.Align.CENTER);
	    		
				m_restoreBtn.addImage(imgRestore, 0, 0, true);
			}
			
			m_restoreBtn.draw();
			
			m_newgameBtn.draw();
			m_dataAdminBtn.draw();
			if(m_communityBtn != null)
			{
				m_communityBtn.draw();
			}
		}
		else
		{
			m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "00COM_COM_LOGIN_WELBACK", x_correct + 259, y_correct + 66 + 131);
			
			/*PLAY*/
			if(m_playBtn == null)
			{
				m_playBtn = new QtButton(m_seafood, m_seafood.m_resource, 
						new Point(x_correct + 256, y_correct + 204 + 131), 
						"00COM_COM_LOGIN_PLAY", BTN_PLAY, this);
			}
				
			/*DATA_ADMIN*/
			if(m_dataAdminBtn == null)
			{
				m_dataAdminBtn = new QtButton(m_seafood, m_seafood.m_resource, 
						new Point(m_seafood.m_nScreenWidth - 110, m_seafood.m_nScreenHeight - 110), 
						"00COM_COM_LOGIN_ADMIN", BTN_DATA_ADMIN, this);
			}
				
			/*COMMUNITY*/
			if(m_communityBtn == null)
			{
				m_communityBtn = new QtButton(m_seafood, m_seafood.m_resource, 
						new Point(20, m_seafood.m_nScreenHeight - 110), 
						"00COM_COM_COMMUNITY", BTN_COMMUNITY, this);
			}
			
			// Shop name and nickname are drawn only when a nickname has been decoded. The shop
			// name is shown from its sixth character on (substring(5)).
			UserInfo userInfo = m_seafood.m_userMgr.m_userInfo;
			if(userInfo.m_nickName != null)
			{
				m_seafood.m_paint.setTextSize(20);
				m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
				m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
				
				m_seafood.m_graphics.drawText(userInfo.m_shopName.substring(5), x_correct + 328, y_correct + 127 + 131, m_seafood.m_paint);
				m_seafood.m_graphics.drawText(userInfo.m_nickName, x_correct + 328, y_correct + 173 + 131, m_seafood.m_paint);
			}
			
			m_playBtn.draw();
			m_dataAdminBtn.draw();
			if(m_communityBtn != null)
			{
				m_communityBtn.draw();
			}
		}
		if(m_recommendBtn != null)
		{
			m_recommendBtn.draw();
		}
		
		// The first frame after InitTitle only sets m_bTitle. On a later frame the spinner is
		// shown and getAlertNotice starts, guarded by m_bNotice so it runs once.
		if(m_bTitle)
		{
			if(!m_bNotice)
			{
				m_bNotice = true;
				
				m_spinner.showSpinner(m_seafood.m_res.getString(R.string.title_08));
				getAlertNotice();
	    	}
		}
		else
		{
			m_bTitle = true;
		}
	}
	
	/**
	 * Draws the account panel over the title art using m_titleStr and the alignment set by
	 * drawTitle, so it relies on the title having been drawn first. Buttons are created when null.
	 * Logout and delete get their active image only at account level 2 and the _N image otherwise.
	 */
	void drawAccount()
	{
		int x_correct 		= (m_seafood.m_nScreenWidth  - 800) / 2;
        int y_correct 		= (m_seafood.m_nScreenHeight - 480) / 2;
        m_seafood.m_sprite.DrawImage(m_seafood.m_resource, m_titleStr, (m_seafood.m_nScreenWidth - m_widthAlign)/2, (m_seafood.m_nScreenHeight - m_heightAlign) / 2);
	
        m_seafood.m_graphics.fillScreen(0xFFFFFFFF, 70);
        
        if(m_sprAccount == null)
		{
			m_sprAccount = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_LOGIN_02ACCOUNT", 0, 0);
		}	
        m_seafood.m_sprite.drawCharHireBack02();
		
      //account background
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sprAccount, 1, x_correct, y_correct, 0);
		
		/*infomation*/
    	if(m_AccountInfoBtn == null)
    	{
    		m_AccountInfoBtn = new QtButton(m_seafood, m_seafood.m_resource,
    				new Point(x_correct + 730, y_correct + 415),
    				"00COM_COM_INFO", BTN_ACCOUNT_INFO, this);
    	}
    	
    	/*close*/
		if(m_AccountCloseBtn == null)
    	{
			m_AccountCloseBtn = new QtButton(m_seafood, m_seafood.m_resource,
    				new Point(x_correct + 713, y_correct + 17),
    				"01MD_MD_00X", BTN_ACCOUNT_CLOSE, this);
    	}
		
		/*facebook*/
		if(m_AccountFacebookBtn == null)
    	{
			m_AccountFacebookBtn = new QtButton(m_seafood, m_seafood.m_resource,
    				new Point(x_correct + 70, y_correct + 162),
    				"00COM_COM_LOGIN_FACEB", BTN_ACCOUNT_FACEBOOK, this);
    	}
		
		/*logout*/
		if(m_AccountLogoutBtn == null)
    	{
			if(m_seafood.m_userMgr.m_nAccountLevel == 2)
			{
				m_AccountLogoutBtn = new QtButton(m_seafood, m_seafood.m_resource,
	    				new Point(x_correct + 412, y_correct + 162),
	    				"00COM_COM_ACCOUNT_LOGOUT", BTN_ACCOUNT_LOGOUT, this);
			}
			else
			{
				m_AccountLogoutBtn = new QtButton(m_seafood, m_seafood.m_resource,
	    				new Point(x_correct + 412, y_correct + 162),
	    				"00COM_COM_ACCOUNT_LOGOUT_N", BTN_ACCOUNT_LOGOUT, this);
			}
    	}
		
		/*newgame*/
		if(m_AccountNewGameBtn == null)
    	{
			m_AccountNewGameBtn = new QtButton(m_seafood, m_seafood.m_resource,
    				new Point(x_correct + 70, y_correct + 299),
    				"00COM_COM_ACCOUNT_NEWGAME", BTN_ACCOUNT_NEWGAME, this);
			
			
    	}
		
		/*delete*/
		if(m_AccountDeleteBtn == null)
    	{
			if(m_seafood.m_userMgr.m_nAccountLevel == 2)
			{
				m_AccountDeleteBtn = new QtButton(m_seafood, m_seafood.m_resource,
	    				new Point(x_correct + 412, y_correct + 299),
	    				"00COM_COM_ACCOUNT_DATADEL", BTN_ACCOUNT_DELETE, this);
			}
			else
			{
				m_AccountDeleteBtn = new QtButton(m_seafood, m_seafood.m_resource,
	    				new Point(x_correct + 412, y_correct + 299),
	    				"00COM_COM_ACCOUNT_DATADEL_N", BTN_ACCOUNT_DELETE, this);
			}
    	}
		
		//title
		m_seafood.m_graphics.drawBorderedString(x_correct + 55, y_correct + 120, m_seafood.m_res.getString(R.string.title_09));
		
		m_AccountInfoBtn.draw();
		m_AccountCloseBtn.draw();
		m_AccountFacebookBtn.draw();
		m_AccountLogoutBtn.draw();
		m_AccountNewGameBtn.draw();
		m_AccountDeleteBtn.draw();
		
		//button descriptions
		m_seafood.m_paint.setFakeBoldText(false);
		m_seafood.m_paint.setTextSize(19);
		m_seafood.m_paint.setColor(Color.rgb(0, 0, 0));
		m_seafood.m_paint.setTextAlign(Paint.Align.LEFT);
		
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_10), x_correct + 189, y_correct + 212, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_11), x_correct + 189, y_correct + 242, m_seafood.m_paint);
		
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_12), x_correct + 531, y_correct + 212, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_13), x_correct + 531, y_correct + 242, m_seafood.m_paint);
		
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_15), x_correct + 189, y_correct + 342, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_16), x_correct + 189, y_correct + 363, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_17), x_correct + 189, y_correct + 384, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_18), x_correct + 531, y_correct + 342, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_19), x_correct + 531, y_correct + 363, m_seafood.m_paint);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.title_20), x_correct + 531, y_correct + 384, m_seafood.m_paint);
	}
	
	/**
	 * Hides each text field and web view the layout may hold, skipping ids that are absent, so
	 * none of those Android views sits over the canvas-drawn title.
	 */
	void invisiEdittext()
	{
		if(m_seafood.findViewById(R.id.editSearch) != null)
			m_seafood.findViewById(R.id.editSearch).setVisibility(View.INVISIBLE);
		if(m_seafood.findViewById(R.id.editFacebookName) != null)
			m_seafood.findViewById(R.id.editFacebookName).setVisibility(View.INVISIBLE);
		if(m_seafood.findViewById(R.id.editName) != null)
			m_seafood.findViewById(R.id.editName).setVisibility(View.INVISIBLE);
		if(m_seafood.findViewById(R.id.editNickname) != null)
			m_seafood.findViewById(R.id.editNickname).setVisibility(View.INVISIBLE);
		if(m_seafood.findViewById(R.id.editPost) != null)
			m_seafood.findViewById(R.id.editPost).setVisibility(View.INVISIBLE);
		if(m_seafood.findViewById(R.id.editShopname) != null)
			m_seafood.findViewById(R.id.editShopname).setVisibility(View.INVISIBLE);
		if(m_seafood.findViewById(R.id.webview) != null)
			m_seafood.findViewById(R.id.webview).setVisibility(View.INVISIBLE);
		if(m_seafood.findViewById(R.id.editGreeting) != null)
			m_seafood.findViewById(R.id.editGreeting).setVisibility(View.INVISIBLE);
	}

	/**
	 * Rebuilds the title state from saved data. At account level 2 the data must decode and hold
	 * both an access token and a Facebook id; then the Facebook session is restored. Otherwise the
	 * Facebook file is deleted, the level drops to 1 and the plain data is tried. If registered
	 * data fails to decode, an integrity alert appears and the method returns without music or a
	 * state change; the alert's button then sets STATUS_TITLE.
	 */
	public void InitTitle()
	{
		invisiEdittext();
		
		m_bFirst = true;
		m_bTitle = false;
		
		// These two buttons pick their image from the account level, so they are dropped for
		// drawAccount to rebuild with the level read below.
		m_AccountLogoutBtn = null;
		m_AccountDeleteBtn = null;
		
		m_seafood.m_sprite.FreeImage(m_seafood.m_resource);
		
		// Drops shop and map data left on the host from earlier play.
		m_seafood.m_myShop = null;
		m_seafood.m_friendShop = null;
		m_seafood.m_friendMap = null;
		
		// The level must be read before the checks below, which branch on it.
		m_seafood.m_userMgr.InitAccountLevel();
		
		if(m_seafood.m_userMgr.isRegistered())
        {
			if(m_seafood.m_userMgr.m_nAccountLevel == 2)
			{
				if(m_seafood.m_userMgr.decode() && m_seafood.m_userMgr.m_userInfo.m_accessToken != null && m_seafood.m_userMgr.m_userInfo.m_facebookId != null)
				{
					m_seafood.m_facebookMgr.m_facebook.setAccessToken(m_seafood.m_userMgr.m_userInfo.m_accessToken);
			        m_seafood.m_facebookMgr.m_facebook.setAccessExpires(m_seafood.m_userMgr.m_userInfo.m_accessExpires);
			        
			        m_bFirst = false;
				}
				else
				{
					m_seafood.m_userMgr.deleteXml(m_seafood.m_util.getFacebookDirectoryPath());
					m_seafood.m_userMgr.m_nAccountLevel = 1;
				}
			}
		
	        if(m_bFirst)
	        {
	        	if(m_seafood.m_userMgr.decode())
		        {	
		        	m_bFirst = false;
		        }
	        	else
	        	{
	        		m_seafood.showAlert(PopupManager.TYPE_CONFIRM, OpCode.MSG_INTEGRITY_ERROR, new IQtButton()
	        		{
						@Override
						public boolean onButtonClicked(int nBtnId)
						{
							m_nStatus = STATUS_TITLE;
							
							return false;
						}
	        			
	        		});
	        		
	        		// 무결성 에러
	        		return;
	        	}
	        }
		}
        
		playSound();

		m_nStatus = STATUS_TITLE;	
		
		m_seafood.m_nGameState	= Cappuccino.GAME_STATUS.TITLE;
	}
	
	/**
	 * Fetches the alert XML for the device language on a new thread. A version not above
	 * Cappuccino.Version by String.compareTo, or no content, skips the alert: alert "1.2" against
	 * app "1.3" compares below zero and goes to noticeList. With content, exit 1 shows it with
	 * m_iAlertBtn, a URL gives a yes/no prompt with m_iAlertBtn, and neither gives an alert
	 * handled by m_iAlertBtn2. Any parse exception, non-200 reply or IOException also continues to
	 * notices.
	 */
	void getAlertNotice()
	{
		new Thread() 
        {
			public void run() {
				URL alertUrl = null;
				try 
				{
					if(m_seafood.m_lang.equals("ko"))
					{
						alertUrl = new URL(Constants.ALERT_URL[0]);
					}
					else
					{
						alertUrl = new URL(Constants.ALERT_URL[1]);
					}
				} 
				catch(MalformedURLException e)
				{
				}
				
                        try
                        {
                                HttpURLConnection conn = (HttpURLConnection) alertUrl.openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                InputStream is = conn.getInputStream();

                                if (conn.getResponseCode()==200) 
                                {
                                        SAXParserFactory spf = SAXParserFactory.newInstance();

                                        try 
                                        {
                                                m_sp = spf.newSAXParser();
                                                m_reader = m_sp.getXMLReader();
                                                m_sp.parse(is, m_alert_handler);
                                                
                                                if(m_alertInfo.m_version != null && m_alertInfo.m_version.compareTo(Cappuccino.Version) <= 0)
                                                {
                                                	noticeList();
                                                	return;
                                                }
                                                else if(m_alertInfo.m_content != null)
                                                {
                                                	// The spinner shown by drawTitle is closed before
                                                	// the alert appears; on the notice path,
                                                	// noticeListTask closes it instead.
                                                	m_spinner.dismiss();
                                                	
                                                	if(m_alertInfo.m_exit ==1)
    	                                          	{
    	                                          		m_seafood.showAlert(m_alertInfo.m_content, m_iAlertBtn);
    	                                          	}
                                                	else
    	                                          	{
                                                		if(m_alertInfo.m_url != null)
                                                		{
    	                                          			m_seafood.showAlert(PopupManager.TYPE_YESNO, m_alertInfo.m_content, m_iAlertBtn);
                                                		}
                                                		else
                                                		{
    	                                          			m_seafood.showAlert(m_alertInfo.m_content, m_iAlertBtn2);
                                                		}
    	                                          	}
                                                }
                                                else
                                                {
                                                	noticeList();
                                                }
                                        }
                                        catch(Exception e)
                                        {
                                        	noticeList();
                                        }
                                }
                                else
                                {
                                	noticeList();
                                }

                                is.close();

                        }
                        catch (IOException e)
                        {
                            noticeList();
                        }
			}
		}.start();
	}
	
	/**
	 * Final step of the notice flow. A successful VersionManager check that carries error code
	 * 7017 prompts with m_iUpdateBtn. Anything else shows the host's interstitial ad on the UI
	 * thread, if one exists.
	 */
	void versionCheck()
	{
		VersionManager versionMgr = VersionManager.getInstance(m_seafood);
		boolean bResult = versionMgr.versionCheck();
		
		if(bResult && versionMgr.m_errorCode == 7017)
		{
			m_alertInfo.m_url = versionMgr.m_url;
			
			m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.title_27), m_iUpdateBtn);
		}
		else
		{
			m_seafood.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					if(m_seafood.m_interstitial != null)
					{
						m_seafood.m_interstitial.showAd(true);
					}	
				}
			});	
		}
	}
	
	/**
	 * Called from the alert thread and from UI callbacks, so it moves to the UI thread before
	 * starting noticeListTask, where AsyncTask.execute has to be called. If the host reports an
	 * open popup, no task starts and the chain toward versionCheck stops here.
	 */
	void noticeList()
	{
		m_seafood.runOnUiThread(new Runnable() 
		{
			public void run()
			{
				if(!m_seafood.m_bPopup)
				{
					noticeListTask task = new noticeListTask();
					task.execute((Void)null);
				}
			}
		});	
	}
	
	/**
	 * Routes a touch to the web-view popup when it is open, otherwise by stage. A touch release
	 * skips the logo stages, and the title and account stages offer the touch to buttons in a
	 * fixed order so at most one takes it. Outside the popup the result is true whether or not a
	 * button reacted.
	 */
	public boolean handleTouchEvent(MotionEvent event)
	{
		boolean bRet = true;
		
		if(m_bWebViewPopup && m_webviewPopup != null)
        {
			bRet = m_webviewPopup.handleTouchEvent(event);
        }
        else
		{
			switch ( m_nStatus )
			{
				case STATUS_DORRARA_LOGO:     
					break;
				// Releasing a touch here jumps straight to the title, skipping the remaining
				// frames.
				case STATUS_ALLSTAR_LOGO:  
	        		if(event.getAction() == MotionEvent.ACTION_UP)
	            	{
		            	m_nFrame = 0;
		        		InitTitle();
	            	}
					break;
				case STATUS_APPSTREE_LOGO:  
	        		if(event.getAction() == MotionEvent.ACTION_UP)
	            	{
		            	// A tap cannot move past this logo until the event download is DONE.
		            	if(m_nEventStatus == STATUS_EVENT_DONE)
						{
		            		m_nFrame = 0;
		            		m_nStatus = STATUS_GRADE_LOGO;
						}
	            	}
					break;
				case STATUS_GRADE_LOGO:  
	        		if(event.getAction() == MotionEvent.ACTION_UP)
	            	{
	            		InitTitle();
	            	}
					break;
				case STATUS_TITLE:
					// only the first button that takes the touch handles it
					boolean bTouched = false;
					// Only the buttons of the current mode are tested; buttons of the other mode
					// may still exist from earlier frames.
					if(m_bFirst)
			        {
				        if(m_newgameBtn != null && m_newgameBtn.checkTouchEvent(event))
		        		{
							bTouched = true;
		        		}
				        else if(m_restoreBtn != null && m_restoreBtn.checkTouchEvent(event))
		        		{
				        	bTouched = true;
		        		}
			        }
			        else
			        {
				        if(m_playBtn != null && m_playBtn.checkTouchEvent(event))
		        		{
				        	bTouched = true;
		        		}
			        }
					
					if(bTouched)
					{
						bRet = true;
					}
					else if(m_recommendBtn != null && m_recommendBtn.checkTouchEvent(event))
	        		{
	        			bRet = true;
	        		}
					else if(m_dataAdminBtn != null && m_dataAdminBtn.checkTouchEvent(event))
	        		{
	        			bRet = true;
	        		}
					else if(m_communityBtn != null && m_communityBtn.checkTouchEvent(event))
	        		{
	        			bRet = true;
	        		}
					break;
				case STATUS_ACCOUNT: 
			        // Account buttons are created in drawAccount; a touch before that frame skips
			        // the ones not made yet.
			        if(m_AccountInfoBtn != null && m_AccountInfoBtn.checkTouchEvent(event))
	        		{
	        			bRet = true;
	        		}
			        else if(m_AccountCloseBtn != null && m_AccountCloseBtn.checkTouchEvent(event))
	        		{
	        			bRet = true;
	        		}
			        else if(m_AccountFacebookBtn != null && m_AccountFacebookBtn.checkTouchEvent(event))
	        		{
	        			bRet = true;
	        		}
			        else if(m_AccountLogoutBtn != null && m_AccountLogoutBtn.checkTouchEvent(event))
	        		{
	        			bRet = true;
	        		}
			        else if(m_AccountNewGameBtn != null && m_AccountNewGameBtn.checkTouchEvent(event))
	        		{
	        			bRet = true;
	        		}
			        else if(m_AccountDeleteBtn != null && m_AccountDeleteBtn.checkTouchEvent(event))
	        		{
	        			bRet = true;
	        		}
					break;
			}
		}
		return bRet;
	}
	
	/**
	 * Returns true for ids it handles, so onButtonClicked reports the click as consumed.
	 */
	boolean onButtonTitleClicked(int nBtnId)
    {  
        switch (nBtnId)
        {
        case BTN_PLAY:
        	Exit();
        	m_seafood.ChangeState(Cappuccino.GAME_STATUS.LOGIN);
        	break;
        // Restore flags the login screen, creating it if the host has none, then shares the
        // new-game path: leave this screen with account level 0 and switch to LOGIN.
        case BTN_RESTORE:
        	if(m_seafood.m_login == null)
			{
        		m_seafood.m_login   = new Login(m_seafood);
			}
        	m_seafood.m_login.m_bRestore = true;
        	// falls through
        case BTN_NEWGAME:
        	Exit();
        	m_seafood.m_userMgr.m_nAccountLevel = 0;
        	m_seafood.ChangeState(Cappuccino.GAME_STATUS.LOGIN);
        	break;
        case BTN_RECOMMEND:
        	InterstitialAd interstitial = m_seafood.mDorrara.getIntertitialAd();
			interstitial.setAuthShow(false);
			interstitial.showAd(true);
        	break;
        // Stays on this screen; drawAccount builds the account panel on the next frame.
        case BTN_DATA_ADMIN:
        	m_nStatus = STATUS_ACCOUNT;
        	break;
        // Opens the more-apps list with the platform set to googleplay.
        case BTN_COMMUNITY:
        	MoreApp moreApp = m_seafood.mDorrara.getMoreApp();
        	moreApp.setPlatForm("googleplay");
			moreApp.show();
        	break;
        default:
        	return false;
        }
        return true;
    }
    
	/**
	 * Shows the spinner and runs deleteTask off the UI thread; the task's onPostExecute closes the
	 * spinner.
	 */
	void deleteAccount()
	{
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.title_22));
		
		deleteTask task = new deleteTask();
		task.execute((Void)null);
	}
	
	/**
	 * Handles the account panel. Logout and delete act only at account level 2; other levels just
	 * consume the click. The Facebook button logs out first so that authorize starts a fresh
	 * login.
	 */
	boolean onButtonAccountClicked(int nBtnId)
    {  
        switch (nBtnId)
        {
        case BTN_ACCOUNT_INFO:
        	// Opens the help page in the shared web-view popup, with ko devices getting
        	// DATA_HELP_URL[0] and others [1]; close and back both just hide it.
        	m_bWebViewPopup = true;
    		
    		if(m_webviewPopup == null)
    		{
    			m_webviewPopup = WebViewPopup.getInstance(m_seafood);
    		}
    		
    		m_webviewPopup.setType(0);
    		String url;
    		if(m_seafood.m_lang.equals("ko"))
			{
				url = Constants.DATA_HELP_URL[0];
			}
			else
			{
				url = Constants.DATA_HELP_URL[1];
			}
    		m_webviewPopup.Init(m_seafood.m_res.getString(R.string.title_23), 
    				url, false, new IWebViewPopup()
			{
				@Override
				public boolean onWebViewPopupClose()
				{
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
        case BTN_ACCOUNT_CLOSE:
        	InitTitle();
        	break;
        case BTN_ACCOUNT_FACEBOOK:
        	// Registering this screen as handler sends the login result to onCompleteAuthorize and
        	// then to onCompleteGetProfile.
        	m_seafood.m_facebookMgr.setHandler(this);
        	m_seafood.m_facebookMgr.logout();
    		m_seafood.m_facebookMgr.authorize();
        	break;
        case BTN_ACCOUNT_LOGOUT:
        	if(m_seafood.m_userMgr.m_nAccountLevel == 2)
			{
        		if(m_seafood.m_userMgr.deleteXml(m_seafood.m_util.getFacebookDirectoryPath()))
        		{
        			m_seafood.m_facebookMgr.logout();
        			InitTitle();
        		}
        		else
        		{
        			m_seafood.showAlert(m_seafood.m_res.getString(R.string.title_24));
        		}
			}
        	break;
        case BTN_ACCOUNT_NEWGAME:
        	return NewGame();
        case BTN_ACCOUNT_DELETE:
        	if(m_seafood.m_userMgr.m_nAccountLevel == 2)
			{
        		m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.title_25), m_iPopupBtn);
			}
        	break;
        default:
        	return false;
        }
        return true;
    }
	
	/**
	 * At level 2 the Facebook save file is deleted and the session ended before dropping to level
	 * 1; if the deletion fails, an error shows and nothing else changes. A fresh UserInfo is then
	 * decoded. A user id of 0 returns to the title at once; any other id asks for confirmation,
	 * and yes deletes that account through m_iPopupBtn.
	 */
	boolean NewGame()
	{
		if(m_seafood.m_userMgr.m_nAccountLevel == 2)
		{
			if(m_seafood.m_userMgr.deleteXml(m_seafood.m_util.getFacebookDirectoryPath()))
	    	{
	    		m_seafood.m_facebookMgr.logout();
	        	m_seafood.m_userMgr.m_nAccountLevel = 1;
	    	}
	    	else
	    	{
	    		m_seafood.showAlert(m_seafood.m_res.getString(R.string.title_24));
	    		
	    		return false;
	    	}
		}
		
	    m_seafood.m_userMgr.m_userInfo = null;
	    m_seafood.m_userMgr.m_userInfo = new UserInfo(m_seafood);
		
	    m_seafood.m_userMgr.decode();
		
		if(m_seafood.m_userMgr.m_userInfo.m_userId == 0)
		{
			InitTitle();
		}
		else
		{
			m_seafood.showAlert(PopupManager.TYPE_YESNO, m_seafood.m_res.getString(R.string.title_26), m_iPopupBtn);
		}
		
		return true;
	}
	
	/**
	 * Main button callback. It plays the click sound, then routes by m_nStatus because title and
	 * account ids overlap. Returns true only when the stage handler consumed the id; logo stages
	 * return false.
	 */
	public boolean onButtonClicked(int nBtnId)
    {  
		boolean bFlag = true;
		
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		
		switch (m_nStatus)
        {
		 case STATUS_TITLE :
			 if(onButtonTitleClicked(nBtnId))
	        {
	        	return bFlag;
	        }
        	 break;
		 case STATUS_ACCOUNT:
			 if(onButtonAccountClicked(nBtnId))
	        {
	        	return bFlag;
	        }
        	 break;
		 default:
			 break;	
        }
		
		return false;
	}
	
	/*********************************************************************
    DELETE ACCOUNT CONFIRM BUTTON
	 *********************************************************************/
	IQtButton			m_iPopupBtn = new IQtButton()
	{
		// Shared by the delete-data and new-game confirmations: button 0 deletes the account, and
		// any other id only plays the sound.
		public boolean onButtonClicked(int nBtnId)
		{
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			switch(nBtnId)
			{
				case 0:
					deleteAccount();
				break;
			
			default:
				break;
			}
			return false;
		}
	};
	
	/**
	 * Runs the account deletion in the background. onPostExecute runs on the UI thread and judges
	 * success by the user manager's error code, not by the returned flag.
	 */
	private class deleteTask extends AsyncTask<Void, Void, Boolean>
	{
		protected Boolean doInBackground(Void... unused)
		{	
			boolean bFlag = m_seafood.m_userMgr.deleteAccount();
			
			return bFlag;
		}
		
		protected void onProgressUpdate(Void... unused)
		{
			
		}
		
		/**
		 * On success the local save for the current level is removed and a blank UserInfo
		 * installed. A level-2 account also ends the Facebook session and returns to the title;
		 * other levels leave this screen for LOGIN with the level read again. On failure the
		 * manager's message is shown.
		 */
		protected void onPostExecute(Boolean bFlag)
		{
			m_spinner.dismiss();
			
			if(m_seafood.m_userMgr.m_errorCode == 0)
			{
				boolean bFacebook = false;
				
				if(m_seafood.m_userMgr.m_nAccountLevel == 2)
		    	{
		    		bFacebook = true;
		    		
		    		m_seafood.m_userMgr.deleteXml(m_seafood.m_util.getFacebookDirectoryPath());
		    		m_seafood.m_facebookMgr.logout();
		    	}
				else
				{
					m_seafood.m_userMgr.deleteXml(m_seafood.m_util.getDefaultDirectoryPath());
				}
				
				m_seafood.m_userMgr.m_userInfo = null;
				m_seafood.m_userMgr.m_userInfo = new UserInfo(m_seafood);
				
				if(bFacebook)
				{
					InitTitle();
				}
				else
		    	{
		    		Exit();
		    		m_seafood.m_userMgr.InitAccountLevel();
		    		m_seafood.ChangeState(Cappuccino.GAME_STATUS.LOGIN);
		    	}
			}
			else
			{
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
			}
		}
	}
	
	/**
	 * Loads the notice list in the background; onPostExecute compares only the first notice's id
	 * with the id saved for the user.
	 */
	private class noticeListTask extends AsyncTask<Void, Void, Boolean>
	{
		protected Boolean doInBackground(Void... unused)
		{
			NoticeManager noticeManager = NoticeManager.getInstance(m_seafood);
			
			boolean bFlag = noticeManager.noticeList();
		    
            return bFlag;
		}
		
		protected void onProgressUpdate(Void... unused)
		{
			
		}
		
		/**
		 * A newer first notice opens the web view, stores its id in the user data and saves it
		 * with encode(true); closing the popup then runs versionCheck, while back leaves
		 * m_bWebViewPopup set. With no newer notice or an empty list, versionCheck runs at once; a
		 * fetch error shows the message and stops. Saved id 3 against first notice 5 shows notice
		 * 5 and stores 5, so the next start goes straight to versionCheck.
		 */
		protected void onPostExecute(Boolean bFlag)
		{
			m_spinner.dismiss();
			
			NoticeManager noticeManager = NoticeManager.getInstance(m_seafood);
			if(noticeManager.m_errorCode == 0)
			{
				if(noticeManager.m_noticeList != null && noticeManager.m_noticeList.size() > 0)
				{
					NoticeInfo noticeInfo = noticeManager.m_noticeList.get(0);
					
					if(noticeInfo.m_noticeId > m_seafood.m_userMgr.m_userInfo.m_noticeId)
					{
						m_bWebViewPopup = true;
			    		
			    		if(m_webviewPopup == null)
			    		{
			    			m_webviewPopup = WebViewPopup.getInstance(m_seafood);
			    		}
			    		
			    		m_webviewPopup.setType(0);
			    		m_webviewPopup.Init(m_seafood.m_res.getString(R.string.title_21), 
			    				noticeInfo.m_url, noticeInfo.m_content, false, new IWebViewPopup()
						{
							@Override
							public boolean onWebViewPopupClose()
							{
								m_bWebViewPopup = false;
								
								m_webviewPopup.clearWebview();
								
								versionCheck();
								
								return true;
							}

							@Override
							public boolean onWebViewPopupBack() {
								
								
								return true;
							}
							
						});
						m_seafood.m_userMgr.m_userInfo.m_noticeId = noticeInfo.m_noticeId;
						
						boolean bBackground = true;
						m_seafood.m_userMgr.encode(bBackground);
					}
					else
					{
						versionCheck();
					}
				}
				else
				{
					versionCheck();
				}
			}
			else
			{
				m_seafood.showAlert(noticeManager.m_errorMsg);
			}
		}
	}

	/**
	 * Facebook login finished. The profile request continues in onCompleteGetProfile while the
	 * spinner shows.
	 */
	@Override
	public void onCompleteAuthorize()
	{
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.facebookManager_08));
		
		m_seafood.m_facebookMgr.getProfile("me");
	}

	@Override
	public void onCompleteRequest(boolean result) 
	{
		
	}

	@Override
	public void onFacebookError(String error)
	{
		m_seafood.showAlert(error);
	}

	/**
	 * Copies the profile and the current token into the user data, then logs in by Facebook id. On
	 * success the data is saved to the Facebook directory and InitTitle reads it back as a level-2
	 * account. On failure the session is ended and the manager's error is shown.
	 */
	@Override
	public void onCompleteGetProfile(boolean result, FacebookProfile profile) 
	{		
		AppsTreeSpinner.getInstance(m_seafood).dismiss();
		
		if(result)
		{
			m_seafood.m_userMgr.m_userInfo.m_facebookId 	= profile.m_facebookId;
			m_seafood.m_userMgr.m_userInfo.m_name 			= profile.m_name;
			m_seafood.m_userMgr.m_userInfo.m_gender 		= profile.m_gender;
			m_seafood.m_userMgr.m_userInfo.m_accessToken 	= m_seafood.m_facebookMgr.m_facebook.getAccessToken();
			m_seafood.m_userMgr.m_userInfo.m_accessExpires 	= m_seafood.m_facebookMgr.m_facebook.getAccessExpires();
			
			if(m_seafood.m_userMgr.facebookIdLogin())
			{
				m_seafood.m_userMgr.encode(m_seafood.m_util.getFacebookDirectoryPath());
				
				InitTitle();
			}
			else
			{
				m_seafood.m_facebookMgr.logout();
				
				m_seafood.showAlert(m_seafood.m_userMgr.m_errorMsg);
			}
		}
		else
		{
			m_seafood.showAlert(m_seafood.m_res.getString(R.string.facebookManager_10));
		}
		
		m_spinner.dismiss();
	}

	@Override
	public void onCompleteFriens(List<FacebookProfile> friends)
	{
		
	}

	@Override
	public void onError(String error)
	{	
		m_seafood.showAlert(error);
	}

	@Override
	public void onCancel()
	{
		
	}
}
