package it.nbf.urmetpremiaty.homenews;

/**
 * Display settings of a news category, built by NewsAdapter from the item's category code.
 * Flags start off (false, type 0); a type of 0 means "not set".
 */
public class NewsCategory {

    // codice categoria "01".."30" da cui sono stati impostati i flag
    private final String code;
    private boolean showTitle = false;
    private boolean showDescription = false;
    private boolean hasImage = false;
    private boolean showThumbnail = false;
    // 0 = nessun tipo: la riga non apre nulla / non mostra l'icona social
    private int itemType = 0;
    private int iconType = 0;

    public NewsCategory(String code) {
        this.code = code;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setShowDescription(boolean showDescription) {
        this.showDescription = showDescription;
    }

    public void setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
    }

    public void setShowThumbnail(boolean showThumbnail) {
        this.showThumbnail = showThumbnail;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public int getItemType() {
        return itemType;
    }

    public int getIconType() {
        return iconType;
    }

    public boolean showsTitle() {
        return showTitle;
    }

    public boolean showsDescription() {
        return showDescription;
    }

    public boolean showsThumbnail() {
        return showThumbnail;
    }

    public boolean hasImage() {
        return hasImage;
    }

    /** True when an icon type was set (10001..10005). */
    public boolean showsSocialIcon() {
        return iconType != 0;
    }

    /** True when the title or the description is shown. */
    public boolean showsText() {
        return showTitle || showDescription;
    }

    /** True when an item type was set, so a tap opens something. */
    public boolean isClickable() {
        return itemType != 0;
    }

    /** A full-width image with no text (categories 04 and 10) is drawn as a square. */
    public boolean isSquareImage() {
        return hasImage && !showsText();
    }

    /**
     * A thumbnail beside title or description (categories 18 to 28): the thumbnail shrinks to a
     * small box and the title may wrap. Thumbnail-only rows (16, 17) and rows without a thumbnail
     * are not compact.
     */
    public boolean isCompact() {
        return showThumbnail && showsText();
    }
}
