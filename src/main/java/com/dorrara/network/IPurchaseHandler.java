/*
 * Callback receiving a single integer error code on completion.
 */
package com.dorrara.network;

public interface IPurchaseHandler {
	public void onComplete(int errorCode);
}
