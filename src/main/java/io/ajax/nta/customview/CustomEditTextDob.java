/*
 * A date-of-birth style input row that inflates its layout into itself: a label, a text field, a
 * placeholder, a read-only overlay text, a bottom line and a check icon. Only the two-argument
 * constructor reads XML attributes into the fields, and it must do so before initView builds the
 * children from them. Focus and text listeners keep the placeholder and the outer padding in step
 * with the field, and text changes are passed on to an optional callback. A global layout
 * listener, registered on attach and removed on detach, widens the field's right padding while the
 * soft keyboard is open.
 */
package io.ajax.nta.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.ajax.nta.R;

public class CustomEditTextDob extends RelativeLayout {

	TextView edt;
	TextView tvLabel;
	TextView tvPlaceHolder;
	TextView tvOver;
	View bottomLine;
	View view;
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	ImageView imgCheckCorrect;
	String label;
	String placeHolder;
	/**
	 * Field initializers run right after super() and before any constructor body, so these
	 * resource paddings are ready when initView first applies them.
	 */
	int paddingLeftRight = (int)getResources().getDimension(R.dimen.input_padding_left_right);
	int paddingTopBottom = (int)getResources().getDimension(R.dimen.input_padding_top_bottom);
	/**
	 * Horizontal padding in pixels, used in place of paddingLeftRight while the field has focus or
	 * the keyboard is open with focus.
	 */
	int paddingMinimum = 40;
	boolean labelOneLine = false;
	boolean editable = true;
	boolean isRequired = false;
	boolean isShowIconCheck = false;
	float labelWidth = 250;
	int maxLength;
	int inputPaddingRight = 0;
	String txtColor;
	float txtSize = 0;
	private ListentTextChange listentTextChange;

	public CustomEditTextDob(Context context) {
		super(context);
		initView(context);
	}

	int inputType = android.text.InputType.TYPE_CLASS_TEXT;
	int imeOptions = EditorInfo.IME_ACTION_NEXT;
	
