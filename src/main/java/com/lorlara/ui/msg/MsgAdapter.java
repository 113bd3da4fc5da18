package com.lorlara.ui.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.customui.MsgImg;
import com.lorlara.ui.categateview.MyListView;
import com.lorlara.ui.msg.bean.MsgBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Message-center list adapter. Rows of type 1 or 5 show only a single title line. All other rows
 * show title, time, tip and an unread dot. Rows are recycled, so each bind must set every view's
 * state again.
 */
public class MsgAdapter extends BaseAdapter {

    private List<MsgBean> mModels = new ArrayList<MsgBean>();
    private LayoutInflater mInflater = null;
    private Context mContext;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private MyListView mListView;
    public MsgAdapter(Context context, ImageLoader imageLoader, MyListView mListView) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.imageLoader = imageLoader;
        this.mListView = mListView;
        // Loading, empty-URI and failed images all show the same grey placeholder. There is no
        // memory cache, only a disk cache. RGB_565 uses 2 bytes per pixel, half of ARGB_8888.
        // resetViewBeforeLoading keeps a recycled row from showing the previous row's image while
        // the new one loads.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.color.grey_color_1)
        .showImageForEmptyUri(R.color.grey_color_1)
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .showImageOnFail(R.color.grey_color_1)
        .cacheInMemory(false)
        .cacheOnDisk(true).resetViewBeforeLoading(true)
        .build();
    }

    /**
     * 把list集合中的数据加到adapter中
     * @param data
     */
    public void addDataToFooter(List<MsgBean> data){
        if(data != null && data.size() >= 1){
            if (mModels == null) {
                mModels = new ArrayList<MsgBean>();
            }
            // Appends after the existing rows. Callers that want a full reload must call clear()
            // first.
            mModels.addAll(mModels.size(), data);
            notifyDataSetChanged();
        } else {
            // Null or empty input adds nothing but still notifies the list.
            notifyDataSetChanged();
        }
    }

    public void clear(){
        if (mModels != null && mModels.size() > 0) {
            mModels.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModels!=null?mModels.size():0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        return mModels != null && position<getCount()?mModels.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever rows are cleared or inserted.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.msg_adapter, null);
            mViewHolder = new ViewHolder();
            mViewHolder.img = (MsgImg) convertView.findViewById(R.id.img);
            mViewHolder.title = (TextView) convertView.findViewById(R.id.title);
            mViewHolder.date = (TextView) convertView.findViewById(R.id.date);
            mViewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            mViewHolder.txt_layout = (RelativeLayout) convertView.findViewById(R.id.txt_layout);
            mViewHolder.not_read_msg_img = (ImageView) convertView.findViewById(R.id.not_read_msg_img);
            mViewHolder.txt_kefu_title = (TextView) convertView.findViewById(R.id.txt_kefu_title);
            mViewHolder.txt_kefu_layout = (RelativeLayout) convertView.findViewById(R.id.txt_kefu_layout);
            mViewHolder.kefu_layout = (LinearLayout) convertView.findViewById(R.id.kefu_layout);
            mViewHolder.msg_notread_number = (TextView) convertView.findViewById(R.id.msg_notread_number);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        MsgBean model = mModels.get(position);
        if (model != null) {
            // readMsg finds the unread dot by this tag. It must be rewritten on every bind, or a
            // recycled view keeps an older position's tag.
            mViewHolder.not_read_msg_img.setTag(position+"i");
            // Type 5 rows carry the fixed tag "xj" and all others carry position+"j". Any lookup
            // by tag must use the matching form.
            if(model.getType() == 5){
                mViewHolder.msg_notread_number.setTag("xj");
            } else {
                mViewHolder.msg_notread_number.setTag(position+"j");
            }
            // Types 1 and 5 use the single-title style. The unread dot is always hidden for them,
            // whatever isShow says.
            if(model.getType() == 1 || model.getType() == 5){
                mViewHolder.not_read_msg_img.setVisibility(View.GONE);
                mViewHolder.txt_layout.setVisibility(View.GONE);
                mViewHolder.txt_kefu_title.setVisibility(View.VISIBLE);
                mViewHolder.txt_kefu_title.setText(model.getName());
            } else {
                mViewHolder.title.setText(model.getName());
                mViewHolder.txt_layout.setVisibility(View.VISIBLE);
                mViewHolder.txt_kefu_layout.setVisibility(View.GONE);
                mViewHolder.date.setText(model.getTimeDesc()); // 显示最后更新时间
                mViewHolder.subtitle.setText(model.getTip());  // 显示详细描述
                if(model.isShow()){
                    mViewHolder.not_read_msg_img.setVisibility(View.VISIBLE);
                } else {
                    mViewHolder.not_read_msg_img.setVisibility(View.GONE);
                }
            }
            // The icon loads for every row type.
            imageLoader.displayImage(model.getIcon(), mViewHolder.img, options, animateFirstListener); // 显示图片
        }
        return convertView;
    }

    /**
     * 当有订单消息到来时，更新订单这条消息
     */
    public void updateOrderMsg(MsgBean msgBean){
        // Only the first type-3 row is updated. If there is none, nothing is added and the list is
        // not notified. Name and icon are kept; only tip, time, lastUpdate and the unread flag are
        // copied.
        if(mModels != null && msgBean != null){
            // 更新之前先去找下之前有没有这条消息
            for(int i=0; i<mModels.size(); i++){
                MsgBean bean = mModels.get(i);
                if(bean != null && bean.getType() == 3){
                    bean.setTip(msgBean.getTip());
                    bean.setTimeDesc(msgBean.getTimeDesc());
                    bean.setLastUpdate(msgBean.getLastUpdate());
                    bean.setShow(msgBean.isShow());
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * The URI list is static, so it is shared by every MsgAdapter. A URI fades in for 500 ms only
     * the first time it loads in the process. Entries are never removed.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                // The view given to displayImage must be an ImageView, or this cast throws.
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Cached child views, stored as the row's tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        MsgImg img;
        TextView title;
        TextView date;
        TextView subtitle;
        RelativeLayout txt_layout;
        ImageView not_read_msg_img;
        TextView txt_kefu_title;
        RelativeLayout txt_kefu_layout;
        LinearLayout kefu_layout;
        TextView msg_notread_number;
    }

    /**
     * Hides only the dot of a row currently attached to the list. A row scrolled off screen is not
     * found. The model's isShow flag is untouched, so a later bind shows the dot again unless the
     * caller also updates the model.
     */
    public void readMsg(int position){
        ImageView img = (ImageView) mListView.findViewWithTag(position+"i");
        if(img != null) img.setVisibility(View.GONE); // 检索ListView中有无刚才读过的那条消息，如果有 把提醒隐藏掉
    }
}
