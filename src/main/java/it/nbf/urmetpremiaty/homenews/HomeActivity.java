/*
 * Runs the HOME menu screen: it reads the menu item from the intent, sets the title, shows or
 * hides the image slider, then fills a RecyclerView with news fetched a page at a time.
 * loadNextPage sends NEWSLIST for nextPage and raises the loading flag, so a second request is not
 * sent while one is pending. onHttpCallResult clears the flag, checks AD_errcode and passes the
 * root to addPage. addPage appends the items, puts the paging row back when the server has more,
 * and advances nextPage. The news list is given to the adapter once; addPage changes it in place
 * and then calls notifyDataSetChanged.
 */
package it.nbf.urmetpremiaty.homenews;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.AlertDialogHelper;
import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.HomeListAdapter;
import it.nbf.urmetpremiaty.ImageSlider;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.RequestHelper;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.helpers.XmlReader;
import it.nbf.urmetpremiaty.login.MenuItemParam;
import it.nbf.urmetpremiaty.login.NewsItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.List;

/**
 * HOME menu screen: the image slider of the menu item (param01 "img1#img2|SIZE|seconds") above the
 * news list, read a page at a time with NEWSLIST. A "Carica altri" row loads the next page.
 */
public class HomeActivity extends FidelityAppBaseActivity {

    private final List<NewsItem> news = new ArrayList<>();
    private NewsAdapter adapter;
    // pagine a partire da 1: la prossima da chiedere al server
    private int nextPage = 1;
    /**
     * Guards against overlapping NEWSLIST requests; only a NEWSLIST reply clears it.
     */
    private boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.home_mainLayout);
        RecyclerView rv = (RecyclerView) findViewById(R.id.home_rvNews);

        MenuItemParam menuItem = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");

        setMenuBackground(mainLayout);
        setupMenuButton();

        if (menuItem != null) {
            setTitleWithFallback(menuItem.getTitle(), menuItem.getLabel());
            showSlider(menuItem.getParam01());
        } else {
            AppLog.debug("SP_HomeActivity", "111- menuItemParam null");
            setTitle(getString(R.string.title_home_news));
            new ImageSlider(this).hide();
        }

        // The icon colour is read when rows are created, so it is set before the adapter is attached.
        adapter = new NewsAdapter(this).setItems(news);
        adapter.setIconColor(getBc02Color());
        adapter.setListener(new HomeListAdapter.OnRowClickListener() {
            @Override
            public void onRowClick(NewsItem item, int position) {
                // Only the "Carica altri" row reacts to a tap; ordinary news rows do nothing here.
                if (item.isPagingRow()) loadNextPage();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        // Loads page 1; the paging row added by addPage asks for later pages.
        loadNextPage();
    }

    /**
     * param01: images separated by "#", then the size code (S, M, L, XL); the third field, the
     * seconds per slide, is stored by LoginResponseHandler as pref_durationslide.
     */
    private void showSlider(String param01) {
        try {
            // Padding to 3 entries makes parts[1] safe even without "|". For example,
            // "a.jpg#b.jpg|L|5" gives the images a.jpg and b.jpg and size L. An empty param01
            // gives no images and size M.
            String[] parts = StringUtils.split(param01, "\\|", 3);
            String[] images = StringUtils.split(parts[0], "#", 0);
            String size = parts[1].equals("") ? "M" : parts[1];
            new ImageSlider(this).setImages(images).setSize(size).show();
        } catch (Exception e) {
            // A bad param01 is only logged, so the screen still loads its news.
            AppLog.error("SP_HomeActivity", "1-", e);
        }
    }

    private void loadNextPage() {
        if (loading) return;
        loading = true;
        RequestHelper.sendRequest(this, "NEWSLIST", new String[]{String.valueOf(nextPage)}, "SP_HomeActivity");
    }

    @Override
    public void onHttpCallResult(Boolean isConnected, Document response, String tag, String message) {
        // Cleared before any check, so a failed or refused reply still allows another tap on the
        // paging row.
        if ("NEWSLIST".equals(tag)) loading = false;
        try {
            if (!isConnected) {
                AlertDialogHelper.showMessage(this, message);
                return;
            }
            XmlReader reader = new XmlReader();
            Element root = response.getDocumentElement();

            // A missing AD_errcode reads as "", which is not "0", so it is handled as an error
            // too.
            if (!reader.getValue(root, "AD_errcode").equals("0")) {
                String errmsg = reader.getValue(root, "AD_errmsg");
                if (errmsg.equals("")) AlertDialogHelper.showGenericError(this);
                else AlertDialogHelper.showMessage(this, errmsg);
                // On an error nextPage is not advanced and the old paging row stays, so a new tap
                // asks for the same page again.
                return;
            }

            if ("NEWSLIST".equals(tag)) {
                addPage(reader, root);
            } else if ("NEWSGET".equals(tag)) {
                AlertDialogHelper.showMessage(this, reader.getValue(root, "AD_titolo") + "\n" + reader.getValue(root, "AD_descrizione"));
            }
        } catch (Exception e) {
            AppLog.error("SP_HomeActivity", "2-", e);
            AlertDialogHelper.showGenericError(this);
        }
    }

    private void addPage(XmlReader reader, Element root) {
        // the old paging row goes; a new one is added at the end when the server has more
        for (int i = news.size() - 1; i >= 0; i--) {
            if (news.get(i).isPagingRow()) news.remove(i);
        }

        NodeList arrays = root.getElementsByTagName("AD_ArrayOf_newslist");
        if (arrays.getLength() > 0) {
            NodeList children = arrays.item(0).getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                Node node = children.item(i);
                // Whitespace text nodes and other tags between the AD_news entries are skipped.
                if (node.getNodeType() != Node.ELEMENT_NODE || !node.getNodeName().equals("AD_news")) continue;
                Element e = (Element) node;
                news.add(new NewsItem(reader.getValue(e, "AD_id"), reader.getValue(e, "AD_categoria"), reader.getValue(e, "AD_titolo"),
                        reader.getValue(e, "AD_descrizione"), reader.getValue(e, "AD_immagine"),
                        reader.getValue(e, "AD_link"), false));
            }
        }

        // Only an exact "S" adds the paging row; any other value ends paging. The row takes
        // category "01" and the paging flag true.
        if (reader.getValue(root, "AD_altri").equals("S")) {
            news.add(new NewsItem("", "01", getString(R.string.lbl_home_caricaaltri), "", "", "", true));
        }
        // Advanced even when the page held no news, so the next request moves on.
        nextPage++;
        adapter.notifyDataSetChanged();
    }

}
