package com.example.quexst.glms;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import glmsserver.GlmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Taking a test: a module test, the final test, a feedback form, a question bank, and the result screen. */
public class TakingTestTest extends AppTest {

    private static RecyclerView testTab(Activity tabs, int rows) throws Exception {
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(1).select();
        pass(Duration.ofSeconds(2)); // the list ignores a tap within a second of the last one
        return list(tabs, R.id.testTabRecyclerView, rows);
    }

    /** Taps the module in the Test tab and confirms the dialog that asks to start or resume its test. */
    private static ModuleTestActivity takeModuleTest(Activity tabs, RecyclerView modules, int row, String expectedMessage) throws Exception {
        tapInList(modules, modules.getChildAt(row));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The info message lies in the dialog's own layout, so it is looked up from the root view.
        assertTrue(text(dialog.findViewById(R.id.info_msg).getRootView(), R.id.info_msg).contains(expectedMessage));
        dialog.findViewById(R.id.btnOK).performClick();
        // The test screen counts as loaded once it shows question 1.
        return loaded((ModuleTestActivity) startNext(tabs));
    }

    private static ModuleTestActivity loaded(ModuleTestActivity test) throws Exception {
        waitFor(() -> text(test, R.id.questionNumber).startsWith("Question 1 of"));
        return test;
    }

