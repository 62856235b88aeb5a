/*
 * A compound input widget: a RelativeLayout that inflates a layout holding a label, an EditText, a
 * placeholder text, a read-only text, a bottom line and a check icon. Only the two-argument
 * constructor reads styled attributes into fields before calling initView, which applies them to
 * the child views; the other constructors build with field defaults. The placeholder is visible
 * only while the input is empty, refreshed on focus changes and on every text change, which is
 * then passed to an optional ListentTextChange. A focus listener and a global-layout listener,
 * registered only while attached, narrow the horizontal padding when the field is focused or the
 * keyboard is up.
 */
package io.ajax.nta.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.ajax.nta.R;

public class CombineViewEditText extends RelativeLayout {
    //text view
    RelativeLayout container;
    /**
     * Child views found in initView; they are null until it has run.
     */
    TextView tvLabel;
    TextView tvPlaceHolder;
    /**
     * Read-only text shown in place of the EditText when editable is false.
     */
    TextView tvOver;
    View bottomLine;

    //main view
    View view;
    /**
     * The real input; getText, setError and setEnableEdt all act on it.
     */
    EditText edt;

    //other param
    int paddingLeftRight = (int) getResources().getDimension(R.dimen.input_padding_left_right);
    /**
     * Both come from dimension resources in pixels; the left/right value is restored when focus
     * leaves or the keyboard hides.
     */
    int paddingTopBottom = (int) getResources().getDimension(R.dimen.input_padding_top_bottom);
    /**
     * Raw pixels, not scaled by density, used as the narrow horizontal padding.
     */
    int paddingMinimum = 40;
    ImageView imgCheckCorrect;
    protected ListentTextChange listentTextChange;
    /**
     * Built in initView, then added and removed in step with the window attach lifecycle.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;


    /**
     * Receives every text change with this widget as v, after the placeholder has been refreshed.
     */
    public interface ListentTextChange {

        void onTextChanged(View v, CharSequence seq, int start, int before, int count);
    }
    //params custom
    String label;
    boolean labelOneLine = false;
    float labelWidth = 250;
    boolean editable = true;
    boolean isRequired = false;
    boolean isShowIconCheck = false;
    String placeHolder;
    /**
     * Zero or less means no length filter is installed.
     */
    int maxLength;
    /**
     * Pixels, as read by getDimension; zero keeps the sizes from the layout.
     */
    float txtSize;
    int inputType = InputType.TYPE_CLASS_TEXT;
    /**
     * Parsed with Color.parseColor, so it must be a form that accepts, such as #RRGGBB, or
     * inflation throws.
     */
    String txtColor;

    /**
     * Zero keeps the EditText's own right padding.
     */
    int inputPaddingRight = 0;
    /**
     * This default applies only in the constructors that skip attributes; the attribute
     * constructor falls back to 0.
     */
    int imeOptions = EditorInfo.IME_ACTION_NEXT;

    public CombineViewEditText(Context context) {
        super(context);
        initView(context);
    }

