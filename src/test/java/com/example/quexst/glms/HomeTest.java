/*
 * Tests HomeActivity and the screens it starts, for a user put in signed-in state by home(), with
 * any enrolments seeded through enrol before the activity starts. The fragments inside the
 * activity are switched by running drawer menu actions directly or by clicking action_b. Lists and
 * texts fill in later, so tests wait on row counts or text. Taps that start other screens are
 * checked through the next started activity and the Globals fields they set.
 */
package com.example.quexst.glms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: My Courses, All Courses, course description, profile, about us, and back. */
public class HomeTest extends AppTest {

    /**
     * Callers seed enrolments before this, because My Courses loads as the activity starts; with
     * none, the not-enrolled toast follows.
     */
    private HomeActivity home() {
        signedIn(ASHA_ID, ASHA, "Asha", "Verma");
        return start(HomeActivity.class);
    }

    private static void menu(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.navigation)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void myCoursesShowsEachEnrolmentWithItsButtons() throws Exception {
        enrol(ASHA_ID, "1");
        enrol(ASHA_ID, "4");
        HomeActivity home = home();
        RecyclerView list = list(home, R.id.myCoursesRecyclerView, 2);

        // Course "1" shows Learn and Un-enroll and hides Feedback; course "4" is the reverse:
        // Learn GONE, Feedback shown, Un-enroll INVISIBLE.
        View java = list.getChildAt(0), feedback = list.getChildAt(1);
        assertEquals("Java Basics", text(java, R.id.course_name));
        assertEquals(View.VISIBLE, java.findViewById(R.id.btnLearn).getVisibility());
        assertEquals(View.VISIBLE, java.findViewById(R.id.btnUn_enroll).getVisibility());
        assertEquals(View.INVISIBLE, java.findViewById(R.id.btnFeedback).getVisibility());
        assertEquals(View.GONE, feedback.findViewById(R.id.btnLearn).getVisibility());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.btnFeedback).getVisibility());
        assertEquals(View.INVISIBLE, feedback.findViewById(R.id.btnUn_enroll).getVisibility());

        tapInList(list, feedback.findViewById(R.id.btnFeedback));
        // The Feedback tap starts FeedbackActivity and leaves the tapped course's name in
        // Globals.courseName for it.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Course Feedback", Globals.courseName);
    }

    @Test
    public void aUserWithNoCourseIsToldSo() throws Exception {
        home();
        // The toast appears only after the empty course list returns, so any toast is awaited
        // before its text is compared.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.msg_not_enrolled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void learnOpensTheScreenOfTheCourseType() throws Exception {
        enrol(ASHA_ID, "1");
        enrol(ASHA_ID, "2");
        enrol(ASHA_ID, "3");
        HomeActivity home = home();
        RecyclerView list = list(home, R.id.myCoursesRecyclerView, 3);

        // Rows 0 to 2 each open the screen for their type, and Globals.courseTypeId must equal i +
        // 1; for row 2 that means type 3 and ModuleTestActivity.
        Class<?>[] screens = {ContentAndAssesmentTabs.class, AssesmentTabs.class, ModuleTestActivity.class};
        for (int i = 0; i < 3; i++) {
            tapInList(list, list.getChildAt(i).findViewById(R.id.btnLearn));
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            assertEquals(i + 1, Globals.courseTypeId);
        }
    }

    @Test
    public void unEnrollAfterConfirmingRemovesTheCourse() throws Exception {
        enrol(ASHA_ID, "2");
        HomeActivity home = home();
        RecyclerView list = list(home, R.id.myCoursesRecyclerView, 1);

        tapInList(list, list.getChildAt(0).findViewById(R.id.btnUn_enroll));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to un-enroll ?", shadowOf(confirm).getMessage().toString());
        // Confirming un-enrols, starts a new activity and shows the success toast; waiting on the
        // started activity marks the end of that work.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Un-enrolled successfully.", ShadowToast.getTextOfLatestToast());

        // Clearing the toast makes the next wait match only the toast from the restarted screen,
        // which now has no course.
        ShadowToast.reset();
        startNext(home);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(home.getString(R.string.msg_not_enrolled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void allCoursesListsTheCatalogueAndFiltersByCategory() throws Exception {
        enrol(ASHA_ID, "1");
        HomeActivity home = home();
        // My Courses is awaited first, so the switch to All Courses does not race the first load.
        list(home, R.id.myCoursesRecyclerView, 1);
        home.findViewById(R.id.action_b).performClick();
        RecyclerView list = list(home, R.id.allCoursesRecyclerView, 5);

        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.btn_enroll).getVisibility()); // enrolled already
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.btn_enroll).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(4).findViewById(R.id.btn_enroll).getVisibility()); // no self-enrolment
        // The title joins the category and the count, so all five courses read " (All) (5)".
        assertEquals(" (All) (5)", text(home, R.id.category_title));

        // A second action_b click, on the catalogue, opens the category chooser; item 2 is
        // Management, which leaves three courses.
        home.findViewById(R.id.action_b).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        RecyclerView filtered = list(home, R.id.allCoursesRecyclerView, 3);
        // The title is updated apart from the list, so it is polled for " (Management) (3)".
        waitFor(() -> text(home, R.id.category_title).equals(" (Management) (3)"));
        assertEquals("Project Management", text(filtered.getChildAt(0), R.id.course_name));
    }

    @Test
    public void enrollFromTheCatalogueCardAddsTheCourseToMyCourses() throws Exception {
        HomeActivity home = home();
        menu(home, R.id.AllCoursesListItem);
        RecyclerView list = list(home, R.id.allCoursesRecyclerView, 5);

        // Row 1 is Project Management. Enrolling shows a toast, finishes this activity and starts
        // a fresh one that lists the course.
        tapInList(list, list.getChildAt(1).findViewById(R.id.btn_enroll));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("Enrolled successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());

        HomeActivity next = (HomeActivity) startNext(home);
        RecyclerView myCourses = list(next, R.id.myCoursesRecyclerView, 1);
        assertEquals("Project Management", text(myCourses.getChildAt(0), R.id.course_name));
        menu(next, R.id.AllCoursesListItem);
        RecyclerView catalogue = list(next, R.id.allCoursesRecyclerView, 5);
        // After the enrolment, row 1's Enroll button is hidden, as row 0's was for a course
        // already taken.
        assertEquals(View.INVISIBLE, catalogue.getChildAt(1).findViewById(R.id.btn_enroll).getVisibility());
    }

    /** Taps the course's card in All Courses: its description. */
    private CourseDescriptionActivity describe(int row) throws Exception {
        // A tap on a card's course name, not on its button, asks for CourseDescriptionActivity,
        // which startNext then launches.
        HomeActivity home = home();
        menu(home, R.id.AllCoursesListItem);
        RecyclerView list = list(home, R.id.allCoursesRecyclerView, 5);
        tapInList(list, list.getChildAt(row).findViewById(R.id.course_name));
        return (CourseDescriptionActivity) startNext(home);
    }

    @Test
    public void courseDescriptionShowsTheCourseItsModulesAndEnrolls() throws Exception {
        CourseDescriptionActivity description = describe(0);
        assertEquals("Learn Java step by step", text(description, R.id.synopsisInfo));
        assertEquals("(Duration: 4 weeks)", text(description, R.id.durationInfo));
        assertEquals("(Short name: JB101)", text(description, R.id.shortName));
        RecyclerView modules = (RecyclerView) description.findViewById(R.id.course_modules_recycler_view);
        waitFor(() -> modules.getChildCount() == 3);
        // The third module has no description, so it shows the no_module_info text.
        assertEquals(description.getString(R.string.no_module_info), text(modules.getChildAt(2), R.id.info));

        tapInList(modules, modules.getChildAt(1));
        assertEquals("If, switch and loops", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // Enrolling from the description finishes the home activity held in
        // HomeActivity.mHomeActivity; the course list fetched for the user afterwards starts with
        // Java Basics.
        description.findViewById(R.id.btn_enroll).performClick();
        waitFor(() -> "Enrolled successfully.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(HomeActivity.mHomeActivity.isFinishing());
        assertEquals("Java Basics", Users.GetUserCourses(description, new String[]{ASHA_ID, "0"}).get(0).getCourseName());
    }

    @Test
    public void aCourseWithoutModulesSaysSo() throws Exception {
        // Row 4 is the course with no modules: the detail shows its no-modules message and hides
        // Enroll.
        CourseDescriptionActivity description = describe(4);
        waitFor(() -> description.findViewById(R.id.no_modules_msg_detail_frag).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, description.findViewById(R.id.btn_enroll).getVisibility());
    }

    @Test
    public void theDrawerHeaderOpensTheProfile() throws Exception {
        HomeActivity home = home();
        home.headerLayout.performClick();
        // The profile fragment and its texts appear later, so the wait needs the view to exist and
        // carry the full name.
        waitFor(() -> home.findViewById(R.id.full_name) != null && text(home, R.id.full_name).equals("Asha Verma"));
        assertEquals("Pune", text(home, R.id.city));
        assertEquals("M.Sc. Computer Science", text(home, R.id.pg_degree));
        assertEquals("http://asha.example.org", text(home, R.id.website));
        assertEquals(home.getString(R.string.user_profile), text(home, R.id.main_title));
    }

    @Test
    public void leavingHomeBeforeTheProfileLoadsIsNoCrash() throws Exception {
        signedIn(ASHA_ID, ASHA, "Asha", "Verma");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().headerLayout.performClick();
        // Running the pending transaction attaches the profile fragment now, so its load is under
        // way when the activity is destroyed; the test passes if nothing throws while background
        // work ends.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        waitForBackgroundWork();
    }

    @Test
    public void aboutUsShowsTheCompany() throws Exception {
        HomeActivity home = home();
        menu(home, R.id.AboutUsItem);
        // The About Us texts fill in later, so the company name is polled before the info text is
        // read.
        waitFor(() -> home.findViewById(R.id.textCompanyName) != null && text(home, R.id.textCompanyName).equals("Quexst Learning"));
        assertEquals("Quexst builds the GLMS learning platform.", text(home, R.id.info));
    }

    @Test
    public void backClosesTheDrawerThenReturnsToMyCoursesThenAsksToQuit() throws Exception {
        HomeActivity home = home();
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        menu(home, R.id.AboutUsItem);
        // The drawer opens without animation, so its state is set at once; back with it open must
        // not ask to quit.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Closing it the same way lets the next back press reach the About Us screen, which
        // returns to My Courses; back there opens the quit dialog.
        drawer.closeDrawer(GravityCompat.START, false);

        home.onBackPressed();
        waitFor(() -> home.findViewById(R.id.myCoursesRecyclerView) != null);
        assertEquals(home.getString(R.string.title_activity_user_courses), text(home, R.id.main_title));

        home.onBackPressed();
        assertEquals("Do you want to quit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
