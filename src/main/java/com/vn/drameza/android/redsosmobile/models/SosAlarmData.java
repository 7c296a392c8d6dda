/*
 * Holds one SOS alarm's string fields and converts them between a string map, an Android Bundle
 * and back to a Bundle, all using the same key names. The timeOut field is always read and written
 * under the key "timeOutUserAccepted", so a Bundle from toBundle rebuilds an equal object through
 * the Bundle constructor. isValid both checks and changes state: it rejects alarms missing title
 * or fromKhoa and fills defaults for timeOut and soskind. Callers should therefore run isValid
 * before reading getTimeOut or getSoskind.
 */
package com.vn.drameza.android.redsosmobile.models;

import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * Model class cho SOS Alarm data
 */
public class SosAlarmData {
    private String myHospital;
    private String title;
    private String body;
    private String fromKhoa;
    private String forward;
    private String timeOut;
    private String fromHospital;
    private String soskind;
    private String sosId;
    private String extra;
    private String infoSituations;
    private String idUser;

    // Default constructor
    public SosAlarmData() {}

    /**
     * Any key absent from the map leaves its field null. A null map throws NullPointerException on
     * the first get.
     */
    public SosAlarmData(Map<String, String> data) {
        this.myHospital = data.get("myHospital");
        this.title = data.get("title");
        this.body = data.get("body");
        this.fromKhoa = data.get("fromKhoa");
        this.forward = data.get("forward");
        // The key name differs from the field name, and toBundle writes this same key back, so the
        // value survives a round trip.
        this.timeOut = data.get("timeOutUserAccepted");
        this.fromHospital = data.get("fromHospital");
        this.soskind = data.get("soskind");
        this.sosId = data.get("sosId");
        this.extra = data.get("extra");
        this.infoSituations = data.get("infoSituations");
        this.idUser = data.get("idUser");
    }

    // Constructor from Bundle
    public SosAlarmData(Bundle bundle) {
        // A null bundle leaves every field null, so the object later fails isValid at the title
        // check.
        if (bundle != null) {
            this.myHospital = bundle.getString("myHospital");
            this.title = bundle.getString("title");
            this.body = bundle.getString("body");
            this.fromKhoa = bundle.getString("fromKhoa");
            this.forward = bundle.getString("forward");
            this.timeOut = bundle.getString("timeOutUserAccepted");
            this.fromHospital = bundle.getString("fromHospital");
            this.soskind = bundle.getString("soskind");
            this.sosId = bundle.getString("sosId");
            this.extra = bundle.getString("extra");
            this.infoSituations = bundle.getString("infoSituations");
            this.idUser = bundle.getString("idUser");
        }
    }

    // Convert to Bundle
    public Bundle toBundle() {
        // Null fields are stored as null values, so reading the Bundle back restores them as null
        // rather than dropping them.
        Bundle bundle = new Bundle();
        bundle.putString("myHospital", myHospital);
        bundle.putString("title", title);
        bundle.putString("body", body);
        bundle.putString("fromKhoa", fromKhoa);
        bundle.putString("forward", forward);
        bundle.putString("timeOutUserAccepted", timeOut);
        bundle.putString("fromHospital", fromHospital);
        bundle.putString("soskind", soskind);
        bundle.putString("sosId", sosId);
        bundle.putString("extra", extra);
        bundle.putString("infoSituations", infoSituations);
        bundle.putString("idUser", idUser);
        return bundle;
    }

    // Getters and Setters
    public String getMyHospital() { return myHospital; }
    public void setMyHospital(String myHospital) { this.myHospital = myHospital; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }

    public String getFromKhoa() { return fromKhoa; }
    public void setFromKhoa(String fromKhoa) { this.fromKhoa = fromKhoa; }

    public String getForward() { return forward; }
    public void setForward(String forward) { this.forward = forward; }

    public String getTimeOut() { return timeOut; }
    public void setTimeOut(String timeOut) { this.timeOut = timeOut; }

    public String getFromHospital() { return fromHospital; }
    public void setFromHospital(String fromHospital) { this.fromHospital = fromHospital; }

    public String getSoskind() { return soskind; }
    public void setSoskind(String soskind) { this.soskind = soskind; }

    public String getSosId() { return sosId; }
    public void setSosId(String sosId) { this.sosId = sosId; }

    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    public String getInfoSituations() { return infoSituations; }
    public void setInfoSituations(String infoSituations) { this.infoSituations = infoSituations; }

    public String getIdUser() { return idUser; }
    public void setIdUser(String idUser) { this.idUser = idUser; }

    // Validation method
    public boolean isValid() {
        // Checks run in order and stop at the first missing required field, logging only that one.
        // Empty strings count as missing, just like null.
        if (title == null || title.isEmpty()) {
            Log.w("SosAlarmData", "Title is missing");
            return false;
        }
        if (fromKhoa == null || fromKhoa.isEmpty()) {
            Log.w("SosAlarmData", "FromKhoa is missing");
            return false;
        }
        // Defaults are filled only once both required fields pass, because the earlier checks
        // return before reaching this point.
        if (timeOut == null || timeOut.isEmpty()) {
            // The default is kept as a string like the other fields, so any numeric use must parse
            // it.
            timeOut = "10000"; // Default timeout
        }
        if (soskind == null || soskind.isEmpty()) {
            // isValid overwrites the field itself, so after it returns true, getSoskind never
            // returns null or empty.
            soskind = "BÁO ĐỘNG ĐỎ"; // Default SOS type
        }
        return true;
    }
}
