/*
 * Implements an on-screen button that draws a normal or pressed image, optional overlay images and
 * a label through the game's graphics, and turns touch events into clicks. Its position and image
 * size define a touch rectangle, optionally padded, which checkTouchEvent tests on down, move and
 * up. An up inside after a down inside calls the handler with the button id. m_bPressed links the
 * two halves by choosing the pressed image while drawing. Images come from a bitmap, a resource id
 * or a sprite, checked in that order.
 */
package com.dorrara.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.graphics.CSprite;
import com.dorrara.graphics.Resource;

import java.util.ArrayList;
import java.util.List;

public class QtButton {

    public static final int KEY_STOVE = 1;

    int m_nFlag; // 버튼의 기준좌표변화 flag
    int m_x;
    int m_y;
    /**
     * Touch rectangle tested by checkTouchEvent; setRect rebuilds it from position, size and
     * padding, while setTouchRect overwrites it directly.
     */
    Rect m_rc = new Rect();
    int m_w;
    int m_h;
    CSprite m_spritePressed;
    boolean m_bReleased;
    IQtButton m_handler;
    // 버튼 아이디 ( 버튼 종류 구분값 )
    int m_nButtonId;
    /**
     * Padding added to each edge of m_rc; setRect reapplies it and setDraw clears it.
     */
    int m_nAddLeft;
    int m_nAddTop;
    int m_nAddRight;
    int m_nAddBottom;
    /**
     * Chooses the pressed image and text offset; set by a down inside m_rc, cleared when the
     * finger moves out or lifts.
     */
    public boolean m_bPressed;
    /**
     * Records that the gesture began inside m_rc, so an up inside without a matching down does not
     * click.
     */
    public boolean m_isTouched;
    boolean m_bDraw;
    BtnText m_btnText;
    /**
     * When set, these bitmaps take precedence over the resource ids below.
     */
    Bitmap m_bitmapNormal;
    Bitmap m_bitmapPressed;
    public List<AddedImage> m_addedList;
    /**
     * One flag for all added images; each addImage call overwrites it, so the last call decides
     * which paint every overlay uses.
     */
    boolean m_bInheritPaint;
    /**
     * Pixels the button is drawn higher when draw is called with animation on.
     */
    int m_nUpSize;
    /**
     * Opacity in percent for the pressed and normal states, scaled to 0-255 when drawing, so 50
     * becomes 127; -1 leaves the paint's alpha unchanged.
     */
    int m_pAlpha = -1;
    int m_nAlpha = -1;

    Cappuccino m_game;
    Paint m_paint;
    Resource m_resource;
    /**
     * Zero means no resource image, which hasImage, getWidth and draw rely on.
     */
    int m_normalId;
    int m_pressedId;
    int m_nKey;
    CSprite.CSpriteData m_spriteNormal;

    public QtButton() {
        m_paint = new Paint();
    }

    /**
     * Uses one bitmap for both states, so pressing shows no image change; size, touch rect and the
     * added-image list are set only when a game is given.
     */
    public QtButton(Cappuccino game, Bitmap bitmap, int nButtonId, IQtButton handler) {
        m_paint = new Paint();
        m_game = game;
        m_nButtonId = nButtonId;
        m_handler = handler;

        m_bDraw = true;

        if (m_game != null) {
            m_bitmapNormal = bitmap;
            m_bitmapPressed = bitmap;
            if (m_bitmapNormal != null) {
                m_w = m_bitmapNormal.getWidth();
                m_h = m_bitmapNormal.getHeight();
                setRect(0, 0);
            }
            m_addedList = new ArrayList<>();
        }
    }

    /**
     * The pressed image is the entry named with a "_P" suffix, falling back to the normal one when
     * that entry is absent.
     */
    public QtButton(Cappuccino game, Resource resource, Point point, String strImage, int nButtonId, IQtButton handler) {
        int imageNor = getImageNormal(resource, strImage);
        int imagePress = getImagePressed(resource, strImage);
        initQtButton(game, resource, point, imageNor, imagePress, nButtonId, 0, handler);
    }

