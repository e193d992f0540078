/*
 * Binds module cards in a RecyclerView. The constructor takes a module list, a matching attempts
 * list and one label shared by all cards. onCreateViewHolder inflates a card and caches its views
 * in a CourseViewHolder. onBindViewHolder then fills each card from the same index in both lists,
 * so the attempts list must be at least as long as the module list and in the same order.
 */
package com.example.quexst.glms;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class RVAdapterForModules extends RecyclerView.Adapter<RVAdapterForModules.CourseViewHolder> {

    Context context;
    List<ModulesEntity> courseModules ;
    List<AttemptsEntity> mAttemptsEntity;
    String mTextForcard ;

    public static class CourseViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        TextView moduleName;
        TextView attempts;
        TextView openText;

        CourseViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView)itemView.findViewById(R.id.test_tab_cardView);
            moduleName = (TextView)itemView.findViewById(R.id.module_name);
            attempts =(TextView)itemView.findViewById(R.id.no_of_attempts);
            openText=(TextView)itemView.findViewById(R.id.open_text);


        }
    }

    public RVAdapterForModules(List<ModulesEntity>courseModules, List<AttemptsEntity> attemptsEntity, String text){
        this.courseModules= courseModules;
        mAttemptsEntity = attemptsEntity;
        mTextForcard = text;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_test_tab_cardview, viewGroup, false);
        CourseViewHolder cvh = new CourseViewHolder(v);
        return cvh;
    }

    @Override
    public void onBindViewHolder(CourseViewHolder moduleViewHolder, int i) {
        moduleViewHolder.moduleName.setText(courseModules.get(i).ModuleName);

        // CurrentAttempts is text and is reduced by one before display, so "3" with NoOfAttempts
        // "5" shows "Attempts: 2/5". Text that is not a number throws NumberFormatException here.
        int currentAttempts = Integer.parseInt(mAttemptsEntity.get(i).CurrentAttempts) - 1;
        String noOfAttempts = "Attempts: " + String.valueOf(currentAttempts) + "/" + mAttemptsEntity.get(i).NoOfAttempts;
        moduleViewHolder.attempts.setText(noOfAttempts);

        moduleViewHolder.openText.setText(mTextForcard);

    }

    @Override
    public int getItemCount() {
        // A null module list gives zero rows instead of throwing.
        return courseModules!= null ? courseModules.size():0;
    }
}
