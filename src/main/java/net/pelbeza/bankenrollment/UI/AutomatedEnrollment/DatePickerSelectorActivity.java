/*
 * Shows the time slots returned by the onboarding service as a list and hands the chosen one back
 * to the activity that started it. onCreate binds the views, greys out the continue button, then
 * requests the schedule behind a loading dialog. The response fills timeSlots and a label array at
 * matching indexes, which feeds the list adapter. selectSlot records the value of the slot at a
 * list position and re-evaluates the button, and continue is ignored until a value is held. On
 * continue the slot value and its HH:mm range go back on the launching intent with RESULT_OK,
 * while back and the back key close without a result.
 */
package net.pelbeza.bankenrollment.UI.AutomatedEnrollment;


import es.caixagalicia.activamovil.R;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import adapter.TimeSlotAdapter;

import app.enrollment.api.ErrorResponse;
import app.enrollment.api.OnboardingResponse;
import app.enrollment.api.TimeSlot;

import app.util.Logger2;

import net.pelbeza.bankenrollment.Domain.Enrollment.OnboardingApi;


public class DatePickerSelectorActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView scheduleView;
    TextView continueButton;
    /**
     * Mirrors whether selectedHour is non-empty; set only by updateContinueButton and checked
     * before finishing with a result.
     */
    private boolean hasSelection = false;
    /**
     * Display labels, one per entry of timeSlots at the same index, so a list position maps
     * straight back to a slot.
     */
    private String[] timeLabels;
    private OnboardingApi enrollmentService;
    private List<TimeSlot> timeSlots;
    /**
     * Value of the chosen slot, empty until selectSlot runs; while empty, continue stays disabled.
     */
    private String selectedHour = "";
    private TimeSlotAdapter timeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datepicker_selector);
        initServices();
        initViews();
        // Must run after initViews, which binds continueButton; with selectedHour still empty it
        // shows the disabled colour.
        updateContinueButton();
        // The request is asynchronous, and the list stays hidden (initViews sets it GONE) until a
        // schedule arrives and setupAdapter shows it.
        loadTimeSlots();
    }
    private void initViews() {
        scheduleView = findViewById(R.id.rvScheudle);
        continueButton = findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);
        scheduleView.setVisibility(View.GONE);
        findViewById(R.id.ln_back).setOnClickListener(this);

    }

    private void initServices() {
        enrollmentService = OnboardingApi.getInstance(this.getApplicationContext());
        timeSlots = new ArrayList<>();
    }

    private void loadTimeSlots() {
        showLoadingDialog("", getResources().getString(R.string.automated_enrollment_waiting_for_call_picker_dialog_progress));
            enrollmentService.getCompanyInfo2(this, new OnboardingApi.ResponseListener() {
                @Override
                public void onSuccess(OnboardingResponse response) {
                    dismissLoadingDialog();
                    // A response without a schedule leaves the list hidden and timeSlots empty, so
                    // no slot can be picked.
                    if (response.getResponse().getSchedule() != null) {
                        populateSlots(response);
                    }
                }

                @Override
                public void onError(ErrorResponse.ErrorDetail error) {
                    dismissLoadingDialog();
                    handleRequestError(error);
                }
            });


    }


    private void populateSlots(OnboardingResponse response){
        timeSlots = response.getResponse().getSchedule();
        timeLabels = new String[timeSlots.size()];
        // Each time string is parsed as HH:mm:ss and reprinted without seconds; for example, start
        // 14:00:00 and end 15:30:00 give the from text, 14:00, the to text and 15:30, joined by
        // single spaces.
        for(int i = 0; i<timeSlots.size();i++) {
            String startTime = timeSlots.get(i).getStart();
            String endTime = timeSlots.get(i).getEnd();
            SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
            Date startDate;
            Date endDate;
            try {
                startDate = inputFormat.parse(startTime);
                endDate = inputFormat.parse(endTime);
                String formattedStartTime = outputFormat.format(startDate);
                String formattedEndTime = outputFormat.format(endDate);
                timeLabels[i] = getResources().getString(R.string.enrollment_datapicker_selector_from) +" "+ formattedStartTime + " " + getResources().getString(R.string.enrollment_datapicker_selector_to)+ " " + formattedEndTime;
            } catch (ParseException e) {
                Logger2.log("", "Exception: " + Logger2.stackTraceOf(e));
            }
        }
        try {
            setupAdapter();
        }catch (Exception exception){
            Logger2.log("", "Exception: " + Logger2.stackTraceOf(exception));
        }
    }

    /**
     * Builds a range for the first slot whose value equals the argument, so 09:00:00 and 10:30:00
     * give 09:00 - 10:30. An empty string is returned when no slot matches or its times fail to
     * parse.
     */
    private String getSlotRange(String value){
        String slotRange = "";
        for(TimeSlot slot : timeSlots){
            if(slot.getValue().equals(value)) {
                String startTime = slot.getStart();
                String endTime = slot.getEnd();
                SimpleDateFormat inputFormat = new SimpleDateFormat("HH:mm:ss");
                SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm");
                Date startDate;
                Date endDate;
                try {
                    startDate = inputFormat.parse(startTime);
                    endDate = inputFormat.parse(endTime);
                    String formattedStartTime = outputFormat.format(startDate);
                    String formattedEndTime = outputFormat.format(endDate);
                    slotRange = formattedStartTime + " - " + formattedEndTime;
                    break;
                } catch (ParseException e) {
                    Logger2.log("", "Exception: " + Logger2.stackTraceOf(e));
                    break;
                }
            }
        }
        return slotRange;
    }

    private void setupAdapter() {
        timeAdapter = new TimeSlotAdapter(this,timeLabels);
        scheduleView.setLayoutManager(new LinearLayoutManager(this));
        scheduleView.setAdapter(timeAdapter);
        scheduleView.setVisibility(View.VISIBLE);
    }

    /**
     * position indexes timeSlots directly, relying on timeLabels having been built in the same
     * order.
     */
    public void selectSlot(int position){
        selectedHour = timeSlots.get(position).getValue();
        updateContinueButton();
    }

    private void updateContinueButton() {
        if(!TextUtils.isEmpty(selectedHour)){
            hasSelection=true;
            continueButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_tos_selector));
        }else{
            hasSelection=false;
            continueButton.setBackgroundColor(getResources().getColor(R.color.btn_disabled_white));
        }
    }


    @Override
    public void onClick(View view) {
        // Continue taps do nothing while no slot is selected.
        if(view.getId() == R.id.btn_continue){
            if(hasSelection){
                finishWithSelection();
            }
        }
        if(view.getId() == R.id.ln_back){
            finish();
            overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
        }
    }
    private void finishWithSelection(){
        // Results travel on the activity's own launching intent: selectedHour carries the slot
        // value and selectedHourValue its HH:mm range from getSlotRange.
        getIntent().putExtra("selectedHour", selectedHour);
        getIntent().putExtra("selectedHourValue", getSlotRange(selectedHour));
        setResult(RESULT_OK,getIntent());
        finish();
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.pull_in_left,R.anim.push_out_right);
    }


}
