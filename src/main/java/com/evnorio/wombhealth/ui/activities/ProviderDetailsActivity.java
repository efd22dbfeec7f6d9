/*
 * Shows a provider's name, title, bio and photo from a Provider object passed as JSON in the
 * "provider_info" extra. onCreate binds the views, parses the extra and then fills the views, in
 * that order. Tapping back closes the screen.
 */
package com.evnorio.wombhealth.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.Provider;
import com.evnorio.wombhealth.utils.WombApplication;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProviderDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView headerName, desc, title;
    private ImageView back;
    private CircleImageView providerImage;
    private Provider provider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_details);
        // Views must be bound and the provider parsed before setDataOnViews reads both.
        initViews();
        getExtrasFromIntent();
        setDataOnViews();
    }

    private void initViews(){
        headerName = findViewById(R.id.header_name);
        desc = findViewById(R.id.desc);
        title = findViewById(R.id.title_tv);
        providerImage = findViewById(R.id.provider_image);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
    }

    private void getExtrasFromIntent() {
        provider = new Gson().fromJson(getIntent().getStringExtra("provider_info"), Provider.class);
    }

    /**
     * Each text field is set only when its value is non-null and non-empty; otherwise the layout's
     * own text stays.
     */
    private void setDataOnViews() {
        if (provider.getName() != null && provider.getName().length() > 0)
            headerName.setText(provider.getName());

        if (provider.getPicture() != null && provider.getPicture().length() > 0){
            // A picture value containing "http" is loaded as a full URL. Anything else is treated
            // as a relative path and appended to the photos endpoint string, e.g. "abc.jpg"
            // becomes that endpoint followed by "abc.jpg".
            if (provider.getPicture().contains("http"))
                WombApplication.getPicassoClient(this)
                        .load(provider.getPicture())
                        .placeholder(R.drawable.womb_profile_image_circle)
                        .fit()
                        .into(providerImage);
            else
                WombApplication.getPicassoClient(this)
                        .load(getString(R.string.api_endpoint_photos_url) + provider.getPicture())
                        .placeholder(R.drawable.womb_profile_image_circle)
                        .fit()
                        .into(providerImage);
        }else{
            // With no picture, the circle placeholder drawable is loaded directly as the image.
            WombApplication.getPicassoClient(this)
                    .load(R.drawable.womb_profile_image_circle)
                    .into(providerImage);
        }

        if (provider.getTitle() != null && provider.getTitle().length() > 0)
            title.setText(provider.getTitle());

        if (provider.getBio() != null && provider.getBio().length() > 0)
            desc.setText(provider.getBio());
    }

    @Override
    public void onClick(View v) {
        // Only the back view has this listener, so any click here closes the screen.
        onBackPressed();
    }
}
