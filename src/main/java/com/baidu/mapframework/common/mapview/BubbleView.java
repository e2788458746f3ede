/*
 * Shows an information bubble for a point on the map. The bubble is drawn into the map's popup
 * layer as bitmaps, not shown as a live view. showBubble fills the inflated layout with a title,
 * description, optional price or discount line and a style for the bubble type, and sizes it
 * against its parent's width. updateLayers then renders the layout into images, one per visual
 * state, and hands them to the base map with the point's coordinates and a content hash. An
 * optional delayed task hides the bubble again, and hide clears the popup layer. Clicks on the
 * layout's parts are passed on to an IBubbleClickListener.
 */
package com.baidu.mapframework.common.mapview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.MapSdk;
import com.baidu.platform.comapi.map.MapController;
import com.baidu.platform.comapi.map.MapGLSurfaceView;
import com.baidu.platform.comapi.map.Overlay;
import com.baidu.platform.comapi.map.Projection;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.nio.ByteBuffer;

/**
 * Holds one inflated layout and reuses it for every bubble. Its fields are the state shared
 * between the show, render and hide steps, so the class is meant for the UI thread.
 */
public class BubbleView implements View.OnClickListener {

    /**
     * Width in dp kept free for the side buttons when the bubble's maximum text width is computed.
     * It is multiplied by the screen density in setScrPos.
     */
    private static int BTN_WIDTH = 80;
    /**
     * Margin in dp taken off the parent width in every case, with or without side buttons.
     */
    private static int BTN_MARGIN = 70;
    /** 左边按钮 */
    private ImageButton mBtnLeft;
    /** 右边按钮 */
    private ImageButton mBtnRight;
    /** 主体按钮 */
    private LinearLayout mBody;
    /** 监听器 */
    private IBubbleClickListener mListener;
    /** 是否显示左右按钮 */
    private boolean mShowBtn;
    /** 是否响应点击事件 */
    private boolean mCanClick;
    /** 气泡的布局 */
    private FrameLayout.LayoutParams mBubbleLp;
    /** 标题 */
    private TextView mTitle;
    /** 详细描述 */
    private TextView mDesc;
    /** 根节点 */
    private View mRootView;
    /** Y方向偏移x像素 */
    private int mOffset;
    /** 是否展示 */
    private boolean mIsShow;
    /** 图标宽度 */
    private int mIconWidth;
    /** 位置 */
    private GeoPoint mGeoPoint;
    /** 位置 */
    private Point mScrPt;

    /**
     * Gives access to the base map, which receives the rendered popup data and whose popup layer
     * is shown, updated and cleared here.
     */
    private MapController mMapController;
    /**位置结构信息 */
    private LinearLayout mPlaceLinearLayout;
    /** 位置的价格信息*/
    private TextView mPlacePriceTextView;
    /**我的位置或者是当前位置的按钮*/
    private ImageButton mMylocBtn;
    /** 气泡类型 */
    private BubbleViewType mType;
    /** 回调*/
    private BubleViewCallback mCallback;

    /** 投影 */
    private Projection mProj;

    /**
     * Delayed task posted by addShowControl. If the bubble is still marked as shown when it runs,
     * it hides the bubble.
     */
    private final class BubleViewCallback implements Runnable {
        @Override
        public void run() {
            // The check stops a bubble that was already hidden by hand from being cleared a second
            // time.
            if (isShow()) {
                hide();
            }
        }
    }

