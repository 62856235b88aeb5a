/*
 * Presenter contract with two parameterless lifecycle calls, start and stop.
 */
package io.ajax.nta.base;

public interface BasePresenter {

	void start();
	
	void stop();
}
