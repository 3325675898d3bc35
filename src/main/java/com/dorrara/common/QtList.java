/*
 * A horizontally scrolling list widget drawn on an Android canvas. Each slot in m_itemList is one
 * column, built from QtItem parts that are drawn at offsets inside that column. add and remove
 * recompute the scroll limit m_maxPosX, the page count and the page-dot positions. draw runs once
 * per frame: it advances the inherited fling and bounce steps, draws only the visible slots under
 * clip rects, and writes m_firstItemNo and m_itemCnt. checkTouchEvent reads those two fields to
 * pick which buttons get touch events, and turns drags into m_posX changes or flings. setLayout
 * must run before add, remove or draw, because those divide by m_listWidth.
 */
package com.dorrara.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.CharSprites;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.status.Deco;
import com.dorrara.cappuccino.vo.CharHireInfo;
import com.dorrara.cappuccino.vo.ExpandInfo;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.game.QtGame;
import com.dorrara.graphics.CSprite;
import com.dorrara.graphics.Resource;
import com.dorrara.network.FacebookProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields and methods not declared here (m_accelIdx, m_accelDistance, m_reaction, m_reactionIdx,
 * accelerationPro, reactionPro) come from Acceleration. This class walks their arrays itself, one
 * step per draw call.
 */
public class QtList extends Acceleration{
	/**
	 * Selects the edge-fade image in setFadeColor. Any other value leaves m_fadeOut as it was.
	 */
	public static short FADE_COLOR_BLUE = 1;
	public static short FADE_COLOR_WHITE = 2;
	QtGame m_game;
	Resource m_resource;
	
	public Bitmap m_fadeOut;
	
	int m_listWidth;
	int m_listHeight;
	int m_itemSizeX;
	int m_itemSizeY;
	int m_itemCnt;
	int m_maxPage;
	int m_maxItemCnt;
	short m_fadeColor;
	/**
	 * Rightmost scroll offset, set by add and remove. It is zero or negative when every slot fits
	 * in the list width, and draw and the touch handler treat that as "no scrolling".
	 */
	public int m_maxPosX;
	/**
	 * Current scroll offset in pixels. While the list is dragged past an end it can fall below 0
	 * or rise above m_maxPosX. getPosX clamps it, but draw uses the raw value.
	 */
	public int m_posX;
	int m_scrollX;
	int m_scrollY;
	int m_scrollWidth;
	int m_thumbX;
	int m_thumbWidth;
	int m_paddingLeft;
	int m_paddingRight;
	int m_paddingTop;
	int m_paddingBottom;
	int m_paddingGap;
	NumberManager m_numMgr;
	public boolean m_bPressed;			// 리스트를 터치하였는가
	public boolean m_isTouched;
	/**
	 * Index 0 holds the latest touch X and index 1 holds the X before it. Index 1 is reset to 0 on
	 * each down event.
	 */
	private float[] m_hisX = new float[2];
	/**
	 * Touch X at the down event. It measures the total drag for the tap test and for the pull
	 * distance at the ends.
	 */
	private float m_firX;
	/**
	 * Horizontal velocity in pixels per millisecond, because computeCurrentVelocity is called with
	 * 1.
	 */
	private float m_velocityX;
	boolean m_showPage;
	/**
	 * Centre X of each page dot, one per page, rebuilt by add and remove.
	 */
	private int[] m_pagePointX;
	Bitmap m_inFocusImg;
	Bitmap m_unFocusImg;
	Rect m_rc;			// Padding까지 포함하는 rect

	/**
	 * Slot index whose button last accepted a down event. It keeps that value until another button
	 * accepts one.
	 */
	int m_selectedItemNo;
	/**
	 * draw writes this field and m_itemCnt. Before the first draw, both are 0, so the touch loops
	 * over buttons visit no slot.
	 */
	int m_firstItemNo;	// 위치가 0이라면 첫번째 아이템 번호
	
	/**
	 * One inner list per slot. Its parts are drawn in list order, so later parts paint over
	 * earlier ones.
	 */
	public List<List<QtItem>> m_itemList;
	
	public QtList(QtGame game, Resource resource)
	{
		super();
		m_rc = new Rect();
		m_itemList = new ArrayList<List<QtItem>>();
		m_game = game;
		m_resource = resource;
		m_numMgr = NumberManager.getInstance(game, resource);
	}
	
	/**
	 * Clamps the raw offset to [0, m_maxPosX]. For example, -30 gives 0, and 500 with m_maxPosX
	 * 440 gives 440. With a negative m_maxPosX, a negative offset returns 0 and any offset of 0 or
	 * more returns m_maxPosX.
	 */
	public int getPosX()
	{
		if ( m_posX < 0 )
			return 0;
		else if ( m_posX > m_maxPosX )
			return m_maxPosX;
		else
			return m_posX;
	}
	
	public void setPosX(int posX)
	{
		this.m_posX = posX;
	}	
	
	/**
	 * The default fade is set only when no fade image exists yet, so a white fade chosen earlier
	 * survives a later setLayout.
	 */
	public void setLayout(int posX, int posY, int listWidth, int listHeight, int itemSizeX, int itemSizeY, int paddingGap)
	{
		m_rc.left = posX;
		m_rc.top = posY;
		m_rc.right = posX + listWidth;
		m_rc.bottom = posY + listHeight;
		m_itemSizeX = itemSizeX;
		m_itemSizeY = itemSizeY;
		m_paddingGap = paddingGap;
		m_listWidth = m_rc.right - m_rc.left;
		m_listHeight = m_rc.bottom - m_rc.top;
		// This is a ceiling division. With width 600, item 200 and gap 10: 599 / 210 = 2, plus 1 =
		// 3 items.
		m_maxItemCnt = (m_listWidth - 1) / (m_itemSizeX + m_paddingGap) + 1;	// 한 페이지에 보여지는 아이템 수
		if ( m_fadeOut == null )
			setFadeColor(FADE_COLOR_BLUE);
	}
	
	public void setScrollLayout(int posX, int posY, int scrollWidth)
	{
		m_scrollX = posX;
		m_scrollY = posY;
		m_scrollWidth = scrollWidth;
	}
	
	public void setFadeColor(short fadeColor)
	{
		if ( fadeColor == FADE_COLOR_BLUE )
			m_fadeOut = m_game.m_sprite.getImage(m_resource, "00COM_COM_PAGE");
		else if ( fadeColor == FADE_COLOR_WHITE )
			m_fadeOut = m_game.m_sprite.getImage(m_resource, "00COM_COM_PAGE_W");
	}

