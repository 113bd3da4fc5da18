/*
 * Keeps items of type T in mRows and shows each through a Row built in code, leaving subclasses
 * only bind, which picks an item's picture and texts. getView gets a recycled row's Row back from
 * the row view's tag, so each row's child views are created and found once, not on every bind.
 */
package com.lorlara.logic.homeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters fed row by row through addProduct: each row is a picture on the
 * left and up to three lines of text (title, subtitle, extra) on the right. Rows are taken by the
 * screens' own item click listeners.
 */
abstract class RowListAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final ImageLoader mImageLoader;
    /**
     * getCount, getItem and getItemId all work on positions in this list, so an item id is its
     * position, not anything of the item.
     */
    protected final List<T> mRows = new ArrayList<T>();

    RowListAdapter(Context context, ImageLoader imageLoader) {
        mContext = context;
        mImageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public T getItem(int position) {
        return mRows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Fills one row from its item. */
    protected abstract void bind(Row row, T item, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is always some Row's root, whose tag that Row set to itself, so the cast
        // returns the same Row. bind then runs on every call, for new and recycled rows alike.
        Row row = convertView != null ? (Row) convertView.getTag() : new Row(mContext);
        bind(row, getItem(position), position);
        return row.root;
    }

    /** The views of one row. */
    final class Row {
        final LinearLayout root;
        final ImageView image;
        final TextView title;
        final TextView subtitle;
        final TextView extra;

        Row(Context context) {
            // Sizes are in dp, turned to pixels with the screen density: at density 2.0 the
            // padding is 20 px and the picture 180 by 180 px.
            float dp = context.getResources().getDisplayMetrics().density;
            root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER_VERTICAL);
            int pad = (int) (10 * dp);
            root.setPadding(pad, pad, pad, pad);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams((int) (90 * dp), (int) (90 * dp));
            imageLp.rightMargin = pad;
            root.addView(image, imageLp);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            title = text(context, texts, 15, "#333333");
            subtitle = text(context, texts, 13, "#666666");
            extra = text(context, texts, 12, "#999999");
            // Width 0 with weight 1 gives the text column whatever width is left after the picture
            // and its margin.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // This tag is how getView finds the Row of a recycled view.
            root.setTag(this);
        }

        /**
         * Adds a text view to parent with its size in sp and its colour parsed from a hex string.
         * Longer text is cut to two lines ending in an ellipsis.
         */
        private TextView text(Context context, LinearLayout parent, int sp, String color) {
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(Color.parseColor(color));
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            parent.addView(tv);
            return tv;
        }

        /** Shows the texts (an empty one is hidden) and the picture (hidden without a URL). */
        void set(String imageUrl, CharSequence titleText, CharSequence subtitleText, CharSequence extraText) {
            show(title, titleText);
            show(subtitle, subtitleText);
            show(extra, extraText);
            // Without a URL the picture is gone and the text column widens into its space. With a
            // URL, visibility is restored first because a recycled row may have had it hidden.
            if (TextUtils.isEmpty(imageUrl)) {
                image.setVisibility(View.GONE);
            } else {
                image.setVisibility(View.VISIBLE);
                mImageLoader.displayImage(imageUrl, image);
            }
        }

        private void show(TextView tv, CharSequence text) {
            tv.setText(text);
            // Visibility is set on every call, so a recycled row hides lines its new item lacks
            // and shows those it has.
            tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
