/*
 * Receives a vertical swipe: callers here pass 0 for upward, -1 for downward.
 */
package com.lorlara.ui.classification.view;

public interface ScrollYDistance {
    void onScrollYDistance(int distance,int dx);
}
