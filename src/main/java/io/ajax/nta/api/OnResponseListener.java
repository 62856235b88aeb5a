/*
 * Callback pair: onSuccess receives the decoded result, onFailure an ErrorMessage.
 */
package io.ajax.nta.api;

import io.ajax.nta.api.model.ErrorMessage;

public interface OnResponseListener<T> {
    void onSuccess(T result);
    void onFailure(ErrorMessage error);
}
