/*
 * Pages full-screen images, one for each string in pages, parsing each string as a Uri and showing
 * it in a TouchImageView. Each page's inflated view serves as both the pager's key object and the
 * container's child. That is why isViewFromObject compares by identity and destroyItem removes the
 * object as a view.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.util.BitmapUtils;

import com.taldatra.customcontrol.TouchImageView;
import com.taldatra.ui.R;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {
	private final List<String> pages;
    private Context context;

    public PhotoPagerAdapter(List<String> pages, Context context) {
        this.pages = pages;
        this.context = context;
    }

    @Override
    public int getItemPosition(final Object object) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, so a change to the pages
        // list is shown.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final LayoutInflater inflater = (LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it is attached to the container at index 0 further down.
        final View view = inflater.inflate(R.layout.layout_my_photo_full_screen_adapter, null);

        final TouchImageView imageView = (TouchImageView) view.findViewById(R.id.ivMyPhotoDetail);

        String photoPath = pages.get(position);
        BitmapUtils.getScreenWidth(imageView.getContext());

        // A null or empty path clears the image instead of being parsed.
        if (!TextUtils.isEmpty(photoPath)) {
            imageView.setImageURI(Uri.parse(photoPath));
        } else {
            imageView.setImageDrawable(null);
        }

        container.addView(view, 0);
        // Returning the view itself is what isViewFromObject relies on when it compares by
        // identity.
        return view;
    }

    @Override
	public int getCount() {
		return pages.size();
	}

    @Override
    public boolean isViewFromObject(final View arg0, final Object arg1) {
        return arg0 == arg1;
    }

    @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);	
	}
}
