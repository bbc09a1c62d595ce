/*
 * Turns the XML element of a login reply into stored app settings and an in-memory list of menu
 * rows. The applySettings override handles two kinds of reply. A SIGNUPLIST reply only records a
 * service id and a flag, then returns. Any other reply copies service, user, client, card,
 * company, graphics and extra-parameter values into one SharedPreferences editor. It then walks
 * the menu-list children to store per-menu settings, prefetch images through Picasso and build
 * section header and item rows. Callers read the results through getIdServ, isSignupList and
 * getSections once applySettings has run.
 */
package it.nbf.urmetpremiaty.login;

import android.content.SharedPreferences;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import it.nbf.urmetpremiaty.AppHost;
import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.ButtonStyler;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.helpers.XmlReader;
import it.nbf.urmetpremiaty.prodottipers.ProdottiPersParams;

/**
 * Result handler whose fields are filled by applySettings and then read back through the getters;
 * one instance keeps its state across calls, nothing here resets it.
 */
public class LoginResponseHandler extends BaseResult {
    /**
     * Created from the host's preferences at the start of the full applySettings path and stays
     * null after a SIGNUPLIST reply; every write in this class goes through it until the single
     * apply() at the end.
     */
    private SharedPreferences.Editor editor;
    /**
     * Flat list of section header rows (final constructor argument "S") and item rows (final
     * argument "N") in document order; it is never cleared, so a second applySettings call on the
     * same instance appends to it.
     */
    private final ArrayList<MenuItemParam> sections = new ArrayList<>();
    /**
     * Section code of the previous menu item; a header row is emitted only when the code changes.
     * Starting empty means the first item gets a header unless its own section code is also empty.
     */
    private String lastSezCode = "";
    /**
     * Set only when AD_ope is SIGNUPLIST; in that case nothing else is parsed or stored.
     */
    private boolean signupList = false;
    /**
     * Service id from a SIGNUPLIST reply; stays empty for an ordinary login reply.
     */
    private String idServ = "";
    /**
     * Only passes the host on to BaseResult; all other state is filled later by applySettings.
     */
    public LoginResponseHandler(AppHost host) {
        super(host);
    }

