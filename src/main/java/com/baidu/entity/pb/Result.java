/*
 * Carries one optional int32 error value as field 1 of a protobuf-micro message: parseFrom runs
 * mergeFrom on a fresh instance, while getSerializedSize and writeTo encode the field only when
 * hasError is set.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;

public final class Result extends MessageMicro {
    public static final int ERROR_FIELD_NUMBER = 1;
    private int cachedSize = -1;
    private boolean hasError;
    /**
     * Defaults to 0; hasError tells an explicit 0 apart from no value, since getError returns 0
     * either way.
     */
    private int error_ = 0;

    public static Result parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Result) new Result().mergeFrom(data);
    }

    public static Result parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Result) new Result().mergeFrom(data, off, len);
    }

    public static Result parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Result parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Result().mergeFrom(input);
    }

    public int getError() {
        return error_;
    }

    public boolean hasError() {
        return hasError;
    }

    public Result setError(int value) {
        hasError = true;
        error_ = value;
        return this;
    }

    public Result clearError() {
        hasError = false;
        error_ = 0;
        return this;
    }

    public final Result clear() {
        clearError();
        cachedSize = -1;
        return this;
    }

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
        int size = 0;
        // An unset error adds nothing, so an empty Result serializes to 0 bytes; an error set to 0
        // takes 2 bytes, tag plus a one-byte varint.
        if (hasError()) {
            size += CodedOutputStreamMicro.computeInt32Size(1, getError());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasError()) {
            output.writeInt32(1, getError());
        }
    }

    @Override
    public Result mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 8: {
                    // Tag 8 is field 1 with the varint wire type; if the field repeats, the last
                    // value read is kept.
                    setError(input.readInt32());
                    break;
                }
                default:
                    // Unknown fields are skipped; a false result ends reading with what was parsed
                    // so far.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
