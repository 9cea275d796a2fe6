/*
 * Entry point for the account login flow: Login passes a series of guards, then either starts auto
 * login or opens the login screen. It starts auto login when the SDK cache holds a refresh token
 * longer than five characters. The stored callback, the auto-login flags and the click timestamp
 * are static, so other screens such as SmsLogin can report results through getLoginCallback. Both
 * branches hand their work to the UI thread through runOnUiThread.
 */
package com.melredor.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

import com.silanggame.sdk.SLSDK;

import java.util.List;

public class MelreDor{

   private  static MelreDor  instance = null;
   private static long lastClickTime;
   static boolean isAutoLogining;
   static boolean autoLogin;
   static OnLoginListener loginCallBack;
   static Dialog loadingDialog;
  
   public static void autoLogin(Activity act) {
	   isAutoLogining = false;
		act.runOnUiThread(new LoadingDialogRunnable(act));
	}
	
   
	public static MelreDor getInstance(){
		if (instance == null){
			instance = new MelreDor();
		}
		return instance;
	}
	
	public static OnLoginListener getLoginCallback(){
		return loginCallBack;
	}
	/**
	 * Returns true when called within 1000 ms of the previous call, and always records the current
	 * time; e.g. calls at 5000 and 5600 ms give true, then a call at 6800 ms gives false.
	 */
	public static boolean isFastClick() {
		long currentTime = System.currentTimeMillis();
		boolean isClick;
		if (currentTime - lastClickTime < 1000) {
			isClick = true;
		} else {
			isClick = false;
		}
		lastClickTime = currentTime;
		return isClick;
	}
	
	 private boolean isTopActivity() {
		  if (SLSDK.getInstance().getContext() == null) {
				return false;
			}
			ActivityManager am = (ActivityManager) SLSDK.getInstance()
					.getContext().getSystemService(Context.ACTIVITY_SERVICE);
			List<RunningTaskInfo> list = am.getRunningTasks(1);
			ComponentName cn = list.get(0).topActivity;

			Log.d("classname", "isTopActivity = " + cn.getClassName());
			// Treats the screen as already open when the top activity's class name contains the
			// Login class path, so Login returns without opening it again.
			boolean isTop = cn.getClassName().contains("com.melredor.account.Login");
			Log.d("classname", "isTop = " + isTop);
			return isTop;
		}
	 
	 
    public void Login(Activity act,OnLoginListener callback){
    	if(null == act){
    		Log.e("MLSDK","MGame login activity is null");
    		return ;
    	}
    	if (isAutoLogining)
			return;

		if (isTopActivity())
			return;
		
		if (!isFastClick()) {
			loginCallBack = callback;
			String MLRefreshToken = SLSDK.getInstance().getCache("SLRefreshToken");
			Log.d("MLSDK", "MLRefreshToken present:" + (MLRefreshToken != null));
			if (MLRefreshToken != null && MLRefreshToken.length() > 5) {
				autoLogin=true;
				autoLogin(act);
			} else {
				autoLogin=false;
				startActivity(act);
			}
		}	
    }
    
    static void requestLogin(Activity act) {
		
		(new AutoLoginThread(act)).start();
	}
	
	static void startActivity(Activity act) {
		act.runOnUiThread(new LoginRestartRunnable(act));
	}
	
}
