package com.dorrara.cappuccino;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import com.dorrara.cappuccino.status.CharProfile;
import com.dorrara.cappuccino.status.Quiz;
import com.dorrara.cappuccino.status.VIPQuiz;
import com.dorrara.cappuccino.vo.shop.ChairInfo;
import com.dorrara.cappuccino.vo.shop.CharInfo;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.DoorInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.cappuccino.vo.shop.ItemInfo;
import com.dorrara.cappuccino.vo.shop.PetInfo;
import com.dorrara.cappuccino.vo.shop.ShopInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtMath;
import com.dorrara.dijkstra.DijkstraWrapper;
import com.dorrara.graphics.CSprite;
import com.dorrara.graphics.Resource;
import java.util.HashMap;
import java.util.List;

public class Shop
{
    public InitCappuccino m_init;
    public Cappuccino m_seafood;

    public ShopInfo m_shopInfo;
    protected HashMap<Integer, Trash> m_trashList;
    protected int[] m_guest_m_effect;
    protected int[] m_guest_w_effect;
    protected int[] m_wk_guest_w_effect;

	public HashMap<Integer, QtButton> m_foodBtnMap;
    public List<ItemInfo> m_interiorList;
    public List<ItemInfo> m_itemList;
    public List<FoodTableInfo> m_foodTableList;
    public List<ChefInfo> m_chefList;
    public List<ChairInfo> m_chairList;
    public List<DoorInfo> m_doorList;
    public List<CharInfo> m_serverList;
    public List<PetInfo> m_petList;

    public HashMap<Integer, List<TileObject>> m_sortMap;
    public Quiz m_quiz;
    public VIPQuiz m_vipQuiz;
    public CharProfile m_charProfile;
    public int[][] m_map;
    public int [] m_serverOccupyList;
    public DijkstraWrapper m_dijkstraWrapper;
    protected boolean m_bFoundFoodPath;
    int m_floor;

    public int m_shopBufferX;
    public int m_shopBufferY;

    public float m_scrRatio;
    public float MIN_SCR_RATIO;
    public static float DEFAULT_SCR_RATIO;

    float m_tapX;
    float m_tapY;
    public Point m_ptZoom;

    boolean m_isDoubleTapAnimate;
    boolean m_isDoubleTapZoomOriginal;

