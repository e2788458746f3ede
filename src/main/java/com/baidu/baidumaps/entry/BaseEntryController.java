/*
 * Shared state and plumbing for controllers that process one external entry into the app. init
 * registers this object with SearchResolver, shows a modal loading dialog and creates the parser
 * queue and dialog list. Parsers added later receive search results through update. cleanup
 * removes the registration, empties the queue, cancels tracked dialogs and the loading dialog, and
 * marks the controller finished. A back press on the loading dialog aborts the whole entry: it
 * cancels the pending search, runs cleanup and opens the map page.
 */
package com.baidu.baidumaps.entry;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.BaiduMap.R;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.EntryHelper.EntryMode;
import com.baidu.baidumaps.entry.navigation.ModeResetter;
import com.baidu.baidumaps.entry.parse.BusPushParser;
import com.baidu.baidumaps.entry.parse.BaseParser2;
import com.baidu.baidumaps.entry.parse.newopenapi.OpenApiController;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.provider.search.controller.CancelSearchWrapper;
import com.baidu.mapframework.provider.search.controller.SearchManager;
import com.baidu.mapframework.provider.search.model.SearchResolver;
import com.baidu.mapframework.widget.MToast;
import com.baidu.platform.comapi.AppContextHolder;

import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 外部入口的基类
 */
public abstract class BaseEntryController implements OpenApiController, Observer {
	/**
	 * Loading dialog created by showProgress; it is not cancelable, so the back key is handled
	 * only by keyListener.
	 */
	protected ProgressDialog progressDialog;

	/**
	 * Only cleanup sets this, and nothing here resets it, so a cleaned-up controller stays
	 * finished.
	 */
	protected boolean finished = false;

	/**
	 * 入口模式，决定处理结束后任务栈的重置方式；百度地图模式一旦设定便不再改变
	 */
	protected EntryMode mode;

	protected Activity activity;

	/**
	 * Makes keyListener's abort sequence run at most once, even if several back key events arrive.
	 */
	private boolean keyHandled = false;

	/**
	 * Dialogs opened through showDialog, so cleanup can cancel them together.
	 */
	protected LinkedList<Dialog> dialogs;

	/**
	 * Null before init and after cleanup, and addParser silently drops parsers then. A concurrent
	 * queue, whose iterator tolerates additions made while update loops over it.
	 */
	protected ConcurrentLinkedQueue<BaseParser2> parsers;

	public BaseEntryController(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A null message shows the generic parse-error toast, an empty string shows nothing, and any
	 * other text is shown as is. Subclasses use showError("") as a silent failure path.
	 */
	@Override
	public void showError(String msg) {
		if (msg == null) {
			MToast.show(AppContextHolder.getCachedContext(), R.string.parse_error);
		} else if (!msg.equals("")) {
			MToast.show(AppContextHolder.getCachedContext(), msg);
		}
	}

	@Override
	public void clearKeyListener(ModeResetter redirector) {
		if (progressDialog != null) {
			progressDialog.setOnKeyListener(null);
		}
	}

	@Override
	public void addParser(BaseParser2 parser) {
		if (parser != null && parsers != null) {
			parsers.add(parser);
		}
	}

	/**
	 * Once mode is BAIDU_MODE, every later call is ignored. For example, EntryController's
	 * setMode(MAP_MODE) in showError leaves BAIDU_MODE in place.
	 */
	@Override
	public void setMode(EntryMode mode) {
		if (this.mode != EntryMode.BAIDU_MODE) {
			this.mode = mode;
		}
	}

	@Override
	public EntryMode getMode() {
		return mode;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	/**
	 * Creates the list lazily so a dialog shown before init is still tracked, but init then
	 * replaces the list with an empty one.
	 */
	@Override
	public void showDialog(Dialog dialog) {
		if (dialogs == null) {
			dialogs = new LinkedList<Dialog>();
		}
		dialogs.add(dialog);
		dialog.show();
	}

	@Override
	public void unregisterSearch() {
		SearchResolver.getInstance().unRegSearchModel(this);
	}

	/**
	 * Removes the search registration made in init before the parser queue is nulled. After this,
	 * addParser drops input and update falls into its catch.
	 */
	protected void cleanup() {
		// 移除搜索结果的回调
		unregisterSearch();
		if (parsers != null) {
			parsers.clear();
			parsers = null;
		}

		if (dialogs != null && dialogs.size() > 0) {
			for (Dialog dialog : dialogs) {
				if (dialog != null && dialog.isShowing()) {
					try {
						// Exceptions from cancel are ignored, so the remaining dialogs are still
						// cancelled and finished is still set.
						dialog.cancel();
					} catch (Exception e) {
					}
				}
			}
			dialogs.clear();
			dialogs = null;
		}

		cancelProgress();

		finished = true;
	}

	/**
	 * Must run before parsers can be added. showProgress needs a live, non-finishing activity, or
	 * no loading dialog appears.
	 */
	public void init() {
		// 注册搜索结果的回调
		SearchResolver.getInstance().regSearchModel(this);
		showProgress();

		parsers = new ConcurrentLinkedQueue<BaseParser2>();
		dialogs = new LinkedList<Dialog>();
	}

	protected void cancelProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.cancel();
			} catch (Exception e) {
				// The base showError("") shows no toast, but an override may still act on it, as
				// EntryController does by cleaning up and returning to the map.
				showError("");
			}
		}
	}

	/**
	 * Any loading dialog already showing is cancelled first, so at most one from this controller
	 * is visible. The new one is indeterminate and routes keys to keyListener.
	 */
	protected void showProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		if (activity != null && !activity.isFinishing()) {
			progressDialog = ProgressDialog.show(getActivity(), null, getActivity().getString(R.string.onloading), true);
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(keyListener);
			progressDialog.show();
		}
	}

	protected void navigateToMap() {
		TaskManagerFactory.getTaskManager().navigateTo(activity, MapFramePage.class.getName());
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			// data must be an Integer result type. Anything else, or a call after cleanup when
			// parsers is null, ends in the catch. From EntryController that path returns to the
			// map.
			int type = (Integer) data;
			// A result type of 0 goes only to the first BusPushParser in the queue. If none is
			// queued, SearchResolver's error text for its last search error is shown instead.
			if (type == 0) {
				boolean isSearchResult = false;
				for (BaseParser2 parser : parsers) {
					if (parser instanceof BusPushParser) {
						isSearchResult = true;
						parser.onResult(type);
						break;
					}

				}
				if (!isSearchResult) {
					SearchResolver resolver = SearchResolver.getInstance();
					String defaultError = resolver.getSearchErrorInfo(resolver.getSearchResultError());
					showError(defaultError);
				}
			} else {
				// Any other type goes to every queued parser in insertion order.
				for (BaseParser2 parser : parsers) {
					parser.onResult(type);
				}
			}
		} catch (Exception e) {
			showError("");
		}
	}

	/**
	 * Returns true for every key, so the loading dialog consumes all key events. On the first back
	 * press while it shows, the cancel listener is removed before cancelling. Then the search
	 * request is cancelled, state is cleaned up and the map page opens.
	 */
	private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			if ((keyCode == KeyEvent.KEYCODE_BACK) && (progressDialog.isShowing()) && !keyHandled) {
				keyHandled = true;

				progressDialog.setOnCancelListener(null);
				cancelProgress();
				SearchManager.getInstance().cancelSearchRequest(new CancelSearchWrapper());
				cleanup();

				navigateToMap();
			}
			return true;
		}
	};
}
