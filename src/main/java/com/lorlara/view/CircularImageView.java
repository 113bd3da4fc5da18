/*
 * Clips the image drawn by onDraw to a circle centred in the view with a radius of half the
 * shorter side, reusing one Path across draws.
 */
package com.lorlara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image drawn inside the largest circle that fits the view (group members' avatars).
 */
public class CircularImageView extends ImageView {
    private final Path mClip = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // Example: a 200×100 view gets centre (100, 50) and radius 50.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        // Only the image content is clipped; the background is drawn by View.draw before onDraw
        // and stays rectangular.
        super.onDraw(canvas);
        canvas.restore();
    }
}
