/*
 * Drives a fixed profile menu of fourteen cards in a RecyclerView. getItemViewType turns each
 * position into the type constant of the same number, and onCreateViewHolder inflates that card's
 * layout into its holder. onBindViewHolder then sets the card's title and, for most cards, routes
 * a tap to a ProfileOptionsClickListeners method. The plan, path, questionnaire flags and
 * edit-card switch live in fields that are set from outside and read only while binding, so a new
 * value shows on a card only after that card is bound again. The listener and the Context come in
 * once through the constructor.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.interfaces.ProfileOptionsClickListeners;
import com.evnorio.wombhealth.ui.viewHolders.EmployeeBenefitViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.FamilyInfoViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.LogoutViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.MyCareViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.MyEditWfbHolder;
import com.evnorio.wombhealth.ui.viewHolders.MyGroupsViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.MyHealthViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.MyInfoViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.MyMedicalViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.MyQuestionnaireViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.MySafetyItemViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.PathTryingViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.ReturnWorkViewHolder;
import com.evnorio.wombhealth.ui.viewHolders.SettingsViewHolder;

import java.lang.ref.WeakReference;

public class ProfileAdapter extends RecyclerView.Adapter {

    /**
     * Positions run from 0 to TOTAL_ITEM_COUNT - 1, and each position reuses the type constant
     * with the same number. The constants 0 to 13 therefore also fix the order of the cards on
     * screen, and renumbering one moves its card.
     */
    private static final int TOTAL_ITEM_COUNT = 14;
    private static final int TYPE_MY_INFO = 0;
    private static final int TYPE_FAMILY_INFO = 1;
    private static final int TYPE_PATH_TRYING = 2;
    public static final int TYPE_MY_WOMB_PLAN = 3;
    private static final int TYPE_MY_CARE = 4;
    private static final int TYPE_MY_HEALTH = 5;
    private static final int TYPE_WFB_EDIT_GYNA = 6;
    private static final int TYPE_WFB_EDIT_SEXUAL = 7;
    private static final int TYPE_WFB_EDIT_PREGNANCY = 8;
    private static final int TYPE_MY_SAFETY = 9;
    private static final int TYPE_RETURN_WORK = 10;
    private static final int TYPE_QUESTIONNAIRES = 11;
    private static final int TYPE_APP_SETTINGS = 12;
    private static final int TYPE_SIGNOUT = 13;
    private static final int TYPE_MY_GROUPS = 30;
    private static final int TYPE_MY_MEDICAL = 60;
    /**
     * Shown on the path card, where null or empty reads as N/A, and passed to the listener when
     * the plan card is tapped.
     */
    private String path;
    /**
     * Null is treated as no plan, both in the title and in the tap handler.
     */
    private String myWombPlan;
    /**
     * Together with isCompleted, this decides the questionnaire card's indicator, which shows only
     * for a questionnaire due today that is not yet completed.
     */
    private boolean isTodayQuestionnaire;
    private boolean isCompleted;
    /**
     * When true, the three history edit cards are bound at zero height. It is set through
     * setVisiblities.
     */
    private boolean showPreWfb;
    /**
     * Held weakly. The plan card's bind and several tap handlers call get() on it, so they expect
     * the Context to still be alive when they run.
     */
    private WeakReference<Context> context;
    /**
     * Receives the taps from every card that sets a click listener.
     */
    private ProfileOptionsClickListeners listeners;

    public ProfileAdapter(WeakReference<Context> context, ProfileOptionsClickListeners listeners) {

        this.context = context;
        this.listeners = listeners;
    }

    /**
     * Picks one layout per view type and wraps it in that card's holder. The gynecological, sexual
     * and pregnancy edit types share MyEditWfbHolder and differ only in layout, so binding later
     * tells them apart by their title text. Inflation uses attachToRoot false because the
     * RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        ViewGroup layout;
        // create a new view

        if(viewType == TYPE_MY_INFO) {
            layout = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_info_card, parent, false);
            return  new MyInfoViewHolder(layout);
        }
        else if(viewType == TYPE_FAMILY_INFO) {
            layout = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_family_info_card, parent, false);
            return  new FamilyInfoViewHolder(layout);
        }
        else if(viewType == TYPE_WFB_EDIT_GYNA) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_pre_wfb_edit_gyna, parent, false);
            return  new MyEditWfbHolder(view);
        }
        else if(viewType == TYPE_WFB_EDIT_SEXUAL) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_pre_wfb_edit_sexual, parent, false);
            return  new MyEditWfbHolder(view);
        }
        else if(viewType == TYPE_WFB_EDIT_PREGNANCY) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_pre_wfb_edit_pregnancy, parent, false);
            return  new MyEditWfbHolder(view);
        }
        else if(viewType == TYPE_QUESTIONNAIRES) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_my_questionnaires, parent, false);
            return  new MyQuestionnaireViewHolder(view);
        }
        else if (viewType == TYPE_PATH_TRYING) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_path_trying_card, parent, false);
            return new PathTryingViewHolder(view);
        }
        else if (viewType == TYPE_MY_GROUPS) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_groups_card, parent, false);
            return new MyGroupsViewHolder(view);
        }
        else if(viewType == TYPE_MY_WOMB_PLAN) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_employee_benefit_card, parent, false);
            return new EmployeeBenefitViewHolder(view);
        }
        else if (viewType == TYPE_MY_CARE) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_my_care_card, parent, false);

            return new MyCareViewHolder(view);
        }
        else if (viewType == TYPE_MY_HEALTH) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_my_health_card, parent, false);
            return new MyHealthViewHolder(view);
        }
        else if (viewType == TYPE_MY_MEDICAL) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_my_medical_card, parent, false);

            return new MyMedicalViewHolder(view);
        } else if (viewType == TYPE_MY_SAFETY) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_my_safety_card, parent, false);

            return new MySafetyItemViewHolder(view);
        }
        else if (viewType == TYPE_RETURN_WORK) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_return_work_card, parent, false);

            return new ReturnWorkViewHolder(view);
        }
        else if(viewType == TYPE_APP_SETTINGS) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_settings_card, parent, false);

            return new SettingsViewHolder(view);
        }
        else if(viewType == TYPE_SIGNOUT) {
            ViewGroup view = (ViewGroup) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.profile_logout_card, parent, false);

            return new LogoutViewHolder(view);
        }

        return null;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's class, not the position, chooses which branch runs. Each matching branch
        // sets a new click listener on every bind, so a recycled holder never keeps the handler of
        // the row it showed before.
        if(holder instanceof MyInfoViewHolder){

            final MyInfoViewHolder myInfoHolder = (MyInfoViewHolder) holder;
            myInfoHolder.title.setText("My Info");
            myInfoHolder.info_view.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     listeners.onMyInfoClicked();
                 }
            });
        }

        if(holder instanceof MyEditWfbHolder) {
            final MyEditWfbHolder myEditWfbHolder = (MyEditWfbHolder) holder;

            // True collapses each history edit card so it takes no space in the list. False lets
            // it size to its content again.
            if(showPreWfb){
                // This changes the existing layout params in place. The else branch sets the
                // height back when showPreWfb is false.
                myEditWfbHolder.layoutEditCard.getLayoutParams().height = 0;

            } else {
                myEditWfbHolder.layoutEditCard.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            // The three edit types share this holder, so a tap is routed by comparing the title's
            // current text with the gynecological, pregnancy and sexual history strings. A title
            // that matches none of them makes the tap do nothing.
            myEditWfbHolder.pathHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("TAG", "onClick: ");
                    if (myEditWfbHolder.title.getText().equals(context.get().getResources().getString(R.string.my_gynecological_history))) {
                        listeners.onMyGynaEditClicked();
                    } else if (myEditWfbHolder.title.getText().equals(context.get().getResources().getString(R.string.my_pregnancy_history))) {
                        listeners.onMyPregnancyEditClicked();
                    } else if (myEditWfbHolder.title.getText().equals(context.get().getResources().getString(R.string.my_sexual_history))) {
                        listeners.onMySexualEditClicked();
                    }


                }
            });
        }

        if(holder instanceof FamilyInfoViewHolder){

            final FamilyInfoViewHolder familyInfoHolder = (FamilyInfoViewHolder) holder;
            familyInfoHolder.title.setText("My Family's Info");
            familyInfoHolder.family_info_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listeners.onMyFamilyInfoClicked();
                }
            });
        }

        if(holder instanceof PathTryingViewHolder) {
            final PathTryingViewHolder pathTryingViewHolder = (PathTryingViewHolder) holder;
            // For example, a path of "abc" gives "My Path: abc", while null or "" gives "My Path:
            // N/A".
            if(path != null && path.length() > 0)
            pathTryingViewHolder.title.setText("My Path: "+path);
            else
                pathTryingViewHolder.title.setText("My Path: N/A");
            pathTryingViewHolder.path_trying.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }

        if(holder instanceof MyGroupsViewHolder) {
            final MyGroupsViewHolder myGroupsViewHolder = (MyGroupsViewHolder) holder;
            myGroupsViewHolder.title.setText("My Groups");
        }
        if(holder instanceof EmployeeBenefitViewHolder) {
            final EmployeeBenefitViewHolder employeeBenefitViewHolder = (EmployeeBenefitViewHolder) holder;
            // Read once at bind time, so the click handler below uses the plan from this bind. It
            // reads path when the user taps. Until the profile arrives (or without a subscription)
            // there is no plan, which reads as "".
            final String plan = getMyWombPlan() != null ? getMyWombPlan() : "";

            if(plan != null && plan.length() > 0) {
                // For example, a plan of "Gold" gives "My Womb Plan: Gold", and an empty plan
                // leaves the bare "My Womb Plan" title.
                employeeBenefitViewHolder.title.setText("My Womb Plan: "+ getMyWombPlan());
            } else {
                employeeBenefitViewHolder.title.setText("My Womb Plan");
            }
            // Plans whose text contains the sponsored string hide the arrow. The click handler
            // below checks the same string, so those cards open the employer, not the plans.
            if(plan.contains(context.get().getString(R.string.sponsored))){
                employeeBenefitViewHolder.rightArrowIcon.setVisibility(View.GONE);
            }
            else {
                employeeBenefitViewHolder.rightArrowIcon.setVisibility(View.VISIBLE);
            }
            employeeBenefitViewHolder.myWombPlanCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Keep this test in step with the arrow visibility above, so only a card
                    // with an arrow opens the plans; one without it opens the employer.
                    if(!plan.contains(context.get().getString(R.string.sponsored))) {
                        listeners.onMyWombPlanClicked(plan, path);
                    } else {
                        // A sponsored plan can't be changed here: its card shows the employer.
                        listeners.onEmployerClicked();
                    }
                }
            });
        }
        if(holder instanceof MyCareViewHolder) {
            final MyCareViewHolder myCareViewHolder = (MyCareViewHolder) holder;
            myCareViewHolder.title.setText("My Care");
            myCareViewHolder.myCareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listeners.onMyCareClicked();
                }
            });
        }

        if(holder instanceof MyQuestionnaireViewHolder){
            final MyQuestionnaireViewHolder viewHolder = (MyQuestionnaireViewHolder) holder;
            viewHolder.title.setText("My Questionnaires");

            // Three cases: due today and not completed shows the indicator, due today and
            // completed hides it, and not due today hides it whatever isCompleted holds.
            if(isTodayQuestionnaire) {
                if (!isCompleted) {
                    viewHolder.imgQuestionnaireIndicator.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgQuestionnaireIndicator.setVisibility(View.GONE);
                }
            }else {
                viewHolder.imgQuestionnaireIndicator.setVisibility(View.GONE);
            }
            viewHolder.questionnaires_info_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listeners.onMyQuestionnairesClicked();
                }
            });
        }
        if(holder instanceof MyHealthViewHolder) {
            final MyHealthViewHolder myHealthViewHolder = (MyHealthViewHolder) holder;
            myHealthViewHolder.title.setText("My Health");
            myHealthViewHolder.health_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listeners.onMyHealthClicked();
                }
            });
        }

        if(holder instanceof MyMedicalViewHolder) {
            final MyMedicalViewHolder myMedicalViewHolder = (MyMedicalViewHolder) holder;
            myMedicalViewHolder.title.setText("My Medical");
        }
        if(holder instanceof MySafetyItemViewHolder) {
            final MySafetyItemViewHolder mySafetyItemViewHolder = (MySafetyItemViewHolder) holder;
            mySafetyItemViewHolder.title.setText("My Safety");
            mySafetyItemViewHolder.mySafetyItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listeners.onMySafetyItemClicked();
                }
            });
        }
        if(holder instanceof ReturnWorkViewHolder) {
            final ReturnWorkViewHolder returnWorkViewHolder = (ReturnWorkViewHolder) holder;
            returnWorkViewHolder.title.setText("My Work");
            returnWorkViewHolder.work_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listeners.onEmployeeWorkClicked();
                }
            });
        }
        if(holder instanceof SettingsViewHolder) {
            final SettingsViewHolder settingsViewHolder = (SettingsViewHolder) holder;
            settingsViewHolder.title.setText("App Settings");
            settingsViewHolder.settings_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listeners.onAppSettingsClicked();
                }
            });
        }

        if(holder instanceof LogoutViewHolder) {
            final LogoutViewHolder logoutViewHolder = (LogoutViewHolder) holder;
            logoutViewHolder.title.setText("Log Out");
            logoutViewHolder.logout_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listeners.onLogOutClicked();
                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {

        // Returns the position itself whenever it equals a type constant, so position 3 yields
        // TYPE_MY_WOMB_PLAN and position 13 yields TYPE_SIGNOUT. The case order has no effect. A
        // position that matches no constant falls back to the base adapter's type.
        switch (position) {
            case TYPE_MY_INFO:
                return TYPE_MY_INFO;
            case TYPE_FAMILY_INFO:
                return TYPE_FAMILY_INFO;
            case TYPE_PATH_TRYING:
                return TYPE_PATH_TRYING;
            case TYPE_MY_WOMB_PLAN:
                return TYPE_MY_WOMB_PLAN;
            case TYPE_MY_CARE:
                return TYPE_MY_CARE;
            case TYPE_MY_HEALTH:
                return TYPE_MY_HEALTH;
            case TYPE_MY_MEDICAL:
                return TYPE_MY_MEDICAL;
            case TYPE_WFB_EDIT_GYNA:
                return TYPE_WFB_EDIT_GYNA;
            case TYPE_WFB_EDIT_PREGNANCY:
                return TYPE_WFB_EDIT_PREGNANCY;
            case TYPE_WFB_EDIT_SEXUAL:
                return TYPE_WFB_EDIT_SEXUAL;
            case TYPE_MY_GROUPS:
                return TYPE_MY_GROUPS;
            case TYPE_MY_SAFETY:
                return TYPE_MY_SAFETY;
            case TYPE_RETURN_WORK:
                return TYPE_RETURN_WORK;
            case TYPE_APP_SETTINGS:
                return TYPE_APP_SETTINGS;
            case TYPE_SIGNOUT:
                return TYPE_SIGNOUT;
            case TYPE_QUESTIONNAIRES:
                return TYPE_QUESTIONNAIRES;
            default:return super.getItemViewType(position);
        }
    }

    /**
     * Only stores the value and does not notify the adapter. The caller must refresh the adapter
     * for the path card to show it, but the plan card's tap handler reads it at tap time and sees
     * it at once.
     */
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int getItemCount() {
        // The count is constant and does not depend on any of the fields above.
        return TOTAL_ITEM_COUNT;
    }

    public String getMyWombPlan() {
        return myWombPlan;
    }

    /**
     * Stores the value without notifying the adapter. A plan containing the sponsored string makes
     * its card open the employer instead of the plan list.
     */
    public void setMyWombPlan(String myWombPlan) {
        this.myWombPlan = myWombPlan;
    }
    public boolean isTodayQuestionnaire() {
        return isTodayQuestionnaire;
    }

    /**
     * Read only while binding the questionnaire card, so the indicator changes after that card is
     * bound again.
     */
    public void setTodayQuestionnaire(boolean todayQuestionnaire) {
        isTodayQuestionnaire = todayQuestionnaire;
    }

    public boolean isCompleted() {
        return isCompleted;
    }

    /**
     * Has an effect only when isTodayQuestionnaire is true; otherwise the indicator stays hidden
     * either way.
     */
    public void setCompleted(boolean completed) {
        isCompleted = completed;
    }

    /**
     * True collapses the three history edit cards and false shows them, taking effect on their
     * next bind.
     */
    public void setVisiblities(boolean show) {
        this.showPreWfb = show;
    }
}
