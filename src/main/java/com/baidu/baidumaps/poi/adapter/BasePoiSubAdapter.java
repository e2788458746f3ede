/*
 * Builds and shows the child points that belong to a parent result in a POI list, and is the base
 * for the list's row sub-views. buildSubPoiItems reads the cached PoiList search result and finds
 * the children group whose father id matches the given uid. It turns each child flagged for list
 * display into a label plus a click handler that posts a GotoMapEvent and writes action logs.
 * SubPoiHolder loads those items, lays them out three per row under a title, and uses an arrow to
 * switch between showing only the first row and showing every row; bindWithAction also saves that
 * choice on the PoiItem so a rebind restores it. Rendering inflates through poiListAdapter, so
 * that field must be set before a holder binds.
 */
package com.baidu.baidumaps.poi.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.BaiduMap.R;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.common.beans.map.GotoMapEvent;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.provider.search.model.ResultKey;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.search.convert.ResultCache;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePoiSubAdapter {

	enum PoiViewType {
		NON_PLACE_VIEW, BUS_LINE_VIEW, NORMAL_VIEW, IMAGE_VIEW
	};

	public static class SubPoiItem {
		public final String text;
		public final View.OnClickListener clickListener;

		public SubPoiItem(final String text, View.OnClickListener clickListener) {
			this.text = text;
			this.clickListener = clickListener;
		}
	}

	PoiViewType viewType;
	/**
	 * Owning list adapter; renderItems inflates every row through its activity, so it must be
	 * non-null before any holder renders.
	 */
	PoiListAdapter poiListAdapter;
	/**
	 * Set by inflate to the view it creates; null until inflate has run.
	 */
	View rootView;

	/**
	 * Stays null until setListener is called.
	 */
	OnSubPoiActionListener listener = null;

	BasePoiSubAdapter() {
	}

	/**
	 * Tags the new root with this adapter before bindView, so code holding only the view can get
	 * back to its sub-adapter; subclasses fill the view in bindView.
	 */
	public View inflate(LayoutInflater layoutInflater, int resid) {
		rootView = layoutInflater.inflate(resid, null);
		rootView.setTag(this);
		bindView(rootView);
        return rootView;
	}

	abstract View createView(LayoutInflater layoutInflater);

	abstract void bindView(View v);

	public void setListener(OnSubPoiActionListener listener) {
		this.listener = listener;
	}

	/** Opens the detail of a result row at one of its tabs (gotoTag). */
	public interface GuideClickListener {
		void onGuideClick(int poiIndex, int gotoTag);
	}

	public interface OnSubPoiActionListener {
		public void onSubPoiAction(int action, int index);
	}

    /**
     * Returns an empty array, never null, when there is no cached PoiList result, no children, or
     * no group for this uid, so callers can test the length alone.
     */
    public static SubPoiItem[] buildSubPoiItems(final String uid, final int poiIndex){
        ResultCache.Item item = SearchResolver.getInstance().querySearchResultCache(ResultKey.PoiList);
        List<SubPoiItem> subPoiItems = null;
        if(item!=null){
            final PoiResult poiresult = (PoiResult)item.messageLite;
            if(poiresult!=null&&poiresult.getChildrenCount()>0){
                List<PoiResult.Children> contentses = poiresult.getChildrenList();
                if(contentses!=null&&!contentses.isEmpty()){
                    int len = contentses.size();
                    for(int i=0;i<len;++i) {
                        // Only the first group whose father id equals uid is used; the break below
                        // stops the search there.
                        if(contentses.get(i)!=null && contentses.get(i).getFaterId().equals(uid)){
                            List<PoiResult.Contents> childcontentList = contentses.get(i).getChildrenContentList();
                            int subLen = childcontentList.size();
                            subPoiItems = new ArrayList<>();
                            for(int jj=0; jj<subLen; jj++) {
                                String fullName=childcontentList.get(jj).getName ();
                                final String childUid=childcontentList.get(jj).getUid();
                                String text;
                                final String separator = "-";
                                // Keeps only the text after the last "-", so a name like "A-B-C"
                                // shows as "C"; a null name or a name without "-" is used whole.
                                if((fullName!=null) && (fullName.contains(separator))){
                                    final int lastIndex = fullName.lastIndexOf(separator);
                                    text = fullName.substring(lastIndex+separator.length(), fullName.length() );
                                }else{
                                    text = fullName;
                                }
                                // j is the child's position in the full child list, counting
                                // children later dropped by the getListShow filter, so the map
                                // event points at the right child even when some are hidden.
                                final int j = jj;

                                final View.OnClickListener listener=new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // poiIndex is the parent's row in the result and j is the
                                        // child's position inside it.
                                        final GotoMapEvent mapEvent = new GotoMapEvent(poiIndex, j, true, false);
                                        // 发布事件
                                        EventBus.getDefault().post(mapEvent);

                                        PoiResult.Contents content = null;
                                        if (poiresult != null) {
                                            // Looks up the parent entry, not the child, and uses
                                            // its view type to decide on the extra log.
                                            content = poiresult.getContents(poiIndex);
                                        }

                                        if (content != null) {
                                            ActionLogger.getInstance().addArg("uid", childUid);
                                            ActionLogger.getInstance().addArg("puid", uid);
                                            ActionLogger.getInstance().addLog("childNode");
                                            int viewType = content.getViewType();
                                            // Only view types 3 and 4 add the control-log entry;
                                            // every other type logs just the childNode action.
                                            if (viewType == 3 || viewType == 4) {
                                                ControlLogStatistics.getInstance().addArg("type", viewType);
                                                ControlLogStatistics.getInstance().addLog("PoiListPG.publicClick");
                                            }
                                        }
                                    }
                                };
                                // Children whose list-show flag is not 1 get no item, yet they
                                // still use up an index j.
                                if(childcontentList.get(jj).getListShow() ==1 ) {
                                    subPoiItems.add(new SubPoiItem(text, listener));
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        return (subPoiItems==null) ? new SubPoiItem[0] : subPoiItems.toArray(new SubPoiItem[subPoiItems.size()]);
    }

	protected class SubPoiHolder {

        private LinearLayout container;
        private TextView titleView;
        private LinearLayout subListLayout;

        private RelativeLayout arrowContainer;
        private ImageView arrowView;
        private boolean expanded = false;

        /**
         * Filled by loadSubItems; bind and bindWithAction read it, so loadSubItems has to run
         * first.
         */
        private SubPoiItem[] subItems;

        public void loadSubItems(String uid, int poiIndex) {
            subItems = buildSubPoiItems(uid, poiIndex);
        }

        public boolean hasSubItems() {
            return subItems != null && subItems.length > 0;
        }

        /**
         * poiItem is not read here; the arrow starts in whatever state expanded already holds.
         */
        public void bind(LinearLayout rootView, PoiItem poiItem) {
            container = rootView;
            titleView = (TextView) rootView.findViewById(R.id.sub_poi_title);
            subListLayout = (LinearLayout) rootView.findViewById(R.id.sub_poi_list_layout);

            initArrow(rootView);
            renderItems();
            setTitle("在此点上有:");

            if(subItems != null) {
                // Up to three items fit in one row, so the arrow is hidden; with 4 or more items
                // there is a second row to toggle.
                if(subItems.length <= 3){
                    arrowView.setVisibility(View.GONE);
                }else{
                    arrowView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * poiListViewScrollStatus is the default arrow state: 1 gives the up arrow with all rows
         * shown, and any other value gives the down arrow with one row. A state saved on poiItem
         * overrides it.
         */
        public void bindWithAction(LinearLayout rootView, PoiItem poiItem, int poiListViewScrollStatus, String title) {
            container = rootView;
            titleView = (TextView) rootView.findViewById(R.id.sub_poi_title);
            subListLayout = (LinearLayout) rootView.findViewById(R.id.sub_poi_list_layout);

            initArrowWithAction(rootView, poiItem);
            int status = poiListViewScrollStatus;
            // 优先使用该条目上次记录的箭头状态
            if (poiItem.arrowAction != -1) {
                status = poiItem.arrowAction;
            }
            if (status == 1) {
                arrowView.setImageResource(R.drawable.up_arrow);
                expanded = false;
            } else {
                arrowView.setImageResource(R.drawable.down_arrow);
                expanded = true;
            }
            // Rows are built only after expanded has been chosen, because renderItems reads it to
            // decide how many rows to add.
            renderItems();
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            } else {
                setTitle("在此点上有:");
            }
            if(subItems != null) {
                if(subItems.length <= 3){
                    arrowView.setVisibility(View.GONE);
                }else{
                    arrowView.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Clicks on the arrow flip expanded, swap the icon and rebuild the rows at once; the last
         * lines match the icon to the current state.
         */
        private void initArrow(LinearLayout linearLayout) {
            arrowView = (ImageView) linearLayout.findViewById(R.id.sub_poi_arrow);

            arrowContainer = (RelativeLayout) linearLayout.findViewById(R.id.sub_poi_arrow_relativeLayout);
            arrowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        arrowView.setImageResource(R.drawable.up_arrow);
                        expanded = false;
                        renderItems();
                    } else {
                        arrowView.setImageResource(R.drawable.down_arrow);
                        expanded = true;
                        renderItems();
                    }
                }
            });

            if (expanded) {
                arrowView.setImageResource(R.drawable.down_arrow);
            } else {
                arrowView.setImageResource(R.drawable.up_arrow);
            }
        }

        private void initArrowWithAction(LinearLayout linearLayout, final PoiItem poiItem) {
            arrowView = (ImageView) linearLayout.findViewById(R.id.sub_poi_arrow);

            arrowContainer = (RelativeLayout) linearLayout.findViewById(R.id.sub_poi_arrow_relativeLayout);
            arrowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (expanded) {
                        arrowView.setImageResource(R.drawable.up_arrow);
                        expanded = false;
                        renderItems();
                        // Stores 1 when switching to all rows and 0 for one row, the same codes
                        // bindWithAction reads back, so a recycled view reopens in the state the
                        // user left.
                        poiItem.arrowAction = 1;
                    } else {
                        arrowView.setImageResource(R.drawable.down_arrow);
                        expanded = true;
                        renderItems();
                        poiItem.arrowAction = 0;
                    }
                }
            });

            if (expanded) {
                arrowView.setImageResource(R.drawable.down_arrow);
            } else {
                arrowView.setImageResource(R.drawable.up_arrow);
            }
        }

        /**
         * An empty title is ignored and leaves the previous text in place.
         */
        private void setTitle(String title) {
            if (titleView == null || TextUtils.isEmpty(title)) {
                return;
            }
            titleView.setText(title);
        }

        /**
         * Fills the rows three items at a time, with i moved forward inside the loop for the
         * centre and right cells. With 5 items: row one takes items 0, 1 and 2, and i ends at 2
         * before the loop's ++ makes it 3; row two takes items 3 and 4, and its right cell becomes
         * a blank placeholder.
         */
        private void renderItems() {

            if (subItems != null && subItems.length > 0) {
                subListLayout.removeAllViews();
            }

            int len = subItems.length;
            // 每行放三个子点，收起时只显示第一行
            for (int i = 0; i < len; ++i) {
                LinearLayout itemView = (LinearLayout) poiListAdapter.activity.getLayoutInflater().inflate(R.layout.expandable_poi_item_view_three, null);
                // When expanded is true, only the first row is attached and the loop breaks after
                // filling it; when false, every row is attached.
                if (expanded) {
                    if (i == 0) {
                        subListLayout.addView(itemView);
                    }
                } else {
                    subListLayout.addView(itemView);
                }

                TextView leftItemView = (TextView) itemView.findViewById(R.id.sub_item_content_three_left);
                leftItemView.setText(subItems[i].text);
                if (subItems[i].clickListener != null) {
                    leftItemView.setOnClickListener(subItems[i].clickListener);
                }

                TextView centerItemView = (TextView) itemView.findViewById(R.id.sub_item_content_three_center);

                if (i + 1 < len) {
                    centerItemView.setText(subItems[++i].text);
                    if (subItems[i].clickListener != null) {
                        centerItemView.setOnClickListener(subItems[i].clickListener);
                    }
                } else {
                    // A missing item leaves the cell INVISIBLE rather than GONE, so it still takes
                    // its width and the other cells keep their column positions.
                    centerItemView.setText("百度地图");
                    centerItemView.setBackgroundColor(Color.parseColor("#ffffff"));
                    centerItemView.setVisibility(View.INVISIBLE);
                }

                TextView rightItemView = (TextView) itemView.findViewById(R.id.sub_item_content_three_right);
                if (i + 1 < len) {
                    rightItemView.setText(subItems[++i].text);
                    if (subItems[i].clickListener != null) {
                        rightItemView.setOnClickListener(subItems[i].clickListener);
                    }
                } else {
                    rightItemView.setText("百度地图");
                    rightItemView.setBackgroundColor(Color.parseColor("#ffffff"));
                    rightItemView.setVisibility(View.INVISIBLE);
                }

                if (expanded) {
                    break;
                }
            }
        }
    }
}