	/**
	 * Loads the focused and unfocused dot images on every call. draw reads them only while
	 * m_showPage is true.
	 */
	public void showPage(boolean b)
	{	
		m_showPage = b;
		m_inFocusImg = m_game.m_sprite.getImage(m_resource, "03CHA_CHA_PAGE01");
		m_unFocusImg = m_game.m_sprite.getImage(m_resource, "03CHA_CHA_PAGE02");
	}
	
	public List<QtItem> get(int index)
	{
		return m_itemList.get(index);
	}
	
	/**
	 * Inserts a slot, then recomputes the scroll limit and the page dots from the new slot count.
	 * This only works after setLayout has set the width, item size and gap.
	 */
	public void add(int index, List<QtItem> item)
	{
		m_itemList.add(index, item);
		
		// With 5 slots, item 200 and gap 10: 5 * 210 - 10 = 1040, and m_maxPosX = 1040 - 600 =
		// 440.
		int listWidth = m_itemList.size() * (m_itemSizeX + m_paddingGap) - m_paddingGap;// 마지막 아이템은 gap이 있으면 안된다
		int pageWidth = m_listWidth;
		m_maxPosX = listWidth - pageWidth;
		// 1040 / 600 + 1 gives 2 pages. A width of exactly 1200 would give 3, and the check below
		// brings it back to 2.
		m_maxPage = (listWidth / m_listWidth) + 1;
		if ( listWidth % pageWidth == 0 && m_maxPage > 1 )// 나머지가 0 이면 :: 마지막이 꽉 차면 마지막 페이지에서 한 칸 올라가버린다.
			m_maxPage--;

		// 하단 페이지 표시
		int posX = m_rc.left + m_listWidth / 2 - 5;
		int gap = 20;
		int i = 0;
		m_pagePointX = new int[m_maxPage];
		// The dots are spaced by gap 20 and centred on posX. For an even count, two dots land at
		// posX ± 10 and four at posX ± 10 and posX ± 30. For an odd count, the middle dot sits at
		// posX.
		int half = m_maxPage / 2;
		int calcVal = half;
		// Trace for 4 pages: half = 2, and calcVal runs 2, 1, then 0, 1. The x values come out as
		// posX-30, posX-10, posX+10, posX+30.
		if (m_maxPage % 2 == 0)
		{
			for (i = 0; i < m_maxPage; i++ )
			{
				if ( i < half )
				{
					m_pagePointX[i] = (posX + 10) - (gap * calcVal);
					calcVal--;
				}
				else
				{
					m_pagePointX[i] = (posX - 10) + (gap * (calcVal + 1));
					calcVal++;
				}
			}
		}
		else
		{
			// Trace for 3 pages: posX-20, then posX for the middle index 3/2 = 1, then posX+20. A
			// single page gives only posX.
			for (i = 0; i < m_maxPage; i++ )
			{
				if ( i < half )
				{
					m_pagePointX[i] = posX - (gap * calcVal);
					calcVal--;
				}
				else if ( i == m_maxPage / 2 )
				{
					// 상위 IF 문에서 i < calcVal 을 일 때로 처리하고
					// 중간 값에서는 현재 페이지로 처리한다.
					m_pagePointX[i] = posX;
				}
				else
				{
					m_pagePointX[i] = posX + (gap * (calcVal + 1));
					calcVal++;
				}
			}
		}
	}
	
	/**
	 * Appends a slot and recomputes the limit, page count and dots exactly as add(index, item)
	 * does.
	 */
	public void add(List<QtItem> item)
	{
		m_itemList.add(item);
		
		int listWidth = m_itemList.size() * (m_itemSizeX + m_paddingGap) - m_paddingGap;// 마지막 아이템은 gap이 있으면 안된다
		int pageWidth = m_listWidth;
		m_maxPosX = listWidth - pageWidth;
		m_maxPage = (listWidth / m_listWidth) + 1;
		if ( listWidth % pageWidth == 0 && m_maxPage > 1 )// 나머지가 0 이면 :: 마지막이 꽉 차면 마지막 페이지에서 한 칸 올라가버린다.
			m_maxPage--;

		// 하단 페이지 표시
		int posX = m_rc.left + m_listWidth / 2 - 5;
		int gap = 20;
		int i = 0;
		m_pagePointX = new int[m_maxPage];
		int half = m_maxPage / 2;
		int calcVal = half;
		if (m_maxPage % 2 == 0)
		{
			for (i = 0; i < m_maxPage; i++ )
			{
				if ( i < half )
				{
					m_pagePointX[i] = (posX + 10) - (gap * calcVal);
					calcVal--;
				}
				else
				{
					m_pagePointX[i] = (posX - 10) + (gap * (calcVal + 1));
					calcVal++;
				}
			}
		}
		else
		{
			for (i = 0; i < m_maxPage; i++ )
			{
				if ( i < half )
				{
					m_pagePointX[i] = posX - (gap * calcVal);
					calcVal--;
				}
				else if ( i == m_maxPage / 2 )
				{
					// 상위 IF 문에서 i < calcVal 을 일 때로 처리하고
					// 중간 값에서는 현재 페이지로 처리한다.
					m_pagePointX[i] = posX;
				}
				else
				{
					m_pagePointX[i] = posX + (gap * (calcVal + 1));
					calcVal++;
				}
			}
		}
	}
	
	/**
	 * Same scroll limit as add: no gap after the last item, and the list width as the page.
	 * On an empty list, (-m_paddingGap - 1) / w + 1 gives 1 page, because Java integer division
	 * rounds toward zero.
	 */
	public void remove(int listidx)
	{
		m_itemList.remove(listidx);
		int listWidth = m_itemList.size() * (m_itemSizeX + m_paddingGap) - m_paddingGap;// 마지막 아이템은 gap이 있으면 안된다
		int pageWidth = m_listWidth;
		m_maxPosX = listWidth - pageWidth;
		// For a non-empty list this ceiling gives the same count as add. For example, 1040 and
		// 1200 both give 2 pages at width 600.
		m_maxPage = (listWidth - 1) / m_listWidth + 1;
		
		// 하단 페이지 표시
		int posX = m_rc.left + m_listWidth / 2 - 5;
		int gap = 20;
		int i = 0;
		m_pagePointX = new int[m_maxPage];
		int half = m_maxPage / 2;
		int calcVal = half;
		if (m_maxPage % 2 == 0)
		{
			for (i = 0; i < m_maxPage; i++ )
			{
				if ( i < half )
				{
					m_pagePointX[i] = (posX + 10) - (gap * calcVal);
					calcVal--;
				}
				else
				{
					m_pagePointX[i] = (posX - 10) + (gap * (calcVal + 1));
					calcVal++;
				}
			}
		}
		else
		{
			for (i = 0; i < m_maxPage; i++ )
			{
				if ( i < half )
				{
					m_pagePointX[i] = posX - (gap * calcVal);
					calcVal--;
				}
				else if ( i == m_maxPage / 2 )
				{
					// 상위 IF 문에서 i < calcVal 을 일 때로 처리하고
					// 중간 값에서는 현재 페이지로 처리한다.
					m_pagePointX[i] = posX;
				}
				else
				{
					m_pagePointX[i] = posX + (gap * (calcVal + 1));
					calcVal++;
				}
			}
		}
	}
	
