/*
 * Plain holder for an alert's version, content, exit value and URL.
 */
package com.dorrara.cappuccino.status;

class AlertInfo {
	String m_version;
	String m_content;
	int m_exit;
	String m_url;
}
