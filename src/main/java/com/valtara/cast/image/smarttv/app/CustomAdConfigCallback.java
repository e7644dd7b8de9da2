/*
 * Applies a second JSON response to the application's shared remote config. Each of the keys
 * banner, intrestial, native and openapp that is present overwrites the matching custom field, and
 * then the whole model is written back to preferences as Gson JSON. Only onResponse has real work;
 * onError just checks its argument and the other callbacks are empty.
 */
package com.valtara.cast.image.smarttv.app;

import com.valtara.cast.image.smarttv.models.RemoteConfigModel;

import kotlin.jvm.internal.Intrinsics;
import app.dialog.HttpRequestTask;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the externalThirdAPI request. It writes custom ad values into the application's
 * current remoteConfig and stores it again.
 */
public final class CustomAdConfigCallback implements HttpRequestTask.HttpRequestCallback {
    /**
     * The application whose remoteConfig is changed in place. It must already hold a model: each
     * present key first passes it to Intrinsics.checkNotNull, which throws NullPointerException on
     * null.
     */
    public final MyApplication application;

    @Override
    public final void onPrepare() {
    }

    @Override
    public final void onResponse(String response) {
        try {
            // A body that is not a JSON object throws here, before any field changes, so neither
            // the model nor preferences are touched.
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("banner")) {
                Intrinsics.checkNotNull(application.remoteConfig);
                application.remoteConfig.setBannerCustom(jsonObject.getString("banner"));
            }
            if (jsonObject.has("intrestial")) {
                Intrinsics.checkNotNull(application.remoteConfig);
                application.remoteConfig.setInterstitialCustom(jsonObject.getString("intrestial"));
            }
            if (jsonObject.has("native")) {
                Intrinsics.checkNotNull(application.remoteConfig);
                application.remoteConfig.setNativeCustom(jsonObject.getString("native"));
            }
            // The "openapp" value is the custom app-open ad id, which AppOpenManager reads.
            if (jsonObject.has("openapp")) {
                Intrinsics.checkNotNull(application.remoteConfig);
                application.remoteConfig.setOpenAdCustom(jsonObject.getString("openapp"));
            }
            // The config was stored before these fields arrived, so it is saved again.
            if (application.remoteConfig != null) {
                // commit writes synchronously, and the save runs even when none of the four keys
                // was present.
                application.getPreferenceManager().editor.putString("KEY_REMOTE_CONFIG", new Gson().toJson(application.remoteConfig)).commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onEnd() {
    }

    @Override
    public final void onError(String error) {
        Intrinsics.checkNotNullParameter(error, "error");
    }

    public CustomAdConfigCallback(MyApplication application) {
        this.application = application;
    }
}
