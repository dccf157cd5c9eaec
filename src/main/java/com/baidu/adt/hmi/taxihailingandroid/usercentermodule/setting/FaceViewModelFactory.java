/*
 * Builds a FaceViewModel with no arguments, whatever class is asked for; the unchecked cast
 * assumes that type was requested.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.setting;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class FaceViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new FaceViewModel();
    }
}
