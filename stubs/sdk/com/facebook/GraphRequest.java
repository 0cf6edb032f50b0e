// Stand-in for the Facebook SDK's com.facebook.GraphRequest: answered locally from the stand-in account, no network.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static List<String> friendIds = Arrays.asList();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    /** Test hook: the ids "/me/friends" answers from now on (none by default; no argument resets). */
    public static void setFriends(String... ids) {
        friendIds = Arrays.asList(ids);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public GraphRequestAsyncTask executeAsync() {
        return new GraphRequestAsyncTask(this).execute();
    }

    void complete() {
        if (callback != null) {
            callback.onCompleted(answer());
        }
    }

    /** "me" answers the stand-in account, "me/friends" the ids set by setFriends, any other path an empty object. */
    private GraphResponse answer() {
        if (accessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used to query information about the current user."));
        }
        String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        JSONObject object = new JSONObject();
        try {
            if (path.equals("me")) {
                object.put("id", Profile.STAND_IN_ID).put("name", Profile.STAND_IN_NAME)
                        .put("first_name", Profile.STAND_IN_FIRST_NAME).put("email", Profile.STAND_IN_EMAIL)
                        .put("third_party_id", Profile.STAND_IN_THIRD_PARTY_ID).put("gender", Profile.STAND_IN_GENDER);
            } else if (path.equals("me/friends")) {
                JSONArray data = new JSONArray();
                for (String id : friendIds) {
                    data.put(new JSONObject().put("id", id));
                }
                object.put("data", data);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new GraphResponse(object, null);
    }
}
