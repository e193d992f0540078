/*
 * Posts ACRA crash reports to a fixed URL, one JSON object per report. Each report field becomes a
 * JSON member, named by the mapping when it has an entry and by the field's own name otherwise.
 * The body is posted as UTF-8. A status outside 200 to 299, or any failure on the way, ends in a
 * ReportSenderException.
 */
package com.example.quexst.glms;

import android.content.Context;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.json.JSONObject;

/**
 * Posts each crash report to the web API as one JSON object.
 */
public class CrashReportSender implements ReportSender {

    private final String mFormUri;
    private final Map<ReportField, String> mMapping;

    /**
     * @param mapping the JSON name of each report field; null names each field after itself
     */
    public CrashReportSender(String formUri, Map<ReportField, String> mapping) {
        mFormUri = formUri;
        mMapping = mapping;
    }

    @Override
    public void send(Context context, CrashReportData report) throws ReportSenderException {
        try {
            JSONObject json = new JSONObject();
            for (Map.Entry<ReportField, String> field : report.entrySet()) {
                // Example: if the mapping sends ReportField.STACK_TRACE to "trace", that field is
                // written as "trace". A field with no entry keeps its enum name, such as
                // STACK_TRACE, and so does every field when the mapping is null.
                String name = mMapping != null && mMapping.containsKey(field.getKey()) ? mMapping.get(field.getKey()) : field.getKey().toString();
                json.put(name, field.getValue());
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(mFormUri).openConnection();
            connection.setRequestMethod("POST");
            // Needed before getOutputStream so the connection can send a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
            // Waits for the server's answer to the body just written.
            int code = connection.getResponseCode();
            connection.disconnect();
            if (code < 200 || code >= 300) {
                throw new ReportSenderException("The server refused the crash report: HTTP " + code);
            }
        } catch (ReportSenderException e) {
            // Rethrown as it is, so the status error above is not wrapped again by the general
            // catch below.
            throw e;
        } catch (Exception e) {
            throw new ReportSenderException("Error while sending the crash report to " + mFormUri, e);
        }
    }
}
