/*
 * Builds a page that lists offline-download tools in an expandable list of three groups that stay
 * expanded, and sends each child click to the local map page, a navigation download or voice
 * screen, or a dispatched component request. The content view is cached: onCreateView inflates and
 * initializes it once, and on later calls it reattaches the adapter and expands the groups again.
 * onDestroyView detaches the view from its parent so it can be returned again. While registered
 * with EventBus, from onViewCreated to onDestroyView, a local-map update marks the type 6 item
 * with a red point, and a result event shows a toast.
 */
package com.baidu.baidumaps.ugc.usercenter.page;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.NavigationSupport;
import com.baidu.baidumaps.base.localmap.LocalMapPage;
import com.baidu.baidumaps.common.event.ResultEvent;
import com.baidu.baidumaps.common.hoticon.LocalMapUpdateModel;
import com.baidu.baidumaps.common.hoticon.RedPointManager;
import com.baidu.baidumaps.ugc.usercenter.adapter.UserCenterDeepPageListAdapter;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterDeepItem;
import com.baidu.baidumaps.ugc.usercenter.model.UserCenterItem;
import com.baidu.baidunavis.BaiduNaviManager;
import com.baidu.mapframework.app.fpstack.BaseGPSOffPage;
import com.baidu.mapframework.app.fpstack.RegisterPage;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.util.StorageSettings;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.statistics.ActionLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;

