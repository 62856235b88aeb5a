/*
 * Specialises CombineViewEditText into a country field that suggests a completion as the user
 * types. initView builds the row and then adds a disabled, display-only EditText lined up with the
 * input. Each text change asks the CountryViewAdapter for the first country name that starts with
 * the typed text and writes the match, or an empty string, into that overlay. The adapter also
 * keeps the last match, which getSelectedCountry returns and the IME Next action copies into the
 * input. An input filter limits single typed characters to letters or spaces and puts them in
 * title case.
 */
package io.ajax.nta.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.api.model.Country;

public class CountryView extends CombineViewEditText {
    /**
     * Optional; while it is null, typing neither searches nor updates the suggestion, and
     * getSelectedCountry returns null.
     */
    private CountryViewAdapter mAdapter;

    public CountryView(Context context) {
        super(context);
    }

    public CountryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(CountryViewAdapter adapter) {
        mAdapter = adapter;
    }


    /**
     * Replaces the parent's setup with the combine_view_editext layout plus the suggestion
     * overlay. It reads fields such as label, inputType, maxLength and txtSize, so these must be
     * set before it runs.
     */
    @Override
    protected void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the children here and returns this same layout, so
        // padding on view pads the whole row.
        view = inflater.inflate(R.layout.combine_view_editext, this);
        view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        edt = (EditText) view.findViewById(R.id.my_edit_view);
        // Keeps the input's text out of saved instance state, so a state restore does not refill
        // it.
        edt.setSaveEnabled(false);
        imgCheckCorrect = (ImageView) view.findViewById(R.id.imgCheckCorrect);
        edt.setImeOptions(imeOptions);
        edt.setInputType(InputType.TYPE_CLASS_TEXT | inputType);
        bottomLine = view.findViewById(R.id.line_bottom);
        tvLabel = (TextView) view.findViewById(R.id.tvLabel);
        tvPlaceHolder = (TextView) view.findViewById(R.id.tvPlaceholder);
        tvOver = (TextView) view.findViewById(R.id.tvOver);
        container = (RelativeLayout) view.findViewById(R.id.container);
        /* add edit text for auto-complete edit text */
        final EditText et;
        et = new EditText(getContext(), null, R.style.CustomEditText);
        // Anchors the overlay to the input's baseline and left edge; with the same padding and
        // typeface below, its characters line up with the typed ones.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BASELINE, edt.getId());
        params.addRule(RelativeLayout.BELOW, edt.getId());
        params.addRule(RelativeLayout.ALIGN_LEFT, edt.getId());
        et.setPadding(edt.getPaddingLeft(), edt.getPaddingTop(), edt.getPaddingRight(), edt.getPaddingBottom());
        et.setTypeface(edt.getTypeface());
        et.setTextColor(context.getResources().getColor(R.color.colorWhiteTranslucent));
        // The overlay takes no input, is disabled and cannot be clicked, so it only displays text.
        et.setInputType(InputType.TYPE_NULL);
        et.setEnabled(false);
        et.setClickable(false);
        // Adds the visible-password variation to the input type set just above. It commonly keeps
        // keyboards from offering their own word suggestions.
        edt.setInputType(InputType.TYPE_CLASS_TEXT | inputType | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        // Keeps any filters already on the input and appends the capitalising filter after them.
        InputFilter[] oldFilters = edt.getFilters();
        InputFilter[] newFilters = new InputFilter[oldFilters.length+1];
        System.arraycopy(oldFilters, 0, newFilters, 0, oldFilters.length);
        // Overrides filter entirely, so the AllCaps conversion itself never applies.
        newFilters[oldFilters.length] = new InputFilter.AllCaps() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only a source ending at index 1, as when one character is typed, is reshaped.
                // Longer sources, such as a paste or the setText in the editor action, pass
                // through unchanged.
                if (end != 1) {
                    return source;
                }
                // Returning an empty string drops the character, so digits and punctuation cannot
                // be typed one at a time.
                if (!Character.isLetter(source.charAt(start)) && !Character.isSpaceChar(source.charAt(start))) {
                    return "";
                }
                // Upper case at the start of the text or after a space, lower case otherwise.
                // Example: typing N, E, W, space, y gives "New Y".
                if (dstart <= 0 || Character.isSpaceChar(dest.charAt(dstart - 1))) {
                    return String.valueOf(source.charAt(start)).toUpperCase();
                } else return String.valueOf(source.charAt(start)).toLowerCase();
            }
        };
        edt.setFilters(newFilters);
        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // On Next, the typed prefix is replaced with the adapter's full matched name, and
                // returning false lets the default Next handling still run. Other actions return
                // true and count as handled.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    final Country country = getSelectedCountry();
                    if(country != null && !TextUtils.isEmpty(country.getName())) {
                        // This setText fires onTextChanged, so the search runs again on the full
                        // name.
                        edt.setText(country.getName());
                    }
                    return false;
                }
                return true;
            }
        });
        container.addView(et, params);
        /* end */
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
                float width = calculateLabelWidth();
                tvLabel.setLayoutParams(new RelativeLayout.LayoutParams((int) width + 0, RelativeLayout.LayoutParams.WRAP_CONTENT));
            } else {
                tvLabel.setLayoutParams(new RelativeLayout.LayoutParams((int) calculateLabelWidth1Line(), RelativeLayout.LayoutParams.WRAP_CONTENT));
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

        if (!editable) {
            tvOver.setVisibility(VISIBLE);
            edt.setVisibility(GONE);
        }
        if (tvPlaceHolder != null)
            tvPlaceHolder.setText(placeHolder);

        // Shows the check icon only when isShowIconCheck is set; otherwise the icon keeps its
        // layout visibility.
        if (isShowIconCheck)
            imgCheckCorrect.setVisibility(View.VISIBLE);

        // Appends a length filter to the existing filters, including the capitalising filter
        // above, whenever maxLength is positive.
        if (maxLength > 0) {
            InputFilter[] currentFilters = edt.getFilters();
            InputFilter[] withLength = new InputFilter[currentFilters.length + 1];
            System.arraycopy(currentFilters, 0, withLength, 0, currentFilters.length);
            withLength[currentFilters.length] = new InputFilter.LengthFilter(maxLength);
            edt.setFilters(withLength);
        }

        // A positive inputPaddingRight replaces the input's right padding; the global-layout
        // listener below widens it while the keyboard is open.
        if (inputPaddingRight > 0)
            edt.setPadding(edt.getPaddingLeft(), edt.getPaddingTop(), inputPaddingRight, edt.getPaddingBottom());
        // Narrows the row's side padding to paddingMinimum on focus, restores paddingLeftRight on
        // blur, then refreshes the placeholder.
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Placeholder visibility is updated first; the search then uses the whole current
                // text, not just the changed range.
                handlePlaceHolder();
                if (mAdapter != null) {
                    // The adapter calls back synchronously inside searchCountry, so the overlay
                    // holds the new suggestion before this method returns.
                    mAdapter.searchCountry(edt.getText().toString(), new CountryViewAdapter.OnCountrySearchListener() {
                        @Override
                        public void onSuccess(String country) {
                            et.setText(country);
                        }

                        @Override
                        public void onFailure() {
                            et.setText("");
                        }
                    });
                }
                // Forwarded with this view as the first argument, after the overlay update.
                if (listentTextChange != null) {
                    listentTextChange.onTextChanged(CountryView.this, s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Added on attach and removed on detach by CombineViewEditText.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;

                if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.
                    // keyboard is opened

                    if (edt.isFocused()) {
                        view.setPadding(paddingMinimum, paddingTopBottom, paddingMinimum, paddingTopBottom);
                    }

                    // Example: with inputPaddingRight 30, the input's right padding is 110 while
                    // the keyboard counts as open and returns to 30 once it closes.
                    if (inputPaddingRight > 0)
                        edt.setPadding(edt.getPaddingLeft(), edt.getPaddingTop(), inputPaddingRight + 80, edt.getPaddingBottom());
                } else {
                    // keyboard is closed
                    if (edt.isFocused()) {
                        view.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
                    }
                    if (inputPaddingRight > 0)
                        edt.setPadding(edt.getPaddingLeft(), edt.getPaddingTop(), inputPaddingRight, edt.getPaddingBottom());

                }
            }
        };
        handlePlaceHolder();
    }


    @Override
    protected void handlePlaceHolder() {
        if (edt != null && tvPlaceHolder != null) {
            String str = edt.getText().toString();
            if (str.isEmpty()) {
                tvPlaceHolder.setVisibility(View.VISIBLE);
            } else {
                tvPlaceHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the adapter's last search result. This is null with no adapter or before any search,
     * and an empty Country after a failed or empty search.
     */
    public Country getSelectedCountry() {
        return mAdapter != null ? mAdapter.getCountry() : null;
    }
}
