/*
 * Opens a prefilled SMS through an smsto intent and reports with a boolean whether any app
 * accepted it, without throwing.
 */
package rs.dorbevia.selvavik.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class SMSSender {

    /**
     * Opens the SMS app with the text ready to send to number; the user sends it. Returns false
     * when no app can send SMS.
     */
    public static boolean sendSMSMessageByIntent(String text, String number, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        // The text goes in the sms_body extra, which messaging apps read to prefill the message.
        intent.putExtra("sms_body", text);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
