/*
 * Shows an editable list of kids as cards, followed by one extra card for adding a kid, so the row
 * count is the list size plus one and the last row is the add card. Binding fills each kid card
 * with its name and an age computed from the stored date of birth. It also shows a
 * breastfeeding-status link when that age is under three years and the user type is "primary".
 * Tapping the age of a non-primary kid opens a date picker that writes a yyyy-MM-dd date into the
 * list, rebinds the card and may open the breastfeeding dialog, whose checkboxes add or remove
 * status strings in that kid's list. Every change goes straight into the shared childrenList:
 * names as they are typed, dates, statuses and new kids. When a name field loses focus, its
 * position is reported to the contract view.
 */
package com.evnorio.wombhealth.ui.adapters;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.pojo.profile.Kids;
import com.evnorio.wombhealth.mainContracts.MyFamilyInfoContract;
import com.evnorio.wombhealth.ui.viewHolders.AddChildViewHolder;
import com.evnorio.wombhealth.utils.RegexUtility;
import com.evnorio.wombhealth.utils.WombApplication;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FamilyInfoAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the caller and edited in place; new kids, names, dates and statuses are written
     * straight into it, so the caller holds the same data without any callback.
     */
    private List<Kids> childrenList;
    /**
     * Held weakly; every string, colour and dialog lookup goes through context.get() at the moment
     * it is needed.
     */
    private WeakReference<Context> context;
    private Activity mActivity;

    /**
     * Receives the snackbar errors from the add card and the position of any name field that loses
     * focus.
     */
    private MyFamilyInfoContract.View view;

    /**
     * View type for a kid card; TYPE_END marks the single trailing add card.
     */
    private final static int TYPE_NORMAL = 0;
    private final static int TYPE_END = 1;
    /**
     * Compared case-insensitively with "primary"; only for that value is the breastfeeding link
     * shown or the dialog opened after a date is picked.
     */
    private String userType;


    /**
     * Stores the given references as they are, so the adapter and the caller work on the same list
     * object.
     */
    public FamilyInfoAdapter(Activity mActivity, WeakReference<Context> context, List<Kids> childrenList, final String userType, MyFamilyInfoContract.View view){
        this.context=context;
        this.childrenList=childrenList;
        this.view=view;
        this.mActivity=mActivity;
        this.userType=userType;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates child_card for kid rows and add_child_card for the footer; getItemViewType only
        // returns these two types, so the final null return is not reached.
        if(viewType == TYPE_NORMAL){
            ViewGroup v;
            v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.child_card, parent, false);

            return new FamilyInfoAdapter.ChildViewHolder(v);
        }
        else if(viewType == TYPE_END){
            ViewGroup v;
            v = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.add_child_card, parent, false);

            return new AddChildViewHolder(v);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        if(viewHolder instanceof FamilyInfoAdapter.ChildViewHolder) {

            // Listeners set below capture this bind's position, so they act on the index the card
            // had when it was last bound.
            final FamilyInfoAdapter.ChildViewHolder childrenListViewHolder = (FamilyInfoAdapter.ChildViewHolder) viewHolder;

            // A recycled card is cleared first, so a kid without a date shows no age or link.
            childrenListViewHolder.age.setText("");
            childrenListViewHolder.breastFeedStatusTV.setVisibility(View.GONE);

            // A null kid or a null date leaves the age empty and the link hidden, as cleared
            // above.
            if (childrenList.get(position) != null && childrenList.get(position).getDateOfBirth() != null) {

                // A date containing "T" is reduced to yyyy-MM-dd by formatUTCDateTime before
                // splitting on "-"; for example, 2021-03-15 gives year 2021, month 3 and day 15 to
                // getKidAge.
                if (childrenList.get(position).getDateOfBirth().split("T").length > 1) {
                    String[] ageSplit = WombApplication.formatUTCDateTime(childrenList.get(position).getDateOfBirth(), "yyyy-MM-dd").split("-");
                    String ageValue = WombApplication.getKidAge(Integer.parseInt(ageSplit[0]), Integer.parseInt(ageSplit[1]), Integer.parseInt(ageSplit[2]));
                    childrenListViewHolder.age.setText(ageValue);

                    // Primary kids, whose age the click listener below does not let the user
                    // change, get the light grey colour; all others get the secondary dark colour.
                    if(childrenList.get(position).isPrimary()){
                        childrenListViewHolder.age.setTextColor(ContextCompat.getColor(context.get(),R.color.light_grayish));
                    }
                    else{
                        childrenListViewHolder.age.setTextColor(ContextCompat.getColor(context.get(),R.color.colorSecondaryDark));
                    }

                    // The link shows when the age text contains "mos" or "day", or contains "yrs"
                    // with digits that parse below 3, and the user type is primary. An age whose
                    // digits parse to 3 hides it.
                    if ((ageValue.contains("mos") || ageValue.contains("day") || (ageValue.contains("yrs") && Integer.parseInt(WombApplication.parseDigits(ageValue)) < 3)) && userType.toLowerCase().equals("primary")) {
                        // The label depends on whether any status is stored yet; kids created by
                        // the add card start with an empty list, so they show the add label.
                        if (childrenList.get(position).getBreastFeedStatusList().size() == 0) {
                            childrenListViewHolder.breastFeedStatusTV.setText(context.get().getString(R.string.add_breastfeeding_status));
                        } else {
                            childrenListViewHolder.breastFeedStatusTV.setText(context.get().getString(R.string.view_breastfeeding_status));
                        }
                        childrenListViewHolder.breastFeedStatusTV.setVisibility(View.VISIBLE);
                    }
                    else{
                        childrenListViewHolder.breastFeedStatusTV.setVisibility(View.GONE);
                    }

                }
                else if (childrenList.get(position).getDateOfBirth().length() > 1) {
                    String[] ageSplit = childrenList.get(position).getDateOfBirth().split("-");
                    String ageValue = WombApplication.getKidAge(Integer.parseInt(ageSplit[0]), Integer.parseInt(ageSplit[1]), Integer.parseInt(ageSplit[2]));
                    childrenListViewHolder.age.setText(ageValue);

                    if ((ageValue.contains("mos") || ageValue.contains("day") || (ageValue.contains("yrs") && Integer.parseInt(WombApplication.parseDigits(ageValue)) < 3)) && userType.toLowerCase().equals("primary")) {
                        if (childrenList.get(position).getBreastFeedStatusList().size() == 0) {
                            childrenListViewHolder.breastFeedStatusTV.setText(context.get().getString(R.string.add_breastfeeding_status));
                        } else {
                            childrenListViewHolder.breastFeedStatusTV.setText(context.get().getString(R.string.view_breastfeeding_status));
                        }
                        childrenListViewHolder.breastFeedStatusTV.setVisibility(View.VISIBLE);
                    }
                    else{
                        childrenListViewHolder.breastFeedStatusTV.setVisibility(View.GONE);
                    }
                }
            }

            // A null name leaves the field's current text unchanged.
            if (childrenList.get(position) != null && childrenList.get(position).getName() != null) {
                childrenListViewHolder.name.setText(childrenList.get(position).getName());
            }


            // Before the picker opens, focus is cleared from the name field and the keyboard is
            // hidden, so a focused name goes through its focus-loss handler first.
            childrenListViewHolder.age.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    if(!childrenList.get(position).isPrimary()) {
                        //To prevent EditText from focus
                        childrenListViewHolder.name.clearFocus();

                        //Hide Keyboard
                        WombApplication.hideSoftKeyboard(mActivity);

                        showDatePickerDialog(position);
                    }



                }
            });

            // Opens the status dialog for this kid; the link is only visible under the age and
            // user-type test above.
            childrenListViewHolder.breastFeedStatusTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    displayBreastFeedStatusDialog(position);
                }
            });
        }
        else if(viewHolder instanceof AddChildViewHolder){


            AddChildViewHolder addChildViewHolder = (AddChildViewHolder) viewHolder;
            // Adding is refused while any existing kid is incomplete; each of the two checks shows
            // its own snackbar message.
            addChildViewHolder.add_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every kid needs a non-empty name and date, and every name must also pass
                    // RegexUtility.isValidFullName.
                    if(isValidList(childrenList)) {
                        if (isValidChildName(childrenList)) {
                            Kids newChild = new Kids();
                            // Starting with an empty status list lets binding call size() on it
                            // without a null check.
                            newChild.setBreastFeedStatusList(new ArrayList<String>());
                            childrenList.add(newChild);

                            // The new kid takes the index the add card had, which is the position
                            // this holder was bound at, and the add card moves one down.
                            notifyItemChanged(position);
                            notifyItemInserted(position + 1);
                        } else {
                            view.showErrorSnackbar(context.get().getString(R.string.valid_child_name_error));
                        }
                    } else {
                        view.showErrorSnackbar(context.get().getString(R.string.add_child_error));
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {

        // One row per kid plus the add card; an empty list still shows the add card at position 0.
        return childrenList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 kids, positions 0 and 1 are kid cards and position 2, equal to the list size, is
        // the add card.
        if(isPositionFooter(position)){
            return TYPE_END;
        }

        return TYPE_NORMAL;
    }

    private boolean isPositionFooter (int position){
        return position == childrenList.size();
    }

    /**
     *  This function is to show DatePicker Dialog and update corresponding date
     *  selected to the respective kid's dateOfBirth
     * @param position
     */
    private void showDatePickerDialog(final int position){

        // The picker opens on today unless the kid already has a date, which is parsed the same
        // two ways as in binding.
        final Calendar calendar = Calendar.getInstance();


        if(childrenList.get(position) != null && childrenList.get(position).getDateOfBirth() != null && childrenList.get(position).getDateOfBirth().length()>0){
            if(childrenList.get(position).getDateOfBirth().contains("T")){
                String dateToUpdate [] = WombApplication.formatUTCDateTime(childrenList.get(position).getDateOfBirth(),"yyyy-MM-dd").split("-");
                // Calendar months are zero-based, so the parsed month is reduced by one; for
                // example, 03 becomes 2.
                calendar.set(Integer.parseInt(dateToUpdate[0]),Integer.parseInt(dateToUpdate[1])-1,Integer.parseInt(dateToUpdate[2]));
            }
            else{
                String dateToUpdate [] = childrenList.get(position).getDateOfBirth().split("-");
                calendar.set(Integer.parseInt(dateToUpdate[0]),Integer.parseInt(dateToUpdate[1])-1,Integer.parseInt(dateToUpdate[2]));
            }


        }

        // On a picked day the listener formats it as yyyy-MM-dd, stores it on the kid and rebinds
        // the card so the age text is recomputed.
        DatePickerDialog datePickerDialog = new DatePickerDialog(context.get(), R.style.CustomDatePickerTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar calendar = Calendar.getInstance();
                        // Picker months are zero-based like Calendar's, so they pass to set
                        // unchanged.
                        calendar.set(year,monthOfYear,dayOfMonth);

                        String dob = sdf.format(calendar.getTime());

                        childrenList.get(position).setDateOfBirth(dob);

                        notifyItemChanged(position);

                        //Show BreastFeeding Dialog only if age<3 years
                        String ageValue = WombApplication.getKidAge(year, monthOfYear+1,dayOfMonth);

                        // getKidAge takes a one-based month, hence monthOfYear+1 above; the same
                        // age and user-type test as in binding decides whether to open the status
                        // dialog at once.
                        if((ageValue.contains("mos") || ageValue.contains("day") || (ageValue.contains("yrs") && Integer.parseInt(WombApplication.parseDigits(ageValue))<3)) && userType.toLowerCase().equals("primary")){
                            displayBreastFeedStatusDialog(position);
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // Caps the picker at the current time, so a future birth date cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * This function is to validate each item in the Kids[] list
     * @param kids  Kids[]
     * @return      Boolean
     */
    private boolean isValidList(List<Kids> kids){
        // Stops at the first kid with an empty name or date; an empty list passes, so the first
        // kid can always be added. A null name or date on any kid throws here.
        boolean isValid = true;

        for(int itr=0;itr<kids.size();itr++){
            if(kids.get(itr).getName().toString().length()<1 || kids.get(itr).getDateOfBirth().length()<1){
                isValid = false;
                break;
            }
        }

        return isValid;

    }

    /**
     * This function is to Validate each Kid's name in the list of kids
     * @param kids
     * @return
     */
    private boolean isValidChildName(List<Kids> kids){
        // Stops at the first name that fails isValidFullName; an empty list passes.
        boolean isValid = true;

        for(int itr=0;itr<kids.size();itr++){
            if(!RegexUtility.isValidFullName(kids.get(itr).getName().toString())){
                isValid = false;
                break;
            }
        }

        return isValid;
    }

    /**
     * Removes the kid, rebinds the cards after it with their new positions and hides the soft
     * keyboard.
     */
    public void removeItem(int position){
        childrenList.remove(position);
        notifyItemRemoved(position);
        // The count getItemCount() - position includes the add card. For example, removing index 1
        // of 3 kids leaves 3 rows and rebinds rows 1 and 2, which refreshes the positions their
        // listeners captured.
        notifyItemRangeChanged(position, getItemCount() - position);
        WombApplication.hideSoftKeyboard(mActivity);
    }

    public void displayBreastFeedStatusDialog(final int position){

        // Builds a modal dialog that ignores back presses and outside taps, so it closes only
        // through the Done button.
        final Dialog dialog = new Dialog(context.get());
        dialog.setContentView(R.layout.breast_feed_status_dialog);
        Window window = dialog.getWindow();
        // The window background is made transparent, so only the inflated layout itself is drawn.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        Button done_btn = dialog.findViewById(R.id.done_btn);
        final CheckBox breastFeedingCheckbox = dialog.findViewById(R.id.breastfeed_check_box);
        final CheckBox supplementingCheckbox = dialog.findViewById(R.id.supplementing_check_box);
        final CheckBox formulaCheckbox = dialog.findViewById(R.id.formula_check_box);

        //Update values if its already selected by the user
        if(childrenList.get(position).getBreastFeedStatusList() != null){

            // Pre-checks each box whose status string is already in the kid's list; any other
            // strings in the list are ignored.
            for(int itr = 0;itr<(childrenList.get(position).getBreastFeedStatusList().size());itr++){
                if(childrenList.get(position).getBreastFeedStatusList().get(itr).equals("breastfeeding-only")){
                    breastFeedingCheckbox.setChecked(true);
                }
                else if(childrenList.get(position).getBreastFeedStatusList().get(itr).equals("breastfeeding-and-supplements")){
                    supplementingCheckbox.setChecked(true);
                }
                else if(childrenList.get(position).getBreastFeedStatusList().get(itr).equals("formula-only")){
                    formulaCheckbox.setChecked(true);
                }
            }
        }


        // On Done each box is synced with the list: a checked box adds its string once, with
        // indexOf preventing duplicates, and an unchecked box removes it. A null list skips the
        // sync, so nothing is saved.
        done_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(childrenList.get(position).getBreastFeedStatusList() != null){
                    if(breastFeedingCheckbox.isChecked()){
                        if(childrenList.get(position).getBreastFeedStatusList().indexOf("breastfeeding-only") == -1){
                            childrenList.get(position).getBreastFeedStatusList().add("breastfeeding-only");
                        }
                    }
                    else{
                        if(childrenList.get(position).getBreastFeedStatusList().indexOf("breastfeeding-only") != -1){
                            childrenList.get(position).getBreastFeedStatusList().remove("breastfeeding-only");
                        }
                    }

                    if(supplementingCheckbox.isChecked()){
                        if(childrenList.get(position).getBreastFeedStatusList().indexOf("breastfeeding-and-supplements") == -1){
                            childrenList.get(position).getBreastFeedStatusList().add("breastfeeding-and-supplements");
                        }
                    }
                    else{
                        if(childrenList.get(position).getBreastFeedStatusList().indexOf("breastfeeding-and-supplements") != -1){
                            childrenList.get(position).getBreastFeedStatusList().remove("breastfeeding-and-supplements");
                        }


                    }

                    if(formulaCheckbox.isChecked()){
                        if(childrenList.get(position).getBreastFeedStatusList().indexOf("formula-only") == -1){
                            childrenList.get(position).getBreastFeedStatusList().add("formula-only");
                        }
                    }
                    else{
                        if(childrenList.get(position).getBreastFeedStatusList().indexOf("formula-only") != -1){
                            childrenList.get(position).getBreastFeedStatusList().remove("formula-only");
                        }
                    }

                }

                // No card is rebound here, so the link's add or view label only changes on the
                // card's next bind.
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Holds the views of one kid card. Its listeners are attached once per holder and look up the
     * kid by getAdapterPosition when they fire, so they follow the card across rebinds.
     */
    public class ChildViewHolder extends RecyclerView.ViewHolder{

        public EditText age, name;
        public ImageView cancel;
        public TextView breastFeedStatusTV;

        private LinearLayout ageBackground;

        public ChildViewHolder(final View view) {
            super(view);
            age = (EditText) view.findViewById(R.id.age);
            name = (EditText) view.findViewById(R.id.name);
            cancel = (ImageView) view.findViewById(R.id.cancel);
            breastFeedStatusTV = view.findViewById(R.id.breastfeed_status_tv);
            ageBackground = view.findViewById(R.id.age_background);

            name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Only text of two or more characters is written back; clearing the field down
                    // to one character leaves the previous name in the list.
                    if(charSequence.length()>1){
                        childrenList.get(getAdapterPosition()).setName(charSequence.toString());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // When focus leaves a non-empty name field, the card's current position is
                    // passed to the contract view.
                    if(!hasFocus && name.getText().toString().length()>0){
                        FamilyInfoAdapter.this.view.notifyChildAdapterItemChange(getAdapterPosition());
                    }
                }
            });
        }
    }

}
