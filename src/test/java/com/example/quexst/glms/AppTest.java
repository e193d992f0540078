package com.example.quexst.glms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import glmsserver.GlmsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base of the app's tests: the stand-in server with its data read anew, and the ways a user acts on the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String ASHA = "asha@glms.test";
    static final String ASHA_ID = "1";

    protected Context context;
    protected GlmsServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server for every test, so no test sees another's enrolments or answers.
        server = GlmsServer.start();
        context = RuntimeEnvironment.getApplication();
        // Static fields outlive a single test, so the selected tab is reset to its starting value.
        Globals.mSelectedTab = 0; // as a new process of the app has it
    }

    /** Runs the main looper until the condition holds: AsyncTasks run on their own threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // A 15-second deadline on the monotonic clock.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                fail("timed out waiting");
            }
            // Runs what background work posted to the main looper, such as onPostExecute; the
            // sleep lets those threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more pass runs whatever was posted just as the condition came true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for every AsyncTask's background work, then runs what it posted to the main looper. */
    protected static void waitForBackgroundWork() throws Exception {
        ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Done only when no task is running and none is queued.
        waitFor(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
    }

    /** Lets time pass on the main looper (clicks within a second of another are ignored by some lists). */
    protected static void pass(Duration duration) {
        // Advances the main looper's clock and runs what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Signs the user in as MainActivity leaves the state. */
    protected void signedIn(String userId, String email, String firstName, String lastName) {
        StateManagement.SetUserId(userId, context);
        StateManagement.SetUsername(email, context);
        StateManagement.SetEmailId(email, context);
        StateManagement.SetFirstName(firstName, context);
        StateManagement.SetLastName(lastName, context);
        // The address is fixed to the loopback one.
        StateManagement.SetIPAddress("127.0.0.1", context);
    }

    /**
     * Returns the user-course id of the enrolment, which differs from the course id; fails if the
     * course does not show in the user's courses.
     */
    protected String enrol(String userId, String courseId) throws Exception {
        assertEquals(true, Users.EnrollCourse(context, userId, courseId));
        for (CoursesEntity course : Users.GetUserCourses(context, new String[]{userId, "0"})) {
            if (course.getCourseId().equals(courseId)) {
                return course.getId();
            }
        }
        throw new AssertionError("not enrolled");
    }

    /** Waits for the list to show the given number of rows. */
    protected static RecyclerView list(Activity activity, int id, int rows) throws Exception {
        // Waits for exactly this many rows, not at least.
        waitFor(() -> {
            RecyclerView list = (RecyclerView) activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getChildCount() == rows;
        });
        return (RecyclerView) activity.findViewById(id);
    }

    /** Enrols Asha in the course and taps Learn on its card in My Courses: the screen that Learn opens. */
    protected Activity learn(String courseId) throws Exception {
        enrol(ASHA_ID, courseId);
        // Counted after enrolling, so the course just enrolled in is taken to be the last card.
        int rows = Users.GetUserCourses(context, new String[]{ASHA_ID, "0"}).size();
        signedIn(ASHA_ID, ASHA, "Asha", "Verma");
        HomeActivity home = start(HomeActivity.class);
        RecyclerView myCourses = list(home, R.id.myCoursesRecyclerView, rows);
        tapInList(myCourses, myCourses.getChildAt(rows - 1).findViewById(R.id.btnLearn));
        return startNext(home);
    }

    protected static <T extends Activity> T start(Class<T> activityClass) {
        return Robolectric.buildActivity(activityClass).setup().get();
    }

    /** Waits for the activity that the given one asks for, and starts it. */
    protected static Activity startNext(Activity from) throws Exception {
        // peek leaves the intent in place; getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A finger's tap on the view, dispatched to the list that holds it, so that the list's touch listener sees it first. */
    protected static void tapInList(RecyclerView list, View view) {
        int[] listLocation = new int[2];
        int[] viewLocation = new int[2];
        list.getLocationInWindow(listLocation);
        view.getLocationInWindow(viewLocation);
        // The tap is at the view's centre, in the list's coordinates: a list at y 100 and a
        // 40-high view at y 340 give y 260.
        float x = viewLocation[0] - listLocation[0] + view.getWidth() / 2f;
        float y = viewLocation[1] - listLocation[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows 10 ms after the down at the same point, so the list sees a tap, not a
        // drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
