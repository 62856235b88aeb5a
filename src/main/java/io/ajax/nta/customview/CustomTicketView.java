/*
 * Adds nothing to the library TicketView; the three constructors forward to the matching
 * superclass ones, so the view can be created in code or inflated from layout XML.
 */
package io.ajax.nta.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.vipulasri.ticketview.TicketView;

/**
 * The coupon's ticket-shaped background; setBackgroundColor recolours the ticket shape.
 */
public class CustomTicketView extends TicketView {

    public CustomTicketView(Context context) {
        super(context);
    }

    public CustomTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTicketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