    public void initGestureDetector() {
        m_seafood.m_gestureDetector = new GestureDetector(m_seafood, new GestureListener());
    }
    
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    	@Override
    	public boolean onDoubleTapEvent(MotionEvent e) {    		
    		// The tap point and direction are latched on the second tap's release. A view that is
    		// not at the default ratio returns to it; otherwise it zooms out toward MIN_SCR_RATIO.
    		if (e.getAction() == MotionEvent.ACTION_UP) {
    			m_tapX = e.getX();
    			m_tapY = e.getY();
    			m_isDoubleTapAnimate = true;
    			if (m_scrRatio != DEFAULT_SCR_RATIO) {
    				m_isDoubleTapZoomOriginal = true;
    			} else {
    				m_isDoubleTapZoomOriginal = false;
    			}
    		}
    		
    		return super.onDoubleTapEvent(e);
    	};
    }
    
    /**
     * Pets are checked first, then servers, then chefs. The first profile button that takes the
     * event consumes it, and any later overlapping buttons never see it.
     */
    protected boolean charProfileTouchEvent(MotionEvent event)
    {
        int i;

        for(i = 0; i < m_petList.size(); i++)
        {
            if(m_petList.get(i).profileBtn != null)
                if(m_petList.get(i).profileBtn.checkTouchEvent(event))
                    return true;
        }

        for(i = 0; i < m_serverList.size(); i++)
        {
            if(m_serverList.get(i).profileBtn != null)
                if(m_serverList.get(i).profileBtn.checkTouchEvent(event))
                    return true;
        }

        for(i = 0; i < m_chefList.size(); i++)
        {
            if(m_chefList.get(i).profileBtn != null)
                if(m_chefList.get(i).profileBtn.checkTouchEvent(event))
                    return true;
        }

        return false;
    }

    public void screenTouchEvent(MotionEvent event)
    {
    	m_seafood.m_gestureDetector.onTouchEvent(event);

        if(m_seafood.m_velocityTracker == null)
            m_seafood.m_velocityTracker = VelocityTracker.obtain();
        m_seafood.m_velocityTracker.addMovement(event);

        // 0x105 is the second pointer going down (pointer index 1). From here on moves are read as
        // a two-finger pinch instead of a drag.
        if(event.getAction() == 0x00000105) {
        	m_seafood.isZoom = true;
        } else if(event.getAction() == 0x00000106) {
			if(m_seafood.isZoom) {
				m_seafood.m_xHistory = event.getX(0);
				m_seafood.m_yHistory = event.getY(0);
				m_seafood.isZoom = false;
                // A zero history tells the next pinch move that it has no previous distance to
                // compare against.
                m_seafood.m_distanceHistory = 0.0f;
			}
		} else if (event.getAction() == 0x00000006) {
			if(m_seafood.isZoom) {
				m_seafood.m_xHistory = event.getX(1);
				m_seafood.m_yHistory = event.getY(1);
				m_seafood.isZoom = false;
                m_seafood.m_distanceHistory = 0.0f;
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// The units argument of 1 gives velocity in pixels per millisecond. Only whether it is
			// non-zero matters below.
			m_seafood.m_velocityTracker.computeCurrentVelocity(1);
			float velocityX = m_seafood.m_velocityTracker.getXVelocity();
			float velocityY = m_seafood.m_velocityTracker.getYVelocity();
			float velocity = Math.abs(velocityX) + Math.abs(velocityY);
			
			if(m_seafood.isZoom) {
				double firstX = event.getX(0);
				double firstY = event.getY(0);
				double secondX = event.getX(1);
				double secondY = event.getY(1);
				
				m_seafood.m_distance = (float)QtMath.getDistance(firstX, firstY, secondX, secondY);

                float gap;
                
				// The first move of a pinch only records the distance. A gap can be measured only
				// from the second move on.
				if(m_seafood.m_distanceHistory != 0.0f) {
					gap = m_seafood.m_distanceHistory - m_seafood.m_distance;
				    
				    // Points farther apart grow the distance, which makes gap negative. The new
				    // ratio comes from getRatio with MIN_SCR_RATIO as its bound.
				    if(m_seafood.m_distance > 1.0f && velocity > 0.0f && gap != 0.0f) {
						m_ptZoom.x = (int)(event.getX(0) + event.getX(1)) / 2;
						m_ptZoom.y = (int)(event.getY(0) + event.getY(1)) / 2;
						
						float fScaleRatio = m_seafood.m_util.getRatio(m_scrRatio, gap, MIN_SCR_RATIO);					
						// Shifting the buffer by p/old - p/new keeps the shop point under the
						// pinch centre fixed on screen. For example, with p = 100 and the ratio
						// going from 1.0 to 2.0, the buffer moves by 100 - 50 = 50. The point
						// under p stays at buffer + 100 in both cases.
						m_shopBufferX += m_ptZoom.x / m_scrRatio - m_ptZoom.x / fScaleRatio;
						m_shopBufferY += m_ptZoom.y / m_scrRatio - m_ptZoom.y / fScaleRatio;
						// The ratio is assigned only after both buffer shifts, because those
						// shifts need the old value.
						m_scrRatio = fScaleRatio;
					}
				}
				
				m_seafood.m_distanceHistory = m_seafood.m_distance;
			} else {
				// The finger delta is in screen pixels. Dividing by the ratio turns it into
				// shop-canvas pixels, so the content follows the finger at any zoom.
				int x = (int)(event.getX() - m_seafood.m_xHistory);
				int y = (int)(event.getY() - m_seafood.m_yHistory);
				m_shopBufferX -= x / m_scrRatio;
				m_shopBufferY -= y / m_scrRatio;
				m_seafood.m_xHistory = event.getX();
				m_seafood.m_yHistory = event.getY();
			}
			
			// This runs after every move, pan or pinch, so the visible window never leaves the
			// shop canvas.
			adjustShopBuffer();
        } else if(event.getAction() == MotionEvent.ACTION_UP
	    	    	|| event.getAction() == MotionEvent.ACTION_CANCEL){	    	
	    	m_seafood.isZoom = false;
	    	m_seafood.m_xHistory = 0.0f;
	    	m_seafood.m_yHistory = 0.0f;
	    	m_seafood.m_xGap = 0.0f;
	    	m_seafood.m_yGap = 0.0f;
	    	
	    	// The tracker is recycled and set to null so the next gesture obtains a fresh one.
	    	if(m_seafood.m_velocityTracker != null)
	            m_seafood.m_velocityTracker.recycle();
	    	m_seafood.m_velocityTracker = null;
	    }    	 
    }
       
    /**
     * This clamps the top-left of the visible window to the shop canvas. The visible size in shop
     * pixels is the screen size divided by the ratio; for example, 800 px at ratio 2.0 shows 400
     * shop pixels. The low bound is checked first, so if the window is wider than the canvas the
     * buffer ends up at 0 only when it was negative.
     */
    void adjustShopBuffer() {
    	int scrWidth = (int)(m_seafood.m_canvas.getWidth() / m_scrRatio);
    	int scrHeight = (int)(m_seafood.m_canvas.getHeight() / m_scrRatio);
    	
        if(m_shopBufferX < 0)
        	m_shopBufferX = 0;
        else if(m_shopBufferX > m_seafood.m_shopCanvas.getWidth() - scrWidth)
        	m_shopBufferX = m_seafood.m_shopCanvas.getWidth() - scrWidth;

        if(m_shopBufferY < 0)
        	m_shopBufferY = 0;
        else if(m_shopBufferY > m_seafood.m_shopCanvas.getHeight() - scrHeight)
        	m_shopBufferY = m_seafood.m_shopCanvas.getHeight() - scrHeight;
    }

    /**
     * This is called once per frame while a double-tap zoom is running. Each call moves the ratio
     * 10% of its current value toward the target, for example 2.0 to 1.8 to 1.62. It then anchors
     * the change on the tap point, as the pinch code does.
     */
    public void doubleTapAnimation() {
        if (m_isDoubleTapAnimate) {
            double alpha = 0.1;
            float fScrRatio = m_scrRatio;

            if (m_isDoubleTapZoomOriginal) {
                // The exact equality ends the animation only when the ratio already sits on the
                // target. The overshoot clamps below are what normally stop it.
                if (fScrRatio == DEFAULT_SCR_RATIO) {
                    m_isDoubleTapAnimate = false;
                    return;
                } else if (fScrRatio > DEFAULT_SCR_RATIO) {
                    fScrRatio -= fScrRatio * alpha;
                    if (fScrRatio < DEFAULT_SCR_RATIO) {
                        fScrRatio = DEFAULT_SCR_RATIO;
                        m_isDoubleTapAnimate = false;
                    }
                } else {
                    fScrRatio += fScrRatio * alpha;
                    if (fScrRatio > DEFAULT_SCR_RATIO) {
                        fScrRatio = DEFAULT_SCR_RATIO;
                        m_isDoubleTapAnimate = false;
                    }
                }
            } else {
                // Zooming out stops only once the ratio has been clamped to MIN_SCR_RATIO. The
                // clamp below therefore leaves the animation running for one more call, and that
                // call ends it.
                if (fScrRatio == MIN_SCR_RATIO) {
                    m_isDoubleTapAnimate = false;
                    return;
                } else {
                    fScrRatio -= fScrRatio * alpha;
                    if (fScrRatio < MIN_SCR_RATIO) {
                        fScrRatio = MIN_SCR_RATIO;
                    }
                }
            }

            m_shopBufferX += m_tapX / m_scrRatio - m_tapX / fScrRatio;
            m_shopBufferY += m_tapY / m_scrRatio - m_tapY / fScrRatio;
            m_scrRatio = fScrRatio;
            adjustShopBuffer();
        }
    }

    /**
     * The effect arrays used here must not be empty, because an index is drawn from 0 to length-1.
     * On floor 2 the non-male ids draw from m_wk_guest_w_effect instead of m_guest_w_effect.
     */
    int getEffectNo(String id) {
    	if(m_floor == 2) {
    		if(id.equals("01guest_m") || id.equals("03guest_b")) {
    			return m_guest_m_effect[m_seafood.m_util.MakeRand(0, m_guest_m_effect.length-1)];
    		} else {
    			return m_wk_guest_w_effect[m_seafood.m_util.MakeRand(0, m_wk_guest_w_effect.length-1)]; 
    		}			
		} else {
			if(id.equals("01guest_m") || id.equals("03guest_b")) {
				return m_guest_m_effect[m_seafood.m_util.MakeRand(0, m_guest_m_effect.length-1)];
			} else {			
				return m_guest_w_effect[m_seafood.m_util.MakeRand(0, m_guest_w_effect.length-1)]; 
			}
		}
    }

    /**
     * Sprite images are freed through the resource before the references are dropped.
     */
    protected void Exit()
    {
    	m_seafood.m_sprite.FreeImage(m_seafood.m_resource);
        m_interiorList = null;
        m_itemList= null;
        m_foodTableList = null;
        m_chefList = null;
        m_chairList = null;
        m_doorList = null;
        m_sortMap = null;
        m_quiz = null;
        m_vipQuiz = null;
        m_charProfile = null;
        m_petList = null;
        m_foodBtnMap = null;
        m_trashList = null;
        m_shopInfo = null;
        m_init = null;
    }

    public static class TileObject
    {
        public static final short NO_IMAGE = -1;

        public Object obj;
        public int nImageId;
        public int posX;
        public int posY;
        public int flip;
        public Canvas canvas;
        public int flag;
        public int priority;
        public int layer;

        public TileObject() {}

        public TileObject(CSprite[] spr, int x, int y, int flip, Canvas canvas) {
            init(spr, 0, x, y, flip, canvas, 0);
        }

        public TileObject(int nImageId, int x, int y, int flip, Canvas canvas) {
            init(nImageId, x, y, flip, canvas, 0);
        }

        public TileObject(Resource res, String strImgName, int x, int y, int flip, Canvas canvas) {
            init(res, strImgName, x, y, flip, canvas, 0);
        }

        public TileObject(CSprite spr, int x, int y, int flip, Canvas canvas, int flag, int layer) {
            init(spr, (short) 0, 0, x, y, flip, canvas, flag, layer);
        }
        
        public TileObject(CSprite spr, int x, int y, int flip, Canvas canvas, int flag) {
            init(spr, (short) 0, 0, x, y, flip, canvas, flag);
        }

        public TileObject(Bitmap bitmap, int x, int y, int flip, Canvas canvas, int flag) {
            init(bitmap, (short) 0, 0, x, y, flip, canvas, flag);
        }

        public TileObject(int nImageId, int x, int y, int flip, Canvas canvas, int flag) {
            init(nImageId, x, y, flip, canvas, flag);
        }

        public TileObject(short type, CSprite[] spr, int x, int y, int flip, Canvas canvas) {
            init(spr, type, 0, x, y, flip, canvas, 0);
        }

        public TileObject(QtButton btn, int x, int y, Canvas canvas) {
            // The button's rect is moved to the tile position before the tile stores the button as
            // its object.
            btn.setRect(x, y);
            init(btn, (short) 0, 0, x, y, 0, canvas, 0);
        }

        public TileObject(Resource res, String strImgName, int x, int y, int flip, Canvas canvas, int flag) {
            init(res, strImgName, x, y, flip, canvas, flag);
        }

        /**
         * An unknown image name fails when its null lookup is unboxed. That failure is caught and
         * logged, so the tile keeps its default fields (obj null, nImageId 0).
         */
        void init(Resource res, String strImgName, int x, int y, int flip, Canvas canvas, int flag) {
            try 
            {
            	int nImageId = res.m_imagemap.get(strImgName).intValue();

            	init(nImageId, x, y ,flip, canvas, flag);
            } 
            catch(Exception e) 
            {
            	Log.i("seafood", "imgName : " + strImgName);

            	// TODO : No Image
        	}
        }

        void init(int nImageId, int x, int y, int flip, Canvas canvas, int flag) {
            init(null, nImageId, x, y, flip, canvas, flag);
        }

        void init(CSprite[] spr, int nImageId, int x, int y, int flip, Canvas canvas, int flag) {
            init(spr, (short) 0, nImageId, x, y, flip, canvas, flag);
        }

        void init(Object obj, short type, int nImageId, int x, int y, int flip, Canvas canvas, int flag) {
            this.obj = obj;
            this.nImageId = nImageId;
            this.posX = x;
            this.posY = y;
            this.flip = flip;
            this.canvas = canvas;
            this.flag = flag;
        }
        
        void init(Object obj, short type, int nImageId, int x, int y, int flip, Canvas canvas, int flag, int layer) {
            this.obj = obj;
            this.nImageId = nImageId;
            this.posX = x;
            this.posY = y;
            this.flip = flip;
            this.canvas = canvas;
            this.flag = flag;
            this.layer = layer;
        }
    }

    /**
     * This computes a path off the UI thread and writes the result straight into charInfo. The to2
     * field stays null except in the two-target constructor.
     */
    public class GetPath extends Thread
    {
        int to;
        Integer to2;
        int idx;
        CharInfo charInfo;
        DoorInfo doorInfo;
        String job;
        short status;

        List<Integer> listPath;

        public GetPath(int idx, int to, CharInfo charInfo, short status, String job, DoorInfo doorInfo)
        {
            init(idx, to, null, charInfo, status, job, doorInfo);
        }

        public GetPath(int idx, int to, CharInfo charInfo, short status, DoorInfo doorInfo)
        {
            init(idx, to, null, charInfo, status, "", doorInfo);
        }

        public GetPath(int idx, int to, CharInfo charInfo, short status, String job)
        {
            init(idx, to, null, charInfo, status, job, null);
        }

        public GetPath(int idx, int to, int to2, CharInfo charInfo, short status, String job)
        {
            init(idx, to, to2, charInfo, status, job, null);
        }

        public GetPath(int idx, int to, CharInfo charInfo, short status)
        {
            init(idx, to, null, charInfo, status, "", null);
        }

        private void init(int idx, int to, Integer to2, CharInfo charInfo, short status, String job, DoorInfo doorInfo)
        {
            this.idx = idx;
            this.to = to;
            this.charInfo = charInfo;
            this.status = status;
            this.job = job;
            this.doorInfo = doorInfo;
            this.to2 = to2;
        }

        public void run()
        {
            int from;

            from = m_seafood.m_util.MakeRand(0, 1);
            if(job.equals("server")) {
                // With status 202 a server always takes the single-target path, even when to2 is
                // set.
                if( status == 202 ){
                    listPath = m_dijkstraWrapper.getShortestPath(m_map, charInfo.coordinate, from, to);
                }else{
                    if(to2 == null) {
                        listPath = m_dijkstraWrapper.getShortestPath(m_map, charInfo.coordinate, from, to);
                    } else {
                        listPath = m_dijkstraWrapper.getShortestPath2(m_map, charInfo.coordinate, from, to, to2);
                    }
                }
            }
            else  if(job.equals("guest"))
            	listPath = m_dijkstraWrapper.getRandomPathForGuest(m_map, charInfo.coordinate, from, to);
            else
            	listPath = m_dijkstraWrapper.getRandomPath(m_map, charInfo.coordinate, from , to);

            if(listPath != null)
            {
                if(listPath.size() != 0)
                {
                    if(listPath.size() == 1)
                    {
                        charInfo.pathIdx = 0;
                    }
                    else
                    {
                        // A first node repeated as the second is skipped by starting at index 1.
                        if(listPath.get(0).equals(listPath.get(1)))
                        {
                            charInfo.pathIdx = 1;
                        }
                        else
                        {
                            charInfo.pathIdx = 0;
                        }
                    }

                    charInfo.path = new Point[listPath.size()];
                    for(int i = 0; i < listPath.size(); i++)
                    {
                        charInfo.path[i] = new Point();
                        int path = listPath.get(i);

                        // Turn the node index into tile coordinates
                        for(int j = 0; j < m_shopInfo.sizeH; j++)
                        {
                            if(path >= m_shopInfo.sizeH * (j + 1))
                                continue;

                            charInfo.path[i].y = j;
                            if( j > 0 ) {
                                charInfo.path[i].x = path % (m_shopInfo.sizeH * j);
                            } else {
                                charInfo.path[i].x = path;
                            }
                            
                            break;
                        }
                    }
                }
                else
                {
                    // An empty path for the first server, while it is in status 2 and no food path
                    // has been found, shows a tooltip whose button raises an alert. It returns
                    // without taking the requested status. Other servers take the new status and
                    // keep looking.
                    if(job.equals("server"))
                    {
                        if(idx == 0 && charInfo.status == 2 && m_bFoundFoodPath != true ) {
		                   	charInfo.m_tooltip = 5;
		                   	charInfo.m_responseTimer = 10;
		                    
		                    if( charInfo.tooltipBtn == null )
		                    	charInfo.tooltipBtn = new QtButton(m_seafood, m_seafood.m_resource, "01MD_MD_00SETUP", 0, 
		                    		new IQtButton() {
				                    			@Override
				                    			public boolean onButtonClicked(int nBtnId) {
				                    				m_seafood.showAlert(m_seafood.getString(R.string.shop_11));
				                    				return false;
				                    			}
		                    		});

                            return;
                        }else{
                            charInfo.m_tooltip = 0;
                            charInfo.status = status;
                            charInfo.isLooking = true;

                            return;
                        }
                    }
                    else
                    {
                        // An empty path with an empty job returns here. A guest or another job
                        // with an empty path falls through to the status update below.
                        if(job.equals(""))
                        {
                            charInfo.isLooking = true;
                            return;
                        }
                    }
                }
            }

            charInfo.status = status;
            // Statuses 203 and 206 clear this server's slot in the occupancy list by writing -1.
            if( status == 203 || status == 206 ) {
                m_serverOccupyList[idx] = -1;
            }
            
            // A path can still be null here when the search returned null. A character in status
            // 106 then moves to 107. Others go to 106 once more than 10000 ms have passed since
            // m_comeoutTime, and to 0 otherwise.
            if(charInfo.path == null)
            {
                if(charInfo.status == 106)
                {
                    charInfo.status = 107;
                    charInfo.lookingTime = 20;
                    charInfo.isLooking = true;
                    charInfo.m_responseTimer = 10;
                    charInfo.m_tooltip = 3;
                }
                else
                {
                	if( job != "server" && (System.currentTimeMillis() - charInfo.m_comeoutTime ) > 10000 ) {
                		charInfo.status = 106;
                    	charInfo.isLooking = true;
                	
                        charInfo.m_responseTimer = 10;
                        charInfo.m_tooltip = 3;
                	} else {
                        charInfo.status = 0;
                        charInfo.isLooking = true;                		
					}
                }
            }

            // Any door passed in is reset to status 0 whatever the outcome above.
            if( doorInfo != null )
                doorInfo.status = 0;
        }
    }

    public class Trash
    {
        public int m_id;
        public CSprite m_spr;
        public QtButton m_btn;
        public int m_posH;
        public int m_posV;
        public boolean m_anime;
        public int m_sPoint;
    }
}
