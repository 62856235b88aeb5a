/*
 * Shows one inbox message passed in as the parcelable "inbox" extra, filling the title and content
 * views, and offers a report button that opens ReportAcountActivity for that message. onCreate
 * reads the extra before addControls runs. That order matters because the button's visibility is
 * set from canReport, which only gets its value from the extra.
 */
package io.ajax.nta.modules.Main.Account;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.modals.UserModel.InboxNews;

public class InboxActivity extends BaseActivity implements View.OnClickListener {
    private Intent intent;
    private TopbarCustom topbar;

    private TextView tvTitle, tvContent, tvDate;

    private RecyclerView recyclerViewInbox;

    /**
     * Stays false when there are no extras or when the message's report flag is null, so in those
     * cases the report button is hidden.
     */
    private boolean canReport = false;

    private Button btnReport;
    /**
     * Starts as an empty InboxNews so onClick still has an object to read an id from when the
     * activity is started without extras.
     */
    private InboxNews inbox = new InboxNews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        intent = getIntent();
        tvTitle = findViewById(R.id.title_inbox);
        tvContent = findViewById(R.id.content_inbox);
        tvDate = findViewById(R.id.date_inbox);


        if (intent.getExtras() != null) {
            inbox = intent.getParcelableExtra("inbox");
            // getCanReport returns a wrapper, so it is checked for null before being unboxed into
            // the primitive field.
            if (inbox.getCanReport() != null) {
                canReport = inbox.getCanReport();
            }
            tvTitle.setText(inbox.getTitle());
            tvContent.setText(inbox.getContent());
        }

        addControls();
        addEvents();
    }

    private void addControls() {
        topbar = findViewById(R.id.topbar_acc);
        recyclerViewInbox = findViewById(R.id.recyclerView_inbox);
        btnReport = findViewById(R.id.btn_report);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the screen does
        // not shift between reportable and other messages.
        btnReport.setVisibility(canReport ? View.VISIBLE : View.INVISIBLE);
        setUpActionBar();
    }


    private void addEvents() {
        btnReport.setOnClickListener(this);
    }

    private void setUpActionBar() {
        topbar.setTitle(getString(R.string.inbox_title));
        topbar.showLeftIcon(true);
        topbar.showRightIcon(false);
        topbar.setImageLeftIcon(R.drawable.back);


        topbar.setDelegate(new TopbarCustom.ITopbarCustom() {
            @Override
            public void onClickLeftImage() {
                onBackPressed();
            }

            @Override
            public void onClickRightImage() {

            }

            @Override
            public void onClickRightTextView() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_report:
                Intent intent = new Intent(this, ReportAcountActivity.class);
                // The id is sent under "msgId", the key ReportAcountActivity reads with
                // getLongExtra.
                intent.putExtra("msgId", inbox.getId());
                Log.d("Inbox", inbox.getId() + "");
                startActivity(intent);
                break;
        }
    }
}
