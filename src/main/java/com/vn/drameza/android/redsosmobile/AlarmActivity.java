/*
 * Shows a full-screen SOS alarm that turns the screen on over the keyguard, counts down, vibrates
 * and plays sound until the user swipes to accept or forward it. onCreate sets the window flags
 * and binds the views. setupAlarm then builds SosAlarmData from the intent extras, fills the UI
 * and starts the timer, vibration and sound service. Each swipe calls stopAlarm, then posts form
 * parameters, taken from shared preferences and the alarm data, to a URL built from the hospital's
 * domain. Success opens MainActivity and finishes; a failed forward restarts the countdown.
 * stopAlarm is the shared teardown for timeout, both actions and onDestroy.
 */
package com.vn.drameza.android.redsosmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.vn.drameza.android.redsosmobile.Services.SoundPlayService;
import com.vn.drameza.android.redsosmobile.buttonSos.SwipeSos;
import com.vn.drameza.android.redsosmobile.models.SosAlarmData;
import com.vn.drameza.android.redsosmobile.utils.ConfigUtils;

import cz.msebera.android.httpclient.Header;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmActivity extends AppCompatActivity {

    private static final String TAG = "AlarmActivity";
    private static final String PREF_NAME = "redsosmobile";
    /**
     * Timeouts are in milliseconds, matching what CountDownTimer expects.
     */
    private static final long DEFAULT_TIMEOUT = 30000L; // 30 seconds
    /**
     * Lower bound for any timeout parsed from the alarm data; smaller values are raised to this.
     */
    private static final long MIN_TIMEOUT = 15000L; // 15 seconds

/**
 * Alternating off/on durations in milliseconds, starting with a zero wait. startVibration passes
 * repeat index 0, so the whole pattern loops until vibrator.cancel() in stopAlarm.
 */
private static final long[] VIBRATE_PATTERN = {
                            0,
200, 200,
200, 200,
        200, 50,
200, 50,
        400, 100,
400, 100
};
    
    /**
     * Set in initViews and used by the delayed finish in the timer's onFinish.
     */
    private Activity alarmActivity;
    private CountDownTimer countDownTimer;
    private Vibrator vibrator;
    private SosAlarmData alarmData;
    
    // UI Components
    private TextView timeCountDown;
    private TextView forwardTitleView;
    private TextView forwardNameView;
    private ImageView imgView;
    private CardView logoContainer;
    private LinearLayout situationsContainer;
    
    // HTTP instances
    private SOSHttp soshttp = new SOSHttp();
    private SOSHttp soshttpForward = new SOSHttp();
    private SOSHttp soshttpAccept = new SOSHttp();
    
    // State management
    private long timeRemaining = DEFAULT_TIMEOUT;
    /**
     * Set only when the countdown runs out without a swipe.
     */
    private boolean missCall = false;
    private boolean iExit = false;
    private String urlServer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set so the alarm appears with the screen on and the keyguard
        // dismissed.
        setupWindow();
        setContentView(R.layout.activity_alarm);
        
        // Views must be bound before setupAlarm, because the UI setup and timer ticks write into
        // them. setupSwipeButtons still runs after an invalid alarm calls finish(), since finish()
        // does not return from onCreate.
        initViews();
        setupAlarm();
        setupSwipeButtons();
    }

    private void setupWindow() {
        getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
    }

    private void initViews() {
        alarmActivity = this;
        
        timeCountDown = findViewById(R.id.calling_timeout);
        forwardTitleView = findViewById(R.id.forward_title);
        forwardNameView = findViewById(R.id.forward_name);
        imgView = findViewById(R.id.logo);
        logoContainer = findViewById(R.id.logoContainer);
        situationsContainer = findViewById(R.id.situationsContainer);
    }

    private void setupSwipeButtons() {
        SwipeSos acceptButton = findViewById(R.id.calling_accept);
        acceptButton.setOnStateChangeListener(state -> {
            Log.i(TAG, "onStateChange - Accept");
            userAccept();
        });

        SwipeSos forwardButton = findViewById(R.id.calling_forward);
        forwardButton.setOnStateChangeListener(state -> {
            Log.i(TAG, "onStateChange - Forward");
            userForward();
        });
    }

    private void setupAlarm() {
        alarmData = new SosAlarmData(getIntent().getExtras());
        
        // Bailing out here means no timer, vibration or sound is ever started for bad extras.
        if (!alarmData.isValid()) {
            Log.e(TAG, "Invalid alarm data received");
            finish();
            return;
        }
        
        setupServerUrl();
        setupUI();
        startCountdown();
        startVibration();
        startSound();
    }

    private void setupServerUrl() {
        JSONObject config = ConfigUtils.getRemoteConfig(this);
        if (config != null) {
            try {
                JSONObject uri = config.getJSONObject("uri");
                // Falls back to the default host when the config is missing, has no cpanel key, or
                // its "uri" object cannot be read.
                urlServer = uri.has("cpanel") ? uri.getString("cpanel") : "https://cpanel.hospital-sos.example";
            } catch (JSONException e) {
                Log.e(TAG, "Error reading remote config", e);
                urlServer = "https://cpanel.hospital-sos.example";
            }
        } else {
            urlServer = "https://cpanel.hospital-sos.example";
        }
    }

    private void setupUI() {
        try {
            // Setup hospital info
            TextView tenHospital = findViewById(R.id.tenHospital);
            // A missing name, logo or department name reads as empty. Only malformed JSON jumps to
            // the catch below, which skips every later section, including forward info and
            // situations.
            if (tenHospital != null && alarmData.getMyHospital() != null) {
                JSONObject hospital = new JSONObject(alarmData.getMyHospital());
                String hospitalName = hospital.optString("tenHospital");
                if (!hospitalName.isEmpty()) {
                    tenHospital.setText(hospitalName.toUpperCase());
                }
                
                String logoUrl = hospital.optString("logo");
                // Runs asynchronously. An empty or bad logo string makes the URL fail inside
                // doInBackground, so the image view keeps its layout image.
                new DownloadImageFromInternet(imgView).execute(logoUrl);
            }

            // Setup calling department
            TextView callingFrom = findViewById(R.id.calling_from);
            if (callingFrom != null && alarmData.getFromKhoa() != null) {
                JSONObject fromKhoa = new JSONObject(alarmData.getFromKhoa());
                // optString yields an empty string when tenKhoa is absent, so the view is blanked
                // rather than throwing.
                callingFrom.setText(fromKhoa.optString("tenKhoa").toUpperCase());
            }

            // Setup extra info
            TextView extra = findViewById(R.id.extra);
            if (extra != null && alarmData.getExtra() != null) {
                extra.setText(alarmData.getExtra());
            }

            // Setup SOS kind
            TextView soskind = findViewById(R.id.soskind);
            if (soskind != null && alarmData.getSoskind() != null) {
                soskind.setText(alarmData.getSoskind());
            }

            // Setup forward info
            setupForwardInfo();
            
            // Setup situations
            setupSituations();
            
        } catch (JSONException e) {
            Log.e(TAG, "Error setting up UI: " + e.getMessage(), e);
        }
    }

    private void setupForwardInfo() {
        // Without forward data the whole forward section is hidden. If the JSON lacks fullName,
        // the error is only logged and the section stays visible.
        if (alarmData.getForward() != null && !alarmData.getForward().isEmpty()) {
            try {
                JSONObject forward = new JSONObject(alarmData.getForward());
                String fullName = forward.getString("fullName");
                forwardNameView.setText(fullName.toUpperCase());
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing forward data", e);
            }
        } else {
            findViewById(R.id.forwardContainer).setVisibility(View.GONE);
        }
    }

    private void setupSituations() {
        if (alarmData.getInfoSituations() != null && !alarmData.getInfoSituations().isEmpty()) {
            try {
                JSONArray situations = new JSONArray(alarmData.getInfoSituations());
                displaySituations(situations);
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing situations", e);
                situationsContainer.setVisibility(View.GONE);
            }
        } else {
            situationsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Each situation becomes a centered bold TextView. For example, code "A1" with title "Cardiac
     * arrest" shows "[A1] Cardiac arrest", while an empty code shows the title alone.
     */
    private void displaySituations(JSONArray situations) {
        if (situations == null || situations.length() == 0) {
            situationsContainer.setVisibility(View.GONE);
            return;
        }

        situationsContainer.setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from stacking duplicate rows.
        situationsContainer.removeAllViews();
        
        try {
            for (int i = 0; i < situations.length(); i++) {
                // A missing title or code throws mid-loop. Rows already added stay in the
                // container, but the catch hides it.
                JSONObject situation = situations.getJSONObject(i);
                String title = situation.getString("title");
                String code = situation.getString("code");

                TextView textView = new TextView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.setMargins(0, 0, 0, 5);
                textView.setLayoutParams(params);
                
                String displayText = code.isEmpty() ? title : "[" + code + "] " + title;
                textView.setText(displayText);
                textView.setTextSize(16);
                textView.setTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_dark));
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(null, Typeface.BOLD);

                situationsContainer.addView(textView);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error displaying situations", e);
            situationsContainer.setVisibility(View.GONE);
        }
    }

    private void startCountdown() {
        // startCountdown is also called again after a failed forward, so the old timer is
        // cancelled to avoid two timers racing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        String timeoutStr = alarmData.getTimeOut();
        if (timeoutStr == null || timeoutStr.isEmpty()) {
            Log.w(TAG, "Timeout value is null or empty, using default: " + DEFAULT_TIMEOUT);
            timeRemaining = DEFAULT_TIMEOUT;
        } else {
            try {
                // Strips JSON quotes so a value such as "20000" in quotes parses as 20000. "5000"
                // is raised to 15000, and unparsable text such as "abc" falls back to 30000.
                timeoutStr = timeoutStr.replace("\"", "");
                timeRemaining = Long.parseLong(timeoutStr);
                if (timeRemaining < MIN_TIMEOUT) {
                    timeRemaining = MIN_TIMEOUT;
                }
            } catch (NumberFormatException e) {
                Log.e(TAG, "Error parsing timeout: " + timeoutStr, e);
                timeRemaining = DEFAULT_TIMEOUT;
            }
        }

        // Ticks once per second for the full remaining time.
        countDownTimer = new CountDownTimer(timeRemaining, 1000) {
            public void onTick(long millisUntilFinished) {
                // Converts to seconds and adds one, so 14500 ms left shows "15s".
                timeRemaining = (millisUntilFinished / 1000) + 1;
                timeCountDown.setText(timeRemaining + "s");
            }

            // Stops sound and vibration at once, but waits 2 seconds before closing so the final
            // state stays on screen.
            public void onFinish() {
                missCall = true;
                stopAlarm();
                new Handler().postDelayed(() -> alarmActivity.finish(), 2000);
            }
        }.start();
    }

    private void startVibration() {
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Repeat index 0 loops the pattern indefinitely until cancelled.
        vibrator.vibrate(VIBRATE_PATTERN, 0);
    }

    private void startSound() {
        Intent sound = new Intent(AlarmActivity.this, SoundPlayService.class);
        startService(sound);
    }

    /**
     * Called from several paths, possibly more than once. Stopping an already stopped service
     * returns without effect, and the null checks cover vibration or a timer that was never
     * started.
     */
    private void stopAlarm() {
        Intent sound = new Intent(AlarmActivity.this, SoundPlayService.class);
        stopService(sound);
        
        if (vibrator != null) {
            vibrator.cancel();
        }
        
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The alarm is silenced before the request, so it stays quiet even if the accept fails. Unlike
     * forward, a failed accept does not restart the countdown.
     */
    public void userAccept() {
        stopAlarm();
        
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        // Missing preferences send the literal string "Null" for the socket token and user id, and
        // an empty access token.
        String tokenSocket = prefs.getString("tokensocket", "Null");
        String iduser = prefs.getString("iduser", "Null");
        String accesstoken = prefs.getString("accesstoken", "");
        
        // The endpoint path comes from config key uri.sos.userAccepted, falling back to the given
        // default path.
        String sosAcceptedUri = ConfigUtils.getConfigUri(this, "uri.sos.userAccepted", "/api/v4/mobile/accepted");
        // If the hospital domain cannot be read, getHospitalDomain returns an empty string and the
        // host part of this URL is empty.
        String fullDomain = "https://" + getHospitalDomain() + sosAcceptedUri;
        
        RequestParams params = new RequestParams();
        params.put("tokenSocket", tokenSocket);
        params.put("idUser", iduser);
        params.put("to", alarmData.getFromKhoa());
        params.put("soskind", alarmData.getSoskind());
        params.put("sosId", alarmData.getSosId());
        params.put("toHospital", alarmData.getFromHospital());
        
        sendAcceptRequest(fullDomain, params, accesstoken);
    }

    /**
     * Reads "domain" from the myHospital JSON. It returns an empty string when that JSON is
     * absent, malformed or has no domain key.
     */
    private String getHospitalDomain() {
        try {
            if (alarmData.getMyHospital() != null) {
                JSONObject hospital = new JSONObject(alarmData.getMyHospital());
                return hospital.getString("domain");
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error getting hospital domain", e);
        }
        return "";
    }

    private void sendAcceptRequest(String url, RequestParams params, String accessToken) {
        // Uses its own SOSHttp instance, separate from the forward request's instance.
        soshttpAccept.sosPostWithAuth(url, params, accessToken, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                Toast.makeText(AlarmActivity.this, "Đang chấp nhận báo động đỏ...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(AlarmActivity.this, "Chấp nhận báo động đỏ thành công", Toast.LENGTH_SHORT).show();
                // Leaves the alarm screen only once the server has confirmed the accept.
                startMainActivity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Toast.makeText(AlarmActivity.this, "Chấp nhận báo động đỏ chưa thực hiện được, vui lòng thử lại", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same flow as userAccept, but also sends the raw forward JSON string, and it targets the
     * forward endpoint.
     */
    public void userForward() {
        stopAlarm();
        
        SharedPreferences prefs = getSharedPreferences(PREF_NAME, MODE_PRIVATE);
        String tokenSocket = prefs.getString("tokensocket", "Null");
        String iduser = prefs.getString("iduser", "Null");
        String accesstoken = prefs.getString("accesstoken", "");
        
        String forwardAlarmUri = ConfigUtils.getConfigUri(this, "uri.sos.userForward", "/api/v4/mobile/forward");
        String fullDomain = "https://" + getHospitalDomain() + forwardAlarmUri;
        
        RequestParams params = new RequestParams();
        params.put("tokenSocket", tokenSocket);
        params.put("idUser", iduser);
        params.put("to", alarmData.getFromKhoa());
        params.put("forward", alarmData.getForward());
        params.put("toHospital", alarmData.getFromHospital());
        params.put("soskind", alarmData.getSoskind());
        params.put("sosId", alarmData.getSosId());
        
        Log.e("sendForwardRequest: ", fullDomain);
        
        sendForwardRequest(fullDomain, params, accesstoken);
    }

    private void sendForwardRequest(String url, RequestParams params, String accessToken) {
        soshttpForward.sosPostWithAuth(url, params, accessToken, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                Toast.makeText(AlarmActivity.this, "Đang chuyển tiếp báo động đỏ...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Toast.makeText(AlarmActivity.this, "Chuyển tiếp báo động đỏ thành công", Toast.LENGTH_SHORT).show();
                startMainActivity();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.e("sendForwardRequest: ", "onFailure: " + e.getMessage());
                Toast.makeText(AlarmActivity.this, "Không thể chuyển tiếp báo động đỏ, vui lòng thử lại", Toast.LENGTH_LONG).show();
                // Re-reads the timeout from alarmData, so the user gets a full new countdown.
                // Vibration and sound are not restarted.
                startCountdown();
            }
        });
    }

    private void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps the alarm screen from reappearing when the user presses back in
        // MainActivity.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Ensures the sound service and vibration stop even when the activity is destroyed without
        // a swipe or timeout.
        stopAlarm();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Not calling super blocks back navigation, so the alarm can only be left by accepting,
        // forwarding or timing out.
        Toast.makeText(getApplicationContext(), getString(R.string.must_be_accept_send), Toast.LENGTH_LONG).show();
    }
    
    // Downloads the hospital logo off the UI thread
    private class DownloadImageFromInternet extends AsyncTask<String, Void, Bitmap> {
        private ImageView imageView;
        
        public DownloadImageFromInternet(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            // Only the first argument is used; execute is always called with a single URL.
            String imageURL = urls[0];
            Bitmap bimage = null;
            // The stream is closed automatically. Any failure, whether a malformed URL, a network
            // error or undecodable data, leaves the result null.
            try (InputStream in = new URL(imageURL).openStream()) {
                bimage = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                Log.e(TAG, "Error downloading image: " + e.getMessage(), e);
            }
            return bimage;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // On a null result the image view keeps whatever it already showed.
            if (result != null) {
                imageView.setImageBitmap(result);
            }
        }
    }
}