    /**
     * Each answer is saved in the background, so this waits until the server holds the expected
     * number of answers.
     */
    private void answer(ModuleTestActivity test, String option, int answeredOnServer) throws Exception {
        RadioGroup options = (RadioGroup) test.findViewById(R.id.answerOptions);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (((RadioButton) options.getChildAt(i)).getText().toString().equals(option)) {
                options.getChildAt(i).performClick();
            }
        }
        String[] testId = {test.mTestId};
        // Final-test answers and module-test answers are kept apart on the server and counted
        // separately.
        waitFor(() -> (test.mIsFinalTest ? UserFinalTest.GetFinalTestAnsweredQuestions(context, testId)
                : UsersModuleTest.GetAnsweredQuestions(context, testId)).size() == answeredOnServer);
    }

    private static boolean isChecked(ModuleTestActivity test, int option) {
        return ((RadioButton) ((RadioGroup) test.findViewById(R.id.answerOptions)).getChildAt(option)).isChecked();
    }

    private static Activity submit(ModuleTestActivity test, String expectedConfirmation) throws Exception {
        test.findViewById(R.id.btnSubmit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Submitting always asks first, stating answered of total questions.
        assertEquals(expectedConfirmation, shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A confirmed submit finishes the test screen before the result starts.
        waitFor(test::isFinishing);
        return test;
    }

    private static ResultActivity result(Activity from) throws Exception {
        ResultActivity result = (ResultActivity) startNext(from);
        // The progress bar is hidden once the result has loaded.
        waitFor(() -> result.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        pass(Duration.ofSeconds(3)); // the chart's events
        return result;
    }

    @Test
    public void aModuleTestIsLeftResumedWithItsAnswersAndSubmittedForItsResult() throws Exception {
        Activity tabs = learn("1");
        ModuleTestActivity test = takeModuleTest(tabs, testTab(tabs, 3), 0, "attempt number: 1");
        // Starting a test finishes the running Home.
        assertTrue(HomeActivity.mHomeActivity.isFinishing());
        answer(test, "Java Development Kit", 1);
        test.findViewById(R.id.btnNext).performClick();
        assertEquals("Question 2 of 2", text(test, R.id.questionNumber));
        answer(test, "struct", 2);
        // Back leaves the test unsubmitted, and the next tap on the module offers to resume it.
        test.onBackPressed();

        Activity again = startNext(test);
        ModuleTestActivity resumed = takeModuleTest(again, testTab(again, 3), 0, "You have attempted 2 questions");
        // Resuming reuses the same test, and its saved answers are checked again.
        assertEquals(test.mTestId, resumed.mTestId);
        assertTrue(isChecked(resumed, 0));
        resumed.findViewById(R.id.btnNext).performClick();
        assertTrue(isChecked(resumed, 1));

        ResultActivity result = result(submit(resumed, "You have answered 2 of 2 questions. Do you want to submit the test?"));
        // One right of two is 50%, equal to the passing mark, which counts as passed.
        assertEquals("You have obtained 50%", text(result, R.id.obtainedPercentage));
        assertEquals("Passing: 50%", text(result, R.id.passingPercentage));
        assertEquals(result.getString(R.string.passed_test), text(result, R.id.passedOrFailed));
        assertEquals("Getting Started", text(result, R.id.textResultHeader));
        assertEquals("/2", text(result, R.id.totalMarks));
        assertEquals("1", text(result, R.id.correctCount));
        assertEquals("1", text(result, R.id.wrongCount));
        assertEquals("0", text(result, R.id.unAttemptedCount));

        result.findViewById(R.id.textResultHeader).performClick();
        assertEquals("Getting Started", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        result.onBackPressed();
        // Back from the result reopens the course on the Test tab, index 1.
        assertEquals(1, ((ContentAndAssesmentTabs) startNext(result)).pager.getCurrentItem());
    }

    @Test
    public void theAttemptsCountUpAndTheLimitIsEnforced() throws Exception {
        learn("1");
        // Two tests defined and submitted on the server use up the two attempts the second row
        // allows.
        String userCourseId = String.valueOf(Globals.listUserCourseId);
        for (int attempt = 0; attempt < 2; attempt++) {
            String testId = UsersModuleTest.DefineTest(context, new String[]{"2", userCourseId, ASHA_ID}).getResult();
            UsersModuleTest.SubmitTest(context, new String[]{testId});
        }
        Activity tabs = Robolectric.buildActivity(ContentAndAssesmentTabs.class).setup().get();
        RecyclerView modules = testTab(tabs, 3);
        assertEquals("Attempts: 2/2", text(modules.getChildAt(1), R.id.no_of_attempts));

        tapInList(modules, modules.getChildAt(1));
        waitFor(() -> tabs.getString(R.string.error_attempts_over).equals(ShadowToast.getTextOfLatestToast()));
        // With no attempt left, only a toast shows and nothing starts.
        assertEquals(null, shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void aTestThatCouldNotStartIsNotOfferedOnceItsAttemptsAreUsed() throws Exception {
        Activity tabs = learn("1");
        RecyclerView modules = testTab(tabs, 3);
        tapInList(modules, modules.getChildAt(1));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
        // Both attempts are used while the start dialog is open, so confirming must fail.
        for (int attempt = 0; attempt < 2; attempt++) { // meanwhile both attempts are used elsewhere
            String testId = UsersModuleTest.DefineTest(context, new String[]{"2", String.valueOf(Globals.listUserCourseId), ASHA_ID}).getResult();
            UsersModuleTest.SubmitTest(context, new String[]{testId});
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        waitFor(() -> tabs.getString(R.string.error_test_message).equals(ShadowToast.getTextOfLatestToast()));

        // Past the one-second tap guard, so the next tap is not ignored.
        pass(Duration.ofSeconds(2));
        tapInList(modules, modules.getChildAt(1));
        // The tab now shows the attempts as used, so the module is refused before any dialog.
        waitFor(() -> tabs.getString(R.string.error_attempts_over).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void withTheConnectionLostAnAnswerIsNotTakenAndTheTestIsNotLeft() throws Exception {
        ModuleTestActivity test = loaded((ModuleTestActivity) learn("3"));
        // The server stops after the first question has loaded, so the screen is shown but saving
        // fails.
        GlmsServer.stop();
        ((RadioGroup) test.findViewById(R.id.answerOptions)).getChildAt(0).performClick();
        waitFor(() -> "Sorry! the answer could not be saved, please choose it again.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed save unchecks the option, so the screen never shows an answer the server lacks.
        assertFalse(isChecked(test, 0));

        test.findViewById(R.id.btnSubmit).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have answered 0 of 2 questions. Do you want to submit the test?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Sorry! the test could not be submitted, please try again.".equals(ShadowToast.getTextOfLatestToast()));
        // A failed submit keeps the screen open with Submit usable again.
        assertFalse(test.isFinishing());
        assertTrue(test.findViewById(R.id.btnSubmit).isEnabled());
    }

    @Test
    public void finalTestMarksAreKeptApartFromModuleTestMarks() {
        // Module and final marks are kept under separate keys; setting one must not overwrite the
        // other.
        StateManagement.SetModuleTestMarks("1", context);
        StateManagement.SetFinalTestMarks("4", context);
        assertEquals("1", StateManagement.GeModuleTestMarks(context));
        assertEquals("4", StateManagement.GetFinalTestMarks(context));
    }

    @Test
    public void theFinalTestIsGeneratedAnsweredSubmittedAndItsResultShown() throws Exception {
        Activity tabs = learn("1");
        testTab(tabs, 3);
        waitFor(() -> tabs.findViewById(R.id.btnFinalTest).getVisibility() == View.VISIBLE);
        tabs.findViewById(R.id.btnFinalTest).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Start", text(dialog.findViewById(R.id.btnOK).getRootView(), R.id.btnOK));
        dialog.findViewById(R.id.btnOK).performClick();
        ModuleTestActivity test = loaded((ModuleTestActivity) startNext(tabs));
        answer(test, "main", 1);
        test.findViewById(R.id.btnNext).performClick();
        answer(test, "String", 2);

        ResultActivity result = result(submit(test, "You have answered 2 of 2 questions. Do you want to submit the test?"));
        assertEquals("You have obtained 100%", text(result, R.id.obtainedPercentage));
        assertEquals("Java Basics", text(result, R.id.textResultHeader));
        // The final test shows no passed or failed line.
        assertEquals(View.GONE, result.findViewById(R.id.passedOrFailed).getVisibility());
        assertEquals("/4", text(result, R.id.totalMarks));

        Activity again = Robolectric.buildActivity(ContentAndAssesmentTabs.class).setup().get();
        testTab(again, 3);
        // Once submitted, the button turns to the result; opening it again goes straight through
        // to the result screen.
        waitFor(() -> "Final Test Result".equals(text(again, R.id.btnFinalTest)));
        again.findViewById(R.id.btnFinalTest).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        ModuleTestActivity over = (ModuleTestActivity) startNext(again);
        assertEquals("You have obtained 100%", text(result(over), R.id.obtainedPercentage));
    }

    @Test
    public void aFeedbackFormIsFilledSubmittedAndThenReportedAsGiven() throws Exception {
        enrol(ASHA_ID, "4");
        signedIn(ASHA_ID, ASHA, "Asha", "Verma");
        HomeActivity home = start(HomeActivity.class);
        RecyclerView myCourses = list(home, R.id.myCoursesRecyclerView, 1);
        tapInList(myCourses, myCourses.getChildAt(0).findViewById(R.id.btnFeedback));
        FeedbackActivity feedback = (FeedbackActivity) startNext(home);
        RecyclerView forms = list(feedback, R.id.feedbackRecyclerView, 1);
        assertEquals("Prof. Sharma", text(forms.getChildAt(0), R.id.module_name));

        pass(Duration.ofSeconds(2));
        tapInList(forms, forms.getChildAt(0));
        // A progress dialog shows while loading; the wait skips it for the real confirmation.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ModuleTestActivity form = loaded((ModuleTestActivity) startNext(feedback));
        assertTrue(home.isFinishing());
        assertEquals("Teaching", text(form, R.id.questionText));
        answer(form, "Good", 1);
        submit(form, "You have answered 1 of 1 questions. Do you want to submit the test?");
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());

        FeedbackActivity again = (FeedbackActivity) startNext(form);
        RecyclerView formsAgain = list(again, R.id.feedbackRecyclerView, 1);
        pass(Duration.ofSeconds(2));
        tapInList(formsAgain, formsAgain.getChildAt(0));
        // A feedback form can be submitted only once.
        waitFor(() -> again.getString(R.string.error_feedback_attempts_over).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aQuestionBankCourseRunsATestToItsResult() throws Exception {
        ModuleTestActivity test = loaded((ModuleTestActivity) learn("3"));
        answer(test, "16", 1);

        ResultActivity result = result(submit(test, "You have answered 1 of 2 questions. Do you want to submit the test?"));
        // One of two answered and that one wrong: 0%, one wrong, one unattempted, failed.
        assertEquals("You have obtained 0%", text(result, R.id.obtainedPercentage));
        assertEquals("Java Question Bank", text(result, R.id.textResultHeader));
        assertEquals(result.getString(R.string.failed_test), text(result, R.id.passedOrFailed));
        assertEquals("1", text(result, R.id.wrongCount));
        assertEquals("1", text(result, R.id.unAttemptedCount));

        // Logging out from the result clears the stored user and returns to sign-in.
        shadowOf(result).clickMenuItem(R.id.logout);
        assertTrue(startNext(result) instanceof MainActivity);
        assertNull(StateManagement.GetUserId(result));
    }

    @Test
    public void runningOutOfTimeSubmitsTheTest() throws Exception {
        ModuleTestActivity test = loaded((ModuleTestActivity) learn("3"));
        answer(test, "32", 1);
        // Eleven minutes runs past the test's time limit; the screen submits on its own with the
        // one saved answer, one right of two giving 50%.
        pass(Duration.ofMinutes(11));
        waitFor(test::isFinishing);

        ResultActivity result = result(test);
        assertEquals("You have obtained 50%", text(result, R.id.obtainedPercentage));
    }
}