	/**
	 * Deletes every part of slot idx whose key equals key. Parts built without a key carry "", so
	 * they match only an empty key.
	 */
	public void delByKey(int idx, String key)
	{
		List<QtItem> item = m_itemList.get(idx);
		for(int i=0;i<item.size();i++)
		{
			if(item.get(i).m_key.equals(key))
			{
				// Stepping i back keeps the part that shifts into position i from being skipped.
				// Two matching parts in a row are both removed.
				item.remove(i--);
			}
		}
	}
	
	/**
	 * Applies the key deletion to every slot. Emptied slots stay in the list, and the scroll limit
	 * and page dots are not recomputed.
	 */
	public void delByKey(String key)
	{
		for(int j=0;j<m_itemList.size();j++)
		{
			List<QtItem> item = m_itemList.get(j);
			for(int i=0;i<item.size();i++)
			{
				if(item.get(i).m_key.equals(key))
				{
					item.remove(i--);
				}
			}
		}
	}

	public void addItemList(int index, QtItem item){
		m_itemList.get(index).add(item);
	}
	
	/**
	 * Removes the last part of the slot. The slot must hold at least one part, since size() - 1
	 * would otherwise be -1.
	 */
	public void delItemList(int index){
		int delIdx = m_itemList.get(index).size() - 1;
		m_itemList.get(index).remove(delIdx);
	}
	
	public Rect getM_Rect(){
		return m_rc;
	}
	
	public int getM_itemListCnt(){
		return m_itemList.size();
	}
	
	public QtItem getQtItem(int listIndex, int itemIndex){
		return m_itemList.get(listIndex).get(itemIndex);
	}
	
	public int getId(int listIndex, int itemIndex){
		List<QtItem> item = m_itemList.get(listIndex);
		return item.get(itemIndex).m_id;
	}
	
	/**
	 * @param ListIndex
	 * @param btnIndex
	 * @return btn 은 하나의 QtItem 안의 Object 에만 존재하므로
	 * 		   Object 가 Button 인 번호 하나를 얻어옴
	 */
	public int getBtnIdx(int ListIndex, int btnIndex){
		List<QtItem> item = m_itemList.get(ListIndex);
		// The search starts at btnIndex rather than 0. Calling again with the found index + 1
		// yields the next button in the slot.
		for(; btnIndex < item.size(); btnIndex++){
			if(item.get(btnIndex).m_obj instanceof QtButton){
				return btnIndex;
			}
		}
		return -1;
	}
	
	public void setItemSize(int x, int y)
	{
		m_itemSizeX = x;
		m_itemSizeY = y;
	}
	
	public int getSelectedIdx()
	{
		return m_selectedItemNo;
	}
	
