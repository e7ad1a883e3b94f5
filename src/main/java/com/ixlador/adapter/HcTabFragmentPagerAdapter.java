/*
 * Supplies a fixed count of pages to a fragment pager, each a new NewsFragment whatever the
 * position.
 */
package com.ixlador.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixlador.fragment.NewsFragment;

public class HcTabFragmentPagerAdapter extends FragmentPagerAdapter {
    /**
     * getCount returns this, so the positions passed to getItem run from 0 to 4.
     */
    private final int PAGE_COUNT = 5;
    private Activity mActivity;

    public HcTabFragmentPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);

        mActivity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new NewsFragment();
        }

        return new NewsFragment();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
