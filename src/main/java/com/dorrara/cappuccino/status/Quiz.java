/*
 * Runs the quiz screen on top of the message popup. Once the popup finishes opening, a background
 * task fetches the quiz list, and when it completes a scrolling list is built whose row buttons
 * carry ids of 100 plus the row index. Picking a row opens a timed popup with three answer
 * buttons. An answer or the timer gauge running out sets m_quizResult, shows an alert and posts
 * the result in a second background task that adds gold on success. m_nStatus steers drawing,
 * touch and clicks: 0 and 3 animate the popup, 1 shows the list and 2 shows the open question.
 */
package com.dorrara.cappuccino.status;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.dorrara.cappuccino.Cappuccino;
import com.dorrara.cappuccino.PopupManager;
import com.dorrara.cappuccino.R;
import com.dorrara.cappuccino.vo.QuizListCell;
import com.dorrara.common.IQtButton;
import com.dorrara.common.QtButton;
import com.dorrara.common.QtList;
import com.dorrara.common.QtVerticalList;
import com.dorrara.game.IGameScreen;
import com.dorrara.graphics.CSprite;
import com.dorrara.network.QuizInfo;
import com.dorrara.network.QuizManager;

import java.util.ArrayList;
import java.util.List;

public class Quiz extends Message implements IGameScreen, IQtButton {
	/**
	 * Answer button ids. onButtonClicked compares the clicked id with QuizInfo.m_answer, so
	 * answers are expected to be numbered 1 to 3.
	 */
	static final int BTN_ANSWER_1 = 1;
	static final int BTN_ANSWER_2 = 2;
	static final int BTN_ANSWER_3 = 3;
	
	/**
	 * Outcome codes kept in m_quizResult. The code is also passed unchanged to
	 * QuizManager.quizResult.
	 */
	static final int RESULT_NONE = 0;
	static final int RESULT_SUCCESS = 1;
	static final int RESULT_FAIL = 2;
	static final int RESULT_TIMEOVER = 3;
	
	/**
	 * Set lazily by either background task. InitQuizList reads its m_quizList, so it must be set
	 * before the list is built.
	 */
	QuizManager m_quizManager; // QuizManager 객체
	QtVerticalList m_qtListQuiz; // UI Quiz List
	CSprite m_quizPopupSpr; // 퀴즈 오픈시 배경 스프라이트
	QtButton m_answer1Btn; // 예문 1버튼
	QtButton m_answer2Btn; // 예문 2버튼
	QtButton m_answer3Btn; // 예문 3버튼
	QuizInfo m_quizInfo; // 오픈된 퀴즈 정보
	int m_quizResult; // 퀴즈 결과 리턴값
	/**
	 * Millis from System.currentTimeMillis taken in openQuiz; drawQuizPopup measures the elapsed
	 * time against it.
	 */
	long m_quizOpenTime; // 오픈 시간
	/**
	 * Row index of the open quiz and also its position in m_quizManager.m_quizList, because rows
	 * are built in list order. This lets the alert handler remove the answered entry.
	 */
	int m_quizIndex; // quiz 배열 인덱스
	
	String[] m_content = new String[2];

	public Quiz(Cappuccino seafood) {
		super(seafood);
	}

	@Override
	public boolean Init() {
		super.Init();
		
		initSounds();
		
		return true;
	}
	
	void initSounds() {
	}
	
