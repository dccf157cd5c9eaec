/*
 * Builds the login view model around the repository from LoginRepository.getInstance(), whatever
 * class is asked for; the unchecked cast assumes that type was requested.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class LoginViewModelFactory implements ViewModelProvider.Factory {
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        return (T) new LoginViewModel(LoginRepository.getInstance());
    }
}
