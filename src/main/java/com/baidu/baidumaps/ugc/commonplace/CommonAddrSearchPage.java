package com.baidu.baidumaps.ugc.commonplace;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.ugc.favourite.FavoritePage;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.favorite.FavSyncPoi;

/**
 * Sets the home ("from" = "home") or company ("from" = "company") address: a typed address, or
 * one of the favourite places, which also gives its point and uid.
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CommonAddrSearchPage extends BasePage {

    private boolean home = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_addr_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getPageArguments();
        home = args == null || !"company".equals(args.getString("from"));
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText(home ? "设置家的地址" : "设置公司地址");
        final EditText input = (EditText) view.findViewById(R.id.common_addr_edit);
        view.findViewById(R.id.tv_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String addr = input.getText().toString().trim();
                if (TextUtils.isEmpty(addr)) {
                    MToast.show(getActivity(), "请输入地址");
                    return;
                }
                if (home) {
                    CommonPlaceManager.getInstance().setHomeAddress(addr);
                } else {
                    CommonPlaceManager.getInstance().setCompanyAddress(addr);
                }
                goBack();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(FavoritePage.newAdapter(getActivity(), FavoritePage.loadPois()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                save((FavSyncPoi) parent.getItemAtPosition(position));
                goBack();
            }
        });
    }

    private void save(FavSyncPoi poi) {
        String geo = poi.pt == null ? null : poi.pt.getDoubleX() + "," + poi.pt.getDoubleY();
        CommonPlaceManager.CommonPlaceItem item = new CommonPlaceManager.CommonPlaceItem(
                TextUtils.isEmpty(poi.content) ? poi.poiName : poi.content, geo);
        item.name = poi.poiName;
        item.uid = poi.poiId;
        if (home) {
            CommonPlaceManager.getInstance().setHome(item);
        } else {
            CommonPlaceManager.getInstance().setCompany(item);
        }
    }
}
