/*
 * Parses the OPEPERSREG reply into plain strings and passes it between activities as a Parcelable.
 * applySettings reads six AD_ elements from the reply root. writeToParcel writes the inherited
 * error code and message plus those six fields, and the Parcel constructor reads them back in the
 * same order, so the two must change together. A copy rebuilt from a parcel has a null host, so it
 * only serves to read the stored values.
 */
package it.nbf.urmetpremiaty.login;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.urmetpremiaty.AppHost;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.XmlReader;

/**
 * Reply of OPEPERSREG. It travels to OpePersEsitoActivity inside OpePersParams, so it is
 * Parcelable; the host is not parcelled, the error code and message are.
 */
public class OpePersResult extends BaseResult implements Parcelable {

    private String registered = "";
    private String outcomeCode = "";
    private String message = "";
    private String description1 = "";
    private String description2 = "";
    private String description3 = "";

    public OpePersResult(AppHost host) {
        super(host);
    }

    /**
     * Passing null to super leaves the rebuilt result without a host; the inherited errorCode and
     * errorMessage are restored directly from the parcel.
     */
    protected OpePersResult(Parcel in) {
        super(null);
        errorCode = in.readString();
        errorMessage = in.readString();
        registered = in.readString();
        outcomeCode = in.readString();
        message = in.readString();
        description1 = in.readString();
        description2 = in.readString();
        description3 = in.readString();
    }

    @Override
    protected void applySettings(XmlReader xmlReader, Element root) {
        // If any read throws, the exception is logged. The fields already read keep their new
        // values and the later ones stay at their previous values.
        try {
            registered = xmlReader.getValue(root, "AD_registrato").trim();
            // Un esito assente vale "0" (nessun esito)
            outcomeCode = xmlReader.getValue(root, "AD_esito").trim();
            if (outcomeCode.equals("")) {
                outcomeCode = "0";
            }
            // The message and the three descriptions are not trimmed, so any whitespace around
            // them in the reply is kept.
            message = xmlReader.getValue(root, "AD_messaggio");
            description1 = xmlReader.getValue(root, "AD_descr1");
            description2 = xmlReader.getValue(root, "AD_descr2");
            description3 = xmlReader.getValue(root, "AD_descr3");
        } catch (Exception e) {
            AppLog.error("SP_OpePersResult", "1-", e);
        }
    }

    /**
     * Only "S" after trimming counts as registered; "s", "" or any other value gives false.
     */
    public boolean isRegistered() {
        return registered.equals("S");
    }

    public String getOutcomeCode() {
        return outcomeCode;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription1() {
        return description1;
    }

    public String getDescription2() {
        return description2;
    }

    public String getDescription3() {
        return description3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(errorCode);
        dest.writeString(errorMessage);
        dest.writeString(registered);
        dest.writeString(outcomeCode);
        dest.writeString(message);
        dest.writeString(description1);
        dest.writeString(description2);
        dest.writeString(description3);
    }

    public static final Creator<OpePersResult> CREATOR = new Creator<OpePersResult>() {
        @Override
        public OpePersResult createFromParcel(Parcel in) {
            return new OpePersResult(in);
        }

        @Override
        public OpePersResult[] newArray(int size) {
            return new OpePersResult[size];
        }
    };
}
