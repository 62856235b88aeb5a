/*
 * Two navigation callbacks: one to coupons, one to home.
 */
package io.ajax.nta.utils;

public interface QuizPopupEventsListener {
    void goToCoupons();
    void goToHome();
}
