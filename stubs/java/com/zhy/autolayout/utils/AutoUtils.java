// Stand-in for AutoLayout's com.zhy.autolayout.utils.AutoUtils (no registry serves the library).
// As in AutoLayout, layouts are measured in pixels of a design screen whose size the manifest gives as
// meta-data "design_width" / "design_height"; autoSize rescales a view and everything inside it to the
// real screen (horizontal values and text by width, vertical ones by height), once per view.
// Without the meta-data the scale is 1 and views keep their sizes.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class AutoUtils {
    private static final Set<View> SIZED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static int designWidth = -1;
    private static int designHeight;

    public static void autoSize(View view) {
        Context context = view.getContext();
        readDesignSize(context);
        if (designWidth <= 0) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float sx = dm.widthPixels / (float) designWidth;
        float sy = designHeight > 0 ? dm.heightPixels / (float) designHeight : sx;
        size(view, sx, sy);
    }

    private static void size(View v, float sx, float sy) {
        if (!SIZED.add(v)) {
            return;
        }
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = px(lp.width, sx);
            if (lp.height > 0) lp.height = px(lp.height, sy);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                m.setMargins(px(m.leftMargin, sx), px(m.topMargin, sy), px(m.rightMargin, sx), px(m.bottomMargin, sy));
            }
            v.setLayoutParams(lp);
        }
        v.setPadding(px(v.getPaddingLeft(), sx), px(v.getPaddingTop(), sy),
                px(v.getPaddingRight(), sx), px(v.getPaddingBottom(), sy));
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * sx);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                size(g.getChildAt(i), sx, sy);
            }
        }
    }

    private static int px(int designPx, float scale) {
        return designPx == 0 ? 0 : Math.max(1, Math.round(designPx * scale));
    }

    private static synchronized void readDesignSize(Context context) {
        if (designWidth >= 0) {
            return;
        }
        designWidth = 0;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt("design_width");
                designHeight = meta.getInt("design_height");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no meta-data: keep the scale at 1
        }
    }
}
