/*
 * Builds the user orders view model around the repository from UserOrdersRepository.getInstance(),
 * whatever class is asked for; the unchecked cast assumes that type was requested.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.order;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class UserOrdersViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new UserOrdersViewModel(UserOrdersRepository.getInstance());
    }
}
