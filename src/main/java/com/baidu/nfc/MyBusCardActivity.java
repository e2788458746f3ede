/*
 * Loads the account's bus cards with bean 57346, keeps them in busCards and shows one text row for
 * each through an ArrayAdapter that refreshList() rebuilds. The swipe menu and row taps go to
 * listener classes. Rename and delete first store the card in selectedCard, then show
 * DIALOG_RENAME or DIALOG_DELETE, whose listeners act on that card. Deleting uses bean 57352 with
 * its own callback and removes the card locally on success. A rename's answer changes
 * selectedCard's alias before the list is redrawn.
 */
package com.baidu.nfc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.nfc.beans.DeleteAccountInfoBean;
import com.baidu.nfc.beans.NfcBeanFactory;
import com.baidu.nfc.beans.QueryAccountInfoBean;
import com.baidu.nfc.datamodel.GetBusCardsResponse;
import com.baidu.nfc.ui.widget.SwipeMenuListView;
import com.baidu.wallet.base.widget.EditTextDialog;
import com.baidu.wallet.core.beans.IBeanResponseCallback;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * My bus cards: the account's cards; swipe a row to delete it or rename it (at most 8 characters),
 * tap it for its charge history.
 */
public class MyBusCardActivity extends NfcBaseActivity implements IBeanResponseCallback {
    static final int DIALOG_DELETE = 3;
    static final int DIALOG_RENAME = 6;
    /**
     * The list's data; the adapter holds only labels built from it, in the same order, so a row
     * position is also an index here.
     */
    final List<GetBusCardsResponse.BusCard> busCards = new ArrayList<GetBusCardsResponse.BusCard>();
    /**
     * The card the open rename or delete dialog works on; cleared after a delete succeeds.
     */
    GetBusCardsResponse.BusCard selectedCard;
    SwipeMenuListView listView;
    TextView emptyView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyView = addText("");
        listView = new SwipeMenuListView(this);
        root.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setMenuCreator(new MyBusCardSwipeMenuCreator(this));
        listView.setOnMenuItemClickListener(new MyBusCardSwipeMenuListener(this));
        listView.setOnItemClickListener(new MyBusCardItemClickListener(this));
        loadCards();
    }

    void loadCards() {
        GlobalUtils.safeShowDialog(this, -1, "");
        QueryAccountInfoBean bean = (QueryAccountInfoBean) NfcBeanFactory.getInstance().getBean(this, 57346, "MyBusCardActivity");
        // Asks for page 1 with up to 20 cards; no further pages are requested, so at most those
        // cards appear.
        bean.setPageParams("1", "20");
        bean.setResponseCallback(this);
        bean.execBean();
    }

    void refreshList() {
        adapter.clear();
        for (GetBusCardsResponse.BusCard card : busCards) {
            // The label is the alias and number, or the number alone when the alias is empty:
            // alias "Work" with number "123" gives "Work 123".
            adapter.add(TextUtils.isEmpty(card.accountAlias) ? card.accountNo : card.accountAlias + " " + card.accountNo);
        }
        adapter.notifyDataSetChanged();
        // The empty text shows only when there are no cards.
        emptyView.setVisibility(busCards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void onRenameCardClick(GetBusCardsResponse.BusCard card) {
        // selectedCard is set before the dialog shows, because the dialog's buttons act on it.
        selectedCard = card;
        GlobalUtils.safeShowDialog(this, DIALOG_RENAME, "");
    }

    void onDeleteCardClick(GetBusCardsResponse.BusCard card) {
        // As with rename, the card is stored first for the dialog's OK listener.
        selectedCard = card;
        GlobalUtils.safeShowDialog(this, DIALOG_DELETE, ResUtils.getString(this, "wallet_nfc_buscard_cardlists_delete"));
    }

    void deleteSelectedCard() {
        GlobalUtils.safeShowDialog(this, -1, "");
        // Copied to a final local so the callback removes the card that was sent, even if
        // selectedCard changes while the request runs. selectedCard must be set here, since
        // card.id is read at once.
        final GetBusCardsResponse.BusCard card = selectedCard;
        DeleteAccountInfoBean bean = (DeleteAccountInfoBean) NfcBeanFactory.getInstance().getBean(this, 57352, "MyBusCardActivity");
        bean.setAccountId(card.id);
        // A separate callback keeps this answer out of the activity's own onBeanExecSuccess, which
        // would replace busCards with the answer read as a card list.
        bean.setResponseCallback(new IBeanResponseCallback() {
            public void onBeanExecSuccess(int beanId, Object response, String message) {
                GlobalUtils.safeDismissDialog(MyBusCardActivity.this, -1);
                // Only the local list changes; no reload follows.
                busCards.remove(card);
                selectedCard = null;
                refreshList();
            }

            public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
                GlobalUtils.safeDismissDialog(MyBusCardActivity.this, -1);
                GlobalUtils.toast(MyBusCardActivity.this, errorMessage);
            }
        });
        bean.execBean();
    }

    public void onBeanExecSuccess(int beanId, Object response, String message) {
        GlobalUtils.safeDismissDialog(this, -1);
        // The list is replaced, not merged; a null answer or a null card list leaves it empty.
        busCards.clear();
        GetBusCardsResponse cards = (GetBusCardsResponse) response;
        if (cards != null && cards.busCards != null) {
            busCards.addAll(cards.busCards);
        }
        refreshList();
    }

    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        GlobalUtils.safeDismissDialog(this, -1);
        GlobalUtils.toast(this, errorMessage);
        // A failure keeps busCards as it was and redraws it, which also updates the empty text.
        refreshList();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The confirm and cancel listeners get the dialog itself, so they can read and clear its
        // text.
        if (id == DIALOG_RENAME) {
            EditTextDialog dialog = new EditTextDialog(this);
            dialog.setConfirmListener(new MyBusCardRenameConfirmListener(this, dialog));
            dialog.setCancelListener(new MyBusCardRenameCancelListener(this, dialog));
            return dialog;
        }
        if (id == DIALOG_DELETE) {
            final AlertDialog dialog = new AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, null).create();
            // Only OK gets a listener, set once the dialog shows because getButton needs the shown
            // dialog; Cancel keeps the default dismiss.
            dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
                public void onShow(android.content.DialogInterface d) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new MyBusCardDismissListener(MyBusCardActivity.this));
                }
            });
            return dialog;
        }
        return super.onCreateDialog(id);
    }
}
