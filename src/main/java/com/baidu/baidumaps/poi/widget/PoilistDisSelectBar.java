/*
 * Builds a horizontal selector: a row of title labels above a line with one dot per title, where
 * the selected item has bold dark text and a large marker over its dot. Titles come from the
 * static itemTitles list; if it is null when a bar is constructed, nothing is built and layout
 * leaves the bar empty. Clicking a label or a dot selects that index, restyles every item and
 * tells the shared static listener. After each layout the line is trimmed so it runs from the
 * first dot's center to the last one's.
 */
package com.baidu.baidumaps.poi.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoilistDisSelectBar extends LinearLayout {

    /**
     * Static, so all bars share one listener. onClick calls it only when it is set.
     */
    private static ItemSelectListener itemSelectListener;

    public interface ItemSelectListener {
        public void onItemSelected(int index);
    }

    /**
     * One instance serves every label and dot; it finds which item was clicked by comparing the
     * view with each item's stored text and icon container.
     */
    class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            // Stays 0 when the view matches no item, so such a click acts as a click on the first
            // item.
            int index = 0;
            for (int i = 0; i < itemViews.size(); i++) {
                if (v == itemViews.get(i).get("icon_container")) {
                    index = i;


                } else if (v == itemViews.get(i).get("text")) {
                    index = i;

                }
            }
            // Clicking the already selected item does nothing. Example: with item 0 selected, a
            // tap on the third dot gives index 2; its label turns 14sp bold #333333 and its marker
            // shows, every other item goes back to 12sp #737373 with its marker gone, and the
            // listener gets 2.
            if (index != selectedIndex) {
                TextView tView = (TextView) itemViews.get(index).get("text");
                if (tView != null) {
                    tView.setTextSize(14);
                    tView.getPaint().setFakeBoldText(true);
                    tView.setTextColor(Color.parseColor("#333333"));
                }
                ImageView imageView = (ImageView) itemViews.get(index).get(
                        "big_icon");
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                selectedIndex = index;
                setOtherItem2Normal(index);
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(index);
                }
            }

        }
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 25dp is 37.5 + 0.5 = 38 px; at density 2.0 it
     * is 50.5, truncated to 50 px.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Turns the fixed dp sizes into pixels for this screen; must run before initViews, which sizes
     * every label and dot from these values.
     */
    void initSizes() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        wm.getDefaultDisplay().getMetrics(dm);


        itemHeight = dpToPx(context, 25);
        textTopMargin = dpToPx(context, 15);
        lineMargin = dpToPx(context, 5);
        itemWidth = dpToPx(context, 50);

    }

    private int textTopMargin;

    private int itemWidth;
    private int itemHeight;
    /**
     * Number of titles, taken from itemTitles in initViews; every per-item loop and the onLayout
     * check use it.
     */
    private int itemCount;
    private int lineMargin;
    private Context context;
    // 保存柱子和上半部分元素的对照关系。
    // text 对应字体。 big_icon 对应选择的大柱子。 icon_container 对应柱子容器。
    private List<HashMap<String, View>> itemViews;
    /**
     * Starts at 0, so the first item is drawn selected when the bar is built.
     */
    private int selectedIndex = 0;

    /**
     * The rightmost dot frame; onLayout takes half its width as the line's end inset.
     */
    private View lastIcon;
    private View firstIcon;

    private ItemClickListener clickListener;


    private ImageView lineView;

    private int screenWidth;


    private void setOtherItem2Normal(int currentItem) {
        for (int i = 0; i < itemViews.size(); i++) {
            if (i != currentItem) {
                TextView tView = (TextView) itemViews.get(i).get("text");
                if (tView != null) {
                    tView.setTextSize(12);
                    tView.getPaint().setFakeBoldText(false);
                    tView.setTextColor(Color.parseColor("#737373"));
                }
                ImageView imageView = (ImageView) itemViews.get(i).get(
                        "big_icon");
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }

            }
        }
    }


    /**
     * Shared by every bar and read only at construction; later changes do not rebuild bars already
     * built.
     */
    private static List<String> itemTitles = null;

    public PoilistDisSelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With no titles the bar gets no children and lineView stays null.
        if (itemTitles != null) {
            this.initSizes();
            this.initViews();
        }
    }

    @SuppressLint("NewApi")
    void initViews() {

        clickListener = new ItemClickListener();
        itemCount = itemTitles.size();
        // The per-item maps must exist before the label row and dot row are built, since both
        // store their views in them, and bindClickListeners reads them afterwards.
        this.initItemMaps();
        LinearLayout upLinearLayout = this.createTextLayout();
        // Both rows consume touches their children do not handle, so taps on empty space are not
        // passed up to the bar's parent.
        upLinearLayout.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        FrameLayout lowerFrameLayoutframe = this.createIndicatorFrame();
        lowerFrameLayoutframe.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        this.addView(upLinearLayout);
        this.addView(lowerFrameLayoutframe);
        this.setOrientation(LinearLayout.VERTICAL);
        this.bindClickListeners();

    }

    void initItemMaps() {
        itemViews = new ArrayList<HashMap<String, View>>();
        for (int i = 0; i < itemCount; i++) {
            itemViews.add(new HashMap<String, View>());
        }
    }

    void bindClickListeners() {
        for (int i = 0; i < itemViews.size(); i++) {
            TextView tView = (TextView) itemViews.get(i).get("text");
            if (tView != null) {
                tView.setOnClickListener(clickListener);
            }
            FrameLayout iconContainer = (FrameLayout) itemViews.get(i).get(
                    "icon_container");
            if (iconContainer != null) {
                iconContainer.setOnClickListener(clickListener);
            }
        }
    }

    LinearLayout createTextLayout() {
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        ll.setLayoutParams(layoutParams);
        ll.setBackgroundColor(Color.parseColor("#ffffff"));

        for (int i = 0; i < itemCount; i++) {
            TextView tvView = this.createTextView(i, itemTitles.get(i));
            ll.addView(tvView);
        }

        return ll;
    }

    TextView createTextView(int index, String strItem) {

        TextView tv = new TextView(context);
        // Width itemWidth with weight 1 gives every label the same width; the dot frames use the
        // same width and weight, so each label sits over its own dot.
        LayoutParams vlp = new LayoutParams(itemWidth, itemHeight, 1);
        vlp.setMargins(0, textTopMargin, 0, 0);
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(vlp);
        if (index == selectedIndex) {
            tv.setTextSize(14);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.getPaint().setFakeBoldText(true);

        } else {
            tv.setTextSize(12);
            tv.setTextColor(Color.parseColor("#737373"));

        }

        tv.setText(strItem);
        if (index < itemViews.size()) {
            itemViews.get(index).put("text", tv);
        }

        return tv;
    }

    FrameLayout createIndicatorFrame() {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        frame.setBackgroundColor(Color.parseColor("#ffffff"));

        // The line container is added before the dots, so the dots are drawn on top of the line;
        // both are centered vertically.
        LinearLayout bgLineContainer = createLineContainer();

        LinearLayout bgIconContainer = createIconContainer();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        bgLineContainer.setLayoutParams(params);
        bgIconContainer.setLayoutParams(params);
        frame.addView(bgLineContainer);
        frame.addView(bgIconContainer);
        return frame;

    }

    LinearLayout createLineContainer() {
        LinearLayout bgLineContainer = new LinearLayout(context);
        {
            lineView = new ImageView(context);
            lineView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_poilist_dis_line));
            LinearLayout.LayoutParams params = new LayoutParams(
                    LayoutParams.MATCH_PARENT, 10);
            params.gravity = Gravity.CENTER;
            params.setMargins(lineMargin, 0, lineMargin, 0);
            lineView.setLayoutParams(params);
            bgLineContainer.addView(lineView);
        }
        return bgLineContainer;
    }


    LinearLayout createIconContainer() {

        // One params object is shared by every dot frame, giving each the same size and weight.
        LinearLayout.LayoutParams params = new LayoutParams(itemWidth,
                itemWidth, 1);
        params.setMargins(0, 0, 0, 0);
        LinearLayout bgIconContainer = new LinearLayout(context);
        for (int i = 0; i < itemCount; i++) {
            FrameLayout iconFrame = this.createIconFrame(i);
            iconFrame.setLayoutParams(params);
            bgIconContainer.addView(iconFrame);
            // With a single item that frame is both first and last; otherwise the first and last
            // frames of the loop are kept.
            if (itemCount == 1) {
                lastIcon = iconFrame;
                firstIcon = iconFrame;
            } else if (i == 0) {
                firstIcon = iconFrame;
            } else if (i == (itemCount - 1)) {
                lastIcon = iconFrame;
            }

        }
        return bgIconContainer;
    }

    FrameLayout createIconFrame(int index) {
        FrameLayout iconFrame = new FrameLayout(context);
        {
            ImageView small = new ImageView(context);
            small.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_poilist_dis_dot));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            small.setLayoutParams(params);
            small.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            ImageView big = new ImageView(context);
            big.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_poilist_seekbar_index));
            FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.gravity = Gravity.CENTER;
            big.setLayoutParams(params1);
            big.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Only the selected item's large marker is visible, drawn over its small dot, which
            // every item keeps.
            if (index != selectedIndex) {
                big.setVisibility(View.GONE);
            }


            iconFrame.addView(small);
            iconFrame.addView(big);
            // Stored so clicks can be matched to this item and its marker restyled later.
            if (index < itemViews.size()) {
                Map<String, View> map = itemViews.get(index);
                map.put("big_icon", big);
                map.put("icon_container", iconFrame);
            }
        }

        return iconFrame;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (lineView == null) {
            return;
        }
        // Example: a bar 1080 px wide with four dots of 270 px gives cutOff 135, so the line spans
        // 135 to 945, the centers of the first and last dots. With no items lastIcon was never
        // set, so the bar width is used instead, putting the left edge at the width and the right
        // edge at 0.
        int cutOff = 0;
        if (itemCount != 0)
            cutOff = lastIcon.getWidth() / 2;
        else
            cutOff = this.getWidth();


        // Keeps the line's vertical position; the coordinates are relative to its container, which
        // spans the bar's width.
        lineView.layout(cutOff, lineView.getTop(), r - l - cutOff, lineView.getBottom());
    }

}
