/*
 * Shows the values of a SELECT row as a single-choice list and returns the choice. onCreate reads
 * the extras, builds the SimpleListAdapter and wires its selection listener. A selection calls
 * returnSelection, which sets RESULT_OK with the value and closes the screen. Leaving with the
 * header back button sets no result here.
 */
package it.nbf.urmetpremiaty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.nbf.urmetpremiaty.helpers.AppLog;

/**
 * Selection screen opened by a SELECT form row (request 1600): lists VALUES, marks SELECTED_VALUE
 * and returns the tapped value with the row's ELEMENT_LIST_POSITION.
 */
public class SimpleListActivity extends FidelityAppBaseActivity {

    private SimpleListAdapter adapter;
    private int elementPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simplelist_layout);

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.simplelist_mainLayout);
        RecyclerView rv = (RecyclerView) findViewById(R.id.simplelist_rv);

        Intent intent = getIntent();
        // -1 when the extra is missing; the value is returned unchanged so the caller can match
        // the answer to its row.
        elementPosition = intent.getIntExtra("ELEMENT_LIST_POSITION", -1);
        String[] values = intent.getStringArrayExtra("VALUES");
        String selectedValue = intent.getStringExtra("SELECTED_VALUE");
        String titolo = intent.getStringExtra("TITOLO");

        setTitleWithFallback(titolo, getString(R.string.title_simplelist));
        setMenuBackground(mainLayout);
        setupBackButton();

        adapter = new SimpleListAdapter()
                .setValues(values != null ? values : new String[0])
                .setInitialValue(selectedValue != null ? selectedValue : "");
        // the colours are read when rows are created, so they are set before attaching
        adapter.setTextColor(getSubtitleTextColor());
        adapter.setIconColor(getBc02Color());
        adapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int selectedIndex) {
                // The index is not used; returnSelection reads the value from the adapter.
                returnSelection();
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }

    private void returnSelection() {
        try {
            Intent data = new Intent();
            data.putExtra("ELEMENT_LIST_POSITION", elementPosition);
            // "" when the tap cleared the selection
            data.putExtra("SELECTED_VALUE", adapter.getSelectedValue());
            setResult(RESULT_OK, data);
        } catch (Exception e) {
            AppLog.error("SP_SimpleListActivity", "1-", e);
        }
        // finish runs even when building the result failed; in that case no result is set.
        finish();
    }

    @Override
    public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        finish();
    }
}
