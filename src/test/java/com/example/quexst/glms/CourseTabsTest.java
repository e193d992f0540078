/*
 * Robolectric tests that open a course through the shared learn helper and check the tabbed
 * screens behind it. selectTab, studyList and tapRow drive views and then idle the main looper, so
 * that work posted by a tap has run before anything is asserted. studyList waits until the
 * expandable list has an adapter and three rows. tapRow indexes rows by flat position, so which
 * row sits where depends on the groups opened by earlier taps. The tests cover tab sets per course
 * type, completion ticks on studied topics, the player's video URI, a missing resource and the
 * Test, Details and Report tabs.
 */
package com.example.quexst.glms;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A course's tabs: Study, Test, Details and Report, and the video player. */
public class CourseTabsTest extends AppTest {

    private static void selectTab(Activity tabs, int position) {
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(position).select();
        // Idling after the select runs what the tab change posted, so the chosen tab's views can
        // be found right after this returns.
        shadowOfMainLooperIdle();
    }

    private static void shadowOfMainLooperIdle() {
        // Runs the tasks already queued on the main looper, on the test thread; work on other
        // threads is not awaited here, which is why tests also poll with waitFor.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static ExpandableListView studyList(Activity tabs) throws Exception {
        ExpandableListView list = (ExpandableListView) tabs.findViewById(R.id.listView);
        // The adapter can be set after the view exists, so both conditions are polled; three rows
        // are the module groups, all collapsed, that the tap positions below count from.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getChildCount() == 3);
        return list;
    }

