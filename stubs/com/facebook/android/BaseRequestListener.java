// Stand-in for the old Facebook Android SDK's BaseRequestListener: the base the game's request
// listeners extend.
package com.facebook.android;

public abstract class BaseRequestListener implements AsyncFacebookRunner.RequestListener {
}
