/*
 * Connects the Unity game to the MelreDor SDK on Android. The host activity calls init,
 * initMelreDorSDKListener and RegisterPlatformFunc at startup and forwards lifecycle events here.
 * Game script calls the static entry points for login, payment, account switching and event
 * reporting. Those entry points parse any JSON argument on the caller's thread, then post the SDK
 * call through runOnMainThread. SDK callbacks return through the listener, move to the UI thread,
 * and reach the game by UnitySendMessage to the "Game" object or through PlatformInterfaceManager.
 * The static activity, context and UI thread stored by init are read on all these paths, so init
 * has to run first.
 */
package com.lanrodor.game.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import com.melredor.MelreDorPay;
import com.melredor.MelreDorSDK;
import com.melredor.MelreDorUser;
import com.melredor.sdk.IScreenCapturerCallBack;
import com.melredor.sdk.MelreDorListener;
import com.melredor.sdk.MLInitResult;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPayResult;
import com.melredor.sdk.MLUserExtraData;
import com.melredor.sdk.plugin.MLAnalytics;
import com.melredor.sdk.verify.MelreDorToken;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so the three fields below act as process-wide state that every entry
 * point and callback reads.
 */
public class PlatformHelper {

    /**
     * Host activity; used to post listener callbacks to the UI thread and handed to the SDK for
     * init and pay.
     */
    private static Activity 			mActivity;
    /**
     * Context used for package lookup, the activity manager, toasts and the illegal-app dialog.
     */
    private static Context				mContext;
    /**
     * Thread that isInUIThread compares against; it stays null until init runs, and while it is
     * null that check reports false.
     */
    private static Thread				mUIThread;

    /**
     * Runs on the UI thread from the listener's onSwitchAccount and notifies the script side by
     * name, passing a null argument.
     */
    private static void switchAccountCallback(){
        Log.v(TAG, "switchAccountCallback call");
        PlatformInterfaceManager.Instance().CallScriptFunc("SwitchAccountCallBack", null);
    }

    /**
     * Asks the SDK user module whether a named feature exists; the same kind of check guards every
     * submitExtraData call below.
     */
    public static boolean IsSupport(String funcName) {
        return MelreDorUser.getInstance().isSupport(funcName);
    }

    /**
     * Stores the fields before touching the SDK, because listener callbacks, toasts, dialogs and
     * pay all read them. The SDK is then initialised with the activity, and only after that is its
     * onCreate lifecycle call made.
     */
    public static void init(Activity activity, Context context, Thread uiThread) {
        mActivity	= activity;
        mContext	= context;
        mUIThread   = uiThread;
        MelreDorSDK.getInstance().init(mActivity);
        // 调用sdk OnCreate生命周期接口
        MelreDorSDK.getInstance().onCreate();
    }

