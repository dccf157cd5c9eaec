/*
 * Shows the service center page: FAQ groups as a row of radio tabs with the chosen group's
 * questions below, the operating area and time for the current city, the open-city list, and a
 * contact button. Data arrives as intent extras from startNewActivity, or as none at all from
 * startWithoutLogin, and initData hands it to ServiceCenterViewModel. The results come back
 * through the callbacks set up in observe, which drive bindFAQData and bindTime. Clicks on the
 * contact, area, time and city views all go through the one onClick switch.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter;

import androidx.lifecycle.ViewModelProvider;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.BaseActivity;
import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.log.HLog;
import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableTimeResponse;
import com.baidu.adt.hmi.taxihailingandroid.utils.CollectionUtils;
import com.baidu.adt.hmi.taxihailingandroid.utils.ServiceInfoUtil;
import com.baidu.adt.hmi.taxihailingandroid.utils.Util;
import com.baidu.adt.hmi.taxihailingandroid.widget.BottomPhoneDialog;
import com.baidu.adt.hmi.taxihailingandroid.widget.TitleBar;
import com.baidu.hmi.common.trace.TraceLog;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ServiceCenterActivity extends BaseActivity implements View.OnClickListener {

    public TextView areaView;

    public TextView cityView;

    public TextView timeView;

    public View timeLine;

    public RadioGroup radioGroup;

    public ViewGroup questionContainer;

    public ViewGroup timeContainer;

    public ServiceCenterViewModel viewModel;

    /**
     * Starts as an empty list, but onCreate replaces it with the intent extra, which is null when
     * the page came from startWithoutLogin, so initData checks it with CollectionUtils.isEmpty.
     */
    public ArrayList<String> openCitys = new ArrayList<>();

    public ArrayList<AvailableTimeResponse.Period> timeList;

    /**
     * City from the caller; when it is empty, initData fills it from the view model's city
     * callback, and onClick later passes it to OpenAreaActivity.
     */
    public String city;

    public BottomPhoneDialog dialog;

    public int clickCount;
    public long clickTime;

    /**
     * onCreate reads the extras back under these same keys; the period list goes as a parcelable
     * list, so AvailableTimeResponse.Period has to stay Parcelable for this to compile.
     */
    public static void startNewActivity(Activity activity, String city, ArrayList<String> openCitys, ArrayList<AvailableTimeResponse.Period> timeList) {
        Intent intent = new Intent(activity, ServiceCenterActivity.class);
        intent.putExtra("city", city);
        intent.putStringArrayListExtra("open_citys", openCitys);
        intent.putParcelableArrayListExtra("time_list", timeList);
        activity.startActivity(intent);
    }

    /**
     * Sends no extras, so city, openCitys and timeList are all null in onCreate, and initData asks
     * the view model for the time and the city.
     */
    public static void startWithoutLogin(Activity activity) {
        Intent intent = new Intent(activity, ServiceCenterActivity.class);
        activity.startActivity(intent);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.service_center);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap less than 2000 ms after the previous one counts. clickTime starts at
                // 0, so the first tap on a new page never counts, and six quick taps bring the
                // count to 5 on the sixth. That starts a manual log upload and resets the count.
                if (System.currentTimeMillis() - clickTime < 2000) {
                    clickCount++;
                }
                if (clickCount >= 5) {
                    Util.showToast("开始上传日志...");
                    HLog.manualUpload(null);
                    clickCount = 0;
                }
                clickTime = System.currentTimeMillis();
            }
        });
        Intent intent = getIntent();
        city = intent.getStringExtra("city");
        openCitys = intent.getStringArrayListExtra("open_citys");
        timeList = intent.getParcelableArrayListExtra("time_list");
        timeContainer = findViewById(R.id.operation_time_box);
        questionContainer = findViewById(R.id.questions_box);
        areaView = findViewById(R.id.op_area);
        timeView = findViewById(R.id.op_area_time);
        timeView.setOnClickListener(this);
        timeLine = findViewById(R.id.op_area_time_line);
        cityView = findViewById(R.id.current_op_city);
        cityView.setOnClickListener(this);
        radioGroup = findViewById(R.id.question_group);
        findViewById(R.id.cancact_service).setOnClickListener(this);
        viewModel = new ViewModelProvider(this, new ServiceCenterViewModelFactory()).get(ServiceCenterViewModel.class);
        initData();
        observe();
    }

    @Override
    public String getPageName() {
        return "service_center";
    }

    /**
     * Always loads the FAQ, and otherwise prefers intent data to requests. An empty time list
     * calls reqAvailableTime(city). An empty city registers a callback that stores whatever city
     * the view model reports. A known city goes to isCurrentCityOpen, whose answer reaches
     * bindTime.
     */
    private void initData() {
        viewModel.loadFaq();
        if (!CollectionUtils.isEmpty(openCitys)) {
            viewModel.setCitys(openCitys);
        }
        if (CollectionUtils.isEmpty(timeList)) {
            viewModel.reqAvailableTime(city);
        } else {
            viewModel.setTime(timeList);
        }

        if (TextUtils.isEmpty(city)) {
            viewModel.getCity().observe(this, city -> this.city = city);
            PermissionUtils.permission("LOCATION")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                        }

                        @Override
                        public void onDenied() {
                        }
                    }).request();
        } else {
            viewModel.isCurrentCityOpen(city);
        }
    }

    private void observe() {
        // Both callbacks take this activity as owner: FAQ results build the group tabs, and the
        // open flag switches the area and time rows.
        viewModel.getFaqLiveData().observe(this, faqModel -> bindFAQData(faqModel));
        viewModel.getCurrentIsOp().observe(this, isCurrentOpen -> bindTime(isCurrentOpen));
    }

    /**
     * Adds one radio button per group name, in list order. The first uses layoutParamsOther (no
     * left margin), is checked, and loads its questions at once. Each later button uses
     * layoutParamsFirst, with a 20 dp left margin. All have zero width and weight 1, so with three
     * groups each tab gets a third of the row, less margins.
     */
    private void bindFAQData(FAQModel faqModel) {
        if (faqModel == null) {
            return;
        }
        List<String> groupNames = faqModel.getGroupList();
        LinearLayout.LayoutParams layoutParamsFirst = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsFirst.leftMargin = ConvertUtils.dp2px(20);
        layoutParamsFirst.weight = 1;
        LinearLayout.LayoutParams layoutParamsOther = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsOther.weight = 1;
        for (int i = 0; i < groupNames.size(); i++) {
            RadioButton radioButton = new RadioButton(this);
            radioButton.setPadding(0, ConvertUtils.dp2px(2),
                    0, ConvertUtils.dp2px(2));
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            radioButton.setButtonDrawable(null);
            radioButton.setBackgroundResource(R.drawable.question_group_bg);
            radioButton.setTextColor(getResources().getColorStateList(R.color.question_group_color));
            String groupName = groupNames.get(i);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setText(groupName);
            radioButton.setOnClickListener(view -> loadQuestions(faqModel, groupName));
            if (i == 0) {
                radioGroup.addView(radioButton, layoutParamsOther);
                radioGroup.check(radioButton.getId());
                loadQuestions(faqModel, groupName);
            } else {
                radioGroup.addView(radioButton, layoutParamsFirst);
            }
        }
    }

    /**
     * Rebuilds the list for one group, after clearing the previous group's views. Each question is
     * a white TextView with a 14 dp top margin that opens its detail when tapped. A 1 dp divider
     * follows every question but the last, so three questions give question, divider, question,
     * divider, question.
     */
    private void loadQuestions(FAQModel faqModel, String group) {
        questionContainer.removeAllViews();
        List<FAQModel.QuestionModel> questionList = faqModel.getQuestions(group);
        int questionIndex = 0;
        for (int i = 0; i < questionList.size(); i++) {
            final FAQModel.QuestionModel questionModel = questionList.get(i);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView questionTextView = new TextView(this);
            questionTextView.setBackgroundColor(Color.WHITE);
            questionTextView.setTextColor(Color.BLACK);
            questionTextView.setText(questionModel.getQuestion());
            layoutParams.topMargin = SizeUtils.dp2px(14);
            questionTextView.setOnClickListener(new MyClickListener(this, questionModel));
            questionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            questionTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            questionIndex++;
            questionContainer.addView(questionTextView, layoutParams);

            // divider between questions, none after the last one
            if (questionIndex > 0 && i < questionList.size() - 1) {
                LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        SizeUtils.dp2px(1));
                lineLayoutParams.topMargin = SizeUtils.dp2px(14);
                View dividerView = new View(this);
                dividerView.setBackgroundColor(getResources().getColor(R.color.f9f9f9));
                questionContainer.addView(dividerView, lineLayoutParams);
            }
        }
    }

    /**
     * An open city makes the area row clickable and shows the time row and its line. Otherwise the
     * area reads as not open, its listener is removed so onClick never gets op_area, and GONE
     * hides the time row and its line with no space left.
     */
    private void bindTime(boolean isCurrentOpen) {
        if (isCurrentOpen) {
            areaView.setText(R.string.current_city_op_area);
            areaView.setOnClickListener(this);
            timeView.setVisibility(View.VISIBLE);
            timeLine.setVisibility(View.VISIBLE);
        } else {
            areaView.setText(R.string.not_open);
            areaView.setOnClickListener(null);
            timeView.setVisibility(View.GONE);
            timeLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancact_service:
                callService();
                break;
            case R.id.op_area:
                OpenAreaActivity.startNewActivity(this, city);
                break;
            case R.id.op_area_time:
                // Both list pages get the view model's current values turned into strings by
                // ServiceInfoUtil, under a fixed title.
                OpenCityAndTimeActivity.startTimeActivity(this, "当前城市运营时间", ServiceInfoUtil.convertTimeToStrings(viewModel.getAvailableTime().getValue()));
                break;
            case R.id.current_op_city:
                OpenCityAndTimeActivity.startCityActivity(this, "目前已开放的城市", ServiceInfoUtil.convertCityToStrings(viewModel.getCityList().getValue()));
                break;
        }
    }

    /**
     * Shows the contact dialog only after phone permission is granted. The dialog is made on the
     * first grant and reused, and the click trace is reported after each show.
     */
    private void callService() {
        PermissionUtils.permission("PHONE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (dialog == null) {
                            dialog = new BottomPhoneDialog(ServiceCenterActivity.this);
                        }
                        dialog.show();
                        TraceLog.id("dutaxi_click_contact service").add("page", "service_center").report();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                    }
                }).request();

    }

    /**
     * Holds the activity and question it was built with, so each question view opens its own
     * detail page and reports that question's text in the click trace.
     */
    public static class MyClickListener implements View.OnClickListener {

        public Activity activity;
        public FAQModel.QuestionModel model;

        public MyClickListener(Activity activity, FAQModel.QuestionModel model) {
            this.activity = activity;
            this.model = model;
        }

        @Override
        public void onClick(View v) {
            QuestionDetailActivity.startNewActivity(activity, model.getQuestion(), model.getAnswer());
            TraceLog.id("dutaxi_click_question")
                    .add("question_name", model.getQuestion())
                    .report();
        }
    }
}
