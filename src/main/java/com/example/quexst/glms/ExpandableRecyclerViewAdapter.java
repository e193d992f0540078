/*
 * Drives a RecyclerView through the bignerdranch expandable-recycler library, with parent rows
 * inflated from list_parent and child rows from module_info. The library calls the create and bind
 * methods. Binding casts each parent item to Parent and each child to Child, then passes their
 * number and text to the view holders. The parent holder sets the arrow's rotation when its
 * expanded state is set and plays a rotate animation when expansion is toggled. The child holder
 * writes its text view's layout height into Globals.heightOfChild on every bind.
 */
package com.example.quexst.glms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.List;

public class ExpandableRecyclerViewAdapter extends ExpandableRecyclerAdapter<ExpandableRecyclerViewAdapter.MyParentViewHolder,
        ExpandableRecyclerViewAdapter.MyChildViewHolder> {

    /**
     * Created once from the constructor's context and used to inflate both row types.
     */
    private LayoutInflater mLayoutInflater;

    /**
     * The list goes to the library as is; its items must be Parent objects whose children are
     * Child objects, or the casts in the bind methods throw ClassCastException.
     */
    public ExpandableRecyclerViewAdapter(Context context, List<? extends ParentListItem> parentItemList) {
        super(parentItemList);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = mLayoutInflater.inflate(R.layout.list_parent, parentViewGroup, false);
        return new MyParentViewHolder(view);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View view = mLayoutInflater.inflate(R.layout.module_info, childViewGroup, false);
        return new MyChildViewHolder(view);
    }

    @Override
    public void onBindParentViewHolder(MyParentViewHolder parentViewHolder,
                                       int position, ParentListItem parentListItem) {
        Parent parent = (Parent) parentListItem;
        parentViewHolder.bind(parent.getParentNumber(), parent.getParentText());
    }

    @Override
    public void onBindChildViewHolder(
            MyChildViewHolder childViewHolder, int position, Object childListItem) {
        Child child = (Child) childListItem;
        // Only the child's text is shown; the position argument is not used.
        childViewHolder.bind(child.getChildText());
    }

    public class MyParentViewHolder extends ParentViewHolder {

        /**
         * Angles are in degrees: 0 is the arrow's resting direction and 180 is turned half a
         * circle.
         */
        private static final float INITIAL_POSITION = 0.0f;
        private static final float ROTATED_POSITION = 180f;
        /**
         * With RELATIVE_TO_SELF, 0.5 puts the pivot at the centre of the arrow image on both axes.
         */
        private static final float PIVOT_VALUE = 0.5f;
        /**
         * Each toggle animation lasts 200 ms.
         */
        private static final long DEFAULT_ROTATE_DURATION_MS = 200;

        /**
         * Rotation and animation of the arrow are only available from Honeycomb on.
         */
        @SuppressWarnings("deprecation")
        private final boolean HONEYCOMB_AND_ABOVE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;


        public TextView mNumberTextView;
        public TextView moduleName;
        public ImageView mArrowExpandImageView;

        public MyParentViewHolder(View itemView) {
            super(itemView);
            mNumberTextView = (TextView) itemView.findViewById(R.id.list_item_parent_vertical_number_textView);
            moduleName = (TextView) itemView.findViewById(R.id.list_item_parent_vertical_parent_textView);
            mArrowExpandImageView = (ImageView) itemView.findViewById(R.id.list_item_parent_horizontal_arrow_imageView);

        }

        public void bind(int parentNumber, String parentText) {
            mNumberTextView.setText(String.valueOf(parentNumber));
            moduleName.setText(parentText);
        }

        @SuppressLint("NewApi")
        @Override
        public void setExpanded(boolean expanded) {
            // Sets the rotation at once with no animation: 180 degrees when expanded and 0 when
            // collapsed.
            super.setExpanded(expanded);

            if (HONEYCOMB_AND_ABOVE) {
                if (expanded) {
                    mArrowExpandImageView.setRotation(ROTATED_POSITION);
                } else {
                    mArrowExpandImageView.setRotation(INITIAL_POSITION);
                }
            }
        }

        @Override
        public void onExpansionToggled(boolean expanded) {
            super.onExpansionToggled(expanded);

            if (HONEYCOMB_AND_ABOVE) {
                // Rotates from ROTATED_POSITION to INITIAL_POSITION about the image centre,
                // whatever the value of expanded.
                RotateAnimation rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, PIVOT_VALUE,
                        RotateAnimation.RELATIVE_TO_SELF, PIVOT_VALUE);

                rotateAnimation.setDuration(DEFAULT_ROTATE_DURATION_MS);
                // setFillAfter keeps the last frame on screen after the 200 ms run ends.
                rotateAnimation.setFillAfter(true);
                mArrowExpandImageView.startAnimation(rotateAnimation);
            }
        }
    }

    public class MyChildViewHolder extends ChildViewHolder {

        TextView moduleInfo;

        public MyChildViewHolder(View itemView) {
            super(itemView);
            moduleInfo = (TextView) itemView.findViewById(R.id.module_info);
        }

        public void bind(String childText) {
            moduleInfo.setText(childText);
            // Reads the height from the layout params, not the measured height. That value is a
            // pixel size or a negative ViewGroup.LayoutParams constant such as WRAP_CONTENT (-2).
            ViewGroup.LayoutParams param = moduleInfo.getLayoutParams();
            param.height = moduleInfo.getLayoutParams().height;
            // Every bind overwrites this global, so it holds the value from the child bound most
            // recently.
            Globals.heightOfChild = param.height;

        }
    }
}
