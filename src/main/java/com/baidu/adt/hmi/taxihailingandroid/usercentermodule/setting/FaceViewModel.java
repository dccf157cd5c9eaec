/*
 * Asks the back end for the account's face-recognition status and for its deletion, and posts the
 * responses to faceStatus and deleteResp. Neither call checks the response code: a response is
 * posted as received, and only a request error posts null, so observers must check success
 * themselves.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.setting;

import android.annotation.SuppressLint;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.SchedulerProvider;
import com.baidu.adt.hmi.taxihailingandroid.network.response.BaseResponse;
import com.baidu.adt.hmi.taxihailingandroid.network.response.FaceStatusResponse;

/**
 * Lets the subscribe calls below discard the Disposable they return.
 */
@SuppressLint("CheckResult")
public class FaceViewModel extends ViewModel {
    public MutableLiveData<FaceStatusResponse> faceStatus = new MutableLiveData<>();
    public MutableLiveData<BaseResponse> deleteResp = new MutableLiveData<>();

    public MutableLiveData<FaceStatusResponse> getFaceStatus() {
        return faceStatus;
    }

    public MutableLiveData<BaseResponse> getDeleteResp() {
        return deleteResp;
    }

    /**
     * Each call starts a new request; nothing here cancels an earlier one.
     */
    public void reqFaceStatus() {
        NetManager.getService().getFaceStatus()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> faceStatus.setValue(response), e -> faceStatus.setValue(null));
    }

    public void reqDeleteFace() {
        NetManager.getService().deleteFace()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> deleteResp.setValue(response), e -> deleteResp.setValue(null));
    }
}
