/*
 * Wraps raw byte arrays exchanged with an ISO-DEP card and provides the channel that sends them.
 * IsoDepChannel builds command APDUs, passes them to IsoDep.transceive and turns thrown exceptions
 * into FAILURE_BYTES, so a failed exchange yields a failure status instead of an exception.
 * sendCommand returns an ApduResult and retries on 61xx and some 6Cxx statuses, while the other
 * senders wrap replies in ApduResponse, which reads the last two bytes as the status word and
 * exposes data only on 9000. connectTag must run before any exchange and closeTag after the last.
 */
package com.baidu.nfc.card.apdu;

import android.annotation.SuppressLint;
import android.nfc.tech.IsoDep;

import com.baidu.nfc.util.ValueUtil;
import com.baidu.nfc.card.balance.ApduResult;
import com.baidu.wallet.core.utils.LogUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;

@SuppressLint("NewApi")
public class ApduData {

    /**
     * A single zero byte, so a base instance built from null still has length 1 rather than 0.
     */
    public static final byte[] EMPTY_DATA = {0};
    protected byte[] data;

    protected ApduData() {
        this.data = EMPTY_DATA;
    }

    protected ApduData(byte[] data) {
        this.data = data == null ? EMPTY_DATA : data;
    }

    public int getLength() {
        return this.data.length;
    }

    public byte[] getData() {
        return this.data;
    }

    public String toString() {
        return ValueUtil.toHexString(this.data, 0, this.data.length);
    }

    public static final class IsoDepChannel {

        private final IsoDep isoDep;
        /**
         * Taken from the tag ID at construction; its hex form is what BaseCardReader keeps as the
         * card UID.
         */
        private RawApduData uid;

        public IsoDepChannel(IsoDep isoDep) {
            super();
            this.isoDep = isoDep;
            this.uid = new RawApduData(isoDep.getTag().getId());
        }

        public byte highByte(short sw1sw2) {
            return (byte) (sw1sw2 >> 8 & 0xFF);
        }

        /**
         * Sends the first commandLength bytes of mModelValue, which must hold at least that many;
         * the 61xx and 6Cxx retries also need at least five. Null means a reply shorter than two
         * bytes; a thrown transceive instead yields the two-byte failure status and lands in the
         * final branch with empty data.
         */
        public ApduResult sendCommand(byte[] mModelValue, int commandLength) {
            byte[] apduModelHex = new byte[commandLength];
            System.arraycopy(mModelValue, 0, apduModelHex, 0, commandLength);
            byte[] result = transceive(apduModelHex);
            int length = result.length;
            short statusWord;
            byte[] data;
            if (length < 2) {
                LogUtil.d("", "transCommand failed!");
                return null;
            }
            // Starts with the whole reply, status 0 and full length; every branch that returns a
            // result overwrites all three with the payload minus the status word.
            ApduResult apduResult = new ApduResult(result, (short) 0, result.length);
            // Built from the last two bytes: 0x90, 0x00 gives (short)0x9000, which is negative,
            // hence the cast on each constant it is compared with.
            statusWord = bytesToShort(result[length - 2], result[length - 1]);
            if (statusWord == (short) 0x9000) {
                data = new byte[length - 2];
                System.arraycopy(result, 0, data, 0, data.length);
                apduResult.setSw(statusWord);
                apduResult.setData(data);
                apduResult.setDataLength(length - 2);
            } else if (highByte(statusWord) == 0x61) {
                // 61xx: fetch the remaining data with GET RESPONSE
                mModelValue[0] = (byte) 0x00;
                mModelValue[1] = (byte) 0xC0;
                mModelValue[2] = (byte) 0x00;
                mModelValue[3] = (byte) 0x00;
                mModelValue[4] = lowByte(statusWord);
                // The GET RESPONSE header has overwritten the first five bytes of the caller's
                // mModelValue array, with Le taken from the status, e.g. SW 6110 asks for 0x10
                // bytes. The second reply must end in 9000 or the method returns null.
                apduModelHex = new byte[5];
                System.arraycopy(mModelValue, 0, apduModelHex, 0, 5);
                result = transceive(apduModelHex);
                length = result.length;
                if (length < 2) {
                    LogUtil.d("", "transCommand failed!");
                    return null;
                }
                statusWord = bytesToShort(result[length - 2], result[length - 1]);
                if (statusWord != (short) 0x9000) {
                    LogUtil.d("", "transCommand failed!");
                    return null;
                }
                data = new byte[length - 2];
                System.arraycopy(result, 0, data, 0, data.length);
                apduResult.setSw(statusWord);
                apduResult.setData(data);
                apduResult.setDataLength(length - 2);
            } else if (highByte(statusWord) == 0x6C && (mModelValue[0] == 0x00) && (mModelValue[1] == (byte) 0xB2)) {
                // 6Cxx: resend with the Le given by the card
                apduModelHex[4] = lowByte(statusWord);
                // Only READ RECORD (00 B2) here and GET DATA (80 CA) below are resent, with Le at
                // index 4 replaced by the length the card reported; any other 6Cxx status goes to
                // the final branch.
                result = transceive(apduModelHex);
                length = result.length;
                if (length < 2) {
                    LogUtil.d("", "transCommand failed!");
                    return null;
                }
                statusWord = bytesToShort(result[length - 2], result[length - 1]);
                if (statusWord != (short) 0x9000) {
                    LogUtil.d("", "transCommand failed!");
                    return null;
                }
                data = new byte[length - 2];
                System.arraycopy(result, 0, data, 0, data.length);
                apduResult.setSw(statusWord);
                apduResult.setData(data);
                apduResult.setDataLength(length - 2);
            } else if (highByte(statusWord) == 0x6C && (mModelValue[0] == (byte) 0x80) && (mModelValue[1] == (byte) 0xCA)) {
                apduModelHex[4] = lowByte(statusWord);
                result = transceive(apduModelHex);
                length = result.length;
                if (length < 2) {
                    LogUtil.d("", "transCommand failed!");
                    return null;
                }
                statusWord = bytesToShort(result[length - 2], result[length - 1]);
                if (statusWord != (short) 0x9000) {
                    LogUtil.d("", "transCommand failed!");
                    return null;
                }
                data = new byte[length - 2];
                System.arraycopy(result, 0, data, 0, data.length);
                apduResult.setSw(statusWord);
                apduResult.setData(data);
                apduResult.setDataLength(length - 2);
            } else {
                // Any other status, including 6F00 from a failed transceive, is returned as is
                // with the preceding bytes as data, so callers must check getSw.
                LogUtil.d("", "SW unkown error! SW: " + highByte(statusWord) + ", " + lowByte(statusWord));
                data = new byte[length - 2];
                System.arraycopy(result, 0, data, 0, data.length);
                apduResult.setSw(statusWord);
                apduResult.setData(data);
                apduResult.setDataLength(length - 2);
            }
            return apduResult;
        }

