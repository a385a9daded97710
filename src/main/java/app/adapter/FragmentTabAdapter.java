/*
 * Pages fragments that the caller supplies in a map keyed by position strings, and records which
 * of them the pager currently has instantiated. instantiateItem and destroyItem keep
 * activeFragments in step with the pager. As a result, getActiveFragment returns the attached
 * fragment at a position, or null when none is attached there.
 */
package app.adapter;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.Map;

public class FragmentTabAdapter extends FragmentStatePagerAdapter {
    /**
     * Keys must be String.valueOf(position) for every position below the map size, because
     * getCount uses the size and getItem looks up that string.
     */
    private Map<String, Fragment> fragments;
    SparseArray<Fragment> activeFragments = new SparseArray<Fragment>();

    public FragmentTabAdapter(FragmentManager fm, Map<String, Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE makes every page count as changed, so notifyDataSetChanged recreates all
        // pages instead of keeping them.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment the manager already holds instead of calling
        // getItem, so the recorded fragment is whichever one is actually attached.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        activeFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        activeFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        // No state bundle is returned, so fragment states are not saved for restoring.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(String.valueOf(position));
    }

    public Fragment getActiveFragment(int position) {
        return activeFragments.get(position);
    }
}