    /** A tap on the row at the list's flat position: a module opens or closes, a topic is chosen. */
    private static View tapRow(ExpandableListView list, int position) {
        // The clicked view must come from the list itself for performItemClick. After the looper
        // idles, the list may rebuild its children, so the row is read again and that fresh view
        // is returned. Example: tapping position 0 opens the first module, and position 1 then
        // holds its first topic.
        View row = list.getChildAt(position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOfMainLooperIdle();
        return list.getChildAt(position);
    }

    @Test
    public void learnOpensTheTabsOfEachCourseType() throws Exception {
        // Course "1" gives four tabs led by Study and the course title in the toolbar.
        Activity content = learn("1");
        TabLayout tabs = (TabLayout) content.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Study", tabs.getTabAt(0).getText());
        assertEquals("Java Basics", text(content, R.id.main_title));

        Activity assessment = learn("2");
        // The second half of the check excludes ContentAndAssesmentTabs, so course "2" must open
        // the plain assessment screen, which has three tabs led by Test.
        assertTrue(assessment instanceof AssesmentTabs && !(assessment instanceof ContentAndAssesmentTabs));
        tabs = (TabLayout) assessment.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Test", tabs.getTabAt(0).getText());
    }

    @Test
    public void aStudiedVideoIsCompletedAndPlayed() throws Exception {
        Activity tabs = learn("1");
        ExpandableListView list = studyList(tabs);
        // Opening module 0 puts its first topic at flat position 1; drawable index 2 is the
        // right-hand one, and null there means no completion tick yet.
        tapRow(list, 0);
        View topic = tapRow(list, 1);
        assertEquals("Intro video", ((TextView) topic).getText().toString());
        assertNull(((TextView) topic).getCompoundDrawables()[2]);

        // Tapping the topic asked for the player; startNext launches it so its title and video URI
        // can be checked.
        VideoPlayer player = (VideoPlayer) startNext(tabs);
        assertEquals("Intro video", player.getTitle().toString());
        assertTrue(shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString().endsWith("/media/intro.mp4"));

        // A newly built screen must show the tick, so the completion outlives the player.
        Activity reloaded = Robolectric.buildActivity(ContentAndAssesmentTabs.class).setup().get();
        ExpandableListView again = studyList(reloaded);
        tapRow(again, 0);
        assertNotNull(((TextView) again.getChildAt(1)).getCompoundDrawables()[2]);
        View loops = again.getExpandableListAdapter().getChildView(1, 0, false, null, again); // not completed: no tick
        assertNull(((TextView) loops).getCompoundDrawables()[2]);
        // Passing the tick-less row as convertView checks that a reused view gets its drawable set
        // from the new topic's own state, not kept from the old row.
        View recycled = again.getExpandableListAdapter().getChildView(0, 0, false, loops, again);
        assertNotNull(((TextView) recycled).getCompoundDrawables()[2]);
    }

    @Test
    public void leavingTheCourseWhileAVideoIsCheckedIsNoCrash() throws Exception {
        learn("1");
        // The controller is kept so the lifecycle can be driven by hand after the topic tap.
        ActivityController<ContentAndAssesmentTabs> controller = Robolectric.buildActivity(ContentAndAssesmentTabs.class).setup();
        ExpandableListView list = studyList(controller.get());
        tapRow(list, 0);
        // No looper idle after this click, so the topic check is still pending when the screen is
        // destroyed; the test then requires that no activity was started.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        controller.pause().stop().destroy();
        waitForBackgroundWork();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aTopicWhoseFileIsMissingIsNotFoundAndAModuleWithoutVideosSaysSo() throws Exception {
        ExpandableListView list = studyList(learn("1"));
        // Position 1 is the second module; opening it puts its topics at positions 2 and 3, and
        // position 3 is the second one, whose file yields the not-found toast.
        tapRow(list, 1);
        assertEquals("Switch video", ((TextView) tapRow(list, 3)).getText().toString());
        waitFor(() -> "Resource not found".equals(ShadowToast.getTextOfLatestToast()));

        // Tapping position 1 again closes that module, so position 2 is the third module and its
        // only child row, at 3, holds the empty-module message.
        tapRow(list, 1);
        tapRow(list, 2);
        assertEquals("No topics found for this module!", ((TextView) list.getChildAt(3)).getText().toString());
    }

    @Test
    public void testTabListsTheModulesWithTheirAttemptsAndTheFinalTest() throws Exception {
        Activity tabs = learn("1");
        selectTab(tabs, 1);
        // Tab 1 is Test. The first module shows "0/0" and the second "0/2" with an ATTEMPT label;
        // the final-test button appears later, hence the wait, and Globals.mSelectedTab records
        // index 1.
        RecyclerView modules = list(tabs, R.id.testTabRecyclerView, 3);
        assertEquals("Getting Started", text(modules.getChildAt(0), R.id.module_name));
        assertEquals("Attempts: 0/0", text(modules.getChildAt(0), R.id.no_of_attempts));
        assertEquals("Attempts: 0/2", text(modules.getChildAt(1), R.id.no_of_attempts));
        assertEquals("ATTEMPT", text(modules.getChildAt(1), R.id.open_text));
        waitFor(() -> tabs.findViewById(R.id.btnFinalTest).getVisibility() == View.VISIBLE);
        assertEquals("Final Test", text(tabs, R.id.btnFinalTest));
        assertEquals(1, Globals.mSelectedTab);
    }

    @Test
    public void detailsTabShowsTheCourseAndItsModuleDescriptions() throws Exception {
        Activity tabs = learn("1");
        selectTab(tabs, 2);
        RecyclerView modules = list(tabs, R.id.course_modules_recycler_view, 3);
        assertEquals("Learn Java step by step", text(tabs, R.id.synopsisInfo));
        assertEquals("(Duration: 4 weeks)", text(tabs, R.id.durationInfo));
        // Numbering is one-based with a dot and a space, so the second card reads "2. ".
        assertEquals("2. ", text(modules.getChildAt(1), R.id.sr_no));

        // Tapping a module card opens a dialog whose message is that module's description.
        tapInList(modules, modules.getChildAt(0));
        assertEquals("Install the JDK and write Hello World",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void reportTabListsTheModulesWithTests() throws Exception {
        Activity tabs = learn("2");
        // Course "2" has three tabs, so index 2 is Report here; only one of its modules is listed.
        selectTab(tabs, 2);
        RecyclerView modules = list(tabs, R.id.reportTabRecyclerView, 1);
        assertEquals("Planning", text(modules.getChildAt(0), R.id.module_name));
        assertEquals("OPEN", text(modules.getChildAt(0), R.id.open_text));
    }
}
