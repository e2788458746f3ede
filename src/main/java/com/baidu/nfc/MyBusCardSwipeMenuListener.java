/*
 * Dispatches swipe menu taps on a card row. Index 1 renames and index 0 deletes the card at that
 * position in busCards, matching the item order from MyBusCardSwipeMenuCreator; any other index
 * does nothing.
 */
package com.baidu.nfc;

import com.baidu.nfc.datamodel.GetBusCardsResponse;
import com.baidu.nfc.ui.widget.SwipeMenu;
import com.baidu.nfc.ui.widget.SwipeMenuListView;

class MyBusCardSwipeMenuListener implements
		SwipeMenuListView.SwipeMenuClickListener {
	final MyBusCardActivity activity;

	MyBusCardSwipeMenuListener(MyBusCardActivity activity) {
		this.activity = activity;
	}

	public void onMenuItemClick(int position, SwipeMenu menu,
			int index) {
		GetBusCardsResponse.BusCard card = this.activity.busCards
				.get(position);
		switch (index) {
		case 1:
			this.activity.onRenameCardClick(card);
			return;
		case 0:
			this.activity.onDeleteCardClick(card);
			return;
		}
	}
}
