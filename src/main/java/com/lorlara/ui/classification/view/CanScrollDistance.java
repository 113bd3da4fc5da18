/*
 * Receives horizontal swipe offsets: during a move, and on release.
 */
package com.lorlara.ui.classification.view;

public interface CanScrollDistance {
    public void CanScrollDistance(int x);

    public void OnUpPositionX(int x);
}
