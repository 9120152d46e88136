/*
 * Static helpers that each fetch the current Activity from AppSDK afresh, so they need one to be
 * set. Ids and stored objects share the "lanbero_sdk" preferences file. One Jackson mapper serves
 * all JSON work. getCommonParams and signUrl build the signed queries the api classes use, and
 * downloadFile hands off to EasyHttp's download request.
 */
package com.lanbero.gamesdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Base64;
import android.widget.Toast;

import com.github.gzuliyujiang.oaid.IDeviceId;
import com.github.gzuliyujiang.oaid.IOAIDGetter;
import com.lanbero.gamesdk.common.AppSDK;
import com.lanbero.gamesdk.common.config.AppSDKConfig;
import com.lanbero.gamesdk.common.config.CodeConfig;
import com.lanbero.gamesdk.common.network.EasyHttp;
import com.lanbero.gamesdk.common.network.listener.OnDownloadListener;
import com.lanbero.gamesdk.common.network.model.HttpMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The SDK's helpers: the login body's encoding, ids, common request params, JSON, storage and
 * files. The context is always the current Activity.
 */
public class Utils {
    /**
     * The standard Base64 alphabet. codeBase64 shifts positions in it; '=' padding is not in it
     * and passes through unchanged.
     */
    private static final String STD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
    /**
     * Unknown JSON fields are ignored on read, so stored objects still load when extra fields are
     * present.
     */
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private static Activity context() {
        return AppSDK.getInstance().getActContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences("lanbero_sdk", Context.MODE_PRIVATE);
    }

    /////////////////////////////////////////// encoding //////////////////////////////////////////

    /**
     * Base64 of the text, each character then moved through the code book from game-init, Times
     * times over: position p of the standard alphabet at index i becomes
     * CodeBook[(p + KeyStart + i * KeyOffset) % length]. Without a code book, plain Base64.
     */
    public static String codeBase64(String s) {
        CodeConfig code = AppSDK.getInstance().getCodeConfig();
        char[] chars = encodeBase64(s).toCharArray();
        // A Times of 0 also yields plain Base64, since the loop below never runs.
        if (code.CodeBook == null) {
            return new String(chars);
        }
        for (int t = 0; t < code.Times; t++) {
            for (int i = 0; i < chars.length; i++) {
                // Positions are always taken in STD, so on later passes a code-book character not
                // in STD stays as it is.
                int p = STD.indexOf(chars[i]);
                if (p >= 0) {
                    // E.g. p 2 ('C'), KeyStart 5, i 3, KeyOffset 1 and a 64-character book give
                    // index (2+5+3)%64 = 10.
                    chars[i] = code.CodeBook.charAt((p + code.KeyStart + i * code.KeyOffset) % code.CodeBook.length());
                }
            }
        }
        return new String(chars);
    }

