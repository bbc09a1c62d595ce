/*
 * Holds the state of one reward request and carries it between screens as a Parcelable intent
 * extra. It is built in one of three ways: from a menu item's pipe-separated settings, as an empty
 * default when an intent has no extra, or from a Parcel. Each screen gets it through fromActivity,
 * updates the selected note, session, form items or summary, and passes it on under
 * PARAM_EXTRA_KEY. Text getters fall back to string resources when the configured text is empty.
 * It also builds the recipient address form and formats that form's values back into printable
 * address text. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package it.nbf.urmetpremiaty.premi;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.MenuItemParam;
import it.nbf.urmetpremiaty.login.FormElementList;
import it.nbf.urmetpremiaty.login.RecipientForm;
import it.nbf.urmetpremiaty.login.Session;

import java.util.LinkedList;
import java.util.List;

public class PremioParams implements Parcelable {
    /**
     * Intent extra key for this object; ESITO_EXTRA_KEY below carries the request result to the
     * outcome screen.
     */
    public static String PARAM_EXTRA_KEY = "PREMI_PARAM";
    public static String ESITO_EXTRA_KEY = "PREMI_ESITORICHIESTA";
    private String deviceId;
    private String[] typeCodes;
    private String[] typeValues;
    private String requestCode;
    private String description;
    private String noteTitle;
    private String noteHint;
    private String title;
    /**
     * Initialised here because the menu constructor never sets it, and getShippingAddress calls
     * equals on it.
     */
    private String shippingAddress = "";
    private String note;
    private String label;
    private String domicilio;
    private String premioType;
    private boolean shippingEnabled;
    private String selectedNote;
    private Session session;
    private List<StringUtils.FormKeyValue> items;
    private String summary;

    /**
     * Used by fromActivity when no extra is present. typeCodes, typeValues, session, items and
     * summary stay null.
     */
    public PremioParams(Activity activity) {
        this.requestCode = "";
        this.description = "";
        this.noteTitle = "";
        this.noteHint = "";
        this.title = "";
        this.note = "";
        this.label = "";
        this.domicilio = "";
        this.premioType = "";
        this.shippingEnabled = true;
        this.selectedNote = "";
        // The device id is captured now so that isDeviceChanged can later compare it with the
        // current one.
        this.deviceId = StringUtils.getDeviceId(activity);
    }

    public PremioParams(MenuItemParam menuItemParam, Activity activity) {
        try {
            this.requestCode = menuItemParam.getCode();
            final String menuSetting = menuItemParam.getSettings();
            // The settings string is split into six fields. values[0] is not read; values[5] fills
            // both label and domicilio. Any exception is logged with "1-", and fields set after
            // the failing step keep their defaults.
            final String[] values = StringUtils.splitFields(menuSetting, "\\|", 6);
            this.description = "";
            this.noteTitle = values[1];
            this.noteHint = values[2];
            this.title = values[3];
            this.note = values[4];
            this.label = values[5];
            this.domicilio = values[5];
            this.typeCodes = StringUtils.splitFields(menuItemParam.getTypeCodes(), "\\|", 0);
            this.typeValues = StringUtils.splitFields(menuItemParam.getTypeValues(), "\\|", 0);
            // When the split yields no type codes, a single code "03" with an empty value is used,
            // so both arrays stay the same length and are not empty.
            if (this.typeCodes.length == 0) {
                this.typeCodes = new String[]{"03"};
                this.typeValues = new String[]{""};
            }
            final String premioSetting = menuItemParam.getPremioSettings();
            // The first field is the reward type and the second is the shipping switch, e.g.
            // "02|n" gives type "02" with shipping disabled, and "07|S" gives "03" with shipping
            // enabled.
            final String[] premioType = StringUtils.splitFields(premioSetting, "\\|", 2);
            this.premioType = normalizeType(premioType[0]);
            this.shippingEnabled = !premioType[1].toUpperCase().equals("N");
            this.selectedNote = "";
            this.deviceId = StringUtils.getDeviceId(activity);
        } catch (Exception ex) {
            AppLog.logError("SP_PremiParamClass", "1-", ex);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding a field means changing
     * both methods.
     */
    protected PremioParams(Parcel in) {
        this.requestCode = in.readString();
        this.description = in.readString();
        this.noteTitle = in.readString();
        this.noteHint = in.readString();
        this.title = in.readString();
        this.shippingAddress = in.readString();
        this.note = in.readString();
        this.label = in.readString();
        this.domicilio = in.readString();
        this.premioType = in.readString();
        this.typeCodes = in.createStringArray();
        this.typeValues = in.createStringArray();
        this.shippingEnabled = in.readByte() != 0;
        this.deviceId = in.readString();
        this.selectedNote = in.readString();
        // Session is a nested Parcelable, so its own class loader is needed to recreate it.
        this.session = in.readParcelable(Session.class.getClassLoader());
        this.items = in.createTypedArrayList(StringUtils.FormKeyValue.CREATOR);
        this.summary = in.readString();
    }

    public static final Creator<PremioParams> CREATOR = new Creator<PremioParams>() {
        @Override
        public PremioParams createFromParcel(Parcel in) {
            return new PremioParams(in);
        }

        @Override
        public PremioParams[] newArray(int size) {
            return new PremioParams[size];
        }
    };

    /**
     * Types "01", "02" and "03" are kept; any other string becomes "03".
     */
    private static String normalizeType(String type) {
        switch (type) {

            case "01":
                break;

            case "02":
                break;
            case "03":
                break;
            default:
                type = "03";
                break;
        }
        return type;
    }

    /**
     * Only type "01" can enable the option, and only when the session's shipping flag is not "N";
     * every other type returns false.
     */
    public static boolean isOptionEnabled(String type, Session session) {
        switch (type) {

            case "01":
                return !session.getShippingFlag().equals("N");

            case "02":
                return false;
            case "03":
                return false;
        }
        return false;
    }

    /**
     * Type "01" never has notes; "02" and "03" have them when the session's note options are
     * non-empty; unknown types return false.
     */
    public static boolean isNotesAvailable(String type, Session session) {
        switch (type) {

            case "01":
                return false;

            case "02":
                return !session.getNoteOptions().equals("");
            case "03":
                return !session.getNoteOptions().equals("");
        }
        return false;
    }

    /**
     * Returns a fresh default instance instead of null, so callers skip a null check, but that
     * instance carries no session.
     */
    public static PremioParams fromActivity(Activity activity) {
        final Intent thisIntent = activity.getIntent();
        PremioParams params = thisIntent.getParcelableExtra(PremioParams.PARAM_EXTRA_KEY);
        if (params == null) {
            params = new PremioParams(activity);
        }
        return params;
    }

    /**
     * An empty configured label falls back to the lbl_note resource, and the result always ends
     * with ": ".
     */
    public String getLabel(FidelityAppBaseActivity activity) {
        final String resourceString = activity.getResources().getString(R.string.lbl_note);
        String label = this.label;
        if (label.equals("")) label = resourceString;
        return label + ": ";
    }

    /**
     * Falls back to the same lbl_note resource as getLabel, but adds no ": " suffix.
     */
    public String getNote(FidelityAppBaseActivity activity) {
        String note = this.note;
        if (this.note.equals("")) {
            note = activity.getResources().getString(R.string.lbl_note);
        }
        return note;
    }

    public String getPremioType() {
        return premioType;
    }

    /**
     * Compares the current device id with the one captured when the params were built; a null
     * stored id counts as a change.
     */
    public boolean isDeviceChanged(Activity activity) {
        final String currentDeviceId = StringUtils.getDeviceId(activity);
        return !(currentDeviceId.equals(this.deviceId));
    }

    /**
     * Returns this so the call can be chained while the params are being passed on.
     */
    public PremioParams resetSelectedNote() {
        selectedNote = "";
        return this;
    }

    public boolean isShippingEnabled() {
        return shippingEnabled;
    }

    public void setItems(List<StringUtils.FormKeyValue> items) {
        this.items = items;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSelectedNote(String selectedNoteText) {
        this.selectedNote = selectedNoteText;
    }

    /**
     * Also copies the session's description into this object, so session must not be null.
     */
    public void setSession(Session session) {
        this.session = session;
        description = session.getDescription();
    }

    /**
     * Only type "03" counts as domestic; "01", "02" and any other value do not.
     */
    public boolean isDomestic() {
        switch (getPremioType()) {
            case "03":
                return true;
            case "02":
            case "01":
            default:
                return false;

        }
    }

    public boolean needsShippingAddress(Session session) {
        // True only when the session has no notes, its shipping flag is "S", and shipping is
        // disabled in these params.
        return session.getNotes().equals("") && session.getShippingFlag().equals("S") && !this.isShippingEnabled();
    }

    public boolean isShippingDefined(Session session) {
        // Unlike needsShippingAddress, this ignores shippingEnabled: notes present plus shipping
        // flag "S" is enough.
        return !session.getNotes().equals("") && session.getShippingFlag().equals("S");
    }

    public boolean isProfileValid() {
        // With no session, logs warning "501" and reports the profile as invalid instead of
        // throwing.
        if (session == null) {
            AppLog.logWarning("SP_PremiParamClass", "501");
            return false;
        }
        return session.isAddressRequired();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Compone l'indirizzo da inserire nel riepilogo
    public String getAddressText() {
        // Indexes follow the field order of buildRecipientForm; 6 (nazione) and 7 (tel) are
        // skipped. Empty values are left out, e.g. "N","","Street 1","10100","City","XX",…,""
        // gives "N\nStreet 1\n10100 City (XX)\n". A null list, eight or fewer items, or an
        // exception all give "".
        String addressText = "";
        try {
            if (getItems() != null) {
                if (getItems().size() > 8) {
                    String destinatario = getItems().get(0).value;
                    String presso = getItems().get(1).value;
                    String indirizzo = getItems().get(2).value;
                    String cap = getItems().get(3).value;
                    String citta = getItems().get(4).value;
                    String prov = getItems().get(5).value;
                    String note = getItems().get(8).value;

                    if (!(destinatario.equals(""))) {
                        addressText += destinatario + "\n";
                    }
                    if (!(presso.equals(""))) {
                        addressText += "C/O " + presso + "\n";
                    }
                    if (!(indirizzo.equals(""))) {
                        addressText += indirizzo + "\n";
                    }
                    if (!(cap.equals(""))) {
                        addressText += cap + " ";
                    }
                    if (!(citta.equals(""))) {
                        addressText += citta + " ";
                    }
                    if (!(prov.equals(""))) {
                        addressText += "(" + prov + ")\n";
                    }
                    if (!(note.equals(""))) {
                        addressText += "Note: " + note + " ";
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.logError("SP_PremiParamClass", "2-", ex);
        }
        return addressText;
    }

    public String getLabelText(FidelityAppBaseActivity activity) {
        return getLabel(activity);
    }

    public String[] getTypeCodes() {
        return typeCodes;
    }

    public String[] getTypeValues() {
        return typeValues;
    }

    public List<StringUtils.FormKeyValue> getItems() {
        return items;
    }

    public String getSummary() {
        return summary;
    }

    public String getSelectedNote() {
        return selectedNote;
    }

    public String getNoteHint(FidelityAppBaseActivity activity) {
        String note = this.noteHint;
        if (this.noteHint.equals("")) {
            note = activity.getResources().getString(R.string.lbl_inseriscinote);
        }
        return note;
    }

    /**
     * Builds nine fields in a fixed order that getAddressText depends on. The required fields are
     * pre-filled from the user's stored data through StringUtils, and their placeholders end with
     * "*" while their labels do not.
     */
    public FormElementList buildRecipientForm(FidelityAppBaseActivity appBaseActivity) {
        List<RecipientForm.FormField> fields = new LinkedList<>();
        RecipientForm.FormField destinatario = new RecipientForm.FormField("destinatario", StringUtils.getRecipientName(appBaseActivity), "Destinatario*");
        destinatario.setRequired(Boolean.TRUE);
        destinatario.setLabel("Destinatario");
        fields.add(destinatario);

        RecipientForm.FormField prosso = new RecipientForm.FormField("presso", "", "C/O");
        prosso.setRequired(Boolean.FALSE);
        fields.add(prosso);

        RecipientForm.FormField indirizzo = new RecipientForm.FormField("indirizzo", StringUtils.getAddressLine(appBaseActivity), "Indirizzo*");
        indirizzo.setRequired(Boolean.TRUE);
        indirizzo.setLabel("Indirizzo");
        fields.add(indirizzo);

        RecipientForm.FormField cap = new RecipientForm.FormField("cap", StringUtils.getPostalCode(appBaseActivity), "CAP*");
        cap.setRequired(Boolean.TRUE);
        // Marked NUMBER so the form asks for a numeric postal code.
        cap.setType("NUMBER");
        cap.setLabel("CAP");
        fields.add(cap);

        RecipientForm.FormField citta = new RecipientForm.FormField("citta", StringUtils.getCity(appBaseActivity), "Città*");
        citta.setRequired(Boolean.TRUE);
        citta.setLabel("Città");
        fields.add(citta);

        RecipientForm.FormField lista_prov = new RecipientForm.FormField("prov", StringUtils.getProvince(appBaseActivity), "Prov.*");
        lista_prov.setRequired(Boolean.TRUE);
        lista_prov.setLabel("Prov.");
        fields.add(lista_prov);

        // nazione and tel are kept in the list but hidden, so the later fields stay at positions 7
        // and 8.
        RecipientForm.FormField lista_nazioni = new RecipientForm.FormField("nazione", "", "");
        lista_nazioni.setRequired(Boolean.FALSE);
        lista_nazioni.setVisibility("INVISIBLE");
        fields.add(lista_nazioni);

        RecipientForm.FormField tel = new RecipientForm.FormField("tel", "", "");
        tel.setRequired(Boolean.FALSE);
        tel.setVisibility("INVISIBLE");
        fields.add(tel);

        RecipientForm.FormField note = new RecipientForm.FormField("note", "", "Note");
        note.setRequired(Boolean.FALSE);
        note.setType("TEXTAREA");
        fields.add(note);

        return new RecipientForm(fields);
    }

    public Session getSession() {
        return session;
    }

    public String getDescription() {
        return description;
    }

    public String getEsitoTitle(FidelityAppBaseActivity appBaseActivity) {
        return appBaseActivity.getResources().getString(R.string.title_esito);
    }

    /**
     * An empty stored address falls back to the premio_indirizzoSpedizione resource.
     */
    public String getShippingAddress(FidelityAppBaseActivity activity) {
        String note = this.shippingAddress;
        if (this.shippingAddress.equals("")) {
            note = activity.getString(R.string.premio_indirizzoSpedizione);
        }
        return note;
    }

    public String getNoteTitle(FidelityAppBaseActivity activity) {
        String note = this.noteTitle;
        if (this.noteTitle.equals("")) {
            note = activity.getResources().getString(R.string.title_note);
        }
        return note;
    }

    /**
     * An empty title falls back to title_note, the same resource getNoteTitle uses.
     */
    public String getTitle(FidelityAppBaseActivity activity) {
        String note = this.title;
        if (this.title.equals("")) {
            note = activity.getResources().getString(R.string.title_note);
        }
        return note;
    }

    public String getRiepilogoTitle(FidelityAppBaseActivity appBaseActivity) {
        return appBaseActivity.getResources().getString(R.string.title_riepilogo);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestCode);
        dest.writeString(this.description);
        dest.writeString(noteTitle);
        dest.writeString(noteHint);
        dest.writeString(title);
        dest.writeString(shippingAddress);
        dest.writeString(note);
        dest.writeString(label);
        dest.writeString(domicilio);
        dest.writeString(premioType);
        dest.writeStringArray(typeCodes);
        dest.writeStringArray(typeValues);
        dest.writeByte((byte) (shippingEnabled ? 1 : 0));
        dest.writeString(deviceId);
        dest.writeString(selectedNote);
        // The session is written as a nested Parcelable, after the plain fields and before the
        // form items and summary.
        dest.writeParcelable(session, flags);
        dest.writeTypedList(items);
        dest.writeString(summary);
    }

    public String getRequestCode() {
        return requestCode;
    }
}
