/*
 * Holds one shared list of fifteen countries and picks the default country for the phone fields.
 * getInstance builds the list once. getDefaultCountryIso asks the telephony service first and then
 * the locale. Every lookup by ISO goes through indexOf, which compares without regard to case and
 * gives -1 when nothing matches. Each public lookup falls back to "US", so callers always get an
 * entry of the list.
 */
package com.evnorio.wombhealth.data.helperClasses;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.evnorio.wombhealth.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The countries the phone number fields offer, in ISO order. The default country is the one of the
 * SIM or network, else of the device locale, else the United States.
 */
public class CountryMasterHelper {

    private static final String FALLBACK_COUNTRY_ISO = "US";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CountryMasterHelper instance;

    private final Context context;
    private final List<Country> countries;

    private CountryMasterHelper(Context context) {
        // The application context is kept so that the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        // The order of the list is the order getCountryPositionByIso reports: "AE" is 0, "GB" is 5
        // and "US" is 13. CA and US share the "+1" prefix, so a prefix alone does not identify one
        // country.
        countries = new ArrayList<>();
        countries.add(new Country("AE", "+971", R.drawable.flag_ae));
        countries.add(new Country("AU", "+61", R.drawable.flag_au));
        countries.add(new Country("CA", "+1", R.drawable.flag_ca));
        countries.add(new Country("DE", "+49", R.drawable.flag_de));
        countries.add(new Country("FR", "+33", R.drawable.flag_fr));
        countries.add(new Country("GB", "+44", R.drawable.flag_gb));
        countries.add(new Country("IE", "+353", R.drawable.flag_ie));
        countries.add(new Country("IN", "+91", R.drawable.flag_in));
        countries.add(new Country("MX", "+52", R.drawable.flag_mx));
        countries.add(new Country("NG", "+234", R.drawable.flag_ng));
        countries.add(new Country("NZ", "+64", R.drawable.flag_nz));
        countries.add(new Country("PH", "+63", R.drawable.flag_ph));
        countries.add(new Country("PK", "+92", R.drawable.flag_pk));
        countries.add(new Country("US", "+1", R.drawable.flag_us));
        countries.add(new Country("ZA", "+27", R.drawable.flag_za));
    }

    public static synchronized CountryMasterHelper getInstance(Context context) {
        // Synchronized, so two first calls cannot build two instances. The context passed on any
        // later call is ignored.
        if (instance == null) {
            instance = new CountryMasterHelper(context);
        }
        return instance;
    }

    public List<Country> getCountries() {
        // The list itself is returned, so a caller that changes it changes it for every user of
        // the singleton.
        return countries;
    }

    public String getDefaultCountryIso() {
        String iso = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            iso = telephonyManager.getSimCountryIso();
            // An empty SIM value, for example when there is no SIM, moves on to the network
            // country.
            if (iso == null || iso.length() == 0) {
                iso = telephonyManager.getNetworkCountryIso();
            }
        }
        if (iso == null || iso.length() == 0) {
            iso = Locale.getDefault().getCountry();
        }
        // Telephony values come in lower case, so "ie" becomes "IE"; Locale.US keeps the
        // upper-casing free of locale-specific rules. A country outside the list, such as "BR", or
        // an empty locale country gives "US".
        iso = iso == null ? "" : iso.toUpperCase(Locale.US);
        return indexOf(iso) >= 0 ? iso : FALLBACK_COUNTRY_ISO;
    }

    /**
     * Position of the country in getCountries(); an unknown ISO gives the United States' position.
     */
    public int getCountryPositionByIso(String countryIso) {
        int position = indexOf(countryIso);
        // For example "gb" gives 5, while "XX" or null gives 13.
        return position >= 0 ? position : indexOf(FALLBACK_COUNTRY_ISO);
    }

    /**
     * The country with this ISO; an unknown ISO gives the United States.
     */
    public Country getCountryByIso(String countryIso) {
        return countries.get(getCountryPositionByIso(countryIso));
    }

    private int indexOf(String countryIso) {
        if (countryIso != null) {
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i).mCountryIso.equalsIgnoreCase(countryIso)) {
                    return i;
                }
            }
        }
        // -1 means no match; null input also ends here.
        return -1;
    }
}
