/*
 * Inflates layout_topbar into this RelativeLayout to build a bar with a left icon, a title, a
 * right icon and a right text label. Each constructor first looks up the child views by id and
 * only then calls setOnClick. The listeners that setOnClick attaches pass taps to whichever
 * ITopbarCustom delegate is set at the moment of the tap. Callers then drive the bar through the
 * show and set methods, which change visibility, text and images, or swap the stored view
 * references.
 */
package io.ajax.nta.customview;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.ajax.nta.R;

/**
 * <p>
 * Custom topbar
 */
public class TopbarCustom extends RelativeLayout {
    private TextView tvTitle;
    private TextView tvRight;

    private RelativeLayout bgrTopbar;
    private ImageView imgLeft;
    private ImageView imgRight;

    /**
     * Read on every click rather than captured, so it may be set or replaced after construction;
     * while it is null, taps on the icons and the right text do nothing.
     */
    private ITopbarCustom iTopbarCustom;

    public TopbarCustom(Context context) {
        super(context);
        // Inflation must come first: the findViewById lookups below search the children it adds,
        // and setOnClick null-checks the fields they fill.
        inflate(context, R.layout.layout_topbar, this);
        bgrTopbar = (RelativeLayout) findViewById(R.id.bgr_topbar);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        tvTitle = (TextView) findViewById(R.id.title);
        tvRight = (TextView) findViewById(R.id.title_right);
        setOnClick();
        // Only this constructor marks the title selected; the two XML constructors leave it
        // unselected.
        tvTitle.setSelected(true);
    }

    public TopbarCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_topbar, this);
        bgrTopbar = (RelativeLayout) findViewById(R.id.bgr_topbar);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        tvTitle = (TextView) findViewById(R.id.title);
        tvRight = (TextView) findViewById(R.id.title_right);
        setOnClick();
    }

    public TopbarCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_topbar, this);
        bgrTopbar = (RelativeLayout) findViewById(R.id.bgr_topbar);
        imgLeft = (ImageView) findViewById(R.id.img_left);
        imgRight = (ImageView) findViewById(R.id.img_right);
        tvTitle = (TextView) findViewById(R.id.title);
        tvRight = (TextView) findViewById(R.id.title_right);
        setOnClick();
    }

    public void showRightIcon(boolean isShow) {
        imgRight.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showRightTitle(boolean isShow) {
        tvRight.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void showLeftIcon(boolean isShow) {
        imgLeft.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setRightTitleText(String titleRight) {
        tvRight.setText(titleRight);
    }

    /**
     * Rebuilds the text from its plain string, so spans already on it are dropped; call after
     * setRightTitleText, because a later setRightTitleText replaces the underlined text with plain
     * text.
     */
    public void setUnderlineRightTv() {
        SpannableString content = new SpannableString(tvRight.getText().toString());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        tvRight.setText(content);
    }

    /**
     * Passes any id through, including 0, unlike setImageLeft below.
     */
    public void setImageLeftIcon(int idRes) {
        if (imgLeft != null) {
            imgLeft.setImageResource(idRes);
        }
    }

    public void setImageRightIcon(int idRes) {
        if (imgRight != null) {
            imgRight.setImageResource(idRes);
        }
    }

    public ImageView getImgLeft() {
        return imgLeft;
    }

    /**
     * Only swaps the reference: setOnClick is not rerun, so the given view gets no delegate
     * listener, while later show and set calls act on it instead of the inflated icon.
     */
    public void setImgLeft(ImageView imgLeft) {
        this.imgLeft = imgLeft;
    }

    public ImageView getImgRight() {
        return imgRight;
    }

    public void setImgRight(ImageView imgRight) {
        this.imgRight = imgRight;
    }

    /**
     * A null or empty title is ignored and the previous text stays, e.g. setTitle("") leaves the
     * title unchanged.
     */
    public void setTitle(String title) {
        if (tvTitle != null && !TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
    }

    /**
     * Resolves the string resource through the title view's context before setting it.
     */
    public void setTitle(int title) {
        if (tvTitle != null) {
            tvTitle.setText(tvTitle.getContext().getString(title));
        }
    }

    public TextView getTextRight() {
        return tvRight;
    }

    /**
     * Set image for imgLeft
     */
    public void setImageLeft(int resId) {
        // An id of 0 is ignored, leaving the current image in place.
        if (imgLeft != null && resId != 0) {
            imgLeft.setImageResource(resId);
        }
    }

    /**
     * Set image for imgRight
     */
    public void setImageRight(int resId) {
        // A nonzero id shows the icon, tints it white and loads the image; an id of 0 hides it
        // instead, so setImageRight(0) removes the right icon from view.
        if (imgRight != null && resId != 0) {
            imgRight.setVisibility(VISIBLE);
            imgRight.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorWhite));
            imgRight.setImageResource(resId);
        } else {
            imgRight.setVisibility(GONE);
        }
    }

    public void setDelegate(ITopbarCustom topbarCustom) {
        this.iTopbarCustom = topbarCustom;
    }

    public ITopbarCustom getDelegate() {
        return iTopbarCustom;
    }

    /**
     * Define gradient background color for topbar
     */
    private void setBackgroundTopbar() {
        // The gradient runs vertically from y 0 to bgrTopbar's current height, read from the view
        // rather than from the resize arguments; stops 0 and 1 put the first colour at the top and
        // the second at that height, and REPEAT tiles it past that point.
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(0, 0, 0, bgrTopbar.getHeight(),
                        new int[]{0xFF37B6B1, 0xFF58CDB9},
                        new float[]{0, 1},
                        Shader.TileMode.REPEAT);
            }
        };
        PaintDrawable p = new PaintDrawable();
        p.setShape(new RectShape());
        p.setShaderFactory(sf);

        Drawable[] layers = {p};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        bgrTopbar.setBackground(layerDrawable);
    }

    /**
     * Each listener is attached only if its view was found, and it checks the delegate on every
     * tap.
     */
    private void setOnClick() {
        if (imgLeft != null) {
            imgLeft.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iTopbarCustom != null) {
                        iTopbarCustom.onClickLeftImage();
                    }
                }
            });
        }

        if (imgRight != null) {
            imgRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iTopbarCustom != null) {
                        iTopbarCustom.onClickRightImage();
                    }
                }
            });
        }

        if (tvRight != null) {
            tvRight.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iTopbarCustom != null) {
                        iTopbarCustom.onClickRightTextView();
                    }
                }
            });
        }
    }

    /**
     * Does nothing if the title view was not found.
     */
    public void titleAllCaps(boolean b) {
        if (tvTitle == null) {
            return;
        }
        tvTitle.setAllCaps(b);
    }

    /**
     * Callbacks for the three tappable parts; each runs only while a delegate is set.
     */
    public interface ITopbarCustom {
        void onClickLeftImage();

        void onClickRightImage();

        void onClickRightTextView();
    }
}
