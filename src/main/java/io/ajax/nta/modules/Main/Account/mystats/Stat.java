package io.ajax.nta.modules.Main.Account.mystats;

import android.widget.TextView;

/**
 * One animated counter of the stats screen: the text view that shows it and its final value.
 * A place (best or last tournament result) is a rank, not an amount, so it is not counted up.
 */
public class Stat {

    private final TextView textView;
    private final int count;
    private final boolean place;

    public Stat(TextView textView, int count, boolean place) {
        this.textView = textView;
        this.count = count;
        this.place = place;
    }

    public TextView getTextView() {
        return textView;
    }

    public int getCount() {
        return count;
    }

    boolean isPlace() {
        return place;
    }
}
