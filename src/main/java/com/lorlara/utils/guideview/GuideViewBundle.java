package com.lorlara.utils.guideview;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * One step of a guide: the view to highlight, and the hint view placed beside it.
 */
public class GuideViewBundle {
    /** Hint directions: where the hint goes relative to the highlighted view. */
    public static final int LEFT = 1, TOP = 2, RIGHT = 3, BOTTOM = 4;
    /** Outline types: the shape cut out of the dimmed screen around the target. */
    public static final int OUTLINE_RECT = 0, OUTLINE_OVAL = 1;

    View targetView;
    View hintView;
    RelativeLayout.LayoutParams hintViewParams;
    int hintViewDirection = BOTTOM;
    int outlineType = OUTLINE_RECT;
    /** left, top, right, bottom */
    final int[] hintViewMargin = new int[4];
    /** Extra clear space around the target, left, top, right, bottom. */
    final int[] transparentSpace = new int[4];

    private GuideViewBundle() {
    }

    public static class Builder {
        private final GuideViewBundle bundle = new GuideViewBundle();

        public Builder setTargetView(View view) {
            bundle.targetView = view;
            return this;
        }

        public Builder setHintView(View view) {
            bundle.hintView = view;
            return this;
        }

        public Builder setHintViewParams(RelativeLayout.LayoutParams params) {
            bundle.hintViewParams = params;
            return this;
        }

        public Builder setHintViewDirection(int direction) {
            bundle.hintViewDirection = direction;
            return this;
        }

        public Builder setOutlineType(int type) {
            bundle.outlineType = type;
            return this;
        }

        public Builder setHintViewMargin(int left, int top, int right, int bottom) {
            set(bundle.hintViewMargin, left, top, right, bottom);
            return this;
        }

        public Builder setTransparentSpace(int left, int top, int right, int bottom) {
            set(bundle.transparentSpace, left, top, right, bottom);
            return this;
        }

        public GuideViewBundle build() {
            return bundle;
        }

        private static void set(int[] target, int left, int top, int right, int bottom) {
            target[0] = left;
            target[1] = top;
            target[2] = right;
            target[3] = bottom;
        }
    }
}
