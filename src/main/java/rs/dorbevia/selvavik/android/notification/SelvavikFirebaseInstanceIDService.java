/*
 * Takes Firebase instance token refreshes and sends the new token to the app's player controller
 * as a registration message. onTokenRefresh reads the current token and passes it to
 * sendRegistrationToServer, which posts the send onto the main thread.
 */
package rs.dorbevia.selvavik.android.notification;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import rs.dorbevia.selvavik.android.ApplicationService;
import rs.dorbevia.selvavik.android.PlayerController;
import rs.selvavik.communication.message.GcmRegistrationInfo;

public class SelvavikFirebaseInstanceIDService extends FirebaseInstanceIdService
{

    private static final String TAG = "MyFirebaseIIDService";


    @Override
    public void onTokenRefresh()
    {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }


    private void sendRegistrationToServer(final String token)
    {
        // Posting to the main looper means the player controller is read and used on the UI
        // thread, not on the thread that delivered the refresh callback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                PlayerController playerController = ((ApplicationService) getApplication()).getPlayerController();
                // If no controller exists yet, this call does not send the token.
                if (null != playerController)
                {
                    playerController.sendMessage(new GcmRegistrationInfo(token));
                    Log.i("GCM Registration", "FCB Registration code refreshed:" + token);
                }
            }
        });

    }
}
