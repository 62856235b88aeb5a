/*
 * Returns a dedicated zero string when value is 0; otherwise a plural string chosen by value and
 * formatted with it.
 */
package io.ajax.nta.utils;

import android.content.res.Resources;

public class ResourceUtils {

    public static String getQuantityStringZero(Resources res, int pluralId, int zeroId, int value, Object... formatArgs) {
        if (value == 0) {
            return res.getString(zeroId);
        } else {
            return res.getQuantityString(pluralId, value, value);
        }
    }
}
