/*
 * Maps the integer color codes carried by coupons to color resources used for the coupon ticket
 * background.
 */
package io.ajax.nta.modules.Main.Account.coupons;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import io.ajax.nta.R;

public class CouponColor {
    public final static int GREEN = 1;
    public final static int YELLOW = 2;
    public final static int ORANGE_RED = 3;
    public final static int DARK_ORANGE = 4;
    public final static int BLUE = 5;
    public final static int DARK_BLUE = 6;
    public final static int RED = 7;

    /**
     * Resolves the color through the given context. Codes outside 1 to 7, such as 0 or 8, fall
     * through the switch and get the green color, the same as code 1.
     */
    public static int getColor(Context context, int color) {
        switch (color) {
            case GREEN:
                return ContextCompat.getColor(context, R.color.coupon_green);

            case YELLOW:
                return ContextCompat.getColor(context, R.color.coupon_yellow);

            case ORANGE_RED:
                return ContextCompat.getColor(context, R.color.coupon_orange_red);

            case DARK_ORANGE:
                return ContextCompat.getColor(context, R.color.coupon_dark_orange);


            case BLUE:
                return ContextCompat.getColor(context, R.color.coupon_blue);

            case DARK_BLUE:
                return ContextCompat.getColor(context, R.color.coupon_dark_blue);

            case RED:
                return ContextCompat.getColor(context, R.color.coupon_red);

        }

        return ContextCompat.getColor(context, R.color.coupon_green);
    }
}
