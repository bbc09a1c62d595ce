/*
 * Builds a form-encoded request on the calling thread from the host's preferences and the given
 * params, then sends it on a new thread and hands the result back through deliver. The body bytes,
 * the URL and both error messages are fixed before the thread starts, so the thread reads no
 * preferences or resources. The optional wait dialog is opened on the calling thread and dismissed
 * by deliver on the UI thread before the host check, so it closes even when the reply is dropped.
 */
package it.nbf.urmetpremiaty.helpers;

import android.app.ProgressDialog;
import android.content.SharedPreferences;

import it.nbf.urmetpremiaty.AppHost;
import it.nbf.urmetpremiaty.R;

import org.w3c.dom.Document;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Server requests. Each one is a form POST (application/x-www-form-urlencoded, UTF-8) to the
 * address in "pref_serverurl" (default R.string.url_server) with the fields AD_ope (the tag),
 * AD_login, AD_pwd, AD_device and AD_param01, AD_param02, ... (the params in order). It runs on
 * a background thread; the reply, parsed as XML, reaches host.onHttpCallResult on the UI thread.
 * When the server can't be reached, or the reply is not XML, isConnected is false and the message
 * says why.
 */
public class RequestHelper {

    /**
     * A server that does not connect or answer within these times falls into the unreachable case.
     */
    public static final int CONNECT_TIMEOUT_MS = 15000;
    public static final int READ_TIMEOUT_MS = 30000;

    /** Same as {@link #sendRequest(AppHost, String, String[], String)}. */
    public static void send(AppHost host, String tag, String[] params, String logTag) {
        sendRequest(host, tag, params, logTag);
    }

    public static void sendRequest(AppHost host, String tag, String[] params, String logTag) {
        sendRequest(host, tag, params, false, logTag);
    }

    /**
     * showProgress: a wait dialog stays up until the reply arrives.
     */
    public static void sendRequest(final AppHost host, final String tag, String[] params, boolean showProgress, final String logTag) {
        SharedPreferences prefs = host.getAppPreferences();
        String serverUrl = prefs.getString("pref_serverurl", "");
        // An empty stored address falls back to the bundled default.
        final String url = serverUrl.equals("") ? host.getString(R.string.url_server) : serverUrl;
        final String msgNoConnection = host.getString(R.string.msg_alert_noconnection);
        final String msgNotXml = host.getString(R.string.msg_alert_xml);

        StringBuilder body = new StringBuilder();
        appendField(body, "AD_ope", tag);
        appendField(body, "AD_login", prefs.getString("pref_login", ""));
        appendField(body, "AD_pwd", prefs.getString("pref_password", ""));
        appendField(body, "AD_device", StringUtils.getDeviceId(host));
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                // Params are numbered from 1 with at least two digits: params[0] is AD_param01,
                // params[9] is AD_param10, and a hundredth param would be AD_param100.
                appendField(body, String.format(Locale.ITALY, "AD_param%02d", i + 1), params[i]);
            }
        }
        // Encoded once here so its exact length can be declared for fixed-length streaming.
        final byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

        ProgressDialog dialog = null;
        if (showProgress) {
            try {
                // A dialog that fails to open is logged, and the request still goes out without
                // it.
                dialog = ProgressDialog.show(host, null, host.getString(R.string.alert_msg_attendere), true, false);
            } catch (Exception ex) {
                AppLog.error(logTag, "progress", ex);
            }
        }
        // A final copy is needed so the thread can capture it.
        final ProgressDialog progress = dialog;
        AppLog.debug(logTag, "Richiesta " + tag + " a " + url);

        new Thread(new Runnable() {
            @Override
            public void run() {
                Document doc = null;
                String message = "";
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                    connection.setReadTimeout(READ_TIMEOUT_MS);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    connection.setFixedLengthStreamingMode(bytes.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(bytes);
                    }
                    // HttpURLConnection throws from getInputStream on an error status such as 404
                    // or 500, so those replies also count as unreachable.
                    try (InputStream in = connection.getInputStream()) {
                        // The inner catch keeps a parse failure apart, giving the not-XML message
                        // instead of the connection one.
                        try {
                            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                            doc.getDocumentElement().normalize();
                        } catch (Exception ex) {
                            AppLog.error(logTag, tag + ": risposta non XML", ex);
                            doc = null;
                            message = msgNotXml;
                        }
                    }
                } catch (Exception ex) {
                    AppLog.error(logTag, tag + ": server non raggiungibile", ex);
                    doc = null;
                    message = msgNoConnection;
                } finally {
                    if (connection != null) connection.disconnect();
                }
                // isConnected is true only when an XML document was parsed; otherwise doc is null
                // and message holds the reason.
                deliver(host, progress, doc != null, doc, tag, message, logTag);
            }
        }, "SP_RequestHelper-" + tag).start();
    }

    private static void deliver(final AppHost host, final ProgressDialog progress, final boolean isConnected,
                                final Document doc, final String tag, final String message, final String logTag) {
        host.runOnUiThread(() -> {
            try {
                if (progress != null && progress.isShowing()) progress.dismiss();
            } catch (Exception ex) {
                AppLog.error(logTag, "progress", ex);
            }
            // A reply for a screen that is already closed is logged and dropped.
            if (host.isDestroyed()) {
                AppLog.warning(logTag, tag + ": schermata chiusa, risposta ignorata");
                return;
            }
            host.onHttpCallResult(isConnected, doc, tag, message);
        });
    }

    private static void appendField(StringBuilder body, String name, String value) {
        // '&' goes only between fields, never before the first.
        if (body.length() > 0) body.append('&');
        // A null value is sent as an empty field, e.g. "AD_param02=".
        body.append(encode(name)).append('=').append(encode(value == null ? "" : value));
    }

    private static String encode(String value) {
        try {
            // URLEncoder turns spaces into '+' and reserved signs into escapes, e.g. "a b&c"
            // becomes "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception ex) {
            AppLog.error("SP_RequestHelper", "1-", ex);
            // On failure the value is sent empty, keeping the field name.
            return "";
        }
    }
}
