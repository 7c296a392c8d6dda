/*
 * Sends form POSTs through the loopj async HTTP client with a 60-second timeout, optionally adding
 * a Bearer token, and parses response bytes into JSON. The client built in the constructor serves
 * sosPost, while sosPostWithAuth builds a fresh client per call. Results reach the caller's
 * handler asynchronously; an exception thrown while starting a request is only logged.
 */
package com.vn.drameza.android.redsosmobile;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class SOSHttp {
  final int DEFAULT_TIMEOUT = 60 * 1000; // Thoi gian cho 60s
  AsyncHttpClient client;

  SOSHttp() {
    client = new AsyncHttpClient();
    client.setTimeout(DEFAULT_TIMEOUT);
  }

  // Ham post khong can token
  public void sosPost(String strUrl, RequestParams params, AsyncHttpResponseHandler response) {
    Log.e("postTo:", strUrl);
    try {
      client.post(strUrl, params, response);
    } catch (Exception e) {
      Log.e("post error:", e.toString());
    }
  }

  // Ham post co token
  public void sosPostWithAuth(String strUrl, RequestParams params, String accessToken, AsyncHttpResponseHandler response) {
    Log.i("postToWithAuth:", strUrl);
    Log.i("postToWithAuth: accessToken", accessToken != null && !accessToken.isEmpty() ? "present" : "missing");

    // A fresh client keeps the Authorization header off the shared client, where it would stick to
    // every later sosPost call.
    try {
      // Tao client moi cho moi request
      AsyncHttpClient client = new AsyncHttpClient();
      client.setTimeout(DEFAULT_TIMEOUT);

      // Them Authorization header neu co token
      if (accessToken != null && !accessToken.isEmpty()) {
        // A null or empty token sends the request with no Authorization header at all.
        client.addHeader("Authorization", "Bearer " + accessToken);
        Log.i("SOSHttp", "Added Authorization header with Bearer token");
      }

      client.post(strUrl, params, response);
    } catch (Exception e) {
      Log.e("post error:", e.toString());
    }
  }

  /**
   * Malformed JSON (for example the text abc) yields an empty JSONObject instead of an exception,
   * so callers cannot tell it from a real empty object.
   */
  JSONObject getResponse(byte[] responseBody) {
    String result = new String(responseBody, StandardCharsets.UTF_8);

    JSONObject responseJson = new JSONObject();
    try {
      responseJson = new JSONObject(result);
    } catch (JSONException e) {
      Log.e("SOSHttp getResponse", e.toString());
    }

    return responseJson;
  }
}
