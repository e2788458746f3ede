/*
 * Runs one external entry. It stores the incoming intent, waits for the map to report
 * initialisation, then passes the intent to a chain of handlers built in init. Handlers report
 * back through showError, fail or clearKeyListener. The error path shows a toast, forces MAP_MODE
 * and returns to the map. clearKeyListener finishes the entry and reshapes the task stack
 * according to mode. Each new controller cleans up the previous one, held in a static field.
 */
package com.baidu.baidumaps.entry;

import android.app.Activity;
import android.content.Intent;

import com.baidu.baidumaps.MapsActivity;
import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.baidumaps.entry.handler.CityHandler;
import com.baidu.baidumaps.entry.handler.CloudResourceHandler;
import com.baidu.baidumaps.entry.handler.LocationHandler;
import com.baidu.baidumaps.entry.handler.PoiHandler;
import com.baidu.baidumaps.entry.handler.SchemeHandler;
import com.baidu.baidumaps.entry.handler.WebSchemeHandler;
import com.baidu.baidumaps.entry.handler.RouteHandler;
import com.baidu.baidumaps.entry.handler.NaviHandler;
import com.baidu.baidumaps.entry.handler.ShareHandler;
import com.baidu.baidumaps.entry.handler.ThirdPartyHandler;
import com.baidu.baidumaps.entry.handler.ShortcutHandler;
import com.baidu.baidumaps.entry.handler.TrackNotificationHandler;
import com.baidu.baidumaps.entry.navigation.ModeResetter;
import com.baidu.mapframework.app.fpstack.HistoryRecord;
import com.baidu.mapframework.app.fpstack.TaskManager;
import com.baidu.mapframework.app.fpstack.TaskManagerFactory;
import com.baidu.mapframework.common.beans.ThirdEntryEvent;
import com.baidu.mapframework.common.beans.map.MapInitEvent;
import com.baidu.mapframework.util.chain.IntentDispatcher;

import de.greenrobot.event.EventBus;

/**
 * 外部入口逻辑入口
 */
public class EntryController extends BaseEntryController {
	public static final String TAG = EntryController.class.getSimpleName();

	/**
	 * 当前实现控制器实例，用于回收
	 */
	private static EntryController currentInstance;

	/**
	 * 等待的Intent
	 */
	private Intent pendingIntent;

	/**
	 * Intent分发器
	 */
	private IntentDispatcher<Intent> handlerChain;

	/**
	 * 用于等待定位的工具
	 */
	private LocationWaiter locationWaiter;

	/**
	 * The previous controller is cleaned up before currentInstance is assigned. Its cleanup sets
	 * currentInstance to null, which would otherwise wipe out the new reference.
	 */
	public EntryController(Activity activity) {
		super(activity);
		if (currentInstance != null) {
			currentInstance.cleanup();
		}
		currentInstance = this;
	}

	/**
	 * 开始处理来自关于外部入口的Intent
	 * 
	 * @param intent
	 */
	public void handleIntent(Intent intent) {
		// A null intent fails at once with the parse-error toast and a return to the map.
		// Otherwise registerSticky delivers an already-posted MapInitEvent immediately, or the
		// next one when it is posted, to onEventMainThread.
		if (intent == null) {
			fail();
		} else {
			pendingIntent = intent;
			// 等待收到MapInitEvent事件后再处理Intent
			EventBus.getDefault().registerSticky(this);
		}
	}

	/**
	 * EventBus calls this on the main thread. Unregistering for MapInitEvent first means the
	 * intent is handled only once, even if the event is posted again. A false dispatch result or
	 * any exception ends in the silent error path.
	 */
	@SuppressWarnings("unused")
	private void onEventMainThread(MapInitEvent event) {
		EventBus.getDefault().unregister(this, MapInitEvent.class);
		try {
			init();

			boolean success = handlerChain.dispatch(pendingIntent);
			if (!success) {
				showError("");
			}
		} catch (Exception e) {
			showError("");
		}
	}

