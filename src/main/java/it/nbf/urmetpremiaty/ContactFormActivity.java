/*
 * Loads a server-defined contact form, lets the user fill it in and sends it. onCreate sets up the
 * adapter with the send button disabled and sends CONTACTFORM. onHttpCallResult serves both
 * requests and tells them apart by tag: a form reply fills the adapter and enables the button, and
 * a send reply shows the server's message. The button's click validates through the adapter before
 * sending CONTACTSEND. Network failures, a non-zero AD_errcode and parse failures all end up as
 * text in messageView.
 */
package it.nbf.urmetpremiaty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.form.SpFormAdapter;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.RequestHelper;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.helpers.XmlReader;
import it.nbf.urmetpremiaty.login.EditableFormElementList;
import it.nbf.urmetpremiaty.login.MenuItemParam;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * CONTACTS menu screen: asks the server for the contact form (CONTACTFORM), shows it editable in
 * an SpFormAdapter and sends the filled values with CONTACTSEND.
 */
public class ContactFormActivity extends FidelityAppBaseActivity {

    private SpFormAdapter adapter;
    private TextView messageView;
    private Button btnInvia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contactform_layout);

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.contactform_mainLayout);
        RecyclerView rv = (RecyclerView) findViewById(R.id.contactform_rv);
        messageView = (TextView) findViewById(R.id.contactform_txtMessaggio);
        btnInvia = (Button) findViewById(R.id.contactform_btnInvia);

        // The menu item extra supplies the title; when the screen is opened without it, the
        // resource title is used.
        MenuItemParam menuItem = getIntent().getParcelableExtra("PARCELLED_EXTRAPARAM_MENUITEM");
        if (menuItem != null) setTitleWithFallback(menuItem.getTitle(), menuItem.getLabel());
        else setTitle(getString(R.string.title_contactform));

        setMenuBackground(mainLayout);
        setupMenuButton();

        messageView.setTextColor(getSubtitleTextColor());
        StringUtils.tintButton(btnInvia, getBc02Color());
        // the button waits for the form
        btnInvia.setEnabled(false);

        adapter = new SpFormAdapter(this)
                .setEditable(true)
                .setTextColor(getSubtitleTextColor())
                .setHintColor(getBc02Color());
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        RequestHelper.sendRequest(this, "CONTACTFORM", new String[]{}, "SP_ContactFormActivity");
    }

    public void contactform_onInviaClick(View v) {
        hideKeyboard();
        try {
            // validate returns "" when every field passes. Any other text is the messages to show,
            // and nothing is sent.
            String msg = adapter.validate();
            if (!msg.equals("")) {
                messageView.setText(msg.trim());
                return;
            }
            messageView.setText("");
            // The request's two parameters are the adapter's joined keys and joined values.
            RequestHelper.sendRequest(this, "CONTACTSEND", new String[]{adapter.joinKeys(), adapter.joinValues()}, "SP_ContactFormActivity");
        } catch (Exception e) {
            AppLog.error("SP_ContactFormActivity", "1-", e);
            messageView.setText(getString(R.string.lbl_erroreope));
        }
    }

    @Override
    public void onHttpCallResult(Boolean isConnected, Document response, String tag, String message) {
        try {
            if (!isConnected) {
                messageView.setText(message);
                return;
            }
            XmlReader reader = new XmlReader();
            Element root = response.getDocumentElement();

            // Any code other than "0" is a server error. AD_errmsg is shown, or the generic error
            // text when it is empty.
            if (!reader.getValue(root, "AD_errcode").equals("0")) {
                String errmsg = reader.getValue(root, "AD_errmsg");
                messageView.setText(errmsg.equals("") ? getString(R.string.lbl_erroreope) : errmsg);
                return;
            }

            if ("CONTACTFORM".equals(tag)) {
                EditableFormElementList elements = new EditableFormElementList(response);
                // setElements reads the first element, so an empty form is not handed over
                if (elements.size() == 0) {
                    messageView.setText(getString(R.string.lbl_contactform_vuoto));
                    return;
                }
                adapter.setElements(elements);
                adapter.notifyDataSetChanged();
                // The button is enabled only after a non-empty form is shown, so CONTACTSEND
                // cannot go out before a CONTACTFORM reply succeeded.
                btnInvia.setEnabled(true);
            } else if ("CONTACTSEND".equals(tag)) {
                // After a send, the form stays on screen with its values; only the server's
                // AD_messaggio is shown.
                messageView.setText(reader.getValue(root, "AD_messaggio"));
            }
        } catch (Exception e) {
            AppLog.error("SP_ContactFormActivity", "2-", e);
            // Any exception while reading the reply, including a document in an unexpected form,
            // shows the XML error message.
            messageView.setText(getString(R.string.msg_alert_xml));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the selection screen (request 1600) answers the form's SELECT rows
        adapter.onActivityResult(requestCode, resultCode, data);
    }
}
