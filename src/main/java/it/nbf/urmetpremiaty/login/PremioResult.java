/*
 * Parses the RICHIEDIPREMIO reply into strings, including the new points balance, and passes it
 * between activities as a Parcelable. applySettings fills seven fields from AD_ elements of the
 * reply root. writeToParcel writes the inherited error code and message followed by those seven,
 * and the Parcel constructor reads them in that exact order, so adding a field means changing
 * both. A copy built from a parcel has a null host.
 */
package it.nbf.urmetpremiaty.login;

import android.os.Parcel;
import android.os.Parcelable;

import org.w3c.dom.Element;

import it.nbf.urmetpremiaty.AppHost;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.XmlReader;

/**
 * Reply of RICHIEDIPREMIO, handed to PremioEsitoActivity as a Parcelable extra; the host is not
 * parcelled, the error code and message are.
 */
public class PremioResult extends BaseResult implements Parcelable {

    private String outcome = "";
    private String resultCode = "";
    private String message = "";
    private String description1 = "";
    private String description2 = "";
    private String description3 = "";
    private String balance = "";

    public PremioResult(AppHost host) {
        super(host);
    }

    /**
     * The read order must mirror writeToParcel: error code, error message, outcome, result code,
     * message, the three descriptions, then balance.
     */
    protected PremioResult(Parcel in) {
        super(null);
        errorCode = in.readString();
        errorMessage = in.readString();
        outcome = in.readString();
        resultCode = in.readString();
        message = in.readString();
        description1 = in.readString();
        description2 = in.readString();
        description3 = in.readString();
        balance = in.readString();
    }

    @Override
    protected void applySettings(XmlReader xmlReader, Element root) {
        // A read that throws is logged and ends parsing there. For example, a failure on AD_descr2
        // leaves message and description1 set, but description2, description3 and balance keep
        // their earlier values.
        try {
            outcome = xmlReader.getValue(root, "AD_esito").trim();
            // Un codice esito assente vale "0" (nessun esito)
            resultCode = xmlReader.getValue(root, "AD_codesito").trim();
            if (resultCode.equals("")) {
                resultCode = "0";
            }
            message = xmlReader.getValue(root, "AD_messaggio");
            description1 = xmlReader.getValue(root, "AD_descr1");
            description2 = xmlReader.getValue(root, "AD_descr2");
            description3 = xmlReader.getValue(root, "AD_descr3");
            // The balance is stored as raw, untrimmed text; PremioEsitoActivity hides the balance
            // row when it is empty.
            balance = xmlReader.getValue(root, "AD_saldo");
        } catch (Exception e) {
            AppLog.error("SP_PremioResult", "1-", e);
        }
    }

    /**
     * True only for an exact "S" after trimming; an empty or missing outcome counts as failure.
     */
    public boolean isSuccess() {
        return outcome.equals("S");
    }

    public String getResultCode() {
        return resultCode;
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

    public String getBalance() {
        return balance;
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
        dest.writeString(outcome);
        dest.writeString(resultCode);
        dest.writeString(message);
        dest.writeString(description1);
        dest.writeString(description2);
        dest.writeString(description3);
        dest.writeString(balance);
    }

    public static final Creator<PremioResult> CREATOR = new Creator<PremioResult>() {
        @Override
        public PremioResult createFromParcel(Parcel in) {
            return new PremioResult(in);
        }

        @Override
        public PremioResult[] newArray(int size) {
            return new PremioResult[size];
        }
    };
}
