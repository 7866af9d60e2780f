package app.ui;

import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the dots in step with the pager. Only page selection is handled.
 */
class DotPageListener implements ViewPager.OnPageChangeListener {

    final LinearLayout layout;
    final BannerAdapter adapter;
    final ViewPager pager;
    final BannerCallback bannerCallback;

    DotPageListener(BannerCallback context, LinearLayout dots, BannerAdapter bannerAdapter, ViewPager pa) {
        layout = dots;
        adapter = bannerAdapter;
        pager = pa;
        bannerCallback = context;

    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        // Swipes and auto-scroll both land here, so the active dot always follows the current
        // page.
        bannerCallback.fragment.buildDots(layout, adapter.getCount(), i, pager);


    }
}
