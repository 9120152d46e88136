package com.hortor.h5.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbero.gamesdk.common.ActionCallback;
import com.lanbero.gamesdk.common.action.Action;
import com.lanbero.gameserver.GameServer;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hosts MainActivity under Robolectric against the game-server stand-in, playing the H5 page's
 * part: hands JSON to the page bridge, runs the main looper until the SDK is quiet, and collects
 * what the page and the user see (page messages, toasts, dialogs). Used by the tests and Console.
 */
public class SdkHost {
    public static GameServer server;
    public MainActivity activity;
    public final List<String> page = new ArrayList<>();
    public final List<String> toasts = new ArrayList<>();
    public Dialog dialog;
    /** Replies to native callers; callback hands them in, as an SDKBridge caller's would. */
    public final List<Action> replies = new ArrayList<>();
    public final ActionCallback callback = replies::add;
    private String lastJs;
    private Toast lastToast;

    public SdkHost start() {
        return start(null);
    }

    /** Starts MainActivity with the given launch intent. */
    public SdkHost start(Intent intent) {
        if (server == null) {
            server = new GameServer(0);
            server.start();
        }
        System.setProperty("lanbero.server", server.url());
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return this;
    }

    /** Points the SDK, until the next start, at a server that answers every request with json. */
    public void answerAllWith(String json) throws IOException {
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", ex -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        other.start();
        System.setProperty("lanbero.server", "http://127.0.0.1:" + other.getAddress().getPort());
    }

    /** Hands a JSON message to MainActivity's page bridge, as the page does, and waits. */
    public void send(String json) {
        activity.jsOperation.postMessage(json);
        settle();
    }

    /** Runs the main looper until no task is due and no request came back for a while. */
    public void settle() {
        ShadowLooper looper = shadowOf(getMainLooper());
        collect();
        long quiet = System.currentTimeMillis();
        while (System.currentTimeMillis() - quiet < 400) {
            if (looper.isIdle()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            looper.runOneTask();
            collect();
            quiet = System.currentTimeMillis();
        }
    }

    private void collect() {
        String js = shadowOf(webView()).getLastEvaluatedJavascript();
        if (js != null && js != lastJs) {
            lastJs = js;
            page.add(js);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            dialog = shown.isShowing() ? shown : dialog;
        }
    }

    public WebView webView() {
        return (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The last page message whose action is the given one, or null. */
    public String pageMessage(String action) {
        for (int i = page.size() - 1; i >= 0; i--) {
            if (page.get(i).contains("\"action\":\"" + action + "\"")) {
                return page.get(i);
            }
        }
        return null;
    }

    /** The last reply to a native caller under the given action, or null. */
    public Action reply(String action) {
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (replies.get(i).action.equals(action)) {
                return replies.get(i);
            }
        }
        return null;
    }

    /**
     * Answers the activity's pending permission request as the system's prompt does; what is
     * granted then also passes checkSelfPermission.
     */
    public void answerPermissions(boolean grant) {
        ShadowActivity.IntentForResult prompt = shadowOf(activity).getNextStartedActivityForResult();
        if (prompt == null) {
            throw new IllegalStateException("no permission request is waiting");
        }
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(asked);
        }
        shadowOf(activity).receiveResult(prompt.intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        settle();
    }

    /** The open dialog's view with the given id name, the app's or the framework's. */
    public View view(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        id = id != 0 ? id : activity.getResources().getIdentifier(idName, "id", "android");
        return dialog == null ? null : dialog.findViewById(id);
    }

    public void click(String idName) {
        view(idName).performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        settle();
    }

    /**
     * The open dialog's views with an app id and its shown TextViews, as "id=text" where they show
     * text, or "text" alone for a TextView without an id.
     */
    public String describeDialog() {
        StringBuilder sb = new StringBuilder();
        describe(dialog.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private void describe(View v, StringBuilder sb) {
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (v.isShown() && (text || (v.getId() > 0 && (v.getId() >>> 24) == 0x7f))) {
            sb.append(' ');
            if (v.getId() > 0xffffff) {
                sb.append(activity.getResources().getResourceEntryName(v.getId())).append(v instanceof TextView ? "=" : "");
            }
            if (v instanceof TextView) {
                sb.append('"').append(((TextView) v).getText()).append('"');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
