/*
 * Keeps the banner dot row in step with the pager. On each page selection it rebuilds all the dots
 * through the fragment's buildDots, with the selected position marked active; scroll progress and
 * scroll-state changes are ignored.
 */
package app.ui;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

class DotPageListener implements ViewPager.OnPageChangeListener {

    final LinearLayout layout;
    final BannerAdapter adapter;
    final ViewPager pager;
    final BannerCallback bannerCallback;

    DotPageListener(BannerCallback callback, LinearLayout dots, BannerAdapter bannerAdapter, ViewPager viewPager) {
        layout = dots;
        adapter = bannerAdapter;
        pager = viewPager;
        bannerCallback = callback;

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        bannerCallback.fragment.buildDots(layout, adapter.getCount(), position, pager);


    }
}
