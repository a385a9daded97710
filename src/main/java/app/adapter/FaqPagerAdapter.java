/*
 * Pages four fixed fragments: ClubsFragment, PutterListFragment, BallsFragment and
 * OtherListFragment, in that order. All four are created once in the constructor and stored under
 * the string keys "0" to "3", and getItem turns a page position into the matching key.
 */
package app.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.bag.lists.BallsFragment;
import app.bag.lists.ClubsFragment;
import app.bag.lists.OtherListFragment;
import app.bag.lists.PutterListFragment;

import java.util.HashMap;
import java.util.Map;

public class FaqPagerAdapter extends FragmentStatePagerAdapter {
	private Map<String, Fragment> fragments;
	
	public FaqPagerAdapter(FragmentManager fm) {
		super(fm);
		fragments = new HashMap<String, Fragment>();
		fragments.clear();
		fragments.put("0", new ClubsFragment());
		fragments.put("1", new PutterListFragment());
		fragments.put("2", new BallsFragment());
		fragments.put("3", new OtherListFragment());
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

    @Override
    public Parcelable saveState() {
        // No state is returned, so the pager has no saved fragment states to restore later.
        return null;
    }

    @Override
	public Fragment getItem(int position) {
		// A position outside 0 to 3 has no key, so the lookup returns null.
		return fragments.get(String.valueOf(position));
	}
}
