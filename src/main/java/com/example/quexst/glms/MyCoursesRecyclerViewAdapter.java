/*
 * Draws one card per enrolled course and handles each card's learn, un-enroll and feedback
 * buttons. Button visibility comes from that row's course data. The click handlers, however, act
 * on the course last recorded in static Globals fields by the fragment's row tap listener. Learn
 * logs the action in the background and opens an activity chosen by course type. Un-enroll asks
 * for confirmation, checks connectivity and calls the server in a background task. On success it
 * finishes and restarts HomeActivity.
 */
package com.example.quexst.glms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONObject;

public class MyCoursesRecyclerViewAdapter extends RecyclerView.Adapter<MyCoursesRecyclerViewAdapter.CourseViewHolder> {

    /**
     * Course type ids compared against the entity's and Globals' courseTypeId. Types 1 and 2 open
     * tabbed activities, 3 opens the module test, and 4 marks feedback courses.
     */
    private static final int CONTENT_AND_ASSESMENT_COURSE_ID = 1;
    private static final int ASSESMENT_ONLY_COURSE_ID = 2;
    private static final int QUESTION_BANK_COURSE_ID = 3;
    private static final int FEEDBACK_COURSE_ID = 4;

    List<CoursesEntity> userCourses;
    Context context;
    public MyCoursesRecyclerViewAdapter(List<CoursesEntity> userCourses){
        this.userCourses = userCourses;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_mycourse_cardview, viewGroup, false);
        CourseViewHolder pvh = new CourseViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(CourseViewHolder courseViewHolder, final int i) {
        // Visibility is set in both directions on every bind because holders are recycled. Setting
        // only one branch would carry a previous row's state into this one.
        courseViewHolder.courseName.setText(userCourses.get(i).CourseName);

        //Show un-enroll button only if the course allows it
        Boolean isDisplayUnenrollButton = CommonFunctions.convertToBoolean(userCourses.get(i).getIsDisplayEnrollUnenroll());
        // INVISIBLE keeps the un-enroll button's space in the card, whereas GONE on the learn
        // button frees its space.
        courseViewHolder.btnUnenroll.setVisibility(isDisplayUnenrollButton ? View.VISIBLE : View.INVISIBLE);

        //Show learn button only if course type is not feedback
        int courseTypeId = Integer.parseInt(userCourses.get(i).getCourseTypeId()) ;
        // Example: type "4" hides learn and shows feedback; type "1" shows learn and leaves
        // feedback invisible. A non-numeric type throws NumberFormatException during the bind.
        courseViewHolder.btnLearn.setVisibility(courseTypeId == FEEDBACK_COURSE_ID ? View.GONE : View.VISIBLE);
        courseViewHolder.btnFeedback.setVisibility(courseTypeId == FEEDBACK_COURSE_ID ? View.VISIBLE : View.INVISIBLE);

        // Reads Globals rather than row i, so it relies on the fragment's row tap listener having
        // recorded the course.
        courseViewHolder.btnLearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String ParamUserId = StateManagement.GetUserId(view.getContext());
                    String ParamCourseName = Globals.courseName;
                    // Action id and course id travel as strings and are parsed back to integers in
                    // AsyncUpdateLog.
                    String ParamActionId = "105";
                    String ParamCourseId = String.valueOf(Globals.courseId);
                    // The log's outcome is ignored. A failure here is only printed and does not
                    // stop the navigation below.
                    new AsyncUpdateLog().execute ( new String[]{ParamUserId, ParamCourseName, ParamActionId, ParamCourseId});
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent i;

                // Example: Globals.courseTypeId 2 opens AssesmentTabs. Type 4, or any unknown
                // value, reaches the final toast. CLEAR_TOP finishes any activities above an
                // existing instance of the target in the task.
                if (Globals.courseTypeId == CONTENT_AND_ASSESMENT_COURSE_ID) {
                    i = new Intent(view.getContext(), ContentAndAssesmentTabs.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    view.getContext().startActivity(i);
                } else if (Globals.courseTypeId == ASSESMENT_ONLY_COURSE_ID) {
                    i = new Intent(view.getContext(), AssesmentTabs.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    view.getContext().startActivity(i);
                } else if (Globals.courseTypeId == QUESTION_BANK_COURSE_ID) {
                    i = new Intent(view.getContext(), ModuleTestActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    view.getContext().startActivity(i);
                } else {
                    Toast.makeText(view.getContext(),"No course type defined", Toast.LENGTH_SHORT).show();
                }
            }
        });

        courseViewHolder.btnUnenroll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Built on Globals.context, the activity stored by the last row tap, not on the
                // clicked view's context.
                AlertDialog.Builder builder = new AlertDialog.Builder(Globals.context);
                // The dialog is not cancelable, so the user must answer Yes or No.
                builder.setCancelable(false);
                builder.setMessage("Are you sure you want to un-enroll ?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored user course id is overwritten with the selected row's id
                        // before the request.
                        StateManagement.SetUserCourseId(String.valueOf(Globals.listUserCourseId), Globals.context);
                        String ParamUserCourseId = String.valueOf(Globals.listUserCourseId);
                        try {
                            // Without connectivity, an alert is shown and MainActivity is started
                            // instead of calling the server.
                            if (!CommonFunctions.isConnectingToInternet(Globals.context)) {
                                CommonFunctions.showAlertDialog(Globals.context, "No Internet Connection",
                                        "You don't have internet connection.", false);
                                Globals.context.startActivity(new Intent(Globals.context, MainActivity.class));
                            } else {
                                new AsyncBtnUnEnrollClick().execute(new String[]{ParamUserCourseId});
                            }
                        } catch (Exception e) {
                            Log.d("Un enroll button click", String.valueOf(e.getMessage()));
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        courseViewHolder.btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), FeedbackActivity.class);
                view.getContext().startActivity(i);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return userCourses != null ? userCourses.size(): 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Looks up the card's views once per holder, so binding only sets text, visibility and
     * listeners.
     */
    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView courseName;
        Button btnLearn;
        Button btnUnenroll;
        Button btnFeedback;


        CourseViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView)itemView.findViewById(R.id.myCoursesCardView);
            courseName = (TextView) itemView.findViewById(R.id.course_name);
            btnLearn = (Button)itemView.findViewById(R.id.btnLearn);
            btnUnenroll = (Button)itemView.findViewById(R.id.btnUn_enroll);
            btnFeedback = (Button)itemView.findViewById(R.id.btnFeedback);
        }
    }

    /**
     * Writes one user log entry. Params are user id, course name, action id and course id, and the
     * last two are parsed as integers. A non-numeric value ends in the catch and returns false.
     */
    protected class AsyncUpdateLog extends AsyncTask<String, JSONObject, Boolean> {

        Boolean Result = false;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Users.UserLogs(Globals.context, params[0], params[1], Integer.parseInt(params[2]), Integer.parseInt(params[3]));
                Result = true;
            } catch (Exception ex) {
                Log.d("un enroll btn click bg", String.valueOf(ex.getMessage()));
            }
            return Result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {

            } else {

            }
        }
    }

    /**
     * Asks the server to un-enroll the user course id in params[0]. Result stays false if the call
     * throws.
     */
    protected class AsyncBtnUnEnrollClick extends AsyncTask<String, JSONObject, Boolean> {
        Boolean Result = false;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                Result = Users.UnEnrollCourse(Globals.context, params[0]);
            } catch (Exception ex) {
                Log.d("un enroll btn click bg", String.valueOf(ex.getMessage()));
            }
            return Result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success, the running HomeActivity is finished through its static reference and a
            // fresh one is started from Globals.context.
            if (result) {
                Toast.makeText(Globals.context, "Un-enrolled successfully.", Toast.LENGTH_SHORT).show();
                HomeActivity.mHomeActivity.finish();
                Intent i = new Intent(Globals.context,
                        HomeActivity.class);
                Globals.context.startActivity(i);
            } else {
                Toast.makeText(Globals.context, "Sorry! error occurred while un enrolling.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
