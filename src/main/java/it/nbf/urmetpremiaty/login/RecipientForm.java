package it.nbf.urmetpremiaty.login;

import java.util.List;
import java.util.Locale;

/**
 * Recipient address form of the reward flow, built by PremioParams.buildRecipientForm.
 */
public class RecipientForm extends FormElementList {

    public RecipientForm(List<FormField> fields) {
        super(fields);
    }

    /**
     * A text input prefilled with value. Not required and without a label until set.
     */
    public static class FormField extends FormElementList.FormElement {

        public FormField(String key, String value, String hint) {
            this.key = nvl(key);
            this.value = nvl(value);
            this.hint = nvl(hint);
            this.elementType = "INPUT";
            this.inputType = "TEXT";
        }

        public void setRequired(Boolean required) {
            this.requiredFlag = Boolean.TRUE.equals(required) ? "S" : "N";
        }

        public void setLabel(String label) {
            this.label = nvl(label);
        }

        /** Input type, e.g. "NUMBER" or "TEXTAREA". */
        public void setType(String inputType) {
            this.inputType = nvl(inputType).trim().toUpperCase(Locale.ROOT);
        }

        /** "INVISIBLE" keeps the field (and its value) but shows no row; anything else shows it. */
        public void setVisibility(String visibility) {
            this.elementType = nvl(visibility).trim().equalsIgnoreCase("INVISIBLE") ? "INVISIBLE" : "INPUT";
        }
    }
}
