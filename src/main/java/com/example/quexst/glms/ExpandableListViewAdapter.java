/*
 * Backs an animated expandable list where each group is a header and each child is a topic row
 * showing its name, with a tick drawable when that topic is marked completed. Group data is two
 * parallel lists (names and ids) sharing one index. Child data is four maps: topic names keyed by
 * header name, and topic ids, url paths and completion flags keyed by header id. getGroup and
 * getChild return different data depending on the selector fields _headers and _childs, so a
 * caller must set the selector before calling them. The view methods set the selector themselves
 * before they read.
 */
package com.example.quexst.glms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class ExpandableListViewAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

    /**
     * Used only to get the layout inflater service when a row has to be inflated.
     */
    private Context _context;
    private List<String> _listDataHeaderModuleName; // header titles
    // child data in format of header title, child title
    private HashMap<String,List<String>> _listDataChildTopicName;

    /**
     * Same order and length as _listDataHeaderModuleName: index i of both lists describes one
     * group, and the id at i is the key into the three Integer-keyed maps.
     */
    private List<Integer> _listDataHeaderModuleId;
    /**
     * Each list here is indexed by child position in step with the topic-name list of the same
     * group.
     */
    private HashMap<Integer,List<String>> _listDataChildTopicId;
    private HashMap<Integer,List<String>> _listDataChildTopicUrlPath;
    /**
     * Values are strings turned into booleans by CommonFunctions.convertToBoolean when a child row
     * is drawn.
     */
    private HashMap<Integer,List<String>> _listDataChildTopicIsCompleted;
    /**
     * Shared field that holds the completion value of the child row drawn most recently.
     */
    Boolean flag;


    /**
     * Stores references to the given lists and maps, so later changes to them show up in the
     * adapter. For each group, the id-keyed lists need at least as many entries as the name-keyed
     * topic list, because the child count comes from the latter.
     */
    public ExpandableListViewAdapter(Context context, List<String> listDataHeaderModuleName,
                                     List<Integer> listDataHeaderModuleId,
                                     HashMap<String, List<String>> listDataChildTopicName,
                                     HashMap<Integer, List<String>> listDataChildTopicId,
                                     HashMap<Integer, List<String>> listDataChildTopicUrlPath,HashMap<Integer,List<String>> listDataChildTopicIsCompleted) {
        this._context = context;
        this._listDataHeaderModuleName = listDataHeaderModuleName;
        this._listDataHeaderModuleId = listDataHeaderModuleId;
        this._listDataChildTopicName = listDataChildTopicName;
        this._listDataChildTopicId = listDataChildTopicId;
        this._listDataChildTopicUrlPath = listDataChildTopicUrlPath;
        this._listDataChildTopicIsCompleted = listDataChildTopicIsCompleted;
    }

    // selects which header / child list getGroup and getChild read from
    private Integer _headers;
    /**
     * 1 picks topic names, 2 topic ids, 3 url paths and 4 completion flags; any other value makes
     * getChild return null.
     */
    private Integer _childs;

    /**
     * Sets _childs to 1 before calling getChild, so the cast to String gets the topic name rather
     * than another child field.
     */
    @Override
    public View getRealChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        _childs = 1;
        final String childTextTopicName = (String) getChild(groupPosition,childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater =  (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // When convertView is non-null it is reused as is, so every view property set below
            // must be set on both paths.
            convertView = infalInflater.inflate(R.layout.list_item, null);
        }
        /* For Topics */
        TextView txtListChildTopicName = (TextView) convertView.findViewById(R.id.lblListItemTopicName);
        txtListChildTopicName.setText(childTextTopicName);

        // Example: for group 0 whose id is 7, this reads
        // _listDataChildTopicIsCompleted.get(7).get(childPosition) and converts that string to a
        // boolean.
        flag = CommonFunctions.convertToBoolean(_listDataChildTopicIsCompleted.get(_listDataHeaderModuleId.get(groupPosition)).get(childPosition));

        if(flag == false) {
            // Passing 0 for all four sides removes every compound drawable from the text view.
            txtListChildTopicName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else { // a recycled row may have lost its tick
            // The third argument is the right-hand side, so the checkbox shows after the topic
            // name.
            txtListChildTopicName.setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.checkbox_on_background, 0);
        }

        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // The count comes from the name-keyed map, looked up through the header title at this
        // position.
        return this._listDataChildTopicName.get(this._listDataHeaderModuleName.get(groupPosition)).size();
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeaderModuleName.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // 0 returns the header name and 1 returns the header id.
        if (_headers == 0) {
            return this._listDataHeaderModuleName.get(groupPosition);
        }
        else if(_headers == 1){
            return this._listDataHeaderModuleId.get(groupPosition);
        }
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {

        // Example: _childs 3 at group 0 with id 7 returns
        // _listDataChildTopicUrlPath.get(7).get(childPosititon).
        if (_childs == 1) {
            return this._listDataChildTopicName.get(this._listDataHeaderModuleName.get(groupPosition)).get(childPosititon);
        }
        else if( _childs == 2){
            return this._listDataChildTopicId.get(this._listDataHeaderModuleId.get(groupPosition)).get(childPosititon);
        }
        else if(_childs == 3){
            return this._listDataChildTopicUrlPath.get(this._listDataHeaderModuleId.get(groupPosition)).get(childPosititon);
        }
        else if(_childs == 4)
        {
            return this._listDataChildTopicIsCompleted.get(this._listDataHeaderModuleId.get(groupPosition)).get(childPosititon);
        }

        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and getChildId does the same for children.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosititon) {
        return childPosititon;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Switches the selector to 0 and then to 1 to read the name and the id at one position,
        // then sets it to null.
        _headers = 0;
        String headerTitle = (String) getGroup(groupPosition);

        _headers = 1;
        Integer header = (Integer) getGroup(groupPosition);
        _headers = null;
        if (convertView == null) {
            LayoutInflater infalInflater =(LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group, null);
        }

        TextView lblListHeaderCourseName = (TextView) convertView.findViewById(R.id.lblListHeaderModuleName);
        // Only the header name is placed in the row.
        lblListHeaderCourseName.setText(headerTitle);



        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
