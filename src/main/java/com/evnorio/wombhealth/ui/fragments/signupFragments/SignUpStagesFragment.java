/*
 * Shows the four sign-up stages (trying, expecting, adopting, parenting) as a vertical list with
 * at most one selected, and keeps the presenter of the hosting SignUpActivity in step with that
 * choice. When the view is created, the stored stage is read from the user response or the sign-in
 * response, depending on how the activity was reached. That stage preselects a row and seeds the
 * presenter's selected stage and stage property. Row taps arrive through itemClicked, which
 * toggles the tapped row, clears the others and pushes the new stage to the presenter. The Next
 * button only advances while some row is selected, and every presenter call relies on the host
 * being a SignUpActivity because it casts getActivity().
 */
package com.evnorio.wombhealth.ui.fragments.signupFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.newUser.UserStage;
import com.evnorio.wombhealth.interfaces.RecyclerClickListener;
import com.evnorio.wombhealth.ui.activities.SignUpActivity;
import com.evnorio.wombhealth.ui.adapters.StagesAdapter;
import com.evnorio.wombhealth.utils.WombApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the adapter's row listener and the Next button's click listener, so one instance
 * receives stage taps and button presses.
 */
public class SignUpStagesFragment extends Fragment implements RecyclerClickListener.Stages, View.OnClickListener {

