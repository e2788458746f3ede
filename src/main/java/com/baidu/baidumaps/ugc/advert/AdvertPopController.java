/*
 * Holds a lazily created singleton that, once per process, creates the advert component and asks
 * it which promotion to show. Creation may finish synchronously or through a callback, and both
 * paths query the pop-layer type and post an OperatePopLayerEvent through EventBus.
 * loadPopLayerView separately asks the same component to add its advert view to a parent.
 */
package com.baidu.baidumaps.ugc.advert;

import android.view.ViewGroup;

import com.baidu.baidumaps.base.MapFramePage;
import com.baidu.mapframework.common.beans.map.OperatePopLayerEvent;
import com.baidu.mapframework.component.comcore.exception.ComException;
import com.baidu.mapframework.component.comcore.impl.message.DefaultComRequestFactory;
import com.baidu.mapframework.component.comcore.impl.message.params.ComBaseParams;
import com.baidu.mapframework.component.comcore.manager.ComCreateCallback;
import com.baidu.mapframework.component.comcore.manager.ComCreateStatus;
import com.baidu.mapframework.component.comcore.manager.ComponentManager;
import com.baidu.mapframework.component.comcore.message.ComRequest;
import com.baidu.platform.comapi.util.LogUtil2;

import de.greenrobot.event.EventBus;

public class AdvertPopController {

	/**
	 * Once cleared, this flag stays false for the life of the singleton.
	 */
	private boolean needLoad = true; // 是否需要加载弹层

	private AdvertPopController() {
	}

	/**
	 * The holder class is initialised on the first getInstance call, and JVM class initialisation
	 * creates exactly one instance.
	 */
	private static class SingletonHolder {
		static final AdvertPopController INSTANCE = new AdvertPopController();
	}

	public static AdvertPopController getInstance() {
		return SingletonHolder.INSTANCE;
	}

	public void loadAdvert() {
		if (needLoad) {
			// The flag is cleared before the attempt, so a failed creation or a ComException is
			// not retried by later calls.
			needLoad = false;
			try {
				// 创建组件
				ComCreateStatus status = ComponentManager.getComponentManager()
						.createComponentEntity("map.android.baidu.advertctrl", new ComCreateCallback() {
							@Override
							public void onComCreateFinished(ComCreateStatus comCreateStatus) {
								// This covers asynchronous completion. The returned status below
								// covers synchronous success.
								if (ComCreateStatus.SUCCESS.equals(comCreateStatus)) {
									// 请求弹层类型
									int poplayerType = getPopLayerType();
									showPopLayer(poplayerType);
								}
							}
						});

				if (status == ComCreateStatus.SUCCESS) {
					int poplayerType = getPopLayerType();
					showPopLayer(poplayerType);
				}
			} catch (ComException e) {
				LogUtil2.error(getClass().getName(), e.getMessage(), e);
			}
		}
	}

	private void showPopLayer(int poplayerType) {
		switch (poplayerType) {

		// Type 1 posts an event that shows both the button and the layer, type 2 shows only the
		// button, and any other value, including 0, posts nothing.
		case 1:
			OperatePopLayerEvent msg = new OperatePopLayerEvent();
			MapFramePage.setOperateShow(true);
			msg.mShowBtn = true;
			msg.mShowLayer = true;
			EventBus.getDefault().post(msg);
			break;

		case 2:
			OperatePopLayerEvent mMsg = new OperatePopLayerEvent();
			MapFramePage.setOperateShow(true);
			mMsg.mShowBtn = true;
			OperatePopLayerEvent btnEvent = mMsg;
			EventBus.getDefault().post(btnEvent);
			break;
		}
	}

	/**
	 * 1显示弹层，2显示按钮，0不显示弹层和按钮
	 */
	private int getPopLayerType() {
		ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.advertctrl", "INVOKE");
		ComBaseParams params = new ComBaseParams();
		params.setTargetParameter("get_poplayer_type");

		int result = 0;
		request.setParams(params);
		try {
			// Any failure, such as a null or non-Integer result, leaves result at 0, which shows
			// nothing.
			result = (Integer) ComponentManager.getComponentManager().invoke(request);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * true 将广告View加到parent
	 */
	public boolean loadPopLayerView(ViewGroup parent, boolean autoShow) {
		boolean visiable = false;
		ComRequest request = new DefaultComRequestFactory().newComRequest("map.android.baidu.advertctrl", "INVOKE");
		ComBaseParams params = new ComBaseParams();
		params.setTargetParameter("load_advert_view");
		params.putBaseParameter("type", "popup_layer");
		if (autoShow) {
			// Only the key's presence is set; its value is empty.
			params.putBaseParameter("auto", "");
		}
		params.putBaseParameter("parent", parent);
		request.setParams(params);

		try {
			// Any failure or non-Boolean result returns false.
			visiable = (Boolean) ComponentManager.getComponentManager().invoke(request);
		} catch (Exception e) {

		}
		return visiable;
	}

}
