package it.nbf.urmetpremiaty.opepers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import it.nbf.urmetpremiaty.AppTestBase;
import it.nbf.urmetpremiaty.R;

import org.junit.Test;

public class OpePersActivityTest extends AppTestBase {

    @Test
    public void showsTheMenuItemTexts() {
        OpePersActivity screen = openMenu("OPEPERS");

        assertEquals("Registra codice", ((TextView) screen.findViewById(R.id.intestazione_txtTitle)).getText().toString());
        assertEquals("Inserisci il codice", ((EditText) screen.findViewById(R.id.opepers_txtCodice)).getHint().toString());
        assertEquals("Registra il codice", ((TextView) screen.findViewById(R.id.opepers_txt1)).getText().toString());
        assertEquals("e accumula punti", ((TextView) screen.findViewById(R.id.opepers_txt3)).getText().toString());
    }

    @Test
    public void validCodeReachesTheOutcomeWithTheServerDescriptions() {
        OpePersActivity screen = openMenu("OPEPERS");
        ((EditText) screen.findViewById(R.id.opepers_txtCodice)).setText("ABC12345");
        screen.opepers_onAvantiButtonClick(null);
        waitFor("the outcome", () -> shadowOf(screen).peekNextStartedActivity() != null);

        OpePersEsitoActivity esito = start(shadowOf(screen).getNextStartedActivity());
        assertEquals("Codice ABC12345 registrato", ((TextView) esito.findViewById(R.id.opepersesito_txtDescrEsito1)).getText().toString());
        assertEquals("Saldo: 110", ((TextView) esito.findViewById(R.id.opepersesito_txtDescrEsito3)).getText().toString());
    }

    @Test
    public void codeFailingTheRulesShowsTheErrorAndSendsNothing() throws Exception {
        OpePersActivity screen = openMenu("OPEPERS");
        int records = server.getRecords().size();
        ((EditText) screen.findViewById(R.id.opepers_txtCodice)).setText("AB");
        screen.opepers_onAvantiButtonClick(null);
        Thread.sleep(300);

        assertEquals(screen.getString(R.string.lbl_codicenonvalido_allert), ((TextView) screen.findViewById(R.id.opepers_txtErrors)).getText().toString());
        assertEquals(records, server.getRecords().size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
