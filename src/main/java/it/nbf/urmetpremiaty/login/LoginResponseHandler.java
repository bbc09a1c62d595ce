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

public class LoginResponseHandler extends BaseResult {
    private SharedPreferences.Editor editor;
    private final ArrayList<MenuItemParam> sections = new ArrayList<>();
    private String lastSezCode = "";
    private boolean signupList = false;
    private String idServ = "";
    public LoginResponseHandler(AppHost host) {
        super(host);
    }

    @Override
    protected void applySettings(XmlReader xmlReader, Element element) {
        if (xmlReader.getValue(element, "AD_ope").equals("SIGNUPLIST")) {
            this.signupList = true;
            this.idServ = xmlReader.getValue(element, "AD_idserv");
            return;
        }
        int i;
        String str;
        ButtonStyler styles = new ButtonStyler(getHost());
        SharedPreferences.Editor edit = getHost().getPreferences().edit();
        this.editor = edit;
        edit.putString("pref_servtipo", xmlReader.getValue(element, "AD_SERV_tiposerv"));
        try {
            i = Integer.parseInt(xmlReader.getValue(element, "AD_SERV_numpdv"));
        } catch (Exception e) {
            AppLog.e("SP_LoginClass", "1a-", e);
            i = 0;
        }
        this.editor.putString("pref_servnumpdv", xmlReader.getValue(element, "AD_SERV_numpdv"));
        SharedPreferences.Editor editor = this.editor;
        if (xmlReader.getValue(element, "AD_SERV_importovaluta").equals("")) {
            AppHost appHost = getHost();
            str = appHost.getString(appHost.getApplicationContext().getResources().getIdentifier("lbl_euro", "string", getHost().getApplicationContext().getPackageName()));
        } else {
            str = xmlReader.getValue(element, "AD_SERV_importovaluta");
        }
        editor.putString("pref_servimportovaluta", str);
        this.editor.putString("pref_servformatpdvdescr", xmlReader.getValue(element, "AD_SERV_formatpdvdescr"));
        try {
            if (!xmlReader.getValue(element, "AD_UTE_login").equals("") && !xmlReader.getValue(element, "AD_UTE_pwd").equals("")) {
                this.editor.putString("pref_login", xmlReader.getValue(element, "AD_UTE_login"));
                this.editor.putString("pref_password", xmlReader.getValue(element, "AD_UTE_pwd"));
            }
        } catch (Exception e2) {
            AppLog.e("SP_LoginClass", "1-", e2);
        }
        this.editor.putString("pref_utentedatalastacc", xmlReader.getValue(element, "AD_UTE_datalastacc"));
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
        if (!xmlReader.getValue(element, "AD_CRD_num").equals("")) {
            try {
                this.editor.putString("pref_clientecardnum", xmlReader.getValue(element, "AD_CRD_num"));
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
                    int i2 = 0;
                    while (i2 < Integer.parseInt(xmlReader.getValue(element, "AD_CRD_num"))) {
                        try {
                            this.editor.putString("pref_clienteidcard" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2)), xmlReader.getValue(element, "AD_CRD_idcard" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2))));
                            this.editor.putString("pref_clientecardpwd" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2)), xmlReader.getValue(element, "AD_CRD_pwd" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2))));
                            this.editor.putString("pref_clienteblacklist" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2)), xmlReader.getValue(element, "AD_CRD_blacklist" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2))));
                            this.editor.putString("pref_clientesaldor" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2)), xmlReader.getValue(element, "AD_CRD_saldor" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2))));
                            this.editor.putString("pref_clientesaldop" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2)), xmlReader.getValue(element, "AD_CRD_saldop" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2))));
                            this.editor.putString("pref_clientedatalastr" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2)), xmlReader.getValue(element, "AD_CRD_datalastr" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2))));
                            this.editor.putString("pref_clientedatalastp" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2)), xmlReader.getValue(element, "AD_CRD_datalastp" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2))));
                            this.editor.putString("pref_clientestato" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2)), xmlReader.getValue(element, "AD_CRD_statocard" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i2))));
                        } catch (Exception e3) {
                            AppLog.e("SP_LoginClass", "2-", e3);
                            this.editor.putString("pref_clienteidcard00", xmlReader.getValue(element, "AD_CRD_idcard00"));
                            this.editor.putString("pref_clientecardpwd00", xmlReader.getValue(element, "AD_CRD_pwd00"));
                            this.editor.putString("pref_clienteblacklist00", xmlReader.getValue(element, "AD_CRD_blacklist00"));
                            this.editor.putString("pref_clientesaldor00", xmlReader.getValue(element, "AD_CRD_saldor00"));
                            this.editor.putString("pref_clientesaldop00", xmlReader.getValue(element, "AD_CRD_saldop00"));
                            this.editor.putString("pref_clientedatalastr00", xmlReader.getValue(element, "AD_CRD_datalastr00"));
                            this.editor.putString("pref_clientedatalastp00", xmlReader.getValue(element, "AD_CRD_datalastp00"));
                            this.editor.putString("pref_clientestato00", xmlReader.getValue(element, "AD_CRD_statocard00"));
                        }
                        i2++;
                    }
                }
            } catch (Exception e4) {
                AppLog.e("SP_LoginClass", "3-", e4);
                this.editor.putString("pref_clienteidcard", xmlReader.getValue(element, "AD_CRD_idcard"));
                this.editor.putString("pref_clientecardpwd", xmlReader.getValue(element, "AD_CRD_pwd"));
                this.editor.putString("pref_clienteblacklist", xmlReader.getValue(element, "AD_CRD_blacklist"));
                this.editor.putString("pref_clientesaldor", xmlReader.getValue(element, "AD_CRD_saldor"));
                this.editor.putString("pref_clientesaldop", xmlReader.getValue(element, "AD_CRD_saldop"));
                this.editor.putString("pref_clientedatalastr", xmlReader.getValue(element, "AD_CRD_datalastr"));
                this.editor.putString("pref_clientedatalastp", xmlReader.getValue(element, "AD_CRD_datalastp"));
                this.editor.putString("pref_clientestato", xmlReader.getValue(element, "AD_CRD_statocard"));
            }
            this.editor.putString("pref_clientecardadd", xmlReader.getValue(element, "AD_CRD_add"));
            this.editor.putString("pref_clientecardvirtadd", xmlReader.getValue(element, "AD_CRD_add_virt"));
            this.editor.putString("pref_clientecardvirtaddmessaggio01", xmlReader.getValue(element, "AD_CRD_add_virt_messaggio01"));
            this.editor.putString("pref_clientecardvirtaddmessaggio02", xmlReader.getValue(element, "AD_CRD_add_virt_messaggio02"));
            this.editor.putString("pref_clientecardphysadd", xmlReader.getValue(element, "AD_CRD_add_phys"));
            this.editor.putString("pref_clientecardphysaddmessaggio01", xmlReader.getValue(element, "AD_CRD_add_phys_messaggio01"));
            this.editor.putString("pref_clientecardphysaddmessaggio02", xmlReader.getValue(element, "AD_CRD_add_phys_messaggio02"));
            this.editor.putString("pref_clientecardphysaddparam", xmlReader.getValue(element, "AD_CRD_add_phys_param"));
            if (!xmlReader.getValue(element, "AD_CRD_add_phys_param").equals("")) {
                try {
                    String[] split = xmlReader.getValue(element, "AD_CRD_add_phys_param").split("\\|", -1);
                    if (split.length > 0) {
                        for (int i3 = 0; i3 < split.length; i3++) {
                            if (i3 == 0) {
                                this.editor.putString("pref_supportocardadd", split[i3]);
                            } else if (i3 == 1) {
                                this.editor.putString("pref_tipoopecardadd", split[i3]);
                            } else if (i3 == 2) {
                                this.editor.putString("pref_tipoformatocardadd", split[i3]);
                            } else if (i3 == 3) {
                                this.editor.putString("pref_formatocardadd", split[i3]);
                            } else if (i3 == 4) {
                                this.editor.putString("pref_minlencardadd", split[i3]);
                            } else if (i3 == 5) {
                                this.editor.putString("pref_maxlencardadd", split[i3]);
                            } else if (i3 == 6) {
                                this.editor.putString("pref_messaggio01cardadd", split[i3]);
                            } else if (i3 == 7) {
                                this.editor.putString("pref_messaggio02cardadd", split[i3]);
                            } else if (i3 == 8) {
                                this.editor.putString("pref_messaggiohelpcardadd", split[i3]);
                            }
                        }
                    }
                } catch (Exception e5) {
                    AppLog.e("SP_LoginClass", "4-", e5);
                }
            }
            this.editor.putString("pref_clientecardphysaddpinparam", xmlReader.getValue(element, "AD_CRD_add_phys_pin_param"));
        } else {
            this.editor.putString("pref_clienteidcard", xmlReader.getValue(element, "AD_CRD_idcard"));
            this.editor.putString("pref_clientecardpwd", xmlReader.getValue(element, "AD_CRD_pwd"));
            this.editor.putString("pref_clientestato", xmlReader.getValue(element, "AD_CRD_statocard"));
            this.editor.putString("pref_clienteblacklist", xmlReader.getValue(element, "AD_CRD_blacklist"));
            this.editor.putString("pref_clientesaldor", xmlReader.getValue(element, "AD_CRD_saldor"));
            this.editor.putString("pref_clientesaldop", xmlReader.getValue(element, "AD_CRD_saldop"));
            SharedPreferences.Editor editor2 = this.editor;
            if (!xmlReader.getValue(element, "AD_CRD_datalastr").equals("")) {
                xmlReader.getValue(element, "AD_CRD_datalastr");
            }
            editor2.putString("pref_clientedatalastr", xmlReader.getValue(element, "AD_CRD_datalastr"));
            SharedPreferences.Editor editor3 = this.editor;
            if (!xmlReader.getValue(element, "AD_CRD_datalastp").equals("")) {
                xmlReader.getValue(element, "AD_CRD_datalastp");
            }
            editor3.putString("pref_clientedatalastp", xmlReader.getValue(element, "AD_CRD_datalastp"));
            this.editor.putString("pref_clientevirtuale", xmlReader.getValue(element, "AD_CRD_virtuale"));
            this.editor.putString("pref_clientepin", xmlReader.getValue(element, "AD_CRD_pwd"));
        }
        this.editor.putString("pref_aziendamostra", xmlReader.getValue(element, "AD_AZI_anag"));
        this.editor.putString("pref_aziendaragsoc", xmlReader.getValue(element, "AD_AZI_ragsoc"));
        this.editor.putString("pref_aziendaindirizzo", xmlReader.getValue(element, "AD_AZI_indirizzo"));
        this.editor.putString("pref_aziendacap", xmlReader.getValue(element, "AD_AZI_cap"));
        this.editor.putString("pref_aziendacitta", xmlReader.getValue(element, "AD_AZI_citta"));
        this.editor.putString("pref_aziendaprov", xmlReader.getValue(element, "AD_AZI_prov"));
        this.editor.putString("pref_aziendanazione", xmlReader.getValue(element, "AD_AZI_nazione"));
        this.editor.putString("pref_aziendaemail", xmlReader.getValue(element, "AD_AZI_email"));
        this.editor.putString("pref_aziendatel", xmlReader.getValue(element, "AD_AZI_tel").replace("/", "-"));
        this.editor.putString("pref_aziendafax", xmlReader.getValue(element, "AD_AZI_fax").replace("/", "-"));
        this.editor.putString("pref_aziendadescr1", xmlReader.getValue(element, "AD_AZI_descr1"));
        this.editor.putString("pref_aziendadescr2", xmlReader.getValue(element, "AD_AZI_descr2"));
        this.editor.putString(styles.bg04.getKey(), xmlReader.getValue(element, "AD_GRAF_bg04"));
        this.editor.putString("pref_frommain", "S");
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
        try {
            this.editor.putString("pref_extranumparam", xmlReader.getValue(element, "AD_PARAM_num"));
            for (int i4 = 0; i4 < Integer.parseInt(xmlReader.getValue(element, "AD_PARAM_num")); i4++) {
                try {
                    SharedPreferences.Editor editor6 = this.editor;
                    StringBuilder sb = new StringBuilder();
                    sb.append("pref_extraparam");
                    Locale locale = Locale.ITALY;
                    Object[] objArr = new Object[1];
                    int i5 = i4 + 1;
                    objArr[0] = Integer.valueOf(i5);
                    sb.append(String.format(locale, "%02d", objArr));
                    editor6.putString(sb.toString(), xmlReader.getValue(element, "AD_PARAM_extra" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i5))));
                } catch (Exception e7) {
                    AppLog.e("SP_LoginClass", "5-", e7);
                }
            }
        } catch (Exception e8) {
            AppLog.e("SP_LoginClass", "6-", e8);
        }
        // Any unhandled error while reading the menu stops the whole menu parsing
        try {
            NodeList elementsByTagName = element.getElementsByTagName("AD_ArrayOf_menulist");
            if (elementsByTagName != null && elementsByTagName.item(0).hasChildNodes()) {
                Node firstChild = elementsByTagName.item(0).getFirstChild();
                while (firstChild != null) {
                    if (firstChild.getNodeType() == 1) {
                        Element element2 = (Element) firstChild;
                        if (xmlReader.getValue(element2, "AD_codice") != null && !xmlReader.getValue(element2, "AD_codice").equals("")) {
                            if (xmlReader.getValue(element2, "AD_codice").equals("CARD")) {
                                if (!xmlReader.getValue(element, "AD_CRD_num").equals("") && !xmlReader.getValue(element, "AD_CRD_num").equals("1")) {
                                    try {
                                        String frontUrls = xmlReader.getValue(element2, "AD_param01");
                                        String rearUrls = xmlReader.getValue(element2, "AD_param02");
                                        String cardOptions = xmlReader.getValue(element2, "AD_param03");
                                        int cardCount;
                                        try {
                                            cardCount = Integer.parseInt(xmlReader.getValue(element, "AD_CRD_num"));
                                        } catch (Exception e9) {
                                            AppLog.e("SP_LoginClass", "7-", e9);
                                            cardCount = 1;
                                        }
                                        String[] frontUrlList = StringUtils.splitToLength(frontUrls, "\\#", cardCount);
                                        String[] rearUrlList = StringUtils.splitToLength(rearUrls, "\\#", cardCount);
                                        for (int i6 = 0; i6 < cardCount; i6++) {
                                            try {
                                                this.editor.putString("pref_urlf" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i6)), frontUrlList[i6]);
                                            } catch (Exception e10) {
                                                AppLog.e("SP_LoginClass", "8-", e10);
                                            }
                                            try {
                                                this.editor.putString("pref_urlr" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i6)), rearUrlList[i6]);
                                            } catch (Exception e11) {
                                                AppLog.e("SP_LoginClass", "9-", e11);
                                            }
                                            try {
                                                if (!frontUrlList[i6].equals("")) {
                                                    Picasso.get().load(frontUrlList[i6]).fetch();
                                                }
                                                if (!rearUrlList[i6].equals("")) {
                                                    Picasso.get().load(rearUrlList[i6]).fetch();
                                                }
                                            } catch (Exception e12) {
                                                AppLog.e("SP_LoginClass", "10-", e12);
                                            }
                                        }
                                        for (int i7 = 0; i7 < cardCount; i7++) {
                                            try {
                                                String[] split2 = cardOptions.split("\\#", -1);
                                                if (split2[i7].equals("")) {
                                                    this.editor.putString("pref_cardretro" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), "S");
                                                    this.editor.putString("pref_clientevirtuale" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), "S");
                                                } else {
                                                    String[] split3 = split2[i7].split("\\|", -1);
                                                    try {
                                                        this.editor.putString("pref_cardretro" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), (split3[0].equals("S") || split3[0].equals("")) ? "S" : "N");
                                                        this.editor.putString("pref_clientevirtuale" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), (split3[0].equals("S") || split3[0].equals("")) ? "S" : "N");
                                                    } catch (Exception e13) {
                                                        AppLog.e("SP_LoginClass", "11-", e13);
                                                        this.editor.putString("pref_cardretro" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), "S");
                                                        this.editor.putString("pref_clientevirtuale" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), "S");
                                                    }
                                                    try {
                                                        this.editor.putString("pref_cardmostraid" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), split3[1].equals("S") ? "S" : "N");
                                                    } catch (Exception e15) {
                                                        AppLog.e("SP_LoginClass", "12-", e15);
                                                        this.editor.putString("pref_cardmostraid" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), "N");
                                                    }
                                                    try {
                                                        this.editor.putString("pref_cardtipocod" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), split3[2]);
                                                        this.editor.putString("pref_cardvaloricod" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), split3[3]);
                                                    } catch (Exception e16) {
                                                        AppLog.e("SP_LoginClass", "13-", e16);
                                                        this.editor.putString("pref_cardtipocod" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), "");
                                                        this.editor.putString("pref_cardvaloricod" + String.format(Locale.ITALY, "%02d", Integer.valueOf(i7)), "");
                                                    }
                                                }
                                            } catch (Exception e18) {
                                                AppLog.e("SP_LoginClass", "14-", e18);
                                            }
                                        }
                                    } catch (Exception e19) {
                                        AppLog.e("SP_LoginClass", "15-", e19);
                                    }
                                } else {
                                    this.editor.putString("pref_urlf00", xmlReader.getValue(element2, "AD_param01"));
                                    this.editor.putString("pref_urlr00", xmlReader.getValue(element2, "AD_param02"));
                                    this.editor.putString("pref_urlf", xmlReader.getValue(element2, "AD_param01"));
                                    this.editor.putString("pref_urlr", xmlReader.getValue(element2, "AD_param02"));
                                    try {
                                        if (!xmlReader.getValue(element2, "AD_param01").equals("")) {
                                            Picasso.get().load(xmlReader.getValue(element2, "AD_param01")).fetch();
                                        }
                                        if (!xmlReader.getValue(element2, "AD_param02").equals("")) {
                                            Picasso.get().load(xmlReader.getValue(element2, "AD_param02")).fetch();
                                        }
                                    } catch (Exception e21) {
                                        AppLog.e("SP_LoginClass", "16-", e21);
                                    }
                                    if (xmlReader.getValue(element2, "AD_param03").equals("")) {
                                        this.editor.putString("pref_cardretro00", "S");
                                        this.editor.putString("pref_clientevirtuale00", "S");
                                        this.editor.putString("pref_cardretro", "S");
                                        this.editor.putString("pref_clientevirtuale", "S");
                                    } else {
                                        String[] split4 = xmlReader.getValue(element2, "AD_param03").split("\\|", -1);
                                        try {
                                            this.editor.putString("pref_cardretro00", (split4[0].equals("S") || split4[0].equals("")) ? "S" : "N");
                                            this.editor.putString("pref_clientevirtuale00", (split4[0].equals("S") || split4[0].equals("")) ? "S" : "N");
                                            this.editor.putString("pref_cardretro", (split4[0].equals("S") || split4[0].equals("")) ? "S" : "N");
                                            this.editor.putString("pref_clientevirtuale", (split4[0].equals("S") || split4[0].equals("")) ? "S" : "N");
                                        } catch (Exception e23) {
                                            AppLog.e("SP_LoginClass", "17-", e23);
                                            this.editor.putString("pref_cardretro00", "S");
                                            this.editor.putString("pref_clientevirtuale00", "S");
                                            this.editor.putString("pref_cardretro", "S");
                                            this.editor.putString("pref_clientevirtuale", "S");
                                        }
                                        try {
                                            this.editor.putString("pref_cardmostraid00", split4[1].equals("S") ? "S" : "N");
                                            this.editor.putString("pref_cardmostraid", split4[1].equals("S") ? "S" : "N");
                                        } catch (Exception e25) {
                                            AppLog.e("SP_LoginClass", "18-", e25);
                                            this.editor.putString("pref_cardmostraid00", "N");
                                            this.editor.putString("pref_cardmostraid", "N");
                                        }
                                        try {
                                            this.editor.putString("pref_cardtipocod00", split4[2]);
                                            this.editor.putString("pref_cardvaloricod00", split4[3]);
                                            this.editor.putString("pref_cardtipocod", split4[2]);
                                            this.editor.putString("pref_cardvaloricod", split4[3]);
                                        } catch (Exception e26) {
                                            AppLog.e("SP_LoginClass", "19-", e26);
                                            this.editor.putString("pref_cardtipocod00", "");
                                            this.editor.putString("pref_cardvaloricod00", "");
                                            this.editor.putString("pref_cardtipocod", "");
                                            this.editor.putString("pref_cardvaloricod", "");
                                        }
                                    }
                                }
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("CONTACTS")) {
                                this.editor.putString(styles.contactsImage.getKey(), xmlReader.getValue(element2, "AD_param01"));
                                try {
                                    if (!xmlReader.getValue(element2, "AD_param01").equals("")) {
                                        Picasso.get().load(xmlReader.getValue(element2, "AD_param01")).fetch();
                                    }
                                } catch (Exception e29) {
                                    AppLog.e("SP_LoginClass", "20-", e29);
                                }
                                this.editor.putString("pref_contactsdescr1", xmlReader.getValue(element2, "AD_param02"));
                                this.editor.putString("pref_contactsdescr2", xmlReader.getValue(element2, "AD_param03"));
                                this.editor.putString("pref_contactsdescr3", xmlReader.getValue(element2, "AD_param04"));
                                this.editor.putString("pref_contactsdescr4", xmlReader.getValue(element2, "AD_param05"));
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("CREDITS")) {
                                this.editor.putString(styles.creditsImage.getKey(), xmlReader.getValue(element2, "AD_param01"));
                                this.editor.putString("pref_infodescr1", xmlReader.getValue(element2, "AD_param02"));
                                this.editor.putString("pref_infodescr2", xmlReader.getValue(element2, "AD_param03"));
                                this.editor.putString("pref_infodescr3", xmlReader.getValue(element2, "AD_param04"));
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("GAME")) {
                                if (!xmlReader.getValue(element2, "AD_param01").equals("")) {
                                    String[] split5 = xmlReader.getValue(element2, "AD_param01").split("\\|", -1);
                                    if (split5.length > 0) {
                                        for (int i8 = 0; i8 < split5.length; i8++) {
                                            if (i8 == 0) {
                                                this.editor.putString("pref_supportogame", split5[i8]);
                                            } else if (i8 == 1) {
                                                this.editor.putString("pref_tipoopegame", split5[i8]);
                                            } else if (i8 == 2) {
                                                this.editor.putString("pref_tipoformatogame", split5[i8]);
                                            } else if (i8 == 3) {
                                                this.editor.putString("pref_formatogame", split5[i8]);
                                            } else if (i8 == 4) {
                                                this.editor.putString("pref_minlengame", split5[i8]);
                                            } else if (i8 == 5) {
                                                this.editor.putString("pref_maxlengame", split5[i8]);
                                            } else if (i8 == 6) {
                                                this.editor.putString("pref_messaggio01game", split5[i8]);
                                            } else if (i8 == 7) {
                                                this.editor.putString("pref_messaggio02game", split5[i8]);
                                            } else if (i8 == 8) {
                                                this.editor.putString("pref_messaggiohelpgame", split5[i8]);
                                            }
                                        }
                                    }
                                }
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("MOVREG")) {
                                if (!xmlReader.getValue(element2, "AD_param01").equals("")) {
                                    String[] split6 = xmlReader.getValue(element2, "AD_param01").split("\\|", -1);
                                    if (split6.length > 0) {
                                        for (int i9 = 0; i9 < split6.length; i9++) {
                                            if (i9 == 0) {
                                                this.editor.putString("pref_supportomovreg", split6[i9]);
                                            } else if (i9 == 1) {
                                                this.editor.putString("pref_tipoopemovreg", split6[i9]);
                                            } else if (i9 == 2) {
                                                this.editor.putString("pref_tipoformatomovreg", split6[i9]);
                                            } else if (i9 == 3) {
                                                this.editor.putString("pref_formatomovreg", split6[i9]);
                                            } else if (i9 == 4) {
                                                this.editor.putString("pref_minlenmovreg", split6[i9]);
                                            } else if (i9 == 5) {
                                                this.editor.putString("pref_maxlenmovreg", split6[i9]);
                                            } else if (i9 == 6) {
                                                this.editor.putString("pref_messaggio01movreg", split6[i9]);
                                            } else if (i9 == 7) {
                                                this.editor.putString("pref_messaggio02movreg", split6[i9]);
                                            } else if (i9 == 8) {
                                                this.editor.putString("pref_messaggiohelpmovreg", split6[i9]);
                                            }
                                        }
                                    }
                                }
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("PDV") && i == 1) {
                                this.editor.putString("pref_pdvtitledett", xmlReader.getValue(element2, "AD_titolo2"));
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("PDVLIST")) {
                                this.editor.putString("pref_pdvtitledett", xmlReader.getValue(element2, "AD_param01"));
                                this.editor.putString("pref_pdvlistparam04", xmlReader.getValue(element2, "AD_param04"));
                                this.editor.putString("pref_pdvlistparam05", xmlReader.getValue(element2, "AD_param05"));
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("PDVLIST01")) {
                                this.editor.putString("pref_pdvtitledett01", xmlReader.getValue(element2, "AD_param01"));
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("PDVLIST02")) {
                                this.editor.putString("pref_pdvtitledett02", xmlReader.getValue(element2, "AD_param01"));
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("PDILIST")) {
                                this.editor.putString("pref_pdititledett", xmlReader.getValue(element2, "AD_param01"));
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("MAPPERS")) {
                                this.editor.putString("pref_pdvperstitledett", xmlReader.getValue(element2, "AD_param01"));
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("HOME")) {
                                String str2;
                                try {
                                    String[] split7 = xmlReader.getValue(element2, "AD_param01").split("\\|", -1);
                                    if (split7.length > 2 && !split7[2].equals("")) {
                                        str2 = split7[2];
                                    } else {
                                        str2 = "";
                                    }
                                } catch (Exception e30) {
                                    AppLog.e("SP_LoginClass", "21-", e30);
                                    str2 = "";
                                }
                                this.editor.putString("pref_durationslide", str2);
                            } else if (xmlReader.getValue(element2, "AD_codice").equals("PERS01")) {
                                try {
                                    ProdottiPersParams.preloadImages((FidelityAppBaseActivity) getHost());
                                } catch (Exception e31) {
                                    AppLog.e("SP_LoginClass", "prefetchProdotti: ", e31);
                                }
                            }
                            if (!this.lastSezCode.equals(xmlReader.getValue(element2, "AD_sezcodice"))) {
                                MenuItemParam menuItemParam = new MenuItemParam(xmlReader.getValue(element2, "AD_sezcodice"), xmlReader.getValue(element2, "AD_seztitolo"), "", "", "", "", "", xmlReader.getValue(element2, "AD_offline"), "", "", "", "", "", "", "S");
                                this.sections.add(menuItemParam);
                            }
                            MenuItemParam menuItemParam2 = new MenuItemParam(xmlReader.getValue(element2, "AD_sezcodice"), xmlReader.getValue(element2, "AD_seztitolo"), xmlReader.getValue(element2, "AD_codice"), xmlReader.getValue(element2, "AD_titolo1"), xmlReader.getValue(element2, "AD_titolo2"), xmlReader.getValue(element2, "AD_icona"), xmlReader.getValue(element2, "AD_icona").substring(xmlReader.getValue(element2, "AD_icona").lastIndexOf(47) + 1), xmlReader.getValue(element2, "AD_offline"), xmlReader.getValue(element2, "AD_param01"), xmlReader.getValue(element2, "AD_param02"), xmlReader.getValue(element2, "AD_param03"), xmlReader.getValue(element2, "AD_param04"), xmlReader.getValue(element2, "AD_param05"), xmlReader.getValue(element2, "AD_param06"), "N");
                            this.sections.add(menuItemParam2);
                            this.lastSezCode = xmlReader.getValue(element2, "AD_sezcodice");
                        }
                    }
                    firstChild = firstChild.getNextSibling();
                }
                this.editor.putString("pref_menupers", "S");
            }
        } catch (Exception e34) {
            AppLog.e("SP_LoginClass", "22-", e34);
        }
        this.editor.apply();
    }

    public String getIdServ() {
        return this.idServ;
    }

    public ArrayList<MenuItemParam> getSections() {
        return this.sections;
    }

    public boolean isSignupList() {
        return this.signupList;
    }

    public void putPref(String str, String str2) {
        try {
            if (str2 != null && !str2.equals("")) {
                this.editor.putString(str, str2);
            } else {
                this.editor.putString(str, "");
            }
        } catch (Exception e) {
            AppLog.e("SP_LoginClass", "23-", e);
        }
    }
}
