/*
 * Shows the outcome of a module test or of a course's final test. onCreate sizes the chart area
 * for the screen rotation and reads the IsFinalTest extra. When online, it starts AsyncGetResult
 * with either the stored assessment and user ids or the global user course id. That task fetches
 * the summary and the answer counts off the UI thread, then onPostExecute builds the DecoView
 * series, queues their animations and fills in the percentage, pass/fail and header texts. The
 * series must be added before createEvents runs, because each event refers to an index saved when
 * its series was created.
 */
package com.example.quexst.glms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hookedonplay.decoviewlib.DecoView;
import com.hookedonplay.decoviewlib.charts.SeriesItem;
import com.hookedonplay.decoviewlib.events.DecoEvent;

import org.json.JSONObject;

public class ResultActivity extends AppCompatActivity {

    public static final int[] COLORS = new int[]{Color.parseColor("#76FF03"), Color.parseColor("#F44336"), Color.parseColor("#9E9E9E")};

    /**
     * AsyncGetResult.doInBackground fills these counts on a worker thread, and they are read only
     * after onPostExecute runs on the UI thread; totalMarks also sets the 0..totalMarks range of
     * every chart series.
     */
    private float correctAnswers;
    private float wrongAnswers;
    private float attemptedAnswers;
    private float totalMarks;
    private TextView mObtainedPercentage;
    private TextView mPassingPercentage;
    private TextView mPassedOrFailed;
    private TextView mTotalMarks;
    private TextView mResultPageHeader;
    private View mDivider;
    /**
     * Width in pixels for mDivider, computed in onCreate from the screen size; it stays 0 when the
     * rotation is ROTATION_180, because neither branch there matches.
     */
    private int dividerLength;
    /**
     * Set from the IsFinalTest extra; it picks the module-test or final-test path in onCreate, in
     * the header dialog and in AsyncGetResult.
     */
    Boolean mIsFinalTest;
    Context context;
    private ProgressBar mProgressBar;

    private DecoView mDecoView;

    /**
     * Indices returned by DecoView.addSeries, which createEvents passes to setIndex so each event
     * animates the matching arc; mSeriesWrong and mSeriesCorrect are assigned only when that
     * series is created, and otherwise they keep the default 0.
     */
    private int mBackIndex;
    private int mSeriesAttempted;
    private int mSeriesWrong;
    private int mSeriesCorrect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        Display display = getWindowManager().getDefaultDisplay();
        int screenOrientation = display.getRotation();

        Point size = new Point();
        display.getSize(size);
        int widthOfScreen = size.x;
        int heightOfScreen = size.y;

        RelativeLayout decoRelativeLayout = (RelativeLayout) findViewById(R.id.decoRelativeLayout);

        // Example for a 1080x1920 display at ROTATION_0: chart area height 1920*40/100 = 768 px
        // and divider 1080*30/100 = 324 px, in integer arithmetic with the multiplication done
        // first. At ROTATION_90 or ROTATION_270 the width and height swap roles. At ROTATION_180
        // the layout height is left as inflated.
        if (screenOrientation == Surface.ROTATION_0) {
            //Portrait
            decoRelativeLayout.getLayoutParams().height = heightOfScreen * 40 / 100;
            dividerLength = widthOfScreen * 30 / 100;
        } else if (screenOrientation == Surface.ROTATION_90 || screenOrientation == Surface.ROTATION_270) {
            //Landscape
            decoRelativeLayout.getLayoutParams().height = widthOfScreen * 40 / 100;
            dividerLength = heightOfScreen * 30 / 100;
        }


        Intent intent = getIntent();

        if (intent != null) {
            mIsFinalTest = intent.getBooleanExtra("IsFinalTest", false);
        }

        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mObtainedPercentage = (TextView) findViewById(R.id.obtainedPercentage);
        mPassingPercentage = (TextView) findViewById(R.id.passingPercentage);
        mTotalMarks = (TextView) findViewById(R.id.totalMarks);
        mPassedOrFailed = (TextView) findViewById(R.id.passedOrFailed);
        mDivider = findViewById(R.id.divider);
        // Must come after the rotation check above, since dividerLength is computed only there.
        mDivider.getLayoutParams().width = dividerLength;

