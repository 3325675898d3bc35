/*
 * Runs a timed three-choice quiz for one guest as a dimmed overlay. Init stamps the open time;
 * each UpdateGame dims the screen and calls drawQuizPopup, which builds the popup sprite and
 * answer buttons on first use, then draws the user's current quiz and a time bar that grows from
 * that stamp. A tapped answer (through onButtonClicked) or an expired bar sets m_quizResult and
 * calls showResult. showResult rewards the user or plays the wrong sound, shows an alert, and
 * calls exit to clear the quiz flags and the shop's reference to this screen.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.R;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;

public class VIPQuiz implements IGameScreen, IQtButton {

	
	/**
	 * Ids 1 to 3 are compared directly with the quiz's stored answer in onButtonClicked.
	 */
	static final int BTN_ANSWER_1 = 1;
	static final int BTN_ANSWER_2 = 2;
	static final int BTN_ANSWER_3 = 3;
	
	
	Cappuccino m_seafood;
	CSprite m_quizPopupSpr;
	QtButton m_answer1Btn;
	QtButton m_answer2Btn;
	QtButton m_answer3Btn;
	
	long m_quizOpenTime;
	/**
	 * Index into the shop's guest list; exit clears the quiz flag of the guest at this index.
	 */
	int m_guestId;
	
	static final int RESULT_NONE = 0;
	static final int RESULT_SUCCESS = 1;
	static final int RESULT_FAIL = 2;
	static final int RESULT_TIMEOVER = 3;
	
	int m_quizResult;
	
	
	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		// The buttons are created lazily in drawQuizPopup, so a touch that arrives before the
		// first UpdateGame is ignored.
		if(m_answer1Btn == null || m_answer2Btn == null || m_answer3Btn == null)
			return false;
		return m_answer1Btn.checkTouchEvent(event) || m_answer2Btn.checkTouchEvent(event) || m_answer3Btn.checkTouchEvent(event);
	}


	public VIPQuiz(Cappuccino seafood, int guestId) {
		m_seafood = seafood;
		m_guestId = guestId;
	}

	
	@Override
	public boolean Init() {
		// Must run before the first UpdateGame, since the time bar and the timeout both count from
		// this stamp.
		m_quizOpenTime = System.currentTimeMillis();
		m_quizResult = RESULT_NONE;
		return false;
	}

	 
	@Override
	public boolean ProcessGame() {
		return false;
	}

	 
	@Override
	public boolean UpdateGame() {
		m_seafood.m_graphics.fillScreen(0xFF000000, 70);
		
		drawQuizPopup();
		
		return false;
	}
	
	void drawQuizPopup()
	{
		// Centers an 800 by 480 layout: on a 1280 by 720 screen dx is 240 and dy is 120.
		int dx = (m_seafood.m_nScreenWidth - 800) / 2;
		int dy = (m_seafood.m_nScreenHeight - 480) / 2;
		
		if(m_quizPopupSpr == null)
			m_quizPopupSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "06MESS_06MESS_03QUIZPOP", 0, 0);
		
		if(m_answer1Btn == null)
		{
			m_answer1Btn = new QtButton(m_seafood,  m_seafood.m_resource, new Point(dx + 141, dy + 308), "06MESS_MESS_NEWS_QUIZB", BTN_ANSWER_1, this);
		}

		if(m_answer2Btn == null)
		{
			m_answer2Btn = new QtButton(m_seafood,  m_seafood.m_resource, new Point(dx + 315, dy + 308), "06MESS_MESS_NEWS_QUIZB", BTN_ANSWER_2, this);
		}

		if(m_answer3Btn == null)
		{
			m_answer3Btn = new QtButton(m_seafood,  m_seafood.m_resource, new Point(dx + 488, dy + 308), "06MESS_MESS_NEWS_QUIZB", BTN_ANSWER_3, this);
		}

		
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_quizPopupSpr, 1, dx, dy, 0, m_seafood.m_canvas);
		
		
		m_seafood.m_graphics.drawQuestion(dx + 400, dy + 230, 350, m_seafood.m_userMgr.m_userInfo.m_quiz.m_question, m_seafood.m_canvas);
		
		m_answer1Btn.draw(m_seafood.m_userMgr.m_userInfo.m_quiz.m_example1);
		m_answer2Btn.draw(m_seafood.m_userMgr.m_userInfo.m_quiz.m_example2);
		m_answer3Btn.draw(m_seafood.m_userMgr.m_userInfo.m_quiz.m_example3);
		

    	m_seafood.m_paint.setTextSize(24);
    	m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);
    	m_seafood.m_paint.setFakeBoldText(true);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.quiz_08), m_seafood.m_nScreenWidth/2, dy + 120, m_seafood.m_paint);
	
		
		
		Bitmap vipBand = m_seafood.m_sprite.getImage(m_seafood.m_resource, "06MESS_MESS_VIP_QUIZ");
		m_seafood.m_graphics.DrawBitmap(vipBand, dx + 120, dy + 70);
		
		// The time bar fills over 10 seconds; once it is full the quiz times out
		long now = System.currentTimeMillis();
		int interval = (int)(now - m_quizOpenTime);
		// Scales elapsed milliseconds to at most 71 pixels: 5000 ms gives 71 * 5000 / 10000 = 35.
		int height = 71 * interval/10000;
		
		// With integer division, height first exceeds 71 at 10141 ms; after that the RESULT_NONE
		// check keeps later frames from calling showResult again.
		if(height > 71)
		{
			height = 71;
			if(m_quizResult == RESULT_NONE && (now - m_quizOpenTime) > 10000)
			{
				m_quizResult = RESULT_TIMEOVER;
				showResult();
			}
		}
		

		Bitmap bitmap = m_seafood.m_sprite.getImage(m_seafood.m_resource, "06MESS_MESS_NEWS_TIME02");

		
		// A destination y of dy + 193 - height keeps the bar's bottom fixed while its top rises,
		// for example dy + 158 at height 35.
		m_seafood.m_graphics.DrawBitmap(bitmap, dx + 136, dy + 122 + 71 - height, 71, height,  
				0, 71 - height, m_seafood.m_canvas);
	}
	

	void showResult()
	{
		String msg;
		if(m_quizResult == RESULT_SUCCESS)
		{
			msg = m_seafood.m_res.getString(R.string.quiz_09, m_seafood.m_userMgr.m_userInfo.m_quiz.m_gold, m_seafood.m_userMgr.m_userInfo.m_quiz.m_exp);
			m_seafood.m_userMgr.addExpAndCheckLevelUp(m_seafood.m_userMgr.m_userInfo.m_quiz.m_exp);
			m_seafood.m_userMgr.addGold(m_seafood.m_userMgr.m_userInfo.m_quiz.m_gold);
			m_seafood.m_sound.PlayEffect(R.raw.quiz_correct);
		}
		else
		{
			// Any other result, here a timeout, gets the quiz_04 message; both non-success cases
			// use the wrong sound.
			if(m_quizResult == RESULT_FAIL)
				msg = m_seafood.m_res.getString(R.string.quiz_03);
			else
				msg = m_seafood.m_res.getString(R.string.quiz_04);
			
			m_seafood.m_sound.PlayEffect(R.raw.quiz_wrong);
		}
		
		m_seafood.showAlert(msg);
		
		exit();
	}

	void exit()
	{
		m_seafood.m_myShop.m_bVIPQuiz = false;
		m_seafood.m_userMgr.m_userInfo.m_bQuizVIP = false;
		m_seafood.m_myShop.m_guestList.get(m_guestId).isQuizVIP = false;
		m_seafood.m_myShop.m_vipQuiz = null;
	}
	
	 
	@Override
	public boolean onButtonClicked(int nBtnId) {
		
		// Any id other than the stored answer counts as a failure.
		if(nBtnId == m_seafood.m_userMgr.m_userInfo.m_quiz.m_answer)
		{
			m_quizResult = RESULT_SUCCESS;
		}
		else
		{
			m_quizResult = RESULT_FAIL;
		}
		
		showResult();
		
		return false;
	}

}