	public CustomEditTextDob(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Values are read by index into the CombineViewEditText styleable array, with
		// R.style.CustomEditText as the default style. Most defaults are the field's current
		// value, so an absent attribute leaves it unchanged; imeOptions instead falls back to 0
		// and maxLength to 0.
		final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CombineViewEditText, 0, R.style.CustomEditText);
	    try {
			label = a.getString(7);
			placeHolder = a.getString(11);
			imeOptions = a.getInteger(1, 0);
			labelOneLine = a.getBoolean(8, false);
			labelWidth = a.getDimension(9, labelWidth);
			inputType = a.getInteger(3, inputType);
			editable = a.getBoolean(0, editable);
			isRequired = a.getBoolean(5, isRequired);
			isShowIconCheck = a.getBoolean(6, isShowIconCheck);
			maxLength = a.getInt(10, 0);
			txtSize = a.getDimension(13, 0);
			inputPaddingRight = (int) a.getDimension(2, inputPaddingRight);
			txtColor = a.getString(12);
			// initView runs inside the try so every attribute is read before the views are built,
			// and the finally still recycles the array if it throws.
			initView(context);
	    } finally {
	        a.recycle();
	    }
		
	}

	/**
	 * This constructor and the next ignore attrs, so every field keeps its declared default.
	 */
	public CustomEditTextDob(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomEditTextDob(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}
	
	/**
	 * Read at every text change, so it may be set or cleared with null at any time.
	 */
	public void setListentTextChange(ListentTextChange listentTextChange) {
		this.listentTextChange = listentTextChange;
	}
	
	private void initView(Context context) {
	    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // With a non-null root, inflate attaches the layout to this view and returns the root, so
	    // view is this same layout.
	    this.view = inflater.inflate(R.layout.custom_editext_dob, this);
	    this.view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
	    edt = (TextView) view.findViewById(R.id.my_edit_view);
	    imgCheckCorrect = (ImageView) view.findViewById(R.id.imgCheckCorrect);
	    edt.setImeOptions(imeOptions);
	    // For the text class the attribute's flags are OR'd onto text class and sentence caps, so
	    // an attribute can add flags but never remove these two; another class is used as given.
	    edt.setInputType(((inputType & InputType.TYPE_MASK_CLASS) & ~InputType.TYPE_CLASS_TEXT) != 0
	            ? inputType : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|inputType);
	    bottomLine = view.findViewById(R.id.line_bottom);
	    tvLabel = (TextView) view.findViewById(R.id.tvLabel);
	    tvPlaceHolder = (TextView) view.findViewById(R.id.tvPlaceholder);
	    tvOver = (TextView) view.findViewById(R.id.tvOver);
	    if(label != null) {
	    	// A required label gets a red asterisk, and its width is still measured from the plain
	    	// label text.
	    	if(isRequired) setLabelRequired(label); else tvLabel.setText(label);;
	    	if(txtSize > 0) {
	    		tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
	    	}
	    	if(labelOneLine) {
	    		int length = (int)caculateLabelWidth();
	 	    	
	 		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(length, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 		    tvLabel.setLayoutParams(params);
	    	} else {
	    		int length = (int)caculateLabelWidth1Line();
	    		
	 		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(length, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 		    tvLabel.setLayoutParams(params);
	    	}
	    }
	    
	    if(txtSize > 0) {
	    	tvOver.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
	    	tvPlaceHolder.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
	    	edt.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
	    }
	    // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
	    if(txtColor != null && txtColor.length() > 0) {
	    	tvOver.setTextColor(Color.parseColor(txtColor));
			edt.setTextColor(Color.parseColor(txtColor));
	    }
	    // A read-only field hides the input and shows tvOver instead; setText writes to both so
	    // they match.
	    if(!editable) {
	    	tvOver.setVisibility(View.VISIBLE);
	    	edt.setVisibility(GONE);
	    }
	    
	    // A null placeholder shows as empty text.
	    if(tvPlaceHolder != null) tvPlaceHolder.setText(placeHolder);
	    if(isShowIconCheck) {
	    	imgCheckCorrect.setVisibility(VISIBLE);
	    }
	    // Replaces every existing input filter with a single length limit.
	    if(maxLength > 0) {
	    	edt.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
	    }
	    if(inputPaddingRight > 0) {
	    	edt.setPadding(edt.getPaddingLeft(), edt.getPaddingTop(), inputPaddingRight, edt.getPaddingBottom());
	    }
	    // Focus narrows the outer horizontal padding to 40 px, and blur restores the resource
	    // padding.
	    edt.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					view.setPadding(paddingMinimum, paddingTopBottom, paddingMinimum, paddingTopBottom);
				} else {
					view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
				}
				handlePlaceHolder();
			}
		});
	     
	    edt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence text, int start, int before, int count) {
				// The callback receives this whole compound view, not the inner TextView.
				handlePlaceHolder();
				if(listentTextChange != null) {
					listentTextChange.onTextChanged(CustomEditTextDob.this, text, start, before, count);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable text) {
			}
		});
	    
	    // Fires on every layout pass while attached. The keyboard counts as open when the visible
	    // frame ends more than 15% above the root bottom. For example, a root of 2000 and r.bottom of 1200 gives
	    // 800 > 300, so it is open. While open, the right padding grows by 80 px when
	    // inputPaddingRight is set.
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
	            	// keyboard is opened
	            	if(edt.isFocused()) {
						// Outer padding is changed only for a focused field, so other unfocused
						// instances on the same screen keep their padding.
						view.setPadding(paddingMinimum, paddingTopBottom, paddingMinimum, paddingTopBottom);
					}
	            	if(inputPaddingRight > 0) edt.setPadding(edt.getPaddingLeft(), edt.getPaddingTop(), inputPaddingRight + 80, edt.getPaddingBottom());
	            } else {
	            	// keyboard is closed
	            	if(edt.isFocused()) {
						view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
					}
	            	if(inputPaddingRight > 0) edt.setPadding(edt.getPaddingLeft(), edt.getPaddingTop(), inputPaddingRight, edt.getPaddingBottom());
	            }
	        }
	    };
	    // Sets the placeholder for the initial empty text, since no change or focus event has
	    // fired yet.
	    handlePlaceHolder();
	}
	
	public interface ListentTextChange {
		public void onTextChanged(View v, CharSequence text, int start, int before, int count);
	}
	
	public void setVisibilityIconCheck(int visibility) {
		imgCheckCorrect.setVisibility(visibility);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is active only while attached; initView runs in every constructor, so it is
		// never null here in practice.
		if (globalLayoutListener != null) view.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed before super so no layout callback reaches this view after it leaves the window.
		if (globalLayoutListener != null) view.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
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
	
	/**
	 * The placeholder shows only while the field's text is empty; the null checks cover any call
	 * before the views are found.
	 */
	private void handlePlaceHolder() {
		if(edt != null && tvPlaceHolder != null) {
    		if(edt.getText().toString().isEmpty()) {
    			tvPlaceHolder.setVisibility(View.VISIBLE);
    		} else {
    			tvPlaceHolder.setVisibility(View.GONE);
    		}
    	}
	}
    
    /**
     * Swaps only the drawable; the icon appears only if the attribute or setVisibilityIconCheck
     * has made it visible.
     */
    public void setIconCheck(boolean isCorrect) {
    	this.isShowIconCheck = isCorrect;
    	if(isCorrect) {
    		imgCheckCorrect.setImageDrawable(getResources().getDrawable(R.drawable.icon_v));
    	} else {
    		imgCheckCorrect.setImageDrawable(getResources().getDrawable(R.drawable.icon_x));
    	}
    }
    
    public TextView getEdt() {
    	return edt;
    }
    
    /**
     * Sums the per-character advances of label using the label's current paint, then adds 10 px;
     * for advances of 10, 12 and 8 it returns 40. The label must not be null, or length() throws.
     */
    public float caculateLabelWidth() {
    	int stringLen = label.length();
        float[] widths = new float[stringLen];
        TextPaint paint = tvLabel.getPaint();
        paint.getTextWidths(label, widths);
        float textWidth = 0;
        for (int i = 0; i < stringLen; i++) {
            textWidth += widths[i];
        }
        return textWidth + 10;
    }
    
    /**
     * Same measurement with a 50 px margin; for advances of 10, 12 and 8 it returns 80.
     */
    public float caculateLabelWidth1Line() {
    	int stringLen = label.length();
        float[] widths = new float[stringLen];
        TextPaint paint = tvLabel.getPaint();
        paint.getTextWidths(label, widths);
        float textWidth = 0;
        for (int i = 0; i < stringLen; i++) {
            textWidth += widths[i];
        }
        return textWidth + 50;
    }
    
    /**
     * Writing to edt also triggers the TextWatcher, so the placeholder and callback update.
     */
    public void setText(CharSequence text) {
    	if(!editable) {
    		tvOver.setText(text);
    	}
    	edt.setText(text);
    }
    
    public TextView getLabel() {
    	return tvLabel;
    }
    
    public void setError(String s) {
    	edt.setError(s);
    }
    
    /**
     * The span covers only the appended asterisk; for "Name", i is 4 and j is 5, and 0xffff0000 is
     * opaque red.
     */
    public void setLabelRequired(String label) {
    	SpannableStringBuilder str = new SpannableStringBuilder();
    	str.append(label);
    	int i = str.length();
    	str.append("*");
    	int j = str.length();
    	str.setSpan(new ForegroundColorSpan(0xffff0000), i, j, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	tvLabel.setText(str);
    }
    
    /**
     * Sets plain text with no asterisk and does not resize the label width fixed in initView.
     */
    public void setLabel(String label) {
    	tvLabel.setText(label);
    }
    
    public void setbottomLineColor(int color) {
    	bottomLine.setBackgroundColor(color);
    }
    
    /**
     * Affects only the input field; tvOver and the label are untouched.
     */
    public void setEnableEdt(boolean enable) {
    	edt.setEnabled(enable);
    }
    
    /**
     * Returns one of View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public int getIconCheckVisibility() {
    	return imgCheckCorrect.getVisibility();
    }
}
