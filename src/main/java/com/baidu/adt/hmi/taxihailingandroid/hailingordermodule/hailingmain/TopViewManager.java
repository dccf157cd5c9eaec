/*
 * Drives the top message banner and the header icons of the main hailing screen. The constructor
 * looks up the views, wires the clicks, and observes the view model's times and start station, so
 * the banner text follows their updates. onStatusChange maps each TaxiHailingStatus either to
 * fixed text or to a route-time request on the activity. show paints the banner for a MessageType
 * and records that type in msgType, which later decides whether Normal messages may replace it.
 * Once showInDetail has set isDetail, show does nothing.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.model.CheckMainStatus;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.model.TaxiHailingStatus;
import com.baidu.adt.hmi.taxihailingandroid.op.OpListActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order.OrderDetailActivity;
import com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter.OpenCityAndTimeActivity;
import com.baidu.adt.hmi.taxihailingandroid.utils.ServiceInfoUtil;
import com.blankj.utilcode.util.ConvertUtils;

public class TopViewManager {

	public static final String NO_REC = "Hi，附近无可推荐站点，请输入起点站点~";
	public static final String HAS_REC = "Hi，已为你选择最佳上车站点~";

	public ImageView ivPortrait;
	public ImageView ivTalk;
	public ImageView ivTopHint;
	public ImageView ivBack;
	public TextView tvTopContent;
	public ImageView ivTopClose;
	public View llTopContent;
	public TextView tvTopMsgHint;
	public ImageView ivTopMsgArrow;
	public TextView tvLogo;

	public HailingMainActivity hailingMainActivity;
	public HailingMainViewModel hailingMainViewModel;
	/**
	 * Type of the last message shown, or null before the first one. The guard in show reads it.
	 */
	public TopViewManager.MessageType msgType;

	public TopViewManager(HailingMainActivity hailingMainActivity, HailingMainViewModel hailingMainViewModel) {

		this.hailingMainViewModel = hailingMainViewModel;
		this.hailingMainActivity = hailingMainActivity;
		ivPortrait = hailingMainActivity.findViewById(R.id.iv_portrait);
		ivTalk = hailingMainActivity.findViewById(R.id.iv_talk);
		ivTopHint = hailingMainActivity.findViewById(R.id.iv_top_hint);
		ivBack = hailingMainActivity.findViewById(R.id.iv_back);
		tvTopContent = hailingMainActivity.findViewById(R.id.tv_top_content);
		ivTopClose = hailingMainActivity.findViewById(R.id.iv_top_close);
		llTopContent = hailingMainActivity.findViewById(R.id.ll_top_content);
		tvTopMsgHint = hailingMainActivity.findViewById(R.id.tv_top_msg_hint);
		ivTopMsgArrow = hailingMainActivity.findViewById(R.id.iv_top_msg_arrow);
		tvLogo = hailingMainActivity.findViewById(R.id.tv_logo);

		ivPortrait.setOnClickListener(v -> {
			hailingMainActivity.showUserInfo();
		});
		ivTalk.setOnClickListener(v -> {

			OpListActivity.startNewActivity(hailingMainActivity);
		});

		ivTopClose.setOnClickListener(v -> {
			llTopContent.setVisibility(View.GONE);
		});
		contentInit(hailingMainActivity);
	}

	@SuppressLint("DefaultLocale")
	private void contentInit(HailingMainActivity hailingMainActivity) {
		// Order-detail screens register no observers, so live time or station updates never write
		// their banner.
		if (hailingMainActivity instanceof OrderDetailActivity) {
			return;
		}
		hailingMainViewModel.getToStartTime().observe(hailingMainActivity, toStartTime -> {
			// Times are in seconds and are clamped to at least 60, so the message never says 0
			// minutes. For example, 45 becomes 60 and shows 1, while 150 shows 2 because of
			// integer division.
			if (TaxiHailingStatus.WAIT_CAR == hailingMainViewModel.getTaxiHailingStatus().getValue()) {
				toStartTime = toStartTime > 60 ? toStartTime : 60;
				show(String.format("请您到起点站点上车，车辆预计%d分钟后到达起点~", toStartTime / 60));
			}
		});
		hailingMainViewModel.getWalkToStartTime().observe(hailingMainActivity, walkToStartTime -> {

			// Each walk-time update replaces the evaluate-time observer, so only the latest walk
			// time is shown.
			hailingMainViewModel.getEvaluateTime().removeObservers(hailingMainActivity);
			// Both times are floored at 60. With walk 300 and evaluate 120, the walk is longer, so
			// the message gives 5 minutes to the station and (300-120)/60 = 3 minutes for the car.
			// With walk 90 and evaluate 200, only the walk message is shown, with 1 minute.
			hailingMainViewModel.getEvaluateTime().observe(hailingMainActivity, evaluateTime -> {
				evaluateTime = evaluateTime > 60 ? evaluateTime : 60;
				int walkTime = walkToStartTime > 60 ? walkToStartTime : 60;
				if (walkTime > evaluateTime) {
					show(String.format("预计%d分钟可到达站点，车辆预计%d分钟后到达起点~", walkTime / 60, (walkTime - evaluateTime) / 60));
				} else {
					show(String.format("预计%d分钟可到达站点~", walkTime / 60));
				}
			});
		});
		// A null station, such as one that has been cleared, leaves the banner as it was.
		hailingMainViewModel.getStartStationInfo().observe(hailingMainActivity, stationInfo -> {
			if (stationInfo != null) {
				show(HAS_REC);
			}
		});

	}

	/**
	 * Set only by showInDetail and never reset here. While it is true, every show call returns at
	 * once.
	 */
	public boolean isDetail = false;

	/**
	 * Turns the header into detail mode: the banner is hidden, the back button finishes the
	 * activity, and the logo takes the place of the portrait and talk icons.
	 */
	public void showInDetail() {
		isDetail = true;
		llTopContent.setVisibility(View.GONE);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(v -> {
			hailingMainActivity.finish();
		});
		tvLogo.setVisibility(View.VISIBLE);
		ivPortrait.setVisibility(View.GONE);
		ivTalk.setVisibility(View.GONE);
	}


	public void onStatusChange() {
		if (hailingMainViewModel.getTaxiHailingStatus() == null || hailingMainViewModel.getTaxiHailingStatus().getValue() == null) {
			return;
		}
		onStatus(hailingMainViewModel.getTaxiHailingStatus().getValue());
	}

	/**
	 * END_STATION and WAIT_CAR show no text here. They call the activity's route-time methods
	 * instead, and the text for those states is built by the time observers in contentInit.
	 * Statuses not listed leave the banner unchanged.
	 */
	private void onStatus(TaxiHailingStatus status) {
		switch (status) {
			case START_STATION:
				show(HAS_REC);
				break;
			case END_STATION:
				hailingMainActivity.getWalkAndEvaluateRoutePlanTime();
				break;
			case WAIT_TAKE_ORDER:
				show("正在为你寻找附近的自动驾驶汽车...");
				break;
			case WAIT_CAR:
				hailingMainActivity.getRoutePlanTime();
				break;
			case WAIT_OVER_TIME:
				show("十分抱歉，未找到可用的自动驾驶车辆，请稍后呼叫");
				break;
			case ARRIVE_START:
				show("请尽快抵达上车站点，车辆到达上车点后只可等待10分钟");
				break;
			case DRIVING:
				show("欢迎乘车，上车后可在座位前方的智能显示屏查看实时的行车路线哦~");
				break;
			case ENDING:
			case FINISH:
				show("车辆已到达终点站点~");
				break;
			default:
				break;
		}
	}

	/**
	 * Returns the talk icon's window position, moved up and left by its measured size. For
	 * example, an icon at (900,100) measuring 60x60 gives (840,40). Before layout the measured
	 * sizes are 0, so the raw position is returned.
	 */
	public int[] getOpBoxPos() {
		int[] location = new int[2];
		ivTalk.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
		int x = location[0] - ivTalk.getMeasuredWidth();
		int y = location[1] - ivTalk.getMeasuredHeight();
		location[0] = x;
		location[1] = y;
		return location;
	}

	/**
	 *
	 * 左右摇摆动画
	 */
	public void leftRightAnimate() {
		// translationX is given in pixels, going through -20, 0, 20, 0. A repeat count of 1 makes
		// the sway run twice, about 1000ms in total.
		ObjectAnimator animator = ObjectAnimator.ofFloat(llTopContent, "translationX", -20, 0, 20, 0);
		animator.setDuration(500);
		animator.setInterpolator(new BounceInterpolator());// 这是一个弹动的特效
		animator.setRepeatCount(1);// 表示动画的重复次数
		animator.setStartDelay(0);
		animator.start();
	}

	/**
	 * Only the logo text changes, to "mock" when mocking is on and back to "Dutaxi" when it is
	 * off.
	 */
	public void mockUi(boolean mock) {
		if (mock) {
			TextView tv = hailingMainActivity.findViewById(R.id.tv_logo);
			tv.setText("mock");
		} else {
			TextView tv = hailingMainActivity.findViewById(R.id.tv_logo);
			tv.setText("Dutaxi");
		}
	}


	public static enum MessageType {
		/** 普通*/
		Normal,
		/** 网络错误*/
		NoNet,
		/** 运故消息*/
		OpMsg,
		/** 定位失败*/
		NoLocation,
		/** 服务时间已结束 */
		NoOperateTime,
		/** 没有运营城市*/
		NoOperateCity,
	}


	public void show(String text) {
		show(text, MessageType.Normal);
	}

	public void show(String text, MessageType msgType) {
		if (isDetail) {
			return;
		}
		// A message is dropped only when all of these hold: it is Normal, the main check status is
		// not CHECK_OK, and the last shown type was a non-Normal one. For example, after NoNet, a
		// status text such as HAS_REC is ignored until the check reports CHECK_OK. Non-Normal
		// messages always pass.
		if (MessageType.Normal.equals(msgType)
				&& !CheckMainStatus.CheckStatus.CHECK_OK.equals(hailingMainActivity.checkMainStatusManager.getCheckMainStatus().getCheckStatus())
				&& !MessageType.Normal.equals(this.msgType)
				&& this.msgType != null) {
			return;
		}

		// The type is recorded before painting, so the next call's guard sees this message even if
		// it is later hidden.
		this.msgType = msgType;

		ivPortrait.setClickable(true);
		llTopContent.setVisibility(View.VISIBLE);
		tvTopContent.setText(text);
		// Every case sets the same 10/85/10/0 dp margins. Only NoOperateTime and NoOperateCity
		// show the hint text and arrow and make the banner clickable with a listener. The other
		// cases call setClickable(false) but keep any listener set earlier.
		switch (msgType) {
			case Normal:
				ivTopHint.setImageDrawable(hailingMainActivity.getResources().getDrawable(R.drawable.talk_white));
				llTopContent.setBackground(hailingMainActivity.getResources().getDrawable(R.drawable.message));
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llTopContent.getLayoutParams();
				layoutParams.setMargins(ConvertUtils.dp2px(10), ConvertUtils.dp2px(85), ConvertUtils.dp2px(10), ConvertUtils.dp2px(0));
				ivTopClose.setVisibility(View.VISIBLE);
				tvTopMsgHint.setVisibility(View.GONE);
				ivTopMsgArrow.setVisibility(View.GONE);
				llTopContent.setClickable(false);
				break;
			case NoNet:
				ivTopHint.setImageDrawable(hailingMainActivity.getResources().getDrawable(R.drawable.icon_net_disconnect));
				llTopContent.setBackground(hailingMainActivity.getResources().getDrawable(R.drawable.bg_top_red));
				FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) llTopContent.getLayoutParams();
				layoutParams1.setMargins(ConvertUtils.dp2px(10), ConvertUtils.dp2px(85), ConvertUtils.dp2px(10), ConvertUtils.dp2px(0));
				ivTopClose.setVisibility(View.GONE);
				tvTopMsgHint.setVisibility(View.GONE);
				ivTopMsgArrow.setVisibility(View.GONE);
				llTopContent.setClickable(false);
				break;
			case OpMsg:
				ivTopHint.setImageDrawable(hailingMainActivity.getResources().getDrawable(R.drawable.icon_notify));
				llTopContent.setBackground(hailingMainActivity.getResources().getDrawable(R.drawable.bg_top_red));
				FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) llTopContent.getLayoutParams();
				layoutParams2.setMargins(ConvertUtils.dp2px(10), ConvertUtils.dp2px(85), ConvertUtils.dp2px(10), ConvertUtils.dp2px(0));
				ivTopClose.setVisibility(View.VISIBLE);
				tvTopMsgHint.setVisibility(View.GONE);
				ivTopMsgArrow.setVisibility(View.GONE);
				llTopContent.setClickable(false);
				break;
			case NoLocation:
				ivTopHint.setImageDrawable(hailingMainActivity.getResources().getDrawable(R.drawable.talk_white));
				llTopContent.setBackground(hailingMainActivity.getResources().getDrawable(R.drawable.message));
				FrameLayout.LayoutParams layoutParams4 = (FrameLayout.LayoutParams) llTopContent.getLayoutParams();
				layoutParams4.setMargins(ConvertUtils.dp2px(10), ConvertUtils.dp2px(85), ConvertUtils.dp2px(10), ConvertUtils.dp2px(0));
				ivTopClose.setVisibility(View.GONE);
				tvTopMsgHint.setVisibility(View.GONE);
				ivTopMsgArrow.setVisibility(View.GONE);
				llTopContent.setClickable(false);
				break;
			case NoOperateTime:
				ivTopHint.setImageDrawable(hailingMainActivity.getResources().getDrawable(R.drawable.icon_notify));
				llTopContent.setBackground(hailingMainActivity.getResources().getDrawable(R.drawable.bg_top_red));
				FrameLayout.LayoutParams layoutParams5 = (FrameLayout.LayoutParams) llTopContent.getLayoutParams();
				layoutParams5.setMargins(ConvertUtils.dp2px(10), ConvertUtils.dp2px(85), ConvertUtils.dp2px(10), ConvertUtils.dp2px(0));
				ivTopClose.setVisibility(View.GONE);
				tvTopMsgHint.setVisibility(View.VISIBLE);
				tvTopMsgHint.setText("查看运营时间");
				ivTopMsgArrow.setVisibility(View.VISIBLE);
				llTopContent.setClickable(true);
				llTopContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Nothing opens until the available-time response, its data and its period
						// list are all loaded.
						if (hailingMainViewModel.getAvailableTime().getValue() == null
								|| hailingMainViewModel.getAvailableTime().getValue().getData() == null
								|| hailingMainViewModel.getAvailableTime().getValue().getData().getAvailablePeriod() == null) {
							return;
						}
						OpenCityAndTimeActivity.startTimeActivity(hailingMainActivity, "当前城市运营时间",
								ServiceInfoUtil.convertTimeToStrings(hailingMainViewModel.getAvailableTime().getValue().getData().getAvailablePeriod())
						);
					}
				});
				break;

			case NoOperateCity:
				ivTopHint.setImageDrawable(hailingMainActivity.getResources().getDrawable(R.drawable.icon_notify));
				llTopContent.setBackground(hailingMainActivity.getResources().getDrawable(R.drawable.bg_top_red));
				FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) llTopContent.getLayoutParams();
				layoutParams3.setMargins(ConvertUtils.dp2px(10), ConvertUtils.dp2px(85), ConvertUtils.dp2px(10), ConvertUtils.dp2px(0));
				ivTopClose.setVisibility(View.GONE);
				tvTopMsgHint.setVisibility(View.VISIBLE);
				tvTopMsgHint.setText("查看已开放城市");
				ivTopMsgArrow.setVisibility(View.VISIBLE);
				llTopContent.setClickable(true);
				llTopContent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						OpenCityAndTimeActivity.startCityActivity(hailingMainActivity, "目前已开放的城市",
								ServiceInfoUtil.convertCityToStrings(hailingMainViewModel.getOpenCityList().getValue()));
					}
				});
				break;
			default:
				break;
		}
	}

	/**
	 * Hides the banner but keeps msgType, so a hidden non-Normal alert still blocks Normal
	 * messages while the check status is not CHECK_OK.
	 */
	public void close() {
		this.llTopContent.setVisibility(View.GONE);
	}
}