    public QtButton(Cappuccino game, Resource resource, Point point, String strImage, int nButtonId, IQtButton handler, int nUpSize) {
        int imageNor = getImageNormal(resource, strImage);
        int imagePress = getImagePressed(resource, strImage);
        initQtButton(game, resource, point, imageNor, imagePress, nButtonId, 0, handler);
        m_nUpSize = nUpSize;
    }

    /**
     * Both names are looked up as given, without the "_P" suffix rule.
     */
    public QtButton(Cappuccino game, Resource resource, Point point, String strImageNormal, String strImagePressed, int nButtonId, IQtButton handler) {
        int imageNor = getImageNormal(resource, strImageNormal);
        int imagePress = getImageNormal(resource, strImagePressed);
        initQtButton(game, resource, point, imageNor, imagePress, nButtonId, 0, handler);
    }

    /**
     * Places the button at the origin; setRect moves it.
     */
    public QtButton(Cappuccino game, Resource resource, String strImage, int nButtonId, IQtButton handler) {
        int imageNor = getImageNormal(resource, strImage);
        int imagePress = getImagePressed(resource, strImage);
        initQtButton(game, resource, new Point(0, 0), imageNor, imagePress, nButtonId, 0, handler);
    }

    /**
     * The cleared padding only reaches m_rc on the next setRect; padding already applied stays
     * until then.
     */
    public void setDraw(boolean bDraw) {
        m_bDraw = bDraw;
        m_nAddLeft = 0;
        m_nAddTop = 0;
        m_nAddRight = 0;
        m_nAddBottom = 0;
    }

    public boolean getDraw() {
        return m_bDraw;
    }

    /**
     * Width and height are measured from the normal image in the given resource and fix the size
     * of the touch rect.
     */
    private void initQtButton(Cappuccino game, Resource resource, Point point, int normalId, int pressedId, int nButtonId, int nFlag, IQtButton handler) {
        m_paint = new Paint();
        m_game = game;
        m_nButtonId = nButtonId;
        m_nFlag = nFlag;
        m_handler = handler;

        m_bDraw = true;

        if (m_game != null) {
            m_normalId = normalId;
            m_pressedId = pressedId;
            m_w = m_game.m_sprite.GetWidth(resource, m_normalId);
            m_h = m_game.m_sprite.GetHeight(resource, m_normalId);
            setRect(point.x, point.y);
            m_addedList = new ArrayList<>();

        }
    }

    /**
     * @brief 버튼의 안쪽 x, y의 값으로 이미지를 붙인다.
     */
    public void addImage(Resource resource, String imgName, int x, int y) {
        addImage(resource, imgName, x, y, false);
    }

    /**
     * The overlay's own paint is not set here; it can be set through getAddedImage.
     */
    public void addImage(Resource resource, String imgName, int x, int y, boolean b_inheritPaint) {
        AddedImage ai = new AddedImage();
        ai.m_image = m_game.m_sprite.getImage(resource, imgName);
        ai.m_posX = x;
        ai.m_posY = y;
        m_addedList.add(ai);

        m_bInheritPaint = b_inheritPaint;
    }

    public void addImage(Bitmap bitmap, int x, int y, boolean b_inheritPaint) {
        AddedImage ai = new AddedImage();
        ai.m_image = bitmap;
        ai.m_posX = x;
        ai.m_posY = y;
        m_addedList.add(ai);

        m_bInheritPaint = b_inheritPaint;
    }

    /**
     * Index follows the order of addImage calls; List.get throws for an index out of range.
     */
    public AddedImage getAddedImage(int idx) {
        return m_addedList.get(idx);
    }

    public void setHandler(IQtButton handler) {
        m_handler = handler;
    }

    public void setBtnId(int btnId) {
        m_nButtonId = btnId;
    }

    public int getBtnId() {
        return m_nButtonId;
    }

    public void setAlpha(int nAlpha, int pAlpha) {
        m_nAlpha = nAlpha;
        m_pAlpha = pAlpha;
    }

    /**
     * Re-measures the normal image, using the game's resource rather than the one given at
     * construction.
     */
    public void setRect(Point point) {
        m_w = m_game.m_sprite.GetWidth(m_game.m_resource, m_normalId);
        m_h = m_game.m_sprite.GetHeight(m_game.m_resource, m_normalId);
        setRect(point.x, point.y);
    }

