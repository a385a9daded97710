/*
 * Pages one slide per entry in slideTexts, each slide an inflated layout whose description view
 * receives that entry. Each slide's view serves as both the pager's key object and the container's
 * child. It is matched by identity in isViewFromObject and removed in destroyItem.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

public class TutorialPagerAdapter3 extends PagerAdapter {
    private Context context;
    private int[] slideTexts;

    public TutorialPagerAdapter3(Context context, int[] slideTexts) {
        this.context = context;
        this.slideTexts = slideTexts;
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every slide instead of keeping existing
        // views.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        final LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.layout_green_tut_item, null);

        CustomTextView descTextView = (CustomTextView) view.findViewById(R.id.tvSlideDescription);
        // The int entry is passed straight to setText; position stays within the array because
        // getCount returns its length.
        descTextView.setText(slideTexts[position]);
        
        // Inserted at index 0; the pager tracks pages by the returned object, not by child order
        // in the container.
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getCount() {
        return slideTexts.length;
    }

    @Override
    public boolean isViewFromObject(final View arg0, final Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
