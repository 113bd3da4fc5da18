/*
 * Renders one home-screen operation block: an optional title area, then images and divider lines
 * placed at absolute pixel positions inside a RelativeLayout. The constructor looks up the child
 * views once and stores the holder as the row view's tag. setContent runs on each bind, clearing
 * the layout and rebuilding its children from a HomeTestBean. Image views are cached by URL across
 * binds, while line views are created fresh each time, and getHttpBitmap is a separate blocking
 * helper that decodes a GIF from a URL.
 */
package com.lorlara.ui.homeview.holder;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.data.beans.HomeTestBean;
import com.lorlara.ui.homeview.bean.HomeItemBean;
import com.lorlara.utils.ActivityUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.ReportDataUtilNew;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class OperationHolder {
   public RelativeLayout rl_content;
   private TextView title;
   private TextView subTitle;
   Context mContext;

   /**
    * One ImageView per image URL, kept across setContent calls; this class only adds entries, so
    * the map grows with every distinct URL shown.
    */
   private ArrayMap<String, ImageView> imagesMap;
   private LinearLayout ll_title_layout;

   /**
    * With a null convertView the view fields stay null, so setContent needs a holder built from a
    * real view; the tag lets an adapter recover this holder with getTag on a recycled row.
    */
   public OperationHolder(View convertView, Context context) {
      mContext = context;
      imagesMap = new ArrayMap<>();
      if (convertView != null) {
         ll_title_layout = (LinearLayout) convertView
               .findViewById(R.id.ll_title_layout);
         title = (TextView) convertView.findViewById(R.id.titie);
         subTitle = (TextView) convertView.findViewById(R.id.subtitle);
         rl_content = (RelativeLayout) convertView
               .findViewById(R.id.rl_operation_layout);
         convertView.setTag(this);
      }
   }

   public void setContent(HomeTestBean bean) {
      
      dealTitle(bean.getTitle(), bean.getSubTitle(), ll_title_layout, title,
            subTitle);
      
      final List<HomeItemBean> images = bean.getImages();
      List<HomeItemBean> lines = bean.getLines();
      int linesSize = lines.size();
      final int size = images.size();
      // Each bind is a full rebuild, and clearing also detaches cached image views from the
      // previous bind so they can be added again below.
      rl_content.removeAllViews();
      rl_content.setVisibility(View.VISIBLE);

      if (size > 0) {
         // Padding is in pixels: 10 at top and bottom for the first option, bottom only otherwise.
         if (bean.isFirstOption()) {
            rl_content.setPadding(0, 10, 0, 10);
         } else {
            rl_content.setPadding(0, 0, 0, 10);
         }
         for (int i = 0; i < size; i++) {
            final HomeItemBean hib = images.get(i);
            if (hib != null) {
               ImageView img;
               // The view type is fixed when a URL is first cached, and any URL containing ".gif"
               // gets a GifImageView. Two entries with the same URL share one view, so the later
               // entry's size and position win.
               if (imagesMap.get(hib.getImageURL()) == null) {
                  if(hib.getImageURL().contains(".gif")) {
                     img = new GifImageView(mContext);
                  }else{
                     img = new ImageView(mContext);
                  }
                  imagesMap.put(hib.getImageURL(), img);
               } else {
                  img = imagesMap.get(hib.getImageURL());
               }

               img.setScaleType(ScaleType.FIT_XY);
               // Width, height and x/y come from the bean as raw pixels; the offsets become left
               // and top margins, placing each image from the top-left corner of rl_content.
               RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                     hib.getWidth(), hib.getHeigh());
               layoutParams.setMargins(hib.getX(), hib.getY(), 0, 0);
               img.setLayoutParams(layoutParams);
               if(hib.getImageURL().contains(".gif")) {
                  GlideUtil.getInstance().displayWithWhiteAsGif(mContext, hib.getImageURL(), img);
               }else{
                  GlideUtil.getInstance().displayWithWhite(mContext, hib.getImageURL(), img);
               }
               img.setOnClickListener(new OnClickListener() {
                  
                  @Override
                  public void onClick(View arg0) {
                     // The report map is static, so it is cleared first to keep keys from earlier
                     // reports out of this event.
                     ReportDataUtilNew.mHashMap.clear();
                     ReportDataUtilNew.mHashMap.put("target", hib.getTargetURL());
                     ReportDataUtilNew.upReportData(mContext, "app_operation_click", ReportDataUtilNew.mHashMap);
                     ActivityUtil.GoToOtherView(mContext, hib.getTargetURL()); 
                  }
               });
               // addView throws IllegalStateException for a view that already has a parent; this
               // case arises when a URL repeats within one bean.
               ViewGroup viewParent = ((ViewGroup) img.getParent());
               if (viewParent != null) {
                  viewParent.removeView(img);
               }
               rl_content.addView(img);
            } else {
               // A null entry hides the whole content area, but later entries are still added. The
               // area is made visible again at the start of the next setContent call.
               rl_content.setVisibility(View.GONE);
            }
         }
         // Lines are added only when at least one image exists; each is a solid view in the
         // home_line color, positioned like the images and added after them, so it draws above
         // them.
         for (int i = 0; i < linesSize; i++) {
            HomeItemBean hib = lines.get(i);
            ImageView img = new ImageView(mContext);
            img.setScaleType(ScaleType.FIT_XY);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                  hib.getWidth(), hib.getHeigh());
            layoutParams.setMargins(hib.getX(), hib.getY(), 0, 0);
            img.setLayoutParams(layoutParams);
            img.setBackgroundColor(mContext.getResources().getColor(R.color.home_line));
            rl_content.addView(img);
         }
      }
   }

   /**
    * Opens the URL and decodes the stream into a GifDrawable, returning null on a malformed URL or
    * any IOException. The read blocks, and Android rejects network access on the main thread, so
    * callers must run it in the background.
    */
   public GifDrawable getHttpBitmap(String url) {
      GifDrawable bitmap = null;
      InputStream in = null;
      try {
         URL pictureUrl = new URL(url);
         in = pictureUrl.openStream();
         bitmap = new GifDrawable(in);
         in.close();
      } catch (MalformedURLException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
         if (in != null) {
            try {
               in.close();
            } catch (IOException ignored) {
            }
         }
      }
      return bitmap;
   }
   /**
    * Hides the whole title area when both texts are empty; otherwise gives it a 15-pixel top
    * margin and shows only the non-empty texts.
    */
   private void dealTitle(String title, String subTitle,
         LinearLayout titleArea, TextView titleView, TextView subTitleView) {
      if (TextUtils.isEmpty(title) && TextUtils.isEmpty(subTitle)) {
         titleArea.setVisibility(View.GONE);
      } else {
         titleArea.setVisibility(View.VISIBLE);
         if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)) {
            LayoutParams params1 = new LayoutParams(
                  LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params1.setMargins(0, 15, 0, 0);
            titleArea.setLayoutParams(params1);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(subTitle);
         } else {
            LayoutParams params1 = new LayoutParams(
                  LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params1.setMargins(0, 15, 0, 0);
            titleArea.setLayoutParams(params1);
            if (!TextUtils.isEmpty(title)) {
               titleView.setVisibility(View.VISIBLE);
               titleView.setText(title);
            } else {
               titleView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(subTitle)) {
               subTitleView.setVisibility(View.VISIBLE);
               subTitleView.setText(subTitle);
            } else {
               subTitleView.setVisibility(View.GONE);
            }
         }
      }
   }
}
