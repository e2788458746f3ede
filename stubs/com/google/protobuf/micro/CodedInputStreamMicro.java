/* Stand-in for the protobuf-micro runtime: reads the wire format, handing on to protobuf-java's CodedInputStream. */
package com.google.protobuf.micro;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

public final class CodedInputStreamMicro {
    private final CodedInputStream in;

    private CodedInputStreamMicro(CodedInputStream in) {
        this.in = in;
    }

    public static CodedInputStreamMicro newInstance(InputStream input) {
        return new CodedInputStreamMicro(CodedInputStream.newInstance(input));
    }

    public static CodedInputStreamMicro newInstance(byte[] buf) {
        return newInstance(buf, 0, buf.length);
    }

    public static CodedInputStreamMicro newInstance(byte[] buf, int off, int len) {
        return new CodedInputStreamMicro(CodedInputStream.newInstance(buf, off, len));
    }

    private static InvalidProtocolBufferMicroException micro(InvalidProtocolBufferException e) {
        InvalidProtocolBufferMicroException m = new InvalidProtocolBufferMicroException(e.getMessage());
        m.initCause(e);
        return m;
    }

    public int readTag() throws IOException {
        try {
            return in.readTag();
        } catch (InvalidProtocolBufferException e) {
            throw micro(e);
        }
    }

    public void checkLastTagWas(int value) throws InvalidProtocolBufferMicroException {
        try {
            in.checkLastTagWas(value);
        } catch (InvalidProtocolBufferException e) {
            throw micro(e);
        }
    }

    public boolean skipField(int tag) throws IOException {
        try {
            return in.skipField(tag);
        } catch (InvalidProtocolBufferException e) {
            throw micro(e);
        }
    }

    /**
     * These reads pass protobuf-java's InvalidProtocolBufferException through unconverted, whereas
     * protobuf-micro throws InvalidProtocolBufferMicroException on truncated or malformed input.
     */
    public double readDouble() throws IOException {
        return in.readDouble();
    }

    public float readFloat() throws IOException {
        return in.readFloat();
    }

    public long readUInt64() throws IOException {
        return in.readUInt64();
    }

    public long readInt64() throws IOException {
        return in.readInt64();
    }

    public int readInt32() throws IOException {
        return in.readInt32();
    }

    public long readFixed64() throws IOException {
        return in.readFixed64();
    }

    public int readFixed32() throws IOException {
        return in.readFixed32();
    }

    public boolean readBool() throws IOException {
        return in.readBool();
    }

    public String readString() throws IOException {
        try {
            return in.readString();
        } catch (InvalidProtocolBufferException e) {
            throw micro(e);
        }
    }

    /**
     * protobuf-micro counts nesting and throws once its recursion limit is reached; this stub
     * checks no depth, and a truncated length from readRawVarint32 escapes as protobuf-java's
     * exception.
     */
    public void readMessage(MessageMicro message) throws IOException {
        int length = in.readRawVarint32();
        int oldLimit;
        try {
            oldLimit = in.pushLimit(length);
        } catch (InvalidProtocolBufferException e) {
            throw micro(e);
        }
        message.mergeFrom(this);
        checkLastTagWas(0);
        in.popLimit(oldLimit);
    }

    public ByteStringMicro readBytes() throws IOException {
        return new ByteStringMicro(in.readBytes());
    }

    public int readUInt32() throws IOException {
        return in.readUInt32();
    }

    public int readEnum() throws IOException {
        return in.readEnum();
    }

    public int readSInt32() throws IOException {
        return in.readSInt32();
    }

    public long readSInt64() throws IOException {
        return in.readSInt64();
    }
}