    /**
     * Text placed at x, y relative to the button and drawn with a border at the given size,
     * instead of the centred label.
     */
    public void setText(String txt, int x, int y, int size) {
        m_btnText = new BtnText(txt, x, y, size);
    }

    /**
     * Same id for both states, so pressing changes no image.
     */
    public void setImage(int normalId) {
        m_normalId = normalId;
        m_pressedId = normalId;
    }

    public void setImage(Resource resource, int normalId, int pressedId) {
        m_normalId = normalId;
        m_pressedId = pressedId;
    }

    public void setImage(Resource resource, String strImageNormal, String strImagePressed) {
        setImage(resource, getImageNormal(resource, strImageNormal), getImageNormal(resource, strImagePressed));
    }

    /**
     * <b>imagemap : 이미지 명 <-> 리소스 아이디 맵</b><br>
     */
    public void setImage(Resource resource, String strImage) {
        setImage(resource, getImageNormal(resource, strImage), getImagePressed(resource, strImage));
    }

    public boolean hasImage() {
        return m_normalId != 0;
    }

    private int getImageNormal(Resource resource, String strImage) {
        int nId = resource.m_imagemap.get(strImage);
        return nId;
    }

    /**
     * Tries the "_P" name first; if that lookup throws NullPointerException, the plain name is
     * used.
     */
    private int getImagePressed(Resource resource, String strImage) {
        String strTemp;
        int nId;
        strTemp = strImage + "_P";
        try {
            nId = resource.m_imagemap.get(strTemp);
        } catch (NullPointerException e) {
            nId = resource.m_imagemap.get(strImage);
        }
        return nId;
    }

    public boolean getPressed() {
        return m_bPressed;
    }

    public void setPressed(boolean bool) {
        m_bPressed = bool;
    }

    public Rect getRect() {
        return m_rc;
    }

    /**
     * Builds the rect from position and size, then adds padding: at (100, 50) with an 80x40 image
     * and addTouchRect(10), it spans 90,40 to 190,100.
     */
    public void setRect(int x, int y) {
        m_x = x;
        m_y = y;
        m_rc.left = m_x;
        m_rc.top = m_y;
        m_rc.right = m_rc.left + m_w;
        m_rc.bottom = m_rc.top + m_h;
        m_rc.left += m_nAddLeft;
        m_rc.top += m_nAddTop;
        m_rc.right += m_nAddRight;
        m_rc.bottom += m_nAddBottom;
    }

    /**
     * Replaces the rect outright, ignoring padding and leaving the drawing position m_x, m_y
     * unchanged.
     */
    public void setTouchRect(int x, int y, int w, int h) {
        m_rc.left = x;
        m_rc.top = y;
        m_rc.right = m_rc.left + w;
        m_rc.bottom = m_rc.top + h;
    }

    public void setTouchRect(Rect rc) {
        m_rc.left = rc.left;
        m_rc.top = rc.top;
        m_rc.right = rc.right;
        m_rc.bottom = rc.bottom;
    }

    /**
     * Scales the current edges; the int fields truncate, so left 101 with ratio 1.5 becomes 151.
     */
    public void setTouchRect(float scrRatio) {
        m_rc.left *= scrRatio;
        m_rc.top *= scrRatio;
        m_rc.right *= scrRatio;
        m_rc.bottom *= scrRatio;
    }

    public Point getPoint() {
        return new Point(m_x, m_y);
    }

    public int getFlag() {
        return m_nFlag;
    }

    public void setFlag(int flag) {
        m_nFlag = flag;
    }

    public void setKey(int key) {
        m_nKey = key;
    }

    public int getKey() {
        return m_nKey;
    }

    public int getUpSize() {
        return m_nUpSize;
    }

    public void setUpSize(int size) {
        m_nUpSize = size;
    }

    /**
     * With animation on, the button is drawn raised by m_nUpSize pixels.
     */
    public void draw(Canvas canvas, boolean isAnimate) {
        if (isAnimate) {
            draw(canvas, m_nUpSize);
        } else {
            draw(canvas, 0);
        }
    }

    public void draw(boolean isAnimate) {
        draw(m_game.m_canvas, isAnimate);
    }

    public void draw() {
        draw(m_game.m_canvas, 0);
    }

