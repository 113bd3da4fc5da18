/*
 * Plays a one-second grow-and-fade-in on an image view. The view scales from nothing to full size
 * about its center while its opacity rises from half to full, and the end state is kept once the
 * animation finishes.
 */
package com.lorlara.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
*
* 图片加载缩放渐显效果工具类
*
**/
public class LoadImageAnimateUtil {

    /**
     * The argument must be an ImageView, or the cast throws ClassCastException.
     */
    public static void loadImageAnimation(View v) {

        /**
         * ImageView使用缩放渐显效果
         */
        ImageView imageView = (ImageView) v;
        Animation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        Animation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        // Passing true makes both child animations share the set's interpolator.
        AnimationSet ani = new AnimationSet(true);
        ani.addAnimation(alphaAnimation);//添加透明动画
        ani.addAnimation(scaleAnimation);//添加缩放动画

        ani.setDuration(1000);//动画时间
        ani.setFillAfter(true);//设置为true,动画转化结束后被应用，false即释放
        imageView.setAnimation(ani);
        ani.start();

    }

}
