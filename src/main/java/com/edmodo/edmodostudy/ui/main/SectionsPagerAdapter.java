/*
 * Supplies the three pages of a tabbed pager: position 0 shows a homepage fragment, position 2
 * shows a store fragment, and position 1 shows a placeholder fragment built on each call. Page
 * titles come from a string-resource array indexed by the same position. The two real fragments
 * are created once in the constructor and returned again on every getItem call.
 */
package com.edmodo.edmodostudy.ui.main;

import android.content.Context;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.edmodo.edmodostudy.R;
import com.edmodo.edmodostudy.section.homepage.HomepageFragment;
import com.edmodo.edmodostudy.section.store.StoreFragment;

import java.util.ArrayList;
import java.util.List;

public class SectionsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Order must match the positions used by getItem and getCount; a position of 3 or more would
     * make getPageTitle throw ArrayIndexOutOfBoundsException.
     */
    @StringRes
    private static final int[] TAB_TITLES = new int[]{
            R.string.tab_title_session,
            R.string.tab_title_camera,
            R.string.tab_title_store
    };
    private final Context mContext;
    private List<Fragment> mFragmentList;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new HomepageFragment());
        mFragmentList.add(new StoreFragment());

    }

    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        if (position == 0) {
            return mFragmentList.get(0);
        } else if (position == 2) {
            // Position 2 maps to list index 1 because position 1 has no entry in mFragmentList.
            return mFragmentList.get(1);
        } else {
            // The placeholder gets position + 1, so the middle tab passes 1 + 1 = 2.
            return PlaceholderFragment.newInstance(position + 1);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        // Show 3 total pages.
        return 3;
    }
}
