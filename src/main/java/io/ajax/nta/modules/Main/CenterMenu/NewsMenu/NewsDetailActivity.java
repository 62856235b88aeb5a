/*
 * Displays one news article by filling an image, title, date and HTML body from a NewsDTO. It also
 * lets the user share the article image with a link and toggles the article's favourite state on
 * the server. The NewsDTO comes straight from the intent's "NEWS_DTO" extra or, when a "NEWS_ID"
 * extra is present, from NewsRepository by id. Either way, setUpActionBar and then
 * CallApiGetNewsDetail run only once newsDTO is set, because CallApiGetNewsDetail reads it on its
 * first line. While the activity is resumed, it also listens for the punishment broadcast and
 * stacks a CardFragment over the layout.
 */
package io.ajax.nta.modules.Main.CenterMenu.NewsMenu;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.ajax.nta.App;
import io.ajax.nta.R;
import io.ajax.nta.api.OnResponseListener;
import io.ajax.nta.api.model.ErrorMessage;
import io.ajax.nta.api.repository.NewsRepository;
import io.ajax.nta.api.repository.SettingRepository;
import io.ajax.nta.base.BaseActivity;
import io.ajax.nta.customview.TopbarCustom;
import io.ajax.nta.customview.ViewLoading;
import io.ajax.nta.modals.AjaxNewsModel.NewsDTO;
import io.ajax.nta.modals.AjaxNewsModel.NewsDetailReponse;
import io.ajax.nta.modals.notifications.NotificationCenter;
import io.ajax.nta.modals.notifications.PunishmentNotification;
import io.ajax.nta.modules.Main.Tournament.live.card.CardFragment;
import io.ajax.nta.utils.ConvertDateTime;
import io.ajax.nta.utils.DymanicLinkBuilder;
import io.ajax.nta.utils.ImageDecoder;
import io.ajax.nta.utils.ToastUtils;

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Article being shown; it stays null until onCreate resolves it from the intent or the
     * repository, and every view-filling method reads it.
     */
    private NewsDTO newsDTO;

    private TopbarCustom topbar;

    private ImageView imgUrlNewsDetail;
    private TextView txtTitleNewsDetail;
    private TextView txtNewsDateDetail;
    private ImageView btnFavoriteNewsDetail;
    private WebView webView;
    private ImageButton shareNews;
    private ViewLoading viewLoading;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local target
     * could be collected before onBitmapLoaded runs.
     */
    private Target shareTarget;

    /**
     * HTML body of the article, copied from newsDTO and wrapped into a full page by initWebView.
     */
    private String htmlContent = "";
    /**
     * Local mirror of the server's favourite state; onClick uses it to choose between the
     * favourite and un-favourite calls, and it changes only after a successful call.
     */
    private boolean isFavorite = false;
    /**
     * Milliseconds, shared by the shared-element enter transition and the web view fade-in.
     */
    private static final int ANIM_DURATION = 700;


    /**
     * Handles the punishment broadcast registered in onResume: it reads the current punishment
     * from NotificationCenter and shows it as a CardFragment.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PunishmentNotification notification = NotificationCenter.Companion.invoke().getPunishmentNotification();
            CardFragment cardFragment = CardFragment.Companion.newInstance(notification);
            addFragment(cardFragment, "FRAGMENT_CARD");

            /*clear the result data of the ordered broadcast before passing on the result*/
            setResultData(null);
            // getResultExtras(true) returns an empty Bundle instead of null when no extras were
            // set, so the extras passed on are never null.
            setResult(getResultCode(), getResultData(), getResultExtras(true));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared-element transitions exist only from API 21, so older devices open the screen
        // without this animation. The set makes the shared element move, rescale and change its
        // image scaling over ANIM_DURATION.
        if (Build.VERSION.SDK_INT >= 21) {

            ChangeBounds changeBounds = new ChangeBounds();
            TransitionSet transitionSet = new TransitionSet();
            transitionSet.addTransition(changeBounds);
            transitionSet.addTransition(new ChangeTransform());
            transitionSet.addTransition(new ChangeImageTransform());
            transitionSet.setDuration(ANIM_DURATION);
            getWindow().setSharedElementEnterTransition(transitionSet);
        }
        setContentView(R.layout.activity_news_detail);

        Intent intent = getIntent();
        // -1 serves as the "no id given" value, which selects the parcelable branch below.
        long newsId = intent.getLongExtra("NEWS_ID", -1);

        // Views must be bound before either branch, since both branches end in methods that write
        // to them.
        addControls();

        if (newsId != -1) {
            // The call is asynchronous, so the views stay empty until onSuccess; on failure only
            // the loading dialog is hidden and newsDTO stays null.
            NewsRepository.getInstance().getNewsById((int) newsId, new OnResponseListener<NewsDetailReponse>() {
                @Override
                public void onSuccess(NewsDetailReponse data) {
                    viewLoading.hideDialog();
                    newsDTO = data.getData();

                    setUpActionBar();
                    CallApiGetNewsDetail();
                }

                @Override
                public void onFailure(ErrorMessage error) {
                    viewLoading.hideDialog();
                }
            });
        } else {
            // FavouriteNewsFragment reaches this branch by passing the whole item, so no network
            // lookup is needed.
            newsDTO = intent.getParcelableExtra("NEWS_DTO");
            setUpActionBar();
            CallApiGetNewsDetail();
        }
    }

    private void addControls() {
        topbar = findViewById(R.id.topbarCustom);
        imgUrlNewsDetail = findViewById(R.id.img_url_news_detail);
        txtTitleNewsDetail = findViewById(R.id.txt_title_news_detail);
        txtNewsDateDetail = findViewById(R.id.txt_news_date_detail);
        shareNews = findViewById(R.id.shareNews);
        btnFavoriteNewsDetail = findViewById(R.id.btn_favorite_news_detail);
        webView = findViewById(R.id.web_view_news_detail);
        viewLoading = new ViewLoading(this);
    }

    /**
     * Only the left icon has an action, which goes back; the right icon is hidden and the right
     * callbacks do nothing.
     */
    private void setUpActionBar() {
        topbar.showLeftIcon(true);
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
     * Fills every view from newsDTO and wires the share and favourite buttons; apart from image
     * loading, it makes no request of its own.
     */
    private void CallApiGetNewsDetail() {
        // Glide is bound to the application context, so this load is not tied to the activity's
        // lifecycle.
        Glide.with(App.self()).load(newsDTO.getImgUrl()).into(imgUrlNewsDetail);
        txtTitleNewsDetail.setText(newsDTO.getTitle());

        // Parses the server timestamp, where the Z is matched as a literal letter rather than as a
        // zone, and prints it as day, full month name and year.
        String dateFormat = ConvertDateTime.fromTo(newsDTO.getCreateDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'", "dd MMMM yyyy");
        txtNewsDateDetail.setText(dateFormat);

        shareNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image is fetched again through Picasso on each tap, because the share intent
                // needs the Bitmap converted into a local Uri by ImageDecoder.
                shareTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The share text is the title, a newline, and an https link built from the
                        // article id.
                        String deeplink = "https://" + DymanicLinkBuilder.INSTANCE.createLinkForNewsShare(newsDTO.getId());
                        String textShare = newsDTO.getTitle() + "\n " + deeplink;

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, ImageDecoder.getInstance().getLocalBitmapUri(bitmap, getApplicationContext()));
                        intent.putExtra(Intent.EXTRA_TEXT, textShare);
                        startActivity(Intent.createChooser(intent, "Send with:"));
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                };
                Picasso.get().load(newsDTO.getImgUrl()).into(shareTarget);

            }
        });
        // Sets both the star icon and isFavorite from the DTO, so the first tap calls the matching
        // endpoint.
        if (newsDTO.isFavorite()) {
            btnFavoriteNewsDetail.setBackgroundResource(R.drawable.ic_star_filled);
            isFavorite = true;
        } else {
            btnFavoriteNewsDetail.setBackgroundResource(R.drawable.ic_star_empty);
            isFavorite = false;
        }
        htmlContent = newsDTO.getContent();

        // Fades the web view in from fully transparent to opaque over ANIM_DURATION, after a 50 ms
        // delay.
        ObjectAnimator anim = ObjectAnimator.ofFloat(webView, View.ALPHA, 0, 1);
        anim.setStartDelay(50);
        anim.setDuration(ANIM_DURATION);
        anim.start();

        initWebView();

        // The listener is attached only after isFavorite has been set from the DTO.
        btnFavoriteNewsDetail.setOnClickListener(this);
    }
    private void initWebView(){
        // JavaScript must be on for the javascript: URL in onPageFinished to run. Colour 0 is
        // fully transparent, so the activity background shows behind the text.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(0);

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // After the page loads, sets the body text colour to white through a script, on
                // top of the stylesheet's colour rule.
                view.loadUrl("javascript:document.body.style.setProperty(\"color\", \"white\");");
            }
        });

        String text = "<html><head>" +
                "<style type=\"text/css\">" +
                "@font-face {font-family: MyFont;src: url(\"file:///android_res/font/akrobat_regular.otf\")}" +
                "body {font-family: MyFont;font-size: medium;text-align: justify; color: #ffffff}" +
                "</style></head>" +
                "<body>"
                + htmlContent
                + "</body></html>";
        // The font URL is absolute, so it does not depend on the empty base URL.
        webView.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");
    }

    @Override
    public void onClick(View v) {
        // Only the favourite button is routed to this listener.
        switch (v.getId()) {
            case R.id.btn_favorite_news_detail:
                if (!isFavorite) {
                    // The dialog covers the screen until either callback hides it.
                    viewLoading.showDialog();
                    SettingRepository.getInstance().setFavoriteNews(newsDTO.getId(), new OnResponseListener<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            // State and icon change only when the server succeeds; on failure both
                            // stay as they were and a toast is shown.
                            isFavorite = true;
                            btnFavoriteNewsDetail.setBackgroundResource(R.drawable.ic_star_filled);
                            viewLoading.hideDialog();
                        }

                        @Override
                        public void onFailure(ErrorMessage error) {
                            ToastUtils.showToast(NewsDetailActivity.this, "Set favorite error!", Toast.LENGTH_SHORT);
                            viewLoading.hideDialog();
                        }
                    });
                } else {
                    // Mirrors the favourite branch: the state flips to false only when the server
                    // confirms.
                    SettingRepository.getInstance().setUnFavoriteNews(newsDTO.getId(), new OnResponseListener<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            isFavorite = false;
                            btnFavoriteNewsDetail.setBackgroundResource(R.drawable.ic_star_empty);
                            viewLoading.hideDialog();
                        }

                        @Override
                        public void onFailure(ErrorMessage error) {
                            ToastUtils.showToast(NewsDetailActivity.this, "Set un-favorite error!", Toast.LENGTH_SHORT);
                            viewLoading.hideDialog();
                        }
                    });
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so the receiver runs only while this
        // activity is in the foreground and each register has a matching unregister.
        IntentFilter filter = new IntentFilter();
        filter.addAction("io.nta.ajax.PUNISHMENT_BROADCAST");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }
    private void addFragment(Fragment fragment, String tag) {
        // Delegates to BaseActivity, placing the fragment in the main_layout container under the
        // given tag.
        addFragmentAddBackStackAnimation2(fragment, R.id.main_layout, tag);
    }
}
