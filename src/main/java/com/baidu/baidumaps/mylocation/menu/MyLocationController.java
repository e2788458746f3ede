/*
 * Runs the "my location" card's actions: route search, nearby, sharing, adding a POI and
 * favouriting the current point, all driven by a MyLocationInfo filled from the launch bundle and
 * the cached reverse-geocoding result. Sharing starts a share-URL search. update lets through only
 * that search's link or its error, and the base handler then delivers the link to shareLocation.
 * Favourites are added or deleted on AsyncTasks. Each change of favourite state is reported to the
 * caller's Handler as a message with what 0 and arg1 1 or 0. After release the location info is
 * null, and pending tasks then drop their results.
 */
package com.baidu.baidumaps.mylocation.menu;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.common.event.favorite.FavoriteChangedEvent;
import com.baidu.baidumaps.mylocation.model.MyLocationInfo;
import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.poi.controller.SearchResultHandler;
import com.baidu.baidumaps.route.page.RouteSearchPage;
import com.baidu.baidumaps.ugc.usercenter.page.AddPoiPage;
import com.baidu.offlinesearch.CityLookup;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.config.GlobalConfig;
import com.baidu.mapframework.common.util.ShareTools;
import com.baidu.mapframework.provider.search.controller.PoiRGCShareUrlSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.mapframework.widget.MProgressDialog;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.favorite.FavSyncPoi;
import com.baidu.platform.comapi.favorite.FavoritePois;
import com.baidu.platform.comapi.search.AddrResult;
import com.baidu.platform.comapi.search.ShareUrlResult;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import de.greenrobot.event.EventBus;

import java.util.Observable;

public class MyLocationController extends SearchResultHandler {
    private Context context;
    private Handler handler;
    /**
     * Shared with the favourite tasks. release sets it to null, and each task checks for null
     * before touching it.
     */
    private MyLocationInfo locationInfo;
    ShareTools shareTools;
    BMAlertDialog addFavoriteDialog;
    /**
     * Id of the last share-URL search. Zero means none was started, and update uses the id to tell
     * this request's error from others.
     */
    private int shareRequestId;

    public MyLocationController(Context mContext, Handler mHandler) {
        context = mContext;
        handler = mHandler;
        locationInfo = new MyLocationInfo();
        // Thirty density-independent pixels; at density 2.0 this gives 60.
        locationInfo.offsetPx = (long) (30 * SysOSAPIv2.getInstance().getDensity());
    }

    /**
     * The bundle must not be null. The address comes from the cached reverse-geocoding result, and
     * the favourite check sends the first state message.
     */
    public void readBundle(Bundle bundle) {
        locationInfo.locX = bundle.getInt("loc_x");
        locationInfo.locY = bundle.getInt("loc_y");
        locationInfo.imageUrl = bundle.getString("ImageUrl");
        loadSearchResult();
        checkFavoriteState();
    }

    /**
     * The card found the address of its position (x, y), e.g. after a new fix: share and
     * favourite take this address and point from now on.
     */
    public void updateAddress(AddrResult result, int x, int y) {
        if (locationInfo == null || result == null) {
            return;
        }
        locationInfo.locX = x;
        locationInfo.locY = y;
        locationInfo.addrResult = result;
        // Drops the old point's favourite state and key, so checkFavoriteState decides afresh and
        // the handler hears the state for the new point.
        locationInfo.favoriteState = 0;
        locationInfo.favoriteKey = null;
        checkFavoriteState();
    }

    public void openRouteSearch() {
        TaskManagerFactory.getTaskManager().navigateTo(context, RouteSearchPage.class.getName());
    }

