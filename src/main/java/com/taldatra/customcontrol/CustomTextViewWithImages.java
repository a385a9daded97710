/*
 * Replaces inline image tokens in any text set on this view with drawable images. Every setText
 * call goes through buildSpannable, which wraps the text in a new Spannable and lets insertImages
 * put an ImageSpan over each token whose name resolves to a drawable resource. The view therefore
 * always holds a spannable buffer.
 */
package com.taldatra.customcontrol;

import android.content.Context;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomTextViewWithImages extends CustomTextView {

    private static final Spannable.Factory FACTORY = Spannable.Factory.getInstance();

    public CustomTextViewWithImages(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    private static boolean insertImages(final Context context, final Spannable spannable) {
        // Matches the literal "[img src=" and "/]" with a run of letters, digits and underscores
        // between them. For example, "[img src=ball_icon/]" gives the key "ball_icon".
        final Pattern pattern = Pattern.compile("\\Q[img src=\\E([a-zA-Z0-9_]+?)\\Q/]\\E");
        final Matcher matcher = pattern.matcher(spannable);
        boolean hasImages = false;
        while (matcher.find()) {
            boolean spanExists = false;
            // ImageSpans lying wholly inside the token are removed so it can be spanned afresh.
            // One reaching outside the token marks it as already covered, and the token is then
            // skipped.
            for (final ImageSpan imageSpan : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                if (spannable.getSpanStart(imageSpan) >= matcher.start()
                        && spannable.getSpanEnd(imageSpan) <= matcher.end()) {
                    spannable.removeSpan(imageSpan);
                } else {
                    spanExists = true;
                    break;
                }
            }
            final String imageKey = spannable.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
            // getIdentifier returns 0 when no drawable has that name, so an unknown key leaves the
            // raw token text visible.
            int id = context.getResources().getIdentifier(imageKey, "drawable",
                    context.getPackageName());
            if (!spanExists && id != 0) {
                final ImageSpan span = new ImageSpan(context, id);
                spannable.setSpan(span, matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasImages = true;
            }
        }
        return hasImages;
    }

    private static Spannable buildSpannable(final Context context, final CharSequence text) {
        final Spannable spannable = FACTORY.newSpannable(text);
        insertImages(context, spannable);
        return spannable;
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        final Spannable s = buildSpannable(getContext(), text);
        // The text is always stored as SPANNABLE, whatever buffer type the caller asked for.
        super.setText(s, BufferType.SPANNABLE);
    }

}
