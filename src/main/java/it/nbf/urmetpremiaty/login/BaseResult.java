package it.nbf.urmetpremiaty.login;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import it.nbf.urmetpremiaty.AlertDialogHelper;
import it.nbf.urmetpremiaty.AppHost;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.XmlReader;

/**
 * Base of every server reply. parse() keeps the document, process() reads AD_errcode and
 * AD_errmsg from the root &lt;AD_response&gt; and, only when the code is "0", hands the root to
 * applySettings of the subclass.
 */
public class BaseResult {

    private final AppHost host;
    private Document document;
    // Mostra l'errore del server in un dialogo (setShowErrors e setVerbose sono lo stesso flag)
    private boolean showErrors = true;
    protected String errorCode = "";
    protected String errorMessage = "";

    public BaseResult(AppHost host) {
        this.host = host;
    }

    public AppHost getHost() {
        return host;
    }

    public void parse(Document document) {
        this.document = document;
    }

    public void setShowErrors(boolean showErrors) {
        this.showErrors = showErrors;
    }

    public void setVerbose(boolean verbose) {
        setShowErrors(verbose);
    }

    public void process() {
        errorCode = "";
        errorMessage = "";
        try {
            XmlReader xmlReader = new XmlReader();
            Element root = (document != null) ? document.getDocumentElement() : null;
            if (root != null) {
                errorCode = xmlReader.getValue(root, "AD_errcode").trim();
                errorMessage = xmlReader.getValue(root, "AD_errmsg");
            }

            if (errorCode.equals("0")) {
                applySettings(xmlReader, root);
                return;
            }

            // Risposta senza codice: non e' una risposta del server valida
            if (errorCode.equals("") && errorMessage.equals("") && host != null) {
                errorMessage = host.getString(R.string.msg_alert_xml);
            }
            AppLog.debug("SP_BaseResult", "errcode: " + errorCode + " errmsg: " + errorMessage);

            if (showErrors && host != null) {
                AlertDialogHelper.showMessage(host, errorMessage);
            }
        } catch (Exception e) {
            AppLog.error("SP_BaseResult", "1-", e);
        }
    }

    /**
     * Reads the fields of the reply; called only when AD_errcode is "0". The base reads nothing.
     */
    protected void applySettings(XmlReader xmlReader, Element root) {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
