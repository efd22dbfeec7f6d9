/*
 * Shows a patient's diet, exercise, exercise frequency and intensity, and height, parsed with Gson
 * from the "patient_info" JSON extra, and lets the user edit them. onCreate has to run its steps
 * in order: views and the two edit lists are built, listeners are attached, the extra is parsed
 * into response, and only then are the views filled from it. Checkbox clicks add or remove strings
 * in dietList and exerciseList, while the seek bars and the height spinner write int fields;
 * response stays the server baseline. Leaving by either back path compares that state with
 * response and, if anything differs, hands the edits to MyInfoPresenter; the contract's updateView
 * callback returns the record as JSON and closes the screen. The refresh button and the
 * unauthorized-dialog path refetch the record and redraw everything from it.
 */
package com.evnorio.wombhealth.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.PatientInfoResponse;
import com.evnorio.wombhealth.data.pojo.profile.PhotoResponse;
import com.evnorio.wombhealth.mainContracts.MyInfoContract;
import com.evnorio.wombhealth.mainContracts.presenters.MyInfoPresenter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppConst;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for clicks, seek bars and the height spinner, and as the MyInfoContract
 * view, whose progress, snackbar, update, refetch and unauthorized callbacks are implemented
 * below.
 */
public class MyHealthActivity extends BaseActivity implements View.OnClickListener, MyInfoContract.View,
                                                              SeekBar.OnSeekBarChangeListener,
                                                              AdapterView.OnItemSelectedListener {

    private ImageView back, profile_image;
    private TextView headerName, stage, save;
    private RelativeLayout mProgressBar;
    private LinearLayout refreshBtn;

    private TextView frequency_text, intensity_text;

    private CheckBox vegetarian, vegan, pescatarian, meat_lover, sweeth_tooth, balanced_diet, running, yoga,
            strength_train, barre, swimming, skiing, snow_board, walk, dance;

    private SeekBar frequency, intensity;
    /**
     * Current frequency and intensity values, kept in step by onProgressChanged and sent on save.
     */
    private int frequency_seekbar, intensity_seekbar;
    /**
     * Heights in centimeters indexed by spinner position, so position i means centimeterArray[i]
     * in both setDataOnViews and onItemSelected; position 9, for example, is 160.
     */
    private int[] centimeterArray =
            {134, 137, 139, 142, 144, 147, 152, 154, 157, 160, 162, 165, 167, 170, 172, 175, 177,
                    182, 185, 187, 190, 193, 195, 198, 200, 203, 205, 208, 213};
    /**
     * dietListSize and exerciseListSize keep the server list sizes for the back check; height
     * holds the centimeter value that save sends.
     */
    private int dietListSize, exerciseListSize, height;
    /**
     * Baseline from the server; replaced only after a successful refetch, so back compares edits
     * against the latest loaded record.
     */
    private PatientInfoResponse response;
    private List<String> dietList, exerciseList;
    /**
     * isActivityStartHeightCallback marks that the spinner's first selection callback has been
     * seen; isFirstTimeHeightChanged is set by any later selection and by itself forces a save;
     * isRefreshBtnPressed makes back return the refetched record.
     */
    private boolean isExerciseChangeOccured = false, isDietChangeOccured = false, isActivityStartHeightCallback =
            false, isFirstTimeHeightChanged = false, isRefreshBtnPressed = false;

    private CoordinatorLayout health_view;

    private MyInfoPresenter presenter;
    private Spinner spinner;

    //    Constants for the checkBox name
    private final String PESCATARIAN_CONST = "pescatarian";
    /**
     * Each constant is both the substring searched for in server entries and the exact string
     * added to or removed from the edit lists.
     */
    private final String VEGETARIAN_CONST = "vegetarian";
    private final String VEGAN_CONST = "vegan";
    private final String MEAT_LOVER_CONST = "meat lover";
    private final String SWEET_TOOTH_CONST = "sweet tooth";
    private final String BALANCED_DIET_CONST = "balanced diet";

    private final String RUNNING_CONST = "running";
    private final String YOGA_CONST = "yoga";
    private final String STRENGTH_TRAINING_CONST = "strength training";
    private final String BARRE_CONST = "barre";
    private final String SWIMMING_CONST = "swimming";
    private final String SKIING_CONST = "skiing";
    private final String SNOWBOARDING_CONST = "snowboarding";
    private final String WALKING_CONST = "walking";
    private final String DANCING_CONST = "dancing";
    /**
     * isReFetchPatientInfo401Occur remembers that a refetch produced the unauthorized dialog, so
     * onResume can retry that refetch.
     */
    private boolean isReFetchPatientInfo401Occur, isMovedToLoginActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_health);
        // initViews must come first because it creates the lists and the presenter that
        // setDataOnViews uses; getDataFromIntent must precede setDataOnViews, which reads response
        // without a null check.
        initViews();
        setClickListeners();
        getDataFromIntent();
        setDataOnViews();
    }

    /**
     * Looks up every view and creates the two edit lists and the presenter, so it has to run
     * before any handler or setDataOnViews touches them.
     */
    private void initViews() {

        headerName = findViewById(R.id.header_name);
        stage = findViewById(R.id.stage);
        frequency_text = findViewById(R.id.frequency_text);
        intensity_text = findViewById(R.id.intensity_text);

        back = findViewById(R.id.back);
        save = findViewById(R.id.save);
        profile_image = findViewById(R.id.profile_image);
        mProgressBar = findViewById(R.id.progressBar);
        vegetarian = findViewById(R.id.vegetarian);
        vegan = findViewById(R.id.vegan);
        pescatarian = findViewById(R.id.pescatarian);
        meat_lover = findViewById(R.id.meat_lover);
        balanced_diet = findViewById(R.id.balanced_diet);
        sweeth_tooth = findViewById(R.id.sweeth_tooth);
        dietList = new ArrayList<>();
        exerciseList = new ArrayList<>();
        health_view = findViewById(R.id.health_view);
        refreshBtn = findViewById(R.id.refresh_btn);

        running = findViewById(R.id.running);
        yoga = findViewById(R.id.yoga);
        strength_train = findViewById(R.id.strength_training);
        swimming = findViewById(R.id.swimming);
        barre = findViewById(R.id.barre);
        skiing = findViewById(R.id.skiing);
        snow_board = findViewById(R.id.snow_board);
        walk = findViewById(R.id.walking);
        dance = findViewById(R.id.dance);

        frequency = findViewById(R.id.frequency);
        intensity = findViewById(R.id.intensity);

        // Starting both bars at 0 means a nonzero stored value later changes the progress and
        // fires onProgressChanged.
        frequency.setProgress(0);
        intensity.setProgress(0);

        frequency.setOnSeekBarChangeListener(this);
        intensity.setOnSeekBarChangeListener(this);

        spinner = (Spinner) findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(this);

        presenter = new MyInfoPresenter(this, this);
    }

    /**
     * Every checkbox, back, save and refresh route to onClick, which switches on the view id.
     */
    private void setClickListeners() {
        back.setOnClickListener(this);
        vegetarian.setOnClickListener(this);
        vegan.setOnClickListener(this);
        meat_lover.setOnClickListener(this);
        balanced_diet.setOnClickListener(this);
        sweeth_tooth.setOnClickListener(this);
        pescatarian.setOnClickListener(this);
        save.setOnClickListener(this);
        refreshBtn.setOnClickListener(this);

        // Save stays hidden; within this class it is triggered only through performClick from the
        // back handler.
        save.setVisibility(View.GONE);

        running.setOnClickListener(this);
        yoga.setOnClickListener(this);
        strength_train.setOnClickListener(this);
        barre.setOnClickListener(this);
        swimming.setOnClickListener(this);
        skiing.setOnClickListener(this);
        snow_board.setOnClickListener(this);
        walk.setOnClickListener(this);
        dance.setOnClickListener(this);
    }

    private void getDataFromIntent() {
        // Whatever Gson yields here becomes response, which setDataOnViews dereferences directly.
        Gson gson = new Gson();
        response = gson.fromJson(getIntent().getStringExtra("patient_info"),
                PatientInfoResponse.class);
    }

    /**
     * Redraws every field from response and is rerun after a refetch, which is why each checkbox
     * group is cleared before the matching entries are ticked.
     */
    private void setDataOnViews() {

        if (response.getName() != null && response.getName().length() > 0) {
            headerName.setText(response.getName());
        }
        if (response.getStage() != null
                && response.getStage().getName() != null
                && response.getStage()
                .getName()
                .length() > 0) {
            // A stage name containing miscarriage leaves the label blank but visible, one
            // containing wfb shows Is Trying, and any other name X shows Is X.
            if (response.getStage()
                    .getName()
                    .toString()
                    .toLowerCase()
                    .contains("miscarriage")) {
                stage.setText("");
            } else if (response.getStage()
                    .getName()
                    .toLowerCase()
                    .contains("wfb")) {
                stage.setText("Is Trying");
            } else {
                stage.setText("Is " + response.getStage()
                        .getName());
            }
            stage.setVisibility(View.VISIBLE);
        } else {
            stage.setVisibility(View.GONE);
        }

        if (response.getPicture() != null && response.getPicture()
                .length() > 0) {
            // Loads the picture URL through the app's Picasso client, showing the circle
            // placeholder until the image arrives.
            WombApplication.getPicassoClient(this)
                    .load(response.getPicture())
                    .placeholder(R.drawable.womb_profile_image_circle)
                    .into(profile_image);
        }

        vegetarian.setChecked(false);
        vegan.setChecked(false);
        meat_lover.setChecked(false);
        sweeth_tooth.setChecked(false);
        balanced_diet.setChecked(false);
        pescatarian.setChecked(false);
        pescatarian.setChecked(false);

        // Entries are matched by substring, so an entry such as "vegetarian diet" still ticks
        // vegetarian and one entry can tick several boxes. dietList copies the server order, which
        // the back check compares against.
        if (response.getDiet() != null && response.getDiet().size() > 0) {
            dietListSize = response.getDiet().size();
            dietList.clear();
            dietList.addAll(response.getDiet());

            for (int i = 0; i < dietList.size(); i++) {

                if (dietList.get(i).contains(VEGETARIAN_CONST)) {
                    vegetarian.setChecked(true);
                }
                if (dietList.get(i).contains(VEGAN_CONST)) {
                    vegan.setChecked(true);
                }
                if (dietList.get(i).contains(SWEET_TOOTH_CONST)) {
                    sweeth_tooth.setChecked(true);
                }
                if (dietList.get(i).contains(BALANCED_DIET_CONST)) {
                    balanced_diet.setChecked(true);
                }
                if (dietList.get(i).contains(MEAT_LOVER_CONST)) {
                    meat_lover.setChecked(true);
                }
                if (dietList.get(i).contains(PESCATARIAN_CONST)) {
                    pescatarian.setChecked(true);
                }
            }
        }

        running.setChecked(false);
        yoga.setChecked(false);
        strength_train.setChecked(false);
        barre.setChecked(false);
        swimming.setChecked(false);
        skiing.setChecked(false);
        snow_board.setChecked(false);
        walk.setChecked(false);
        dance.setChecked(false);

        // Same substring matching as the diet loop; exerciseList starts as a copy of the server
        // list in the same order.
        if (response.getExercises() != null && response.getExercises().size() > 0) {
            exerciseListSize = response.getExercises().size();
            exerciseList.clear();
            exerciseList.addAll(response.getExercises());

            for (int i = 0; i < exerciseList.size(); i++) {

                if (exerciseList.get(i).contains(RUNNING_CONST)) {
                    running.setChecked(true);
                }
                if (exerciseList.get(i).contains(YOGA_CONST)) {
                    yoga.setChecked(true);
                }
                if (exerciseList.get(i).contains(STRENGTH_TRAINING_CONST)) {
                    strength_train.setChecked(true);
                }
                if (exerciseList.get(i).contains(BARRE_CONST)) {
                    barre.setChecked(true);
                }
                if (exerciseList.get(i).contains(SWIMMING_CONST)) {
                    swimming.setChecked(true);
                }
                if (exerciseList.get(i).contains(SKIING_CONST)) {
                    skiing.setChecked(true);
                }
                if (exerciseList.get(i).contains(SNOWBOARDING_CONST)) {
                    snow_board.setChecked(true);
                }
                if (exerciseList.get(i).contains(WALKING_CONST)) {
                    walk.setChecked(true);
                }
                if (exerciseList.get(i).contains(DANCING_CONST)) {
                    dance.setChecked(true);
                }
            }
        }

        if (response.getExerciseFrequency() != null) {
            // setProgress fires onProgressChanged when the value changes, which also writes
            // frequency_seekbar; the explicit assignment covers an unchanged value. With no stored
            // value, the label shows 0 while the bar and the field keep their current values.
            frequency.setProgress(response.getExerciseFrequency()
                    .intValue());
            frequency_seekbar = response.getExerciseFrequency();
            frequency_text.setText(getString(R.string.frequency) + " " + frequency_seekbar);
        } else {
            frequency_text.setText(getString(R.string.frequency) + " 0");
        }

        if (response.getExerciseIntensity() != null) {
            intensity.setProgress(response.getExerciseIntensity()
                    .intValue());
            intensity_seekbar = response.getExerciseIntensity();
            intensity_text.setText(getString(R.string.intensity) + " " + intensity_seekbar);
        } else {
            intensity_text.setText(getString(R.string.intensity) + " 0");
        }

        // Selects the spinner position whose value equals the stored height, so 160 selects
        // position 9. A height not in the array leaves the spinner where it is, and height is then
        // set by the first onItemSelected callback.
        if (response.getHeight() != null) {
            for (int i = 0; i < centimeterArray.length; i++) {
                if (response.getHeight()
                        .intValue() == centimeterArray[i]) {
                    spinner.setSelection(i);
                    height = response.getHeight();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        // AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG is a static flag shared across screens; the
        // first resume that sees it clears it, and the refetch is retried only if this screen's
        // own refetch raised the unauthorized dialog.
        if (AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG) {
            AppConst.IS_MOVED_TO_LOGIN_FROM_401_DIALOG = false;
            if (isReFetchPatientInfo401Occur) {
                isReFetchPatientInfo401Occur = false;
                presenter.reFetchPatientInfo();
            }
        }
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                // && binds tighter than ||. So the flags only gate the diet and exercise
                // comparison. The frequency, intensity and height terms each force a save by
                // themselves, and so does a frequency or intensity above 0 the server had none of.
                boolean isRequireSave =
                        (isDietChangeOccured || isExerciseChangeOccured) &&
                                (dietList.size() != dietListSize ||
                                        exerciseList.size() != exerciseListSize ||
                                        !dietList.equals(response.getDiet()) ||
                                        !exerciseList.equals(response.getExercises())) ||
                                (response.getExerciseFrequency() != null && response.getExerciseFrequency()
                                        .intValue() != frequency_seekbar) || (response.getExerciseFrequency() == null && frequency_seekbar > 0) ||
                                (response.getExerciseIntensity() != null && response.getExerciseIntensity()
                                        .intValue() != intensity_seekbar) || (response.getExerciseIntensity() == null && intensity_seekbar > 0) ||
                                (response.getHeight() != null && response.getHeight()
                                        .intValue() != height) || isFirstTimeHeightChanged;
                // Example: the server has no frequency and the bar is moved to 3, so the
                // null-and-above-0 term is true, save runs, and the screen closes in updateView.
                // Ticking and then unticking a diet box sets isDietChangeOccured but leaves an
                // equal list, so that term stays false.
                if (isRequireSave) {
                    save.performClick();
                } else {
                    // Without a refresh no result is set and the caller gets the default result;
                    // after a refresh the refetched record is returned as JSON with RESULT_OK.
                    if (isRefreshBtnPressed) {
                        Gson gson = new Gson();
                        String responseJSON = gson.toJson(response);
                        Intent intent = new Intent();
                        intent.putExtra("patient_info", responseJSON);
                        setResult(Activity.RESULT_OK, intent);
                    }

                    // super is called because this class's onBackPressed clicks back, which would
                    // rerun this handler.
                    super.onBackPressed();
                }

                break;

            // Each diet box appends its constant when ticked and removes one equal string when
            // unticked; List.remove(Object) takes out only the first match.
            case R.id.vegetarian:
                isDietChangeOccured = true;
                if (vegetarian.isChecked()) {
                    dietList.add(VEGETARIAN_CONST);
                } else {
                    dietList.remove(VEGETARIAN_CONST);
                }
                break;

            case R.id.pescatarian:
                isDietChangeOccured = true;
                if (pescatarian.isChecked()) {
                    dietList.add(PESCATARIAN_CONST);
                } else {
                    dietList.remove(PESCATARIAN_CONST);
                }
                break;

            case R.id.vegan:
                isDietChangeOccured = true;
                if (vegan.isChecked()) {
                    dietList.add(VEGAN_CONST);
                } else {
                    dietList.remove(VEGAN_CONST);
                }
                break;

            case R.id.meat_lover:
                isDietChangeOccured = true;
                if (meat_lover.isChecked()) {
                    dietList.add(MEAT_LOVER_CONST);
                } else {
                    dietList.remove(MEAT_LOVER_CONST);
                }
                break;

            case R.id.balanced_diet:
                isDietChangeOccured = true;
                if (balanced_diet.isChecked()) {
                    dietList.add(BALANCED_DIET_CONST);
                } else {
                    dietList.remove(BALANCED_DIET_CONST);
                }
                break;

            case R.id.sweeth_tooth:
                isDietChangeOccured = true;
                if (sweeth_tooth.isChecked()) {
                    dietList.add(SWEET_TOOTH_CONST);
                } else {
                    dietList.remove(SWEET_TOOTH_CONST);
                }
                break;

            case R.id.running:
                isExerciseChangeOccured = true;
                if (running.isChecked()) {
                    // Running alone is inserted at the front. With server exercises [yoga,
                    // running], unticking and reticking running gives [running, yoga], which is
                    // not equal to the server list, so back saves even though the same items are
                    // ticked.
                    exerciseList.add(0, RUNNING_CONST);
                } else {
                    exerciseList.remove(RUNNING_CONST);
                }
                break;

            case R.id.yoga:
                isExerciseChangeOccured = true;
                if (yoga.isChecked()) {
                    exerciseList.add(YOGA_CONST);
                } else {
                    exerciseList.remove(YOGA_CONST);
                }
                break;

            case R.id.strength_training:
                isExerciseChangeOccured = true;
                if (strength_train.isChecked()) {
                    exerciseList.add(STRENGTH_TRAINING_CONST);
                } else {
                    exerciseList.remove(STRENGTH_TRAINING_CONST);
                }
                break;

            case R.id.barre:
                isExerciseChangeOccured = true;
                if (barre.isChecked()) {
                    exerciseList.add(BARRE_CONST);
                } else {
                    exerciseList.remove(BARRE_CONST);
                }
                break;

            case R.id.swimming:
                isExerciseChangeOccured = true;
                if (swimming.isChecked()) {
                    exerciseList.add(SWIMMING_CONST);
                } else {
                    exerciseList.remove(SWIMMING_CONST);
                }
                break;

            case R.id.skiing:
                isExerciseChangeOccured = true;
                if (skiing.isChecked()) {
                    exerciseList.add(SKIING_CONST);
                } else {
                    exerciseList.remove(SKIING_CONST);
                }
                break;

            case R.id.snow_board:
                isExerciseChangeOccured = true;
                if (snow_board.isChecked()) {
                    exerciseList.add(SNOWBOARDING_CONST);
                } else {
                    exerciseList.remove(SNOWBOARDING_CONST);
                }
                break;

            case R.id.walking:
                isExerciseChangeOccured = true;
                if (walk.isChecked()) {
                    exerciseList.add(WALKING_CONST);
                } else {
                    exerciseList.remove(WALKING_CONST);
                }
                break;

            case R.id.dance:
                isExerciseChangeOccured = true;
                if (dance.isChecked()) {
                    exerciseList.add(DANCING_CONST);
                } else {
                    exerciseList.remove(DANCING_CONST);
                }
                break;

            case R.id.save:
                // Both lists become Gson JsonArray trees of strings and are passed with the three
                // ints; the body is set on the presenter first and the update is started after it.
                JsonArray dietArray = (JsonArray) new Gson().toJsonTree(dietList,
                        new TypeToken<List<String>>() {
                        }.getType());
                JsonArray exercisesArray = (JsonArray) new Gson().toJsonTree(exerciseList,
                        new TypeToken<List<String>>() {
                        }.getType());
                presenter.setMyHealthUpdateBody(dietArray, exercisesArray, frequency_seekbar,
                        intensity_seekbar, height);
                presenter.updatePatientInfo();
                break;

            case R.id.refresh_btn:
                // Lists are emptied once the refetch succeeds, so setDataOnViews rebuilds them from
                // the refetched data. If the refetched diet or exercises are empty, the lists stay
                // empty and the stored sizes keep their old values.
                isRefreshBtnPressed = true;
                presenter.reFetchPatientInfo();
                break;
        }
    }

    /**
     * Photo upload is not handled on this screen, so the callback does nothing.
     */
    @Override
    public void isSuccessfulProfileUpload(PhotoResponse response) {

    }

    @Override
    public void hideProgressBar() {
        hideOverLayProgresBar();
    }

    @Override
    public void showProgressBar() {
        showOverLayProgresBar();
    }

    @Override
    public void showInternetSnackBar() {
        // Shows the no-connection snackbar on the coordinator root view.
        NetworkReachability.showInternetSnackBar(health_view, this);
    }

    @Override
    public void showErrorSnackbar(String message) {
        WombApplication.showErrorSnackBarForCoordinatorLayout(health_view, message, true);
    }

    @Override
    public void updateView(PatientInfoResponse response) {
        // The parameter shadows the response field, so the JSON sent back is the record passed in,
        // not the baseline. super.onBackPressed closes the screen directly; the overridden version
        // would run the change check again.
        Gson gson = new Gson();
        String responseJSON = gson.toJson(response);
        Intent intent = new Intent();
        intent.putExtra("patient_info", responseJSON);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public void reFetchPatientInfoCallSuccessful(PatientInfoResponse reFetchedResponse) {
        // Replacing response moves the baseline for the back check to the refetched record.
        response = reFetchedResponse;
        dietList.clear();
        exerciseList.clear();
        setDataOnViews();
    }

    @Override
    public void displayPhotoUploadUnAuthorizedDialog() {
    }

    @Override
    public void displayUnauthorizedDialogs() {
        displayUnauthorizedDialog();
    }

    @Override
    public void displayReFetchPatientInfoUnAuthorizedDialog() {
        // The flag set here is what onResume checks to retry the refetch once the shared 401 flag
        // is seen.
        isReFetchPatientInfo401Occur = true;
        displayUnauthorizedDialog();
    }

    public void showOverLayProgresBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideOverLayProgresBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for user drags and for setProgress alike, since fromUser is not checked; the label
        // shows the raw value.
        switch (seekBar.getId()) {
            case R.id.frequency:
                frequency_seekbar = getProgress(progress);
                frequency_text.setText(getString(R.string.frequency) + " " + frequency_seekbar);
                break;

            case R.id.intensity:
                intensity_seekbar = getProgress(progress);
                intensity_text.setText(getString(R.string.intensity) + " " + intensity_seekbar);
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int index, long l) {
        // The first callback after start comes from the spinner's initial selection, not the user.
        // With a stored height that height is kept and nothing is flagged; with none, the selected
        // position's value is taken, still without flagging. Every later selection sets
        // isFirstTimeHeightChanged, which alone makes back save.
        if (!isActivityStartHeightCallback) {
            isActivityStartHeightCallback = true;
            if (response.getHeight() != null) {
                // The first callback keeps the stored height, even one missing from the array.
                height = response.getHeight();
                return;
            }
        } else {
            isFirstTimeHeightChanged = true;
        }
        // Maps the spinner position to centimeters; position 0 gives 134.
        height = centimeterArray[index];
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onBackPressed() {
        // System back runs the same change check and save as the header back button.
        back.performClick();
    }

    /**
     * Returns progress unchanged, so each stored value equals the seek bar position.
     */
    private int getProgress(int progress) {
        int progress_series = progress;
        return progress_series;
    }
}
