/*
 * Shows a sequence of GuideViewBundle steps in a translucent full-screen dialog. Steps are added
 * through the Builder before the fragment is shown, and onStart posts the first showStep so the
 * targets are measured. Each tap on the root advances current until the list runs out and the
 * dialog is dismissed. Each step rebuilds the root with a MaskView that dims everything but a hole
 * around the target, and a RelativeLayout holding the hint, placed by the step's direction and
 * margins.
 */
package com.lorlara.utils.guideview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A full-screen guide over the screen: the screen is dimmed except around the current step's
 * target view, with the step's hint beside it. A tap shows the next step; after the last the
 * guide closes.
 */
public class GuideViewFragment extends DialogFragment {
    private final List<GuideViewBundle> bundles = new ArrayList<GuideViewBundle>();
    /**
     * Index of the step on screen; it only moves forward.
     */
    private int current;
    private FrameLayout root;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent theme leaves the activity visible under the mask.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        root = new FrameLayout(getActivity());
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advancing before the check means a tap on the last step closes the guide.
                current++;
                if (current < bundles.size()) {
                    showStep();
                } else {
                    dismiss();
                }
            }
        });
        dialog.setContentView(root);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The targets' positions are known only once the dialog is laid out.
        root.post(new Runnable() {
            @Override
            public void run() {
                // Guards an empty list, where a later tap dismisses instead.
                if (current < bundles.size()) {
                    showStep();
                }
            }
        });
    }

    private void showStep() {
        GuideViewBundle step = bundles.get(current);
        root.removeAllViews();
        int[] rootPos = new int[2];
        int[] targetPos = new int[2];
        root.getLocationOnScreen(rootPos);
        step.targetView.getLocationOnScreen(targetPos);
        // The hole is in root coordinates, widened by transparentSpace: with the root at (0, 50),
        // the target at (100, 250) sized 200x80 and 10 on each side, it is (90, 190, 310, 290).
        RectF hole = new RectF(targetPos[0] - rootPos[0] - step.transparentSpace[0],
                targetPos[1] - rootPos[1] - step.transparentSpace[1],
                targetPos[0] - rootPos[0] + step.targetView.getWidth() + step.transparentSpace[2],
                targetPos[1] - rootPos[1] + step.targetView.getHeight() + step.transparentSpace[3]);
        root.addView(new MaskView(getActivity(), hole, step.outlineType));

        RelativeLayout hintLayer = new RelativeLayout(getActivity());
        // When the bundle supplies a params object, the rule and margins below are written into
        // that same object.
        RelativeLayout.LayoutParams params = step.hintViewParams != null ? step.hintViewParams
                : new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] m = step.hintViewMargin;
        int left = m[0], top = m[1], right = m[2], bottom = m[3];
        switch (step.hintViewDirection) {
            case GuideViewBundle.LEFT:
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // Puts the hint's right edge at the hole's left: a root width of 1080 and a
                // hole.left of 90 give a right margin of 990 plus the bundle's own.
                right += root.getWidth() - (int) hole.left;
                top += (int) hole.top;
                break;
            case GuideViewBundle.TOP:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bottom += root.getHeight() - (int) hole.top;
                break;
            case GuideViewBundle.RIGHT:
                left += (int) hole.right;
                top += (int) hole.top;
                break;
            // BOTTOM and any unknown direction put the hint's top at the hole's bottom.
            default:
                top += (int) hole.bottom;
                break;
        }
        params.setMargins(left, top, right, bottom);
        // A view may have only one parent, so a hint still attached elsewhere is detached first.
        if (step.hintView.getParent() != null) {
            ((ViewGroup) step.hintView.getParent()).removeView(step.hintView);
        }
        hintLayer.addView(step.hintView, params);
        root.addView(hintLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The dimmed screen with the target's outline cut out. */
    private static class MaskView extends View {
        private final RectF hole;
        private final int outlineType;
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaskView(Context context, RectF hole, int outlineType) {
            super(context);
            this.hole = hole;
            this.outlineType = outlineType;
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // The software layer lets the CLEAR paint erase the dim within this view's own buffer,
            // exposing what lies beneath.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Semi-transparent black over the whole view.
            canvas.drawColor(0xb3000000);
            if (outlineType == GuideViewBundle.OUTLINE_OVAL) {
                canvas.drawOval(hole, clear);
            } else {
                canvas.drawRect(hole, clear);
            }
        }
    }

    public static class Builder {
        private final GuideViewFragment fragment = new GuideViewFragment();

        public Builder addGuidViewBundle(GuideViewBundle bundle) {
            // Steps are read by index as the guide runs; the first one is shown from onStart.
            fragment.bundles.add(bundle);
            return this;
        }

        /** false: the back key does not close the guide, only going through its steps does. */
        public Builder setCancelable(boolean cancelable) {
            fragment.setCancelable(cancelable);
            return this;
        }

        public GuideViewFragment build() {
            return fragment;
        }
    }
}
