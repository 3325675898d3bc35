/*
 * Shows a settings popup in one of two modes, push notifications or sound, as a vertical list of
 * rows. Each row holds a background image plus an ON and an OFF button that share one id.
 * Init(int) must run before the first draw, because it sets the mode and builds the list that
 * drawOption and handleTouchEvent read. A click on a row swaps which of its two buttons is drawn
 * and flips the matching 0/1 field of m_option. Sound changes take effect at once, while push
 * changes are sent by a background task. Exit clears the shop's option flag, drops the list and
 * saves the options.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList.QtItem;
import com.dorrara.common.QtVerticalList;
import com.dorrara.game.IGameScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Class :: OptionPopup
 */
public class OptionPopup implements IGameScreen, IQtButton {

	int m_sx, m_sy;			// 팝업 시작 좌표

	/**
	 * Set only through Init(int). It decides the row count (3 for push, 2 for sound) and which
	 * option fields the rows map to in both InitOptionList and onButtonClicked.
	 */
	int m_nType;			// 0 : 푸시 세팅 팝업	1 : 사운드 세팅 팝업

	QtButton m_closeBtn;		// 팝업 끄는 버튼
	QtVerticalList m_qtListOption;

	Cappuccino m_cappuccino;
	static final int BTN_CLOSE = 0;
	/**
	 * Row buttons get ids BTN_OPTION plus the row index, so 100, 101 and 102. The ON and OFF
	 * buttons of a row use the same id.
	 */
	static final int BTN_OPTION = 100; // 100 ~

	static final int PUSH_NOTI = 0;
	static final int SOUND = 1;
	
	/**
	 * 생성자 :: OptionPopup 클래스 생성
	 * @param cappuccino
	 */
	public OptionPopup(Cappuccino cappuccino) {
		m_cappuccino = cappuccino;
		// Places the popup so that a 309 by 401 area ends 12 pixels inside the right and bottom
		// screen edges. For example, a 720x1280 screen gives m_sx = 720 - 309 - 12 = 399 and m_sy
		// = 1280 - 401 - 12 = 867.
		m_sx = (m_cappuccino.m_nScreenWidth - 309) - 12;
		m_sy = (m_cappuccino.m_nScreenHeight - 401) - 12;
	}

	@Override
	public boolean onButtonClicked(int nBtnId) {
		m_cappuccino.m_sound.PlayEffect(R.raw.main_sub, false);

		switch (nBtnId) {
		case BTN_CLOSE:	// 팝업 끄기
			Exit();
			break;
		default:
			if (nBtnId >= BTN_OPTION) {
				// Turns the button id back into a row index, for example 101 - 100 = 1.
				int nId = nBtnId - BTN_OPTION;

                List<QtItem> itemList = m_qtListOption.get(nId);
                // Each row starts with exactly one of its ON/OFF pair drawn, so inverting both
                // swaps the visible one. The background item is skipped because its m_obj is not a
                // QtButton.
                for (QtItem item : itemList) {
                    if (item.m_obj instanceof QtButton) {
                        QtButton qtBtn = (QtButton) item.m_obj;
                        qtBtn.setDraw(!qtBtn.getDraw());
                    }
                }

				if (m_nType == SOUND) {
					if (nId == 0) {
						// 1 - x maps 1 to 0 and 0 to 1, which holds only while the stored value is
						// 0 or 1.
						m_cappuccino.m_option.m_soundBack = (1 - m_cappuccino.m_option.m_soundBack);

						if (m_cappuccino.m_option.m_soundBack == 1) {
							// With no player yet, a track is picked by the shop's night flag and
							// by floor, and floor 2 uses the wk_ tracks. An existing player is
							// resumed instead.
							if (m_cappuccino.m_sound.m_mp == null) {
								if (m_cappuccino.m_myShop.m_isNight) {
									if (m_cappuccino.m_userMgr.m_floor == 2) {   // 아르바이트레벨
										m_cappuccino.m_sound.PlayBackground(R.raw.wk_main_night, true);  // 아르바이트 야간
									}
									else {
										m_cappuccino.m_sound.PlayBackground(R.raw.main_night, true);
									}
								}
								else {
									if (m_cappuccino.m_userMgr.m_floor == 2) {   // 아르바이트레벨
										m_cappuccino.m_sound.PlayBackground(R.raw.wk_main_day, true);  // 아르바이트 주간
									}
									else {
										m_cappuccino.m_sound.PlayBackground(R.raw.main_day, true);
									}
								}
							}
							else {
								m_cappuccino.m_sound.resume();
							}
						}
						else {
							// Turning music off pauses the player rather than dropping it, so the
							// next enable takes the resume branch.
							m_cappuccino.m_sound.pause();
						}
					}
					else if (nId == 1) {
						m_cappuccino.m_option.m_soundEffect = (1 - m_cappuccino.m_option.m_soundEffect);
					}
				}
				else if (m_nType == PUSH_NOTI) {
					if (nId == 0 ) {
						m_cappuccino.m_option.m_notiFood = (1 - m_cappuccino.m_option.m_notiFood);
						// Every push toggle starts a new background send of the settings; the
						// task's result is not used.
						setPushNoti();
					}
					else if (nId == 1) {
						m_cappuccino.m_option.m_notiFriend = (1 - m_cappuccino.m_option.m_notiFriend);
						setPushNoti();
					}
					else if (nId == 2) {
						m_cappuccino.m_option.m_notiNote = (1 - m_cappuccino.m_option.m_notiNote);
						setPushNoti();
					}
				}
			}
			break;
		}	
		return false;
	}
	
