/*
 * Hosts the Unity player, showing a splash image over it until Unity calls HideSplash. Each
 * lifecycle and system callback is forwarded to PlatformHelper and, for most lifecycle steps, to
 * the Unity object "Game" through UnitySendMessage. The public methods are entry points Unity
 * calls to reach the platform SDK and to measure the screen cutout. The flags m_hasRestart and
 * m_hasFocus are shared across onRestart, onStart, onResume and onWindowFocusChanged so that the
 * base activity is given resume and focus events again after the app returns from the background.
 * Both back handlers lead to exitDialog. Notch measurement ends in setAndSendNotchSize, which
 * reports one number to "Game.GetNotchSizeCallback".
 */
package com.lanrodor.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanrodor.game.lib.PlatformHelper;
import com.lanrodor.game.lib.PlatformInterfaceManager;
import com.melredor.MelreDorSDK;
import com.melredor.MelreDorUser;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.List;

public class U3DGameActivity extends U3DBaseActivity {

	/**
	 * Tag for lifecycle and SDK logs; the notch code logs under "Unity" instead.
	 */
	private static String TAG = "MLSDK";

	/**
	 * Both references are set in onCreate; exitDialogHandler builds its dialog from mContext and
	 * the notch code reads the window through mActivity, so both need onCreate to have run first.
	 */
	private Context mContext = null;
	private Activity mActivity = null;

