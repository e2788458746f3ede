/*
 * Holds the views and data of a second-level card on the detail page and also acts as the HTTP
 * response handler for its own image request. bindData chooses a source through resolveDataType
 * (result-list contents, a cloud-template Inf, or a detail object) and copies uid, name, price,
 * rating and tag into cardInfo; bindViews then renders cardInfo at once via updateViews, so data
 * must be bound before the views for the card to show it. fetchExtraInfo waits four seconds on a
 * worker thread, builds a signed request for cardInfo.uid and starts it on the view's thread;
 * onSuccess parses the image URL and count into cardInfo and updates the image views.
 */
package com.baidu.baidumaps.poi.adapter;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.poi.model.PoiPageState;
import com.baidu.baidumaps.poi.controller.PoiDetailMapController;
import com.baidu.baidumaps.poi.widget.NoRequestFrameLayout;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.commonlib.asynchttp.AsyncHttpClient;
import com.baidu.mapframework.commonlib.asynchttp.TextHttpResponseHandler;
import com.baidu.mapframework.widget.AsyncImageView;
import com.baidu.platform.comapi.search.PoiDetailInfo;
import com.baidu.platform.comapi.util.SignUtils;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Poi 详情页二节点卡片控制器
 */
public class PoiSecondCardHolder extends TextHttpResponseHandler {
    /**
     * inf and contents are set only by the matching bindData case and are never cleared; isPano
     * checks them in that order.
     */
    public PoiPageState stateHolder;
    public Inf inf;
    public PoiResult.Contents contents;
    private View rootView;
    private AsyncImageView image;
    private NoRequestFrameLayout imageLayout;
    private TextView imageNumText;
    private TextView titleText;
    private TextView rateText;
    private TextView priceText;
    private LinearLayout rateAndPriceLayout;
    private TextView tagText;
    /**
     * Shared by bindData, the worker thread in fetchExtraInfo (which reads uid) and the HTTP
     * callbacks.
     */
    private CardInfo cardInfo = new CardInfo();
    /**
     * Set when a fetch starts and reset only in onFailure, so after a success, a parse error or a
     * skipped request later calls do nothing.
     */
    private boolean requesting = false;

    public void bindViews(View view) {
        // updateViews needs rootView; without it nothing is rendered.
        rootView = view;
        image = (AsyncImageView) view.findViewById(R.id.vw_second_card_image);
        imageNumText = (TextView) view.findViewById(R.id.tv_second_card_image_num);
        titleText = (TextView) view.findViewById(R.id.tv_second_card_title);
        rateText = (TextView) view.findViewById(R.id.tv_second_card_rate);
        priceText = (TextView) view.findViewById(R.id.tv_second_card_price);
        rateAndPriceLayout = (LinearLayout) view.findViewById(R.id.ll_rate_price);
        tagText = (TextView) view.findViewById(R.id.tv_second_card_tag);
        imageLayout = (NoRequestFrameLayout) view.findViewById(R.id.vw_image_layout);
        updateViews();
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        // The listener is attached only if bindViews has already set the image view.
        if (image != null) {
            image.setOnClickListener(listener);
        }
    }

