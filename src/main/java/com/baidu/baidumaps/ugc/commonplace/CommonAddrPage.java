package com.baidu.baidumaps.ugc.commonplace;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.mapframework.app.fpstack.BasePage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

/**
 * The user's common addresses, home and company. An address set can be sent to the desktop as a
 * shortcut that, when tapped, navigates there or searches a route there by the way the user
 * chose (KEY_TYPE: 导航, 驾车, 公交, 步行, 骑行; read by the navigation shortcut parser).
 */
@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class CommonAddrPage extends BasePage {
    /** Extra of a shortcut intent: how the shortcut goes to its address ("收藏" for a saved route). */
    public static final String KEY_TYPE = "nav_short_cut_type";
    static final String[] SHORTCUT_TYPES = {"导航", "驾车", "公交", "步行", "骑行"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_address_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_topbar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        ((TextView) view.findViewById(R.id.tv_topbar_middle_detail)).setText("常用地址");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getView() != null) {
            bindPlace((TextView) getView().findViewById(R.id.tv_title_1), true);
            bindPlace((TextView) getView().findViewById(R.id.tv_title_2), false);
        }
    }

    private void bindPlace(TextView row, final boolean home) {
        RoutePlanNode2 node = place(home);
        String label = getString(home ? R.string.home_des : R.string.company_des);
        row.setText(node == null ? label + "  未设置" : label + "  " + node.getName());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseShortcutType(home);
            }
        });
    }

    private static RoutePlanNode2 place(boolean home) {
        return home ? CommonPlaceManager.getInstance().getHomeNode()
                : CommonPlaceManager.getInstance().getCompanyNode();
    }

    private void chooseShortcutType(final boolean home) {
        if (place(home) == null) {
            // an unset address is set first, as the route search page's home row does
            Bundle bundle = new Bundle();
            bundle.putString("from", home ? "home" : "company");
            TaskManagerFactory.getTaskManager().navigateTo(getActivity(), CommonAddrSearchPage.class.getName(), bundle);
            return;
        }
        new AlertDialog.Builder(getActivity()).setTitle("发送到桌面")
                .setItems(SHORTCUT_TYPES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addShortcut(home, SHORTCUT_TYPES[which]);
                    }
                }).show();
    }

    /** The shortcut opens the app with nav_short_cut naming the place and KEY_TYPE the way. */
    static Intent buildShortcutTarget(boolean home, String type) {
        Intent target = EntryHelper.getEntryIntent();
        target.putExtra("nav_short_cut", home ? "nav_home" : "nav_company");
        target.putExtra(KEY_TYPE, type);
        return target;
    }

    private void addShortcut(boolean home, String type) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, (home ? "回家" : "去公司") + type);
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getActivity().getApplicationContext(),
                home ? R.drawable.route_navi_home : R.drawable.route_navi_company);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, buildShortcutTarget(home, type));
        getActivity().sendBroadcast(shortcut);
        MToast.show(getActivity(), "成功发送到桌面");
    }
}
