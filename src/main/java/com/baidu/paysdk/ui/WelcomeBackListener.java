/*
 * Back-button click handler for the welcome screen that hides the soft keyboard tied to
 * focusView's window, then runs the normal back handling.
 */
package com.baidu.paysdk.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class WelcomeBackListener implements View.OnClickListener {
    final WelcomeActivity activity;

    WelcomeBackListener(final WelcomeActivity act) {
        activity = act;
    }

    @Override
    public void onClick(View v) {
        ((InputMethodManager) activity.getSystemService(
                Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                activity.focusView.getWindowToken(), 0);
        activity.onBackPressed();
    }
}
