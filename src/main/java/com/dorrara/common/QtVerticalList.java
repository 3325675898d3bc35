/*
 * Renders a vertically scrolling list of rows, each row a list of QtItem cells, and scrolls it by
 * touch. The touch handler and the per-frame draw pass share the scroll offset m_posY and the
 * fling and bounce indices from QtList: touch input moves m_posY or starts a fling or bounce, and
 * each draw call advances that animation by one step before it paints. draw sets m_firstItemNo and
 * m_itemCnt, and the touch handler uses them to pick which buttons get events, so at least one
 * draw must run before touches reach any button. Each cell's look is chosen by the runtime type of
 * its m_obj.
 */
package com.dorrara.common;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.dorrara.cappuccino.NumberManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.FriendListCell;
import com.dorrara.cappuccino.vo.NoteListCell;
import com.dorrara.cappuccino.vo.QuizListCell;
import com.dorrara.cappuccino.vo.shop.FoodInfo;
import com.dorrara.game.QtGame;
import com.dorrara.graphics.CSprite;
import com.dorrara.graphics.Resource;
import com.dorrara.network.FriendInfo;
import com.dorrara.network.NoteInfo;
import com.dorrara.network.NoticeInfo;
import com.dorrara.network.QuizInfo;

import java.util.List;

public class QtVerticalList extends QtList {

	/**
	 * Of these type constants, only TYPE_NEIGHBOR, TYPE_REQUEST, TYPE_OPTION_SOUND and
	 * TYPE_OPTION_NOTI change the output of draw(int, Canvas). Every other value draws the default
	 * look.
	 */
	public static final int TYPE_NONE = 0;
	public static final int TYPE_SEARCH = 1;
	public static final int TYPE_FACEBOOK = 2;
	public static final int TYPE_NEIGHBOR = 3;
	public static final int TYPE_FRIEND = 4;
	public static final int TYPE_REQUEST = 5;
	public static final int TYPE_OPTION_SOUND = 6;
	public static final int TYPE_OPTION_NOTI = 7;
	public static final int TYPE_NOTE = 8;
	public static final int TYPE_GIFT = 9;
	public static final int TYPE_QUIZ = 10;

	public boolean m_bEdit;
	/**
	 * The last two touch y samples. Index 0 is the newest and index 1 is the one before it. Index
	 * 1 is set to 0 on ACTION_DOWN to mark that no move has happened yet.
	 */
	private float[] m_hisY = new float[2];
	/**
	 * The touch y at ACTION_DOWN. It is used to measure the whole drag on release.
	 */
	private float m_firY;

	/**
	 * These give the track of the scroll bar (its left, top and height). They are set only through
	 * setScrollLayout and are separate from the list rectangle.
	 */
	int m_scrollX;
	int m_scrollY;
	int m_scrollHeight;

	/**
	 * The offset and length of the thumb inside the track. drawScrollBar recomputes both on every
	 * frame.
	 */
	int m_thumbY;
	int m_thumbHeight;
	
	/**
	 * The scroll offset in pixels from the top of the content. It can go below 0 or above
	 * m_maxPosY while a drag is in progress.
	 */
	int m_posY;
	/**
	 * The largest scroll offset, which is the content height minus the view height. It is zero or
	 * negative when every row fits, and the draw and touch code then treat the list as not
	 * scrollable.
	 */
	int m_maxPosY;
	
	/**
	 * The vertical drag speed from the shared VelocityTracker, in pixels per millisecond. It is
	 * reset to 0 on touch down.
	 */
	float m_velocityY;
	
	Resources m_res;
	
	public QtVerticalList(QtGame game, Resource resource) {
		super(game, resource);
		m_res = game.getResources();
	}

	@Override
	public void setLayout(int x, int y, int w, int h, int cellW, int cellH, int gap) {
		m_rc.left = x;
		m_rc.top = y;
		m_rc.right = x + w;
		m_rc.bottom = y + h;
		
		m_itemSizeX = cellW;
		m_itemSizeY = cellH;
		m_paddingGap = gap;
		
		m_listWidth = m_rc.right - m_rc.left;
		m_listHeight = m_rc.bottom - m_rc.top;
		// This is the number of rows that can be partly visible at once. For example, with a
		// height of 400, cells of 80 and a gap of 10, (399)/90+1 = 5.
		m_maxItemCnt = (m_listHeight - 1) / (m_itemSizeY + m_paddingGap) + 1;
		
		// The fade image is loaded only the first time the layout is set. Later calls keep the one
		// already loaded.
		if (m_fadeOut == null) {
			setFadeColor(FADE_COLOR_BLUE);
		}
	}

