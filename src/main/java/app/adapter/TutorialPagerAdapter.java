/*
 * Supplies tutorial slides to a ViewPager, building each page from one image and one text resource
 * taken at the same index of two parallel arrays. Each page's view serves as its own key; it is
 * added to the container when created and removed when destroyed.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taldatra.customcontrol.CustomImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

public class TutorialPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * This array's length sets the page count, so slideTitles must have at least as many entries.
     * The two arrays pair by index.
     */
    private int[] slideImages = {
            R.drawable.slide_1,
            R.drawable.slide_2,
            R.drawable.slide_3,
            R.drawable.slide_4,
            R.drawable.slide_5,
            R.drawable.slide_6,
            R.drawable.slide_8,
            R.drawable.slide_7
    };

    private int[] slideTitles = {
            R.string.slide_1,
            R.string.slide_2,
            R.string.slide_3,
            R.string.slide_4,
            R.string.slide_5,
            R.string.slide_6,
            R.string.slide_7,
            R.string.slide_8
    };

    public TutorialPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return slideImages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = layoutInflater.inflate(R.layout.layout_tutorial_single_item, null);

        CustomImageView slideImageView = (CustomImageView) view.findViewById(R.id.ivTutorialSingleItem);

        CustomTextView tvSlideDescription = (CustomTextView) view.findViewById(R.id.tvSlideDescription);

        slideImageView.setImageResource(slideImages[position]);
        tvSlideDescription.setText(slideTitles[position]);

        // The view is also returned as the page's key, which isViewFromObject matches by identity.
        container.addView(view, 0);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }
}
