/*
 * Callback that draws one QtList item at a position within a rectangle.
 */
package com.dorrara.common;

import android.graphics.Rect;

public interface IQtItem{
    public void drawQtItem(QtList.QtItem item, int x, int y, Rect rect);
}
