package com.dorrara.game;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;

import com.dorrara.cappuccino.Option;
import com.dorrara.cappuccino.R;
import com.dorrara.graphics.QtGraphics;
import com.dorrara.graphics.QtSprite;

/**
 * Engine base: the off-screen canvas the screens paint into, shown 1:1 on the QtGameView of layout
 * main, and the frame loop. Frames and touches both run on the main thread, so they never overlap.
 */
public class QtGame extends Activity
{
	/** The game server; [0] for Korean clients, [1] for every other language. */
	public static String[] SF_SERVER_URL = getServerUrl();
	
	public Canvas	m_canvas;
	public Paint	m_paint;
	public Rect		rcScreen;
	public int		m_nScreenWidth;
	public int		m_nScreenHeight;
	
	public QtGraphics	m_graphics;
	public QtSprite		m_sprite;
	public Option		m_option;
	public VelocityTracker	m_velocityTracker;
	
	/** True while the alert popup is up: it is drawn over the screen and takes every touch. */
	public volatile boolean m_bPopup;
	
	static final int FRAME_TIME = 33;	// milliseconds from one frame to the next
	
	Bitmap	m_screenBuffer;
	ImageView	m_gameView;
	Handler	m_handler = new Handler(Looper.getMainLooper());
	boolean	m_bRunning;
	
	Runnable m_frame = new Runnable()
	{
		public void run()
		{
			// Stops the loop after onPause or finish; a stopped loop is not posted again.
			if (!m_bRunning || isFinishing())
				return;
			
			frame();
			// Posted after the frame's own work, so a slow frame delays the next one; this is at
			// most about 30 frames a second.
			m_handler.postDelayed(this, FRAME_TIME);
		}
	};
	
	/** The system property cappuccino.server (e.g. "http://127.0.0.1:PORT") names the server; read once, like Constants'. */
	static String[] getServerUrl()
	{
		// The default applies when the property is unset; both entries get the same server.
		String server = System.getProperty("cappuccino.server", "http://203.0.113.10:8796");
		return new String[] { server + "/SFServer/game", server + "/SFServer/game" };
	}
	
	/**
	 * Shows layout main and builds the screen-sized off-screen canvas, which the QtGameView shows
	 * unscaled at its origin, so touch coordinates are canvas pixels.
	 */
	protected void initScreen()
	{
		setContentView(R.layout.main);
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		m_nScreenWidth = dm.widthPixels;
		m_nScreenHeight = dm.heightPixels;
		
		// ARGB_8888 takes 4 bytes per pixel, e.g. 1280x720 needs 3,686,400 bytes.
		m_screenBuffer = Bitmap.createBitmap(m_nScreenWidth, m_nScreenHeight, Bitmap.Config.ARGB_8888);
		m_canvas = new Canvas(m_screenBuffer);
		m_paint = new Paint();
		rcScreen = new Rect(0, 0, m_nScreenWidth, m_nScreenHeight);
		
		m_gameView = (ImageView)findViewById(R.id.QtGameView);
		m_gameView.setImageBitmap(m_screenBuffer);
		m_gameView.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				// Read on every touch; setAlert may set it from another thread, which is why it is
				// volatile.
				if (m_bPopup)
					popupTouchEvent(event);
				else
				{
					IGameScreen screen = getScreen();
					if (screen != null)
						screen.handleTouchEvent(event);
				}
				// Always consumed, so MOVE and UP keep coming whatever the screen returns.
				return true;
			}
		});
	}
	
	/** The screen of the current state, or null. */
	protected IGameScreen getScreen()
	{
		return null;
	}
	
	protected void drawPopup()
	{
	}
	
	protected void popupTouchEvent(MotionEvent event)
	{
	}
	
	/**
	 * One frame: the screen moves, then draws (the screen is looked up again, since ProcessGame may
	 * change the state), then the popup is drawn on top and the canvas is shown.
	 */
	protected void frame()
	{
		IGameScreen screen = getScreen();
		if (screen != null)
			screen.ProcessGame();
		
		screen = getScreen();
		if (screen != null)
			screen.UpdateGame();
		
		if (m_bPopup)
			drawPopup();
		
		// The view shows the same bitmap the frame has just painted into, so invalidating is
		// enough to show it.
		m_gameView.invalidate();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Keeps a repeated onResume from starting a second loop.
		if (!m_bRunning)
		{
			m_bRunning = true;
			m_handler.post(m_frame);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		m_bRunning = false;
		// Drops a pending frame, so none runs while the activity is paused.
		m_handler.removeCallbacks(m_frame);
	}
}
