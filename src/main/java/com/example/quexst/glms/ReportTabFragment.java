/*
 * Shows the course modules that have a test, each with its attempt count. onActivityCreated sets
 * up the RecyclerView and starts CourseModules. Its doInBackground loads the modules for the
 * course in Globals.listUserCourseId, keeps the test-applicable ones and loads the attempts for
 * each kept module. onPostExecute then hides the progress bar and either installs an
 * RVAdapterForModules or shows a message. The header lists and Globals.moduleCount are written on
 * the background thread before the UI step runs.
 */
package com.example.quexst.glms;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportTabFragment extends Fragment {


    RecyclerView mRecyclerView;
    /**
     * These are parallel lists, one entry per kept module in the same order, and each background
     * run replaces them.
     */
    List<String> listDataHeaderModuleName;
    List<String> listDataHeaderModuleId;
    List<Boolean> listDataHeaderIsTestApplicable;
    List<String> listDataHeaderModuleAssetId;
    List<String> listDataHeaderModuleStatus;
    List<Boolean> listDataHeaderModuleIsDisplayResult;
    List<String> listDataHeaderExamDuration;
    List<String> listDataHeaderExamMarks;

    TextView msgTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.report_tab_fragment, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity rather than the fragment's own view. This works
        // because the inflated fragment layout is attached by the time onActivityCreated runs.
        mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.reportTabRecyclerView);
        mRecyclerView.setHasFixedSize(true); // Setting this property true result optimal performance

        //specifying the layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        msgTextView = (TextView) getActivity().findViewById(R.id.msgTextViewTest);

        // A new load starts every time this callback runs, for example after the activity is
        // recreated.
        new CourseModules().execute();

    }


    /**
     * The field initialisers run when the task is constructed on the UI thread, so the progress
     * bar lookup happens before the background work starts.
     */
    protected class CourseModules extends AsyncTask<String, JSONObject, Boolean>{

        List<ModulesEntity> userCourseModules = new ArrayList<>();
        int moduleCount;
        List<ModulesEntity> modules = new ArrayList<>();
        CourseFinalTestEntity mCourseFinalTest;
        /**
         * The initial value is replaced by each GetNoOfAttempt result; only the results added to
         * noOfAttempts reach the adapter.
         */
        AttemptsEntity attempts = new AttemptsEntity();
        List<AttemptsEntity> noOfAttempts = new ArrayList<>();
        List<TopicEntity> videoTopics = new ArrayList<>();

        Boolean isDisplayFinalTestButton=false;
        ProgressBar mProgressBar = (ProgressBar) getActivity().findViewById(R.id.progressBar);


        @Override
        protected Boolean doInBackground(String... strings) {
            listDataHeaderModuleName = new ArrayList<String>();
            listDataHeaderModuleId = new ArrayList<String>();
            listDataHeaderIsTestApplicable = new ArrayList<Boolean>();
            listDataHeaderModuleAssetId = new ArrayList<String>();
            listDataHeaderModuleStatus = new ArrayList<String>();
            listDataHeaderModuleIsDisplayResult = new ArrayList<Boolean>();
            listDataHeaderExamDuration = new ArrayList<String>();
            listDataHeaderExamMarks = new ArrayList<String>();

            Boolean flag = false;
            String currentCourseId = String.valueOf(Globals.listUserCourseId);
            String[] parametersForModule = {currentCourseId};
            try {
                userCourseModules = Users.GetUserCourseModules(getActivity(), parametersForModule);

                // add only those modules in list which has test
                for(int i=0;i<userCourseModules.size();i++){
                    if(CommonFunctions.convertToBoolean(userCourseModules.get(i).getIsModuleTestApplicable())){
                        modules.add(userCourseModules.get(i));
                    }
                }

                moduleCount =modules.size();
                // The count is shared through Globals, and onPostExecute checks it again.
                Globals.moduleCount = moduleCount;

                // flag becomes true only when at least one test module was kept, so an empty
                // course yields false.
                if(moduleCount > 0) {
                    flag = true;
                    for (int i = 0; i < moduleCount; i++) {

                        listDataHeaderModuleName.add(modules.get(i).ModuleName);
                        listDataHeaderModuleId.add(modules.get(i).ModuleId);
                        listDataHeaderIsTestApplicable.add(CommonFunctions.convertToBoolean(modules.get(i).IsModuleTestApplicable));
                        listDataHeaderModuleStatus.add(modules.get(i).Status);
                        listDataHeaderModuleAssetId.add(modules.get(i).AssetSetId);
                        listDataHeaderModuleIsDisplayResult.add(CommonFunctions.convertToBoolean(modules.get(i).DisplayResultPost));
                        listDataHeaderExamDuration.add(modules.get(i).PostAssExamDuration);
                        listDataHeaderExamMarks.add(modules.get(i).PostAssmntTotalMarks);


                        // Get number of attempts for each module
                        String[] parametersForAttempts = {String.valueOf(Globals.listUserCourseId), listDataHeaderModuleId.get(i)};
                        attempts = Modules.GetNoOfAttempt(getActivity(), parametersForAttempts);
                        noOfAttempts.add(attempts);
                    }
                }
            } catch (Exception e) {
                // The exception is printed and flag is returned as it stood. It is false if the
                // failure came before the loop and true if it came inside it, in which case
                // noOfAttempts can be shorter than modules.
                e.printStackTrace();
            }

            return flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean saveData) {
            super.onPostExecute(saveData);
            //Hide progress bar if downloading is completed.
            if(mProgressBar.isShown()){
                mProgressBar.setVisibility(View.GONE);
            }

            // false means no test module was counted, either because none exist or because loading
            // failed first. That case falls through to the message text.
            if(saveData) {
                if(Globals.moduleCount>0) {
                    //finally databinding the data to course quiz recycleview
                    RVAdapterForModules adapter;
                    // Every card gets the same "OPEN" label.
                    adapter = new RVAdapterForModules(modules, noOfAttempts, "OPEN");
                    mRecyclerView.setAdapter(adapter);

                }
                else{
                    Toast.makeText(getActivity(), "Sorry, something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                }
            }
            else{
                msgTextView.setText(R.string.no_test_module_msg);

            }

        }
    }
}
