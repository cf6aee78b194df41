/*
 * Base FragmentStateAdapter that adds getPageTitle so tab text can be read per position, for
 * example by a TabLayoutMediator. Its defaults give an empty title, no fragment and zero pages.
 * AlumnoPagerAdapter and PlanesCorrelativasPagerAdapter override all three.
 */
package com.quaratia.sistemas.autogestion.PagerAdapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class CustomFragmentStateAdapter extends FragmentStateAdapter {
    /**
     * Default constructor.
     *
     * @param fragmentActivity the {@link FragmentActivity} hosting the {@link androidx.viewpager2.widget.ViewPager2}
     */
    public CustomFragmentStateAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public CharSequence getPageTitle(int position) { return ""; }

    @NonNull
    @Override
    public Fragment createFragment(int position) { return null; }

    /**
     * With zero pages, ViewPager2 never calls createFragment on this base class.
     */
    @Override
    public int getItemCount() { return 0; }
}
