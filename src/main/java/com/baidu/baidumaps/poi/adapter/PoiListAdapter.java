/*
 * Renders a list of POI items and handles their call and booking buttons. getView picks a row
 * layout per item: a template item uses the normal or image holder, type 2 or 4 items use the bus
 * line holder, and every other item uses the non-place holder. setItems recounts the bus line rows
 * into busLineCount, and getView compares that count with busLineLimit to decide what the last bus
 * line row shows. The call and book listeners log statistics, record the click through
 * recordPoiClick, then reach dialNumbers, dialNumber, openContentLink or openWebPage, which all
 * rely on the activity stored by the constructor.
 */
package com.baidu.baidumaps.poi.adapter;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.PhoneNumberUtils;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.component.ComponentRouter;
import com.baidu.baidumaps.poi.util.PoiLogManager;
import com.baidu.entity.pb.PoiResult;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.account.AccountManager2;
import com.baidu.mapframework.common.customize.config.FeatureFlags;
import com.baidu.mapframework.common.mapview.MapInfoProvider;
import com.baidu.mapframework.place.PlaceBookInfo;
import com.baidu.mapframework.place.PoiItem;
import com.baidu.mapframework.statistics.ControlLogStatistics;
import com.baidu.mapframework.webshell.WebShellPage;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.baidumaps.common.widget.BaseGroupAdapter;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.statistics.ActionLogger;
import com.baidu.platform.comapi.util.LogUtil2;
import com.baidu.platform.comapi.util.SysOSAPIv2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiListAdapter extends BaseGroupAdapter<PoiItem> {

	private LayoutInflater inflater;

	private PoiResult poiResult;
	
	/**
	 * Recomputed by every setItems call. getView treats the bus line row at index busLineCount - 1
	 * as the last one.
	 */
	public int busLineCount = 0; // 公交线路条数
	public int busLineLimit = 0; // 限制显示公交线路条数限制

	private BasePoiSubAdapter.OnSubPoiActionListener clickListener;
	
	/**
	 * Only template rows consult this flag. Non-template rows get the extra top padding at
	 * position 0 whether or not a header is present.
	 */
	private boolean hasHeader = false;

	public PoiListAdapter(FragmentActivity context) {
		super(context);
		activity = context;
		inflater = LayoutInflater.from(context);
		// Maps flag keys to drawable ids. The "ktv" and "venue" keys share the same price flag
		// drawable.
		flagIcons = new HashMap<String, Integer>();
		flagIcons.put("groupon", R.drawable.poi_result_list_flag_groupon);
		flagIcons.put("premium", R.drawable.poi_result_list_flag_premium);
		flagIcons.put("ktv", R.drawable.poi_result_list_flag_price);
		flagIcons.put("venue", R.drawable.poi_result_list_flag_price);
		flagIcons.put("rebate", R.drawable.poi_result_list_flag_rebate);
		flagIcons.put("seat", R.drawable.poi_result_list_flag_seat);
		flagIcons.put("discount", R.drawable.poi_result_list_flag_discount);
		flagIcons.put("cater_queue", R.drawable.icon_biaoqian_pai);
	}

	/**
	 * Read by recordPoiClick. While this is null, no clicked POI is recorded, but the pending
	 * clicks are still committed.
	 */
	public void setPoiResult(PoiResult result) {
		this.poiResult = result;
	}
	
	/**
	 * Read in getView only. While this is not greater than busLineCount, no bus line row shows its
	 * bottom line, and the last bus line row shows the "more lines" row instead (so it does
	 * while no limit is set).
	 */
	public void setBusLineLimit(int count) {
		busLineLimit = count;
	}
	
	/**
	 * Passed to the normal and image holders on every bind. The bus line and non-place holders do
	 * not receive it here.
	 */
	public void setClickListener(BasePoiSubAdapter.OnSubPoiActionListener listener) {
		clickListener = listener;
	}

	BasePoiSubAdapter.GuideClickListener guideClickListener;

	public void setGuideClickListener(BasePoiSubAdapter.GuideClickListener listener) {
		guideClickListener = listener;
	}
	
	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	/**
	 * A recycled view is reused only when its holder has the same view type; otherwise a new row
	 * is inflated. If a template has neither a normal nor an image layout, a non-null incoming
	 * view is padded and returned unchanged. When that incoming view is null, the item falls
	 * through to the type-based layouts below.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final PoiItem poi = (PoiItem) getItem(position);
		// 由template字段定制布局的条目
		if(poi.template != null) {
			if(poi.template.hasNormal()) {
				NormalViewHolder adapter;
				if(matchesViewType(view, BasePoiSubAdapter.PoiViewType.NORMAL_VIEW)) {
					adapter = (NormalViewHolder)view.getTag();
				}else {
					adapter = new NormalViewHolder(this);
					view = adapter.createView(inflater);
				}
				// The listener is set again on each bind because a recycled holder keeps whatever
				// it was given for an earlier item.
				adapter.setListener(clickListener);
				adapter.bindItem(poi, position);
				
			}else if(poi.template.hasImage()) {
				ImageViewHolder adapter;
				if(matchesViewType(view, BasePoiSubAdapter.PoiViewType.IMAGE_VIEW)) {
					adapter = (ImageViewHolder)view.getTag();
				}else {
					adapter = new ImageViewHolder(this);
					view = adapter.createView(inflater);
				}
				adapter.setListener(clickListener);
				adapter.bindItem(poi, position);
			}
			
			// The view is null here only when the template matched neither layout and no view was
			// passed in.
			if ( view != null ) {
				View itemRoot = view.findViewById(R.id.LinearLayout01);
				if ( itemRoot != null ) {
					// Recycled rows keep their old padding, so every row other than the first is
					// reset to zero explicitly.
					if ( position == 0 && !hasHeader) {
						int extraTopPadding = itemRoot.getResources().getDimensionPixelSize(R.dimen.poilist_padding_top);
						itemRoot.setPadding(0,extraTopPadding, 0, 0 );
					} else {
						itemRoot.setPadding(0,0,0,0);
					}
				}
				
				return view;
			}
		}
		

		// 无template定制布局时按条目类型选择布局
		NonPlaceViewHolder holder;
		BusLineViewHolder busLineHolder;

		if (poi.type == 2 || poi.type == 4) {
			// 公交线路条目
			if(matchesViewType(view, BasePoiSubAdapter.PoiViewType.BUS_LINE_VIEW)) {
				busLineHolder = (BusLineViewHolder) view.getTag();
			}else {
				busLineHolder = new BusLineViewHolder(this);
				view = busLineHolder.createView(inflater);
			}

			busLineHolder.bindItem(poi, position);
			
			// 公交线路条数少于限制时，在最后一条公交线路上显示底部线
			if(busLineLimit > busLineCount) {
				// Example: with limit 5 and count 3, the row at position 2 shows its bottom line
				// and no "more lines". With limit 3 and count 3, that row hides its bottom line
				// and shows "more lines".
				if(busLineCount == position + 1)  {
					busLineHolder.showBottomLine();
				} else {
					busLineHolder.hideBottomLine();
				}
			} else {
				busLineHolder.hideBottomLine();
			}
			// 公交线路条数达到限制时，最后一条公交线路下显示"更多线路"
			busLineHolder.showMoreLines(busLineLimit <= busLineCount && busLineCount == position + 1);
			
		} else {
			// 其他条目
			if(matchesViewType(view, BasePoiSubAdapter.PoiViewType.NON_PLACE_VIEW)) {
				holder = (NonPlaceViewHolder) view.getTag();
			}else {
				holder = new NonPlaceViewHolder(this);
				view = holder.createView(inflater);
			}

			holder.bindItem(poi, position);
		}

        // For non-template rows, position 0 always gets the top padding because hasHeader is not
        // checked here.
        View titleLayout = view.findViewById(R.id.LinearLayout01);
        if (titleLayout != null){
            if (position == 0){
                int extraTopPadding = titleLayout.getResources().getDimensionPixelSize(R.dimen.poilist_padding_top);
                titleLayout.setPadding(0,extraTopPadding,0,0);
            } else{
                titleLayout.setPadding(0,0,0,0);
            }
        }

		return view;
	}
	
	/**
	 * Requires the tag of any non-null view to be a BasePoiSubAdapter with a non-null viewType.
	 * Any other tag throws instead of returning false.
	 */
	private boolean matchesViewType(View view, BasePoiSubAdapter.PoiViewType type) {
		return view != null && ((BasePoiSubAdapter)view.getTag()).viewType.equals(type);
	}

	@Override
	public void setItems(ArrayList<PoiItem> group) {
		super.setItems(group);
		busLineCount = 0;
		// 计算公交线路条数
		if(group != null) {
			for (PoiItem item : group) {
				if (item.type == 2 || item.type == 4) {
					busLineCount++;
				} 
			}
		}
	}
	
	Map<String, Integer> flagIcons;
	FragmentActivity activity;


	/**
	 * The comparison ignores case, unlike the hotel check in the call listener, which uses equals.
	 */
	private boolean isHotel(final PoiItem item) {
		return item.place != null && "hotel".equalsIgnoreCase(item.place.srcName);
	}
	
	private boolean isCater(final PoiItem item) {
	    return item.place != null && "cater".equalsIgnoreCase(item.place.srcName);
	}

	/**
	 * 判断是否为电影
	 */
	private boolean isMovie(final PoiItem item) {
		// Any film count of zero or more marks the item as a movie, so only a negative count
		// excludes it.
		return item.place != null && item.place.mMovieFilmCount >= 0;
	}
	
    /**
     * 拨打电话，多个号码以逗号分隔时弹出选择框
     * 
     * @param content
     */
	private void dialNumbers(String content) {
		// The number list is split on commas only, and the dialog lists each piece. For example,
		// "123,456" offers "123" and "456", and the chosen piece goes to dialNumber for trimming
		// and validation. Any exception, such as content being null, is logged and not rethrown.
		String strTelNumber = content;
		try {
			if (strTelNumber.contains(",")) {
				final String strTemp[] = strTelNumber.split(",");
				new BMAlertDialog.Builder(activity).setTitle("拨打电话")
						.setItems(strTemp, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (strTemp != null && strTemp.length > which) {
									dialNumber(strTemp[which]);
								}
							}

						}).show();
			} else {
				dialNumber(strTelNumber);
			}
		} catch(Exception e) {
			LogUtil2.log("PoiListAdapter", e.getMessage());
		}
	}

	/**
	 * 打开预订链接，电影条目跳转到对应组件
	 * 
	 * @param content
	 */
	private void openContentLink(String content, PoiItem item) {
		// Null or empty content does nothing, even for a movie. A movie opens the ticket component
		// from the item's point, uid and name and ignores the content itself.
		if (content != null && !"".equals(content)) {
			if (isMovie(item)) {
				ComponentRouter.getInstance().jumpMovieTicket(item.pt.getIntX(), item.pt.getIntY(), item.uid, item.name);
			} else {
				if (AccountManager2.getInstance().isLoggedIn())
					content += "&bduss=" + AccountManager2.getInstance().getBdussOrEmpty();
				content += SysOSAPIv2.getInstance().getPhoneInfoUrl();
				openWebPage(content);
			}
		}
	}

	/**
	 * Parentheses are stripped and the result is trimmed before validation. For example,
	 * "(010)12345678" becomes "01012345678". ACTION_DIAL only opens the dialer with the number
	 * filled in. A blank, null or invalid number shows a format toast, and a device with no dialer
	 * shows an "unsupported" toast.
	 */
	private void dialNumber(String strTemp) {
		if (strTemp != null && strTemp.trim().length() >= 1) {
			strTemp = strTemp.replace("(", "").replace(")", "");
			strTemp = strTemp.trim();
			if (PhoneNumberUtils.isGlobalPhoneNumber(strTemp)) {
				Intent myIntentDial = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + strTemp));
				try {
					activity.startActivity(myIntentDial);
				} catch (ActivityNotFoundException e) {
					MToast.show(activity, "不支持拨打电话");
					LogUtil2.log("PoiListAdapter", e.getMessage());
				}
			} else {
				MToast.show(activity, "电话格式不对");
			}
		} else {
			MToast.show(activity, "电话格式不对");
		}
	}

	private void openWebPage(String url) {
		// WebShellPage reads the address under the "webview_url" key of this bundle.
		Bundle bundle = new Bundle();
		bundle.putString("webview_url", url);
		TaskManagerFactory.getTaskManager().navigateTo(activity,
				WebShellPage.class.getName(), bundle);

	}

	/**  查看电话*/
	public class MyCallButtonOnClickListener implements View.OnClickListener {
		/**
		 * Must be assigned before the first click, because onClick reaches the activity and
		 * helpers only through this field.
		 */
		PoiListAdapter adapter;

		@Override
		public void onClick(View view) {
			// The clicked view's tag must hold the PoiItem for its row.
			final PoiItem item = (PoiItem)view.getTag();
			adapter.recordPoiClick(item);
			
			ControlLogStatistics.getInstance().addArg("poi_category",
					item.placeType);
			ControlLogStatistics.getInstance().addArg("uid", item.uid);
			ControlLogStatistics.getInstance().addLog("PoiListPG.button_call");
			
			ActionLogger.getInstance().addArg("cat", item.placeType);
			int id = MapInfoProvider.getMapInfo().getMapCenterCity();//获取城市id
			ActionLogger.getInstance().addArg("cityid", id);
			ActionLogger.getInstance().addArg("uid", item.uid);
			ActionLogger.getInstance().addLog("list_tel_clk");
			// This check is case-sensitive, unlike isHotel.
			if (item.place != null && "hotel".equals(item.place.srcName))
			{
				ActionLogger.getInstance().addArgLog("list_jiudian_tel_click");
			}
			
			// The statistics above are logged on every click, but dialing happens only while the
			// call feature flag is on.
			if (FeatureFlags.isCallTelephoneEnabled(adapter.activity)) {
				try{
					String strTelNumber = item.telephone;
					// A '|' takes precedence over commas. For example, "a|b,c" splits into "a" and
					// "b,c". A null telephone throws here and the exception is only logged.
					if (strTelNumber.contains("|") || strTelNumber.contains(",")) {
						final String strTemp[];
                                                if (strTelNumber.contains("|")) {
                                                    strTemp = strTelNumber.split("\\|");
                                                } else {
                                                    strTemp = strTelNumber.split(",");
                                                }
						new BMAlertDialog.Builder(adapter.activity).setTitle("拨打电话")
								.setItems(strTemp, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										if (strTemp != null && strTemp.length > which) {
											adapter.dialNumber(strTemp[which]);
										}
									}

								}).show();
					} else {
						adapter.dialNumber(strTelNumber);
					}
				} catch(Exception e) {
					LogUtil2.log("PoiListAdapter", e.getMessage());
				}
			}
		}
	}

	/**预定按钮的监听器*/
	public class MyBookButtonOnClickListener implements View.OnClickListener {
		/**
		 * Must be assigned before the first click, for the same reason as in the call listener.
		 */
		PoiListAdapter adapter;

		@Override
		public void onClick(View view) {
			final PoiItem item = (PoiItem) view.getTag();
			adapter.recordPoiClick(item);

			ControlLogStatistics.getInstance().addArg("poi_category",
					item.placeType);
			ControlLogStatistics.getInstance().addArg("uid", item.uid);
			ControlLogStatistics.getInstance().addLog("PoiListPG.button_book");

			if(adapter.isHotel(item)){
			    ActionLogger.getInstance().addArg("uid", item.uid);
			    ActionLogger.getInstance().addArgLog("list_jiudian_pre_click");
			}else if(adapter.isMovie(item)){
				ActionLogger.getInstance().addArg("uid", item.uid);
				ActionLogger.getInstance().addArgLog("list_movie_pre_click");
			}
			List<String> items = new ArrayList<String>();
			// place and bookInfo must be non-null here. Only the phone and web parts may be
			// absent.
			final PlaceBookInfo.Tel_Info telInfo = item.place.bookInfo.mTelInfo;
			final PlaceBookInfo.Web_Info webInfo = item.place.bookInfo.mWebInfo;
			if(telInfo != null && telInfo.title != null && !"".equals(telInfo.title))
				items.add(telInfo.title);

			if(webInfo != null && webInfo.title != null && !"".equals(webInfo.title))
				items.add(webInfo.title);

			// A single option acts without a dialog. The phone is chosen only when its title was
			// listed, otherwise the web link opens. If there are no options, nothing happens.
			if(items.size() == 1) {
				// The phone is used exactly when its title was the one added to the list.
				if(telInfo != null && !TextUtils.isEmpty(telInfo.title)) {
					adapter.dialNumbers(telInfo.content);
					if(adapter.isHotel(item)){
					    ActionLogger.getInstance().addArg("uid", item.uid);
						ActionLogger.getInstance().addArgLog("list_jiudian_tel_click");
					}else if(adapter.isCater(item)){
					    ActionLogger.getInstance().addArg("uid", item.uid);
                        ActionLogger.getInstance().addArgLog("list_canyin_tel_click");
                    }else if(adapter.isMovie(item)){
						ActionLogger.getInstance().addArg("uid", item.uid);
						ActionLogger.getInstance().addArgLog("list_movie_tel_click");
					}
				}else{
					adapter.openContentLink(webInfo.content, item);
					if(adapter.isHotel(item)){
					    ActionLogger.getInstance().addArg("uid", item.uid);
						ActionLogger.getInstance().addArgLog("list_jiudian_url_click");
					}else if(adapter.isMovie(item)){
						ActionLogger.getInstance().addArg("uid", item.uid);
						ActionLogger.getInstance().addArgLog("list_movie_url_click");
					}
				}
			} else if(items.size() > 1) {
				// Two entries means both titles were added, phone first, so index 0 dials and
				// index 1 opens the web link.
				new BMAlertDialog.Builder(adapter.activity).setTitle("请选择预订方式")
				.setItems(items.toArray(new String [] {}), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before acting, so it is already gone when the
						// dialer or web page opens.
						dialog.dismiss();
						switch (which) {
						case 0:
						{
							if (telInfo != null) {
								adapter.dialNumbers(telInfo.content);
								if(adapter.isHotel(item)) {
								    ActionLogger.getInstance().addArg("uid", item.uid);
    								ActionLogger.getInstance().addArgLog("list_jiudian_tel_click");
								} else if(adapter.isCater(item)) {
								    ActionLogger.getInstance().addArg("uid", item.uid);
								    ActionLogger.getInstance().addArgLog("list_canyin_tel_click");
								}else if(adapter.isMovie(item)){
									ActionLogger.getInstance().addArg("uid", item.uid);
									ActionLogger.getInstance().addArgLog("list_movie_tel_click");
								}
							} else {
								adapter.openContentLink(webInfo.content, item);
								if(adapter.isHotel(item)){
								    ActionLogger.getInstance().addArg("uid", item.uid);
									ActionLogger.getInstance().addArgLog("list_jiudian_url_click");
								}else if(adapter.isCater(item)) {
								    ActionLogger.getInstance().addArg("uid", item.uid);
								    ActionLogger.getInstance().addArgLog("list_canyin_url_click");
								}else if(adapter.isMovie(item)){
									ActionLogger.getInstance().addArg("uid", item.uid);
									ActionLogger.getInstance().addArgLog("list_movie_url_click");
								}
							}
						}
						break;
						case 1:
						{
							adapter.openContentLink(webInfo.content, item);
							if(adapter.isHotel(item)){
							    ActionLogger.getInstance().addArg("uid", item.uid);
								ActionLogger.getInstance().addArgLog("list_jiudian_url_click");
							}else if(adapter.isCater(item)){
							    ActionLogger.getInstance().addArg("uid", item.uid);
							    ActionLogger.getInstance().addArgLog("list_canyin_url_click");
							}else if(adapter.isMovie(item)){
								ActionLogger.getInstance().addArg("uid", item.uid);
								ActionLogger.getInstance().addArgLog("list_movie_url_click");
							}
						}
						break;
						default:
						break;
						}
					}
		
				}).create().show();
			}

		}
	}
	
	/**
	 * A click is recorded only when the result carries an option whose opGel flag is false, while
	 * commitClick runs in every case. Items with POI type 1 or 3, or view type 12 or 13, get their
	 * type text appended after a dash, without parentheses. Example: name "<b>Cafe</b>" with type
	 * text "(Branch)" yields "Cafe-Branch" once fromHtml strips the tags. city_id stays null when
	 * the result has no current city.
	 */
	private void recordPoiClick(PoiItem item) {
		// 记录点击的poi条目
		if(poiResult != null && poiResult.hasOption() && !poiResult.getOption().getOpGel()){
			String type = "";
			String city_id = null;

			if (item != null && item.poiData != null){
				PoiResult.Contents contents = item.poiData;
				if(contents.getPoiType() == 1 || contents.getPoiType() == 3
						|| contents.getViewType() == 12 || contents.getViewType() == 13){
					type = contents.getPoiTypeText() != null ? contents.getPoiTypeText() : "";
					type = type.replace("(", "").replace(")", "");
					type = (TextUtils.isEmpty(type) ? type : ("-" + type));
				}
				Spanned text = Html.fromHtml(contents.getName() + type);
				String name = text.toString();
				if(poiResult.hasCurrentCity()){
					city_id = poiResult.getCurrentCity().getName();
				}
				PoiLogManager.getInstance().addClickedPoi(name, city_id, contents.getUid());
			}
		}
		PoiLogManager.getInstance().commitClick();
	}
}
