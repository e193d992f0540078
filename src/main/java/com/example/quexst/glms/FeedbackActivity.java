/*
 * Lists the course modules that have a test, loads them on a background task and lets the user
 * open a module's feedback test. CourseModules fills six parallel lists indexed by row position,
 * plus the module and attempt lists it hands to RVAdapterForModules. A row tap reads those lists
 * at the tapped position, stores the module's details through StateManagement and starts
 * AsyncBtnClick with the course id, module id and stored asset-set id. AsyncBtnClick checks
 * attempts and either shows an attempts-over toast or a confirmation dialog whose OK button opens
 * ModuleTestActivity. Going home, by the up button or back, finishes the running HomeActivity,
 * starts a new one and closes this screen.
 */
package com.example.quexst.glms;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Toolbar title, set to Globals.courseName.
     */
    TextView mainTitle;
    RecyclerView recyclerView;

    /**
     * This list and the five below it are assigned in CourseModules.doInBackground. Index i of
     * each list describes the module shown at row i.
     */
    List<String> listDataHeaderModuleName ;
    List<String> listDataHeaderModuleId;
    List<Boolean> listDataHeaderIsTestApplicable;
    List<String> listDataHeaderModuleStatus ;
    List<String> listDataHeaderModuleAssetId ;
    List<Boolean> listDataHeaderModuleIsDisplayResult;
    TextView msgTextView;
    /**
     * Time of the last accepted row tap, in SystemClock.elapsedRealtime milliseconds; starting at
     * 0 lets the first tap through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
            mainTitle = (TextView) toolbar.findViewById(R.id.main_title);
            mainTitle.setText(Globals.courseName);
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.feedbackRecyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);

        msgTextView = (TextView) findViewById(R.id.msgTextViewTest);

        // Rows only appear once onPostExecute sets the adapter, and by then the lists read by the
        // tap handler have been filled.
        new CourseModules().execute();

        // Stores "0" as the asset-set id when the screen is created. The tap handler replaces it
        // only for some modules, and AsyncBtnClick treats "0" as having no asset set.
        StateManagement.SetAssSetId("0",FeedbackActivity.this);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        // This runs before the debounce check, so even an ignored tap updates
                        // Globals.moduleName.
                        Globals.moduleName = listDataHeaderModuleName.get(position);
                        // ignore repeated clicks within one second
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        int currentAssetId = Integer.parseInt(listDataHeaderModuleAssetId.get(position));
                        int currentModuleStatus = Integer.parseInt(listDataHeaderModuleStatus.get(position));

                        // The asset-set id is stored only when it is neither 0 nor 1 and the
                        // status is neither 1 nor 2. Example: asset id 12 with status 0 stores
                        // "12", while asset id 12 with status 2 leaves the stored value unchanged.
                        if(currentAssetId != 0 && currentAssetId != 1 ) {
                            if (currentModuleStatus != 1 && currentModuleStatus != 2) {
                                StateManagement.SetAssSetId(listDataHeaderModuleAssetId.get(position), FeedbackActivity.this);
                            }
                        }

                        StateManagement.SetIsDisplayResult(listDataHeaderModuleIsDisplayResult.get(position).toString(), FeedbackActivity.this);
                        StateManagement.SetModuleId(listDataHeaderModuleId.get(position), FeedbackActivity.this);
                        StateManagement.SetModuleName(listDataHeaderModuleName.get(position),FeedbackActivity.this);
                        StateManagement.SetUserCourseId(String.valueOf(Globals.listUserCourseId),FeedbackActivity.this);

                        String ParamUserCourseId = String.valueOf(Globals.listUserCourseId);
                        String ParamModuleId = listDataHeaderModuleId.get(position);
                        // Read back from StateManagement, so this is the value just stored above
                        // or whatever was stored before.
                        String ParamModuleAstId = StateManagement.GetAssSetId(FeedbackActivity.this);

                        try {
                            if(CommonFunctions.isConnectingToInternet(FeedbackActivity.this)){
                                // AsyncBtnClick reads params[0], params[1] and params[2] in this
                                // order: course id, module id, asset-set id.
                                new AsyncBtnClick().execute(ParamUserCourseId, ParamModuleId, ParamModuleAstId);
                            }
                            else{
                                //Internet Connection is not present
                                CommonFunctions.showAlertDialog(FeedbackActivity.this, "No Internet Connection",
                                        "You don't have internet connection.", false);
                                // With no connection, the alert is shown and MainActivity is
                                // started as well.
                                startActivity(new Intent(FeedbackActivity.this, MainActivity.class));
                            }

                        }
                        catch(Exception e){
                            // Exceptions are only logged, so a failed tap leaves the screen as it
                            // is.
                            Log.d("Take test button click", String.valueOf(e.getMessage()));
                        }
                    }
                })
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean onOptionsItemSelected = false;

        if(item.getItemId() == android.R.id.home) {
            // Finishes the HomeActivity instance held in the static field before starting a fresh
            // one; this needs mHomeActivity to be non-null.
            HomeActivity.mHomeActivity.finish();

            Intent homeIntent = new Intent(FeedbackActivity.this, HomeActivity.class);
            startActivity(homeIntent);
            finish();

            onOptionsItemSelected = true;
        }
        else {
            onOptionsItemSelected = super.onOptionsItemSelected(item);
        }

        return onOptionsItemSelected;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so it repeats the home-button path: finish the old
        // HomeActivity, start a new one and finish this activity.
        HomeActivity.mHomeActivity.finish();
        Intent homeIntent = new Intent(FeedbackActivity.this, HomeActivity.class);
        startActivity(homeIntent);
        finish();
    }

    /**
     * Fetches the course's modules, keeps those with a test, fills the activity's row lists and
     * fetches one attempts record per kept module.
     */
    protected class CourseModules extends AsyncTask<String, JSONObject, Boolean>{

        List<ModulesEntity> userCourseModules = new ArrayList<>();
        List<ModulesEntity> modules = new ArrayList<>() ;
        AttemptsEntity attempts = new AttemptsEntity();
        List<AttemptsEntity> noOfAttempts = new ArrayList<>();
        List<TopicEntity> videoTopics = new ArrayList<>();
        int moduleCount;

        /**
         * Built when the task object is created, which happens on the UI thread where execute is
         * called.
         */
        ProgressDialog dialog = new ProgressDialog(FeedbackActivity.this);

        @Override
        protected Boolean doInBackground(String... strings) {
            // The activity's lists are replaced with new empty ones on the background thread
            // before any row exists.
            listDataHeaderModuleName = new ArrayList<>();
            listDataHeaderModuleId = new ArrayList<>();
            listDataHeaderIsTestApplicable = new ArrayList<>();
            listDataHeaderModuleAssetId = new ArrayList<>();
            listDataHeaderModuleStatus = new ArrayList<>();
            listDataHeaderModuleIsDisplayResult = new ArrayList<>();

            Boolean flag = false;
            String CurrentCourseId = String.valueOf(Globals.listUserCourseId);

            String[] parametersForModule = {CurrentCourseId};
            try {
                userCourseModules = Users.GetUserCourseModules(FeedbackActivity.this, parametersForModule);

                // Keeps only modules whose test-applicable value converts to true. Example: 5
                // modules with 3 applicable gives moduleCount 3 and 3 entries in each list.
                for(int i=0; i<userCourseModules.size(); i++) {
                    if(CommonFunctions.convertToBoolean(userCourseModules.get(i).getIsModuleTestApplicable())) {
                        modules.add(userCourseModules.get(i));
                    }
                }

                moduleCount = modules.size();
                // Globals.moduleCount is checked again in onPostExecute.
                Globals.moduleCount = moduleCount;

                if (moduleCount > 0) {
                    flag = true;
                    // flag becomes true before the loop, so an exception inside the loop still
                    // returns true with the lists only partly filled.
                    for (int i = 0; i < moduleCount; i++) {

                        listDataHeaderModuleName.add(modules.get(i).ModuleName);
                        listDataHeaderModuleId.add(modules.get(i).ModuleId);
                        listDataHeaderIsTestApplicable.add(CommonFunctions.convertToBoolean(modules.get(i).IsModuleTestApplicable));
                        listDataHeaderModuleStatus.add(modules.get(i).Status);
                        listDataHeaderModuleAssetId.add(modules.get(i).AssetSetId);
                        listDataHeaderModuleIsDisplayResult.add(CommonFunctions.convertToBoolean(modules.get(i).DisplayResultPost));

                        // Makes one GetNoOfAttempt call per kept module, so noOfAttempts ends up
                        // in the same order as modules and the row lists.
                        String[] parametersForAttempts = {String.valueOf(Globals.listUserCourseId), listDataHeaderModuleId.get(i)};
                        attempts = Modules.GetNoOfAttempt(FeedbackActivity.this, parametersForAttempts);
                        noOfAttempts.add(attempts);
                    }
                }
            }
            catch (Exception e){
                // On an exception the stack trace is printed and flag keeps the value it had when
                // the exception was thrown.
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // aBoolean is true only if at least one module was kept; the Globals.moduleCount test
            // repeats that condition.
            if (aBoolean){
                if (Globals.moduleCount > 0) {
                // The adapter gets modules and noOfAttempts in row order, which matches the
                // indexes the tap handler uses.
                RVAdapterForModules adapter = new RVAdapterForModules(modules,noOfAttempts,"ATTEMPT");
                recyclerView.setAdapter(adapter);
                    }
                }
            else {
                // Also shown when an exception was thrown before any module was kept.
                msgTextView.setText(R.string.no_feedback_msg);
                }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
        }
    }

    /**
     * Takes the course id, module id and asset-set id. It returns true only when the asset-set id
     * is "0" and the attempts record says attempts are over; that result shows a toast instead of
     * the dialog.
     */
    protected class AsyncBtnClick extends AsyncTask<String, JSONObject, Boolean> {

        ProgressDialog mProgressDialog = new ProgressDialog(FeedbackActivity.this);
        protected Boolean mIsRunning = true;
        /**
         * Stays "0" unless params[2] differs from "0".
         */
        String AstId="0";
        AttemptsEntity attempts = new AttemptsEntity();
        @Override
        protected Boolean doInBackground(String... params) {
            boolean flag = false;
            try {

                String[] parametersForAttempts = {params[0], params[1]};
                attempts = Modules.GetNoOfAttempt(FeedbackActivity.this, parametersForAttempts);

                // Example: asset id "12" logs the start and returns false whatever the attempts
                // record says. Asset id "0" returns true when attempts are over; otherwise it logs
                // the start and returns false.
                if(!params[2].equals("0")){
                    AstId = params[2];
                    String uid = StateManagement.GetUserId(FeedbackActivity.this);
                    Users.UserLogs(FeedbackActivity.this, uid, "PostTest of Module-" + StateManagement.GetModuleName(FeedbackActivity.this) + " started", 3, 0);
                    flag = false;
                } else {
                    if (CommonFunctions.convertToBoolean(attempts.getIsAttemptOver())){
                    flag = true;
                    }else{
                        String uid = StateManagement.GetUserId(FeedbackActivity.this);
                        Users.UserLogs(FeedbackActivity.this, uid, "PostTest of Module-" + StateManagement.GetModuleName(FeedbackActivity.this) + " started", 3, 0);
                        flag = false;
                    }
                }
            }
            catch (Exception e){
                // If anything throws, flag stays false, so onPostExecute takes the dialog path
                // with whatever attempts holds.
                e.getStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Loading..");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (mProgressDialog.isShowing()) {
             mProgressDialog.dismiss();
            }

            try {
                if (aBoolean){
                    Toast.makeText(FeedbackActivity.this, R.string.error_feedback_attempts_over, Toast.LENGTH_LONG).show();
                }
                else {
                    String msg;
                    // A "0" asset-set id is stored as null, and any other id is stored as is.
                    if(AstId.equals("0")){
                        StateManagement.SetAssSetId(null, FeedbackActivity.this);
                    }else{
                        StateManagement.SetAssSetId(AstId, FeedbackActivity.this);
                    }

                    if(mIsRunning) {
                        // Stores the current attempt value from the record fetched in
                        // doInBackground.
                        StateManagement.SetCurrentAttempts(attempts.getCurrentAttempts(), FeedbackActivity.this);
                        //For first attempt show this message
                        if (Integer.parseInt(attempts.getNoOfAttempts()) == 0) {
                            msg = "Please give a suitable grade to " + Globals.moduleName + ". Note: Give grades to only those professors under whom you have studied; otherwise don’t attempt this feedback. Do not grade the professor on the basis of what you have HEARD about him. Grading should also depend on the performance throughout the year and not on the basis of any particular day.";
                        } else {
                            msg = "Please give a suitable grade to " + Globals.moduleName + ". Note: Give grades to only those professors under whom you have studied; otherwise don’t attempt this feedback. Do not grade the professor on the basis of what you have HEARD about him. Grading should also depend on the performance throughout the year and not on the basis of any particular day.";
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);

                        builder.setTitle(R.string.title_activity_module_feedback);
                        // The dialog cannot be dismissed by back or an outside tap, so the user
                        // must press OK or Cancel.
                        builder.setCancelable(false);
                        builder.setIcon(R.drawable.question);
                        builder.setMessage(msg);
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Finishes HomeActivity before opening the test screen, but this
                                // activity stays in the stack.
                                HomeActivity.mHomeActivity.finish();
                                Intent i = new Intent(FeedbackActivity.this, ModuleTestActivity.class);
                                startActivity(i);
                            }
                        });

                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // Cancel puts the stored asset-set id back to "0", the value set
                                // when the screen was created.
                                StateManagement.SetAssSetId("0", FeedbackActivity.this);
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else{

                        Toast.makeText(FeedbackActivity.this, "Sorry! something went wrong, please contact support", Toast.LENGTH_LONG);
                    }
                }
            }
            catch (NumberFormatException e) {
                Toast.makeText(FeedbackActivity.this, "Sorry! error while getting details", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
}
