package com.baidu.nfc;

import com.baidu.nfc.datamodel.GetBusCardsResponse;
import com.baidu.nfc.ui.widget.SwipeMenu;
import com.baidu.nfc.ui.widget.SwipeMenuListView;

/**
 * Maps swipe-menu taps to card actions. Item 0 is delete and item 1 is rename. This matches the
 * order MyBusCardSwipeMenuCreator adds them.
 */
class MyBusCardSwipeMenuListener implements
		SwipeMenuListView.SwipeMenuClickListener {
	final MyBusCardActivity activity;

	MyBusCardSwipeMenuListener(MyBusCardActivity paramMyBusCardActivity) {
		this.activity = paramMyBusCardActivity;
	}

	public void onMenuItemClick(int paramInt1, SwipeMenu paramSwipeMenu,
			int paramInt2) {
		GetBusCardsResponse.BusCard localBusCard = (GetBusCardsResponse.BusCard) this.activity.busCards
				.get(paramInt1);
		// Any other index is ignored.
		switch (paramInt2) {
		case 1:
			this.activity.onRenameCardClick(localBusCard);
			return;
		case 0:
			this.activity.onDeleteCardClick(localBusCard);
			return;
		}
	}
}
