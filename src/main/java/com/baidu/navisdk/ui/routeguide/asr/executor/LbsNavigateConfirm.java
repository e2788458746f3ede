/*
 * Turns a spoken yes/no reply into a route recalculation, based on the result of the previous
 * voice round. parseParams accepts only an exact "yes" or "no" under confirm_tag. execute then
 * reads the earlier Response from the request's round-2 parameter and reports SUCCESS only when it
 * has started a recalculation. execute never reads the reply itself; callers get it through
 * getConfirmResult.
 */
package com.baidu.navisdk.ui.routeguide.asr.executor;

import com.baidu.navisdk.BNaviModuleManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.statistics.BNStatisticsManager;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.asr.Request;
import com.baidu.navisdk.ui.routeguide.asr.Response;
import com.baidu.navisdk.ui.routeguide.control.RGEngineControl;
import com.baidu.navisdk.ui.routeguide.model.RGRouteSearchModel;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class LbsNavigateConfirm extends IntentExecutor{
	
	@Override
	public void parseParams(Request req){
		super.parseParams(req);
		if(req.hasIntentObj() && req.mObj.has(CONFIRMTAG)){
			// mValue is stored before the check, so a value such as "maybe" is kept but leaves
			// mCmd null and the params invalid.
			mValue = req.mObj.optString(CONFIRMTAG);
			if("yes".equals(mValue) || "no".equals(mValue)){
				LogUtil.e("search", "confirm_tag : " + mValue);
				mCmd = CONFIRMTAG;
				setParamsVaild(true);
			}
		}
	}
	
	@Override
	protected Response execute() {
		Response response = null;
		if(mCmd.equals(CONFIRMTAG)){
			boolean isRouteCalc = false;
			if (mRequest.mRound2Param != null && mRequest.mRound2Param instanceof Response) {
				final Response round1Round = (Response) mRequest.mRound2Param;
				if(round1Round.hasRound2()){
					// A "keywords" round is what LbsNavigateSearch builds: its response value is a
					// SearchPoi, and that POI's guide point is added as a via point for the new
					// route.
					if(KEYWORDS.equals(round1Round.getResponseCmd())){
						SearchPoi poi = (SearchPoi) round1Round.getResponseValue();
						RGEngineControl.getInstance().addViaPtToCalcRoute(poi.mGuidePoint);
						// Picking a search result ends route search mode. The flag is cleared,
						// then the POI background cache is cleared, layer 4 is updated and hidden,
						// and a statistics event is logged.
						if(RGRouteSearchModel.getInstance().isRouteSearchMode()){
							RGRouteSearchModel.getInstance().setRouteSearchMode(false);
							BNPoiSearcher.getInstance().clearBkgCache();
				        	BNMapController.getInstance().updateLayer(4);
				        	BNMapController.getInstance().showLayer(4, false);
			        		//退出搜索后，增加下列埋点 
			        		BNStatisticsManager.getInstance().onEvent(BNaviModuleManager.getContext(), "410310", "410310");
						}
						isRouteCalc = true;
					}else if("dest_park".equals(round1Round.getResponseCmd())){
						// A dest_park round carries a GeoPoint, which becomes the new end point
						// after the guide scene type is set to 4.
						GeoPoint targetPoint = (GeoPoint) round1Round.getResponseValue();
						BNRoutePlaner.getInstance().setGuideSceneType(4);
						RGEngineControl.getInstance().setEndPtToCalcRoute(targetPoint);
						isRouteCalc = true;
					}
				}
			}
			if(isRouteCalc){
				response = new Response(Response.RetState.SUCCESS, null);
			}else{
				response = new Response(Response.RetState.FAIL, null);				
			}
		}
		return response;
	}
	
	@Override
	public String getIntentText() {
		if(CONFIRMTAG.equals(mCmd) || "dest_park".equals(mCmd)){
			return "正在重新算路";
		}
		return null;
	}

	@Override
	public boolean isConfirmCmd() {
		if(CONFIRMTAG.equals(mCmd)){
			return true;
		}
		return super.isConfirmCmd();
	}

	@Override
	public boolean getConfirmResult() {
		if(isConfirmCmd()){
			return "yes".equals(mValue);
		}
		return super.getConfirmResult();
	}

	private String mCmd = null;
	private String mValue = null;
	
	private static final String CONFIRMTAG = "confirm_tag";
	private static final String KEYWORDS = "keywords";
}
