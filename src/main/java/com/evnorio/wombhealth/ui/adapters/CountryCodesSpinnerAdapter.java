/*
 * Feeds a country-code spinner from a list of countries, with each row showing a country's ISO
 * code and flag. getView inflates a row for the requested position and tints the code with the
 * accent colour, except when the adapter was built for phone verification, where the layout's own
 * colour stays. getCount follows the list size.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.Country;

import java.util.List;

public class CountryCodesSpinnerAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private Context context;
    private List<Country> countryList;
    private boolean isForPhoneVerificationActivity;

    /**
     * Takes an Activity so that its LayoutInflater can be reused for every row.
     */
    public CountryCodesSpinnerAdapter(Activity context, List<Country> countryList, boolean isForPhoneVerificationActivity) {
        layoutInflater = context.getLayoutInflater();
        this.context = context;
        this.countryList = countryList;
        this.isForPhoneVerificationActivity = isForPhoneVerificationActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;

        // A new row is inflated on every call with no parent, so convertView is never reused.
        itemView = layoutInflater.inflate(R.layout.country_code_spinner_item, null);

        TextView isoCodeTv = itemView.findViewById(R.id.iso_code_tv);
        ImageView flagIv = itemView.findViewById(R.id.flag_iv);

        if (!isForPhoneVerificationActivity){
            isoCodeTv.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }

        // The position indexes straight into the list, so both fields come from the same Country.
        isoCodeTv.setText(countryList.get(position).mCountryIso);
        flagIv.setImageResource(countryList.get(position).imageResourceId);

        return itemView;
    }

    @Override
    public int getCount() {
        return countryList.size();
    }

    @Override
    public Country getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
