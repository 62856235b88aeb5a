/*
 * Shows a popup dialog listing Country entries in a vertical RecyclerView and passes item taps to
 * a caller-supplied listener. Every constructor is private, so callers get the dialog through
 * getInstance, which keeps one shared static instance and refreshes its data. onCreate inflates
 * the layout and attaches the first adapter. setNullStatic drops the cached instance.
 */
package io.ajax.nta.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;

import io.ajax.nta.R;
import io.ajax.nta.adapter.RecycleTextAdapter;
import io.ajax.nta.api.model.Country;
import io.ajax.nta.listener.OnClickItemRecycle;

import java.util.ArrayList;

public class DialogListText extends Dialog {
    /**
     * The cached dialog keeps its activity reference until setNullStatic runs or a different
     * activity is passed to getInstance.
     */
    private static DialogListText dialogListText;
    public Activity activity;
    private ArrayList<Country> arrData = new ArrayList<>();
    private RecyclerView mRecyvlerView;
    private RecycleTextAdapter adapter;
    private OnClickItemRecycle listener;

    private DialogListText(Context context) {
        super(context);
    }

    private DialogListText(Context context, int themeResId) {
        super(context, themeResId);
    }

    private DialogListText(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * A new dialog is built when the activity differs from the one it was built with; later calls
     * with the same activity replace the fields. Since onCreate runs once per dialog, an existing
     * adapter is rebuilt here with the current list and listener.
     */
    public static DialogListText getInstance (Activity activity1, ArrayList<Country> arrData1, OnClickItemRecycle listener1) {
        if (dialogListText == null || dialogListText.activity != activity1) {
            dialogListText = new DialogListText(activity1);
        }
        dialogListText.activity = activity1;
        dialogListText.arrData = arrData1;
        dialogListText.listener = listener1;
        // mRecyvlerView stays null until onCreate has run, so before the first show only the
        // fields are set and onCreate builds the adapter from them.
        if (dialogListText.mRecyvlerView != null) {
            dialogListText.adapter = new RecycleTextAdapter(arrData1, listener1);
            dialogListText.mRecyvlerView.setAdapter(dialogListText.adapter);
        }
        return dialogListText;
    }

    /**
     * After this, the next getInstance call builds a new dialog even for the same activity.
     */
    public static void setNullStatic () {
        dialogListText = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_list_text);
        setCancelable(true);
        mRecyvlerView = (RecyclerView) findViewById(R.id.recycleText);
        adapter = new RecycleTextAdapter(arrData, listener);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyvlerView.setLayoutManager(linearLayoutManager);
        mRecyvlerView.setAdapter(adapter);
    }
}
