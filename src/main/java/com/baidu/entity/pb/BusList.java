package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;

public final class BusList extends MessageMicro {
    private int cachedSize = -1;

    public static BusList parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (BusList) new BusList().mergeFrom(data);
    }

    public static BusList parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (BusList) new BusList().mergeFrom(data, off, len);
    }

    public static BusList parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static BusList parseFrom(CodedInputStreamMicro input) throws IOException {
        return new BusList().mergeFrom(input);
    }

    public final BusList clear() {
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
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
    }

    @Override
    public BusList mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
