/*
 * Holds the fields of one notice as the notice-list parser fills them in.
 */
package com.dorrara.network;

public class NoticeInfo {
	public int m_noticeId;
	public String m_subject;
	public String m_url;
	public String m_content;
	public String m_credate;
}