	/**
	 * Each call draws one frame and also advances the fling and bounce one step. It stores the
	 * visible range that checkTouchEvent later uses. An empty list draws nothing and advances
	 * nothing.
	 */
	public void draw(Canvas canvas)
	{
		if ( m_itemList.size() < 1 )
			return;
		
		// page indicator
		if (m_showPage)
		{
			// The current page rounds to the nearest page. With width 600 and offset 350: 350 /
			// 600 = 0, and the remainder 350 > 300 makes it page 1.
			int currPage = m_posX / m_listWidth;
			if ( m_posX < 0 )
			{
				currPage = 0;
			}
			else if ( m_posX >= m_maxPosX )
			{
				currPage = m_maxPage - 1;
			}
			else
			{
				if ( m_posX % m_listWidth > m_listWidth / 2 )
				{
					currPage += 1;
				}
			}

			int posX = 0;
			int posY = m_rc.top + m_listHeight - 15;
			for (int i = 0; i < m_pagePointX.length; i++ )
			{
				posX = m_pagePointX[i];
				if ( i == currPage )
				{
					draw(posX, posY, m_inFocusImg, canvas);
				}
				else
				{
					draw(posX, posY, m_unFocusImg, canvas);
				}
			}
		}
		
		// The fling adds one precomputed distance per frame. Overshooting either end clamps the
		// offset, stops the fling, and starts the bounce with that last step's size. false marks
		// the left end and true the right end.
		if ( m_accelIdx > -1)
		{
			int plus = m_accelDistance[m_accelIdx++];
			m_posX += plus;
			int temp = Math.abs(plus);
			if ( m_posX < 0 )
			{
				m_accelIdx = -1;
				m_posX = 0;
				
				reactionPro(temp, false);
			}
			else if ( m_posX > m_maxPosX )
			{
				m_accelIdx = -1;
				if (m_maxPosX <= 0)
				{
					m_posX = 0;
				}
				else
				{
					m_posX = m_maxPosX;
				}
				
				reactionPro(temp, true);
			}
			if ( m_accelIdx >= m_accelDistance.length )
				m_accelIdx = -1;
		}
		
		int startIdx = 0;
		int endIdx = 0;
		m_itemCnt = 0;
		// When everything fits, all slots are drawn and the range starts at slot 0.
		if (m_maxPosX <= 0)
		{
			m_itemCnt = m_itemList.size();
			endIdx = m_itemCnt;
			m_firstItemNo = 0;
		}
		else
		{			
			// Slots that can be at least partly visible. With width 600, gap 10 and item 200: 610
			// / 210 + 1 = 3.
			m_itemCnt = (m_listWidth + m_paddingGap) / (m_itemSizeX + m_paddingGap) + 1;
			
			if ( m_posX < 0 )
			{
				startIdx = 0;
			}
			else
			{
				// Adding the gap drops a slot once only its trailing gap would remain. Offset 199
				// gives 209 / 210 = slot 0, and offset 200 gives 210 / 210 = slot 1.
				startIdx = (m_posX + m_paddingGap) / (m_itemSizeX + m_paddingGap);
			}
			if ( startIdx < 0 )
				m_firstItemNo = 0;
			else
				m_firstItemNo = startIdx;
			endIdx = startIdx + m_itemCnt;
		}
		int x = 0;
		int y = 0;
		if ( endIdx > m_itemList.size() )
			endIdx = m_itemList.size();
		
		// release profile pictures of items outside the visible range
		int idx;
		// Profile pictures of slots outside [startIdx, endIdx) are cleared. drawProfile asks for
		// them again when they scroll back into view.
		for(idx=0;idx < m_itemList.size();idx++)
		{
			if(idx < startIdx || idx >= endIdx)
			{
				List<QtItem> item = m_itemList.get(idx);
				for(int i=0;i<item.size();i++)
				{
					QtItem qtItem = item.get(i);
					if(qtItem.m_obj instanceof FacebookProfile)
					{
						FacebookProfile profile = (FacebookProfile)qtItem.m_obj;
						profile.m_picture = null;
					}
				}
			}			
		}
		for (idx = startIdx; idx < endIdx && idx < m_itemList.size(); idx++)
		{
			List<QtItem> item = m_itemList.get(idx);
			for(int i=0;i<item.size();i++)
			{
				QtItem qtItem = item.get(i);
				// Screen x is the list left, plus the part's offset, plus the slot's column, minus
				// the scroll. With left 40, offset 10, slot 2 and scroll 300: 40 + 10 + 420 - 300
				// = 170.
				x = m_rc.left + qtItem.m_posX + (m_itemSizeX + m_paddingGap) * idx - m_posX;
				y = m_rc.top + qtItem.m_posY;
				
				if ( m_reactionIdx > -1 )
				{
					// During a bounce every part is shifted by the same offset from m_reaction for
					// this frame.
					x += m_reaction[m_reactionIdx];
				}
				
				if (qtItem.m_obj instanceof IQtItem)
				{
					IQtItem itm = (IQtItem)qtItem.m_obj;
					itm.drawQtItem(qtItem, x, y, m_rc);
				}
				else if(qtItem.m_obj instanceof FoodInfo)
				{
					drawFoodInfo(qtItem, x, y);
				}
				else if(qtItem.m_obj instanceof CharHireInfo)
				{
					drawCharHireInfo(qtItem, x, y);
				}
				else if(qtItem.m_obj instanceof ExpandInfo)
				{
					drawExpandInfo(qtItem, x, y);
				}
				else if (qtItem.m_obj instanceof FacebookProfile)
				{
					drawProfile(qtItem, x, y);
				}
				else if( qtItem.m_obj instanceof CharSprites)
				{
					CharSprites charSprites = (CharSprites)qtItem.m_obj;
					// This clip keeps the list's horizontal bounds but runs from the canvas top to
					// the list bottom, so sprites may extend above the list.
					Rect tRc = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
					canvas.save();
					canvas.clipRect( tRc );

					charSprites.proCharSpr();
					for(int k=0;k<charSprites.m_sprites.length;k++){
						m_game.m_sprite.DrawSprite(m_resource, charSprites.m_sprites[k], x, y, 0, canvas, 1);
					}
					
					canvas.restore();
				}
				else if ( qtItem.m_obj instanceof Bitmap )
				{
					Bitmap img = (Bitmap)qtItem.m_obj;
					Rect rc = null;
					if ( qtItem.m_rc != null )
					{
						rc = new Rect();
						// 여기서 처음에 x, y가 minus 가 될 수 있으니..체크 해야 될 듯
						rc.left = (x - qtItem.m_posX) < m_rc.left ? m_rc.left : x - qtItem.m_posX;
						rc.right = (x - qtItem.m_posX + m_itemSizeX) > m_rc.right ? m_rc.right : x - qtItem.m_posX + m_itemSizeX;
						rc.top = m_rc.top;
						rc.bottom = m_rc.top + m_itemSizeY;
						
						// The part's m_rc is relative to the cell, and a right edge of m_itemSizeX
						// means the cell's own right edge. For example, m_rc (10, 5, 150, 120)
						// with a 200 × 260 cell narrows the clip by 10 on the left, 50 on the
						// right, 5 on top and 140 at the bottom.
						rc.left += qtItem.m_rc.left;
						rc.right += (qtItem.m_rc.right - m_itemSizeX);
						rc.top += qtItem.m_rc.top;
						rc.bottom += (qtItem.m_rc.bottom - m_itemSizeY);
					}
					draw(x, y, img, canvas, rc);
				}
				else if(qtItem.m_obj instanceof CSprite)
				{
					CSprite sp = (CSprite)qtItem.m_obj;
					Rect tRc;
					// A sprite without its own rect is clipped like a bitmap with no rect: list
					// width, from the canvas top to the list bottom.
					if ( qtItem.m_rc == null )
					{
						tRc = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
					}
					else
					{
						tRc = new Rect();
						// 여기서 처음에 x, y가 minus 가 될 수 있으니..체크 해야 될 듯
						tRc.left = (x - qtItem.m_posX) < m_rc.left ? m_rc.left : x - qtItem.m_posX;
						tRc.right = (x - qtItem.m_posX + m_itemSizeX) > m_rc.right ? m_rc.right : x - qtItem.m_posX + m_itemSizeX;
						tRc.top = m_rc.top;
						tRc.bottom = m_rc.top + m_itemSizeY;
						
						tRc.left += qtItem.m_rc.left;
						tRc.right += (qtItem.m_rc.right - m_itemSizeX);
						tRc.top += qtItem.m_rc.top;
						tRc.bottom += (qtItem.m_rc.bottom - m_itemSizeY);
					}
					canvas.save();
					canvas.clipRect( tRc );

					m_game.m_sprite.DrawSprite(m_resource, sp, x, y, 0, canvas, 1);
					canvas.restore();
				}
				else if(qtItem.m_obj instanceof QtButton)
				{
					Rect rc_ = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
					QtButton qtBtn = (QtButton)qtItem.m_obj;
					// The button is moved to this frame's position before it is drawn.
					qtBtn.setRect(x, y);
					canvas.save();
					canvas.clipRect(rc_);
					qtBtn.draw(canvas, 0);
					canvas.restore();
				}
				else if(qtItem.m_obj instanceof Deco.DecoLock)
				{
					canvas.save();
					canvas.clipRect(m_rc);
					Deco.DecoLock dc = (Deco.DecoLock)qtItem.m_obj;
					draw(x+1, y+58, dc.m_img, canvas);
					m_numMgr.drawNumber((short)33, x+41, y+101, dc.m_lv, canvas, 2);
					canvas.restore();
				}
				else if(qtItem.m_obj instanceof Deco.DecoItem)
				{
					canvas.save();
					canvas.clipRect(m_rc);
					Deco.DecoItem di = (Deco.DecoItem)qtItem.m_obj;
					if(di.m_sp > 0){
						draw(x+4, y+33, di.m_spImg, canvas);
						m_numMgr.drawNumber((short)17, x+52, y+39, di.m_sp, canvas);
					}
					draw(x+55, y+144, di.m_goldImg, canvas);
					if(di.m_isCash){
						m_numMgr.drawNumber((short)17, x+111, y+150, di.m_gold, canvas);
					}else{
						m_numMgr.drawNumber((short)17, x+128, y+150, di.m_gold, canvas);
					}
					draw(x+75, y+38, di.m_xpImg, canvas);
					draw(x+120, y+40, di.m_xpImg2, canvas);
					m_numMgr.drawNumber((short)17, x+110, y+40, di.m_xp, canvas);
					m_game.m_graphics.drawBorderedString(x+75, y+23, di.m_name, canvas,
							Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 18, Paint.Align.CENTER);
					canvas.restore();
				}
			}
		}
		
		// The bounce advances once per frame, after all slots are drawn, so every part in a frame
		// shares one offset. Running off the array ends the bounce.
		if ( m_reactionIdx > -1 )
		{
			m_reactionIdx++;
			if ( m_reactionIdx >= m_reaction.length )
				m_reactionIdx = -1;
		}
		
		// fade in/out
		if ( m_maxPosX > 0 )
		{
			// Edge fades appear only when the list scrolls. At the left end, only the right fade
			// shows, because there is more content to the right. At the right end, only the left
			// fade (the same image, flip value 4) shows. Between the ends, both show.
			if ( m_posX <= 0 )
			{
				draw(m_rc.right - m_fadeOut.getWidth(), m_rc.top, m_fadeOut, 0, canvas);
			}
			else if ( m_posX >= m_maxPosX )
			{
				draw(m_rc.left, m_rc.top, m_fadeOut, 4/*0x004*/, canvas);
			}
			else
			{
				draw(m_rc.left, m_rc.top, m_fadeOut, 4/*0x004*/, canvas);
				draw(m_rc.right - m_fadeOut.getWidth(), m_rc.top, m_fadeOut, 0, canvas);
			}
		}
	}
	
