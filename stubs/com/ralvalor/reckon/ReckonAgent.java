package com.ralvalor.reckon;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.ralvalor.reckon.function.StateListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics client (not served), a small working replacement: startAnalytics
 * posts a start report (person id, the app's package, time) as JSON to the configured server's
 * /start on a worker thread and tells each listener the outcome (STATE_START_SUCCESS when the
 * server answered 2xx, STATE_START_FAILED otherwise), a listener added after the start too;
 * stopAnalytics posts the stop report to /stop. httpUrl may be a bare host or a URL.
 */
public class ReckonAgent {
    public static final String STATE_START_SUCCESS = "START_SUCCESS";
    public static final String STATE_START_FAILED = "START_FAILED";

    private static ReckonAgent instance;

    private final Context context;
    private String httpUrl;
    private String port;
    private String personId;
    // listeners of the current start, and its outcome once known
    private List<StateListener> listeners = new ArrayList<>();
    private String state;

    private ReckonAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ReckonAgent getInstance(Context context) {
        if (instance == null) {
            instance = new ReckonAgent(context);
        }
        return instance;
    }

    public ReckonAgent config(String httpUrl, String port) {
        this.httpUrl = httpUrl;
        this.port = port;
        return this;
    }

    public synchronized ReckonAgent startAnalytics(String personId) {
        this.personId = personId;
        List<StateListener> startListeners = new ArrayList<>();
        listeners = startListeners;
        state = null;
        String url = address("/start");
        String body = report(personId);
        new Thread(() -> {
            String outcome = post(url, body) ? STATE_START_SUCCESS : STATE_START_FAILED;
            List<StateListener> told;
            synchronized (this) {
                if (listeners != startListeners) {
                    return; // a newer start took over
                }
                state = outcome;
                told = new ArrayList<>(startListeners);
            }
            for (StateListener listener : told) {
                listener.reportState(outcome);
            }
        }).start();
        return this;
    }

    public void addStateListener(StateListener listener) {
        String known;
        synchronized (this) {
            listeners.add(listener);
            known = state;
        }
        if (known != null) {
            listener.reportState(known);
        }
    }

    public void stopAnalytics() {
        String url = address("/stop");
        String body = report(personId);
        new Thread(() -> post(url, body)).start();
    }

    private String address(String path) {
        try {
            URL base = new URL(httpUrl.contains("://") ? httpUrl : "http://" + httpUrl);
            String basePath = base.getPath().endsWith("/") ? base.getPath().substring(0, base.getPath().length() - 1) : base.getPath();
            int p = port == null || port.isEmpty() ? base.getPort() : Integer.parseInt(port);
            return new URL(base.getProtocol(), base.getHost(), p, basePath + path).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private String report(String personId) {
        JSONObject report = new JSONObject();
        report.put("personId", personId);
        report.put("packageName", context.getPackageName());
        report.put("time", System.currentTimeMillis());
        return report.toJSONString();
    }

    private static boolean post(String url, String body) {
        if (url == null) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            return false;
        }
    }
}
