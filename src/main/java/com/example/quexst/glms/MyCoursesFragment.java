/*
 * Shows the signed-in user's enrolled courses in a RecyclerView inside HomeActivity, which the
 * fragment casts its host to. When the activity is created, it wires up the list and starts two
 * background tasks: one loads all user courses and the other checks whether the Feedback course
 * type is displayed. Each load rebuilds six parallel lists indexed by row position. A row tap
 * copies that row's values into static Globals fields, so the adapter's buttons act on the chosen
 * course. A floating button jumps to the all-courses menu entry and slides in and out with
 * scrolling.
 */
package com.example.quexst.glms;

import android.app.ProgressDialog;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.SpeedyQuickReturnRecyclerViewOnScrollListener;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCoursesFragment extends Fragment {

        /**
         * Read once when the fragment is constructed. Only the filtered load sends it as the
         * category; the unfiltered load sends "0" instead.
         */
        String courseCategoryId = Globals.courseCategoryId;
        Fragment fragment = null;
        ProgressBar mProgressBar;
        RecyclerView recyclerView;

        /**
         * Parallel lists with one entry per loaded course in server order, so index i in each list
         * belongs to adapter row i. Each load replaces all six from its background thread, and the
         * row tap handler reads them by position.
         */
        List<Boolean> listDataHeaderIsThirdPartyCourse;
        List<Boolean> listDataHeaderIsDisplayEnrollUnenroll;
        List<String> listDataHeaderCourseName;
        List<Integer> listDataHeaderCourseTypeId;
        List<Integer> listDataHeaderCourseId;
        List<Integer> listDataHeaderUserCourseId;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.my_courses_layout, container, false);
            return v;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // findViewById is called on the activity, so it searches the whole activity hierarchy
            // and uses the first view with this id.
            recyclerView = (RecyclerView)getActivity().findViewById(R.id.myCoursesRecyclerView);
            // Tells RecyclerView that adapter changes do not change its own size, so it can skip
            // full layout passes.
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);

            // The main title goes to HomeActivity with empty category and count strings; the cast
            // requires the host to be a HomeActivity.
            String main = getResources().getString(R.string.title_activity_user_courses);
            String categoryName = "";
            String count = "";

            ((HomeActivity)getActivity()).setActionBarTitle(main,categoryName, count);
            // The unfiltered load hides this activity-level progress bar when it finishes.
            mProgressBar=(ProgressBar)getActivity().findViewById(R.id.progressBar);
            // Neither task reads the other's result. The Feedback check only writes
            // Globals.IsFeedback, and the course load fills the list.
            String ParamCourseType = "Feedback";
            new AsyncIsDisplayLearnButton().execute(ParamCourseType);
            new MyCoursesAsyncTask().execute();

            // The parallel lists are created in a load task's background step, so this handler
            // relies on a load having run before rows are tapped.
            recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Selection is shared through static Globals. The adapter's learn and
                    // un-enroll handlers read courseTypeId, courseId, courseName and
                    // listUserCourseId, and use Globals.context for dialogs and toasts.
                    Globals.courseName = listDataHeaderCourseName.get(position);
                    Globals.listUserCourseId = listDataHeaderUserCourseId.get(position);
                    Globals.courseTypeId = listDataHeaderCourseTypeId.get(position);
                    Globals.context = getActivity();
                    Globals.courseId = listDataHeaderCourseId.get(position);
                    Globals.coursePosition = position;
                }
            }));

            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            drawable.getPaint().setColor(getResources().getColor(R.color.white));

            FloatingActionButton actionB  = (FloatingActionButton) getActivity().findViewById(R.id.action_b);

            // Selects the HomeActivity menu entry with id Globals.ALL_COURSE_FRAGMENT_ID.
            actionB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((HomeActivity)getActivity()).setMenuItemCheck(Globals.ALL_COURSE_FRAGMENT_ID);
                }
            });

            // The quick-return listener treats the floating button as a footer, hiding it as the
            // list scrolls one way and bringing it back when scrolling the other way.
            SpeedyQuickReturnRecyclerViewOnScrollListener scrollListener = new SpeedyQuickReturnRecyclerViewOnScrollListener.Builder(getActivity(),
                    QuickReturnViewType.FOOTER)
                    .footer(actionB)
                    .build();
            recyclerView.setOnScrollListener(scrollListener);
        }

    /**
     * Does the same load as MyCoursesAsyncTask, but filters by courseCategoryId. It shows a modal
     * progress dialog instead of the inline progress bar, and resets the action bar title on
     * success.
     */
    protected class MyCoursesFilteredAsyncTask extends AsyncTask<String, JSONObject, Boolean>
    {
        int userCourseCount;
        List<CoursesEntity> userCourses = new ArrayList<CoursesEntity>();
        /**
         * The dialog is built when the task object is created, so the task must be constructed
         * while the fragment is attached, because getActivity() supplies its context.
         */
        private ProgressDialog Dialog = new ProgressDialog(getActivity());

        @Override
        protected Boolean doInBackground(String... arg0)
        {
            // All six lists are replaced before the request, so a failed or empty load leaves them
            // empty rather than holding the previous rows.
            listDataHeaderCourseName = new ArrayList<String>();
            listDataHeaderCourseTypeId = new ArrayList<Integer>();
            listDataHeaderCourseId = new ArrayList<Integer>();
            listDataHeaderIsThirdPartyCourse = new ArrayList<Boolean>();
            listDataHeaderIsDisplayEnrollUnenroll = new ArrayList<Boolean>();
            listDataHeaderUserCourseId = new ArrayList<Integer>();

            boolean flag = false;
            try {
                // The user id is stored as the user course id before the request. The two-element
                // array carries the user id, then the category id, in that order.
                String InputParameter = StateManagement.GetUserId(getActivity());
                StateManagement.SetUserCourseId(InputParameter, getActivity());
                String[] InputParametersForCourse = new String[2];
                InputParametersForCourse[0] = InputParameter;
                InputParametersForCourse[1] = courseCategoryId;

                userCourses = Users.GetUserCourses(getActivity(),
                        InputParametersForCourse);

                // assert is normally disabled on Android, so a null result reaches size() and
                // throws NullPointerException. That exception is caught below and returns false.
                // onPostExecute then sees a null list and shows msg_not_enrolled.
                assert userCourses != null;
                for (int i = 0; i < userCourses.size(); i++)
                {
                    listDataHeaderCourseName.add(userCourses.get(i).CourseName);
                    // Ids arrive as strings and are parsed here. A non-numeric id throws
                    // NumberFormatException, which abandons the loop and returns false with the
                    // lists only partly filled.
                    listDataHeaderCourseId.add(Integer.parseInt(userCourses.get(i).CourseId));
                    listDataHeaderCourseTypeId.add(Integer.parseInt(userCourses.get(i).courseTypeId));
                    listDataHeaderUserCourseId.add(Integer.parseInt(userCourses.get(i).Id));

                    // A plain true or false is stored so each list keeps exactly one entry per
                    // course.
                    if(CommonFunctions.convertToBoolean(userCourses.get(i).IsThirdPartyCourse)){
                        listDataHeaderIsThirdPartyCourse.add(true);
                    }else{
                        listDataHeaderIsThirdPartyCourse.add(false);
                    }

                    if(CommonFunctions.convertToBoolean(userCourses.get(i).IsDisplayEnrollUnenroll)){
                        listDataHeaderIsDisplayEnrollUnenroll.add(true);
                    }else{
                        listDataHeaderIsDisplayEnrollUnenroll.add(false);
                    }
                }

                // The visit is logged only after the lists are built, so any failure above skips
                // the log.
                String uid = StateManagement.GetUserId(getActivity());
                Users.UserLogs(getActivity(), uid, "My Courses", 3, 0);

                // Globals.userCourseCount changes only when the request and parsing succeed. Zero
                // courses still returns false, so the user sees the error toast rather than an
                // empty list.
                userCourseCount = userCourses.size();
                Globals.userCourseCount = userCourseCount;
                if (userCourseCount != 0) {
                    return true;
                }
            } catch (Exception ex) {
                Log.d("Login Error1", (ex.getMessage() == null) ? "Error while loading list.." : ex.getMessage());
            }

            return flag;
        }

        /**
         * Runs on the UI thread, so the dialog is visible before doInBackground starts.
         */
        protected void onPreExecute() {
            Dialog.setMessage("Loading...");
            Dialog.show();
            super.onPreExecute();
        }

        protected void onPostExecute(Boolean result) {
            if (getActivity() == null) {
                return; // the user has left the screen before the load completed
            }
            try {
                if (Dialog.isShowing()) {
                    Dialog.dismiss();
                }

                // A new adapter over this task's course list replaces any previous adapter.
                if (result) {
                    MyCoursesRecyclerViewAdapter myCoursesRecyclerviewAdapter = new MyCoursesRecyclerViewAdapter(userCourses);
                    recyclerView.setAdapter(myCoursesRecyclerviewAdapter);
                    String main = getResources().getString(R.string.title_activity_user_courses);
                    String categoryName = "";
                    String count = "";
                    ((HomeActivity)getActivity()).setActionBarTitle(main,categoryName, count);
                } else {
                    // Example: a null list, meaning the request returned null, shows
                    // msg_not_enrolled. A non-null list, whether empty or abandoned mid-parse,
                    // shows the generic error.
                    if(userCourses != null)
                        Toast.makeText(getActivity(), "Sorry! error while getting list", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), R.string.msg_not_enrolled, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception ex)
            {
                // Any exception while updating the UI is reduced to a short toast.
                Toast.makeText(getActivity(), "Error occurred", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Unfiltered load started from onActivityCreated. It sends "0" as the category, publishes the
     * raw list to Globals.myCourses, and uses the inline progress bar instead of a dialog.
     */
    protected class MyCoursesAsyncTask extends AsyncTask<String, JSONObject, Boolean>
    {
        int userCourseCount;
        List<CoursesEntity> userCourses = new ArrayList<CoursesEntity>();

        @Override
        protected Boolean doInBackground(String... arg0)
        {
            listDataHeaderCourseName = new ArrayList<String>();
            listDataHeaderCourseTypeId = new ArrayList<Integer>();
            listDataHeaderCourseId = new ArrayList<Integer>();
            listDataHeaderIsThirdPartyCourse = new ArrayList<Boolean>();
            listDataHeaderIsDisplayEnrollUnenroll = new ArrayList<Boolean>();
            listDataHeaderUserCourseId = new ArrayList<Integer>();

            boolean flag = false;
            try {
                String InputParameter = StateManagement.GetUserId(getActivity());
                StateManagement.SetUserCourseId(InputParameter, getActivity());
                String[] InputParametersForCourse = new String[2];
                InputParametersForCourse[0] = InputParameter;
                InputParametersForCourse[1] = "0";

                userCourses = Users.GetUserCourses(getActivity(),
                        InputParametersForCourse);
                // Set before the null check, so Globals.myCourses holds whatever the request
                // returned, null included, even if parsing below fails.
                Globals.myCourses = userCourses;
                assert userCourses != null;
                for (int i = 0; i < userCourses.size(); i++)
                {
                    listDataHeaderCourseName.add(userCourses.get(i).CourseName);
                    listDataHeaderCourseId.add(Integer.parseInt(userCourses.get(i).CourseId));
                    listDataHeaderCourseTypeId.add(Integer.parseInt(userCourses.get(i).courseTypeId));
                    listDataHeaderUserCourseId.add(Integer.parseInt(userCourses.get(i).Id));

                    if(CommonFunctions.convertToBoolean(userCourses.get(i).IsThirdPartyCourse)){
                        listDataHeaderIsThirdPartyCourse.add(true);
                    }else{
                        listDataHeaderIsThirdPartyCourse.add(false);
                    }

                    if(CommonFunctions.convertToBoolean(userCourses.get(i).IsDisplayEnrollUnenroll)){
                        listDataHeaderIsDisplayEnrollUnenroll.add(true);
                    }else{
                        listDataHeaderIsDisplayEnrollUnenroll.add(false);
                    }
                }

                String uid = StateManagement.GetUserId(getActivity());
                Users.UserLogs(getActivity(), uid, "My Courses", 3, 0);

                userCourseCount = userCourses.size();
                Globals.userCourseCount = userCourseCount;
                if (userCourseCount != 0) {
                    return true;
                }
            } catch (Exception ex) {
                Log.d("Login Error1", (ex.getMessage() == null) ? "Error while loading list.." : ex.getMessage());
            }

            return flag;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(Boolean result) {
            if (getActivity() == null) {
                return; // the user has left the screen before the load completed
            }
            try {
                // isShown is true only when the bar and all its ancestors are visible. GONE also
                // frees the bar's layout space.
                if (mProgressBar.isShown()) {
                    mProgressBar.setVisibility(View.GONE);
                }

                if (result) {
                    MyCoursesRecyclerViewAdapter myCoursesRecyclerviewAdapter = new MyCoursesRecyclerViewAdapter(userCourses);
                    recyclerView.setAdapter(myCoursesRecyclerviewAdapter);

                } else {
                    if(userCourses != null)
                        Toast.makeText(getActivity(), "Sorry! error while getting list", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(getActivity(), R.string.msg_not_enrolled, Toast.LENGTH_SHORT).show();
                }
            }
            catch (Exception ex)
            {
                Toast.makeText(getActivity(), "Error occurred", Toast.LENGTH_SHORT).show();
            }
        }
    }

        /**
         * Asks the server whether the course type named in params[0] is displayed, and stores the
         * answer in Globals.IsFeedback. The return value only says whether the call finished
         * without throwing; the answer itself travels in the Result field to onPostExecute on the
         * UI thread.
         */
        protected class AsyncIsDisplayLearnButton extends AsyncTask<String, JSONObject, Boolean> {
            Boolean Result = false;
            @Override
            protected Boolean doInBackground(String... params) {
                Boolean IsValid = false;
                try {
                    Result =  Users.GetCourseTypeIsDisplay(getActivity(), params[0]);
                    IsValid = true;
                } catch (Exception ex) {
                    Log.d("IsDisplayLearnButton", String.valueOf(ex.getMessage()));
                }
                return IsValid;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // When the call threw, Result was never set from the server, so false is stored
                // instead.
                if (result) {
                    Globals.IsFeedback = Result;
                } else {
                    Globals.IsFeedback = false;
                }
            }
        }
}
