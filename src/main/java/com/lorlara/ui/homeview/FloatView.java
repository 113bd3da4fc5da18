/*
 * Makes an image view draggable inside its parent while taps stay clicks. Moving past the touch
 * slop turns a touch into a drag, which moves the view by translation and is clamped to the
 * parent. A touch that never passes the slop goes to ImageView's own handling, which produces the
 * click.
 */
package com.lorlara.ui.homeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Floating icon over the home page. The user can drag it anywhere inside its parent; a tap that
 * did not drag is a click.
 */
public class FloatView extends ImageView {
    private final int mTouchSlop;
    private float mDownX, mDownY, mStartTx, mStartTy;
    private boolean mDragging;

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift view-relative coordinates.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mStartTx = getTranslationX();
                mStartTy = getTranslationY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX, dy = event.getRawY() - mDownY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    // Cancelling the long press and the pressed state keeps a drag from ending as
                    // a long click or a click.
                    cancelLongPress();
                    setPressed(false);
                }
                if (mDragging) {
                    View parent = (View) getParent();
                    float tx = mStartTx + dx, ty = mStartTy + dy;
                    if (parent != null) {
                        // The clamp keeps the view inside the parent. With left 100, right 200 and
                        // a parent 1080 wide, tx stays between -100 and 880.
                        tx = Math.max(-getLeft(), Math.min(tx, parent.getWidth() - getRight()));
                        ty = Math.max(-getTop(), Math.min(ty, parent.getHeight() - getBottom()));
                    }
                    setTranslationX(tx);
                    setTranslationY(ty);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    // Consuming the release skips super, so a finished drag is not reported as a
                    // click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
