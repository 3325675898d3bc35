/*
 * Plain holder for one event's title, image URL and link URL.
 */
package com.dorrara.network;

public class DailyEvent {
	public String m_title;
	public String m_imgUrl;
	public String m_eventUrl;
	
	public DailyEvent() {
    }
}