	/**
	 * 清理Listener和正在进行的任务
	 * 
	 * @param redirector
	 */
	@Override
	public void clearKeyListener(final ModeResetter redirector) {
		// Detaching the key listener first stops a late back press from running the abort path.
		// The sticky ThirdEntryEvent stays available to subscribers that register later.
		// resetTaskStack runs after cleanup and can still read mode, because cleanup leaves mode
		// untouched.
		super.clearKeyListener(redirector);
		EventBus.getDefault().postSticky(new ThirdEntryEvent());		
		cleanup();
		resetTaskStack();
	}

	/**
	 * 处理错误
	 * 
	 * @param error 错误信息
	 */
	@Override
	public void showError(String error) {
		// Unlike the base version, this always ends the entry: the mode becomes MAP_MODE unless it
		// is already BAIDU_MODE, then state is cleaned up and the map page opens.
		super.showError(error);
		setMode(EntryHelper.EntryMode.MAP_MODE);
		cleanup();
		navigateToMap();
	}

	/**
	 * 处理错误
	 */
	public void fail() {
		// A null message selects the generic parse-error toast.
		showError(null);
	}

	/**
	 * 管理任务栈
	 */
	private void resetTaskStack() {
		// If no handler chose a mode, MAP_MODE is used.
		if (mode == null) {
			mode = EntryHelper.EntryMode.MAP_MODE;
		}

		switch (mode) {
		// Makes the map page the root record, tagged with a signature taken from the current
		// activity.
		case MAP_MODE: {
			HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), MapFramePage.class.getName());
			record.taskSignature = HistoryRecord.genSignature(activity);
			TaskManager taskManager = TaskManagerFactory.getTaskManager();
			taskManager.resetRootRecord(record);
			break;
		}
		// BAIDU_MODE and CLEAN_MODE both empty the task stack; NORMAL_MODE leaves it as it is.
		case BAIDU_MODE: {
			TaskManager taskManager = TaskManagerFactory.getTaskManager();
			taskManager.clear();
			break;
		}
		case NORMAL_MODE: {
			break;
		}
		case CLEAN_MODE: {
			TaskManager taskManager = TaskManagerFactory.getTaskManager();
			taskManager.clear();
			break;
		}
		// Installs the map root only when the history is empty. With two records already present,
		// for example, nothing changes.
		case NORMAL_MAP_MODE: {
			TaskManager taskManager = TaskManagerFactory.getTaskManager();
			int taskCount = taskManager.getHistoryRecords().size();
			if (taskCount == 0) {
				HistoryRecord record = new HistoryRecord(MapsActivity.class.getName(), MapFramePage.class.getName());
				record.taskSignature = HistoryRecord.genSignature(activity);
				TaskManagerFactory.getTaskManager().resetRootRecord(record);
			}
			break;
		}
		default:
			break;
		}
	}


	/**
	 * 初始化
	 */
	@Override
	public void init() {

		// Handlers are registered in this order after the base init. The handlers shown in this
		// document return false for intents they do not accept.
		super.init();
		handlerChain = new IntentDispatcher<Intent>();
		handlerChain.addHandler(new SchemeHandler(this));
		handlerChain.addHandler(new ThirdPartyHandler(this));
		handlerChain.addHandler(new NaviHandler(this));
		handlerChain.addHandler(new RouteHandler(this));
		handlerChain.addHandler(new ShortcutHandler(this));
		handlerChain.addHandler(new LocationHandler(this));
		handlerChain.addHandler(new WebSchemeHandler(this));
		handlerChain.addHandler(new ShareHandler(this));
		handlerChain.addHandler(new CityHandler(this));
		handlerChain.addHandler(new CloudResourceHandler(this));
		handlerChain.addHandler(new PoiHandler(this));
		handlerChain.addHandler(new TrackNotificationHandler(this));
	}

	/**
	 * 清理工作
	 */
	@Override
	public void cleanup() {

		// Base cleanup runs first. Then the dispatcher is dropped, any waiting location listeners
		// are removed, all EventBus subscriptions of this object are released and the static
		// reference is cleared.
		super.cleanup();
		handlerChain = null;
		if (locationWaiter != null) {
			locationWaiter.removeAllListeners();
			locationWaiter = null;
		}
		EventBus.getDefault().unregister(this);
		currentInstance = null;
	}
}