	/**
	 * Draws the scroll thumb from three images: a left cap, repeated middle tiles, and a right
	 * cap. It reads the scroll state but changes only m_thumbX and m_thumbWidth.
	 */
	public void drawScrollBar()
	{
		int posX = m_scrollX;
		int posY = m_scrollY;
		int width = m_scrollWidth;

		// 스크롤 썸형 위치와 길이 계산
		int maxX = m_itemList.size() * (m_itemSizeX + m_paddingGap);
		// The thumb width is proportional to the visible share. With bar 300, list 600 and 5 slots
		// of 210 (1050): 300 * 600 / 1050 = 171. It is then kept between 19 and the bar width.
		if(maxX>0){
			m_thumbWidth = width*m_listWidth/maxX;
		}else{
			m_thumbWidth = width;
		}
		if ( m_thumbWidth < 19 ){
			m_thumbWidth = 19;
		}else if(m_thumbWidth>width){
			m_thumbWidth = width;
		}
		// The thumb position is proportional to the scroll. With offset 220 and limit 440 on a 300
		// bar with a 171 thumb: 220 * 129 / 440 = 64.
		if ( m_maxPosX > 0)
			m_thumbX = (m_posX * (width - m_thumbWidth)) / (m_maxPosX);
		else
			m_thumbX = 0;
		
		if ( m_thumbX < 0 )
			m_thumbX = 0;
		else if ( m_thumbX > width - m_thumbWidth )
			m_thumbX = width - m_thumbWidth;
		
		// 왼쪽 끝 그리기
		m_game.m_sprite.DrawImage(m_resource, "00COM_COM_SCROLL_BAR03A", posX + m_thumbX, posY);
		// Tiles start at offset 6 and step by 7. The loop can end only after pulling the last tile
		// back to thumbWidth - 13, so the right cap always lands at thumbWidth - 6. For a 20-wide
		// thumb, tiles go at 6 and 7 and the cap at 14. The do-while draws at least one tile.
		int curVal = 6;
		do
		{
			// 2개의 끝부분과, 외곽선의 길이가 thumb width보다 클 겨우 체크
			if ( curVal + 7 + 6 >= m_thumbWidth )
			{
				curVal -= (curVal + 7 + 6) - m_thumbWidth;
			}
			
			m_game.m_sprite.DrawImage(m_resource, "00COM_COM_SCROLL_BAR03B", posX + curVal + m_thumbX, posY);
			
	    	curVal += 7;
		} while(curVal + 6 < m_thumbWidth);
		
		// 우측 끝 그리기
		m_game.m_sprite.DrawImage(m_resource, "00COM_COM_SCROLL_BAR03C", posX + curVal + m_thumbX, posY);
	}
	
