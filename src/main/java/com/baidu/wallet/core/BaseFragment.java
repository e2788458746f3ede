package com.baidu.wallet.core;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

/**
 * Base of the wallet fragments (bank cards, records): a fragment can start another one for a result,
 * which it gets back in onFragmentResult when the other one finishes.
 */
public class BaseFragment extends Fragment {
    public Activity mAct;
    private BaseFragment resultTarget;
    private int requestCode;
    private int resultCode;
    private Bundle resultData;

    public void setActivity(Activity activity) {
        mAct = activity;
    }

    public Activity getHostActivity() {
        return mAct != null ? mAct : getActivity();
    }

    public void startFragmentForResult(BaseFragment fragment, String tag, int requestCode, Bundle args) {
        fragment.resultTarget = this;
        fragment.requestCode = requestCode;
        if (fragment.mAct == null) {
            fragment.mAct = getHostActivity();
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        getHostActivity().getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, tag).addToBackStack(tag).commit();
    }

    public void setResult(int resultCode, Bundle data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** The host's managed dialog of this id, when this fragment owns it; null otherwise. */
    protected android.app.Dialog onCreateDialog(int id) {
        return null;
    }

    /** Leaves this fragment: back to the one that started it, or closes the page when none did. */
    public void finish() {
        Activity host = getHostActivity();
        if (host == null) {
            return;
        }
        if (resultTarget != null) {
            host.getFragmentManager().popBackStack();
            resultTarget.onFragmentResult(requestCode, resultCode, resultData);
        } else {
            host.finish();
        }
    }
}
