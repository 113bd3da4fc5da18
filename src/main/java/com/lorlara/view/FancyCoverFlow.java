/*
 * Gallery calls getChildStaticTransformation for each child because static transformations are
 * enabled in the constructor; there each card gets a rotation about its centre and a scale, while
 * drawChild draws cards through a desaturating layer. Both read effect, the card's signed offset
 * from the centre as a fraction of the action distance, and apply each setting in proportion to
 * it, so the centred card is untouched. The defaults of 1 for scale and saturation and 0 for
 * rotation leave every card as is.
 */
package com.lorlara.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover flow: a Gallery whose cards shrink, turn and lose colour the further they are from the
 * centre. A card's effect grows linearly up to the action distance from the centre
 * (Integer.MAX_VALUE: half the view's width).
 */
public class FancyCoverFlow extends Gallery {

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private float mUnselectedSaturation = 1f;
    private float mUnselectedScale = 1f;
    private float mScaleDownGravity = 0.5f;
    private int mMaxRotation;
    /**
     * Integer.MAX_VALUE is a marker read by effect, not a real distance.
     */
    private int mActionDistance = Integer.MAX_VALUE;
    private final Camera mCamera = new Camera();
    private final ColorMatrix mColorMatrix = new ColorMatrix();
    private final Paint mLayerPaint = new Paint();

    public FancyCoverFlow(Context context) {
        this(context, null);
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public void setUnselectedSaturation(float saturation) {
        mUnselectedSaturation = saturation;
    }

    public void setUnselectedScale(float scale) {
        mUnselectedScale = scale;
    }

    /** 0 shrinks cards towards their top, 1 towards their bottom. */
    public void setScaleDownGravity(float gravity) {
        mScaleDownGravity = gravity;
    }

    public void setMaxRotation(int degrees) {
        mMaxRotation = degrees;
    }

    public void setActionDistance(int distance) {
        mActionDistance = distance;
    }

    /** From -1 (far left) over 0 (centre) to 1 (far right). */
    private float effect(View child) {
        // Example: width 1000 with the default gives 500; a child at left 700, width 200 has
        // centre 800, offset 300 and effect 0.6.
        int distance = mActionDistance == Integer.MAX_VALUE ? getWidth() / 2 : mActionDistance;
        // A zero width before layout, or a non-positive distance set by the caller, gives no
        // effect rather than a division by zero.
        if (distance <= 0) {
            return 0f;
        }
        float offset = (child.getLeft() + child.getWidth() / 2f) - getWidth() / 2f;
        return Math.max(-1f, Math.min(1f, offset / distance));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        super.getChildStaticTransformation(child, t);
        t.setTransformationType(Transformation.TYPE_BOTH);
        float effect = effect(child);
        Matrix matrix = t.getMatrix();
        matrix.reset();
        if (mMaxRotation != 0) {
            mCamera.save();
            // The angle's sign follows the card's side, so cards left and right of the centre turn
            // opposite ways.
            mCamera.rotateY(-effect * mMaxRotation);
            mCamera.getMatrix(matrix);
            mCamera.restore();
            // Moves the camera's rotation pivot from the card's top-left corner to its centre.
            matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
            matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        }
        // Example: an unselected scale of 0.5 and effect 0.6 give 1 − 0.6 × 0.5 = 0.7.
        float scale = 1f - Math.abs(effect) * (1f - mUnselectedScale);
        if (scale != 1f) {
            // The pivot sits at mid-width and at the gravity fraction of the height, so a gravity
            // of 1 keeps the card's bottom edge in place.
            matrix.postScale(scale, scale, child.getWidth() / 2f, child.getHeight() * mScaleDownGravity);
        }
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float saturation = 1f - Math.abs(effect(child)) * (1f - mUnselectedSaturation);
        // Full saturation skips the offscreen layer and draws the card directly.
        if (saturation >= 1f) {
            return super.drawChild(canvas, child, drawingTime);
        }
        mColorMatrix.setSaturation(saturation);
        mLayerPaint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));
        // The colour filter on the layer paint is applied when the layer is restored, greying
        // everything the child drew inside these bounds.
        int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), mLayerPaint);
        boolean result = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return result;
    }
}
