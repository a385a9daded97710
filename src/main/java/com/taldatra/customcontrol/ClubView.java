package com.taldatra.customcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.core.content.ContextCompat;

import app.util.CourseUtils;
import model.Club;

/**
 * Round club badge showing the club's label ("7 Iron", a wedge's name, or its type). It is
 * outlined in the given colour, and filled with it, with white text, while selected.
 */
public class ClubView extends CustomTextView {

    private final GradientDrawable badge = new GradientDrawable();

    public ClubView(Context context) {
        super(context);
        init();
    }

    public ClubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(Color.WHITE);
        setBackground(badge);
    }

    /**
     * Shows the club's label at the text size of the given dimension resource.
     */
    public void setClubData(Club club, int textSizeRes) {
        setText(CourseUtils.getClubLabel(club));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeRes));
    }

    /**
     * colorRes is a colour resource id. Selected fills the badge with it and turns the text white;
     * otherwise the badge is white with the colour on its outline and text.
     */
    public void setSelectedColor(int colorRes, boolean selected) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        badge.setStroke((int) CourseUtils.dpToPx(getResources(), 2f), color);
        if (selected) {
            badge.setColor(color);
            setTextColor(Color.WHITE);
        } else {
            badge.setColor(Color.WHITE);
            setTextColor(color);
        }
        invalidate();
    }
}