    /**
     * Overrides BaseResult's hook; every value is read with xmlReader.getValue, either from this
     * element or from one of its menu-list children.
     */
    @Override
    protected void applySettings(XmlReader xmlReader, Element element) {
        // The result of getValue is compared with equals directly, so it must be non-null for
        // AD_ope. A SIGNUPLIST reply keeps only the service id and returns before the editor is
        // created, so stored preferences stay untouched.
        if (xmlReader.getValue(element, "AD_ope").equals("SIGNUPLIST")) {
            this.signupList = true;
            this.idServ = xmlReader.getValue(element, "AD_idserv");
            return;
        }
        int pdvCount;
        String currency;
        // Used only for its getKey() values, so the background and image style settings below are
        // stored under the keys that ButtonStyler defines.
        ButtonStyler styles = new ButtonStyler(getHost());
        // One editor collects every write made for this reply; nothing is persisted until apply()
        // at the end of the method.
        this.editor = getHost().getPreferences().edit();
        this.editor.putString("pref_servtipo", xmlReader.getValue(element, "AD_SERV_tiposerv"));
        // The point-of-sale count is needed later to choose the PDV menu case. A missing or
        // non-numeric value is logged and treated as 0, which turns that case off, while the raw
        // string is still stored on the next write.
        try {
            pdvCount = Integer.parseInt(xmlReader.getValue(element, "AD_SERV_numpdv"));
        } catch (Exception e) {
            AppLog.e("SP_LoginClass", "1a-", e);
            pdvCount = 0;
        }
        this.editor.putString("pref_servnumpdv", xmlReader.getValue(element, "AD_SERV_numpdv"));
        // An empty currency falls back to the lbl_euro string resource, looked up by name through
        // getIdentifier at runtime.
        if (xmlReader.getValue(element, "AD_SERV_importovaluta").equals("")) {
            currency = getHost().getString(getHost().getApplicationContext().getResources().getIdentifier("lbl_euro", "string", getHost().getApplicationContext().getPackageName()));
        } else {
            currency = xmlReader.getValue(element, "AD_SERV_importovaluta");
        }
        this.editor.putString("pref_servimportovaluta", currency);
        this.editor.putString("pref_servformatpdvdescr", xmlReader.getValue(element, "AD_SERV_formatpdvdescr"));
        try {
            // Login and password are overwritten only when both are non-empty, so a reply that
            // lacks either one keeps the credentials saved earlier.
            if (!xmlReader.getValue(element, "AD_UTE_login").equals("") && !xmlReader.getValue(element, "AD_UTE_pwd").equals("")) {
                this.editor.putString("pref_login", xmlReader.getValue(element, "AD_UTE_login"));
                this.editor.putString("pref_password", xmlReader.getValue(element, "AD_UTE_pwd"));
            }
        } catch (Exception e) {
            AppLog.e("SP_LoginClass", "1-", e);
        }
        this.editor.putString("pref_utentedatalastacc", xmlReader.getValue(element, "AD_UTE_datalastacc"));
        // Client profile fields are copied verbatim, with no checks, under pref_cliente* keys.
        this.editor.putString("pref_clientemostra", xmlReader.getValue(element, "AD_CLI_mostra"));
        this.editor.putString("pref_clientedescr", xmlReader.getValue(element, "AD_CLI_clientedescr"));
        this.editor.putString("pref_clienteindirizzo", xmlReader.getValue(element, "AD_CLI_indirizzo"));
        this.editor.putString("pref_clientecap", xmlReader.getValue(element, "AD_CLI_cap"));
        this.editor.putString("pref_clientecitta", xmlReader.getValue(element, "AD_CLI_citta"));
        this.editor.putString("pref_clienteprov", xmlReader.getValue(element, "AD_CLI_prov"));
        this.editor.putString("pref_clientenazione", xmlReader.getValue(element, "AD_CLI_nazione"));
        this.editor.putString("pref_clientemail", xmlReader.getValue(element, "AD_CLI_email"));
        this.editor.putString("pref_clientetel", xmlReader.getValue(element, "AD_CLI_tel"));
        this.editor.putString("pref_clientefax", xmlReader.getValue(element, "AD_CLI_fax"));
        this.editor.putString("pref_clientecell", xmlReader.getValue(element, "AD_CLI_cell"));
        this.editor.putString("pref_clientenazione", xmlReader.getValue(element, "AD_CLI_nazione"));
        this.editor.putString("pref_clientemodificaprofilo", xmlReader.getValue(element, "AD_CLI_update"));
        // A non-empty card count selects the numbered card layout; an empty count selects the
        // unsuffixed single-card keys in the else branch.
        if (!xmlReader.getValue(element, "AD_CRD_num").equals("")) {
            try {
                this.editor.putString("pref_clientecardnum", xmlReader.getValue(element, "AD_CRD_num"));
                // A count of 1 or less, including 0 or a negative number, stores the card under
                // 00-suffixed keys but reads the unsuffixed AD_CRD_* tags. A non-numeric count
                // throws here and drops to the outer catch.
                if (Integer.parseInt(xmlReader.getValue(element, "AD_CRD_num")) <= 1) {
                    this.editor.putString("pref_clienteidcard00", xmlReader.getValue(element, "AD_CRD_idcard"));
                    this.editor.putString("pref_clientecardpwd00", xmlReader.getValue(element, "AD_CRD_pwd"));
                    this.editor.putString("pref_clienteblacklist00", xmlReader.getValue(element, "AD_CRD_blacklist"));
                    this.editor.putString("pref_clientesaldor00", xmlReader.getValue(element, "AD_CRD_saldor"));
                    this.editor.putString("pref_clientesaldop00", xmlReader.getValue(element, "AD_CRD_saldop"));
                    this.editor.putString("pref_clientedatalastr00", xmlReader.getValue(element, "AD_CRD_datalastr"));
                    this.editor.putString("pref_clientedatalastp00", xmlReader.getValue(element, "AD_CRD_datalastp"));
                    this.editor.putString("pref_clientestato00", xmlReader.getValue(element, "AD_CRD_statocard"));
                } else {
                    // For n cards the indices 0 to n-1 are formatted as two digits: with
                    // AD_CRD_num = 3 the loop reads AD_CRD_idcard00, 01 and 02 and writes
                    // pref_clienteidcard00, 01 and 02. The count is parsed again on every pass.
                    int cardIndex = 0;
                    while (cardIndex < Integer.parseInt(xmlReader.getValue(element, "AD_CRD_num"))) {
                        try {
                            // Locale.ITALY is passed explicitly, so %02d formats the same way
                            // whatever the device locale is and the keys stay stable.
                            this.editor.putString("pref_clienteidcard" + String.format(Locale.ITALY, "%02d", cardIndex), xmlReader.getValue(element, "AD_CRD_idcard" + String.format(Locale.ITALY, "%02d", cardIndex)));
                            this.editor.putString("pref_clientecardpwd" + String.format(Locale.ITALY, "%02d", cardIndex), xmlReader.getValue(element, "AD_CRD_pwd" + String.format(Locale.ITALY, "%02d", cardIndex)));
                            this.editor.putString("pref_clienteblacklist" + String.format(Locale.ITALY, "%02d", cardIndex), xmlReader.getValue(element, "AD_CRD_blacklist" + String.format(Locale.ITALY, "%02d", cardIndex)));
                            this.editor.putString("pref_clientesaldor" + String.format(Locale.ITALY, "%02d", cardIndex), xmlReader.getValue(element, "AD_CRD_saldor" + String.format(Locale.ITALY, "%02d", cardIndex)));
                            this.editor.putString("pref_clientesaldop" + String.format(Locale.ITALY, "%02d", cardIndex), xmlReader.getValue(element, "AD_CRD_saldop" + String.format(Locale.ITALY, "%02d", cardIndex)));
                            this.editor.putString("pref_clientedatalastr" + String.format(Locale.ITALY, "%02d", cardIndex), xmlReader.getValue(element, "AD_CRD_datalastr" + String.format(Locale.ITALY, "%02d", cardIndex)));
                            this.editor.putString("pref_clientedatalastp" + String.format(Locale.ITALY, "%02d", cardIndex), xmlReader.getValue(element, "AD_CRD_datalastp" + String.format(Locale.ITALY, "%02d", cardIndex)));
                            this.editor.putString("pref_clientestato" + String.format(Locale.ITALY, "%02d", cardIndex), xmlReader.getValue(element, "AD_CRD_statocard" + String.format(Locale.ITALY, "%02d", cardIndex)));
                        } catch (Exception e) {
                            AppLog.e("SP_LoginClass", "2-", e);
                            this.editor.putString("pref_clienteidcard00", xmlReader.getValue(element, "AD_CRD_idcard00"));
                            this.editor.putString("pref_clientecardpwd00", xmlReader.getValue(element, "AD_CRD_pwd00"));
                            this.editor.putString("pref_clienteblacklist00", xmlReader.getValue(element, "AD_CRD_blacklist00"));
                            this.editor.putString("pref_clientesaldor00", xmlReader.getValue(element, "AD_CRD_saldor00"));
                            this.editor.putString("pref_clientesaldop00", xmlReader.getValue(element, "AD_CRD_saldop00"));
                            this.editor.putString("pref_clientedatalastr00", xmlReader.getValue(element, "AD_CRD_datalastr00"));
                            this.editor.putString("pref_clientedatalastp00", xmlReader.getValue(element, "AD_CRD_datalastp00"));
                            this.editor.putString("pref_clientestato00", xmlReader.getValue(element, "AD_CRD_statocard00"));
                        }
                        cardIndex++;
                    }
                }
            } catch (Exception e) {
                // Reached when the count is not a number. The card is stored under unsuffixed
                // keys, as in the no-count branch, but without the pref_clientevirtuale and
                // pref_clientepin keys that branch also writes.
                AppLog.e("SP_LoginClass", "3-", e);
                this.editor.putString("pref_clienteidcard", xmlReader.getValue(element, "AD_CRD_idcard"));
                this.editor.putString("pref_clientecardpwd", xmlReader.getValue(element, "AD_CRD_pwd"));
                this.editor.putString("pref_clienteblacklist", xmlReader.getValue(element, "AD_CRD_blacklist"));
                this.editor.putString("pref_clientesaldor", xmlReader.getValue(element, "AD_CRD_saldor"));
                this.editor.putString("pref_clientesaldop", xmlReader.getValue(element, "AD_CRD_saldop"));
                this.editor.putString("pref_clientedatalastr", xmlReader.getValue(element, "AD_CRD_datalastr"));
                this.editor.putString("pref_clientedatalastp", xmlReader.getValue(element, "AD_CRD_datalastp"));
                this.editor.putString("pref_clientestato", xmlReader.getValue(element, "AD_CRD_statocard"));
            }
            // Card-add options are stored for every non-empty count, after whichever card layout
            // was written above.
            this.editor.putString("pref_clientecardadd", xmlReader.getValue(element, "AD_CRD_add"));
            this.editor.putString("pref_clientecardvirtadd", xmlReader.getValue(element, "AD_CRD_add_virt"));
            this.editor.putString("pref_clientecardvirtaddmessaggio01", xmlReader.getValue(element, "AD_CRD_add_virt_messaggio01"));
            this.editor.putString("pref_clientecardvirtaddmessaggio02", xmlReader.getValue(element, "AD_CRD_add_virt_messaggio02"));
            this.editor.putString("pref_clientecardphysadd", xmlReader.getValue(element, "AD_CRD_add_phys"));
            this.editor.putString("pref_clientecardphysaddmessaggio01", xmlReader.getValue(element, "AD_CRD_add_phys_messaggio01"));
            this.editor.putString("pref_clientecardphysaddmessaggio02", xmlReader.getValue(element, "AD_CRD_add_phys_messaggio02"));
            this.editor.putString("pref_clientecardphysaddparam", xmlReader.getValue(element, "AD_CRD_add_phys_param"));
            // The physical-add parameter is a pipe-separated list whose positions map to fixed
            // keys. split with limit -1 keeps trailing empty fields, and fields past the ninth are
            // ignored. For example "A|B||4" stores A, B, an empty string and 4 in the first four
            // keys and leaves the other five keys as they were.
            if (!xmlReader.getValue(element, "AD_CRD_add_phys_param").equals("")) {
                try {
                    String[] physParams = xmlReader.getValue(element, "AD_CRD_add_phys_param").split("\\|", -1);
                    if (physParams.length > 0) {
                        for (int i = 0; i < physParams.length; i++) {
                            if (i == 0) {
                                this.editor.putString("pref_supportocardadd", physParams[i]);
                            } else if (i == 1) {
                                this.editor.putString("pref_tipoopecardadd", physParams[i]);
                            } else if (i == 2) {
                                this.editor.putString("pref_tipoformatocardadd", physParams[i]);
                            } else if (i == 3) {
                                this.editor.putString("pref_formatocardadd", physParams[i]);
                            } else if (i == 4) {
                                this.editor.putString("pref_minlencardadd", physParams[i]);
                            } else if (i == 5) {
                                this.editor.putString("pref_maxlencardadd", physParams[i]);
                            } else if (i == 6) {
                                this.editor.putString("pref_messaggio01cardadd", physParams[i]);
                            } else if (i == 7) {
                                this.editor.putString("pref_messaggio02cardadd", physParams[i]);
                            } else if (i == 8) {
                                this.editor.putString("pref_messaggiohelpcardadd", physParams[i]);
                            }
                        }
                    }
                } catch (Exception e) {
                    AppLog.e("SP_LoginClass", "4-", e);
                }
            }
            this.editor.putString("pref_clientecardphysaddpinparam", xmlReader.getValue(element, "AD_CRD_add_phys_pin_param"));
        } else {
            // With no card count, a single card is stored under unsuffixed keys. This branch also
            // writes pref_clientevirtuale and pref_clientepin, the PIN key taking the same
            // AD_CRD_pwd value as the card password.
            this.editor.putString("pref_clienteidcard", xmlReader.getValue(element, "AD_CRD_idcard"));
            this.editor.putString("pref_clientecardpwd", xmlReader.getValue(element, "AD_CRD_pwd"));
            this.editor.putString("pref_clientestato", xmlReader.getValue(element, "AD_CRD_statocard"));
            this.editor.putString("pref_clienteblacklist", xmlReader.getValue(element, "AD_CRD_blacklist"));
            this.editor.putString("pref_clientesaldor", xmlReader.getValue(element, "AD_CRD_saldor"));
            this.editor.putString("pref_clientesaldop", xmlReader.getValue(element, "AD_CRD_saldop"));
            this.editor.putString("pref_clientedatalastr", xmlReader.getValue(element, "AD_CRD_datalastr"));
            this.editor.putString("pref_clientedatalastp", xmlReader.getValue(element, "AD_CRD_datalastp"));
            this.editor.putString("pref_clientevirtuale", xmlReader.getValue(element, "AD_CRD_virtuale"));
            this.editor.putString("pref_clientepin", xmlReader.getValue(element, "AD_CRD_pwd"));
        }
        // Company fields are copied as they are, except for the phone and fax numbers below.
        this.editor.putString("pref_aziendamostra", xmlReader.getValue(element, "AD_AZI_anag"));
        this.editor.putString("pref_aziendaragsoc", xmlReader.getValue(element, "AD_AZI_ragsoc"));
        this.editor.putString("pref_aziendaindirizzo", xmlReader.getValue(element, "AD_AZI_indirizzo"));
        this.editor.putString("pref_aziendacap", xmlReader.getValue(element, "AD_AZI_cap"));
        this.editor.putString("pref_aziendacitta", xmlReader.getValue(element, "AD_AZI_citta"));
        this.editor.putString("pref_aziendaprov", xmlReader.getValue(element, "AD_AZI_prov"));
        this.editor.putString("pref_aziendanazione", xmlReader.getValue(element, "AD_AZI_nazione"));
        this.editor.putString("pref_aziendaemail", xmlReader.getValue(element, "AD_AZI_email"));
        // Slashes in the phone and fax numbers become hyphens before storing, so 011/123456 is
        // saved as 011-123456.
        this.editor.putString("pref_aziendatel", xmlReader.getValue(element, "AD_AZI_tel").replace("/", "-"));
        this.editor.putString("pref_aziendafax", xmlReader.getValue(element, "AD_AZI_fax").replace("/", "-"));
        this.editor.putString("pref_aziendadescr1", xmlReader.getValue(element, "AD_AZI_descr1"));
        this.editor.putString("pref_aziendadescr2", xmlReader.getValue(element, "AD_AZI_descr2"));
        // This background value is written straight to the editor, not through putPref, so it
        // skips putPref's null-or-empty rule.
        this.editor.putString(styles.bg04.getKey(), xmlReader.getValue(element, "AD_GRAF_bg04"));
        // Set to S on every full login reply, whatever the XML holds.
        this.editor.putString("pref_frommain", "S");
        // Digit glyph and colour settings go through putPref, which stores an empty string for
        // null or empty values. Each key is therefore rewritten on every reply, and a value from
        // an older reply cannot linger.
        putPref("pref_digit0", xmlReader.getValue(element, "AD_GRAF_digit_0"));
        putPref("pref_digit1", xmlReader.getValue(element, "AD_GRAF_digit_1"));
        putPref("pref_digit2", xmlReader.getValue(element, "AD_GRAF_digit_2"));
        putPref("pref_digit3", xmlReader.getValue(element, "AD_GRAF_digit_3"));
        putPref("pref_digit4", xmlReader.getValue(element, "AD_GRAF_digit_4"));
        putPref("pref_digit5", xmlReader.getValue(element, "AD_GRAF_digit_5"));
        putPref("pref_digit6", xmlReader.getValue(element, "AD_GRAF_digit_6"));
        putPref("pref_digit7", xmlReader.getValue(element, "AD_GRAF_digit_7"));
        putPref("pref_digit8", xmlReader.getValue(element, "AD_GRAF_digit_8"));
        putPref("pref_digit9", xmlReader.getValue(element, "AD_GRAF_digit_9"));
        putPref("pref_digitcomma", xmlReader.getValue(element, "AD_GRAF_digit_comma"));
        putPref("pref_digiteuro", xmlReader.getValue(element, "AD_GRAF_digit_euro"));
        putPref("pref_digitminus", xmlReader.getValue(element, "AD_GRAF_digit_minussign"));
        putPref("pref_digitpoint", xmlReader.getValue(element, "AD_GRAF_digit_point"));
        // Keys for these backgrounds come from the ButtonStyler fields, so code using the same
        // fields finds them.
        putPref(styles.bgb06.getKey(), xmlReader.getValue(element, "AD_GRAF_bgb06"));
        putPref(styles.bgb07.getKey(), xmlReader.getValue(element, "AD_GRAF_bgb07"));
        putPref(styles.bgb08.getKey(), xmlReader.getValue(element, "AD_GRAF_bgb08"));
        putPref(styles.bgb09.getKey(), xmlReader.getValue(element, "AD_GRAF_bgb09"));
        putPref(styles.hbg03.getKey(), xmlReader.getValue(element, "AD_GRAF_hbg03"));
        putPref("pref_c01", xmlReader.getValue(element, "AD_GRAF_c01"));
        putPref("pref_fc01", xmlReader.getValue(element, "AD_GRAF_fc01"));
        putPref("pref_bc01", xmlReader.getValue(element, "AD_GRAF_bc01"));
        putPref("pref_c02", xmlReader.getValue(element, "AD_GRAF_c02"));
        putPref("pref_fc02", xmlReader.getValue(element, "AD_GRAF_fc02"));
        putPref("pref_bc02", xmlReader.getValue(element, "AD_GRAF_bc02"));
        putPref("pref_c03", xmlReader.getValue(element, "AD_GRAF_c03"));
        putPref("pref_fc03", xmlReader.getValue(element, "AD_GRAF_fc03"));
        putPref("pref_cc03", xmlReader.getValue(element, "AD_GRAF_cc03"));
        putPref("pref_cfc03", xmlReader.getValue(element, "AD_GRAF_cfc03"));
        putPref("pref_cbc03", xmlReader.getValue(element, "AD_GRAF_cbc03"));
        putPref("pref_sc03", xmlReader.getValue(element, "AD_GRAF_sc03"));
        putPref("pref_tb06", xmlReader.getValue(element, "AD_GRAF_tb06"));
        putPref("pref_cb06", xmlReader.getValue(element, "AD_GRAF_cb06"));
        putPref("pref_tb07", xmlReader.getValue(element, "AD_GRAF_tb07"));
        putPref("pref_cb07", xmlReader.getValue(element, "AD_GRAF_cb07"));
        putPref("pref_tb08", xmlReader.getValue(element, "AD_GRAF_tb08"));
        putPref("pref_cb08", xmlReader.getValue(element, "AD_GRAF_cb08"));
        putPref("pref_cb09", xmlReader.getValue(element, "AD_GRAF_cb09"));
        putPref("pref_tb09", xmlReader.getValue(element, "AD_GRAF_tb09"));
        putPref("pref_aic10", xmlReader.getValue(element, "AD_GRAF_aic10"));
        putPref("pref_ais10", xmlReader.getValue(element, "AD_GRAF_ais10"));
        putPref("pref_c04", xmlReader.getValue(element, "AD_GRAF_c04"));
        putPref("pref_c11", xmlReader.getValue(element, "AD_GRAF_c11"));
        putPref("pref_fc11", xmlReader.getValue(element, "AD_GRAF_fc11"));
        putPref("pref_ca03", xmlReader.getValue(element, "AD_GRAF_ca03"));
        putPref("pref_lv03", xmlReader.getValue(element, "AD_GRAF_lv03"));
        putPref("pref_lvc03", xmlReader.getValue(element, "AD_GRAF_lvc03"));
        putPref("pref_lva03", xmlReader.getValue(element, "AD_GRAF_lva03"));
        putPref("pref_tad03", xmlReader.getValue(element, "AD_GRAF_tad03"));
        putPref("pref_scc03", xmlReader.getValue(element, "AD_GRAF_scc03"));
        // Extra parameters are numbered from 1: a count of 2 reads AD_PARAM_extra01 and
        // AD_PARAM_extra02 into pref_extraparam01 and pref_extraparam02. The count string is
        // stored first, so a non-numeric count is still saved before the outer catch logs the
        // parse error.
        try {
            this.editor.putString("pref_extranumparam", xmlReader.getValue(element, "AD_PARAM_num"));
            for (int i = 0; i < Integer.parseInt(xmlReader.getValue(element, "AD_PARAM_num")); i++) {
                try {
                    // The offset of one is needed because the tags start at 01 while the loop
                    // index starts at 0.
                    int paramNumber = i + 1;
                    this.editor.putString("pref_extraparam" + String.format(Locale.ITALY, "%02d", paramNumber), xmlReader.getValue(element, "AD_PARAM_extra" + String.format(Locale.ITALY, "%02d", paramNumber)));
                } catch (Exception e) {
                    AppLog.e("SP_LoginClass", "5-", e);
                }
            }
        } catch (Exception e) {
            AppLog.e("SP_LoginClass", "6-", e);
        }
        // Any unhandled error while reading the menu stops the whole menu parsing
        try {
            // Only the first AD_ArrayOf_menulist in document order is read; getElementsByTagName
            // searches all descendants, not just direct children.
            NodeList menuLists = element.getElementsByTagName("AD_ArrayOf_menulist");
            if (menuLists != null && menuLists.item(0).hasChildNodes()) {
                // Children are walked by sibling links, so text and whitespace nodes between items
                // are skipped by their node type.
                Node node = menuLists.item(0).getFirstChild();
                while (node != null) {
                    if (node.getNodeType() == Node.ELEMENT_NODE) {
                        Element menuElement = (Element) node;
                        // Items without an AD_codice are skipped entirely. They add no settings
                        // and no menu row, and they leave lastSezCode unchanged.
                        if (xmlReader.getValue(menuElement, "AD_codice") != null && !xmlReader.getValue(menuElement, "AD_codice").equals("")) {
                            // The code picks at most one settings branch; a code not listed here
                            // stores nothing extra but still becomes a menu row below.
                            if (xmlReader.getValue(menuElement, "AD_codice").equals("CARD")) {
                                // Any non-empty count other than exactly "1" uses numbered keys;
                                // "1" or an empty count take the else branch. A count of "0" also
                                // enters this branch, but both loops then run zero times.
                                if (!xmlReader.getValue(element, "AD_CRD_num").equals("") && !xmlReader.getValue(element, "AD_CRD_num").equals("1")) {
                                    try {
                                        // AD_param01 and AD_param02 hold front and rear image URLs
                                        // separated by #, one per card; AD_param03 holds per-card
                                        // option groups separated the same way.
                                        String frontUrls = xmlReader.getValue(menuElement, "AD_param01");
                                        String rearUrls = xmlReader.getValue(menuElement, "AD_param02");
                                        String cardOptions = xmlReader.getValue(menuElement, "AD_param03");
                                        int cardCount;
                                        // A non-numeric count falls back to 1 here, so only the
                                        // first card's URLs and options are stored.
                                        try {
                                            cardCount = Integer.parseInt(xmlReader.getValue(element, "AD_CRD_num"));
                                        } catch (Exception e) {
                                            AppLog.e("SP_LoginClass", "7-", e);
                                            cardCount = 1;
                                        }
                                        String[] frontUrlList = StringUtils.splitToLength(frontUrls, "\\#", cardCount);
                                        String[] rearUrlList = StringUtils.splitToLength(rearUrls, "\\#", cardCount);
                                        // Each card reads its own slot of the URL arrays. A
                                        // missing slot throws inside the per-key try blocks, which
                                        // log it and move on, so one bad card does not stop the
                                        // others.
                                        for (int cardIndex = 0; cardIndex < cardCount; cardIndex++) {
                                            try {
                                                this.editor.putString("pref_urlf" + String.format(Locale.ITALY, "%02d", cardIndex), frontUrlList[cardIndex]);
                                            } catch (Exception e) {
                                                AppLog.e("SP_LoginClass", "8-", e);
                                            }
                                            try {
                                                this.editor.putString("pref_urlr" + String.format(Locale.ITALY, "%02d", cardIndex), rearUrlList[cardIndex]);
                                            } catch (Exception e) {
                                                AppLog.e("SP_LoginClass", "9-", e);
                                            }
                                            try {
                                                if (!frontUrlList[cardIndex].equals("")) {
                                                    // Picasso's fetch() downloads the image into its
                                                    // cache without a target view, so later loads of the
                                                    // same URL can be served from the cache; empty URLs
                                                    // are not requested.
                                                    Picasso.get().load(frontUrlList[cardIndex]).fetch();
                                                }
                                                if (!rearUrlList[cardIndex].equals("")) {
                                                    Picasso.get().load(rearUrlList[cardIndex]).fetch();
                                                }
                                            } catch (Exception e) {
                                                AppLog.e("SP_LoginClass", "10-", e);
                                            }
                                        }
                                        // Options are split on # with limit -1, so an empty slot
                                        // keeps its place: "S|N##N|S|QR|x" gives three slots, the
                                        // middle one empty.
                                        for (int cardIndex = 0; cardIndex < cardCount; cardIndex++) {
                                            try {
                                                // The split is repeated on every pass. An index
                                                // beyond the last slot throws and is logged by this
                                                // card's outer catch, and the card keeps its earlier
                                                // option keys.
                                                String[] cardOptionList = cardOptions.split("\\#", -1);
                                                // An empty slot sets pref_cardretro and
                                                // pref_clientevirtuale to S for this card and leaves
                                                // its pref_cardmostraid and code keys untouched.
                                                if (cardOptionList[cardIndex].equals("")) {
                                                    this.editor.putString("pref_cardretro" + String.format(Locale.ITALY, "%02d", cardIndex), "S");
                                                    this.editor.putString("pref_clientevirtuale" + String.format(Locale.ITALY, "%02d", cardIndex), "S");
                                                } else {
                                                    // Inside a slot the fields are split on pipes. Field
                                                    // 0 gives S for both flags when it is S or empty,
                                                    // and N otherwise. Field 1 gives S only when it is
                                                    // exactly S. Fields 2 and 3 are copied as they are.
                                                    // Tracing "N|S|QR|x": both flags N, mostraid S,
                                                    // tipocod QR, valoricod x.
                                                    String[] options = cardOptionList[cardIndex].split("\\|", -1);
                                                    try {
                                                        this.editor.putString("pref_cardretro" + String.format(Locale.ITALY, "%02d", cardIndex), (options[0].equals("S") || options[0].equals("")) ? "S" : "N");
                                                        this.editor.putString("pref_clientevirtuale" + String.format(Locale.ITALY, "%02d", cardIndex), (options[0].equals("S") || options[0].equals("")) ? "S" : "N");
                                                    } catch (Exception e) {
                                                        AppLog.e("SP_LoginClass", "11-", e);
                                                        this.editor.putString("pref_cardretro" + String.format(Locale.ITALY, "%02d", cardIndex), "S");
                                                        this.editor.putString("pref_clientevirtuale" + String.format(Locale.ITALY, "%02d", cardIndex), "S");
                                                    }
                                                    // A slot with a single field makes options[1] throw,
                                                    // so pref_cardmostraid falls back to N.
                                                    try {
                                                        this.editor.putString("pref_cardmostraid" + String.format(Locale.ITALY, "%02d", cardIndex), options[1].equals("S") ? "S" : "N");
                                                    } catch (Exception e) {
                                                        AppLog.e("SP_LoginClass", "12-", e);
                                                        this.editor.putString("pref_cardmostraid" + String.format(Locale.ITALY, "%02d", cardIndex), "N");
                                                    }
                                                    // If either field 2 or field 3 is missing, both code
                                                    // keys are reset to empty, even when field 2 was
                                                    // present and already written.
                                                    try {
                                                        this.editor.putString("pref_cardtipocod" + String.format(Locale.ITALY, "%02d", cardIndex), options[2]);
                                                        this.editor.putString("pref_cardvaloricod" + String.format(Locale.ITALY, "%02d", cardIndex), options[3]);
                                                    } catch (Exception e) {
                                                        AppLog.e("SP_LoginClass", "13-", e);
                                                        this.editor.putString("pref_cardtipocod" + String.format(Locale.ITALY, "%02d", cardIndex), "");
                                                        this.editor.putString("pref_cardvaloricod" + String.format(Locale.ITALY, "%02d", cardIndex), "");
                                                    }
                                                }
                                            } catch (Exception e) {
                                                AppLog.e("SP_LoginClass", "14-", e);
                                            }
                                        }
                                    } catch (Exception e) {
                                        AppLog.e("SP_LoginClass", "15-", e);
                                    }
                                } else {
                                    // A single card writes its URLs and flags twice, under
                                    // 00-suffixed keys and under unsuffixed keys, so readers of
                                    // either naming scheme see the same values.
                                    this.editor.putString("pref_urlf00", xmlReader.getValue(menuElement, "AD_param01"));
                                    this.editor.putString("pref_urlr00", xmlReader.getValue(menuElement, "AD_param02"));
                                    this.editor.putString("pref_urlf", xmlReader.getValue(menuElement, "AD_param01"));
                                    this.editor.putString("pref_urlr", xmlReader.getValue(menuElement, "AD_param02"));
                                    // The front and rear images are prefetched into Picasso's
                                    // cache when non-empty; a failure is logged and does not stop
                                    // the menu walk.
                                    try {
                                        if (!xmlReader.getValue(menuElement, "AD_param01").equals("")) {
                                            Picasso.get().load(xmlReader.getValue(menuElement, "AD_param01")).fetch();
                                        }
                                        if (!xmlReader.getValue(menuElement, "AD_param02").equals("")) {
                                            Picasso.get().load(xmlReader.getValue(menuElement, "AD_param02")).fetch();
                                        }
                                    } catch (Exception e) {
                                        AppLog.e("SP_LoginClass", "16-", e);
                                    }
                                    // Same option rules as the multi-card case: an empty
                                    // AD_param03 gives S for both flags and leaves the mostraid
                                    // and code keys as they were.
                                    if (xmlReader.getValue(menuElement, "AD_param03").equals("")) {
                                        this.editor.putString("pref_cardretro00", "S");
                                        this.editor.putString("pref_clientevirtuale00", "S");
                                        this.editor.putString("pref_cardretro", "S");
                                        this.editor.putString("pref_clientevirtuale", "S");
                                    } else {
                                        // As there, field 0 decides both flags (S or empty gives
                                        // S), field 1 gives S only when exactly S, and fields 2
                                        // and 3 are copied. A missing field 1 gives N, and a
                                        // missing field 2 or 3 empties both code keys.
                                        String[] options = xmlReader.getValue(menuElement, "AD_param03").split("\\|", -1);
                                        try {
                                            this.editor.putString("pref_cardretro00", (options[0].equals("S") || options[0].equals("")) ? "S" : "N");
                                            this.editor.putString("pref_clientevirtuale00", (options[0].equals("S") || options[0].equals("")) ? "S" : "N");
                                            this.editor.putString("pref_cardretro", (options[0].equals("S") || options[0].equals("")) ? "S" : "N");
                                            this.editor.putString("pref_clientevirtuale", (options[0].equals("S") || options[0].equals("")) ? "S" : "N");
                                        } catch (Exception e) {
                                            AppLog.e("SP_LoginClass", "17-", e);
                                            this.editor.putString("pref_cardretro00", "S");
                                            this.editor.putString("pref_clientevirtuale00", "S");
                                            this.editor.putString("pref_cardretro", "S");
                                            this.editor.putString("pref_clientevirtuale", "S");
                                        }
                                        try {
                                            this.editor.putString("pref_cardmostraid00", options[1].equals("S") ? "S" : "N");
                                            this.editor.putString("pref_cardmostraid", options[1].equals("S") ? "S" : "N");
                                        } catch (Exception e) {
                                            AppLog.e("SP_LoginClass", "18-", e);
                                            this.editor.putString("pref_cardmostraid00", "N");
                                            this.editor.putString("pref_cardmostraid", "N");
                                        }
                                        try {
                                            this.editor.putString("pref_cardtipocod00", options[2]);
                                            this.editor.putString("pref_cardvaloricod00", options[3]);
                                            this.editor.putString("pref_cardtipocod", options[2]);
                                            this.editor.putString("pref_cardvaloricod", options[3]);
                                        } catch (Exception e) {
                                            AppLog.e("SP_LoginClass", "19-", e);
                                            this.editor.putString("pref_cardtipocod00", "");
                                            this.editor.putString("pref_cardvaloricod00", "");
                                            this.editor.putString("pref_cardtipocod", "");
                                            this.editor.putString("pref_cardvaloricod", "");
                                        }
                                    }
                                }
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("CONTACTS")) {
                                // The contacts image key comes from ButtonStyler. The image is
                                // prefetched, and four description lines are taken from AD_param02
                                // to AD_param05.
                                this.editor.putString(styles.contactsImage.getKey(), xmlReader.getValue(menuElement, "AD_param01"));
                                try {
                                    if (!xmlReader.getValue(menuElement, "AD_param01").equals("")) {
                                        Picasso.get().load(xmlReader.getValue(menuElement, "AD_param01")).fetch();
                                    }
                                } catch (Exception e) {
                                    AppLog.e("SP_LoginClass", "20-", e);
                                }
                                this.editor.putString("pref_contactsdescr1", xmlReader.getValue(menuElement, "AD_param02"));
                                this.editor.putString("pref_contactsdescr2", xmlReader.getValue(menuElement, "AD_param03"));
                                this.editor.putString("pref_contactsdescr3", xmlReader.getValue(menuElement, "AD_param04"));
                                this.editor.putString("pref_contactsdescr4", xmlReader.getValue(menuElement, "AD_param05"));
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("CREDITS")) {
                                // Unlike CONTACTS, the credits image URL is stored but not
                                // prefetched.
                                this.editor.putString(styles.creditsImage.getKey(), xmlReader.getValue(menuElement, "AD_param01"));
                                this.editor.putString("pref_infodescr1", xmlReader.getValue(menuElement, "AD_param02"));
                                this.editor.putString("pref_infodescr2", xmlReader.getValue(menuElement, "AD_param03"));
                                this.editor.putString("pref_infodescr3", xmlReader.getValue(menuElement, "AD_param04"));
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("GAME")) {
                                // Uses the same nine-position pipe layout as the physical card-add
                                // parameter, stored under the *game keys. An empty AD_param01
                                // leaves all of them unchanged.
                                if (!xmlReader.getValue(menuElement, "AD_param01").equals("")) {
                                    String[] gameParams = xmlReader.getValue(menuElement, "AD_param01").split("\\|", -1);
                                    if (gameParams.length > 0) {
                                        for (int i = 0; i < gameParams.length; i++) {
                                            if (i == 0) {
                                                this.editor.putString("pref_supportogame", gameParams[i]);
                                            } else if (i == 1) {
                                                this.editor.putString("pref_tipoopegame", gameParams[i]);
                                            } else if (i == 2) {
                                                this.editor.putString("pref_tipoformatogame", gameParams[i]);
                                            } else if (i == 3) {
                                                this.editor.putString("pref_formatogame", gameParams[i]);
                                            } else if (i == 4) {
                                                this.editor.putString("pref_minlengame", gameParams[i]);
                                            } else if (i == 5) {
                                                this.editor.putString("pref_maxlengame", gameParams[i]);
                                            } else if (i == 6) {
                                                this.editor.putString("pref_messaggio01game", gameParams[i]);
                                            } else if (i == 7) {
                                                this.editor.putString("pref_messaggio02game", gameParams[i]);
                                            } else if (i == 8) {
                                                this.editor.putString("pref_messaggiohelpgame", gameParams[i]);
                                            }
                                        }
                                    }
                                }
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("MOVREG")) {
                                // Same nine-position pipe layout again, stored under the *movreg
                                // keys; positions missing from a short list keep their earlier
                                // values.
                                if (!xmlReader.getValue(menuElement, "AD_param01").equals("")) {
                                    String[] movregParams = xmlReader.getValue(menuElement, "AD_param01").split("\\|", -1);
                                    if (movregParams.length > 0) {
                                        for (int i = 0; i < movregParams.length; i++) {
                                            if (i == 0) {
                                                this.editor.putString("pref_supportomovreg", movregParams[i]);
                                            } else if (i == 1) {
                                                this.editor.putString("pref_tipoopemovreg", movregParams[i]);
                                            } else if (i == 2) {
                                                this.editor.putString("pref_tipoformatomovreg", movregParams[i]);
                                            } else if (i == 3) {
                                                this.editor.putString("pref_formatomovreg", movregParams[i]);
                                            } else if (i == 4) {
                                                this.editor.putString("pref_minlenmovreg", movregParams[i]);
                                            } else if (i == 5) {
                                                this.editor.putString("pref_maxlenmovreg", movregParams[i]);
                                            } else if (i == 6) {
                                                this.editor.putString("pref_messaggio01movreg", movregParams[i]);
                                            } else if (i == 7) {
                                                this.editor.putString("pref_messaggio02movreg", movregParams[i]);
                                            } else if (i == 8) {
                                                this.editor.putString("pref_messaggiohelpmovreg", movregParams[i]);
                                            }
                                        }
                                    }
                                }
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("PDV") && pdvCount == 1) {
                                this.editor.putString("pref_pdvtitledett", xmlReader.getValue(menuElement, "AD_titolo2"));
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("PDVLIST")) {
                                this.editor.putString("pref_pdvtitledett", xmlReader.getValue(menuElement, "AD_param01"));
                                this.editor.putString("pref_pdvlistparam04", xmlReader.getValue(menuElement, "AD_param04"));
                                this.editor.putString("pref_pdvlistparam05", xmlReader.getValue(menuElement, "AD_param05"));
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("PDVLIST01")) {
                                this.editor.putString("pref_pdvtitledett01", xmlReader.getValue(menuElement, "AD_param01"));
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("PDVLIST02")) {
                                this.editor.putString("pref_pdvtitledett02", xmlReader.getValue(menuElement, "AD_param01"));
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("PDILIST")) {
                                this.editor.putString("pref_pdititledett", xmlReader.getValue(menuElement, "AD_param01"));
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("MAPPERS")) {
                                this.editor.putString("pref_pdvperstitledett", xmlReader.getValue(menuElement, "AD_param01"));
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("HOME")) {
                                // The slide duration is the third pipe field of AD_param01:
                                // "a|b|5" stores 5, while "a|b" or "a|b|" stores an empty string.
                                String slideDuration;
                                try {
                                    String[] homeParams = xmlReader.getValue(menuElement, "AD_param01").split("\\|", -1);
                                    if (homeParams.length > 2 && !homeParams[2].equals("")) {
                                        slideDuration = homeParams[2];
                                    } else {
                                        slideDuration = "";
                                    }
                                } catch (Exception e) {
                                    AppLog.e("SP_LoginClass", "21-", e);
                                    slideDuration = "";
                                }
                                this.editor.putString("pref_durationslide", slideDuration);
                            } else if (xmlReader.getValue(menuElement, "AD_codice").equals("PERS01")) {
                                // Preloading product images needs the host to be a
                                // FidelityAppBaseActivity. A failed cast or preload is logged, and
                                // the menu walk continues.
                                try {
                                    ProdottiPersParams.preloadImages((FidelityAppBaseActivity) getHost());
                                } catch (Exception e) {
                                    AppLog.e("SP_LoginClass", "prefetchProdotti: ", e);
                                }
                            }
                            // A header row is inserted whenever AD_sezcodice differs from the
                            // previous item's, so items must be adjacent to share one header.
                            // Codes A, A, B, A give headers before the first A, before B and again
                            // before the last A.
                            if (!this.lastSezCode.equals(xmlReader.getValue(menuElement, "AD_sezcodice"))) {
                                // Header rows carry only the section code, section title and
                                // AD_offline, with S as the final argument where item rows pass N.
                                this.sections.add(new MenuItemParam(xmlReader.getValue(menuElement, "AD_sezcodice"), xmlReader.getValue(menuElement, "AD_seztitolo"), "", "", "", "", "", xmlReader.getValue(menuElement, "AD_offline"), "", "", "", "", "", "", "S"));
                            }
                            // The seventh argument is the icon file name, everything after the
                            // last slash of AD_icona: for "img/home.png" it is home.png. A value
                            // without a slash is kept whole, because lastIndexOf returns -1 and
                            // substring(0) follows.
                            this.sections.add(new MenuItemParam(xmlReader.getValue(menuElement, "AD_sezcodice"), xmlReader.getValue(menuElement, "AD_seztitolo"), xmlReader.getValue(menuElement, "AD_codice"), xmlReader.getValue(menuElement, "AD_titolo1"), xmlReader.getValue(menuElement, "AD_titolo2"), xmlReader.getValue(menuElement, "AD_icona"), xmlReader.getValue(menuElement, "AD_icona").substring(xmlReader.getValue(menuElement, "AD_icona").lastIndexOf('/') + 1), xmlReader.getValue(menuElement, "AD_offline"), xmlReader.getValue(menuElement, "AD_param01"), xmlReader.getValue(menuElement, "AD_param02"), xmlReader.getValue(menuElement, "AD_param03"), xmlReader.getValue(menuElement, "AD_param04"), xmlReader.getValue(menuElement, "AD_param05"), xmlReader.getValue(menuElement, "AD_param06"), "N"));
                            // Updated only after both rows are added, so the next item is compared
                            // against this one.
                            this.lastSezCode = xmlReader.getValue(menuElement, "AD_sezcodice");
                        }
                    }
                    // Advancing happens outside the element check, so non-element nodes are passed
                    // over without ending the walk.
                    node = node.getNextSibling();
                }
                // Set only when the whole list was walked without an escaping exception. An
                // earlier exception skips this write but keeps every write already queued in the
                // editor.
                this.editor.putString("pref_menupers", "S");
            }
        } catch (Exception e) {
            AppLog.e("SP_LoginClass", "22-", e);
        }
        // apply() commits every queued write in one batch, and the disk write is asynchronous. It
        // runs even when the menu walk failed part-way.
        this.editor.apply();
    }

    /**
     * Empty unless this instance has handled a SIGNUPLIST reply.
     */
    public String getIdServ() {
        return this.idServ;
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller change this handler's
     * list.
     */
    public ArrayList<MenuItemParam> getSections() {
        return this.sections;
    }

    /**
     * Once set to true, this class never sets it back to false.
     */
    public boolean isSignupList() {
        return this.signupList;
    }

    /**
     * Writes the value, or an empty string for null or empty, so every call leaves the key
     * present. It relies on the editor created in applySettings: a call before that throws on the
     * null editor, which is logged, and nothing is written.
     */
    public void putPref(String key, String value) {
        try {
            if (value != null && !value.equals("")) {
                this.editor.putString(key, value);
            } else {
                this.editor.putString(key, "");
            }
        } catch (Exception e) {
            AppLog.e("SP_LoginClass", "23-", e);
        }
    }
}