    private View view;
    private RecyclerView stagesRecyclerView;
    /**
     * Holds exactly four stages in the fixed order trying, expecting, adopting, parenting once
     * initAdapter has run; itemClicked and isOneStageSelected index into it by positions 0 to 3.
     */
    private List<UserStage> stageList;
    private StagesAdapter stagesAdapter;
    private Button nextBtn;
    /**
     * Validation message shown when Next is pressed with no stage selected, and hidden again on
     * any row tap.
     */
    private TextView errorTV;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sign_up_stages, container, false);

        // The order matters: initViews must find the recycler before initRecycler configures it,
        // and initObjects must create stageList before initAdapter adds to it.
        initViews();
        initRecycler();
        initObjects();
        initAdapter();

        // Hide keyboard in stages fragment
        WombApplication.hideSoftKeyboard(getActivity());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDataFromActivityIntent();
    }

    private void initViews() {
        stagesRecyclerView = view.findViewById(R.id.stages_recycler);
        nextBtn = view.findViewById(R.id.next_btn);
        errorTV = view.findViewById(R.id.error_tv);

        nextBtn.setOnClickListener(this);
    }

    private void initRecycler() {
        stagesRecyclerView.setHasFixedSize(true);
        stagesRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
    }

    private void initObjects() {
        stageList = new ArrayList<>();
    }

    /**
     * Builds the four stage rows, preselects the one whose name matches the stored stage, attaches
     * the adapter and seeds the presenter. Both branches do the same steps and differ only in
     * where the stored stage comes from: the user response when the activity was not opened from
     * sign-in, otherwise the sign-in response.
     */
    private void initAdapter() {
        if (!((SignUpActivity)getActivity()).isFromSignInActivity()) {
            // The stored name must be non-null because equals is called on it below; the stored id
            // is what gets posted as the initial stage property.
            String getStageSelectedName = ((SignUpActivity)getActivity()).getUserResponse().getUser().getStage().getName();
            String getStageSelectedId = ((SignUpActivity)getActivity()).getUserResponse().getUser().getStage().getId();

            UserStage tryingStage = new UserStage();
            // Only the trying row has display text different from its name; for the other three
            // one string serves as both, so itemClicked can match them by either.
            tryingStage.setDisplay(getString(R.string.trying_to_get_pregnant));
            tryingStage.setName(getString(R.string.trying));

            UserStage expectingStage = new UserStage();
            expectingStage.setDisplay(getString(R.string.expecting));
            expectingStage.setName(getString(R.string.expecting));

            UserStage adoptingStage = new UserStage();
            adoptingStage.setDisplay(getString(R.string.adopting));
            adoptingStage.setName(getString(R.string.adopting));

            UserStage parentingStage = new UserStage();
            parentingStage.setDisplay(getString(R.string.parenting));
            parentingStage.setName(getString(R.string.parenting));

            // Exactly one row ends up selected. For example, a stored name equal to the expecting
            // string selects row 1, while a name matching none of the four falls through to the
            // last branch and selects trying.
            if (getStageSelectedName.equals(tryingStage.getName())) {
                tryingStage.setSelected(true);
                expectingStage.setSelected(false);
                adoptingStage.setSelected(false);
                parentingStage.setSelected(false);
            } else if (getStageSelectedName.equals(expectingStage.getName())) {
                expectingStage.setSelected(true);
                adoptingStage.setSelected(false);
                parentingStage.setSelected(false);
                tryingStage.setSelected(false);
            } else if (getStageSelectedName.equals(adoptingStage.getName())) {
                expectingStage.setSelected(false);
                adoptingStage.setSelected(true);
                parentingStage.setSelected(false);
                tryingStage.setSelected(false);
            } else if (getStageSelectedName.equals(parentingStage.getName())) {
                expectingStage.setSelected(false);
                adoptingStage.setSelected(false);
                parentingStage.setSelected(true);
                tryingStage.setSelected(false);
            } else {
                tryingStage.setSelected(true);
                expectingStage.setSelected(false);
                adoptingStage.setSelected(false);
                parentingStage.setSelected(false);
            }

            // Insertion order fixes the indices 0 to 3 that itemClicked and isOneStageSelected
            // rely on.
            stageList.add(tryingStage);
            stageList.add(expectingStage);
            stageList.add(adoptingStage);
            stageList.add(parentingStage);

            stagesAdapter = new StagesAdapter(new WeakReference<>(view.getContext()), stageList, this);
            // After the adapter is attached, the presenter receives the stored name and id rather
            // than the selected row's values, so when the fallback selected trying for an
            // unmatched name, the presenter still gets that unmatched name.
            stagesRecyclerView.setAdapter(stagesAdapter);
            ((SignUpActivity) getActivity()).getPresenter().setSelectedStage(getStageSelectedName);

            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_stage), getStageSelectedId);

        } else {
            // Same steps as the branch above, with the stored stage read from the sign-in response
            // instead.
            String getStageSelectedName = ((SignUpActivity)getActivity()).getSignInResponse().getStage().getName();
            String getStageSelectedId = ((SignUpActivity)getActivity()).getSignInResponse().getStage().getId();


            UserStage tryingStage = new UserStage();
            tryingStage.setDisplay(getString(R.string.trying_to_get_pregnant));
            tryingStage.setName(getString(R.string.trying));

            UserStage expectingStage = new UserStage();
            expectingStage.setDisplay(getString(R.string.expecting));
            expectingStage.setName(getString(R.string.expecting));

            UserStage adoptingStage = new UserStage();
            adoptingStage.setDisplay(getString(R.string.adopting));
            adoptingStage.setName(getString(R.string.adopting));

            UserStage parentingStage = new UserStage();
            parentingStage.setDisplay(getString(R.string.parenting));
            parentingStage.setName(getString(R.string.parenting));

            if (getStageSelectedName.equals(tryingStage.getName())) {
                tryingStage.setSelected(true);
                expectingStage.setSelected(false);
                adoptingStage.setSelected(false);
                parentingStage.setSelected(false);
            } else if (getStageSelectedName.equals(expectingStage.getName())) {
                expectingStage.setSelected(true);
                adoptingStage.setSelected(false);
                parentingStage.setSelected(false);
                tryingStage.setSelected(false);
            } else if (getStageSelectedName.equals(adoptingStage.getName())) {
                expectingStage.setSelected(false);
                adoptingStage.setSelected(true);
                parentingStage.setSelected(false);
                tryingStage.setSelected(false);
            } else if (getStageSelectedName.equals(parentingStage.getName())) {
                expectingStage.setSelected(false);
                adoptingStage.setSelected(false);
                parentingStage.setSelected(true);
                tryingStage.setSelected(false);
            } else {
                tryingStage.setSelected(true);
                expectingStage.setSelected(false);
                adoptingStage.setSelected(false);
                parentingStage.setSelected(false);
            }

            stageList.add(tryingStage);
            stageList.add(expectingStage);
            stageList.add(adoptingStage);
            stageList.add(parentingStage);

            stagesAdapter = new StagesAdapter(new WeakReference<>(view.getContext()), stageList, this);
            stagesRecyclerView.setAdapter(stagesAdapter);
            ((SignUpActivity) getActivity()).getPresenter().setSelectedStage(getStageSelectedName);

            ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_stage), getStageSelectedId);
        }

    }

    /**
     * Toggles the tapped row, so a second tap on the selected row leaves no row selected, and
     * clears every other row. Only when the tapped row ends up selected does the presenter get the
     * new stage, a questionnaire UI refresh and the stage property; deselecting leaves the
     * presenter's earlier values untouched. A stageName matching none of the four strings only
     * hides the error.
     */
    @Override
    public void itemClicked(String stageName) {
        errorTV.setVisibility(View.GONE);
        // The trying row is matched by its display text, but the presenter receives its name
        // string and the property gets that name lowercased; the other rows use the tapped string
        // for both because their display text and name are equal.
        if (stageName.equals(getString(R.string.trying_to_get_pregnant))) {
            stageList.get(0).setSelected(!stageList.get(0).isSelected());
            // The bound of 4 matches the four rows added in initAdapter.
            for (int i = 0; i < 4; i++) {
                if (i != 0)
                    stageList.get(i).setSelected(false);
            }
            // Refreshes every row, since up to two rows changed their selection.
            stagesAdapter.notifyDataSetChanged();
            if (stageList.get(0).isSelected()) {
                ((SignUpActivity) getActivity()).getPresenter().setSelectedStage(getString(R.string.trying));
                //Set Trying stage to Post Sign Up Property
                ((SignUpActivity) getActivity()).getPresenter().updateSignUpQuestionnairesUI();
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_stage), getString(R.string.trying).toLowerCase());
            }
        } else if (stageName.equals(getString(R.string.expecting))) {
            stageList.get(1).setSelected(!stageList.get(1).isSelected());
            for (int i = 0; i < 4; i++) {
                if (i != 1)
                    stageList.get(i).setSelected(false);
            }
            stagesAdapter.notifyDataSetChanged();
            if (stageList.get(1).isSelected()) {
                ((SignUpActivity) getActivity()).getPresenter().setSelectedStage(stageName);
                //Set Expecting stage to Post Sign Up Property
                ((SignUpActivity) getActivity()).getPresenter().updateSignUpQuestionnairesUI();
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_stage), stageName.toLowerCase());
            }
        } else if (stageName.equals(getString(R.string.adopting))) {
            stageList.get(2).setSelected(!stageList.get(2).isSelected());
            for (int i = 0; i < 4; i++) {
                if (i != 2)
                    stageList.get(i).setSelected(false);
            }
            stagesAdapter.notifyDataSetChanged();
            if (stageList.get(2).isSelected()) {
                ((SignUpActivity) getActivity()).getPresenter().setSelectedStage(stageName);
                //Set Adopting stage to Post Sign Up Property
                ((SignUpActivity) getActivity()).getPresenter().updateSignUpQuestionnairesUI();
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_stage), stageName.toLowerCase());
            }
        } else if (stageName.equals(getString(R.string.parenting))) {
            stageList.get(3).setSelected(!stageList.get(3).isSelected());
            for (int i = 0; i < 4; i++) {
                if (i != 3)
                    stageList.get(i).setSelected(false);
            }
            stagesAdapter.notifyDataSetChanged();
            if (stageList.get(3).isSelected()) {
                ((SignUpActivity) getActivity()).getPresenter().setSelectedStage(stageName);
                //Set Parenting stage to Post Sign Up Property
                ((SignUpActivity) getActivity()).getPresenter().updateSignUpQuestionnairesUI();
                ((SignUpActivity) getActivity()).getPresenter().addPostSignUpProperty(getString(R.string.key_stage), stageName.toLowerCase());
            }
        }
    }

    /**
     * Next advances through the presenter only when a stage is selected; otherwise the error text
     * becomes visible and the page stays.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                if (isOneStageSelected())
                    ((SignUpActivity) getActivity()).getPresenter().goToNextPage();
                else
                    errorTV.setVisibility(View.VISIBLE);
                break;

        }
    }

    /**
     * Returns true at the first selected row; false when the last tap deselected the only selected
     * row.
     */
    private boolean isOneStageSelected() {
        boolean isOneSelected = false;
        for (int i = 0; i < 4; i++) {
            if (stageList.get(i).isSelected()) {
                isOneSelected = true;
                break;
            }
        }
        return isOneSelected;
    }

    private void getDataFromActivityIntent() {
    }
}
