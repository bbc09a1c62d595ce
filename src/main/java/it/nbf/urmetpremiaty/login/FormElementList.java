package it.nbf.urmetpremiaty.login;

import java.util.ArrayList;
import java.util.List;

/**
 * Elements of a form shown by SpFormAdapter, one row each. getItems() is the live list, so
 * removing from it removes the row.
 */
public class FormElementList {

    private final List<FormElement> items = new ArrayList<>();

    public FormElementList(List<? extends FormElement> elements) {
        if (elements != null) {
            items.addAll(elements);
        }
    }

    public FormElement get(int position) {
        return items.get(position);
    }

    public int size() {
        return items.size();
    }

    public List<FormElement> getItems() {
        return items;
    }

    /**
     * One form element. Element types: HEADER, INPUT, SELECT, URL, PARAGRAPH, INVISIBLE; input
     * types: TEXT, DATE, CHECKBOX, EMAIL, TEL, NUMBER, TEXTAREA, PASSWORD, HIDDEN. Every getter
     * returns "" rather than null.
     */
    public static class FormElement {

        protected String key = "";
        protected String elementType = "INPUT";
        protected String inputType = "TEXT";
        protected String label = "";
        protected String hint = "";
        protected String displayText = "";
        protected String value = "";
        protected String requiredFlag = "N";
        protected String minLength = "";
        protected String maxLength = "";
        protected String group = "";
        protected String[] options = new String[0];

        protected FormElement() {
        }

        protected static String nvl(String text) {
            return text == null ? "" : text;
        }

        public String getKey() { return key; }

        public String getElementType() { return elementType; }

        public String getInputType() { return inputType; }

        public boolean isHeader() {
            return elementType.equals("HEADER");
        }

        /** Text of a HEADER element. */
        public String getHeaderText() { return displayText; }

        public String getLabel() { return label; }

        public String getHint() { return hint; }

        /** Text shown by HEADER, PARAGRAPH and URL rows. */
        public String getDisplayText() { return displayText; }

        public String getValue() { return value; }

        /**
         * HEADER, PARAGRAPH and URL elements hold no value: they refuse it and return false.
         */
        public boolean setValue(String newValue) {
            switch (elementType) {
                case "HEADER":
                case "PARAGRAPH":
                case "URL":
                    return false;
            }
            value = nvl(newValue);
            return true;
        }

        /** "S" when the field is required, else "N". */
        public String getRequiredFlag() { return requiredFlag; }

        public String getMinLength() { return minLength; }

        public String getMaxLength() { return maxLength; }

        public String getGroup() { return group; }

        /** Choices of a SELECT element. */
        public String[] getOptions() { return options; }
    }
}
