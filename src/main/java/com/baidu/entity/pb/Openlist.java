package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;

public final class Openlist extends MessageMicro {
    private int cachedSize = -1;

    public static Openlist parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Openlist) new Openlist().mergeFrom(data);
    }

    public static Openlist parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Openlist) new Openlist().mergeFrom(data, off, len);
    }

    public static Openlist parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Openlist parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Openlist().mergeFrom(input);
    }

    public final Openlist clear() {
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
    public Openlist mergeFrom(CodedInputStreamMicro input) throws IOException {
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
