// Stand-in for the BadgeView library's com.jauker.widget.BadgeView (no registry serves it): a small
// rounded count label drawn over a corner of its target view (in the target parent's overlay, so the
// layout around the target is left as it is), hidden while its text is empty or "0".
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BadgeView extends TextView {
    private View target;
    private int badgeGravity = Gravity.END | Gravity.TOP;
    private final Rect margins = new Rect();

    private final OnLayoutChangeListener follow = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
            place();
        }
    };

    public BadgeView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(dp(5), dp(1), dp(5), dp(1));
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(9));
        bg.setColor(Color.RED);
        setBackground(bg);
        setVisibility(View.GONE);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        setVisibility(text == null || text.length() == 0 || "0".contentEquals(text) ? View.GONE : View.VISIBLE);
        place();
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    public void setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        place();
    }

    public void setBadgeMargin(int left, int top, int right, int bottom) {
        margins.set(dp(left), dp(top), dp(right), dp(bottom));
        place();
    }

    /**
     * The BadgeView library adds the badge as a child of the target's FrameLayout parent, or
     * otherwise wraps the target in a new FrameLayout. Unlike the library, this stub adds no child
     * to any view group.
     */
    public void setTargetView(View view) {
        if (target != null) {
            target.removeOnLayoutChangeListener(follow);
            if (target.getParent() instanceof ViewGroup) {
                ((ViewGroup) target.getParent()).getOverlay().remove(this);
            }
        }
        target = view;
        if (target != null && target.getParent() instanceof ViewGroup) {
            ((ViewGroup) target.getParent()).getOverlay().add(this);
            target.addOnLayoutChangeListener(follow);
            place();
        }
    }

    /** Lays the badge out at its gravity inside the target's bounds, less the margins. */
    private void place() {
        if (target == null || margins == null) {
            return;
        }
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        Rect box = new Rect(target.getLeft() + margins.left, target.getTop() + margins.top,
                target.getRight() - margins.right, target.getBottom() - margins.bottom);
        Rect out = new Rect();
        Gravity.apply(badgeGravity, getMeasuredWidth(), getMeasuredHeight(), box, out, target.getLayoutDirection());
        layout(out.left, out.top, out.right, out.bottom);
        invalidate();
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
