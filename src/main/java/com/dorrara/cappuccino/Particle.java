/*
 * Runs a burst effect of star particles. InitParticle places up to eight random burst centres, and
 * ParticleInfo expands each centre into rays of precomputed points. drawParticle draws one frame
 * per call and advances each burst's counter. It clears m_bParticle once no counter is below 15,
 * and offParticle clears it at once.
 */
package com.dorrara.cappuccino;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class Particle {
	
	Cappuccino m_seafood;
	
	public Particle(Cappuccino seafood)
	{
		m_seafood = seafood;
	}
	
	List<ParticleInfo> m_particleList = new ArrayList<ParticleInfo>();
	
	int m_sx, m_sy, m_ex, m_ey;
	
	static final int MAX_COUNTER = 12;
	
	boolean m_bParticle;
	
	Bitmap[] particle = new Bitmap[6];
	
	
	
	public void InitParticle()
	{
		
		List<Point> pts = new ArrayList<Point>();
		
		// Eight anchors sit at quarter and half positions of the screen, each jittered by
		// MakeRand(-50, 50) and kept unless MakeRand(0, 7) returns 0, so the list may hold fewer
		// than eight points.
		int sx = m_seafood.m_nScreenWidth/4 + m_seafood.m_util.MakeRand(-50, 50);
		int sy = m_seafood.m_nScreenHeight/4 + m_seafood.m_util.MakeRand(-50, 50);
		if((m_seafood.m_util.MakeRand(0, 7)!=0))
		pts.add(new Point(sx, sy));
		
		sx = m_seafood.m_nScreenWidth*3/4 + m_seafood.m_util.MakeRand(-50, 50);
		sy = m_seafood.m_nScreenHeight/4 + m_seafood.m_util.MakeRand(-50, 50);
		if((m_seafood.m_util.MakeRand(0, 7)!=0))
		pts.add(new Point(sx, sy));
		
		sx = m_seafood.m_nScreenWidth*3/4 + m_seafood.m_util.MakeRand(-50, 50);
		sy = m_seafood.m_nScreenHeight*3/4 + m_seafood.m_util.MakeRand(-50, 50);
		if((m_seafood.m_util.MakeRand(0, 7)!=0))
		pts.add(new Point(sx, sy));
		
		sx = m_seafood.m_nScreenWidth/4 + m_seafood.m_util.MakeRand(-50, 50);
		sy = m_seafood.m_nScreenHeight*3/4 + m_seafood.m_util.MakeRand(-50, 50);
		if((m_seafood.m_util.MakeRand(0, 7)!=0))
		pts.add(new Point(sx, sy));
		
		sx = m_seafood.m_nScreenWidth/4 + m_seafood.m_util.MakeRand(-50, 50);
		sy = m_seafood.m_nScreenHeight/2 + m_seafood.m_util.MakeRand(-50, 50);
		if((m_seafood.m_util.MakeRand(0, 7)!=0))
		pts.add(new Point(sx, sy));
		
		sx = m_seafood.m_nScreenWidth/2 + m_seafood.m_util.MakeRand(-50, 50);
		sy = m_seafood.m_nScreenHeight/4 + m_seafood.m_util.MakeRand(-50, 50);
		if((m_seafood.m_util.MakeRand(0, 7)!=0))
		pts.add(new Point(sx, sy));
		
		sx = m_seafood.m_nScreenWidth*3/4 + m_seafood.m_util.MakeRand(-50, 50);
		sy = m_seafood.m_nScreenHeight/2 + m_seafood.m_util.MakeRand(-50, 50);
		if((m_seafood.m_util.MakeRand(0, 7)!=0))
		pts.add(new Point(sx, sy));
		
		sx = m_seafood.m_nScreenWidth/2 + m_seafood.m_util.MakeRand(-50, 50);
		sy = m_seafood.m_nScreenHeight*3/4 + m_seafood.m_util.MakeRand(-50, 50);
		if((m_seafood.m_util.MakeRand(0, 7)!=0))
		pts.add(new Point(sx, sy));
		
		
		InitParticle(pts);
		
	}
	
	
	/**
	 * Replaces any running bursts instead of adding to them.
	 */
	public void InitParticle(List<Point> pts)
	{
		m_particleList.clear();
		for(Point pt : pts)
		{
			ParticleInfo part = new ParticleInfo(m_seafood, pt.x, pt.y);
			m_particleList.add(part);
		}
		m_bParticle = true;
	}
	


	
	
	
	public void offParticle()
	{
		m_bParticle = false;
	}
	public void drawParticle()
	{
		if(m_bParticle)
		{
			// Only the first three image slots are used, loaded by name on the first draw and kept
			// after that.
			for(int k = 0; k<3; k++)
			{
				if(particle[k]==null)
					particle[k] = m_seafood.m_sprite.getImage(m_seafood.m_resource, "EFFECT_PARTICLE_STAR0"+(k+3));
			}
			
			m_bParticle = false;
			int nAlpha = m_seafood.m_paint.getAlpha();
			

			for(ParticleInfo par : m_particleList)
			{
				// Counters start at zero or below, so a burst waits that many calls before it
				// shows; from 12 to 14 only the fading trail tail remains.
				if(par.m_nCounter >= 0 && par.m_nCounter < 15)
				{
					
					int k = 0;
					for(ParticlePos pos : par.m_posList)
					{
						// draw a short fading trail of the last three positions
						for(int i = par.m_nCounter - 2; i <= par.m_nCounter; i++)
						{
							
							// Every ray starts at the burst centre, so point 0 is drawn only for
							// the first ray. Alpha is 255 for the current point, 170 for one back
							// and 85 for two back.
							if(i<0 || i>= MAX_COUNTER || (i==0 && k !=0))
								continue;
							
							Point pt = pos.m_pts.get(i);
							m_seafood.m_paint.setAlpha(255-(((par.m_nCounter-i)*255)/3));
							// Image slot 2 is used for points 0 to 3, slot 1 for points 4 to 7 and
							// slot 0 for points 8 to 11.
							m_seafood.m_graphics.DrawBitmap(particle[2-(i/4)], pt.x-particle[(i/4)].getWidth()/2, pt.y-particle[(i/4)].getHeight()/2, 0, m_seafood.m_canvas, m_seafood.m_paint);
							
						}
						k++;
					}
					
				}
				par.m_nCounter++;
				if(par.m_nCounter < 15)
					m_bParticle = true;
			}
			// The paint is shared, so its alpha is restored for later drawing.
			m_seafood.m_paint.setAlpha(nAlpha);
		}
	}
}
