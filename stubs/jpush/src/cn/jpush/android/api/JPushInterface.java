// Stand-in for the JPush push client, for runs and tests here: a registration id kept in SharedPreferences,
// and a poller of the stub server's push queue (at the system property jpush.server, read each round) that hands
// each message to the app as JPush's message broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Fakes JPush delivery: init saves the app context and id in static fields, broadcasts the id, and
 * starts the single daemon poller the first time only; the poller reads those fields each round,
 * so a later init redirects it.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

    private static final String PREFS = "jpush";
    private static final String KEY_ID = "registration_id";

    // The poller always works for the context and id of the latest init.
    private static volatile Context appContext;
    private static volatile String registrationId;
    private static Thread poller;

    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String id = getRegistrationID(app);
        appContext = app;
        registrationId = id;
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.putExtra(EXTRA_REGISTRATION_ID, id);
        sendOnMain(app, intent);
        if (poller == null) {
            poller = new Thread(JPushInterface::pollLoop, "jpush-poller");
            poller.setDaemon(true);
            poller.start();
        }
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (id == null || id.isEmpty()) {
            // The id is made up on the device as 16 random hex digits and saved, where the real
            // SDK gets its id from JPush's servers.
            id = String.format("%016x", new SecureRandom().nextLong());
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    private static void pollLoop() {
        while (true) {
            try {
                Thread.sleep(500);
                String server = System.getProperty("jpush.server");
                Context app = appContext;
                String id = registrationId;
                if (server != null && app != null && id != null) {
                    JSONArray messages = new JSONArray(fetch(server + "poll?registrationId="
                            + URLEncoder.encode(id, "UTF-8")));
                    for (int i = 0; i < messages.length(); i++) {
                        JSONObject m = messages.getJSONObject(i);
                        Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
                        intent.putExtra(EXTRA_MESSAGE, m.optString("message"));
                        intent.putExtra(EXTRA_TITLE, m.optString("title"));
                        sendOnMain(app, intent);
                    }
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception ignored) {
                // server down or a bad reply: try again next round
            }
        }
    }

    private static String fetch(String address) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
        conn.setConnectTimeout(1000);
        conn.setReadTimeout(2000);
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString(StandardCharsets.UTF_8.name());
        } finally {
            conn.disconnect();
        }
    }

    /** Broadcasts go out on the main thread, to this app only, guarded by its JPush permission. */
    private static void sendOnMain(Context app, Intent intent) {
        String pkg = app.getPackageName();
        intent.setPackage(pkg);
        intent.addCategory(pkg);
        new Handler(Looper.getMainLooper()).post(
                () -> app.sendBroadcast(intent, pkg + ".permission.JPUSH_MESSAGE"));
    }
}