	/**
	 * Draws a food card. It draws to m_game.m_canvas, clipped to the list's width, and restores
	 * the canvas at the end.
	 */
	void drawFoodInfo(QtItem qtItem, int x, int y)
	{
		Canvas canvas = m_game.m_canvas;
		canvas.save();
		Rect rc_ = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
		canvas.clipRect(rc_);
		FoodInfo food = (FoodInfo)qtItem.m_obj;

		Bitmap plusImg = m_game.m_sprite.getImage(m_resource, "00COM_COM_W_01NUM_PLUS");
		Bitmap mulImg = m_game.m_sprite.getImage(m_resource, "00COM_COM_W_01NUM_X");
		
		// 수익 경험치
		m_game.m_sprite.DrawImage(m_resource, "07COOK_COOK_SEL00", x+102, y+105);
		m_game.m_graphics.DrawBitmap(plusImg, x+161, y+112);
		m_numMgr.drawNumber((short)17, x+183, y+111, food.exp, m_game.m_canvas);
		
		// 수익 금액
		m_game.m_graphics.DrawBitmap(plusImg, x+144, y+137);
		m_numMgr.drawNumber((short)17, x+183, y+136, food.price, m_game.m_canvas);
		
		// 개수
		m_game.m_graphics.DrawBitmap(mulImg, x+144, y+161);
		m_numMgr.drawNumber((short)17, x+183, y+161, food.getQuantity(), m_game.m_canvas);
		
		String token;
		int top = y + 237;
		int baseX = x + 27;
		int left = 39;
		
		// Category 9 shows completeTouch next to a different icon in place of a cooking time.
		if(food.category == 9)
		{
			m_game.m_sprite.DrawImage(m_resource, "07COOK_COOK_SEL05_CARE", baseX, top);
			m_numMgr.drawNumber((short)17, baseX+47, top + 6, food.completeTouch, m_game.m_canvas);
		}
		else 
		{
			m_game.m_sprite.DrawImage(m_resource, "07COOK_COOK_SEL05", baseX, top);
			
			int cookingTime;
			// The time is shown in the largest unit under its limit, with truncation. For example,
			// 150 s becomes 2 with the middle unit image, and 7300 s becomes 2 with the last one.
			if(food.sec < 60)
			{
				cookingTime = food.sec;
				token = "07COOK_COOK_SEL08";
			}
			else if(food.sec < 3600)
			{
				cookingTime = food.sec/60;
				token = "07COOK_COOK_SEL07";
			}
			else 
			{
				cookingTime = food.sec/3600;
				token = "07COOK_COOK_SEL06";
			}
			m_game.m_sprite.DrawImage(m_resource, token, baseX+50, top + 6);
			m_numMgr.drawNumber((short)17, baseX+left, top + 6, cookingTime, m_game.m_canvas);
		}
		// 금액
		if(food.isCash)
		{
			// The cash and coin cost bars use different left offsets and number offsets.
			token = "03CHA_CHA_ICON_CASHBAR";
			baseX = x + 119;
			left = 58;
		}
		else 
		{
			token = "03CHA_CHA_ICON_COINBAR";
			baseX = x + 110;
			left = 75;
		}
		m_game.m_sprite.DrawImage(m_resource, token, baseX, top);
		m_numMgr.drawNumber((short)17, baseX+left, top + 6, food.cost, m_game.m_canvas);
		
		// 이름
		m_game.m_graphics.drawBorderedString(x+111, y+30, 
				food.name, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);
		
		canvas.restore();
	}
	
	/**
	 * Draws a hire card. When the required level is above the user's level, it shows a lock, the
	 * level, a dimmed coin cost, the cash cost and two message lines. Otherwise it shows only the
	 * coin cost.
	 */
	void drawCharHireInfo(QtItem qtItem, int x, int y)
	{
		Canvas canvas = m_game.m_canvas;
		canvas.save();
		Rect rc_ = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
		canvas.clipRect(rc_);
		CharHireInfo charHireInfo = (CharHireInfo)qtItem.m_obj;
		// 이름
		m_game.m_graphics.drawBorderedString(x+114, y+28, 
				charHireInfo.m_title, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);
		
		// This local shadows the field. The cast requires the game to be a Cappuccino, or it
		// throws ClassCastException.
		Cappuccino m_game = (Cappuccino)this.m_game;
		NumberManager numManager = NumberManager.getInstance(this.m_game, m_resource);
		
		if(charHireInfo.m_level > m_game.m_userMgr.m_userInfo.getLevel())
		{
			// 레벨 제한
			m_game.m_sprite.DrawImage(m_resource, "03CHA_CHA_LOCK", x+19, y+40, 0);
			numManager.drawNumber((short)34, x+49, y+84, charHireInfo.m_level, canvas);
			
			// 비용
			int alpha = m_game.m_paint.getAlpha();
			// The shared paint's alpha is lowered to 80 only around the coin bar, then set back to
			// its saved value.
			m_game.m_paint.setAlpha(80);
			m_game.m_sprite.DrawImage(m_resource, "03CHA_CHA_ICON_COINBAR", x+25, y+238, 0);
			m_game.m_paint.setAlpha(alpha);
			numManager.drawNumber((short)17, x+102, y+244, charHireInfo.m_gold, canvas);
			
			m_game.m_sprite.DrawImage(m_resource, "03CHA_CHA_ICON_CASHBAR", x+120, y+238, 0);
			numManager.drawNumber((short)17, x+180, y+244, charHireInfo.m_gariby, canvas);
			
			String msg = m_game.getString(R.string.qtList_01);
			
			m_game.m_graphics.drawBorderedString(x+114, y+140, 
					msg, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);
			
			msg = m_game.getString(R.string.qtList_02);
			m_game.m_graphics.drawBorderedString(x+114, y+170, 
					msg, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);
		}
		else
		{
			// 비용
			m_game.m_sprite.DrawImage(m_resource, "03CHA_CHA_ICON_COINBAR", x+103, y+238, 0);
			numManager.drawNumber((short)17, x+180, y+244, charHireInfo.m_gold, canvas);
		}

		canvas.restore();
	}
	
	/**
	 * Draws a shop-expansion card: its size label and an arrow chosen by m_dir (0 takes the first
	 * image). It then shows one of three states: already owned, locked by level, or its coin cost.
	 */
	void drawExpandInfo(QtItem qtItem, int x, int y)
	{
		Canvas canvas = m_game.m_canvas;
		canvas.save();
		Rect rc_ = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
		canvas.clipRect(rc_);
		ExpandInfo expandInfo = (ExpandInfo)qtItem.m_obj;
		// 이름
		String buf = expandInfo.m_sizeV+"x"+expandInfo.m_sizeH+" "+
					m_game.getString(R.string.qtList_03);
		m_game.m_graphics.drawBorderedString(x+114, y+28, 
				buf, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);
		// 방향표시
		if(expandInfo.m_dir == 0)
		{
			m_game.m_sprite.DrawImage(m_resource, "04EXP_EXP_GRO_R", x+52, y+101, 0);
		}
		else
		{
			m_game.m_sprite.DrawImage(m_resource, "04EXP_EXP_GRO_L", x+52, y+101, 0);
		}
		
		Cappuccino m_game = (Cappuccino)this.m_game;
		NumberManager numManager = NumberManager.getInstance(this.m_game, m_resource);
		// When the shop is already at least this size in both dimensions, a message replaces the
		// costs and no level check is made.
		if(expandInfo.m_sizeV <= m_game.m_myShop.m_shopInfo.sizeV && 
			expandInfo.m_sizeH <= m_game.m_myShop.m_shopInfo.sizeH)
		{
			m_game.m_graphics.drawBorderedString(x+114, y+250, 
					m_game.getString(R.string.qtList_04), m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);

		}
		else
		{

			if(expandInfo.m_level > m_game.m_userMgr.m_userInfo.getLevel())
			{
				// 레벨 제한
				m_game.m_sprite.DrawImage(m_resource, "03CHA_CHA_LOCK", x+13, y+43, 0);
				numManager.drawNumber((short)34, x+43, y+86, expandInfo.m_level, canvas, 2);
				// 비용
				int alpha = m_game.m_paint.getAlpha();
				m_game.m_paint.setAlpha(80);
				m_game.m_sprite.DrawImage(m_resource, "03CHA_CHA_ICON_COINBAR", x+25, y+238, 0);
				m_game.m_paint.setAlpha(alpha);
				numManager.drawNumber((short)17, x+102, y+244, expandInfo.m_gold, canvas);
				
				m_game.m_sprite.DrawImage(m_resource, "03CHA_CHA_ICON_CASHBAR", x+120, y+238, 0);
				numManager.drawNumber((short)17, x+180, y+244, expandInfo.m_gariby, canvas);
			}
			else
			{
				// 비용
				m_game.m_sprite.DrawImage(m_resource, "03CHA_CHA_ICON_COINBAR", x+103, y+238, 0);
				numManager.drawNumber((short)17, x+180, y+244, expandInfo.m_gold, canvas);
			}
		}
		canvas.restore();
	}
	
