/*
 * Holds one application parsed from an AIT section, its control code and its URL, as a media3
 * metadata entry that can pass through a Parcel; CREATOR and writeToParcel form a matched pair.
 */
package app.ait;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.media3.common.Metadata;

import androidx.media3.common.util.Util;

public final class AitEntry implements Metadata.Entry {
    public static final Parcelable.Creator<AitEntry> CREATOR = new Parcelable.Creator<AitEntry>() {
        @Override
        public AitEntry createFromParcel(Parcel parcel) {
            // Reads url before controlCode because writeToParcel writes them in that order;
            // castNonNull only satisfies nullness checks, and the constructor takes its two
            // arguments in the opposite order.
            String url = Util.castNonNull(parcel.readString());
            int controlCode = parcel.readInt();
            return new AitEntry(controlCode, url);
        }

        @Override
        public AitEntry[] newArray(int size) {
            return new AitEntry[size];
        }
    };

    public final int controlCode;
    public final String url;

    public AitEntry(int controlCode, String url) {
        this.controlCode = controlCode;
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "Ait(controlCode=" + controlCode + ",url=" + url + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order must stay in step with createFromParcel, since Parcel values are read
        // back by position, not by name.
        parcel.writeString(url);
        parcel.writeInt(controlCode);
    }
}
