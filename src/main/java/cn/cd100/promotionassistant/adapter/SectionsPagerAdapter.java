/*
 * Gives a view pager a fixed set of pages from two caller-supplied arrays. Position i shows
 * fragments[i] with titles[i] as its tab title, and the page count comes from the fragment array
 * alone.
 */
package cn.cd100.promotionassistant.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 主页 Tab 的页面适配器
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] fragments;
    private String[] titles;

    /**
     * Both arrays are kept as passed. titles needs at least as many entries as fragments, or
     * getPageTitle throws for the later pages.
     */
    public SectionsPagerAdapter(FragmentManager fm, Fragment[] fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
