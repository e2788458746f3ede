/*
 * Shows the new-user guide as a swipeable pager of four inflated layouts, or skips it at once.
 * onCreate reads two intent extras to decide which. Both the skip and the tap on the last page go
 * through finishGuide, which opens the main activity on a first start and then closes this one.
 */
package com.baidu.baidumaps.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.MapsActivity;

/**
 * The new-user guide: four pages to swipe through; a tap on the last one ends the guide. On the
 * first start (KEY_IS_FIRST_START, the default) it then opens the map, else it just closes.
 * Without KEY_SHOW_GUIDE the guide is skipped.
 */
public class NewGuideScreen extends Activity {
    public static final String KEY_SHOW_GUIDE = "show_guide";
    public static final String KEY_IS_FIRST_START = "is_first_start";

    private static final int[] PAGES = {R.layout.guide_view_page1, R.layout.guide_view_page2,
            R.layout.guide_view_page3, R.layout.guide_view_page4};

    private boolean firstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing intent or a missing extra counts as a first start.
        firstStart = intent == null || intent.getBooleanExtra(KEY_IS_FIRST_START, true);
        // A later start shows the guide even without KEY_SHOW_GUIDE, while a first start needs it
        // set. For example, an intent with no extras skips straight to the map, and a null intent
        // never shows the guide.
        boolean showGuide = intent != null
                && (intent.getBooleanExtra(KEY_SHOW_GUIDE, false) || !firstStart);
        if (!showGuide) {
            finishGuide();
            // Returning here keeps the finishing activity from inflating the layout.
            return;
        }
        setContentView(R.layout.guidepage);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new GuideAdapter());
    }

    private void finishGuide() {
        if (firstStart) {
            Intent main = new Intent(this, MapsActivity.class);
            main.setAction(Intent.ACTION_MAIN);
            // Brings an existing MapsActivity instance to the front instead of stacking another
            // one.
            main.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(main);
        }
        finish();
    }

    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return PAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is the
            // match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, so the adapter adds the view itself below, and
            // destroyItem removes it the same way.
            View page = getLayoutInflater().inflate(PAGES[position], container, false);
            if (position == PAGES.length - 1) {
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishGuide();
                    }
                });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
