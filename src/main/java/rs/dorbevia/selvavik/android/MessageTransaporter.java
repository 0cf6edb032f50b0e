/*
 * Sits between the socket adapter and the application in both directions. Outgoing actions go
 * straight to the adapter on the caller's thread. Incoming events are posted to a main-looper
 * handler; there the adapter sniffs them one by one before they are pushed to the application's
 * controllers.
 */
package rs.dorbevia.selvavik.android;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import rs.dorbevia.selvavik.android.communication.SocketAdapter;
import rs.selvavik.communication.message.PlayerAction;
import rs.selvavik.communication.message.ServerEvent;
import rs.selvavik.communication.message.ServerEventGroup;

/**
 * Carries client actions to the socket and server events to the controllers. Events arrive on the
 * socket reader thread and are handed to the application on the main thread, one post per message,
 * so their order is kept.
 */
public class MessageTransaporter {

    private SocketAdapter socketAdapter;
    private ApplicationService app;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public MessageTransaporter(SocketAdapter socketAdapter, ApplicationService app) {
        this.socketAdapter = socketAdapter;
        this.app = app;
    }

    /**
     * No thread switch: the adapter is called on the caller's thread.
     */
    public void sendMessageFromClientToServer(PlayerAction message) {
        socketAdapter.sendMessage(message);
    }

    /**
     * The adapter sniffs each event on the main thread just before it is pushed, so a refused
     * sign-in disconnects only after what the connection posted before it has run. A group is
     * delivered event by event with bulk processing on.
     */
    public void sendMessageFromServerToClient(final ServerEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (event instanceof ServerEventGroup) {
                    // The flag is cleared only after the group's last event. push catches
                    // exceptions, so one failing event cannot leave it on.
                    app.setEventBulkProcessing(true);
                    for (ServerEvent groupEvent : ((ServerEventGroup) event).events) {
                        push(groupEvent);
                    }
                    app.setEventBulkProcessing(false);
                } else {
                    push(event);
                }
            }
        });
    }

    /**
     * A failing event is logged and dropped, so the events after it are still delivered.
     */
    private void push(ServerEvent event) {
        try {
            socketAdapter.snifMessage(event);
            app.pushMessageToController(event);
        } catch (Exception e) {
            Log.e("MessageTransaporter", "error delivering " + event.getClass().getSimpleName(), e);
        }
    }
}
