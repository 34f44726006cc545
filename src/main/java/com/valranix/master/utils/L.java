/*
 * Sends info and error messages to Android Log under one fixed tag.
 */
package com.valranix.master.utils;

import android.util.Log;

public class L{

    private static final String TAG = "MASTER";

    public static void i(String msg){
        Log.i(TAG, msg);
    }

    public static void e(String msg){
        Log.e(TAG, msg);
    }
}
