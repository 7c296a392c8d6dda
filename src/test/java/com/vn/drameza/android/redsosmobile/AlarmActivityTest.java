/*
 * Robolectric tests that open AlarmActivity with the extras of an SOS push and check what it
 * shows, plays, sends and closes. Each test gets its own LocalHttpsServer and seeds the alarm's
 * shared preferences with a socket token, a user id and an access token, which the accept and
 * forward requests must carry. The tests act by swiping the screen's controls and move time by
 * advancing the paused main looper's clock. They read the outcome from the started and stopped
 * services, the latest toast, the vibrator's shadow and the requests the server recorded.
 */
package com.vn.drameza.android.redsosmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.vn.drameza.android.redsosmobile.Services.SoundPlayService;

import cz.msebera.android.httpclient.Header;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Conscrypt is turned off so that HTTPS goes through the JVM's own TLS provider, which trusts the
 * local server's certificate.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AlarmActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalHttpsServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test, on a port of its own, so recorded requests and status never carry
        // over from another test.
        server = new LocalHttpsServer();
        // commit writes synchronously, so the values are stored before the activity reads them at
        // setup; they reappear in the assertions as tokenSocket, idUser and the Bearer header.
        app.getSharedPreferences("redsosmobile", Context.MODE_PRIVATE).edit()
                .putString("tokensocket", "socket-1").putString("iduser", "user-7")
                .putString("accesstoken", "token-9").commit();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
    }

    /** The extras of an SOS push, as the push service hands them on. */
    private Intent alarm(String forward, String soskind) {
        Intent intent = new Intent(app, AlarmActivity.class);
        intent.putExtra("title", "SOS");
        intent.putExtra("fromKhoa", "{\"tenKhoa\":\"Khoa Cấp cứu\"}");
        // The hospital's domain and logo URL point at the local server, so the accept, forward and
        // logo calls all land on it.
        intent.putExtra("myHospital", "{\"tenHospital\":\"Bệnh viện A\",\"domain\":\"" + server.domain()
                + "\",\"logo\":\"https://" + server.domain() + "/logo.png\"}");
        intent.putExtra("fromHospital", "H2");
        intent.putExtra("sosId", "42");
        intent.putExtra("extra", "Phòng 301");
        // Milliseconds; the screen shows the value in whole seconds, so 20000 becomes "20s".
        intent.putExtra("timeOutUserAccepted", "20000");
        // One situation has a code and one has an empty code; they are shown as "[A1] Ngừng tim"
        // and a plain "Ngã".
        intent.putExtra("infoSituations", "[{\"code\":\"A1\",\"title\":\"Ngừng tim\"},{\"code\":\"\",\"title\":\"Ngã\"}]");
        // A null leaves the extra out entirely: with no forward the forward row is hidden, and
        // with no kind the default kind is used.
        if (forward != null) {
            intent.putExtra("forward", forward);
        }
        if (soskind != null) {
            intent.putExtra("soskind", soskind);
        }
        return intent;
    }

    private AlarmActivity open(Intent intent) {
        // setup() runs create, start, postCreate and resume and makes the activity visible, so
        // views are laid out and have sizes before a swipe.
        return Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
    }

    private static String text(AlarmActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down event at the left edge, then one move and an up at width times fraction, all at
     * mid-height. Under SwipeSos's rule, a view 500 wide and 100 high has a 400 track and needs
     * 320: fraction 1 moves 500 and counts, while fraction 0.3 moves 150 and springs back. A view
     * that was never laid out has width 0 and never counts.
     */
    static void swipe(View view, float fraction) {
        float y = view.getHeight() / 2f;
        float end = view.getWidth() * fraction;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, end, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, end, y, 0));
    }

    /** Runs the main looper until the condition holds, while loopj's and AsyncTask's threads work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds. Sleeping lets the background threads
        // post their results, and idle() runs what they posted on the paused main looper. If the
        // condition never holds, the final assert fails the test instead of hanging it.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Robolectric's shadow of this service records whether a vibration is running.
     */
    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Test
    public void showsTheAlarm() throws Exception {
        AlarmActivity activity = open(alarm("{\"fullName\":\"Bs. Lan\"}", "BÁO ĐỘNG XANH"));

        // Names come out upper-cased: "Bệnh viện A" becomes "BỆNH VIỆN A" and the forward's
        // fullName "Bs. Lan" becomes "BS. LAN"; the extra text keeps its case.
        assertEquals("BỆNH VIỆN A", text(activity, R.id.tenHospital));
        assertEquals("KHOA CẤP CỨU", text(activity, R.id.calling_from));
        assertEquals("Phòng 301", text(activity, R.id.extra));
        assertEquals("BÁO ĐỘNG XANH", text(activity, R.id.soskind));
        assertEquals("BS. LAN", text(activity, R.id.forward_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forwardContainer).getVisibility());
        LinearLayout situations = activity.findViewById(R.id.situationsContainer);
        assertEquals(2, situations.getChildCount());
        assertEquals("[A1] Ngừng tim", ((TextView) situations.getChildAt(0)).getText().toString());
        assertEquals("Ngã", ((TextView) situations.getChildAt(1)).getText().toString());

        ImageView logo = activity.findViewById(R.id.logo);
        // The logo arrives asynchronously from the server's GET /logo.png; a width of 7 shows that
        // the bitmap is that 7x5 image.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
        assertEquals(7, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void withoutForwardOrKindHidesForwardAndShowsDefaultKind() {
        AlarmActivity activity = open(alarm(null, null));

        // With neither extra, the forward row is gone and the kind falls back to "BÁO ĐỘNG ĐỎ",
        // the value that an accept later posts as soskind.
        assertEquals(View.GONE, activity.findViewById(R.id.forwardContainer).getVisibility());
        assertEquals("BÁO ĐỘNG ĐỎ", text(activity, R.id.soskind));
    }

    @Test
    public void hospitalWithoutLogoAndKhoaWithoutNameStillSetUpForwardAndSituations() {
        Intent intent = alarm(null, null);
        // The hospital has no logo key and the khoa has no tenKhoa; the rest of the screen must
        // still be set up.
        intent.putExtra("myHospital", "{\"tenHospital\":\"Bệnh viện A\",\"domain\":\"" + server.domain() + "\"}");
        intent.putExtra("fromKhoa", "{}");
        AlarmActivity activity = open(intent);

        assertEquals("BỆNH VIỆN A", text(activity, R.id.tenHospital));
        assertEquals(View.GONE, activity.findViewById(R.id.forwardContainer).getVisibility());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.situationsContainer)).getChildCount());
    }

    @Test
    public void ringsCountsDownAndClosesAfterTimeout() {
        // Gives the shadow player a 60-second medium for any source, so the sound service can
        // start it and loop it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AlarmActivity activity = open(alarm(null, null));

        // Robolectric records started services without running them, so the test builds
        // SoundPlayService from the same intent and starts it by hand.
        Intent sound = shadowOf(app).getNextStartedService();
        assertEquals(SoundPlayService.class.getName(), sound.getComponent().getClassName());
        ServiceController<SoundPlayService> service = Robolectric.buildService(SoundPlayService.class, sound);
        service.create().startCommand(0, 1);
        // The player is read from the service's private field by reflection.
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "mediaPlayer");
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertEquals("20s", text(activity, R.id.calling_timeout));

        // idleFor advances the looper's clock and runs whatever falls due; after 5 of the 20
        // seconds the screen shows 15s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("15s", text(activity, R.id.calling_timeout));

        // At 5 + 15 = 20 seconds the timeout stops the sound service. The test destroys the
        // service itself, since Robolectric would not, to see the player and the vibration end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(SoundPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertFalse(player.isPlaying());
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertFalse(activity.isFinishing());

        // The activity finishes after the timeout, within two more seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptPostsToTheConfiguredUriAndOpensMainActivity() throws Exception {
        // A remote config with uri.sos.userAccepted replaces the default accept path,
        // "/api/v4/mobile/accepted", with "/v5/accept".
        app.getSharedPreferences("redsos_config", Context.MODE_PRIVATE).edit()
                .putString("remoteConfig", "{\"uri\":{\"sos\":{\"userAccepted\":\"/v5/accept\"}}}").commit();
        AlarmActivity activity = open(alarm(null, null));

        swipe(activity.findViewById(R.id.calling_accept), 1f);
        // The post runs off the main thread, and the activity finishes only once the answer is
        // back.
        waitFor(activity::isFinishing);

        LocalHttpsServer.Request request = server.requests.get(0);
        assertEquals("/v5/accept", request.path);
        assertEquals("Bearer token-9", request.authorization);
        assertEquals("socket-1", request.form.get("tokenSocket"));
        assertEquals("user-7", request.form.get("idUser"));
        // The form carries fromKhoa's JSON unchanged as "to" and fromHospital as "toHospital",
        // plus the default kind because the intent had none.
        assertEquals("{\"tenKhoa\":\"Khoa Cấp cứu\"}", request.form.get("to"));
        assertEquals("H2", request.form.get("toHospital"));
        assertEquals("42", request.form.get("sosId"));
        assertEquals("BÁO ĐỘNG ĐỎ", request.form.get("soskind"));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedAcceptKeepsTheAlarmOpenAndSilent() throws Exception {
        // Every POST now gets 500, so the accept fails.
        server.status = 500;
        AlarmActivity activity = open(alarm(null, null));

        swipe(activity.findViewById(R.id.calling_accept), 1f);
        waitFor(() -> "Chấp nhận báo động đỏ chưa thực hiện được, vui lòng thử lại".equals(ShadowToast.getTextOfLatestToast()));

        // Without a remote config, the default path is used.
        assertEquals("/api/v4/mobile/accepted", server.requests.get(0).path);
        assertFalse(activity.isFinishing());
        // A failed accept still silences the alarm: the vibration and the sound service are
        // stopped, but the screen stays open and MainActivity is not opened.
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertEquals(SoundPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedForwardRestartsTheCountdown() throws Exception {
        server.status = 404;
        AlarmActivity activity = open(alarm("{\"fullName\":\"Bs. Lan\"}", null));
        View forward = activity.findViewById(R.id.calling_forward);
        // Five seconds pass first, so the countdown reads 15s before the swipes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // A 0.3 swipe is too short to count: no service is stopped, nothing is sent and the
        // countdown is untouched.
        swipe(forward, 0.3f);
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals("15s", text(activity, R.id.calling_timeout));

        swipe(forward, 1f);
        waitFor(() -> "Không thể chuyển tiếp báo động đỏ, vui lòng thử lại".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed forward the countdown is back at the full timeout instead of continuing
        // from 15.
        assertTrue(Integer.parseInt(text(activity, R.id.calling_timeout).replace("s", "")) >= 20);

        LocalHttpsServer.Request request = server.requests.get(0);
        // Only the full swipe reached the server; the forward field is the forward extra's JSON,
        // unchanged.
        assertEquals(1, server.requests.size());
        assertEquals("/api/v4/mobile/forward", request.path);
        assertEquals("{\"fullName\":\"Bs. Lan\"}", request.form.get("forward"));
        assertEquals("Bearer token-9", request.authorization);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backKeyShowsTheMessageAndKeepsTheAlarm() {
        AlarmActivity activity = open(alarm(null, null));

        // Back does not close the alarm; it only shows the message asking the user to accept or
        // send.
        activity.onBackPressed();

        assertEquals(app.getString(R.string.must_be_accept_send), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void alarmWithoutFromKhoaClosesAtOnce() {
        Intent intent = alarm(null, null);
        // fromKhoa is the only extra this test removes, and without it the activity closes during
        // setup before it starts sound or vibration.
        intent.removeExtra("fromKhoa");

        AlarmActivity activity = open(intent);

        assertTrue(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    @Test
    public void sosPostSendsNoAuthorization() throws Exception {
        RequestParams params = new RequestParams();
        params.put("idUser", "user-7");
        // A one-element array serves as a flag the anonymous handler can set, because captured
        // locals must be effectively final. onFailure leaves it false, so a failed post ends in
        // waitFor's assert.
        boolean[] done = new boolean[1];

        new SOSHttp().sosPost("https://" + server.domain() + "/api/plain", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                done[0] = true;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
        waitFor(() -> done[0]);

        // sosPost sends the params as a form but adds no Authorization header, unlike the Bearer
        // header on the alarm's requests.
        assertNull(server.requests.get(0).authorization);
        assertEquals("user-7", server.requests.get(0).form.get("idUser"));
    }
}
