/*
 * Stand-in for the outside vertical pager library's FragmentPagerAdapter, which no registry
 * serves: support-v4's FragmentPagerAdapter serves VerticalViewPager as it is.
 */
package android.support.v4.view.vertical;

import android.support.v4.app.FragmentManager;

public abstract class FragmentPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