    /**
     * 绑定数据
     */
    public void bindData(Object obj, PoiPageState stateHolder) {
        // Stored before the switch because fillFromDetailInfo reads it; an object of the wrong
        // type for the chosen case is ignored.
        this.stateHolder = stateHolder;
        int dataType = resolveDataType(stateHolder);
        switch (dataType) {
            case 1:
                if (obj != null && obj instanceof Inf) {
                    Inf poiDetailData = (Inf) obj;
                    if (poiDetailData != null) {
                        this.inf = poiDetailData;
                        fillFromInf(poiDetailData);
                    }
                }
                break;
            case 2:
                if (obj != null && obj instanceof PoiResult.Contents) {
                    PoiResult.Contents poiData = (PoiResult.Contents) obj;
                    if (poiData != null) {
                        this.contents = poiData;
                        fillFromContents(poiData);
                    }
                }
                break;
            case 3:
                if (obj != null && obj instanceof PoiDetailInfo) {
                    PoiDetailInfo poiDetailinfo = (PoiDetailInfo) obj;
                    if (poiDetailinfo != null) {
                        fillFromDetailInfo(poiDetailinfo);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void fetchExtraInfo() {
        // The flag makes repeated calls while a request is pending or finished start no new
        // thread.
        if (!requesting) {
            requesting = true;

            // 延时4秒后再请求
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        // An interrupted sleep continues straight to the request.
                        sleep(4 * 1000);
                    } catch (InterruptedException e) {
                    }
                    String requestUrl = null;
                    // uid is read after the delay, so a bindData during the wait changes which
                    // place is requested.
                    if (!TextUtils.isEmpty(cardInfo.uid)) {
                        Uri.Builder urlBuilder = new Uri.Builder();
                        urlBuilder.scheme("http");
                        urlBuilder.encodedAuthority("client.map.example");
                        urlBuilder.encodedPath("/phpui2/");
                        urlBuilder.appendQueryParameter("qt", "ninf");
                        urlBuilder.appendQueryParameter("rp_filter", "headimg");
                        urlBuilder.appendQueryParameter("from", "webview");
                        urlBuilder.appendQueryParameter("dataformat", "json");
                        urlBuilder.appendQueryParameter("cb", "_cbid0");
                        urlBuilder.appendQueryParameter("ugc_ver", "1");
                        urlBuilder.appendQueryParameter("uid", cardInfo.uid);

                        // The phone info string is appended to the built URL and re-parsed, so it
                        // becomes part of the query that is signed.
                        urlBuilder = Uri.parse(urlBuilder.build().toString()
                                + SysOSAPIv2.getInstance().getPhoneInfoUrl()).buildUpon();
                        // The signature is computed over the encoded query before the sign
                        // parameter is added, so it does not cover itself.
                        String requestSign = SignUtils.sign(urlBuilder.build().getEncodedQuery());
                        urlBuilder.appendQueryParameter("sign", requestSign);
                        requestUrl = urlBuilder.build().toString();
                    }

                    final String _requestUrl = requestUrl;

                    // With no uid or no bound view no request is made, and requesting stays true.
                    if (!TextUtils.isEmpty(_requestUrl) && rootView != null) {
                        // The client is created and started on the view's thread rather than on
                        // the worker thread.
                        rootView.post(new Runnable() {
                            @Override
                            public void run() {
                                AsyncHttpClient client = new AsyncHttpClient();
                                client.get(_requestUrl, PoiSecondCardHolder.this);
                            }
                        });
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * 根据stateholder解析数据内容
     *
     * @return 1 Inf 2 Contents 3 PoiDetailInfo
     */
    private int resolveDataType(PoiPageState stateHolder) {
        // Contents (2) require arrival from the list or map, search type 11 or 21, and the
        // result-list flag.
        if ((stateHolder.fromPoiList || stateHolder.fromPoiMap)
                && (stateHolder.searchType == 11 || stateHolder.searchType == 21)
                && stateHolder.fromResultList) {
            return 2;
        }

        Inf inf = PoiDetailMapController.parseInfFromState(stateHolder);
        // Inf (1) requires the template flag or forced template, an Inf with a cloud template, and
        // detailState other than 4; every other case falls to the detail object (3).
        if ((stateHolder.templateFlag == 1 || stateHolder.forceTemplate) && inf != null
                && inf.hasContent() && inf.getContent().hasCloudTemplate()) {
            if (stateHolder.detailState != 4) {
                return 1;
            }
        }

        return 3;
    }

    /**
     * 为UI参数填充Contents数据
     */
    private void fillFromContents(PoiResult.Contents contents) {
        // uid and name are always copied; price, rating and tag only when ext detail info exists,
        // otherwise earlier values remain.
        cardInfo.uid = contents.getUid();
        cardInfo.name = contents.getName();
        if (contents.hasExt() && contents.getExt().hasDetailInfo()) {
            PoiResult.Contents.Ext.DetailInfo detailInfo = contents.getExt().getDetailInfo();
            cardInfo.priceText = detailInfo.getPriceText();
            cardInfo.overallRating = detailInfo.getOverallRating();
            cardInfo.tag = detailInfo.getTag();
        }
    }

    /**
     * 为UI参数填充Inf数据
     */
    private void fillFromInf(Inf inf) {
        if (inf.hasContent()) {
            cardInfo.uid = inf.getContent().getUid();
            cardInfo.name = inf.getContent().getName();
            if (inf.getContent().hasExt() && inf.getContent().getExt().hasDetailInfo()) {
                Inf.Content.Ext.DetailInfo detailInfo = inf.getContent().getExt().getDetailInfo();
                cardInfo.priceText = detailInfo.getPriceText();
                cardInfo.overallRating = detailInfo.getOverallRating();
                cardInfo.tag = detailInfo.getTag();
            }
        }
    }

    /**
     * 为UI参数填充PoiDetailInfo数据
     */
    private void fillFromDetailInfo(PoiDetailInfo poiDetailInfo) {
        // When useAddressAsName is set and the address is non-empty, the address replaces the
        // name.
        cardInfo.uid = poiDetailInfo.uid;
        cardInfo.name = poiDetailInfo.name;
        if (stateHolder != null) {
            if (stateHolder.useAddressAsName) {
                if (!TextUtils.isEmpty(poiDetailInfo.addr)) {
                    cardInfo.name = poiDetailInfo.addr;
                }
            }
        }
    }

    private void updateViews() {
        if (rootView != null) {
            titleText.setText(cardInfo.name);
            // The rating is shown as two coloured parts, the value and "/5.0分". This method only
            // hides views, it never makes them visible again.
            if (!TextUtils.isEmpty(cardInfo.overallRating)) {
                String content = "<font color=#ffffff>" + cardInfo.overallRating + "</font><font color=#76adfc>/5.0分</font>";
                rateText.setText(Html.fromHtml(content));
            } else {
                rateText.setVisibility(View.GONE);
            }
            // A price of "0" counts as missing; the HTML price is reduced to plain text.
            if (!TextUtils.isEmpty(cardInfo.priceText) && !"0".equals(cardInfo.priceText)) {
                priceText.setText(Html.fromHtml(cardInfo.priceText).toString());
            } else {
                priceText.setVisibility(View.GONE);
            }
            // The row is hidden only when both rating and price are missing by the same tests.
            if (TextUtils.isEmpty(cardInfo.overallRating)
                    && (TextUtils.isEmpty(cardInfo.priceText) || "0".equals(cardInfo.priceText))) {
                rateAndPriceLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(cardInfo.tag)) {
                // Tags are split on commas, empty ones are dropped and each is prefixed with a
                // space, e.g. "a,,b" becomes " a b".
                String[] tags = cardInfo.tag.split(",");
                String tagStr = "";
                if (tags != null && tags.length > 0) {
                    for (String tag : tags) {
                        if (!TextUtils.isEmpty(tag)) {
                            tagStr = tagStr + " " + tag;
                        }
                    }
                }
                tagText.setText(tagStr);
            } else {
                tagText.setVisibility(View.GONE);
            }
            // The image is requested only when a URL is known; INVISIBLE keeps the count's space
            // in the layout.
            image.setPlaceHolderImage(R.drawable.placeholder_recommend);
            if (!TextUtils.isEmpty(cardInfo.imageUrl)) {
                imageLayout.noRequest = false;
                image.setImageUrl(cardInfo.imageUrl);
                if (!TextUtils.isEmpty(cardInfo.imageNum)) {
                    imageNumText.setVisibility(View.VISIBLE);
                    imageNumText.setText(cardInfo.imageNum);
                } else {
                    imageNumText.setVisibility(View.INVISIBLE);
                }
            } else {
                imageNumText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 解析HttpClient请求结果
     */
    private void parseExtJson(String result) throws Exception {
        // Only the path content.ext.detail_info is read; any other shape leaves cardInfo
        // unchanged.
        JSONObject jo = new JSONObject(result);
        if (jo.has("content")) {
            JSONObject contentJson = jo.getJSONObject("content");
            if (contentJson.has("ext")) {
                JSONObject extJson = contentJson.getJSONObject("ext");
                if (extJson.has("detail_info")) {
                    JSONObject detailInfoJson = extJson.getJSONObject("detail_info");
                    if (detailInfoJson.has("image")) {
                        cardInfo.imageUrl = detailInfoJson.getString("image");
                    }
                    boolean hasImageNum = false;
                    // image_num takes precedence over photo_num.
                    if (detailInfoJson.has("image_num")) {
                        cardInfo.imageNum = detailInfoJson.getString("image_num");
                        hasImageNum = true;
                    } else if (detailInfoJson.has("photo_num")) {
                        cardInfo.imageNum = detailInfoJson.getString("photo_num");
                        hasImageNum = true;
                    }
                    // Counts of 100 or more become "99+", e.g. "250" turns into "99+"; a
                    // non-numeric count is kept as received.
                    try {
                        if (hasImageNum) {
                            int imageNum = Integer.valueOf(cardInfo.imageNum);
                            if (imageNum >= 100) {
                                cardInfo.imageNum = "99+";
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public boolean isPano() {
        // Sources are checked in the same precedence as bindData stored them; with a detail
        // object, either it or the fallback detail having pano 1 is enough.
        if (contents != null) {
            return contents.getPano() == 1;
        } else if (inf != null) {
            return inf.getContent().getPano() == 1;
        } else if (stateHolder != null && stateHolder.poiDetail != null) {
            if (stateHolder.poiDetail.pano == 1
                    || (stateHolder.fallbackPoiDetailInfo != null && stateHolder.fallbackPoiDetailInfo.pano == 1)) {
                return true;
            }
        } else if (stateHolder != null && stateHolder.fallbackPoiDetailInfo != null) {
            if (stateHolder.fallbackPoiDetailInfo.pano == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean hasExtraInfo() {
        // True once the request has supplied either an image URL or an image count.
        return !TextUtils.isEmpty(cardInfo.imageUrl)
                || !TextUtils.isEmpty(cardInfo.imageNum);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          String responseString, Throwable throwable) {
        // Clearing the flag lets a later fetchExtraInfo try again.
        requesting = false;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // Any parse or view error is swallowed, leaving the card as it was and requesting still
        // true.
        try {
            parseExtJson(responseString);
            if (image != null && !TextUtils.isEmpty(cardInfo.imageUrl)) {
                imageLayout.noRequest = false;
                image.setImageUrl(cardInfo.imageUrl);
            }
            if (imageNumText != null) {
                if (!TextUtils.isEmpty(cardInfo.imageNum)) {
                    imageNumText.setVisibility(View.VISIBLE);
                    imageNumText.setText(cardInfo.imageNum);
                } else {
                    imageNumText.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Plain holder of the values updateViews and onSuccess render; fields stay null until a fill
     * method or the response sets them.
     */
    class CardInfo {
        public String uid;
        public String name;// 名称
        public String priceText;// 价格文本
        public String overallRating;// 总体评分
        public String tag;// 标签
        public String imageUrl;
        public String imageNum;
    }
}
