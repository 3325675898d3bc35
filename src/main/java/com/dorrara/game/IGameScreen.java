package com.dorrara.game;

import android.view.MotionEvent;

/**
 * A screen the frame loop drives: Init once on entry, then every frame ProcessGame followed by
 * UpdateGame, and every touch to handleTouchEvent. The loop ignores the return values.
 */
public interface IGameScreen
{
	/**
	 * ChangeState calls this and expects it to set Cappuccino's state.
	 */
	public boolean Init();
	public boolean ProcessGame();
	public boolean UpdateGame();
	public boolean handleTouchEvent(MotionEvent event);
}
