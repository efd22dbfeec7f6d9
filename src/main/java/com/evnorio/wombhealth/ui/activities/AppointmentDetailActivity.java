/*
 * Shows one appointment that arrives as JSON in the "appointment" intent extra: its type as the
 * title, date, time range, timezone, provider and location, plus a list of intake forms. onCreate
 * binds views and listeners and sets up the list before it decodes the extra and fills the views,
 * so the adapter is attached to a ready RecyclerView. A location holding a zoom http link is shown
 * in the primary color and opens in a viewer app when tapped; other locations are plain text.
 * Tapping a form opens IntakeFormsActivity with that form's values as JSON.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.calendar.appointments.Form;
import com.evnorio.wombhealth.data.pojo.calendar.appointments.GetAppointmentsResponse;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.adapters.IntakeFormAdapter;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

public class AppointmentDetailActivity extends AppCompatActivity implements View.OnClickListener, RecyclerClickListener.IntakeFormsAdapterListener {

    //Views
    private TextView toolbarTitleTV;
    private TextView dateTV, timingTV, timezoneTV, locationTV, providerNameTV;
    private LinearLayout backBtn, intakeFormLayout;
    private RecyclerView formsRecycler;

    // Recycler Adapter
    private IntakeFormAdapter adapter;

    // Data variables
    private GetAppointmentsResponse appointment;
    /**
     * Set only when the location contains both "zoom" and "http"; onClick opens zoomURL only when
     * this is true and the URL is not empty.
     */
    private boolean isZoomURL = false;
    private String zoomURL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_detail);

        initViews();
        setClickListener();
        initRecycler();
        getDataFromIntentAndSetViews();
    }

    private void initViews() {
        toolbarTitleTV = findViewById(R.id.toolbar_title_tv);
        dateTV = findViewById(R.id.date_tv);
        timingTV = findViewById(R.id.timing_tv);
        timezoneTV = findViewById(R.id.timezone_tv);
        locationTV = findViewById(R.id.location_tv);
        providerNameTV = findViewById(R.id.provider_name_tv);

        backBtn = findViewById(R.id.back_btn_layout);
        intakeFormLayout = findViewById(R.id.intake_form_layout);
        formsRecycler = findViewById(R.id.forms_recycler);
    }

    private void setClickListener() {
        locationTV.setOnClickListener(this);
        backBtn.setOnClickListener(this);
    }

    private void initRecycler() {
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // it need not re-measure itself when items change.
        formsRecycler.setHasFixedSize(true);
        formsRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void getDataFromIntentAndSetViews() {

        String appointmentString = getIntent().getStringExtra("appointment");
        appointment = new Gson().fromJson(appointmentString, GetAppointmentsResponse.class);

        // A missing extra decodes to null, which leaves every view at its layout default. Each
        // field below is likewise set only when it is present and non-empty.
        if (appointment != null) {

            if (appointment.getType() != null && appointment.getType().length() > 0) {
                toolbarTitleTV.setText(appointment.getType());
            }

            if (appointment.getDate() != null && appointment.getDate().length() > 0) {
                dateTV.setText(appointment.getDate());
            }

            if (appointment.getTime() != null && appointment.getTime().length() > 0) {
                // The time row is filled only when both start and end exist, as "start - end";
                // with only one of them it stays unset.
                if (appointment.getEndTime() != null && appointment.getEndTime().length() > 0) {
                    timingTV.setText(appointment.getTime() + " - " + appointment.getEndTime());
                }
            }

            if (appointment.getTimezone() != null && appointment.getTimezone().length() > 0) {
                timezoneTV.setText(appointment.getTimezone());
            }

            if (appointment.getCalendar() != null && appointment.getCalendar().length() > 0) {
                providerNameTV.setText(appointment.getCalendar());
            }

            if (appointment.getLocation() != null && appointment.getLocation().length() > 0) {

                if (appointment.getLocation().contains("zoom") && appointment.getLocation().contains("http")) {
                    // Splitting on spaces separates the link from the words around it, and the
                    // first token containing "http" is used. Example: a location of four
                    // space-separated words whose last is the meeting URL gives four tokens, and
                    // the loop picks the fourth.
                    String[] zoomCodeArray = appointment.getLocation().split(" ");
                    locationTV.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
                    isZoomURL = true;
                    if (zoomCodeArray.length > 1) {
                        String link = zoomCodeArray[1];
                        for (String part : zoomCodeArray) {
                            if (part.contains("http")) {
                                link = part;
                                break;
                            }
                        }
                        locationTV.setText(link);
                        zoomURL = link;
                    } else if (zoomCodeArray.length == 1) {
                        locationTV.setText(zoomCodeArray[0]);
                        zoomURL = zoomCodeArray[0];
                    } else {
                        locationTV.setText(appointment.getLocation());
                        zoomURL = appointment.getLocation();
                    }
                } else {
                    isZoomURL = false;
                    locationTV.setTextColor(ContextCompat.getColor(this, R.color.colorSecondaryDark));
                    locationTV.setText(appointment.getLocation());
                }
            }

            // Without forms, the whole intake section is hidden rather than shown with an empty
            // list.
            if (appointment.getForms() != null && appointment.getForms().size() > 0) {
                //Set recycler
                adapter = new IntakeFormAdapter(new WeakReference<>(this), appointment.getForms(), AppointmentDetailActivity.this);
                formsRecycler.setAdapter(adapter);
            } else {
                intakeFormLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn_layout:
                super.onBackPressed();
                break;
            case R.id.location_tv:
                if (isZoomURL) {
                    if (zoomURL.length() > 0) {
                        // ACTION_VIEW lets the system pick an installed app to open the link.
                        Uri uri = Uri.parse(zoomURL);
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Overridden method of RecyclerClickListener.IntakeFormsAdapterListener
     */
    @Override
    public void formItemClicked(Form intakeForm) {
        Intent intent = new Intent(AppointmentDetailActivity.this, IntakeFormsActivity.class);
        // Only the form's values are passed, serialized to JSON under
        // "intakeFormValuesListString", not the whole Form.
        intent.putExtra("intakeFormValuesListString", new Gson().toJson(intakeForm.getValues()));
        startActivity(intent);
    }
}