	@Override
	public void setScrollLayout(int x, int y, int h) {
		m_scrollX = x;
		m_scrollY = y;
		m_scrollHeight = h;
	}
	
	@Override
	public void setFadeColor(short color) {
		// This loads the same page fade image into m_fadeOut on every call. The color argument is
		// not read.
		m_fadeOut = m_game.m_sprite.getImage(m_resource, "00COM_COM_PAGE02");
	}

	@Override
	public void add(List<QtItem> item) {
		// Each call adds one row, and every row takes up the height of one cell plus the gap.
		m_itemList.add(item);
		
		calculate();
	}
	
	@Override
	public void remove(int idx) {
		m_itemList.remove(idx);

		// The scroll limits are recomputed after the row is removed. The view then jumps back to
		// the top, so a stale m_posY never points past the shortened list.
		calculate();

		m_posY = 0;
		
		m_firstItemNo = 0;
	}

	/**
	 * Derives the scroll limit and page count from the current row count. For example, 10 rows
	 * with a stride of 90 give 900 px; with a view of 400, m_maxPosY = 500 and m_maxPage =
	 * 899/400+1 = 3.
	 */
	public void calculate() {
		
		int listSizeY = m_itemList.size() * (m_itemSizeY+ m_paddingGap);
		int pageSizeY = m_listHeight;
		
		m_maxPosY = listSizeY - pageSizeY; 
		
		m_maxPage = (listSizeY - 1) / m_listHeight + 1;
	}

	@Override
	public void draw(Canvas canvas) {
		draw(TYPE_NONE, canvas);
	}
	
