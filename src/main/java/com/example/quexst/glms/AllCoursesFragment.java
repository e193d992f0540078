/*
 * Lists courses in a RecyclerView, either all of them or only one category, with a floating button
 * that opens a category picker. The category to load is read from Globals.courseCategoryId when
 * the fragment is constructed. Choosing a category writes the choice into Globals and replaces
 * this fragment with a new instance, which then runs the filtered load and resets Globals to All.
 * Each load task fetches the list off the UI thread, stores it here and in Globals, and on
 * completion sets the action bar title and a new adapter. Tapping a row copies that course's id,
 * name and position into Globals.
 */
package com.example.quexst.glms;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.SpeedyQuickReturnRecyclerViewOnScrollListener;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AllCoursesFragment extends Fragment {

    /**
     * Starts empty and is replaced wholesale by each load task; the item-click listener indexes
     * into whichever list is current.
     */
    private List<AllCoursesEntity> allCourses = new ArrayList<AllCoursesEntity>();
    RecyclerView recyclerView;
    AllCoursesRecyclerViewAdapter allCoursesRecyclerViewAdapter;
    FloatingActionButton mCourseCategoryFilter;
    /**
     * Copied once at construction, so a category chosen later only takes effect in a newly created
     * fragment.
     */
    String courseCategoryId = Globals.courseCategoryId;
    ProgressBar mProgressBar;
    Fragment fragment;
    GoogleAnalytics analytics;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = GoogleAnalytics.getInstance(getActivity());
        // Reports a start and an immediate stop to Google Analytics each time the fragment is
        // created.
        analytics.reportActivityStart(getActivity());
        analytics.reportActivityStop(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_courses_layout, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.allCoursesRecyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setColor(getResources().getColor(R.color.white));

        mProgressBar = (ProgressBar)getActivity().findViewById(R.id.progressBar);
        // Stays hidden until a load task's onPreExecute shows it.
        mProgressBar.setVisibility(View.GONE);
//on load get courses by category Start...
        mCourseCategoryFilter = (FloatingActionButton)getActivity().findViewById(R.id.action_b);
        mCourseCategoryFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AsyncCourseCategory().execute();
                // Disabled so repeated taps cannot open several pickers. It is enabled again on
                // cancel or when the category fetch fails, and choosing a category replaces the
                // whole fragment, including this button.
                v.setEnabled(false);
            }
        });


        // A non-zero id means a category was picked in the dialog. After the filtered load starts,
        // the globals go back to 0 and All, so the next freshly constructed fragment lists every
        // course. The running filtered task still uses this instance's copied id.
        if(!courseCategoryId.equals("0")){
            new AllCoursesFilteredAsyncTask().execute();
            Globals.courseCategoryId = "0";
            Globals.courseCategoryName = "All";
        }
        else{
            new AllCoursesAsyncTask().execute();
            // Resets the picker's preselected row to index 0, which is the All entry.
            Globals.selected =  0;
        }
