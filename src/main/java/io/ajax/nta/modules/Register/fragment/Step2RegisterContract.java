/*
 * Contract for the second registration step. The presenter takes nickname and country edits, a
 * bulk setData, a next click and a country-list request. The view receives validity, loading,
 * error, nickname, country-list and initialization callbacks, following the same pattern as step
 * one.
 */
package io.ajax.nta.modules.Register.fragment;

import io.ajax.nta.api.model.Country;
import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

import java.util.ArrayList;

public interface Step2RegisterContract {

    interface View extends BaseView<Presenter> {

        void showNickNameValidity(boolean isValid);

        void showCountryValidity(boolean isValid);

        void showLoading();

        void hideLoading();

        void proceed();

        void showError(String message);

        void setNickName(String nickName);

        void initializationFinished();

        void getApiCountriesSuccess(ArrayList<Country> data);

    }

    interface Presenter extends BasePresenter {

        void nickNameEntered(String nickName);

        void countryEntered(Country country);

        void nextClicked();

        void setData(String nickName, Country country);

        void getApiCountries();

    }
}
