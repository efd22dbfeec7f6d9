package com.evnorio.wombhealth.data.helperClasses;

/**
 * A country the phone fields offer: its ISO 3166 alpha-2 region (as libphonenumber expects it),
 * its dial prefix such as "+1", and its flag drawable.
 */
public class Country {

    public String mCountryIso;
    public String mDialPrefix;
    public int imageResourceId;

    public Country(String countryIso, String dialPrefix, int imageResourceId) {
        this.mCountryIso = countryIso;
        this.mDialPrefix = dialPrefix;
        this.imageResourceId = imageResourceId;
    }
}
