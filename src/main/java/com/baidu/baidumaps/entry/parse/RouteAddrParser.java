/*
 * Settles the route start and end from the address list kept in RouteDataManager, then passes the
 * finished search parameter to onRouteParamResolved in a subclass. The start (node 0) is handled
 * before the end (node 1). A node flagged as priority takes its first candidate, or stays
 * unchanged, without asking the user. Otherwise a dialog lists cities or points, and the pick made
 * there ends resolution at that node and hands the parameter straight to onRouteParamResolved.
 */
package com.baidu.baidumaps.entry.parse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.baidumaps.route.model.RouteDataManager;
import com.baidu.baidumaps.route.util.RouteUtils2;
import com.baidu.mapframework.common.search.RouteSearchParam;
import com.baidu.mapframework.widget.BMAlertDialog;
import com.baidu.platform.comapi.search.AddrListResult;

public abstract class RouteAddrParser extends BaseParser2 {

	/**
	 * Holds the one choice dialog. It is cancelled before a new one is built and again when an
	 * item is picked.
	 */
	protected Dialog dialog;
	
	public RouteAddrParser(OpenApiController controller, EntryHelper.EntryMode mode) {
		super(controller, mode);
	}

	
	/**
	 * Works from the address list kept in RouteDataManager. Resolution always begins at the start
	 * node (0).
	 */
	protected void resolveRouteAddr(final RouteSearchParam param) {
		AddrListResult addrListResult = RouteDataManager.getInstance().addrListResult;
		
		if (null != addrListResult) {
			handleAddrResult(param, addrListResult, 0);
		} else {
			controller.showError(null);
		}
		
	}

	/**
	 * nodeType 0 is the start and 1 is the end, and any other value does nothing. A start settled
	 * by priority recurses into the end with the same result object.
	 */
	private void handleAddrResult(final RouteSearchParam param,
			AddrListResult result, final int nodeType) {
		if (result == null) {
			controller.showError("");
			return;
		}

		switch (nodeType) {
		// 起点
		case 0:
			// 解决起点，然后继续解决终点
			if (result.mHaveStPrio) {
				if (result.mStartPoints != null
						&& result.mStartPoints.size() > 0) {
					RouteSearchParam rsp = RouteUtils2.applyStartPoint(param,
							result, 0, result.mStartPoints.get(0).name);
					handleAddrResult(rsp, result, 1);
				} else {
					handleAddrResult(param, result, 1);
				}
			} else {
				// Without priority, cities take precedence over points. If both lists are
				// non-empty, the city list is shown.
				if (result.mStartCitys != null && result.mStartCitys.size() > 0) {// 解决起点城市
					showCityList(nodeType, result, param);
				} else if (result.mStartPoints != null
						&& result.mStartPoints.size() > 0) {// 解决起点具体位置
					showPointList(nodeType, result, param);
				} else {
					controller.showError("未找到该起点");
				}
			}
			break;
		// 终点
		case 1:
			// 解决终点
			if (result.mHaveEnPrio) {
				// A priority end finishes resolution at once, with the first end point applied if
				// there is one.
				if (result.mEndPoints != null && result.mEndPoints.size() > 0) {
					RouteSearchParam rsp = RouteUtils2.applyEndPoint(param,
							result, 0, result.mEndPoints.get(0).name);
					onRouteParamResolved(rsp);
				} else {
					onRouteParamResolved(param);
				}
			} else {
				if (result.mEndCitys != null && result.mEndCitys.size() > 0) {// 解决终点城市
					showCityList(nodeType, result, param);
				} else if (result.mEndPoints != null
						&& result.mEndPoints.size() > 0) {// 解决终点具体位置
					showPointList(nodeType, result, param);
				} else {
					controller.showError("未找到该终点");
				}
			}
			break;
		}
	}

	protected abstract void onRouteParamResolved(RouteSearchParam param);
	
