/*
 * Shows the entries of a bag as rows with a name, a distance or "in bag" status and an image, and
 * opens the club details screen in edit mode on tap. Callers update a single entry by item id
 * through the setters. Each setter finds the first entry with that id, changes it and redraws the
 * whole list, and an id with no match changes nothing. Only setItemDistance re-sorts, by averaged
 * distance, so the list keeps the order it had at construction until a distance is set.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.app.TaldaTraApp;
import com.taldatra.customcontrol.CustomCircleImageView;
import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.more.ClubInformationDetailsActivity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import data.BagItem;
import model.BagEntry;
import app.util.BitmapUtils;
import app.util.CourseUtils;
import app.util.DrawableResolver;

public class WhatsInBagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private Context context;

	public WhatsInBagAdapter(Context context, List<BagEntry> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * The list is stored by reference, so sorting and removal here also change the caller's list.
	 */
	private List<BagEntry> items;

	/**
	 * Sorts in place. Entries with a null distance go last, and the rest run from the largest to
	 * the smallest CourseUtils.average of their rounded primary and secondary distances. For
	 * example, a non-null entry against a null one returns -1 and goes first, and two nulls
	 * compare as 0.
	 */
	private void sortItems() {
		Collections.sort(items, new Comparator<BagEntry>() {
			@Override
			public int compare(BagEntry item1, BagEntry item2) {
				if (item1.item.distance == null || item2.item.distance == null) {
					return item1.item.distance == null ? (item2.item.distance == null ? 0 : 1) : -1;
				}
				// Math.round turns each Float into an int first, so 149.6 becomes 150. Entries
				// whose distances differ only by fractions can tie, and Collections.sort keeps
				// tied entries in their current order.
				int possibleTypeLhs = CourseUtils.average(Math.round(item1.item.distance), Math.round(item1.item.secondaryDistance));
				int possibleTypeRhs = CourseUtils.average(Math.round(item2.item.distance), Math.round(item2.item.secondaryDistance));
				if (possibleTypeLhs > possibleTypeRhs) {
					return -1;
				} else if (possibleTypeLhs < possibleTypeRhs) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}
	
	/**
	 * Stores only the name; bind time turns it into a bundled drawable or a stored profile image.
	 */
	public void setItemImage(int id, String imageName){
		if (items != null) {
			int index = -1;
			int length = items.size();
			// The scan stops at the first matching id, so with duplicate ids only the earliest
			// entry changes. The other setters and removeItem use the same scan.
			for (int i = 0; i < length; i++) {
				if (items.get(i).item.id == id) {
					index = i;
					break;
				}
			}
			if (index > -1) {
				items.get(index).item.imageName = imageName;
				notifyDataSetChanged();
			}
		}
	}

	public void setItemShowDistance(int id, boolean showDistance) {
		if (items != null) {
			int index = -1;
			int length = items.size();
			for (int i = 0; i < length; i++) {
				if (items.get(i).item.id == id) {
					index = i;
					break;
				}
			}
			if (index > -1) {
				items.get(index).item.showDistance = showDistance;
				notifyDataSetChanged();
			}
		}
	}
	
	public void setItemDistance(int id, Float primaryDistance, Float secondaryDistance) {
		if (items != null) {
			int index = -1;
			int length = items.size();
			for (int i = 0; i < length; i++) {
				if (items.get(i).item.id == id) {
					index = i;
					break;
				}
			}
			// Both distances are replaced together, and the list is re-sorted before the redraw
			// because the new values can move this entry.
			if (index > -1) {
				items.get(index).item.distance = primaryDistance;
				items.get(index).item.secondaryDistance = secondaryDistance;
				sortItems();
				notifyDataSetChanged();
			}
		}
	}
	
	public void setItemName(int id, String newName){
		if (items != null) {
			int index = -1;
			int length = items.size();
			for (int i = 0; i < length; i++) {
				if (items.get(i).item.id == id) {
					index = i;
					break;
				}
			}
			if (index > -1) {
				items.get(index).item.name = newName;
				notifyDataSetChanged();
			}
		}
	}

	public void removeItem(int id){
		if (items != null) {
			int index = -1;
			int length = items.size();
			for (int i = 0; i < length; i++) {
				if (items.get(i).item.id == id) {
					index = i;
					break;
				}
			}
			// Removal shifts the later entries down. The full redraw then also moves the extra
			// bottom space to the new last row.
			if (index > -1) {
				items.remove(index);
				notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final BagEntry entry = items.get(position);
		final BagItem item = entry.item;
		WhatsInBagViewHolder vh = (WhatsInBagViewHolder) holder;
		
		vh.nameText.setText(item.name);
		
		// Only the last row shows the extra bottom space. With 3 items, positions 0 and 1 hide it
		// and position 2 shows it.
		if(items.size() - 1 > position) {
			vh.bottomSpace.setVisibility(View.GONE);
		} else {
			vh.bottomSpace.setVisibility(View.VISIBLE);
		}
		
		if (item.distance != null) {
			// The average is converted to meters with toMetersRounded when the distanceUnit
			// setting is 0; any other setting shows it unchanged.
			int averageDistance = CourseUtils.average(Math.round(item.distance), Math.round(item.secondaryDistance.intValue()));
			if (TaldaTraApp.getSessionManager().getSettings(context).distanceUnit == 0) {
				averageDistance = (int)CourseUtils.toMetersRounded(averageDistance, context);
			}
			if (item.showDistance) {
				vh.statusText.setText(String.valueOf(averageDistance));
				vh.statusText.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE hides the number but keeps its space.
				vh.statusText.setVisibility(View.INVISIBLE);
			}
		} else {
			// Without a distance the in_bag text shows, and showDistance is not checked.
			vh.statusText.setText(context.getResources().getString(R.string.in_bag));
			vh.statusText.setVisibility(View.VISIBLE);
		}

		// An image name that maps to a bundled club drawable wins. Otherwise a stored profile
		// image by that name is loaded. If neither is found, the view shows no_image.
		vh.itemImage.setImageResource(R.drawable.no_image);
		// The reset to no_image above matters for recycled rows: without it, an entry with no
		// usable image would keep the previous entry's picture.
		if (item.imageName != null && item.imageName.length() > 0) {
			final int id = DrawableResolver.getClubDrawableId(item.imageName);
			// A resolver result of 0 is treated as not found, so the name is tried next as a
			// stored profile image.
			if (id != 0){
				vh.itemImage.setImageResource(id);
			} else {
				Bitmap bitmap = BitmapUtils.loadProfileImage(context, item.imageName);
				if (bitmap != null) {
					vh.itemImage.setImageBitmap(bitmap);
				}
			}
		}
		
		vh.selector.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The edit screen gets mode "edit" with the club's type, id, name and imageName,
				// taken from the item captured at bind time.
				Bundle bundle = new Bundle();
				bundle.putString("mode", "edit");
				bundle.putInt("type", item.type);
				bundle.putInt("id", item.id);
				bundle.putString("name", item.name);
				bundle.putString("imageName",
						item.imageName);
				
				Intent intent = new Intent();
				intent.setClass(context, ClubInformationDetailsActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		// The entry is stored as the row's tag, so code holding only the row view can reach its
		// data.
		holder.itemView.setTag(entry);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemLayoutView = null;
		itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_cell_whats_in_bag_item, parent, false);
		RecyclerView.ViewHolder viewHolder = new WhatsInBagViewHolder(itemLayoutView);
		return viewHolder;
	}
	
	/**
	 * Holds the row's views, each found once when the row is created.
	 */
	public static class WhatsInBagViewHolder extends RecyclerView.ViewHolder {
		private CustomCircleImageView itemImage;
		private RelativeLayout selector;
		private CustomTextView nameText, statusText;
		private LinearLayout bottomSpace;

		public WhatsInBagViewHolder(View listItem) {
			super(listItem);

			itemImage = (CustomCircleImageView) listItem.findViewById(R.id.ivItemPic);
			selector = (RelativeLayout) listItem.findViewById(R.id.rlItemSelector);
			nameText = (CustomTextView) listItem.findViewById(R.id.tvItemName);
			statusText = (CustomTextView) listItem.findViewById(R.id.tvStatus);
			bottomSpace = (LinearLayout) listItem.findViewById(R.id.llExtraBottomSpace);
		}
	}
}
