/*
 * Maps the tapped stage label to one of four questionnaire screens by comparing it with localized
 * string resources.
 */
package com.evnorio.wombhealth.mainContracts.presenters;

import android.content.Context;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.mainContracts.SignUpSecondContract;

public class SignUpSecondPresenter implements SignUpSecondContract.Presenter {

    private SignUpSecondContract.View view;
    private Context context;

    public SignUpSecondPresenter(Context context, SignUpSecondContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void stageClicked(String stage) {
        // The match is exact against the translated text. A label that matches none of the four
        // does nothing, and a null stage throws.
        if (stage.equals(context.getString(R.string.trying))) {
            view.showTryingQuestionaire();
        } else if (stage.equals(context.getString(R.string.expecting))) {
            view.showExpectingQuestionaire();
        } else if (stage.equals(context.getString(R.string.adopting))) {
            view.showAdoptingQuestionaire();
        } else if (stage.equals(context.getString(R.string.parenting))) {
            view.showParentingQuestionaire();
        }
    }
}