	/**
	 * Only the city id of the chosen node is set on the parameter. The point data is left
	 * unchanged.
	 */
	private void showCityList(final int nodeType, final AddrListResult result,
			final RouteSearchParam param) {
		if (result == null) {
			controller.showError("");
			return;
		}

		// 显示城市列表
		View layoutview = RouteUtils2.buildCityListView(controller.getActivity(),
				nodeType, result, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row id is used as the list index. A null list or an index past its
						// end gives city code 0.
						int position_long = (int) id;

						if (nodeType == 0) {// 起点
							int startcode = 0;
							if (result.mStartCitys != null
									&& position_long < result.mStartCitys
											.size()) {
								startcode = result.mStartCitys
										.get(position_long).code;
							}
							param.mStartCityId = startcode;
						} else {// 终点
							int endcode = 0;
							if (result.mEndCitys != null
									&& position_long < result.mEndCitys.size()) {
								endcode = result.mEndCitys.get(position_long).code;
							}
							param.mEndCityId = endcode;
						}
						
						// The dialog closes before the subclass callback, so a new dialog opened
						// from that callback is not cancelled afterwards.
						dismissDialog();
						onRouteParamResolved(param);
					}
				});
		showChoiceDialog(nodeType, layoutview);
	}

	private void showPointList(final int nodeType, final AddrListResult result,
			final RouteSearchParam param) {
		if (result == null) {
			controller.showError("");
			return;
		}

		ListView list = RouteUtils2.buildPoiListView(controller.getActivity(),
				nodeType, result, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						int position_long = (int) id;
						// The parameter stays unchanged when the picked entry is missing or has an
						// empty name.
						RouteSearchParam tempParam = param;
						if (nodeType == 0) {// 起点
							if (result.mStartPoints != null
									&& position_long < result.mStartPoints
											.size()
									&& null != result.mStartPoints
											.get(position_long)
									&& !TextUtils
											.isEmpty(result.mStartPoints
													.get(position_long).name)) {
								AddrListResult.Points startNode = result.mStartPoints
										.get(position_long);
								tempParam = RouteUtils2.applyStartPoint(
												tempParam, result,
												position_long, startNode.name);
							}
						} else {// 终点
							if (result.mEndPoints != null
									&& position_long < result.mEndPoints.size()
									&& null != result.mEndPoints
											.get(position_long)
									&& !TextUtils
											.isEmpty(result.mEndPoints
													.get(position_long).name)) {
								AddrListResult.Points endNode = result.mEndPoints
										.get(position_long);
								tempParam = RouteUtils2.applyEndPoint(
												tempParam, result,
												position_long, endNode.name);
							}
						}
						
						dismissDialog();
						onRouteParamResolved(tempParam);
					}
				});
		showChoiceDialog(nodeType, list);
	}

	/**
	 * Shared by every dialog this parser shows. It returns true for every key, so the dialog acts
	 * on no key by default.
	 */
	private DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
		private boolean handled = false;

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && RouteAddrParser.this.dialog.isShowing()
					&& !handled) {
				handled = true;
				// The cancel listener is removed before dismissing, so the cancel that
				// dismissDialog triggers does not run it.
				RouteAddrParser.this.dialog.setOnCancelListener(null);
				dismissDialog();
				controller.showError("");
			}
			return true;
		}
	};

	/**
	 * If the activity is finishing, no dialog is shown and no callback follows.
	 */
	private void showChoiceDialog(final int nodeType, final View view) {
		dismissDialog();
		if (!controller.getActivity().isFinishing()) {			
			dialog = new BMAlertDialog.Builder(controller.getActivity())
				.setTitle(nodeType == 0 ? "您要找的起点是:" : "您要找的终点是:")
				.setView(view).create();
			dialog.setOnKeyListener(dialogKeyListener);
			controller.showDialog(dialog);
		}
				
	}
	
	private void dismissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				// Any exception from cancel is ignored, so a dialog whose window is already gone
				// does not break the flow.
				dialog.cancel();
			}
		} catch (Exception e) {
		}
	}

}
