/*
 * Answers spoken questions about the current guidance. parseParams maps the intent's focus value
 * to road condition, remaining time or remaining distance, and marks the params valid only for
 * those three. execute returns the matching text as a SUCCESS response, and getIntentText gives
 * the progress text shown while the query runs.
 */
package com.baidu.navisdk.ui.routeguide.asr.executor;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.ui.routeguide.asr.Request;
import com.baidu.navisdk.ui.routeguide.asr.Response;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;

public class LbsNavigateGet extends IntentExecutor{

	@Override
	public void parseParams(Request req){
		super.parseParams(req);
		if(req.hasIntentObj() && req.mObj.has(FOCUS)){
			String cmd = req.mObj.optString(FOCUS);
			if(ROAD_CONDITION.equals(cmd)){
				mCmd = ROAD_CONDITION;
				setParamsVaild(true);
			}else if(REST_TIME.equals(cmd)){
				mCmd = REST_TIME;
				setParamsVaild(true);				
			}else if(REST_DISTANCE.equals(cmd)){
				mCmd = REST_DISTANCE;
				setParamsVaild(true);				
			}
		}
	}
	
	@Override
	public Response execute() {
		Response resp = null;
		// A focus value that is missing or not recognised leaves mCmd null, so no branch runs and
		// the method returns null.
		if(ROAD_CONDITION.equals(mCmd)){
			// The road condition text is passed through unchanged, with no spoken prefix.
			String text = BNRouteGuider.getInstance().getCurRoadConditionText();
			resp = new Response(Response.RetState.SUCCESS, text);
		}else if(REST_TIME.equals(mCmd)){
			String time = RGSimpleGuideModel.getInstance().getTotalRemainTimeString();
			// For example, if the remaining time string is T, the speech is REMAIN_TIME_SPEECH
			// followed directly by T, with no separator. Remaining distance is built the same way.
			String speech = REMAIN_TIME_SPEECH + time;
			resp = new Response(Response.RetState.SUCCESS, speech);
		}else if(REST_DISTANCE.equals(mCmd)){
			String dist = RGSimpleGuideModel.getInstance().getTotalRemainDistString();
			String speech = REMAIN_DIST_SPEECH + dist;			
			resp = new Response(Response.RetState.SUCCESS, speech);
		}
		return resp;
	}

	@Override
	public String getIntentText() {
		if(ROAD_CONDITION.equals(mCmd)){
			return INTENT_ROAD_CONDITON_TEXT;
		}else if(REST_TIME.equals(mCmd)){
			return INTENT_REST_TIME_TEXT;
		}else if(REST_DISTANCE.equals(mCmd)){
			return INTENT_REST_DISTANCE_TEXT;
		}
		return null;
	}

	private String mCmd = null;
	
	private static final String FOCUS = "focus";
	private static final String ROAD_CONDITION = "road_condition";
	private static final String REST_TIME = "rest_time";
	private static final String REST_DISTANCE = "rest_distance";
	private static final String REMAIN_TIME_SPEECH = "距离终点还有";
	private static final String REMAIN_DIST_SPEECH = "距离终点还剩";
	
	private static final String INTENT_ROAD_CONDITON_TEXT = "正在查询路况...";
	private static final String INTENT_REST_TIME_TEXT = "正在查询剩余时间";
	private static final String INTENT_REST_DISTANCE_TEXT = "正在查询剩余距离";
}
