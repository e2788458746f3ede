/*
 * Protocol-buffer message holding one optional string field, number 1, with a presence flag kept
 * beside its value. The parseFrom helpers build a fresh instance and merge bytes or a stream into
 * it. mergeFrom reads tags until the input ends, while getSerializedSize and writeTo emit the
 * field only when it is present. getSerializedSize also stores its result in cachedSize, which
 * getCachedSize reuses.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;

public final class MistShare extends MessageMicro {
    public static final int URL_FIELD_NUMBER = 1;
    /**
     * -1 marks the size as not yet computed; getSerializedSize sets it and clear resets it.
     */
    private int cachedSize = -1;
    private boolean urlPresent;
    private String url = "";

    public static MistShare parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (MistShare) new MistShare().mergeFrom(data);
    }

    public static MistShare parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (MistShare) new MistShare().mergeFrom(data, off, len);
    }

    public static MistShare parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static MistShare parseFrom(CodedInputStreamMicro input) throws IOException {
        return new MistShare().mergeFrom(input);
    }

    public String getUrl() {
        return this.url;
    }

    public MistShare setUrl(String value) {
        // A null value clears the field instead of storing null, so hasUrl becomes false and
        // getUrl returns the empty string.
        if (value == null) {
            return clearUrl();
        }
        this.urlPresent = true;
        this.url = value;
        return this;
    }

    public boolean hasUrl() {
        return this.urlPresent;
    }

    public MistShare clearUrl() {
        this.urlPresent = false;
        this.url = "";
        return this;
    }

    public final boolean isInitialized() {
        return true;
    }

    @Override
    public int getCachedSize() {
        // A negative value triggers one computation, which fills cachedSize as a side effect.
        if (this.cachedSize < 0) {
            getSerializedSize();
        }
        return this.cachedSize;
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        // An absent field adds nothing, so an empty message serializes to zero bytes.
        if (hasUrl()) {
            size = 0 + CodedOutputStreamMicro.computeStringSize(1, getUrl());
        }
        this.cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasUrl()) {
            output.writeString(1, getUrl());
        }
    }

    @Override
    public MistShare mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag yields 0 at end of input, which ends the merge.
                case 0:
                    return this;
                // Tag 10 is field 1 with the length-delimited wire type, (1 << 3) | 2; if the
                // field repeats, the last value wins.
                case 10:
                    setUrl(input.readString());
                    break;
                default:
                    // Unrecognized tags are skipped; a false result stops merging and keeps the
                    // fields read so far.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public final MistShare clear() {
        clearUrl();
        this.cachedSize = -1;
        return this;
    }
}
