/*
 * Shows one person's detail screen. It reads the AjaxTeam object that SubAjaxTeamFragment put in
 * the intent under "AJAX_PERSON", then fills the cover image, name and basic info from it. On
 * Lollipop and newer it sets a 750 ms shared-element enter transition that combines bounds and
 * transform changes, which matches the scene transition the list starts on tap. The back icon
 * finishes the activity.
 */
package io.ajax.nta.modules.Main.CenterMenu.AjaxTeamMenu;

import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.Explode;
import android.transition.TransitionSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.modals.AjaxTeamModel.AjaxTeam;
import io.ajax.nta.utils.CommonActions;

import java.util.Locale;

public class DetailPeopleActivity extends BaseActivity {

    private AppCompatImageView coverImage;
    private TextView nameTextView;
    private AppCompatTextView info;
    private ImageView imgLeft;
    private AjaxTeam ajaxTeam;
    private AppCompatImageView consoleImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window transition APIs exist only from Lollipop, so older devices open the screen
        // with no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ChangeBounds transition = new ChangeBounds();
            TransitionSet transitionSet = new TransitionSet();
            transitionSet.addTransition(transition);
            transitionSet.addTransition(new ChangeTransform());
            transitionSet.setDuration(750);
            getWindow().setSharedElementEnterTransition(transitionSet);

            getWindow().setExitTransition(new Explode());
        }
        setContentView(R.layout.activity_detail_people);
        // Read after setContentView and before initViews, which dereferences ajaxTeam for every
        // field it fills.
        ajaxTeam = (AjaxTeam) getIntent().getSerializableExtra("AJAX_PERSON");
        if (Build.VERSION.SDK_INT >= 19) {
            // FLAG_LAYOUT_NO_LIMITS lets the window's layout extend past the screen edges.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        initViews();
    }

    private void initViews() {
        coverImage = findViewById(R.id.coverImage);
        info = findViewById(R.id.info);
        // The avatar URL goes through CommonActions.convertLinkImage before Glide loads it into
        // the cover image.
        Glide.with(coverImage).load(CommonActions.convertLinkImage(ajaxTeam.getAvatarUrl())).into(coverImage);

        nameTextView = findViewById(R.id.nameTextView);
        nameTextView.setText(ajaxTeam.getName());

        info.setText(ajaxTeam.getBasicInfo());

        imgLeft = findViewById(R.id.img_left);
        imgLeft.setImageResource(R.drawable.back);
        // SRC_ATOP tints the back drawable white and keeps its shape.
        imgLeft.setColorFilter(getResources().getColor(R.color.colorWhite), android.graphics.PorterDuff.Mode.SRC_ATOP);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        consoleImageView = findViewById(R.id.consoleImageView);
        // INVISIBLE rather than GONE keeps the view's space in the layout.
        consoleImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds a Locale with an empty language and the given country code, turns it into an emoji
     * with CommonActions.localeToEmoji, then appends a space and the code. A null or empty country
     * returns an empty string.
     */
    private String getFlagIcon(String country) {
        if (TextUtils.isEmpty(country)) {
            return "";
        }
        return CommonActions.localeToEmoji(new Locale("", country)) + " " + country;
    }


}
