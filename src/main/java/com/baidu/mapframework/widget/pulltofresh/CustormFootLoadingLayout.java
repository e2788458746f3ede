/*
 * Footer for a paged list that swaps the pull-to-refresh indicator for a previous/next pager
 * labelled "current/total". pullToRefresh, which reset and onRefreshComplete also call, hides the
 * text, spinner and pull image, shows the pager and enables each button from the inherited curpage
 * and totalPages, so both must be set before it runs. A button press passes the page change to the
 * refresh listener and replaces the pager with a loading text and progress bar until pullToRefresh
 * shows the pager again. The pull callbacks and label setters do nothing.
 */
package com.baidu.mapframework.widget.pulltofresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.BaiduMap.R;

public class CustormFootLoadingLayout extends LoadingLayout {

    protected TextView mText;

    protected ProgressBar mProgress;

    private View pullrefreshimage;

    private TextView prepage;

    private TextView nextpage;
    
    private TextView pageNum;
    
    private View custormlayout;

    /**
     * Only the context and layout id reach the superclass; mode and attrs are ignored.
     */
    public CustormFootLoadingLayout(Context context, StateModeInfo.Mode mode,
            TypedArray attrs, int customrLayout) {
        super(context, customrLayout);
        // The layout that the superclass inflated must contain every id looked up in init, or a
        // null view makes init throw.
        init();
    }

    public CustormFootLoadingLayout(Context context, int customrLayout) {
        super(context, customrLayout);
        init();
    }

    public CustormFootLoadingLayout(Context context) {
        super(context, R.layout.poi_list_refresh_footloading);
        init();
    }
    
    @Override
    public void setCurpage(int curpage) {
        // Only stores the page; the label and buttons change on the next pullToRefresh.
        this.curpage = curpage;
    }

    private void init()
    { 
        custormlayout = findViewById(R.id.custormlayout);
        pullrefreshimage = findViewById(R.id.pull_to_refresh_image);
        prepage = (TextView)findViewById(R.id.prepage);
        nextpage = (TextView)findViewById(R.id.nextpage);
        pageNum = (TextView)findViewById(R.id.pagenum);
        prepage.setOnClickListener(listener);
        nextpage.setOnClickListener(listener);
        mText = (TextView)findViewById(R.id.pull_to_refresh_text);
        mProgress = (ProgressBar)findViewById(R.id.pull_to_refresh_progress);
        // The spinner stays hidden until a page button is pressed.
        mProgress.setVisibility(View.GONE);
    }

    public void onRefreshComplete() {
        pullToRefresh();
    }

    @Override
    public void onPullY(float arg0) {

    }

    @Override
    public void pullToRefresh() {
        custormlayout.setVisibility(View.VISIBLE);
        // For example, curpage 2 and totalPages 5 show "2/5".
        pageNum.setText(curpage + "/" + totalPages);
        mText.setVisibility(View.GONE);
        mProgress.setVisibility(View.GONE);
        pullrefreshimage.setVisibility(View.GONE);
        // First page of 3: previous is disabled and next is enabled; on the first page of 1, next
        // is left untouched here and the final check disables it.
        if (1 == curpage) {
            prepage.setEnabled(false);
            prepage.setTextColor(getResources().getColor(R.color.btn_disabled));
            if (totalPages > curpage) {
                nextpage.setEnabled(true);
                nextpage.setTextColor(getResources().getColor(R.color.des));
            }
        } else if (curpage == totalPages) {
            nextpage.setEnabled(false);
             nextpage.setTextColor(getResources().getColor(R.color.btn_disabled));
            if (totalPages == 1) {
                prepage.setEnabled(false);
                prepage.setTextColor(getResources()
                        .getColor(R.color.btn_disabled));
            } else {
                prepage.setEnabled(true);
                prepage.setTextColor(getResources().getColor(R.color.des));
            }

        } else {
            // Middle page, for example 3 of 5: both directions are enabled.
            prepage.setEnabled(true);
            nextpage.setEnabled(true);

            prepage.setTextColor(getResources().getColor(R.color.des));
            nextpage.setTextColor(getResources().getColor(R.color.des));

            prepage.setOnClickListener(listener);
            nextpage.setOnClickListener(listener);

        }
        // Only one page: both buttons are disabled
        if (curpage == totalPages && curpage == 1) {
            prepage.setEnabled(false);
            prepage.setTextColor(getResources().getColor(R.color.btn_disabled));

            nextpage.setEnabled(false);
            nextpage.setTextColor(getResources().getColor(R.color.btn_disabled));
        }

    }

    @Override
    public void refreshing() {

    }

    @Override
    public void releaseToRefresh() {

    }

    @Override
    public void reset() {

        // Resetting rebuilds the pager from the current page values.
        pullToRefresh();
    }

    @Override
    public void setTotalPageText(int TotalPageText) {

        // Passes the total straight to the superclass.
        super.setTotalPageText(TotalPageText);
    }
    public void setCurPageText(int CurPageText) {
      
    }

    @Override
    public void setUseCustomLabel(boolean useCustomLabel) {

    }

    @Override
    public void setPullLabel(CharSequence paramCharSequence) {

    }

    @Override
    public void setRefreshingLabel(CharSequence paramCharSequence) {

    }

    @Override
    public void setReleaseLabel(CharSequence paramCharSequence) {

    }

    @Override
    public void setSubHeaderText(CharSequence paramCharSequence) {

    }

    // Page buttons: request the page and show the loading text instead of the pager
    private OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Both branches cast mOnRefreshListener to PoiCustormOnRefreshListener, so a
                // listener of another type throws ClassCastException on click.
                case R.id.prepage:

                    ((PoiCustormOnRefreshListener) mOnRefreshListener)
                            .onPreviousPage();
                    // The view swap happens after the listener call, and the pager stays hidden
                    // until pullToRefresh runs again.
                    custormlayout.setVisibility(View.GONE);
                    mText.setVisibility(View.VISIBLE);
                    mText.setText("正在加载");
                    mProgress.setVisibility(View.VISIBLE);
                    break;

                case R.id.nextpage:

                    ((PoiCustormOnRefreshListener) mOnRefreshListener)
                            .onNextPage();
                    custormlayout.setVisibility(View.GONE);
                    mText.setVisibility(View.VISIBLE);
                    mText.setText("正在加载");
                    mProgress.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }

        }
    };
}
