/*
 * Draws a grey track, a dark overlay from its left end up to the current percentage, and a row of
 * evenly spaced node dots, each with an optional label above and below. setNodeValues and
 * setProgressAndIndex only store their input and invalidate. onDraw then works out all geometry
 * again from the current size, the paints set up in the constructor and the stored arrays.
 */
package com.lorlara.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar (0-100) with evenly spaced nodes, one per member level: each node has
 * its description above and its value below. Nodes the progress has reached are highlighted.
 */
public class NodeProgressBar extends View {
    private String[] mDescs = new String[0];
    private String[] mValues = new String[0];
    private int mProgress;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NodeProgressBar(Context context) {
        this(context, null);
    }

    public NodeProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.parseColor("#E5E5E5"));
        mTrackPaint.setStrokeWidth(3 * density);
        mDonePaint.setColor(Color.parseColor("#5B3719"));
        mDonePaint.setStrokeWidth(3 * density);
        mTextPaint.setColor(Color.parseColor("#666666"));
        mTextPaint.setTextSize(11 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setNodeValues(String[] descs, String[] values) {
        // Null becomes an empty array so onDraw can read lengths without null checks; with both
        // arrays empty, only the track is drawn.
        mDescs = descs != null ? descs : new String[0];
        mValues = values != null ? values : new String[0];
        invalidate();
    }

    /** Progress from 0 to 100 along the bar. */
    public void setProgressAndIndex(int progress) {
        // Clamped to 0..100, so -5 draws as an empty bar and 150 as a full one.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for four text heights: text of 11dp at density 2 is 22 px, so that is 88 px unless
        // the parent fixes the height.
        int wanted = (int) (mTextPaint.getTextSize() * 4);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The node count follows the longer array, so a missing description or value just leaves
        // that slot blank.
        int nodes = Math.max(mDescs.length, mValues.length);
        float radius = mTrackPaint.getStrokeWidth() * 1.5f;
        // The ends are inset by two text sizes so that centred labels on the first and last node
        // stay inside the view.
        float margin = mTextPaint.getTextSize() * 2;
        float left = margin, right = getWidth() - margin, y = getHeight() / 2f;
        // Example: width 1000 and margin 44 give left 44 and right 956; progress 50 puts reached
        // at 44 + 912 × 0.5 = 500.
        float reached = left + (right - left) * mProgress / 100f;
        canvas.drawLine(left, y, right, y, mTrackPaint);
        canvas.drawLine(left, y, reached, y, mDonePaint);
        for (int i = 0; i < nodes; i++) {
            // With four nodes on that span they sit 304 px apart, at 44, 348, 652 and 956. A
            // single node sits at left and, since reached is never below left, is always
            // highlighted.
            float x = nodes == 1 ? left : left + (right - left) * i / (nodes - 1);
            canvas.drawCircle(x, y, radius, x <= reached ? mDonePaint : mTrackPaint);
            if (i < mDescs.length && mDescs[i] != null) {
                canvas.drawText(mDescs[i], x, y - radius * 2, mTextPaint);
            }
            if (i < mValues.length && mValues[i] != null) {
                canvas.drawText(mValues[i], x, y + radius * 2 + mTextPaint.getTextSize(), mTextPaint);
            }
        }
    }
}