    /**
     * Passing 1 draws the normal resource image with the game's paint, so the button's own alpha
     * is skipped for it.
     */
    public void draw(int ignoreAlpha) {
        draw(m_game.m_canvas, 0, ignoreAlpha);
    }

    /**
     * Sets grey 26-pixel text on the shared game paint; the change persists for later drawing with
     * that paint.
     */
    public void draw(String str) {
        Paint paint = m_game.m_paint;
        paint.setColor(Color.rgb(0x75, 0x75, 0x75));
        paint.setTextSize(26f);
        draw(m_game.m_canvas, 0, str);
    }

    public void draw(String str, int color) {
        draw(str, color, 26);
    }

    public void draw(String str, int color, int size) {
        Paint paint = m_game.m_paint;
        paint.setColor(color);
        paint.setTextSize(size);
        paint.setFakeBoldText(true);
        draw(m_game.m_canvas, 0, str);
    }

    public void draw(Canvas canvas, int upSize) {
        draw(canvas, upSize, null);
    }

    /**
     * A non-null str replaces any label, including one positioned by setText, with a centred one.
     */
    public void draw(Canvas canvas, int upSize, String str) {
        if (str != null) {
            m_btnText = new BtnText(str);
        }
        draw(canvas, upSize, 0);
    }

    /**
     * Draws image, overlays, then label, with upSize lifting images and overlays. m_paint keeps
     * the last alpha it was set to, so a state whose alpha is -1 draws with whatever the other
     * state last set.
     */
    public void draw(Canvas canvas, int upSize, int ignoreAlpha) {
        if (m_bDraw) {
            if (m_bPressed) {
                if (m_pAlpha > -1)
                    m_paint.setAlpha(m_pAlpha * 255 / 100);

                if (m_bitmapPressed != null) {
                    m_game.m_graphics.DrawBitmap(m_bitmapPressed, m_x, m_y - upSize, m_nFlag, canvas, m_paint);
                } else if (m_pressedId != 0) {
                    Bitmap bitmap = m_game.m_sprite.GetImage(m_game.m_resource, m_pressedId);
                    m_game.m_graphics.DrawBitmap(bitmap, m_x, m_y - upSize, m_nFlag, canvas, m_paint);
                } else if (m_spritePressed != null) {
                    // The sprite is drawn without the upSize lift.
                    m_game.m_sprite.DrawSprite(m_resource, m_spritePressed, m_x, m_y, 0, canvas);
                }
            } else {
                if (m_nAlpha > -1)
                    m_paint.setAlpha(m_nAlpha * 255 / 100);
                if (m_bitmapNormal != null) {
                    m_game.m_graphics.DrawBitmap(m_bitmapNormal, m_x, m_y - upSize, m_nFlag, canvas, m_paint);
                } else if (m_normalId != 0) {
                    Bitmap bitmap = m_game.m_sprite.GetImage(m_game.m_resource, m_normalId);
                    if (ignoreAlpha == 1)
                        m_game.m_graphics.DrawBitmap(bitmap, m_x, m_y - upSize, m_nFlag, canvas, m_game.m_paint);
                    else
                        m_game.m_graphics.DrawBitmap(bitmap, m_x, m_y - upSize, m_nFlag, canvas, m_paint);
                }
            }

            // Overlay offsets are relative to the button's position and lifted with it.
            for (int i = 0; i < m_addedList.size(); i++) {
                AddedImage ai = m_addedList.get(i);

                if (m_bInheritPaint) {
                    if (ai.m_image != null) {
                        m_game.m_graphics.DrawBitmap(ai.m_image, m_x + ai.m_posX, m_y + ai.m_posY - upSize, m_nFlag, canvas, m_paint);
                    }
                } else {
                    if (ai.m_image != null) {
                        m_game.m_graphics.DrawBitmap(ai.m_image, m_x + ai.m_posX, m_y + ai.m_posY - upSize, m_nFlag, canvas, ai.m_paint);
                    }
                }
            }

            if (m_btnText != null) {
                // The text is drawn with the shared game paint; the button's own paint is kept
                // for its images.
                Paint textPaint = m_game.m_paint;
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setFakeBoldText(false);

                // 버튼 스킨에 상관없는 텍스트 출력
                if (m_btnText.m_x == null) {
                    // 눌렸을경우 텍스트도 눌리는 효과를 주기위해 아래로 표시
                    if (m_bPressed) {
                        // For an 80x40 button at (100, 50), the label centres at x 140 with
                        // baseline y 78, or 80 while pressed.
                        m_game.m_graphics.drawText(m_btnText.m_txt, m_x + (m_w / 2), m_y + (m_h / 2 + 10), textPaint);
                    } else {
                        m_game.m_graphics.drawText(m_btnText.m_txt, m_x + (m_w / 2), m_y + (m_h / 2 + 8), textPaint);
                    }
                }
                // 버튼 스킨에 맞는 텍스트 출력
                else {
                    // Positioned text uses the game's canvas rather than the one passed in, fixed
                    // fill and border colours, and no upSize lift.
                    m_game.m_graphics.drawBorderedString(m_x + m_btnText.m_x, m_y + m_btnText.m_y, m_btnText.m_txt,
                            m_game.m_canvas, Color.rgb(157, 100, 63), Color.rgb(255, 255, 255), m_btnText.m_size, Paint.Align.CENTER);
                }
            }
        }
    }

