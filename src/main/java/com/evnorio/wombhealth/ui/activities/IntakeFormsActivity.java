/*
 * Decodes a JSON list of Value from the intent and shows it in a vertical list. onCreate runs
 * initViews, then getExtrasFromIntent, then initRecycler. The adapter can only be built once the
 * recycler has been found and the values decoded. The only click handled is the back layout.
 */
package com.evnorio.wombhealth.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.calendar.appointments.Value;
import com.evnorio.wombhealth.ui.adapters.ValuesAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the fields of one intake form, passed as a JSON list of Value under
 * "intakeFormValuesListString". Tapping a field opens it full screen in a ValueDialogFragment.
 */
public class IntakeFormsActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout backBtn;
    private RecyclerView valuesRecycler;

    private ValuesAdapter adapter;
    /**
     * Never null after getExtrasFromIntent; it holds an empty list when the extra is missing.
     */
    private List<Value> values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intake_forms);

        initViews();
        getExtrasFromIntent();
        initRecycler();
    }

    private void initViews() {
        backBtn = findViewById(R.id.back_btn_layout);
        valuesRecycler = findViewById(R.id.values_recycler);
        backBtn.setOnClickListener(this);
    }

    private void getExtrasFromIntent() {
        String valuesString = getIntent().getStringExtra("intakeFormValuesListString");
        // Gson returns null for a null string, and the fallback below keeps the adapter from
        // getting a null list; malformed JSON is not caught and throws here.
        values = new Gson().fromJson(valuesString, new TypeToken<List<Value>>() {
        }.getType());
        if (values == null) {
            values = new ArrayList<>();
        }
    }

    private void initRecycler() {
        // Fixed size is a layout hint that the recycler's own size does not change with its rows.
        valuesRecycler.setHasFixedSize(true);
        valuesRecycler.setLayoutManager(new LinearLayoutManager(this));
        // ValuesAdapter casts its context to this activity to reach the fragment manager.
        adapter = new ValuesAdapter(new WeakReference<>(this), this, values);
        valuesRecycler.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Only the back layout has this activity as its click listener here, so this is the only
        // case handled.
        if (view.getId() == R.id.back_btn_layout) {
            onBackPressed();
        }
    }
}