	/**
	 * Paints one frame. It first advances any fling by one step, then works out the visible rows
	 * and draws every cell clipped to the list rectangle. Finally it advances the bounce, adds
	 * edge fades and draws the scroll bar. Returning early on an empty list also skips the scroll
	 * bar.
	 */
	public void draw(int type, Canvas canvas) {
		if (m_itemList.size() < 1) return;
		
		int nCheck = 0;
		int x = 0;
		int y = 0;
		int startIdx = 0;
		int endIdx = 0;
		
		// Acceleration Processing
		if (m_accelIdx > -1) {
			// Each frame uses one entry of the distance table. When the scroll crosses either end,
			// the fling stops, the offset is clamped, and a bounce of the distance of that step is
			// started in the direction that matches the end.
			int motion = m_accelDistance[m_accelIdx++];
			m_posY += motion;
			
			int moveDistance = Math.abs(motion);
			
			// Handling minimum or maximum value of position
			if (m_posY < 0) {
				m_accelIdx = -1;
				m_posY = 0;
				reactionPro(moveDistance, false);
			} else if (m_posY > m_maxPosY) {
				m_accelIdx = -1;
				if (m_maxPosY <= 0) {
					m_posY = 0;
				} else {
					m_posY = m_maxPosY;
				}
				reactionPro(moveDistance, true);
			}
			
			if (m_accelIdx >= m_accelDistance.length) {
				m_accelIdx = -1;
			}
		}
		
		m_itemCnt = 0;
		if (m_maxPosY > 0) {
			// 포지션의 높이가 리스트의 높이보다 클경우
			int pPosY = m_posY % (m_itemSizeY + m_paddingGap);
			m_itemCnt = 1;
			int h = m_itemSizeY + m_paddingGap - pPosY;
			while (h < m_listHeight) {
				h += (m_itemSizeY + m_paddingGap);
				m_itemCnt++;
			}
			
			int firstIdx = 0;
			if (m_posY < 0) {
				firstIdx = 0;
			} else if (m_posY > m_maxPosY) {
				firstIdx = m_posY / (m_itemSizeY + m_paddingGap);
			} else {
				firstIdx = m_posY / (m_itemSizeY + m_paddingGap);
			}
		
			
			if (firstIdx < 0) {
				m_firstItemNo = 0;
			} else {
				m_firstItemNo = firstIdx;
			}
			
		
			endIdx = m_itemCnt + firstIdx;
			// Drawing still starts at row 0 and runs up to endIdx. Rows above the view are drawn
			// but hidden by clipRect, and nCheck counts checked friends from row 0 onward as a
			// side effect.
			startIdx = 0;
		} else {
			// 포지션의 높이가 리스트의 높이보다 작을경우
			endIdx = m_itemList.size();
			// When everything fits, every row is drawn. m_firstItemNo keeps its last value, which
			// is 0 after remove().
			m_itemCnt = endIdx;
		}
		
		
		for (int i=startIdx; i<endIdx && i<m_itemList.size(); i++) {
			List<QtItem> rows = m_itemList.get(i);
			for (int j=0; j<rows.size(); j++) {
				QtItem item = rows.get(j);
				x = m_rc.left + item.m_posX;
				// A row's y is its index times the stride minus the scroll offset. For example,
				// row 1 at m_posY 130 lands 40 px above the top of the list, plus the cell's own
				// offset.
				y = m_rc.top + item.m_posY + (i * (m_itemSizeY + m_paddingGap)) - m_posY;
				
				// event Reaction
				if (m_reactionIdx > -1) {
					y += m_reaction[m_reactionIdx];
				}
				
				// Each cell is saved and clipped on its own, so that cells scrolled partly out of
				// view are cut off at the list edges.
				canvas.save();
				
				canvas.clipRect(m_rc);
				
				if (item.m_obj instanceof FoodInfo) {
					// 상점 조기처리
					drawSpoiledInfo(item, x, y);
				} else if (item.m_obj instanceof NoticeInfo) {
					// 공지사항 리스트 처리
					drawNoticeInfo(item, x, y);
				} else if (item.m_obj instanceof CSprite) { // More & NotFound
					CSprite sprite = (CSprite)item.m_obj;
					m_game.m_sprite.DrawSprite(m_resource, sprite, x, y, 0);
					int tx = x + 587;
					if (item.getKey().equals("more")) {
						String message = m_res.getString(R.string.note_01);
						m_game.m_graphics.drawBorderedString(tx, y+55, message, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.RIGHT);
					} else if (item.getKey().equals("no more")) {
						String message = m_res.getString(R.string.note_07);
						m_game.m_graphics.drawBorderedString(tx, y+55, message, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.RIGHT);
					} else {
						// nCheck holds only the checked friend cells drawn before this summary row
						// in the same frame. With none checked, a single line is drawn at y+55.
						// Otherwise a count line is drawn at y+40 and a second line below it.
						if (nCheck == 0) {
							String message = m_res.getString(R.string.verticalList_01);
							
							if (item.getKey().equals("neighbor")) {
								message = m_res.getString(R.string.verticalList_02);
							}
							
							if (item.getKey().equals("request")) {
								tx -= 77;
							}
							
							m_game.m_graphics.drawBorderedString(tx, y+55, message, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.RIGHT);
						} else {
							String message = "";
							
							if (item.getKey().equals("facebook")) {
								message = m_res.getString(R.string.verticalList_03, nCheck);
							} else if (item.getKey().equals("neighbor")) {
								message = m_res.getString(R.string.verticalList_04, nCheck);
							} else if (item.getKey().equals("request")) {
								message = m_res.getString(R.string.verticalList_05, nCheck);
								tx -= 77;
							}
							m_game.m_graphics.drawBorderedString(tx, y+40, message, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.RIGHT);
							
							int ty = y + 70;
							// An empty first message happens when the key is not one of the three
							// known ones. The second line then moves up to y+55 to take its place.
							if (message.equals("")) {
								ty = y + 55;
							}
							
							if (item.getKey().equals("request")) {
								message = m_res.getString(R.string.verticalList_06);
							} else {
								message = m_res.getString(R.string.verticalList_07);
							}

							m_game.m_graphics.drawBorderedString(tx, ty, message, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.RIGHT);
						}
					}
				} else if (item.m_obj instanceof FriendListCell) { //Friend
					// This counter feeds the summary text of any sprite row drawn later in the
					// same frame.
					if (item.m_bCheck) {
						nCheck++;
					}
					
					FriendListCell friendListCell = (FriendListCell)item.m_obj;
					
					CSprite sprite = friendListCell.m_sprite;
					m_game.m_sprite.DrawLayer(m_resource, sprite, 0, x, y, 0);

					FriendInfo friendInfo = friendListCell.m_friendInfo;
					m_game.m_paint.setTextSize(20);
					m_game.m_paint.setColor(Color.rgb(117, 117, 117));
					m_game.m_paint.setTextAlign(Paint.Align.LEFT);
					if (item.getKey().equals("facebook")) {
						m_game.m_graphics.drawText(friendInfo.m_name, x + 126, y + 35, m_game.m_paint);
					} else {
						// The shop name is shown starting from its sixth character. A name shorter
						// than five characters makes substring throw.
						String name = friendInfo.m_shopName.substring(5);
						m_game.m_graphics.drawText(name, x + 186, y + 35, m_game.m_paint);
						
						NumberManager numMgr = NumberManager.getInstance(m_game, m_resource);
						numMgr.drawNumber((short)18, x + 150, y + 21, friendInfo.getLevel(), m_game.m_canvas);
						numMgr.drawNumber((short)17, x + 480, y + 24, friendInfo.getSocialLevel(), m_game.m_canvas);
						numMgr.drawNumber((short)17, x + 480, y + 57, friendInfo.m_specialPoint, m_game.m_canvas);
						
					}
					
					m_game.m_graphics.drawText(friendInfo.m_nickName, x + 160, y + 76, m_game.m_paint);
					// m_pictureId 1 shows m_picture and 0 shows m_photo. Any other id, or a null
					// bitmap, draws no portrait here.
					if (friendListCell.m_friendInfo.m_pictureId == 1 && friendListCell.m_friendInfo.m_picture != null) {
						m_game.m_graphics.DrawBitmap(friendListCell.m_friendInfo.m_picture, x + 24, y + 22);
					} else if (friendListCell.m_friendInfo.m_pictureId == 0 && friendListCell.m_friendInfo.m_photo != null){
						m_game.m_graphics.DrawBitmap(friendListCell.m_friendInfo.m_photo, x + 24, y + 22);
					}
					
					
					if (friendInfo.m_gender != null) {
						if (friendInfo.m_gender.equals("male")) {
							m_game.m_sprite.DrawImage(m_resource, "05SOC_SOC_ICON_MAN", x + 126, y + 53);
						} else if (friendInfo.m_gender.equals("female")) {
							m_game.m_sprite.DrawImage(m_resource, "05SOC_SOC_ICON_WOMAN", x + 126, y + 53);
						}
					}
					
					// Neighbor lists show either the like count (for the key "like") or an invite
					// badge picked by m_confirm: 1, 0 or anything else.
					if (type == TYPE_NEIGHBOR) {
						String btn = item.getKey();
						if (btn.equals("like")) {
							m_game.m_sprite.DrawImage(m_resource, "00COM_COM_PROFILE_LIKEDECO", x + 515, y + 18);
							int like = friendListCell.m_friendInfo.m_likeCnt;
							NumberManager numMgr = NumberManager.getInstance(m_game, m_resource);
					
							numMgr.drawNumber((short)17, x + 515 + 112, y + 18 + 32, like, m_game.m_canvas);
						} else {
							
							if (friendInfo.m_confirm == 1) {
								m_game.m_sprite.DrawImage(m_resource, "05SOC_SOC_INVITE_FRIEND", x+511, y+15);
							} else if (friendInfo.m_confirm == 0) {
								m_game.m_sprite.DrawImage(m_resource, "05SOC_SOC_INVITE_INVITED", x+511, y+15);
							} else {
								m_game.m_sprite.DrawImage(m_resource, "05SOC_SOC_INVITE_NEIGHBOR", x+511, y+15);
							}
						}
					} else if (type == TYPE_REQUEST || friendInfo.m_confirm == 2) {
						if (type == TYPE_REQUEST) {
							m_game.m_sprite.DrawLayer(m_resource, sprite, 2, x, y, 0);
						} else {
							m_game.m_sprite.DrawLayer(m_resource, sprite, 1, x, y, 0);
						}
						
						// 친구 선택의 경우 체크를 해준다.
						if (item.m_bCheck) {
							m_game.m_sprite.DrawImage(m_resource, "03CHA_CHA_HIRE_CHECK", x+613, y+7);
						}
					} else {
						if (friendInfo.m_confirm == 1) {
							m_game.m_sprite.DrawImage(m_resource, "05SOC_SOC_INVITE_FRIEND", x+511, y+15);
						} else {
							m_game.m_sprite.DrawImage(m_resource, "05SOC_SOC_INVITE_INVITED", x+511, y+15);
						}
					}
					
					
					
					// The rank badge needs at least 50 likes. 300 and 1000 raise the suffix, so
					// for example 450 likes picks "...NICERANK01" and 1200 picks "...NICERANK02".
					if (friendInfo.m_likeCnt >= 50) {
						int nice = 0;
						if (friendInfo.m_likeCnt >= 1000) {
							nice = 2;
						} else if (friendInfo.m_likeCnt >= 300) {
							nice = 1;
						}
						
						m_game.m_sprite.DrawImage(m_resource, "05SOC_SOC_ICON_NICERANK0" + nice, x+73, y+2);
					}
				} else if (item.m_obj instanceof NoteListCell) {
					drawNoteListCell(item, x, y);
				} else if (item.m_obj instanceof QuizListCell) {
					drawQuizListCell(item, x, y, i);
				} else if (item.m_obj instanceof Bitmap) {
					Bitmap bm = (Bitmap)item.m_obj;
					
					draw(x, y, bm, canvas);
					
					m_game.m_paint.setTextSize(24);
					m_game.m_paint.setColor(Color.rgb(117, 117, 117));
					m_game.m_paint.setTextAlign(Paint.Align.CENTER);
					// The row index selects the option label. Sound lists label only rows 0–1 and
					// notification lists only rows 0–2, so extra rows never index past those
					// arrays.
					if (type == TYPE_OPTION_SOUND) {
						String[] array = m_res.getStringArray(R.array.verticalList_08);

						if (i < 2) {
							m_game.m_graphics.drawText(array[i], x + 90, y + 51, m_game.m_paint);
						}

					} else if (type == TYPE_OPTION_NOTI) {
						String[] array = m_res.getStringArray(R.array.verticalList_09);

						if (i < 3) {
							m_game.m_graphics.drawText(array[i], x + 90, y + 51, m_game.m_paint);
						}
					}
					
				} else if (item.m_obj instanceof QtButton) {
					QtButton btn = ((QtButton)item.m_obj);
					
					// The button's rectangle is moved to its scrolled position on every frame, so
					// its hit test follows the list.
					btn.setRect(x, y);
					
					// the delete button is only shown in edit mode
					if (item.getKey().equals("delete") && !m_bEdit) {
						
					} else {
						btn.draw(canvas, 0);
					}
				}
				
				
				canvas.restore();
			}
		}
		
		// The bounce offset advances once per frame, after all cells have used the same entry, and
		// ends when the table runs out.
		if (m_reactionIdx > -1) {
			m_reactionIdx++;
			if (m_reactionIdx >= m_reaction.length) {
				m_reactionIdx = -1;
			}
		}

		// Edge fades appear only on a scrollable list. At the top only the bottom fade is drawn,
		// at the bottom only the top fade, and both are drawn in between.
		if (m_maxPosY > 0) {
			if (m_posY <= 0) {
				draw(m_rc.left, m_rc.bottom - m_fadeOut.getHeight(), m_fadeOut, 64, canvas);
			} else if (m_posY >= m_maxPosY) {
				draw(m_rc.left, m_rc.top, m_fadeOut, 0, canvas);
			} else {
				draw(m_rc.left, m_rc.top, m_fadeOut, 0, canvas);
				draw(m_rc.left, m_rc.bottom - m_fadeOut.getHeight(), m_fadeOut, 64, canvas);
			}
		}
		
		drawScrollBar();
	
	}

