/*
 * Binds course rows to card views, each showing the course name and an enroll button whose
 * visibility comes from the course's display flag. Tapping the card opens
 * CourseDescriptionActivity. Tapping enroll checks connectivity and runs a background enroll
 * request with the course and user ids held in Globals, then restarts the home screen on success.
 * Toasts and dialogs use Globals.context rather than a context held by this adapter.
 */
package com.example.quexst.glms;

import android.content.Context;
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

public class AllCoursesRecyclerViewAdapter extends RecyclerView.Adapter<AllCoursesRecyclerViewAdapter.CourseViewHolder> {

    private List<AllCoursesEntity> allCourses;
    Context context;
    private int mPosition;


    public AllCoursesRecyclerViewAdapter(List<AllCoursesEntity> allCourses) {
        // Keeps the caller's list reference; a null list is allowed and shows no rows.
        this.allCourses = allCourses;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_allcorses_cardview, viewGroup, false);
        return new CourseViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder courseViewHolder, int position) {
        courseViewHolder.courseName.setText(allCourses.get(position).Name);

        Boolean isDisplayEnrollButton = CommonFunctions.convertToBoolean(allCourses.get(position).getIsDisplayEnrollUnenroll());
        // INVISIBLE rather than GONE keeps the button's space, so the row's layout has the same
        // size either way.
        courseViewHolder.btnEnroll.setVisibility(isDisplayEnrollButton ? View.VISIBLE : View.INVISIBLE);
        // A new listener is set on every bind because recycled holders still carry the listener
        // from their earlier row.
        courseViewHolder.btnEnroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These ids come from Globals, written by AllCoursesFragment's row-click listener,
                // not from this row's position.
                String ParamCourseId = Globals.enrollCourseId;
                String ParamUserId = Globals.userId;

                try {
                    if (CommonFunctions.isConnectingToInternet(Globals.context)) {
                        new AsyncBtnEnrollClick().execute(ParamUserId, ParamCourseId);
                    } else {
                        CommonFunctions.showAlertDialog(Globals.context, "No Internet Connection",
                                "You don't have internet connection.", false);
                    }
                } catch (Exception e) {
                    Log.d("My courses List", String.valueOf(e.getMessage()));
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return allCourses != null ? allCourses.size() : 0;
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {

        CardView cardView;
        TextView courseName;
        Button btnEnroll;

        public CourseViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.allCoursesCardView);
            courseName = (TextView) itemView.findViewById(R.id.course_name);
            btnEnroll = (Button) itemView.findViewById(R.id.btn_enroll);
            // Only the card is wired to this holder's onClick; the enroll button gets its own
            // listener in onBindViewHolder.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == cardView.getId()) {
                // The intent carries no extras.
                Intent intent = new Intent(view.getContext(), CourseDescriptionActivity.class);
                view.getContext().startActivity(intent);
            }
        }
    }

    protected class AsyncBtnEnrollClick extends AsyncTask<String, JSONObject, Boolean> {
        /**
         * Stays false when EnrollCourse throws, so onPostExecute shows the failure toast.
         */
        Boolean Result = false;

        @Override
        protected Boolean doInBackground(String... params) {
            try
            {
                Result = Users.EnrollCourse(Globals.context, params[0],params[1]);
            }
            catch (Exception e)
            {

                Log.d("AsyncBtnEnrollClick", String.valueOf(e.getMessage()));
            }

            return Result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result)
            {
                Toast.makeText(Globals.context,"Enrolled successfully.", Toast.LENGTH_SHORT).show();
                // Finishes the running home activity through its static reference, then starts a
                // new HomeActivity from Globals.context.
                HomeActivity.mHomeActivity.finish();

                Intent i = new Intent(Globals.context, HomeActivity.class);
                Globals.context.startActivity(i);
            }
            else
            {
                Toast.makeText(Globals.context,"Sorry! error occurred while enrolling.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
