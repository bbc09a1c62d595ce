package it.nbf.urmetpremiaty.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the server menu, with the 15 fields in the order LoginResponseHandler fills them and
 * "menu_data" stores them (fields joined by ";-;"). Passed to the screens as a Parcelable under
 * PARCELLED_EXTRAPARAM_MENUITEM.
 */
public class MenuItemParam implements Parcelable {

    private final String category;      // 0 codice sezione
    private final String description;   // 1 titolo sezione
    private final String code;          // 2 codice voce
    private final String label;         // 3 titolo1
    private final String title;         // 4 titolo2
    private final String target;        // 5 indirizzo icona
    private final String imageFile;     // 6 nome file icona
    private final String enabled;       // 7 flag offline "S"/"N"
    private final String param01;
    private final String param02;
    private final String param03;
    private final String param04;
    private final String param05;
    private final String param06;
    private final String extra;         // 14 riga di sezione "S"/"N"

    public MenuItemParam(String category, String description, String code, String label, String title,
                         String target, String imageFile, String enabled, String param01, String param02,
                         String param03, String param04, String param05, String param06, String extra) {
        this.category = nvl(category);
        this.description = nvl(description);
        this.code = nvl(code);
        this.label = nvl(label);
        this.title = nvl(title);
        this.target = nvl(target);
        this.imageFile = nvl(imageFile);
        this.enabled = nvl(enabled);
        this.param01 = nvl(param01);
        this.param02 = nvl(param02);
        this.param03 = nvl(param03);
        this.param04 = nvl(param04);
        this.param05 = nvl(param05);
        this.param06 = nvl(param06);
        this.extra = nvl(extra);
    }

    protected MenuItemParam(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    private static String nvl(String value) {
        return value == null ? "" : value;
    }

    public String getCategory() { return category; }

    public String getDescription() { return description; }

    public String getCode() { return code; }

    public String getLabel() { return label; }

    public String getTitle() { return title; }

    public String getTarget() { return target; }

    public String getImageFile() { return imageFile; }

    public String getEnabled() { return enabled; }

    public String getParam01() { return param01; }

    public String getParam02() { return param02; }

    public String getParam03() { return param03; }

    public String getParam04() { return param04; }

    public String getParam05() { return param05; }

    public String getParam06() { return param06; }

    public String getExtra() { return extra; }

    // Altri nomi usati dalle schermate

    /** Parametri OpePers separati da "|" (param01). */
    public String getParamString() { return param01; }

    /** Impostazioni premi separate da "|" (param01). */
    public String getSettings() { return param01; }

    /** Codice operatore OpePers (param02). */
    public String getOperatorCode() { return param02; }

    /** Codici dei tipi premio separati da "|" (param02). */
    public String getTypeCodes() { return param02; }

    /** Etichette dei tipi premio separate da "|" (param03). */
    public String getTypeValues() { return param03; }

    /** Tipo premio e flag spedizione separati da "|" (param04). */
    public String getPremioSettings() { return param04; }

    /** Parametro extra (param01), ad esempio il titolo dei prodotti. */
    public String getExtraParam() { return param01; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the constructor.
        dest.writeString(category);
        dest.writeString(description);
        dest.writeString(code);
        dest.writeString(label);
        dest.writeString(title);
        dest.writeString(target);
        dest.writeString(imageFile);
        dest.writeString(enabled);
        dest.writeString(param01);
        dest.writeString(param02);
        dest.writeString(param03);
        dest.writeString(param04);
        dest.writeString(param05);
        dest.writeString(param06);
        dest.writeString(extra);
    }

    public static final Creator<MenuItemParam> CREATOR = new Creator<MenuItemParam>() {
        @Override
        public MenuItemParam createFromParcel(Parcel in) {
            return new MenuItemParam(in);
        }

        @Override
        public MenuItemParam[] newArray(int size) {
            return new MenuItemParam[size];
        }
    };
}
