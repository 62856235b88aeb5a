/*
 * Asks the player whether they are ready to play. Yes opens the rules screen, and No raises a
 * warning popup whose Yes answer closes this screen. The top bar shows only a back icon, which
 * behaves like the system back button.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.BeforeMatch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.utils.HandlePopup;

public class ReadyToPlayActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ready_to_play);
        // Both setup methods look up views with findViewById, so they must run after
        // setContentView or they get null views.
        setUpActionBar();
        initView();
    }

    private void initView(){
        Button btnNo = findViewById(R.id.btn_no);
        Button btnYes = findViewById(R.id.btn_yes);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ReadyToPlayActivity.this, RulesBeforeMatchActivity.class);
                // This screen is not finished here, so pressing back on the rules screen returns
                // to it.
                startActivity(intent);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWarning();
            }
        });

    }

    private void setUpActionBar(){
        TopbarCustom topbar = findViewById(R.id.topbar_custom);
        topbar.showLeftIcon(true);
        topbar.setImageLeftIcon(R.drawable.back);
        topbar.showRightIcon(false);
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

    /**
     * The popup title is a fixed string. Only onYes acts, by finishing this activity; No and close
     * leave the player on this screen.
     */
    public void showWarning() {
        HandlePopup.showPopupWarningUnsubTour(this, "Ziggo eBattle: Asia - Q9", new HandlePopup.OnWarningDialogClick() {
            @Override
            public void onYes() {
                finish();
            }

            @Override
            public void onNo() {

            }

            @Override
            public void onClose() {

            }

        });
    }

}
