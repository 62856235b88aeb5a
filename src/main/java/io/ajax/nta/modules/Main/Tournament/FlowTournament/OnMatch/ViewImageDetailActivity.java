/*
 * Shows one image full screen from the imageUrl extra, loaded with Glide into a zoomable
 * PhotoView, under a top bar titled with the chat string whose left icon goes back.
 */
package io.ajax.nta.modules.Main.Tournament.FlowTournament.OnMatch;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;

import io.ajax.nta.R;
import io.ajax.nta.customview.TopbarCustom;

public class ViewImageDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image_detail_on_chat);
        final String imageUrl = getIntent().getStringExtra("imageUrl");
        TopbarCustom topbarCustom = (TopbarCustom) findViewById(R.id.top_bar);
        setUpActionbar(topbarCustom);
        PhotoView imageDetail = (PhotoView) findViewById(R.id.img_detail);
        // Without the extra nothing is loaded and the view stays blank, but zoom is still set up
        // below.
        if (imageUrl != null ) {
            Glide.with(this).load(imageUrl).into(imageDetail);
        }
        // The attacher adds pinch zoom to the PhotoView, and update() applies it after zoom is
        // turned on.
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageDetail);
        photoViewAttacher.setZoomable(true);
        photoViewAttacher.update();
    }

    private void setUpActionbar(TopbarCustom topBar) {
        topBar.setTitle(getResources().getString(R.string.chat));
        topBar.showLeftIcon(true);
        topBar.showRightIcon(false);
        topBar.setDelegate(new TopbarCustom.ITopbarCustom() {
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
}
