package com.baidu.nfc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baidu.nfc.ui.widget.SwipeMenu;
import com.baidu.nfc.ui.widget.SwipeMenuCreator;
import com.baidu.nfc.ui.widget.SwipeMenuItem;
import com.baidu.wallet.core.utils.ResUtils;

/**
 * Builds the two swipe actions. Delete is added first at index 0 and rename second at index 1.
 * MyBusCardSwipeMenuListener depends on that order.
 */
class MyBusCardSwipeMenuCreator implements SwipeMenuCreator {
	final MyBusCardActivity activity;

	MyBusCardSwipeMenuCreator(MyBusCardActivity paramMyBusCardActivity) {
		this.activity = paramMyBusCardActivity;
	}

	public void create(SwipeMenu paramSwipeMenu) {
		SwipeMenuItem localSwipeMenuItem = new SwipeMenuItem(this.activity
				.getActivity());
		localSwipeMenuItem.setBackground(new ColorDrawable(Color.rgb(233, 69, 67)));
		// Widths are given in dp and converted to pixels: 80 dp for delete and 100 dp for rename.
		localSwipeMenuItem.setWidth(this.activity.dpToPx(80));
		localSwipeMenuItem
				.setTitle(ResUtils.getString(this.activity.getActivity(),
						"wallet_nfc_buscard_cardlists_delete"));
		localSwipeMenuItem.setTitleSize(18);
		// -1 is the color int 0xFFFFFFFF, which is opaque white. The same value is used for both
		// titles.
		localSwipeMenuItem.setTitleColor(-1);
		paramSwipeMenu.addMenuItem(localSwipeMenuItem);

		SwipeMenuItem localSwipeMenuItem2 = new SwipeMenuItem(this.activity
				.getActivity());
		localSwipeMenuItem2.setBackground(new ColorDrawable(Color.rgb(125, 125, 125)));
		localSwipeMenuItem2.setWidth(this.activity.dpToPx(100));
		localSwipeMenuItem2.setTitleColor(-1);
		localSwipeMenuItem2
				.setTitle(ResUtils.getString(this.activity.getActivity(),
						"wallet_nfc_buscard_cardlists_rename"));
		localSwipeMenuItem2.setTitleSize(18);
		paramSwipeMenu.addMenuItem(localSwipeMenuItem2);
	}
}
