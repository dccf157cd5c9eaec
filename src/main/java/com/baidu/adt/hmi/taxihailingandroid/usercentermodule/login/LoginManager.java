/*
 * Keeps one static list of login listeners and calls every one of them on login or on logout.
 * Adding a listener that is already registered leaves a single entry. Each notify walks a copy of
 * the list, so a listener can remove itself or another listener inside its callback without
 * breaking the loop.
 */
package com.baidu.adt.hmi.taxihailingandroid.usercentermodule.login;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered pages when the user logs in or out.
 */
public class LoginManager {
    public static final List<OnLoginListener> listeners = new ArrayList<>();

    public interface OnLoginListener {
        void onLogin();

        void onLogout();
    }

    public static void addListener(OnLoginListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(OnLoginListener listener) {
        listeners.remove(listener);
    }

    public static void notifyLogin() {
        for (OnLoginListener listener : new ArrayList<>(listeners)) {
            listener.onLogin();
        }
    }

    public static void notifyLogout() {
        for (OnLoginListener listener : new ArrayList<>(listeners)) {
            listener.onLogout();
        }
    }
}
