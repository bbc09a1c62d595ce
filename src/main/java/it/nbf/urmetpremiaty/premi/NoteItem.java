package it.nbf.urmetpremiaty.premi;

/**
 * One row of the note list: the note text and the row type ("S" for a selectable note).
 */
public class NoteItem {

    private final String text;
    private final String type;

    public NoteItem(String text, String type) {
        // null values become "" so the list never compares against null.
        this.text = text == null ? "" : text;
        this.type = type == null ? "" : type;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }
}
