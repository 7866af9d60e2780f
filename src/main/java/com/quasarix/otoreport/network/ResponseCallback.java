package com.quasarix.otoreport.network;

import org.json.JSONObject;

/** Receives a request's JSON reply, or why it failed; called off the main thread. */
public interface ResponseCallback {
    void onSuccess(JSONObject response);

    void onError(String message);
}
