package com.dorrara.cappuccino;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorrara.android.Dorrara;
import com.dorrara.android.DorraraError;
import com.dorrara.android.ad.InterstitialAd;
import com.dorrara.android.payment.chooser.PaymentOption;
import com.dorrara.cappuccino.status.FriendMap;
import com.dorrara.cappuccino.status.FriendShop;
import com.dorrara.cappuccino.status.Login;
import com.dorrara.cappuccino.status.Mission;
import com.dorrara.cappuccino.status.MyShop;
import com.dorrara.cappuccino.status.Profile;
import com.dorrara.cappuccino.status.ShopMove;
import com.dorrara.cappuccino.status.Title;
import com.dorrara.cappuccino.status.Tutorial;
import com.dorrara.cappuccino.vo.HackingAppInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtUtil;
import com.dorrara.facebook.FacebookManager;
import com.dorrara.game.IGameScreen;
import com.dorrara.game.QtGame;
import com.dorrara.graphics.QtGraphics;
import com.dorrara.graphics.QtSprite;
import com.dorrara.graphics.Resource;
import com.dorrara.network.FriendManager;
import com.dorrara.network.OpCode;
import com.dorrara.network.UserManager;
import com.dorrara.sound.QtSound;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The launcher activity: holds the game's managers and screens, switches between the screens of
 * GAME_STATUS, and shows the alert popup over them.
 */
public class Cappuccino extends QtGame
{
	public enum GAME_STATUS { TITLE, LOGIN, MYSHOP, FRIEND_MAP, FRIENDSHOP, SHOP_MOVE }
	public enum CASH_TYPE { GARIBY, PET }
	
	public static String Version = "1.0";	// the manifest's versionName and versionCode
	public static int VersionCode = 1;
	public static int CARRIER = 4;	// 4: Google Play
	
	static final String APP_ID = "YOUR_APP_ID";
	static final String APP_KEY = "YOUR_APP_KEY";
	static final String APP_SECRET = "YOUR_APP_SECRET";
	
	public GAME_STATUS	m_nGameState;
	
	/* screens */
	public Title		m_title;
	public Login		m_login;
	public MyShop		m_myShop;
	public FriendMap	m_friendMap;
	public FriendShop	m_friendShop;
	public ShopMove		m_shopMove;
	public Tutorial		m_tutorial;
	public Mission		m_mission;
	
	/* managers */
	public UserManager		m_userMgr;
	public FriendManager	m_friendMgr;
	public FacebookManager	m_facebookMgr;
	public Dorrara			mDorrara;
	public InterstitialAd	m_interstitial;
	public List<HackingAppInfo> m_hackingAppList;
	public Particle			m_particle;
	
	public Resource		m_resource;
	public Resources	m_res;
	public QtSound		m_sound;
	public QtUtil		m_util;
	public String		m_lang;
	public String		m_deviceToken;
	
	public int	m_nOverWidth;
	public int	m_nOverHeight;
	
	/* shop scene buffers, 1680x1080 */
	public Bitmap	m_shopBuffer;
	public Canvas	m_shopCanvas;
	public Bitmap	m_shopBuffer2;
	public Canvas	m_shopCanvas2;
	public boolean	m_bShopBuffer;
	public int		memClass;
	
	/* zoom and pan of the shop */
	public GestureDetector m_gestureDetector;
	public boolean	isZoom;
	public float	m_xHistory, m_yHistory;
	public float	m_distance, m_distanceHistory;
	public float	m_xGap, m_yGap;
	
	public boolean	m_bPreventRoot;
	public boolean	m_bFriendShop;
	public CASH_TYPE m_cashType;
	
	/* the alert asked for last; showAlert may run on any thread, so the frame applies it */
	int			m_alertType;
	String		m_alertMsg;
	IQtButton	m_alertHandler;
	ItemInfo	m_alertItem;
	boolean		m_bAlertParticle;
	boolean		m_bAlertNew;
	IQtButton	m_popupHandler;
	