	// SpoiledInfo Drawing
	void drawSpoiledInfo(QtItem item, int x, int y) {
		FoodInfo food = (FoodInfo)item.m_obj;
		
		
		m_game.m_paint.setTextSize(20);
		m_game.m_paint.setColor(Color.rgb(0, 0, 0));
		m_game.m_paint.setTextAlign(Paint.Align.CENTER);
		m_game.m_paint.setFakeBoldText(false);
		m_game.m_graphics.drawText(food.name, x+78 + 77, y+29, m_game.m_paint);
		
		Bitmap bitmap = m_game.m_sprite.getImage(m_resource, food.resName + "_04");
		if (bitmap != null) {
			// The food image is aligned to the bottom of a 73 px slot. For example, a 60 px tall
			// image gets an adjust of 13 and is drawn from y+15, so its bottom lands at y+75.
			int adjust = 73 - bitmap.getHeight();
			m_game.m_graphics.DrawBitmap(bitmap, x+8, y+2 + adjust);
		}
		
		NumberManager numMgr = NumberManager.getInstance(m_game, m_resource);
		numMgr.drawNumber((short)17, x+208, y+47, food.renew, m_game.m_canvas);
		
	}
	
	// NoticeInfo Drawing
	void drawNoticeInfo(QtItem item, int x, int y) {
		NoticeInfo notice = (NoticeInfo)item.m_obj;
		
		
		m_game.m_paint.setTextSize(24);
		m_game.m_paint.setColor(Color.rgb(155, 155, 155));
		m_game.m_paint.setTextAlign(Paint.Align.CENTER);
		m_game.m_paint.setFakeBoldText(true);
		
		// The characters at indices 5 to 9 of the creation date are taken, with dashes turned into
		// slashes. A "yyyy-MM-dd…" value thus shows as "MM/dd", and a string shorter than 10
		// characters throws.
		String cre = notice.m_credate.substring(5, 10).replace('-', '/');
		m_game.m_graphics.drawText(cre, x+50, y+48, m_game.m_paint);
		
		m_game.m_graphics.drawBorderedString(x+130, y+48, notice.m_subject, m_game.m_canvas, Color.rgb(205, 205, 205), Color.rgb(75, 75, 75), 20, Paint.Align.LEFT);
	}
	
