/*
 * Stores each topic given to addProduct as a ToBuyListBean and binds it to a row. The first photo
 * becomes the picture and the title gets a pinned mark when sticky. The nickname and content form
 * the subtitle, and the want, like and comment counts form the extra line.
 */
package com.lorlara.logic.homeview;

import android.app.Activity;

import com.lorlara.data.beans.ToBuyListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Want-to-buy topics: first photo, title, author and text, and the topic's counts.
 */
public class WishTimeAdapter extends RowListAdapter<ToBuyListBean> {

    public WishTimeAdapter(Activity activity, ArrayList<ToBuyListBean> beans, ImageLoader imageLoader) {
        super(activity, imageLoader);
    }

    /** 装配每一项数据内容 */
    public void addProduct(String id, String title, String nickname, String content, int likeCount, int votes,
            int rates, int reports, String created, String[] photos, Boolean sticky) {
        // reports and created are stored on the bean, but bind does not show them.
        ToBuyListBean bean = new ToBuyListBean();
        bean.setId(id);
        bean.setTitle(title);
        bean.setNickname(nickname);
        bean.setContent(content);
        bean.setLikeCount(likeCount);
        bean.setVotes(votes);
        bean.setRates(rates);
        bean.setReports(reports);
        bean.setCreated(created);
        bean.setPhotosArrayList(photos);
        bean.setSticky(sticky);
        mRows.add(bean);
    }

    @Override
    protected void bind(Row row, ToBuyListBean item, int position) {
        String[] photos = item.getPhotosArrayList();
        // Only a sticky value of Boolean.TRUE adds the "[置顶]" prefix, so null counts as not
        // sticky.
        String title = Boolean.TRUE.equals(item.getSticky()) ? "[置顶] " + item.getTitle() : item.getTitle();
        // With no photos the URL is null, and Row.set hides the picture.
        row.set(photos != null && photos.length > 0 ? photos[0] : null, title,
                item.getNickname() + "：" + item.getContent(),
                "想要 " + item.getVotes() + "   喜欢 " + item.getLikeCount() + "   评论 " + item.getRates());
    }
}
