/*
 * Pager adapter backed by a fixed list of two fragments, built in the constructor, each given a
 * string argument under the key url. getItem and getFragment return the same instances, so the
 * page can reach the exact fragment the pager is showing.
 */
package com.baidu.baidumaps.base.page;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TestFragmentAdapter extends FragmentPagerAdapter {
    ArrayList<TestFragment> fragments;

    @Override
    public Fragment getItem(final int position) {
        return getFragment(position);
    }

    public TestFragmentAdapter(final FragmentManager fm) {
        super(fm);
        fragments = new ArrayList<>();
        TestFragment fragment1 = new TestFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("url", "http://map.baidu.com/mobile/");
        fragment1.setArguments(bundle1);
        fragments.add(fragment1);

        TestFragment fragment2 = new TestFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("url", "http://news.163.com/mobile/");
        fragment2.setArguments(bundle2);
        fragments.add(fragment2);
    }

    public TestFragment getFragment(final int position) {
        // Positions outside 0 to 1 throw IndexOutOfBoundsException from the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
