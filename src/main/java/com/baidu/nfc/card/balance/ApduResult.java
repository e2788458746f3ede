/*
 * Mutable holder for one exchange: payload bytes, status word and payload length. sendCommand
 * creates it from the whole reply and then replaces all three through the setters.
 */
package com.baidu.nfc.card.balance;

public class ApduResult {

    private byte[] data;

    private short sw;

    private int dataLength;

    public ApduResult(byte[] data, short sw, int dataLength) {
        super();
        this.data = data;
        this.sw = sw;
        this.dataLength = dataLength;
    }

    public short getSw() {
        return sw;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }

    public void setSw(short sw) {
        this.sw = sw;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public int getDataLength() {
        return dataLength;
    }

}