	void InitQuizList(){
		// Centers an 800x480 layout: a 1280x720 screen gives offsetX 240 and offsetY 120.
		int offsetX = (m_seafood.m_nScreenWidth - 800)/2;
		int offsetY = (m_seafood.m_nScreenHeight - 480)/2;
		// Builds only when the list is null, so a caller that wants a rebuild clears m_qtListQuiz
		// first.
		if(m_qtListQuiz == null) {
			m_qtListQuiz = new QtVerticalList(m_seafood, m_seafood.m_resource);
			m_qtListQuiz.setLayout(offsetX+47, offsetY+139, 708, 294, 673, 93, 5);
			m_qtListQuiz.setScrollLayout(offsetX+733, offsetY+143, 288);
			
			List<QuizInfo> quizList = m_quizManager.m_quizList;
			for(int i = 0 ; i< quizList.size() ; i++) {
				QuizInfo quizInfo = quizList.get(i);
				CSprite cellSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "06MESS_06MESS_06QUIZ_CELL", 0, 0);
				QuizListCell cellObj = new QuizListCell(); 
				cellObj.m_quizInfo = quizInfo;
				cellObj.m_sprite = cellSpr;
				
				List<QtList.QtItem> objList = new ArrayList<QtList.QtItem>();
				QtList.QtItem itemCell = new QtList.QtItem(6,6,cellObj);
				objList.add(itemCell);
	
				// 셀 버튼 ID는 100 + 퀴즈 인덱스
				QtButton qtBtn = new QtButton(m_seafood, m_seafood.m_resource, new Point(0, 0),"06MESS_MESS_NEWS_QUIZ", 100+i, this);
				// Each row holds two items, the cell first and the button second; openQuiz reads
				// item 0 to get the QuizInfo back.
				objList.add(new QtList.QtItem(17,21,qtBtn));
				m_qtListQuiz.add(objList);
			}
		}
	}

	@Override
	public boolean ProcessGame() {
		return false;
	}

	@Override
	public boolean UpdateGame() {
		// Status 1 dims the screen only when no alert popup is up. Status 2 draws the list, dims
		// it, then draws the question over it.
		switch(m_nStatus) {
		case 0:
		case 3:
			m_seafood.m_graphics.fillScreen(0xFF000000, 70);
			drawPopupAnimate();
			break;
		case 1:
			if(m_seafood.m_bPopup == false) m_seafood.m_graphics.fillScreen(0xFF000000, 70);
			drawMessageList();
			break;
		case 2:
			drawMessageList();
			m_seafood.m_graphics.fillScreen(0xFF000000, 70);
			drawQuizPopup();
			break;
		}
		return true;
	}
	
	void drawQuizPopup() {
		final int offsetX = (m_seafood.m_nScreenWidth - 800)/2;
		final int offsetY = (m_seafood.m_nScreenHeight - 480)/2;
		// The sprite and the three answer buttons are created on the first draw and reused for
		// every later quiz.
		if(m_quizPopupSpr == null) {
			m_quizPopupSpr = m_seafood.m_sprite.GetSprite(m_seafood.m_resource, "06MESS_06MESS_03QUIZPOP", 0, 0);
		}
		if(m_answer1Btn == null) m_answer1Btn = new QtButton(m_seafood, m_seafood.m_resource, new Point(offsetX+141,offsetY+308), "06MESS_MESS_NEWS_QUIZB", BTN_ANSWER_1, this);
		if(m_answer2Btn == null) m_answer2Btn = new QtButton(m_seafood, m_seafood.m_resource, new Point(offsetX+315,offsetY+308), "06MESS_MESS_NEWS_QUIZB", BTN_ANSWER_2, this);
		if(m_answer3Btn == null) m_answer3Btn = new QtButton(m_seafood, m_seafood.m_resource, new Point(offsetX+488,offsetY+308), "06MESS_MESS_NEWS_QUIZB", BTN_ANSWER_3, this);
		
		m_seafood.m_sprite.DrawLayer(m_seafood.m_resource, m_quizPopupSpr, 1, offsetX, offsetY, 0, m_seafood.m_canvas);
		
		// 문제
		m_seafood.m_graphics.drawQuestion(offsetX+400, offsetY+230, 350, m_quizInfo.m_question, m_seafood.m_canvas);
		m_answer1Btn.draw(m_quizInfo.m_example1);
		m_answer2Btn.draw(m_quizInfo.m_example2);
		m_answer3Btn.draw(m_quizInfo.m_example3);
		
		// 시간 게이지
		m_seafood.m_paint.setTextSize(24);
		m_seafood.m_paint.setColor(Color.rgb(117, 117, 117));
		m_seafood.m_paint.setTextAlign(Paint.Align.CENTER);
		m_seafood.m_paint.setFakeBoldText(true);
		m_seafood.m_graphics.drawText(m_seafood.m_res.getString(R.string.quiz_01), m_seafood.m_nScreenWidth/2, offsetY+120, m_seafood.m_paint);
		
		// The gauge grows 71 px per 10000 ms, so 5000 ms gives 35 px. Height first exceeds 71 at
		// 10141 ms; it is clamped there and, with no answer yet, the quiz times out. showResult
		// then moves to status 1, so this branch fires once.
		long now = System.currentTimeMillis();
		int timeDiff = (int)(now - m_quizOpenTime);
		int height = (timeDiff * 71) / 10000;
		if( height > 71 ) {
			height = 71;
			if( m_quizResult == RESULT_NONE && (now - m_quizOpenTime > 10000) ) {
				m_quizResult = RESULT_TIMEOVER;
				showResult();
			}
		}
		

		Bitmap bitmapQuizCount = m_seafood.m_sprite.getImage(m_seafood.m_resource, "06MESS_MESS_NEWS_TIME02");
		// Draws only the bottom height rows of the 71 px image, shifted down by the same amount,
		// so the gauge fills from the bottom up.
		m_seafood.m_graphics.DrawBitmap(bitmapQuizCount, offsetX+136, offsetY+122+71-height, 71, height, 0, 71-height, m_seafood.m_canvas);
		
	}
	
	/**
	 * Starts a new task for each result; the task copies the quiz and result when it is
	 * constructed on the calling thread.
	 */
	void sendResult() {
		quizResultTask task = new quizResultTask();
		task.execute();
	}
	
	private class quizResultTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Captured at creation, so opening another quiz or changing the result later cannot alter
		 * what is sent or rewarded.
		 */
		final QuizInfo m_taskQuizInfo = m_quizInfo;
		final int m_taskQuizResult = m_quizResult;
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Fetches the QuizManager singleton lazily on the background thread; it is normally
			// already set by the list task.
			if(m_quizManager == null) {
				m_quizManager = QuizManager.getInstance(m_seafood);
			}
			
			boolean result = m_quizManager.quizResult(m_taskQuizInfo.m_quizId, m_taskQuizResult);
			return result;
		}
	
		protected void onProgressUpdate(Void... params) {
		}
	
		protected void onPostExecute(final Boolean result) {
			// Runs on the UI thread; whether gold is granted depends only on the captured result
			// code.
			if(m_taskQuizResult == RESULT_SUCCESS) {
				// 보상
				m_seafood.m_userMgr.addGold(m_taskQuizInfo.m_gold);
			}
		}
	}
	
	/**
	 * Any result other than success or fail takes the else branch; in practice that is
	 * RESULT_TIMEOVER from the timer.
	 */
	void showResult() {
		String str;
		if(m_quizResult == RESULT_SUCCESS) {
			str = m_seafood.m_res.getString(R.string.quiz_02, m_quizInfo.m_gold) ;
			m_seafood.m_sound.PlayEffect(R.raw.quiz_correct);
		}
		else if(m_quizResult == RESULT_FAIL) {
			str = m_seafood.m_res.getString(R.string.quiz_03);
			m_seafood.m_sound.PlayEffect(R.raw.quiz_wrong);
		}
		else {
			str = m_seafood.m_res.getString(R.string.quiz_04);
			m_seafood.m_sound.PlayEffect(R.raw.quiz_wrong);
		}
		// The alert uses m_iPopupBtn, whose button 0 removes the answered quiz. Status 1 returns
		// to the list and stops the timer check before the result is sent.
		m_seafood.showAlert(str, m_iPopupBtn);
		m_nStatus = 1;
		sendResult();
		return;
	}
	
	void drawMessageList() {
		int offsetX = (m_seafood.m_nScreenWidth - 800)/2;
		int offsetY = (m_seafood.m_nScreenHeight - 480)/2;
		// Draws the base message list from Message first, then the quiz rows and the description
		// on top.
		drawMessageList(10, false);
		if(m_qtListQuiz != null) m_qtListQuiz.draw(10, m_seafood.m_canvas);
		
	    // 설명
	    m_seafood.m_graphics.drawBorderedString(offsetX+55, offsetY+120, m_seafood.m_res.getString(R.string.quiz_05));

	}
	
	/* (non-Javadoc)
	 * @see com.dorrara.cappuccino.status.Message#onCompletePopupOpen()
	 */
	@Override
	void onCompletePopupOpen() {
		// Sets status 1 right away, so the list state is drawn while the spinner waits for the
		// task.
		m_spinner.showSpinner(m_seafood.m_res.getString(R.string.quiz_06));
		quizListTask task = new quizListTask();
		task.execute();
		m_nStatus = 1;
	}

	void onCompleteQuizList() {
		m_spinner.dismiss();
		m_nAlertType = 0;
		
		// On success the old list UI is discarded and rebuilt from the new data; on error only the
		// manager's message is shown.
		if(m_quizManager.m_errorCode == 0) {
			m_qtListQuiz = null;
			if(m_quizManager.m_quizList == null || m_quizManager.m_quizList.size() == 0)	{	// 퀴즈 없음
				if(m_nStatus == 2) {	// 퀴즈 상태에서 퀴즈가 0개로 돌아오면 종료
					Exit();
				}
				else {
					// Type 1 marks the empty-list alert, so confirming it in m_iPopupBtn does not
					// remove a quiz.
					m_nAlertType = 1;
					m_seafood.showAlert(PopupManager.TYPE_CONFIRM, m_seafood.m_res.getString(R.string.quiz_07), m_iPopupBtn);
				}
			}
			else { 
				InitQuizList(); 
			}
		}
		else m_seafood.showAlert(m_quizManager.m_errorMsg);
		// Status ends at 1 on every path, including after Exit.
		m_nStatus = 1;
	}
	
	/**
	 * Expects a valid row index in the built list. It resets the timer and the result before
	 * switching to status 2, so drawQuizPopup starts a fresh gauge.
	 */
	void openQuiz(int index) {
		m_quizIndex = index;
		QtList.QtItem item = m_qtListQuiz.getQtItem(m_quizIndex, 0);
		QuizListCell obj = (QuizListCell)item.m_obj;
		m_quizInfo = obj.m_quizInfo;
		m_quizOpenTime = System.currentTimeMillis();
		m_quizResult = RESULT_NONE;
		m_nStatus = 2;
	}
	
	@Override
	boolean Exit() {
		// Drops the list so the next opening rebuilds it, and clears the shop's quiz flag when a
		// shop exists.
		super.Exit();
		m_qtListQuiz = null;
		if( m_seafood.m_myShop != null ) m_seafood.m_myShop.m_bQuiz = false;
		return true;
	}
	

	IQtButton m_iPopupBtn = new IQtButton() {
		@Override
		public boolean onButtonClicked(int nBtnId) {
			m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
			// Button 0 of the result alert removes the answered quiz by m_quizIndex and rebuilds
			// the rows, which renumbers the button ids to 100 plus the new indexes. This is
			// skipped for the empty-list alert, where no quiz was opened.
			if(nBtnId == 0) {
				if(m_nAlertType != 1) {
					m_quizManager.m_quizList.remove(m_quizIndex);
					m_qtListQuiz = null;
					InitQuizList();
				}
			}
			return false;
		}
  	};
	@Override
	public boolean handleTouchEvent(MotionEvent event) {
		// Always reports the event as handled; in states other than 1 and 2 touches are swallowed,
		// so nothing reacts while the popup animates.
		switch(m_nStatus) {
		case 1:
			if(m_messageCloseBtn != null && m_messageCloseBtn.checkTouchEvent(event)) return true;
			if(m_qtListQuiz != null && m_qtListQuiz.checkTouchEvent(event)) return true;
			break;
		case 2:
			if(m_answer1Btn != null && m_answer1Btn.checkTouchEvent(event)) return true;
			if(m_answer2Btn != null && m_answer2Btn.checkTouchEvent(event)) return true;
			if(m_answer3Btn != null && m_answer3Btn.checkTouchEvent(event)) return true;
			break;
		default: return true;
		}
		return true;
	}

	@Override
	public boolean onButtonClicked(int nBtnId) {
		boolean isPlaying = false;
		m_seafood.m_sound.PlayEffect(R.raw.main_sub, false);
		// In status 2, any button id other than m_quizInfo.m_answer counts as a wrong answer.
		switch(m_nStatus) {
		case 1:
			isPlaying = onButtonQuizListClicked(nBtnId);
			break;
		case 2:
			if( nBtnId == m_quizInfo.m_answer ) m_quizResult = RESULT_SUCCESS;
			else m_quizResult = RESULT_FAIL;
			showResult();
			break;
		}
		return isPlaying;
	}
	
	boolean onButtonQuizListClicked(int nBtnId) {
		switch (nBtnId) {
		// In the list state, id 1 resets the popup ratio and starts status 3, which UpdateGame
		// draws through drawPopupAnimate. Row buttons use ids from 100 up, so id 103 opens row 3.
		case 1:
			m_popupRatio = 0f;
			m_nStatus = 3;
			break;
		default:
			if(nBtnId >= 100) {
				int index = nBtnId - 100;
				openQuiz(index);				
			}
			else return false;
		}
		return true;
	}

	private class quizListTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			if(m_quizManager == null) {
				m_quizManager = QuizManager.getInstance(m_seafood);
			}
			
			boolean result = m_quizManager.quizList();
			return result;
		}
	
		protected void onProgressUpdate(Void... params) {
		}
	
		protected void onPostExecute(final Boolean result) {
			// onCompleteQuizList decides by QuizManager's m_errorCode and m_quizList rather than
			// by the task's Boolean.
			onCompleteQuizList();
		}
	}

}
