/*
 * Builds the choose-station view model around the repository from
 * ChooseStationRepository.getInstance(), whatever class is asked for; the unchecked cast assumes
 * that type was requested.
 */
package com.baidu.adt.hmi.taxihailingandroid.taxihailingmodule.choosestation;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class ChooseStationViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new ChooseStationViewModel(ChooseStationRepository.getInstance());
    }
}
