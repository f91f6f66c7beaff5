/*
 * Decides whether a modal may appear again. It compares the current Unix time in seconds with the
 * stored dismissal time plus a wait read from string resources, and dismissal times are stored
 * through Prefs.
 */
package com.brarito.natcofarma.data;

import android.content.Context;

import com.brarito.natcofarma.R;

public class ModalTimeout {

    public static Boolean isElapsed(Long actualTimeStamp, Long timeToWaitInSeconds, Context context) {
        Long timestampWhenModalWasDispensed = ModalTimeout.getDispenseTime(context);
        // Example: a dismissal at 1000 with a 3600-second wait gives 4600; before any dismissal
        // Prefs returns 0, so only the wait itself must have passed.
        Long allowedTimestampToAppearModal = timestampWhenModalWasDispensed + timeToWaitInSeconds;
        return actualTimeStamp >= allowedTimestampToAppearModal;
    }

    public static void markDispensed(Long actualTimeStamp, Context context) {
        Prefs.saveDispenseTime(actualTimeStamp, context);
    }

    public static boolean isWaitElapsed (Context context) {
        Long actualTimeStamp = System.currentTimeMillis() / 1000;
        Long modalTimeToWaitSettedAtStringsInSeconds = Long.parseLong(context.getString(R.string.wait_timestamp));
        return isElapsed(actualTimeStamp, modalTimeToWaitSettedAtStringsInSeconds, context) ;
    }

    public static void markDispensedNow(Context context) {
        Long actualTimestamp = System.currentTimeMillis() / 1000;
        markDispensed(actualTimestamp, context);
    }

    public static Long getDispenseTime(Context context) {
        return Prefs.getDispenseTime(context);
    }

}