	/** Takes the push registration id that GCMIntentService broadcasts. */
	BroadcastReceiver m_tokenReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String token = intent.getStringExtra(GCMIntentService.DEVICE_TOKEN);
			// A null extra keeps the token received before.
			if (token != null)
				m_deviceToken = token;
		}
	};
	
	/** Closes the popup before the caller's handler runs, since that may open the next one. */
	IQtButton m_iPopupBtn = new IQtButton()
	{
		public boolean onButtonClicked(int nBtnId)
		{
			IQtButton handler = m_popupHandler;
			m_bPopup = false;
			if (handler != null)
				handler.onButtonClicked(nBtnId);
			return true;
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Must come first: it sets m_nScreenWidth and m_nScreenHeight, which are read next.
		initScreen();
		m_lang = Locale.getDefault().getLanguage();
		m_res = getResources();
		// How far the screen exceeds 800 by 480 px, e.g. 1280x720 gives 480 and 240; negative on a
		// smaller screen.
		m_nOverWidth = m_nScreenWidth - 800;
		m_nOverHeight = m_nScreenHeight - 480;
		
		m_util = new QtUtil(this);
		m_option = new Option(this);
		m_sound = new QtSound(this);
		m_sprite = new QtSprite(this);
		m_graphics = new QtGraphics(this);
		
		m_resource = new Resource(this, m_sprite, m_util);
		m_resource.parseXml("xml/image_map.xml", m_resource.TYPE_PNG, null);
		m_resource.parseXml("xml/spd_map.xml", m_resource.TYPE_SPD, null);
		
		new OpCode(this);
		
		m_facebookMgr = new FacebookManager(this);
		m_friendMgr = new FriendManager(this);
		
		mDorrara = new Dorrara(this, APP_ID, APP_KEY, APP_SECRET, false, Locale.getDefault(), Version);
		m_interstitial = mDorrara.getIntertitialAd();
		m_interstitial.setAutoShow(false);
		
		m_particle = new Particle(this);
		m_tutorial = new Tutorial(this);
		
		memClass = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Only devices with a memory class of 56 MB or more get the second buffer, which frame
		// creates.
		m_bShopBuffer = memClass >= 56;
		// RGB_565 takes 2 bytes per pixel: 1680 x 1080 x 2 = 3,628,800 bytes for each buffer.
		m_shopBuffer = Bitmap.createBitmap(1680, 1080, Bitmap.Config.RGB_565);
		m_shopCanvas = new Canvas(m_shopBuffer);
		
		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(m_tokenReceiver, new IntentFilter(GCMIntentService.DISPLAY_MESSAGE_ACTION));
		
		m_title = new Title(this);
		m_title.Init();
	}
	
	@Override
	protected void onDestroy()
	{
		unregisterReceiver(m_tokenReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Profile results go to the profile only when a MyShop exists; otherwise every result,
		// profile codes included, goes to Dorrara.
		Profile profile = m_myShop != null ? m_myShop.m_profile : null;
		if (profile != null && requestCode == Profile.PICK_FROM_CAMERA)
		{
			// The camera result is used only on RESULT_OK; photo and crop results are passed on
			// whatever the result code.
			if (resultCode == RESULT_OK)
				profile.pickFromCamera();
		}
		else if (profile != null && requestCode == Profile.PICK_FROM_PHOTO)
			profile.pickFromPhoto(data);
		else if (profile != null && requestCode == Profile.CROP_FROM_CAMERA)
			profile.cropFromCamera(data);
		else
			mDorrara.handleActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected IGameScreen getScreen()
	{
		// Null until the first Init sets a state; frame and touch then do nothing for the screen.
		if (m_nGameState == null)
			return null;
		
		switch (m_nGameState)
		{
		case TITLE:			return m_title;
		case LOGIN:			return m_login;
		case MYSHOP:		return m_myShop;
		case FRIEND_MAP:	return m_friendMap;
		case FRIENDSHOP:	return m_friendShop;
		case SHOP_MOVE:		return m_shopMove;
		}
		return null;
	}
	
	@Override
	protected void frame()
	{
		// The static-layer cache is freed before payment and gallery, and wanted again after Deco.
		if (m_bShopBuffer && m_shopBuffer2 == null)
		{
			// popDlg clears m_bShopBuffer as well, so this waits until that flag is set true
			// again.
			m_shopBuffer2 = Bitmap.createBitmap(1680, 1080, Bitmap.Config.RGB_565);
			m_shopCanvas2 = new Canvas(m_shopBuffer2);
		}
		
		super.frame();
	}
	
	/**
	 * Makes the screen of the state exist and runs its Init, which sets m_nGameState. MyShop is
	 * built anew each time; an Init that fails leaves the state as it was.
	 */
	public void ChangeState(GAME_STATUS state)
	{
		switch (state)
		{
		case LOGIN:
			if (m_login == null)
				m_login = new Login(this);
			m_login.Init();
			break;
		case MYSHOP:
			// The former MyShop, and its m_profile that onActivityResult uses, is dropped.
			m_myShop = new MyShop(this);
			m_myShop.Init();
			break;
		case FRIEND_MAP:
			if (m_friendMap == null)
				m_friendMap = new FriendMap(this);
			m_friendMap.Init();
			break;
		case SHOP_MOVE:
			if (m_shopMove == null)
				m_shopMove = new ShopMove(this);
			m_shopMove.Init();
			break;
		// TITLE and FRIENDSHOP land here and change nothing.
		default:
			break;
		}
	}
	
	/* alerts ------------------------------------------------------------------------------- */
	
	synchronized void setAlert(int type, String msg, IQtButton handler, ItemInfo item, boolean bParticle)
	{
		// Synchronized with getPopup, so a frame never reads half of an alert. A later call before
		// the next frame replaces this one, and only the last alert is shown.
		m_alertType = type;
		m_alertMsg = msg;
		m_alertHandler = handler;
		m_alertItem = item;
		m_bAlertParticle = bParticle;
		m_bAlertNew = true;
		m_bPopup = true;
	}
	
	/** Hands the alert asked for last to the shared PopupManager (main thread only). */
	synchronized PopupManager getPopup()
	{
		PopupManager popup = PopupManager.getInstance(this, m_resource);
		
		// Only a new alert resets type, item, text and particle; later frames reuse the popup as
		// it stands.
		if (m_bAlertNew)
		{
			m_bAlertNew = false;
			popup.setType(m_alertType);
			popup.setItemInfo(m_alertItem);
			// A null message shows as empty text.
			popup.setContent(m_alertMsg != null ? m_alertMsg : "");
			if (m_bAlertParticle)
			{
				// The burst restarts for each new particle alert.
				m_particle.InitParticle();
				popup.setParticle(m_particle);
			}
			else
				popup.setParticle(null);
			// The handler is taken over only here, so an alert replaced before its first frame
			// never has its handler called.
			m_popupHandler = m_alertHandler;
		}
		// Screens install their own handler on the shared popup too, so it is set every time.
		popup.setPopupHandler(m_iPopupBtn);
		return popup;
	}
	
	@Override
	protected void drawPopup()
	{
		PopupManager popup = getPopup();
		m_graphics.fillScreen(0xff000000, 70);
		popup.drawCommonPopup();
	}
	
	@Override
	protected void popupTouchEvent(MotionEvent event)
	{
		getPopup().checkTouchEvent(event);
	}
	
	public void showAlert(String msg)
	{
		setAlert(PopupManager.TYPE_CONFIRM, msg, null, null, false);
	}
	
	public void showAlert(String msg, IQtButton handler)
	{
		setAlert(PopupManager.TYPE_CONFIRM, msg, handler, null, false);
	}
	
	/** bParticle: a star burst over the popup, for cash prizes. */
	public void showAlert(String msg, boolean bParticle)
	{
		setAlert(PopupManager.TYPE_CONFIRM, msg, null, null, bParticle);
	}
	
	public void showAlert(int type, String msg)
	{
		setAlert(type, msg, null, null, false);
	}
	
	public void showAlert(int type, String msg, IQtButton handler)
	{
		setAlert(type, msg, handler, null, false);
	}
	
	/** The lottery prize popup; PopupManager writes the item's name and values itself. */
	public void showAlert(ItemInfo item, IQtButton handler, boolean bParticle)
	{
		setAlert(PopupManager.TYPE_LOTTERY, "", handler, item, bParticle);
	}
	
	/** A session error (7011, also a tampered data file) cannot be recovered: the app ends. */
	public void showError(int code, String msg)
	{
		// Other codes only show the message, and the game goes on after OK.
		if (code == OpCode.SESSION_ID_ERROR)
			showAlert(msg, m_iKillBtn);
		else
			showAlert(msg);
	}
	
	IQtButton m_iKillBtn = new IQtButton()
	{
		public boolean onButtonClicked(int nBtnId)
		{
			requestKillProcess(Cappuccino.this);
			return true;
		}
	};
	
	public void requestKillProcess(Cappuccino cappuccino)
	{
		cappuccino.finish();
		// finish() alone would leave the process and its static state alive; killing it ends the
		// process, so nothing of this game runs afterwards.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/** Found a listed hacking app after login: nothing may go on. */
	public void screenRefresh()
	{
		showAlert(OpCode.MSG_HACKING_APP_FOUND, m_iKillBtn);
	}
	
	/** A rooted device while the server blocks rooting: nothing may go on. */
	public void screenRefresh2()
	{
		showAlert(OpCode.MSG_ROOTING_FOUND, m_iKillBtn);
	}
	
	/** Returns true when the device is not rooted. */
	public boolean checkRooting()
	{
		// The presence of any one of these files counts as rooted.
		String[] path = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk" };
		for (int i = 0; i < path.length; i++)
		{
			// File.exists() is also false for a path the app cannot see, which then counts as
			// absent.
			if (new File(path[i]).exists())
				return false;
		}
		return true;
	}
	
	/** Returns false when an app of the server's list is installed. */
	public boolean checkHackingApp()
	{
		// A null list passes, and entries with no package name are skipped.
		if (m_hackingAppList != null)
		{
			for (HackingAppInfo app : m_hackingAppList)
			{
				if (app.m_packageName != null && m_util.checkInstalledPackage(app.m_packageName))
					return false;
			}
		}
		return true;
	}
	
	/** The pet purchase: the pet is given once the payment's signed result checks out. */
	public void popDlg(String itemCode)
	{
		// Frees the second shop buffer for the payment screens; clearing the flag keeps frame from
		// building it again.
		m_bShopBuffer = false;
		m_shopBuffer2 = null;
		m_shopCanvas2 = null;
		
		// The user id as decimal text; m_userMgr and its user info must be set, that is, login has
		// happened.
		final String userId = "" + m_userMgr.m_userInfo.m_userId;
		PaymentOption option = new PaymentOption(this, mDorrara, userId, itemCode, itemCode,
				new Dorrara.DialogListener()
		{
			@Override
			public void onError(DorraraError error)
			{
				// The no-argument DorraraError has a null message, which getPopup shows as empty
				// text.
				showAlert(error.getMessage());
			}
			
			@Override
			public void onComplete(Bundle values)
			{
				String payment_sig = values.getString("payment_sig");
				// A null bundle, an error entry or a missing payload shows a message and gives no
				// pet.
				Bundle bundle = Dorrara.parseSignedRequest(payment_sig, APP_SECRET);
				if (bundle == null || bundle.getString("error") != null || bundle.getString("payload") == null)
				{
					// The message from the signed result is preferred; otherwise
					// MSG_INTERNAL_FAILURE is shown.
					showAlert(bundle != null && bundle.getString("message") != null ? bundle.getString("message") : OpCode.MSG_INTERNAL_FAILURE);
					return;
				}
				// The pet is given before verifyTransaction is called; without a MyShop no pet is
				// given, but the transaction is still verified.
				if (m_myShop != null)
					m_myShop.m_charCostume.buyPet(true);
				mDorrara.verifyTransaction(userId, payment_sig);
			}
			
			@Override
			public void onCancel()
			{
			}
		});
		option.showDialog();
	}
}
