// Stand-in for banner 1.x (com.youth.banner.listener.OnBannerClickListener): a tap on a banner
// page, with the page's 1-based position.
package com.youth.banner.listener;

public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
