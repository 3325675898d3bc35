/*
 * Holds fixed level thresholds and five weighted {weight, value} tables next to the game-screen
 * hooks of IGameScreen. Each hook returns false without doing any work.
 */
package com.dorrara.cappuccino.status;

import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.game.IGameScreen;

public class GaribyLottery implements IGameScreen {
	Cappuccino m_seafood;
	int m_decoIdx;
	/**
	 * Seven ascending level thresholds, from 4 up to 60.
	 */
	final int[] LEVEL_SECTION = { 4, 9, 19, 29, 39, 45, 60 };
	
	// Rows of {weight, value}; the weights of each table add up to 1000.
	final int[][] SP_30 = { {350,100}, {260,80}, {179,70}, {150,60}, {50,50}, {10,40}, {1,30} };
	/**
	 * The weights here sum as 150+330+230+195+50+40+5 = 1000.
	 */
	final int[][] SP_100 = { {150,100}, {330,80}, {230,70}, {195,60}, {50,50}, {40,40}, {5,30} };
	final int[][] SP_300 = { {100,100}, {150,80}, {150,70}, {250,60}, {190,50}, {130,40}, {30,30} };
	final int[][] SP_500 = { {50,100}, {100,80}, {120,70}, {230,60}, {300,50}, {150,40}, {50,30} };
	final int[][] SP_1000 = { {20,100}, {50,80}, {110,70}, {190,60}, {230,50}, {250,40}, {150,30} };
	
	/**
	 * Stores the game object and the index in m_decoIdx.
	 */
	public GaribyLottery(Cappuccino seafood, int idx) {
		m_seafood = seafood;
		m_decoIdx = idx;
	}
	
	@Override
	public boolean Init() {
		return false;
	}

	@Override
	public boolean ProcessGame() {
		return false;
	}

	@Override
	public boolean UpdateGame() {
		return false;
	}

	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		return false;
	}
}
