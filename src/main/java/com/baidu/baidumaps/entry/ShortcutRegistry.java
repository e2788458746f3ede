/*
 * Maps shortcut keys to the page classes they open, held in a lazily created singleton whose
 * constructor registers two entries.
 */
package com.baidu.baidumaps.entry;

import com.baidu.baidumaps.nearby.NearbyPage;
import com.baidu.baidumaps.route.rtbus.page.BusLineSubscribeRemindPage;
import com.baidu.mapframework.app.fpstack.Page;

import java.util.HashMap;

/**
 * 注册可以直接启动页面的快捷方式
 */
public class ShortcutRegistry {
	private HashMap<String, Class<? extends Page>> shortcuts = new HashMap<String, Class<? extends Page>>();

	private static class Holder {
		/**
		 * Created on the first getInstance call, when the Holder class is initialised.
		 */
		private final static ShortcutRegistry INSTANCE = new ShortcutRegistry();
	}

	public static ShortcutRegistry getInstance() {
		return Holder.INSTANCE;
	}

	private ShortcutRegistry() {
		shortcuts.put("shortcut_nearby", NearbyPage.class);
		shortcuts.put("shortcut_rtbus", BusLineSubscribeRemindPage.class);
	}

	public boolean isShortcut(String key) {
		return shortcuts.containsKey(key);
	}

	/**
	 * Returns null for a key that is not registered; isShortcut tells the two cases apart.
	 */
	public Class<? extends Page> getShortcutPage(String key) {
		return shortcuts.get(key);
	}

}
