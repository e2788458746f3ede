/*
 * Shows an 18-digit pay code that changes with each refreshInterval time slot. onCreate builds the
 * views and asks for sign-in normalization. onPassNormalized then either accepts a recent password
 * check or asks for the password. onPwdVerified loads the bound cards, picks the first, draws the
 * first code and posts the auto-refresh and tick runnables on the main-thread handler. refresh
 * derives the slot from the clock, hashes token, card and slot in makeCode and resets the progress
 * bar through onTick. onDestroy removes the posted runnables and cancels the RefreshController
 * throttle.
 */
package com.baidu.scancode.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.paysdk.storage.PayDataCache;
import com.baidu.scancode.ScanCodeConfig;
import com.baidu.scancode.datamodel.ScanCodeBankInfo;
import com.baidu.scancode.ui.widget.ShapeProgressBar;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The pay code a shop scans: 18 digits made from the signed-in account, the chosen card and the
 * current time slot, so each code lives refreshInterval ms. It refreshes on its own, on touch,
 * and when another card is chosen. The pay password guards the page (again after leaving it for
 * the home screen).
 */
public class ShowCodeActivity extends BaseActivity {
    /**
     * Tells refresh why it runs; refresh does not branch on the value.
     */
    public enum FreshType {
        AUTO_REFRESH, TOUCH_REFRESH, RETRY_REFRESH
    }

    static final int DIALOG_RETRY = 3;
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each code slot lasts 60000 ms. tickInterval is the delay before the first tick is posted.
     */
    long refreshInterval = 60000;
    long tickInterval = 1000;
    final AutoRefreshRunnable autoRefreshRunnable = new AutoRefreshRunnable(this);
    final TickRunnable tickRunnable = new TickRunnable(this);
    RefreshController refreshController;
    BankAdapter bankAdapter = new BankAdapter();
    ScanCodeBankInfo selectedBank;
    TextView codeView;
    TextView bankView;
    ImageView arrowView;
    ListView bankListView;
    ShapeProgressBar progressBar;
    /**
     * Start of the current slot in ms, always a multiple of refreshInterval once set; onTick
     * measures the code's remaining life from it.
     */
    long codeTime;
    /**
     * Set once the code has first been shown, so onResume asks for the password again only on a
     * page that was already unlocked.
     */
    boolean shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshController = new RefreshController(this);
        codeView = addText("");
        codeView.setOnTouchListener(new TouchRefreshListener(this));
        progressBar = addView(new ShapeProgressBar(this));
        progressBar.setProgressFinishListener(new ProgressRefreshListener(this));
        bankView = addText("");
        arrowView = addView(new ImageView(this));
        arrowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bankListView.setVisibility(bankListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        bankListView = addView(new ListView(this));
        bankListView.setAdapter(bankAdapter);
        bankListView.setOnItemClickListener(new BankItemClickListener(this));
        bankListView.setVisibility(View.GONE);
        addButton(label("help")).setOnClickListener(new HelpClickListener(this));
        addButton(label("exit")).setOnClickListener(new ExitHomeClickListener(this));
        // No code is drawn in onCreate; the first one waits for onPwdVerified.
        PassUtil.passNormalize(this, new PassNormalizeCallback(this));
    }

    /** Signed in: the password, unless it was checked a moment ago. */
    void onPassNormalized() {
        if (ScanCodeConfig.getInstance().isPwdVerified(this)) {
            onPwdVerified();
        } else {
            PasswordController.getPassWordInstance().checkPwd(this, new PwdVerifiedListener(this));
        }
    }

    void onPwdVerified() {
        // Stamps the verification time again, so returning within VERIFY_MILLIS (600000 ms) skips
        // the password step in onPassNormalized.
        ScanCodeConfig.getInstance().savePwdTime(this, System.currentTimeMillis() + "");
        ScanCodeConfig.getInstance().setPwdVerified(true);
        // Cleared first so a repeat verification does not duplicate rows. New entries keep enabled
        // "1".
        bankAdapter.banks.clear();
        for (CardData.BondCard card : PayDataCache.getInstance().getBondCards()) {
            ScanCodeBankInfo bank = new ScanCodeBankInfo();
            bank.account_no = card.account_no;
            bank.bank_name = card.bank_name;
            bankAdapter.banks.add(bank);
        }
        bankAdapter.notifyDataSetChanged();
        // With no bound card, no bank is selected and the code is made with an empty card string.
        if (!bankAdapter.banks.isEmpty()) {
            selectBank(bankAdapter.banks.get(0));
        }
        shown = true;
        // Draws the first code at once. The auto-refresh is posted a full slot later and the first
        // tick one tickInterval later.
        refresh(FreshType.AUTO_REFRESH);
        handler.postDelayed(autoRefreshRunnable, refreshInterval);
        handler.postDelayed(tickRunnable, tickInterval);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only after the code was shown, and when the pay data cache's ismPpHome flag is set, does
        // coming back ask for the password.
        if (shown && PayDataCache.getInstance().ismPpHome()) {
            PasswordController.getPassWordInstance().checkPwd(this, new PwdResultExitListener(this, this));
        }
    }

