/*
 * Pairs a sprite and quiz data with a button id for one list cell.
 */
package com.dorrara.cappuccino.vo;

import com.dorrara.graphics.CSprite;
import com.dorrara.network.QuizInfo;

public class QuizListCell 
{
	public CSprite m_sprite;
	public QuizInfo m_quizInfo;
	public int m_btnId;
}