	// Quiz List
	void drawQuizListCell(QtItem item, int x, int y, int idx) {
		QuizListCell quizListCell = (QuizListCell)item.m_obj;
		
		CSprite sprite = quizListCell.m_sprite;
		m_game.m_sprite.DrawLayer(m_resource, sprite, 0, x, y, 0);

		m_game.m_graphics.drawBorderedString(x+170,
				y+57,
				m_res.getString(R.string.verticalList_10),
				m_game.m_canvas,
				Color.rgb(205, 205, 205), 
				Color.rgb(75, 75, 75),
				20, 
				Paint.Align.LEFT);
		
		QuizInfo quizInfo = quizListCell.m_quizInfo;
		NumberManager numMgr = NumberManager.getInstance(m_game, m_resource);
		
		numMgr.drawNumber((short)17, x+575, y+43, quizInfo.m_gold, m_game.m_canvas);
		
		Paint paint = m_game.m_paint;
		paint.setTextSize(20);
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setFakeBoldText(false);
		// The first row of the list gets a different text color from the rest.
		if (idx == 0) {
			paint.setColor(Color.rgb(117, 21, 21));
		} else {
			paint.setColor(Color.rgb(117, 117, 117));
		}
		m_game.m_graphics.drawText(m_res.getString(R.string.verticalList_18, quizInfo.m_remain), x+650, y+85, paint);
	}
	
