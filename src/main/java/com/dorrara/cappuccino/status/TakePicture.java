/*
 * Runs an in-game camera screen as a small state machine driven by m_nStatus. UpdateGame draws one
 * of four things: the viewfinder, a fading white flash, the share popup, or that popup's closing
 * animation. handleTouchEvent passes touches to the QtButtons of the current state, and those
 * buttons call back onButtonClicked. Pressing the shutter copies the visible part of the shop
 * buffer into m_picture, the off-screen bitmap made by Init. Later steps save it as a JPEG, upload
 * it to Facebook as JPEG bytes, or pass the saved file to StoryLink. Init must run before each
 * session because every step reads m_picture, and Exit drops the bitmap, buttons and sprite.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.facebook.IFacebookHandler;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.kakaotalk.StoryLink;
import com.dorrara.network.AppsTreeSpinner;
import com.dorrara.network.FacebookProfile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TakePicture implements IGameScreen, IQtButton, IFacebookHandler {

    /**
     * Shared by the anonymous scanner clients below, which call scanFile and disconnect through
     * this field, so it must be assigned before connect() is called.
     */
    MediaScannerConnection m_scanner;
    
    String m_pictureDirectory;
    /**
     * Full path of the most recent saved JPEG, set by savePicture and read later by the scanner
     * callbacks and StoryLink.
     */
    String m_savedPicture;

    QtButton m_takePictureBtn;
    QtButton m_takePictureCloseBtn;
    
    QtButton m_sendPictureLocalBtn;
    QtButton m_sendPictureFacebookBtn;
    QtButton m_sendPictureKakaoBtn;
    QtButton m_sendPictureCloseBtn;
    
    PopupManager m_popupMgr;
    
    /**
     * Countdown for the white flash: set to 15 by the shutter button and lowered by one per
     * drawTakePicture frame until it reaches 0.
     */
    int m_nAlpha;
    /**
     * Holds one of the STATUS_ constants and selects both what UpdateGame draws and which buttons
     * handleTouchEvent checks.
     */
    int m_nStatus;

    Canvas m_canvas;
    Bitmap m_picture;
    
    CSprite m_sendPictureSpr;
    
    /**
     * Current scale of the closing popup as returned by PopupManager; the screen exits when it
     * reads 0.0.
     */
    float m_popupRatio;


    static final int BTN_TAKE_PICTURE       = 0;
    static final int BTN_TAKE_PICTURE_CLOSE = 1;
    static final int BTN_SEND_PICTURE_LOCAL = 2;
    static final int BTN_SEND_PICTURE_FACEBOOK = 3;
    static final int BTN_SEND_PICTURE_KAKAO = 4;
    static final int BTN_SEND_PICTURE_CLOSE = 5;
    
    static final int STATUS_ANGLE_PICTURE = 0;
    static final int STATUS_TAKE_PICTURE  = 1;
    static final int STATUS_SEND_PICTURE  = 2;
    static final int STATUS_POPUP_CLOSE   = 3;
    
    Cappuccino m_seafood;
    AppsTreeSpinner m_spinner;
    
    public TakePicture( Cappuccino seafood ){
        m_seafood = seafood;

        m_spinner = AppsTreeSpinner.getInstance( m_seafood );
        
        m_pictureDirectory = Environment.getExternalStorageDirectory()+"/cappuccino/";
        
        m_popupMgr = PopupManager.getInstance( m_seafood, m_seafood.m_resource );
    }

    public boolean Init() {
        // The capture target is sized to the logical screen, and RGB_565 stores no alpha, so the
        // snapshot is opaque.
        m_picture = Bitmap.createBitmap(m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight, Bitmap.Config.RGB_565);
        m_canvas = new Canvas( m_picture );
        m_nStatus = STATUS_ANGLE_PICTURE;
        return true;
    }

    public boolean ProcessGame() {
        return true;
    }
    
    public boolean UpdateGame() {
        switch (m_nStatus) {
        case STATUS_ANGLE_PICTURE:
            drawAnglePicture();
            break;
        case STATUS_TAKE_PICTURE:
            drawTakePicture();
            break;
        case STATUS_SEND_PICTURE:
            // Both popup states first darken the screen with a translucent black fill so the popup
            // stands out from the shop behind it.
            m_seafood.m_graphics.fillScreen(0xFF000000, 70);
            drawSendPicture();
            break;
        case STATUS_POPUP_CLOSE:	
            m_seafood.m_graphics.fillScreen( 0xFF000000, 70 );
            drawPopupAnimate();
            break;
        }
        return true;
    }

	void drawPopupAnimate() {

		if (m_popupMgr == null) {
			m_popupMgr = PopupManager.getInstance(m_seafood, m_seafood.m_resource );
		}
		Rect rc = new Rect(0, 0, m_seafood.m_nScreenWidth,m_seafood.m_nScreenHeight);
		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource,"03CHA_CHA_HIRE_BACK02");

		// Feeds the previous ratio back in each frame so PopupManager can advance the animation
		// step by step from the last value.
		m_popupRatio = m_popupMgr.drawPopupAnimate(bitmap, m_popupRatio, false, PopupManager.POP_FROM_CENTER,rc, m_seafood.m_canvas, 5.0f);

		// Exit runs on the first frame where the manager returns exactly 0.0, which ends the close
		// animation.
		if (m_popupRatio == 0.0f) {
			Exit();
		}

	} 
    
    void drawAnglePicture() {
        if ( m_takePictureBtn == null ) {
            // Buttons are created lazily on the first frame and kept until Exit nulls them, so
            // positions follow the screen size at that time; the shutter sits 88 px in from the
            // bottom-right corner.
            m_takePictureBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( m_seafood.m_nScreenWidth - 88, m_seafood.m_nScreenHeight - 88 ),
                    "01MD_MD_CAM_B00", BTN_TAKE_PICTURE, this );
        }
        
        if (m_takePictureCloseBtn == null) {
            m_takePictureCloseBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point(m_seafood.m_nScreenWidth - 70, 3),
                    "01MD_MD_00X", BTN_TAKE_PICTURE_CLOSE, this);
        }
        
        // The four corner marks are 144 px images inset by 23 px, so the right and bottom ones
        // start at width-23-144 and height-23-144.
        m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "01MD_MD_CAM_ANG01", 23, 23 );
        m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "01MD_MD_CAM_ANG02", m_seafood.m_nScreenWidth - 23 - 144, 23 );
        m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "01MD_MD_CAM_ANG03", 23, m_seafood.m_nScreenHeight - 23 - 144 );
        m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "01MD_MD_CAM_ANG04", m_seafood.m_nScreenWidth - 23 - 144, m_seafood.m_nScreenHeight - 23 - 144 );
        
        // Centres a 292x168 image, for example at ((800-292)/2, (480-168)/2) = (254, 156) on an
        // 800x480 screen.
        m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "01MD_MD_CAM_ANG05", (m_seafood.m_nScreenWidth - 292) / 2,(m_seafood.m_nScreenHeight - 168) / 2 );

        m_takePictureBtn.draw();
        m_takePictureCloseBtn.draw();
        
    }
    
    void drawTakePicture() {
        
        int oldAlpha = m_seafood.m_paint.getAlpha();
        
        m_seafood.m_paint.setColor(Color.WHITE);
        // Maps the countdown onto paint alpha in tenths and clamps it. With 15 the value is 382,
        // capped to 255, so the first frames are solid white; at 5 it is 127, and the last frame
        // (1) gives 25.
        int a = m_nAlpha * 255 / 10;
        if ( a > 255) a = 255;
        m_seafood.m_paint.setAlpha(a);
        m_seafood.m_paint.setStyle(Paint.Style.FILL);
        
        m_seafood.m_canvas.drawRect(m_seafood.rcScreen, m_seafood.m_paint);
        
        m_seafood.m_paint.setAlpha( oldAlpha );
        
        // Decrementing after drawing means the flash lasts 15 frames, and the state changes once
        // the count reaches 0.
        m_nAlpha--;
        
        if ( m_nAlpha == 0 ) {
            m_nStatus = STATUS_SEND_PICTURE;
        }
        
    }
    
    void drawSendPicture() {
        // The send popup is laid out for an 800x480 area centred on the screen, and every button
        // and image offset below is relative to posX/posY.
        int posX = (m_seafood.m_nScreenWidth - 800) / 2;
        int posY = (m_seafood.m_nScreenHeight - 480) / 2;
        
        if ( m_sendPictureLocalBtn == null ) {
            m_sendPictureLocalBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( posX + 543, posY + 149 ), "01MD_MD_CAM_B01", BTN_SEND_PICTURE_LOCAL, this );
        }
        
        if ( m_sendPictureFacebookBtn == null ) {
            m_sendPictureFacebookBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point( posX + 543, posY + 246 ), "01MD_MD_CAM_B02", BTN_SEND_PICTURE_FACEBOOK, this );
        }
        
        if ( m_sendPictureKakaoBtn == null ) {
            m_sendPictureKakaoBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point(posX + 543, posY + 342), "01MD_MD_CAM_B04", BTN_SEND_PICTURE_KAKAO, this );
        }
        
        if ( m_sendPictureCloseBtn == null ) {
            m_sendPictureCloseBtn = new QtButton( m_seafood, m_seafood.m_resource, new Point(posX + 713, posY + 17), "01MD_MD_00X", BTN_SEND_PICTURE_CLOSE, this );
        }
        
        if( m_sendPictureSpr == null ) {
            m_sendPictureSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "01MD_01MD_SEND_PICTURE", 0, 0);
        }
                    
        m_seafood.m_sprite.drawCharHireBack02();
        // Layer 1 is drawn before the snapshot and layer 2 after it, so layer 2 sits on top of the
        // scaled picture.
        m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sendPictureSpr, 1, posX, posY, 0, m_seafood.m_canvas);
        
        Rect src = new Rect(0, 0, m_seafood.m_nScreenWidth, m_seafood.m_nScreenHeight);
        // Scales the whole screen-size snapshot into a 386x232 box at offset (82,173) inside the
        // popup.
        Rect dst = new Rect(posX + 82, posY + 173, posX + 82 + 386, posY + 173 + 232);
        m_seafood.m_canvas.drawBitmap(m_picture, src, dst, m_seafood.m_paint);
        
        m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_sendPictureSpr, 2, posX, posY, 0, m_seafood.m_canvas);

        m_sendPictureLocalBtn.draw();
        m_sendPictureFacebookBtn.draw();

        // The StoryLink button is drawn only when the language is "ko", and handleTouchEvent uses
        // the same check so a hidden button cannot be pressed.
        if ( m_seafood.m_lang.equals( "ko" ) ) {
            m_sendPictureKakaoBtn.draw();
        }
     
        m_sendPictureCloseBtn.draw();

    }


    public boolean handleTouchEvent(MotionEvent event) {
        
        // Only the viewfinder and send states take touches; during the flash and the close
        // animation the method falls through and returns false.
        switch ( m_nStatus ) {
        case STATUS_ANGLE_PICTURE:
            if ( m_takePictureBtn != null && m_takePictureBtn.checkTouchEvent( event ) ) return true;
            if ( m_takePictureCloseBtn != null && m_takePictureCloseBtn.checkTouchEvent( event ) ) return true;
            break;

        case STATUS_SEND_PICTURE:
            
            if ( m_sendPictureLocalBtn != null && m_sendPictureLocalBtn.checkTouchEvent( event ) ) return true;
            if ( m_sendPictureFacebookBtn != null && m_sendPictureFacebookBtn.checkTouchEvent( event ) ) return true;
            
            if ( m_seafood.m_lang.equals( "ko" ) ) {
	            if ( m_sendPictureKakaoBtn != null && m_sendPictureKakaoBtn.checkTouchEvent( event ) ) return true;
            }
            
            if ( m_sendPictureCloseBtn != null && m_sendPictureCloseBtn.checkTouchEvent( event ) ) return true;
            // the send popup consumes every touch
            return true;
        }
        
        // False tells the caller the event was not used here, as happens when a viewfinder touch
        // misses both buttons.
        return false;
    }
    
    public boolean onButtonClicked( int nBtnId ) {
        switch (nBtnId) {
        case BTN_TAKE_PICTURE:
            // The snapshot is taken in the same click that starts the flash, so the white overlay
            // is never part of the picture.
            m_seafood.m_sound.PlayEffect( R.raw.camera );
            takePicture();
            m_nAlpha = 15;
            m_nStatus = STATUS_TAKE_PICTURE;
            break;

        case BTN_TAKE_PICTURE_CLOSE:
            m_seafood.m_sound.PlayEffect( R.raw.main_sub, false );
            Exit(); 
            break;
            
        case BTN_SEND_PICTURE_LOCAL:
            m_seafood.m_sound.PlayEffect( R.raw.main_sub, false );
            if (savePicture()) {
                m_seafood.showAlert( m_seafood.m_res.getString( R.string.takePicture_01 ) );
                // The scan adds the saved file to the platform media store. The chain is connect,
                // then onMediaScannerConnected, which scans the file, then onScanCompleted, which
                // disconnects.
                MediaScannerConnection.MediaScannerConnectionClient scannerClient = new MediaScannerConnection.MediaScannerConnectionClient() {
                    
                    @Override
                    public void onMediaScannerConnected() {
                        m_scanner.scanFile( m_savedPicture, null ); 
                    }
                    
                    @Override
                    public void onScanCompleted( String path, Uri uri ) {
                        m_scanner.disconnect(); 
                    }
                };
                
                // m_scanner is assigned before connect so that the callbacks, which read the
                // field, find this connection.
                m_scanner = new MediaScannerConnection( m_seafood, scannerClient );
                m_scanner.connect();
            } else {
                m_seafood.showAlert( m_seafood.m_res.getString( R.string.takePicture_02 ) );
            }
            
            break;
            
        case BTN_SEND_PICTURE_FACEBOOK:
            // Registers this screen for the Facebook manager's callbacks before either branch, so
            // both upload and authorization results arrive here.
            m_seafood.m_facebookMgr.setHandler( this );
            
            if( m_seafood.m_facebookMgr.m_facebook.getAccessToken() != null ) {
                m_spinner.showSpinner( m_seafood.m_res.getString( R.string.takePicture_03 ) );
                upload();
            } else {
                // With no access token, the upload resumes through onCompleteAuthorize, then the
                // profile request, then upload in onCompleteGetProfile.
                m_seafood.m_facebookMgr.authorize();
            }
            break;
            
        case BTN_SEND_PICTURE_KAKAO:
            m_seafood.m_sound.PlayEffect( R.raw.main_sub, false );
            // StoryLink needs a file path, so the picture is saved and scanned first, and the app
            // is opened only from onScanCompleted.
            if ( savePicture() ) {
             
                MediaScannerConnection.MediaScannerConnectionClient scannerClient = new MediaScannerConnection.MediaScannerConnectionClient() {
                    
                    @Override
                    public void onMediaScannerConnected() {
                        m_scanner.scanFile( m_savedPicture, null ); 
                    }
                    
                    @Override
                    public void onScanCompleted( String path, Uri uri ) {
                        m_scanner.disconnect();
                        
                        StoryLink storyLink = StoryLink.getLink( m_seafood );
                        // 스토리링크를 실행할 수 있는 상태인지 확인합니다.
                        if (storyLink.isAvailableIntent()) {
                            storyLink.openStoryLinkImageApp( m_seafood, m_savedPicture );
                        } else {
                        	m_seafood.showAlert( m_seafood.m_res.getString( R.string.takePicture_07 ) );
                        }
                    }
                };
                
                m_scanner = new MediaScannerConnection( m_seafood, scannerClient );
                m_scanner.connect();
            } else {
                m_seafood.showAlert( m_seafood.m_res.getString( R.string.takePicture_02 ) );
            }
            break;
            
        case BTN_SEND_PICTURE_CLOSE:
            // Starting the close animation from a ratio of 0.0 lets drawPopupAnimate drive the
            // ratio on the following frames.
            m_nStatus = STATUS_POPUP_CLOSE; 
            m_popupRatio = 0.0f;
            break;
        }
        
        return true;
    }
    
    /**
     * 사진 만들기
     * @return 성공여부
     */
    public boolean savePicture() {

        boolean bSucceed = false;
        FileOutputStream fOut = null;
        
        // 파일명 만들기
        SimpleDateFormat formatter = new SimpleDateFormat( "yyyyMMddHHmmss" );
        String saveTime = formatter.format( new Date( System.currentTimeMillis() ) );
        
        // The name comes from the current time to the second, for example a 14-digit stamp plus
        // ".jpg". Two saves in the same second therefore share one path.
        m_savedPicture = m_pictureDirectory + saveTime + ".jpg";

        File pictureDirectory = new File( m_pictureDirectory );
        // Creates the folder chain under external storage if it is missing; a failure here shows
        // up as an exception when the stream is opened below.
        pictureDirectory.mkdirs();
        
        try {
            
            fOut = new FileOutputStream(m_savedPicture);

            if ( fOut != null ) {
                // Quality 100 is the highest JPEG setting. Any exception before this point leaves
                // bSucceed false, so the caller shows the failure alert.
                m_picture.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                bSucceed = true;
            }

        } catch (Exception e) {

        } finally {
            
            // The stream is closed on both success and failure.
            if ( fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return bSucceed;
    }
    
    /**
     * 페이스북 사진등록하기
     */
    public void upload() {

    	// 보낼 이미지 생성
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes the snapshot in memory instead of reading the saved file, so the Facebook upload
        // works without savePicture having run.
        m_picture.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imgData = baos.toByteArray();

        m_seafood.m_facebookMgr.upload( imgData );
        
    }

    public void onCompleteUpload( boolean bSucceed ) {
        
        // Closes the spinner shown before upload, then reports the result with one of two alerts.
        m_spinner.dismiss();
        
        if ( bSucceed ) {
            m_seafood.showAlert( m_seafood.m_res.getString( R.string.takePicture_05 ) );
        } else {
            m_seafood.showAlert( m_seafood.m_res.getString( R.string.takePicture_06 ) );
        }
        
    }

    /**
     * 카페화면을 사진으로 찍기
     */
    void takePicture() {
        
        int srcLeft   = m_seafood.m_myShop.m_shopBufferX;
        int srcTop    = m_seafood.m_myShop.m_shopBufferY;
        // Dividing by the shop's zoom ratio gives how many buffer pixels are visible. For example,
        // an 800 px canvas at ratio 2.0 copies 400 px starting at m_shopBufferX.
        int srcRight  = srcLeft + (int) (m_seafood.m_canvas.getWidth() / m_seafood.m_myShop.m_scrRatio);
        int srcBottom = srcTop  + (int) (m_seafood.m_canvas.getHeight() / m_seafood.m_myShop.m_scrRatio);
        
        int dstLeft   = 0;
        int dstTop    = 0;
        int dstRight  = m_seafood.m_canvas.getWidth();
        int dstBottom = m_seafood.m_canvas.getHeight();
        
        Rect src = new Rect(srcLeft, srcTop, srcRight, srcBottom);
        Rect dst = new Rect( dstLeft, dstTop, dstRight, dstBottom );
        
        // Draws into m_canvas, which wraps m_picture, so Init must have run first. The visible
        // buffer region is stretched to fill the full canvas size.
        m_canvas.drawBitmap( m_seafood.m_shopBuffer, src, dst, m_seafood.m_paint );
        
    }
    
    
    
    
    /**
     * 인증 완료 상태를 알린다
     */
    public void onCompleteAuthorize() {
        // After authorization, the profile request decides whether the account can be upgraded
        // before any upload.
        m_spinner.showSpinner( m_seafood.m_res.getString( R.string.facebookManager_08 ) );
        m_seafood.m_facebookMgr.getProfile( "me" );
    }

    /**
     * 페이스북 API 내부 오류시 호출된다
     * @param msg 오류내용
     */
    public void onFacebookError(String msg) {
        m_seafood.showAlert( msg );
    }    

    /**
     * 글로벌 예외 오류시 호출된다
     * @param msg 오류내용
     */
    public void onError(String msg) {
    	m_seafood.showAlert( msg );
    }

    /**
     * 작업후 취소 상태를 알린다
     */
    public void onCancel() {

    }

    /**
     * 프로필 정보요청 완료 상태를 알린다
     */
    public void onCompleteGetProfile( boolean bSucceed, FacebookProfile profile ) {

        // Closes the authorization spinner; the success branch reuses the shared spinner by
        // setting the upload message.
        AppsTreeSpinner.getInstance( m_seafood ).dismiss();
        
        if ( bSucceed ) {
            
            // Upload goes ahead only when the account upgrade with the Facebook profile succeeds;
            // otherwise the session is logged out and the user manager's error message is shown.
            if ( m_seafood.m_userMgr.upgradeAccount( profile ) ) {

                m_spinner.setMessage( m_seafood.m_res.getString( R.string.takePicture_03 ) );
                upload();
                
            } else {

                m_seafood.m_facebookMgr.logout();
                
                // The dismiss and alert are posted to the UI thread because this callback may run
                // on another thread.
                m_seafood.runOnUiThread( new Runnable() {

                    public void run() {
                        m_spinner.dismiss();
                        m_seafood.showAlert( m_seafood.m_userMgr.m_errorMsg );
                    }
                    
                });
                
            }
            
        } else {
            m_seafood.showAlert( m_seafood.m_res.getString( R.string.facebookManager_10 ) );
        }
        
    }

    /**
     * 친구정보요청 완료 상태를 알린다
     */
    public void onCompleteFriens( List<FacebookProfile> data ) {

    }

    public void onCompleteRequest( boolean bSucceed ) {
        
    }

    void Exit() {
        // Nulling the buttons makes the draw methods create them again on the next session.
        m_takePictureBtn = null;
        m_takePictureCloseBtn= null;
        m_sendPictureLocalBtn = null;
        m_sendPictureFacebookBtn = null;
        m_sendPictureKakaoBtn = null;
        m_sendPictureCloseBtn = null;
        
        m_picture = null;
        m_canvas = null;
        m_sendPictureSpr = null;
        // Frees the UI images loaded for this screen; the popup sprite reference was already
        // dropped above.
        m_seafood.m_sprite.FreeUiImage( m_seafood.m_resource );
        // Clearing this shop flag marks the camera screen as finished.
        m_seafood.m_myShop.m_bTakePicture = false;
    }

}
