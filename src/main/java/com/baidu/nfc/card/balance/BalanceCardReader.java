/*
 * Runs a fixed command sequence on a connected channel and fills card info from the replies.
 * buildReader selects 3F00, reads short file 4, sends an empty command, selects 1001 and queries
 * the balance, returning null if any of the first four steps fails. It then builds a fresh reader,
 * whose constructor sets fixed descriptors from resources, and fills its oldBalance and cardAsn
 * from those replies.
 */
package com.baidu.nfc.card.balance;

import android.content.Context;

import com.baidu.nfc.util.ValueUtil;
import com.baidu.nfc.card.apdu.ApduData;
import com.baidu.wallet.core.utils.ResUtils;

final class BalanceCardReader extends BaseCardReader {

    private ApduData.IsoDepChannel channel;
    private Context context;

    public BalanceCardReader(ApduData.IsoDepChannel channel, Context context) {
        super(channel);
        this.channel = channel;
        this.context = context;
        cardInfo.cardAddress = ResUtils.getString(context, "wallet_nfc_card_address_bj");
        cardInfo.cardName = ResUtils.getString(context, "wallet_nfc_card_addname_bj");
        cardInfo.cardAddressFlag = "1";
        cardInfo.cardModelId = "35";
        cardInfo.cityCode = "1000";
    }

    private void fillCardAsn(ApduData.ApduResponse orginalBlances, ApduData.ApduResponse balance) {
        // 卡片ASN取前8字节
        if (orginalBlances.isSuccess() && orginalBlances.getLength() >= 8) {
            // The first eight bytes of short file 4 become cardAsn in hex; with fewer bytes,
            // cardInfo itself is set to null, so getCardInfo returns null while the reader is
            // still returned.
            byte[] balanceData = orginalBlances.getData();
            cardInfo.cardAsn = ValueUtil.toHexString(balanceData, 0, 8);
        } else {
            cardInfo = null;
        }
    }

    public BalanceCardReader buildReader() {
        if (this.channel == null) {
            // 数据异常
            return null;
        }

        ApduData.ApduResponse selectAppResponse = channel.sendRawCommand(SELECT_PARAM);
        // a 0x61xx status also counts: more response data is available
        if (selectAppResponse == null
                || (!selectAppResponse.isSuccess() && channel.highByte(selectAppResponse.getStatusWord()) != 0x61)) {
            return null;
        }
        // Unlike the other steps, a 61xx status is not accepted here; only 9000 continues.
        ApduData.ApduResponse originalBlances = channel.readFileData(4);
        if (originalBlances == null || !originalBlances.isSuccess()) {
            return null;
        }
        ApduData.ApduResponse rawCardInfo = channel.sendEmptyCommand();//send empty apdu
        if (rawCardInfo == null
                || (!rawCardInfo.isSuccess() && channel.highByte(rawCardInfo.getStatusWord()) != 0x61)) {
            return null;
        }

        ApduData.ApduResponse cardInfo = channel.readAppInfo();
        if (cardInfo == null || (!cardInfo.isSuccess() && channel.highByte(cardInfo.getStatusWord()) != 0x61)) {
            return null;
        }
        // Results go on a new reader rather than this one, so the instance BaseCardReader created
        // only drives the sequence.
        BalanceCardReader reader = new BalanceCardReader(channel, context);
        ApduData.ApduResponse balance = channel.sendBalanceQuery(true);//getBalance
        // The balance reply is checked only here, by length, so a failed query that returns just a
        // status word leaves oldBalance empty instead of aborting.
        reader.parseOldBalance(balance, rawCardInfo);
        reader.fillCardAsn(originalBlances, null);
        return reader;
    }

    /**
     * Reads a four-byte int from each reply; if either is negative or both are above zero
     * oldBalance is empty, otherwise it is the difference in hundredths, e.g. 1250 and 0 give
     * formatBalance(12.5f).
     */
    protected void parseOldBalance(ApduData.ApduResponse balanceResponse, ApduData.ApduResponse specialResponse2) {
        if (balanceResponse.getLength() < 4 || specialResponse2.getLength() < 4) {
            cardInfo.oldBalance = "";
            return;
        } else {
            // 卡片余额
            byte[] specxDatas2 = specialResponse2.getData();
            int specxAmount2 = ValueUtil.bytesToInt(specxDatas2, 0, 4);
            if (specxAmount2 < 0) {
                cardInfo.oldBalance = "";
                return;
            }
            byte[] specxDatas1 = balanceResponse.getData();
            int specxAmount1 = ValueUtil.bytesToInt(specxDatas1, 0, 4);
            if (specxAmount1 < 0) {
                cardInfo.oldBalance = "";
                return;
            }

            if (specxAmount2 > 0 && specxAmount1 > 0) {
                cardInfo.oldBalance = "";
                return;
            }
            cardInfo.oldBalance = ValueUtil.formatBalance((specxAmount1 - specxAmount2) / 100f);
        }
    }

    /**
     * Unlike the base read, this neither connects nor closes the channel, so the channel must
     * already be connected.
     */
    @Override
    public BaseCardReader read() {
        return buildReader();
    }
}
