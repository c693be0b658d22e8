/*
 * Feeds a pager a fixed list of MyFragment pages and optional tab titles. The list reference is
 * kept, so its size is the page count.
 */
package com.dorvolio.doucitydelivery.core.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorvolio.doucitydelivery.core.fragment.MyFragment;

import java.util.ArrayList;

/**
 * Pager adapter over a fixed list of fragments.
 */
public class DetailsAdapter extends FragmentPagerAdapter {

    private final ArrayList<MyFragment> fragments;
    private final CharSequence[] titles;

    public DetailsAdapter(FragmentManager fm, ArrayList<MyFragment> fragments, CharSequence[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    public DetailsAdapter(FragmentManager fm, ArrayList<MyFragment> fragments) {
        this(fm, fragments, null);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when it has no fragment for it yet, so the
        // instances in the list are the ones shown.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position past the end of the titles array, or a missing array, gives a null title
        // instead of an exception.
        return titles != null && position < titles.length ? titles[position] : null;
    }
}
