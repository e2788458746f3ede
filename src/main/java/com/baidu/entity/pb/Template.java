/*
 * Defines a protobuf-micro message with two optional string fields, normal and image, and a nested
 * message, Resource, that has one optional int32 field; Template's own fields do not refer to
 * Resource. Each value sits beside a has-flag, so a field is written only when set, and an
 * explicit empty string still counts as set. The static parseFrom entry points create a fresh
 * instance and fill it through mergeFrom, which reads tags until the input ends. Serialising is
 * getSerializedSize followed by writeTo, and both use the same presence flags in the same field
 * order.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;

public final class Template extends MessageMicro {
    public static final int NORMAL_FIELD_NUMBER = 1;
    public static final int IMAGE_FIELD_NUMBER = 2;
    /**
     * Size stored by the last getSerializedSize call, or -1 when none has been computed; setters
     * leave it untouched and only clear resets it.
     */
    private int cachedSize = -1;
    private boolean hasNormal;
    private String normal_ = "";
    private boolean hasImage;
    private String image_ = "";

    public static Template parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The inherited mergeFrom(byte[]) is declared on the base class, hence the cast; a
        // malformed buffer throws InvalidProtocolBufferMicroException.
        return (Template) new Template().mergeFrom(data);
    }

    public static Template parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Template) new Template().mergeFrom(data, off, len);
    }

    public static Template parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Template parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Template().mergeFrom(input);
    }

    public String getNormal() {
        return normal_;
    }

    public boolean hasNormal() {
        return hasNormal;
    }

    /**
     * Null clears the field instead of storing null, so getNormal never returns null. An empty
     * string still sets hasNormal and is written: setNormal("") costs 2 bytes, one for the tag and
     * one for the zero length.
     */
    public Template setNormal(String value) {
        if (value == null) {
            return clearNormal();
        }
        hasNormal = true;
        normal_ = value;
        return this;
    }

    public Template clearNormal() {
        hasNormal = false;
        normal_ = "";
        return this;
    }

    public String getImage() {
        return image_;
    }

    public boolean hasImage() {
        return hasImage;
    }

    public Template setImage(String value) {
        if (value == null) {
            return clearImage();
        }
        hasImage = true;
        image_ = value;
        return this;
    }

    public Template clearImage() {
        hasImage = false;
        image_ = "";
        return this;
    }

    /**
     * Returns both fields to unset and forgets the cached size, so the instance behaves like a new
     * one.
     */
    public final Template clear() {
        clearNormal();
        clearImage();
        cachedSize = -1;
        return this;
    }

    /**
     * No field is required, so every state counts as complete.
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
        int size = 0;
        if (hasNormal()) {
            size += CodedOutputStreamMicro.computeStringSize(1, getNormal());
        }
        if (hasImage()) {
            size += CodedOutputStreamMicro.computeStringSize(2, getImage());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasNormal()) {
            output.writeString(1, getNormal());
        }
        if (hasImage()) {
            output.writeString(2, getImage());
        }
    }

    @Override
    public Template mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    setNormal(input.readString());
                    break;
                }
                case 18: {
                    setImage(input.readString());
                    break;
                }
                default:
                    // Unrecognised tags go to parseUnknownField; a false result ends parsing and
                    // returns what has been read so far.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Standalone one-field message that follows the same parse, size and write pattern as the
     * outer class.
     */
    public static final class Resource extends MessageMicro {
        public static final int RESOURCE_ID_FIELD_NUMBER = 1;
        private int cachedSize = -1;
        private boolean hasResourceId;
        private int resourceId_ = 0;

        public static Resource parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Resource) new Resource().mergeFrom(data);
        }

        public static Resource parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Resource) new Resource().mergeFrom(data, off, len);
        }

        public static Resource parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Resource parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Resource().mergeFrom(input);
        }

        public int getResourceId() {
            return resourceId_;
        }

        public boolean hasResourceId() {
            return hasResourceId;
        }

        /**
         * Any int is accepted, and 0 still sets hasResourceId and is written.
         */
        public Resource setResourceId(int value) {
            hasResourceId = true;
            resourceId_ = value;
            return this;
        }

        public Resource clearResourceId() {
            hasResourceId = false;
            resourceId_ = 0;
            return this;
        }

        public final Resource clear() {
            clearResourceId();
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
            if (hasResourceId()) {
                // Int32 values are varints: 300 takes 2 bytes plus 1 tag byte, and a negative
                // value is sign-extended to 10 bytes, so -1 costs 11.
                size += CodedOutputStreamMicro.computeInt32Size(1, getResourceId());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasResourceId()) {
                output.writeInt32(1, getResourceId());
            }
        }

        @Override
        public Resource mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 with the varint wire type; a later occurrence replaces an
                    // earlier one.
                    case 8: {
                        setResourceId(input.readInt32());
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
}
