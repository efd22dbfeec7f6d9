/*
 * Shows one image full screen and holds back the shared-element enter transition until loading
 * ends. onCreate postpones the transition. It then starts the transition at once when no path is
 * given, or lets the Picasso callback start it after load success or failure. A tap on the back
 * button or the image, and the back key, all reverse the transition before closing.
 */
package com.evnorio.wombhealth.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.utils.WombApplication;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Full-screen view of a chat image. The image URL comes under "imagePath"; the image view is the
 * target of the shared-element transition from the chat row, so the transition waits until the
 * image has loaded.
 */
public class ImageTransitionActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView fullImage;
    private AVLoadingIndicatorView loadingIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_transition);
        fullImage = findViewById(R.id.full_image_view);
        loadingIndicator = findViewById(R.id.loading_indicator);
        findViewById(R.id.back_btn).setOnClickListener(this);
        fullImage.setOnClickListener(this);

        // Postponing comes before the early return, and every branch below must resume it, or the
        // enter transition never runs.
        supportPostponeEnterTransition();
        String imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath == null || imagePath.length() == 0) {
            // With no path there is nothing to wait for, so the indicator is hidden and the
            // transition resumes right away.
            loadingIndicator.setVisibility(View.GONE);
            supportStartPostponedEnterTransition();
            return;
        }
        loadingIndicator.setVisibility(View.VISIBLE);
        Picasso picasso = WombApplication.getPicassoCacheClient(this);
        picasso.load(imagePath).into(fullImage, new Callback() {
            @Override
            public void onSuccess() {
                loadingIndicator.setVisibility(View.GONE);
                supportStartPostponedEnterTransition();
            }

            @Override
            public void onError(Exception e) {
                loadingIndicator.setVisibility(View.GONE);
                supportStartPostponedEnterTransition();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The back button and the image both route here, so either tap plays the return
        // transition.
        supportFinishAfterTransition();
    }

    @Override
    public void onBackPressed() {
        supportFinishAfterTransition();
    }
}
