/*
 * Backs an expandable list of category groups with sub-category rows, drawn as centered TextViews
 * built in code. Groups and children come as two parallel lists indexed by group position. The
 * selected pair is held in two fields and read while each row is bound, so a selection shows only
 * after the list redraws its rows.
 */
package com.lorlara.ui.classification.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorlara.ui.classification.bean.CategoryInfoData;

import java.util.List;

/**
 * Left column of the category page: top categories with their sub-categories beneath. The chosen
 * sub-category and its group are highlighted (setChildSelection).
 */
public class ExdataAdapter extends BaseExpandableListAdapter {
    private static final int SELECTED = Color.parseColor("#5B3719");
    private static final int NORMAL = Color.parseColor("#333333");

    private final Context mContext;
    private final List<CategoryInfoData.CategoryInfoBean> mGroups;
    private final List<List<CategoryInfoData.CategoryInfoBean.ChildBean>> mChildren;
    /**
     * -1 matches no position, so nothing is highlighted until setChildSelection is called.
     */
    private int mSelectedGroup = -1;
    private int mSelectedChild = -1;

    public ExdataAdapter(Context context, List<CategoryInfoData.CategoryInfoBean> groups,
            List<List<CategoryInfoData.CategoryInfoBean.ChildBean>> children) {
        mContext = context;
        mGroups = groups;
        mChildren = children;
    }

    /**
     * Only records the pair and does not call notifyDataSetChanged, so the caller must refresh the
     * list for the colours to change.
     */
    public void setChildSelection(int groupPosition, int childPosition) {
        mSelectedGroup = groupPosition;
        mSelectedChild = childPosition;
    }

    @Override
    public int getGroupCount() {
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null children list, a null entry, or a group past the end counts as zero children.
        // getChild has no such guards, so it must be asked only for counted positions.
        if (mChildren == null || groupPosition >= mChildren.size() || mChildren.get(groupPosition) == null) {
            return 0;
        }
        return mChildren.get(groupPosition).size();
    }

    @Override
    public CategoryInfoData.CategoryInfoBean getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public CategoryInfoData.CategoryInfoBean.ChildBean getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Reuses convertView when it is already a TextView. Otherwise it builds one whose height is
     * converted from dp to pixels; for example, 50 dp at density 2.0 gives 100 px.
     */
    private TextView row(View convertView, int heightDp, int textSp) {
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(textSp);
        tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (heightDp * mContext.getResources().getDisplayMetrics().density)));
        return tv;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView tv = row(convertView, 50, 14);
        CategoryInfoData.MarketingCategoryBean category = getGroup(groupPosition).getMarketingCategory();
        tv.setText(category == null ? "" : category.getName());
        boolean selected = groupPosition == mSelectedGroup;
        tv.setTextColor(selected ? SELECTED : NORMAL);
        // An expanded or selected group is white like its children, and the others stay light
        // grey.
        tv.setBackgroundColor(selected || isExpanded ? Color.WHITE : Color.parseColor("#F5F5F5"));
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TextView tv = row(convertView, 40, 13);
        CategoryInfoData.MarketingCategoryBean category = getChild(groupPosition, childPosition).getMarketingCategory();
        tv.setText(category == null ? "" : category.getName());
        // A child is highlighted only when both its group and its own index match the selection,
        // so the same child index in another group stays grey.
        tv.setTextColor(groupPosition == mSelectedGroup && childPosition == mSelectedChild ? SELECTED : Color.parseColor("#999999"));
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }
}
