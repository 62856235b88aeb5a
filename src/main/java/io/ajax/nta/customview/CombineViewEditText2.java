/*
 * Builds a labelled text-input row by inflating a layout into this RelativeLayout and wiring up
 * its label, placeholder, input, read-only overlay text, arrow and bottom line. The two-argument
 * constructor first reads styled attributes into fields and then calls initView, which applies
 * them to the child views. The other constructors go straight to initView and keep the field
 * defaults. While the input has focus, the row's side padding shrinks to paddingMinimum. Both a
 * focus listener and a global-layout listener do this, the second guessing whether the soft
 * keyboard is open, and it is registered only while the view is attached to a window.
 */
package io.ajax.nta.customview;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.ajax.nta.R;

public class CombineViewEditText2 extends RelativeLayout {
    View view;
    TextView tvPlaceHolder, tvLabel, tvOver;
    ImageView imgArrow;
    EditText edt;
    View bottomLine;

    /**
     * These field initialisers run after the superclass constructor and before any constructor
     * body, so the values are ready when initView applies the resting padding.
     */
    int paddingLeftRight = (int) getResources().getDimension(R.dimen.input_padding_left_right);
    int paddingTopBottom = (int) getResources().getDimension(R.dimen.input_padding_top_bottom);
    /**
     * Horizontal padding in pixels, used in place of paddingLeftRight while the input is focused
     * or the keyboard is open.
     */
    int paddingMinimum = 40;


    String placeHolder, label;
    boolean labelOneLine = false;
    boolean editable = true, isRequired = false;
    /**
     * Label width in pixels for labels that are not kept on one line; the two-argument constructor
     * may replace it with the labelWidth attribute.
     */
    float labelWidth = 250;
    boolean isPlaceholderRequired = false;
    int maxLength;
    int inputType = 1;
    int imeOptions = 5;
    /**
     * Text size in pixels; 0 leaves each child view with its own size from the layout.
     */
    float txtSize;
    /**
     * Colour string passed to Color.parseColor; it is applied to the input and overlay text only
     * when it is non-empty.
     */
    String txtColor;
    ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public CombineViewEditText2(Context context) {
        super(context);
        initView(context);
    }

