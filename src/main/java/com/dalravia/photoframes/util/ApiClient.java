package com.dalravia.photoframes.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalravia.photoframes.R;

import java.io.IOException;

/**
 * The app's stored settings: the server address, the last AMID, the frame picked in a grid, the
 * skip line of the frame files and the rate flag.
 */
public class ApiClient {

    /**
     * Host writes KEY_BASE_URL into this same preferences file, so PREFS and the key names must
     * stay equal to what is written there.
     */
    public static final String PREFS = "photoframes";
    public static final String KEY_BASE_URL = "base_url";
    public static final String KEY_FRAMES_ENDPOINT = "frames_endpoint";
    public static final String KEY_SKIP_LINE = "skip_line";
    private static final String KEY_AMID = "amid";
    private static final String KEY_FRAME = "selected_frame";
    private static final String KEY_RATE_FLAG = "rate_flag";

    private final Context context;
    private final SharedPreferences preferences;

    public ApiClient(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Ends with "/": callers append the server's folders to it. */
    public String getBaseUrl() {
        // A stored value always wins over the string resource. The resource is used only when the
        // key is absent.
        return preferences.getString(KEY_BASE_URL, context.getString(R.string.default_base_url));
    }

    public String getFramesEndpoint() {
        return preferences.getString(KEY_FRAMES_ENDPOINT, context.getString(R.string.default_frames_endpoint));
    }

    public String getAmid() {
        return preferences.getString(KEY_AMID, "");
    }

    public void setAmid(String amid) {
        // apply() writes to disk in the background, but the next get on these preferences sees the
        // new value at once.
        preferences.edit().putString(KEY_AMID, amid).apply();
    }

    public String getSelectedFrame() throws IOException {
        // Empty when no frame was saved.
        return preferences.getString(KEY_FRAME, "");
    }

    public void setSelectedFrame(String frameName) {
        preferences.edit().putString(KEY_FRAME, frameName).apply();
    }

    /** The line that is removed from the downloaded frame files; empty unless one is stored. */
    public String getSkipLine() {
        return preferences.getString(KEY_SKIP_LINE, "");
    }

    /** "true", "false" or "" before the user was first asked; never null. */
    public String getRateFlag() {
        return preferences.getString(KEY_RATE_FLAG, "");
    }

    public void setRateFlag(String flag) {
        preferences.edit().putString(KEY_RATE_FLAG, flag).apply();
    }
}
