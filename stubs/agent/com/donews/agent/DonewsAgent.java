package com.donews.agent;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the DoNews analytics SDK, which is its maker's and can't be had here.
 * It holds just the members the app calls, sends nothing anywhere and only logs each call.
 */
public class DonewsAgent {

    private static final String TAG = "DonewsAgent";

    public static void registDonewsSDK(Context context) {
        Log.i(TAG, "registDonewsSDK " + context.getPackageName());
    }

    public static void onEvents(Context context, String event) {
        Log.i(TAG, "onEvents " + event);
    }

    public static void onPageAccess(Context context, String page, String extra, int code) {
        Log.i(TAG, "onPageAccess " + page + " " + code);
    }

    public static void onAppPause(Context context) {
        Log.i(TAG, "onAppPause " + context.getClass().getSimpleName());
    }

    public static void onAppResume(Context context) {
        Log.i(TAG, "onAppResume " + context.getClass().getSimpleName());
    }
}
