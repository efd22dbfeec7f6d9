/*
 * Shows one resource category: a collapsing toolbar with the category name and a darkened image,
 * both taken from intent extras, above an articles tab and a videos tab backed by a ViewPager.
 * getExtrasFromIntent runs before initTabLayout because the tabs adapter is built with categoryId.
 * Tab taps and pager swipes are linked in both directions. Public methods let other components
 * show snackbars, open an article or show the unauthorized dialog. Retry requests arrive through
 * tryAgainClicked and are forwarded to a fragment the adapter holds.
 */
package com.evnorio.wombhealth.ui.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.helperClasses.ColorFilterTransformation;
import com.evnorio.wombhealth.interfaces.FragmentsTryAgainListener;
import com.evnorio.wombhealth.ui.adapters.ResourcesTabsAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

public class ResourceCategoryDetailActivity extends BaseActivity implements FragmentsTryAgainListener {

    private CoordinatorLayout activityView;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ImageView categoryImage;
    private TabLayout resourcesTabLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private ViewPager viewPager;
    private ResourcesTabsAdapter resourcesTabsAdapter;
    /**
     * All three come from intent extras and may be null if the launcher omits them.
     */
    private String  categoryId, categoryName, categoryPictureURL;

    /**
     * Ensures the header image load is attempted at most once per activity instance.
     */
    private boolean isCategoryImageSetOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_category_detail);
        initViews();
        getExtrasFromIntent();
        initToolbar();
        initTabLayout();
    }


    private void initViews(){
        activityView = findViewById(R.id.activity_view);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.toolbar);
        categoryImage = findViewById(R.id.category_image);
        resourcesTabLayout = findViewById(R.id.resources_tab_layout);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        viewPager = findViewById(R.id.view_pager);
    }

    private void getExtrasFromIntent(){
        categoryId = getIntent().getStringExtra("category_id");
        categoryName = getIntent().getStringExtra("category_name");
        categoryPictureURL = getIntent().getStringExtra("category_picture");
        // The title is set here, before initToolbar applies its text appearances and typeface.
        collapsingToolbarLayout.setTitle(categoryName);
        setMainCollapsingToolbarImage(categoryPictureURL);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar above, so these two lines
        // must keep that order.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbarLayout.setExpandedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbarLayout.setCollapsedTitleTextAppearance(R.style.CollapsedAppBar);
        collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER_VERTICAL);
        collapsingToolbarLayout.setExpandedTitleGravity(Gravity.BOTTOM);
        Typeface typeface = Typeface.createFromAsset(this.getAssets(),
                "fonts/Stawix_Amsi_Pro_Ultra.ttf");
        collapsingToolbarLayout.setCollapsedTitleTypeface(typeface);
        collapsingToolbarLayout.setExpandedTitleTypeface(typeface);
    }

    private void initTabLayout(){
        resourcesTabLayout.addTab(resourcesTabLayout.newTab().setText(getString(R.string.articles)));
        resourcesTabLayout.addTab(resourcesTabLayout.newTab().setText(getString(R.string.videos)));
        // The tab count is 2 at this point because both tabs were just added; the false flag and
        // categoryId are handed to the adapter unchanged.
        resourcesTabsAdapter = new ResourcesTabsAdapter(getSupportFragmentManager(), resourcesTabLayout.getTabCount(), false, categoryId);
        WombApplication.changeTabsFont(this, resourcesTabLayout);
        viewPager.setAdapter(resourcesTabsAdapter);
        // This listener moves the tab indicator when the pager is swiped, and the tab listener
        // below moves the pager when a tab is tapped.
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

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports the up navigation as handled after delegating to back.
        onBackPressed();
        return true;
    }


    /**
     * The parameter is used directly as the image URL. A null or empty value skips the load but
     * still sets the once-flag.
     */
    private void setMainCollapsingToolbarImage(String html) {
        if (!isCategoryImageSetOnce) {
            isCategoryImageSetOnce = true;
            if (html != null && html.length() > 0) {
                String src = html;
                // The image is tinted with the opacColorBlack color and fitted to the ImageView's
                // bounds.
                Picasso.get().load(src).transform(new ColorFilterTransformation(ContextCompat.getColor(this, R.color.opacColorBlack))).fit().into(categoryImage);
            }
        }
    }

    public void displayNoInternetSnackbar() {
        NetworkReachability.showInternetSnackBar(activityView, this);
    }

    public void displayApiErrorSnackbar(String errorMsg) {
        WombApplication.showErrorSnackBar(activityView, errorMsg);
    }

    public void moveToArticleDetailPageActivity(String resourceDataModel) {
        Intent i = new Intent(this, ArticleDetailPageActivity.class);
        // The resource is passed as a string extra under "resource_obj_string".
        i.putExtra("resource_obj_string",resourceDataModel);
        startActivity(i);
    }

    public void displayBaseUnauthorizedDialog(){
        displayUnauthorizedDialog();
    }

    @Override
    public void tryAgainClicked(int fragmentPosition) {
        // Position 0 calls resendApiCall on the videos fragment; any other position calls it on
        // the articles fragment.
        if(fragmentPosition==0){
            resourcesTabsAdapter.getResourceVideosFragment().resendApiCall();
        }
        else{
            resourcesTabsAdapter.getResourceArticlesFragment().resendApiCall();
        }
    }
}
