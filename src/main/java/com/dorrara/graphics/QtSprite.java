/*
 * Loads sprite definitions and bitmaps from the app's assets and draws them onto the shared canvas
 * of a Cappuccino instance. GetSprite parses a sprite spec file into a CSprite made of rows; each
 * row places one image ID at an offset for a given frame and layer. DrawSprite walks the layers
 * through DrawLayer, which resolves each row to a bitmap through the lazily filled Resource image
 * cache and then advances the animation state kept in the CSprite. Bitmaps are decoded on first
 * use and stay cached in Resource.m_image until a FreeImage call or a low-memory flush clears
 * them.
 */
package com.dorrara.graphics;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.NumberManager;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class QtSprite {
	
	/**
	 * Direction codes accepted by GetSprite; any positive direction appends three generated frames
	 * to the sprite.
	 */
	public final int		UP = 1;
	public final int		DOWN = 2;
	public final int		LEFT = 3;
	public final int		RIGHT = 4;
	
	/**
	 * Supplies the assets, the shared Resource, canvas, paint and graphics helper used by every
	 * draw call.
	 */
	private Cappuccino				m_cappuccino;
	/**
	 * Provides the ntohs conversion applied to the two-byte fields read from spec files.
	 */
	private QtUtil					m_util;
	
	
	
	public QtSprite(Cappuccino cappu){
		this.m_cappuccino = cappu;
		
		if(m_util == null){
			this.m_util = new QtUtil(this.m_cappuccino);
		}
	}
	
	/**
	 * Cached on first draw so the spec file is parsed only once.
	 */
	CSprite				m_chaHireBack02Spr;

	public void drawCharHireBack02() {
		//draw background
		int sx = (m_cappuccino.m_nScreenWidth - 800) / 2;
		int sy = (m_cappuccino.m_nScreenHeight - 480) / 2;
		if(m_chaHireBack02Spr == null){
			m_chaHireBack02Spr = GetSprite(m_cappuccino.m_resource, "03CHA_CHA_HIRE_BACK02", 0, 0);
		}
		// Only layer 1 of the background sprite is drawn.
		this.DrawLayer(m_cappuccino.m_resource, m_chaHireBack02Spr, 1, sx, sy, 0);
	}
	
	/**
	 *
	 * @param sprName Sprite의 이름(파일이름)
	 * @param nRepeat 반복회수
	 * @param nFrame 프레임
	 */
	public CSprite GetSprite(Resource res, String sprName, int nRepeat, int nFrame){
		return GetSprite(res, sprName, nRepeat, nFrame, false);
	}

	public CSprite GetSprite(Resource res, String sprName, int nRepeat, int nFrame, boolean bAnimEnd){
		return GetSprite(res, sprName, nRepeat, nFrame, bAnimEnd, 0);
	}
	
	/**
	 *
	 * @param sprName Sprite의 이름(파일이름)
	 * @param nRepeat 반복회수
	 * @param nFrame 프레임
	 */
	public CSprite GetSprite(Resource res, String sprName, int nRepeat, int nFrame, boolean bAnimEnd, int direction){
		Integer idx;
		CSprite spr = null;
		String specFile = "none";
		try{
			// An unknown name returns a null Integer, so intValue throws and the catch returns
			// null; an out-of-range index does the same.
			idx = res.m_spdMap.get(sprName);
			int nIdx = idx.intValue();
			specFile = res.m_spdFileName[nIdx];
		}catch(Exception e){
			return spr;
		}
		spr = GetSprite(specFile, nRepeat, nFrame, bAnimEnd, direction);
		return spr;
	}

	/**
	 *
	 * @param specFile Sprite의 이름(파일이름)
	 * @param nRepeat 반복회수
	 * @param nFrame 프레임
	 */
	public CSprite GetSprite(String specFile, int nRepeat, int nFrame){
		return GetSprite(specFile, nRepeat, nFrame, false);
	}

	public CSprite GetSprite(String specFile, int nRepeat, int nFrame, boolean bAnimEnd){
		return GetSprite(specFile, nRepeat, nFrame, bAnimEnd, 0);
	}

	/**
	 *
	 * @param specFile Sprite의 이름(파일이름)
	 * @param nRepeat 반복회수
	 * @param nFrame 프레임
	 */
	public CSprite GetSprite(String specFile, int nRepeat, int nFrame, boolean bAnimEnd, int direction){
		CSprite spr = new CSprite();
		AssetManager am = this.m_cappuccino.getAssets();
		try {
			BufferedInputStream buf = new BufferedInputStream(am.open(specFile), 8192);
			DataInputStream dis = new DataInputStream(buf);
			spr.sprHeader = spr.new CSpriteHeader();
			//Sprite 시작을 알리는 문자열 SPD
			dis.read(spr.sprHeader.checkCode, 0, 6);
			if (spr.sprHeader.checkCode[0] == 'S' && spr.sprHeader.checkCode[1] == 'P' && spr.sprHeader.checkCode[2] == 'D') {
				spr.nVersion = 2;
				//가로 크기
				spr.sprHeader.nWidth = m_util.ntohs(dis.readChar());
				//세로 크기
				spr.sprHeader.nHeight = m_util.ntohs(dis.readChar());
				spr.sprHeader.nFrame = m_util.ntohs(dis.readChar());
				// Reserves room for the three extra frames built further down from the original
				// last frame.
				if(direction > 0) spr.sprHeader.nFrame += 3;
			} else {
				spr.nVersion = 1;
				//가로 크기
				spr.sprHeader.nWidth = (spr.sprHeader.checkCode[0] & 0xff) | ((spr.sprHeader.checkCode[1] & 0xff) << 8);
				//세로 크기
				spr.sprHeader.nHeight = (spr.sprHeader.checkCode[2] & 0xff) | ((spr.sprHeader.checkCode[3] & 0xff) << 8);
				spr.sprHeader.nFrame = (spr.sprHeader.checkCode[4] & 0xff) | ((spr.sprHeader.checkCode[5] & 0xff) << 8);
			}
			spr.sprHeader.nOrgX = m_util.ntohs(dis.readChar());
			spr.sprHeader.nOrgY = m_util.ntohs(dis.readChar());
			spr.sprHeader.nLayer = m_util.ntohs(dis.readChar());			
			if (spr.nVersion == 2) {
				spr.nDelay = new int[spr.sprHeader.nFrame];
				for (int i = 0; i < spr.sprHeader.nFrame; ++i) {
					if(direction > 0){
						// The three added frames reuse the delay of the original last frame at
						// index nFrame - 4, which was already read.
						if(i > spr.sprHeader.nFrame - 4){
							spr.nDelay[i] = spr.nDelay[spr.sprHeader.nFrame - 4];
						}else{
							spr.nDelay[i] = dis.readByte();
						}
					}else{
						spr.nDelay[i] = dis.readByte();
					}
				}
			}

			// 남은 데이터의 바이트 수로 rows의 수를 구한다.
			short nRow = (short) (buf.available() / (spr.nVersion == 2 ? 10 : 8));

			spr.nRow = nRow;
			spr.sprData = new CSprite.CSpriteData[nRow];
	
			for (int i = 0; i < nRow; i++) {
				spr.sprData[i] = spr.new CSpriteData();
				// The image ID is stored little-endian, unlike the positions that follow.
				spr.sprData[i].nID = (dis.readByte() & 0xff) | ((dis.readByte() & 0xff) << 8);
				spr.sprData[i].nFrame = dis.readByte();
				spr.sprData[i].nLayer = dis.readByte();
				spr.sprData[i].nPosX = m_util.ntohs(dis.readChar());
				spr.sprData[i].nPosY = m_util.ntohs(dis.readChar());
				// Converts the unsigned 16-bit position to signed, so 0xFFFE becomes -2.
				if (spr.sprData[i].nPosX >= 0x8000) {
					spr.sprData[i].nPosX -= 0x010000;
				}
				if (spr.sprData[i].nPosY >= 0x8000) {
					spr.sprData[i].nPosY -= 0x010000;
				}
				if (spr.nVersion == 2) {
					spr.sprData[i].operation = dis.readByte();
					spr.sprData[i].opaque = dis.readByte();
				}
			}

			//디렉션 추가
			int nPlusNum = 0;
			if(direction > 0){
				//몇개가 추가되어야 할 것인지 찾기위해 sprData를 한바퀴 돌아랏!!@
				for(int i=0;i<nRow;i++){
					// Counts the rows that belong to the original last frame.
					if(spr.sprData[i].nFrame == spr.sprHeader.nFrame - 4){
						nPlusNum++;
					}
				}
				CSprite.CSpriteData[] tempData = new CSprite.CSpriteData[nPlusNum * 3];	//<--추가해야 할 sprData
				// Offsets along the direction for the three added frames, so UP yields posY - 4,
				// posY + 2 and posY.
				int[] pos = {4, -2, 0};
				for(int k=0;k<3;k++){
					int iterNum = 0;
					// Takes the last nPlusNum rows of sprData as the source rows, and k selects
					// which added frame is being built.
					for(int i=spr.sprData.length - nPlusNum, j = 0;i<spr.sprData.length;i++, j++){
						// Rows of added frame k occupy tempData[k*nPlusNum .. k*nPlusNum +
						// nPlusNum - 1].
						iterNum = j + nPlusNum*k;
						tempData[iterNum] = spr.new CSpriteData();
						tempData[iterNum].nID = spr.sprData[i].nID;
						tempData[iterNum].nFrame = (byte)(spr.sprData[i].nFrame + k + 1);
						tempData[iterNum].nLayer = spr.sprData[i].nLayer;

						switch(direction){
							case UP:
								tempData[iterNum].nPosX = spr.sprData[i].nPosX;
								tempData[iterNum].nPosY = spr.sprData[i].nPosY - pos[k];
								break;
							case DOWN:
								tempData[iterNum].nPosX = spr.sprData[i].nPosX;
								tempData[iterNum].nPosY = spr.sprData[i].nPosY + pos[k];
								break;
							case LEFT:
								tempData[iterNum].nPosX = spr.sprData[i].nPosX - pos[k];
								tempData[iterNum].nPosY = spr.sprData[i].nPosY;
								break;
							case RIGHT:
								tempData[iterNum].nPosX = spr.sprData[i].nPosX + pos[k];
								tempData[iterNum].nPosY = spr.sprData[i].nPosY;
								break;
						}
						tempData[iterNum].operation = spr.sprData[i].operation;
						tempData[iterNum].opaque = spr.sprData[i].opaque;
					}
				}

				CSprite.CSpriteData[] finalSpriteData = new CSprite.CSpriteData[tempData.length + spr.sprData.length];
				//spr.sprData를 복사하고
				int iter;
				for(iter=0;iter<spr.sprData.length;iter++){
					finalSpriteData[iter] = spr.sprData[iter];
				}
				for(;iter<spr.sprData.length + tempData.length;iter++){
					finalSpriteData[iter] = tempData[iter - spr.sprData.length];
				}
				spr.sprData = finalSpriteData;
				// After the loops iter equals the combined length, so nRow now counts the
				// generated rows too.
				spr.nRow = iter;
			}
			spr.nFrame = nFrame;
			if (spr.nVersion == 2) {
				// Starts the countdown for the first shown frame; nFrame must be below the header
				// frame count or the lookup throws.
				spr.nDelayFrame = spr.nDelay[nFrame];
			}
			spr.nRepeat = nRepeat;
			spr.bEnd = bAnimEnd;

			dis.close();
			buf.close();
		} catch (IOException e) {
			// Only IOException is caught; the partly filled sprite is still returned, with a null
			// sprHeader if the asset could not be opened.
			e.printStackTrace();
		}
		return spr;

	}
	
	/**
	 * Releases the cached bitmap of every row's image ID, then clears the rows; other sprites that
	 * share those IDs lose their cached bitmaps too.
	 */
	public void DeleteSprite(Resource res, CSprite spr){
		if(spr == null){
			return;
		}
		
		for(int i = 0; i<spr.nRow;i++){
			if(spr.sprData[i] != null){
				FreeImage(res, spr.sprData[i].nID);
				spr.sprData[i] = null;
			}
		}
	}

	/**
	 * Clears the rows only and leaves the cached bitmaps in Resource.
	 */
	public void DeleteSprite(CSprite spr){
		if(spr == null){
			return;
		}
		
		for(int i = 0; i<spr.nRow;i++){
			spr.sprData[i] = null;
		}
	}

	public int GetLayerCount(CSprite spr) {
		// Format 1 has no layer count in its header, so it is taken as the highest row layer plus
		// one.
		if (spr.nVersion != 2) {
			int nMaxLayer = 0;
			for (int i = 0; i < spr.nRow; i++) {
				if (spr.sprData[i] != null && spr.sprData[i].nLayer > nMaxLayer) {
					nMaxLayer = spr.sprData[i].nLayer;
				}
			}
			return nMaxLayer + 1;
		} else {
			return spr.sprHeader.nLayer;
		}
	}

	public Bitmap getImage(String imgName, int sampleRatio){
		Bitmap img = null;
		
		long maxMemory = Runtime.getRuntime().maxMemory();
		long totalMemory = Runtime.getRuntime().totalMemory();
		long freeMemory = Runtime.getRuntime().freeMemory();
		long usedMemory = totalMemory - freeMemory;
		long availableMemory = maxMemory - usedMemory;

		// Flushes the whole bitmap cache when less than a tenth of the heap limit remains; with a
		// 64 MB limit and 6 MB available, 6.4 > 6 triggers it.
		if (maxMemory / 10 > availableMemory) {
			//free bitmap memory
			Log.i("seafood", "FreeImage: max:" + maxMemory + ", total:" + totalMemory + ", free:" + freeMemory + ", used:" + usedMemory + ", available:" + availableMemory);
			FreeImage(m_cappuccino.m_resource);
		}
		Context context = this.m_cappuccino.getApplicationContext();
		BitmapFactory.Options option = new BitmapFactory.Options();
		//1이면 원본 크기, 2면 가로 세로 1/2
		option.inSampleSize = sampleRatio;
		option.inPurgeable = true;
		// RGB_565 uses two bytes per pixel and drops any alpha channel in the image.
		option.inPreferredConfig = Bitmap.Config.RGB_565;
		
		try {
			AssetManager am = context.getAssets();
			BufferedInputStream buf = new BufferedInputStream(am.open(imgName), 8192);
			img = BitmapFactory.decodeStream(buf, null, option);
			buf.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		// Null when the asset is missing or cannot be decoded.
		return img;
	}

	public Bitmap getImage(Resource res, String filename){
		int i;
		Integer idx = res.m_imagemap.get(filename);

		if(idx == null){
			return null;
		}
		i = idx.intValue();
		return GetImage(res, i, 1);
	}

	public Bitmap getImage(Resource res, String filename, int sampleRatio){
		int i;
		Integer idx = res.m_imagemap.get(filename);

		if(idx == null){
			return null;
		}
		i = idx.intValue();
		return GetImage(res, i, sampleRatio);
	}

	public Bitmap GetImage(Resource res, int nID) {
		return GetImage(res, nID, 1);
	}
	
	public Bitmap GetImage(Resource res, int nID, int sampleRatio){
		if (res == null || nID < 0 || nID > res.m_nCnt - 1) {
			return null;
		}

		// sampleRatio matters only on the first load; later calls return the cached bitmap
		// whatever ratio they pass.
		if (res.m_image[nID] == null) {
			res.m_image[nID] = getImage(res.m_imagefilename[nID], sampleRatio);
		}

		return res.m_image[nID];
	}

	public void FreeImage(Resource res, String filename){
		int i;
		Integer idx = res.m_imagemap.get(filename);
		if(idx == null){
			return;
		}
		i = idx.intValue();
		FreeImage(res, i);
	}

	public void FreeImage(Resource res, int nID){
		if (res == null || nID < 0 || nID > res.m_nCnt - 1) {
			return;
		}
		res.m_image[nID] = null;
	}
	
	public void FreeUiImage(Resource res) {
		int startIdx, endIdx;
		// Frees every ID from the first named entry through the second, inclusive, so it depends
		// on those IDs being contiguous and ordered in the map.
		startIdx = res.m_imagemap.get("00COM_COM_ACCOUNT_BACK");
		endIdx = res.m_imagemap.get("07QUE_QUE_MISSION_XPBAR");
		for (int i = startIdx; i <= endIdx; ++i) {
			FreeImage(res, i);
		}
	}

	public void FreeImage(Resource res) {
		if (res == null) {
			return;
		}

		for (int i = 0; i < res.m_image.length; i++) {
			res.m_image[i] = null;
		}
	}
	
	public int GetWidth(Resource res, int nID) {
		if (res == null || nID < 0 || nID > res.m_nCnt - 1) {
			// -1 marks an invalid ID, while 0 below means the image could not be loaded.
			return -1;
		}

		if (res.m_image[nID] == null) {
			res.m_image[nID] = getImage(res.m_imagefilename[nID], 1);
		}

		int w = 0;

		if (res.m_image[nID] != null) {
			w = res.m_image[nID].getWidth();
		}

		return w;
	}

	public int GetHeight(Resource res, int nID) {
		if (nID < 0 || nID > res.m_nCnt - 1) {
			return -1;
		}

		if (res.m_image[nID] == null) {
			res.m_image[nID] = getImage(res.m_imagefilename[nID], 1);
		}

		int h = 0;

		if (res.m_image[nID] != null) {
			h = res.m_image[nID].getHeight();
		}

		return h;
	}

	public void DrawImage(Resource res, String filename, int dx, int dy) {
		DrawImage(res, filename, dx, dy, 0, this.m_cappuccino.m_canvas);
	}
	
	/**
	 * 캔버스 인자가 없는 함수 추가
	 * @param res
	 * @param filename
	 * @param dx
	 * @param dy
	 * @param flip
	 */
	public void DrawImage(Resource res, String filename, int dx, int dy, int flip) {
		DrawImage(res, filename, dx, dy, flip, this.m_cappuccino.m_canvas);
	}

	public void DrawImage(Resource res, String filename, int dx, int dy, int flip, Canvas canvas) {
		DrawImage(res, filename, dx, dy, flip, canvas, 1);
	}
	
	public void DrawImage(Resource res, String filename, int dx, int dy, int flip, Canvas canvas, int sampleRatio) {
		int i;
		Integer idx;
		if(res == null){
			return;
		}
		if(filename == null){
			return;
		}
		
		idx = res.m_imagemap.get(filename);

		if(idx == null){
			return;
		}
		i = idx.intValue();
		DrawImage(res, i, dx, dy, flip, canvas, sampleRatio);
	}

	public void DrawImage(Resource res, int nID, int dx, int dy, int flip, Canvas canvas) {
		DrawImage(res, nID, dx, dy, flip, canvas, 1);
	}

	public void DrawImage(Resource res, int nID, int dx, int dy, int flip, Canvas canvas, int sampleRatio) {
		DrawImage(res, nID, dx, dy, flip, canvas, sampleRatio, 1);
	}

	/**
	 * Copies a width x height region starting at (sx, sy) in the image to the same-sized area at
	 * (dx, dy).
	 */
	public void DrawImage(Resource res, String filename, int dx, int dy, int width, int height, int sx, int sy, Canvas canvas) {
		Bitmap image = getImage(res, filename);
		Rect rects = new Rect(sx, sy, sx + width, sy + height);
		Rect rectd = new Rect(dx, dy, dx + width, dy + height);

		canvas.drawBitmap(image, rects, rectd, m_cappuccino.m_paint);
		return ;
	}

	public void DrawImage(Resource res, int nID, int dx, int dy, int flip, Canvas canvas, int sampleRatio, int ratio) {
		if (res == null || nID < 0 || nID > res.m_nCnt - 1) {
			return;
		}

		if (res.m_image[nID] == null) {
			res.m_image[nID] = getImage(res.m_imagefilename[nID], sampleRatio);
		}

		// A failed decode leaves the slot null, so the next call tries to load it again.
		if (res.m_image[nID] == null) {
			return;
		}

		m_cappuccino.m_graphics.DrawBitmap(res.m_image[nID], dx, dy, flip, canvas, m_cappuccino.m_paint, ratio);
	}

	/**
	 * Returns the top-left position of the image mirrored or rotated around the origin (orgX,
	 * orgY); an invalid or unloadable ID gives {0, 0}.
	 */
	public int[] FlipImage(Resource res, int nID, int dx, int dy, int orgX, int orgY, int flip) {
	int tx, ty;
	int[] txy = new int[2];
	int flipw, fliph;
	int gapX, gapY;


		tx = ty = 0;

		if (res == null || nID < 0 || nID > res.m_nCnt - 1) {
			return txy;
		}

		if (res.m_image[nID] == null) {
			res.m_image[nID] = getImage(res.m_imagefilename[nID], 1);
		}

		if (res.m_image[nID] == null) {
			return txy;
		}

		flipw = res.m_image[nID].getWidth();
		fliph = res.m_image[nID].getHeight();

		//Horizontal Flip
		if ((flip & 0x00000004) != 0) {
			// Mirrors the image's span around orgX, giving 2*orgX - (dx + width); with orgX 50, dx
			// 10 and width 20 the span 10..30 becomes 70..90.
			dx += flipw;
			gapX = orgX - dx;
			dx += gapX + gapX;
			tx = dx;
			ty = dy;
		}
		//Vertical Flip
		if ((flip & 0x00000040) != 0) {
			dy += fliph;
			gapY = orgY - dy;
			dy += gapY + gapY;
			tx = dx;
			ty = dy;
		}
		
		//90도 플립
		if ((flip & 0x00000008) != 0) {
			// The 90-degree case overwrites any earlier flip result and maps offset (gx, gy) to
			// (-gy - height, gx) around the origin.
			gapX = dx - orgX;
			gapY = dy - orgY;
			tx = orgX - gapY - fliph;
			ty = orgY + gapX;
		}

		txy[0] = tx;
		txy[1] = ty;

		return txy;
	 
	}

	public void DrawLayer(Resource res, CSprite spr, int nLayer, int dx, int dy, int flip) {
		DrawLayer(res, spr, nLayer, dx, dy, flip, this.m_cappuccino.m_canvas, 1);
	}	

	public void DrawLayer(Resource res, CSprite spr, int nLayer, int dx, int dy, int flip, Canvas canvas) {
		DrawLayer(res, spr, nLayer, dx, dy, flip, canvas, 1);
	}

	public void DrawLayer(Resource res, CSprite spr, int nLayer, int dx, int dy, int flip, Canvas canvas, int ratio) {
	int i;
	int[] pxy = new int[2];
	int posX, posY;
	int oldAlpha;

		if (spr == null) {
			return;
		}

		for (i = 0; i < spr.nRow; i++) {
			if (spr.sprData[i] != null) {
				if (spr.sprData[i].nFrame == spr.nFrame) {
					if (spr.sprData[i].nLayer == nLayer) {
						posX = spr.sprData[i].nPosX;
						posY = spr.sprData[i].nPosY;
						pxy[0] = pxy[1] = 0;

						if (flip != 0) {
							// FlipImage is given raw row offsets, so its result is still an offset
							// relative to the sprite origin.
							pxy = FlipImage(res, spr.sprData[i].nID, posX, posY, spr.sprHeader.nOrgX, spr.sprHeader.nOrgY, flip);
						} else {
							pxy[0] += posX;
							pxy[1] += posY;
						}

						oldAlpha = m_cappuccino.m_paint.getAlpha();
						// opaque is a percentage, so 50 gives alpha 127; the previous alpha is
						// restored after drawing because the paint is shared.
						m_cappuccino.m_paint.setAlpha(spr.sprData[i].opaque * 255 / 100);
						// Only the row offset is scaled by ratio; with offset 10, ratio 2, dx 100
						// and orgX 5 the image lands at x = 115.
						DrawImage(res, spr.sprData[i].nID, pxy[0] * ratio + dx - spr.sprHeader.nOrgX, pxy[1] * ratio + dy - spr.sprHeader.nOrgY, flip, canvas, 1, ratio);
						m_cappuccino.m_paint.setAlpha(oldAlpha);
					}
				}
			}
		}
	}

	public int DrawSprite(Resource res, CSprite spr, int dx, int dy, int flip) {
		return DrawSprite(res, spr, dx, dy, flip, this.m_cappuccino.m_canvas, 1);
	}
	
	public int DrawSprite(Resource res, CSprite spr, int dx, int dy, int flip, int ratio) {
		return DrawSprite(res, spr, dx, dy, flip, this.m_cappuccino.m_canvas, ratio);
	}

	public int DrawSprite(Resource res, CSprite spr, int dx, int dy, int flip, Canvas canvas) {
		return DrawSprite(res, spr, dx, dy, flip, canvas, 1);
	}

	public int DrawSprite(Resource res, CSprite spr, int dx, int dy, int flip, Canvas canvas, int ratio) {
	int i, nLayer;
	int info;

		info = 0;	// 기본 동작으로 설정

		if (spr == null) {
			return info;
		}

		// Layers are drawn from 0 upward, so higher layers are painted over lower ones.
		nLayer = GetLayerCount(spr);

		for (i = 0; i < nLayer; i++) {
			DrawLayer(res, spr, i, dx, dy, flip, canvas, ratio);
		}

		// nRepeat 0 freezes the frame, a negative value loops forever because it is never
		// decremented, and a positive value counts the remaining loops.
		if (spr.nRepeat != 0) {
			if (spr.nVersion == 2) {
				// Format 2 counts down the per-frame delay; with delays {2, 3} frame 0 shows for
				// two calls, then frame 1 for three.
				if(--spr.nDelayFrame == 0){
					spr.nFrame++;
					if (spr.nFrame == spr.sprHeader.nFrame) {
						spr.nFrame = 0;
						if (spr.nRepeat > 0) {
							if (--spr.nRepeat == 0 && spr.bEnd) {
								// When the last loop ends with bEnd set, the final frame is held;
								// nRepeat is now 0, so the animation stops there.
								spr.nFrame = spr.sprHeader.nFrame - 1;
							}
						}
						// Returns 1 on the call where a loop wraps, so callers can detect each
						// completed cycle.
						info = 1;
					}
					spr.nDelayFrame = spr.nDelay[spr.nFrame];
				}
			} else {
				// Format 1 has no delays and advances one frame per draw call.
				spr.nFrame++;
				if (spr.nFrame == spr.sprHeader.nFrame) {
					spr.nFrame = 0;
					if (spr.nRepeat > 0) {
						if (--spr.nRepeat == 0 && spr.bEnd) {
							spr.nFrame = spr.sprHeader.nFrame - 1;
						}
					}
					info = 1;
				}
			}
		}
		return info;
	}

	public void drawGaribyBtnData(String str, int garybi, QtButton btn) {
		int px, py;
		
		px = btn.getPoint().x;
		py = btn.getPoint().y;
		// A pressed button is drawn 2 pixels lower so that its contents move with it.
		if(btn.m_bPressed){
			py += 2;
		}

		Resource res = m_cappuccino.m_resource;
		NumberManager num = NumberManager.getInstance(m_cappuccino, res);
		
		// The cash bar starts 17 pixels further right than the coin bar, while both numbers are
		// drawn at the same x.
		DrawImage(res, "03CHA_CHA_ICON_CASHBAR", px + 66 + 17, py + 45, 0);
		num.drawNumber((short) 17, px + 66 + 76, py + 45 + 6, garybi, m_cappuccino.m_canvas);
		m_cappuccino.m_graphics.drawBorderedString(px + 12,
				py + 31,
				str, m_cappuccino.m_canvas, Color.rgb(255, 255, 255),
				Color.rgb(32, 32, 32), 20, Paint.Align.LEFT);
	}

	public void drawGoldBtnData(String str, int number, QtButton btn) {
		int px, py;
		
		px = btn.getPoint().x;
		py = btn.getPoint().y;
		if(btn.m_bPressed){
			py += 2;
		}
		Resource res = m_cappuccino.m_resource;
		
		NumberManager num = NumberManager.getInstance(m_cappuccino, res);

		DrawImage(res, "03CHA_CHA_ICON_COINBAR", px + 66, py + 45, 0);
		num.drawNumber((short) 17, px + 66 + 76, py + 45 + 6, number, m_cappuccino.m_canvas);
		// The label sits at y + 27 here, compared with y + 31 on the cash button.
		m_cappuccino.m_graphics.drawBorderedString(px + 12,
				py + 27,
				str, m_cappuccino.m_canvas, Color.rgb(255, 255, 255),
				Color.rgb(32, 32, 32), 20, Paint.Align.LEFT);
	}

}