	// NoteList Drawing
	void drawNoteListCell(QtItem item, int x, int y) {
		NoteListCell noteListCell = (NoteListCell)item.m_obj;
		Bitmap bitmap = noteListCell.m_bitmap;
		
		m_game.m_graphics.DrawBitmap(bitmap, x, y);

		NoteInfo noteInfo = noteListCell.m_noteInfo;
			
		// m_pictureId 0 and 1 use the downloaded bitmaps. Higher ids pick a built-in face sprite
		// numbered id−1, zero-padded below 11; for example, id 5 gives "…FACE04_S" and id 12 gives
		// "…FACE11_S".
		if (noteInfo.m_pictureId == 0 ) {
			if (noteInfo.m_photo != null) {
				m_game.m_graphics.DrawBitmap(noteInfo.m_photo, x+18, y+22);
			}
		} else if (noteInfo.m_pictureId == 1) {
			if (noteInfo.m_picture != null) {
				m_game.m_graphics.DrawBitmap(noteInfo.m_picture, x+18, y+22);
			}
		} else {
			if (noteInfo.m_pictureId < 11) {
				m_game.m_sprite.DrawImage(m_resource, "00COM_COM_PROFILE_FACE0" + (noteInfo.m_pictureId-1) + "_S", x+18, y+22, 0);
			} else {
				m_game.m_sprite.DrawImage(m_resource, "00COM_COM_PROFILE_FACE" + (noteInfo.m_pictureId-1) + "_S", x+18, y+22, 0);
			}
			
		}
		
		m_game.m_sprite.DrawImage(m_resource, "05SOC_SOC_USER_PIC", x+10, y+14);
		
		if (noteInfo.m_gender != null) {
			if (noteInfo.m_gender.equals("male")) {
				m_game.m_sprite.DrawImage(m_resource, "05SOC_SOC_ICON_MAN", x+227, y+12);
			} else if (noteInfo.m_gender.equals("female")) {
				m_game.m_sprite.DrawImage(m_resource, "05SOC_SOC_ICON_WOMAN", x+227, y+12);
			}
		}
		
		m_game.m_paint.setTextSize(20);
		m_game.m_paint.setColor(Color.rgb(117, 117, 117));
		m_game.m_paint.setTextAlign(Paint.Align.LEFT);
		m_game.m_graphics.drawText(noteInfo.m_nickName, x + 260, y + 35, m_game.m_paint);
		
		NumberManager numMgr = NumberManager.getInstance(m_game, m_resource);
		numMgr.drawNumber((short)18, x+150, y+19, noteInfo.getLevel(), m_game.m_canvas, 2);
		
		
		// The age is shown in the largest whole unit. For example, 1500 minutes show as 1 day, 90
		// minutes as 1 hour, 45 as 45 minutes, and 0 or less uses the string with no number.
		int minute = noteInfo.m_minute;
		int hour = noteInfo.m_minute / 60;
		int day = noteInfo.m_minute / 1440;
		
		m_game.m_paint.setTextAlign(Paint.Align.RIGHT);
		if (day > 0) {
			m_game.m_graphics.drawText(m_res.getString(R.string.verticalList_14, day), x+665, y + 35, m_game.m_paint);
		} else if (hour > 0) {
			m_game.m_graphics.drawText(m_res.getString(R.string.verticalList_15, hour), x+665, y + 35, m_game.m_paint);
		} else if (minute > 0) {
			m_game.m_graphics.drawText(m_res.getString(R.string.verticalList_16, minute), x+665, y + 35, m_game.m_paint);
		} else {
			m_game.m_graphics.drawText(m_res.getString(R.string.verticalList_17), x+665, y + 35, m_game.m_paint);
		}

		
		// Note type 1 shows a tip icon with its amount and type 4 shows a nice icon. Type 3 and
		// all other types show neither.
		if (noteInfo.m_type == 1) {
			m_game.m_sprite.DrawImage(m_resource, "06MESS_MESS_NEWS_TIPS", x+522, y+48, 0);
			numMgr.drawNumber((short)17, x+599, y+62, noteInfo.m_tip, m_game.m_canvas);
		} else if (noteInfo.m_type == 3) {
		} else if (noteInfo.m_type == 4) {
			m_game.m_sprite.DrawImage(m_resource, "06MESS_MESS_NEWS_NICE", x+570, y+48, 0);
		}
		
		m_game.m_graphics.drawMultiLineText(x+125, y+75, 545, 40, noteInfo.m_message, m_game.m_canvas);
	}

