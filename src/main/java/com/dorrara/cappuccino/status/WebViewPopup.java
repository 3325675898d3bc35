/*
 * Shows a titled popup frame on the game canvas and overlays an Android WebView, taken from the
 * layout by R.id.webview, inside it. Callers get the shared instance from getInstance, may pick a
 * layout with setType, then call an Init overload to set the title, the URL or HTML content, the
 * back button and the handler. Each UpdateGame draws the frame, title and buttons; on the second
 * frame drawWebview posts InitWebview to the UI thread to size, place and load the WebView. Close
 * and back notify the handler and then call Exit, which hides the WebView and sets m_bClosed so a
 * still-pending UI runnable does nothing.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.AppsTreeSpinner;

public class WebViewPopup implements IGameScreen, IQtButton {

	/**
	 * The instance is created with the Cappuccino passed in, and made anew when a different
	 * Cappuccino is passed in later.
	 */
	static WebViewPopup webviewPopup = null;
	
	final int BTN_CLOSE = 0;
	final int BTN_BACK = 1;
	
	Cappuccino m_seafood;

	CSprite m_webviewSpr;
	public WebView m_webview;
	String  m_title;
	String  m_url;
	boolean m_bBackBtn;
	boolean m_bFirst;
	boolean m_bWebview;
	/**
	 * Volatile because the runnable posted to the UI thread reads it.
	 */
	volatile boolean m_bClosed;
    String m_content;
    
	QtButton m_closeBtn;
	QtButton m_backBtn;
	
	AppsTreeSpinner m_spinner;
	IWebViewPopup m_handler;
	
	/**
	 * Selects the larger 964 by 600 layout; it stays false unless setType has chosen TYPE_WEB on a
	 * screen at least 1024 wide.
	 */
	boolean m_bLTE = false;
	
	public final int TYPE_WEB = 0;
	public final int TYPE_INFO = 1;

	
	int m_nType;
	/**
	 * TYPE_INFO always uses the 800 by 480 layout; dropping the sprite makes the next draw load
	 * the frame that matches the new type and layout.
	 */
	public void setType(int nType)
	{
		m_nType = nType;
		
		if(m_nType == TYPE_INFO)
			m_bLTE = false;
		else if(m_seafood.m_nScreenWidth >= 1024)
			m_bLTE = true;
		else
			m_bLTE = false;
		
		m_webviewSpr = null;
	}
	
	public void clearWebview()
	{
		if(m_webview != null)
			m_webview.clearView();
	}
	
	public static WebViewPopup getInstance(Cappuccino seafood)
	{
		// A different Cappuccino replaces the instance, so fields set on the old one, such as the
		// type, are not carried over.
		if(webviewPopup == null || webviewPopup.m_seafood != seafood)
			webviewPopup = new WebViewPopup(seafood);
		
		return webviewPopup;
	}
	
	private WebViewPopup(Cappuccino seafood)
	{
		m_seafood = seafood;
	}

	
	void InitWebview()
	{
		m_seafood.runOnUiThread(new Runnable(){
	            public void run() {
	            	 // Returns early if the popup was closed between posting and running, so a
	            	 // closed popup is not shown again.
	            	 if(m_bClosed)
	            		 return;
	            	 int dx = (m_seafood.m_nScreenWidth - 800) / 2;
	             	 int dy = (m_seafood.m_nScreenHeight - 480) / 2;
	            	 // On a 1280 by 800 screen the large layout gives dx 158 and dy 100, which
	            	 // places the WebView at 193, 215.
	            	 if(m_bLTE)
	            	 {
	            		 dx = (m_seafood.m_nScreenWidth - 964) / 2;
	            		 dy = (m_seafood.m_nScreenHeight - 600) / 2;
	            	 }
	            	 
	            	 if(m_webview == null)
	            		 m_webview = (WebView) m_seafood.findViewById(R.id.webview);

	            	 m_webview.setVisibility(View.VISIBLE);
	            	 RelativeLayout.LayoutParams lp;
	            	 if(m_bLTE)
	            		 lp = new RelativeLayout.LayoutParams(890, 430);
	            	 else
	            		 lp = new RelativeLayout.LayoutParams(680, 310);
	            	 if(m_bLTE)
	            	 {
	            		 lp.leftMargin = dx + 35;
	            		 lp.topMargin = dy + 115;
	            	 }
	            	 else
	            	 {
	            		 lp.leftMargin = dx + 60;
	            		 lp.topMargin = dy + 115;
	            	 }
	            	 m_webview.setLayoutParams(lp);
	            	 
	            	 WebSettings webSettings = m_webview.getSettings();
	        		 webSettings.setJavaScriptEnabled(true);
	        		 
	                 // Clears the previous page and the cache, including disk files, before each
	                 // load.
	                 m_webview.clearView();
	                 m_webview.clearCache(true);

	        		 // A null or empty URL falls back to the HTML in m_content, which the
	        		 // four-argument Init leaves null.
	        		 if(m_url != null && m_url.length() > 0)
	        		 {
	        			 m_webview.loadUrl(m_url);
	        		 }
	        		 else
	        			 m_webview.loadData(m_content, "text/html", "UTF-8");
	        	
	            }
	        });
		
	}
	

	
	/**
	 * Drops the sprite and buttons so the next opening rebuilds them at the current layout.
	 */
	boolean Exit()
	{
		m_seafood.m_sprite.DeleteSprite(m_seafood.m_resource, m_webviewSpr);
		m_webviewSpr = null;
		m_closeBtn = null;
		m_backBtn = null;
		m_bClosed = true;
		if(m_webview != null)
			m_webview.setVisibility(View.INVISIBLE);
		return true;
	}
	
	
	 
	@Override
	public boolean onButtonClicked(int nBtnId) {
		boolean bRet = true;
		
		// The sound plays for every id, including ones not handled below.
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		
		switch(nBtnId)
		{
		case BTN_CLOSE :
			// The handler is told before Exit hides the WebView.
			m_handler.onWebViewPopupClose();
			Exit();
			break;
			
		case BTN_BACK :
			m_handler.onWebViewPopupBack();
			Exit();
			break;
			
		default :
			bRet = false;
			break;
		}
		
		return bRet;
	}
	
	public boolean Init(String title, String url, boolean bBackBtn, IWebViewPopup handler)
	{
		return Init(title, url, null, bBackBtn, handler);		
	}
	
	public boolean Init(String title, String url, String content, boolean bBackBtn, IWebViewPopup handler)
	{
		m_title = title;
		m_url = url;
		m_content = content;
		m_bBackBtn = bBackBtn;
		m_handler = handler;
		return Init();
	}
	
	@Override
	public boolean Init() {
		// Resetting m_bFirst and m_bWebview makes each opening post InitWebview again, one frame
		// after drawing starts.
		m_bFirst = true;
		m_bWebview = false;
		m_bClosed = false;
		return false;
	}

	
	@Override
	public boolean ProcessGame() {
		return false;
	}

	@Override
	public boolean UpdateGame() {
		
		drawWebview();
		
        return true;
	}
	
	void drawWebview()
	{
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		if(m_bLTE)
		{
			dx = (m_seafood.m_nScreenWidth - 964) / 2;
			dy = (m_seafood.m_nScreenHeight - 600) / 2;
		}
		
		if(m_webviewSpr == null)
		{
			if(m_nType == TYPE_INFO)
				m_webviewSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_INFORMATION", 0, 0);
			else if(m_bLTE)
				m_webviewSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_COM_LTEWEB_BACK", 0, 0);
			else
				m_webviewSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_CLAUSE", 0, 0);
		}
		
		// The extra background is drawn only behind the 800 by 480 frame.
		if(!m_bLTE) m_seafood.m_sprite.drawCharHireBack02();
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_webviewSpr, 1, dx, dy, 0);
		
		m_seafood.m_paint.setTextSize(24);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);
		m_seafood.m_paint.setFakeBoldText(true);
		
		if(m_bLTE)
			m_seafood.m_graphics.drawText(m_title, m_seafood.m_nScreenWidth/2, dy + 65, m_seafood.m_paint);
		else
			m_seafood.m_graphics.drawText(m_title, m_seafood.m_nScreenWidth/2 + 10, dy + 68, m_seafood.m_paint);
		
		// Buttons are made on the first draw from the current dx and dy; handleTouchEvent ignores
		// them until then.
		if(m_closeBtn == null)
		{
			if(m_bLTE)
				m_closeBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 881, dy + 17), "01MD_MD_00X", BTN_CLOSE, this);
			else
				m_closeBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 713, dy + 17), "01MD_MD_00X", BTN_CLOSE, this);
		}
		m_closeBtn.draw();
			
		if(m_bBackBtn)
		{
			if(m_backBtn == null)
			{
				if(m_bLTE)
					m_backBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 14, dy + 17), "03CHA_CHA_ICON_BACK", BTN_BACK, this);
				else
					m_backBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 17, dy + 17), "03CHA_CHA_ICON_BACK", BTN_BACK, this);
			
			}
			
			m_backBtn.draw();
		}
	
		
		// The web view is shown only from the second frame on, once
		if(m_bFirst)
			m_bFirst = false;
		else if(!m_bWebview)
		{
			m_bWebview = true;
			InitWebview();
		}
	}

	
	@Override
	public boolean handleTouchEvent(MotionEvent event) {

		return (m_closeBtn != null && m_closeBtn.checkTouchEvent(event))
				|| (m_bBackBtn && m_backBtn != null && m_backBtn.checkTouchEvent(event));
	}

}
