package it.nbf.urmetpremiaty.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import it.nbf.urmetpremiaty.R;

import java.util.Arrays;
import java.util.UUID;

/**
 * Text, profile and small view helpers shared by the screens.
 */
public class StringUtils {

    /**
     * Splits s on the regex keeping empty entries, padded with "" to at least n entries. An empty
     * (or null) s gives n empty entries, none for n = 0. Example: ("a||b", "\\|", 5) gives
     * ["a", "", "b", "", ""].
     */
    public static String[] split(String s, String regex, int n) {
        String[] parts = (s == null || s.equals("")) ? new String[0] : s.split(regex, -1);
        if (parts.length >= n) return parts;
        String[] result = new String[n];
        Arrays.fill(result, "");
        System.arraycopy(parts, 0, result, 0, parts.length);
        return result;
    }

    /** Same as {@link #split}. */
    public static String[] splitFields(String s, String regex, int n) {
        return split(s, regex, n);
    }

    /** Same as {@link #split}. */
    public static String[] splitToLength(String s, String regex, int n) {
        return split(s, regex, n);
    }

    /** Same as {@link #split}. */
    public static String[] splitToSize(String s, String regex, int n) {
        return split(s, regex, n);
    }

    /**
     * Id of this installation: a random UUID made on first use and kept in "pref_deviceid".
     */
    public static String getDeviceId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String id = prefs.getString("pref_deviceid", "");
        if (id.equals("")) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("pref_deviceid", id).apply();
        }
        return id;
    }

    private static String getProfileValue(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static String getRecipientName(Context context) {
        return getProfileValue(context, "pref_clientedescr");
    }

    public static String getAddressLine(Context context) {
        return getProfileValue(context, "pref_clienteindirizzo");
    }

    public static String getPostalCode(Context context) {
        return getProfileValue(context, "pref_clientecap");
    }

    public static String getCity(Context context) {
        return getProfileValue(context, "pref_clientecitta");
    }

    public static String getProvince(Context context) {
        return getProfileValue(context, "pref_clienteprov");
    }

    /**
     * The subtitle text colour (stored "pref_fc02", else the lbl_fc02 default) with the given
     * alpha (0-255, clamped).
     */
    public static int getColor(Context context, int alpha) {
        int color = Color.BLACK;
        try {
            String hex = getProfileValue(context, "pref_fc02");
            if (hex.equals("")) hex = context.getString(R.string.lbl_fc02);
            color = Color.parseColor(context.getString(R.string.lbl_prefcolor) + hex);
        } catch (Exception ex) {
            AppLog.error("SP_StringUtils", "1-", ex);
        }
        int a = Math.max(0, Math.min(255, alpha));
        return Color.argb(a, Color.red(color), Color.green(color), Color.blue(color));
    }

    public static void hideKeyboard(Activity activity) {
        try {
            if (activity == null) return;
            View view = activity.getCurrentFocus();
            if (view == null) view = activity.getWindow().getDecorView();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception ex) {
            AppLog.error("SP_StringUtils", "2-", ex);
        }
    }

    /** Sets the text, a null becoming "". */
    public static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }

    /** Tints the button's background with color (SRC_ATOP); same as {@link #tintButton}. */
    public static void styleButton(Button button, int color) {
        tintButton(button, color);
    }

    /** Tints the button's background with color (SRC_ATOP), or paints it when it has none. */
    public static void tintButton(Button button, int color) {
        try {
            Drawable background = button.getBackground();
            if (background != null) background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            else button.setBackgroundColor(color);
        } catch (Exception ex) {
            AppLog.error("SP_StringUtils", "3-", ex);
        }
    }

    /**
     * Coupon code: only letters and digits, with at least one letter (so a coupon is never a plain
     * number). Surrounding spaces are ignored; the length is the menu item's to bound.
     */
    public static boolean isCouponCode(String code) {
        return code != null && code.trim().matches("(?=.*[A-Za-z])[A-Za-z0-9]+");
    }

    /**
     * Play ("giocata") code: only digits. Surrounding spaces are ignored; the length is the menu
     * item's to bound.
     */
    public static boolean isGiocataCode(String code) {
        return code != null && code.trim().matches("[0-9]+");
    }

    /**
     * Card code: digits whose last one is the EAN check digit of the others (weights 3 and 1
     * alternating from the digit before it, leftwards; check = (10 - sum % 10) % 10), as in EAN-8
     * and EAN-13, at any length. Surrounding spaces are ignored.
     */
    public static boolean isCardCode(String code) {
        if (code == null || !code.trim().matches("[0-9]{2,}")) return false;
        String digits = code.trim();
        int last = digits.length() - 1;
        int sum = 0;
        for (int i = 0; i < last; i++) {
            sum += (digits.charAt(i) - '0') * ((last - i) % 2 == 1 ? 3 : 1);
        }
        return (10 - sum % 10) % 10 == digits.charAt(last) - '0';
    }

    /**
     * zxing BarcodeFormat names, one per bit of the mask (bit value: format).
     */
    private static final String[] SCAN_FORMATS = {
            "EAN_13",      // 1
            "EAN_8",       // 2
            "CODE_128",    // 4
            "QR_CODE",     // 8
            "UPC_A",       // 16
            "UPC_E",       // 32
            "CODE_39",     // 64
            "CODE_93",     // 128
            "ITF",         // 256
            "CODABAR",     // 512
            "DATA_MATRIX", // 1024
            "PDF_417",     // 2048
            "AZTEC"        // 4096
    };

    /**
     * Turns a decimal bit mask into the comma-separated zxing BarcodeFormat names of the scanner's
     * SCAN_FORMATS extra: 1 EAN_13, 2 EAN_8, 4 CODE_128, 8 QR_CODE, 16 UPC_A, 32 UPC_E, 64 CODE_39,
     * 128 CODE_93, 256 ITF, 512 CODABAR, 1024 DATA_MATRIX, 2048 PDF_417, 4096 AZTEC. Example: "15"
     * gives "EAN_13,EAN_8,CODE_128,QR_CODE". A mask that is not a number or names no format gives
     * the formats of "15".
     */
    public static String toScanFormats(String mask) {
        int bits = 0;
        try {
            bits = Integer.parseInt(mask.trim());
        } catch (Exception ex) {
            AppLog.error("SP_StringUtils", "4-", ex);
        }
        StringBuilder formats = new StringBuilder();
        for (int i = 0; i < SCAN_FORMATS.length; i++) {
            if ((bits & (1 << i)) != 0) {
                if (formats.length() > 0) formats.append(',');
                formats.append(SCAN_FORMATS[i]);
            }
        }
        return formats.length() > 0 ? formats.toString() : toScanFormats("15");
    }

    /**
     * One value of a form, by key; Parcelable so it travels in the reward flow's params.
     */
    public static class FormKeyValue implements Parcelable {
        public String key;
        public String value;

        public FormKeyValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        protected FormKeyValue(Parcel in) {
            key = in.readString();
            value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(key);
            dest.writeString(value);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<FormKeyValue> CREATOR = new Creator<FormKeyValue>() {
            @Override
            public FormKeyValue createFromParcel(Parcel in) {
                return new FormKeyValue(in);
            }

            @Override
            public FormKeyValue[] newArray(int size) {
                return new FormKeyValue[size];
            }
        };
    }
}
