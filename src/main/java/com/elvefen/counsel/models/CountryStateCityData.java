/*
 * Holds three maps for countries, states and cities, each starting empty. setCountry, setState and
 * setCity add one entry each; a repeated key overwrites its value, as HashMap.put does. The
 * set...ARR methods replace a whole map, and later single-entry calls then write into the
 * replacing map.
 */
package com.elvefen.counsel.models;

import java.util.HashMap;

public class CountryStateCityData {

    private HashMap<String, String> CountryARR = new HashMap<String, String>();
    private HashMap<String, String> StateARR = new HashMap<String, String>();
    private HashMap<String, String> CityARR = new HashMap<String, String>();

    public HashMap<String, String> getCountryARR() {
        return CountryARR;
    }

    public void setCountryARR(HashMap<String, String> countryARR) {
        CountryARR = countryARR;
    }

    public HashMap<String, String> getStateARR() {
        return StateARR;
    }

    public void setStateARR(HashMap<String, String> stateARR) {
        StateARR = stateARR;
    }

    public HashMap<String, String> getCityARR() {
        return CityARR;
    }

    public void setCityARR(HashMap<String, String> cityARR) {
        CityARR = cityARR;
    }

    public void setCountry(String country_key, String country_value) {
        CountryARR.put(country_key, country_value);
    }

    public void setState(String state_key, String state_value) {
        StateARR.put(state_key, state_value);
    }

    public void setCity(String city_key, String city_value) {
        CityARR.put(city_key, city_value);
    }


}
