/*
 * Exposes native calls to React Native JavaScript as promise-returning methods. They save and read
 * session strings in the "redsosmobile" SharedPreferences file, store and read a remote config
 * through ConfigUtils, report device details and ask for the draw-over-other-apps permission. Each
 * method resolves its promise with the result and rejects with a fixed code when an exception is
 * thrown. The overlay request spans two calls: askForDisplayOverOtherAppsPermission keeps its
 * promise in mPromise and opens the system settings screen, and the activity-result listener
 * registered in the constructor settles that promise when the screen returns.
 */
package com.vn.drameza.android.redsosmobile.Module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.vn.drameza.android.redsosmobile.utils.ConfigUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RedSosModule extends ReactContextBaseJavaModule {

    private static final String TAG_SOS = "RedSosMobile";
    /**
     * Request code that tags the overlay settings screen, so onActivityResult can pick its result
     * out from other activity results.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    /**
     * Holds the promise of the latest askForDisplayOverOtherAppsPermission call until the settings
     * screen returns; a second call made before then overwrites it, and only the newer promise
     * gets settled.
     */
    private Promise mPromise;
    /**
     * Message of the Throwable that rejects the overlay permission promise when the grant is still
     * missing.
     */
    private final String error = "Quyền không được cho phép!";
    private final ReactApplicationContext reactContext;

    public RedSosModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Field initializers run before the constructor body, so mActivityEventListener is already
        // built here even though it is declared below; without this registration the settings
        // screen's result would never reach mPromise.
        reactContext.addActivityEventListener(mActivityEventListener);
        Log.d(TAG_SOS, "RedSosModule initialized");
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            super.onActivityResult(activity, requestCode, resultCode, intent);
            // Results with any other request code pass through without touching mPromise.
            if (requestCode == CODE_DRAW_OVER_OTHER_APP_PERMISSION) {
                // The grant is read back from the system instead of from resultCode, so the
                // promise follows the real permission state after the user leaves the settings
                // screen.
                if (Settings.canDrawOverlays(activity.getApplicationContext())) {
                    mPromise.resolve(true);
                } else {
                    mPromise.reject(new Throwable(error));
                }
            }
        }
    };

    @Override
    public String getName() {
        // JavaScript looks the module up under this name.
        return "RedSosModule";
    }

    /**
     * Only logs the call; no listener bookkeeping is kept on the native side.
     */
    @ReactMethod
    public void addListener(String eventName) {
        Log.d(TAG_SOS, "addListener for " + eventName);
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        Log.d(TAG_SOS, "removeListeners called with: " + count);
    }

    @ReactMethod
    public void saveTokenSocket(String tokenSocket, Promise promise) {
        Log.d(TAG_SOS, "saveTokenSocket called");
        try {
            // commit() writes synchronously and returns false on a failed
            // write. JS then gets a resolved false rather than a rejection.
            boolean success = getReactApplicationContext()
                    .getSharedPreferences("redsosmobile", Context.MODE_PRIVATE)
                    .edit()
                    .putString("tokensocket", tokenSocket)
                    .commit();
            Log.d(TAG_SOS, "saveTokenSocket completed with success: " + success);
            promise.resolve(success);
        } catch (Exception e) {
            Log.e(TAG_SOS, "saveTokenSocket failed", e);
            promise.reject("SAVE_TOKEN_ERROR", "Failed to save token socket", e);
        }
    }

    @ReactMethod
    public void saveIdUser(String iduser, Promise promise) {
        Log.d(TAG_SOS, "saveIdUser called");
        try {
            // Same write pattern as saveTokenSocket, under the key iduser and with its own
            // rejection code SAVE_ID_ERROR.
            boolean success = getReactApplicationContext()
                    .getSharedPreferences("redsosmobile", Context.MODE_PRIVATE)
                    .edit()
                    .putString("iduser", iduser)
                    .commit();
            Log.d(TAG_SOS, "saveIdUser completed with success: " + success);
            promise.resolve(success);
        } catch (Exception e) {
            Log.e(TAG_SOS, "saveIdUser failed", e);
            promise.reject("SAVE_ID_ERROR", "Failed to save user ID", e);
        }
    }

    /**
     * Emits to JavaScript listeners through RCTDeviceEventEmitter only while a React instance is
     * active; otherwise the event is dropped with an error log instead of being queued. data must
     * be non-null, since toString is called on it for the log.
     */
    private void sendEvent(String eventName, Object data) {
        if (reactContext.hasActiveReactInstance()) {
            Log.d(TAG_SOS, "Sending event: " + eventName + " with data: " + data.toString());
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, data);
        } else {
            Log.e(TAG_SOS, "React instance not active, couldn't send event: " + eventName);
        }
    }

    @ReactMethod
    public void askForDisplayOverOtherAppsPermission(Promise promise) {
        // Stored before either branch, so onActivityResult can settle it after the settings
        // screen; in the already-granted branch it is resolved directly instead.
        mPromise = promise;
        if (!Settings.canDrawOverlays(reactContext)) {
            // The package: URI opens the overlay setting for this app alone instead of the list of
            // all apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + reactContext.getPackageName()));
            reactContext.startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION, null);
        } else {
            promise.resolve(true);
        }
    }

    /**
     * Save remote config
     */
    @ReactMethod
    public void saveRemoteConfig(String configJson, Promise promise) {
        Log.d(TAG_SOS, "saveRemoteConfig called");
        try {
            // Resolves with whatever boolean ConfigUtils.saveRemoteConfig returns; any exception
            // it throws becomes a SAVE_CONFIG_ERROR rejection.
            boolean success = ConfigUtils.saveRemoteConfig(getReactApplicationContext(), configJson);
            Log.d(TAG_SOS, "saveRemoteConfig result: " + success);
            promise.resolve(success);
        } catch (Exception e) {
            Log.e(TAG_SOS, "saveRemoteConfig error", e);
            promise.reject("SAVE_CONFIG_ERROR", "Failed to save remote config", e);
        }
    }

    /**
     * Get saved remote config
     */
    @ReactMethod
    public void getRemoteConfig(Promise promise) {
        Log.d(TAG_SOS, "getRemoteConfig called");
        try {
            // The config crosses the bridge as a JSON string, or as null when none is stored, so
            // JavaScript has to parse it itself.
            JSONObject config = ConfigUtils.getRemoteConfig(getReactApplicationContext());
            if (config != null) {
                Log.d(TAG_SOS, "getRemoteConfig found config");
                promise.resolve(config.toString());
            } else {
                Log.d(TAG_SOS, "getRemoteConfig no config found");
                promise.resolve(null);
            }
        } catch (Exception e) {
            Log.e(TAG_SOS, "getRemoteConfig error", e);
            promise.reject("GET_CONFIG_ERROR", "Failed to get remote config", e);
        }
    }

    /**
     * Check if Redsos module is available
     */
    @ReactMethod
    public void checkModuleAvailable(Promise promise) {
        Log.d(TAG_SOS, "checkModuleAvailable called");
        try {
            // Produces a JSON string such as {"available":true,"version":33,"device":"Maker
            // Model"}, where version is the Android API level and device joins manufacturer and
            // model with one space.
            JSONObject result = new JSONObject();
            result.put("available", true);
            result.put("version", Build.VERSION.SDK_INT);
            result.put("device", Build.MANUFACTURER + " " + Build.MODEL);
            promise.resolve(result.toString());
        } catch (JSONException e) {
            Log.e(TAG_SOS, "Error creating result", e);
            promise.reject("CHECK_ERROR", "Failed to check module availability", e);
        }
    }

    @ReactMethod
    public void saveAccessToken(String accessToken, Promise promise) {
        Log.d(TAG_SOS, "saveAccessToken called");
        try {
            // Written under the key accesstoken in the same file that getAccessToken reads; the
            // rejection code SAVE_TOKEN_ERROR is shared with saveTokenSocket, so only the message
            // tells the two failures apart.
            boolean success = getReactApplicationContext()
                    .getSharedPreferences("redsosmobile", Context.MODE_PRIVATE)
                    .edit()
                    .putString("accesstoken", accessToken)
                    .commit();
            Log.d(TAG_SOS, "saveAccessToken completed with success: " + success);
            promise.resolve(success);
        } catch (Exception e) {
            Log.e(TAG_SOS, "saveAccessToken failed", e);
            promise.reject("SAVE_TOKEN_ERROR", "Failed to save access token", e);
        }
    }

    @ReactMethod
    public void getAccessToken(Promise promise) {
        Log.d(TAG_SOS, "getAccessToken called");
        try {
            // Resolves null when no token has been saved, because null is the default passed to
            // getString.
            String token = getReactApplicationContext()
                    .getSharedPreferences("redsosmobile", Context.MODE_PRIVATE)
                    .getString("accesstoken", null);
            promise.resolve(token);
        } catch (Exception e) {
            Log.e(TAG_SOS, "getAccessToken failed", e);
            promise.reject("GET_TOKEN_ERROR", "Failed to get access token", e);
        }
    }
}
