package app.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.bag.lists.ClubDetailFragment;
import app.bag.lists.StatsFragment;

import java.util.HashMap;
import java.util.Map;

public class ShotsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private Map<String, Fragment> fragments = new HashMap<String, Fragment>();

    public ShotsPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);

        // Pages are keyed by their position as a string. getItem returns ClubDetailFragment for 0,
        // StatsFragment for 1, and null for any other position.
        fragments.clear();
        fragments.put("0", new ClubDetailFragment());
        fragments.put("1", new StatsFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(String.valueOf(position));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
