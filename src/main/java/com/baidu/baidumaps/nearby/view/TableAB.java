/*
 * A TableC subclass that lays out hot words as rows of buttons. The primary words come first, as
 * ButtonA cells with a background and an optional red dot. The normal words follow as ButtonBC
 * cells, and the last one can become a "更多" cell. Each button's measureWeight returns its weight.
 * A row fills until the running weight exceeds weightSum; then a divider line and a new row are
 * added, and that button starts the new row. A vertical divider follows each cell unless the row's
 * weight exactly equals weightSum. Call setHotData and the listeners before drawTable.
 */
package com.baidu.baidumaps.nearby.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.common.hotwords.HotWord;
import com.baidu.baidumaps.common.hotwords.HotWordsResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class TableAB extends TableC {

    public TableAB(Context context) {
        super(context);
    }

    public TableAB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnNearbySearchListener(
            android.view.View.OnClickListener nearbysearchListener) {
        this.mNearbySearchListener = nearbysearchListener;

    }

    public void setBData(String btnTitle, int primarycolorId,
            ArrayList<Map<String, String>> vDataList) {
        this.btnTitle = btnTitle;

        this.primarycolorId = primarycolorId;

    }

    private Set<HotWord> hotWords;

    private Set<HotWord> normalWords;

    /**
     * A null result keeps the earlier word sets but still updates showMore.
     */
    public void setHotData(HotWordsResult result, boolean isShowMore) {
        if (result != null) {
            hotWords = result.getPrimaryWords();
            normalWords = result.getNormalWords();
        }
        this.showMore = isShowMore;
    }

    public void setHotData(Set<HotWord> hotWords, Set<HotWord> normalWords,
            boolean isShowMore) {
        this.hotWords = hotWords;
        this.normalWords = normalWords;
        this.showMore = isShowMore;
    }

    /**
     * The two sections are drawn independently, so either one, both or neither may appear.
     */
    @Override
    public void drawTable() {
        if (hotWords != null && hotWords.size() > 0) {
            drawHotSection();
        }
        if (normalWords != null && normalWords.size() > 0) {
            drawNormalSection();
        }
    }

    private boolean showMore;

    private void drawNormalSection() {
        drawBSecondTitle();

    }

    private void drawHotSection() {
        drawASecondTitle();

    }

    @Override
    protected void drawVline() {
        ImageView v_line = new ImageView(mContext);
        v_line.setBackgroundResource(R.drawable.table_vertical);
        row.addView(v_line);
    }

    /**
     * Starts the first hot-word row: a freshly inflated, emptied row is added to the table and the
     * running weight is reset to 0.
     */
    protected void drawAPrimaryTitle() {

        row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);

        row.removeAllViews();
        addView(row);

        weight = 0;

    }

    protected void drawASecondTitle() {
        drawAPrimaryTitle();
        Iterator<HotWord> it1 = hotWords.iterator();
        while (it1.hasNext()) {
            ButtonA second_button = new ButtonA(mContext);
            HotWord hotWord = it1.next();
            String textString = hotWord.getText();// hotword
            int textColor = hotWord.getTextColor();

            second_button.applyBackgroundTitle(textString, textColor);

            second_button.setTag(R.id.tag_hotword, hotWord);
            second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            second_button.setOnClickListener(mNearbySearchListener);

            weight += second_button.measureWeight(textString);

            // Hot words get a red dot with the default 8dp and 4dp margins.
            if (hotWord != null && hotWord.isHot()) {
                second_button.setRedPointPostion(new ButtonA.RedPointPosition());
            }

            // Take a weightSum of 4 and weights 1, 2, 2. The first two cells bring the total to 3.
            // The third would bring it to 5, so a new row starts, the weight restarts at 2 and a
            // divider line goes above that row. measureWeight runs again here and sets the same
            // layout params.
            if (weight > weightSum) {
                row = (TableRow) View.inflate(mContext, R.layout.table_row_poi,
                        null);
                weight = second_button.measureWeight(textString);

                drawHline();
                addView(row);

            }

            row.addView(second_button);
            // A row that ends below weightSum still gets a trailing vertical divider after its
            // last cell.
            if (!(weight == weightSum)) {
                drawVline();
            }
        }
    }

    protected void drawBSecondTitle() {

        row = (TableRow) View.inflate(mContext, R.layout.table_row_poi, null);
        row.removeAllViews();
        // The divider above the normal section appears only when a hot section was drawn above it.
        if (hotWords != null && hotWords.size() > 0) {
            drawHline();
        }
        addView(row);

        weight = 0;
        Iterator<HotWord> it1 = normalWords.iterator();
        int i = 0;
        while (it1.hasNext()) {
            ButtonBC second_button = new ButtonBC(mContext);
            HotWord hotWord = it1.next();
            String textString = hotWord.getText();// hotword
            int textColor = hotWord.getTextColor();

            if (showMore) {
                // With showMore, the last word in iteration order is replaced by a "更多" cell wired
                // to the more-listener. That word's text and tag are not shown.
                if (i == normalWords.size() - 1) {
                    second_button.applyMoreTitle("更多");
                    second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    second_button.setMoreListener(mMoreOnClickListoner);
                } else {

                    second_button.applyTextColor(textString, textColor);
                    second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                    second_button.setTag(R.id.tag_hotword, hotWord);
                    second_button.setOnClickListener(mNearbySearchListener);
                }

            } else {
                second_button.applyTextColor(textString, textColor);
                second_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                second_button.setTag(R.id.tag_hotword, hotWord);
                second_button.setOnClickListener(mNearbySearchListener);
            }

            // The "更多" cell is still weighted by the replaced word's text, so its width follows
            // that word's byte length.
            weight += second_button.measureWeight(textString);

            if (weight > weightSum) {
                row = (TableRow) View.inflate(mContext, R.layout.table_row_poi,
                        null);
                weight = second_button.measureWeight(textString);
                drawHline();
                addView(row);

            }

            row.addView(second_button);
            if (!(weight == weightSum)) {
                drawVline();
            }
            i++;
        }

    }

    @Override
    protected void drawHline() {
        ImageView h_line = new ImageView(mContext);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // The divider spans the table's width, inset 10dp on each side.
        params.leftMargin = dip2px(10);
        params.rightMargin = dip2px(10);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        h_line.setLayoutParams(params);
        h_line.setBackgroundResource(R.drawable.table_line);
        addView(h_line);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);
    }

    public void setMoreListener(android.view.View.OnClickListener listener) {
        mMoreOnClickListoner = listener;
    }

    /**
     * Must be set before drawTable, because the "更多" button takes it at creation.
     */
    public android.view.View.OnClickListener mMoreOnClickListoner = null;
}