    void selectBank(ScanCodeBankInfo bank) {
        selectedBank = bank;
        bankView.setText(bank.bank_name + " " + tail(bank.account_no));
    }

    private static String tail(String no) {
        // Keeps the last four characters for display, e.g. "6222021234567890" becomes "7890".
        // Null, or anything shorter than 4, is shown as is.
        return no == null || no.length() < 4 ? no : no.substring(no.length() - 4);
    }

    /** Makes a new code; without a signed-in account there is none and retry is offered. */
    void refresh(FreshType type) {
        String token = AccountManager.getInstance(this).getBdussOrToken();
        // Without a token no code is made: the retry dialog opens and the previous code stays on
        // screen.
        if (token == null) {
            GlobalUtils.safeShowDialog(this, DIALOG_RETRY, ResUtils.getString(this, "wallet_base_please_login"));
            return;
        }
        long now = System.currentTimeMillis();
        // Rounds down to the start of the slot. For example, now 125000 with refreshInterval 60000
        // gives codeTime 120000 and slot 2. Every refresh within one slot gives the same code for
        // the same token and card.
        codeTime = now - now % refreshInterval;
        codeView.setText(makeCode(token, selectedBank == null ? "" : selectedBank.account_no, codeTime / refreshInterval));
        // The bar is reset from the new codeTime at once. Recording the refresh then lets
        // throttled retries count their interval from here.
        onTick();
        refreshController.onRefreshed();
    }

    /** "28" and 16 digits of the hash of account, card and time slot. */
    static String makeCode(String token, String card, long slot) {
        try {
            // SHA-256 over "token|card|slot" encoded as UTF-8; the separators keep the three parts
            // apart.
            byte[] h = MessageDigest.getInstance("SHA-256").digest((token + "|" + card + "|" + slot).getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder("28");
            // Each byte (0 to 255) modulo 10 gives one digit, e.g. 0xff gives 255 % 10 = 5.
            // Sixteen digits after "28" make 18 characters from bytes 0 to 15 of the 32-byte hash.
            for (int i = 0; sb.length() < 18; i++) {
                sb.append((h[i] & 0xff) % 10);
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this exception is not expected.
            throw new IllegalStateException(e);
        }
    }

    void refreshCode() {
        refresh(FreshType.TOUCH_REFRESH);
    }

    void retryRequest() {
        // Retry goes through the throttle rather than calling refresh directly, so repeated taps
        // give at most one refresh per MIN_INTERVAL.
        refreshController.requestRefresh();
    }

    /** Each tick shows how much of the code's life is left, rounded up: 0 only once it is over. */
    void onTick() {
        // Worked example with refreshInterval 60000 and max 100. After 30500 ms, left is 29500 and
        // the value is (2950000 + 59999) / 60000 = 50. With 1 ms left the value is 1. At 0 ms left
        // it is 0. A negative left also gives 0 or less, which setRemaining clamps to 0 and
        // reports as finished.
        long left = refreshInterval - (System.currentTimeMillis() - codeTime);
        progressBar.setRemaining((int) ((left * progressBar.getMax() + refreshInterval - 1) / refreshInterval));
    }

    @Override
    protected void onDestroy() {
        // All posted work is removed before super, so no runnable touches the views after the page
        // is destroyed.
        handler.removeCallbacks(autoRefreshRunnable);
        handler.removeCallbacks(tickRunnable);
        refreshController.cancel();
        super.onDestroy();
    }

    @Override
    protected android.app.Dialog onCreateDialog(int id) {
        if (id == DIALOG_RETRY) {
            // A single OK button; its retry listener is attached to the button view in onShow,
            // replacing the default dismiss.
            final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this).setMessage(getDialogMessage(id))
                    .setPositiveButton(android.R.string.ok, null).create();
            dialog.setOnShowListener(new android.content.DialogInterface.OnShowListener() {
                public void onShow(android.content.DialogInterface d) {
                    dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RetryClickListener(ShowCodeActivity.this));
                }
            });
            return dialog;
        }
        return super.onCreateDialog(id);
    }

    class BankAdapter extends BaseAdapter {
        final List<ScanCodeBankInfo> banks = new ArrayList<ScanCodeBankInfo>();

        ScanCodeBankInfo getBankInfo(int position) {
            // A bounds-checked lookup that returns null outside 0..size-1, unlike getItem, which
            // indexes directly.
            return position >= 0 && position < banks.size() ? banks.get(position) : null;
        }

        public int getCount() {
            return banks.size();
        }

        public Object getItem(int position) {
            return banks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled TextView when one is passed in. The row text uses the same
            // name-plus-last-four format as bankView.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            view.setText(banks.get(position).bank_name + " " + tail(banks.get(position).account_no));
            return view;
        }
    }
}
