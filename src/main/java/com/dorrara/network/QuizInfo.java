/*
 * One quiz entry: question, three choices, answer, and gold, exp and remain values.
 */
package com.dorrara.network;

public class QuizInfo {
	public int m_quizId;
	public String m_question;
	public String m_example1;
	public String m_example2;
	public String m_example3;
	public int m_answer;

	public int m_gold;
	public int m_exp;

	public String m_remain;
}
