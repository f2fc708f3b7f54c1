// Stand-in for youth Banner 1.x's click listener: gets the tapped image's position.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
