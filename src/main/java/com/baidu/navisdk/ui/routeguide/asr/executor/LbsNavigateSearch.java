/*
 * Runs a voice request to search along the route for a category of places. parseParams matches the
 * spoken keyword against groups of aliases and keeps the group's first entry as the search tag.
 * execute starts the search and returns null at once; the result arrives later through executeEnd,
 * called from a Handler on the main looper. A successful result is flagged for a second round and
 * carries the first POI found, which LbsNavigateConfirm turns into a via point.
 */
package com.baidu.navisdk.ui.routeguide.asr.executor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.asr.Request;
import com.baidu.navisdk.ui.routeguide.asr.Response;
import com.baidu.navisdk.util.common.LogUtil;

import java.util.List;

public class LbsNavigateSearch extends IntentExecutor{

	@Override
	public void parseParams(Request req) {
		super.parseParams(req);
		if(req.hasIntentObj() && req.mObj.has(KEYWORDS)){
			String keyWords = req.mObj.optString(KEYWORDS);
			// Matching ignores case, so "wc" selects the second group and mTag becomes that
			// group's first entry. The inner break only leaves the alias loop, so the isValid
			// check is what stops the outer loop.
			for(String[] list : SUPPORT_SEARCH){
				for(String item : list){
					if(item.equalsIgnoreCase(keyWords)){
						mCmd = KEYWORDS;
						mValue = keyWords;
						mTag = list[0];
						setParamsVaild(true);
						break;
					}
				}
				if(isValid()){
					break;
				}
			}			
		}
	}
	
	@Override
	@SuppressLint("DefaultLocale")
	public Response execute() {
		super.execute();
		if(null != mCmd && mCmd.equals(KEYWORDS)){
			Handler handler = new Handler(Looper.getMainLooper()) {
		        @Override
		        public void handleMessage(Message msg) {
		            // route search result
		            if (msg.what == BNavigator.MSG_ROUTE_SEARCH_RESULT) {
		            	List<SearchPoi> result = BNavigator.getInstance().handleRouteSearch(msg);
		                if (null != result && result.size() > 0) {
		                    // For example, 3 results for "银行" put the count 3 into the %d and the
		                    // keyword into both %s slots.
		                    final String speech = String.format(SPEECH_SUCCESS, result.size(), mValue, mValue);
		                    final Response response = new Response(Response.RetState.SUCCESS, speech);
			                response.setHasRound2(true);
			                // The first result is stored under the cmd "keywords", which is the
			                // command LbsNavigateConfirm checks before casting the value to
			                // SearchPoi.
			                response.setResponseValue(mCmd, result.get(0));
			                executeEnd(response);
		                }else {
		                    final Response response = new Response(Response.RetState.FAIL, SPEECH_NO_VALUE + mValue);
		                    executeEnd(response);
		                }
		            }
		        }
			};
			LogUtil.e("LbsNavigateSearch", "asr routesearch keywords : " + mValue);
			// If the search cannot be started, the failure is reported at once through executeEnd
			// rather than through the handler.
			if(!BNavigator.getInstance().routeSearchKeywords(mTag, handler)){
				final Response response = new Response(Response.RetState.FAIL, SPEECH_FAIL);
				executeEnd(response);
			}
		}
		return null;
	}
	
	@Override
	public long getResponseTimeout(){
		// Returns 50 * 1000 = 50000, the wait allowed for the asynchronous search to reach
		// executeEnd.
		return 50 * 1000;
	}

	@Override
	protected void onCancel() {
		BNPoiSearcher.getInstance().cancelQuery();
	}

	@Override
	public String getIntentText() {
		if(KEYWORDS.equals(mCmd)){
			return INTENT_TEXT + mValue;
		}
		return null;
	}

	private String mCmd = null;
	private String mValue = null;
	private String mTag = null;
	
	private static final String KEYWORDS = "keywords";
	private static final String SPEECH_NO_VALUE = "没有找到附近的";
	private static final String SPEECH_SUCCESS = "为你找到%d个%s,是否导航到最近的%s";
	private static final String SPEECH_FAIL = "指令执行出错，请重试";
	private static final String[][] SUPPORT_SEARCH = {
		{"加油站", "加油", "加油点"},
		{"厕所","WC","洗手间","卫生间"},
		{"银行"},
		{"景点","旅游景点"},
		{"餐饮","餐馆","饭店","餐厅"},
		{"酒店","宾馆","旅店","住宿","旅馆"},
		{"服务区","休息区"},
		{"停车场","停车位","停车"}
	};
	
	private static final String INTENT_TEXT = "正在为您查找附近的";
}
