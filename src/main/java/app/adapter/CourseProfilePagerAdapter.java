/*
 * Shows a list of bitmaps as ViewPager pages, one page per bitmap, and uses each inflated page
 * view as its own page key. instantiateItem inflates course_profile, sets the bitmap and adds the
 * view to the container; destroyItem removes that view, and isViewFromObject pairs them by equals.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.taldatra.ui.R;

import java.util.List;

public class CourseProfilePagerAdapter extends PagerAdapter {
	private Context context;
	private List<Bitmap> bitmaps;
	private LayoutInflater inflater;

	public CourseProfilePagerAdapter(Context context, List<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imageLayout = inflater.inflate(R.layout.course_profile, container,
				false);

		ImageView imageView = (ImageView) imageLayout
				.findViewById(R.id.image);

		imageView.setImageBitmap(bitmaps.get(position));

		container.addView(imageLayout, 0);

		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * Nothing is saved here and restoreState does nothing, so pages are rebuilt from the bitmaps
	 * list alone.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
}
