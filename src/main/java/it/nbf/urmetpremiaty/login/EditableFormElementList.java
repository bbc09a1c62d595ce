/*
 * Builds a form from a CONTACTFORM reply. The static reader runs inside the super() call, so the
 * base list is already filled when construction ends. Each element child of the first
 * AD_ArrayOf_formlist becomes one FormElement through leggiElemento, in reply order. A null reply
 * or a reply without that list gives an empty form. An element that throws while being read is
 * logged and skipped, and the rest are still read.
 */
package it.nbf.urmetpremiaty.login;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.XmlReader;

/**
 * Form read from a server reply (CONTACTFORM): one element for each child of
 * &lt;AD_ArrayOf_formlist&gt;, in reply order.
 */
public class EditableFormElementList extends FormElementList {

    public EditableFormElementList(Document reply) {
        super(leggiElementi(reply));
    }

    private static List<FormElement> leggiElementi(Document reply) {
        List<FormElement> elements = new LinkedList<>();
        try {
            if (reply == null) {
                return elements;
            }
            XmlReader xmlReader = new XmlReader();
            NodeList lists = reply.getElementsByTagName("AD_ArrayOf_formlist");
            if (lists.getLength() == 0) {
                return elements;
            }
            // Walks the siblings directly, so whitespace text nodes between the entries are
            // skipped.
            Node child = lists.item(0).getFirstChild();
            while (child != null) {
                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    try {
                        elements.add(leggiElemento(xmlReader, (Element) child));
                    } catch (Exception e) {
                        AppLog.error("SP_EditableFormElementList", "2-", e);
                    }
                }
                child = child.getNextSibling();
            }
        } catch (Exception e) {
            AppLog.error("SP_EditableFormElementList", "1-", e);
        }
        return elements;
    }

    private static FormElement leggiElemento(XmlReader xmlReader, Element node) {
        FormElement element = new FormElement();
        element.key = xmlReader.getValue(node, "AD_key").trim();

        // Upper-cased with Locale.ROOT, so "select" becomes "SELECT" on any device locale. An
        // empty AD_tipo falls back to INPUT, and an empty AD_tipoinput to TEXT.
        String tipo = xmlReader.getValue(node, "AD_tipo").trim().toUpperCase(Locale.ROOT);
        element.elementType = tipo.equals("") ? "INPUT" : tipo;
        String tipoInput = xmlReader.getValue(node, "AD_tipoinput").trim().toUpperCase(Locale.ROOT);
        element.inputType = tipoInput.equals("") ? "TEXT" : tipoInput;

        // Label, value, text and hint are kept untrimmed, unlike the key, flags and lengths.
        element.label = xmlReader.getValue(node, "AD_label");
        element.value = xmlReader.getValue(node, "AD_valore");
        element.displayText = xmlReader.getValue(node, "AD_testo");
        element.hint = xmlReader.getValue(node, "AD_hint");
        // Any case of "S", spaces allowed, gives "S"; every other value gives "N".
        element.requiredFlag = xmlReader.getValue(node, "AD_obbligatorio").trim().equalsIgnoreCase("S") ? "S" : "N";
        element.minLength = xmlReader.getValue(node, "AD_minlen").trim();
        element.maxLength = xmlReader.getValue(node, "AD_maxlen").trim();
        element.group = xmlReader.getValue(node, "AD_gruppo");

        String opzioni = xmlReader.getValue(node, "AD_opzioni");
        // Empty entries are kept: "a||b" gives "a", "" and "b". An empty AD_opzioni gives no
        // options.
        element.options = opzioni.equals("") ? new String[0] : opzioni.split("\\|", -1);
        return element;
    }
}
