/*
 * Accepts an intent whose extras contain shortcut_key and hands the whole extras bundle to
 * ShortcutParser; any other intent is declined with false.
 */
package com.baidu.baidumaps.entry.handler;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.baidumaps.entry.EntryController;
import com.baidu.baidumaps.entry.parse.ShortcutParser;
import com.baidu.mapframework.util.chain.IntentListener;

/**
 * 快捷插口
 */
public class ShortcutHandler extends IntentHandler implements IntentListener<Intent> {

	public ShortcutHandler(EntryController controller) {
		super(controller);
	}

	@Override
	public boolean handle(Intent intent) {
		Bundle extras = intent.getExtras();
		// Only the key's presence is checked here, so a null value still counts as a shortcut.
		if (extras != null && extras.containsKey("shortcut_key")) {
			ShortcutParser parser = new ShortcutParser(controller);
			parser.parseShortcut(extras);
		} else {
			return false;
		}
		return true;
	}

}
