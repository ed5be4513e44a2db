/*
 * Sends and registers in-process broadcasts through LocalBroadcastManager, using the application
 * context stored by init. MyApp.onCreate calls init before any screen can register or send, so
 * every other method relies on that order. Each sender puts one boolean extra on a fixed action,
 * and a receiver registered for that action reads it back under the same key.
 */
package com.lordavia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Local broadcasts inside the app: the scenes' sound toggle, the end of a focus or rest period,
 * and the removal of ads.
 */
public final class BroadcastHelper {
    public static final String ACTION_REMOVE_AD = "com.lordavia.common.action.REMOVE_AD";
    public static final String ACTION_SOUND = "com.lordavia.common.action.SOUND";
    public static final String ACTION_FOCUS = "com.lordavia.common.action.FOCUS";

    /**
     * This is the application context, not an activity's, so keeping it in a static field holds no
     * screen alive. It stays null until init runs.
     */
    private static Context context;

    private BroadcastHelper() {
    }

    static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void registerSoundReceiver(BroadcastReceiver receiver) {
        register(receiver, ACTION_SOUND);
    }

    public static void registerFocusReceiver(BroadcastReceiver receiver) {
        register(receiver, ACTION_FOCUS);
    }

    /**
     * The filter matches only this one action, so a receiver that needs two actions is registered
     * twice.
     */
    public static void register(BroadcastReceiver receiver, String action) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Removes the receiver from every action it was registered for.
     */
    public static void unregister(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** A scene's sound toggle was switched to on or off. */
    public static void sendSound(boolean on) {
        // The extra key "startSound" must match the key the sound receiver reads.
        send(new Intent(ACTION_SOUND).putExtra("startSound", on));
    }

    /** A period ran out: true for a focus period, false for a rest. */
    public static void sendFocus(boolean focusCompleted) {
        send(new Intent(ACTION_FOCUS).putExtra("startCompeleted", focusCompleted));
    }

    private static void send(Intent intent) {
        // Delivery is asynchronous: receivers run later on the main thread, not inside this call.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
