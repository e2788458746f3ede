/*
 * Turns a raw SearchResult into a SearchResponse and routes it to one of two abstract hooks.
 * handleResult tries each result kind in a fixed order (error, JSON, protobuf, protobuf list,
 * bytes) and stops at the first handler that claims the result. Anything no handler claims becomes
 * an error with code 0. Every path ends in dispatchResponse, which picks onSuccessResponse or
 * onErrorResponse from the response's own isSuccess. Subclasses therefore implement only those two
 * hooks.
 */
package com.baidu.mapframework.api2;

import com.baidu.mapframework.api2.SearchResponse.ResultType;
import com.baidu.platform.comapi.newsearch.result.BytesSearchResult;
import com.baidu.platform.comapi.newsearch.result.JsonSearchResult;
import com.baidu.platform.comapi.newsearch.result.ListSearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchErrorResult;
import com.baidu.platform.comapi.newsearch.result.SearchResult;
import com.baidu.platform.comapi.newsearch.result.SearchSuccessResult;

/**
 * 检索结果回调
 * 
 *
 */
public abstract class NewSearchCallback {
	public static final boolean DEBUG = false;

	public void handleResult(SearchResult result) {
		// A null result goes through onError, so its error code, request id and search type are
		// all 0.
		if (result == null) {
			onError("no response");
		} else {
			// Each handler returns true once it has dispatched. If a result matched more than one
			// instanceof check, only the earliest handler in this order would see it.
			if (handleSearchError(result)) return;
			if (handleJsonResult(result)) return;
			if (handleProtobufResult(result)) return;
			if (handleProtobufListResult(result)) return;
			if (handleByteArrayResult(result)) return;

			// Keeps the request id and type of the unrecognised result but uses error code 0.
			dispatchError(0, result.getRequestId(), result.getResultType(), "unknown result type");
		}
	}

	private boolean handleSearchError(SearchResult result) {
		if (result instanceof SearchErrorResult) {
			SearchErrorResult searchError = (SearchErrorResult) result;

			// The user-facing text comes from getErrorMessage, which maps the numeric error code.
			dispatchError(searchError.getErrorCode(), searchError.getRequestId(), searchError.getResultType(),
					getErrorMessage(searchError.getErrorCode()));
			return true;
		}

		return false;
	}

	private boolean handleByteArrayResult(SearchResult result) {
		if (result instanceof BytesSearchResult) {
			BytesSearchResult byteArrayResult = (BytesSearchResult) result;
			if (byteArrayResult.getData() == null) {
				// Going through onError drops this result's request id and search type, since
				// onError sends 0 for both.
				onError("result byte[] is null");
			} else {
				SearchResponse responce = new SearchResponse();
				// Keeps both the raw bytes in entity and a UTF-8 decoded copy in json. If decoding
				// throws, json stays unset and the response is still dispatched.
				responce.entity = byteArrayResult.getData();
				responce.resultType = ResultType.CustomSearchResult;
				responce.searchType = byteArrayResult.getResultType();

				// 将二进制内容按utf-8转为String存入json
				try {
					responce.json = new String(byteArrayResult.getData(),"utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}

				dispatchResponse(responce);
			}
			return true;
		}

		return false;
	}

	private boolean handleProtobufListResult(Object result) {
		if (result instanceof ListSearchResult) {
			SearchResponse response = new SearchResponse();
			response.resultType = ResultType.ProtobufList;
			ListSearchResult pbListResult = (ListSearchResult) result;
			response.searchType = pbListResult.getResultType();
			// A list result fills messageLights, while a single protobuf result fills
			// messageLight.
			response.messageLights = pbListResult.getResults();

			dispatchResponse(response);
			return true;
		}

		return false;
	}

	private boolean handleProtobufResult(Object result) {
		if (result instanceof SearchSuccessResult) {
			SearchResponse responce = new SearchResponse();
			responce.resultType = ResultType.Protobuf;
			SearchSuccessResult pbResult = (SearchSuccessResult) result;
			responce.searchType = pbResult.getResultType();
			responce.messageLight = pbResult.getData();

			dispatchResponse(responce);
			return true;
		}

		return false;
	}

	private boolean handleJsonResult(SearchResult result) {
		if (result instanceof JsonSearchResult) {
			JsonSearchResult jsonResult = (JsonSearchResult) result;
			SearchResponse responce = new SearchResponse();
			responce.resultType = ResultType.JSON;
			responce.json = jsonResult.getData();
			responce.searchType = jsonResult.getResultType();
			dispatchResponse(responce);
			return true;
		}

		return false;
	}

	private void dispatchResponse(SearchResponse response) {
		// Error responses also pass through here, so whether they reach onErrorResponse rests on
		// SearchResponse.isSuccess.
		if (response.isSuccess()) {
			onSuccessResponse(response);
		} else {
			onErrorResponse(response);
		}
	}

	/**
	 * Public, so callers can raise an error from a plain message. The code, request id and type
	 * are all 0.
	 */
	public void onError(String errorMessage) {
		dispatchError(0, 0, 0, errorMessage);
	}

	private void dispatchError(int errorCode, int requestId, int requestType, String errorMessage) {
		SearchResponse response = new SearchResponse();
		response.resultType = ResultType.Error;
		response.errorMessage = errorMessage;
		response.errorCode = errorCode;
		response.requestId = requestId;
		// The request type is stored as the response's searchType.
		response.searchType = requestType;
		dispatchResponse(response);
	}

	/**
	 * Several codes share one message. Any code not listed falls to the default, for example 7
	 * yields the same text as 11 or 403, so the message alone does not reveal the code.
	 */
	private String getErrorMessage(int error) {
		String message = "";
		switch (error) {
			case -100:
			case -101:
			case 8:
			case 101:
			case 102:
			case 1060:
				message = "网络暂时无法连接，请稍后重试";
				break;
			case 1061:
				message = "网络未连接，请检查网络设置后重试";
				break;
			case 13:
				message = "抱歉，暂不支持跨城市公交查询";
				break;
			case 12:
				message = "该城市暂不支持公交";
				break;
			case 14:
				message = "起点终点太近，建议使用步行方案";
				break;
			case 11:
			case 501:
			case 503:
			case 504:
			case 600:
			case 403:
				message = "未搜索到相关结果";
				break;
			case 404:
				message = "服务异常,请稍后重试";
				break;
			case 1:
				message = "用户请求取消";
				break;
			default:
				message = "未搜索到相关结果" + "";
		}
		return message;
	}

	public abstract void onSuccessResponse(SearchResponse response);

	public abstract void onErrorResponse(SearchResponse response);
}