    public void openNearby() {
        int cityId;
        // A lookup result of zero or less falls back to the roaming city id.
        if (CityLookup.getCityId(locationInfo.locX, locationInfo.locY) <= 0) {
            cityId = GlobalConfig.getInstance().getRoamCityId();
        } else {
            cityId = CityLookup.getCityId(locationInfo.locX, locationInfo.locY);
        }
        // When the router reports the point outside its service area, the built-in nearby page
        // opens with the point as centre. Otherwise the router's international nearby page opens.
        if (!ComponentRouter.getInstance().isCityInServiceArea(locationInfo.locX, locationInfo.locY, cityId)) {
            Bundle bundle = new Bundle();
            bundle.putString("nearby_name", "我的位置");
            bundle.putInt("center_pt_x", locationInfo.locX);
            bundle.putInt("center_pt_y", locationInfo.locY);
            bundle.putString("wherefrom", "poipoint");
            bundle.putString("pagetag", "myloc");
            TaskManagerFactory.getTaskManager().navigateTo(context, NearbyPage.class.getName(), bundle);
        } else {
            ComponentRouter.getInstance().jumpInternationalNearby("我的位置", locationInfo.locX, locationInfo.locY, cityId);
        }
    }

    public boolean startShareUrlSearch() {
        // Sharing needs a resolved address. Without one, a toast is shown and false is returned,
        // and no search starts.
        if (locationInfo.getAddrResult() == null || locationInfo.getAddrResult().address == null) {
            Toast.makeText(context, "未获取我的位置", Toast.LENGTH_SHORT).show();
            return false;
        }
        shareRequestId = SearchManager.getInstance()
                .poiRGCShareUrlSearch(
                        new PoiRGCShareUrlSearchWrapper(locationInfo.addrResult.getPoint(), "我的位置",
                                locationInfo.addrResult.address));
        // True only when the search manager returned a non-zero request id.
        return shareRequestId != 0;
    }

    @Override
    public void handleShareUrlResult(ShareUrlResult result) {
        shareLocation(result);
    }

    /**
    * 分享我的位置
    */
    public void shareLocation(ShareUrlResult result) {
        // A result with no URL shares nothing.
        if (result.mUrl != null) {
            if (shareTools == null) {
                shareTools = new ShareTools(context, 3);
            }

            StringBuffer content = new StringBuffer(128);
            Bundle bundle = new Bundle();
            String subject = "百度地图";
            String filepath = "";
            // The text reads as the address, if any, then the detail marker, the URL and a suffix.
            // With no address it begins directly with the marker.
            String address = locationInfo.getAddress();
            if (!TextUtils.isEmpty(address)) {
                content.append(address);
            }
            content.append("，详情：");
            content.append(result.mUrl);
            content.append(" -[百度地图]");

            // Reads addrResult and its addressDetail, so both must be set when a share link
            // arrives.
            bundle.putString("poi_addr", locationInfo.addrResult.address);
            bundle.putString("city_name", locationInfo.addrResult.addressDetail.cityName);
            bundle.putInt("poi_x", locationInfo.getPoiX());
            bundle.putInt("poi_y", locationInfo.getPoiY());
            bundle.putString("subject", subject);
            bundle.putString("content", content.toString());
            bundle.putString("filepath", filepath);
            bundle.putString("img_url", null);
            bundle.putString("share_url", result.mUrl);

            shareTools.share(bundle);
        }
    }