    /**
     * Needs MapViewFactory to already have a map view, because its projection and controller are
     * read at the end without a null check.
     */
    public BubbleView() {
        // 生成View
        mDesc = null;
        mGeoPoint = new GeoPoint(0, 0);
        mScrPt = new Point(0.0, 0.0);
        mBubbleLp = null;
        mShowBtn = true;
        mCanClick = true;
        mTitle = null;
        mOffset = 0;
        mIsShow = false;
        // Default icon width sent to the map. getBubbleBmpCache replaces it with the left button's
        // width before each render.
        mIconWidth = 88;
        // Inflated without a parent. The caller adds getView() to a FrameLayout using
        // getLayoutParams(). setScrPos later reads that parent's width.
        mRootView = View.inflate(MapSdk.getAppContext(), R.layout.bubbleview, null);
        // 默认显示在左上角，所以只设置gravity
        mBubbleLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the view to the top left and sets no margins. The bubble's on-screen position comes
        // from the map layer's x/y, not from these layout params.
        mBubbleLp.gravity = Gravity.TOP | Gravity.LEFT;

        if (mRootView != null) {
            mBtnLeft = (ImageButton) mRootView.findViewById(R.id.leftBtn);
            mBtnRight = (ImageButton) mRootView.findViewById(R.id.rightBtn);
            mBody = (LinearLayout) mRootView.findViewById(R.id.mainView);
            mTitle = (TextView) mRootView.findViewById(R.id.titleTV);
            mDesc = (TextView) mRootView.findViewById(R.id.descTV);

            // 设置左右间隔
            float mDensity = SysOSAPIv2.getInstance().getDensity();
            // Ten dp of side padding, for example 20 px at density 2.0. The same padding is set
            // again before each render.
            mBtnLeft.setPadding((int) (10 * mDensity), 0, (int) (10 * mDensity), 0);
            mBtnRight.setPadding((int) (10 * mDensity), 0, (int) (10 * mDensity), 0);

            mBtnLeft.setOnClickListener(this);
            mBtnRight.setOnClickListener(this);
            mBody.setOnClickListener(this);
            mRootView.setOnClickListener(this);
            // Kept invisible because the map draws the bitmap copy. Only show() makes this view
            // visible.
            mRootView.setVisibility(View.INVISIBLE);

            mPlaceLinearLayout = (LinearLayout) mRootView.findViewById(R.id.place_layout);
            mPlacePriceTextView = (TextView) mRootView.findViewById(R.id.bubble_price_textview);
            mMylocBtn = (ImageButton) mRootView.findViewById(R.id.mylocal_btn);
        }
        // The projection and controller are cached once here. A map view created later is not
        // picked up by this instance.
        final MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        mProj = mapView.getProjection();
        mMapController = mapView.getController();
    }

    public GeoPoint getGeoPoint() {
        return mGeoPoint;
    }

    /**
     * Assumes the layout contained titleTV; mTitle stays null if inflation returned null.
     */
    public String getTitle() {
        return mTitle.getText().toString();
    }

    /**
     * 设置气泡是否显示左右按钮
     * 
     * @param bBtnShow
     *            true表示显示，false为正常
     */
    public void setBtnShow(boolean bBtnShow) {
        // Also decides how many state images buildBundle sends: four with buttons, two without. It
        // also changes the maximum text width used in setScrPos.
        mShowBtn = bBtnShow;

        // 设置
        if (mShowBtn) {
            mBtnLeft.setVisibility(View.VISIBLE);
            mBtnRight.setVisibility(View.VISIBLE);

            // 显示相关按钮
            mRootView.findViewById(R.id.leftdivider).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.rightdivider).setVisibility(View.VISIBLE);
        } else {
            mBtnLeft.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.GONE);

