package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.calendar.Appointment;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.adapters.AllSuggestedAppointmentsAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SeeAllSuggestedAppointmentsActivity extends BaseActivity implements RecyclerClickListener.AllSuggestedAppointmentsAdapter {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;

    private AllSuggestedAppointmentsAdapter adapter;
    private List<Appointment> appointments;
    private String name;
    private String email;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_all_suggested_appointments);

        initViews();
        getExtrasFromIntent();
        initRecycler();
        initAdapter();
    }

    private void initViews() {
        recyclerView = findViewById(R.id.all_suggested_appointments_recycler);
        toolbar = findViewById(R.id.resources_toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.suggested_appointments));
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getExtrasFromIntent() {
        appointments = new ArrayList<>();
        String suggestedAppStringList = getIntent().getStringExtra("suggested_appointments_list");
        // This replaces the empty list created just above with the parsed result.
        appointments = new Gson().fromJson(suggestedAppStringList, new TypeToken<List<Appointment>>() {
        }.getType());

        name = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        phone = getIntent().getStringExtra("phone");
    }

    private void initRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initAdapter() {
        adapter = new AllSuggestedAppointmentsAdapter(new WeakReference<>(this), this.appointments, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onSupportNavigateUp() {
        super.onBackPressed();
        return true;
    }

    @Override
    public void scheduleClicked(String urlString) {
        Uri uri;
        String urlWithQueryParams = appendQueryParams(urlString);
        if (urlString.startsWith("http://") || urlString.startsWith("https://")) {
            uri = Uri.parse(urlWithQueryParams);
        } else {
            uri = Uri.parse("http://" + urlWithQueryParams);
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(browserIntent);
    }

    /**
     * Parameters are always joined with "&", so urlString is expected to already contain a query
     * string. Values are Uri-encoded. For example, name "A B C" with phone "5" gives
     * "&firstName=A&lastName=B%20C&phone=5".
     */
    private String appendQueryParams(String urlString) {
        StringBuilder s = new StringBuilder();
        s.append(urlString);
        // Each part of the name is added only when it is non-empty. For example, a name of " Ann"
        // gives an empty first name, so neither firstName nor lastName is appended.
        if (name != null && name.length() > 0 && getFirstName(name).length() > 0) {
            s.append("&firstName=" + Uri.encode(getFirstName(name)));

            if (getLastName(name).length() > 0) {
                s.append("&lastName=" + Uri.encode(getLastName(name)));
            }
        }

        if (phone != null && phone.length() > 0) {
            s.append("&phone="+Uri.encode(phone));
        }

        if (email != null && email.length() > 0) {
            s.append("&email="+Uri.encode(email));
        }

        return s.toString();
    }

    /**
     * A space takes priority over a comma. For example, "Ann Lee" gives "Ann", "Lee,Ann" gives
     * "Lee", and a name with neither is returned whole.
     */
    private String getFirstName(String name) {
        String firstName = name;

        if (name.contains(" ")) {
            String[] nameParts = name.split(" ");
            firstName = nameParts[0];
        } else if (name.contains(",")){
            String[] nameParts = name.split(",");
            firstName = nameParts[0];
        }

        return firstName;
    }

    /**
     * The name is split only on spaces, and every part after the first is rejoined with single
     * spaces. For example, "Ann Mary Lee" gives "Mary Lee", while "Lee,Ann" gives "" and so adds
     * no lastName. Two spaces in a row leave an empty part, so "Ann  Lee" gives " Lee".
     */
    private String getLastName(String name) {
        StringBuilder s = new StringBuilder();

        if (name.contains(" ")) {
            String[] nameParts = name.split(" ");

            for (int i=1; i<nameParts.length; i++) {
                if (i == 1) {
                    s.append(nameParts[i]);
                } else {
                    s.append(" "+nameParts[i]);
                }
            }
        }

        return s.toString();
    }
}
