/*
 * Declares the first registration step's contract. The view shows values and validity for first
 * name, last name, country, zip code and birth date, and it also sets gender. The presenter
 * receives each entered value, loads the country list and handles Next.
 */
package io.ajax.nta.modules.Register.fragment;

import io.ajax.nta.api.model.Country;
import io.ajax.nta.base.BasePresenter;
import io.ajax.nta.base.BaseView;

import java.util.ArrayList;

public interface Step1RegisterContract {

    interface View extends BaseView<Presenter> {

        void showError(String error);

        void setFirstName(String firstName);

        void setLastName(String lastName);

        void setCountry(String country);

        void setZipCode(String zipCode);

        void setBirthDate(String birthDate);

        void setGender(boolean gender);

        void showFirstNameValidity(boolean valid);

        void showLastNameValidity(boolean valid);

        void showCountryValidity(boolean valid);

        void showZipCodeValidity(boolean valid);

        void showBirthDate(String birthDate);

        void showBirthDateValidity(boolean valid);

        /**
         * Receives the country list that getApiCountries loads.
         */
        void getApiCountriesSuccess(ArrayList<Country> countries);

        void initializationFinished();

        void proceed();
    }

    interface Presenter extends BasePresenter {

        void nextClicked();

        void firstNameEntered(String firstName);

        void lastNameEntered(String lastName);

        void countryEntered(Country country);

        void zipCodeEntered(String zipCode);

        /**
         * The birth date arrives here as separate numbers, while setData takes it as one string.
         */
        void dateOfBirthEntered(int year, int month, int day);

        void genderSelected(boolean male);

        void getApiCountries();

        void setData(String firstName, String lastName, Country country, String zipCode, String birthDate);
    }
}
