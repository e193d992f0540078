/*
 * Binds a list of course modules into a RecyclerView, one card per module showing a running
 * number, the module name and its description. Each row is inflated from details_list_group, and
 * the holder looks up its views once. onBindViewHolder then fills them for a position, swapping in
 * the no_module_info text when the description is empty.
 */
package com.example.quexst.glms;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class DetailsTabRVAdapter extends RecyclerView.Adapter<DetailsTabRVAdapter.CourseViewHolder>{

    List<ModulesEntity> courseModules;
    Context context;

    public DetailsTabRVAdapter(List<ModulesEntity> courseModules, Context context) {
        this.courseModules = courseModules;
        this.context = context;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.details_list_group, parent, false);

        CourseViewHolder courseViewHolder = new CourseViewHolder(v);
        return courseViewHolder;
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {

        // Positions are zero-based, so position 0 shows "1. " and position 4 shows "5. ".
        String srNo = String.valueOf(position+1) + ". ";
        holder.srNo.setText(srNo);
        holder.moduleName.setText(courseModules.get(position).ModuleName);
        holder.info.setText(courseModules.get(position).Description);

        // Description must not be null here, since equals is called on it. An empty string
        // replaces the text set just above with the no_module_info resource at 12sp.
        if(courseModules.get(position).Description.equals("")) {
            holder.info.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            holder.info.setText(R.string.no_module_info);
        }


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of a failure.
        return (courseModules != null) ? courseModules.size() : 0;
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        CardView cardView;
        TextView srNo;
        TextView moduleName;
        TextView info;

        CourseViewHolder(View itemView) {
            super(itemView);

            cardView = (CardView) itemView.findViewById(R.id.details_tab_cardView);
            srNo = (TextView) itemView.findViewById(R.id.sr_no);
            moduleName = (TextView) itemView.findViewById(R.id.module_name);
            info = (TextView) itemView.findViewById(R.id.info);

        }

    }
}
