/*
 * Holds one Facebook user's id, name, gender, cropped profile picture and character sprites.
 * getPicture downloads the picture on a background thread and keeps a centered crop. getProfile
 * asks a FacebookManager for profile data, registering this object as its handler, and
 * onCompleteGetProfile copies the name and gender back. The other handler callbacks do nothing.
 */
package com.dorrara.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.CharSprites;
import com.dorrara.facebook.FacebookManager;
import com.dorrara.facebook.IFacebookHandler;
import com.dorrara.graphics.CSprite;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class FacebookProfile implements IFacebookHandler {
	Cappuccino m_seafood;
	public String m_facebookId;
	public String m_name;
	public String m_gender;
	public Bitmap m_picture;
	public CharSprites m_charSprites;

	public FacebookProfile() {

	}

	public FacebookProfile(Cappuccino seafood, String facebookId) {
		m_seafood = seafood;
		m_facebookId = facebookId;
	}

	/**
	 * Refreshes the sprite set through proCharSpr, then draws every sprite at the same x, y on the
	 * game canvas. Nothing is drawn while no sprites are set.
	 */
	public void drawCharSprites(int x, int y) {
		if(m_charSprites != null) {
			m_charSprites.proCharSpr();
			CSprite[] sprites = m_charSprites.m_sprites;			
			for(int i = 0; i < sprites.length; i++) {
				m_seafood.m_sprite.DrawSprite(m_seafood.m_resource, sprites[i], x, y, 0, m_seafood.m_canvas, 1);
			}			
		}
	}

	/**
	 * Returns at once for a null or empty id. Otherwise the download runs on a new thread, and I/O
	 * errors are dropped.
	 */
	public void getPicture() {
		if(m_facebookId == null || m_facebookId.length() == 0) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				URL facebookPictureUrl = null;
				try {
					facebookPictureUrl = new URL("http://graph.facebook.com/" + m_facebookId + "/picture?type=normal");;
				} catch (MalformedURLException e) {

				}

				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection)facebookPictureUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
					if(bitmap != null) {
						//cropregion
						int width = 80;
						int height = 80;
						// Crops a centered 80 by 80 square, and a side shorter than 80 is kept
						// whole. For example, a 100 by 60 image gives x 10 and y -10, which
						// becomes y 0, so the crop is 80 by 60.
						int x = (bitmap.getWidth() - width)/2;
						int y = (bitmap.getHeight() - height)/2;
						if(x <= 0) {
							x = 0;
							width = bitmap.getWidth();
						}
						if(y <= 0) {
							y = 0;
							height = bitmap.getHeight();
						}

						// The first picture stored is kept, and later calls do not replace it.
						if(m_picture == null) {
							m_picture = Bitmap.createBitmap(bitmap, x, y,width,height);
						}
					}
					is.close();
				} catch (IOException e) {

				}
			}
		}.start();
	}

	public void getProfile() {
		FacebookManager facebookMgr = new FacebookManager(m_seafood);
		facebookMgr.setHandler(this);
		facebookMgr.getProfile(m_facebookId);	
	}

	public void onCompleteAuthorize() {

	}

	public void onFacebookError(String e) {

	}

	public void onError(String e) {

	}

	public void onCancel() {

	}

	public void onCompleteFriens(List<FacebookProfile> friendList) {

	}

	public void onCompleteGetProfile(boolean success, FacebookProfile profile) {
		if(success) {
			m_name = profile.m_name;
			m_gender = profile.m_gender;
		}
	}

	public void onCompleteRequest(boolean success) {

	}
}
