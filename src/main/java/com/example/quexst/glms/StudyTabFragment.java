/*
 * Loads the current course's modules and their video topics in the background, and shows them as
 * an expandable list with one group per module and one child per topic. CourseModules fills
 * parallel lists and maps that are indexed by group position and keyed by module name or id, then
 * builds the adapter from them on the UI thread. A child click reads those structures to report
 * the topic as completed and, for a video link, hands the link and name to VideoPlayer through
 * Globals once VideoProcess has checked the URL. VideoProcessing filters the fragment's topics
 * field to videos and passes that list to VideoPlayer through Globals.
 */
package com.example.quexst.glms;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONObject;

public class StudyTabFragment extends Fragment {
    AnimatedExpandableListView expListView;
    TextView msgTextView;
    /**
     * Module names and ids are parallel lists: index j in both refers to the same module, and that
     * index is the group position in the list view.
     */
    List<String> listDataHeaderModuleName;
    List<Integer> listDataHeaderModuleId;
    /**
     * Topic names are keyed by module name, while the other child maps are keyed by module id, so
     * a later module with the same name replaces the earlier module's name list.
     */
    HashMap<String, List<String>> listDataChildTopicName;
    HashMap<Integer, List<String>> listDataChildTopicId;
    /**
     * In each child map, index i of a module's list lines up with index i of its topic name list,
     * which is the child position.
     */
    HashMap<Integer, List<String>> listDataChildUrlPath;
    HashMap<Integer, List<String>> listDataChildTopicIsCompleted;
    ExpandableListViewAdapter listAdapter;
    int moduleCount;
    /**
     * These lists are rebuilt for each module, and the child maps keep references to them.
     */
    List<String> tempListTopicName, tempListTopicId, tempListTopicUrlPath, tempListTopicIsCompleted;
    List<TopicEntity> videoOnly;
    List<ModulesEntity> moduleEntityList;
    /**
     * CourseModules reassigns this for every module, so after loading it holds only the last
     * module's topics; VideoOnly reads it.
     */
    List<TopicEntity> topics = new ArrayList<>();
    boolean _areLecturesLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.study_tab_fragment, container, false);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, which works here because onActivityCreated
        // runs after this fragment's view has been attached.
        expListView = (AnimatedExpandableListView) getActivity().findViewById(R.id.listView);


        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Kept inside the listener so it survives between clicks; -1 means no group has been
            // opened yet.
            int previousGroup = -1;
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id){
                if (expListView.isGroupExpanded(groupPosition)) {
                    expListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    expListView.expandGroupWithAnimation(groupPosition);

                }
                // Keeps at most one group open: with group 0 open, clicking group 2 expands 2 and
                // then collapses 0. Clicking the same group again skips this, so it only toggles
                // once.
                if (previousGroup != -1 && groupPosition != previousGroup) {
                    expListView.collapseGroupWithAnimation(previousGroup);
                }
                previousGroup = groupPosition;
                // Returning true consumes the click so the default expand or collapse does not run
                // on top of the animated one.
                return true;
            }
        });
        msgTextView = (TextView) getActivity().findViewById(R.id.msgTextViewStudy);
        // Starts the background load; the child listener below only reads the maps when clicked,
        // after the task has filled them.
        initializeData();



        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // These fields belong to the single listener instance and are overwritten on every
            // click.
            String resourceLink, userCourseId, extension, topicId;
            int resourceLength;
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                try {
                    // The name list is looked up by module name, while the id and URL lists below
                    // are looked up by module id.
                    String tempResourceName = listDataChildTopicName.get(listDataHeaderModuleName.get(groupPosition))
                            .get(childPosition);
                    // The placeholder row has null id and URL entries, so it must be skipped
                    // before they are read.
                    if (!tempResourceName.equals("No topics found for this module!")) {
                        resourceLink = listDataChildUrlPath.get(listDataHeaderModuleId.get(groupPosition))
                                .get(childPosition);
                        // FilenameUtils.getExtension returns the text after the last dot, for
                        // example "lesson1.mp4" gives "mp4"; the comparisons below are
                        // case-sensitive.
                        extension = FilenameUtils.getExtension(resourceLink);
                        userCourseId = String.valueOf(Globals.listUserCourseId);
                        topicId = listDataChildTopicId.get(listDataHeaderModuleId.get(groupPosition))
                                .get(childPosition);
                        // Parameter order matters: AsyncTopicCompletion reads the user course id
                        // first and the topic id second. The update is sent for every real topic
                        // clicked, before the extension is checked.
                        String[] AsynchParams = {userCourseId, topicId};
                        AsyncTopicCompletion asyncTopicCompletion = new AsyncTopicCompletion();
                        asyncTopicCompletion.execute(AsynchParams);
                        resourceLength = resourceLink.length();
                        if (resourceLength > 0) {
                            if (extension.equals("html")) {

                            }

                            if (extension.equals("pdf")) {
                            }

                            if (extension.equals("mp4") || extension.equals("webm") || extension.equals("m4v") || extension.equals("3gp")) {
                                // Globals is set before the task starts because VideoPlayer reads
                                // the link and topic name from there once it opens.
                                Globals.link = resourceLink;
                                Globals.topicName = listDataChildTopicName.get(listDataHeaderModuleName.get(groupPosition))
                                        .get(childPosition);
                                VideoProcess videoProcess = new VideoProcess();
                                String[] videoParams = {resourceLink};
                                videoProcess.execute(videoParams);
                            }
                        } else {
                            // An empty URL path ends here, after the completion update has already
                            // been sent.
                            Toast.makeText(getActivity(), "Resource not found", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.d("Cached Exception", String.valueOf(ex.getMessage()));
                }
                // The click is always consumed, including when an exception was caught.
                return true;
            }
        });
    }

    /**
     * Returns at once; the module data arrives later through CourseModules.onPostExecute.
     */
    public void initializeData() {
        CourseModules courseModules = new CourseModules();
        courseModules.execute();
    }

    //filter video
    public List<TopicEntity> VideoOnly() {

        int j = 0;
        String link;
        videoOnly = new ArrayList<>();
        try {
            if (videoOnly.size() == 0) {
                for (int i = 0; i < topics.size(); i++) {

                    link = topics.get(i).getUrlPath();

                    // Because of how && and || group, this keeps a topic whenever any of the four
                    // extensions appears after index 0: "a/b.mp4" has ".mp4" at index 3 and is
                    // kept, while ".mp4" alone sits at index 0 and is not.
                    if (link.length() > 0 && link.indexOf(".mp4") > 0 || link.indexOf(".m4v") > 0 || link.indexOf(".webm") > 0 || link.indexOf(".3gp") > 0){

                        videoOnly.add(topics.get(i));
                        j++;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new list is returned on each call, so the earlier result held in the videoOnly field
        // is replaced.
        return videoOnly;
    }

    //async task for learn btn
    protected class VideoProcessing extends AsyncTask<String, JSONObject, Boolean> {

        List<TopicEntity> videos = new ArrayList<>();

        @Override
        protected Boolean doInBackground(String... strings) {

            boolean validated = false;
            // VideoOnly runs on the background thread here and reads whatever the topics field
            // held last.
            videos = VideoOnly();

            try {
                //Background process to process uri of videos
                for (int i = 0; i < videos.size(); i++) {
                    // An invalid URL has its path set to empty, so it fails the length check in
                    // onPostExecute; valid ones keep their values.
                    Boolean isValid = CommonFunctions.isURLValid(videos.get(i).getUrlPath());

                    if (isValid) {

                        videos.get(i).setUrlPath(videos.get(i).getUrlPath());
                        videos.get(i).setContentName(videos.get(i).getContentName());
                        videos.get(i).setTopicId(videos.get(i).getTopicId());
                    } else {
                        videos.get(i).setUrlPath("");
                        videos.get(i).setContentName(videos.get(i).getContentName());
                        videos.get(i).setTopicId(videos.get(i).getTopicId());
                    }
                }
            } catch (Exception ex) {
                try {
                    ex.printStackTrace();
                    Log.d("EXECPTION", "Out of bound exp.", ex);
                } catch (Exception e) {
                    Log.d("learn btn click bg", String.valueOf(e.getMessage()));
                    return validated;
                }
            }
            try {
                // The result is true only when at least one video topic was found, so an empty
                // list gives the "no topics available" toast.
                if (videos.size() > 0) {
                    StateManagement.GetUserId(getActivity());
                    validated = true;
                }

            } catch (Exception ex) {
                Log.d("learn btn click bg", String.valueOf(ex.getMessage()));
            }
            return validated;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

            if (aBoolean) {
                if (videos.size() == 0) {
                    Toast.makeText(getActivity(), "Sorry! no topics found for this module.", Toast.LENGTH_SHORT).show();

                } else {
                    boolean blnStatusValidatedGeneral = false;
                    for (int m = 0; m < videos.size(); m++) {
                        // The player opens only if at least one path is still non-empty and
                        // contains a video extension after index 0.
                        if (videos.get(m).getUrlPath().length() > 0 && (videos.get(m).getUrlPath().toString().indexOf(".mp4") > 0 || videos.get(m).getUrlPath().toString().indexOf(".m4v") > 0 || videos.get(m).getUrlPath().toString().indexOf(".webm") > 0 || videos.get(m).getUrlPath().toString().indexOf(".3gp") > 0)) {
                            blnStatusValidatedGeneral = true;
                        }
                    }
                    if (blnStatusValidatedGeneral) {
                        // VideoPlayer receives the list through Globals; HomeActivity is finished
                        // before the player starts.
                        Globals.GTopicEntity = videos;

                        if (Globals.GTopicEntity != null) {

                            HomeActivity.mHomeActivity.finish();
                            Intent i = new Intent(getActivity(), VideoPlayer.class);
                            getActivity().startActivity(i);

                        } else
                            Toast.makeText(getActivity(), "Sorry! no topic details found.", Toast.LENGTH_SHORT);

                    } else {

                        Toast.makeText(getActivity(), "Sorry! no topic details found.", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(getActivity(), "Sorry! no topics available to learn.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Update topic completion status when a topic is clicked in the study fragment
    protected class AsyncTopicCompletion extends AsyncTask<String, JSONObject, Boolean> {

        /**
         * Holds the status returned by the last update; onPostExecute does not use it.
         */
        StatusEntity sts = new StatusEntity();

        @Override
        protected Boolean doInBackground(String... strings) {

            boolean validated = false;
            try {
                // strings[0] is the user course id and strings[1] the topic id, in the order built
                // by the child click handler.
                sts = Users.UpdateTopicCompletion(getActivity(), strings[0], strings[1]);
                validated = true;
            } catch (Exception ex) {
                Log.d("previous next click", String.valueOf(ex.getMessage()));
            }
            // True means the call returned without throwing; it says nothing about the status in
            // sts.
            return validated;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

        }
    }

    protected class VideoProcess extends AsyncTask<String, JSONObject, Boolean> {
        // AsyncTask<a, b, c>  a - type of input/ url
        //b - type of progress n background process
        //c - type of result

        ProgressDialog dialog = new ProgressDialog(getActivity());
        /**
         * The URL checked in the background, kept for the lifetime of the task.
         */
        String link;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            // The dialog is created when the task object is built on the UI thread, so getActivity
            // must be non-null at that point.
            dialog.show();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (getActivity() == null) {
                return; // the user has left the screen, and its dialog went with it
            }
            // Dismissing only a showing dialog avoids acting on one that is already gone.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // On success the player reads Globals.link, set by the child click handler before this
            // task ran.
            if (aBoolean) {
                Intent intent = new Intent(getActivity(), VideoPlayer.class);
                getActivity().startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "Resource not found", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {

            link = params[0];
            // The network check runs here, off the UI thread.
            return CommonFunctions.isURLValid(link);
        }
    }

    protected class CourseModules extends AsyncTask<String, JSONObject, Boolean> {
        // AsyncTask<a, b, c>  a - type of input, b - type of progress in background process
        //c - type of result
        int moduleCount;
        /**
         * The progress dialog and progress bar fields below are set up when the task is
         * constructed, which needs the activity and its layout to be present.
         */
        List<ModulesEntity> userCourseModules = new ArrayList<>();
        List<TopicEntity> videoTopics = new ArrayList<>();
        ProgressDialog dialog = new ProgressDialog(getActivity());
        ProgressBar mProgressBar = (ProgressBar) getActivity().findViewById(R.id.studyPB);

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean blnstatusValidated = false;

            // The fragment's structures are replaced with fresh ones on the background thread; the
            // adapter is only built from them in onPostExecute.
            listDataHeaderModuleName = new ArrayList<>();
            listDataHeaderModuleId = new ArrayList<>();
            listDataChildTopicId = new HashMap<>();
            listDataChildTopicName = new HashMap<>();
            listDataChildUrlPath = new HashMap<>();
            listDataChildTopicIsCompleted = new HashMap<>();
            videoOnly = new ArrayList<>();
            Boolean isVideoAvailable = false;

            String CurrentCourseId = String.valueOf(Globals.listUserCourseId);
            String[] parametersForModule = {CurrentCourseId};
            try {

                userCourseModules = Users.GetUserCourseModules(getActivity(), parametersForModule);
                // This count goes to Globals.moduleCount. A count of zero leaves the result false,
                // which shows the no-modules message.
                moduleCount = userCourseModules.size();
                Globals.moduleCount = moduleCount;
                if (moduleCount > 0) {
                    blnstatusValidated = true;
                    for (int j = 0; j < userCourseModules.size(); j++) {
                        isVideoAvailable = false;
                        listDataHeaderModuleName.add(userCourseModules.get(j).ModuleName);
                        // A module id that is not numeric throws NumberFormatException, which the
                        // catch below turns into a false result for the whole load.
                        listDataHeaderModuleId.add(Integer.parseInt(userCourseModules.get(j).ModuleId));

                        String currentModuleId = userCourseModules.get(j).ModuleId;
                        String[] parameters = {CurrentCourseId, currentModuleId};
                        // One topic request per module, each using the same course id.
                        topics = Modules.GetTopicDetails(getActivity(), parameters);
                        tempListTopicId = new ArrayList<String>();
                        tempListTopicName = new ArrayList<String>();
                        tempListTopicUrlPath = new ArrayList<String>();
                        tempListTopicIsCompleted = new ArrayList<String>();

                        if (topics.size() > 0) {

                            for (int i = 0; i < topics.size(); i++) {
                                String urlLink = topics.get(i).getUrlPath();

                                // Uses the same grouping as VideoOnly: a topic counts as a video
                                // when any of the four extensions appears after index 0.
                                if (urlLink.length() > 0 && urlLink.indexOf(".mp4")> 0 || urlLink.indexOf(".3gp") > 0 || urlLink.indexOf(".webm")> 0 || urlLink.indexOf(".m4v")> 0){
                                    tempListTopicName.add(topics.get(i).topicName);
                                    tempListTopicId.add(topics.get(i).topicId);
                                    tempListTopicUrlPath.add(topics.get(i).urlPath);
                                    tempListTopicIsCompleted.add(topics.get(i).IsCompleted);
                                    isVideoAvailable = true;
                                }
                            }

                            // A module with topics but no video gets one placeholder row with null
                            // id, URL and completion values, so its group still has a child. The
                            // click handler recognises the row by its text.
                            if (!isVideoAvailable) {
                                tempListTopicName.add("No topics found for this module!");
                                tempListTopicId.add(null);
                                tempListTopicUrlPath.add(null);
                                tempListTopicIsCompleted.add(null);
                            }
                        } else {
                            tempListTopicName.add("No topics found for this module!");
                            tempListTopicId.add(null);
                            tempListTopicUrlPath.add(null);
                            tempListTopicIsCompleted.add(null);
                        }
                        // The name list is stored under the module name, and the others under the
                        // numeric module id.
                        listDataChildTopicName.put(listDataHeaderModuleName.get(j), tempListTopicName);
                        listDataChildTopicId.put(listDataHeaderModuleId.get(j), tempListTopicId);
                        listDataChildUrlPath.put(listDataHeaderModuleId.get(j), tempListTopicUrlPath);
                        listDataChildTopicIsCompleted.put(listDataHeaderModuleId.get(j), tempListTopicIsCompleted);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Any failure partway through returns false, even if some modules were already
                // added.
                blnstatusValidated = false;
            }
            return blnstatusValidated;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            // The progress bar is hidden whether or not loading succeeded.
            if (mProgressBar.isShown()) {
                mProgressBar.setVisibility(View.GONE);
            }

            if (aBoolean) {
                // The adapter receives the same lists and maps that the child click handler reads,
                // so positions in the view match indexes in them.
                listAdapter = new ExpandableListViewAdapter(getActivity(), listDataHeaderModuleName, listDataHeaderModuleId, listDataChildTopicName, listDataChildTopicId, listDataChildUrlPath, listDataChildTopicIsCompleted);
                expListView.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            } else {

                // Shown both when no modules come back and when loading throws.
                msgTextView.setText(R.string.no_modules_msg);
            }
        }
    }
}
