/*
 * Offers the Android POST_NOTIFICATIONS runtime permission request as a promotion. isReady holds
 * only outside the AppGallery build, on API 33 or higher where that permission exists, while the
 * permission is not granted and shouldShowRequestPermissionRationale is false. show tracks an
 * event and requests the permission with code 1001. The result arrives through the activity's
 * standard permission-result callback.
 */
package rs.dorbevia.selvavik.android.promotion;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.selvavik.player.message.SpotItem;

public class PermitNotification extends Promotion {

    /**
     * The activity's permission-result callback must match on this code to tell this request
     * apart.
     */
    public static final int SELVAVIK_PERMISSION_REQUEST_NOTIFICATIONS = 1001;

    private BaseActivity activity;

    public PermitNotification(BaseActivity activity, SpotItem spotItem) {
        super();

        this.activity = activity;
        this.priority = spotItem.priority;
    }

    @Override
    public void show() {
        activity.getApp().getTracker().trackAction("notification_dialog_shown");
        // Tracking happens before the request, so the event counts requests made, not grants.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, SELVAVIK_PERMISSION_REQUEST_NOTIFICATIONS);
    }

    @Override
    public boolean isReady() {
        return !activity.getApp().isAppGalleryVersion() && Build.VERSION.SDK_INT >= 33 &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) !=
                        PackageManager.PERMISSION_GRANTED &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS);
    }

    @Override
    public String getPromotionType() {
        return "PermitNotification";
    }
}
