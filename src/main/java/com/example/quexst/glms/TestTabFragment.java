/*
 * Shows the current user course's modules that have a test, and starts module tests and the course
 * final test from them. CourseModules runs once when the activity is created. Off the UI thread it
 * fills the parallel listDataHeader lists, the per-module attempt counts and mFinalTest, then it
 * binds the adapter and shows or hides the final test button. Tapping a row stores that module's
 * ids in StateManagement and runs AsyncBtnClick, whose dialog either resumes a stored assessment
 * or runs AsyncDefineModuleTest to create one. The final test button may likewise run
 * AsyncGenerateFinalPaper first. Every successful path finishes HomeActivity.mHomeActivity and
 * opens ModuleTestActivity.
 */
package com.example.quexst.glms;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TestTabFragment extends Fragment {

    RecyclerView recyclerView;

    TextView msgTextView;
    /**
     * Parallel lists with one entry per module whose test applies, in the same order the adapter
     * shows them, so a row position indexes all of them alike. CourseModules replaces them with
     * new lists on each run.
     */
    List<String> listDataHeaderModuleName;
    List<String> listDataHeaderModuleId;
    List<Boolean> listDataHeaderIsTestApplicable;

    /**
     * Asset set ids and statuses are kept as the server's strings and parsed to int only when a
     * row is tapped.
     */
    List<String> listDataHeaderModuleAssetId;
    List<String> listDataHeaderModuleStatus;
    List<Boolean> listDataHeaderModuleIsDisplayResult;

    /**
     * AsyncBtnClick reads these at Globals.modulePosition to fill the duration and marks lines of
     * its dialog.
     */
    List<String> listDataHeaderExamDuration;
    List<String> listDataHeaderExamMarks;

    Button finalTest;

    /**
     * Assigned from CourseModules' background thread. It stays null until that load finishes, or
     * when the status call returns null; a final test click then throws inside its try and shows
     * the error toast.
     */
    CourseFinalTestEntity mFinalTest;

    /**
     * Button text captured on each final test click; the value "Resume Final Test", in any case,
     * selects the resume label.
     */
    String mFinalTestState;

    Boolean mIsFinalTestResumed;

    /**
     * Both flags are reread from mFinalTest on every final test click.
     */
    boolean mIsTestStateInvalid = false;

    boolean mIsFinalTestSaveHistory = false;

    public static final String ERROR_TAG = "TEST ERROR";



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment adds the returned view to its container
        // itself.
        View view = inflater.inflate(R.layout.test_tab_fragment,container,false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up through the activity, which finds them because by onActivityCreated
        // the inflated fragment layout is part of the activity's view hierarchy.
        recyclerView = (RecyclerView) getActivity().findViewById(R.id.testTabRecyclerView);
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm =  new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        msgTextView = (TextView) getActivity().findViewById(R.id.msgTextViewTest);
        finalTest = (Button) getActivity().findViewById(R.id.btnFinalTest);
        finalTest.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                try {
                    // If CourseModules has not finished yet, mFinalTest is null, so this throws
                    // and the catch below shows the error toast instead of a dialog.
                    mIsTestStateInvalid = CommonFunctions.convertToBoolean(mFinalTest.getIsTestStateInValid());
                    mIsFinalTestSaveHistory = CommonFunctions.convertToBoolean(mFinalTest.getIsSaveFinalTestHistory());
                    // An invalid test state only shows a generic toast; the server's message goes
                    // to the log, not to the user.
                    if (mIsTestStateInvalid){
                        Toast.makeText(getActivity(),R.string.error_test_message,Toast.LENGTH_SHORT).show();
                        Log.d(ERROR_TAG,mFinalTest.getTestMessage());
                    }
                    else{
                        final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                        dialog.setTitle(mFinalTest.getButtonText());
                        dialog.setContentView(R.layout.module_test_custom_dialog);

                        TextView mainTitleTextView = (TextView) dialog.findViewById(R.id.main_title);
                        TextView duration = (TextView) dialog.findViewById(R.id.duration1);
                        TextView marks = (TextView) dialog.findViewById(R.id.total_marks1);
                        TextView infoMsgTextView = (TextView) dialog.findViewById(R.id.info_msg);

                        Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
                        Button btnCancel=(Button) dialog.findViewById(R.id.btnCancel);

                        mFinalTestState = mFinalTest.getButtonText();

                        // Stores the user course id before the dialog opens, as a row tap also
                        // does.
                        StateManagement.SetUserCourseId(String.valueOf(Globals.listUserCourseId), getActivity());

                        duration.setText("Duration(min): " + mFinalTest.getTestDuration());
                        marks.setText("Marks: " + mFinalTest.getTestScore());
                        infoMsgTextView.setText(mFinalTest.getTestMessage());

                        if (mFinalTestState.equalsIgnoreCase("Resume Final Test")){
                            btnOK.setText(R.string.resume_test_button);
                        }
                        else{
                            btnOK.setText(R.string.start_test_button);
                        }

                        btnOK.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Only the text "Final Test", in any case, makes
                                // AsyncGenerateFinalPaper build a paper with the test duration
                                // before the test screen opens. Any other text, such as the resume
                                // text, opens the screen at once and passes that text along.
                                if(mFinalTest.getButtonText().equalsIgnoreCase("Final Test")){
                                    String mTestDuration = mFinalTest.getTestDuration();

                                    new AsyncGenerateFinalPaper().execute(mTestDuration);
                                }
                                else{
                                    // HomeActivity is finished before the test screen starts, so
                                    // going back from the test does not land on that HomeActivity
                                    // instance.
                                    HomeActivity.mHomeActivity.finish();
                                    Intent i = new Intent(getActivity(),ModuleTestActivity.class);
                                    i.putExtra("FinalTest",true);
                                    i.putExtra("FinalTestButtonText",mFinalTest.getButtonText());
                                    getActivity().startActivity(i);
                                }
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener(){

                            @Override
                            public void onClick(View view) {

                                // Cancel here only closes the dialog and changes no stored state,
                                // unlike the module dialog's Cancel, which resets the assessment
                                // set id.
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(getActivity(),R.string.error_test_message,Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Loading runs in the background. Until its onPostExecute binds the adapter there are no
        // rows to tap, and the final test button keeps whatever visibility the layout gives it.
        new CourseModules().execute();

        // Resets the stored assessment set id to "0", meaning no resumable assessment, so a tap on
        // a row whose own id is not stored sends "0" to AsyncBtnClick.
        StateManagement.SetAssSetId("0",getActivity());

        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position){
                        // Name and position are recorded before the one-second check, so a tap
                        // dropped by that check still updates them; AsyncBtnClick later reads
                        // both.
                        Globals.moduleName = listDataHeaderModuleName.get(position);

                        Globals.modulePosition = position;

                        // Preventing multiple clicks, using threshold of 1 second

                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        // Both values are numeric strings from the server. A non-numeric one
                        // throws NumberFormatException here, outside the try below.
                        int assessmentId = Integer.parseInt(listDataHeaderModuleAssetId.get(position));
                        int status = Integer.parseInt(listDataHeaderModuleStatus.get(position));

                        // The row's id is stored only when the id is neither 0 nor 1 and the
                        // status is neither 1 nor 2. For example, id "57" with status "0" stores
                        // "57", while id "57" with status "2" leaves the stored id unchanged.
                        if (!(assessmentId == 0) && !(assessmentId == 1) && !(status == 1) && !(status == 2)){

                            StateManagement.SetAssSetId(listDataHeaderModuleAssetId.get(position),getActivity());
                            Globals.moduleAssetId = listDataHeaderModuleAssetId.get(position);
                        }

                        StateManagement.SetIsDisplayResult(listDataHeaderModuleIsDisplayResult.get(position).toString(), getActivity());
                        // Module id, name and user course id are stored here because
                        // AsyncDefineModuleTest and AsyncBtnClick read them back from
                        // StateManagement later.
                        StateManagement.SetModuleId(listDataHeaderModuleId.get(position), getActivity());
                        StateManagement.SetModuleName(listDataHeaderModuleName.get(position), getActivity());
                        StateManagement.SetUserCourseId(String.valueOf(Globals.listUserCourseId), getActivity());

                        String ParamUserCourseId = String.valueOf(Globals.listUserCourseId);

                        String ParamModuleId = listDataHeaderModuleId.get(position);

                        // Reads back the stored id rather than the row's own. It is the row's id
                        // when the check above stored it, and otherwise whatever was stored
                        // before: "0" after creation or after a Cancel, or null after a dialog for
                        // a new test was shown.
                        String ParamModuleAstId = StateManagement.GetAssSetId(getActivity());

                        try{

                            // Without a connection, the user gets an alert and MainActivity is
                            // started instead of the lookup.
                            if(CommonFunctions.isConnectingToInternet(getActivity())){

                                new AsyncBtnClick().execute(ParamUserCourseId, ParamModuleId, ParamModuleAstId);

                            } else {
                                CommonFunctions.showAlertDialog(getActivity(), "No Internet Connection",
                                        "You don't have internet connection.", false);
                                getActivity().startActivity(new Intent(getActivity(),MainActivity.class));
                            }

                        } catch (Exception ex){
                            Log.d("Take test button click", String.valueOf(ex.getMessage()));
                        }

                    }
                })
        );
    }

    /**
     * Loads the modules with tests, their attempt counts and the final test status in
     * doInBackground, then updates the list and the button in onPostExecute. Its fields are
     * created when the task is constructed on the UI thread.
     */
    protected class CourseModules extends AsyncTask<String, JSONObject, Boolean> {

        /**
         * The progress bar is looked up at construction, before doInBackground runs.
         */
        ProgressBar mProgressBar = (ProgressBar)getActivity().findViewById(R.id.testPB);

        List<ModulesEntity> userCourseModules = new ArrayList<>();

        List<ModulesEntity> modules = new ArrayList<>();

        AttemptsEntity attempts = new AttemptsEntity();

        List<AttemptsEntity> noOfAttempts = new ArrayList<>();

        List<TopicEntity> videoTopics = new ArrayList<>();

        CourseFinalTestEntity mCourseFinalTest;

        int moduleCount;

        Boolean isDisplayFinalTestButton = false;

        @Override
        protected Boolean doInBackground(String... strings) {

            // Fresh lists on every run, so a reload never appends to the entries of an earlier
            // run.
            listDataHeaderModuleName = new ArrayList<>();
            listDataHeaderModuleId = new ArrayList<>();
            listDataHeaderIsTestApplicable = new ArrayList<>();
            listDataHeaderModuleAssetId = new ArrayList<>();
            listDataHeaderModuleStatus = new ArrayList<>();
            listDataHeaderModuleIsDisplayResult = new ArrayList<>();
            listDataHeaderExamDuration = new ArrayList<>();
            listDataHeaderExamMarks = new ArrayList<>();

            Boolean flag = false;

            String currentCourseId = String.valueOf(Globals.listUserCourseId);

            String [] parametersForModule = {
                    currentCourseId
            };

            try {
                userCourseModules = Users.GetUserCourseModules(getActivity(),
                        parametersForModule);

                // Keeps only modules whose test-applicable value converts to true, so every entry
                // added to listDataHeaderIsTestApplicable below is true.
                for (int i=0; i<userCourseModules.size(); i++){
                    if (CommonFunctions.convertToBoolean(userCourseModules.get(i).getIsModuleTestApplicable())){
                        modules.add(userCourseModules.get(i));
                    }
                }

                // Globals.moduleCount is updated even when it is zero, and onPostExecute checks it
                // again.
                moduleCount = modules.size();

                Globals.moduleCount = moduleCount;

                // The result flag is true only when at least one module has a test. For example, 5
                // course modules of which 3 have tests give 3 entries in each list and a result of
                // true.
                if (moduleCount > 0) {
                    flag = true;
                    for (int j = 0; j < moduleCount; j++) {

                        listDataHeaderModuleName.add(modules.get(j).ModuleName);
                        listDataHeaderModuleId.add(modules.get(j).ModuleId);
                        listDataHeaderIsTestApplicable.add(CommonFunctions.convertToBoolean(modules.get(j).IsModuleTestApplicable));
                        listDataHeaderModuleStatus.add(modules.get(j).Status);
                        listDataHeaderModuleAssetId.add(modules.get(j).AssetSetId);
                        listDataHeaderModuleIsDisplayResult.add(CommonFunctions.convertToBoolean(modules.get(j).DisplayResultPost));
                        listDataHeaderExamDuration.add(modules.get(j).PostAssExamDuration);
                        listDataHeaderExamMarks.add(modules.get(j).PostAssmntTotalMarks);

                        String [] parametersForAttempts = {
                                String.valueOf(Globals.listUserCourseId),
                                listDataHeaderModuleId.get(j)
                        };

                        // One attempts lookup per module, added in module order, so noOfAttempts
                        // stays parallel to modules and to the lists.
                        attempts = Modules.GetNoOfAttempt(getActivity(), parametersForAttempts);

                        noOfAttempts.add(attempts);
                    }
                }

                // The final test status is fetched whether or not any module has a test; it does
                // not affect the returned flag.
                String currentUserId = StateManagement.GetUserId(getActivity());
                String courseId = String.valueOf(Globals.courseId);
                String userCourseId = String.valueOf(Globals.listUserCourseId);

                String [] finalTestParameters = {
                        currentUserId,
                        courseId,
                        userCourseId
                };

                mCourseFinalTest =  UserFinalTest.CourseFinalTestStatus(getActivity(),finalTestParameters);

                if(mCourseFinalTest !=null){

                    // The final test's result id is saved as the final test assessment set id as
                    // soon as the status arrives.
                    StateManagement.SetFinalTestAssSetId(mCourseFinalTest.getTestResultId(), getActivity());

                    isDisplayFinalTestButton = CommonFunctions.
                            convertToBoolean(mCourseFinalTest.getShowFinalTestButton());
                }

                // Published to the fragment even when null, replacing any earlier value.
                mFinalTest = mCourseFinalTest;

            } catch (Exception e){
                // On an exception the flag keeps its current value, so a failure after the module
                // loop still returns true, with the lists filled and mFinalTest possibly unset.
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            if (mProgressBar.isShown()){
                mProgressBar.setVisibility(View.GONE);
            }
            // When no module has a test, only the message is shown; the final test button's
            // visibility is left unchanged.
            if (aBoolean) {
                if (Globals.moduleCount > 0) {
                    // The adapter gets the same filtered modules list with its parallel attempts
                    // list, so a row position matches the indexes used in the click handler.
                    RVAdapterForModules adapter = new RVAdapterForModules(modules,noOfAttempts,"ATTEMPT");
                    recyclerView.setAdapter(adapter);

                    if(isDisplayFinalTestButton){
                        finalTest.setVisibility(View.VISIBLE);
                        finalTest.setText(mCourseFinalTest.getButtonText());
                    }
                    else {
                        finalTest.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(getActivity(), "Sorry, something went wrong, please try again.", Toast.LENGTH_SHORT).show();
                }
            } else {
                msgTextView.setText(R.string.no_test_module_msg);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Asks the server for a final test paper for the user course with the given duration, and
     * opens the test screen when the returned flag is true.
     */
    protected class AsyncGenerateFinalPaper extends AsyncTask<String, JSONObject, Boolean>{

        StatusEntity mStatusEntity = new StatusEntity();

        Boolean flag = false;

        ProgressDialog mProgressDialog = new ProgressDialog(getActivity());

        @Override
        protected Boolean doInBackground(String... strings) {
            try{
                String currentUserId =  StateManagement.GetUserId(getActivity());
                String userCourseId = String.valueOf(Globals.listUserCourseId);
                // strings[0] is the test duration passed to execute by the final test dialog's OK
                // button.
                String testDuration = strings[0];

                String [] finalTestParameters = {
                        currentUserId,
                        userCourseId,
                        testDuration
                };

                mStatusEntity =  UserFinalTest.GenerateFinalTestPaper(getActivity(),finalTestParameters);

                // A null response leaves the flag false.
                if (mStatusEntity != null){
                    flag = mStatusEntity.getFlag();
                    // The result is stored as the final test assessment set id whenever a response
                    // arrives, even when its flag is false.
                    StateManagement.SetFinalTestAssSetId(mStatusEntity.getResult(), getActivity());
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
            mProgressDialog.setTitle("Loading...");
            mProgressDialog.setMessage("Preparing Test.");
            // The non-cancelable dialog blocks input until onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }
            if (aBoolean){
                HomeActivity.mHomeActivity.finish();

                Intent i = new Intent(getActivity(),ModuleTestActivity.class);
                i.putExtra("FinalTest",true);
                i.putExtra("FinalTestButtonText",mFinalTest.getButtonText());
                // mStatusEntity is non-null here, because the flag can only become true from a
                // non-null response.
                i.putExtra("StatusMessage",mStatusEntity.getActualMessage());
                getActivity().startActivity(i);
            }
            else{
                Toast.makeText(getActivity(),R.string.error_test_message,Toast.LENGTH_SHORT).show();
                // The null check is needed because failure may come from a null response as well
                // as a false flag.
                if (mStatusEntity != null){
                    Log.d(ERROR_TAG,mStatusEntity.getActualMessage());
                }
            }
        }
    }

    /**
     * For a tapped module, decides between resuming a stored assessment, starting a new attempt,
     * or refusing because no attempts are left, and shows the confirmation dialog. Its params are
     * the user course id, the module id and the stored assessment set id, in that order.
     */
    protected class AsyncBtnClick extends AsyncTask<String, JSONObject, Boolean> {

        ProgressDialog mProgressDialog = new ProgressDialog(getActivity());

        protected Boolean mIsTestResumed = false;

        /**
         * "0" stands for no assessment to resume; it is replaced by params[2] only when that is
         * non-null and not "0".
         */
        String AstId = "0";

        AttemptsEntity attempts = new AttemptsEntity();

        TestDetailsEntity testDetailsEntity = new TestDetailsEntity();

        int remainingTime;

        int testTime;

        @Override
        protected Boolean doInBackground(String... params) {

            boolean flag = false;

            try {

                String [] parametersForAttempts = {
                        params[0],
                        params[1]
                };

                // The attempts are fetched before branching because the attempts-over check and
                // the dialog message both need them.
                attempts = Modules.GetNoOfAttempt(getActivity(), parametersForAttempts);

                if (params[2] != null && !(params[2].equals("0"))) {
                    AstId = params[2];

                    String [] parametersForTestDetails = {
                            params[2]
                    };

                    testDetailsEntity = UsersModuleTest.TestDetails(getActivity(), parametersForTestDetails);

                    // The remaining time is the test time minus the elapsed time, divided by 60
                    // and rounded to the minutes shown in the message. For example, "3600" and
                    // "1500" give a remaining time of 35 and a total of 60.
                    remainingTime = Math.round((Integer.parseInt(testDetailsEntity.getTestTime())
                            -Integer.parseInt(testDetailsEntity.getElapsedTime()))/60f);

                    testTime = Math.round(Integer.parseInt(testDetailsEntity.getTestTime())/60f);

                    String uid = StateManagement.GetUserId(getActivity());

                    Users.UserLogs(getActivity(), uid, "PostTest of Module-" + StateManagement.GetModuleName(getActivity()) + " started", 3, 0);
                } else {
                    // The flag becomes true only here: no resumable assessment and the attempts
                    // are over.
                    if (CommonFunctions.convertToBoolean(attempts.getIsAttemptOver())){
                        flag = true;
                    } else {
                        String uid = StateManagement.GetUserId(getActivity());

                        Users.UserLogs(getActivity(), uid, "PostTest of Module-" + StateManagement.GetModuleName(getActivity()) + " started", 3, 0);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                attempts = null; // the lookup failed: no test is offered
            }
            return flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Loading..");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (mProgressDialog.isShowing()){
                mProgressDialog.dismiss();
            }

            try{
                // The attempts-over case is checked first, then a failed lookup, and only after
                // that is the dialog built.
                if (result){
                    Toast.makeText(getActivity(),R.string.error_attempts_over,Toast.LENGTH_LONG).show();
                } else if (attempts == null) {
                    Toast.makeText(getActivity(),"Sorry! error while getting details",Toast.LENGTH_LONG).show();
                } else{
                    String msg;

                    // The resume decision is written to StateManagement, which the dialog title,
                    // the OK label and the OK handler all read back.
                    if (AstId.equals("0")) {
                        StateManagement.SetAssSetId(null,getActivity());
                        mIsTestResumed = false;
                    }
                    else {
                        StateManagement.SetAssSetId(AstId,getActivity());
                        mIsTestResumed = true;
                    }

                    StateManagement.SetCurrentAttempts(attempts.getCurrentAttempts(),getActivity());

                    if (!mIsTestResumed){
                        // When the stored number of attempts is 0, the message gives only the
                        // current attempt number; otherwise it adds "out of" that number.
                        if (Integer.parseInt(attempts.getNoOfAttempts()) == 0) {
                            msg = "You are going to attempt module test for "+ Globals.moduleName + ", " +
                                    "this will be considered as attempt number: " + attempts.getCurrentAttempts();
                        } else {
                            msg = "You are going to attempt module test for "+ Globals.moduleName + ", " +
                                    "this will be considered as number: " + attempts.getCurrentAttempts() +
                                    " out of " + attempts.getNoOfAttempts() + " attempts.";
                        }
                    }
                    else{

                        // In the resume message, the total marks value is shown as the total
                        // question count.
                        msg = "You have attempted "+ testDetailsEntity.getAttemptedQuestionCount() + " questions out of total "+ testDetailsEntity.getTotalMarks()+
                                " questions. The time remaining is "+remainingTime+ " minutes out of total "+ testTime + " minutes. "+
                                "Are you sure that you want to resume?";
                    }

                    final Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
                    dialog.setCancelable(false);
                    // A null stored id means a new test, so the title and OK label below use the
                    // start texts.
                    if (!(StateManagement.GetAssSetId(getActivity()) == null)){
                        dialog.setTitle(R.string.resume_module_test);
                    } else {
                        dialog.setTitle(R.string.title_activity_module_test);
                    }
                    dialog.setContentView(R.layout.module_test_custom_dialog);

                    TextView mainTitleTextView = (TextView) dialog.findViewById(R.id.main_title);
                    TextView duration = (TextView) dialog.findViewById(R.id.duration1);
                    TextView marks = (TextView) dialog.findViewById(R.id.total_marks1);
                    TextView infoMsgTextView = (TextView) dialog.findViewById(R.id.info_msg);

                    Button btnOK = (Button) dialog.findViewById(R.id.btnOK);
                    Button btnCancel=(Button) dialog.findViewById(R.id.btnCancel);

                    if (!(StateManagement.GetAssSetId(getActivity()) == null)){
                        btnOK.setText(R.string.resume_test_button);
                    } else {
                        btnOK.setText(R.string.start_test_button);
                    }

                    // Uses the position recorded at tap time to pick the module's duration and
                    // marks.
                    duration.setText("Duration(min): "+listDataHeaderExamDuration.get(Globals.modulePosition));
                    marks.setText("Marks: "+listDataHeaderExamMarks.get(Globals.modulePosition));
                    infoMsgTextView.setText(msg);

                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // With a stored id the test screen opens directly to resume; with
                            // null, AsyncDefineModuleTest first creates a new test on the server.
                            if (!(StateManagement.GetAssSetId(getActivity()) == null)){

                                HomeActivity.mHomeActivity.finish();

                                Intent i = new Intent(getActivity(),ModuleTestActivity.class);
                                getActivity().startActivity(i);

                            } else {
                                new AsyncDefineModuleTest().execute();
                            }
                        }
                    });
                    btnCancel.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                            // Cancel restores "0", the same value set when the activity was
                            // created.
                            StateManagement.SetAssSetId("0",getActivity());
                        }
                    });
                    dialog.show();
                }
            } catch (NumberFormatException e){
                Toast.makeText(getActivity(),"Sorry! error while getting details",Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates a new module test on the server from the module id, user course id and user id
     * stored at tap time, then opens the test screen on success.
     */
    protected class AsyncDefineModuleTest extends AsyncTask<String, JSONObject, Boolean>{

        StatusEntity statusEntity = new StatusEntity();

        boolean flag = false;

        ProgressDialog mProgressDialog = new ProgressDialog(getActivity());

        @Override
        protected Boolean doInBackground(String... params) {
            try{
                String [] parametersForDefineTest = {
                        StateManagement.GetModuleID(getActivity()),
                        StateManagement.GetUserCourseId(getActivity()),
                        StateManagement.GetUserId(getActivity())
                };
                statusEntity = UsersModuleTest.DefineTest(getActivity(), parametersForDefineTest);
                // The flag and Globals.moduleAssetId are set only for a non-null response whose
                // flag is true. The new id goes to Globals, not to StateManagement, so the stored
                // assessment set id stays null.
                if (!(statusEntity == null)){
                    if (statusEntity.getFlag()){
                        Globals.moduleAssetId = statusEntity.getResult();
                        flag = statusEntity.getFlag();
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Preparing test");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            if (aBoolean){

                // As in the other launch paths, HomeActivity is finished before ModuleTestActivity
                // starts.
                HomeActivity.mHomeActivity.finish();

                Intent i = new Intent(getActivity(),ModuleTestActivity.class);
                getActivity().startActivity(i);

            }
            else{
                Toast.makeText(getActivity(),R.string.error_test_message,Toast.LENGTH_SHORT).show();
                // The null check is needed because failure may come from a null response as well
                // as a false flag.
                if (statusEntity != null){
                    Log.d(ERROR_TAG,statusEntity.getActualMessage());
                }
            }
        }
    }
    /**
     * Time of the last accepted row tap in SystemClock.elapsedRealtime milliseconds. Because it
     * starts at 0, the first tap passes the one-second check once the device has been up for more
     * than a second.
     */
    private long mLastClickTime = 0;
}
