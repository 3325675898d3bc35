package com.dorrara.android;

/**
 * An error reported to a Dorrara.DialogListener. The no-argument form carries no message.
 */
public class DorraraError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DorraraError() {
		super();
	}

	public DorraraError(String message) {
		super(message);
	}

	/**
	 * A WebView load error; the description is the message.
	 */
	public DorraraError(String description, String failingUrl, int errorCode) {
		super(description);
	}

	/**
	 * Returns the message, so it is null for the no-argument form and for a null message.
	 */
	public String getErrorType() {
		return getMessage();
	}
}
