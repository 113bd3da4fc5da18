// Stand-in for the Banner library's com.youth.banner.listener.OnBannerListener (no registry serves 1.4.x).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
