/*
 * Binds course search results to list rows and turns a tap on a row into one of several flows,
 * chosen by the host activity, the source string and the course's hole count. Inside
 * PlayGolfActivity with source "More" a tap opens the error report screen. With source "Dashboard"
 * a tap starts adding a round, and courses of nine holes or fewer lead into a two-course combine
 * flow kept in the static fields selectedCourseId, isNineHoleMode and secondCourseBundle.
 * Elsewhere a tap opens course details or, for a logged-in user and a course over nine holes, an
 * action dialog. Because those three fields are static, their values carry over between adapter
 * instances, and every bind reads selectedCourseId again to highlight the chosen row.
 */
package app.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taldatra.customcontrol.CustomTextView;
import com.taldatra.ui.R;
import com.taldatra.ui.home.AddRoundActivity;
import com.taldatra.ui.home.CourseDetailsActivity;
import com.taldatra.ui.home.CourseSearchFragment;
import com.taldatra.ui.home.PlayGolfActivity;
import com.taldatra.ui.more.ReportAnErrorActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.EventProperty;
import model.CourseItem;
import app.state.AppState;
import analytics.Analytics;
import app.util.DialogHelper;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseViewHolder> {
	
	/**
	 * Id of the first course picked in the Dashboard flow. The string "-1" means no selection; it
	 * is compared with equalsIgnoreCase, and every reset writes "-1" back.
	 */
	static public String selectedCourseId = "-1";
	/**
	 * When true, the next Dashboard tap is handled as choosing the second course of a combined
	 * round. This class only reads it and clears it, after the second course is sent to
	 * AddRoundActivity.
	 */
	static public boolean isNineHoleMode;
	/**
	 * The second course's id, name and hole count are added to this Bundle without a null check,
	 * so it must hold a Bundle whenever isNineHoleMode is true and a course of nine holes or fewer
	 * is tapped.
	 */
	static public Bundle secondCourseBundle;
	private CourseSearchFragment fragment;
	private List<CourseItem> courses;
	private String heading;
	/**
	 * Compared case-insensitively with "More" and "Dashboard". It picks the click flow and decides
	 * whether rows get selection highlighting.
	 */
	private String source;
	/**
	 * When true, rows show course.address as given; otherwise they show course.getShortAddress().
	 */
	private boolean useRawAddress;
	
	/**
	 * Finds each row view once, when the holder is created, so onBindViewHolder can set them
	 * without repeated findViewById calls.
	 */
	public static class CourseViewHolder extends RecyclerView.ViewHolder {
		CustomTextView nameText;
		CustomTextView addressText;
		CustomTextView distanceText;
		CustomTextView gpsText;
		CustomTextView statsText;
		CustomTextView flyOverText;
		CustomTextView pbText;
		CustomTextView teeTimeText;
		ImageView gpsIcon;
		ImageView statsIcon;
		ImageView flyOverIcon;
		ImageView pbIcon;
		ImageView teeTimeIcon;
		View separator;
		View itemBackground;
		
		public CourseViewHolder(View listItem) {
			super(listItem);
			
			nameText = (CustomTextView) listItem.findViewById(R.id.tvCourseName);
			addressText = (CustomTextView) listItem.findViewById(R.id.txtAddress1);
			distanceText= (CustomTextView) listItem.findViewById(R.id.txtDistance);
			gpsText = (CustomTextView) listItem.findViewById(R.id.tvCourseGps);
			statsText = (CustomTextView) listItem.findViewById(R.id.tvStats);
			flyOverText = (CustomTextView) listItem.findViewById(R.id.tvFlyOver);
			pbText = (CustomTextView) listItem.findViewById(R.id.tvPb);
			teeTimeText = (CustomTextView) listItem.findViewById(R.id.tvTeetime);
			gpsIcon = (ImageView) listItem.findViewById(R.id.ivCourseGps);
			statsIcon =  (ImageView) listItem.findViewById(R.id.ivCourseStats);
			flyOverIcon =  (ImageView) listItem.findViewById(R.id.ivCourseFlyOver);
			pbIcon =  (ImageView) listItem.findViewById(R.id.ivCoursePb);
			teeTimeIcon =  (ImageView) listItem.findViewById(R.id.ivTeetime);
			separator = listItem.findViewById(R.id.sep2);
			itemBackground = listItem.findViewById(R.id.itemBg);
			
		}
	}
	
	public CourseListAdapter(CourseSearchFragment fragment, List<CourseItem> courses, String heading, String source, boolean useRawAddress) {
		this.fragment = fragment;
		this.courses = courses;
		this.heading = heading;
		this.source = source;
		this.useRawAddress = useRawAddress;
	}
	
	/**
	 * Routes a row tap. trackEvent is called only on the Dashboard path and the not-logged-in
	 * path, and every call to openCourseDetails also logs its own selection event.
	 */
	private void onCourseClicked (final CourseItem course, View view) {
		// The report screen gets the course name, id, heading and hole count, and request code 1
		// marks this launch.
		if(fragment.getActivity() instanceof PlayGolfActivity && source.equalsIgnoreCase("More")) {
			
			Bundle bundle = new Bundle();
			bundle.putString(fragment.getString(R.string.text_type), course.name);
			bundle.putString(fragment.getString(R.string.text_course_id),course.id);
			bundle.putString(fragment.getString(R.string.text_heading), heading);
			bundle.putInt(fragment.getString(R.string.text_hole_count), course.holeCount);
			
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(),
					ReportAnErrorActivity.class);
			intent.putExtras(bundle);
			
			fragment.getActivity().startActivityForResult(intent,
					1);
		} else if(fragment.getActivity() instanceof PlayGolfActivity && source.equalsIgnoreCase("Dashboard")) {
			// the first course picked is remembered for highlighting
			if(CourseListAdapter.selectedCourseId.equalsIgnoreCase("-1")) {
				// A later tap while a selection exists leaves selectedCourseId pointing at the
				// first course.
				CourseListAdapter.selectedCourseId = course.id;
			}
			
			if(!CourseListAdapter.isNineHoleMode) {
				
				// Example: an 18-hole course goes to the else branch and straight to
				// AddRoundActivity, while a 9-hole course first gets the combine confirmation
				// dialog with its name, id and hole count.
				if(course.holeCount <= 9) {
					
					// The refresh redraws the rows so the selectedCourseId just stored shows as
					// highlighted while the dialog is open.
					refreshList();

					Bundle bundle = new Bundle();
					bundle.putString(fragment.getString(R.string.text_type), course.name);
					bundle.putString(fragment.getString(R.string.text_course_id),course.id);
					bundle.putInt(fragment.getString(R.string.text_hole_count), course.holeCount);


					DialogHelper.showBundleDialog(
							fragment.getActivity(),
							fragment,
							fragment.getResources().getString(
									R.string.app_name),
							fragment.getResources().getString(
									R.string.course_combine_confirmation_dialog),
							fragment.getResources().getString(R.string.yes),
							fragment.getResources().getString(R.string.no),
							bundle);
					
				} else {

					Bundle bundle = new Bundle();
					bundle.putString(fragment.getString(R.string.text_type), course.name);
					bundle.putString(fragment.getString(R.string.text_course_id),course.id);
					bundle.putInt(fragment.getString(R.string.text_hole_count), course.holeCount);

					Intent intent = new Intent();
					intent.setClass(fragment.getActivity(),
							AddRoundActivity.class);
					intent.putExtras(bundle);
					// Request code 2 marks an add-round launch; the second-course launch below
					// uses the same code.
					fragment.getActivity().startActivityForResult(intent,
							2);
					// Resetting to "-1" and refreshing removes the highlight, so a later Dashboard
					// tap starts a fresh selection.
					if(!CourseListAdapter.selectedCourseId.equalsIgnoreCase("-1")){
						
						CourseListAdapter.selectedCourseId = "-1";
						refreshList();
					}
					
				}
				
			} else { // 9 holes
				
				// In nine-hole mode a course over nine holes is not taken as the second course.
				// Instead the not_9hole dialog is shown with action 1.
				if(course.holeCount > 9) {
					
					refreshList();
					
					Bundle bundle = new Bundle();
					bundle.putString(fragment.getString(R.string.text_type), course.name);
					bundle.putString(fragment.getString(R.string.text_course_id),course.id);
					bundle.putInt(fragment.getString(R.string.text_hole_count), course.holeCount);
					
					DialogHelper.showActionDialog(
							fragment.getActivity(),
							fragment,
							fragment.getResources().getString(
									R.string.app_name),
							fragment.getResources().getString(
									R.string.not_9hole),
							fragment.getResources().getString(R.string.yes),
							fragment.getResources().getString(R.string.no),
							bundle, 1);

				} else {
					// second course of a combined round
					CourseListAdapter.secondCourseBundle
							.putString("secondCourseId", course.id);
					CourseListAdapter.secondCourseBundle
							.putString("secondCourseName",
									course.name);
					CourseListAdapter.secondCourseBundle.putInt("secondHoleCount", course.holeCount);
					
					Intent intent = new Intent();
					intent.setClass(fragment.getActivity(),
							AddRoundActivity.class);
					intent.putExtras(CourseListAdapter.secondCourseBundle);
					// The mode is cleared before the launch, so the next Dashboard tap is handled
					// as a first pick again.
					CourseListAdapter.isNineHoleMode = false;
					fragment.getActivity().startActivityForResult(intent,
							2);
					if(!CourseListAdapter.selectedCourseId.equalsIgnoreCase("-1")){
						
						CourseListAdapter.selectedCourseId = "-1";
						
						refreshList();
					}
					
				}
				
			}
			
			// Runs for every Dashboard tap, including taps that only open a dialog.
			trackEvent("Add Round Course", course.name);

		} else {
			if(AppState.getInstance().isLoggedIn()){
				
				// The two conditions cover every hole count. Nine or fewer sets the locale from
				// course.id and opens details; more than nine shows the not_9hole dialog with
				// action 2 and a bundle of location and distance values.
				if(course.holeCount <= 9) { // Navigate to course details screen
					
					AppState.getInstance().setLocale(course.id);
					openCourseDetails(course);
					
				} else if(course.holeCount > 9) {
					
					Bundle bundle = new Bundle();
					bundle.putString(fragment.getString(R.string.text_course_id), course.id);
					bundle.putDouble(fragment.getString(R.string.latitude_key), course.latitude);
					bundle.putDouble(fragment.getString(R.string.longitude_key), course.longitude);
					bundle.putDouble(fragment.getString(R.string.current_latitude_key), course.currentLatitude);
					bundle.putDouble(fragment.getString(R.string.current_longitude_key), course.currentLongitude);
					bundle.putDouble(fragment.getString(R.string.distance_key), course.distance);

					DialogHelper.showActionDialog(
							fragment.getActivity(),
							fragment,
							fragment.getResources().getString(
									R.string.app_name),
							fragment.getResources().getString(
									R.string.not_9hole),

							fragment.getResources().getString(R.string.yes),
							fragment.getResources().getString(R.string.no),
							bundle, 2);
					
				}
				
			} else {
				
				/** Not logged in - Navigate to course details */
				openCourseDetails(course);
				// On this path, the "Course Select" event is sent in addition to the selection log
				// written by openCourseDetails.
				trackEvent("Course Select", course.name );
			}
		}
	}
	
	
	
	/**
	 * Sends the event with a map holding one entry, "course name", so each of these events carries
	 * only the course name.
	 */
	private void trackEvent(String yourEventName, String courseName){
		Map<String, String> map = new HashMap<>();
		map.put("course name",courseName);
		Analytics.trackEvent(yourEventName, map);
	}
	
	
	/**
	 * Used by both details paths. It logs the selection first, then passes the id, both coordinate
	 * pairs, the distance, three feature flags, the facility id and the address as intent extras.
	 */
	private void openCourseDetails(CourseItem course) {
		logCourseSelection(course);

		Bundle bundle = new Bundle();
		bundle.putString(fragment.getString(R.string.text_course_id), course.id);
		bundle.putDouble(fragment.getString(R.string.latitude_key), course.latitude);
		bundle.putDouble(fragment.getString(R.string.longitude_key), course.longitude);
		bundle.putDouble(fragment.getString(R.string.current_latitude_key), course.currentLatitude);
		bundle.putDouble(fragment.getString(R.string.current_longitude_key), course.currentLongitude);
		bundle.putDouble(fragment.getString(R.string.distance_key), course.distance);
		bundle.putBoolean("ishaspb", course.hasPb());
		bundle.putBoolean("ishasteetimes", course.hasTeeTimes());
		bundle.putInt("gnFID", course.facilityId);

		bundle.putBoolean("3dflyover", course.hasFlyOver());
		bundle.putString("address", course.address);

		Intent intent = new Intent();
		intent.setClass(fragment.getActivity(), CourseDetailsActivity.class);
		intent.putExtras(bundle);
		// This is the only path in the class that calls endLocationSession; the report and
		// add-round launches do not call it.
		fragment.endLocationSession();
		fragment.getActivity().startActivity(intent);
	}

	/**
	 * Sends five course properties as a list of EventProperty, unlike trackEvent's one-entry map.
	 */
	private void logCourseSelection(CourseItem course) {
		// course properties
		String courseName = course.name;
		String courseId = course.id;
		String courseCountry = course.country;
		String courseState = course.state;
		String courseAddress = course.address;

		List<EventProperty> props = new ArrayList<>();
		props.add(new EventProperty("Course Name", courseName));
		props.add(new EventProperty("Course ID", courseId));
		props.add(new EventProperty("Course Country", courseCountry));
		props.add(new EventProperty("Course State", courseState));
		props.add(new EventProperty("Course Location", courseAddress));

		Analytics.trackEventWithProperties("Course Search - Select Course",
				props);
	}

	/**
	 * Rebinds every row. It is called after selectedCourseId changes so the highlight colors
	 * update on all visible rows.
	 */
	private void refreshList() {
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(CourseViewHolder holder, int position) {
		final CourseItem course = courses.get(position);

		// Only rows whose course has an id are filled in; other rows are hidden.
		if(course.id != null) {
			// VISIBLE is set explicitly because a recycled holder may have been hidden while it
			// showed a row with a null id.
			holder.itemView.setVisibility(View.VISIBLE);
			holder.nameText.setText(course.name);
			if(useRawAddress) {
				holder.addressText.setText(course.address);
			} else {
				holder.addressText.setText(course.getShortAddress());
			}
			// Example: a distance of 2.5 shows as "2.5 Miles Away". The value is joined as it is,
			// with no rounding or unit conversion.
			holder.distanceText.setText(course.distance + " Miles Away");

			// Each feature, pb here and then fly-over and tee times, uses the active drawable and
			// brand green when the course has it, otherwise the plain drawable and grey. Both
			// branches set values, so a recycled row never keeps the previous course's look.
			if(course.hasPb()) {
				holder.pbIcon.setImageResource(R.drawable.course_pb_active);
				holder.pbText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.glx_brand_green));
			} else {
				holder.pbIcon.setImageResource(R.drawable.course_pb);
				holder.pbText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.back_grey));
			}

			if(course.hasFlyOver()) {
				holder.flyOverIcon.setImageResource(R.drawable.course_flyover_active);
				holder.flyOverText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.glx_brand_green));
			} else {
				holder.flyOverIcon.setImageResource(R.drawable.course_flyover);
				holder.flyOverText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.back_grey));
			}

			if(course.hasTeeTimes()) {
				holder.teeTimeIcon.setImageResource(R.drawable.course_teetime_active);
				holder.teeTimeText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.glx_brand_green));
			} else {
				holder.teeTimeIcon.setImageResource(R.drawable.course_teetime);
				holder.teeTimeText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.back_grey));
			}

			// The last row hides its separator with INVISIBLE, which keeps its space; every other
			// row shows it.
			if(position == (courses.size() - 1)) {
				holder.separator.setVisibility(View.INVISIBLE);
			} else {
				holder.separator.setVisibility(View.VISIBLE);
			}

			// The lambda captures this row's course, so a rebound holder always opens its current
			// item.
			holder.itemView.setOnClickListener(v -> onCourseClicked(course, v));
			
			/**High-light selected course id*/
			if(fragment.getActivity() instanceof PlayGolfActivity && source.equalsIgnoreCase("Dashboard")) {
				// Highlighting happens only in the Dashboard flow inside PlayGolfActivity, and
				// other flows leave the background as it is. The selected course gets light grey
				// and every other row white, and with "-1" all rows are white.
				if(!selectedCourseId.equalsIgnoreCase("-1")) {
					if(selectedCourseId.equalsIgnoreCase(String.valueOf(course.id))) {
						holder.itemBackground.setBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.list_selection_grey_light));
					} else {
						holder.itemBackground.setBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.white));
					}
				} else {
					holder.itemBackground.setBackgroundColor(ContextCompat.getColor(fragment.getContext(), R.color.white));
				}
			}
		} else {
			// Rows with a null id still count toward getItemCount but bind as invisible. They lose
			// their click listener, so they take up space and do nothing when tapped.
			holder.itemView.setVisibility(View.INVISIBLE);
			holder.itemView.setOnClickListener(null);
		}
	}
	
	@Override
	public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView attaches the row view itself.
		View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_list_2022, parent, false);
		return new CourseViewHolder(itemLayoutView);
	}
	
	@Override
	public int getItemCount() {
		// Counts every course, including the null-id ones that bind as invisible rows.
		return courses.size();
	}
	
}
