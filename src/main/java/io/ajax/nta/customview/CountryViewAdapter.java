/*
 * Holds a country list and resolves typed text to the first country whose name starts with it. The
 * match goes to a listener and is remembered as the selected country.
 */
package io.ajax.nta.customview;

import io.ajax.nta.api.model.Country;

import java.util.ArrayList;
import java.util.List;

public class CountryViewAdapter {
    private List<Country> mCountries = new ArrayList<>();
    private Country mSelectedCountry;

    public CountryViewAdapter() {
    }

    /**
     * The list is kept by reference, not copied; a null list keeps the empty default.
     */
    public CountryViewAdapter(List<Country> countries) {
        if(countries != null){
            this.mCountries = countries;
        }
    }

    public void setCountries(List<Country> countries) {
        if(countries != null) {
            mCountries = countries;
        }
    }

    /**
     * Matching is a case-sensitive prefix test in list order, and the first hit wins. Example:
     * with Iceland before India, "I" selects Iceland and "In" selects India. A miss selects a new
     * empty Country rather than null.
     */
    public void searchCountry(String name, OnCountrySearchListener listener){
        if((name == null || name.isEmpty()) && listener != null) {
            listener.onFailure();
            mSelectedCountry = new Country();
            return;
        }
        for (Country country : mCountries) {
            if (country.getName().startsWith(name)) {
                if (listener != null) {
                    listener.onSuccess(country.getName());
                }
                mSelectedCountry = country;
                return;
            }
        }
        if (listener != null) {
            listener.onFailure();
        }
        mSelectedCountry = new Country();
    }

    public Country getCountry(){
        return mSelectedCountry;
    }

    public interface OnCountrySearchListener {
        public void onSuccess(String country);

        public void onFailure();
    }
}
