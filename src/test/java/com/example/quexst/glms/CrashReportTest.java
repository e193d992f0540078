/*
 * Checks crash reporting both ways: an exception handled through ACRA must reach the test server
 * as JSON carrying its stack trace, and CrashReportSender must throw ReportSenderException once
 * the server is stopped.
 */
package com.example.quexst.glms;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSenderException;
import org.junit.Test;

import glmsserver.GlmsServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** A crash is caught by ACRA, which MyApp sets up, and its report reaches the server's Reports endpoint. */
public class CrashReportTest extends AppTest {

    @Test
    public void aCaughtExceptionReachesTheServerAndADownServerIsAnError() throws Exception {
        // A silent report does not end the app; it is sent off the test thread, so the test polls
        // server.reports until it fills.
        ACRA.getErrorReporter().handleSilentException(new IllegalStateException("lesson video failed"));
        waitFor(() -> !server.reports.isEmpty());
        assertTrue(server.reports.get(0).contains("\"STACK_TRACE\":\"java.lang.IllegalStateException: lesson video failed"));

        GlmsServer.stop();
        CrashReportData report = new CrashReportData();
        report.put(ReportField.STACK_TRACE, "trace");
        try {
            // Built directly against the Reports path, the sender must throw here; if send
            // returned normally, fail marks the test as broken.
            new CrashReportSender(context.getString(R.string.api_path) + "Reports/", null).send(context, report);
            fail("the report was taken with the server down");
        } catch (ReportSenderException expected) {
            // the server is down
        }
    }
}
