// Stand-in for the hosts this app runs in: Unity, which calls the game activity's public methods
// from C#, and an Android device with a player's fingers on its screen. It runs under Robolectric
// (the Android host here): it launches each activity the app starts as Android would, taps and
// types on the top screen, and prints each toast, dialog and activity started or finished.
package com.lanrodor.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrodor.game.U3DGameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Host {

    /** What a call of a void method returns. */
    public static final Object NO_VALUE = new Object();

    /** Every line the host printed, in order. */
    public final List<String> log = new ArrayList<String>();

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Activity> parents = new ArrayList<Activity>();
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    private final List<Dialog> dialogsSeen = new ArrayList<Dialog>();
    private int toastsSeen;

    void say(String line) {
        log.add(line);
        System.out.println(line);
    }

    /** The game activity, launched on the first call. */
    public U3DGameActivity game() {
        if (stack.isEmpty()) {
            // A phone always holds the sticky battery broadcast, mounted storage and an Android id.
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // The storage figures are fixed: 8192 blocks in all, 4096 free and 4000 available to
            // the app, the same on every run.
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8192, 4096, 4000);
            // Every run sees this same Android id, where devices each report their own.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, "5c2f0e8a1d3b4769");
            launch(U3DGameActivity.class, null, null, -1);
            settle();
        }
        return (U3DGameActivity) stack.get(0).get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Unity's call: a public method of the game activity, its text arguments converted. */
    public Object call(String name, String... args) throws Exception {
        // The first public method with that name and argument count wins, in getMethods'
        // unspecified order, whereas Unity picks the overload that matches its arguments' types.
        for (Method m : game().getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            if (!m.getName().equals(name) || types.length != args.length) {
                continue;
            }
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(types[i], args[i]);
            }
            Object result = m.invoke(game(), values);
            settle();
            return m.getReturnType() == void.class ? NO_VALUE : result;
        }
        throw new NoSuchMethodException(name + " with " + args.length + " arguments");
    }

    private static Object convert(Class<?> type, String text) {
        if (type == int.class) return Integer.parseInt(text);
        if (type == long.class) return Long.parseLong(text);
        if (type == float.class) return Float.parseFloat(text);
        if (type == double.class) return Double.parseDouble(text);
        if (type == boolean.class) return Boolean.parseBoolean(text);
        return "null".equals(text) ? null : text;
    }

    /** The player's finger: a dialog button or view with that text, or a view with that id name. */
    public void tap(String name) {
        // A person takes a moment between two taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        View view = find(name);
        if (view == null) {
            throw new IllegalArgumentException("nothing to tap: " + name);
        }
        // Only the click listener runs; no touch events are dispatched as a finger on the screen
        // would send them.
        view.performClick();
        settle();
    }

    public void type(String name, String text) {
        View view = find(name);
        if (!(view instanceof TextView)) {
            throw new IllegalArgumentException("no field: " + name);
        }
        ((TextView) view).setText(text);
        settle();
    }

    /** The back key: to the top dialog, else pressed and let go on the top activity. */
    public void back() {
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** The device's GPS: a fix at that place, delivered to the app as Android delivers one. */
    public void gps(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf((LocationManager) game().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
    }

    /** Lets that many seconds of the app's time, and its threads, run. */
    public void waitSeconds(double seconds) {
        // Each step moves the app's clock 100 ms but sleeps only 10 ms of real time, so wait 2.5
        // runs 25 steps: 2.5 s of app time, yet only about 0.25 s for worker threads.
        for (int i = 0; i < seconds * 10; i++) {
            pause(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            react();
        }
        settle();
    }

    /** Runs the app until the condition holds, for at most that many real seconds. */
    public boolean waitUntil(BooleanSupplier condition, double seconds) {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            pause(10);
            shadowOf(Looper.getMainLooper()).idle();
            react();
        }
        return true;
    }

    /** Runs what is due on the main thread and gives worker threads a short moment. */
    public void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            react();
            pause(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        react();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void react() {
        reportToasts();
        reportDialogs();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(intent);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing()) {
                finish(i);
            }
        }
    }

    private void start(Intent intent) {
        Activity from = top();
        int requestCode = -1;
        if (from != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == intent) {
                shadowOf(from).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
        }
        String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        Class<? extends Activity> cls = null;
        try {
            cls = name == null ? null : Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        // An intent naming no class of this app is only printed, whereas Android would resolve it
        // to a matching activity or throw ActivityNotFoundException.
        if (cls == null) {
            say("intent: " + intent.getAction() + " " + intent.getDataString());
            return;
        }
        // Of the launch flags only FLAG_ACTIVITY_SINGLE_TOP is honoured; other flags and manifest
        // launch modes are ignored, so every other start adds a new instance.
        if (from != null && from.getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0
                && !from.isFinishing()) {
            stack.get(stack.size() - 1).newIntent(intent);
            return;
        }
        launch(cls, intent, from, requestCode);
    }

    private void launch(Class<? extends Activity> cls, Intent intent, Activity from, int requestCode) {
        if (!stack.isEmpty() && !top().isFinishing()) {
            // The old top is paused and stopped before the new one is created, whereas Android
            // stops it only after the new activity is resumed.
            stack.get(stack.size() - 1).pause().stop();
        }
        say("activity started: " + cls.getSimpleName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        parents.add(from);
        requestCodes.add(requestCode);
        controller.setup();
        if (cls.getName().equals("com.melredor.account.Login")) {
            // No run may reach WeChat's own servers: its QR login is played here.
            ReflectionHelpers.setField(controller.get(), "oauth", new WeChatQrLogin());
        }
        showTask();
    }

    /** The device's task list: this app's one task, with the top activity on it. */
    private void showTask() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = stack.isEmpty() ? null : new ComponentName(top(), top().getClass());
        task.numActivities = stack.size();
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(stack.isEmpty() ? Collections.<ActivityManager.RunningTaskInfo>emptyList() : Collections.singletonList(task));
    }

    private void finish(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        Activity parent = parents.remove(index);
        int requestCode = requestCodes.remove(index);
        Activity activity = controller.get();
        boolean wasTop = index == stack.size();
        if (wasTop) {
            controller.pause();
        }
        // The finished activity is stopped and destroyed before the one below is restarted, the
        // reverse of Android, which brings the one below back first.
        controller.stop().destroy();
        say("activity finished: " + activity.getClass().getSimpleName());
        showTask();
        if (requestCode >= 0 && parent != null && stack.contains(controllerOf(parent))) {
            shadowOf(parent).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(),
                    shadowOf(activity).getResultIntent());
        }
        if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : stack) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    private void reportToasts() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            say("toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text"));
        }
    }

    private void reportDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialogsSeen.contains(dialog) && dialog.isShowing()) {
                dialogsSeen.add(dialog);
                List<String> texts = new ArrayList<String>();
                collect(dialog.getWindow().getDecorView(), texts);
                say("dialog: " + String.join(" | ", texts));
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString();
            texts.add(view.isClickable() ? "[" + text + "]" : text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View find(String name) {
        Dialog dialog = topDialog();
        if (dialog != null) {
            View view = find(dialog.getWindow().getDecorView(), name);
            if (view != null) {
                return view;
            }
        }
        return top() == null ? null : find(top().getWindow().getDecorView(), name);
    }

    private static View find(View root, String name) {
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        return view != null && view.getVisibility() == View.VISIBLE ? view : findText(root, name);
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
