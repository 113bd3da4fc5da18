/*
 * Advert launch screen that shows a splash image, counts down, and then hands over to the home
 * page. The image comes from a cached local file when one exists, or else from the "photo" URL
 * extra. A 3-second fade-in from 0.1 to full alpha sets the timing. When the fade ends,
 * HomePageActivity.onStar receives the type and target extras and whether the image was tapped,
 * and this activity finishes. Alongside the fade, a Timer updates the countdown label once a
 * second on the UI thread, and onDestroy cancels that timer.
 */
package com.lorlara.ui.startview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlara.R;
import com.lorlara.newLorlara.utils.statusbar.Eyes;
import com.lorlara.ui.home.HomePageActivity;
import com.lorlara.ui.main.BaseListViewActivity;
import com.lorlara.utils.FileUtil;
import com.lorlara.utils.GlideUtil;
import com.lorlara.utils.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class StartAdvertActivity extends BaseListViewActivity {

    /**
     * The fade length of 3000 ms decides when the screen leaves, matching three one-second
     * countdown ticks.
     */
    private final int mDuring_Time = 3000;
    private final float mAlpha_Start = 0.1f;
    private final float mAlpha_End = 1f;
    private TextView tv_daojishi;
    Activity mActivity;
    /**
     * Set by tapping the image; a tap does not navigate at once and is only passed on when the
     * fade ends.
     */
    private boolean SplashClicked = false;//是否点击过引导屏
    private Timer timer;
    private ImageView mImage;
    private String type = "";
    private String target = "";//跳转地址
    /**
     * Countdown value shown and then decremented on each tick.
     */
    private int number = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_view);
        Eyes.setStatusBarLightMode(this, Color.WHITE);
        mActivity = this;
        View view = findViewById(R.id.fscreen);
        tv_daojishi = (TextView) findViewById(R.id.tv_daojishi);
        mImage = (ImageView) findViewById(R.id.logo_bg);
        loadSplashImage();
        timer = new Timer();
        // The task is kept in a field so both onDestroy and the task itself can cancel it.
        task = new MyTimeTask();
        // No initial delay and a 1000 ms period give ticks at 0, 1 and 2 seconds.
        timer.schedule(task, 0, 1000);
        AlphaAnimation animation = new AlphaAnimation(mAlpha_Start, mAlpha_End);
        animation.setDuration(mDuring_Time);
        view.startAnimation(animation);
        // A listener attached right after the start still sees the end, because the animation only
        // advances on later frames.
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {

                // Leaving is driven by the fade ending, not by the countdown reaching zero.
                ShowNextView();
            }
        });

    }

    /**
     * 加载闪屏资源
     */
    private void loadSplashImage() {
        Intent intent = getIntent();
        if (intent != null) {
            String photo_url = intent.getStringExtra("photo");
            // If an extra is absent, getStringExtra returns null and replaces the empty default.
            type = intent.getStringExtra("type");
            target = intent.getStringExtra("target");
            // A cached local file takes priority over downloading the photo URL.
            if (FileUtil.isFileExists(FileUtil.FILE_DATA_PATH + "/activity_splash.jpg")) {
                String imageSource = FileUtil.FILE_DATA_PATH + "/activity_splash.jpg";
                Bitmap bitmap = BitmapFactory.decodeFile(imageSource);
                // The bitmap is set as the view background rather than as its image content.
                mImage.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                // Passes the show_first drawable for both drawable arguments and sizes the request
                // to the screen width and height.
                GlideUtil.getInstance()
                        .displayImage(this, mImage, photo_url, R.drawable.show_first, R.drawable.show_first
                        , ScreenUtil.getWidth(mActivity), ScreenUtil.getHeight(mActivity));
            }
        }
        //点击过
        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashClicked = true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching views after destroy, and cancelling again
        // after the countdown already did so has no effect.
        task.cancel();
        timer.cancel();
        timer.purge();
    }

    private void ShowNextView() {
        HomePageActivity.onStar(getBaseContext(), type, target, SplashClicked);
        this.finish();
    }

    private MyTimeTask task;

    private class MyTimeTask extends TimerTask {

        @Override
        public void run() {
            // Timer runs on a background thread, so the label update is posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Shows the value before decrementing it: the ticks show 3, 2 and 1, and after
                    // showing 1 the value reaches 0 and the timer stops.
                    tv_daojishi.setText("" + number);
                    number -= 1;
                    if (number <= 0) {
                        task.cancel();
                        timer.cancel();
                    }
                }
            });

        }
    }
}
