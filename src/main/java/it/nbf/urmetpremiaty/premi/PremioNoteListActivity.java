/*
 * Shows the note choices for a reward request and forwards the chosen note to the next screen.
 * onCreate reads PremioParams from the launching intent and fills the header from its Session. It
 * then splits the session's notes string into rows of type "S". Tapping a row with non-empty text
 * stores that text in the params and starts either the address screen or the summary screen,
 * depending on session.isAddressRequired(). The updated params travel to the next screen in the
 * intent under PARAM_EXTRA_KEY.
 */
package it.nbf.urmetpremiaty.premi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import it.nbf.urmetpremiaty.FidelityAppBaseActivity;
import it.nbf.urmetpremiaty.R;
import it.nbf.urmetpremiaty.helpers.AppLog;
import it.nbf.urmetpremiaty.helpers.StringUtils;
import it.nbf.urmetpremiaty.login.Session;

import java.util.LinkedList;
import java.util.List;

public class PremioNoteListActivity extends FidelityAppBaseActivity {
    /**
     * Rows backing the list adapter; onCreate clears this list first, so a re-created activity
     * does not add the same rows twice.
     */
    private final List<NoteItem> notes = new LinkedList<>();
    PremioParams params;
    Session session;
    private NoteItem selectedNote;

    @Override
    public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        // The database is closed before finish() so that leaving through the header back button
        // does not keep it open.
        closeDatabase();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.premionotelist_layout);
        TextView txtDescrPremio = findViewById(R.id.premionotelist_txtDescrPremio);
        TextView txtPunti = findViewById(R.id.premionotelist_txtPunti);
        TextView lbl = findViewById(R.id.premionotelist_lblNote);
        LinearLayout page = findViewById(R.id.premionotelist_Layout);
        ListView lst = findViewById(R.id.lst_notelist);
        notes.clear();

        // Session is read from the params carried in the intent rather than from a field of this
        // activity.
        params = PremioParams.fromActivity(this);
        session = params.getSession();

        setTitle(params.getTitle(this));
        setMenuBackground(page);
        setupBackButton();

        txtDescrPremio.setTextColor(getSubtitleTextColor());
        txtPunti.setTextColor(getSubtitleTextColor());
        lbl.setTextColor(getSubtitleTextColor());

        StringUtils.setText(txtDescrPremio, session.getDisplayDescription());

        // An empty points string leaves the field blank instead of showing the label with no
        // value.
        if (session.getPoints().equals("")) txtPunti.setText("");
        else
            txtPunti.setText(this.getResources().getString(R.string.lbl_puntirichiesti) + " " + session.getPoints());

        lbl.setText(params.getNote(this));

        // checkState() sets the inherited stateValid flag; the list is built and made clickable
        // only when that flag is true.
        checkState();
        if (stateValid) {
            try {
                // Both "|" and ";-;" count as separators: "|" is rewritten first, then one split
                // handles both. The limit of -1 keeps trailing empty entries, e.g. "A|B;-;" gives
                // ["A","B",""].
                String all = session.getNotes().replace("|", ";-;");
                String[] singleNoteType = all.split(";-;", -1);
                if (singleNoteType.length > 0) {
                    for (String s : singleNoteType) {
                        NoteItem noteItem = new NoteItem(s, "S");
                        notes.add(noteItem);
                    }
                    NoteAdapter noteAdapter = new NoteAdapter(this, R.layout.premionotelistrow_layout, notes);
                    lst.setAdapter(noteAdapter);
                    lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            // Only rows of type "S" with non-empty text lead anywhere; empty
                            // entries produced by the split are shown but ignore taps.
                            selectedNote = (NoteItem) adapterView.getItemAtPosition(position);
                            if (selectedNote.getType().equals("S")) {
                                if (!selectedNote.getText().equals("")) {
                                    Intent intent;
                                    if (session.isAddressRequired()) intent = new Intent(PremioNoteListActivity.this, PremioIndirizzoActivity.class);
                                    else intent = new Intent(PremioNoteListActivity.this, PremioRiepilogoActivity.class);
                                    // The chosen note is stored in params before params is
                                    // attached to the intent, so the next screen receives it.
                                    params.setSelectedNote(selectedNote.getText());
                                    intent.putExtra(PremioParams.PARAM_EXTRA_KEY, params);
                                    startActivity(intent);
                                }
                            }
                        }

                    });
                }
            } catch (Exception ex) {
                // On any exception the error is logged and the list keeps whatever rows were added
                // before the failure.
                AppLog.logError("SP_PremioNoteListAct", ex);
            }
        }
    }
}