        mResultPageHeader = (TextView) findViewById(R.id.textResultHeader);
        context = this;
        // Tapping the header opens a cancelable dialog showing the course name for a final test or
        // the stored module name otherwise; its Back button only dismisses the dialog.
        mResultPageHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setCancelable(true);
                if (mIsFinalTest) {
                    builder.setMessage(Globals.courseName);
                } else {
                    builder.setMessage(StateManagement.GetModuleName(context));
                }

                builder.setPositiveButton("Back", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create();
                builder.show();
            }
        });

        // Module tests are fetched by the stored assessment id and user id, passed as params[0]
        // and params[1]; final tests by Globals.listUserCourseId converted to a string, passed
        // alone as params[0].
        String userid = StateManagement.GetUserId(context);
        String AssetId = StateManagement.GetAssSetId(context);
        if (CommonFunctions.isConnectingToInternet(context)) {
            if (!mIsFinalTest) {
                new AsyncGetResult().execute(AssetId, userid);
            } else {
                String userCourseId = String.valueOf(Globals.listUserCourseId);
                new AsyncGetResult().execute(userCourseId);
            }
        } else {
            // Offline, an alert is shown and MainActivity is started, but this activity is not
            // finished and its progress bar is never hidden, since no task runs.
            CommonFunctions.showAlertDialog(this, "No Internet Connection", "You don't have internet connection.", false);
            Intent retry_intent = new Intent(this, MainActivity.class);
            startActivity(retry_intent);
        }


    }

    /**
     * Adds a hidden light grey track spanning 0..totalMarks; createEvents later moves it to
     * totalMarks with zero delay and duration, so the full track appears at once.
     */
    private void createBackgroundSeries() {
        //Create background track
        SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#FFE2E2E2"))
                .setRange(0, totalMarks, 0)
                .setInitialVisibility(false)
                .build();
        mBackIndex = mDecoView.addSeries(seriesItem);
    }

    /**
     * Adds a visible grey arc that grows to attemptedAnswers, and as it animates the listener
     * shows totalMarks minus the arc's position as the not-attempted count. Example: totalMarks 10
     * and attemptedAnswers 8 end with the text showing 2. Until the first callback, the text holds
     * String.valueOf(totalMarks), such as "10.0".
     */
    private void createAttemptedCountSeries() {
        //Create data series track
        SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#FFE2E2E2"))
                .setRange(0, totalMarks, 0)
                .setInitialVisibility(true)
                .build();
        final TextView unAttemptedCount = (TextView) findViewById(R.id.unAttemptedCount);
        unAttemptedCount.setText(String.valueOf(totalMarks));
        seriesItem.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                unAttemptedCount.setText(String.format("%.0f", totalMarks - currentPosition));
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {
            }
        });
        mSeriesAttempted = mDecoView.addSeries(seriesItem);
    }

    /**
     * Adds the red wrong-answer arc. The argument is subtracted from the arc position before
     * display, because when this arc is animated to wrong plus correct, the green arc covers its
     * first part. Negative results show as 0. Example with 3 correct and 5 wrong: the arc ends at
     * 8 and the text shows 8 - 3 = 5. Callers pass 0 when the arc only reaches the wrong count.
     */
    private void createWrongAnswersSeries(final float correctAnswers) {
        //Create data series track
        SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#FFFF4444"))
                .setRange(0, totalMarks, 0)
                .setInitialVisibility(true)
                .build();

        final TextView wrongCount = (TextView) findViewById(R.id.wrongCount);
        seriesItem.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                float testScore = currentPosition-correctAnswers;
                wrongCount.setText(String.format("%.0f", testScore > 0 ? testScore : 0));
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {
            }
        });

        mSeriesWrong = mDecoView.addSeries(seriesItem);
    }

    /**
     * Adds the green correct-answer arc and drives both the correct count and the marks-obtained
     * text, so marks obtained equals the number correct. The argument is subtracted for the case
     * where this arc runs to correct plus wrong under the red arc. Example with 5 correct and 3
     * wrong: the arc ends at 8 and both texts show 8 - 3 = 5. The red arc, created with 0, ends at
     * 3 and shows 3.
     */
    private void createCorrectAnswersSeries(final float wrongAnswers) {
        //Create data series track
        SeriesItem seriesItem = new SeriesItem.Builder(Color.parseColor("#00E676"))
                .setRange(0, totalMarks, 0)
                .setInitialVisibility(true)
                .build();

        final TextView correctCount = (TextView) findViewById(R.id.correctCount);
        final TextView marksObtained = (TextView) findViewById(R.id.marksObtained);
        seriesItem.addArcSeriesItemListener(new SeriesItem.SeriesItemListener() {
            @Override
            public void onSeriesItemAnimationProgress(float percentComplete, float currentPosition) {
                float testScore = currentPosition - wrongAnswers;
                correctCount.setText(String.format("%.0f", testScore > 0 ? testScore : 0));
                marksObtained.setText(String.format("%.0f", testScore > 0 ? testScore : 0));
            }

            @Override
            public void onSeriesItemDisplayProgress(float percentComplete) {
            }
        });

        mSeriesCorrect = mDecoView.addSeries(seriesItem);
    }

    /**
     * Queues the animations for the series created in onPostExecute, and its branches must mirror
     * the ones there, since each addEvent uses an index that is set only when that series exists.
     * The larger answer arc runs first, after 1000 ms, to the combined count. The smaller one
     * follows after 2000 ms to its own count and covers the start of the larger arc, so the
     * visible rest of the larger arc equals its own count.
     */
    private void createEvents() {
        mDecoView.executeReset();

        //Background Track
        mDecoView.addEvent(new DecoEvent.Builder(totalMarks)
                .setIndex(mBackIndex)
                .setDuration(0)
                .setDelay(0)
                .build());


        // The attempted arc is animated with no delay, so it grows before either answer arc
        // starts.
        mDecoView.addEvent(new DecoEvent.Builder(attemptedAnswers)
                .setIndex(mSeriesAttempted)
                .setDelay(0)
                .build());

        // More wrong than correct: with none correct, only the red arc runs, to the wrong count;
        // otherwise red runs to the total answered and green to the correct count.
        if (wrongAnswers > correctAnswers) {
            if (correctAnswers == 0) {
                mDecoView.addEvent(new DecoEvent.Builder(wrongAnswers)
                        .setIndex(mSeriesWrong)
                        .setDelay(1000)
                        .build());
            } else {
                mDecoView.addEvent(new DecoEvent.Builder(wrongAnswers+correctAnswers)
                        .setIndex(mSeriesWrong)
                        .setDelay(1000)
                        .build());
                mDecoView.addEvent(new DecoEvent.Builder(correctAnswers)
                        .setIndex(mSeriesCorrect)
                        .setDelay(2000)
                        .build());
            }
        } else if (correctAnswers > wrongAnswers) {
            // More correct than wrong: with none wrong, only the green arc runs; otherwise green
            // takes the combined count and red its own count.
            if (wrongAnswers == 0) {
                mDecoView.addEvent(new DecoEvent.Builder(correctAnswers)
                        .setIndex(mSeriesCorrect)
                        .setDelay(1000)
                        .build());
            } else {
                mDecoView.addEvent(new DecoEvent.Builder(correctAnswers+wrongAnswers)
                        .setIndex(mSeriesCorrect)
                        .setDelay(1000)
                        .build());

                mDecoView.addEvent(new DecoEvent.Builder(wrongAnswers)
                        .setIndex(mSeriesWrong)
                        .setDelay(2000)
                        .build());
            }
        } else {
            // Equal counts are either both non-zero, handled like the branch above, or both zero,
            // in which case no answer arc exists and marks obtained was already set to 0.
            if (correctAnswers != 0 && wrongAnswers != 0) {
                mDecoView.addEvent(new DecoEvent.Builder(correctAnswers+wrongAnswers)
                        .setIndex(mSeriesCorrect)
                        .setDelay(1000)
                        .build());

                mDecoView.addEvent(new DecoEvent.Builder(wrongAnswers)
                        .setIndex(mSeriesWrong)
                        .setDelay(2000)
                        .build());
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Logout sends a log entry when online; offline it only clears the stored state and opens
        // MainActivity. Both the user courses item and the about us item open HomeActivity.
        if (id == R.id.logout) {
            if (CommonFunctions.isConnectingToInternet(context)) {
                new AsyncLogOut().execute();
            } else {
                CommonFunctions.showAlertDialog(this, "No Internet Connection", "You don't have internet connection.", false);
                StateManagement.Clear(this);
                Intent retry_intent = new Intent(this, MainActivity.class);
                startActivity(retry_intent);
            }
            return true;
        } else if (id == R.id.UserCourses) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.aboutUs) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always starts a new task whose target depends on the course type.
        // Content-and-assessment and assessment-only courses return to their tab screens, and
        // every other type returns to HomeActivity. The clear-task flag removes this screen and
        // those below it from the back stack.
        if (Globals.courseTypeId == Globals.CONTENT_AND_ASSESMENT_COURSE_ID) {
            Intent i = new Intent(this, ContentAndAssesmentTabs.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else if (Globals.courseTypeId == Globals.ASSESMENT_ONLY_COURSE_ID) {
            Intent i = new Intent(this, AssesmentTabs.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else if (Globals.courseTypeId == Globals.FEEDBACK_COURSE_ID) {
            Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }else {
            Intent i = new Intent(this, HomeActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Sends a logout log entry in the background while a Loading dialog is shown; onPostExecute
     * clears all stored state and opens MainActivity without checking the boolean result.
     */
    protected class AsyncLogOut extends AsyncTask<String, JSONObject, Boolean> {
        StatusEntity status = new StatusEntity();
        private ProgressDialog Dialog = new ProgressDialog(ResultActivity.this);

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            try {
                // The reply is kept in status; an exception is only logged and leaves flag false.
                status = Users.UserLogs(context, StateManagement.GetUserId(context), "Logout", 5, 0);
                flag = true;
            } catch (Exception e) {
                Log.d("AsyncLogin", String.valueOf(e.getMessage()));
            }

            return flag;
        }


        @Override
        protected void onPreExecute() {
            Dialog.setMessage("Loading...");
            Dialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Any exception in this block is caught and ignored, in which case the stored state
            // may not be cleared and MainActivity may not open.
            try {
                // dismiss the dialog
                if (Dialog.isShowing()) {
                    Dialog.dismiss();
                }
                StateManagement.Clear( ResultActivity.this);
                Intent retry_intent = new Intent(ResultActivity.this, MainActivity.class);
                startActivity(retry_intent);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Loads the result summary and the answer counts off the UI thread. doInBackground returns
     * true only when both fetches and every parse succeed. onPostExecute hides the progress bar in
     * every case, and draws the chart and texts only on true.
     */
    protected class AsyncGetResult extends AsyncTask<String, JSONObject, Boolean> {
        TestResultEntity testResult = new TestResultEntity();
        DetailedTestResult mDetailedTestResult = new DetailedTestResult();

        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            try {
                if (!mIsFinalTest) {
                    // Module test: the summary needs the assessment id and user id, while the
                    // detailed result needs only the assessment id; a TestResult log entry is also
                    // sent for the stored user.
                    String[] parameters = {params[0], params[1]};
                    testResult = UsersModuleTest.ResultDetails(ResultActivity.this, parameters);
                    String[] parametersForDetailedResult = {params[0]};
                    mDetailedTestResult = UsersModuleTest.detailedTestResults(ResultActivity.this, parametersForDetailedResult);

                    String uid = StateManagement.GetUserId(ResultActivity.this);

                    Users.UserLogs(ResultActivity.this, uid, "TestResult", 3, 0);
                    flag = true;
                } else {
                    // Final test: the user course id in params[0] is used for both calls.
                    String[] parameters = {params[0]};
                    testResult = UserFinalTest.FinalTestResultDetails(ResultActivity.this, parameters);
                    mDetailedTestResult = UserFinalTest.getDetailedTestResults(ResultActivity.this, parameters);

                    flag = true;
                }


                // String.valueOf turns a null count into "null", which Float.parseFloat rejects
                // with NumberFormatException. The catch then returns false even though flag was
                // already true, and the chart is not drawn.
                wrongAnswers = Float.parseFloat(String.valueOf(mDetailedTestResult.getWrongAnswers()));
                correctAnswers = Float.parseFloat(String.valueOf(mDetailedTestResult.getCorrectAnswers()));
                // parsed only to validate the value
                Float.parseFloat(String.valueOf(mDetailedTestResult.getNonAttemptedQuestions()));
                // intValue drops any fractional part before the value is stored as a float.
                attemptedAnswers = mDetailedTestResult.getAttemptedQuestions().intValue();
                // totalMarks comes from the summary rather than the detailed result and bounds
                // every series range.
                totalMarks = Float.parseFloat(testResult.getTotalMarks());

            } catch (Exception e) {
                Log.d("AsyncLogin", String.valueOf(e.getMessage()));
                flag = false;
            }
            return flag;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (mProgressBar.isShown())
                mProgressBar.setVisibility(View.GONE);
            if (aBoolean) {
                mDecoView = (DecoView) findViewById(R.id.decoView);

                createBackgroundSeries();
                createAttemptedCountSeries();

                // These branches decide which answer series exist and must stay in step with
                // createEvents. When none are correct, marks obtained is set to 0 here, because no
                // green series exists to update it.
                TextView marksObtained = (TextView) findViewById(R.id.marksObtained);
                if (wrongAnswers > correctAnswers) {
                    if (correctAnswers == 0) {
                        createWrongAnswersSeries(correctAnswers);
                        marksObtained.setText("0");
                    } else {
                        createWrongAnswersSeries(correctAnswers);
                        createCorrectAnswersSeries(0f);
                    }
                } else if (correctAnswers > wrongAnswers) {
                    if (wrongAnswers == 0) {
                        createCorrectAnswersSeries(wrongAnswers);
                    } else {
                        createCorrectAnswersSeries(wrongAnswers);
                        createWrongAnswersSeries(0f);
                    }
                } else {
                    if (correctAnswers != 0 && wrongAnswers != 0) {
                        createCorrectAnswersSeries(wrongAnswers);
                        createWrongAnswersSeries(0f);
                    } else {
                        marksObtained.setText("0");
                    }
                }
                createEvents();


                try {

                    // Example: totalMarks 20.0 is formatted with no decimals, giving "/20".
                    String total_marks = "/" + String.format("%.0f", totalMarks);

                    mTotalMarks.setText(total_marks);

                    // Both percentages are shown as the server sent them, with a % sign appended.
                    String passingPercentage = testResult.getPassingPercentage();
                    String actualPassingPercentage = testResult.getActualPercentage();

                    String percentageString = "You have obtained " + actualPassingPercentage + "%";
                    String passingString = "Passing: " + passingPercentage + "%";

                    mObtainedPercentage.setText(percentageString);
                    mPassingPercentage.setText(passingString);

                    // Final tests show the course name and hide the pass/fail line; module tests
                    // show the divider, the stored module name and a status line.
                    if (mIsFinalTest) {
                        mResultPageHeader.setText(Globals.courseName);
                        mPassedOrFailed.setVisibility(View.GONE);
                    } else {
                        mDivider.setVisibility(View.VISIBLE);

                        String moduleName = StateManagement.GetModuleName(ResultActivity.this);
                        mResultPageHeader.setText(moduleName);

                        // Status 1 shows the passed text, 2 the failed text and any other number a
                        // single space. A null or non-numeric status throws NumberFormatException,
                        // which is caught below, and the texts already set stay in place.
                        Integer test_status = Integer.parseInt(testResult.getStatus());
                        if (test_status == 1) {
                            mPassedOrFailed.setText(R.string.passed_test);
                        } else if (test_status == 2) {
                            mPassedOrFailed.setText(R.string.failed_test);
                        } else {
                            mPassedOrFailed.setText(" ");
                        }
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    Log.d("ERROR", String.valueOf(nfe.getMessage()));
                }
            }
        }
    }
}
