package it.nbf.urmetpremiaty.premipers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.nbf.urmetpremiaty.AlertDialogHelper;
import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.FilterTabs;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.RequestHelper;
import it.nbf.urmetpremiaty.helpers.XmlReader;
import it.nbf.urmetpremiaty.login.MenuItemParam;
import it.nbf.urmetpremiaty.login.Session;
import it.nbf.urmetpremiaty.premi.PremioIndirizzoActivity;
import it.nbf.urmetpremiaty.premi.PremioNoteListActivity;
import it.nbf.urmetpremiaty.premi.PremioParams;
import it.nbf.urmetpremiaty.premi.PremioRiepilogoActivity;
import it.nbf.urmetpremiaty.prodottipers.ProdottoPers;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rewards of the PREMI menu item (with a tab per reward type) or of a product tapped in
 * ProdottiPersActivity, read page by page with PREMILIST. A tapped reward becomes the Session and
 * moves on to the notes, the address or the summary step.
 */
public class PremioListPersActivity extends FidelityAppBaseActivity {

    private static final String TAG_PREMILIST = "PREMILIST";

    private final List<PremioListItem> items = new ArrayList<>();
    private PremioListAdapter adapter;
    private TextView emptyView;
    PremioParams params;
    FilterTabs tabs;

    private String productCode = "";
    private String typeCode = "";
    /** Last page shown, and the page asked for by the request in flight. */
    private int page = 0;
    private int requestedPage = 1;
    /** Requests sent and not yet answered: only the answer to the latest one is shown. */
    private int pendingRequests = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premilistpers_layout);

        LinearLayout layout = findViewById(R.id.premilistpers_Layout);
        ListView lst = findViewById(R.id.premilistpers_lst);
        emptyView = findViewById(R.id.premilistpers_txtEmpty);

        // Opened from the menu the item's settings make the params; from a product the params
        // come in the intent.
        MenuItemParam menuItem = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        if (menuItem != null) {
            params = new PremioParams(menuItem, this);
        } else {
            params = PremioParams.fromActivity(this);
        }

        ProdottoPers prodotto = null;
        if (params instanceof PremioListParams) {
            prodotto = ((PremioListParams) params).getProdotto();
        }
        if (prodotto != null) {
            productCode = prodotto.getCode();
            setTitle(prodotto.getName());
        } else {
            setTitle(params.getTitle(this));
        }
        setMenuBackground(layout);

        if (menuItem != null) {
            setupMenuButton();
        } else {
            setupBackButton();
        }

        emptyView.setTextColor(getSubtitleTextColor());
        emptyView.setVisibility(View.GONE);

        adapter = new PremioListAdapter(this, R.layout.premionotelistrow_layout, items);
        lst.setAdapter(adapter);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                PremioListItem item = (PremioListItem) adapterView.getItemAtPosition(position);
                if (item.getType().equals("N")) {
                    // One page at a time: a tap while a request is in flight is ignored.
                    if (pendingRequests == 0) {
                        loadPage(page + 1);
                    }
                } else {
                    openPremio(item);
                }
            }
        });

        setupTabs();
        loadPage(1);
    }

    /**
     * One tab per reward type (at most five, the buttons of the layout); without type codes the
     * tab row stays hidden.
     */
    private void setupTabs() {
        String[] codes = params.getTypeCodes();
        String[] values = params.getTypeValues();
        if (codes == null || codes.length == 0 || values == null) {
            View tabsLayout = findViewById(R.id.tabs_filtri_mainLL);
            tabsLayout.setVisibility(View.GONE);
            return;
        }
        typeCode = codes[0];
        try {
            tabs = new FilterTabs(this) {
                @Override
                public void onTabSelected(int index, String key, String value) {
                    typeCode = key;
                    loadPage(1);
                }
            };
            tabs.setKeys(Arrays.copyOf(codes, Math.min(codes.length, 5)));
            tabs.setValues(Arrays.copyOf(values, Math.min(values.length, 5)));
        } catch (Exception ex) {
            AppLog.error("SP_PremioListPersAct", "1-", ex);
        }
    }

    /**
     * Page 1 replaces the list; a later page is appended when its reply arrives.
     */
    private void loadPage(int newPage) {
        requestedPage = newPage;
        if (newPage == 1) {
            items.clear();
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
        }
        pendingRequests++;
        RequestHelper.sendRequest(this, TAG_PREMILIST,
                new String[]{productCode, typeCode, String.valueOf(newPage)}, "SP_PremioListPersAct");
    }

    private void openPremio(PremioListItem item) {
        Session session = item.toSession();
        params.setSession(session);
        params.resetSelectedNote();

        Intent intent;
        if (PremioParams.isNotesAvailable(params.getPremioType(), session)) {
            intent = new Intent(PremioListPersActivity.this, PremioNoteListActivity.class);
        } else if (session.isAddressRequired()) {
            intent = new Intent(PremioListPersActivity.this, PremioIndirizzoActivity.class);
        } else {
            intent = new Intent(PremioListPersActivity.this, PremioRiepilogoActivity.class);
        }
        intent.putExtra(PremioParams.PARAM_EXTRA_KEY, params);
        startActivity(intent);
    }

    @Override
    public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        finish();
    }

    @Override
    public void onHttpCallResult(Boolean isConnected, Document response, String tag, String message) {
        if (!TAG_PREMILIST.equals(tag)) {
            return;
        }
        try {
            // No request of this screen is waiting: nothing to apply.
            if (pendingRequests == 0) {
                return;
            }
            pendingRequests--;
            // A newer request (another tab) is still to come: this answer is out of date.
            if (pendingRequests > 0) {
                return;
            }
            if (!isConnected) {
                AlertDialogHelper.showMessage(this, message);
                return;
            }

            XmlReader reader = new XmlReader();
            Element root = response.getDocumentElement();
            String errCode = reader.getValue(root, "AD_errcode");
            if (!errCode.equals("0")) {
                String errMsg = reader.getValue(root, "AD_errmsg");
                AlertDialogHelper.showMessage(this, errMsg.equals("") ? getString(R.string.lbl_erroreope) : errMsg);
                return;
            }

            // The reload row goes away; the new rewards and, if more follow, a new one are added.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getType().equals("N")) {
                    items.remove(i);
                }
            }

            NodeList nodes = root.getElementsByTagName("AD_premio");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element premio = (Element) nodes.item(i);
                items.add(new PremioListItem(
                        reader.getValue(premio, "AD_codice"),
                        reader.getValue(premio, "AD_descrizione"),
                        reader.getValue(premio, "AD_descrbreve"),
                        reader.getValue(premio, "AD_punti"),
                        reader.getValue(premio, "AD_note"),
                        reader.getValue(premio, "AD_spedizione")));
            }
            if (reader.getValue(root, "AD_altri").equalsIgnoreCase("S")) {
                items.add(PremioListItem.createLoadOtherRow());
            }
            page = requestedPage;

            adapter.notifyDataSetChanged();
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        } catch (Exception ex) {
            AppLog.error("SP_PremioListPersAct", "2-", ex);
            AlertDialogHelper.showGenericError(this);
        }
    }
}
