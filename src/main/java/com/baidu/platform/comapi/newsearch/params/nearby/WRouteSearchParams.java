/*
 * Builds the GET query string for a search along a route against the URL from getWNearSearchUrl.
 * The route is given by a start node, an end node, optional waypoints and a keyword. Start and end
 * are sent as their toJson text, and waypoints as a JSON array of their parsed toJson objects.
 * Page, page size, range and mode are fixed, giving ten protobuf results from page zero with
 * caching on.
 */
package com.baidu.platform.comapi.newsearch.params.nearby;

import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.SearchRequest;
import com.baidu.platform.comapi.newsearch.SearchUrlProvider;
import com.baidu.platform.comapi.newsearch.params.RequestBuilder;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanNode2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WRouteSearchParams implements RequestBuilder {

	private String word;
	private RoutePlanNode2 startNode;
	private RoutePlanNode2 endNode;
	private List<RoutePlanNode2> nodes;
	private Map<String, Object> extraParams;

	/**
	 * Any null argument throws NullPointerException, so startNode, endNode and word are always set
	 * once construction succeeds.
	 */
	public WRouteSearchParams(RoutePlanNode2 startNode, RoutePlanNode2 endNode, String keyword) {
		nodes = new LinkedList<RoutePlanNode2>();
		extraParams = new HashMap<String, Object>();
		if (startNode == null || endNode == null || keyword == null) {
			throw new NullPointerException();
		}
		this.startNode = startNode;
		this.endNode = endNode;
		this.word = keyword;
	}

	public void addNodes(List<RoutePlanNode2> wpNodes) {
		if (wpNodes != null) {
			for(int i=0; i<wpNodes.size(); i++) {
				// The caller's waypoint objects are modified here: each one takes the start node's
				// city id before it is stored. Repeated calls append more waypoints.
				wpNodes.get(i).setCityId(startNode.getCityId());
			}
			nodes.addAll(wpNodes);
		}
	}

	@Override
	public String build(SearchUrlProvider provider) {
		SearchRequest params = new SearchRequest(provider.getWNearSearchUrl());
		params.addParam("qt", "wplaceapi");
		params.addParam("action", "wroutesearch");
		params.addParam("ie", "utf-8");
		params.addParam("sn", startNode.toJson());
		params.addParam("en", endNode.toJson());

		JSONArray wpJsonArray = new JSONArray();
		JSONObject data = null;
		for (int i = 0; i < nodes.size(); i++) {
			try {
				// A waypoint whose toJson text fails to parse is left out of the array after its
				// exception is printed, and the loop continues with the next one.
				data = new JSONObject(nodes.get(i).toJson());
				if (data != null) {
					wpJsonArray.put(data);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (wpJsonArray != null) {
			// wp is always added, and it is "[]" when there are no waypoints.
			params.addParam("wp", wpJsonArray.toString());
		}

		// The constructor rules out a null keyword, so only an empty keyword leaves the word field
		// out.
		if (!TextUtils.isEmpty(word)) {
			params.addParam("word", word);
		}

		params.addIntParam("lsearch_mode", 1);
		params.addIntParam("range", 1000);
		params.addIntParam("lsearch_st", 0);
		params.addIntParam("pn", 0);
		params.addIntParam("rn", 10);
		params.addIntParam("version", 1);
		params.addParam("rp_format", "pb");
		params.setCache(true);
		params.setUseMmproxy(false);
		params.setMonitorAction(216);
		params.setDataFormat(SearchRequest.DataFormat.PROTOBUF);
		params.setHttpMethod(SearchRequest.HttpMethod.GET);
		return params.toString();
	}

}
