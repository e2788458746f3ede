package com.baidu.sapi2.ui.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

/**
 * Base activity for pages with a title bar. setupViews finds the title text, left image and right
 * button, then sends their clicks to hooks that do nothing unless overridden. A subclass must set
 * a layout containing those ids before calling setupViews. The setters skip null views, so calling
 * them before setupViews has no effect.
 */
public abstract class TitleActivity extends FragmentActivity implements View.OnClickListener {
    protected TextView mTitle;

    protected ImageView mLeftBtn;

    protected Button mRightBtn;


    protected void setupViews() {
        mTitle = (TextView) findViewById(R.id.title);
        mLeftBtn = (ImageView) findViewById(R.id.title_btn_left);
        mRightBtn = (Button) findViewById(R.id.title_btn_right);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
    }

    protected void onLeftBtnClick() {

    }

    protected void onRightBtnClick() {

    }

    @Override
    public void onClick(View v) {
        // A click from any other view that uses this listener is ignored.
        if (v.equals(mLeftBtn)) {
            onLeftBtnClick();
        } else if (v.equals(mRightBtn)) {
            onRightBtnClick();
        }
    }

    public void setTitleText(String text) {
        if (null != mTitle) {
            mTitle.setText(text);
        }
    }

    public void setBtnVisibility(int left, int right) {
        if (null != mLeftBtn) {
            mLeftBtn.setVisibility(left);
        }
        if (null != mRightBtn) {
            mRightBtn.setVisibility(right);
        }
    }

    public void setTitleText(int textId) {
        if (null != mTitle) {
            mTitle.setText(textId);
        }
    }

}