    public CombineViewEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are resolved with the CustomEditText style as the default. The TypedArray
        // must be recycled, which is why the finally block follows.
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CombineViewEditText, 0, R.style.CustomEditText);

        try {
            label = a.getString(R.styleable.CombineViewEditText_clabel);
            placeHolder = a.getString(R.styleable.CombineViewEditText_chint);
            imeOptions = a.getInteger(R.styleable.CombineViewEditText_imeOpt, 0);
            labelOneLine = a.getBoolean(R.styleable.CombineViewEditText_oneLine, false);
            labelWidth = a.getDimension(R.styleable.CombineViewEditText_labelWidth, labelWidth);
            inputType = a.getInteger(R.styleable.CombineViewEditText_ct_Inputtype, inputType);
            editable = a.getBoolean(R.styleable.CombineViewEditText_editable, editable);
            isRequired = a.getBoolean(R.styleable.CombineViewEditText_isRequired, isRequired);
            isPlaceholderRequired = a.getBoolean(R.styleable.CombineViewEditText_isPlaceholderRequired, isPlaceholderRequired);
            maxLength = a.getInt(R.styleable.CombineViewEditText_maxLength, 0);
            txtSize = a.getDimension(R.styleable.CombineViewEditText_ct_txtSize, 0);
            txtColor = a.getString(R.styleable.CombineViewEditText_ct_txtColor);
            // Called last, so every field read above is set before the child views are configured
            // from them.
            initView(context);
        } finally {
            a.recycle();
        }
    }

    /**
     * Skips attribute reading, so every option keeps its field default.
     */
    public CombineViewEditText2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CombineViewEditText2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as root attaches the children to this view and returns it. That
        // makes view and this the same layout, so the padding pads the whole row.
        view = infalter.inflate(R.layout.combine_view_editext2, this);
        view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);

        edt = (EditText) view.findViewById(R.id.my_edit_view);
        edt.setImeOptions(imeOptions);
        // For the text class the text class bit is always set, so the attribute can only add flags
        // to it; another class is used as given.
        edt.setInputType(((inputType & InputType.TYPE_MASK_CLASS) & ~InputType.TYPE_CLASS_TEXT) != 0
                ? inputType : InputType.TYPE_CLASS_TEXT | inputType);
        tvLabel = (TextView) view.findViewById(R.id.tvLabel);
        imgArrow = (ImageView) view.findViewById(R.id.img_arrow);
        tvPlaceHolder = (TextView) view.findViewById(R.id.tvPlaceholder);
        tvOver = (TextView) view.findViewById(R.id.tvOver);
        bottomLine = view.findViewById(R.id.line_bottom);

        // Label setup runs only when a label was given; without one, the label view keeps the text
        // and params from the layout.
        if (label != null) {
            if (isRequired) {
                setLabelRequired(label);
            } else {
                tvLabel.setText(label);
            }

            if (txtSize > 0) {
                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            }

            if (labelOneLine) {
                // The label is sized to its own text so it stays on one line. It is measured with
                // the paint's current size, after txtSize is applied above.
                float width = caculateLabelWidth();
                tvLabel.setLayoutParams(new RelativeLayout.LayoutParams((int) width + 0, RelativeLayout.LayoutParams.WRAP_CONTENT));
            } else {
                // A fixed pixel width, 250 unless the attribute set another; the height wraps, so
                // a longer label breaks onto more lines inside that width.
                tvLabel.setLayoutParams(new RelativeLayout.LayoutParams((int) labelWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
        }

        if (txtSize > 0) {
            tvOver.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            tvPlaceHolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
            edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a bad
        // attribute value fails during construction.
        if (txtColor != null && txtColor.length() > 0) {
            tvOver.setTextColor(Color.parseColor(txtColor));
            edt.setTextColor(Color.parseColor(txtColor));
        }

        // A read-only row hides the input and shows tvOver in its place; setText keeps tvOver in
        // step.
        if (!editable) {
            tvOver.setVisibility(VISIBLE);
            edt.setVisibility(GONE);
        }
        if (tvPlaceHolder != null) {
            if (isPlaceholderRequired) {
                setPlaceHolderRequired(placeHolder);
            } else {
                tvPlaceHolder.setText(placeHolder);
            }
        }

        if (maxLength > 0) {
            edt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        // Puts the cursor after any text the layout already supplied.
        edt.setSelection(edt.getText().length());
        // Narrows the side padding to paddingMinimum on focus and restores paddingLeftRight on
        // blur.
        edt.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    view.setPadding(paddingMinimum, paddingTopBottom, paddingMinimum, paddingTopBottom);

                } else {
                    view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
                }
                handlePlaceHolder();

            }
        });
        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Created here, but it only takes effect once onAttachedToWindow registers it.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                // The height hidden below the visible frame is taken as the keyboard. Example: a
                // root height of 2000 and a frame bottom of 1400 give 600, which is above 2000 ×
                // 0.15 = 300, so the keyboard counts as open.
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened

                    if (edt.isFocused()) {
                        // Padding changes only while this input has focus, so a keyboard opened by
                        // another field leaves this row alone.
                        view.setPadding(paddingMinimum, paddingTopBottom, paddingMinimum, paddingTopBottom);
                    }
                } else {
                    // keyboard is closed
                    if (edt.isFocused()) {
                        view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
                    }

                }
            }
        };
        handlePlaceHolder();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach keeps the listener tied only to the
        // observer of the window the view is in.
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDetachedFromWindow();
    }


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


    private void handlePlaceHolder() {
        if (edt != null && tvPlaceHolder != null) {
            String str = edt.getText().toString();
        }
    }

    /**
     * Sums the per-character advance widths from the label's paint at its current text size, then
     * adds 10 px of slack. Example: widths 20, 15, 18 and 12 for a four-letter label give 65,
     * returned as 75. label must be non-null; initView checks this before calling.
     */
    public float caculateLabelWidth() {
        int lenght = label.length();
        float widths[] = new float[lenght];
        float width = 0;
        tvLabel.getPaint().getTextWidths(label, widths);
        for (int i = 0; i < lenght; i++) {
            width += widths[i];
        }
        width = width + 10;
        return width;
    }


    public Editable getText() {
        return edt.getText();
    }

    /**
     * When the row is read-only, the text also goes to tvOver, even if null. The input itself is
     * updated only for non-null text.
     */
    public void setText(CharSequence text) {
        if (!editable) {
            tvOver.setText(text);
        }
        if (text != null)
            edt.setText(text);
    }

    public EditText getEdt() {
        return edt;
    }

    public void setError(String s) {
        edt.setError(s);
    }


    /**
     * Appends a red asterisk after the label, with the span covering only that character. Example:
     * "Email" gives start 5 and end 6. Exclusive-exclusive bounds keep text later inserted at
     * either edge from turning red.
     */
    public void setLabelRequired(String label) {
        ForegroundColorSpan spannable;
        int start, end;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(label);
        start = ssb.length();
        ssb.append("*");
        end = ssb.length();
        spannable = new ForegroundColorSpan(0xFFFF0000);
        ssb.setSpan(spannable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvLabel.setText(ssb);
    }

    /**
     * Same marking as setLabelRequired, applied to the placeholder view instead.
     */
    public void setPlaceHolderRequired(String label) {
        ForegroundColorSpan spannable;
        int start, end;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(label);
        start = ssb.length();
        ssb.append("*");
        end = ssb.length();
        spannable = new ForegroundColorSpan(0xFFFF0000);
        ssb.setSpan(spannable, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvPlaceHolder.setText(ssb);
    }


    /**
     * Colours the row's bottom line by setting its background.
     */
    public void setbottomLineColor(int color) {
        bottomLine.setBackgroundColor(color);

    }

    /**
     * Enables or disables only the inner EditText; the row itself is left as it is.
     */
    public void setEnableEdt(boolean isEnable) {
        this.edt.setEnabled(isEnable);

    }

    public void setArrowVisibility(int visibility) {
        this.imgArrow.setVisibility(visibility);
    }
}
