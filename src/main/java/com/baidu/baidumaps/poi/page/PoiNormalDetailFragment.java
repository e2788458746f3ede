/*
 * Shows a place's detail from the state held by a PoiDetailController. onCreateView copies the
 * arguments into that state, shows it, and starts a detail search when the place has an id and a
 * position. update takes the full detail from the search resolver, merges it into the same state
 * and shows it again. Subclasses change the layout through layoutId and add fields by overriding
 * showInfo, which every display goes through.
 */
package com.baidu.baidumaps.poi.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.controller.PoiDetailController;
import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.baidumaps.poi.util.PoiBundleHelper;
import com.baidu.mapframework.app.fpstack.BaseFragment;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.mapframework.widget.PageScrollStatus;
import com.baidu.platform.comapi.search.PoiDetailInfo;

import java.util.Observable;
import java.util.Observer;

/**
 * The detail of a plain place under its card: name, address and phone (tap to call). It shows
 * what its arguments name at once and asks for the full detail when it has a place id.
 */
public class PoiNormalDetailFragment extends BaseFragment implements Observer {
    /**
     * Owns the page state that state() returns; the arguments and any later detail are written
     * into it.
     */
    protected final PoiDetailController detailModel = new PoiDetailController();
    protected View rootView;

    protected int layoutId() {
        return R.layout.poidetail_normal;
    }

    protected PoiPageState state() {
        return detailModel.getDetailState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId(), container, false);
        Bundle args = getArguments();
        if (args != null) {
            PoiBundleHelper.restoreState(args, state());
        }
        detailModel.setActivity(getActivity());
        detailModel.registerView(this);
        // The controller stays registered with the search resolver until onDestroyView removes it,
        // undoing this setup in reverse order.
        SearchResolver.getInstance().regSearchModel(detailModel);
        showInfo(state().poiDetail);
        // Both the uid and a position are needed before the full detail is requested; otherwise
        // only the data from the arguments is shown.
        if (state().poiDetail != null && !TextUtils.isEmpty(state().poiDetail.uid)
                && state().poiDetail.geo != null) {
            detailModel.searchDetailByPoi();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        SearchResolver.getInstance().unRegSearchModel(detailModel);
        detailModel.unRegisterView(this);
        super.onDestroyView();
    }

    /** The full detail arrived (6). */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Integer && (Integer) data == 6) {
            // The detail is read from the resolver as an object; a null detail leaves the shown
            // detail unchanged.
            PoiDetailInfo info = (PoiDetailInfo) SearchResolver.getInstance().querySearchResult(ResultKey.PoiDetail, SearchResolver.RESULT_TYPE_OBJ);
            if (info != null) {
                PoiBundleHelper.fillDetailInfo(state(), info);
                showInfo(state().poiDetail);
            }
        }
    }

    protected void showInfo(PoiDetailInfo info) {
        // This is first called from onCreateView after rootView is set; a null place leaves the
        // views as the layout has them.
        if (rootView == null || info == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.tv_poidetail_itemtitle)).setText(info.name);
        TextView address = (TextView) rootView.findViewById(R.id.tv_poidetail_address);
        address.setText(info.addr);
        address.setVisibility(TextUtils.isEmpty(info.addr) ? View.GONE : View.VISIBLE);
        final String phone = info.tel;
        TextView phoneView = (TextView) rootView.findViewById(R.id.btn_poidetail_phone);
        // The phone row is hidden when there is no number, but its listener is still set; call
        // ignores an empty number.
        phoneView.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        phoneView.setText(phone);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call(phone);
            }
        });
    }

    /** Several numbers come comma separated; the first is dialled. */
    void call(String phone) {
        if (TextUtils.isEmpty(phone) || getActivity() == null) {
            return;
        }
        // Splits on an ASCII comma, a full-width comma or a semicolon, so "123，456" dials "123".
        String number = phone.split("[,，;]")[0].trim();
        try {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        } catch (RuntimeException e) {
            MToast.show(getActivity(), "不支持拨打电话");
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onPageBack() {
    }

    @Override
    public void setIsNavigateBack(boolean isNavigateBack) {
    }

    @Override
    public void onStatusChanged(PageScrollStatus from, PageScrollStatus to) {
    }

    @Override
    public void updateStatus(PageScrollStatus status, PageScrollStatus others) {
    }

    @Override
    public void onScroll(int offset) {
    }
}
