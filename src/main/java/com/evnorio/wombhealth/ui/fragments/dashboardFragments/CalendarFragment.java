/*
 * Shows a week calendar strip and, for the selected day, lists of appointments and questionnaires
 * loaded through CalendarPresenter. The presenter reports back through the CalendarContract.View
 * methods: loading overlay, errors, connection button, and fetchDataFromAppointments with the
 * data. A date tap, the try-again button, and a return from either started activity each clear the
 * appointment list and request the same day again. This clearing is needed because
 * fetchDataFromAppointments appends to the list. Appointment and questionnaire taps open detail
 * screens, and the host must be a DashboardActivity for the overlay, dialog and navigation calls.
 */
package com.evnorio.wombhealth.ui.fragments.dashboardFragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnorio.weekcalendar.WeekCalendar;
import com.evnorio.weekcalendar.listener.OnDateClickListener;
import com.evnorio.weekcalendar.listener.OnWeekChangeListener;
import com.evnorio.wombhealth.R;
import com.evnorio.wombhealth.data.model.EmptyType;
import com.evnorio.wombhealth.data.model.calender.GetCalenderResponse;
import com.evnorio.wombhealth.data.model.questionnaireList.Questionnaire;
import com.evnorio.wombhealth.data.pojo.calendar.appointments.GetAppointmentsResponse;
import com.evnorio.wombhealth.mainContracts.CalendarContract;
import com.evnorio.wombhealth.mainContracts.presenters.CalendarPresenter;
import com.evnorio.wombhealth.ui.activities.AcuityWebViewActivity;
import com.evnorio.wombhealth.ui.activities.AppointmentDetailActivity;
import com.evnorio.wombhealth.ui.activities.DashboardActivity;
import com.evnorio.wombhealth.ui.activities.questionnairelist.questionnaires.QuestionnaireClickListener;
import com.evnorio.wombhealth.ui.adapters.CalendarListAdapter;
import com.evnorio.wombhealth.utils.NetworkReachability;
import com.evnorio.wombhealth.utils.WombApplication;
import com.evnorio.wombhealth.utils.constants.AppNumerics;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;

public class CalendarFragment extends Fragment implements View.OnClickListener, CalendarContract.View, QuestionnaireClickListener {

    private Button connect;
    private View view;
    private CoordinatorLayout parent_layout;
    private CalendarPresenter presenter;
    private RecyclerView mRecyclerSuggestions;
    private LinearLayoutManager mLayoutManagerSuggestion;
    private CalendarListAdapter calendarListAdapter;
    private List<Object> calendarList;
    private FrameLayout frame_layout;
    private LinearLayout layout_appointments_whole, layout_questionnnaires_whole,no_result_appointment;
    private RelativeLayout genericTryAgainLayout;
    private ImageView genericErrorIcon;
    private TextView genericErrorMessageTV;
    private Button tryAgainBtn;
    /**
     * Pattern for the day sent to the presenter. dateformatbodyCalendar uses the same pattern, so
     * a tapped date and the initial date produce strings of the same shape.
     */
    private static final String formatBody = "yyyy-MM-dd";
    //Questionaires
    private ArrayList<Questionnaire> questionnaireList;
    private LinearLayoutManager mLayoutManagerQuestionnaires;
    private RecyclerView mRecyclerQuestionnaire;
    private AdapterCalenderQuestionnaire questionnaireListAdapter;
    private TextView duration,calendarMonth;
    
