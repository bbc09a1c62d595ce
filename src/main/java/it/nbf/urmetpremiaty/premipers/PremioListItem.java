package it.nbf.urmetpremiaty.premipers;

import it.nbf.urmetpremiaty.login.Session;

/**
 * One row of the reward list: type "S" is a reward read from a PREMILIST reply, type "N" is the
 * row that loads the next page.
 */
public class PremioListItem {

    public static final String TYPE_PREMIO = "S";

    private final String type;
    private final String code;
    private final String description;
    private final String shortDescription;
    private final String points;
    private final String notes;
    private final String shippingFlag;

    /**
     * A reward row. code, description, short description, points, "|" note options and the
     * shipping flag ("S"/"N") are the AD_premio fields; null values become "".
     */
    public PremioListItem(String code, String description, String shortDescription,
                          String points, String notes, String shippingFlag) {
        this(TYPE_PREMIO, code, description, shortDescription, points, notes, shippingFlag);
    }

    private PremioListItem(String type, String code, String description, String shortDescription,
                           String points, String notes, String shippingFlag) {
        this.type = type;
        this.code = nvl(code);
        this.description = nvl(description);
        this.shortDescription = nvl(shortDescription);
        this.points = nvl(points);
        this.notes = nvl(notes);
        this.shippingFlag = nvl(shippingFlag);
    }

    /**
     * The "load more" row shown after the last reward when the server has another page.
     */
    public static PremioListItem createLoadOtherRow() {
        return new PremioListItem("N", "", "", "", "", "", "");
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The chosen reward for the request steps. The short description is the session description
     * (the full one when the short is empty); the full description is the one shown.
     */
    public Session toSession() {
        String descr = shortDescription.equals("") ? description : shortDescription;
        return new Session(code, descr, description, points, notes, shippingFlag);
    }
}
