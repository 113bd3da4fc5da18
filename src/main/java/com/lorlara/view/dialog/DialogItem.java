/*
 * Plain data holder for one dialog option: its title text, an icon as a resource id or a Drawable,
 * and the click callback.
 */
package com.lorlara.view.dialog;

import android.graphics.drawable.Drawable;
import android.view.View;

public class DialogItem {
    /**
     * 选项的标题
     */
    public CharSequence text;
    /**
     * 和某个项的标题前显示的图标
     */
    public int resourceId;
    /**
     * 和某个项的标题前显示的图标
     */
    public Drawable drawable;
    /**
     * 选择条目的选项回调
     */
    public View.OnClickListener listener;
}
