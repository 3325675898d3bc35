/*
 * Drawing helpers bound to a QtGame, which supplies the asset manager, default canvas, shared
 * paint and screen size. GetBitmap loads images from assets. The DrawBitmap overloads then either
 * mirror and rotate an image with a matrix or align it to an anchor point given by the bit flags
 * below. The text helpers draw outlined, wrapped or truncated strings. Most of them reconfigure
 * m_game.m_paint in place, so its size, alignment, colour and bold setting carry over to whatever
 * draws next.
 */
package com.dorrara.graphics;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dorrara.game.QtGame;

import java.io.BufferedInputStream;
import java.io.IOException;

public class QtGraphics {

	QtGame	m_game;

	/**
	 * Bit flags that may be OR-ed together. The matrix-based DrawBitmap reads HCENTER and VCENTER
	 * as horizontal and vertical mirroring, while the anchor-based overloads read them as
	 * centring.
	 */
	public static final int LEFT		=1;
	public static final int RIGHT		=2;
	public static final int HCENTER 	=4;
	public static final int ROTATE_90	=8;
	public static final int TOP			=16;
	public static final int BOTTOM		=32;
	public static final int VCENTER		=64;

	public QtGraphics( QtGame game ){
		m_game = game;
	}

	public Bitmap GetBitmap( String filename){
		AssetManager am = m_game.getAssets();
		return GetBitmap( filename , am);
	}

