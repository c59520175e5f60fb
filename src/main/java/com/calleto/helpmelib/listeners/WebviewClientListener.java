/*
 * Callback pair reporting whether a web page finished loading or failed.
 */
package com.calleto.helpmelib.listeners;

public interface WebviewClientListener {

    public void onPageLoaded();

    public void onErrorReceived();
}