    /**
     * Returns true when this button consumed the event; a hidden button ignores events and keeps
     * its state.
     */
    public boolean checkTouchEvent(MotionEvent event) {
        boolean bEvent = false;

        if (m_bDraw) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (m_rc.contains(x, y)) {
                    m_bPressed = true;
                    m_isTouched = true;
                    bEvent = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Leaving the rect cancels the press but keeps m_isTouched. Moving back in does
                // not restore it, because the next branch needs m_bPressed, so the later up does
                // not click.
                if (!m_rc.contains(x, y)) {
                    m_bPressed = false;
                } else if (m_bPressed) {
                    bEvent = true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Every up clears both flags, whether or not the click fires; the handler's return
                // value is ignored.
                if (m_rc.contains(x, y) && m_isTouched && m_bPressed) {
                    if (m_handler != null) {
                        m_handler.onButtonClicked(m_nButtonId);
                    }
                    m_bPressed = false;
                    m_isTouched = false;
                    bEvent = true;
                } else {
                    m_bPressed = false;
                    m_isTouched = false;
                }
            }
        }

        return bEvent;
    }

    /**
     * Shifts the current rect and remembers the values for setRect; calling twice applies both
     * shifts now, but only the last is reapplied later.
     */
    public void addTouchRect(int l, int t, int r, int b) {
        m_nAddLeft = l;
        m_nAddTop = t;
        m_nAddRight = r;
        m_nAddBottom = b;
        m_rc.left += m_nAddLeft;
        m_rc.top += m_nAddTop;
        m_rc.right += m_nAddRight;
        m_rc.bottom += m_nAddBottom;
    }

    /**
     * Grows the rect evenly: w of 10 turns an 80x40 area into 100x60.
     */
    public void addTouchRect(int w) {
        m_nAddLeft = -w;
        m_nAddTop = -w;
        m_nAddRight = w;
        m_nAddBottom = w;
        m_rc.left += m_nAddLeft;
        m_rc.top += m_nAddTop;
        m_rc.right += m_nAddRight;
        m_rc.bottom += m_nAddBottom;
    }

    /**
     * Measured live from the resource image; a bitmap-only button reports 0 even though m_w holds
     * its width.
     */
    public int getWidth() {
        return m_normalId != 0 ? m_game.m_sprite.GetWidth(m_game.m_resource, m_normalId) : 0;
    }

    public int getHeight() {
        return m_normalId != 0 ? m_game.m_sprite.GetHeight(m_game.m_resource, m_normalId) : 0;
    }

    public static class AddedImage {
        public Bitmap m_image;
        public Paint m_paint;
        public String m_key;
        public int m_posX;
        public int m_posY;
    }

    /**
     * m_x stays null for a plain label, which draw uses to choose centred text over positioned
     * bordered text.
     */
    class BtnText {
        public String m_txt;
        public Integer m_x;
        public Integer m_y;
        public int m_size;

        public BtnText(String txt) {
            m_txt = txt;
        }

        public BtnText(String txt, int x, int y, int size) {
            m_txt = txt;
            m_x = x;
            m_y = y;
            m_size = size;
        }
    }
}
