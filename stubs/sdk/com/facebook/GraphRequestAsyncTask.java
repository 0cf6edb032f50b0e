// Stand-in for the Facebook SDK's com.facebook.GraphRequestAsyncTask: answers its requests locally on the main looper.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class GraphRequestAsyncTask {

    private final GraphRequest[] requests;

    public GraphRequestAsyncTask(GraphRequest... requests) {
        this.requests = requests;
    }

    public GraphRequestAsyncTask execute() {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (GraphRequest request : requests) {
                request.complete();
            }
        });
        return this;
    }
}