    private WeekCalendar weekCalendar;
    /**
     * Builds the month title above the week strip from the full month name and the four-digit
     * year.
     */
    SimpleDateFormat monthAndYearFormat = new SimpleDateFormat("MMMM yyyy");
    SimpleDateFormat dateformatbodyCalendar = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat dateformatView,dateformatbody;
    /**
     * dateBody is the selected day. It is passed as both the start and the end to getAppointments,
     * so every fetch covers a single day. fromDate only holds a tapped day before it is copied
     * into dateBody.
     */
    private String fromDate,dateBody;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_calendar, container, false);
         // initViews must run first: initWeekCalendar writes the month title that initViews looked
         // up, and initRecycler builds adapters over the lists that initViews created.
         // setDateParams must also run before the first fetch, because it fills dateBody.
         initViews();
        initWeekCalendar();
        initRecycler();
        setPresenter();
        setDateParams();
        // The first fetch is for today, set by setDateParams just above.
        presenter.getAppointments(dateBody,dateBody);
        return view;
    }

    private void initViews() {
        // Initialize connect button
        connect = (Button) view.findViewById(R.id.connect);
        connect.setOnClickListener(this);
        parent_layout = (CoordinatorLayout) view.findViewById(R.id.parent_layout);
        // These list objects are handed to the adapters in initRecycler. Later code refills these
        // same objects and calls notifyDataSetChanged, so they must not be reassigned.
        calendarList = new ArrayList<>();
        questionnaireList = new ArrayList<>();
        frame_layout = (FrameLayout) view.findViewById(R.id.frame_layout);
        duration = (TextView) view.findViewById(R.id.duration);
        calendarMonth = (TextView) view.findViewById(R.id.calendar_month);
    }

    private void initRecycler(){
        mRecyclerSuggestions = (RecyclerView) view.findViewById(R.id.recycler_suggesstions);
        mRecyclerSuggestions.setHasFixedSize(true);
        mRecyclerQuestionnaire = (RecyclerView) view.findViewById(R.id.recycler_questionnaires);
        mRecyclerQuestionnaire.setHasFixedSize(true);
        mLayoutManagerSuggestion = new LinearLayoutManager(view.getContext());
        mRecyclerSuggestions.setLayoutManager(mLayoutManagerSuggestion);
        mLayoutManagerQuestionnaires = new LinearLayoutManager(view.getContext());
        mRecyclerQuestionnaire.setLayoutManager(mLayoutManagerQuestionnaires);
        // Each adapter gets a weak reference to the context, and this fragment as the click
        // listener for appointments and questionnaires.
        calendarListAdapter = new CalendarListAdapter(new WeakReference<>(view.getContext()), calendarList,this);
        mRecyclerSuggestions.setAdapter(calendarListAdapter);
        questionnaireListAdapter = new AdapterCalenderQuestionnaire(new WeakReference<>(view.getContext()), questionnaireList,this);
        mRecyclerQuestionnaire.setAdapter(questionnaireListAdapter);
        layout_appointments_whole = (LinearLayout) view.findViewById(R.id.layout_appointments_whole);
        layout_questionnnaires_whole = (LinearLayout) view.findViewById(R.id.layout_questionnaires_whole);
        no_result_appointment = (LinearLayout) view.findViewById(R.id.no_result);

        genericTryAgainLayout = (RelativeLayout) view.findViewById(R.id.generic_try_again_layout);
        genericErrorIcon = (ImageView) view.findViewById(R.id.generic_error_icon);
        genericErrorMessageTV = (TextView) view.findViewById(R.id.generic_error_message_tv);
        tryAgainBtn = (Button) view.findViewById(R.id.generic_try_again_btn);
        tryAgainBtn.setOnClickListener(this);
    }

    private void setPresenter(){
        presenter = new CalendarPresenter(view.getContext(),this);
    }

    private void setDateParams(){
        Calendar c = Calendar.getInstance();
        dateformatbody = new SimpleDateFormat(formatBody);
        // dateBody starts as the current day in the device's default time zone.
        dateBody = dateformatbody.format(c.getTime());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.connect:
                Intent intent = new Intent(this.view.getContext(), AcuityWebViewActivity.class);
                // The result arrives in onActivityResult, which refetches the selected day
                // whatever the result code is.
                startActivityForResult(intent,AppNumerics.WEBVIEW_REQUEST_CODE);
                break;
            case R.id.generic_try_again_btn:
                hideTryAgainLayout();
                // fetchDataFromAppointments appends to calendarList, so the list is emptied first;
                // otherwise the earlier rows would appear twice.
                calendarList.clear();
                presenter.getAppointments(dateBody,dateBody);
                break;
        }
    }

    private void initWeekCalendar() {
        weekCalendar = view.findViewById(R.id.weekCalendar);
        DateTime sdt = new DateTime();
        // The title is set here for the start date. Later titles come from the two listeners
        // below.
        weekCalendar.setStartDate(sdt);
        String monthTitle = monthAndYearFormat.format(sdt.toDate());
        calendarMonth.setText(monthTitle);
        weekCalendar.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClick(DateTime dateTime) {
                // A tapped day becomes the selected day. The list is hidden and emptied, and any
                // error panel is closed before that single day is requested.
                fromDate = dateformatbodyCalendar.format(dateTime.toDate());
                String monthTitle = monthAndYearFormat.format(dateTime.toDate());
                calendarMonth.setText(monthTitle);
                dateBody = fromDate;
                mRecyclerSuggestions.setVisibility(View.GONE);
                calendarList.clear();
                if(genericTryAgainLayout.getVisibility() == View.VISIBLE)
                    hideTryAgainLayout();
                presenter.getAppointments(dateBody,dateBody);
            }
        });
        weekCalendar.setOnWeekChangeListener(new OnWeekChangeListener() {
            @Override
            public void onWeekChange(DateTime firstDateOfTheWeek, boolean forward) {
                // A week change only updates the title, using the week's first date. It keeps the
                // selected day and does not fetch.
                String monthAndYear = monthAndYearFormat.format(firstDateOfTheWeek.toDate());
                calendarMonth.setText(monthAndYear);
            }
        });
    }

    @Override
    public void showNoInternetSnackbar() {
        NetworkReachability.showInternetSnackBar(parent_layout, view.getContext());
    }

    @Override
    public void showApiResponseError(String apiResponseError) {
        WombApplication.showErrorSnackBar(parent_layout, apiResponseError);
    }

    @Override
    public void showLoadingIndicator() {
        // getActivity() returns null when the fragment is not attached, and the overlay call is
        // then skipped.
        if(((DashboardActivity) getActivity()) != null)
            ((DashboardActivity)getActivity()).showOverLayProgressBar();
    }

    @Override
    public void hideLoadingIndicator() {
        if(((DashboardActivity) getActivity()) != null)
            ((DashboardActivity)getActivity()).hideOverLayProgressBar();
    }

    @Override
    public void showConnectionView() {
        connect.setVisibility(View.VISIBLE);
    }

    @Override
    public void fetchDataFromAppointments(GetCalenderResponse list) {
        // A date tap or an Acuity link hides the list until the new day's data arrives.
        mRecyclerSuggestions.setVisibility(View.VISIBLE);

        if (null != list.getAppointments()) {
            // Sorts the response's own list in place, earliest getDatetime first.
            Collections.sort(list.getAppointments(), new Comparator<GetAppointmentsResponse>() {
                @Override
                public int compare(GetAppointmentsResponse obj1, GetAppointmentsResponse obj2) {
                    return obj1.getDatetime().compareTo(obj2.getDatetime());
                }
            });
        }

        // A non-empty result adds one EmptyType header carrying the earliest appointment's date,
        // then the appointments. Example: appointments at 14:00 and 09:00 sort to 09:00 and 14:00,
        // giving [header with the 09:00 item's date, 09:00 item, 14:00 item]. A null list adds
        // nothing.
        if (null != list.getAppointments()){
            if (list.getAppointments().size() > 0)
            calendarList.add(new EmptyType(list.getAppointments().get(0).getDate()));
            calendarList.addAll(list.getAppointments());
        }

        // The questionnaire list is always replaced: it is cleared in every case and refilled only
        // when the response has items.
        if (null != list.getQuestionnaires()){
            if (list.getQuestionnaires().size() > 0){
                questionnaireList.clear();
                questionnaireList.addAll(list.getQuestionnaires());
            }else {
                questionnaireList.clear();
            }
        }else {
            questionnaireList.clear();
        }

        // Picks the layout by which lists have rows: both, appointments only, questionnaires only,
        // or neither. Every branch with data also closes the try-again panel.
        if (calendarList.size() > 0 && questionnaireList.size() > 0 ){
            calendarListAdapter.notifyDataSetChanged();
            questionnaireListAdapter.notifyDataSetChanged();
            hideNoAppointmentResultView();
            hideTryAgainLayout();

        } else if (calendarList.size() > 0 ){
            calendarListAdapter.notifyDataSetChanged();
            showAppointmentResultView();
            hideTryAgainLayout();
        } else if (questionnaireList.size() > 0 ){
            questionnaireListAdapter.notifyDataSetChanged();
            showQuestionnaireResultView();
            hideTryAgainLayout();
        }else {
                 // With nothing to show, both adapters are refreshed so old rows disappear, and
                 // the no-result view replaces the content frame.
                 calendarListAdapter.notifyDataSetChanged();
                 questionnaireListAdapter.notifyDataSetChanged();
                 showNoAppointmentResultView();
            }
        }

    /**
     * Shows only the questionnaire section inside the content frame.
     */
    private void showQuestionnaireResultView(){
                layout_questionnnaires_whole.setVisibility(View.VISIBLE);
                layout_appointments_whole.setVisibility(View.GONE);
                no_result_appointment.setVisibility(View.GONE);
                frame_layout.setVisibility(View.VISIBLE);
    }

    private void showAppointmentResultView(){
        layout_questionnnaires_whole.setVisibility(View.GONE);
        layout_appointments_whole.setVisibility(View.VISIBLE);
        no_result_appointment.setVisibility(View.GONE);
        frame_layout.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideConnectionView() {
        connect.setVisibility(View.GONE);
    }


    @Override
    public void appointmentClicked(GetAppointmentsResponse response) {
        Intent intent = new Intent(view.getContext(), AppointmentDetailActivity.class);
        // The appointment travels as a JSON string under the "appointment" extra, so the detail
        // screen must read that key and deserialize it into the same type.
        String json = new Gson().toJson(response);
        intent.putExtra("appointment",json);
        startActivity(intent);
    }

    @Override
    public void showNoAppointmentResultView() {
        // The content frame is hidden as well, leaving only the no-result view.
        layout_appointments_whole.setVisibility(View.GONE);
        layout_questionnnaires_whole.setVisibility(View.GONE);
        no_result_appointment.setVisibility(View.VISIBLE);
        frame_layout.setVisibility(View.GONE);
    }

    @Override
    public void hideNoAppointmentResultView() {
        // Shows both sections at once; it is used when both lists have data and while refetching.
        layout_questionnnaires_whole.setVisibility(View.VISIBLE);
        layout_appointments_whole.setVisibility(View.VISIBLE);
        no_result_appointment.setVisibility(View.GONE);
        frame_layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayTryAgainLayout(String message, int ICON_TYPE) {
        genericErrorMessageTV.setText(message);
        // ICON_TYPE is used as a drawable resource id and set as the icon's background.
        genericErrorIcon.setBackgroundResource(ICON_TYPE);
        genericTryAgainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTryAgainLayout() {
        genericTryAgainLayout.setVisibility(View.GONE);
    }

    @Override
    public void displayUnauthorizedDialog() {
        if(((DashboardActivity) getActivity()) != null)
            ((DashboardActivity)getActivity()).displayBaseUnauthorizedDialog();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the web view hides the list and refetches the selected day. The refetch
        // broadcast code instead runs the two helpers below.
        if (requestCode == AppNumerics.WEBVIEW_REQUEST_CODE ){
            mRecyclerSuggestions.setVisibility(View.GONE);
            calendarList.clear();
            presenter.getAppointments(dateBody,dateBody);
        } else
            if(requestCode == AppNumerics.REFETCH_DATA_BROADCAST_REQUEST_CODE) {
                // The appointment list must be emptied before reFetchingQuestionnaireList issues
                // the only fetch of this path.
                reFetchingAppointmentList();
                reFetchingQuestionnaireList();
        }
    }

    private void reFetchingAppointmentList() {
        calendarList.clear();
        // The adapters are null until initRecycler has run, so they are checked before notifying.
        if (null != calendarListAdapter)
            calendarListAdapter.notifyDataSetChanged();
        hideNoAppointmentResultView();
    }

    private void reFetchingQuestionnaireList(){
        questionnaireList.clear();
        if (null != questionnaireListAdapter)
            questionnaireListAdapter.notifyDataSetChanged();
        hideTryAgainLayout();
        // This is the single fetch for the refetch path. The results are appended to the lists
        // that were just emptied.
        presenter.getAppointments(dateBody,dateBody);
    }

    private void openLinks(String url){
        Uri uri = Uri.parse(url);
        if (!url.startsWith("http://") && !url.startsWith("https://")){
            uri = Uri.parse("http://" + url);
        }
        startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }

    /**
     * Forwards the tap to the dashboard activity, so the host must be a DashboardActivity.
     */
    @Override
    public void onQuestionnaireClicked(String questionnaireId, String questionnaireName, boolean isQuestionPresent) {
        ((DashboardActivity)getActivity()).navigateToQuestionnaireActivity(questionnaireId,questionnaireName,isQuestionPresent);
    }
}
