/*
 * Runs as a plain program: main has JUnit run this class so that Robolectric sets up Android, and
 * the single test then reads commands from stdin in a loop. Each command goes to SdkHost as a
 * click, a permission answer, typed text or a raw page message. After each command, print shows
 * only what is new since the last print.
 */
package com.hortor.h5.app;

import com.lanbero.gamesdk.SDKBridge;
import com.lanbero.gamesdk.common.AppSDK;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's console (see README): MainActivity under Robolectric against the
 * game-server stand-in, with the H5 page's part and the system's permission prompt played on
 * stdin and stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class Console {
    public static void main(String[] args) {
        // Set before JUnit starts, so Robolectric sees it when it loads.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        for (Failure failure : JUnitCore.runClasses(Console.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Exits with 0 whatever the outcome; failures only appear as the traces printed above.
        System.exit(0);
    }

    /**
     * How many page messages and toasts are already printed; print advances these so each entry
     * appears once.
     */
    private int pageSeen, toastsSeen;
    /**
     * The last dialog and permission request printed, compared by identity to spot a change.
     */
    private Object dialogSeen;
    private ShadowActivity.PermissionsRequest requestSeen;

    @Test
    public void run() throws Exception {
        SdkHost host = new SdkHost().start();
        System.out.println("game server stand-in at " + SdkHost.server.url());
        System.out.println("downloads are saved in " + host.activity.getExternalFilesDir(null) + "/download/");
        System.out.println("game-init <- " + AppSDK.getInstance().actionToEgretMessage(SDKBridge.initAction));
        print(host);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Stops on end of input or on a line reading ":quit"; the server is stopped after either.
        for (String line; (line = in.readLine()) != null && !line.trim().equals(":quit"); ) {
            // At most three parts, so ":type smsCode 12 34" types "12 34" with its space.
            String[] words = line.trim().split("\\s+", 3);
            try {
                if (words[0].equals(":click")) {
                    host.click(words[1]);
                } else if (words[0].equals(":grant") || words[0].equals(":deny")) {
                    host.answerPermissions(words[0].equals(":grant"));
                } else if (words[0].equals(":type")) {
                    host.type(words[1], words.length > 2 ? words[2] : "");
                } else if (!line.trim().isEmpty()) {
                    host.send(line);
                } else {
                    // A blank line only lets pending work run.
                    host.settle();
                }
            } catch (RuntimeException e) {
                // A malformed command, such as ":click" with no id, raises an array index error
                // that is printed; the loop then goes on.
                System.out.println("error: " + e);
            }
            print(host);
        }
        SdkHost.server.stop();
    }

    private void print(SdkHost host) {
        for (; pageSeen < host.page.size(); pageSeen++) {
            System.out.println("page <- " + host.page.get(pageSeen));
        }
        for (; toastsSeen < host.toasts.size(); toastsSeen++) {
            System.out.println("toast: " + host.toasts.get(toastsSeen));
        }
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        // An identity check: a new request object is printed even if it asks for the same
        // permissions.
        if (request != requestSeen) {
            requestSeen = request;
            System.out.println("permission request: " + String.join(", ", request.requestedPermissions));
        }
        if (host.dialog != dialogSeen) {
            dialogSeen = host.dialog;
            // Prints each opening, closing or replacement of the dialog once.
            System.out.println(host.dialog == null ? "dialog closed" : "dialog:" + host.describeDialog());
        }
    }
}
