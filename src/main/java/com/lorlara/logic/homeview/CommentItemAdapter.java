/*
 * Shows comments in a list: addProduct builds a CommentBean from its arguments and appends it to
 * mModels, clean empties that list, and getView binds one row per entry. Rows are inflated once,
 * and their child views are cached in a ViewHolder stored as the view's tag, so reused rows skip
 * findViewById. Neither addProduct nor clean calls notifyDataSetChanged.
 */
package com.lorlara.logic.homeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.UserIconLayout;
import com.lorlara.data.beans.CommentBean;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.TimeUtils;

import java.text.ParseException;
import java.util.ArrayList;

public class CommentItemAdapter extends BaseAdapter {
	/**
	 * Backing list read by getCount, getItem and getView.
	 */
	public ArrayList<CommentBean> mModels = new ArrayList<CommentBean>();
	private LayoutInflater mInflater;
	private Context mContext;
	public int size = 20;
	private ListView mListView;

	public CommentItemAdapter(Context context,
			ArrayList<CommentBean> commentBeans) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	public void addProduct(String id, String author, String created,
			String content,String avatar) {
		CommentBean model = new CommentBean();
		model.id = id;
		model.nickname = author;
		model.created = created;
		model.content = content;
		model.avatar=avatar;
		mModels.add(model);
	}

	public void clean() {
		mModels.clear();
	}

	@Override
	public int getCount() {
		return mModels.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing for a position at or past the end; a negative position
		// still reaches get.
		return position >= getCount() ? null : mModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout parameters from the XML are not
			// applied against the ListView.
			convertView = mInflater.inflate(R.layout.comment_item_adapter, null);
			mViewHolder.iv = (UserIconLayout) convertView
					.findViewById(R.id.sItemIcon);
			mViewHolder.user_name = (TextView) convertView
					.findViewById(R.id.user_name);
			mViewHolder.create_time = (TextView) convertView
					.findViewById(R.id.create_time);
			mViewHolder.content = (TextView) convertView
					.findViewById(R.id.content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// position must be below getCount, because mModels.get throws otherwise.
		final CommentBean model = mModels.get(position);
		GlideUtil.getInstance().displayWithAvator(mContext, mViewHolder.iv, model.avatar);
		mViewHolder.user_name.setText(model.nickname);
		// If created fails to parse, the time text is cleared.
		try {
			mViewHolder.create_time.setText(TimeUtils.getTextTime(mContext,model.created));
		} catch (ParseException e) {
			e.printStackTrace();
			mViewHolder.create_time.setText("");
		}
		mViewHolder.content.setText(model.content);
		return convertView;
	}

	static class ViewHolder {
		UserIconLayout iv;
		TextView user_name;
		TextView create_time;
		TextView content;

	}

}
