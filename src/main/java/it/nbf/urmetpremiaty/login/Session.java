/*
 * Carries one chosen reward as six immutable, never-null strings through the reward steps, and
 * parcels them so it can travel inside PremioParams between activities. writeToParcel writes the
 * fields in constructor-argument order. The Parcel constructor passes six reads straight to the
 * main constructor and relies on Java's left-to-right argument evaluation to keep that order.
 */
package it.nbf.urmetpremiaty.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The reward chosen in the list, carried through the reward steps inside PremioParams.
 */
public class Session implements Parcelable {

    private final String code;
    private final String description;
    private final String displayDescription;
    private final String points;
    private final String notes;
    private final String shippingFlag;

    /**
     * notes are the "|"-separated note options ("" when none); shippingFlag is "S" when the reward
     * is shipped to an address.
     */
    public Session(String code, String description, String displayDescription, String points,
                   String notes, String shippingFlag) {
        this.code = nvl(code);
        this.description = nvl(description);
        this.displayDescription = nvl(displayDescription);
        this.points = nvl(points);
        this.notes = nvl(notes);
        this.shippingFlag = nvl(shippingFlag);
    }

    /**
     * Arguments are evaluated left to right, so the first readString becomes code and the sixth
     * becomes shippingFlag. Reordering writeToParcel without changing this line would swap fields.
     */
    protected Session(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    private static String nvl(String value) {
        return value == null ? "" : value;
    }

    public String getCode() { return code; }

    public String getDescription() { return description; }

    public String getDisplayDescription() { return displayDescription; }

    public String getPoints() { return points; }

    public String getNotes() { return notes; }

    /**
     * Returns the same string as getNotes.
     */
    public String getNoteOptions() { return notes; }

    public String getShippingFlag() { return shippingFlag; }

    /**
     * The check is case-sensitive: only "S" requires an address, so "s" or "" go without one.
     */
    public boolean isAddressRequired() {
        return shippingFlag.equals("S");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
        dest.writeString(displayDescription);
        dest.writeString(points);
        dest.writeString(notes);
        dest.writeString(shippingFlag);
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
