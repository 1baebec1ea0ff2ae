/*
 * Splits long debug messages into logcat entries of at most MAX_LENGTH characters: 9000 characters
 * log as 4000, 4000 and 1000.
 */
package com.ralnomex.boong;

import android.util.Log;

public class Logger {
    static String TAG = "";
    static int MAX_LENGTH = 4000;

    static void d(String msg){
        if (msg.length()>MAX_LENGTH) {
            Log.d(TAG, msg.substring(0, MAX_LENGTH));
            d(msg.substring(MAX_LENGTH));
        } else {
            Log.d(TAG, msg);
        }
    }
}
