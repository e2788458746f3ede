/*
 * Measures how long a page switch takes inside this container, from the first child removal to the
 * next draw, and reports the result once that draw finishes. A hierarchy listener, installed while
 * attached, records the remove and add times; onMeasure and onLayout stamp their phases;
 * dispatchDraw stamps the draw, then logs the cycle, reports it and resets it. The only state
 * shared across these callbacks is the timing bean and the last added child. The class also posts
 * EventBus events: one after every size change, and one on the first draw by any instance.
 */
package com.baidu.mapframework.app.fpstack;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.baidumaps.common.event.FirstDrawEvent;
import com.baidu.baidumaps.common.event.NullHolder;
import com.baidu.baidumaps.common.util.ScreenUtil2;
import com.baidu.mapframework.statistics.PerformanceMonitor;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

public class BaseFrameLayout extends FrameLayout {
    private final String TAG = "BaseFrameLayout";

    public BaseFrameLayout(Context context) {
        super(context);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        timeCostBean.setMeasure();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        timeCostBean.setLayout();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        ScreenUtil2.setContentHeight(h);
        post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new NullHolder());
            }
        });
    }

    /**
     * Static, so FirstDrawEvent is posted once per process, on the first draw by any instance, not
     * once per layout.
     */
    private static boolean firstBlood = true;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (firstBlood) {
            firstBlood = false;
            EventBus.getDefault().postDelay(new FirstDrawEvent(), 0);
        }
        // Children are drawn before the draw time is stamped, so the draw phase includes their
        // drawing.
        super.dispatchDraw(canvas);
        // The tag of the most recently added child names the page; it is read even when no timing
        // cycle is open, then dropped so it is applied only once.
        if (childView != null) {
            Object tag = childView.getTag();
            if (tag != null) {
                timeCostBean.setPageTag(tag.toString());
            }
            childView = null;
        }
        // A cycle is open only if setRemove ran since the last clear. Example: remove 1000, add
        // 1010, measure 1030, layout 1040, draw 1070 gives "tag 70ms 10ms 20ms 10ms 30ms".
        if (!timeCostBean.isClear()) {
            timeCostBean.setDraw();
            LogUtil2.log(TAG, timeCostBean + "");
            // The monitor gets the removal time as the start and the draw time as the end for that
            // page tag.
            if (!TextUtils.isEmpty(timeCostBean.pageTag)) {
                PerformanceMonitor.getInstance().addStartTime(timeCostBean.pageTag, timeCostBean.remove);
                PerformanceMonitor.getInstance().addEndTime(timeCostBean.pageTag, timeCostBean.draw);
            }
            Context context = getContext();
            if (context instanceof BaseTask) {
                BaseTask task = (BaseTask) context;
                task.updatePageVelocity(timeCostBean.toString());
            }
            timeCostBean.clear();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                timeCostBean.setAdd();
                childView = child;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // Only the first removal of a cycle sets the start time; later removals before the
                // draw keep the earlier timestamp.
                if (timeCostBean.isClear()) {
                    timeCostBean.setRemove();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing here keeps a cycle left unfinished on detach from being reported after a later
        // attach.
        setOnHierarchyChangeListener(null);
        timeCostBean.clear();
    }

    private View childView;
    private TimeCostBean timeCostBean = new TimeCostBean();

    /**
     * Timestamps are SystemClock.uptimeMillis values. clear() resets only the flag, so the times
     * and pageTag keep their old values until they are overwritten.
     */
    private static class TimeCostBean {
        //remove -> add -> measure -> layout -> draw
        private boolean isClear = true;
        private long remove, add, measure, layout, draw;
        private String pageTag;

        public TimeCostBean() {
        }

        public long totalCost() {
            return draw - remove;
        }

        public long hierarchyChangeCost() {
            return add - remove;
        }

        public long measureCost() {
            return measure - add;
        }

        public long layoutCost() {
            return layout - measure;
        }

        public long drawCost() {
            return draw - layout;
        }

        public void clear() {
            isClear = true;
        }

        public boolean isClear() {
            return isClear;
        }

        public void setRemove() {
            isClear = false;
            remove = SystemClock.uptimeMillis();
        }

        public void setAdd() {
            add = SystemClock.uptimeMillis();
        }

        public void setMeasure() {
            measure = SystemClock.uptimeMillis();
        }

        public void setLayout() {
            layout = SystemClock.uptimeMillis();
        }

        public void setDraw() {
            draw = SystemClock.uptimeMillis();
        }

        public void setPageTag(String pageTag) {
            this.pageTag = pageTag;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            if (pageTag != null) {
                sb.append(pageTag).append(" ");
            }
            sb.append(totalCost()).append("ms ");
            sb.append(hierarchyChangeCost()).append("ms ");
            sb.append(measureCost()).append("ms ");
            sb.append(layoutCost()).append("ms ");
            sb.append(drawCost()).append("ms");
            return sb.toString();
        }
    }
}
