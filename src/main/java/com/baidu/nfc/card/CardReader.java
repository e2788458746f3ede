/*
 * Drives ISO-DEP exchanges with a contactless card in two ways. buildResponseLv sends a batch of
 * commands built by ApduModel from three caller strings, one at a time through
 * ApduData.IsoDepChannel, and packs every reply into one hex string prefixed with its byte count.
 * readCard hands the tag to BaseCardReader, which connects, runs the balance-card command sequence
 * and closes, then reports card info and records to a ReadCallback, or two nulls on failure.
 */
package com.baidu.nfc.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Parcelable;

import com.baidu.nfc.util.HexUtil;
import com.baidu.nfc.card.apdu.ApduData;
import com.baidu.nfc.card.balance.ApduResult;
import com.baidu.nfc.card.balance.BaseCardReader;
import com.baidu.nfc.datamodel.ApduModel;
import com.baidu.nfc.datamodel.ChipIoReadCardBean;
import com.baidu.wallet.core.utils.LogUtil;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class CardReader {

    /**
     * Returns null when the tag is null, when the model list is null or empty, or as soon as any
     * command yields no ApduResult, discarding the replies gathered so far.
     */
    public static String buildResponseLv(Parcelable parcelable, String apduordernum, String apdupaclen, String apduseq) {
        String responseLV = null;
        String response = "";
        Tag mTag = (Tag) parcelable;
        if (mTag != null) {
            IsoDep isoDep = IsoDep.get(mTag);
            ApduData.IsoDepChannel mIsoDepChannel = new ApduData.IsoDepChannel(isoDep);
            LogUtil.d("", "apduordernum :" + apduordernum + "  apdupaclen ：" + apdupaclen + "  apduseq :" + apduseq);
            ApduModel model = new ApduModel();
            ArrayList<ApduModel> mApduModles = model.buildModels(apduordernum, apdupaclen, apduseq);
            int length = 0;
            if (mApduModles != null && mApduModles.size() > 0) {
                for (int i = 0; i < mApduModles.size(); i++) {
                    byte[] apduModelHex = HexUtil.hexToBytes(mApduModles.get(i).modelValue);
                    // lengthHex is parsed as base 16 and tells sendCommand how many leading bytes
                    // of modelValue to send, so it must not exceed the decoded byte count; for
                    // example "05" sends five bytes.
                    int modelLength = Integer.parseInt(mApduModles.get(i).lengthHex, 16);
                    ApduResult apduResult = mIsoDepChannel.sendCommand(apduModelHex, modelLength);
                    if (apduResult == null) {
                        return null;
                    }
                    // Type "00" keeps only the status word, as segment "02" plus four hex digits,
                    // e.g. "029000"; other types write a one-byte length of data plus two, then
                    // the data, then the status word.
                    if (mApduModles.get(i).type.equals("00")) {
                        response += "02";
                        response += HexUtil.shortToHex(apduResult.getSw(), 4);
                        LogUtil.d("", "mApduModles.get(i).mModelValue :" + mApduModles.get(i).modelValue + "response : " + HexUtil.shortToHex(apduResult.getSw(), 4));
                        length += 2;
                    } else {
                        byte[] returntype = new byte[1];
                        // The cast keeps only the low 8 bits, so a reply of 254 or more data bytes
                        // gives a wrapped length byte.
                        returntype[0] = (byte) (apduResult.getDataLength() + 2);
                        response += HexUtil.toHex(returntype) + HexUtil.toHex(apduResult.getData()) + HexUtil.shortToHex(apduResult.getSw(), 4);
                        LogUtil.d("", "mApduModles.get(i).mModelValue :" + mApduModles.get(i).modelValue + "response : " + HexUtil.toHex(returntype) + HexUtil.toHex(apduResult.getData()) + HexUtil.shortToHex(apduResult.getSw(), 4));
                        length = length + 2 + apduResult.getDataLength();
                    }
                }
                // The prefix is the hex length halved, written in decimal without padding: one
                // type-00 reply gives "3|029000".
                responseLV = response.length() / 2 + "|" + response;
                LogUtil.d("", "responseLV :" + responseLV);
            } else {
                LogUtil.d("", "mApduModles :null");
            }
        }
        return responseLV;
    }

    /**
     * Nothing is reported when callback is null; otherwise it runs synchronously on this thread,
     * with two nulls for a missing tag or context, a non-Tag parcelable, a tag without IsoDep, or
     * a failed read.
     */
    public void readCard(Parcelable tag, Context context, ReadCallback callback) {
        if (tag == null || context == null) {
            if (callback != null) {
                callback.onResult(null, null);
            }
            return;
        }

        if (callback == null) {
            return;
        }

        if (!(tag instanceof Tag)) {
            callback.onResult(null, null);
            return;
        }

        IsoDep isoDep = IsoDep.get((Tag) tag);
        if (isoDep == null) {
            callback.onResult(null, null);
            return;
        }
        BaseCardReader cardReader = new BaseCardReader(isoDep, context);
        BaseCardReader reader = cardReader.read();
        if (reader != null) {
            ChipIoReadCardBean cardInfo = reader.getCardInfo();
            ArrayList records = reader.getRecords();
            callback.onResult(cardInfo, records);
        } else {
            callback.onResult(null, null);
            return;
        }
    }


    public interface ReadCallback {
        public void onResult(ChipIoReadCardBean cardInfo, ArrayList records);
    }
}
