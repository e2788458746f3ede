/*
 * Carries one optional CurrentCity as field 1 and converts it to and from the protobuf micro wire
 * format: parseFrom feeds bytes to mergeFrom, getSerializedSize computes and caches the encoded
 * length, and writeTo emits the field only when hasCurrentCity is set.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;

public final class CityResult extends MessageMicro {
    public static final int CURRENT_CITY_FIELD_NUMBER = 1;
    /**
     * -1 until getSerializedSize runs; clear resets it, setters do not.
     */
    private int cachedSize = -1;
    private boolean hasCurrentCity;
    private CurrentCity currentCity_ = null;

    public static CityResult parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (CityResult) new CityResult().mergeFrom(data);
    }

    public static CityResult parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (CityResult) new CityResult().mergeFrom(data, off, len);
    }

    public static CityResult parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static CityResult parseFrom(CodedInputStreamMicro input) throws IOException {
        return new CityResult().mergeFrom(input);
    }

    public CurrentCity getCurrentCity() {
        return currentCity_;
    }

    public boolean hasCurrentCity() {
        return hasCurrentCity;
    }

    /**
     * Null clears the field rather than storing null, so getCurrentCity returns null only when
     * hasCurrentCity is false.
     */
    public CityResult setCurrentCity(CurrentCity value) {
        if (value == null) {
            return clearCurrentCity();
        }
        hasCurrentCity = true;
        currentCity_ = value;
        return this;
    }

    public CityResult clearCurrentCity() {
        hasCurrentCity = false;
        currentCity_ = null;
        return this;
    }

    public final CityResult clear() {
        clearCurrentCity();
        cachedSize = -1;
        return this;
    }

    /**
     * Nothing is required, so this is true even with no CurrentCity.
     */
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public int getSerializedSize() {
        // An empty CurrentCity costs 2 bytes here, 1 tag byte and a 0 length byte; an unset field
        // costs nothing, so an empty CityResult encodes to 0 bytes.
        int size = 0;
        if (hasCurrentCity()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getCurrentCity());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasCurrentCity()) {
            output.writeMessage(1, getCurrentCity());
        }
    }

    @Override
    public CityResult mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited; a repeated entry replaces the earlier
                // CurrentCity rather than merging.
                case 10: {
                    CurrentCity value = new CurrentCity();
                    input.readMessage(value);
                    setCurrentCity(value);
                    break;
                }
                default:
                    // parseUnknownField returning false stops parsing and keeps what was read.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
