/*
 * Callback receiving a protocol number with an error code and message.
 */
package com.dorrara.network;

public interface IProtocolHandler {
	public void onResponseReceived(int nProtocol, int nErrCode, String errMsg);
}
