/*
 * Draws an integer as a row of digit images, taking both the image set and the alignment from bits
 * of a type code. The high nibble (TYPE_1, TYPE_2, TYPE_3) selects the image set and the default
 * spacing, and the low nibble (FROM_R, FROM_L, FROM_C) sets where px sits relative to the digits;
 * the public TYPE_x_FROM_y constants combine the two. One shared instance is kept per game, and
 * the shorter drawNumber overloads all end in the seven-argument one.
 */
package com.dorrara.cappuccino;

import android.graphics.Canvas;

import com.dorrara.game.QtGame;
import com.dorrara.graphics.Resource;

public class NumberManager{
	public static final byte TYPE_1_FROM_R = 0x11;
	public static final byte TYPE_1_FROM_L = 0x12;
	public static final byte TYPE_2_FROM_R = 0x21;
	public static final byte TYPE_2_FROM_L = 0x22;
	public static final byte TYPE_3_FROM_R = 0x41;
	public static final byte TYPE_3_FROM_L = 0x42;
	public static final byte TYPE_1_FROM_C = 0x14;
	
	final byte TYPE_1 = 0x10;
	final byte TYPE_2 = 0x20;
	final byte TYPE_3 = 0x40;
	
	final byte FROM_R = 0x01;
	final byte FROM_L = 0x02;
	final byte FROM_C = 0x04;
	
	QtGame m_game;
	Resource m_resource;
	
	/**
	 * Each array is indexed by digit value, so entry d names the image drawn for digit d.
	 */
	String[] type1 = 
	{
		"00COM_COM_W_01NUM_00", "00COM_COM_W_01NUM_01", "00COM_COM_W_01NUM_02", "00COM_COM_W_01NUM_03", "00COM_COM_W_01NUM_04", "00COM_COM_W_01NUM_05", "00COM_COM_W_01NUM_06", "00COM_COM_W_01NUM_07", "00COM_COM_W_01NUM_08", "00COM_COM_W_01NUM_09"
	};
	String[] type2 = 
	{
		"00COM_COM_W_02NUM_00", "00COM_COM_W_02NUM_01", "00COM_COM_W_02NUM_02", "00COM_COM_W_02NUM_03", "00COM_COM_W_02NUM_04", "00COM_COM_W_02NUM_05", "00COM_COM_W_02NUM_06", "00COM_COM_W_02NUM_07", "00COM_COM_W_02NUM_08", "00COM_COM_W_02NUM_09"
	};
	String[] type3 = 
	{
		"00COM_COM_W_03NUM_00", "00COM_COM_W_03NUM_01", "00COM_COM_W_03NUM_02", "00COM_COM_W_03NUM_03", "00COM_COM_W_03NUM_04", "00COM_COM_W_03NUM_05", "00COM_COM_W_03NUM_06", "00COM_COM_W_03NUM_07", "00COM_COM_W_03NUM_08", "00COM_COM_W_03NUM_09"
	};
	
	static NumberManager numMgr;
	
	private NumberManager(QtGame game, Resource rs)
	{
		m_game = game;
		m_resource = rs;
	}
	
	/**
	 * The first call fixes the game and resource, until a different game is passed.
	 */
	public static NumberManager getInstance(QtGame game, Resource resource)
	{
		if(numMgr == null || numMgr.m_game != game)
		{
			numMgr = new NumberManager(game, resource);
		}
		return numMgr;
	}
	
	public void drawNumber(short type, int px, int py, long num, Canvas canvas, int zeroCnt)
	{
		drawNumber(type, px, py, num, canvas, zeroCnt, 0);
	}
	/**
	 * Counts the digits, draws them from most to least significant, then pads with zero images up
	 * to zeroCnt digits; a gap of 0 means the set's default spacing.
	 */
	public void drawNumber(short type, int px, int py, long num, Canvas canvas, int zeroCnt, int gap)
	{
		String[] numArr;
		long tmp = 1;
		if((type&TYPE_1) != 0) 
			numArr = type1;
		else if((type&TYPE_2) != 0) 
			numArr = type2;
		else 
			numArr = type3;
		if(gap == 0)
		{
			if((type&TYPE_1) != 0) 
				gap = 10;
			else if((type&TYPE_2) != 0) 
				gap = 11;
			else gap = 25;
		}
		// The loop exits once tmp exceeds num, leaving j as the digit count: 123 stops at j=3 with
		// tmp=1000, and 0 stops at j=1, so zero still draws one digit.
		for(int j = 1;;j++)
		{
			tmp *= 10;
			if(num < tmp)
			{
				int diff = zeroCnt-j;
				int blank = 0;
				if(diff>0)
				blank = diff*gap;
				int j2 = 0;
				int nTmpPx = px+(j-1)*5;
				int nTmpj = j;
				for(;j>0; j--)
				{
					tmp /= 10;
					int cnt = (int)(num / tmp);
					num -= cnt * tmp;
					// A negative num passes the first test at j=1 and gives a negative quotient
					// here, so it is drawn as a single 0.
					if(cnt < 0)
						cnt = 0;
					
					if((type&FROM_R) != 0)
					{
						m_game.m_sprite.DrawImage(m_resource, numArr[cnt], px-((j-1)*gap), py, 0, canvas);
					}
					else if((type&FROM_C) != 0)
					{
						m_game.m_sprite.DrawImage(m_resource, numArr[cnt], nTmpPx-((j-1)*gap), py, 0, canvas);
					}
					else
					{
						// Left alignment leaves room for the padding zeros first, so the digits
						// start at px plus the blank width.
						int nx = blank+(j2++)*gap;
						m_game.m_sprite.DrawImage(m_resource, numArr[cnt], px+nx, py, 0, canvas);
					}
				}
				j = nTmpj;
				// With TYPE_1_FROM_R, num 7 and zeroCnt 3, the digit is at px and the zeros at
				// px-10 and px-20, giving 007; other alignments put the zeros rightward from px.
				for(int k=0; k<diff; k++)
				{
					if((type&FROM_R) != 0)
					{
						m_game.m_sprite.DrawImage(m_resource, numArr[0], px-(k*gap)-(j*gap), py, 0, canvas);
					}
					else
					{
						m_game.m_sprite.DrawImage(m_resource, numArr[0], px+k*gap, py, 0, canvas);
					}
				}
				break;
			}
		}
	}
	public void drawNumber(short type, int px, int py, long num, Canvas canvas)
	{
		drawNumber(type, px, py, num, canvas, 1);
	}
	/**
	 * An isUp of 2 lifts the digits 2 pixels and 1 lowers them 1 pixel; any other value leaves py
	 * unchanged.
	 */
	public void drawNumber(short type, int px, int py, long num, Canvas canvas, int isUp, boolean tmp)
	{
		if(isUp==2)
			py-=2;
		else if(isUp==1)
			py++;
		drawNumber(type, px, py, num, canvas, 1);
	}
}
