/*
 * Builds and shows a platform AlertDialog from a message, optional OK and cancel buttons and a
 * confirm callback, all kept in fields. The static helpers create a helper, set a message from a
 * string resource and call show at once. Callers that need other buttons use the setters first,
 * because show reads the fields only when it builds the dialog. Only the OK button reaches the
 * callback; cancel just closes the dialog.
 */
package it.nbf.urmetpremiaty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import it.nbf.urmetpremiaty.helpers.AppLog;

/**
 * Message dialogs: a text with an OK button and, when asked, a cancel button; the callback hears
 * the OK.
 */
public class AlertDialogHelper {

    private final Activity activity;
    /**
     * Starts as "" and setMessage turns null into "", so the builder never gets a null message.
     */
    private String message = "";
    private boolean positiveVisible = true;
    private boolean negativeVisible = false;
    private String positiveText;
    private String negativeText;
    private AlertCallback callback;

    public AlertDialogHelper(Activity activity) {
        this.activity = activity;
        // The button texts default to resource strings; setPositiveText and setNegativeText
        // replace them, and must be called before show to take effect.
        this.positiveText = activity.getString(R.string.btn_ok);
        this.negativeText = activity.getString(R.string.btn_annulla);
    }

    public static void showMessage(Activity activity, String message) {
        AlertDialogHelper dialog = new AlertDialogHelper(activity);
        dialog.setMessage(message);
        dialog.show();
    }

    /** The content the user tapped could not be opened. */
    public static void showErrorDialog(Activity activity) {
        showMessage(activity, activity.getString(R.string.alert_msg_apertura));
    }

    /** The operation failed. */
    public static void showGenericError(Activity activity) {
        showMessage(activity, activity.getString(R.string.lbl_erroreope));
    }

    public static void showNoConnection(Activity activity) {
        showMessage(activity, activity.getString(R.string.msg_alert_noconnection));
    }

    /**
     * The stored data are missing: OK goes back to the start screen, which logs in again.
     */
    public static void showAlert(final Activity activity) {
        AlertDialogHelper dialog = new AlertDialogHelper(activity);
        dialog.setMessage(activity.getString(R.string.alert_msg_datinonpronti));
        dialog.setCallback(new AlertCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TASK together with NEW_TASK drops every screen of the current task, so
                // back from the start screen cannot return to the screen that found the data
                // missing.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }
        });
        dialog.show();
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
    }

    public void setPositiveButtonVisible(boolean visible) {
        this.positiveVisible = visible;
    }

    public void setNegativeButtonVisible(boolean visible) {
        this.negativeVisible = visible;
    }

    public void setPositiveText(String text) {
        this.positiveText = text;
    }

    public void setNegativeText(String text) {
        this.negativeText = text;
    }

    public void setCallback(AlertCallback callback) {
        this.callback = callback;
    }

    public void show() {
        try {
            // A finishing activity can no longer host a dialog window, so nothing is shown and the
            // callback never runs.
            if (activity.isFinishing()) return;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            if (positiveVisible) {
                builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no callback set, OK only closes the dialog.
                        if (callback != null) callback.onConfirm();
                    }
                });
            }
            if (negativeVisible) {
                // A null listener makes the cancel button only dismiss the dialog.
                builder.setNegativeButton(negativeText, null);
            }
            builder.show();
        } catch (Exception ex) {
            AppLog.error("SP_AlertDialogHelper", "1-", ex);
        }
    }

    public interface AlertCallback {
        void onConfirm();
    }
}
