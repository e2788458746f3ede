/*
 * Entry point for reading a card and holder of the results. The public constructor keeps the
 * IsoDep and Context for read, which connects a channel, runs BalanceCardReader.buildReader and
 * closes the channel; subclasses use the protected constructor, which only records the tag UID,
 * and fill cardInfo and records.
 */
package com.baidu.nfc.card.balance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.nfc.tech.IsoDep;

import com.baidu.nfc.card.apdu.ApduData;
import com.baidu.nfc.datamodel.ChipIoReadCardBean;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class BaseCardReader {

    protected static final byte[] SELECT_PARAM = new byte[]{0x3f, 0x00};
    protected static final byte[] READ_PARAM = new byte[]{0x10, 0x01};
    protected static final byte[] EMPTY_BYTES = new byte[0];
    protected static final byte[] SESSION_CMD = new byte[]{0x50};
    private IsoDep isoDep;
    private Context context;
    protected ChipIoReadCardBean cardInfo = new ChipIoReadCardBean();
    protected ArrayList records = new ArrayList<>();
    protected String cardUid;

    public BaseCardReader(IsoDep tag, Context context) {
        isoDep = tag;
        this.context = context;
    }

    protected BaseCardReader(ApduData.IsoDepChannel channel) {
        cardUid = channel.getUid().toString();
    }

    public BaseCardReader read() {
        ApduData.IsoDepChannel channel = new ApduData.IsoDepChannel(isoDep);
        channel.connectTag();
        BalanceCardReader reader = new BalanceCardReader(channel, context);
        reader = reader.buildReader();
        // The channel is closed even when buildReader returns null, which read passes on as
        // failure.
        channel.closeTag();
        return reader;
    }

    public ChipIoReadCardBean getCardInfo() {
        return cardInfo;
    }

    public ArrayList getRecords() {
        return records;
    }
}