    /**
     * Passes the activity result to the share tools for the Sina authorisation flow. It does
     * nothing before the first share.
     */
    public void handleShareActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareTools != null) {
            shareTools.onSinaAuthorizeCallback(requestCode, resultCode, data);
        }
    }

    public void onFavoriteClicked() {
        if (locationInfo.getAddrResult() == null || locationInfo.getAddrResult().address == null) {
            Toast.makeText(context, "未获取我的位置", Toast.LENGTH_SHORT).show();
        }else {
             // State 0 asks for a name to add. Any other state deletes the stored favourite.
             if (locationInfo.favoriteState == 0) {
                 showAddFavoriteDialog();
             } else {
                 new DeleteFavoriteTask().execute();
             }
        }
    }

    private void loadSearchResult() {
        // With no cached result, the existing addrResult stays as it was.
        Object mySearchModel = SearchResolver.getInstance().querySearchResult(ResultKey.ReGeocoding, SearchResolver.RESULT_TYPE_OBJ);
        if (mySearchModel != null) {
            locationInfo.addrResult = (AddrResult) mySearchModel;
        }
    }

    /**
     * Looks up the point's favourite key. A stored record with action type 2 is treated as gone by
     * clearing the key before the existence check. A found key sets state 1, stores the key and
     * notifies 1. Otherwise only 0 is notified, and the stored state is left unchanged.
     */
    private void checkFavoriteState() {
        FavoritePois fav = FavoritePois.getPoiInstance();
        String keyString = locationInfo.getFavoriteKey();
        FavSyncPoi favSyncPoi = null;
        if (keyString != null) {
            favSyncPoi = fav.getFavPoiInfo(keyString);
            if (favSyncPoi != null) {
                if (favSyncPoi.getActionType() == 2) {
                    keyString = null;
                }
            }
        }
        if (fav.isExistPoiKey(keyString)) {
            locationInfo.favoriteState = 1;
            locationInfo.favoriteKey = keyString;
            notifyFavoriteState(1);
        } else {
            notifyFavoriteState(0);
        }
    }

    private void showAddFavoriteDialog() {
        // The dialog is created once. Later calls reopen the same one, still holding the last
        // typed text.
        if (addFavoriteDialog != null) {
            addFavoriteDialog.show();
        } else {
            View rootView = View.inflate(context, R.layout.mylocation_edittext_view, null);
            final EditText mtextview = (EditText) rootView.findViewById(R.id.my_location_editview);
            mtextview.setText("我的位置");

            // Limits the name to 20 chars without splitting a surrogate pair
            class MyInputFilter implements InputFilter {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                        int dstart, int dend) {
                    // keep is the room left after the replaced span is removed. For example, with
                    // 18 chars present and nothing selected, pasting 5 chars gives keep = 2.
                    int keep = 20 - (dest.length() - (dend - dstart));
                    if (keep <= 0) {
                        MToast.show(context, "长度不能超过20个字符");
                        return "";
                    } else if (keep >= end - start) {
                        return null;
                    } else {
                        // keep becomes an index into source. If the last kept char is a high
                        // surrogate, it is dropped with the pair so no half pair is inserted. For
                        // example, 2 of room with an emoji second yields only the first char.
                        keep += start;
                        if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                            --keep;
                            // When dropping the surrogate leaves nothing, the input is rejected.
                            if (keep == start) {
                                return "";
                            }
                        }
                        return source.subSequence(start, keep);
                    }
                }
            }

            // Replaces any filters the layout set, so this filter is the only length limit.
            mtextview.setFilters(new InputFilter[] {
                new MyInputFilter()
            });
            mtextview.setSelectAllOnFocus(true);

            DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    String name = mtextview.getText().toString();
                    // The positive button closes the dialog after this listener, so an invalid
                    // name reopens it once it is closed, and the toast explains why.
                    Runnable reopen = new Runnable() {
                        @Override
                        public void run() {
                            showAddFavoriteDialog();
                        }
                    };
                    if (name.length() == 0) {
                        mtextview.post(reopen);
                        MToast.show(context, "收藏失败，名称不能为空");
                    } else if (name.length() > 20) {
                        mtextview.post(reopen);
                        MToast.show(context, "收藏失败，名称长度超过20");
                    } else {
                        // A name of 1 to 20 chars is saved on a background task.
                        new AddFavoriteTask().execute(mtextview.getText().toString());
                    }
                }
            };
            // The builder's show() both creates and shows the dialog. The result is kept so later
            // calls can reopen it.
            addFavoriteDialog = new BMAlertDialog.Builder(context).setTitle("收藏我的位置")
                    .setView(rootView).setPositiveButton("收藏", okButtonListener).show();
        }
    }

    public void openAddPoi() {
        TaskManagerFactory.getTaskManager().navigateTo(context, AddPoiPage.class.getName());
    }

    /**
     * arg1 is 1 for favourited and 0 for not. what 0 is the only message kind sent here.
     */
    private void notifyFavoriteState(int state) {
        Message msg = Message.obtain();
        msg.arg1 = state;
        msg.what = 0;
        handler.sendMessage(msg);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only a share link or its own share request's failure: the card's other searches (the
        // nearby tabs) take their results and errors themselves.
        if (!Integer.valueOf(ResultKey.ShareUrl).equals(data) && (!Integer.valueOf(ResultKey.Error).equals(data)
                || shareRequestId == 0 || SearchResolver.getInstance().getSearchResultErrorRequestId() != shareRequestId)) {
            return;
        }
        // Any progress dialog is closed before the base class handles the result.
        MProgressDialog.dismiss();
        super.update(observable, data);
    }

    /**
     * Reports state 1 before the save, then reverts if the save fails. The location info is
     * captured on the UI thread so the background save still has it if release runs meanwhile.
     */
    private final class AddFavoriteTask extends AsyncTask<String, Void, Integer> {
        MyLocationInfo locationInfo;

        @Override
        protected void onPreExecute() {
            notifyFavoriteState(1);
            locationInfo = MyLocationController.this.locationInfo;
        }

        @Override
        protected Integer doInBackground(String... args) {
            FavoritePois fav = FavoritePois.getPoiInstance();
            // The returned code drives onAddResult: 1 saved, 0 failed, -1 bad or duplicate name,
            // -2 local favourites full.
            return fav.addFavPoiInfo(args[0], locationInfo.buildFavPoi());
        }

        @Override
        protected void onPostExecute(Integer ret) {
            onAddResult(ret);
        }

        protected void onAddResult(Integer ret) {
            locationInfo = null;
            // A released controller skips toasts and state changes.
            if (MyLocationController.this.locationInfo == null) {
                return;
            }
            switch (ret) {
                case 0: {
                    MToast.show(context, "添加收藏失败");
                    break;
                }
                case 1: {
                    MToast.show(context, "添加收藏成功");
                    MyLocationController.this.locationInfo.favoriteState = 1;
                    EventBus.getDefault().post(new FavoriteChangedEvent());
                    break;
                }
                case -1: {
                    MToast.show(context, "重命名或名称为空");
                    break;
                }
                case -2: {
                    MToast.show(context, "本地收藏夹已满");
                    break;
                }
            }
            // Any outcome other than success leaves state 0, so the early 1 sent in onPreExecute
            // is undone.
            if (MyLocationController.this.locationInfo.favoriteState == 0)
                notifyFavoriteState(0);
        }
    }

    /**
     * Reports state 0 before deleting by the stored favourite key, and restores 1 if the delete
     * fails.
     */
    private final class DeleteFavoriteTask extends AsyncTask<Void, Void, Boolean> {
        MyLocationInfo locationInfo;

        @Override
        protected void onPreExecute() {
            notifyFavoriteState(0);
            locationInfo = MyLocationController.this.locationInfo;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            FavoritePois fav = FavoritePois.getPoiInstance();
            return fav.deleteFavPoi(locationInfo.getFavoriteKey());
        }

        @Override
        protected void onPostExecute(Boolean ret) {
            onDeleteResult(ret);
        }

        protected void onDeleteResult(Boolean ret) {
            locationInfo = null;
            if (MyLocationController.this.locationInfo == null) {
                return;
            }
            if (ret) {
                MToast.show(context, "删除成功");
                // Clearing the key makes the next check start from the point rather than the
                // deleted record.
                MyLocationController.this.locationInfo.favoriteState = 0;
                MyLocationController.this.locationInfo.favoriteKey = null;
                EventBus.getDefault().post(new FavoriteChangedEvent());
            } else {
                MToast.show(context, "删除失败");
            }
            if (MyLocationController.this.locationInfo.favoriteState == 1)
                notifyFavoriteState(1);
        }
    }

    /**
     * Unregisters from the search model so update stops receiving results. Setting locationInfo to
     * null makes tasks still running drop their results.
     */
    public void release() {
        unregisterSearchModel();
        shareTools = null;
        addFavoriteDialog = null;
        locationInfo = null;
    }
}
