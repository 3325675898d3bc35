/*
 * Callbacks for the back and close actions of a web view popup.
 */
package com.dorrara.common;

public interface IWebViewPopup {
	public boolean onWebViewPopupBack();
	public boolean onWebViewPopupClose();
}