	/**
	 * 초기화 (pushNoti와 sound 구분)
	 * @param nType
	 * @return boolean
	 */
	public boolean Init(int nType) {
		// Has to be stored before Init() runs, because InitOptionList reads m_nType to choose the
		// row count and fields.
		m_nType = nType;
		return Init();
	}

	@Override
	public boolean Init() {
		InitOptionList();
		return false;
	}

	/**
	 * 옵션 리스트 초기화 
	 */
	void InitOptionList() {
		// The list is built only while it is null, which is once until Exit clears it. Calling
		// Init with another type before Exit keeps the old rows.
		if(m_qtListOption == null) {
			m_qtListOption  = new QtVerticalList(m_cappuccino, m_cappuccino.m_resource);
			m_qtListOption.setLayout(m_sx + 32, m_sy + 112, 231, 258, 231, 84, 2);
			m_qtListOption.setScrollLayout(m_sx + 265, m_sy + 112, 258);

            // Sound rows are background music (0) and effects (1); push rows are food (0), friend
            // (1) and note (2).
            int nCnt = 2;
            if (m_nType == PUSH_NOTI) {
				nCnt = 3;
			}

			for (int i = 0; i < nCnt; i++) {
                List<QtItem> itemList = new ArrayList<QtItem>();

				Bitmap bitmap = m_cappuccino.m_sprite.getImage(m_cappuccino.m_resource, "00COM_COM_OPTION_BACK02");
                QtItem item = new QtItem(0, 0, bitmap);
                itemList.add(item);

				// The ON button is drawn only when the row's stored option is 1.
				QtButton qtBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(0, 0), "00COM_COM_OPTION_ON", (i + BTN_OPTION), this);
                if (m_nType == SOUND) {
                    if ((i == 0 && m_cappuccino.m_option.m_soundBack == 1) || (i == 1 && m_cappuccino.m_option.m_soundEffect == 1)) {
                        qtBtn.setDraw(true);
                    }
                    else {
                        qtBtn.setDraw(false);
                    }
                }
                else {  // PUSH_NOTI
                    if ((i == 0 && m_cappuccino.m_option.m_notiFood == 1) || (i == 1 && m_cappuccino.m_option.m_notiFriend == 1)
						|| (i == 2 && m_cappuccino.m_option.m_notiNote == 1)) {
                        qtBtn.setDraw(true);
                    }
                    else {
                        qtBtn.setDraw(false);
                    }
                }
                // The ON and OFF buttons sit at the same offset in the row, so the one drawn is
                // the one seen.
                QtItem item1 = new QtItem(153, 7, qtBtn);
                itemList.add(item1);

                // The OFF button is drawn only when the stored option is 0, the opposite of its ON
                // partner.
                qtBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(0, 0), "00COM_COM_OPTION_OFF", (i + BTN_OPTION), this);
                if (m_nType == SOUND) {
                    if ((i == 0 && m_cappuccino.m_option.m_soundBack == 0) || (i == 1 && m_cappuccino.m_option.m_soundEffect == 0)) {
                        qtBtn.setDraw(true);
                    }
                    else {
                        qtBtn.setDraw(false);
                    }
                }
                else {  // PUSH_NOTI
                    if ((i == 0 && m_cappuccino.m_option.m_notiFood == 0) || (i == 1 && m_cappuccino.m_option.m_notiFriend == 0)
							|| (i == 2 && m_cappuccino.m_option.m_notiNote == 0)) {
                        qtBtn.setDraw(true);
                    }
                    else {
                        qtBtn.setDraw(false);
                    }
                }
                QtItem item2 = new QtItem(153, 7, qtBtn);
                itemList.add(item2);

                m_qtListOption.add(itemList);
            }
		}
	}
	
	/**
	 * 푸시알림 설정을 설정한다.
	 */
	void setPushNoti () {
		// An AsyncTask instance runs only once, so each call makes a new one.
		pushNotiTask task = new pushNotiTask ();
		task.execute(new Void[] {null});
		
	}
	
	/**
	 * pushNoti AsyncTask
	 */
	private class pushNotiTask extends AsyncTask<Void, Void, Boolean> {
		 
		@Override
	    protected Boolean doInBackground(Void... params) {
			// Runs off the UI thread. The Boolean it returns goes to onPostExecute, which ignores
			// it.
			return m_cappuccino.m_userMgr.setPushNoti ();
	    }
		@Override
	    protected void onProgressUpdate(Void... params) {
			
	    }
		
		@Override
	    protected void onPostExecute(Boolean result) {
	    } 
	 }


	@Override
	public boolean ProcessGame() {
		return false;
	}
	
	@Override
	public boolean UpdateGame() {
		drawOption();
		return false;
	}
	
	/**
	 * 옵션 그림
	 */
	void drawOption() {
		// Dims the whole screen with black at alpha 70 before the popup is drawn.
		m_cappuccino.m_graphics.fillScreen(Color.BLACK, 70);

		m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "00COM_COM_OPTION_BACK", m_sx, m_sy);
		
		// The close button is made lazily on the first draw, which is why handleTouchEvent checks
		// it for null.
		if (m_closeBtn == null)
			m_closeBtn = new QtButton(m_cappuccino, m_cappuccino.m_resource, new Point(m_sx + 249, m_sy - 7), "01MD_MD_00X",
					BTN_CLOSE, this);
		
		if (m_nType == PUSH_NOTI)
			m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "00COM_COM_OPTION_PUSH", m_sx + 98, m_sy + 28);
		else if(m_nType == SOUND)
			m_cappuccino.m_sprite.DrawImage(m_cappuccino.m_resource, "00COM_COM_OPTION_SOUND", m_sx + 117, m_sy + 29);
		
		m_closeBtn.draw();

        if (m_nType == SOUND) {
            m_qtListOption.draw(6, m_cappuccino.m_canvas);
        }
        else {
            m_qtListOption.draw(7, m_cappuccino.m_canvas);
        }
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		// The close button gets the touch first, and the list sees it only when the close button
		// does not consume it.
		return (m_closeBtn != null && m_closeBtn.checkTouchEvent(event)) ||
				m_qtListOption.checkTouchEvent(event);
	}

	/**
	 * 옵션 팝업 닫기
	 */
	public void Exit() {
		// Clearing m_bOption closes the popup for the shop. Nulling the list makes the next Init
		// rebuild the rows from the saved values.
		m_cappuccino.m_myShop.m_bOption = false;
		m_qtListOption = null;
		m_cappuccino.m_option.saveOption();		// preference save
	}
}
