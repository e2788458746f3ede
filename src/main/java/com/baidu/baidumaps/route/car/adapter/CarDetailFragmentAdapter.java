/*
 * Backs a pager with one CarDetailFragment per route in RouteDataManager's route list.
 * updateFragments removes the old fragments and builds fresh ones carrying their route index, the
 * shared controller and a listener that drives the scroll view. The pager calls instantiateItem
 * and destroyItem, which queue attach, add and detach on one pending transaction that finishUpdate
 * commits. setPrimaryItem moves menu visibility and the user-visible hint to the current page.
 */
package com.baidu.baidumaps.route.car.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.car.CarPanelListener;
import com.baidu.baidumaps.route.car.icon.CarRouteController;
import com.baidu.baidumaps.route.car.widget.CarDetailFragment;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.mapframework.widget.RouteCustomScrollView;

import java.util.ArrayList;

public class CarDetailFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Holds the pages in route order; position i corresponds to route i.
     */
    ArrayList<CarDetailFragment> fragments = new ArrayList<CarDetailFragment>();
    /**
     * Shared by instantiateItem and destroyItem between pager updates; finishUpdate commits it and
     * resets it to null.
     */
    private FragmentTransaction currentTransaction = null;
    private Fragment currentPrimaryFragment = null;
    FragmentManager fragmentManager;

    @Override
    public Fragment getItem(int i) {
        return getFragment(i);
    }

    public CarDetailFragmentAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public void updateFragments(final RouteCustomScrollView customScrollView, CarRouteController controller) {
        // With no route list the existing fragments stay in place.
        if (RouteDataManager.getInstance().getRouteList() == null)
            return;
        // Old fragments are removed in their own transaction before the list is rebuilt; any
        // exception from that step is caught and the rebuild continues.
        try {
            FragmentTransaction childFragmentTransaction = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                CarDetailFragment f = fragments.get(i);
                childFragmentTransaction.remove(f);
            }
            childFragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
        fragments.clear();
        for (int i = 0; i < RouteDataManager.getInstance().getRouteList().size(); i++) {
            CarDetailFragment carDetailFragment = new CarDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            carDetailFragment.setArguments(bundle);
            carDetailFragment.setController(controller);
            // Expanding the panel scrolls the view to TOP and collapsing scrolls it to BOTTOM; a
            // null scroll view makes both do nothing.
            carDetailFragment.setListener(new CarPanelListener() {
                @Override
                public void onExpand() {
                    if (customScrollView != null) {
                        customScrollView.updateStatus(PageScrollStatus.TOP, true);
                    }
                }

                @Override
                public void onCollapse() {
                    if (customScrollView != null) {
                        customScrollView.updateStatus(PageScrollStatus.BOTTOM, true);
                    }
                }
            });
            fragments.add(carDetailFragment);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as gone after notifyDataSetChanged, so
        // pages are recreated from the new list.
        return POSITION_NONE;
    }

    public CarDetailFragment getFragment(int position) {
        // Returns null for a position past the end of the list.
        return (fragments.size() > position) ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        final long itemId = getItemId(position);
        // Do we already have this fragment?
        String name = makeFragmentTag(container.getId(), itemId);
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            currentTransaction.attach(fragment);
        } else {
            fragment = getFragment(position);
            currentTransaction.add(container.getId(), fragment, makeFragmentTag(container.getId(), itemId));
        }
        // Only the primary page keeps its menu and user-visible hint on; setPrimaryItem switches
        // them later.
        if (fragment != currentPrimaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        currentTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment)object;
        if (fragment != currentPrimaryFragment) {
            if (currentPrimaryFragment != null) {
                currentPrimaryFragment.setMenuVisibility(false);
                currentPrimaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryFragment = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            currentTransaction.commitAllowingStateLoss();
            currentTransaction = null;
            // Runs the commit at once so the fragments exist before the pager uses them.
            fragmentManager.executePendingTransactions();
        }
    }

    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
