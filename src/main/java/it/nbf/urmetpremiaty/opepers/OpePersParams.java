/*
 * Turns a menu item's "|"-separated parameter string into the settings for the code-entry and
 * outcome screens, filling blank fields with string resources of the calling activity.
 * OpePersActivity runs the constructor once; after that, only result changes and the getters are
 * read. isValidCode checks each typed or scanned code against the configured code types and
 * lengths. The object is Parcelable, so OpePersActivity can hand it, with the server result set
 * through setResult, to OpePersEsitoActivity under PARAM_EXTRA; writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package it.nbf.urmetpremiaty.opepers;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.MenuItemParam;
import it.nbf.urmetpremiaty.login.OpePersResult;

public class OpePersParams  implements Parcelable {

    private final String operatorCode;
    private final String scanFormats;
    private final boolean inputEnabled;
    private final boolean cameraEnabled;
    private final boolean searchVisible;
    /**
     * An empty array means the field was blank in the menu string; isValidCode accepts any
     * non-empty code only when this array and both length arrays are all empty.
     */
    private String[] validCodeTypes = new String[0];
    /**
     * Entries line up by index with validCodeTypes; -1 stands for no bound, stored for a blank or
     * non-numeric entry.
     */
    private int[] minLengths = new int[0];
    private int[] maxLengths = new int[0];
    private String extraOne;
    private String extraTwo;
    private String title = "";
    private final String errorMessage;
    private final String codeHint;
    private final String rilevaLabel;
    private final String infoTestata;
    private final String ricercaLabel;
    private final String avantiLabel;
    private final String descriptionTemplate;
    private final String readingLabel;
    private final String statusMessage;
    private final boolean confirmRequired;
    private final String confermaMessage;
    private final String okLabel;
    private final String annullaLabel;

    private final String esitoTitle;
    private final boolean nuovoVisible;
    private final String nuovoLabel;

    /**
     * Unlike the settings, this is set after the server replies and carried across the parcel to
     * the outcome screen.
     */
    private OpePersResult result;

    /**
     * Key used both by OpePersActivity when starting OpePersEsitoActivity and by
     * OpePersEsitoActivity when reading the extra.
     */
    public static String PARAM_EXTRA = "OPEPERS_PARAM";

    public boolean isSearchVisible() {
        return searchVisible;
    }

    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    public boolean isNuovoVisible() {
        return nuovoVisible;
    }

    public void setResult(OpePersResult result) {
        this.result = result;
    }

    /**
     * Each index is one rule joining the code type, minimum and maximum at that index; the code is
     * valid if any rule passes. Example: types "PERS*CARD_NBF1", mins "4", maxs "8" give two
     * rules. "12345" meets rule 0 (any content, length 4 to 8) and passes, while "123" fails rule
     * 0 and passes only if StringUtils.isCardCode accepts it, since rule 1 has no length bounds.
     */
    boolean isValidCode (String code) {
        // se il codice e' vuoto non e' valido
        if(code.equals("")) {
            return false;
        }

        // se i codeTypes e tutti i min e max sono vuoti, accettali tutti
        if(getValidCodeTypes().length == 0 && getMinLengths().length == 0 && getMaxLengths().length == 0) {
            // Reached only for a non-empty code, so even this accept-all case rejects "".
            return true;
        }

        String[] codeTypes = getValidCodeTypes();
        int[] mins = getMinLengths();
        int[] maxs = getMaxLengths();
        // With no code types, each min and max entry is a rule of its own on the length alone.
        int rules = codeTypes.length > 0 ? codeTypes.length : Math.max(mins.length, maxs.length);
        try
        {
            for(int i = 0; i < rules; i++) {
                boolean vct = true;
                boolean min = true;
                boolean max = true;
                // Indexes past the types list fall to "NONE"; a type name not listed here matches
                // no case and leaves vct true, so only the lengths decide, as for "PERS".
                switch (codeTypes.length > i ? codeTypes[i] : "NONE") {
                    case "COUPON_NBF1":
                        vct = StringUtils.isCouponCode(code);
                        break;
                    case "GIOCATA_NBF1":
                        vct = StringUtils.isGiocataCode(code);
                        break;
                    case "CARD_NBF1":
                        vct = StringUtils.isCardCode(code);
                        break;
                    case "PERS":
                    case "NONE":
                        break;
                }

                // A negative bound, which the constructor stores for blank or unparseable entries,
                // switches this check off.
                if(mins.length > i && mins[i]>=0 && code.length()<mins[i]) {
                    min = false;
                }

                if(maxs.length > i && maxs[i]>=0 && code.length()>maxs[i]) {
                    max = false;
                }

                if (vct && min && max) {
                    return true;
                }
            }
        }
        catch(Exception ex) {
            // Any exception inside the loop is logged and the code is treated as invalid.
            AppLog.error("SP_OpePersParamClass", "5-", ex);
        }
        return false;
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    public OpePersResult getResult() {
        return result;
    }

    public String getNuovoLabel() { return nuovoLabel; }

    // Parcelable Stuff
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field in
     * one method without the other shifts every later value.
     */
    protected OpePersParams(Parcel in) {
        scanFormats = in.readString();
        inputEnabled = in.readByte() != 0;
        cameraEnabled = in.readByte() != 0;
        searchVisible = in.readByte() != 0;
        errorMessage = in.readString();
        codeHint = in.readString();

        infoTestata = in.readString();
        rilevaLabel = in.readString();
        ricercaLabel = in.readString();
        avantiLabel = in.readString();
        descriptionTemplate = in.readString();
        readingLabel = in.readString();
        statusMessage = in.readString();
        confirmRequired = in.readByte() != 0;
        confermaMessage = in.readString();
        okLabel = in.readString();
        annullaLabel = in.readString();
        esitoTitle = in.readString();
        nuovoVisible = in.readByte() != 0;
        nuovoLabel = in.readString();

        validCodeTypes = in.createStringArray();
        minLengths = in.createIntArray();
        maxLengths = in.createIntArray();

        extraOne = in.readString();
        extraTwo = in.readString();
        title = in.readString();

        operatorCode = in.readString();

        // The class loader of OpePersResult is passed so the nested result can be rebuilt; a null
        // written by writeParcelable reads back as null.
        result = in.readParcelable(OpePersResult.class.getClassLoader());
    }

    public static final Creator<OpePersParams> CREATOR = new Creator<OpePersParams>() {
        @Override
        public OpePersParams createFromParcel(Parcel in) {
            return new OpePersParams(in);
        }

        @Override
        public OpePersParams[] newArray(int size) {
            return new OpePersParams[size];
        }
    };

    public String getEsitoTitle() {
        return esitoTitle;
    }

    public String getAvantiLabel() {
        return avantiLabel;
    }

    public String getRilevaLabel() {
        return rilevaLabel;
    }

    public String getReadingLabel() {
        return readingLabel;
    }

    public String getStatusMessage() { return statusMessage; }

    public String getRicercaLabel() {
        return ricercaLabel;
    }

    public String getAnnullaLabel() {
        return annullaLabel;
    }

    public String getConfermaMessage() {
        return confermaMessage;
    }

    public String getOkLabel() {
        return okLabel;
    }

    public String getDescriptionTemplate() {
        return descriptionTemplate;
    }

    public int[] getMaxLengths() {
        return maxLengths;
    }

    public int[] getMinLengths() {
        return minLengths;
    }

    public String getTitle() {
        return title;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getCodeHint() {
        return codeHint;
    }

    public String[] getValidCodeTypes() {
        return validCodeTypes;
    }

    public String getScanFormats() {
        return scanFormats;
    }

    /**
     * I parametri della voce di menu sono separati da "|":
     * [0] flag di input (1=manuale, 2=fotocamera, 4=ricerca, default 7),
     * [1] formati di scansione, [2] tipi di codice ammessi separati da *,
     * [3] infotestata, [4] lunghezze minime separate da *, [5] lunghezze massime separate da *,
     * [6..20] testi e opzioni (conferma e nuovo con "S").
     */
    public OpePersParams(MenuItemParam menuItem, Activity activity) {
        // A failing getTitle is logged and leaves title at its initial "".
        try {
            title = menuItem.getTitle();
        }
        catch(Exception e) {
            AppLog.error("SP_OpePersParamClass", "1-",e);
        }
        operatorCode = menuItem.getOperatorCode();
        // The indexing below reaches params[20] directly, so it relies on splitToSize returning at
        // least 21 entries; the regex "\\|" splits on a literal bar.
        String params[] = StringUtils.splitToSize(menuItem.getParamString(), "\\|", 21);

        // Example: "3" gives manual input and camera but no search; a blank field keeps 7, and a
        // non-numeric value is logged and also keeps 7.
        int inputMask = 7;
        try {
            if(!params[0].equals("")) {
                inputMask = Integer.parseInt(params[0]);
            }
        }
        catch(Exception e) {
            AppLog.error("SP_OpePersParamClass", "2-",e);
        }
        inputEnabled = (inputMask & 1) == 1;
        cameraEnabled = (inputMask & 2) == 2;
        searchVisible = (inputMask & 4) == 4;

        // A blank field passes "15" to StringUtils.toScanFormats, so the scanner always receives a
        // converted value.
        scanFormats = StringUtils.toScanFormats(params[1].equals("")?"15":params[1]);

        if(!params[2].equals("")) {
            // A limit of -1 keeps trailing empty entries, so "COUPON_NBF1*" yields two types, the
            // second being "", which matches no case and is judged by length alone.
            validCodeTypes = params[2].split("\\*", -1);
        }

        infoTestata = params[3];

        if(!params[4].equals("")) {
            // For example "4**10" gives [4, -1, 10]: the empty middle entry fails parseInt and
            // becomes -1, so rule 1 has no minimum.
            String[] mins = params[4].split("\\*", -1);
            minLengths = new int[mins.length];
            for(int i = 0; i < mins.length; i++) {
                minLengths[i] = -1;
                try {
                    minLengths[i] = Integer.parseInt(mins[i]);
                }
                catch(Exception e) {
                    minLengths[i] = -1;
                    AppLog.error("SP_OpePersParamClass", "3-",e);
                }
            }
        }

        if(!params[5].equals("")) {
            // Parsed like the minimums; the two arrays may differ in length, and isValidCode
            // treats a missing index as no bound.
            String[] maxs = params[5].split("\\*", -1);
            maxLengths = new int[maxs.length];
            for(int i = 0; i < maxs.length; i++) {
                maxLengths[i] = -1;
                try {
                    maxLengths[i] = Integer.parseInt(maxs[i]);
                }
                catch(Exception e) {
                    maxLengths[i] = -1;
                    AppLog.error("SP_OpePersParamClass", "4-",e);
                }
            }
        }

        // Each text field falls back to a string resource when blank; descriptionTemplate (field
        // 11) has no fallback and stays "" when blank.
        errorMessage = params[6].equals("")? activity.getString(R.string.lbl_codicenonvalido_allert) : params[6];
        codeHint = params[7].equals("")? activity.getString(R.string.lbl_inserirecodice) : params[7];
        rilevaLabel = params[8].equals("")? activity.getString(R.string.lbl_rilevacodicegiocata) : params[8];
        ricercaLabel = params[9].equals("")? activity.getString(R.string.lbl_ricerca) : params[9];
        avantiLabel = params[10].equals("")? activity.getString(R.string.lbl_avanti) : params[10];
        descriptionTemplate = params[11];
        readingLabel = params[12].equals("")? activity.getString(R.string.lbl_letturacodice) : params[12];
        statusMessage = params[13].equals("")? activity.getString(R.string.msg_default_status) : params[13];
        // Only "S" or "s" turns the flag on; any other value, blank included, leaves confirmation
        // off.
        confirmRequired = params[14].toUpperCase().equals("S");
        confermaMessage = params[15].equals("")? activity.getString(R.string.msg_alert_confermi) : params[15];
        okLabel = params[16].equals("")? activity.getString(R.string.btn_ok) : params[16];
        annullaLabel = params[17].equals("")? activity.getString(R.string.btn_annulla) : params[17];
        esitoTitle = params[18].equals("")? activity.getString(R.string.title_esito) : params[18];
        nuovoVisible = params[19].toUpperCase().equals("S");
        nuovoLabel = params[20].equals("")? activity.getString(R.string.lbl_nuovo) : params[20];
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor field by field; each boolean travels
        // as one byte, 1 or 0.
        parcel.writeString(scanFormats);
        parcel.writeByte((byte) (inputEnabled ? 1 : 0));
        parcel.writeByte((byte) (cameraEnabled ? 1 : 0));
        parcel.writeByte((byte) (searchVisible ? 1 : 0));
        parcel.writeString(errorMessage);
        parcel.writeString(codeHint);

        parcel.writeString(infoTestata);
        parcel.writeString(rilevaLabel);
        parcel.writeString(ricercaLabel);
        parcel.writeString(avantiLabel);
        parcel.writeString(descriptionTemplate);
        parcel.writeString(readingLabel);
        parcel.writeString(statusMessage);
        parcel.writeByte((byte) (confirmRequired ? 1 : 0));
        parcel.writeString(confermaMessage);
        parcel.writeString(okLabel);
        parcel.writeString(annullaLabel);
        parcel.writeString(esitoTitle);
        parcel.writeByte((byte) (nuovoVisible ? 1 : 0));
        parcel.writeString(nuovoLabel);

        parcel.writeStringArray(validCodeTypes);
        parcel.writeIntArray(minLengths);
        parcel.writeIntArray(maxLengths);
        parcel.writeString(extraOne);
        parcel.writeString(extraTwo);
        parcel.writeString(title);

        parcel.writeString(operatorCode);
        // The flags argument is passed through to the nested result.
        parcel.writeParcelable(result, i);
    }

    public boolean isConfirmRequired() {
        return confirmRequired;
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }
}
