/*
 * Runs the screen where the player carries a chef's finished food onto a display table. Init takes
 * the food from the chef at m_idx. If no table is empty or already holds that same food, it shows
 * an alert and calls exit. Each UpdateGame adds the eligible tables and their food images to
 * per-tile lists and draws them over a darkened screen, with the carried food drawn above the
 * finger. On release, the nearest table in range takes the food, m_userMgr.update is called and
 * the chef is reset.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.Shop.TileObject;
import com.dorrara.cappuccino.vo.shop.ChefInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.cappuccino.vo.shop.FoodTableInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtMath;
import com.dorrara.game.IGameScreen;
import com.dorrara.network.AppsTreeSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FoodMove implements IGameScreen {

	Cappuccino m_cappuccino;
	MyShop m_myShop;
	int m_idx;							// 쉐프 목록의 idx
	FoodInfo m_movingFood;				// 이동 할 음식정보.
	int m_posX;
	int m_posY;
	int m_downX;
	int m_downY;
	
	/**
	 * Keyed by the shop's sort index for a table's tile; draw walks indices 0 up to sizeH*sizeV-1,
	 * so entries with higher indices are drawn later and overlap earlier ones.
	 */
	HashMap<Integer, List<TileObject>> m_sortMap;
	/**
	 * Set only by a touch down or move in drag mode; until then the carried food is not drawn.
	 */
	boolean m_bStartDraw;
	
	Bitmap m_foodImg;
	boolean m_bDrag;					// 드래그 이동인가.
	Paint m_paint;
	List<FoodTableInfo> m_foodTableList;
	/**
	 * Screen-pixel lift of the carried food above the touch point: 150 when m_scrRatio is below 1,
	 * otherwise 150*ratio, so ratio 1.5 gives 225. It is set in draw, so getTableIdx uses the
	 * value from the last frame.
	 */
	int m_aboveFinger;
	

	AppsTreeSpinner m_spinner;
	
	/**
	 * The background step returns null; completion only dismisses the spinner that
	 * m_iPostToFriends shows.
	 */
	class NotifyTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			m_spinner.dismiss();
		}
	
	}
	
	/**
	 * Only stores the arguments; Init must run before UpdateGame or touch handling because it sets
	 * the table list, paint and moving food.
	 */
	public FoodMove(Cappuccino cappuccino, int idx, boolean bDrag) {
		m_cappuccino = cappuccino;
		m_myShop = cappuccino.m_myShop;
		m_idx = idx;
		m_bDrag = bDrag;
	}
	
	@Override
	public boolean Init() 
	{
		m_spinner = AppsTreeSpinner.getInstance(m_cappuccino);
		
		m_sortMap = new HashMap<Integer, List<TileObject>>();
		
		m_foodTableList = m_cappuccino.m_myShop.m_foodTableList;
		
		m_paint = new Paint();
		m_paint.setAlpha(127);
		
		// The chef at m_idx must hold non-null myFood, since lookTables reads its category and id
		// for every occupied table.
		m_movingFood = m_myShop.m_chefList.get(m_idx).myFood;
		
		// 음식 타입과 테이블 타입을 검사해서 일치하는게 있을경우?
		boolean isFound = false;
		// Stops at the first acceptable table; only whether one exists matters here.
		for(int i=0; i<m_foodTableList.size() && !isFound; i++)
		{
			isFound = lookTables(i, m_foodTableList.get(i));
		}
		// 테이블이 없을경우...
		if( !isFound)
		{
			// 테이블이 없습니다.. 강제 종료
			m_cappuccino.showAlert( m_cappuccino.m_res.getString( R.string.cookPopup_12) );
			
			// exit only clears the shop's references to this screen; Init still returns false.
			exit();
		}
		return false;
	}
	
	@Override
	public boolean ProcessGame() 
	{
		return false;
	}
	
	@Override
	public boolean UpdateGame() 
	{
		// process runs before draw, so tiles listed this frame are drawn in the same frame.
		process();
		draw();
		
		return false;
	}
	
	// 빈 테이블이거나 같은 음식이 놓인 테이블이면 true
	boolean lookTables(int idx, FoodTableInfo foodTable)
	{
		if(foodTable.foodInfo == null)
		{
			return true;
		} else if(foodTable.foodInfo.category== m_movingFood.category  && foodTable.foodInfo.id == m_movingFood.id) 	{
			return true;
		}
		
		return false;
	}
		
	private void process()
	{
		for(int tableIndex=0; tableIndex < m_foodTableList.size(); tableIndex++)
		{
			FoodTableInfo temp = m_foodTableList.get(tableIndex);

			if( lookTables(tableIndex, temp) )
			{
				// 테이블을 보여준다.
				Integer sortIndex = m_cappuccino.m_myShop.getSortIndex(temp.posH, temp.posV);

				List<TileObject> tol = m_sortMap.get(sortIndex);
				if (tol == null) {
					tol = new ArrayList<TileObject>();
					m_sortMap.put(sortIndex, tol);
				}

				// 테이블 이미지
				Bitmap img = m_cappuccino.m_sprite.getImage(m_cappuccino.m_resource, temp.res);
				
				// Isometric placement: each step of posH or posV moves 60 px right, posV moves 30
				// px down and posH 30 px up. For example, startX 0 with posH 1 and posV 2 gives x
				// = 12 + 180 = 192; subtracting the image height puts the image bottom on the
				// tile.
				int posX = m_myShop.m_shop_startX + 12 + (temp.posH + temp.posV) * 60;
				int posY = m_myShop.m_floorStartY + temp.posV * 30 - temp.posH * 30 - img.getHeight() + 60;

				// Tables facing direction 1 or 3 get flag 4; draw mirrors tiles whose flip is 4.
				int tFlag = 0;
				if(temp.direction==1 || temp.direction==3)
				{
					tFlag = 4;
				}
				tol.add(new TileObject(m_cappuccino.m_resource, temp.res, posX, posY, tFlag, m_cappuccino.m_canvas));
				
				// 테이블의 음식이미지
				posY = m_myShop.m_floorStartY + temp.posV * 30 - temp.posH * 30 - 60;

				String resId = null;

				if(temp.foodInfo != null && temp.foodInfo.resName != null) {
					// Uses the same resName plus "_01" naming that draw uses for the carried
					// image.
					resId = temp.foodInfo.resName + "_01";	
					
					tol.add(new TileObject(m_cappuccino.m_resource, resId, posX, posY, 0, m_cappuccino.m_canvas, 1));
				}
			}
		} // for(tableIndex)
	}

	private void draw()
	{
		Bitmap img;
		
		m_cappuccino.m_graphics.fillScreen(0xFF000000, 70);
		
		m_aboveFinger = (int) (m_myShop.m_scrRatio < 1.0f ? 150 : 150 * m_myShop.m_scrRatio);
		
		for (int i = 0; i < (m_myShop.m_shopInfo.sizeH * m_myShop.m_shopInfo.sizeV); i++)  
		{
			List<TileObject> tol = m_sortMap.get(i);
			if (tol == null)
				continue;

			for (int j = 0; j < tol.size(); j++) {
				TileObject to = tol.get(j);
				// Only tiles without an attached obj are drawn. Flag 0 uses a scaled matrix; other
				// flags are centred in a 120-px cell.
				if (to.obj == null) {
					if (to.flag == 0) {
						img = m_cappuccino.m_sprite.GetImage(m_cappuccino.m_resource, to.nImageId);
						
						int dx = (int) ((to.posX - m_myShop.m_shopBufferX) * m_myShop.m_scrRatio);
						int dy = (int) ((to.posY - m_myShop.m_shopBufferY) * m_myShop.m_scrRatio);
						
						Matrix mMatrix = new Matrix(); 
						float xFlip = 1.0f;
						// A negative x scale mirrors the image about its origin, so dx moves right
						// by the scaled width to keep it in place; a width of 100 at ratio 1 adds
						// 100.
						if(to.flip == 4) {
							xFlip = -1.0f;
							dx = (int) (dx + img.getWidth() * m_myShop.m_scrRatio);
						}
						
						// The scale is set first and postTranslate applies after it, so the offset
						// stays in unscaled screen pixels.
						mMatrix.setScale(xFlip * m_myShop.m_scrRatio, 1.0f * m_myShop.m_scrRatio);
						mMatrix.postTranslate(dx, dy);
						
						to.canvas.drawBitmap(img, mMatrix, null);
						
					} else {
						int cellWidth = m_cappuccino.m_sprite.GetWidth(m_cappuccino.m_resource, to.nImageId);
						int cellHeight = m_cappuccino.m_sprite.GetHeight(m_cappuccino.m_resource, to.nImageId);
						
						// Centres the image in a 120-px cell and puts its bottom 75 px below posY;
						// a width of 80 gives x = posX + 20.
						int x = to.posX + (120 - cellWidth) / 2;
						int y = to.posY + 75 - cellHeight;
						
						Bitmap img2 = m_cappuccino.m_sprite.GetImage(m_cappuccino.m_resource, to.nImageId);
						x = (int) ((x - m_myShop.m_shopBufferX) * m_myShop.m_scrRatio);
						y = (int) ((y - m_myShop.m_shopBufferY) * m_myShop.m_scrRatio);
						
						Rect src2 = new Rect(0, 0, img2.getWidth(), img2.getHeight());
						Rect dst2 = new Rect(
								x,
								y,
								(int)(x + src2.right * m_myShop.m_scrRatio),
								(int)(y + src2.bottom * m_myShop.m_scrRatio));
				
						to.canvas.drawBitmap(img2, src2, dst2, null);
					}
				} // if(to.obj )
			} // for(j)
		} // for(i)
		
		// 이 밑으로 음식재료 그림을 그리자. ~~~~~~~~~~~~~~~~~
		if( m_foodImg == null)
		{
			// Loaded once and cached; until the first draw, getTableIdx returns -1.
			FoodInfo temp = m_myShop.m_chefList.get(m_idx).myFood;
			String resName = temp.resName + "_01";
			m_foodImg = m_cappuccino.m_sprite.getImage( m_cappuccino.m_resource, resName );
		}
		
		if(m_bStartDraw) {
			
			Rect src3 = new Rect(0, 0, m_foodImg.getWidth(), m_foodImg.getHeight());
			// The top-left corner is at the finger's x, raised by m_aboveFinger; the image is not
			// centred horizontally.
			Rect dst3 = new Rect(
					m_posX,
					m_posY - m_aboveFinger,
					m_posX + (int)(src3.right * m_myShop.m_scrRatio),
					m_posY - m_aboveFinger + (int)(src3.bottom * m_myShop.m_scrRatio));
			m_cappuccino.m_canvas.drawBitmap( m_foodImg, src3, dst3, null );
		}
	}
	
	/**
	 * Returns the index of the nearest table within 50*m_scrRatio screen pixels of the food's
	 * reference point, or -1.
	 */
	private int getTableIdx()
	{
		if( m_foodImg == null)
		{
			return -1;
		}
		int myposx, myposy;

		// 드래그는 음식 이미지의 중심축이.
		if( m_bDrag )
		{
			// In drag mode, the point is the middle of the unscaled image width and 30 px above
			// its bottom, minus the lift.
			myposx = m_posX + m_foodImg.getWidth() / 2;
			myposy = m_posY + m_foodImg.getHeight() - 30 - m_aboveFinger;
		} else {
			myposx = m_posX;
			myposy = m_posY;
		}
		
		int distance = (int)(50*m_myShop.m_scrRatio);
		int idx = -1;
		for(int i=0; i<m_foodTableList.size(); i++)
		{
			FoodTableInfo temp = m_foodTableList.get(i);
			
			int posX = m_myShop.m_shop_startX + 12 + (temp.posH + temp.posV) * 60;
			int posY = m_myShop.m_floorStartY + temp.posV * 30 - temp.posH * 30 - 60;

			// pos 참조시 배경보정
			posX = (int) ((posX - m_myShop.m_shopBufferX + 60) * m_myShop.m_scrRatio);
			posY = (int) ((posY - m_myShop.m_shopBufferY + 50) * m_myShop.m_scrRatio);
			
			// 거리검사..
			int curDist;
			curDist = (int)QtMath.getDistance(myposx, myposy, posX, posY );			
			// The strict comparison keeps the earlier table on a tie, and the shrinking limit
			// makes the nearest table win.
			if( distance > curDist )
			{
				distance = curDist;
				idx = i;
			}
		}

		return idx; 	
	}
	
	void exit()
	{
		// Drops the shop's reference and flag for this screen; fields here are left unchanged.
		m_cappuccino.m_myShop.m_foodMove = null;
		m_cappuccino.m_myShop.m_bFoodMove = false;
	}
	
	@Override
	public boolean handleTouchEvent(MotionEvent event) 
	{
		int x, y;
		
		switch (event.getAction()) 
		{
		case MotionEvent.ACTION_DOWN:
			// Stores the down point for the tap test at ACTION_UP, then falls through so the
			// current position is set too.
			m_downX = (int) event.getX();
			m_downY = (int) event.getY();
			// fall through
		case MotionEvent.ACTION_MOVE:
			x = (int) event.getX();
			y = (int) event.getY();

			m_posX = x;
			m_posY = y;
			if( m_bDrag )
			{
				m_bStartDraw = true;
			} else {
				// In tap mode the position is stored but nothing is drawn following the finger.
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if(!m_bDrag )
			{
				int dx = Math.abs(m_downX - (int) event.getX());
				int dy = Math.abs(m_downY - (int) event.getY());
				
				// In tap mode, a release more than 5 px from the down point on either axis is
				// ignored, and the screen stays open.
				if (dx > 5 || dy > 5) {
					return false;
				}
			}
			
			// 릴리즈 지점의 테이블 인덱스를 찾는다.
			exit();
			// 서로 다른 식재료의 경우 이동을 하지 않는다.
			int idx = getTableIdx();
			// exit has already run, so the screen ends on every accepted release, even when no
			// table is hit.
			if( idx > -1 )
			{
				// For the same food, quantity and fastsell are added to the existing entry instead
				// of replacing it.
				if( m_foodTableList.get(idx).foodInfo != null
						&& m_foodTableList.get(idx).foodInfo.category == m_myShop.m_chefList.get(m_idx).myFood.category
						&& m_foodTableList.get(idx).foodInfo.id == m_myShop.m_chefList.get(m_idx).myFood.id)
				{
					// 같은 음식이면 양만 더해준다. 
					m_foodTableList.get(idx).foodInfo.addQuantity( m_myShop.m_chefList.get(m_idx).myFood.getQuantity() );
					// 패스트셀 점수를 더해준다.
					m_foodTableList.get(idx).foodInfo.fastsell += m_myShop.m_chefList.get(m_idx).myFood.fastsell;
				} else {
					// A table holding different food returns before any chef or user update, so
					// the chef keeps the food.
					if(m_foodTableList.get(idx).foodInfo != null )
					{
						// 동일 음식이 아니지만 이미 존재하는 테이블의 경우 할 수 있는 것이 없음.
						return true;
						
					} else {
						// 동일 음식이 아니지만 빈테이블일 경우 그곳에 음식 놔둬주기.
						m_foodTableList.get(idx).foodInfo = m_movingFood.clone();	
					}
				}

				// bDelay is false only for food category 9.
				boolean bBackground = true;
				boolean bDelay = true;
				
				ChefInfo chef = m_myShop.m_chefList.get(m_idx);
				if(chef.myFood != null && chef.myFood.category == 9 ) {
					bDelay = false;
				}
				
				m_cappuccino.m_userMgr.update(bBackground, bDelay);
				
				// Tutorial step 1 completes for food with category 0 and id 0; this must run
				// before chef.myFood is cleared.
				if(chef.myFood.category == 0) {
					if( chef.myFood != null && chef.myFood.id == 0 ) {
						m_cappuccino.m_tutorial.checkComplete(1);
					}
				}

				// 해당 쉐프의 정보를 변경해줘야함.
				chef.myFood = null;
				chef.status = 0;
				// 쌓인카운트 clear
				chef.cookBtn.m_addedList.clear();
				
				m_cappuccino.m_sound.PlayEffect( R.raw.food_move, false );
			}
			
			break;

		default:
			break;
		}

		return true;
	}

	
	/**
	 * Button 0 shows the spinner and starts NotifyTask, which dismisses it; other ids do nothing.
	 */
	IQtButton m_iPostToFriends = new IQtButton() {
		
		@Override
		public boolean onButtonClicked(int nBtnId) 
		{
			if( nBtnId == 0 )
			{
				m_spinner.showSpinner( m_cappuccino.m_res.getString( R.string.cookPopup_14 ) );
				
				NotifyTask task = new NotifyTask();
				task.execute( new String[]{} );
			}
			return false;
		}
	};
}
