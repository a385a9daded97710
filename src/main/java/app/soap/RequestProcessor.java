/*
 * Contract for carrying out a SoapHandler's request, returning an int.
 */
package app.soap;

import android.content.Context;

public interface RequestProcessor {
    public int process(Context context, SoapHandler handler);
}
