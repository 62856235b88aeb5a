/*
 * Shows a set of buttons that each open RegisterActivity with a different pair of enter and exit
 * animations. Every click starts the same activity first and then calls overridePendingTransition,
 * which must follow startActivity to affect that transition. The switch only chooses the animation
 * pair, and most buttons come in mirrored pairs; for example, fadein uses fade_in then fade_out,
 * and fadeout uses the reverse.
 */
package io.ajax.nta.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.ajax.nta.R;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.modules.Register.RegisterActivity;

public class DemoAnimationActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers this activity as the click handler for all fourteen demo buttons.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_animation);
        findViewById(R.id.fadein).setOnClickListener(this);
        findViewById(R.id.fadeout).setOnClickListener(this);
        findViewById(R.id.blink).setOnClickListener(this);
        findViewById(R.id.bounce).setOnClickListener(this);
        findViewById(R.id.sideup).setOnClickListener(this);
        findViewById(R.id.sidedown).setOnClickListener(this);
        findViewById(R.id.move).setOnClickListener(this);
        findViewById(R.id.rote).setOnClickListener(this);
        findViewById(R.id.zoomin).setOnClickListener(this);
        findViewById(R.id.zoomout).setOnClickListener(this);
        findViewById(R.id.slideleft).setOnClickListener(this);
        findViewById(R.id.slideright).setOnClickListener(this);
        findViewById(R.id.slide_in_left).setOnClickListener(this);
        findViewById(R.id.slide_out_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(DemoAnimationActivity.this, RegisterActivity.class);
        startActivity(intent);
        switch (v.getId()) {
            case R.id.fadein:
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.fadeout:
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
                break;
            case R.id.blink:
                overridePendingTransition(R.anim.blink, R.anim.bounce);
                break;
            case R.id.bounce:
                overridePendingTransition(R.anim.bounce, R.anim.blink);
                break;
            case R.id.sideup:
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                break;
            case R.id.sidedown:
                overridePendingTransition(R.anim.slide_down, R.anim.slide_up);
                break;
            case R.id.move:
                overridePendingTransition(R.anim.move, R.anim.rotate);
                break;
            case R.id.rote:
                overridePendingTransition(R.anim.rotate, R.anim.move);
                break;
            case R.id.zoomout:
                overridePendingTransition(R.anim.zoom_out, R.anim.zoom_in);
                break;
            case R.id.zoomin:
                overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;
            case R.id.slideleft:
                overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
                break;
            case R.id.slideright:
                overridePendingTransition(R.anim.slide_right, R.anim.slide_left);
                break;
            case R.id.slide_out_right:
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_left);
                break;
            case R.id.slide_in_left:
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

}
