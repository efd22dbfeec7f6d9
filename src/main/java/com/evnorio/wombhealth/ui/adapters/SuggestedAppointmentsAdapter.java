package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.calendar.Appointment;
import com.evnorio.wombhealth.ui.viewHolders.SuggestionViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class SuggestedAppointmentsAdapter extends RecyclerView.Adapter {

    private WeakReference<Context> mContext;
    private List<Appointment> appointmentList;
    /**
     * Prefill values; any that is null or empty is simply not appended.
     */
    private String name;
    private String email;
    private String phone;

    public SuggestedAppointmentsAdapter(WeakReference<Context> mContext, List<Appointment> appointmentList, String name, String email, String phone) {
        this.mContext = mContext;
        this.appointmentList = appointmentList;
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.suggestion_card, parent, false);
        return new SuggestionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SuggestionViewHolder vh = (SuggestionViewHolder) holder;

        vh.suggestion_name.setText(appointmentList.get(position).getName());

        vh.schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = appendQueryParams(appointmentList.get(position).getUrl());
                Uri uri = Uri.parse(url);

                if(!appointmentList.get(position).getUrl().startsWith("http://") && !appointmentList.get(position).getUrl().startsWith("https://")){
                    uri = Uri.parse("http://" + url);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.get().startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return appointmentList.size();
    }

    /**
     * Creates a URL with query params, this is used to create a deep link prepolulated for the user.
     */
    private String appendQueryParams(String url) {
        StringBuilder sb = new StringBuilder();
        // Every parameter is added with a leading & and never a ?, directly after the stored URL.
        sb.append(url);

        //check if user supplied any parameters for prefilling fields
        if(name != null && name.length()>0 && getFirstName(name).length()>0){
            sb.append("&firstName=" + Uri.encode(getFirstName(name)));

            // if they have a first name, we also check on last name
            if(getLastName(name).length()>0){
                sb.append("&lastName=" + Uri.encode(getLastName(name)));
            }else{
                //No need to prefill last name, no data here
            }
        }else{
            //No need to prefill name
        }

        // Phone and email are checked independently of the name, so they are sent even when no
        // name parameter was.
        if(phone != null && phone.length() > 0){
            sb.append("&phone=" + Uri.encode(phone));

        }else{
            //No need to prefill phone
        }

        if(email != null && email.length() > 0){
            sb.append("&email=" + Uri.encode(email));
        }else{
            //No need to prefill email
        }

        return sb.toString();
    }

    /**
     * Returns the first name of the user.
     */
    private String getFirstName(String name) {

        // Spaces take priority over commas: "A,B C" gives "A,B", while "A,B" without spaces gives
        // "A".
        if(name.contains(" ")){
            String[] tokens = name.split(" ");
            return tokens[0];
        }else if(name.contains(",")){
            String[] tokens = name.split(",");
            return tokens[0];
        }else{
            return name;
        }
    }

    /**
     * Returns the last name of the user.
     */
    private String getLastName(String name) {

        StringBuilder sb = new StringBuilder();
        // Only spaces are split on here, so a comma-only name such as "A,B" yields an empty last
        // name. For "A B C", every token after the first is rejoined with single spaces, giving "B
        // C".
        if(name.contains(" ")){
            String[] arr = name.split(" ");

            for(int i = 1; i< arr.length; i++){
                if(i==1){
                    sb.append(arr[i]);
                }else{
                    sb.append(" "+ arr[i]);
                }
            }

            return sb.toString();

        }else{
            return "";
        }
    }
}