	/**
	 * Decodes an asset as RGB_565, which has no alpha channel. Returns null when either argument
	 * is null or opening the asset throws IOException.
	 */
	public Bitmap GetBitmap( String filename, AssetManager am){
		Bitmap bitmap = null;

		if(filename==null || am==null) return bitmap;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inPreferredConfig = Bitmap.Config.RGB_565;

		try {
			BufferedInputStream buf = new BufferedInputStream(am.open(filename), 8192);
			if (buf != null){
				bitmap = BitmapFactory.decodeStream(buf, null, opt);
				buf.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	public void DrawBitmap( Bitmap image, int x, int y ){
		DrawBitmap(image, x, y, 0, m_game.m_canvas, null );
	}

	public void DrawBitmap( Bitmap image, int x, int y , int flip , Canvas canvas , Paint paint){
		DrawBitmap(image, x, y, flip , canvas, paint, 1);
	}

	public void DrawBitmap( Bitmap image, int x, int y , int flip , Canvas canvas , Paint paint, int ratio){
		if(image == null || canvas == null) return;

		Matrix matrix = new Matrix();

		int flip_h = 1;
		int flip_v = 1;

		// Scaling by -1 mirrors the image about the origin, which moves it into negative
		// coordinates; w and h below shift it back.
		if ((flip & HCENTER)!=0) flip_h = -1;
		if ((flip & VCENTER)!=0) flip_v = -1;

		matrix.setScale(flip_h*ratio, flip_v*ratio);

		if ((flip & ROTATE_90)!=0){
			matrix.postRotate(90);
		}

		int w = 0;
		int h = 0;

		// postRotate(90) maps (x,y) to (-y,x), so a 100x50 image lands at x in [-50,0]; adding its
		// height (50) to x moves it back to start at x.
		if ((flip & ROTATE_90)!=0){
			x += image.getHeight();
			if( flip_h == -1) h = image.getWidth();
			if( flip_v == -1) w = -image.getHeight();
		}else{
			// Example: a 100-wide image mirrored with x=10 first spans [-100,0], and translating
			// by 10+100 places it at [10,110].
			if( flip_h == -1) w = image.getWidth() ;
			if( flip_v == -1) h = image.getHeight();
		}

		matrix.postTranslate(x+w , y+h);

		canvas.drawBitmap(image, matrix, paint);
	}

	/**
	 * Copies an unscaled width-by-height region from (sx,sy) to (dx,dy), using the shared paint.
	 */
	public void DrawBitmap( Bitmap bitmap, int dx, int dy, int width, int height , int sx, int sy, Canvas canvas){

		Rect src = new Rect(sx, sy, sx+width, sy+height);
		Rect dst = new Rect(dx, dy, dx+width, dy+height);

		canvas.drawBitmap(bitmap, src, dst, m_game.m_paint);
	}

	public void DrawBitmap( Bitmap bitmap, int x, int y , int flag , Canvas canvas){
		if(bitmap == null || canvas == null) return;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// RIGHT takes precedence over HCENTER, and BOTTOM over VCENTER. For example, an 80-wide
		// bitmap with HCENTER at x=100 is drawn from x=60.
		if ((flag & RIGHT)!=0) { x -= width;}
		else if ((flag & HCENTER)!=0) {	x -= width / 2;	}
		if ((flag & BOTTOM)!=0) { y -= height;}
		else if ((flag & VCENTER)!=0) { y -= height / 2;}

		canvas.drawBitmap(bitmap, x, y, m_game.m_paint);
	}

	public void DrawBitmap( Bitmap bitmap, int x, int y , int w, int h, int sx, int sy, float ratio, int flag, Canvas canvas){
		if(bitmap == null || canvas == null) return;

		float zw = w*ratio;
		float zh = h*ratio;

		// The compound assignment truncates the float result back to int. For example, with w=40
		// and ratio=1.5, zw is 60, so HCENTER at x=100 gives x=70 and dst spans 70..130.
		if ((flag & RIGHT)!=0) { x -= zw;}
		else if ((flag & HCENTER)!=0) {	x -= zw / 2;	}
		if ((flag & BOTTOM)!=0) { y -= zh;}
		else if ((flag & VCENTER)!=0) { y -= zh / 2;}

		Rect src = new Rect(sx, sy, sx+w, sy+h);
		Rect dst = new Rect(x, y, (int)(x+zw), (int)(y+zh));

		canvas.drawBitmap(bitmap, src, dst, m_game.m_paint);
	}

	public void fillRect(Rect rcScreen, Paint paint) {
		paint.setStyle(Paint.Style.FILL);
		m_game.m_canvas.drawRect(rcScreen, paint);
	}

	public void fillScreen( int color, int alpha )
	{
		Paint paint = new Paint();
		paint.setColor(color);
		// alpha is a percentage from 0 to 100 scaled to 0–255, so 50 gives 127 by integer
		// division. It must come after setColor, which replaces the alpha with the colour's own.
		paint.setAlpha(alpha*255/100);
		fillRect(m_game.rcScreen, paint);
	}

	public void fillScreen( int color )
	{
		fillScreen(color , 100);
	}


	public void drawRoundRect( int width, int height, int alpha){
		// Centres the box on the screen; alpha here is already in the 0–255 range, unlike
		// fillScreen.
		int x = (m_game.m_nScreenWidth - width)/2;
		int y = (m_game.m_nScreenHeight - height)/2;

		m_game.m_paint.setColor(Color.WHITE);
		m_game.m_paint.setAlpha(alpha);
		RectF rect = new RectF(x, y, x + width, y + height);
		m_game.m_canvas.drawRoundRect(rect, 7, 7, m_game.m_paint);
		// Restores full opacity on the shared paint so later draws are not left translucent.
		m_game.m_paint.setAlpha(255);
	}

	public void drawBorderedString(int x, int y, String str, Canvas canvas, int edge_color, int text_color, int text_size, Paint.Align align )
	{
		Paint paint = m_game.m_paint;
		paint.setTextSize(text_size);
		paint.setTextAlign(align);
		// Fake bold stays enabled on the shared paint after this call; drawQuestion and
		// drawMultiLineText turn it off themselves.
		paint.setFakeBoldText(true);

		paint.setColor(edge_color);
		// Four copies offset diagonally by one pixel form the outline, and the text colour is
		// drawn last so it sits on top.
		canvas.drawText(str, x-1, y-1, paint);
		canvas.drawText(str, x-1, y+1, paint);

		canvas.drawText(str, x+1, y-1, paint);
		canvas.drawText(str, x+1, y+1, paint);

		paint.setColor(text_color);
		canvas.drawText(str, x, y, paint);
	}

	public void drawString(int x, int y, String str, Canvas canvas, int text_color, int text_size, Paint.Align align )
	{
		Paint paint = m_game.m_paint;
		paint.setTextSize(text_size);
		paint.setTextAlign(align);
		paint.setColor(text_color);

		canvas.drawText(str, x, y, paint);
	}

	public void drawBorderedString(int x, int y, String str)
	{
		drawBorderedString( x, y, str, m_game.m_canvas, Color.rgb(157, 100, 63), Color.rgb(255, 255, 255), 20, Paint.Align.LEFT);
	}

	public void drawQuestion(int x, int y, int width, String str, Canvas canvas)
	{
		Paint paint = m_game.m_paint;

		paint.setTextSize(24);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setFakeBoldText(false);
		paint.setColor(Color.rgb(117, 117, 117));

		float str_width = paint.measureText(str, 0, str.length());
		if(str_width<=width) {
			canvas.drawText(str, x, y, paint);
			return;
		}

		int nLoc=0;
		int nStart=0;
		// One slot per character is enough for every break position the scan can record.
		int[] nArr = new int[str.length()+1];

		for(int i=nStart; i<str.length(); i++){
			str_width = paint.measureText(str, nStart, i+1);
			// A break is recorded when the measured span reaches width; the character at i then
			// begins the next drawn line.
			if(str_width>=width){
				nArr[nLoc++] = i;
				nStart = i+1;
			}
		}

		// The wrapped lines are drawn 30 pixels apart and centred around y.
		int nPrev = 0;
		for(int k=0; k<=nLoc; k++){
			int nEnd = (k<nLoc) ? nArr[k] : str.length();
			// With one break (nLoc=1), the two lines land at y-15 and y+15, keeping the block
			// centred on y.
			canvas.drawText(str.substring(nPrev, nEnd), x, y - 15*nLoc + 30*k, paint);
			nPrev = nEnd;
		}
	}


	public void drawString(String str, int dx, int dy, int h, int width, Paint paint )
	{
		drawString(str, dx, dy, h, width, paint, Color.rgb(75, 75, 75));
	}

	// Wraps at '\n' or when a line reaches the given width; lines consisting of "." are not drawn.
	public void drawString(String str, int dx, int dy, int h, int width, Paint paint, int color )
	{
		int nStart = 0;
		int nStartRow = 0;
		// A '.' line removed at a newline does not advance the row, but width-driven breaks always
		// do.
		for( int i = 0 ; i < str.length() ; i ++ )
		{
			if( str.charAt(i) == 0x0A )
			{
				String strTemp = str.substring(nStart, i);

				if (!strTemp.equals(".")){
					m_game.m_canvas.drawText(strTemp, dx, dy + (h*nStartRow), paint);
					nStartRow++;
				}

				nStart = i+1;

				// Stops at a trailing newline so the charAt below never reads past the end.
				if(i==(str.length()-1)) break;

				// Also advancing i skips one leading space after the newline without examining it
				// again.
				if( str.charAt(nStart)==0x20) { nStart++; i++; }
			}else{
				// The measured span excludes character i, so when it reaches width the line ends
				// just before i and i starts the next one.
				float fWidth = paint.measureText(str, nStart, i);
				if( fWidth >= width )
				{
					String strTemp = str.substring(nStart, i);

					m_game.m_canvas.drawText(strTemp, dx, dy + (h*nStartRow), paint);

					nStart = i;
					if( str.charAt(nStart)==0x20) nStart++;

					nStartRow++;
				}
			}
		}

		// Whatever remains after the last break is drawn on the current row.
		if( nStart < str.length() && !str.substring(nStart).equals("."))
		{
			m_game.m_canvas.drawText( str.substring(nStart), dx, dy + (h*nStartRow), paint);
		}
	}

	public void drawMultiLineText(int x, int y, int width, int height, String str, Canvas canvas)
	{
		Paint paint = m_game.m_paint;

		paint.setTextSize(18);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setFakeBoldText(false);
		paint.setColor(Color.rgb(117, 117, 117));

		float str_width = paint.measureText(str, 0, str.length());
		if(str_width<=width) {
			canvas.drawText(str, x, y, paint);
		}else{
			int nStart=0;
			for(int i=nStart; i<str.length(); i++){
				str_width = paint.measureText(str, nStart, i);
				if(str_width>=width){
					// Drops the two characters before the overflow point to make room for "..".
					// For example, overflow found at i=10 keeps 8 characters and then "..".
					str = str.substring(0, i-2);
					str += "..";

					canvas.drawText(str, x, y, paint);
					return;
				}
			}
		}
	}

	public void drawText( String strCaption, int x, int y, Paint paint)
	{
		// A null caption draws nothing.
		if( strCaption != null)
			m_game.m_canvas.drawText(strCaption, x, y, paint);
	}

	public void drawText( String strCaption, int x, int y, Paint paint, Canvas canvas )
	{
		if( strCaption != null){
			canvas.drawText(strCaption, x, y, paint);
		}
	}
}
