/*
 * Shows a closing dialog that greets the user by first name and shows a line built from the
 * happy_birthday_to string and the child's name, with buttons to close it or open the store's
 * subscription page. newInstance stores both names in the arguments bundle. onCreateView inflates
 * the layout, binds the views, attaches the click handlers and then fills the text from those
 * arguments. onStart clears the window background once the dialog exists.
 */
package com.evnorio.wombhealth.ui.fragments.dialogFragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.evnorio.wombhealth.R;

public class ProgramEndDialogFragment extends DialogFragment {

    private static final String PARAM_FIRST_NAME = "firstName";
    private static final String PARAM_KID_NAME = "kidName";

    private View view;
    private TextView firstNameTV;
    private TextView kidNameTV;
    private LinearLayout closeBtn;

    private Button cancelSubsBtn;

    public ProgramEndDialogFragment() {
    }

    /**
     * The names go into the arguments bundle, not into fields, so a fragment the system rebuilds
     * through the empty constructor can still read them in setData.
     */
    public static ProgramEndDialogFragment newInstance(String firstName, String kidName) {
        ProgramEndDialogFragment fragment = new ProgramEndDialogFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_FIRST_NAME,firstName);
        args.putString(PARAM_KID_NAME,kidName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect if it is called before the dialog is built, which is why it
        // runs in onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogStyle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.program_end_dialog_fragment, container, false);
        // initViews must run first, because the listener and data steps use the view fields it
        // fills.
        initViews();
        setClickListener();
        setData();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has been created, so this runs in onStart; with a
        // transparent background only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
    }


    private void initViews(){

        firstNameTV = view.findViewById(R.id.first_name_tv);
        kidNameTV = view.findViewById(R.id.kid_name_tv);
        closeBtn = view.findViewById(R.id.close_dialog_btn);
        cancelSubsBtn = view.findViewById(R.id.cancel_subscription_btn);
    }


    private void setClickListener(){
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cancelSubsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ACTION_VIEW intent on an https URI is resolved by the system to an app that
                // handles that address.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
                startActivity(i);
            }
        });
    }



    private void setData(){
        // A null name, whether it was passed as null or is missing from the arguments, skips its
        // setText and leaves the layout's own text in place; for example, a first name of "A"
        // gives "Hi A.".
        final String firstName = getArguments().getString(PARAM_FIRST_NAME);
        final String kidName = getArguments().getString(PARAM_KID_NAME);

        if (firstName != null)
            firstNameTV.setText("Hi "+firstName+".");

        if (kidName != null)
            kidNameTV.setText(getString(R.string.happy_birthday_to)+" "+kidName+"!");
    }

}
