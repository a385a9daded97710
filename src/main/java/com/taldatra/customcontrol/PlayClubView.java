/*
 * Shows one club as a square card inflated from play_club_view. The card has a rounded border and
 * a title strip in the club's color, plus the club image and its distances, or for category 2 only
 * the putter image. bind fills the card for a club and its list position, and it routes clicks on
 * the detail area to the given ClubClickListener. bind can be called again to rebind the same
 * view.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.taldatra.ui.R;

import callbacks.ClubClickListener;
import model.Club;
import app.util.CourseUtils;

public class PlayClubView extends ConstraintLayout {

    private ClubClickListener clickListener;

    public PlayClubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root adds the layout's views as its children, which is what
        // the findViewById calls in bind rely on.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.play_club_view, this);
    }

    private void handleClick(final Club club, final int position, final View view) {
        // With a null listener, clicks do nothing.
        if (clickListener != null) {
            clickListener.onClubClick(club, position);
        }
    }

    public void bind(final Club club, final ClubClickListener clickListener, final int position) {
        this.clickListener = clickListener;
        // Width and height read the same dimension, so the card is square; fresh ConstraintLayout
        // params replace whatever the parent set.
        int dimensionInPixel = (int) getResources().getDimension(R.dimen.play_club_view_size);
        int heightInPixel = (int) getResources().getDimension(R.dimen.play_club_view_size);
        ConstraintLayout.LayoutParams buttonLp = new ConstraintLayout.LayoutParams(dimensionInPixel, heightInPixel);
        setLayoutParams(buttonLp);
        final String clubName = club.groupName;
        int clubColor = CourseUtils.getClubColor(clubName);
        CustomTextView tvDistRange =  findViewById(R.id.tvDistanceRange);
        CustomTextView tvDist =  findViewById(R.id.tvDistance);
        CustomTextView tvDistUnit =  findViewById(R.id.tvDistanceUnit);
        CustomTextView tvRange =  findViewById(R.id.tvRange);
        ImageView clubImage =  findViewById(R.id.ivClub);
        ImageView ivClubPutter =  findViewById(R.id.ivClubPutter);
        TextView tvTitle =  findViewById(R.id.tvTitle);
        ConstraintLayout cl = findViewById(R.id.clClubDetail);
        GradientDrawable drawable = new GradientDrawable();
        // The border is 4 pixels wide with 10-pixel corners in the club color.
        drawable.setStroke(4, ContextCompat.getColor(getContext(), clubColor));
        drawable.setCornerRadius(10f);
        cl.setBackground(drawable);
        // Category 2 hides the distance texts and club image and shows the putter. Every other
        // category does the reverse, so both branches set every view and a reused card is fully
        // reset.
        if (club.categoryId == 2){
            tvDistRange.setVisibility(View.GONE);
            tvDist.setVisibility(View.GONE);
            tvDistUnit.setVisibility(View.GONE);
            tvRange.setVisibility(View.GONE);
            clubImage.setVisibility(View.GONE);
            ivClubPutter.setVisibility(View.VISIBLE);
        } else {
            tvDistRange.setVisibility(View.VISIBLE);
            tvDist.setVisibility(View.VISIBLE);
            tvDistUnit.setVisibility(View.VISIBLE);
            tvRange.setVisibility(View.VISIBLE);
            clubImage.setVisibility(View.VISIBLE);
            ivClubPutter.setVisibility(View.GONE);
        }
        ((ImageView) findViewById(R.id.ivClub)).setImageDrawable(ContextCompat.getDrawable(getContext(), CourseUtils.getClubDrawable(clubName)));

        GradientDrawable gdTitleBg = new GradientDrawable();
        float a = 12f;
        float b = 12f;
        float c = 12f;
        float d = 12f;
        float e = 0f;
        float f = 0f;
        float g = 0f;
        float h = 0f;
        // Radii come in pairs for the top-left, top-right, bottom-right and bottom-left corners,
        // so the top corners are rounded by 12 and the bottom ones stay square.
        float[] outerR = new float[]{a, b, c, d, e, f, g, h};
        gdTitleBg.setCornerRadii(outerR);
        gdTitleBg.setColor(ContextCompat.getColor(getContext(), clubColor));
        ((FrameLayout)findViewById(R.id.flTitle)).setBackground(gdTitleBg);

        // Wedge groups show the club's own name. Otherwise clubNumber 0 shows only the group name,
        // and any other number is put in front of it, so 7 with "Iron" gives "7 Iron".
        tvTitle.setText(club.groupName.equalsIgnoreCase("Wedge") ? club.name : club.clubNumber == 0 ? club.groupName : club.clubNumber + " " +club.groupName);
        tvDist.setText(club.midDistance+"");
        tvDist.setTextColor(ContextCompat.getColor(getContext(), clubColor));
        tvDistUnit.setTextColor(ContextCompat.getColor(getContext(), clubColor));
        tvDistRange.setText(getContext().getString(R.string.distance_range_val, club.startDistance, club.endDistance));
        // The lambda captures this club and position, so each bind replaces the previous click
        // target.
        cl.setOnClickListener(clickedView -> {
            handleClick(club, position, clickedView);
        });
    }
}
