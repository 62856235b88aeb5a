/*
 * View contract that is handed its presenter, typed by T.
 */
package io.ajax.nta.base;

public interface BaseView<T> {


	void setPresenter(T presenter);

}
