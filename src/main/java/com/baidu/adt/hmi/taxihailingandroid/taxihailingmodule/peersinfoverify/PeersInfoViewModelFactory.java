/*
 * Builds the co-rider verification view model around the repository from
 * PeersInfoVerifyRepository.getInstance(), whatever class is asked for; the unchecked cast assumes
 * that type was requested.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.peersinfoverify;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class PeersInfoViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new PeersInfoVerifyViewModel(PeersInfoVerifyRepository.getInstance());
    }
}
