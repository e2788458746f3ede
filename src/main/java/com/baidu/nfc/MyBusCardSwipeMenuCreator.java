/*
 * Builds the swipe menu for each card row with two items in a fixed order, delete first and rename
 * second. Those positions, 0 and 1, are the indexes MyBusCardSwipeMenuListener switches on, so
 * reordering the items here swaps the actions.
 */
package com.baidu.nfc;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.baidu.nfc.ui.widget.SwipeMenu;
import com.baidu.nfc.ui.widget.SwipeMenuCreator;
import com.baidu.nfc.ui.widget.SwipeMenuItem;
import com.baidu.wallet.core.utils.ResUtils;

class MyBusCardSwipeMenuCreator implements SwipeMenuCreator {
	final MyBusCardActivity activity;

	MyBusCardSwipeMenuCreator(MyBusCardActivity activity) {
		this.activity = activity;
	}

	public void create(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(this.activity
				.getActivity());
		// Delete is 80 dp wide on a red background and rename 100 dp on grey; both use white
		// titles of size 18.
		deleteItem.setBackground(new ColorDrawable(Color.rgb(233, 69, 67)));
		deleteItem.setWidth(this.activity.dpToPx(80));
		deleteItem
				.setTitle(ResUtils.getString(this.activity.getActivity(),
						"wallet_nfc_buscard_cardlists_delete"));
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);

		SwipeMenuItem renameItem = new SwipeMenuItem(this.activity
				.getActivity());
		renameItem.setBackground(new ColorDrawable(Color.rgb(125, 125, 125)));
		renameItem.setWidth(this.activity.dpToPx(100));
		renameItem.setTitleColor(Color.WHITE);
		renameItem
				.setTitle(ResUtils.getString(this.activity.getActivity(),
						"wallet_nfc_buscard_cardlists_rename"));
		renameItem.setTitleSize(18);
		menu.addMenuItem(renameItem);
	}
}