    public static String encodeBase64(String s) {
        // NO_WRAP keeps the output on a single line.
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String stringToMd5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // %02x on a Byte formats it unsigned, so each byte gives exactly two lower-case
                // hex digits.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    ///////////////////////////////////////////// files ///////////////////////////////////////////

    /** Copies a file into the app's pictures folder; null when it cannot be read. */
    public static String copyFileToSDCard(String path) {
        File source = new File(path);
        // Directories and missing paths both give null.
        if (!source.isFile()) {
            return null;
        }
        // A copy with the same name replaces the earlier one.
        File target = new File(context().getExternalFilesDir(Environment.DIRECTORY_PICTURES), source.getName());
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public static void downloadFile(String url, String dir, String name, String md5, OnDownloadListener listener) {
        // Creates the folder; DownloadRequest also creates the file's parent.
        new File(dir).mkdirs();
        EasyHttp.download(AppSDK.getInstance().getActivityLifecycle()).method(HttpMethod.GET)
                .file(new File(dir, name)).url(url).md5(md5).listener(listener).start();
    }

    /** Saves the bitmap as PNG in the app's files folder and returns its path. */
    public static String saveBitmapToFile(String name, Bitmap bitmap) throws IOException {
        File file = new File(context().getExternalFilesDir(null), name);
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    ////////////////////////////////////////////// ids ////////////////////////////////////////////

    /** A new UDID for this device, kept until removeUDID. */
    public static String createUDID() {
        String udid = UUID.randomUUID().toString();
        // apply() writes later, but the value is visible in memory at once, so getUDID sees it.
        prefs().edit().putString("udid", udid).apply();
        return udid;
    }

    public static String getUDID() {
        String udid = prefs().getString("udid", null);
        // The first call creates and stores one.
        return udid != null ? udid : createUDID();
    }

    public static void removeUDID() {
        prefs().edit().remove("udid").apply();
    }

    /** The UDID an earlier SDK left on this device, or null. */
    public static String getOldUDID() {
        // Only read here; nothing in this class writes "old_udid".
        return prefs().getString("old_udid", null);
    }

    /** The device id, made once and kept. */
    public static String getDeviceID() {
        String id = prefs().getString("deviceID", null);
        // The first call makes a random UUID and stores it through setDeviceID.
        if (id == null) {
            id = UUID.randomUUID().toString();
            setDeviceID(id);
        }
        return id;
    }

    public static boolean setDeviceID(String id) {
        // Null or empty ids are refused without writing; commit() writes synchronously and reports
        // whether it succeeded.
        return id != null && !id.isEmpty() && prefs().edit().putString("deviceID", id).commit();
    }

    public static Map<String, String> getDeviceInfo() {
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        Map<String, String> info = new HashMap<>();
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        // Taken from the config; getAndroidID reads the live value instead.
        info.put("androidId", config.AndroidID);
        info.put("oaid", config.OAID);
        return info;
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** No OAID provider is packaged: the device does not support OAID. */
    public static IDeviceId withOAID() {
        return new IDeviceId() {
            @Override
            public boolean supportOAID() {
                return false;
            }

            @Override
            public void doGet(IOAIDGetter getter) {
                // Reports the failure to the getter at once.
                getter.onOAIDGetError(new UnsupportedOperationException("OAID"));
            }
        };
    }

    //////////////////////////////////////////// requests /////////////////////////////////////////

    /** The channel in the manifest's meta-data CHANNEL, else the configured one. */
    public static String getChannel() {
        try {
            // GET_META_DATA is needed for metaData to be filled in.
            ApplicationInfo info = context().getPackageManager().getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null for a non-string value, so a numeric CHANNEL falls back
            // to the config.
            if (info.metaData != null && info.metaData.getString("CHANNEL") != null) {
                return info.metaData.getString("CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // the configured channel stays
        }
        return AppSDK.getInstance().getAppSDKConfig().Channel;
    }

    public static Map<String, Object> getCommonParams() {
        AppSDKConfig config = AppSDK.getInstance().getAppSDKConfig();
        Map<String, Object> params = new HashMap<>();
        params.put("gameId", config.GameID);
        params.put("gameTp", config.GameTp);
        params.put("channel", config.Channel);
        params.put("sdkVersion", config.SdkVersion);
        params.put("gameVersion", config.GameVersion);
        params.put("system", "android");
        // Milliseconds as a string, new on each call.
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return params;
    }

    /** The common params with the given ones over them. */
    public static Map<String, Object> getCommonParams(Map<String, Object> map) {
        Map<String, Object> params = getCommonParams();
        if (map != null) {
            // Given entries replace common ones with the same key, e.g. "channel".
            params.putAll(map);
        }
        return params;
    }

    /** path?k=v&...&sign=md5, the parameters sorted by name and the sign over them. */
    public static String signUrl(String path, Map<String, Object> map) {
        StringBuilder query = new StringBuilder();
        // Keys are sorted, so {b=2, a=1} gives "path?a=1&b=2&sign=" followed by the md5 of
        // "a=1&b=2".
        for (Map.Entry<String, Object> entry : new TreeMap<>(map).entrySet()) {
            // Null, map and list values are left out of both the query and the sign.
            if (entry.getValue() != null && !(entry.getValue() instanceof Map) && !(entry.getValue() instanceof Iterable)) {
                try {
                    query.append(query.length() > 0 ? "&" : "").append(entry.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                } catch (IOException ignored) {
                    // UTF-8 is always there
                }
            }
        }
        // The sign covers the encoded query without itself; an empty map gives "path?sign="
        // followed by a hash.
        return path + "?" + query + (query.length() > 0 ? "&" : "") + "sign=" + stringToMd5(query.toString());
    }

    ////////////////////////////////////////////// JSON ///////////////////////////////////////////

    public static String mapToJson(Map<String, Object> map) {
        return objectToJson(map);
    }

    public static String objectToJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (IOException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> objectToMap(Object object) {
        // Converted through Jackson, so nested objects become maps and lists.
        return object == null ? null : mapper.convertValue(object, HashMap.class);
    }

    ///////////////////////////////////////////// storage /////////////////////////////////////////

    public static <T> T getObjectByKey(String key, Class<T> clazz) {
        String json = prefs().getString(key, null);
        try {
            // A missing key or unreadable JSON gives null.
            return json == null ? null : mapper.readValue(json, clazz);
        } catch (IOException e) {
            return null;
        }
    }

    public static void setObjectByKey(String key, Object object) {
        // If serialization fails, putString gets null, which Android treats as removing the key.
        prefs().edit().putString(key, objectToJson(object)).apply();
    }

    public static void removeObjectByKey(String key) {
        prefs().edit().remove(key).apply();
    }

    public static boolean getPreBoolean(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void putPreBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /////////////////////////////////////////////// UI ////////////////////////////////////////////

    public static int dpToPixel(int dp) {
        // E.g. density 2.75 and 10 dp give 27.5, rounded to 28.
        return Math.round(dp * context().getResources().getDisplayMetrics().density);
    }

    /** Cents as yuan: 600 -> "6", 650 -> "6.5". */
    public static String getFormatAmount(int cents) {
        // 650 becomes 6.50, and stripping trailing zeros leaves "6.5".
        return new BigDecimal(cents).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    public static void showToast(final String msg) {
        final Activity activity = context();
        // Posted to the UI thread, so it can be called from any thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show());
    }
}
