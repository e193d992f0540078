/*
 * Sets up crash reporting and analytics once per process, then hands out the application instance,
 * the analytics object and its tracker through static accessors. The Android framework calls
 * onCreate before any activity is created, and those accessors return null until it has run. ACRA
 * collects crashes in dialog mode as set by the annotation, and a CrashReportSender sends them to
 * the Reports/ path under the api_path string resource.
 */
package com.example.quexst.glms;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;

/**
 * ACRA reads this annotation in ACRA.init. Each report is limited to the listed fields, and the
 * user is asked through a dialog built from the listed string and drawable resources before the
 * report is posted.
 */
@ReportsCrashes(formUri = R.string.api_path + "Reports/",
        customReportContent = { ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.USER_APP_START_DATE, ReportField.USER_CRASH_DATE, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE },
        mode = ReportingInteractionMode.DIALOG,
        resDialogText = R.string.crash_dialog_text,
        resDialogIcon = R.drawable.warning,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogOkToast = R.string.crash_dialog_ok_toast,
        resToastText = R.string.crash_toast_text,
        httpMethod = HttpSender.Method.POST)
public class MyApp extends Application {
    public static final String TAG = MyApp.class.getSimpleName();

    private static MyApp mInstance;

    private static GoogleAnalytics analytics;
    private static Tracker tracker;

    public static GoogleAnalytics analytics(){
        return analytics;
    }

    public static Tracker tracker(){
        return tracker;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // init configures the error reporter from the annotation, so it must run before the
        // reporter is fetched and given a sender below.
        ACRA.init(this);
        ReportsCrashes mReportsCrashes = getClass().getAnnotation(ReportsCrashes.class);

        // The sender URL is built at runtime from the string resource, and setReportSender
        // replaces whatever sender init chose.
        CrashReportSender jsonSender = new CrashReportSender(getString(R.string.api_path) + "Reports/", null);
        ACRA.getErrorReporter().setReportSender(jsonSender);
        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker("UA-XXXXXXXX-X");
        // Uncaught exceptions also go to analytics, and activity screen views are tracked
        // automatically without per-activity calls.
        tracker.enableExceptionReporting(true);
        tracker.enableAdvertisingIdCollection(true);
        tracker.enableAutoActivityTracking(true);
    }

    public static synchronized MyApp getInstance() {
        return mInstance;
    }
}
