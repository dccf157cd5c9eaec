/*
 * Runs a full-screen evaluation panel after a ride: a star rating, a satisfied or unsatisfied
 * answer to one randomly picked question, tags for that answer, and a free-text memo, all sent
 * through the view model. Views are built lazily by init on the first show() or close(); init
 * wires the listeners, picks the question and subscribes this object to the view model's upload
 * result. A first-row star tap reveals the question area, and the satisfied or unsatisfied buttons
 * fill the tag grid from btTable. Tag toggles restyle the commit button, and commit builds the
 * request. onChanged closes the panel on success and reports either to the callback or by posting
 * FINISH.
 */
package com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.hailingmain;

import androidx.lifecycle.Observer;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.adt.hmi.taxihailingandroid.R;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.adapter.EvaluateInfoGridViewAdapter;
import com.baidu.adt.hmi.taxihailingandroid.hailingordermodule.model.TaxiHailingStatus;
import com.baidu.adt.hmi.taxihailingandroid.network.response.BaseResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OrderDetailResponse;
import com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.model.EvaluateRequestBody;
import com.baidu.hmi.common.trace.TraceLog;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.Random;

/**
 * <p>
 * Description: 评价信息界面
 * </p>
 *
 */
public class EvaluateInfoViewManager implements Observer<BaseResponse> {

    /**
     * Used to inflate views, find the container and close icons, load resources, build the dialog,
     * and as the lifecycle owner for the LiveData observation.
     */
    public HailingMainActivity           activity;

    public HailingMainViewModel          hailingMainViewModel;

    public View                          evaluateInfo;

    public FrameLayout                   flEvaluateInfo;

    public LinearLayout                  llEvaluateInfo1;

    // 五个星星
    public ImageView                     ivStar1;

    public ImageView                     ivStar2;

    public ImageView                     ivStar3;

    public ImageView                     ivStar4;

    public ImageView                     ivStar5;

    public LinearLayout                  llQuestionContent;

    // 标签
    public GridView                      gridView;

    public ImageView                     ivStar1l;

    public ImageView                     ivStar2l;

    public ImageView                     ivStar3l;

    public ImageView                     ivStar4l;

    public ImageView                     ivStar5l;

    // 底部提交
    public TextView                      tvCommit;

    // 底部文本框
    public EditText                      etInfo;

    /**
     * The same list object is handed to the adapter below, so changing it and calling
     * notifyDataSetChanged refreshes the grid; it stays empty until an attitude is chosen, and
     * size() == 0 means "no answer yet".
     */
    public ArrayList<EvaluateInfoGridViewAdapter.ViewInfo> info = new ArrayList<>();

    // 评级，1-5
    public int                           starNum;

    /**
     * Index 0..3 into questions and into btTable's first dimension, redrawn by resetProblem; it is
     * sent as sub id randomNum + 1.
     */
    public int                           randomNum;

    /**
     * Set by showWithResp; if still empty at commit, sendCommit fills it from the view model's
     * order detail.
     */
    public String                        orderNo;

    /**
     * 0 for satisfied, 1 for unsatisfied; used as the second index into btTable.
     */
    public int                           attitude;

    public LinearLayout                  llSat1;

    public LinearLayout                  llSat2;

    public TextView                      tvQuestion;

    public ImageView                     ivFace;

    public TextView                      tvSatOrNot;

    public TextView                      tvSatisfied;

    public TextView                      tvUnsatisfied;

    /**
     * Parallel to btTable: the question at index i offers the tags in btTable[i].
     */
    public String[]                      questions    = { "载客环境", "人机交互", "运营服务", "自动驾驶" };

    /**
     * Indexed [question][attitude][tag]; for example btTable[2][1] holds the three unsatisfied
     * tags of the third question.
     */
    public String[][][]                  btTable      = {
            {
                    { "科技感十足", "车辆整洁" },
                    {
                            "车内很吵", "缺乏科技感", "车辆脏乱有异味"
                    }
            },
            {
                    { "车载屏有意思", "约车流程简单" },
                    {
                            "车载屏太无聊", "约车流程繁琐"
                    }
            },
            {
                    { "站点便利", "安全员态度优秀" },
                    {
                            "叫车响应过久", "站点选址不合理",
                            "安全员态度恶劣"
                    }
            },
            {
                    { "体感舒适", "行驶平稳", "变道顺畅", "安全可信赖" },
                    {
                            "急刹不适",
                            "行驶晃动",
                            "行车犹豫", "不主动变道", "车速过慢"
                    }
            }
    };

    public EvaluateInfoGridViewAdapter   adapter      = new EvaluateInfoGridViewAdapter(info);

    /**
     * When null, a submit or a confirmed cancel posts FINISH to the view model instead.
     */
    public EvaluateCallback              callback;

