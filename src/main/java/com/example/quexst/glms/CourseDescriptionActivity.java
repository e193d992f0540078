/*
 * Shows the details of a course picked from the shared course list, loads that course's modules in
 * the background, and lets the user enroll. onCreate reads Globals.allCourses at
 * Globals.coursePosition to fill the text views and to decide whether the enroll button shows,
 * then starts AsyncModules. That task fetches modules for Globals.enrollCourseId on a worker
 * thread and stores them in courseModules. Its onPostExecute hides the progress bar and then
 * either attaches a DetailsTabRVAdapter or shows the no-modules message. Row taps read
 * courseModules to show a module's description, and the enroll button runs AsyncBtnEnrollClick,
 * which on success restarts HomeActivity.
 */
package com.example.quexst.glms;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class CourseDescriptionActivity extends AppCompatActivity implements ExpandableRecyclerAdapter.ExpandCollapseListener
{

    TextView mainTitle;
    List<AllCoursesEntity> mAllCourses;

    TextView synopsisInfo;
    TextView durationInfo;
    TextView descriptionInfo;
    TextView courseModulesInfo;
    TextView noModuleMsg;
    TextView shortName;

    /**
     * Starts empty and is replaced by the list AsyncModules fetches, so row taps index the same
     * list the adapter shows.
     */
    List<ModulesEntity> courseModules = new ArrayList<>();

    RecyclerView mCourseModulesRecyclerView;

    Button btnEnroll;

    ExpandableRecyclerViewAdapter mExpandableRecyclerViewAdapter=null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_discription);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mainTitle = (TextView) findViewById(R.id.main_title);

        // The title is filled only when the toolbar became the support action bar.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mainTitle.setText(Globals.courseName);
        }

        synopsisInfo = (TextView) findViewById(R.id.synopsisInfo);
        durationInfo = (TextView) findViewById(R.id.durationInfo);
        descriptionInfo = (TextView) findViewById(R.id.descriptionInfo);

        courseModulesInfo = (TextView) findViewById(R.id.course_modules_info);
        noModuleMsg = (TextView) findViewById(R.id.no_modules_msg_detail_frag);

        shortName =(TextView) findViewById(R.id.shortName);

        btnEnroll = (Button) findViewById(R.id.btn_enroll);

        mCourseModulesRecyclerView = (RecyclerView) findViewById(R.id.course_modules_recycler_view);
        mCourseModulesRecyclerView.setHasFixedSize(true);

        mAllCourses = new ArrayList<>();

        // This replaces the list created just above, so mAllCourses refers to the shared
        // Globals.allCourses list itself and not to a copy.
        mAllCourses = Globals.allCourses;

        // Globals.coursePosition must be a valid index into Globals.allCourses before this screen
        // opens, otherwise get throws IndexOutOfBoundsException and onCreate fails.
        synopsisInfo.setText(mAllCourses.get(Globals.coursePosition).getSynopsis());
        descriptionInfo.setText(mAllCourses.get(Globals.coursePosition).getDescription());
        // For example, a duration of "6 weeks" is shown as "(Duration: 6 weeks)".
        durationInfo.setText("(Duration: " + mAllCourses.get(Globals.coursePosition).getDuration() + ")");
        shortName.setText("(Short name: "+ mAllCourses.get(Globals.coursePosition).getShortName()+")");

        // The course's enroll/unenroll flag is converted to a boolean; GONE hides the button and
        // also frees its layout space.
        if (CommonFunctions.convertToBoolean(mAllCourses.get(Globals.coursePosition).getIsDisplayEnrollUnenroll()))
            btnEnroll.setVisibility(View.VISIBLE);
        else
            btnEnroll.setVisibility(View.GONE);

        // The task's results are delivered on the main thread after onCreate returns, so the
        // listeners registered below are already in place by then.
        new AsyncModules().execute();


        btnEnroll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String ParamCourseId;
                String ParamUserId;

                // Both ids are read from Globals when the button is clicked, not when the screen
                // is created.
                ParamCourseId = Globals.enrollCourseId;
                ParamUserId = Globals.userId;


                try
                {
                    // When offline, an alert is shown and no enroll request is sent.
                    if (CommonFunctions.isConnectingToInternet(Globals.context))
                    {
                        // The user id is passed first and the course id second, matching params[0]
                        // and params[1] in doInBackground.
                        new AsyncBtnEnrollClick().execute(ParamUserId, ParamCourseId);
                    }
                    else
                    {
                        CommonFunctions.showAlertDialog(Globals.context,"No Internet Connection", "You don't have internet connection.", false);
                    }
                }
                catch (Exception e)
                {
                    // Any exception raised while starting the request is only logged, so the user
                    // gets no feedback.
                    Log.d("My courses List", String.valueOf(e.getMessage()));
                }



            }
        });


        mCourseModulesRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        // Show the module description in a dialog when there is one
                        if(!courseModules.get(position).Description.equals(""))
                        {

                            AlertDialog.Builder builder = new AlertDialog.Builder(CourseDescriptionActivity.this);
                            builder.setTitle(courseModules.get(position).ModuleName);
                            // Not cancelable, so touching outside the dialog or pressing back does
                            // not close it; only the Back button does.
                            builder.setCancelable(false);
                            builder.setMessage(courseModules.get(position).Description);
                            builder.setNegativeButton("Back", new DialogInterface.OnClickListener()
                            {

                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.cancel();
                                }
                            });

                            AlertDialog alert = builder.create();
                            alert.show();
                        }

                    }
                })
        );

    }

    /**
     * Builds one Parent per module, numbered from 0, each holding a single Child with that
     * module's description. For example, two modules give parents 0 and 1 titled with their module
     * names. listSize must not exceed modules.size().
     */
    private List<? extends ParentListItem> setUpModuleList(int listSize, List<ModulesEntity> modules) {
        List<Parent> parentModulesList = new ArrayList<>();

        for (int i = 0; i < listSize; i++) {

            List<Child> childModuleInfoList = new ArrayList<>();

            Child child = new Child();
            child.setChildText(modules.get(i).getDescription());
            childModuleInfoList.add(child);

            Parent parent = new Parent();
            parent.setChildItemList(childModuleInfoList);
            parent.setParentNumber(i);
            parent.setParentText(modules.get(i).getModuleName());
            parentModulesList.add(parent);
        }

        return parentModulesList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; Home/Up closes this screen.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Finishes the activity explicitly before the default back handling runs.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onListItemExpanded(int position)
    {

    }

    @Override
    public void onListItemCollapsed(int position)
    {

    }

    /**
     * Sends the enroll request off the main thread and reports the outcome with a toast.
     */
    protected class AsyncBtnEnrollClick extends AsyncTask<String, JSONObject, Boolean>
    {


        /**
         * Defaults to false, so a request that throws is reported as a failed enrollment.
         */
        Boolean Result=false;


        @Override
        protected Boolean doInBackground(String... params)
        {
            try
            {
                Result = Users.EnrollCourse(Globals.context,params[0],params[1]);
            }
            catch (Exception e)
            {
                Log.d("AsyncBtnEnrollClick", String.valueOf(e.getMessage()));
            }

            return Result;
        }


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            if(result)
            {
                Toast.makeText(Globals.context, "Enrolled successfully.", Toast.LENGTH_SHORT).show();

                // Closes the existing HomeActivity instance and starts a new one.
                HomeActivity.mHomeActivity.finish();

                Intent i = new Intent(Globals.context, HomeActivity.class);
                Globals.context.startActivity(i);
            }
            else
                Toast.makeText(Globals.context, "Sorry! error occurred while enrolling.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * The field initializers run when the task is constructed in onCreate, after setContentView,
     * so findViewById can find the progress bar.
     */
    protected class AsyncModules extends AsyncTask<String, JSONObject, Boolean> implements ExpandableRecyclerAdapter.ExpandCollapseListener
    {

        List<ModulesEntity> allCourseModules = new ArrayList<>();
        ProgressDialog mProgressDialog = new ProgressDialog(CourseDescriptionActivity.this);
        ProgressBar mProgressBar = (ProgressBar) findViewById(R.id.course_desc_PB);
        /**
         * -1 means that no group has been expanded yet.
         */
        int previousGroup = -1;

        @Override
        protected Boolean doInBackground(String... params)
        {
            Boolean flag = false;
            String courseId =  String.valueOf(Globals.enrollCourseId);

            String[] parametersForModule = {courseId};

            try
            {
                allCourseModules = Users.GetAllCourseModules(CourseDescriptionActivity.this.getApplicationContext(),parametersForModule);

                // The outer courseModules field is set from the worker thread. The row click
                // listener reads that field.
                courseModules = allCourseModules;

                // flag becomes true only for a non-empty result. An empty list or an exception
                // leaves it false, which shows the no-modules message.
                if (allCourseModules.size() != 0) {
                    flag = true;
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // if flag is true then there are modules
            return flag;
        }


        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean flag)
        {
            super.onPostExecute(flag);

            // The progress bar is hidden on every outcome, but only if it is currently shown.
            if (mProgressBar.isShown()){
                mProgressBar.setVisibility(View.GONE);
            }

            if (flag) {
                if(allCourseModules.size()>0) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CourseDescriptionActivity.this, LinearLayoutManager.VERTICAL, false);
                    mCourseModulesRecyclerView.setLayoutManager(linearLayoutManager);

                    // The adapter receives the same list that courseModules refers to, so tapped
                    // positions line up with the displayed rows.
                    DetailsTabRVAdapter detailsTabExpLVAdapter = new DetailsTabRVAdapter(allCourseModules, CourseDescriptionActivity.this);
                    mCourseModulesRecyclerView.setAdapter(detailsTabExpLVAdapter);
                }
            } else {
                noModuleMsg.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void onListItemExpanded(int position) {

            // Keeps only one group open at a time. For example, expanding group 0 and then group 2
            // collapses group 0 and sets previousGroup to 2. Expanding the same group again
            // collapses nothing.
            if (previousGroup != -1 && position != previousGroup)
            {
                mExpandableRecyclerViewAdapter.collapseParent(previousGroup);
            }
            previousGroup = position;

        }

        @Override
        public void onListItemCollapsed(int position) {

        }
    }

}
