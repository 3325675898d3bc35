/*
 * Builds one burst from a centre point with up to eight rays. Four rays are diagonal, taking both
 * offsets from MakeRand(50, 100), and four point up, right, down and left with MakeRand(-25, 25)
 * sideways jitter. Each ray is kept unless MakeRand(0, 7) returns 0, and the counter that drives
 * drawing starts at MakeRand(-8, 0).
 */
package com.dorrara.cappuccino;

import java.util.ArrayList;
import java.util.List;

class ParticleInfo
{
	List<ParticlePos> m_posList = new ArrayList<ParticlePos>();
	
	int m_nCounter;
	int m_sx, m_sy;
	
	public ParticleInfo(Cappuccino seafood, int sx, int sy)
	{
		m_sx = sx;
		m_sy = sy;
		
		int ex, ey; 
		
		
		
		// Adding to both x and y points down-right on the screen, where y grows downward.
		ex = m_sx + seafood.m_util.MakeRand(50, 100);
		ey = m_sy + seafood.m_util.MakeRand(50, 100);	
		if((seafood.m_util.MakeRand(0, 7)!=0))
		m_posList.add(new ParticlePos(sx, sy, ex, ey));
		
		
		ex = m_sx - seafood.m_util.MakeRand(50, 100);
		ey = m_sy + seafood.m_util.MakeRand(50, 100);			
		if((seafood.m_util.MakeRand(0, 7)!=0))
		m_posList.add(new ParticlePos(sx, sy, ex, ey));
		
		ex = m_sx - seafood.m_util.MakeRand(50, 100);
		ey = m_sy - seafood.m_util.MakeRand(50, 100);			
		if((seafood.m_util.MakeRand(0, 7)!=0))
		m_posList.add(new ParticlePos(sx, sy, ex, ey));
		

		ex = m_sx + seafood.m_util.MakeRand(50, 100);
		ey = m_sy - seafood.m_util.MakeRand(50, 100);			
		if((seafood.m_util.MakeRand(0, 7)!=0))
		m_posList.add(new ParticlePos(sx, sy, ex, ey));
		
		
		
		ex = m_sx + seafood.m_util.MakeRand(-25, 25);
		ey = m_sy - seafood.m_util.MakeRand(50, 100);			
		if((seafood.m_util.MakeRand(0, 7)!=0))
		m_posList.add(new ParticlePos(sx, sy, ex, ey));		
	
		ex = m_sx + seafood.m_util.MakeRand(50, 100);
		ey = m_sy + seafood.m_util.MakeRand(-25, 25);			
		if((seafood.m_util.MakeRand(0, 7)!=0))
		m_posList.add(new ParticlePos(sx, sy, ex, ey));			
		
		
		ex = m_sx + seafood.m_util.MakeRand(-25, 25);
		ey = m_sy + seafood.m_util.MakeRand(50, 100);			
		if((seafood.m_util.MakeRand(0, 7)!=0))
		m_posList.add(new ParticlePos(sx, sy, ex, ey));	
		
		ex = m_sx - seafood.m_util.MakeRand(50, 100);
		ey = m_sy + seafood.m_util.MakeRand(-25, 25);			
		if((seafood.m_util.MakeRand(0, 7)!=0))
		m_posList.add(new ParticlePos(sx, sy, ex, ey));
		
		
		// A start of -8 takes eight drawParticle calls to reach 0, when the burst first shows.
		m_nCounter = seafood.m_util.MakeRand(-8, 0);
	}
}
