/*
 * Manages the user-center panel. The panel is inflated into fl_user_info_container the first time
 * show or close is called. Its phone label reflects the login state, and its entries open the
 * order list, the service center and the settings. The view fields stay null until init runs,
 * which is why onLogin checks phoneText first. Tapping the overlay hides the container. The panel
 * body has an empty listener that takes its clicks, so they do not reach the overlay's hide
 * handler.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.network.response.AvailableTimeResponse;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order.UserOrdersActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter.ServiceCenterActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.setting.SettingActivity;
import com.baidu.adt.hmi.taxihailingandroid.utils.CollectionUtils;
import com.baidu.adt.hmi.taxihailingandroid.utils.Util;

import java.util.ArrayList;

public class UserViewManager {

	public HailingMainViewModel hailingMainViewModel;
	public HailingMainActivity activity;

	public View flUserInfo;
	public FrameLayout flUserInfoContainer;
	public LinearLayout llUserContent;
	public TextView orderListText;
	public TextView serviceText;
	public TextView feedbackText;
	public TextView phoneText;
	public TextView settingText;

	public UserViewManager(HailingMainActivity activity, HailingMainViewModel hailingMainViewModel) {

		this.activity = activity;
		this.hailingMainViewModel = hailingMainViewModel;
	}

	/**
	 * The ids after addView are looked up in the activity's view tree, so views from the inflated
	 * layout can be found only once it is attached. addView must therefore come first.
	 */
	private void init() {
		flUserInfo = LayoutInflater.from(activity).inflate(R.layout.main_user_center, null);
		flUserInfoContainer = activity.findViewById(R.id.fl_user_info_container);
		flUserInfoContainer.addView(flUserInfo);
		llUserContent = activity.findViewById(R.id.ll_user_content);
		orderListText = activity.findViewById(R.id.tv_order);
		serviceText = activity.findViewById(R.id.tv_contact);
		feedbackText = activity.findViewById(R.id.tv_feedback);

		phoneText = activity.findViewById(R.id.tv_user_phone);
		settingText = activity.findViewById(R.id.tv_setting);

		if (Util.notLogin()) {
			phoneText.setText("请登录");
		} else {
			phoneText.setText(Util.getEncryptPhone());
		}
		viewClickEvent();
	}

	/**
	 * Calls init when needed, so close works even before the panel has ever been shown.
	 */
	public void close() {

		if (flUserInfo == null) {
			init();
		}
		flUserInfoContainer.setVisibility(View.GONE);
	}

	/**
	 * Before init has run, this does nothing; init reads the login state itself when it runs.
	 */
	public void onLogin() {
		if (phoneText != null) {
			phoneText.setText(Util.getEncryptPhone());
		}
	}

	public void userInfoComplete() {
	}

	public void show() {

		if (flUserInfo == null) {
			init();
		}
		flUserInfoContainer.setVisibility(View.VISIBLE);
	}

	public void viewClickEvent() {

		flUserInfo.setOnClickListener((v) -> {
			flUserInfoContainer.setVisibility(View.GONE);
		});
		llUserContent.setOnClickListener((v) -> {

		});
		orderListText.setOnClickListener(v -> UserOrdersActivity.toOrderList(activity));
		serviceText.setOnClickListener((v) -> {
			// timeList gets the periods only when the response, its data and a non-empty period
			// list are all present. Otherwise an empty list is sent. cityList is passed as it is,
			// possibly null.
			AvailableTimeResponse response = hailingMainViewModel.getAvailableTime().getValue();
			ArrayList<AvailableTimeResponse.Period> timeList = new ArrayList<>();
			if (response != null &&response.getData()!=null &&!CollectionUtils.isEmpty(response.getData().getAvailablePeriod())) {
				timeList.addAll(response.getData().getAvailablePeriod());
			}
			ArrayList<String> cityList = hailingMainViewModel.getOpenCityList().getValue();
			ServiceCenterActivity.startNewActivity(activity, hailingMainViewModel.getCityName().getValue(), cityList, timeList);
		});
		feedbackText.setOnClickListener((v) -> {

		});
		settingText.setOnClickListener((v) -> {
			// The flag is true when the view model's order number is non-empty.
			SettingActivity.startNewActivity(activity, !TextUtils.isEmpty(hailingMainViewModel.getOrderNum()));
		});
	}
}
