/*
 * Draws a tip popup in the top-right corner each frame, choosing among three cases in priority
 * order. While the shop is in decorating mode, it shows three lines of guidance text and keeps
 * restarting its timers. In the other two cases the popup appears once an interval has passed
 * since resetTime, stays for a display period tracked by displayTime, and then the timers reset
 * for the next cycle. draw sets the shared paint's colour, size, alignment and bold flag before
 * drawing.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Color;
import android.graphics.Paint;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;

public class ToolTip {

    Cappuccino m_seafood; 
    
    /**
     * resetTime is when the current waiting interval began; displayTime is when the popup first
     * appeared in this cycle, with 0 meaning not yet shown.
     */
    long resetTime;
    long displayTime;
    
    /**
     * Intervals and display periods are compared with System.currentTimeMillis differences, so
     * they are in milliseconds; 1000 * 30 is 30 seconds.
     */
    final int COOKING_INTERVAL   = 1000 * 30;
    final int FOOD_INTERVAL      = 1000 * 30;
    final int DECO_INTERVAL      = 0;
    final int COOKING_DISPLAY    = 10;
    final int FOOD_DISPLAY       = 10;
    
    public ToolTip(Cappuccino seafood) {
        m_seafood = seafood;
        resetTime = System.currentTimeMillis();
        displayTime = 0;
    }

    int m_nStatus;
    

    boolean isFoodTableEmpty() {
        return false;
    }
    
    boolean isCookingTableEmpty() {
        return false;
    }

    boolean isDecorating() {        
        return m_seafood.m_myShop.m_bDeco;
    }
    
    public void draw() {
        
        long now = System.currentTimeMillis(); 
        
        m_seafood.m_paint.setColor( Color.rgb( 75, 75, 75) );
        m_seafood.m_paint.setTextSize( 20f );
        m_seafood.m_paint.setTextAlign( Paint.Align.LEFT );
        m_seafood.m_paint.setFakeBoldText( false );
        
        if ( isDecorating() ) {
            // 장식을 할때는 툴팁 표시
            m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "01MD_MD_TIP_POPUP", m_seafood.m_nScreenWidth - 318, 39, 0 );
       
            // The three text lines sit at y = 74, 98 and 122, 24 px apart, starting 290 px from
            // the right edge.
            int textPointY = 74;
            
            m_seafood.m_graphics.drawString( m_seafood.m_res.getString( R.string.tooltip_01 ), m_seafood.m_nScreenWidth - 290, textPointY, 30, 270, m_seafood.m_paint );
            textPointY += 24;
            m_seafood.m_graphics.drawString( m_seafood.m_res.getString( R.string.tooltip_02 ), m_seafood.m_nScreenWidth - 290, textPointY, 30, 270, m_seafood.m_paint );
            textPointY += 24;
            m_seafood.m_graphics.drawString( m_seafood.m_res.getString( R.string.tooltip_03 ), m_seafood.m_nScreenWidth - 290, textPointY, 30, 270, m_seafood.m_paint );
            
            // Restarting the timers every decorating frame means the other tips wait a full
            // interval after decorating ends.
            resetTime = System.currentTimeMillis();
            displayTime = 0;
            
        } else if (isFoodTableEmpty()) {

            if ( now - resetTime > FOOD_INTERVAL ) {
                // Records the first frame the popup appears so the display period is measured from
                // that moment.
                if ( displayTime == 0 ) {
                    displayTime = now;
                }
                
                m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "01MD_MD_TIP_POPUP", m_seafood.m_nScreenWidth - 318, 39, 0 );
                
                // Once the display period has passed, both timers reset, so the next popup waits
                // another FOOD_INTERVAL.
                if (now - displayTime > FOOD_DISPLAY) {
                    resetTime = System.currentTimeMillis();
                    displayTime = 0;
                }
            }
            
        } else if (isCookingTableEmpty()) {
            
            if ( now - resetTime > COOKING_INTERVAL ) {
                if ( displayTime == 0 ) {
                    displayTime = now;
                }
                
                m_seafood.m_sprite.DrawImage( m_seafood.m_resource, "01MD_MD_TIP_POPUP", m_seafood.m_nScreenWidth - 318, 39, 0 );
                
                if (now - displayTime > COOKING_DISPLAY) {
                    resetTime = System.currentTimeMillis();
                    displayTime = 0;
                }
            }
            
        }
    }
}
