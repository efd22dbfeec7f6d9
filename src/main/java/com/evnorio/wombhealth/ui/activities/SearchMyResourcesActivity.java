/*
 * Runs a search over the user's resources, shown in an articles tab and a videos tab of a
 * ViewPager whose pages come from ResourcesTabsAdapter. The search text arrives as an intent extra
 * and is placed in the search field when the screen is created. Submitting from the keyboard sends
 * the text to SearchMyResourcesPresenter. The presenter calls back through the
 * SearchMyResourcesContract.View methods, and passSearchStringFragments forwards the text to both
 * tab fragments. The fragments register themselves as listeners through getInitialSearchString,
 * and on back press the current text and the cancel button state are returned to the caller as a
 * result.
 */
package com.evnorio.wombhealth.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;
import androidx.viewpager.widget.ViewPager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.interfaces.FragmentsTryAgainListener;
import com.evnorio.wombhealth.interfaces.ResourceSearchListener;
import com.evnorio.wombhealth.mainContracts.SearchMyResourcesContract;
import com.evnorio.wombhealth.mainContracts.presenters.SearchMyResourcesPresenter;
import com.evnorio.wombhealth.ui.adapters.ResourcesTabsAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.google.android.material.tabs.TabLayout;

public class SearchMyResourcesActivity extends BaseActivity implements View.OnClickListener , TextView.OnEditorActionListener,
        SearchMyResourcesContract.View, FragmentsTryAgainListener {

    private Button cancelSearchBtn;
    private LinearLayout backBtn;

    private ViewPager viewPager;
    private TabLayout resourcesTabLayout;
    private ResourcesTabsAdapter resourcesTabsAdapter;
    /**
     * Both listeners are set only in getInitialSearchString and are cleared in onDestroy.
     */
    private ResourceSearchListener videosSearchListener,articlesSearchListener;
    private LinearLayout activityView;

    private SearchMyResourcesPresenter presenter;

    private ImageView searchIV;
    private EditText searchResourcesET;
    /**
     * Takes focus when the search is cancelled, so the search field loses it.
     */
    private EditText uselessET;

    private LinearLayout clearBtn;
    private ViewGroup transitionContainer;

    private String searchString;

    private Animation btnSlideToRightAnim;
    private Animation btnSlideFromRightAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because each later step uses views found in initViews, and
        // searchString must be read before it is put into the field.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_my_resources);

        initViews();
        getExtrasFromIntent();
        initTabLayout();
        setOnClickListeners();
        initPresenter();
        addTextChangeListener();
        addFocusChangeListener();
        // Setting the text fires the text watcher added just above, so the clear and cancel
        // buttons show from the start. The cursor is then placed after the last character.
        searchResourcesET.setText(searchString);
        searchResourcesET.setSelection(searchString.length());
    }

    private void initViews() {
        searchIV = findViewById(R.id.search_iv);
        searchResourcesET = findViewById(R.id.search_et);
        uselessET =  findViewById(R.id.useless_edit_text);
        cancelSearchBtn = findViewById(R.id.cancel_btn);
        resourcesTabLayout = findViewById(R.id.resources_tab_layout);
        viewPager = findViewById(R.id.view_pager);
        backBtn =  findViewById(R.id.back_btn);
        activityView =  findViewById(R.id.activity_view);
        clearBtn = findViewById(R.id.clear_btn);
        transitionContainer = findViewById(R.id.transition_container);

        btnSlideFromRightAnim = AnimationUtils.loadAnimation(this, R.anim.button_slide_from_right);
        btnSlideToRightAnim = AnimationUtils.loadAnimation(this, R.anim.button_slide_to_right);
    }

    private void getExtrasFromIntent() {
        searchString = getIntent().getStringExtra("my_resource_search_string");

    }

    /**
     * Tab 0 is articles and tab 1 is videos, which matches the flags used in
     * getInitialSearchString.
     */
    private void initTabLayout() {
        resourcesTabLayout.addTab(resourcesTabLayout.newTab().setText(getString(R.string.articles)));
        resourcesTabLayout.addTab(resourcesTabLayout.newTab().setText(getString(R.string.videos)));

        resourcesTabsAdapter = new ResourcesTabsAdapter(getSupportFragmentManager(), 2, true, "");

        WombApplication.changeTabsFont(this, resourcesTabLayout);

        viewPager.setAdapter(resourcesTabsAdapter);
        // The pager and the tabs are synced both ways: swiping selects the matching tab, and
        // selecting a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(resourcesTabLayout));

        resourcesTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private void setOnClickListeners() {
        clearBtn.setOnClickListener(this);
        cancelSearchBtn.setOnClickListener(this);
        searchResourcesET.setOnEditorActionListener(this);
        backBtn.setOnClickListener(this);
    }

    private void addTextChangeListener() {
        searchResourcesET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit shows both buttons. If the edit leaves the field empty,
                // afterTextChanged hides the clear button again straight after.
                displayClearBtn();
                displayCancelBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!(editable.length() > 0)) {
                    hideClearBtn();
                }
            }
        });

    }

    private void addFocusChangeListener() {
        searchResourcesET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    displayCancelBtn();
                    // Only whitespace is stripped here, so a field holding "   " counts as empty
                    // and the clear button is not shown.
                    if (!(searchResourcesET.getText().toString().replaceAll("\\s+", "").length() > 0)) { //does not have text
                    } else { //has text
                        displayClearBtn();
                    }
                }
            }
        });

    }

    private void initPresenter() {
        presenter = new SearchMyResourcesPresenter(this,this);
    }

    @Override
    public void onBackPressed() {
        // The caller receives the current text and whether the cancel button is hidden. setResult
        // runs before super.onBackPressed finishes the activity, so the result is delivered.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("whateverInSearchEt", searchResourcesET.getText().toString());
        if (cancelSearchBtn.getVisibility() == View.GONE) {
            returnIntent.putExtra("hideCancelButtonFlag", true);
        } else {
            returnIntent.putExtra("hideCancelButtonFlag", false);

        }
        setResult(Activity.RESULT_OK, returnIntent);



        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clear_btn:
                clearSearchEditText();
                hideClearBtn();
                break;

            case R.id.cancel_btn:
                hideCancelBtn();
                hideClearBtn();
                // Focus is moved to uselessET so that the search field stops showing as active.
                // Making the field non-focusable first keeps it from taking focus back, while
                // focusable-in-touch-mode lets a tap focus it again.
                searchResourcesET.setFocusable(false);
                searchResourcesET.setFocusableInTouchMode(true);
                uselessET.requestFocus();
                WombApplication.hideSoftKeyboard(this);
                break;

            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (searchResourcesET.getText().toString().replaceAll("\\s+", "").length() > 0) {
                WombApplication.hideSoftKeyboard(this);
                presenter.searchButtonClicked(searchResourcesET.getText().toString());
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public void displayClearBtn() {
        clearBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideClearBtn() {
        clearBtn.setVisibility(View.GONE);
    }

    @Override
    public void displayCancelBtn() {
        // The check keeps each text change from restarting the slide-in animation once the button
        // is already visible.
        if (cancelSearchBtn.getVisibility() != View.VISIBLE) {
            cancelSearchBtn.startAnimation(btnSlideFromRightAnim);
            cancelSearchBtn.setVisibility(View.VISIBLE);
            TransitionManager.beginDelayedTransition(transitionContainer);
        }
    }

    @Override
    public void hideCancelBtn() {
        // Unlike displayCancelBtn, this plays the slide-out animation even when the button is
        // already gone.
        cancelSearchBtn.startAnimation(btnSlideToRightAnim);
        cancelSearchBtn.setVisibility(View.GONE);
        TransitionManager.beginDelayedTransition(transitionContainer);

    }

    @Override
    public void clearSearchEditText() {
        searchResourcesET.setText("");
    }

    @Override
    public void passSearchStringFragments(String search) {
        articlesSearchListener.searchArticles(search);
        videosSearchListener.searchVideos(search);
    }

    /**
     * Flag 0 stores the articles fragment as articlesSearchListener, flag 1 stores the videos
     * fragment as videosSearchListener, and any other flag stores nothing. Every call returns the
     * original search extra from the intent, not the text currently in the field.
     */
    public String getInitialSearchString(int flag) {

        if (flag == 0) {
            this.articlesSearchListener = resourcesTabsAdapter.getResourceArticlesFragment();
        }
        if (flag == 1) {
            this.videosSearchListener = resourcesTabsAdapter.getResourceVideosFragment();
        }
        return getIntent().getStringExtra("my_resource_search_string");
    }

    public void displayNoInternetSnackbar() {
        NetworkReachability.showInternetSnackBar(activityView, this);
    }

    public void displayApiErrorSnackbar(String message) {
        WombApplication.showErrorSnackBar(activityView, message);
    }

    public void moveToArticleDetailPageActivity(String resourceObjString) {
        Intent articleIntent = new Intent(this, ArticleDetailPageActivity.class);
        articleIntent.putExtra("resource_obj_string",resourceObjString);
        this.startActivity(articleIntent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videosSearchListener != null) {
            videosSearchListener = null;
        }
        if (articlesSearchListener != null) {
            articlesSearchListener = null;
        }
    }

    public void displayBaseUnauthorizedDialog() {
        displayUnauthorizedDialog();
    }

    @Override
    public void tryAgainClicked(int flag) {
        // Flag 0 resends the videos fragment's request, and any other flag resends the articles
        // fragment's request.
        if (flag == 0) {
            resourcesTabsAdapter.getResourceVideosFragment().resendApiCall();
        } else {
            resourcesTabsAdapter.getResourceArticlesFragment().resendApiCall();
        }
    }
}
