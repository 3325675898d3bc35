/*
 * Precomputes MAX_COUNTER evenly spaced points from start to end inclusive; with sx 0 and ex 55
 * the x values step by 5, and division truncates toward zero.
 */
package com.dorrara.cappuccino;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

class ParticlePos
{
	List<Point> m_pts = new ArrayList<Point>();
	
	public ParticlePos(int sx, int sy, int ex, int ey)
	{
		for(int i = 0; i < Particle.MAX_COUNTER; i++)
		{
			int tx = sx + ((ex-sx)*i)/(Particle.MAX_COUNTER-1);
			int ty = sy + ((ey-sy)*i)/(Particle.MAX_COUNTER-1);				
			m_pts.add(new Point(tx, ty));
		}
	}
}