    /**
     * Registers the listener that turns SDK callbacks into game notifications. Auth, logout and
     * switch-account callbacks are moved to the UI thread with mActivity.runOnUiThread, so init
     * must have stored the activity before any of them fire.
     */
    public static void initMelreDorSDKListener(){
        MelreDorSDK.getInstance().setSDKListener(new MelreDorListener() {
            @Override
            public void onCustomData(String customData) {// 自定义数据
                try {
                    Log.d("MainActivity", "arg0：" + customData);
                    // Only the "captcha" event is inspected, and its sign and data.time are only
                    // logged. optString yields an empty string for a missing eventName, so the
                    // equals check cannot throw. The "data" object is dereferenced directly,
                    // however, so a captcha payload must contain it.
                    JSONObject jsonObject = new JSONObject(customData);
                    String eventName = jsonObject.optString("eventName");// 事件名称
                    if (eventName.equals("captcha")) {// 验证码事件
                        String sign = jsonObject.getString("sign");// 验证码事件会在此将数据标记验证有效的sign
                        JSONObject optJSONObject = jsonObject.optJSONObject("data");
                        long time = optJSONObject.getLong("time");// 时间戳
                        Log.d("MainActivity", "sign：" + sign + "  time:" + time);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public Bitmap onBitmap() {
                return null;
            }

            @Override
            public void onLoginResult(Map loginData) {
            }

            @Override
            public void onSwitchAccount(Map accountData) {
            }

            @Override
            public void onInitResult(MLInitResult initResult) {
            }

            @Override
            public void onPayResult(MLPayResult payResult) {
                // 用支付结果的扩展参数上报AppsFlyer购买事件
                try {
                    // The pay result's extension must be a JSON object with revenue, currency and
                    // price. Any missing key raises JSONException, which is caught, and then
                    // nothing is reported. For example,
                    // {"revenue":"4.99","currency":"USD","price":"4.99"} gains af_revenue,
                    // af_currency and af_price copies. SubmitAFPurchase then re-parses it and
                    // reads the plain keys.
                    JSONObject jsonObject=new JSONObject(payResult.getExtension());
                    jsonObject.put("af_revenue",jsonObject.getString("revenue"));
                    jsonObject.put("af_currency",jsonObject.getString("currency"));
                    jsonObject.put("af_price",jsonObject.getString("price"));

                    SubmitAFPurchase(jsonObject.toString());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

            }

            /**
             * code 8: 登出，通知统计插件登出
             * code 1、2、5: 不做处理
             * 其他: 打印message
             * */
            @Override
            public void onResult(int code, String message) {
                // Posted to the SDK main thread. The message is logged once for every code and
                // logged again for any code other than 1, 2, 5 and 8. Code 8 also tells the
                // analytics plugin to log out.
                MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG,"MelreDorSDK onResult:"+message);
                        switch (code) {
                            case 1:
                                break;
                            case 2:
                                break;
                            case 5:
                                break;
                            case 8:
                                MLAnalytics.getInstance().logout();
                                break;
                            default:
                                Log.d(TAG,"MelreDorSDK message:"+message);
                                break;
                        }

                    }
                });
            }

            @Override
            public void onAuthResult(MelreDorToken authResult) {// 鉴权回调
                // On success, forwards the token to loginResult with channelID fixed at 1 and the
                // current channel converted to text as the label. On failure, shows a short toast
                // saying the token could not be obtained.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (authResult.isSuc()) {

                            String token = authResult.getToken();
                            loginResult(1,MelreDorSDK.getInstance().getCurrChannel()+"",authResult.getUserID(),token,authResult.getLoginData());
                        }
                        else
                        {
                            Toast.makeText(mContext, "获取Token失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onScreenCapturer(IScreenCapturerCallBack callBack) {
            }
            @Override
            public void onLogout() {
                Log.d("MainActivity", "登出回调");
                // Hops to the UI thread so that logoutCallback sends LogoutCallBack to Unity from
                // there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logoutCallback();
                    }
                });

            }

            @Override
            public void onSwitchAccount() {// 切换账号回调
                // Switch-account notifications also go through the UI thread before reaching the
                // script side.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switchAccountCallback();
                    }
                });
            }
        });
    }
    /**
     * Registers four named handlers with PlatformInterfaceManager. Each handler receives (command,
     * arg) and returns a string or null. The registered names are the keys the script side must
     * use exactly.
     */
    public static void RegisterPlatformFunc() {
        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetNetWorkType", new PlatformInterface() {
            @Override
            public String PlatformFunc(String command, String arg) {
                return NativeInterfaceHelper.GetNetWorkType();
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetVersion", new PlatformInterface() {
            @Override
            public String PlatformFunc(String command, String arg) {
                // Returns the installed package's versionName. It returns null when the package
                // has no version name or cannot be found.
                String versionName = null;
                PackageManager pm = mContext.getPackageManager();
                try {
                    versionName = pm.getPackageInfo(mContext.getPackageName(), 0).versionName;
                    if (versionName != null)
                    {
                        return versionName;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        PlatformInterfaceManager.Instance().RegistPlatformFunc("GetChanelId", new PlatformInterface() {
            @Override
            public String PlatformFunc(String command, String arg) {
                // Returns the current channel as decimal text via getChannelId.
                return getChannelId();
            }
        });
        PlatformInterfaceManager.Instance().RegistPlatformFunc("CheckIllegalApp", new PlatformInterface() {
            @Override
            public String PlatformFunc(String command, String arg) {
                // Here the command itself is the colon-separated list of names to look for, and
                // arg is ignored. The dialog is shown directly when already on the recorded UI
                // thread and is otherwise posted to it. The handler always returns null.
                if (isRunningIllegalApp(command)){
                    if(isInUIThread())
                        FindIllegalAppHandler.run();
                    else
                        mActivity.runOnUiThread(FindIllegalAppHandler);
                }
                return null;
            }
        });

    }

    /**
     * Maps a registration name to a script function name. A repeated regName overwrites the
     * earlier entry. In this class only showExitDialog reads the map, using the key
     * "showExitDialog".
     */
    private static HashMap<String,String> CallbackList = new HashMap<String, String>();

    public static void SetLuaCallback(String regName, String luaCallbackName) {
        CallbackList.put(regName, luaCallbackName);
    }

    public static void ShowAccountCenter() {
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Opens the account center only when the SDK reports support for it; otherwise it
                // only logs.
                if ( MelreDorUser.getInstance().isSupport("showAccountCenter")) {
                    MelreDorUser.getInstance().showAccountCenter();
                    Log.d(TAG,"ShowAccountCenter: 打开个人信息界面");
                }else{
                    Log.d(TAG,"ShowAccountCenter: 当前平台不支持打开个人信息界面");
                }
            }
        });
    }

    /**
     * The argument must be JSON with a logEvent key. Parsing happens before posting, so bad input
     * is caught here and nothing is queued. For example, {"logEvent":"tutorial_done"} is submitted
     * as eventName "AppsFlyer" with logEvent "tutorial_done". Nothing is sent if submitExtraData
     * is unsupported.
     */
    public static void SubmitAFCustomEvent(String arg){
        try
        {
            Log.v(TAG, "@@@@@@@上传AppsFlyer_Custom_Event @@@@@@@@ =>" + arg);

            JSONObject jsonObject=new JSONObject(arg);
            String logEvent=jsonObject.getString("logEvent");
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData mlUserData = new MLUserExtraData();
                        mlUserData.setParam("eventName","AppsFlyer");
                        mlUserData.setParam("logEvent",logEvent);
                        MelreDorUser.getInstance().submitExtraData(mlUserData);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads revenue, currency and price from the JSON and submits them under af_-prefixed keys
     * with logEvent "af_purchase". It is reached from script calls and from onPayResult.
     */
    public static void SubmitAFPurchase(String arg){
        try
        {
            Log.v(TAG, "@@@@@@@上传AppsFlyer_Purchase_Event @@@@@@@@ =>" + arg);

            JSONObject jsonObject=new JSONObject(arg);
            String m_af_revenue=jsonObject.getString("revenue");
            String m_af_currency=jsonObject.getString("currency");
            String m_af_price=jsonObject.getString("price");

            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData mlUserData = new MLUserExtraData();
                        mlUserData.setParam("eventName","AppsFlyer");
                        mlUserData.setParam("logEvent","af_purchase");
                        mlUserData.setParam("af_revenue",m_af_revenue);
                        mlUserData.setParam("af_currency",m_af_currency);
                        mlUserData.setParam("af_price",m_af_price);
                        MelreDorUser.getInstance().submitExtraData(mlUserData);
                    }
                }
            });

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Sends the same payload as SubmitAFCustomEvent: eventName "AppsFlyer" plus the given
     * logEvent.
     */
    public static void SubmitAppsFlyerGameEvent(String arg) {
        try
        {
            Log.v(TAG, "@@@@@@@上传AppsFlyerGameEvent @@@@@@@@ =>" + arg);

            JSONObject jsonObject=new JSONObject(arg);
            String m_log_event=jsonObject.getString("logEvent");
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData mlUserData = new MLUserExtraData();
                        mlUserData.setParam("eventName","AppsFlyer");
                        mlUserData.setParam("logEvent",m_log_event);
                        MelreDorUser.getInstance().submitExtraData(mlUserData);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requires all nine keys; a missing one throws JSONException, which is caught before anything
     * is posted. Values are captured in locals so the posted Runnable can use them on the main
     * thread.
     */
    public static void SubmitCaptchaGameEvent(String arg) {
        try
        {
            Log.v(TAG, "@@@@@@@上传机器验证GameEvent @@@@@@@@ =>" + arg);

            JSONObject jsObj = new JSONObject(arg);

            String m_event_name  =jsObj.getString("eventName");
            String m_role_id        =jsObj.getString("roleId");
            String m_role_name      =jsObj.getString("roleName");
            String m_server_id      =jsObj.getString("serverId");
            String m_server_name    =jsObj.getString("serverName");
            String m_role_create_time=jsObj.getString("roleCreateTime");
            String m_role_level     =jsObj.getString("roleLevel");
            String m_vip_level      =jsObj.getString("vipLevel");
            String m_recharge       =jsObj.getString("recharge");


            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData mlUserData = new MLUserExtraData();
                        mlUserData.setParam("eventName",m_event_name);
                        mlUserData.setParam("roleId",m_role_id);
                        mlUserData.setParam("roleName",m_role_name);
                        mlUserData.setParam("serverId",m_server_id);
                        mlUserData.setParam("serverName",m_server_name);
                        // The JSON key roleCreateTime is sent to the SDK under the shorter name
                        // roleCTime.
                        mlUserData.setParam("roleCTime",m_role_create_time);
                        mlUserData.setParam("roleLevel",m_role_level);
                        mlUserData.setParam("vipLevel",m_vip_level);
                        mlUserData.setParam("recharge",m_recharge);
                        MelreDorUser.getInstance().submitExtraData(mlUserData);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses the captcha event's fields except roleCreateTime, and adds chatTo and content. All ten
     * keys are required, or nothing is submitted.
     */
    public static void SubmitChatGameEvent(String arg) {
        try
        {
            Log.v(TAG, "@@@@@@@上传聊天GameEvent @@@@@@@@ =>" + arg);

            JSONObject jsObj = new JSONObject(arg);

            String m_event_name  =jsObj.getString("eventName");
            String m_role_id        =jsObj.getString("roleId");
            String m_role_name      =jsObj.getString("roleName");
            String m_server_id      =jsObj.getString("serverId");
            String m_server_name    =jsObj.getString("serverName");
            String m_role_level     =jsObj.getString("roleLevel");
            String m_vip_level      =jsObj.getString("vipLevel");
            String m_recharge       =jsObj.getString("recharge");
            String m_chatTo = jsObj.getString("chatTo");
            String m_content =jsObj.getString("content");


            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData mlUserData = new MLUserExtraData();
                        mlUserData.setParam("eventName",m_event_name);
                        mlUserData.setParam("roleId",m_role_id);
                        mlUserData.setParam("roleName",m_role_name);
                        mlUserData.setParam("serverId",m_server_id);
                        mlUserData.setParam("serverName",m_server_name);
                        mlUserData.setParam("roleLevel",m_role_level);
                        mlUserData.setParam("vipLevel",m_vip_level);
                        mlUserData.setParam("recharge",m_recharge);
                        mlUserData.setParam("chatTo",m_chatTo);
                        mlUserData.setParam("content",m_content);
                        MelreDorUser.getInstance().submitExtraData(mlUserData);
                    }
                }
            });

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Like the custom event above, but it tags the payload with eventName "Firebase" instead of
     * "AppsFlyer".
     */
    public static void SubmitFireBaseCustomEvent(String arg){
        try
        {
            Log.v(TAG, "@@@@@@@ 上传FireBase_Custom_Event @@@@@@@@ =>" + arg);

            JSONObject jsonObject=new JSONObject(arg);
            String m_log_event=jsonObject.getString("logEvent");

            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData mlUserData = new MLUserExtraData();
                        mlUserData.setParam("eventName","Firebase");
                        mlUserData.setParam("logEvent",m_log_event);
                        MelreDorUser.getInstance().submitExtraData(mlUserData);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same "Firebase" payload as SubmitFireBaseCustomEvent from the same single
     * logEvent key.
     */
    public static void SubmitFirebaseGameEvent(String arg) {
        try
        {
            Log.v(TAG, "@@@@@@@上传FirebaseGameEvent @@@@@@@@ =>" + arg);

            JSONObject jsonObject=new JSONObject(arg);
            String m_log_event=jsonObject.getString("logEvent");
            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData mlUserData = new MLUserExtraData();
                        mlUserData.setParam("eventName","Firebase");
                        mlUserData.setParam("logEvent",m_log_event);
                        MelreDorUser.getInstance().submitExtraData(mlUserData);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requires the event, role and server keys plus itemName, count, reason and balance. Role
     * level, VIP level and recharge are not part of this payload.
     */
    public static void SubmitItemGameEvent(String arg) {
        try
        {
            Log.v(TAG, "@@@@@@@上传物品GameEvent @@@@@@@@ =>" + arg);

            JSONObject jsObj = new JSONObject(arg);

            String m_event_name  =jsObj.getString("eventName");
            String m_role_id        =jsObj.getString("roleId");
            String m_role_name      =jsObj.getString("roleName");
            String m_server_id      =jsObj.getString("serverId");
            String m_server_name    =jsObj.getString("serverName");

            String m_item_name   =jsObj.getString("itemName");
            String m_count  =jsObj.getString("count");
            String m_reason  =jsObj.getString("reason");
            String m_balance  =jsObj.getString("balance");

            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData mlUserData = new MLUserExtraData();
                        mlUserData.setParam("eventName",m_event_name);
                        mlUserData.setParam("roleId",m_role_id);
                        mlUserData.setParam("roleName",m_role_name);
                        mlUserData.setParam("serverId",m_server_id);
                        mlUserData.setParam("serverName",m_server_name);
                        mlUserData.setParam("itemName",m_item_name);
                        mlUserData.setParam("count",m_count);

                        mlUserData.setParam("reason",m_reason);
                        mlUserData.setParam("balance",m_balance);

                        MelreDorUser.getInstance().submitExtraData(mlUserData);
                    }
                }
            });

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as SubmitCaptchaGameEvent, including the roleCreateTime to roleCTime
     * rename; which event it is depends only on the eventName the caller supplies.
     */
    public static void SubmitRoleGameEvent(String arg) {
        try
        {
            Log.v(TAG, "@@@@@@@上传角色GameEvent @@@@@@@@ =>" + arg);

            JSONObject jsObj = new JSONObject(arg);
            String m_event_name  =jsObj.getString("eventName");
            String m_role_id        =jsObj.getString("roleId");
            String m_role_name      =jsObj.getString("roleName");
            String m_server_id      =jsObj.getString("serverId");
            String m_server_name    =jsObj.getString("serverName");
            String m_role_create_time=jsObj.getString("roleCreateTime");
            String m_role_level     =jsObj.getString("roleLevel");
            String m_vip_level      =jsObj.getString("vipLevel");
            String m_recharge       =jsObj.getString("recharge");

            MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if ( MelreDorUser.getInstance().isSupport("submitExtraData")) {
                        MLUserExtraData mlUserData = new MLUserExtraData();
                        mlUserData.setParam("eventName",m_event_name);
                        mlUserData.setParam("roleId",m_role_id);
                        mlUserData.setParam("roleName",m_role_name);
                        mlUserData.setParam("serverId",m_server_id);
                        mlUserData.setParam("serverName",m_server_name);
                        mlUserData.setParam("roleCTime",m_role_create_time);
                        mlUserData.setParam("roleLevel",m_role_level);
                        mlUserData.setParam("vipLevel",m_vip_level);
                        mlUserData.setParam("recharge",m_recharge);
                        MelreDorUser.getInstance().submitExtraData(mlUserData);
                    }
                }
            });
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Starts account switching on the SDK main thread.
     */
    public static void SwitchLogin() {
        Log.v(TAG, "切换账号");
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().switchLogin();
            }
        });
    }

	/**
	 * Delegates to a native method. The native library that provides it must already be loaded, or
	 * the JVM throws UnsatisfiedLinkError.
	 */
	public static void callScriptFunc(int scriptFunctionID, String arg) {
		nativeCallScriptFunc(scriptFunctionID, arg);
	}
	
	/**
	 * On the SDK main thread, the SDK exit runs first and then Unity's "Game" object is told to
	 * run QuitGame.
	 */
	public static void doSdkQuit() {
		Log.d(TAG, "doSdkQuit");
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().exit();
                UnityPlayer.UnitySendMessage("Game","QuitGame","quit");
            }
        });
	}
	
	/**
	 * This method, not onDestory, is what passes onDestroy to the SDK.
	 */
	public static void exit() {
		Log.d(TAG, "exit");
		MelreDorSDK.getInstance().onDestroy();
	}

    /**
     * Shows a dialog that cannot be cancelled, asking the user to close the detected cheat
     * program. Its single confirm button dismisses the dialog and ends the process with
     * System.exit(0), so play cannot continue past it.
     */
    private static Runnable FindIllegalAppHandler = new Runnable(){
        @Override
        public void run() {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("检测到您的手机上正在运行外挂程序，请关闭后再运行游戏？");
            builder.setCancelable(false);
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    System.exit(0);
                }
            });
            builder.create().show();
        }
    };

    private final static String TAG = PlatformHelper.class.getName();

    public static String getChannelId(){
        Log.v(TAG, "getChannelId");
        // String concatenation turns the SDK channel value into text; for example, 12 becomes
        // "12".
        return "" + MelreDorSDK.getInstance().getCurrChannel();
    }

	
	/**
	 * Only logs; login is actually started by openLogin.
	 */
	public static void login(String phoneNumber, String passwd, String mail, Object cb){
		Log.d(TAG, "login");
	}
	
	/**
	 * Passes the login data on to nativeLoginCallback, which builds the message for Unity.
	 */
	public static void loginResult(int channelID, String channelLabel,String uid, String token,
                                   Map extra){
		Log.v(TAG, "native loginResult");
		nativeLoginCallback(channelID, channelLabel, uid, token, extra);
	}
	
	/**
	 * The label argument is not used; the SDK logout is posted to its main thread.
	 */
	public static void logout(String label){
		Log.d(TAG, "登出");
		MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().logout();
            }
        });
	}

    public static void logoutCallback(){
        Log.v(TAG, "native logoutCallback");
        // Tells Unity's "Game" object to run LogoutCallBack with the text "Logout".
        UnityPlayer.UnitySendMessage("Game","LogoutCallBack","Logout");
    }

    private static native void nativeCallScriptFunc(int scriptFunctionID, String arg);

    /**
     * A plain Java method that sends Unity's "Game" object a LoginResult JSON with uid, token and
     * channel. channelID and extra are not included. For example, uid "1001", token "abc" and
     * label "3" give {"uid":"1001","token":"abc","channel":"3"}.
     */
    private static void nativeLoginCallback(int channelID, String channelLabel, String uid, String token, Map extra) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("token", token);
            jsonObject.put("channel", channelLabel);
            Log.v(TAG, "登录成功回调给unity");
            UnityPlayer.UnitySendMessage("Game", "LoginResult", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Does nothing.
	 */
	public static void showDialog(String title, String msg) {}
	public static void showExitDialog(String result) {
	    // If nothing was registered under "showExitDialog", the lookup yields null and that null
	    // is passed on as the function name.
	    PlatformInterfaceManager.Instance().CallScriptFunc(CallbackList.get("showExitDialog"), result);
    }
    /**
     * Reports whether the SDK supports an "exit" feature, not whether an exit has happened.
     */
    public static boolean isSdkExit() {
		Log.d(TAG, "isSdkExit");
		return MelreDorUser.getInstance().isSupport("exit");
	}
    /**
     * Starts SDK login on its main thread. A successful auth result delivered to onAuthResult is
     * what reaches Unity through loginResult.
     */
    public static void openLogin() {
		Log.d(TAG, "openLogin");
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().login();
            }
        });
	}
	
	public static void openPay(int buy_count, int need_price, String product_id, String server_id, String role_id, String server_name,
                               String money_name, String role_name, String product_name, String product_desc, int role_level, int vip, String notice_Url,
                               String extra_str, String extdata1, String extdata2, String packageName) {
	    // The integer VIP level is sent as text with a "vip" prefix; for example, 3 becomes
	    // "vip3".
	    final String vip_level="vip"+vip;
        MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Built inside the posted Runnable, so the parameters are read when it runs on the
                // SDK main thread. extdata1, extdata2 and packageName are not copied into the pay
                // parameters.
                MLPayParams payParams = new MLPayParams();// 支付参数
                payParams.setBuyNum(buy_count);// 购买数量
                payParams.setCurrency(money_name);// 货币单位
                payParams.setExtension(extra_str);
                payParams.setPrice(need_price);// 产品单价
                payParams.setProductId(product_id);// 产品ID
                payParams.setProductName(product_name);
                payParams.setProductDesc(product_desc);
                payParams.setRoleId(role_id);// 角色ID
                payParams.setRoleLevel(role_level);
                payParams.setRoleName(role_name);
                payParams.setServerId(server_id);
                payParams.setServerName(server_name);
                payParams.setVip(vip_level);
                payParams.setPayNotifyUrl(notice_Url);
                MelreDorPay.getInstance().pay(mActivity, payParams); // 支付接口
            }
        });
	}

	/**
	 * These lifecycle methods forward straight to the SDK's matching methods; the host activity
	 * has to call each one from its own lifecycle method.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {

        MelreDorSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}
	public static void onBackPressed() {
	    MelreDorSDK.getInstance().onBackPressed();
	}
	public static void onConfigurationChanged(Configuration newConfig) {

        MelreDorSDK.getInstance().onConfigurationChanged(newConfig);
	}
	/**
	 * Only logs; SDK teardown happens in exit.
	 */
	public static void onDestory() {
		Log.d(TAG, "onDestory");
	}
	public static void onNewIntent(Intent data) {
		Log.d(TAG, "onNewIntent");
        MelreDorSDK.getInstance().onNewIntent(data);
	}
	public static void onPause() {

        MelreDorSDK.getInstance().onPause();
	}
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        MelreDorSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	public static void onRestart() {
		Log.d(TAG, "onRestart");
        MelreDorSDK.getInstance().onRestart();
	}
	public static void onResume() {

        MelreDorSDK.getInstance().onResume();
	}
	public static void onStart() {
		Log.d(TAG, "onStart");
        MelreDorSDK.getInstance().onStart();
	}
	public static void onStop() {
		Log.d(TAG, "onStop");
        MelreDorSDK.getInstance().onStop();
	}

    /**
     * Compares identity with the thread stored by init; before init it returns false, which sends
     * callers down the runOnUiThread path.
     */
    public  static boolean isInUIThread()
    {
        if(mUIThread == null) return false;
        return mUIThread == Thread.currentThread();
    }

    /**
     * Returns true when any running process name or running service's process name contains one of
     * the colon-separated entries. For example, "abc:xyz" matches a running process named
     * "com.abc.helper" through "abc". Any exception, such as a missing system service, is caught
     * and gives false.
     */
    public static boolean isRunningIllegalApp(String appList) {
        // Runs outside the try, so a null list throws NullPointerException to the caller. An empty
        // string splits into one empty entry, and an empty entry is contained in every name, so it
        // matches whenever anything is running.
        String[] cmd = appList.split(":");
        boolean bResult = false;
        try {
            if (cmd.length > 0) {
                List<String> runningList = new ArrayList<String>();

                ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

                // check process
                List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        String processName = list.get(i).processName;
                        runningList.add(processName);
                        Log.d(TAG, "runningProcess : " + processName);
                    }
                }

                // check services
                List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(64);
                if (serviceList != null) {
                    for (int i = 0; i < serviceList.size(); i++) {
                        String serviceName = serviceList.get(i).process;
                        runningList.add(serviceName);
                        Log.d(TAG, "runningService : " + serviceName);
                    }
                }

                // match app
                boolean bFind = false;
                // The break leaves only the inner loop, so the outer loop still checks later
                // entries, but bFind never goes back to false.
                for (int i = 0; i < cmd.length; i++) {
                    String appItem = cmd[i];
                    for (int j = 0; j < runningList.size(); j++) {
                        String runningItem = runningList.get(j);
                        if (runningItem.contains(appItem)) {
                            bFind = true;
                            break;
                        }
                    }
                }

                bResult = bFind;
            }
        } catch (Exception e) {
            Log.e(TAG, "error : " + e.getStackTrace());
        }
        return bResult;
    }

}
