package com.evnorio.wombhealth.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.mainContracts.AcuityContract;
import com.evnorio.wombhealth.mainContracts.presenters.AcuityPresenter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;

/**
 * Hosts the Acuity OAuth authorize page in a WebView and passes the authorization code returned on
 * redirect to the presenter for account linking.
 */
public class AcuityWebViewActivity extends AppCompatActivity implements AcuityContract.View {
    /**
     * Presenter
     */
    private AcuityPresenter presenter;


    /**
     * Web View
     */
    private WebView webView;

    /**
     * Layout
     */
    private RelativeLayout mProgressBar;
    private RelativeLayout parent_view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acuity_web_view);

        // initViews must run before setWebViewSettings, because the client callbacks and loadUrl
        // use webView and mProgressBar.
        initViews();
        setPresenter();
        setWebViewSettings();
    }

    /**
     * This is a method that initializes all layout views
     */
    private void initViews() {
        webView= (WebView)findViewById(R.id.web_view);
        mProgressBar=(RelativeLayout)findViewById(R.id.progress_bar);
        parent_view=(RelativeLayout)findViewById(R.id.parent_view);
    }
    /**
     * This is a method that initializes presenter
     */
    private void setPresenter(){
        presenter=new AcuityPresenter(this,this);
    }
    /**
     *This is a method that manages web view client Loading Listeners
     */
    private void setWebViewSettings(){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Any navigation whose URL has a non-empty "code" query parameter is treated as the
               // OAuth redirect, and the code goes to the presenter. Other http(s) URLs load in the
               // WebView, and any other scheme opens in an external app. Returning true stops the
               // WebView from loading the URL itself.
               if(url!=null){
                   Uri uri=Uri.parse(url);
                   String code =uri.getQueryParameter("code");
                   if(code!=null&&code.length()>0) {
                       presenter.linkAcuityAccount(code);
                   }else if("http".equalsIgnoreCase(uri.getScheme())||"https".equalsIgnoreCase(uri.getScheme())) {
                       return false;
                   }else {
                       openLinks(url);
                   }
                   return true;
               }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // While a page loads, the WebView is hidden behind the progress layout.
                // onPageFinished reverses both.
                mProgressBar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                }
        });
        // response_type=code makes the redirect carry the "code" query parameter that
        // shouldOverrideUrlLoading looks for.
        String url= "https://acuityscheduling.com/oauth2/authorize?response_type=code&client_id=YOUR_ACUITY_CLIENT_ID&redirect_uri=https://app.scheduler.example/acuity&scope=api-v1";
        webView.loadUrl(url);
    }

    /********************************Overridden methods*****************************************************************/
    /**
     * Overridden method of AcuityContract
     */
    @Override
    public void showNoInternetSnackbar() {
        NetworkReachability.showInternetSnackBar(parent_view, this);
    }


    @Override
    public void showApiResponseError(String error) {
        WombApplication.showErrorSnackBar(parent_view,error);
    }


    @Override
    public void showLoadingIndicator() {
        mProgressBar.setVisibility(View.VISIBLE);

    }


    @Override
    public void hideLoadingIndicator() {
        mProgressBar.setVisibility(View.GONE);
    }
    @Override
    public void hideWebView() {
        webView.setVisibility(View.GONE);
    }


    @Override
    public void finishActivty() {
        // RESULT_OK with an empty Intent tells the caller that linking finished. No data is
        // returned.
        setResult(Activity.RESULT_OK, new Intent());
        this.finish();
    }
    /*********************************Opening Links*****************************************************************/
    /**
     * This method is used to open links
     */
    private void openLinks(String url){
        Uri uri = Uri.parse(url);
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            // No installed app handles this link; it is not opened.
        }
    }
}
