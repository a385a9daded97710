/*
 * Feeds a fixed set of four tutorial slide drawables to a ViewPager, one page per drawable in
 * array order. instantiateItem inflates a page, sets its image and adds it to the container;
 * destroyItem removes it, and each page is keyed by its own view.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.ui.R;

/**
 * Adapter class for tutorial view pager
 */
public class TutorialPagerAdapter2 extends PagerAdapter {

	private int[] slideImages = { R.drawable.tut_17_slide1,
			R.drawable.tut_17_slide2, R.drawable.tut_17_slide3,
			R.drawable.tut_17_slide4
	};
	private Context context;
	
	public TutorialPagerAdapter2(Context context) {
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) object);

	}

	@Override
	public int getCount() {
		return slideImages.length;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as stale, so notifyDataSetChanged makes ViewPager destroy
		// and recreate all pages instead of keeping them.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no parent passed, the layout_ attributes on the layout's root are not applied
		// before addView.
		View view = inflater.inflate(R.layout.existing_tutorial_single_item, null);

		CustomImageView slideImage = (CustomImageView) view.findViewById(R.id.ivTutorialSingleItem);
		slideImage.setImageResource(slideImages[position]);

		container.addView(view, 0);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;

	}
}
