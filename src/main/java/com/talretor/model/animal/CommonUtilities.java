package com.talretor.model.animal;

import android.content.Context;
import android.content.Intent;

import com.talretor.comic.mainActivity;

public final class CommonUtilities {

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.talretor.comic.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCMDemo";

    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * URL Server.
     */
    static final String SERVER_URL = "http://push.example/index.php?r=api/createifnotexist&model=gcm";

    /**
     * Application id, taken from the package name.
     */
    static final String APP_ID = mainActivity.PACKAGE_NAME;

    /**
     * Notifies UI to display a message.
     * <p>
     * This method is defined in the common helper because it's used both by
     * the UI and the background service.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // The action and extra key must match the filter and the "message" key read in
        // mainActivity.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
