// Stand-in for a device's SMS service, which the host (Robolectric) lacks: a shadow named in robolectric.properties.
package rs.dorbevia.selvavik.host;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;

/**
 * Robolectric's own shadow sends, keeping what was sent (getLastSentMultipartTextMessageParams);
 * this one also divides a text into parts as a GSM device does: one part of up to 160 7-bit
 * characters, else parts of 153, and 70 or 67 for other text.
 */
@Implements(SmsManager.class)
public class SmsManagerShadow extends ShadowSmsManager {

    @Implementation
    protected ArrayList<String> divideMessage(String text) {
        // Treats all chars below 128 as single 7-bit units; on a device some take two, and some
        // force 16-bit.
        boolean gsm = text.chars().allMatch(c -> c < 128);
        int size = gsm ? (text.length() <= 160 ? 160 : 153) : (text.length() <= 70 ? 70 : 67);
        ArrayList<String> parts = new ArrayList<>();
        for (int start = 0; start < text.length(); start += size) {
            parts.add(text.substring(start, Math.min(text.length(), start + size)));
        }
        return parts;
    }
}
