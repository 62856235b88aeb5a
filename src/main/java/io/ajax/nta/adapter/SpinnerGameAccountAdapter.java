/*
 * Supplies account names to a spinner. The entry whose index equals
 * SettingActivity.itemAccountPositionSelect is tinted white in the closed view and a different
 * color in the dropdown.
 */
package io.ajax.nta.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.modules.Main.Account.SettingActivity;

public class SpinnerGameAccountAdapter extends BaseAdapter implements SpinnerAdapter {
    String[] listDataSpinner;
    Context context;

    public SpinnerGameAccountAdapter(Context context, String[] list) {
        this.listDataSpinner = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listDataSpinner.length;
    }

    @Override
    public Object getItem(int i) {
        return listDataSpinner[i];
    }

    @Override
    public long getItemId(int i) {
        // Item ids are the positions themselves.
        return (long) i;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh layout is inflated on each call, and the passed view is not reused. This method
        // returns the TextView, while getDropDownView returns the inflated root.
        View view2 = View.inflate(context, R.layout.layout_spinner, null);

        TextView tv1 = view2.findViewById(R.id.tv1);


        tv1.setText(listDataSpinner[i]);

        // Only the selected index gets a color; other rows keep the layout's text color.
        if (SettingActivity.itemAccountPositionSelect == i) {
            tv1.setTextColor(Color.parseColor("#ffffff"));
        }


        return tv1;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {

        View view2 = View.inflate(context, R.layout.layout_spinner, null);

        TextView tv1 = view2.findViewById(R.id.tv1);

        tv1.setText(listDataSpinner[i]);

        if (SettingActivity.itemAccountPositionSelect == i) {
            tv1.setTextColor(Color.parseColor("#CB1445"));
        }

        return view2;
    }


}
