/*
 * Single-fragment page: on first creation it instantiates the class named in EXTRA_FRAGMENT,
 * passes it all intent extras and adds it as content. That fragment gets the first chance to build
 * managed dialogs.
 */
package com.baidu.wallet.core;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Shows one wallet fragment (named by EXTRA_FRAGMENT) as a page.
 */
public class FragmentHostActivity extends BaseActivity {
    public static final String EXTRA_FRAGMENT = "fragment_class";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            try {
                Fragment f = (Fragment) Class.forName(getIntent().getStringExtra(EXTRA_FRAGMENT)).newInstance();
                if (f instanceof BaseFragment) {
                    ((BaseFragment) f).setActivity(this);
                }
                f.setArguments(getIntent().getExtras());
                getFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
            } catch (Exception e) {
                // A missing or unknown class name, or a class that is not a Fragment, closes the
                // page.
                finish();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Fragment f = getFragmentManager().findFragmentById(android.R.id.content);
        if (f instanceof BaseFragment) {
            Dialog dialog = ((BaseFragment) f).onCreateDialog(id);
            if (dialog != null) {
                return dialog;
            }
        }
        return super.onCreateDialog(id);
    }
}
