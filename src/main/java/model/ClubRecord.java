/*
 * Holds one club's settings and distance figures in public fields and lets Android carry them as a
 * Parcelable. writeToParcel writes the fields one by one, and the Parcel constructor, reached
 * through CREATOR, reads them back in the same sequence. The Parcel stores no field names, so that
 * shared order is the only thing that links the two sides.
 */
package model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable copy of a Club, passed between the bag set-up screens in a Bundle.
 * CourseUtils.copyClubToRecord and CourseUtils.toClub convert between the two.
 */
public class ClubRecord implements Parcelable {
    public int id;
    public String type;
    public String brand;
    public String model;
    public float loft;
    public String shaft;
    public String name;
    public int startDistance;
    public int endDistance;
    public int sortOrder;
    public int enabled;
    public int number;
    public int deleted;
    public int category;
    public int averageDistance;
    public int maxDistance;
    public int shotCount;
    public int midDistance;
    public String imageName;

    /**
     * Leaves every number at 0 and every string null until the caller fills the fields.
     */
    public ClubRecord() {
    }

    /**
     * Must mirror writeToParcel step for step, so a field added or moved in one place needs the
     * same change here.
     */
    protected ClubRecord(Parcel in) {
        id = in.readInt();
        type = in.readString();
        brand = in.readString();
        model = in.readString();
        loft = in.readFloat();
        shaft = in.readString();
        name = in.readString();
        startDistance = in.readInt();
        endDistance = in.readInt();
        sortOrder = in.readInt();
        enabled = in.readInt();
        number = in.readInt();
        deleted = in.readInt();
        category = in.readInt();
        averageDistance = in.readInt();
        maxDistance = in.readInt();
        shotCount = in.readInt();
        midDistance = in.readInt();
        imageName = in.readString();
    }

    /**
     * flags are not used, and null strings come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeFloat(loft);
        dest.writeString(shaft);
        dest.writeString(name);
        dest.writeInt(startDistance);
        dest.writeInt(endDistance);
        dest.writeInt(sortOrder);
        dest.writeInt(enabled);
        dest.writeInt(number);
        dest.writeInt(deleted);
        dest.writeInt(category);
        dest.writeInt(averageDistance);
        dest.writeInt(maxDistance);
        dest.writeInt(shotCount);
        dest.writeInt(midDistance);
        dest.writeString(imageName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild ClubRecord objects and arrays from a
     * Parcel.
     */
    public static final Creator<ClubRecord> CREATOR = new Creator<ClubRecord>() {
        @Override
        public ClubRecord createFromParcel(Parcel in) {
            return new ClubRecord(in);
        }

        @Override
        public ClubRecord[] newArray(int size) {
            return new ClubRecord[size];
        }
    };
}
