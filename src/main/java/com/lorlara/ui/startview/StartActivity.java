/*
 * Full-screen launch screen that waits for a 500 ms animation and then picks the next screen from
 * stored preferences. When the "user_guide_home" flag in "MyPrefsFile" is missing or true, it
 * opens NavigtionsActivity. Otherwise it reads an advert time window from "splashinfo" and opens
 * StartAdvertActivity, passing the photo, type and target, when the advert is visible and the
 * current time falls inside that window. In every other case it opens HomePageActivity. Every
 * branch finishes this activity, and a StartPresenter tab-data request is issued right after the
 * animation starts.
 */
package com.lorlara.ui.startview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.lorlara.R;
import com.lorlara.data.beans.CurrencyBean;
import com.lorlara.newLorlara.presenter.StartPresenter;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.newLorlara.view.start.NavigtionsActivity;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.BaseListViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class StartActivity extends BaseListViewActivity {
    /**
     * Animation length in milliseconds, which is the whole delay before routing.
     */
    private final static int mDuring_Time = 500;
    /**
     * Used as both the start and end alpha, so the animation works as a timer with no visible
     * fade.
     */
    private final static float mAlpha_End = 1f;
    private View view;
    /**
     * Holds the "MyPrefsFile" preferences, read only for the guide flag.
     */
    private SharedPreferences mSettingsUser = null;// 存复用默认参数
    /**
     * Holds the "splashinfo" preferences with the advert window, visibility flag and advert
     * extras.
     */
    private SharedPreferences mSplashInfo = null;// 存复用默认参数
    public ArrayList<CurrencyBean> mCurrencyBeans;
    DisplayImageOptions options;
    ImageLoader mImageLoader;
    private StartPresenter mStartPresenter;
    private ImageView titleBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //隐藏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.enter_anim);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        init();
    }

    /**
     * 初始化页面
     * 此方法只会回调一次
     */
    private void init() {
        view = findViewById(R.id.fscreen);
        titleBg = (ImageView) findViewById(R.id.iv_title_start_bg);
        // Copies the loader reference inherited from the base activity.
        mImageLoader = imageLoader;

        // Caches on disk only, subsamples by an integer factor and decodes at two bytes per pixel
        // with RGB_565.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(false).build();
        mSplashInfo = getSharedPreferences(
                "splashinfo", Context.MODE_PRIVATE);
        mSettingsUser = getSharedPreferences(
                "MyPrefsFile", Context.MODE_PRIVATE);
        // Routing happens in the animation's end callback, so it does not wait on the presenter
        // call below.
        animateToNext();

        mStartPresenter = new StartPresenter(StartActivity.this);
        mStartPresenter.getActivityTabData();
    }

    /**
     * 选项动画
     **/
    private void animateToNext() {
        // Alpha goes from 1 to 1, so the view stays fully opaque during the delay.
        AlphaAnimation animation = new AlphaAnimation(mAlpha_End, mAlpha_End);
        animation.setDuration(mDuring_Time);
        animation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationEnd(Animation animation) {

                showNextView();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }


    private void showNextView() {
        // The default of true sends a fresh install with no stored key to the guide screen.
        if (mSettingsUser != null && !mSettingsUser.getBoolean("user_guide_home", true)) {
            // Both stored times must match this pattern exactly or parsing throws.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);//设置日期格式
            try {
                // A missing key yields "0", which does not fit the pattern, so parsing throws and
                // the catch goes home.
                Date EndDate = df.parse(mSplashInfo.getString("endTime", "0"));
                Date BeginDate = df.parse(mSplashInfo.getString("beginTime", "0"));

                // Both bounds are strict: with a window from 10:00 to 12:00, a launch at 11:00
                // shows the advert, while a launch at 12:00 goes home.
                if (mSplashInfo != null && mSplashInfo.getBoolean("visiable", false) && System.currentTimeMillis() < EndDate.getTime()
                        && System.currentTimeMillis() > BeginDate.getTime()) {
                    Intent it = new Intent(StartActivity.this, StartAdvertActivity.class);
                    // Missing extras are sent as empty strings.
                    it.putExtra("photo", mSplashInfo.getString("photo", ""));
                    it.putExtra("type", mSplashInfo.getString("type", ""));
                    it.putExtra("target", mSplashInfo.getString("target", ""));
                    startActivity(it);
                    // Finishing keeps the back button from returning to this launch screen.
                    finish();
                } else {
                    Intent it = new Intent(StartActivity.this, HomePageActivity.class);
                    startActivity(it);
                    finish();
                }

            } catch (ParseException e) {
                e.printStackTrace();
                Intent it = new Intent(StartActivity.this, HomePageActivity.class);
                startActivity(it);
                finish();
            }

        } else {
            Intent it = new Intent(StartActivity.this, NavigtionsActivity.class);
            startActivity(it);
            finish();

        }


    }

}
