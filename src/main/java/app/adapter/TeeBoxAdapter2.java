/*
 * Lists tee boxes as selectable rows and returns the tapped one to the calling activity as its
 * result. Each bind shows the name and slop and shades the row whose name matches selectedName. It
 * also attaches a click that packs the choice into the "selectedTeeBox" extra, sets RESULT_OK and
 * finishes the fragment's activity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;

import java.util.List;

import app.model.TeeBoxEntry;

public class TeeBoxAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private Fragment fragment;
	private List<TeeBoxEntry> teeBoxes;
	/**
	 * Compared with each entry's name by equalsIgnoreCase, so "Blue" and "blue" highlight the same
	 * row, and a null value highlights no row.
	 */
	private String selectedName;
	private Context context;
	private String title;
	
	/** HOLDER CLASS */
	public static class TeeBoxViewHolder extends RecyclerView.ViewHolder {
		private CustomTextView nameText;
		private CustomTextView slopText;
		private LinearLayout holderLayout;

		public TeeBoxViewHolder(View listItem) {
			super(listItem);

			nameText = (CustomTextView) listItem.findViewById(R.id.tvTeeBoxName);
			slopText = (CustomTextView) listItem.findViewById(R.id.tvTeeBoxSlopAndRating);
			holderLayout = (LinearLayout) listItem.findViewById(R.id.llTeeBoxHolder);

		}
	}

	/** Constructor */
	public TeeBoxAdapter2(Fragment actFragment, List<TeeBoxEntry> teeBoxes, String selectedName, Context contextActivity, String dialogTitle) {
		this.fragment = actFragment;
		this.teeBoxes = teeBoxes;
		this.selectedName = selectedName;
		// Used to look up the two row background colors.
		this.context = contextActivity;
		this.title = dialogTitle;
	}

	/** GET ITEM COUNT */
	@Override
	public int getItemCount() {
		return teeBoxes.size();
	}

	/** BIND VIEW HOLDER */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final TeeBoxEntry entry = teeBoxes.get(position);
		TeeBoxViewHolder myHolder = (TeeBoxViewHolder) holder;

		myHolder.nameText.setText(entry.name);
		myHolder.slopText.setText(entry.slop);

		// Both branches set a color, so a recycled row never keeps an earlier highlight.
		if(entry.name.equalsIgnoreCase(selectedName)) {
			myHolder.holderLayout.setBackgroundColor(context.getResources().getColor(R.color.app_color_grey_light));
		} else {
			myHolder.holderLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		myHolder.holderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Example: name "Blue" with slop "S" is returned as "Blue=S", so both parts travel
				// in one string joined by '='.
				bundle.putString("selectedTeeBox", entry.name + "=" + entry.slop);

				intent.putExtras(bundle);

				// The result goes to the fragment's host activity, which then finishes, so a tap
				// both picks the tee box and closes the screen.
				fragment.getActivity().setResult(Activity.RESULT_OK, intent);
				fragment.getActivity().finish();

			}
		});
		// The entry is stored as the row's tag, so code holding only the row view can reach its
		// data.
		holder.itemView.setTag(entry);
	}

	/** CREATE VIEW HOLDER */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemLayoutView = null;

		itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_cell_teebox, parent, false);
		RecyclerView.ViewHolder viewHolder = new TeeBoxViewHolder(itemLayoutView);
		return viewHolder;
	}

}
