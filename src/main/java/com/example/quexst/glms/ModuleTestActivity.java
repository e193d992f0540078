/*
 * Runs one test screen. On creation, AsyncLoadTest works in the background to find the test id,
 * its option rows, the answers already saved and the time left. Its main-thread half then groups
 * the rows by question, fills mAnswers and starts the countdown. showQuestion rebuilds the radio
 * buttons for one question, and each tap stores the answer in mAnswers and sends it with
 * AsyncUpdateAnswer, which puts the earlier answer back if the call fails. Submitting, by the
 * button or when time runs out, cancels the timer and runs AsyncSubmitTest, which opens
 * ResultActivity or goes back to the course screen. Final tests use the UserFinalTest calls and
 * all other tests use UsersModuleTest.
 */
package com.example.quexst.glms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Takes a test: a module test, the course's final test, a feedback form or a question-bank test.
 * Each chosen answer is saved at once, so that a test left half-way resumes with its answers.
 */
public class ModuleTestActivity extends AppCompatActivity {

    TextView questionNumber, questionText, remainingTime;
    RadioGroup answerOptions;
    Button btnPrevious, btnNext, btnSubmit;

    boolean mIsFinalTest;
    String mTestId;
    /**
     * Question ids in the order their first option row arrived; mCurrentQuestion indexes this
     * list.
     */
    List<String> mQuestionIds = new ArrayList<>();
    /**
     * Maps each question id to its option rows; the first row also supplies the question text in
     * showQuestion.
     */
    Map<String, List<TestEntity>> mOptions = new HashMap<>();
    /**
     * Maps question id to chosen answer id; its size is the answered count shown in the submit
     * prompt.
     */
    Map<String, String> mAnswers = new HashMap<>();
    int mCurrentQuestion;
    /**
     * Null until a load succeeds; cancelled on submit and in onDestroy.
     */
    CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_test);
        questionNumber = (TextView) findViewById(R.id.questionNumber);
        questionText = (TextView) findViewById(R.id.questionText);
        remainingTime = (TextView) findViewById(R.id.remainingTime);
        answerOptions = (RadioGroup) findViewById(R.id.answerOptions);
        btnPrevious = (Button) findViewById(R.id.btnPrevious);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // Selects the UserFinalTest calls over the UsersModuleTest ones throughout the activity,
        // and is passed on to ResultActivity.
        mIsFinalTest = getIntent().getBooleanExtra("FinalTest", false);

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showQuestion disables Previous at index 0 and Next at the last index, so these
                // clicks never move outside mQuestionIds.
                showQuestion(mCurrentQuestion - 1);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showQuestion(mCurrentQuestion + 1);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ModuleTestActivity.this);
                // Both counts are read when the button is tapped; for example, 7 answers among 10
                // questions reads "You have answered 7 of 10 questions".
                builder.setMessage("You have answered " + mAnswers.size() + " of " + mQuestionIds.size()
                        + " questions. Do you want to submit the test?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        submitTest();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });

        // Questions, saved answers and the timer all come from this task, and its non-cancelable
        // progress dialog covers the screen until it ends.
        new AsyncLoadTest().execute();
    }

    @Override
    public void onBackPressed() {
        // Back goes through leaveTest, so the course screen is reopened rather than just shown
        // again from the back stack.
        leaveTest();
    }

    // opens anew the screen the test was taken from, as ResultActivity's back does, so that it lists each module's current test
    void leaveTest() {
        // Any other course type, a question bank among them, gets null here and only finishes.
        Class<?> screen = Globals.courseTypeId == Globals.CONTENT_AND_ASSESMENT_COURSE_ID ? ContentAndAssesmentTabs.class
                : Globals.courseTypeId == Globals.ASSESMENT_ONLY_COURSE_ID ? AssesmentTabs.class
                : Globals.courseTypeId == Globals.FEEDBACK_COURSE_ID ? FeedbackActivity.class : null;
        if (screen != null) {
            Intent i = new Intent(this, screen);
            // NEW_TASK with CLEAR_TASK drops the back stack, so the course screen becomes the only
            // activity in the task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops ticks that would update views or call submitTest after the activity is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    void showQuestion(int position) {
        mCurrentQuestion = position;
        // A position outside mQuestionIds throws; the Previous and Next enabled states keep it
        // inside the list.
        final String questionId = mQuestionIds.get(position);
        List<TestEntity> options = mOptions.get(questionId);

        questionNumber.setText("Question " + (position + 1) + " of " + mQuestionIds.size());
        // Every option row of a question carries the question text, and an id is listed only
        // together with a row, so element 0 always exists.
        questionText.setText(options.get(0).getQuestion());
        // The old buttons are unchecked while still attached, then removed, and a new set is built
        // for this question.
        answerOptions.clearCheck();
        answerOptions.removeAllViews();
        for (final TestEntity option : options) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setText(option.getAnswer());
            answerOptions.addView(radioButton);
            // The button is checked after addView so the RadioGroup tracks it. Matching against
            // the stored answer id makes a resumed test show its earlier choice; an unanswered
            // question matches nothing.
            radioButton.setChecked(option.getAnswerId().equals(mAnswers.get(questionId)));
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // put returns the answer id stored before, or null if there was none, and it
                    // is sent along so a failed save can restore it; for example, switching from A
                    // to B sends (question, B, A).
                    String savedAnswerId = mAnswers.put(questionId, option.getAnswerId());
                    new AsyncUpdateAnswer().execute(questionId, option.getAnswerId(), savedAnswerId);
                }
            });
        }
        // Previous is enabled from index 1 on, and Next up to the second-to-last question; with
        // one question, both are off.
        btnPrevious.setEnabled(position > 0);
        btnNext.setEnabled(position < mQuestionIds.size() - 1);
    }

    void submitTest() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Disabled so a second tap cannot submit again while the request runs; AsyncSubmitTest
        // enables it again on failure.
        btnSubmit.setEnabled(false);
        new AsyncSubmitTest().execute();
    }

    void showResult() {
        Intent i = new Intent(this, ResultActivity.class);
        i.putExtra("IsFinalTest", mIsFinalTest);
        startActivity(i);
        // Finishing removes the test screen from the back stack, so Back from the result does not
        // return to it.
        finish();
    }

    protected class AsyncLoadTest extends AsyncTask<String, JSONObject, Boolean> {

        ProgressDialog mProgressDialog = new ProgressDialog(ModuleTestActivity.this);
        List<TestEntity> questionRows = new ArrayList<>();
        List<TestEntity> answeredQuestions = new ArrayList<>();
        /**
         * Set when the final test has no attempts left; onPostExecute then goes straight to the
         * result.
         */
        boolean isAttemptOver = false;
        /**
         * Seconds left: a final test's time arrives in minutes and is multiplied by 60, and a
         * module test's is TestTime minus ElapsedTime.
         */
        long remainingSeconds;
        String message;

        @Override
        protected Boolean doInBackground(String... strings) {
            Context context = ModuleTestActivity.this;
            String userId = StateManagement.GetUserId(context);
            String userCourseId = String.valueOf(Globals.listUserCourseId);
            try {
                if (mIsFinalTest) {
                    mTestId = StateManagement.GetFinalTestAssSetId(context);
                    String[] params = {mTestId};
                    isAttemptOver = UserFinalTest.IsAttemptOver(context, params).getFlag();
                    if (isAttemptOver) {
                        return false;
                    }
                    questionRows = UserFinalTest.GetFinalTestQuestionAnswers(context, params);
                    answeredQuestions = UserFinalTest.GetFinalTestAnsweredQuestions(context, params);
                    CourseFinalTestEntity finalTest = UserFinalTest.CourseFinalTestStatus(context,
                            new String[]{userId, String.valueOf(Globals.courseId), userCourseId});
                    // For example, a RemainingTime of "25" gives 1500 seconds. A non-numeric value
                    // throws NumberFormatException, which is caught below as a failed load.
                    remainingSeconds = Long.parseLong(finalTest.getRemainingTime()) * 60;
                } else {
                    mTestId = StateManagement.GetAssSetId(context);
                    // A missing stored id, or "0" (which is stored after a submit that shows no
                    // result), means there is no test to resume.
                    boolean isNewTest = mTestId == null || mTestId.equals("0");
                    boolean isQuestionBank = Globals.courseTypeId == Globals.QUESTION_BANK_COURSE_ID;
                    // A question bank always defines a fresh test, and a feedback course defines
                    // one only when there is none to resume. Other new tests take
                    // Globals.moduleAssetId.
                    if (isQuestionBank || (isNewTest && Globals.courseTypeId == Globals.FEEDBACK_COURSE_ID)) {
                        // a question bank's test covers the whole course (module 0) and is always a new one
                        String moduleId = isQuestionBank ? "0" : StateManagement.GetModuleID(context);
                        StatusEntity statusEntity = UsersModuleTest.DefineTest(context, new String[]{moduleId, userCourseId, userId});
                        // A null status (DefineTest failed) or a false flag ends the load; any
                        // service message is shown by onPostExecute.
                        if (statusEntity == null || !statusEntity.getFlag()) {
                            message = statusEntity != null ? statusEntity.getActualMessage() : null;
                            return false;
                        }
                        // The status Result is the new test's id.
                        mTestId = statusEntity.getResult();
                        if (isQuestionBank) {
                            // ResultActivity heads a module result with this name
                            StateManagement.SetModuleName(Globals.courseName, context);
                        }
                    } else if (isNewTest) {
                        mTestId = Globals.moduleAssetId;
                    }
                    // Stored so that leaving and reopening resumes this same test.
                    StateManagement.SetAssSetId(mTestId, context);
                    String[] params = {mTestId};
                    questionRows = UsersModuleTest.GetQuestionAnswers(context, params);
                    answeredQuestions = UsersModuleTest.GetAnsweredQuestions(context, params);
                    TestDetailsEntity testDetails = UsersModuleTest.TestDetails(context, params);
                    // For example, a TestTime of 600 and an ElapsedTime of 150 give 450 seconds; a
                    // negative result is raised to 0 when the timer starts.
                    remainingSeconds = Long.parseLong(testDetails.getTestTime()) - Long.parseLong(testDetails.getElapsedTime());
                }
                // A test with no question rows counts as a failed load.
                return questionRows.size() > 0;
            } catch (Exception e) {
                Log.d("AsyncLoadTest", String.valueOf(e.getMessage()));
            }
            // Any exception ends here as a failed load with no service message, so the generic
            // error text is shown.
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Loading test...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Checked before loaded, because loaded is also false in this case.
            if (isAttemptOver) {
                showResult();
                return;
            }
            if (!loaded) {
                Toast.makeText(ModuleTestActivity.this, message != null ? message : getString(R.string.error_test_message), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // Groups option rows by question id, keeping the order in which ids first appear; for
            // example, rows q1a, q1b, q2a give [q1, q2] with two options and one.
            for (TestEntity row : questionRows) {
                if (!mOptions.containsKey(row.getQuestionId())) {
                    mQuestionIds.add(row.getQuestionId());
                    mOptions.put(row.getQuestionId(), new ArrayList<TestEntity>());
                }
                mOptions.get(row.getQuestionId()).add(row);
            }
            for (TestEntity answered : answeredQuestions) {
                mAnswers.put(answered.getQuestionId(), answered.getAnswerId());
            }
            // Runs only after both maps are filled, because showQuestion reads them.
            showQuestion(0);

            // For example, 450 seconds runs 450000 ms with a tick every second; 0 or less finishes
            // at once and submits.
            mTimer = new CountDownTimer(Math.max(remainingSeconds, 0) * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows minutes and seconds: 450000 ms gives 7 and 450 % 60 = 30, so "07:30".
                    // Minutes are not capped at 59.
                    remainingTime.setText(String.format(Locale.US, "%02d:%02d", millisUntilFinished / 60000, millisUntilFinished / 1000 % 60));
                }

                @Override
                public void onFinish() {
                    remainingTime.setText("00:00");
                    // When time runs out, the test is submitted without the confirm dialog.
                    submitTest();
                }
            }.start();
        }
    }

    protected class AsyncUpdateAnswer extends AsyncTask<String, JSONObject, String> {

        /**
         * Saved in the background so onPostExecute knows which question to restore and to what.
         */
        String questionId, savedAnswerId;

        @Override
        protected String doInBackground(String... params) {
            questionId = params[0];
            savedAnswerId = params[2];
            // Sent as three path segments: test id, question id and the new answer id.
            String[] parameters = {mTestId, params[0], params[1]};
            try {
                return mIsFinalTest ? UserFinalTest.FinalTestUpdateAnswer(ModuleTestActivity.this, parameters)
                        : UsersModuleTest.UpdateAnswer(ModuleTestActivity.this, parameters);
            } catch (Exception e) {
                Log.d("AsyncUpdateAnswer", String.valueOf(e.getMessage()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                // the answer did not reach the server: the question keeps the answer saved there
                if (savedAnswerId == null) {
                    mAnswers.remove(questionId);
                } else {
                    mAnswers.put(questionId, savedAnswerId);
                }
                // Redraws the question being shown so its buttons match the restored mAnswers.
                showQuestion(mCurrentQuestion);
                Toast.makeText(ModuleTestActivity.this, "Sorry! the answer could not be saved, please choose it again.", Toast.LENGTH_LONG).show();
            }
        }
    }

    protected class AsyncSubmitTest extends AsyncTask<String, JSONObject, StatusEntity> {

        ProgressDialog mProgressDialog = new ProgressDialog(ModuleTestActivity.this);

        @Override
        protected StatusEntity doInBackground(String... strings) {
            // Submission needs only the test id.
            String[] params = {mTestId};
            try {
                return mIsFinalTest ? UserFinalTest.SubmitTest(ModuleTestActivity.this, params)
                        : UsersModuleTest.SubmitTest(ModuleTestActivity.this, params);
            } catch (Exception e) {
                Log.d("AsyncSubmitTest", String.valueOf(e.getMessage()));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Submitting test...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(StatusEntity statusEntity) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Both a null status, which comes from an exception, and a false flag take this path.
            if (statusEntity == null || !statusEntity.getFlag()) {
                // not submitted: the test stays open, to be submitted again
                Toast.makeText(ModuleTestActivity.this, statusEntity != null && statusEntity.getActualMessage() != null
                        ? statusEntity.getActualMessage() : "Sorry! the test could not be submitted, please try again.", Toast.LENGTH_LONG).show();
                btnSubmit.setEnabled(true);
                return;
            }
            // Final and question-bank tests always show the result. Other tests show it only when
            // the stored display-result setting reads "true" or "1".
            if (mIsFinalTest || Globals.courseTypeId == Globals.QUESTION_BANK_COURSE_ID
                    || CommonFunctions.convertToBoolean(StateManagement.GetIsDisplayResult(ModuleTestActivity.this))) {
                showResult();
            } else {
                // a submitted test is no longer one to resume
                StateManagement.SetAssSetId("0", ModuleTestActivity.this);
                Toast.makeText(ModuleTestActivity.this, statusEntity.getActualMessage(), Toast.LENGTH_LONG).show();
                leaveTest();
            }
        }
    }
}