@RegisterPage(taskName = "com.baidu.baidumaps.MapsActivity")
public class OfflineToolsDownloadPage
extends BaseGPSOffPage
implements ExpandableListView.OnChildClickListener {
    private Context context;
    /**
     * A non-null value means initView has already run, so onCreateView takes the reuse branch and
     * keeps the existing adapter and red-point flags.
     */
    private View contentView;
    private ExpandableListView listView;
    /**
     * Created in initView; the reuse branch of onCreateView and the local-map event handler both
     * dereference it, which is valid because the first onCreateView builds it before events are
     * registered.
     */
    private UserCenterDeepPageListAdapter adapter;
    private RelativeLayout titleLayout = null;
    private TextView titleText;
    private View backButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept from onAttach because the event handlers use it for toasts and the media scan.
        this.context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The first creation inflates the layout and builds the list; each later creation reuses
        // the same view tree, so item state such as cleared red points carries over.
        if (this.contentView == null) {
            this.contentView = layoutInflater.inflate(R.layout.page_offline_tools_download, viewGroup, false);
            this.initView();
        } else {
            // Re-attach the adapter so that the list is redrawn when the cached view is reused
            this.listView.setAdapter((ExpandableListAdapter) null);
            this.adapter.notifyDataSetChanged();
            this.listView.setAdapter(this.adapter);
            // Groups are expanded again after setAdapter because rebinding does not keep the
            // earlier expansion; loadListData adds three groups, so this loop expands indices 0, 1
            // and 2.
            int groupCount = this.adapter.getGroupCount();
            int i = 0;
            while (i < groupCount) {
                this.listView.expandGroup(i);
                ++i;
            }
        }
        // A clickable root consumes touches on empty areas instead of letting them fall through to
        // views beneath the page.
        this.contentView.setClickable(true);
        return this.contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Registration comes after the view exists because the LocalMapUpdateModel handler reads
        // the adapter built in onCreateView; onDestroyView unregisters before tearing down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        // The cached view is removed from its old parent so the next onCreateView can hand it to a
        // new container, since a view that already has a parent cannot be added elsewhere.
        if (this.contentView != null) {
            ViewGroup viewGroup = (ViewGroup) this.contentView.getParent();
            viewGroup.removeView(this.contentView);
        }
        super.onDestroyView();
    }

    /**
     * On success, asks the media scanner to scan the current storage root.
     */
    private void onEventMainThread(ResultEvent resultEvent) {
        // Both branches toast through the context stored in onAttach.
        if (resultEvent.isSuccess()) {
            MToast.show(this.context, "\u5df2\u4fdd\u5b58");
            // Passes the storage root path with no MIME types and no completion callback, so the
            // scan runs without being awaited.
            MediaScannerConnection.scanFile(this.context, new String[]{StorageSettings.getInstance().getCurrentStorage().getRootPath()}, null, null);
        } else {
            MToast.show(this.context, "\u4fdd\u5b58\u5931\u8d25");
        }
    }

    /**
     * Marks the item that onChildClick routes to openOfflineMap, which is the type 6 item, with a
     * red point when an update arrives; a null event is ignored.
     */
    private void onEventMainThread(LocalMapUpdateModel localMapUpdateModel) {
        if (localMapUpdateModel != null) {
            // Group 0 is the first group added by loadListData and holds only the type 6 item; if
            // it is empty, nothing changes.
            ArrayList<UserCenterDeepItem> arrayList = this.adapter.getGroupItems(0);
            if (arrayList.isEmpty()) {
                return;
            }
            Iterator<UserCenterDeepItem> iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                UserCenterDeepItem item = iterator.next();
                if (item.getType() != 6) continue;
                item.setShowRedPoint(true);
                if (this.adapter == null) continue;
                // Refreshes the list once for each matching item so that the new red point is
                // drawn.
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs only once per cached view. The adapter and listView must both be set before
     * loadListData, which fills the adapter and binds it to the list.
     */
    private void initView() {
        this.initTitleBar();
        this.listView = (ExpandableListView) this.contentView.findViewById(R.id.el_list);
        this.listView.setOnChildClickListener(this);
        // Groups stay expanded; clicks on group headers are consumed
        this.listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The footer is added here, before loadListData calls setAdapter; it is inflated without a
        // parent, so the list supplies its layout params.
        View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.user_center_footer, null);
        this.listView.addFooterView(view);
        this.adapter = new UserCenterDeepPageListAdapter(this.getActivity());
        this.loadListData();
        int groupCount = this.adapter.getGroupCount();
        int i = 0;
        while (i < groupCount) {
            this.listView.expandGroup(i);
            ++i;
        }
    }

    /**
     * Builds three groups: type 6 alone, types 7 and 29 together, and type 30 alone. Only types 6
     * and 7 get subtitles and red points, read from RedPointManager when the list is built.
     * onChildClick switches on these type codes, so the codes used here must match the cases
     * there.
     */
    private void loadListData() {
        ArrayList<UserCenterDeepItem> arrayList = new ArrayList<UserCenterDeepItem>();
        UserCenterDeepItem item = new UserCenterDeepItem(R.string.tools_offline, 6);
        item.setShowSubTitle(true);
        item.setSubTitle(R.string.tools_offline_1);
        if (RedPointManager.getInstance().isLocalMapRed()) {
            item.setShowRedPoint(true);
        } else {
            item.setShowRedPoint(false);
        }
        arrayList.add(item);
        this.adapter.addGroup(arrayList);
        arrayList = new ArrayList<UserCenterDeepItem>();
        item = new UserCenterDeepItem(R.string.tools_navi_download, 7);
        item.setShowSubTitle(true);
        item.setSubTitle(R.string.tools_navi_download_1);
        if (RedPointManager.getInstance().isNavDownloadRed()) {
            item.setShowRedPoint(true);
        } else {
            item.setShowRedPoint(false);
        }
        arrayList.add(item);
        item = new UserCenterDeepItem(R.string.tools_navi_voice, 29);
        arrayList.add(item);
        this.adapter.addGroup(arrayList);
        arrayList = new ArrayList<UserCenterDeepItem>();
        item = new UserCenterDeepItem(R.string.tools_audio_guide, 30);
        arrayList.add(item);
        this.adapter.addGroup(arrayList);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Each lookup is null-checked, so a layout that lacks the title bar, or any part of it, simply
     * skips that setup.
     */
    private void initTitleBar() {
        this.titleLayout = (RelativeLayout) this.contentView.findViewById(R.id.tool_title);
        if (this.titleLayout != null) {
            View view = this.titleLayout.findViewById(R.id.ugc_title_right_layout);
            if (view != null) {
                // 4 is View.INVISIBLE, so the right side of the title stays hidden but still takes
                // up its space.
                view.setVisibility(4);
            }
            this.titleText = (TextView) this.titleLayout.findViewById(R.id.ugc_title_middle_detail);
            if (this.titleText != null) {
                this.titleText.setText("\u79bb\u7ebf\u4e0b\u8f7d");
            }
            this.backButton = this.titleLayout.findViewById(R.id.ugc_title_left_back);
            if (this.backButton != null) {
                this.backButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OfflineToolsDownloadPage.this.goBack();
                    }
                });
            }
        }
    }

    @Override
    public String getPageLogTag() {
        // Serves as the prefix for the ControlLogStatistics keys that each open method logs, for
        // example "POfflinePG.naviVoice".
        return "POfflinePG";
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The item is found from the clicked position but dispatched on its type code, so moving
        // items between groups in loadListData does not change what each one opens.
        UserCenterDeepItem item = this.adapter.getChildItem(groupPosition, childPosition);
        switch (item.getType()) {
            case 6: {
                // Clears the persisted flag in RedPointManager and the item's own flag before
                // opening, so the item shows no red point the next time the list is drawn.
                if (RedPointManager.getInstance().isLocalMapRed()) {
                    RedPointManager.getInstance().setLocalMapRed(false);
                    item.setShowRedPoint(false);
                }
                this.openOfflineMap();
                break;
            }
            case 7: {
                if (RedPointManager.getInstance().isNavDownloadRed()) {
                    RedPointManager.getInstance().setNavDownloadRed(false);
                    item.setShowRedPoint(false);
                }
                this.openNaviDownload();
                break;
            }
            case 29: {
                this.openNaviVoice();
                break;
            }
            case 30: {
                this.openVoiceGuide();
            }
        }
        // Returning true marks every child click as handled, including items whose type matches no
        // case.
        return true;
    }

    private void openOfflineMap() {
        ControlLogStatistics.getInstance().addLog(this.getPageLogTag() + ".offLineMapButton");
        // Without external storage only a toast appears, but the ActionLogger entry below is still
        // written in both cases.
        if (StorageSettings.getInstance().isExternalStorageEnabled()) {
            TaskManagerFactory.getTaskManager().navigateTo(this.getActivity(), LocalMapPage.class.getName());
        } else {
            MToast.show(MapSdk.getAppContext(), "\u672a\u68c0\u6d4b\u5230SD\u5361,\u65e0\u6cd5\u4f7f\u7528\u79bb\u7ebf\u5730\u56fe");
        }
        ActionLogger.getInstance().addLog("mainview_menu_local_map");
    }

    private void openNaviDownload() {
        ControlLogStatistics.getInstance().addLog(this.getPageLogTag() + ".offNaviRes");
        // Navigation readiness is checked first, so the initializing toast takes precedence and
        // storage is checked only once navigation is enabled.
        if (!NavigationSupport.getInstance().isNavigationEnabled()) {
            MToast.show(MapSdk.getAppContext(), R.string.nav_engine_is_initializing);
        } else if (StorageSettings.getInstance().isExternalStorageEnabled()) {
            BaiduNaviManager.getInstance().sendNaviStatistics(null, null, "download", "map_download");
            BaiduNaviManager.getInstance().launchDownloadActivity(this.getActivity(), null);
        } else {
            MToast.show(MapSdk.getAppContext(), "\u672a\u68c0\u6d4b\u5230SD\u5361,\u65e0\u6cd5\u4f7f\u7528\u79bb\u7ebf\u5bfc\u822a\u8d44\u6e90");
        }
    }

    private void openNaviVoice() {
        ControlLogStatistics.getInstance().addLog(this.getPageLogTag() + ".naviVoice");
        if (!NavigationSupport.getInstance().isNavigationEnabled()) {
            MToast.show(MapSdk.getAppContext(), R.string.nav_engine_is_initializing);
        } else {
            // ttsAction receives the action and entry values as string extras in the bundle.
            Bundle bundle = new Bundle();
            bundle.putString("action", "voicemain");
            bundle.putString("entry", "mine");
            BaiduNaviManager.getInstance().ttsAction(bundle);
        }
    }

    private void openVoiceGuide() {
        ControlLogStatistics.getInstance().addLog(this.getPageLogTag() + ".voiceGuide");
        // The request is not a direct call: a "DISPATCH" request aimed at the "scenery" component,
        // with a target parameter, goes through ComponentManager. If dispatch throws ComException,
        // the click has no visible effect.
        ComRequest comRequest = new DefaultComRequestFactory().newComRequest("scenery", "DISPATCH");
        ComBaseParams comBaseParams = new ComBaseParams();
        comBaseParams.setTargetParameter("scenery_local_download_voice");
        comRequest.setParams(comBaseParams);
        try {
            ComponentManager.getComponentManager().dispatch(comRequest);
        }
        catch (ComException comException) {
        }
    }

}