	/**
	 * Builds and shows the exit confirmation, so it must run on the UI thread; exitDialog takes
	 * care of that. The positive button only dismisses the dialog and play continues. The neutral
	 * button tells Unity to quit, then finishes the activity and ends the process.
	 */
	private Runnable exitDialogHandler = new Runnable() {
		@Override
		public void run() {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			dialog.setTitle("退出确认");
			dialog.setMessage("现在还早，要不要再玩一会？");
			dialog.setCancelable(true);
			dialog.setPositiveButton("好吧",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			dialog.setNeutralButton("一会再玩",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Log.e("x3dgame", "GameMain -- > QuitGame");
							UnityPlayer.UnitySendMessage("Game", "QuitGame", "quit");
							finish();
							System.exit(0);
						}
					});
			dialog.create().show();
		}
	};
	/**
	 * Set in onRestart and cleared in onStart, so the extra resume and focus replay in onStart
	 * happens once per return from the stopped state.
	 */
	private boolean m_hasRestart = false;
	/**
	 * Mirrors the last focus state the window reported, and is also set to true when onResume
	 * forces a focus gain on the base activity.
	 */
	private boolean m_hasFocus = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The platform layer sees each activity result after the base activity has handled it.
		PlatformHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		Log.d(TAG, "OnBackPressed.");
		PlatformHelper.onBackPressed();
		// onKeyDown also routes BACK here and consumes it, so either path leads to the same exit
		// handling.
		exitDialog();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.v(TAG, "onConfigurationChanged");
		// The platform layer is told before the base activity applies the new configuration.
		PlatformHelper.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	private ImageView bgView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(savedInstanceState);

		// The splash image sits on top of the Unity view until HideSplash removes it. The drawable
		// is looked up by name; if "screen_start" is missing, getIdentifier returns 0 and the view
		// gets no background.
		bgView = new ImageView(this);
		int resId = getResources().getIdentifier("screen_start", "drawable", getPackageName());
		bgView.setBackgroundResource(resId);
		mUnityPlayer.addView(bgView);

		mContext = this;
		mActivity = this;
		// onCreate runs on the main thread, so the thread passed here is the UI thread. init runs
		// before the listener and function registration that follow.
		PlatformHelper.init(this, this, Thread.currentThread());
		PlatformHelper.initMelreDorSDKListener();
		PlatformHelper.RegisterPlatformFunc();
		Log.v("Unity", "onCreate开始!");
		// Drawing into the cutout area is why the game needs the notch height later. The try/catch
		// lets onCreate finish even if the attribute cannot be set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			try {
				Window window = getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				// 页面延伸到刘海区
				attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
				window.setAttributes(attributes);
				Log.v("Unity", "设备是安卓P（含）以上的版本，设置页面延伸到刘海区显示!");
			} catch (Exception e) {
				Log.v("Unity", "设备是安卓P（含）以上的版本，not support layoutInDisplayCutoutMode!");
			}
		} else {
			Log.v("Unity", "设备不是安卓P（含）以上的版本！");
		}
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy");
		// The platform layer is shut down before the base activity is destroyed.
		PlatformHelper.exit();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key, so the default back handling does not finish the
		// activity.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			exitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		PlatformHelper.onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "OnPause");
		// Unity is told about the pause before the platform layer and the base activity pause.
		UnityPlayer.UnitySendMessage("Game", "OnPause", "");
		PlatformHelper.onPause();
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

		PlatformHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		Log.v(TAG, "OnRestart");
		m_hasRestart = true;
		UnityPlayer.UnitySendMessage("Game", "OnRestart", "");
		PlatformHelper.onRestart();
		super.onRestart();
	}

	@Override
	protected void onResume() {
		UnityPlayer.UnitySendMessage("Game", "OnResume", "");
		Log.v(TAG, "OnResume m_hasFocus:" + m_hasFocus);
		// If the window has not reported focus yet, the base activity is given a focus gain
		// directly, so it sees focus at each resume even if the window event comes later.
		if (!m_hasFocus) {
			m_hasFocus = true;
			super.onWindowFocusChanged(true);
		}
		PlatformHelper.onResume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.v(TAG, "OnStart m_hasRestart:" + m_hasRestart + " m_hasFocus:" + m_hasFocus);
		UnityPlayer.UnitySendMessage("Game", "OnStart", "");
		PlatformHelper.onStart();
		// After a restart the base activity is resumed and given a focus loss then a gain before
		// its own onStart runs. This replays the events it missed while stopped.
		if (m_hasRestart) {
			m_hasRestart = false;
			super.onResume();
			super.onWindowFocusChanged(false);
			super.onWindowFocusChanged(true);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.v(TAG, "OnStop");
		// Stopping also pauses the base activity and drops its focus directly. Unity therefore
		// gets OnPause a second time (onPause already sent it) before it gets OnStop.
		UnityPlayer.UnitySendMessage("Game", "OnPause", "");
		super.onPause();
		super.onWindowFocusChanged(false);
		UnityPlayer.UnitySendMessage("Game", "OnStop", "");
		PlatformHelper.onStop();
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Log.v(TAG, "onWindowFocusChanged " + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		// The flag is updated after the base activity has handled the event, so the next onResume
		// knows whether to force focus.
		m_hasFocus = hasFocus;
	}

	public String CallPlatformFunc(String name, String param_str, String param_int) {
		// Dispatches a call by name to the PlatformInterfaceManager singleton and returns its
		// string result unchanged to the caller in Unity.
		return PlatformInterfaceManager.Instance().CallPlatformFunc(name, param_str, param_int);
	}

	public void HideSplash() {
		Log.d(TAG, "HideSplash");
		// Removing the view must happen on the UI thread, so the work is posted there. bgView is
		// cleared afterwards to drop the reference to the splash view.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "HideSplash run");
				mUnityPlayer.removeView(bgView);
				bgView = null;
			}
		});
	}

	public boolean IsSupport(String name) {
		return PlatformHelper.IsSupport(name);
	}

	public String getChannelId() {
		return PlatformHelper.getChannelId();
	}

	public void Logout(String params) {
		PlatformHelper.logout(params);
	}

	public void OpenLogin() {
		PlatformHelper.openLogin();
	}

	/**
	 * Passes every argument unchanged and in the same order to PlatformHelper.openPay, so any
	 * change to the order of parameters must be made on both sides.
	 */
	public void OpenPay(int buy_count, int need_price, String product_id, String server_id, String role_id, String server_name,
			String money_name, String role_name, String product_name, String product_desc, int role_level, int vip,
			String notice_Url, String extra_str, String extdata1, String extdata2, String packageName) {
		PlatformHelper.openPay(buy_count, need_price, product_id, server_id, role_id, server_name, money_name, role_name,
				product_name, product_desc, role_level, vip, notice_Url, extra_str, extdata1, extdata2, packageName);
	}

	public void ShowAccountCenter() {
		PlatformHelper.ShowAccountCenter();
	}

	/**
	 * These Submit methods each pass the caller's params string through unchanged; the format of
	 * that string is decided by PlatformHelper.
	 */
	public void SubmitAFCustomEvent(String params) {
		PlatformHelper.SubmitAFCustomEvent(params);
	}

	public void SubmitAFPurchase(String params) {
		PlatformHelper.SubmitAFPurchase(params);
	}

	public void SubmitAppsFlyerGameEvent(String params) {
		PlatformHelper.SubmitAppsFlyerGameEvent(params);

	}

	public void SubmitCaptchaGameEvent(String params) {
		PlatformHelper.SubmitCaptchaGameEvent(params);

	}

	public void SubmitChatGameEvent(String params) {
		PlatformHelper.SubmitChatGameEvent(params);

	}

	public void SubmitFireBaseCustomEvent(String params) {
		PlatformHelper.SubmitFireBaseCustomEvent(params);

	}

	public void SubmitFirebaseGameEvent(String params) {
		PlatformHelper.SubmitFirebaseGameEvent(params);
	}

	public void SubmitItemGameEvent(String params) {
		PlatformHelper.SubmitItemGameEvent(params);

	}

	public void SubmitRoleGameEvent(String params) {
		PlatformHelper.SubmitRoleGameEvent(params);
	}

	public void SwitchLogin(String params) {
		// Only the call is forwarded; the params argument is not passed on.
		PlatformHelper.SwitchLogin();
	}

	@Override
	public String getPkgName() {
		return super.getPkgName();
	}

	@Override
	public String getBundleVersion() {
		return super.getBundleVersion();
	}

	/**
	 * Returns nothing: the result reaches Unity later through setAndSendNotchSize, from the path
	 * chosen below.
	 */
	public void getNotchSize() {
		Log.v("Unity", "getSystemNotchSize开始!");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// On Android P and above the check is posted to the UI thread, so the callback arrives
			// later. Below P it runs on the calling thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					WindowInsets windowInsets = mActivity.getWindow().getDecorView().getRootWindowInsets();
					// The root insets are null while the decor view is not attached to a window,
					// so detection falls back to the vendor-specific probes.
					if (windowInsets == null) {
						Log.v("Unity", "rootWindowInsets为空了!");
						getNotSystemNotchSize();
						return;
					}
					DisplayCutout displayCutout = windowInsets.getDisplayCutout();
					// A null cutout means the display has none, so 0 is reported.
					if (displayCutout == null) {
						Log.v("Unity", "displayCutout为空了!");
						setAndSendNotchSize(0);
						return;
					}

					Log.v("Unity", "安全区域距离屏幕左边的距离 SafeInsetLeft:" + displayCutout.getSafeInsetLeft());
					Log.v("Unity", "安全区域距离屏幕右部的距离 SafeInsetRight:" + displayCutout.getSafeInsetRight());
					Log.v("Unity", "安全区域距离屏幕顶部的距离 SafeInsetTop:" + displayCutout.getSafeInsetTop());
					Log.v("Unity", "安全区域距离屏幕底部的距离 SafeInsetBottom:" + displayCutout.getSafeInsetBottom());

					List<Rect> rects = displayCutout.getBoundingRects();
					if (rects == null || rects.size() == 0) {
						Log.v("Unity", "不是刘海屏！");
						setAndSendNotchSize(0);
					} else {
						Log.v("Unity", "是刘海屏！刘海屏数量:" + rects.size());
						for (Rect rect : rects) {
							Log.v("Unity", "刘海屏区域：" + rect);
						}

						// Only the top safe inset is reported, whatever the number or position of
						// the cutout rectangles. For example, a top notch with SafeInsetTop 80
						// sends "80".
						int notchSize = displayCutout.getSafeInsetTop();
						setAndSendNotchSize(notchSize);

					}

				}
			});
		} else {
			getNotSystemNotchSize();
		}

	}

	void checkHuaweiDisplayNotchStatus() {
		boolean hasNotchInScreen = hasNotchInHuawei(this);
		Log.v("Unity", "这个华为是刘海屏吗" + hasNotchInScreen);
		if (hasNotchInScreen) {
			// 0表示默认状态（不隐藏刘海区域），1表示隐藏刘海区域
			int notchSetting = Settings.Secure.getInt(getContentResolver(), "display_notch_status", 0);
			Log.v("Unity", "刘海开启状态=" + notchSetting);
			// When the user hides the notch (value 1), no callback is sent at all on this path;
			// the Xiaomi, OPPO and vivo checks behave the same way.
			if (notchSetting != 1) {
				// Huawei uses its own reported height; the other vendors use the status bar height
				// as the notch height.
				int notchSize = getNotchSize(this);
				Log.v("Unity", "刘海长度=" + notchSize);
				setAndSendNotchSize(notchSize);
			}
		} else {
			setAndSendNotchSize(0);
		}
	}

	void checkXiaoMiisplayNotchStatus() {
		boolean hasNotchInScreen = hasNotchXiaoMi(this);
		Log.v("Unity", "这个小米是刘海屏吗" + hasNotchInScreen);
		if (hasNotchInScreen) {
			// 0表示默认状态（不隐藏刘海区域），1表示隐藏刘海区域
			int notchSetting = Settings.Secure.getInt(getContentResolver(), "display_notch_status", 0);
			Log.v("Unity", "刘海开启状态=" + notchSetting);
			if (notchSetting != 1) {
				int notchSize = getTopStatusBarHeight(this);
				Log.v("Unity", "刘海长度=" + notchSize);
				setAndSendNotchSize(notchSize);
			}

		} else {
			setAndSendNotchSize(0);
		}
	}

	void checkOPPODisplayNotchStatus() {
		boolean hasNotchInScreen = hasNotchInOppo(this);
		Log.v("Unity", "这个OPPO是刘海屏吗" + hasNotchInScreen);
		if (hasNotchInScreen) {
			// 0表示默认状态（不隐藏刘海区域），1表示隐藏刘海区域
			int notchSetting = Settings.Secure.getInt(getContentResolver(), "display_notch_status", 0);
			Log.v("Unity", "刘海开启状态=" + notchSetting);
			if (notchSetting != 1) {
				int notchSize = getTopStatusBarHeight(this);
				Log.v("Unity", "刘海长度=" + notchSize);
				setAndSendNotchSize(notchSize);
			}
		} else {
			setAndSendNotchSize(0);
		}
	}

	void checkVIVOisplayNotchStatus() {
		boolean hasNotchInScreen = hasNotchInVivo(this);
		Log.v("Unity", "这个vivo是刘海屏吗" + hasNotchInScreen);
		if (hasNotchInScreen) {
			// 0表示默认状态（不隐藏刘海区域），1表示隐藏刘海区域
			int notchSetting = Settings.Secure.getInt(getContentResolver(), "display_notch_status", 0);
			Log.v("Unity", "刘海开启状态=" + notchSetting);
			if (notchSetting != 1) {
				int notchSize = getTopStatusBarHeight(this);
				Log.v("Unity", "刘海长度=" + notchSize);
				setAndSendNotchSize(notchSize);
			}
		} else {
			setAndSendNotchSize(0);
		}
	}

	public void getNotSystemNotchSize() {
		Log.v("Unity", "getNotSystemNotchSize开始!");
		String model = Build.MODEL;
		String brand = Build.MANUFACTURER;
		Log.v("Unity", "手机型号型号:" + model + " 手机厂商:" + brand);
		// Build.MANUFACTURER is compared without regard to case against four brands in turn. Any
		// other manufacturer reports 0.
		if (brand.equalsIgnoreCase("HUAWEI")) {
			checkHuaweiDisplayNotchStatus();
			return;
		}
		if (brand.equalsIgnoreCase("xiaomi")) {
			checkXiaoMiisplayNotchStatus();
			return;
		}
		if (brand.equalsIgnoreCase("oppo")) {
			checkOPPODisplayNotchStatus();
			return;
		}
		if (brand.equalsIgnoreCase("vivo")) {
			checkVIVOisplayNotchStatus();
			return;
		}
		setAndSendNotchSize(0);
	}

	public static int getNotchSize(Context context) {
		// ret starts as {0, 0} and the return in finally always gives element 1. If the class or
		// method is missing, that is 0. A return inside finally also discards any exception thrown
		// in the try block.
		int[] ret = new int[]{0, 0};
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("getNotchSize");
			ret = (int[]) get.invoke(HwNotchSizeUtil);
		} catch (ClassNotFoundException e) {
			Log.e("test", "getNotchSize ClassNotFoundException");
		} catch (NoSuchMethodException e) {
			Log.e("test", "getNotchSize NoSuchMethodException");
		} catch (Exception e) {
			Log.e("test", "getNotchSize Exception");
		} finally {
			return ret[1];
		}
	}

	public static boolean hasNotchInHuawei(Context context) {
		// The vendor method is called through reflection; any failure, such as the class not
		// existing on non-Huawei devices, leaves the result false.
		boolean ret = false;
		try {
			ClassLoader cl = context.getClassLoader();
			Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			if (get != null) {
				ret = (boolean) get.invoke(HwNotchSizeUtil);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static boolean isNavigationBarShow(Activity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
			boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
			if (!hasMenuKey && !hasBackKey) {
				// 没有实体菜单键和返回键，说明有导航栏
				return true;
			}
			return false;
		} else {
			// 实际尺寸与可用尺寸高度不同，说明有导航栏
			Display display = activity.getWindowManager().getDefaultDisplay();
			// getSize excludes system decorations and getRealSize does not. For example, a real
			// height of 2340 with a usable height of 2210 returns true. A bar on the side only
			// narrows the width, so heights stay equal and the result is false.
			Point size = new Point();
			Point realSize = new Point();
			display.getSize(size);
			display.getRealSize(realSize);
			Log.i("Unity", realSize + " " + size);

			return realSize.y != size.y;
		}
	}

	public void setAndSendNotchSize(int notchSize) {
		Log.v("Unity", "设置notchSize：" + notchSize + "!");
		Log.v("Unity", "isNavigationBarShow：" + isNavigationBarShow(mActivity) + "!");
		Log.v("Unity", "NavigatorHeight：" + getBottomNavigatorHeight(mActivity) + "!");
		// homeSize is computed and logged only; Unity receives just notchSize as a decimal string.
		int homeSize = isNavigationBarShow(mActivity) ? getBottomNavigatorHeight(mActivity) : 0;
		Log.v("Unity", "设置homeSize：" + homeSize + "!");

		UnityPlayer.UnitySendMessage("Game", "GetNotchSizeCallback", String.valueOf(notchSize));
	}

	public static int getTopStatusBarHeight(Context context) {
		int statusBarHeight = 0;
		// getIdentifier returns 0 when the dimension does not exist, and then the height stays 0.
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}

	public static boolean hasNotchInOppo(Context context) {
		// OPPO marks notched screens with this system feature flag; no reflection is needed.
		return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	/**
	 * 获取手机虚拟导航栏高度
	 *
	 * @param context 上下文
	 * @return 虚拟导航栏高度
	 */
	public static int getBottomNavigatorHeight(Context context) {
		int virtualNavigatorHeight = 0;

		// 根据是否有设置虚拟导航栏确定，没有的话就是0
		int resourceId = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		// The navigation bar height in pixels is returned whenever the config resource exists,
		// without reading its boolean value.
		if (resourceId != 0) {
			int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
			virtualNavigatorHeight = context.getResources().getDimensionPixelSize(id);
		}

		return virtualNavigatorHeight;
	}

	public static boolean hasNotchInVivo(Context context) {
		boolean ret = false;
		try {
			ClassLoader classLoader = context.getClassLoader();
			// Scans the declared methods for the first one named isFeatureSupport, ignoring case,
			// and calls it with the feature flag. Any failure, including a missing class, leaves
			// false.
			Class FtFeature = classLoader.loadClass("android.util.FtFeature");
			Method[] methods = FtFeature.getDeclaredMethods();
			if (methods != null) {
				for (int i = 0; i < methods.length; i++) {
					Method method = methods[i];
					//判断是否有实现刘海屏的方法
					if ((method != null) && method.getName().equalsIgnoreCase("isFeatureSupport")) {
						//0x00000020表示是否是刘海屏
						ret = (boolean) method.invoke(FtFeature, 0x00000020);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	private static boolean hasNotchXiaoMi(Activity activity) {
		boolean ret = false;
		try {
			// Reads the system property ro.miui.notch through reflection with a default of 0; only
			// the value 1 counts as a notch.
			Class SystemProperties = Class.forName("android.os.SystemProperties");
			//参数类型
			Class[] paramTypes = {String.class, int.class};
			Method get = SystemProperties.getMethod("getInt", paramTypes);
			//参数
			Object[] params = {"ro.miui.notch", 0};
			int notch = (int) get.invoke(SystemProperties, params);
			if (notch == 1) {
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public void exitDialog() {
		Log.i(TAG, "exitdialog");

		// When the SDK supports exit, its own exit flow runs on the SDK's main thread and no
		// dialog is shown. Otherwise the dialog is shown on the UI thread, inline if the caller is
		// already on it.
		if (MelreDorUser.getInstance().isSupport("exit")) {
			MelreDorSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					MelreDorUser.getInstance().exit();
				}
			});
		} else {
			if (PlatformHelper.isInUIThread()) {
				exitDialogHandler.run();
			} else {
				runOnUiThread(exitDialogHandler);
			}

		}
	}
}
