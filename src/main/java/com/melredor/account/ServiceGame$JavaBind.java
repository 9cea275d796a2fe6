package com.melredor.account;

import android.webkit.JavascriptInterface;

public class ServiceGame$JavaBind{
	
	final ServiceGame game;
	
	public ServiceGame$JavaBind(ServiceGame game){
		this.game = game;
	}
	
	/**
	 * Called from page script. It finishes the hosting ServiceGame.
	 */
	@JavascriptInterface
    public void close() {
		game.finish();
	}
}
