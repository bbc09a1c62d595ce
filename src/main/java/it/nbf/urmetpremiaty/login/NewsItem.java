/*
 * Holds one news row as immutable strings, with every null argument stored as "" so getters never
 * return null; pagingRow marks the row that asks for more items rather than carrying content.
 */
package it.nbf.urmetpremiaty.login;

/**
 * One row of the news list (NEWSLIST reply). A paging row ("load more") carries category "01"
 * and no content.
 */
public class NewsItem {

    private final String id;
    private final String categoryCode;
    private final String title;
    private final String description;
    private final String imageUrl;
    private final String link;
    private final boolean pagingRow;

    public NewsItem(String id, String categoryCode, String title, String description, String imageUrl,
                    String link, boolean pagingRow) {
        this.id = nvl(id);
        this.categoryCode = nvl(categoryCode);
        this.title = nvl(title);
        this.description = nvl(description);
        this.imageUrl = nvl(imageUrl);
        this.link = nvl(link);
        this.pagingRow = pagingRow;
    }

    /**
     * Used by all six string fields, so callers can test with equals("") instead of checking for
     * null; for example, a missing image URL reads as "".
     */
    private static String nvl(String value) {
        return value == null ? "" : value;
    }

    public String getId() { return id; }

    public String getCategoryCode() { return categoryCode; }

    public String getTitle() { return title; }

    public String getDescription() { return description; }

    public String getImageUrl() { return imageUrl; }

    public String getLink() { return link; }

    public boolean isPagingRow() { return pagingRow; }
}