        public RawApduData getUid() {
            return this.uid;
        }

        /**
         * P1 sets the top bit to select a short file identifier, so readNum should be 0 to 31; Le
         * 00 asks for up to 256 bytes, e.g. readNum 4 gives 00 B0 84 00 00.
         */
        public ApduResponse readFileData(int readNum) {
            // READ BINARY of the short file id readNum, whole file
            byte[] command = {0x00, (byte) 0xB0, (byte) (0x80 | readNum), 0x00, 0x00};
            return new ApduResponse(transceive(command));
        }

        /**
         * Only P2 differs, 02 when isSinge is true and 01 otherwise; Le 04 asks for four bytes.
         */
        public ApduResponse sendBalanceQuery(boolean isSinge) {
            byte[] command;
            if (isSinge) {
                command = new byte[]{(byte) 0x80, (byte) 0x5C, 0x00, 0x02, 0x04};
            } else {
                command = new byte[]{(byte) 0x80, (byte) 0x5C, 0x00, 0x01, 0x04};
            }
            return new ApduResponse(transceive(command));
        }

        /**
         * Lc is param.length in one byte, so SELECT_PARAM 3F 00 gives 00 A4 00 00 02 3F 00.
         */
        public ApduResponse sendRawCommand(byte... param) {
            byte[] apduCommand = ByteBuffer.allocate(5 + param.length).
                    put((byte) 0x00).
                    put((byte) 0xA4).
                    put((byte) 0x00).
                    put((byte) 0x00).
                    put((byte) param.length).
                    put(param).array();
            return new ApduResponse(transceive(apduCommand)); // send select apdu
        }

        /**
         * The low byte is masked so sign extension cannot set the high bits; the cast to short
         * drops everything above 16 bits.
         */
        short bytesToShort(byte high, byte low) {
            return (short) ((high << 8) | (low & 0xff));
        }

        byte lowByte(short sw1sw2) {
            return (byte) (sw1sw2 & 0xFF);
        }

        public ApduResponse sendEmptyCommand() {
            return new ApduResponse(transceive(new byte[]{}));
        }

        /**
         * Any exception from IsoDep, for example after the tag leaves the field, becomes
         * FAILURE_BYTES, so callers never see it thrown.
         */
        public byte[] transceive(byte[] command) {
            byte[] response;
            try {
                response = this.isoDep.transceive(command);
            } catch (Exception e) {
                response = ApduResponse.FAILURE_BYTES;
            }
            return response;
        }

        public ApduResponse readAppInfo() {
            // SELECT the application file 1001
            return sendRawCommand((byte) 0x10, (byte) 0x01);
        }

        /**
         * Exceptions are dropped, so a failed connect shows up only as failure statuses on later
         * commands.
         */
        public void connectTag() {
            try {
                this.isoDep.connect();
            } catch (Exception e) {
            }
        }

        public void closeTag() {
            try {
                this.isoDep.close();
            } catch (Exception e) {
            }
        }

    }

    public static final class ApduResponse extends ApduData {

        public static final byte[] EMPTY = new byte[0];
        public static final byte[] FAILURE_BYTES = {(byte) 0x6f, (byte) 0x00};

        /**
         * Replies shorter than two bytes become FAILURE_BYTES, so the status-word reads below
         * always have two bytes to index.
         */
        public ApduResponse(byte[] responseData) {
            super(responseData == null || responseData.length < 2 ? FAILURE_BYTES : responseData);
        }

        /**
         * Counts payload without the status word regardless of success, so a non-9000 reply with
         * data reports a length while getData returns EMPTY.
         */
        public int getLength() {
            return this.data.length - 2;
        }

        public boolean hasStatus(short status) {
            return getStatusWord() == status;
        }

        public byte[] getData() {
            return isSuccess() ? Arrays.copyOfRange(this.data, 0, getLength()) : EMPTY;
        }

        public short getStatusWord() {
            return (short) (this.data[this.data.length - 2] << 8 | this.data[this.data.length - 1] & 0xFF);
        }

        public boolean isSuccess() {
            return hasStatus((short) 0x9000);
        }
    }

    public static final class RawApduData extends ApduData {
        public RawApduData(byte[] uid) {
            super(uid);
        }
    }
}