	/**
	 * Draws a profile card: a frame, the name, the picture and a corner overlay. When the picture
	 * is missing, it requests it and draws the card without it.
	 */
	void drawProfile(QtItem qtItem, int x, int y)
	{
		FacebookProfile profile = (FacebookProfile)qtItem.m_obj;
		// Skips the card when the 80-wide picture area, from x + 76 to x + 156, lies fully left or
		// right of the list.
		if(x+53+23+80 < m_rc.left || x+53+23 > m_rc.right){
			return;
		}

		Canvas canvas = m_game.m_canvas;
		canvas.save();
		Rect rc_ = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
		canvas.clipRect(rc_);
		Cappuccino m_game = (Cappuccino)this.m_game;
		
		m_game.m_sprite.DrawImage(m_resource, "00COM_COM_PROFILE_PICBT", x+53, y+86);
		// 이름
		String buf = profile.m_name;
		if(buf != null){
			// A name longer than 16 characters is cut to its first 14 plus "..", giving 16
			// characters.
			if(buf.length() > 16){
				buf = buf.substring(0, 14)+"..";
			}
			m_game.m_graphics.drawBorderedString(x+115, y+28, 
					buf, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 22, Paint.Align.CENTER);
		}
		if(profile.m_picture != null){
			// The picture is centred vertically in an 80-pixel slot. A 60-pixel-high picture is
			// drawn 10 pixels lower.
			m_game.m_graphics.DrawBitmap(profile.m_picture, x+53+23, y+86+23+(80-profile.m_picture.getHeight())/2);
		}else{
			profile.getPicture();
		}
		m_game.m_sprite.DrawImage(m_resource, "00COM_COM_PROFILE_PICANGLE", x+53+17, y+86+17);

		canvas.restore();
	}
	
	protected void draw(int dstX, int dstY, Bitmap bmpImg, Canvas canvas, Rect rc)
	{
		draw(dstX, dstY, bmpImg, 0, canvas, rc);
	}
	
	protected void draw(int dstX, int dstY, Bitmap bmpImg, Canvas canvas)
	{
		draw(dstX, dstY, bmpImg, 0, canvas, null);
	}
	
	protected void draw(int dstX, int dstY, Bitmap bmpImg, int flip, Canvas canvas)
	{
		draw(dstX, dstY, bmpImg, flip, canvas, null);
	}
	
	/**
	 * All draw overloads end here. A null rect clips to the list's width, from the canvas top to
	 * the list bottom. The canvas is saved and restored so the clip does not outlast this image.
	 */
	protected void draw(int dstX, int dstY, Bitmap bmpImg, int flip, Canvas canvas, Rect rc)
	{
		Rect tRc;
		if ( rc == null )
		{
			tRc = new Rect(m_rc.left, 0, m_rc.right, m_rc.bottom);
		}
		else
		{
			tRc = rc;
		}
		canvas.save();
		canvas.clipRect( tRc );
		m_game.m_graphics.DrawBitmap(bmpImg, dstX, dstY, flip, canvas, null);
		canvas.restore();
	}
	
	public void setM_paddingLeft(int paddingLeft) {
		m_paddingLeft = paddingLeft;
	}
	
	public void setM_paddingRight(int paddingRight) {
		m_paddingRight = paddingRight;
	}
	
	public void setM_paddingTop(int paddingTop) {
		m_paddingTop = paddingTop;
	}
	
	public void setM_paddingBottom(int paddingBottom) {
		m_paddingBottom = paddingBottom;
	}
	
	public void setM_paddingGap(int paddingGap) {
		m_paddingGap = paddingGap;
	}
	
	public int getSize() {
		return m_itemList.size();
	}

