/*
 * Shows a camera scanner screen set up from the launching intent and drives zxing's CaptureManager
 * through the activity's lifecycle. onCreate fills the texts, their colour and the scan area, then
 * creates the manager and starts decoding. Each later lifecycle callback forwards to the manager
 * only once it exists, because a failure in onCreate leaves it null. This class sets no result for
 * a successful read itself.
 */
package it.nbf.urmetpremiaty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;

import it.nbf.urmetpremiaty.helpers.AppLog;

/**
 * Camera scan with zxing-android-embedded. Extras: SCAN_FORMATS (comma-separated BarcodeFormat
 * names), SCAN_WIDTH/SCAN_HEIGHT (scan area in pixels), INFOTESTATA and INFOAGG (texts above and
 * below the camera) and BC02 (their colour, hex without "#"). The read code goes back as
 * SCAN_RESULT with RESULT_OK; back or the header button give RESULT_CANCELED.
 */
public class BarcodeScanActivity extends FidelityAppBaseActivity {

    /**
     * Stays null when setup in onCreate threw; every lifecycle forward checks it before use.
     */
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcodescan_layout);

        LinearLayout layout = (LinearLayout) findViewById(R.id.barcodescan_Layout);
        TextView txtTestata = (TextView) findViewById(R.id.barcodescan_txtTestata);
        TextView txtInfo = (TextView) findViewById(R.id.barcodescan_txtInfo);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcodescan_scanner);

        setTitle(getString(R.string.title_barcodescan));
        setMenuBackground(layout);
        setupBackButton();

        Intent intent = getIntent();
        showText(txtTestata, intent.getStringExtra("INFOTESTATA"));
        showText(txtInfo, intent.getStringExtra("INFOAGG"));

        // The colour starts as the app's default BC02 colour. It is replaced only when the BC02
        // extra, prefixed with lbl_prefcolor, parses; an unparsable value is logged and the
        // default stays.
        int color = getBc02Color();
        String bc02 = intent.getStringExtra("BC02");
        if (bc02 != null && !bc02.equals("")) {
            try {
                color = Color.parseColor(getString(R.string.lbl_prefcolor) + bc02);
            } catch (Exception e) {
                AppLog.error("SP_BarcodeScanActivity", "1-", e);
            }
        }
        txtTestata.setTextColor(color);
        txtInfo.setTextColor(color);

        try {
            // The texts are shown above and below the camera, so the library's own prompt is hidden.
            barcodeView.getStatusView().setVisibility(View.GONE);

            int scanWidth = intent.getIntExtra("SCAN_WIDTH", 0);
            int scanHeight = intent.getIntExtra("SCAN_HEIGHT", 0);
            // Both sizes must be positive. Missing extras read as 0 and leave the library's own
            // framing size.
            if (scanWidth > 0 && scanHeight > 0) {
                barcodeView.getBarcodeView().setFramingRectSize(new Size(scanWidth, scanHeight));
            }

            // The library reads SCAN_FORMATS only from an intent with its scan action, so the
            // extras are handed on under that action.
            Intent scanIntent = new Intent(intent);
            // Setting the action on the copy leaves getIntent() as it arrived.
            scanIntent.setAction(Intents.Scan.ACTION);

            capture = new CaptureManager(this, barcodeView);
            // savedInstanceState hands back what onSaveInstanceState stored for the manager when
            // the activity is recreated.
            capture.initializeFromIntent(scanIntent, savedInstanceState);
            // Starts reading camera frames for a code.
            capture.decode();
        } catch (Exception e) {
            // A failure leaves capture null, so later lifecycle calls skip it. The user sees a
            // generic error and stays on the screen.
            AppLog.error("SP_BarcodeScanActivity", "2-", e);
            AlertDialogHelper.showGenericError(this);
        }
    }

    private void showText(TextView view, String text) {
        // A missing or empty extra hides the view, so it takes no space around the camera.
        if (text == null || text.equals("")) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (capture != null) {
            // The camera preview follows the screen: it starts on resume and stops on pause below.
            capture.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (capture != null) {
            capture.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (capture != null) {
            capture.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (capture != null) {
            // Adds the manager's state to the bundle that initializeFromIntent receives after
            // recreation.
            capture.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (capture != null) {
            // The manager makes its own permission requests, so their answers are passed on to it.
            capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackHeaderButtonClick(View v) {
        super.onBackHeaderButtonClick(v);
        // RESULT_CANCELED tells the caller that no code was read.
        setResult(RESULT_CANCELED);
        finish();
    }
}
