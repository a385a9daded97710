/*
 * Maps a club or ball image file name to a bundled drawable resource id, or 0 when none matches.
 */
package app.util;

import com.taldatra.ui.R;

public class DrawableResolver 
{

	/**
	 * Comparison ignores case, so "DRIVER.JPG" gives the driver drawable. Null and unknown names
	 * both return 0, which is never a valid resource id.
	 */
	public static int getClubDrawableId(final String result)
	{
		if (result == null)
		{
			return 0;
		}
		
		int drawableId = 0;
		
		if(result.equalsIgnoreCase("driver.jpg"))
		{
			drawableId = R.drawable.driver;
		}
		else if(result.equalsIgnoreCase("wood.jpg"))
		{
			drawableId = R.drawable.wood;
		}
		else if(result.equalsIgnoreCase("hybrid.jpg"))
		{
			drawableId = R.drawable.hybrid;
		}
		else if(result.equalsIgnoreCase("iron.jpg"))
		{
			drawableId = R.drawable.iron;
		}
		else if(result.equalsIgnoreCase("wedge.jpg"))
		{
			drawableId = R.drawable.wedge;
		}
		else if(result.equalsIgnoreCase("golf-ball.jpeg") || result.equalsIgnoreCase("balls.jpg"))
		{
			drawableId = R.drawable.balls;
		}
		else if(result.equalsIgnoreCase("putter.jpg"))
		{
			drawableId = R.drawable.putter;
		}
		else if(result.equalsIgnoreCase("no_image.jpg"))
		{
			drawableId = R.drawable.no_image;
		}
		
		return drawableId;
	}
	
}
