/*
 * Holds one optional string field, url, as a protobuf-micro message. Parsing enters through
 * parseFrom and mergeFrom. Writing uses getSerializedSize and writeTo, and both emit the field
 * only when hasUrl is set.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;

public final class TrackShare extends MessageMicro {
    public static final int URL_FIELD_NUMBER = 1;
    private int cachedSize = -1;
    private boolean hasUrl;
    private String url_ = "";

    public static TrackShare parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrackShare) new TrackShare().mergeFrom(data);
    }

    public static TrackShare parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (TrackShare) new TrackShare().mergeFrom(data, off, len);
    }

    public static TrackShare parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static TrackShare parseFrom(CodedInputStreamMicro input) throws IOException {
        return new TrackShare().mergeFrom(input);
    }

    public String getUrl() {
        return url_;
    }

    public boolean hasUrl() {
        return hasUrl;
    }

    /**
     * Null clears the field rather than storing null. An empty string still marks it set and is
     * written as a 2-byte entry.
     */
    public TrackShare setUrl(String value) {
        if (value == null) {
            return clearUrl();
        }
        hasUrl = true;
        url_ = value;
        return this;
    }

    public TrackShare clearUrl() {
        hasUrl = false;
        url_ = "";
        return this;
    }

    public final TrackShare clear() {
        clearUrl();
        cachedSize = -1;
        return this;
    }

    public final boolean isInitialized() {
        return true;
    }

    @Override
    public int getCachedSize() {
        // Computes only when no size is stored; setUrl does not reset the cache, so call
        // getSerializedSize after changes to get a current value.
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasUrl()) {
            // The entry is a tag byte, a length varint and the UTF-8 bytes, so a 10-character
            // ASCII url costs 1 + 1 + 10 = 12 bytes.
            size += CodedOutputStreamMicro.computeStringSize(1, getUrl());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasUrl()) {
            output.writeString(1, getUrl());
        }
    }

    @Override
    public TrackShare mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited, and a later occurrence replaces an earlier
                // one. Tag 0 ends the input, and unknown tags go to parseUnknownField, which stops
                // parsing when it returns false.
                case 10: {
                    setUrl(input.readString());
                    break;
                }
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
