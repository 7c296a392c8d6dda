/*
 * Robolectric tests of RedSosModule used the way JS would use it, with each call settling through
 * a Promise proxy that logs into settled. The token and config tests go on to show that what the
 * module stores is what the alarm and ConfigUtils read. The overlay tests play the host's activity
 * lifecycle: they tell the context which activity is resumed and pass it the activity result.
 */
package com.vn.drameza.android.redsosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.vn.drameza.android.redsosmobile.Module.RedSosModule;
import com.vn.drameza.android.redsosmobile.utils.ConfigUtils;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

/**
 * Does the host's part that React Native's JS runtime would: builds a ReactApplicationContext,
 * takes the module from the application's packages by its JS name, and calls it with a Promise.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class RedSosModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ReactApplicationContext context = new ReactApplicationContext(app);
    /** How the last promises were settled: the method's name, then its arguments. */
    private final List<Object> settled = new ArrayList<>();
    /**
     * Field initializers run in order, so app and context exist when module() uses them; moving
     * this line above them would break that.
     */
    private final RedSosModule module = module();

    @SuppressWarnings("unchecked")
    private RedSosModule module() {
        try {
            // getPackages is protected, so it is called by reflection; invoked on the
            // application's host, it returns that host's own list.
            Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
            getPackages.setAccessible(true);
            ReactNativeHost host = ((ReactApplication) app).getReactNativeHost();
            for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(host)) {
                // Packages of this kind are passed over; RedSosPackage implements ReactPackage
                // directly and is still asked.
                if (reactPackage instanceof TurboReactPackage) {
                    continue;
                }
                for (NativeModule nativeModule : reactPackage.createNativeModules(context)) {
                    // The module is found by its JS name, as the bridge would find it, and then
                    // cast.
                    if ("RedSosModule".equals(nativeModule.getName())) {
                        return (RedSosModule) nativeModule;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Getting here means no package offered the module, so every test fails at construction.
        throw new AssertionError("RedSosModule is in no package");
    }

    private Promise promise() {
        // Each call on the proxy appends the method's name and then its arguments: resolve(true)
        // adds "resolve" and true, and reject with an error adds "reject" followed by the error.
        return (Promise) Proxy.newProxyInstance(Promise.class.getClassLoader(), new Class<?>[] {Promise.class},
                (proxy, method, args) -> {
                    settled.add(method.getName());
                    settled.addAll(Arrays.asList(args));
                    return null;
                });
    }

    @Test
    public void savedTokensAreSentByTheAlarm() throws Exception {
        // Before any save the token resolves null, each save resolves true, and the last read
        // gives back "token-8", for the ten entries checked below.
        module.getAccessToken(promise());
        module.saveTokenSocket("socket-3", promise());
        module.saveIdUser("user-5", promise());
        module.saveAccessToken("token-8", promise());
        module.getAccessToken(promise());
        assertEquals(Arrays.asList("resolve", null, "resolve", true, "resolve", true, "resolve", true, "resolve", "token-8"),
                settled);

        LocalHttpsServer server = new LocalHttpsServer();
        try {
            // Only title, fromKhoa and the hospital's domain are given, and that is enough for an
            // accept to post.
            Intent intent = new Intent(app, AlarmActivity.class)
                    .putExtra("title", "SOS").putExtra("fromKhoa", "{\"tenKhoa\":\"ICU\"}")
                    .putExtra("myHospital", "{\"domain\":\"" + server.domain() + "\"}");
            AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
            AlarmActivityTest.swipe(activity.findViewById(R.id.calling_accept), 1f);
            // Waits for the request itself rather than for the activity to finish.
            AlarmActivityTest.waitFor(() -> !server.requests.isEmpty());
            LocalHttpsServer.Request request = server.requests.get(0);
            assertEquals("socket-3", request.form.get("tokenSocket"));
            assertEquals("user-5", request.form.get("idUser"));
            assertEquals("Bearer token-8", request.authorization);
        } finally {
            server.stop();
        }
    }

    @Test
    public void remoteConfigRoundTripsAndGivesTheAlarmItsUris() throws Exception {
        // Nothing is stored yet, so this resolves null.
        module.getRemoteConfig(promise());
        String config = "{\"uri\":{\"sos\":{\"userForward\":\"/v5/forward\"},\"cpanel\":\"text\"}}";
        module.saveRemoteConfig(config, promise());
        module.getRemoteConfig(promise());

        assertEquals(Arrays.asList("resolve", null, "resolve", true, "resolve"), settled.subList(0, 5));
        // Compared after the same JSONObject round trip, so only the content matters.
        assertEquals(new JSONObject(config).toString(), settled.get(5));
        // getConfigUri follows the dotted path. A present leaf gives its value and a missing key
        // gives the default; "cpanel" is a string rather than an object, so it also gives the
        // default.
        assertEquals("/v5/forward", ConfigUtils.getConfigUri(app, "uri.sos.userForward", "/d"));
        assertEquals("/d", ConfigUtils.getConfigUri(app, "uri.sos.userAccepted", "/d"));
        assertEquals("/d", ConfigUtils.getConfigUri(app, "uri.cpanel.userAccepted", "/d"));
    }

    @Test
    public void checkModuleAvailableDescribesTheDevice() throws Exception {
        // The result arrives as a JSON string in resolve's single argument.
        module.checkModuleAvailable(promise());

        JSONObject result = new JSONObject((String) settled.get(1));
        assertTrue(result.getBoolean("available"));
        assertEquals(Build.VERSION.SDK_INT, result.getInt("version"));
        assertEquals(Build.MANUFACTURER + " " + Build.MODEL, result.getString("device"));
    }

    @Test
    public void overlayPermissionAlreadyHeldResolvesAtOnce() {
        ShadowSettings.setCanDrawOverlays(true);

        module.askForDisplayOverOtherAppsPermission(promise());

        // With the permission already held, no settings screen is opened.
        assertEquals(Arrays.asList("resolve", true), settled);
    }

    @Test
    public void overlayPermissionOpensSettingsAndSettlesOnItsResult() {
        ShadowSettings.setCanDrawOverlays(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The module needs a current activity to start the settings screen from, and onHostResume
        // makes this one current.
        context.onHostResume(activity);

        module.askForDisplayOverOtherAppsPermission(promise());
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.intent.getAction());
        assertEquals("package:" + app.getPackageName(), opened.intent.getDataString());
        // The promise stays open until the result comes back.
        assertTrue(settled.isEmpty());
        // The result goes through the context with the request code the module used; when refused,
        // the promise rejects with the message.
        context.onActivityResult(activity, opened.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("reject", settled.get(0));
        assertEquals("Quyền không được cho phép!", ((Throwable) settled.get(1)).getMessage());

        settled.clear();
        // A second request, with the permission granted before the result arrives, resolves true.
        module.askForDisplayOverOtherAppsPermission(promise());
        ShadowSettings.setCanDrawOverlays(true);
        context.onActivityResult(activity, opened.requestCode, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("resolve", true), settled);
    }

    @Test
    public void listenersCanBeAddedAndRemoved() {
        // These take no promise; the checks show that they leave settled empty and store no remote
        // config.
        module.addListener("sos");
        module.removeListeners(1);

        assertTrue(settled.isEmpty());
        assertNull(ConfigUtils.getRemoteConfig(app));
    }
}