    public CombineViewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The default style resource supplies values for attributes absent from the XML.
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.CombineViewEditText, 0, R.style.CustomEditText);
        try {
            label = a.getString(R.styleable.CombineViewEditText_titleLabel);
            placeHolder = a.getString(R.styleable.CombineViewEditText_placeHolder);

            imeOptions = a.getInteger(R.styleable.CombineViewEditText_imeOptionsInput, 0);
            labelOneLine = a.getBoolean(R.styleable.CombineViewEditText_textOneLine, false);
            labelWidth = a.getDimension(R.styleable.CombineViewEditText_labelWidth, labelWidth);
            inputType = a.getInteger(R.styleable.CombineViewEditText_inputType, inputType);
            editable = a.getBoolean(R.styleable.CombineViewEditText_editable, editable);
            isRequired = a.getBoolean(R.styleable.CombineViewEditText_isRequiredField, isRequired);
            isShowIconCheck = a.getBoolean(R.styleable.CombineViewEditText_isShowIconCheck, isShowIconCheck);
            maxLength = a.getInt(R.styleable.CombineViewEditText_maxLengthEdt, 0);
            txtSize = a.getDimension(R.styleable.CombineViewEditText_txtSize, 0);
            inputPaddingRight = (int) a.getDimension(R.styleable.CombineViewEditText_inputPaddingRight, inputPaddingRight);
            txtColor = a.getString(R.styleable.CombineViewEditText_textColor);
            // Called after every attribute is read because initView applies these fields; the
            // array is still recycled if it throws.
            initView(context);
        } finally {
            a.recycle();
        }


    }

    /**
     * Without attributes the widget is built from field defaults, so label is null and the label
     * block is skipped.
     */
    public CombineViewEditText(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(21)
    public CombineViewEditText(Context context, AttributeSet attrs,
                               int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void setListentTextChange(ListentTextChange listentTextChange) {
        this.listentTextChange = listentTextChange;
    }

    protected void initView(Context context) {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) context.getSystemService(infService);
        // Inflating with this as root attaches the children here and returns this widget, so view
        // and this are the same object.
        view = li.inflate(R.layout.combine_view_editext, this);
        view.setPadding(paddingLeftRight, paddingTopBottom,
                paddingLeftRight, paddingTopBottom);
        //get element
        edt = view.findViewById(R.id.my_edit_view);
        // Without this, several instances sharing the child id my_edit_view would restore each
        // other's text on state restore.
        edt.setSaveEnabled(false);
        imgCheckCorrect = view.findViewById(R.id.imgCheckCorrect);
        //init view with param is here
        edt.setImeOptions(imeOptions);
        int typeInputEdt = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        // For the text class the attribute value is OR-ed onto the text class and
        // sentence-capitalisation flags, so it can add bits but never clear them; another class
        // is used as given.
        edt.setInputType(((inputType & InputType.TYPE_MASK_CLASS) & ~InputType.TYPE_CLASS_TEXT) != 0
                ? inputType : typeInputEdt | InputType.TYPE_TEXT_VARIATION_NORMAL | inputType);
        bottomLine = view.findViewById(R.id.line_bottom);
        tvLabel =  view.findViewById(R.id.tvLabel);
        tvPlaceHolder =  view.findViewById(R.id.tvPlaceholder);
        tvOver =  view.findViewById(R.id.tvOver);
        container = view.findViewById(R.id.container);


        // With no label the label view keeps its layout text and width.
        if (label != null) {
            if (isRequired) {
                setLabelRequired(label);
            } else {
                tvLabel.setText(label);
            }

            // Set before measuring so the width below is computed at the final text size.
            if (txtSize > 0) {
                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            }

            // Width is the measured label text plus 10 px here, otherwise plus 50 px; height
            // wraps.
            if(labelOneLine){
                float labelWidth = calculateLabelWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        (int)labelWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvLabel.setLayoutParams(layoutParams);
            }else{
                float labelWidth = calculateLabelWidth1Line();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        (int)labelWidth,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                tvLabel.setLayoutParams(layoutParams);
            }

        }

        if (txtSize > 0) {
            tvOver.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            tvPlaceHolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        }

        if (txtColor != null && txtColor.length() > 0) {
            tvOver.setTextColor(Color.parseColor(txtColor));
            edt.setTextColor(Color.parseColor(txtColor));
        }

        // In read-only mode the EditText is removed from layout and tvOver shows the text that
        // setText writes.
        if (!editable) {
            tvOver.setVisibility(View.VISIBLE);
            edt.setVisibility(View.GONE);
        }

        if (tvPlaceHolder != null) {
            tvPlaceHolder.setText(placeHolder);
        }

        if (isShowIconCheck) {
            imgCheckCorrect.setVisibility(View.VISIBLE);
        }

        // Replaces any filters declared in the layout.
        if (maxLength > 0) {
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }

        if (inputPaddingRight > 0) {
            edt.setPadding(
                    edt.getPaddingLeft(),
                    edt.getPaddingTop(),
                    inputPaddingRight
                    , edt.getPaddingBottom()
            );
        }

        // Focus narrows the horizontal padding to paddingMinimum and leaving restores it; the
        // placeholder is then rechecked.
        edt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view.setPadding(paddingMinimum, paddingTopBottom,
                            paddingMinimum, paddingTopBottom);
                } else {
                    view.setPadding(paddingLeftRight, paddingTopBottom,
                            paddingLeftRight, paddingTopBottom);
                }
                handlePlaceHolder();
            }
        });


        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Placeholder state is settled before the listener hears of the change.
                handlePlaceHolder();
                // The listener may be set at any time after construction, so it is checked on each
                // change.
                if(listentTextChange != null){
                    listentTextChange.onTextChanged(CombineViewEditText.this,s,arg1,arg2,arg3);
                }

            }
        });
        // Runs on every layout pass while the view is attached, not once. The keyboard is treated as
        // shown when the hidden strip below the visible frame exceeds 15% of the root height.
        // Example: root 2000 px and frame bottom 1200 gives 800 > 300, so shown.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);

                int screenHeight = view.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) {
                    if (edt.isFocused()){
                        view.setPadding(paddingMinimum, paddingTopBottom,
                                paddingMinimum, paddingTopBottom);
                    }
                    // While the keyboard is up the right padding grows by 80 px, so 20 becomes
                    // 100; the hidden branch resets it to 20.
                    if (inputPaddingRight > 0) {
                        edt.setPadding(
                                edt.getPaddingLeft(),
                                edt.getPaddingTop(),
                                inputPaddingRight + 80
                                , edt.getPaddingBottom()
                        );
                    }

                } else {  // keyboard is hidden
                    // Only the focused field is changed, so unfocused instances keep the padding
                    // the focus listener left.
                    if (edt.isFocused()){
                        view.setPadding(paddingLeftRight, paddingTopBottom,
                                paddingLeftRight, paddingTopBottom);
                    }
                    if (inputPaddingRight > 0) {
                        edt.setPadding(
                                edt.getPaddingLeft(),
                                edt.getPaddingTop(),
                                inputPaddingRight
                                , edt.getPaddingBottom()
                        );
                    }
                }
            }
        };

        // Gives the initial state, so an empty field starts with the placeholder shown.
        handlePlaceHolder();
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE.
     */
    public void setVisibilityIconCheck(int visibility) {
        imgCheckCorrect.setVisibility(visibility);
    }

    public int getIconCheckVisibility() {
        return imgCheckCorrect.getVisibility();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach rather than in initView so that a detached widget never reacts to
        // layout passes.
        if (globalLayoutListener != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing before super balances each add, so repeated attach and detach does not stack
        // listeners.
        if (globalLayoutListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * These three overrides only delegate to the superclass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Whitespace counts as text and hides the placeholder; the null checks let it run harmlessly
     * before the views are found.
     */
    protected void handlePlaceHolder() {
        if (edt != null && tvPlaceHolder != null) {
            if (edt.getText().toString().isEmpty()) {
                tvPlaceHolder.setVisibility(View.VISIBLE);
            } else {
                tvPlaceHolder.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Only swaps the image; showing it needs isShowIconCheck or setVisibilityIconCheck.
     */
    public void setIconCheck(boolean isRight) {
        if (isRight) {
            imgCheckCorrect.setImageDrawable(getResources().getDrawable(R.drawable.icon_v));
        } else {
            imgCheckCorrect.setImageDrawable(getResources().getDrawable(R.drawable.icon_x));
        }

    }

    /**
     * Sums per-character advances from the label's paint, so it depends on the current text size;
     * label must be non-null. Example: five glyphs of 12 px give 60 + 10 = 70.
     */
    public float calculateLabelWidth() {
        // now I want to know label's width
        int nonblanks = label.length();
        float[] widths = new float[nonblanks];
        tvLabel.getPaint().getTextWidths(label, widths);
        float text_width = 0;
        for (int i = 0; i < nonblanks; ++i)
            text_width += (widths[i]);
        return text_width + 10;
    }

    /**
     * Same measure with a 50 px margin, so 60 px of text gives 110.
     */
    public float calculateLabelWidth1Line() {
        // now I want to know label's width
        int nonblanks = label.length();
        float[] widths = new float[nonblanks];
        tvLabel.getPaint().getTextWidths(label, widths);
        float text_width = 0;
        for (int i = 0; i < nonblanks; ++i)
            text_width += (widths[i]);
        return text_width + 50;
    }

    /**
     * Returns the live Editable of the EditText, also in read-only mode.
     */
    public Editable getText() {
        return edt.getText();
    }

    /**
     * Read-only mode writes both views so getText matches what is shown; the EditText write fires
     * the text watcher.
     */
    public void setText(CharSequence text) {
        if (!editable) {
            tvOver.setText(text);
        }
        edt.setText(text);
    }

    public EditText getEdt() {
        return edt;
    }

    public TextView getLabel() {
        return tvLabel;
    }

    /**
     * Delegates to the EditText error popup; null clears it.
     */
    public void setError(String error) {
        edt.setError(error);
    }

    /**
     * Only the appended asterisk is coloured opaque red. Example: "Name" gets the span over
     * indices 4 to 5.
     */
    public void setLabelRequired(String text) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(text);
        int indexSecond = ssb.length();
        ssb.append("*");
        int indexThird = ssb.length();
        int colorSecondText = 0xFFFF0000;
        ssb.setSpan(new ForegroundColorSpan(colorSecondText), indexSecond, indexThird,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvLabel.setText(ssb);
    }


    /**
     * Plain text, so it drops any required asterisk, and the label width is not recalculated.
     */
    public void setLabel(String text) {
        tvLabel.setText(text);
    }

    public void setbottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);
    }


    /**
     * Affects only the EditText; label, placeholder and icon are unchanged.
     */
    public void setEnableEdt(boolean enable) {
        edt.setEnabled(enable);
    }

    /**
     * The view is removed first because addView throws if the child still has a parent; re-adding
     * replaces its layout rules.
     */
    public void positionPlaceholder(boolean isPositionStart) {
        container.removeView(tvPlaceHolder);
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        if (isPositionStart) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.TRUE);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
        }

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        // The left margin is applied for both start and end alignment.
        layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.combine_view_placeholder_margine_left);
        container.addView(tvPlaceHolder, layoutParams);
    }
}
