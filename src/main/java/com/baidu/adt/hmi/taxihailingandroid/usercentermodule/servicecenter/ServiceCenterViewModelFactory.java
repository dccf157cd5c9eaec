/*
 * Builds a ServiceCenterViewModel with no arguments, whatever class is asked for; the unchecked
 * cast assumes that type was requested.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.servicecenter;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ServiceCenterViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new ServiceCenterViewModel();
    }
}