	@Override
	public void drawScrollBar() {
		int x = m_scrollX;
		int y = m_scrollY;
		int h = m_scrollHeight;
		
		int listSize = m_itemList.size() * (m_itemSizeY + m_paddingGap);

		//썸의 높이 계산
		if (listSize > 0) {
			// The thumb length is the visible share of the content, scaled to the track and
			// clamped to between 19 px and the full track. For example, a view of 400 over 900 px
			// of content on a 300 px track gives 133.
			m_thumbHeight = m_listHeight * h / listSize;
		} else {
			m_thumbHeight = h;
		}
		
		if (m_thumbHeight < 19) {
			m_thumbHeight = 19;
		} else if (m_thumbHeight > h) {
			m_thumbHeight = h;
		}

		//썸의 현재 위치 설정
		if (m_maxPosY > 0) {
			// The thumb travels over the track minus its own length in proportion to the scroll.
			// For example, m_posY 250 of 500 with a thumb of 133 gives 250*167/500 = 83.
			m_thumbY = m_posY * (h - m_thumbHeight) / m_maxPosY;
		} else {
			m_thumbY = 0;
		}
		if (m_thumbY < 0) {
			m_thumbY = 0;
		} else if (m_thumbY > (h - m_thumbHeight)) {
			m_thumbY = h - m_thumbHeight;
		}
				
		int step = 0;
		
		// The thumb is built from a top cap, 7 px middle pieces and a bottom cap. For a 133 px
		// thumb, middle pieces go at 6, 13, … 118; the loop then stops at step 125, which is
		// pulled back to 120 for the last piece, and the bottom cap goes at 127.
		m_game.m_sprite.DrawImage(m_resource, "00COM_COM_SCROLL_BAR01A", x, y + m_thumbY);
		step += 6;
		
		while (step + 7 + 6 < m_thumbHeight) {
			m_game.m_sprite.DrawImage(m_resource, "00COM_COM_SCROLL_BAR01B", x, y + step + m_thumbY);
			step += 7;
		}
		
		// the last middle piece is pulled up so it ends right above the bottom cap
		if (step + 7 + 6 >= m_thumbHeight) {
			step -= (step + 7 + 6 - m_thumbHeight);
		}
		
		m_game.m_sprite.DrawImage(m_resource, "00COM_COM_SCROLL_BAR01B", x, y + step + m_thumbY);
		step += 7;
		
		m_game.m_sprite.DrawImage(m_resource, "00COM_COM_SCROLL_BAR01C", x, y + step + m_thumbY);
	}
	
