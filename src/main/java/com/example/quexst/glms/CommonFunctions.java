package com.example.quexst.glms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommonFunctions {

    /**
     * Calls the web API: each parameter is one path segment, appended as the caller gave it.
     * @return the JSON object of the answer, null when the answer is not an object
     */
    public static JSONObject GetJSONResult(String url, String[] parameters) throws Exception {
        Object result = GetJSON(url, parameters);
        return result instanceof JSONObject ? (JSONObject) result : null;
    }

    /**
     * @return the JSON array of the answer, null when the answer is not an array (a list with no rows)
     */
    public static JSONArray GetJSONResults(String url, String[] parameters) throws Exception {
        Object result = GetJSON(url, parameters);
        return result instanceof JSONArray ? (JSONArray) result : null;
    }

    private static Object GetJSON(String url, String[] parameters) throws Exception {
        StringBuilder serviceUrl = new StringBuilder(url);
        for (String parameter : parameters) {
            serviceUrl.append('/').append(parameter);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl.toString()).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return new JSONTokener(body.toString("UTF-8")).nextValue();
        } finally {
            connection.disconnect();
        }
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /** Reads the API's booleans: "true" or "1". */
    public static boolean convertToBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** @return whether the resource at the address answers HTTP 200 */
    public static boolean isURLValid(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("HEAD");
            int code = connection.getResponseCode();
            connection.disconnect();
            return code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        }
    }

    /** @return this device's IPv4 address, the loopback address when it has no other */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return InetAddress.getLoopbackAddress().getHostAddress();
    }
}
