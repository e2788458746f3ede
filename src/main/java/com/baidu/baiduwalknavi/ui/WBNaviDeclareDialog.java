package com.baidu.baiduwalknavi.ui;

import android.app.Activity;

import com.baidu.walknavi.widget.WNaviDialog;

/**
 * The declaration shown before the first walk ("walk_mode") or bike ("bike_mode") navigation:
 * navigation starts only once the user agrees; refusing closes it and nothing starts.
 */
public class WBNaviDeclareDialog extends WNaviDialog {
    public interface DeclareConfirmListener {
        void onConfirm();
    }

    private DeclareConfirmListener mConfirmListener;
    private final String mMode;

    public WBNaviDeclareDialog(Activity activity, String mode) {
        super(activity);
        mMode = mode;
        setTitleText("使用声明");
        setContentText("bike_mode".equals(mode)
                ? "骑行导航仅供参考，请遵守交通规则，注意骑行安全。"
                : "步行导航仅供参考，请遵守交通规则，注意行走安全。");
        setFirstButtonText("不同意");
        setSecondButtonText("同意");
        setDialogCancelable(true);
        setSecondButtonListener(new ButtonListener() {
            @Override
            public void onPressed() {
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirm();
                }
            }
        });
    }

    public String getMode() {
        return mMode;
    }

    public void setConfirmListener(DeclareConfirmListener listener) {
        mConfirmListener = listener;
    }
}
