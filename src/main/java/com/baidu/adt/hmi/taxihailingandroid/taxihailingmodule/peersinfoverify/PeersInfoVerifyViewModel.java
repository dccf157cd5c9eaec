package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PeersInfoVerifyViewModel extends ViewModel {
    public PeersInfoVerifyRepository repository;
    /** The back end's code for the co-rider check; 0 means verified. */
    public MutableLiveData<Integer> peersVerify = new MutableLiveData<>();
    /** The permission type after the profile is completed; null when it failed. */
    public MutableLiveData<String> perfectUser = new MutableLiveData<>();

    public PeersInfoVerifyViewModel(PeersInfoVerifyRepository repository) {
        this.repository = repository;
    }

    public void reqPeersInfo(String name, String idNum) {
        repository.peerUserVerify(name, idNum, peersVerify);
    }

    public void reqPerfectUserInfo(String name, String idNum, String email) {
        repository.perfectUserInfo(name, idNum, email, perfectUser);
    }
}
