/*
 * Bottom bar of a place detail page with a call button and a share button, both driven by the
 * PoiDetailInfo set on it. setPoiDetailInfo stores the info and refreshes which buttons are
 * enabled: call needs a phone number, share only needs the info. Call opens the dialer with the
 * first number, cleaned up; share builds a subject and text from name, address and phone and hands
 * them to ShareTools.
 */
package com.baidu.mapframework.place.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.search.PoiDetailInfo;

/**
 * 地点详情页的底栏：打电话、分享
 */
public class PoiPlaceBottomBar extends LinearLayout {
    private final Button callButton;
    private final Button shareButton;
    private final ShareTools shareTools;
    private PoiDetailInfo poiDetailInfo;

    public PoiPlaceBottomBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // TYPE_POI selects place sharing; the same instance also receives the activity result
        // forwarded by handleSinaCallback.
        shareTools = new ShareTools(context, ShareTools.TYPE_POI);
        callButton = addButton(context, "电话");
        shareButton = addButton(context, "分享");
        callButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        // No info has been set yet, so both buttons start disabled.
        updateButtons();
    }

    private Button addButton(Context context, String text) {
        Button b = new Button(context);
        b.setText(text);
        addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    public PoiDetailInfo getPoiDetailInfo() {
        return poiDetailInfo;
    }

    public void setPoiDetailInfo(PoiDetailInfo info) {
        poiDetailInfo = info;
        updateButtons();
    }

    private void updateButtons() {
        callButton.setEnabled(poiDetailInfo != null && !TextUtils.isEmpty(poiDetailInfo.tel));
        shareButton.setEnabled(poiDetailInfo != null);
    }

    /** 拨号：有多个号码时用第一个 */
    private void call() {
        if (poiDetailInfo == null || TextUtils.isEmpty(poiDetailInfo.tel)) {
            return;
        }
        // Keeps the part before the first comma, semicolon or full-width comma, then drops every
        // character except digits, plus and minus; "(01) 23-45;678" becomes "0123-45".
        String tel = poiDetailInfo.tel.split("[,;，]")[0].replaceAll("[^0-9+\\-]", "");
        ControlLogStatistics.getInstance().addLog("PoiDetailPG.tel");
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(getContext() instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    private void share() {
        if (poiDetailInfo == null) {
            return;
        }
        ControlLogStatistics.getInstance().addLog("PoiDetailPG.share");
        Bundle bundle = new Bundle();
        // The subject is null when the name is. The text uses an empty name in that case and
        // appends address and phone only when present, each after a space.
        bundle.putString("subject", poiDetailInfo.name);
        StringBuilder content = new StringBuilder();
        content.append(poiDetailInfo.name == null ? "" : poiDetailInfo.name);
        if (!TextUtils.isEmpty(poiDetailInfo.addr)) {
            content.append(" ").append(poiDetailInfo.addr);
        }
        if (!TextUtils.isEmpty(poiDetailInfo.tel)) {
            content.append(" ").append(poiDetailInfo.tel);
        }
        bundle.putString("content", content.toString());
        shareTools.share(bundle);
    }

    /**
     * Forwards an activity result to the share tools so that an authorization started while
     * sharing can complete.
     */
    public void handleSinaCallback(int requestCode, int resultCode, Intent data) {
        shareTools.onSinaAuthorizeCallback(requestCode, resultCode, data);
    }
}
