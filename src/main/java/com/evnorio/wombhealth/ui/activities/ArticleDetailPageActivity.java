/*
 * Shows one article passed in as a JSON string extra. The string is turned into a UserResource
 * with Gson, then drives the two title/subtitle pairs in a collapsing app bar, a header image
 * loaded with Picasso and an HTML body shown in a WebView. onCreate's order matters: views are
 * bound first and the resource is parsed before the toolbar, image and description steps read it.
 * An app-bar offset listener swaps between the expanded and collapsed header as the user scrolls.
 * Both custom back buttons close the screen with the shared exit slide from BaseActivity.
 */
package com.evnorio.wombhealth.ui.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.resourceCategories.UserResource;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class ArticleDetailPageActivity extends BaseActivity implements View.OnClickListener {

    private CoordinatorLayout activityView;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ImageView mainImage;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private LinearLayout backBtnExpanded, backBtnCollapsed;
    private TextView expandedToolbarTitle, expandedToolbarSubTitle, collapsedToolbarTitle, collapsedToolbarSubTitle;
    private RelativeLayout collapsedToolbarLayout;
    private WebView webView;
    /**
     * Filled only by getExtrasFromIntent; initToolbar, setMainImage and parseAndSetDescription
     * dereference it and its category with no null check, so the extra must hold a full JSON
     * object.
     */
    private UserResource userResource;
    private TextView descriptionTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail_page);
        initViews();
        // Must run after initViews and before every later step, since they all read userResource.
        getExtrasFromIntent();
        initToolbar();
        addAppBarLayoutOffsetChangeListener();
        setMainImage();
        parseAndSetDescription();
        setOnClickListeners();
    }

    private void initViews() {
        activityView = findViewById(R.id.activity_view);
        appBarLayout = findViewById(R.id.app_bar_layout);
        toolbar = findViewById(R.id.toolbar);
        mainImage = findViewById(R.id.main_image);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        backBtnExpanded = findViewById(R.id.back_btn_expanded);
        backBtnCollapsed = findViewById(R.id.back_btn_collapsed);
        expandedToolbarTitle = findViewById(R.id.expanded_toolbar_title);
        expandedToolbarSubTitle = findViewById(R.id.expanded_toolbar_sub_title);
        collapsedToolbarTitle = findViewById(R.id.collapsed_toolbar_title);
        collapsedToolbarSubTitle = findViewById(R.id.collapsed_toolbar_sub_title);
        collapsedToolbarLayout = findViewById(R.id.collapsed_toolbar_layout);

        webView = findViewById(R.id.web_view);

        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Returning true after loading the URL in the same view keeps followed links inside this
        // WebView instead of passing them to the system.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void getExtrasFromIntent() {
        // The sender must use this same key, and the extra must be a Gson-serialised UserResource.
        String userResourceStr = getIntent().getStringExtra("resource_obj_string");
        Gson gson = new Gson();
        userResource = gson.fromJson(userResourceStr, UserResource.class);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // Clearing the default title leaves only the custom title views in the layout visible.
        getSupportActionBar().setTitle(null); // remove default title
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_white_24dp); // cus back arrow icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both header states show the same text, so swapping visibility in the offset listener
        // never changes what is read.
        collapsedToolbarTitle.setText(userResource.getCategory().getName());
        collapsedToolbarSubTitle.setText(userResource.getHeadline());

        expandedToolbarTitle.setText(userResource.getCategory().getName());
        expandedToolbarSubTitle.setText(userResource.getHeadline());
    }

    private void addAppBarLayoutOffsetChangeListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and falls to minus the total scroll
                // range when fully collapsed; with a range of 300, an offset of -300 gives 300 -
                // 300 = 0 and counts as collapsed, while -150 still counts as expanded.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    //  Collapsed
                    collapsedToolbarLayout.setVisibility(View.VISIBLE);
                    backBtnExpanded.setZ(0f);
                } else {
                    //Expanded
                    collapsedToolbarLayout.setVisibility(View.INVISIBLE);
                    // Raising the expanded back button's Z draws it above its siblings, so it
                    // stays visible and touchable over the header image while the bar is open.
                    backBtnExpanded.setZ(1000f);
                }
            }
        });
    }

    private void setMainImage() {
        // A non-empty media URL wins; a null or empty one falls back to the category picture, and
        // fit() scales it to the ImageView's measured size.
        if (userResource.getMedia() != null && userResource.getMedia().length() > 0)
            Picasso.get().load(userResource.getMedia()).fit().into(mainImage);
        else
            Picasso.get().load(userResource.getCategory().getPicture()).fit().into(mainImage);
    }

    private void parseAndSetDescription() {
        // With no description nothing is loaded, so the WebView keeps the white background set in
        // initViews.
        if (userResource.getDescription() != null && userResource.getDescription().length() > 0) {

            // The description is inserted as raw HTML, unescaped, inside a style block that loads
            // a bundled font from assets and justifies text with 16px padding.
            String htmlString = "<html><head><style type=\"text/css\">@font-face {font-family: Stawix_Amsi_Pro_Light;src: url(\"file:///android_asset/fonts/Stawix_Amsi_Pro_Light.ttf\")}body {font-family: Stawix_Amsi_Pro_Light;font-size: medium;text-align: justify; margin: 0px; padding: 16px;}</style></head><body>" + userResource.getDescription() + "</body></html>";
            webView.loadDataWithBaseURL("file:///android_asset/fonts/Stawix_Amsi_Pro_Light.ttf", htmlString, "text/html", "utf-8", null);
        }
    }

    private void setOnClickListeners() {
        backBtnCollapsed.setOnClickListener(this);
        backBtnExpanded.setOnClickListener(this);

        // Returns false for every touch event, so the touch reaches the click handler, which runs
        // back with the exit animation on release.
        backBtnExpanded.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        backBtnCollapsed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() { // on toolbar back arrow icon press
        // BaseActivity's onBackPressed adds the exit slide, so the toolbar arrow animates the same
        // way as the custom buttons.
        onBackPressed();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn_expanded:
            case R.id.back_btn_collapsed:
                // Calling overridePendingTransitionExit right after finish makes the slide apply
                // to this closing transition.
                finish();
                overridePendingTransitionExit();
                break;
            default:
                break;
        }
    }
}
