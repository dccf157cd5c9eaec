/*
 * Sends the two identity requests of the peer-verify page through the network service and reports
 * each outcome into a LiveData supplied by the caller, using postValue so the subscriber's thread
 * does not matter. A single shared instance is created lazily under double-checked locking. The
 * verify call reports the server's result code; the completion call reports the permission type on
 * success and null for any other code or error.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify;

import androidx.lifecycle.MutableLiveData;

import android.annotation.SuppressLint;

import com.baidu.adt.hmi.taxihailingandroid.network.NetManager;
import com.baidu.adt.hmi.taxihailingandroid.network.SchedulerProvider;

/**
 * The Disposable returned by subscribe is discarded in both calls, which is the lint warning this
 * suppresses.
 */
@SuppressLint("CheckResult")
public class PeersInfoVerifyRepository {

    /**
     * volatile lets the unsynchronized first null check see a fully built instance.
     */
    public static volatile PeersInfoVerifyRepository instance;

    public static PeersInfoVerifyRepository getInstance() {
        if (instance == null) {
            synchronized (PeersInfoVerifyRepository.class) {
                if (instance == null) {
                    instance = new PeersInfoVerifyRepository();
                }
            }
        }
        return instance;
    }

    public void peerUserVerify(String userName, String iDNum,
            final MutableLiveData<Integer> peersVerifyMsg) {
        NetManager.getService().peerUserVerify(userName, iDNum)
                .compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(baseResponse -> {
                    // A null response leaves peersVerifyMsg unchanged. A network error posts -1,
                    // which the page shows as a failed check.
                    if (baseResponse == null) {
                        return;
                    }
                    peersVerifyMsg.postValue(baseResponse.getCode());
                }, throwable -> {
                    peersVerifyMsg.postValue(-1);
                }
        );
    }

    public void perfectUserInfo(String name, String id, String email, final MutableLiveData<String> permissionType) {

        NetManager.getService().perfectUserInfo(name, id, email)
                .compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(baseResponse -> {
                    // A success whose data carries a null permission type also posts null, which
                    // the page reads as failure.
                    if (baseResponse != null && baseResponse.getCode() == 0) {
                        permissionType.postValue(baseResponse.getData().getPermissionType());
                    } else {
                        permissionType.postValue(null);
                    }
                }, throwable -> {
                    permissionType.postValue(null);
                }
        );
    }
}
