// Stand-in for com.hbb20.CountryCodePicker (CountryCodePicker 2.x by hbb20), which no registry here serves.
// Shows the selected country's code and calling code ("PL +48"); a tap opens a list of countries to choose from.
// The default country is the device locale's (India when the locale's country is not listed), as with the
// library's locale detection. With a carrier-number EditText registered, getFullNumberWithPlus gives
// "+<calling code><national number>" (trunk 0 dropped) and isValidFullNumber checks the national number's
// length for the country (a length rule instead of the library's libphonenumber metadata).
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class CountryCodePicker extends LinearLayout {
    /** Name code, calling code, English name, shortest and longest national number. */
    private static final Object[][] COUNTRIES = {
            {"AT", "43", "Austria", 4, 13}, {"AU", "61", "Australia", 9, 9}, {"BE", "32", "Belgium", 8, 9},
            {"BG", "359", "Bulgaria", 8, 9}, {"BR", "55", "Brazil", 10, 11}, {"CA", "1", "Canada", 10, 10},
            {"CH", "41", "Switzerland", 9, 9}, {"CN", "86", "China", 11, 11}, {"CZ", "420", "Czech Republic", 9, 9},
            {"DE", "49", "Germany", 6, 13}, {"DK", "45", "Denmark", 8, 8}, {"EE", "372", "Estonia", 7, 8},
            {"ES", "34", "Spain", 9, 9}, {"FI", "358", "Finland", 5, 12}, {"FR", "33", "France", 9, 9},
            {"GB", "44", "United Kingdom", 9, 10}, {"GR", "30", "Greece", 10, 10}, {"HR", "385", "Croatia", 8, 9},
            {"HU", "36", "Hungary", 8, 9}, {"IE", "353", "Ireland", 7, 9}, {"IN", "91", "India", 10, 10},
            {"IT", "39", "Italy", 6, 11}, {"JP", "81", "Japan", 10, 10}, {"LT", "370", "Lithuania", 8, 8},
            {"LU", "352", "Luxembourg", 8, 9}, {"LV", "371", "Latvia", 8, 8}, {"MX", "52", "Mexico", 10, 10},
            {"NL", "31", "Netherlands", 9, 9}, {"NO", "47", "Norway", 8, 8}, {"PL", "48", "Poland", 9, 9},
            {"PT", "351", "Portugal", 9, 9}, {"RO", "40", "Romania", 9, 9}, {"RS", "381", "Serbia", 8, 9},
            {"RU", "7", "Russia", 10, 10}, {"SE", "46", "Sweden", 7, 9}, {"SI", "386", "Slovenia", 8, 8},
            {"SK", "421", "Slovakia", 9, 9}, {"TR", "90", "Turkey", 10, 10}, {"UA", "380", "Ukraine", 9, 9},
            {"US", "1", "United States", 10, 10},
    };

    private final TextView selectedView;
    private int selected;
    private EditText carrierNumberEditText;

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        // The attributes go only to LinearLayout; the library's ccp_ attributes, such as a default
        // name code set in XML, are not read here.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        selectedView = new TextView(context);
        selectedView.setPadding(8, 8, 8, 8);
        addView(selectedView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Only the forty countries in the table can be detected or chosen, far fewer than the
        // library offers. A locale country outside the table therefore falls back to India.
        int index = indexOf(Locale.getDefault().getCountry());
        selected = index >= 0 ? index : indexOf("IN");
        showSelected();
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCountrySelectionDialog();
            }
        });
    }

    private static int indexOf(String nameCode) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i][0].equals(nameCode == null ? null : nameCode.toUpperCase(Locale.US))) {
                return i;
            }
        }
        return -1;
    }

    private void showSelected() {
        selectedView.setText(COUNTRIES[selected][0] + " +" + COUNTRIES[selected][1]);
    }

    public void launchCountrySelectionDialog() {
        String[] items = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            items[i] = COUNTRIES[i][2] + " (" + COUNTRIES[i][0] + ") +" + COUNTRIES[i][1];
        }
        // The picker is a plain titled list with no search box or flags, unlike the library's
        // country selection dialog.
        new AlertDialog.Builder(getContext())
                .setTitle("Select a country")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                        showSelected();
                    }
                })
                .show();
    }

    public void setCountryForNameCode(String nameCode) {
        int index = indexOf(nameCode);
        if (index >= 0) {
            selected = index;
            showSelected();
        }
    }

    public void setDefaultCountryUsingNameCode(String nameCode) {
        setCountryForNameCode(nameCode);
    }

    public String getSelectedCountryNameCode() {
        return (String) COUNTRIES[selected][0];
    }

    public String getSelectedCountryCode() {
        return (String) COUNTRIES[selected][1];
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + getSelectedCountryCode();
    }

    public String getSelectedCountryName() {
        return (String) COUNTRIES[selected][2];
    }

    public void registerCarrierNumberEditText(EditText editText) {
        // The EditText is only stored and read when a number is requested. The library also
        // watches it to format the number as it is typed and to report validity changes.
        carrierNumberEditText = editText;
    }

    private String nationalNumber() {
        if (carrierNumberEditText == null || carrierNumberEditText.getText() == null) {
            return "";
        }
        String digits = carrierNumberEditText.getText().toString().replaceAll("[^0-9]", "");
        if (digits.startsWith("0") && !"IT".equals(getSelectedCountryNameCode())) {
            digits = digits.substring(1);
        }
        return digits;
    }

    public String getFullNumber() {
        return getSelectedCountryCode() + nationalNumber();
    }

    public String getFullNumberWithPlus() {
        return "+" + getFullNumber();
    }

    public boolean isValidFullNumber() {
        String number = nationalNumber();
        int min = (Integer) COUNTRIES[selected][3];
        int max = (Integer) COUNTRIES[selected][4];
        return number.length() >= min && number.length() <= max;
    }
}