	@Override
	public boolean checkTouchEvent(MotionEvent e) {
		int x = (int)e.getX();
		int y = (int)e.getY();
		
		// The tracker lives on the game object, is created on first use, and is fed every event
		// that reaches this list.
		if (m_game.m_velocityTracker == null) {
			m_game.m_velocityTracker = VelocityTracker.obtain();
		}
		m_game.m_velocityTracker.addMovement(e);

		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// A new touch stops any running fling or bounce at once.
			m_accelIdx = -1;
			m_reactionIdx = -1;
			m_velocityY = 0;  //터치 다운 스피드 설정
			
			if (m_rc.contains(x, y)) {
				m_bPressed = true;
				m_isTouched = true;
				
				m_hisY[0] = e.getY();
				m_hisY[1] = 0;
				m_firY = e.getY();
				
				// pass the press on to the buttons of the visible items
				int startIdx = m_firstItemNo;
				int endIdx = m_firstItemNo + m_itemCnt;
				for (int i=startIdx; i<endIdx && i < m_itemList.size(); i++) {
					for (int j=0; j<m_itemList.get(i).size(); j++) {
						if (m_itemList.get(i).get(j).m_obj instanceof QtButton) {
							QtButton curB = (QtButton)m_itemList.get(i).get(j).m_obj;
							curB.checkTouchEvent(e);
						}
					}
				}
				return true;
			}
		} else if (e.getAction() == MotionEvent.ACTION_MOVE) {
			// A positive gap means the finger moved up, which raises m_posY and scrolls the
			// content up.
			int gap = (int)(m_hisY[0] - e.getY());

			m_hisY[1] = m_hisY[0];
			m_hisY[0] = e.getY();
			
			// A units value of 1 makes the tracker report pixels per millisecond.
			m_game.m_velocityTracker.computeCurrentVelocity(1);
			
			m_velocityY = m_game.m_velocityTracker.getYVelocity();  //여기서 드래그 스피드 계산
			
			if (!m_rc.contains(x, y)) {
				m_bPressed = false;
			}
			
			if (m_isTouched) {
				if (gap != 0) {
					m_posY += gap;
					int startIdx = m_firstItemNo;
					int endIdx = m_firstItemNo + m_itemCnt;
					
					// A step of more than 5 px turns the touch into a scroll, and every visible
					// button loses its pressed state.
					if (gap > 5 || gap < -5) {
						m_bPressed = false;

						for (int i=startIdx; i<endIdx && i < m_itemList.size(); i++) {
							for (int j=0; j<m_itemList.get(i).size(); j++) {
								if (m_itemList.get(i).get(j).m_obj instanceof QtButton) {
									((QtButton)m_itemList.get(i).get(j).m_obj).setPressed(false);
								}
							}
						}
					}
					
					// outside the scroll range the list only follows half of the drag
					if (m_posY < 0 || m_maxPosY <= 0) {
						// The full step is undone and half is re-applied, with integer division
						// truncating toward zero. For example, m_posY 0 and gap −10 go to −5, and
						// a gap of −3 moves only −1.
						m_posY -= gap;
						m_posY += gap / 2;
					} else if (m_posY > m_maxPosY) {
						int nTemp = m_posY / (m_itemSizeY + m_paddingGap);
						m_posY -= gap;
						m_posY += gap / 2;
					}
					
				}
				return true;
			}
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			float gap = 0.0f;
			// Past either end, the release measures the whole drag from the down point. Inside the
			// range it uses the last step from the sample before the newest one, or from the
			// newest one if no move was recorded.
			if (m_posY < 0 || m_posY > m_maxPosY) {
				gap = m_firY - e.getY();
			} else {
				gap = m_hisY[1] - e.getY();
				if (m_hisY[1] == 0) {
					gap = m_hisY[0] - e.getY();
				}
			}
			
			if (m_rc.contains(x, y)) {
				// This is a tap: the touch never turned into a scroll, nor pulled the list past
				// either end by more than 5 px in all. The release goes to the visible buttons and
				// no fling starts.
				if (m_isTouched && m_bPressed && (Math.abs(m_firY - e.getY()) <= 5 || m_posY >= 0 && m_posY <= Math.max(m_maxPosY, 0))) {
					int startIdx = m_firstItemNo;
					int endIdx = startIdx + m_itemCnt;
					for (int i=startIdx; i<endIdx && i < m_itemList.size(); i++) {
						for (int j=0; j<m_itemList.get(i).size(); j++) {
							if (m_itemList.get(i).get(j).m_obj instanceof QtButton) {
								QtButton curB = (QtButton)m_itemList.get(i).get(j).m_obj;
								curB.checkTouchEvent(e);
							}
						}
					}
					

					m_bPressed = false;
					m_isTouched = false;
					return true;
				}
			}
			
			int moveDistance = 0;
			if (m_isTouched) {
				
				// When not a tap, a release past an end snaps back to the limit and starts a
				// bounce of the drag distance. Otherwise it starts a fling.
				moveDistance = (int)Math.abs(gap); 
				
				if (m_posY < 0) {
					m_posY = 0;
					
					reactionPro(moveDistance, false);
				} else if (m_posY > m_maxPosY) {
					if (m_maxPosY <= 0) {
						m_posY = 0;
					} else {
						m_posY = m_maxPosY;
					}
					
					reactionPro(moveDistance, true);
				} else {
					
					float speed = Math.abs( m_velocityY );
					// The fling distance is the last step scaled by ten times the speed. For
					// example, a gap of 20 at 1.5 px/ms gives 20*15 = 300, truncated back to int
					// by the compound assignment. A negative gap means the finger moved down.
					moveDistance *= (speed * 10);
					accelerationPro(moveDistance, gap < 0 ? true : false);
				}
			}
			
			m_bPressed = false;
			m_isTouched = false;
		}
		
		return false;
	}
	
}
