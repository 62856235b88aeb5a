/*
 * Callback from a coupon row, carrying an action type and the row's adapter position.
 */
package io.ajax.nta.modules.Main.Account.coupons;

interface OnItemClickListener {
    void onClick(int type, int pos);
}
