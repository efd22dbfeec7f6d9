/*
 * Builds a single-choice list of four update options, each row paired by index with a form flag,
 * and hands the chosen flag to the submit form as a boolean extra. Row taps arrive through
 * updateItemClicked, which marks one row selected and enables the update button. onClick then
 * reads the form flag at that same index. A local finish broadcast, registered in onCreate and
 * unregistered in onDestroy, closes the screen.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.HaveAnUpdateListModel;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.adapters.HaveUpdateListAdapter;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.evnorio.wombhealth.utils.constants.AppNumerics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * "Have an update?": the user picks what changed (pregnant, loss, baby, something else) and goes on
 * to HaveUpdateSubmitFormActivity, which posts the update. The form broadcasts "602" when it is
 * done, and this screen closes with it.
 */
public class HaveAnUpdateActivity extends BaseActivity implements View.OnClickListener,
        RecyclerClickListener.HaveAnUpdateListener {

    private LinearLayout backBtnLayout;
    private RecyclerView updateRecycler;
    private Button updateBtn;
    private HaveUpdateListAdapter adapter;
    /**
     * updateList and formFlags must stay the same length and order, because one adapter position
     * indexes both; addOption is the only place that fills them.
     */
    private final List<HaveAnUpdateListModel> updateList = new ArrayList<>();
    /**
     * The form flag of each row, in list order.
     */
    private final List<String> formFlags = new ArrayList<>();
    /**
     * Minus one means nothing is picked yet, and onClick ignores the update button until a row tap
     * sets this to zero or more.
     */
    private int selectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_have_an_update);
        backBtnLayout = findViewById(R.id.back_btn_layout);
        updateRecycler = findViewById(R.id.update_recycler);
        updateBtn = findViewById(R.id.update_btn);
        backBtnLayout.setOnClickListener(this);
        updateBtn.setOnClickListener(this);

        // The order of these calls fixes positions: pregnant is 0, loss 1, baby 2 and other 3, so
        // a tap at position 2 later sends the had-baby flag.
        addOption(getString(R.string.update_option_pregnant), AppConst.IS_PREGNANT_OPTION_SELECTED);
        addOption(getString(R.string.update_option_miscarriage), AppConst.IS_MISCARRIAGE_OPTION_SELECTED);
        addOption(getString(R.string.update_option_had_baby), AppConst.IS_HAD_BABY_OPTION_SELECTED);
        addOption(getString(R.string.update_option_other_issue), AppConst.IS_OTHER_ISSUE_OPTION_SELECTED);

        updateRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets updateList itself, so selection flags set in updateItemClicked show
        // once notifyDataSetChanged runs.
        adapter = new HaveUpdateListAdapter(new WeakReference<Context>(this), updateList, this);
        updateRecycler.setAdapter(adapter);

        // The action is the broadcast code turned into text, and it must match the sender's string
        // exactly.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,
                new IntentFilter(String.valueOf(AppNumerics.FINISH_BACK_STACK_ACTIVITIES_BROADCAST_CODE)));
    }

    private void addOption(String label, String formFlag) {
        HaveAnUpdateListModel model = new HaveAnUpdateListModel();
        model.setUpdateValue(label);
        updateList.add(model);
        formFlags.add(formFlag);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops a closing activity from calling finish again.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void updateItemClicked(String selectedKey, int position) {
        // Sets one row true and every other row false; for example, position 1 marks row 1 and
        // clears rows 0, 2 and 3.
        for (int i = 0; i < updateList.size(); i++) {
            updateList.get(i).setSelected(i == position);
        }
        selectedPosition = position;
        adapter.notifyDataSetChanged();
        // Once enabled the button stays enabled, since a tap can only move the selection, never
        // clear it.
        updateBtn.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn_layout) {
            onBackPressed();
        } else if (id == R.id.update_btn && selectedPosition >= 0) {
            Intent intent = new Intent(this, HaveUpdateSubmitFormActivity.class);
            // The extra key is the flag itself with the value true, so the form learns the option
            // from which key is present.
            intent.putExtra(formFlags.get(selectedPosition), true);
            startActivityForResult(intent, AppNumerics.HAVE_UPDATE_SUBMIT_FORM_ACTIVITY);
            overridePendingTransitionEnter();
        }
    }
}
