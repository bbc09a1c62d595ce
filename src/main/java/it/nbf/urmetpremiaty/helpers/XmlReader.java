package it.nbf.urmetpremiaty.helpers;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads text values out of the server's XML replies.
 */
public class XmlReader {

    public XmlReader() {
    }

    /**
     * Text of the first descendant of e named tag, "" when there is none (or e is null).
     */
    public String getValue(Element e, String tag) {
        try {
            if (e == null) return "";
            NodeList nodes = e.getElementsByTagName(tag);
            if (nodes == null || nodes.getLength() == 0) return "";
            String text = nodes.item(0).getTextContent();
            return text == null ? "" : text;
        } catch (Exception ex) {
            AppLog.error("SP_XmlReader", "1-", ex);
            return "";
        }
    }
}
