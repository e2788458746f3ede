/*
 * Runs the bus-card flows against SimulatedCard, which @Config installs as a Robolectric shadow of
 * IsoDep for every test here, and against WalletServer, which setUp resets. A card is read from an
 * NFC tag intent on NFCWriteCardActivity, and its data goes to BusCardSelectFacesActivity. A
 * chosen amount becomes an order passed to BusCardDoChargeActivity, and once the server has the
 * order paid, NFCWriteCardActivity loads the card and opens BusCardChargeResultActivity.
 * chargeStarted and paidChargeOrder rebuild the first steps of that chain for the later tests.
 * Every page is built with Robolectric and read through the intents it starts, with the main
 * looper drained or its clock moved so posted work runs.
 */
package com.baidu.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.nfc.datamodel.BusCardAgainGetOrderResponse;
import com.baidu.nfc.datamodel.ChipIoReadCardBean;
import com.baidu.wallet.base.widget.EditTextDialog;
import com.baidu.wallet.core.net.WalletServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowIsoDep;

import java.util.Arrays;

/**
 * The bus-card pages: reading a card over IsoDep, choosing an amount, and the card list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = BusCardTest.SimulatedCard.class)
public class BusCardTest {
    /** A bus card holding ASN 0102030405060708 and 25.50 yuan; it takes loads without checking their MAC. */
    @Implements(IsoDep.class)
    public static class SimulatedCard extends ShadowIsoDep {
        /**
         * Records, in order, each load command the card accepts, as "initialize" or "credit". It
         * is static, so it outlives a test, and the test that checks it clears it first.
         */
        static final java.util.List<String> LOADS = new java.util.ArrayList<String>();
        /** Answers INITIALIZE FOR LOAD with 61xx, then refuses the GET RESPONSE for it. */
        static boolean refusesGetResponse;

        /**
         * Picks a reply by matching the command bytes in turn, and the first match wins. The
         * refusal check comes first, so with refusesGetResponse set, 0x80 0x50 gets 61 10 and is
         * not recorded in LOADS.
         */
        static byte[] answer(byte[] cmd) {
            if (refusesGetResponse && cmd.length > 1 && cmd[0] == (byte) 0x80 && cmd[1] == 0x50) {
                return new byte[]{0x61, 0x10};
            }
            if (cmd.length > 1 && cmd[0] == (byte) 0x80 && (cmd[1] == 0x50 || cmd[1] == 0x52)) {
                LOADS.add(cmd[1] == 0x50 ? "initialize" : "credit");
                // The reply holds 16 data bytes for 0x50 or 4 for 0x52, plus two status bytes;
                // e.g. 0x52 gets {0,0,0,0,0x90,0x00}, the last byte left 0 by array
                // initialisation.
                byte[] r = new byte[(cmd[1] == 0x50 ? 16 : 4) + 2];
                r[r.length - 2] = (byte) 0x90;
                return r;
            }
            byte[] ok = {(byte) 0x90, 0x00};
            // An empty command gets four zero bytes and then 90 00; the length is checked before
            // cmd[0] is read.
            if (cmd.length == 0) {
                return new byte[]{0, 0, 0, 0, (byte) 0x90, 0x00};
            }
            if (cmd[0] == 0x00 && cmd[1] == (byte) 0xA4) {
                return ok;
            }
            if (cmd[0] == 0x00 && cmd[1] == (byte) 0xB0 && cmd[2] == (byte) 0x84) {
                return new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 0, (byte) 0x90, 0x00};
            }
            // Only this exact five-byte command gets these four bytes, since Arrays.equals
            // compares length and content.
            if (Arrays.equals(cmd, new byte[]{(byte) 0x80, 0x5C, 0x00, 0x02, 0x04})) {
                return new byte[]{0x00, 0x00, 0x09, (byte) 0xF6, (byte) 0x90, 0x00};
            }
            // Every command not matched above gets 6A 82.
            return new byte[]{0x6A, (byte) 0x82};
        }

        @Implementation
        @Override
        protected byte[] transceive(byte[] cmd) {
            // @Implementation makes Robolectric send IsoDep.transceive calls here, so answer
            // replies to each command the pages send.
            return answer(cmd);
        }
    }

    @Before
    public void setUp() {
        WalletServer.reset();
        // The flag is static, so it is reset before each test; LOADS is not reset here.
        SimulatedCard.refusesGetResponse = false;
    }

    static Tag busCardTag() {
        // Id bytes 1 to 4, one technology entry with an empty extras Bundle, and handle 0.
        return Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{3}, new Bundle[]{new Bundle()}, 0L);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void holdingACardReadsItsNumberAndBalanceAndLeadsToTheAmounts() {
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, busCardTag());
        // setup runs the page's lifecycle with the tag intent, and that alone leads it to read the
        // card and start the amount page.
        NFCWriteCardActivity read = Robolectric.buildActivity(NFCWriteCardActivity.class, intent).setup().get();

        Intent faces = shadowOf(read).getNextStartedActivity();
        assertNotNull(faces);
        assertEquals(BusCardSelectFacesActivity.class.getName(), faces.getComponent().getClassName());
        ChipIoReadCardBean card = (ChipIoReadCardBean) faces.getSerializableExtra(BusCardSelectFacesActivity.EXTRA_CARD_INFO);
        // The intent carries only the tag, so these values reach the page through SimulatedCard's
        // replies.
        assertEquals("0102030405060708", card.cardAsn);
        assertEquals("25.50", card.oldBalance);
        assertEquals("1000", card.cityCode);
    }

    @Test
    public void chargingASignedInCardCreatesTheOrderOfTheChosenAmount() {
        // The wallet is set up before the amount page is built; chargeStarted does the same.
        com.baidu.wallet.api.BaiduWallet.getInstance().initWallet(new com.baidu.paysdk.ui.WalletPayTestHost(true));
        ChipIoReadCardBean card = new ChipIoReadCardBean();
        card.cardAsn = "0102030405060708";
        card.cityCode = "1000";
        card.cardModelId = "35";
        card.oldBalance = "25.50";
        Intent intent = new Intent().putExtra(BusCardSelectFacesActivity.EXTRA_CARD_INFO, card);
        BusCardSelectFacesActivity faces = Robolectric.buildActivity(BusCardSelectFacesActivity.class, intent).setup().get();

        // The test expects face index 4 to give an order amount of "100".
        faces.facesView.check(4);
        faces.charge();
        // The next page is only started after the looper drains the work that charge posted.
        idle();

        Intent charge = shadowOf(faces).getNextStartedActivity();
        assertEquals(BusCardDoChargeActivity.class.getName(), charge.getComponent().getClassName());
        BusCardAgainGetOrderResponse order = (BusCardAgainGetOrderResponse) charge.getSerializableExtra(BusCardDoChargeActivity.EXTRA_ORDER);
        assertEquals("100", order.orderInfoDto.orderAmount);
        assertEquals("0102030405060708", order.orderInfoDto.accountNo);
    }

    @Test
    public void myCardsListsRenamesWithinEightCharactersAndDeletes() {
        String first = WalletServer.getInstance().addCard("1111", "Work", "1000");
        WalletServer.getInstance().addCard("2222", "Home", "1000");
        MyBusCardActivity cards = Robolectric.buildActivity(MyBusCardActivity.class).setup().get();
        idle();
        assertEquals(2, cards.busCards.size());

        cards.onRenameCardClick(cards.busCards.get(0));
        EditTextDialog dialog = (EditTextDialog) ShadowDialog.getLatestDialog();
        // "NineChars" has nine characters, one over the eight the test name allows, so the dialog
        // shows a tip and the alias stays "Work".
        dialog.setText("NineChars");
        new MyBusCardRenameConfirmListener(cards, dialog).onClick(null);
        idle();
        assertTrue(dialog.getTipsText().length() > 0);
        assertEquals("Work", cards.busCards.get(0).accountAlias);

        // "Office" has six characters and is accepted.
        dialog.setText("Office");
        new MyBusCardRenameConfirmListener(cards, dialog).onClick(null);
        idle();
        assertEquals("Office", cards.busCards.get(0).accountAlias);

        cards.onDeleteCardClick(cards.busCards.get(0));
        // MyBusCardDismissListener's click carries out the delete asked for on the line before.
        new MyBusCardDismissListener(cards).onClick(null);
        idle();
        assertEquals(1, cards.busCards.size());
        assertEquals("2222", cards.busCards.get(0).accountNo);
        // The remaining card's id differs from the deleted card's id that addCard returned.
        assertTrue(!first.equals(cards.busCards.get(0).id));
    }

    @Test
    public void aPaidChargeIsAskedAfterUntilTheServerSaysPaidThenTheCardIsWritten() {
        BusCardDoChargeActivity charge = Robolectric.buildActivity(BusCardDoChargeActivity.class, chargeStarted())
                .setup().get();
        String orderNo = charge.order.orderInfoDto.orderNo;

        new BusCardDoChargePayCallback(charge).onPayResult(0, "");
        // The pay result says success, but the server does not have the order paid yet, so after 7
        // seconds of looper time the page has started nothing.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7));
        assertEquals(null, shadowOf(charge).getNextStartedActivity());

        WalletServer.getInstance().markPaid(orderNo);
        // Within 4 more seconds, 11 in all, the page has seen the order paid and started the write
        // page with the order number.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        Intent write = shadowOf(charge).getNextStartedActivity();
        assertEquals(NFCWriteCardActivity.class.getName(), write.getComponent().getClassName());
        assertEquals(orderNo, write.getStringExtra(NFCWriteCardActivity.EXTRA_ORDER_NO));
    }

    @Test
    public void aPaidChargeIsWrittenWithTheServersCommandsAndShowsTheResult() {
        // LOADS is static, so it is cleared to hold only this test's commands.
        SimulatedCard.LOADS.clear();
        BusCardAgainGetOrderResponse order = paidChargeOrder();

        Intent intent = new Intent().putExtra(NFCWriteCardActivity.EXTRA_FROM, NFCWriteCardActivity.FROM_CHARGE)
                .putExtra(NFCWriteCardActivity.EXTRA_ORDER_NO, order.orderInfoDto.orderNo)
                .putExtra(NFCWriteCardActivity.EXTRA_ORDER_AMOUNT, order.orderInfoDto.orderAmount)
                .putExtra(NfcAdapter.EXTRA_TAG, busCardTag());
        NFCWriteCardActivity write = Robolectric.buildActivity(NFCWriteCardActivity.class, intent).setup().get();
        idle();

        // The card must see initialize before credit, once each.
        assertEquals(Arrays.asList("initialize", "credit"), SimulatedCard.LOADS);
        Intent result = shadowOf(write).getNextStartedActivity();
        assertEquals(BusCardChargeResultActivity.class.getName(), result.getComponent().getClassName());
        BusCardAgainGetOrderResponse written = (BusCardAgainGetOrderResponse) result.getSerializableExtra(BusCardChargeResultActivity.EXTRA_RESULT);
        assertEquals(order.orderInfoDto.orderNo, written.billOrderInfoDto.orderNo);
    }

    @Test
    public void aCardThatRefusesTheGetResponseOfTheLoadShowsTheFailure() {
        // The order is made and paid before the card is set to refuse the load.
        BusCardAgainGetOrderResponse order = paidChargeOrder();
        SimulatedCard.refusesGetResponse = true;

        Intent intent = new Intent().putExtra(NFCWriteCardActivity.EXTRA_FROM, NFCWriteCardActivity.FROM_CHARGE)
                .putExtra(NFCWriteCardActivity.EXTRA_ORDER_NO, order.orderInfoDto.orderNo)
                .putExtra(NfcAdapter.EXTRA_TAG, busCardTag());
        NFCWriteCardActivity write = Robolectric.buildActivity(NFCWriteCardActivity.class, intent).setup().get();
        idle();

        // The failure shows as exitDialog, and no result page is started.
        assertTrue(write.exitDialog.isShowing());
        assertEquals(null, shadowOf(write).getNextStartedActivity());
    }

    /** The user picks a face value for the card: the charge page it starts, with its order. */
    static Intent chargeStarted() {
        // No face is checked here, so whatever the page selects on start is charged.
        com.baidu.wallet.api.BaiduWallet.getInstance().initWallet(new com.baidu.paysdk.ui.WalletPayTestHost(true));
        ChipIoReadCardBean card = new ChipIoReadCardBean();
        card.cardAsn = "0102030405060708";
        card.cityCode = "1000";
        BusCardSelectFacesActivity faces = Robolectric.buildActivity(BusCardSelectFacesActivity.class,
                new Intent().putExtra(BusCardSelectFacesActivity.EXTRA_CARD_INFO, card)).setup().get();
        faces.charge();
        idle();
        // The started charge page's intent carries the order under EXTRA_ORDER.
        return shadowOf(faces).getNextStartedActivity();
    }

    /** The charge order of a face value the user picked, paid. */
    static BusCardAgainGetOrderResponse paidChargeOrder() {
        BusCardAgainGetOrderResponse order = (BusCardAgainGetOrderResponse) chargeStarted()
                .getSerializableExtra(BusCardDoChargeActivity.EXTRA_ORDER);
        // Marked paid on WalletServer, so a page that asks the server finds the order paid at
        // once.
        WalletServer.getInstance().markPaid(order.orderInfoDto.orderNo);
        return order;
    }
}
