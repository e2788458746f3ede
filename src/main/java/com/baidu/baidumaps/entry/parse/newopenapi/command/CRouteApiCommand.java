/*
 * Runs a driving route search from a direction link. It reuses the parent's parsed route
 * parameters and fills a missing endpoint with the current location. It searches in clean mode
 * only when the parsed route type is 0; any other type does nothing.
 */
package com.baidu.baidumaps.entry.parse.newopenapi.command;

import com.baidu.baidumaps.entry.EntryHelper;
import com.baidu.baidumaps.entry.parse.RouteSearchParser;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.common.search.RouteSearchParam;

/**
 * 驾车路线搜索
 */
public class CRouteApiCommand extends DirectionApiCommand {

	public CRouteApiCommand(String url) {
		super(url);
	}

	@Override
	public void execute(OpenApiController controller) {
		RouteSearchParam routeSearchParam = routeUrlParser.getRouteParam();
		fillMyLocation(routeSearchParam);
		switch (routeUrlParser.getRouteType()) {
		case 0:
			RouteSearchParser cRouteParser = new RouteSearchParser(controller,
					EntryHelper.EntryMode.CLEAN_MODE);
			cRouteParser.startRouteSearch(routeSearchParam);
			break;
		default:
			break;
		}
	}

}