	/**
	 * Returns true when the list consumed the event: a down inside the list, a move while touched,
	 * or an up counted as a tap. It returns false otherwise, including an up that ends a drag or
	 * starts a fling.
	 */
	public boolean checkTouchEvent(MotionEvent event) {
		int x = (int)event.getX();
		int y = (int)event.getY();
		// The velocity tracker lives on the game and is created on first use. Every event is fed
		// to it, including events outside the list.
		if(m_game.m_velocityTracker == null) {                
            // Retrieve a new VelocityTracker object to watch the velocity of a motion.
			m_game.m_velocityTracker = VelocityTracker.obtain();
        }                
        // Add a user's movement to the tracker.
		m_game.m_velocityTracker.addMovement(event);
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			// A down event stops any running fling or bounce and clears the velocity, even when it
			// lands outside the list.
			m_accelIdx = -1;
			m_reactionIdx = -1;
			m_velocityX = 0;
			if(m_rc.contains(x, y))
			{
				m_bPressed = true;
				m_isTouched = true;
				m_hisX[0] = event.getX();
				m_hisX[1] = 0;
				m_firX = event.getX();
				// Buttons of the visible slots are tried last part first, so a button drawn on top
				// gets the first chance.
				for(int i = m_firstItemNo; i < m_firstItemNo+m_itemCnt && i < m_itemList.size() && i < m_itemList.size(); i++) {
					for(int j=m_itemList.get(i).size()-1;j>-1;j--)
					{
						if(m_itemList.get(i).get(j).m_obj instanceof QtButton)
						{
							QtButton qtBtn = (QtButton)m_itemList.get(i).get(j).m_obj;
							if(qtBtn.checkTouchEvent(event)){
								m_selectedItemNo = i;
								// A hit on a button whose part has an id above 0 stops the search
								// in that slot. Lower buttons still get the event when the id is
								// 0.
								if(m_itemList.get(i).get(j).m_id > 0){
									break;
								}
							}
						}
					}
				}
				return true;
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			{
				// A positive diff means the finger moved left, which increases the offset and
				// shows content further to the right.
				int diff = (int)(m_hisX[0]-event.getX());
				m_hisX[1] = m_hisX[0];
				m_hisX[0] = event.getX();
				m_game.m_velocityTracker.computeCurrentVelocity(1);
				m_velocityX = m_game.m_velocityTracker.getXVelocity();
				
				if(!m_rc.contains(x, y)){
					m_bPressed = false;
				}
				
				if(m_isTouched)
				{
					if(diff != 0)
					{
						m_posX += diff;
						int startIdx = m_firstItemNo;
						int endIdx = startIdx + m_itemCnt;
						// A jump of more than 5 pixels in one move ends the press, and the visible
						// buttons are released, so lifting the finger no longer counts as a tap.
						if(diff > 5 || diff < -5){
							m_bPressed = false;
							for(int j=startIdx;j<endIdx && j<m_itemList.size() && j<m_itemList.size();j++) {
								for(int i=0;i<m_itemList.get(j).size();i++)
								{
									if(m_itemList.get(j).get(i).m_obj instanceof QtButton){
										QtButton qtBtn = (QtButton)m_itemList.get(j).get(i).m_obj;
										qtBtn.setPressed(false);
									}
								}
							}
						}
						// 양 끝을 넘어가면 절반만 움직인다
						if( m_posX < 0 || m_maxPosX <= 0 )
						{
							// Past an end, or when nothing scrolls, the drag is undone and half of
							// it is applied. A diff of 9 moves the list 4 pixels, because integer
							// division truncates.
							m_posX -= diff;
							m_posX += diff/2;
						}
						else if( m_posX > m_maxPosX )
						{
							int m_maxItems = m_maxPosX/(m_itemSizeX + m_paddingGap);
							
							m_posX -= diff;
							m_posX += diff/2;
						}
					}
					
					// While the touch is active, moves are consumed even after the finger leaves
					// the list.
					return true;
				}
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP )
		{
			// The pull distance at an end counts from the down X. Inside the range, only the last
			// move step counts, which sets the fling strength.
			float diff = 0;
			if(m_posX < 0 || m_posX > m_maxPosX){
				diff = m_firX - event.getX(); // 양 끝에서 pulling 처리때문에..
			}else{
				diff = m_hisX[1] - event.getX();
				// With no move recorded since the down event, the step is measured from the latest
				// X.
				if(m_hisX[1] == 0){
					diff = m_hisX[0] - event.getX();
				}
			}

			// A tap: the finger lifts inside the list, with no drag beyond 5 px in a single move
			// event, and the list not pulled past either end by a drag of more than 5 px in all.
			if(m_rc.contains(x, y)&&m_isTouched&&m_bPressed&&(Math.abs(m_firX - event.getX()) <= 5||m_posX >= 0&&m_posX <= Math.max(m_maxPosX, 0)))
			{
				// The up event goes to visible buttons in the same top-first order and with the
				// same id rule as the down event.
				for(int i = m_firstItemNo; i < m_firstItemNo+m_itemCnt && i < m_itemList.size(); i++) {
					for(int j=m_itemList.get(i).size()-1;j>-1;j--)
					{
						if(m_itemList.get(i).get(j).m_obj instanceof QtButton)
						{
							QtButton qtBtn = (QtButton)m_itemList.get(i).get(j).m_obj;
							if(qtBtn.checkTouchEvent(event)){
								if(m_itemList.get(i).get(j).m_id > 0){
									break;
								}
							}
						}
					}
				}
				m_bPressed = false;
				m_isTouched = false;
				return true;
			}
			else
			{
				if (m_isTouched)
				{
					// Outside the range, the offset snaps back to the nearest end and a bounce
					// starts, sized by the pull distance.
					int temp = (int)Math.abs(diff);
					if ( m_posX < 0 )
					{
						m_posX = 0;
						
						reactionPro(temp, false);
					}
					else if ( m_posX > m_maxPosX )
					{
						if (m_maxPosX <= 0)
						{
							m_posX = 0;
						}
						else
						{
							m_posX = m_maxPosX;
						}
						
						reactionPro(temp, true);
					}
					else
					{	
						float velX = Math.abs(m_velocityX);
						// The fling distance scales the last step by speed. A 12-pixel step at 1.5
						// px/ms gives 12 * 15 = 180. diff < 0 means the finger moved right.
						temp = (int)(temp * (velX * 10f));
						accelerationPro(temp, diff < 0);
					}
				}
				
				m_bPressed = false;
				m_isTouched = false;
				
			}
		}
		return false;
	}
	
	/**
	 * One drawable part of a slot: an offset inside the slot's cell, the object that draw chooses
	 * a renderer for, an optional clip rect relative to the cell, an id used by the touch rules,
	 * and a key used by delByKey.
	 */
	public static class QtItem
	{
		int 	m_id;
		int 	m_posX;
		int 	m_posY;
		public Rect 	m_rc;
		public Object 	m_obj;
		public boolean 	m_bCheck;
		String	m_key;
		
		/**
		 * Constructors that omit these values use id 0, key "" and no clip rect. A part with id 0
		 * never stops the button search.
		 */
		public QtItem(int id, int posX, int posY, Object obj)
		{
			init(id, posX, posY, obj, "", null);
		}
		
		public QtItem(int posX, int posY, Object obj)
		{
			init(0, posX, posY, obj, "", null);
		}
		
		public QtItem(int posX, int posY, Object obj, String key)
		{
			init(0, posX, posY, obj, key, null);
		}
		
		public QtItem(int id, Object obj, String key)
		{
			init(id, 0, 0, obj, key, null);
		}
		
		public QtItem(int posX, int posY, Object obj, Rect rc)
		{
			init(0, posX, posY, obj, "", rc);
		}
		
		private void init(int id, int posX, int posY, Object obj, String key, Rect rc)
		{
			m_id = id;
			m_posX = posX;
			m_posY = posY;
			m_obj = obj;
			m_key = key;
			m_rc = rc;
		}
		
		public void setKey(String key)
		{
			m_key = key; 
		}
		
		public String getKey()
		{
			return m_key;
		}
		
		/**
		 * Returns the button's rect only when the part holds a QtButton, and null for any other
		 * object.
		 */
		public Rect getRect(){
			Rect rc = null;
			if(m_obj instanceof QtButton)
			{
				QtButton btn = (QtButton)m_obj;
				rc = btn.getRect(); 
	        }
			return rc;
		}
	}
	
}
