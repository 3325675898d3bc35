/*
 * Shows a mission-opening panel over a darkened screen. On a first opening it shows a single intro
 * image; otherwise it shows one or two guide-mission images with their names, chosen by player
 * level. UpdateGame draws every frame. While the web view popup flag is set, drawing and touches
 * go to the popup instead of the panel. The next button is built on the first draw; clicking it
 * clears the shop's opening flag, then either shows an alert on floor 2 or sets up the Mission
 * with an m_nNew marker taken from m_bFirst. Exit then records the opening as seen and frees the
 * panel sprite.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.Constants;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.MissionInfo;
import com.dorrara.common.IQtButton;
import com.dorrara.common.IWebViewPopup;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;

//미션오픈
public class MissionOpening implements IGameScreen, IQtButton {
    /**
     * Owning game object; screen size, sprites, graphics, paint, user data, sound and missions are
     * all reached through it.
     */
    Cappuccino m_seafood;

    /**
     * Panel sprite, loaded on the first drawOpening and freed in Exit; layers 1 and 2 of it are
     * drawn.
     */
    CSprite m_openingSpr;

    /**
     * Next button; null until the first drawOpening and set back to null by Exit, so touch
     * handling must null-check it.
     */
    QtButton m_nextBtn;

    /**
     * Id given to the next button and matched in onButtonClicked.
     */
    public static final int BTN_NEXT = 0;

    // 임시 웹뷰 화면	
    WebViewPopup m_webviewPopup;
    /**
     * True while the web view popup takes over drawing and touch; InitWebview sets it and either
     * popup callback clears it.
     */
    boolean m_bWebViewPopup;

    /**
     * Set only by Init(boolean); true selects the single intro image and m_nNew = 2, false selects
     * the level-based mission images and m_nNew = 1.
     */
    boolean m_bFirst;

    public MissionOpening(Cappuccino seafood) {
        m_seafood = seafood;
    }

    /**
     * Leaves m_bFirst unchanged, so the panel keeps whatever layout was last selected through
     * Init(boolean).
     */
    public boolean Init() {
        return false;

    }

    // 임시 웹뷰화면
    public void InitWebview() {
        // Set before the popup is built so the very next UpdateGame and handleTouchEvent already
        // route to the popup.
        m_bWebViewPopup = true;

        // Later calls reuse the popup fetched the first time instead of calling getInstance again.
        if (m_webviewPopup == null) {
            m_webviewPopup = WebViewPopup.getInstance(m_seafood);
        }

        m_webviewPopup.setType(0);

        String url = null;
        // Only the language code "ko" selects the first social info URL; every other code gets the
        // second, and m_lang must be non-null for equals to be called.
        if (m_seafood.m_lang.equals("ko")) {
            url = Constants.SOCIAL_INFO_URL[0];
        } else {
            url = Constants.SOCIAL_INFO_URL[1];
        }

        // The back callback returns false and the close callback returns true, but both clear
        // m_bWebViewPopup, so the next frame falls back to drawOpening.
        m_webviewPopup.Init(m_seafood.m_res.getString(R.string.help_14), url, false, new IWebViewPopup() {
            @Override
            public boolean onWebViewPopupBack() {
                m_bWebViewPopup = false;
                return false;
            }

            @Override
            public boolean onWebViewPopupClose() {
                m_bWebViewPopup = false;
                return true;
            }
        });
    }

    /**
     * Stores the first-time flag that drawOpening and onButtonClicked read later; no other state
     * is reset here.
     */
    public boolean Init(boolean bFirst) {
        m_bFirst = bFirst;

        return false;
    }


    /**
     * Setting m_missionOpening to 1 records the opening as seen. The sprite and button are then
     * dropped, so a later draw builds both again.
     */
    void Exit() {
        m_seafood.m_userMgr.m_userInfo.m_missionOpening = 1;

        m_seafood.m_sprite.DeleteSprite(m_openingSpr);
        m_openingSpr = null;

        m_nextBtn = null;
    }

    public boolean ProcessGame() {
        return false;
    }

    public boolean UpdateGame() {
        // The screen is darkened every frame before either view is drawn, so the popup and the
        // panel share the same backdrop.
        m_seafood.m_graphics.fillScreen(Color.BLACK, 70);

        // 임시 웹뷰화면
        if (m_bWebViewPopup && m_webviewPopup != null) {
            m_webviewPopup.UpdateGame();
        } else {
            drawOpening();
        }

        return false;
    }

    // 환영합니다
    void drawOpening() {
        // Centres an 800x480 layout on the screen. For example, 1280x720 gives dx = (1280-800)/2 =
        // 240 and dy = (720-480)/2 = 120, and every later position is an offset from this origin.
        int dx = (m_seafood.m_nScreenWidth - 800) / 2;
        int dy = (m_seafood.m_nScreenHeight - 480) / 2;

        // Loaded once and kept until Exit, so repeated frames do not reload the sprite.
        if (m_openingSpr == null) {
            m_openingSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "00COM_00COM_MIS_OPEN", 0, 0);
        }

        m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_openingSpr, 1, dx, dy, 0);

        m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_openingSpr, 2, dx, dy, 0);

        // A first opening shows only the intro image at (dx+300, dy+163); no mission list entry is
        // read, so m_mission is not touched on this path.
        if (m_bFirst) {
            m_seafood.m_sprite.DrawImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START", dx + 300, dy + 163);
        } else {
            // The shared paint is set to centred, non-bold, size-20 black text before any mission
            // name is drawn; these settings stay on the shared paint after this method returns.
            m_seafood.m_paint.setFakeBoldText(false);
            m_seafood.m_paint.setTextSize(20);
            m_seafood.m_paint.setColor(Color.rgb(0, 0, 0));
            m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);

            Bitmap image;
            MissionInfo missionInfo;
            MissionInfo secondMissionInfo;

            // Each level picks images and list entries, and the image suffix is always the list
            // index plus one. Levels 3, 4, 5, 6, 9 and 13 show one mission centred at dy+220.
            // Levels 7, 8, 10, 11, 12, 14 and 15 show two, at dy+165 and dy+275. Any other level
            // shows no mission. Each name is drawn 105 pixels below its image, for example at
            // dy+325 for a single mission.
            switch (m_seafood.m_userMgr.m_userInfo.getLevel()) {
                // Levels 3 to 6 read entries 0 to 3 in order, so m_mission and
                // m_cafeGuideMissionList must already be filled when this screen is drawn.
                case 3:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START01");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 220, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(0);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 220 + 105, m_seafood.m_paint);
                    break;
                case 4:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START02");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 220, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(1);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 220 + 105, m_seafood.m_paint);
                    break;
                case 5:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START03");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 220, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(2);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 220 + 105, m_seafood.m_paint);
                    break;
                case 6:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START04");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 220, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(3);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 220 + 105, m_seafood.m_paint);
                    break;
                // The two-mission layout reads two consecutive entries, here 4 and 5; level 8
                // reads 6 and 7, and level 9 falls back to the single layout with entry 8.
                case 7:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START05");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 165, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(4);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 165 + 105, m_seafood.m_paint);

                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START06");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 275, 4, m_seafood.m_canvas);
                    secondMissionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(5);
                    m_seafood.m_graphics.drawText(secondMissionInfo.m_name, dx + 400, dy + 275 + 105, m_seafood.m_paint);
                    break;
                case 8:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START07");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 165, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(6);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 165 + 105, m_seafood.m_paint);

                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START08");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 275, 4, m_seafood.m_canvas);
                    secondMissionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(7);
                    m_seafood.m_graphics.drawText(secondMissionInfo.m_name, dx + 400, dy + 275 + 105, m_seafood.m_paint);
                    break;
                case 9:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START09");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 220, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(8);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 220 + 105, m_seafood.m_paint);
                    break;
                case 10:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START10");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 165, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(9);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 165 + 105, m_seafood.m_paint);

                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START11");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 275, 4, m_seafood.m_canvas);
                    secondMissionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(10);
                    m_seafood.m_graphics.drawText(secondMissionInfo.m_name, dx + 400, dy + 275 + 105, m_seafood.m_paint);
                    break;
                case 11:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START12");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 165, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(11);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 165 + 105, m_seafood.m_paint);

                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START13");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 275, 4, m_seafood.m_canvas);
                    secondMissionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(12);
                    m_seafood.m_graphics.drawText(secondMissionInfo.m_name, dx + 400, dy + 275 + 105, m_seafood.m_paint);
                    break;
                case 12:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START14");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 165, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(13);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 165 + 105, m_seafood.m_paint);

                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START15");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 275, 4, m_seafood.m_canvas);
                    secondMissionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(14);
                    m_seafood.m_graphics.drawText(secondMissionInfo.m_name, dx + 400, dy + 275 + 105, m_seafood.m_paint);
                    break;
                case 13:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START16");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 220, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(15);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 220 + 105, m_seafood.m_paint);
                    break;
                case 14:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START17");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 165, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(16);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 165 + 105, m_seafood.m_paint);

                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START18");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 275, 4, m_seafood.m_canvas);
                    secondMissionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(17);
                    m_seafood.m_graphics.drawText(secondMissionInfo.m_name, dx + 400, dy + 275 + 105, m_seafood.m_paint);
                    break;
                // Level 15 reads entries 18 and 19, so the list needs at least 20 entries; any
                // shorter list throws from get at this level.
                case 15:
                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START19");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 165, 4, m_seafood.m_canvas);
                    missionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(18);
                    m_seafood.m_graphics.drawText(missionInfo.m_name, dx + 400, dy + 165 + 105, m_seafood.m_paint);

                    image = m_seafood.m_sprite.getImage(m_seafood.m_resource, "07QUE_QUE_MISSION_START20");
                    m_seafood.m_graphics.DrawBitmap(image, dx + 400, dy + 275, 4, m_seafood.m_canvas);
                    secondMissionInfo = m_seafood.m_mission.m_cafeGuideMissionList.get(19);
                    m_seafood.m_graphics.drawText(secondMissionInfo.m_name, dx + 400, dy + 275 + 105, m_seafood.m_paint);
                    break;
            }
        }

        // The button is created on the first draw; handleTouchEvent skips it until then.
        if (m_nextBtn == null) {
            // Placed at (dx+552, dy+368), which is (792, 488) on a 1280x720 screen. Passing this
            // as the listener sends its clicks to onButtonClicked with BTN_NEXT.
            m_nextBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(dx + 552, dy + 368), "00COM_COM_TUTORIAL_NEXT", BTN_NEXT, this);
        }
        // The button is drawn after the panel so it sits on top, and particles are drawn last over
        // everything.
        m_nextBtn.draw();

        m_seafood.m_particle.drawParticle();
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        // 임시 웹뷰 화면
        if (m_bWebViewPopup && m_webviewPopup != null) {
            return m_webviewPopup.handleTouchEvent(event);
        } else {
            // Returns false before the first draw, because the button does not exist yet.
            return m_nextBtn != null && m_nextBtn.checkTouchEvent(event);
        }
    }

    @Override
    public boolean onButtonClicked(int nBtnId) {
        // The effect plays for any button id, before the id is checked.
        m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);

        if (nBtnId == BTN_NEXT) {
            // Cleared on both branches below, so the shop stops showing the opening whether or not
            // a mission starts.
            m_seafood.m_myShop.m_bMissionOpening = false;


            // On floor 2 only an alert is shown and no mission is set up, yet Exit still runs
            // below and marks the opening as seen.
            if (m_seafood.m_userMgr.m_floor == 2) {
                m_seafood.showAlert(m_seafood.m_res.getString(R.string.mission_15));
            } else {
                m_seafood.m_myShop.m_bMission = true;

                // The Mission is created only if absent, but Init(1) runs on every click, so any
                // existing mission is initialised again.
                if (m_seafood.m_mission == null) {
                    m_seafood.m_mission = new Mission(m_seafood);
                }
                m_seafood.m_mission.Init(1);    // 초기 필드 데이터 셋팅

                // The first-time flag chosen in Init(boolean) becomes the mission's m_nNew marker:
                // 2 for a first opening, 1 otherwise.
                if (m_bFirst) {
                    m_seafood.m_mission.m_nNew = 2;
                } else {
                    m_seafood.m_mission.m_nNew = 1;
                }
            }

            // Runs after either branch, so the seen flag and sprite release happen whichever
            // branch was taken.
            Exit();
        }

        // Returns false for every id, including BTN_NEXT.
        return false;
    }
}
