/*
 * Registers this device's GCM registration id with the push server by POSTing a form body to
 * SERVER_URL. `register` retries up to MAX_ATTEMPTS times and waits between failures, doubling the
 * wait each time. Only a 200 reply ends the loop early. It then records the success through
 * `GCMRegistrar.setRegisteredOnServer`. Each attempt, the success and the final failure are
 * reported through `displayMessage`.
 */
package com.talretor.model.animal;

import static com.talretor.model.animal.CommonUtilities.APP_ID;
import static com.talretor.model.animal.CommonUtilities.SERVER_URL;
import static com.talretor.model.animal.CommonUtilities.TAG;
import static com.talretor.model.animal.CommonUtilities.displayMessage;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Helper class used to communicate with the push server.
 */
public final class ServerUtilities {

    private static final int MAX_ATTEMPTS = 3;
    /**
     * With 3 attempts and a 1000 ms start, the waits are 1000 ms and then 2000 ms, so a device
     * that always fails gives up after about 3 s of sleeping plus connection time.
     */
    private static final long BACKOFF_MILLI_SECONDS = 1000;

    /**
     * Registers regId and APP_ID on the push server, pausing twice as long after each failure.
     */
    public static boolean register(Context context, String regId) {
        Log.i(TAG, "registering device (regId = " + regId + ")");
        // Both values are percent-encoded, so an '&' or '=' inside an id cannot split or fake a
        // form field.
        String body = "regId=" + URLEncoder.encode(regId) + "&appId=" + URLEncoder.encode(APP_ID);
        long backoff = BACKOFF_MILLI_SECONDS;
        for (int i = 1; i <= MAX_ATTEMPTS; i++) {
            displayMessage(context, context.getString(R.string.server_registering, i, MAX_ATTEMPTS));
            try {
                post(SERVER_URL, body);
                // Reached only when post returned normally, meaning the server answered 200; any
                // other status throws IOException and skips this flag.
                GCMRegistrar.setRegisteredOnServer(context, true);
                displayMessage(context, context.getString(R.string.server_registered));
                return true;
            } catch (IOException e) {
                Log.e(TAG, "Failed to register on attempt " + i, e);
                // Skips the sleep after the last attempt, since no retry follows it.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                    Thread.sleep(backoff);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag for the caller and returns at once, without
                    // showing the register-error message.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // Doubling happens after the sleep, so the next failure waits twice as long as
                // this one.
                backoff *= 2;
            }
        }
        displayMessage(context, context.getString(R.string.server_register_error, MAX_ATTEMPTS));
        return false;
    }

    /**
     * Posts the form-encoded body; throws when the server answers other than 200.
     */
    private static void post(String endpoint, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            // Writing to the output stream with doOutput set is what sends the request as a POST
            // with a body.
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Blocks until the server replies; a refused connection or timeout surfaces here or at
            // getOutputStream as IOException.
            int status = conn.getResponseCode();
            if (status != 200) {
                throw new IOException("Post failed with error code " + status);
            }
        } finally {
            // Runs on success and on every thrown exception, including the non-200 case, so the
            // connection is released either way.
            conn.disconnect();
        }
    }
}