            // 隐藏相关按钮
            mRootView.findViewById(R.id.leftdivider).setVisibility(View.GONE);
            mRootView.findViewById(R.id.rightdivider).setVisibility(View.GONE);
        }
    }

    /**
     * 显示气泡
     * 
     * @param geoPt
     *            地理坐标，为空时不显示
     * @param title
     *            主要内容
     * @param desc
     *            详细内容
     * @param bSingleLine
     *            标题和描述是否单行显示
     * @param placeBundle
     *            位置结构化信息
     * @param type 
     *          气泡的显示类型          
     */
    public void showBubble(GeoPoint geoPt, String title, String desc, int offSet, boolean bSingleLine, Bundle placeBundle, BubbleViewType type) {
        // Does nothing while the map is in street-road mode, when the projection is missing or
        // when geoPt is null. In those cases the previous bubble and its timer are left as they
        // are.
        final MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView == null || !mapView.isStreetRoad()) {
            if (mProj != null && geoPt != null) {
                // Must run before updateLayers, because rendering reads the texts, type, offset
                // and position stored here.
                updateMemberVar(geoPt, title, desc, offSet, bSingleLine, placeBundle, type);

                // A delay of 0 only cancels any pending auto-hide, so this bubble stays until
                // hide() is called.
                addShowControl(0);

                setmCanClick(true);
                updateLayers(placeBundle); // 气泡显示
            }
        }
    }

    /**
     * 显示气泡
     * 
     * @param geoPt
     *            地理坐标，为空时不显示
     * @param title
     *            主要内容
     * @param desc
     *            详细内容
     * @param bSingleLine
     *            标题和描述是否单行显示
     * @param placeBundle
     *            位置结构化信息
     * @param type 
     *          气泡的显示类型          
     * @param delaySecond 几秒后消失          
     */
    public void showBubble(GeoPoint geoPt, String title, String desc, int offSet, boolean bSingleLine, Bundle placeBundle, BubbleViewType type, int delaySecond) {
        // Same as the other showBubble, plus an auto-hide after delaySecond seconds. A value of 0
        // or less means no auto-hide.
        final MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView == null || !mapView.isStreetRoad()) {
            if (mProj != null && geoPt != null) {
                updateMemberVar(geoPt, title, desc, offSet, bSingleLine, placeBundle, type);

                addShowControl(delaySecond);

                setmCanClick(true);
                updateLayers(placeBundle); // 气泡显示
            }
        }
    }

    /**
     * 分离更新气泡的相关成员变量
     * @param geoPt
     * @param title
     * @param desc
     * @param offSet
     * @param bSingleLine
     * @param placeBundle
     * @param type
     */
    private void updateMemberVar(GeoPoint geoPt, String title, String desc, int offSet, boolean bSingleLine, Bundle placeBundle, BubbleViewType type) {
        // mType must be set before any rendering, because changeMainBubbleStyleByType switches on
        // it and a switch on a null enum throws NullPointerException.
        mType = type;
        // MYPOSLOCATION shows the my-location button and uses a two-size title. Every other type
        // hides that button and sets plain text.
        switch (type) {
        case MYPOSLOCATION:
            mMylocBtn.setVisibility(View.VISIBLE);
            setMyLocationTitle(title, bSingleLine);
            setDesc(desc);
            break;
        default:
            mMylocBtn.setVisibility(View.GONE);
            setTitle(title, bSingleLine);
            setDesc(desc);
            break;
        }

        setOffset(offSet);
        // Must come after setOffset and after the texts are set, because it measures the layout
        // with the new content.
        setGeoPos(geoPt);
        setPlaceBundle(placeBundle);
        // Set before rendering, so isShow() is true even if updateLayers later finds no popup
        // layer.
        mIsShow = true;
    }

    /**
     * 设置显示和消失控制
     * @param delaySecond
     */
    private void addShowControl(int delaySecond) {
        //每次新气泡添加时，将前一个气泡的消失回调也要销毁。防止新气泡莫名其妙的消失
        if (mCallback != null) {
            // Cancels the previous bubble's pending hide, so an old timer cannot close the new
            // bubble.
            mRootView.removeCallbacks(mCallback);
        }

        if (delaySecond > 0) {
            mCallback = new BubleViewCallback();
            // The delay is given in seconds and converted to milliseconds, for example 3 becomes
            // 3000.
            mRootView.postDelayed(mCallback, delaySecond * 1000);
        }
    }

    /**
     * Renders state 0 only as a check that a bitmap can be produced. The data actually sent is
     * built in buildBundle.
     */
    public void updateLayers(Bundle placeBundle) {
        final MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            Overlay popupOverlay = mapView.getPopupOverlay();
            if (popupOverlay != null) {
                int nNewLayerID = popupOverlay.mLayerID; // 当前图层

                // A layer ID of 0 is taken to mean there is no popup layer yet, and nothing is
                // sent.
                if (nNewLayerID != 0) {
                    Bitmap bmp = getBubbleBmpCache(0);
                    if (bmp != null) {
                        // Data is added first, then the layer is made visible, then it is
                        // refreshed so the new popup is drawn.
                        mMapController.getBaseMap().AddPopupData(buildBundle(placeBundle, bmp));
                        mMapController.getBaseMap().ShowLayers(nNewLayerID, true);
                        mMapController.getBaseMap().UpdateLayers(nNewLayerID);
                        bmp.recycle();
                    }
                }
            }
        }
    }

    private Bundle buildBundle(Bundle placeBundle, Bitmap bmp) {
        // Stays 0 when there is no map view or popup overlay. It is reread here rather than passed
        // in from updateLayers.
        int nNewLayerID = 0; // 当前图层
        MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
        if (mapView != null) {
            Overlay popupOverlay = mapView.getPopupOverlay();
            if (popupOverlay != null) {
                nNewLayerID = popupOverlay.mLayerID;
            }
        }

        Bundle StrBundle = new Bundle();
        StrBundle.putInt("layeraddr", nNewLayerID);
        StrBundle.putInt("bshow", 1);
        // The point's longitude and latitude are cut down to whole ints, and the map uses them to
        // place the popup.
        StrBundle.putInt("x", (int) mGeoPoint.getLongitude());
        StrBundle.putInt("y", (int) mGeoPoint.getLatitude());
        StrBundle.putInt("imgW", bmp.getWidth());
        StrBundle.putInt("imgH", bmp.getHeight());
        StrBundle.putInt("showLR", mShowBtn ? 1 : 0); //是否包含左右键的数据
        StrBundle.putInt("iconwidth", mIconWidth);
        bmp.recycle();

        // Extra text for the content hash below, so the same title with different place details
        // gives a different popup name.
        String placeTag = "place";
        if (placeBundle != null) {
            placeTag += placeBundle.getString("src_name");

            String discount_title = placeBundle.getString("discount_title");
            if (discount_title != null) {
                placeTag += discount_title;
            }
        }
        // Content key for the popup. For example, title "A", desc "B", buttons shown and no place
        // bundle hash the string "AB1place". A null src_name adds "null".
        StrBundle.putInt("popname", (mTitle.getText().toString() + mDesc.getText() + (mShowBtn ? "1" : "0") + placeTag).hashCode());

        // Renders images 0..3 when buttons are shown (default, alternate, left highlighted, right
        // highlighted) and 0..1 without them. An entry can be null if the drawing cache is not
        // ARGB_8888.
        int index = mShowBtn ? 4 : 2; // 显示左右按钮时生成4种状态图，否则2种
        for (int i = 0; i < index; i++) {
            byte[] arrBmp = getPopupBmpCacheData(i);
            StrBundle.putByteArray("imgdata" + i, arrBmp);
        }
        // The offset is scaled to device pixels, for example 10 × a DPI ratio of 1.5 gives 15.
        StrBundle.putInt("yoffset", (int) (mOffset * SysOSAPIv2.getInstance().getDpiRatio())); // Y方向偏移量
        return StrBundle;
    }

    /**
     * 设置位置结构化信息
     * @param bundle
     */
    private void setPlaceBundle(Bundle bundle) {
        // The place row is shown only when the bundle has a src_name. Otherwise the whole row is
        // hidden.
        if (bundle != null && bundle.getString("src_name") != null) {
            mPlaceLinearLayout.setVisibility(View.VISIBLE);
            String strDiscount_Title = bundle.getString("discount_title");
            // A discount title wins only when it is non-empty and d_data_type equals "discount",
            // ignoring case. Otherwise the price line is tried.
            if (strDiscount_Title != null && strDiscount_Title.length() > 0 && "discount".equalsIgnoreCase(bundle.getString("d_data_type"))) {
                mPlacePriceTextView.setVisibility(View.VISIBLE);
                mPlacePriceTextView.setText(strDiscount_Title);
            } else {
                bundle.getString("placerate");
                String strPrice = bundle.getString("price");
                if (strPrice != null && !"".equals(strPrice)) {
                    mPlacePriceTextView.setVisibility(View.VISIBLE);
                    // The price is shown with a yuan sign in front, for example "35" becomes
                    // "￥35". A null or empty price hides the price line.
                    mPlacePriceTextView.setText("￥" + strPrice);
                } else {
                    mPlacePriceTextView.setVisibility(View.GONE);
                }
            }
        } else {
            mPlaceLinearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置Y方向偏移
     * 
     * @param offset
     *            偏移的像素数
     */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    /**
     * 设置经纬度
     * 
     * @param geoPt
     *            地理坐标
     */
    public void setGeoPos(GeoPoint geoPt) {
        // Keeps the caller's GeoPoint object itself, and getGeoPoint returns that same object.
        mGeoPoint = geoPt;
        // 根据经纬度更新屏幕像素坐标
        mProj.toPixels(mGeoPoint, mScrPt);
        // The projected screen point is reused in mScrPt. Its main effect here is to re-limit text
        // widths and re-measure the view.
        setScrPos(mScrPt.getIntX(), mScrPt.getIntY());
    }

    /**
     * 设置屏幕点坐标 - 重新设置位置
     * 
     * @param x
     *            屏幕点坐标
     * @param y
     *            屏幕点坐标
     */
    private void setScrPos(int x, int y) {
        // Needs the root view to already be attached to a parent. A parent that has not been laid
        // out yet (width 0) falls back to the screen width.
        View v = (View) mRootView.getParent();
        int pw = v.getWidth();
        if (pw <= 0) {
            pw = SysOSAPIv2.getInstance().getScreenWidth(); // 用屏幕宽度
        }

        // 控制气泡的最大宽度
        float m_density = SysOSAPIv2.getInstance().getDensity();
        // For example, a 1080 px parent at density 2.0 gives 1080 − 150×2 = 780 px with buttons,
        // or 1080 − 70×2 = 940 px without.
        int maxWidth = pw - (int) ((BTN_WIDTH + BTN_MARGIN) * m_density);

        if (!mShowBtn) {
            maxWidth = pw - (int) (BTN_MARGIN * m_density);
        }

        // Title and description share the same limit, so long text wraps, or with single-line
        // titles is clipped, within the bubble.
        mTitle.setMaxWidth(maxWidth);
        mDesc.setMaxWidth(maxWidth);

        // 测量View
        mRootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * 设置监听器
     * 
     * @param listener
     *            监听器
     */
    public void setClickListener(IBubbleClickListener listener) {
        mListener = listener;
    }

    /**
     * 设置标题
     * 
     * @param title
     *            内容
     * @param bSingleLine
     *            是否单行显示
     */
    public void setTitle(CharSequence title, boolean bSingleLine) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setSingleLine(bSingleLine);
        mTitle.setText(title);
    }

    /**
      * 设置标题
      * 
      * @param title
      *            内容
      * @param bSingleLine
      *            是否单行显示
      */
    private void setMyLocationTitle(CharSequence title, boolean bSingleLine) {
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setSingleLine(bSingleLine);

        // Needs a title of at least four characters. Otherwise the second span's end would come
        // before its start and setSpan throws.
        int stringLength = title.length();
        // 为SpannableString对象
        SpannableString spannableString = new SpannableString(title);
        // 为SpannableString对象，设置字号
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(16, true);
        // The first three characters are drawn at 16 dp.
        spannableString.setSpan(absoluteSizeSpan,
                0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // From the fifth character to the end the text is drawn at 12 dp, a smaller size than the
        // start.
        absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(absoluteSizeSpan,
                4, stringLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitle.setText(spannableString);
    }

    public boolean isShow() {
        return mIsShow;
    }

    /** 显示 */
    private void show() {
        // Makes the live view visible, unlike the usual path where only the map's bitmap copy is
        // shown.
        mRootView.setVisibility(View.VISIBLE);
        mRootView.requestLayout();
    }

    /** 更新 */
    public void update() {
        // Re-projects the stored GeoPoint so width limits follow the map's current state, then
        // asks the parent for a new layout pass.
        mProj.toPixels(mGeoPoint, mScrPt);
        setScrPos(mScrPt.getIntX(), mScrPt.getIntY());
        mRootView.getParent().requestLayout();
    }

    /** 隐藏 */
    public void hide() {

        // Cleared first, so a pending BubleViewCallback does nothing after a manual hide.
        mIsShow = false;
        // 设置隐藏
        if (mMapController != null) {
        	MapGLSurfaceView mapView = MapViewFactory.getInstance().getMapView();
            Overlay popupOverlay = mapView.getPopupOverlay();
            // Clears and hides only a layer that exists and has a non-zero ID. The inflated view's
            // own visibility is not changed.
            if (popupOverlay != null && popupOverlay.mLayerID != 0) {
                int nOldLayerID = popupOverlay.mLayerID;// 上一个时刻图层
                if (mMapController.getBaseMap() != null) {
                    mMapController.getBaseMap().ClearLayer(nOldLayerID);
                    mMapController.getBaseMap().ShowLayers(nOldLayerID, false);
                }
            }

        }
    }

    /**
     * 获取生成的View
     * 
     * @return 生成的View
     */
    public View getView() {
        return mRootView;
    }

    /**
     * 是否能点击
     * @return
     */
    public boolean ismCanClick() {
        return mCanClick;
    }

    /**
     * 设置能否点击
     * @param mCanClick
     */
    public void setmCanClick(boolean mCanClick) {
        this.mCanClick = mCanClick;
    }

    /**
     * FrameLayout用的LayoutParams
     * 
     * @return FrameLayout用的LayoutParams
     */
    public FrameLayout.LayoutParams getLayoutParams() {
        return mBubbleLp;
    }

    /**
     * 设置详细描述，为空时隐藏
     * @param desc
     */
    public void setDesc(CharSequence desc) {
        // A null description hides the line. An empty string keeps it visible but shows no text.
        if (desc == null) {
            mDesc.setVisibility(View.GONE);
        } else {
            mDesc.setVisibility(View.VISIBLE);
            mDesc.setText(desc);
        }

    }

    /*
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    @Deprecated
    public void onClick(View v) {
        // Without a listener, clicks are ignored. mCanClick is not checked here.
        if (mListener != null) {
            switch (v.getId()) {
            // A click on the root view and a click on the body both go to onClickBody.
            case R.id.bubble_view:
                mListener.onClickBody(v);
                break;
            case R.id.leftBtn:
                mListener.onClickLeft(v);
                break;

            case R.id.mainView:
                mListener.onClickBody(v);
                break;

            case R.id.rightBtn:
                mListener.onClickRight(v);
                break;

            default:
                break;
            }
        }
    } // End of onClick

    /**
     * Renders the layout for one state into the view's drawing cache and returns that bitmap.
     * Callers pass only 0. The result can be null, and the caller recycles it.
     */
    private Bitmap getBubbleBmpCache(int index) {
        Bitmap bmpTemp = null;
        changeMainBubbleStyleByType(index);
        // Button backgrounds are cleared before the switch so a highlight from an earlier render
        // does not carry over.
        mBtnLeft.setBackgroundResource(0);

        // Reads the width from the last layout pass, before this pass re-measures. That width goes
        // to the map as iconwidth.
        mIconWidth = mBtnLeft.getWidth();

        mBtnRight.setBackgroundResource(0);
        // Without side buttons their backgrounds stay cleared whatever the index is.
        if (mShowBtn) {
            switch (index) {
            case 0:
            case 1:
                mBtnLeft.setBackgroundResource(0);
                mBtnRight.setBackgroundResource(0);
                break;
            case 2:
                mBtnLeft.setBackgroundResource(R.drawable.footerbar_bg);
                mBtnRight.setBackgroundResource(0);
                break;
            case 3:
                mBtnLeft.setBackgroundResource(0);
                mBtnRight.setBackgroundResource(R.drawable.footerbar_bg);

                break;
            case 4:
                mBtnLeft.setBackgroundResource(0);
                mBtnRight.setBackgroundResource(0);
                break;
            default:
                mBtnLeft.setBackgroundResource(0);
                mBtnRight.setBackgroundResource(0);
                break;
            }
        }

        // Padding is set again because setting a background resource can replace the view's
        // padding with the drawable's own padding.
        float density = SysOSAPIv2.getInstance().getDensity();
        mBtnLeft.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
        mBtnRight.setPadding((int) (10 * density), 0, (int) (10 * density), 0);

        // measure and layout with UNSPECIFIED specs give the view its natural size, so it can be
        // drawn into a cache while detached from the screen layout.
        mRootView.setDrawingCacheEnabled(true);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mRootView.measure(widthMeasureSpec, heightMeasureSpec);
        mRootView.layout(0, 0, mRootView.getMeasuredWidth(), mRootView.getMeasuredHeight());
        // If building the cache throws, the method returns whatever bitmap was obtained before the
        // failure, possibly null.
        try {
            mRootView.buildDrawingCache();
            bmpTemp = mRootView.getDrawingCache();
            mRootView.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            // 生成缓存失败时返回已取得的结果
        }
        return bmpTemp;
    }

    /** 将气泡转化数据的接口*/
    private byte[] getPopupBmpCacheData(int index) {
        // Same per-state styling as getBubbleBmpCache, but returns raw pixel bytes for one entry
        // of buildBundle's imgdata list.
        changeMainBubbleStyleByType(index);
        mBtnLeft.setBackgroundResource(0);
        mBtnRight.setBackgroundResource(0);

        // Index 2 highlights the left button and index 3 the right one. Other indices clear both.
        if (mShowBtn) {
            switch (index) {
            case 0:
            case 1:
            case 4:
                mBtnLeft.setBackgroundResource(0);
                mBtnRight.setBackgroundResource(0);
                break;
            case 2:
                mBtnLeft.setBackgroundResource(R.drawable.footerbar_bg);
                mBtnRight.setBackgroundResource(0);
                break;
            case 3:
                mBtnLeft.setBackgroundResource(0);
                mBtnRight.setBackgroundResource(R.drawable.footerbar_bg);

                break;
            default:
                mBtnLeft.setBackgroundResource(0);
                mBtnRight.setBackgroundResource(0);
                break;
            }
        }

        float density = SysOSAPIv2.getInstance().getDensity();
        mBtnLeft.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
        mBtnRight.setPadding((int) (10 * density), 0, (int) (10 * density), 0);

        mRootView.setDrawingCacheEnabled(true);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        mRootView.measure(widthMeasureSpec, heightMeasureSpec);
        mRootView.layout(0, 0, mRootView.getMeasuredWidth(), mRootView.getMeasuredHeight());
        // Without the try/catch used in getBubbleBmpCache, so a failure here is passed up to
        // buildBundle.
        mRootView.buildDrawingCache();

        Bitmap bmpTemp = mRootView.getDrawingCache();

        // A null cache, for example from a zero-size layout, yields null for this state.
        if (bmpTemp == null) {
            mRootView.setDrawingCacheEnabled(false);
            return null;
        } else {
            Bitmap.Config cfg = bmpTemp.getConfig();
            if (cfg == Bitmap.Config.ARGB_8888) {
                // Four bytes per ARGB_8888 pixel. For example, a 200×100 bubble copies 80,000
                // bytes.
                ByteBuffer dstBuffer = ByteBuffer.allocate(bmpTemp.getWidth() * bmpTemp.getHeight() * 4);
                bmpTemp.copyPixelsToBuffer(dstBuffer);
                mRootView.setDrawingCacheEnabled(false);
                bmpTemp.recycle();
                return dstBuffer.array();

            } else {
                // Configs other than ARGB_8888 are not converted, and the state image is null.
                mRootView.setDrawingCacheEnabled(false);
                bmpTemp.recycle();
                return null;
            }

        }

    }

    /**
     * Sets the background and icon for the current type and state index before a render.
     */
    private void changeMainBubbleStyleByType(int index) {
        // Needs mType to be set, which showBubble does. Otherwise switching on null throws
        // NullPointerException.
        switch (mType) {
        case MYPOSLOCATION:
            // Only state 1 uses the click image for the my-location button.
            if (index == 1) {
                mMylocBtn.setImageResource(R.drawable.btn_bubble_my_position_click);
            } else {
                mMylocBtn.setImageResource(R.drawable.btn_bubble_my_position_default);
            }
            mRootView.setBackgroundResource(R.drawable.popup_pointer_button);
            break;
        default:
            mRootView.setBackgroundResource(R.drawable.popup_bg);
            break;
        }
    }

    /**
     * 获得气泡类型
     * @return
     */
    public BubbleViewType getBubbleViewType() {
        return mType;
    }

}
