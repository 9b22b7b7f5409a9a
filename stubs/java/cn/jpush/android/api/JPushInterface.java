/*
 * Stand-in for the JPush Android client, which no registry here serves. It stands in for the push
 * service and sends nothing anywhere: it keeps the state that the app sets (stopped or not, the
 * alias) and names the broadcast that carries a custom message.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** Broadcast action of a custom message; the message text is in EXTRA_MESSAGE. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static boolean initialized;
    private static boolean stopped;
    private static String alias;

    public static void init(Context context) {
        initialized = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static boolean isPushStopped(Context context) {
        return !initialized || stopped;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** The alias now set, or null; the real client answers this through a callback. */
    public static String getAlias(Context context) {
        return alias;
    }
}