//on load get courses by category End...

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity() ,new RecyclerItemClickListener.OnItemClickListener(){

            @Override
            public void onItemClick(View view, int position) {
                // The adapter's enroll button reads the course id, user id and context from these
                // globals for its request.
                Globals.enrollCourseId = allCourses.get(position).getId();
                Globals.userId = StateManagement.GetUserId(getActivity());
                Globals.context = getActivity();
                Globals.courseName = allCourses.get(position).getName();
                // position indexes the current allCourses list, which is the same list the adapter
                // was built from.
                Globals.coursePosition = position;
            }


        }));


        // Attaches the filter button as a quick-return footer that hides and reappears as the list
        // scrolls.
        final SpeedyQuickReturnRecyclerViewOnScrollListener scrollListener = new SpeedyQuickReturnRecyclerViewOnScrollListener.Builder(getActivity(), QuickReturnViewType.FOOTER)
                .footer(mCourseCategoryFilter)
                .build();
        recyclerView.setOnScrollListener(scrollListener);
    }



    //All courses it can be display courses by course category name when you click 'Select Course Category' from dialog Start...
    protected class AllCoursesFilteredAsyncTask extends AsyncTask<String, JSONObject, Boolean> {

        /**
         * Written on the background thread and read in onPostExecute for the count shown in the
         * title.
         */
        int courseCount;

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean flag = false;

            try {
                String currentUserId = StateManagement.GetUserId(getActivity());
                StateManagement.SetUserCourseId(currentUserId, getActivity());
                String[] parametersForCourse = {currentUserId, courseCategoryId};
                // If this returns null, size() below throws, flag stays false and allCourses is
                // null, which gives the not-available toast. An empty list instead gives count 0
                // and the error toast.
                allCourses = Users.GetAllCourses(getActivity(), parametersForCourse);
                Globals.allCourses = allCourses;
                String uid = StateManagement.GetUserId(getActivity());
                Users.UserLogs(getActivity(),uid, "All Courses",3,0 );
                courseCount = allCourses.size();
                Globals.allCourseCount = courseCount;


                if (courseCount != 0) {
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (getActivity() == null) {
                return; // the user has left the screen before the load completed
            }
            String main = getResources().getString(R.string.allCoursesList);
            // Uses Globals.categoryName, set by the picker, because onActivityCreated has already
            // reset Globals.courseCategoryName to All before this callback can run on the UI
            // thread. For example, a category named Science with 4 courses gives (Science) (4).
            String categoryName = " (" + Globals.categoryName + ") (" + String.valueOf(courseCount) + ")";
            String count = "";
            ((HomeActivity) getActivity()).setActionBarTitle(main, categoryName, count);

            try {
                if(mProgressBar.isShown())
                    mProgressBar.setVisibility(View.GONE);

                if (result) {
                    // A new adapter is built for each completed load, so the list shown always
                    // matches the one just fetched.
                    AllCoursesRecyclerViewAdapter filteredAdapter = new AllCoursesRecyclerViewAdapter(allCourses);
                    recyclerView.setAdapter(filteredAdapter);
                } else if (allCourses != null) {
                    Toast.makeText(getActivity(), "Sorry! error while getting list", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), R.string.msg_not_available, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception ex) {

            }
        }
    }//Async Class End...


//All courses it can display courses on load Start...
    protected class AllCoursesAsyncTask extends AsyncTask<String, JSONObject, Boolean> {
        int courseCount;

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean flag = false;

            try
            {
                String currentUserId = StateManagement.GetUserId(getActivity());
                StateManagement.SetUserCourseId(currentUserId, getActivity());
                // Category id 0 is the same id the picker's All entry uses.
                String[] parametersForCourse = {currentUserId,"0"};
                allCourses = Users.GetAllCourses(getActivity(), parametersForCourse);

                String uid = StateManagement.GetUserId(getActivity());
                Users.UserLogs(getActivity(),uid, "All Courses",3,0 );
                Globals.allCourses = allCourses;
                courseCount = allCourses.size();
                Globals.allCourseCount = courseCount;


                if (courseCount != 0)
                {
                    flag = true;

                }
            }
            catch (Exception e)
            {
                 e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressBar.setVisibility(View.VISIBLE);
       }

        @Override
        protected void onPostExecute(Boolean result) {
            if (getActivity() == null) {
                return; // the user has left the screen before the load completed
            }
            String main = getResources().getString(R.string.allCoursesList);
            // Shows Globals.courseCategoryName, which the filtered path resets to All, followed by
            // the course count in parentheses.
            String categoryName = " (" + Globals.courseCategoryName + ") (" + String.valueOf(courseCount) + ")";
            String count = "";
            ((HomeActivity) getActivity()).setActionBarTitle(main, categoryName, count);
            try {
                if(mProgressBar.isShown())
                    mProgressBar.setVisibility(View.GONE);

                if (result){
                    allCoursesRecyclerViewAdapter = new AllCoursesRecyclerViewAdapter(allCourses);
                    recyclerView.setAdapter(allCoursesRecyclerViewAdapter);
                }
                else if (allCourses != null) {
                    Toast.makeText(getActivity(), "Sorry! error while getting list", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getActivity(),R.string.msg_not_available, Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception e){
                e.getStackTrace();
            }
        }
    }//Async Class End...
//All courses it can display courses on load End...

//Course Category Start...

    protected class AsyncCourseCategory extends AsyncTask<String, JSONObject, Boolean> {

        List<CourseCategoryEntity> mCourseCategoryEntity = new ArrayList<CourseCategoryEntity>();
        /**
         * These are parallel lists: the name at each index belongs to the id at the same index.
         * Index 0 is the All entry with id 0, so a dialog position maps straight to an id.
         */
        List<String> mCourseCategoryName = new ArrayList<String>();
        List<String> mCourseCategoryId = new ArrayList<String>();
        /**
         * Stays false when the fetch throws or returns null, which leads to the error toast and
         * re-enables the filter button.
         */
        Boolean flag = false;

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // An empty parameter array; no arguments are passed to the category request.
                String[]parameters = new String[0];
                mCourseCategoryEntity = Users.GetCourseCategories(getActivity(), parameters);

                if (mCourseCategoryEntity != null)
                {
                    flag = true;
                    mCourseCategoryName.add("All");
                    mCourseCategoryId.add("0");

                    for (int i = 0; i < mCourseCategoryEntity.size(); i++)
                    {
                        mCourseCategoryName.add(mCourseCategoryEntity.get(i).getName());
                        mCourseCategoryId.add(mCourseCategoryEntity.get(i).getId());
                    }
                }
            }
            catch (Exception e){
                e.printStackTrace();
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

            if (aBoolean) {

                AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
                builderSingle.setTitle("Select Course Category");
                builderSingle.setCancelable(false);

                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                        getActivity(),
                        android.R.layout.select_dialog_singlechoice);
                if(mCourseCategoryName.size() != 0) {
                    for (int j = 0; j < mCourseCategoryName.size(); j++) {
                        arrayAdapter.add(mCourseCategoryName.get(j));
                    }
                }

                // Globals.selected preselects the previously chosen row. The listener fires as
                // soon as a row is tapped, with no confirm button.
                builderSingle.setSingleChoiceItems(arrayAdapter,Globals.selected, new DialogInterface.OnClickListener(){
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Globals.courseCategoryId = mCourseCategoryId.get(which);
                        Globals.courseCategoryName = mCourseCategoryName.get(which);
                        // categoryName keeps the chosen name for the new fragment's title after
                        // courseCategoryName is reset to All.
                        Globals.categoryName = Globals.courseCategoryName;
                        Globals.selected =  which;
                        try {

                            FragmentManager fm = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            // A fresh instance is needed because courseCategoryId is copied from
                            // Globals only at construction. It is added to the back stack so that
                            // Back returns to the previous list.
                            Fragment fragment = AllCoursesFragment.class.newInstance();
                            ft.replace(R.id.frame_container, fragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        } catch (java.lang.InstantiationException ex) {
                            ex.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();

                    }

                });

                builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mCourseCategoryFilter.setEnabled(true);
                    }
                });

                builderSingle.show();
            } else {
                Toast.makeText(getActivity(), "Error while getting list", Toast.LENGTH_SHORT).show();
                mCourseCategoryFilter.setEnabled(true);
            }
        }

    }//course category Async Class End...
//Course Category End...
}
