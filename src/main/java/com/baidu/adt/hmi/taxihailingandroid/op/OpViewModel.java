/*
 * Holds the operations-push and face-status results as LiveData for some screen to observe. Each
 * request goes through NetManager, uses SchedulerProvider's schedulers and writes one result into
 * its LiveData. On failure it writes null, so observers must treat null as "no data". reqOp is the
 * gated entry point. It only calls reqOpList when the "Show_OP" timestamp kept in SPUtils does not
 * fall on today, so the push list is fetched at most once per day by that path. reqFaceStatus and
 * reqOpList run on every call.
 */
package com.baidu.adt.hmi.taxihailingandroid.op;

import androidx.lifecycle.MutableLiveData;

import android.annotation.SuppressLint;
import android.text.format.DateUtils;

import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.SchedulerProvider;
import com.baidu.adt.hmi.taxihailingandroid.network.response.FaceStatusResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.OperationResponse;
import com.baidu.adt.hmi.taxihailingandroid.utils.NetUtils;
import com.blankj.utilcode.util.SPUtils;

import java.util.List;

public class OpViewModel {

    /**
     * Receives the whole operations response. It stays untouched when the response is null and is
     * set to null on error.
     */
    public MutableLiveData<OperationResponse> opList;
    /**
     * Nothing in this class writes hintList; only its getter exposes it.
     */
    public MutableLiveData<List<OperationResponse.Operation>> hintList;
    /**
     * Holds the last face-status response, or null if that request failed.
     */
    public MutableLiveData<FaceStatusResponse> statusResp;

    public OpViewModel() {
        opList = new MutableLiveData<>();
        hintList = new MutableLiveData<>();
        statusResp = new MutableLiveData<>();
    }

    public MutableLiveData<List<OperationResponse.Operation>> getHintList() {
        return hintList;
    }

    public MutableLiveData<OperationResponse> getOpList() {
        return opList;
    }

    public MutableLiveData<FaceStatusResponse> getStatusResp() {
        return statusResp;
    }

    /**
     * Fetches the face status and posts the response after passing it to NetUtils.checkResp.
     */
    public void reqFaceStatus() {
        NetManager.getService().getFaceStatus()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(faceStatusResponse -> {
                    NetUtils.checkResp(faceStatusResponse);
                    statusResp.postValue(faceStatusResponse);
                }, throwable -> {
                    // A failed request posts null, so observers see the failure instead of keeping
                    // the stale status.
                    statusResp.postValue(null);
                });

    }

    /**
     * 获取运营推送内容
     */
    public void reqOp() {
        // The "Show_OP" value is read as epoch millis. DateUtils.isToday is true only when it
        // falls within the current local day, so any value from an earlier day lets the request go
        // out.
        boolean isToday = DateUtils.isToday(SPUtils.getInstance().getLong("Show_OP"));
        if (isToday) {
            return;
        }
        // Skips the daily gate and always fetches.
        reqOpList();
    }

    /**
     * 请求运营推送接口
     */
    @SuppressLint("CheckResult")
    public void reqOpList() {
        // Unlike reqFaceStatus, the callbacks use setValue. LiveData requires that to run on the
        // main thread, so this depends on the subscriber being delivered there.
        NetManager.getOpService().getOpList()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(operationOpResponse -> {
                    // A null response is ignored, leaving the previous list in place.
                    if (operationOpResponse != null)
                        opList.setValue(operationOpResponse);
                }, throwable -> {
                    // Errors clear the list to null.
                    opList.setValue(null);
                });
    }
}
