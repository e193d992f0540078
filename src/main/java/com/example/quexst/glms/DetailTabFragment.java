/*
 * Fragment that shows the details of one of the user's enrolled courses and lists its modules. In
 * onActivityCreated it looks up its views through the host activity, fills them from
 * Globals.myCourses at Globals.coursePosition, and starts AsyncCourseModules. That task fetches
 * modules for Globals.listUserCourseId on a worker thread, stores them in modules, then hides the
 * progress bar and either attaches a DetailsTabRVAdapter or shows the no-modules message. Tapping
 * a module row shows that module's description in a dialog, using the same list the adapter was
 * given.
 */
package com.example.quexst.glms;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.solovyev.android.views.llm.LinearLayoutManager;

public class DetailTabFragment extends Fragment implements ExpandableRecyclerAdapter.ExpandCollapseListener {

    TextView synopsisInfo;
    TextView durationInfo;
    TextView descriptionInfo;
    TextView noModuleMsg;
    TextView shortName;

    RecyclerView mCourseModulesRecyclerView;

    /**
     * Replaced by the shared Globals.myCourses list in onActivityCreated.
     */
    List<CoursesEntity> myCourse = new ArrayList<>();
    /**
     * Replaced by the list the task fetches. Row taps index into it.
     */
    List<ModulesEntity> modules = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.detail_tab_fragment, container, false);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This runs after onCreateView, so the host activity's findViewById can reach these ids in
        // the fragment's inflated layout.
        mCourseModulesRecyclerView = (RecyclerView) getActivity().findViewById(R.id.course_modules_recycler_view);
        synopsisInfo = (TextView) getActivity().findViewById(R.id.synopsisInfo);
        durationInfo = (TextView) getActivity().findViewById(R.id.durationInfo);
        descriptionInfo = (TextView) getActivity().findViewById(R.id.descriptionInfo);
        noModuleMsg = (TextView) getActivity().findViewById(R.id.no_modules_msg_detail_frag);
        shortName = (TextView) getActivity().findViewById(R.id.shortName);

        myCourse = Globals.myCourses;

        // Globals.coursePosition must be a valid index into Globals.myCourses, otherwise get
        // throws and setup stops.
        synopsisInfo.setText(myCourse.get(Globals.coursePosition).getSynopsis());
        durationInfo.setText("(Duration: " + myCourse.get(Globals.coursePosition).getCourseDuration() + ")");
        descriptionInfo.setText(myCourse.get(Globals.coursePosition).getDescription());
        shortName.setText("(Short name: "+ myCourse.get(Globals.coursePosition).getShortName()+")");


        // Fetches the modules asynchronously. The touch listener below is already registered by
        // the time results arrive on the main thread.
        new AsyncCourseModules().execute();

        mCourseModulesRecyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        // Show the module description in a dialog when there is one
                        if(!modules.get(position).Description.equals(""))
                        {

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(modules.get(position).ModuleName);
                            builder.setCancelable(false);
                            builder.setMessage(modules.get(position).Description);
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
     * Builds one Parent per module, but adds a Child only when the description is non-empty. For
     * example, module A with description "x" and module B with description "" give parent 0 one
     * child and parent 1 an empty child list.
     */
    private List<? extends ParentListItem> setUpModuleList(int listSize, List<ModulesEntity> modules) {
        List<Parent> parentModulesList = new ArrayList<>();

        for (int i = 0; i < listSize; i++)
        {

            List<Child> childModuleInfoList = new ArrayList<>();


            Child child = new Child();

            if(!modules.get(i).getDescription().equals(""))
            {
                child.setChildText(modules.get(i).getDescription());
                childModuleInfoList.add(child);
            }


            Parent parent = new Parent();
            parent.setChildItemList(childModuleInfoList);
            parent.setParentNumber(i);
            parent.setParentText(modules.get(i).getModuleName());
            parentModulesList.add(parent);
        }

        return parentModulesList;
    }

    @Override
    public void onListItemExpanded(int position) {

    }

    @Override
    public void onListItemCollapsed(int position) {

    }

    /**
     * The field initializers run when the task is constructed in onActivityCreated, where
     * getActivity() is attached and the progress bar can be found.
     */
    protected class AsyncCourseModules extends AsyncTask<String, JSONObject, Boolean> implements ExpandableRecyclerAdapter.ExpandCollapseListener
    {

        /**
         * Stays false if the fetch throws or returns no modules, and false leads to the no-modules
         * message.
         */
        Boolean flag=false;

        List<ModulesEntity> courseModules = new ArrayList<>();
        ProgressBar mProgressBar = (ProgressBar) getActivity().findViewById(R.id.detailsPB);
        int previousGroup=-1;
        Globals mGlobals = new Globals();

        @Override
        protected Boolean doInBackground(String... params) {

            try
            {
                // The module request is keyed by the user's course id, not by the course list
                // position.
                String[] parameterForModules = {String.valueOf(Globals.listUserCourseId)};

                courseModules = Users.GetUserCourseModules(getActivity(),parameterForModules);

                // The outer modules field is set from the worker thread. The row click listener
                // later reads that field.
                modules = courseModules;

                if(modules.size()!=0)
                {
                    flag=true;
                }


            } catch (Exception e)
            {
                Log.d("un enroll btn click bg", String.valueOf(e.getMessage()));
            }

            return flag;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // The progress bar is hidden on every outcome, but only if it is currently shown.
            if (mProgressBar.isShown()){
                mProgressBar.setVisibility(View.GONE);
            }

            if(result)
            {

                if(modules.size() !=0)
                {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    mCourseModulesRecyclerView.setLayoutManager(linearLayoutManager);
                    mCourseModulesRecyclerView.setHasFixedSize(true);

                    // The adapter receives the same list as modules, so tapped positions line up
                    // with the displayed rows.
                    DetailsTabRVAdapter detailsTabExpLVAdapter = new DetailsTabRVAdapter(modules,getActivity());
                    mCourseModulesRecyclerView.setAdapter(detailsTabExpLVAdapter);
                    detailsTabExpLVAdapter.notifyDataSetChanged();

                }

            }
            else
            {
                noModuleMsg.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onListItemExpanded(int position) {

        }

        @Override
        public void onListItemCollapsed(int position) {

        }
    }


}
