/*
 * Builds a page whose inflated content sits inside a CustomScrollView above a separate bottom
 * view, and that content holds a two-page fragment pager and an action button. onCreateView
 * inflates both layouts and adds the content to the scroll view. It then sets the scroll view's
 * blank height and status positions, and wires the pager and a scroll listener. For each vertical
 * offset, the listener scales the action button when the offset crosses the scroll view's top
 * threshold and shrinks the bottom view's top margin. It also recolors the current page's card and
 * the button when the offset crosses 3 pixels.
 */
package com.baidu.baidumaps.base.page;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.animation.AnimationUtils2;
import com.baidu.baidumaps.base.widget.CustomViewPager;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.CustomScrollView;
import com.baidu.mapframework.widget.PageScrollStatus;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CustomTestPage extends BaseGPSOffPage {
    private CustomScrollView scrollView;

    private TestFragmentAdapter pagerAdapter;
    private CustomViewPager viewPager;
    private View actionButton;
    private View rootView;
    /**
     * Set once the button has been scaled down past the top threshold; checked first so each scale
     * animation starts only when the offset changes side of the threshold.
     */
    private boolean actionButtonShown = false;
    /**
     * Tracks whether the blue fade has run, so each fade starts once per crossing of the 3 pixel
     * mark.
     */
    private boolean cardOffscreen = false;
    private View bottomView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.custom_base_page, container, false);
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.test_layout, null);
        bottomView = rootView.findViewById(R.id.bottom);
        scrollView = (CustomScrollView) rootView.findViewById(R.id.vw_scroll);
        scrollView.addContentView(content);
        actionButton = content.findViewById(R.id.btn);

        // Both setup calls need scrollView and actionButton assigned above, and setupViewPager
        // installs the scroll listener that reads them.
        setupScrollBar();
        setupViewPager(content);

        return rootView;
    }

    private void setupViewPager(View content) {
        viewPager = (CustomViewPager) content.findViewById(R.id.pager);
        // A limit of 3 is more than the adapter's two pages, so the pager keeps both fragments
        // around while swiping.
        viewPager.setOffscreenPageLimit(3);
        // The adapter is reused if the view is created again for the same page, so the same
        // fragment instances stay in use.
        if (pagerAdapter == null) {
            pagerAdapter = new TestFragmentAdapter(getFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                TestFragment fragment = pagerAdapter.getFragment(position);
                // Asks the pager to lay itself out again after the selected page changes.
                viewPager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        scrollView.setOnScrollChangeListener(new CustomScrollView.OnScrollChangeListener() {
            @Override
            public void onStatusChanged(PageScrollStatus oldSt,
                          PageScrollStatus newSt) {

            }

            @Override
            public void onScrollChanged(int scrollY) {
                // The current page's fragment supplies the card view that the fade calls below
                // recolor.
                TestFragment currentScrollable = pagerAdapter.getFragment(viewPager.getCurrentItem());
                if (scrollY > scrollView.topScrollThreshold && !actionButtonShown) {
                    actionButtonShown = true;
                    AnimationUtils2.scaleDown(actionButton);
                } else if (scrollY <= scrollView.topScrollThreshold && actionButtonShown) {
                    actionButtonShown = false;
                    AnimationUtils2.scaleUp(actionButton);
                }

                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
                // The margin shrinks with the scroll and stops at zero: scrollY 50 gives 150, and
                // scrollY 250 gives 0.
                lp.topMargin = 200 - Math.min(scrollY, 200);
                bottomView.setLayoutParams(lp);

                if (scrollY > 3 && !cardOffscreen) {
                    cardOffscreen = true;
                    AnimationUtils2.fadeBackgroundsToBlue(currentScrollable.getCardView(), actionButton);
                } else if (scrollY <= 3 && cardOffscreen) {
                    cardOffscreen = false;
                    AnimationUtils2.fadeBackgroundsToWhite(currentScrollable.getCardView(), actionButton);
                }
            }
        });
    }

    private void setupScrollBar() {
        // Blank height is screen height minus status bar minus 164dp converted to pixels.
        int blankHeight = ScreenUtil2.getScreenHeight(getActivity()) - ScreenUtil2.getStatusBarHeight(getActivity()) - ScreenUtil2.dipToPx(164, getActivity());
        scrollView.setBlankHeight(blankHeight);

        int filter = ScreenUtil2.getScreenHeight(getActivity()) - ScreenUtil2.getStatusBarHeight(getActivity()) - ScreenUtil2.dipToPx(50, getActivity());
        // Example: a 1920 px screen, a 60 px status bar and 50dp worth 150 px give filter 1710, so
        // the positions are 1710, 855 and 0.
        scrollView.setStatusPositions(filter, filter / 2, 0);
    }
}
