package io.ajax.nta.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.ajax.nta.R;
import io.ajax.nta.modals.HomeModel.Notice;

/**
 * The home screen's banner for the latest item (news, tutorial or tournament). setView shows the
 * line for the notice's type and makes the whole banner open it through the given listener; until
 * then, and for a null notice, the banner is hidden.
 */
public class LastTourView extends FrameLayout {

    private final TextView text;

    public LastTourView(Context context) {
        this(context, null);
    }

    public LastTourView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LastTourView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        text = new TextView(context);
        text.setTextColor(getResources().getColor(R.color.colorWhite));
        text.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        setBackgroundColor(getResources().getColor(R.color.colorAccent));
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setView(Notice notice, OnClickListener listener) {
        if (notice == null) {
            setVisibility(GONE);
            return;
        }
        if ("NEWS".equals(notice.getType())) {
            text.setText(R.string.banner_news);
        } else if ("TUTORIAL".equals(notice.getType())) {
            text.setText(R.string.banner_tutorial);
        } else {
            text.setText(R.string.banner_tournament);
        }
        setOnClickListener(listener);
        setVisibility(VISIBLE);
    }
}