    public EvaluateInfoViewManager(HailingMainActivity activity,
            HailingMainViewModel hailingMainViewModel) {
        this.activity = activity;
        this.hailingMainViewModel = hailingMainViewModel;
    }

    /**
     * Also true when info is empty, so commit is refused until an attitude is chosen and at least
     * one tag is selected.
     */
    private boolean checkTagEmpty() {
        for (EvaluateInfoGridViewAdapter.ViewInfo viewInfo : info) {
            if (viewInfo.isChoose()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a one-element list describing the asked question; for example randomNum 1, three
     * stars and tags A and B give id 2, name questions[1], score "3" and tag "A,B".
     */
    private ArrayList<EvaluateRequestBody.EvalInfo> getEvalSub() {
        ArrayList<EvaluateRequestBody.EvalInfo> evalInfos = new ArrayList<>();
        EvaluateRequestBody.EvalInfo evalInfo = new EvaluateRequestBody.EvalInfo();
        evalInfo.setEvalSubTag(getTagInfo());
        evalInfo.setEvalSubScore(starNum + "");
        evalInfo.setEvalSubId(randomNum + 1);
        evalInfo.setEvalSubName(questions[randomNum]);
        evalInfos.add(evalInfo);
        return evalInfos;
    }

    /**
     * Joins the selected tags in grid order with commas between them; the separator is added only
     * when something is already written, so there is no leading comma.
     */
    private String getTagInfo() {
        StringBuilder sb = new StringBuilder();
        for (EvaluateInfoGridViewAdapter.ViewInfo viewInfo : info) {
            if (viewInfo.isChoose()) {
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(viewInfo.getTag());
            }
        }
        return sb.toString();
    }

    /**
     * Needs attitude already set and init already run; it swaps the satisfied/unsatisfied buttons
     * (llSat1) for the tag area (llSat2).
     */
    private void inflateInfo(ArrayList<EvaluateInfoGridViewAdapter.ViewInfo> infos, int question) {
        tvSatOrNot.setText(attitude == 0 ? "满意" : "不满意");
        ivFace.setImageDrawable(activity.getResources()
                .getDrawable(attitude == 0 ? R.drawable.icon_satisfied
                        : R.drawable.icon_unsatisfied));
        infos.clear();
        for (String s : btTable[question][attitude]) {
            infos.add(new EvaluateInfoGridViewAdapter.ViewInfo(s));
        }
        llSat1.setVisibility(View.GONE);
        llSat2.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs only while evaluateInfo is null, so the panel is added to its container and the
     * observer is registered once per instance.
     */
    private void init() {

        // 全屏的评价框
        evaluateInfo = LayoutInflater.from(activity).inflate(R.layout.layout_evaluate_info, null);
        // Tapping empty space on the panel dismisses the keyboard opened by the memo field.
        evaluateInfo.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(evaluateInfo);
        });
        // 评价内容父容器
        flEvaluateInfo = (FrameLayout) activity.findViewById(R.id.fl_evaluate_info);

        llEvaluateInfo1 = (LinearLayout) evaluateInfo.findViewById(R.id.ll_evaluate_info_1);
        llSat1 = (LinearLayout) evaluateInfo.findViewById(R.id.ll_sat_1);
        llSat2 = (LinearLayout) evaluateInfo.findViewById(R.id.ll_sat_2);
        llQuestionContent = (LinearLayout) evaluateInfo.findViewById(R.id.ll_question_content);

        tvSatOrNot = (TextView) evaluateInfo.findViewById(R.id.tv_sat_or_not);
        gridView = (GridView) evaluateInfo.findViewById(R.id.grid_view);

        gridView.setAdapter(adapter);
        adapter.setOnInfoChangedListener(() -> {
            tagInfoChanged();
        });

        ivStar1 = (ImageView) evaluateInfo.findViewById(R.id.iv_star_1);
        ivStar2 = (ImageView) evaluateInfo.findViewById(R.id.iv_star_2);
        ivStar3 = (ImageView) evaluateInfo.findViewById(R.id.iv_star_3);
        ivStar4 = (ImageView) evaluateInfo.findViewById(R.id.iv_star_4);
        ivStar5 = (ImageView) evaluateInfo.findViewById(R.id.iv_star_5);

        ivStar1l = (ImageView) evaluateInfo.findViewById(R.id.iv_star_1_l);
        ivStar2l = (ImageView) evaluateInfo.findViewById(R.id.iv_star_2_l);
        ivStar3l = (ImageView) evaluateInfo.findViewById(R.id.iv_star_3_l);
        ivStar4l = (ImageView) evaluateInfo.findViewById(R.id.iv_star_4_l);
        ivStar5l = (ImageView) evaluateInfo.findViewById(R.id.iv_star_5_l);

        etInfo = (EditText) evaluateInfo.findViewById(R.id.et_info);
        ivFace = (ImageView) evaluateInfo.findViewById(R.id.iv_face);
        tvCommit = (TextView) evaluateInfo.findViewById(R.id.tv_commit);

        flEvaluateInfo.addView(evaluateInfo);

        // The close icons come from the activity's layout, not from the inflated panel.
        ivEvaluateClose = (ImageView) activity.findViewById(R.id.iv_evaluate_close);
        ivEvaluateClose2 = (ImageView) activity.findViewById(R.id.iv_evaluate_close_2);

        ivEvaluateClose.setOnClickListener(v -> {
            showCloseEvaluateDialog();
        });
        ivEvaluateClose2.setOnClickListener(v -> {
            showCloseEvaluateDialog();
        });

        // First-row stars leave the initial rating step, reveal the question content and copy the
        // rating into the second row.
        View.OnClickListener starClick = v -> {
            llQuestionContent.setVisibility(View.VISIBLE);
            llEvaluateInfo1.setVisibility(View.GONE);
            int starNumT = 1;
            if (v == ivStar1) {
                starNumT = 1;
            } else if (v == ivStar2) {
                starNumT = 2;
            } else if (v == ivStar3) {
                starNumT = 3;
            } else if (v == ivStar4) {
                starNumT = 4;
            } else if (v == ivStar5) {
                starNumT = 5;
            }
            starNum = starNumT;
            showStar(starNum);
        };
        ivStar1.setOnClickListener(starClick);
        ivStar2.setOnClickListener(starClick);
        ivStar3.setOnClickListener(starClick);
        ivStar4.setOnClickListener(starClick);
        ivStar5.setOnClickListener(starClick);

        // Second-row stars only change the rating; the layout stays as it is.
        View.OnClickListener starClick1 = v -> {
            int starNumT = 1;
            if (v == ivStar1l) {
                starNumT = 1;
            } else if (v == ivStar2l) {
                starNumT = 2;
            } else if (v == ivStar3l) {
                starNumT = 3;
            } else if (v == ivStar4l) {
                starNumT = 4;
            } else if (v == ivStar5l) {
                starNumT = 5;
            }
            starNum = starNumT;
            showStar(starNum);
        };
        ivStar1l.setOnClickListener(starClick1);
        ivStar2l.setOnClickListener(starClick1);

        ivStar3l.setOnClickListener(starClick1);
        ivStar4l.setOnClickListener(starClick1);
        ivStar5l.setOnClickListener(starClick1);

        // Must be looked up before resetProblem() below, which writes the question text into it.
        tvQuestion = (TextView) evaluateInfo.findViewById(R.id.tv_question);
        tvCommit.setOnClickListener(v -> {
            if (checkTagEmpty()) {
                ToastUtils.showShort("您需要完成当前评价");
            } else {
                // Blocks double submission; only a failed response in onChanged or close() makes
                // it clickable again.
                tvCommit.setClickable(false);
                sendCommit();
            }
        });
        resetProblem();
        observe();
    }

    private void observe() {
        hailingMainViewModel.getUploadEvaluate().observe(activity, this);
    }

    /**
     * Picks a new question on every call (from init and close) and rebinds both answer buttons,
     * replacing the previous listeners. The info.size() == 0 guard lets the attitude be chosen
     * once per session, until close clears info.
     */
    private void resetProblem() {
        Random r = new Random();
        randomNum = r.nextInt(4);
        tvQuestion.setText(String.format("您对%s满意吗?", questions[randomNum]));
        tvSatisfied = (TextView) evaluateInfo.findViewById(R.id.tv_satisfied);
        tvUnsatisfied = (TextView) evaluateInfo.findViewById(R.id.tv_unsatisfied);
        tvSatisfied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.size() == 0) {
                    attitude = 0;
                    inflateInfo(info, randomNum);
                }
            }
        });
        tvUnsatisfied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.size() == 0) {
                    attitude = 1;
                    inflateInfo(info, randomNum);
                }
            }
        });
    }

    /**
     * If no order number is known and the view model has no order detail, it returns without a
     * request, and the commit button stays unclickable from the tap.
     */
    private void sendCommit() {
        OrderDetailResponse.OrderStatusData order = hailingMainViewModel.getOrderDetail().getValue();

        if (TextUtils.isEmpty(orderNo)) {
            if (order == null) {
                return;
            } else {
                orderNo = order.getOrderNo();
            }
        }

        EvaluateRequestBody rb = new EvaluateRequestBody();
        rb.setMemo(etInfo.getText().toString().trim());
        rb.setOrderNo(orderNo);
        rb.setAppraisalCustomerPhone(SPUtils.getInstance().getString("key_user_phone_num"));
        // The overall score is the star count as a string; getEvalSub repeats it as the sub score.
        rb.setEvaluateScore(starNum + "");
        rb.setEvalSub(getEvalSub());
        hailingMainViewModel.reqSendEvaluate(rb);
    }

    /**
     * "Stay" only dismisses. "Leave" follows the same routing as a successful submit, onCancel or
     * FINISH, and then reports a trace click event.
     */
    private void showCloseEvaluateDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("作为重要的体验官，您的意见对我\n们十分宝贵，真的要离开吗？")
                .setPositiveButton("继续评价", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("去意已决", (dialog, which) -> {
                    if (callback == null) {
                        hailingMainViewModel.getTaxiHailingStatus().postValue(TaxiHailingStatus.FINISH);
                    } else {
                        callback.onCancel();
                    }
                    dialog.dismiss();
                    TraceLog.id("dutaxi_click_close_comment").report();
                }).create()
                .show();
    }

    public ImageView ivEvaluateClose;

    public ImageView ivEvaluateClose2;

    /**
     * Fills the second-row stars only: star k is full when starNum >= k, so 3 gives three full
     * stars and two empty ones.
     */
    private void showStar(int starNum) {
        ivStar1l.setImageDrawable(activity.getResources().getDrawable(
                starNum > 0 ? R.drawable.icon_star_full : R.drawable.icon_star_empty));
        ivStar2l.setImageDrawable(activity.getResources().getDrawable(
                starNum > 1 ? R.drawable.icon_star_full : R.drawable.icon_star_empty));
        ivStar3l.setImageDrawable(activity.getResources().getDrawable(
                starNum > 2 ? R.drawable.icon_star_full : R.drawable.icon_star_empty));
        ivStar4l.setImageDrawable(activity.getResources().getDrawable(
                starNum > 3 ? R.drawable.icon_star_full : R.drawable.icon_star_empty));
        ivStar5l.setImageDrawable(activity.getResources().getDrawable(
                starNum > 4 ? R.drawable.icon_star_full : R.drawable.icon_star_empty));
    }

    /**
     * Called by the adapter's listener on each tag toggle; it shows the grey disabled style when
     * no tag is selected and blue otherwise, while the click itself is still checked by
     * checkTagEmpty.
     */
    private void tagInfoChanged() {
        boolean disable = checkTagEmpty();
        tvCommit.setTextColor(
                activity.getResources().getColor(disable ? R.color.text_disable : R.color.white));
        tvCommit.setBackground(activity.getResources()
                .getDrawable(disable ? R.drawable.grey_corner_8 : R.drawable.blue_corner_8));
    }

    /**
     * Calls init first so the resets below have views to act on even before any show(). starNum is
     * not reset, which lets onChanged pass the submitted rating after calling close().
     */
    public void close() {
        if (evaluateInfo == null) {
            init();
        }
        KeyboardUtils.hideSoftInput(evaluateInfo);
        flEvaluateInfo.setVisibility(View.GONE);

        info.clear();
        llSat1.setVisibility(View.VISIBLE);
        llSat2.setVisibility(View.GONE);
        llQuestionContent.setVisibility(View.GONE);
        llEvaluateInfo1.setVisibility(View.VISIBLE);

        etInfo.setText("");
        tvCommit.setClickable(true);
        resetProblem();
        adapter.notifyDataSetChanged();
    }

    /**
     * Restores the disabled commit style each time, since close() cleared every tag selection.
     */
    public void show() {
        if (evaluateInfo == null) {
            init();
        }

        tvCommit.setTextColor(activity.getResources().getColor(R.color.text_disable));
        tvCommit.setBackground(activity.getResources().getDrawable(R.drawable.grey_corner_8));
        flEvaluateInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the panel only for status code "45" with non-null data, but stores the callback in
     * every case.
     */
    public void showWithResp(OrderDetailResponse orderDetailResponse, EvaluateCallback callback) {
        if (orderDetailResponse != null && orderDetailResponse.getData() != null) {
            OrderDetailResponse.OrderStatusData orderStatusData = orderDetailResponse.getData();
            if ("45".equals(orderStatusData.getStatusCode())) {
                // 显示评价界面
                show();
                orderNo = orderStatusData.getOrderNo();
            }
        }
        this.callback = callback;
    }

    /**
     * Code 0 counts as success; a null response or any other code only re-enables commit so the
     * user can retry.
     */
    @Override
    public void onChanged(BaseResponse response) {
        if (response != null && response.getCode() == 0) {
            // Runs before the callback so the panel is reset first; starNum survives close() and
            // is still the submitted rating.
            close();
            if (callback == null) {
                hailingMainViewModel.getTaxiHailingStatus().postValue(TaxiHailingStatus.FINISH);
            } else {
                callback.onSubmit(starNum);
            }
        } else {
            tvCommit.setClickable(true);
        }
    }

    public interface EvaluateCallback {
        void onSubmit(int starNum);

        void onCancel();

    }
}
