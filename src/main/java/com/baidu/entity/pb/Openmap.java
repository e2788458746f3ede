/*
 * Defines protobuf-micro messages for a binary wire format. The outer Openmap message has no
 * fields of its own, so it skips any input it reads and writes nothing. Its nested Info message
 * holds three optional strings. Each field pairs a has-flag with a value, and getSerializedSize,
 * writeTo and mergeFrom all test those flags, so a field is sized and written only after a setter
 * or a parse has marked it present. The static parseFrom overloads build a fresh instance and fill
 * it through mergeFrom, and getCachedSize reuses the size from the last getSerializedSize call.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;

public final class Openmap extends MessageMicro {
    /**
     * Holds the last computed encoded size. The value -1 means it has not been computed yet, and
     * getCachedSize then computes it on first use.
     */
    private int cachedSize = -1;

    /**
     * Builds an empty message and merges the bytes into it. The cast is needed because the
     * inherited byte-array mergeFrom returns the base message type.
     */
    public static Openmap parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Openmap) new Openmap().mergeFrom(data);
    }

    public static Openmap parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Openmap) new Openmap().mergeFrom(data, off, len);
    }

    /**
     * Wraps the stream in a coded reader and delegates, so stream input and byte input go through
     * the same tag loop.
     */
    public static Openmap parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Openmap parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Openmap().mergeFrom(input);
    }

    /**
     * Resets only the size cache, since this message has no fields to reset.
     */
    public final Openmap clear() {
        cachedSize = -1;
        return this;
    }

    public final boolean isInitialized() {
        return true;
    }

    /**
     * Computes the size only while the cache is still negative. Later calls return the stored
     * value until getSerializedSize runs again.
     */
    @Override
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public int getSerializedSize() {
        // With no fields the encoded size is always 0. Storing it lets getCachedSize return 0
        // without recomputing.
        int size = 0;
        cachedSize = size;
        return size;
    }

    /**
     * Writes nothing, so an encoded Openmap is zero bytes long and parses back to an equal empty
     * message.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
    }

    @Override
    public Openmap mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            // readTag yields 0 at the end of input, which ends the loop. Every other tag, whatever
            // its field number, goes to parseUnknownField, which consumes that field. A false
            // result from it also ends parsing with the message as it stands.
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

    /**
     * A standalone message with three optional strings on field numbers 1, 2 and 3. Openmap itself
     * holds no field of this type, so Info is encoded and parsed through its own methods.
     */
    public static final class Info extends MessageMicro {
        public static final int ID_FIELD_NUMBER = 1;
        public static final int DEFAULT_GEOTABLE_ID_FIELD_NUMBER = 2;
        public static final int BRAND_FIELD_NUMBER = 3;
        private int cachedSize = -1;
        /**
         * Each has-flag records whether its field was set or parsed. Each string defaults to
         * empty, so its getter returns an empty string, not null, when the field is absent.
         */
        private boolean hasId;
        private String id_ = "";
        private boolean hasDefaultGeotableId;
        private String defaultGeotableId_ = "";
        private boolean hasBrand;
        private String brand_ = "";

        public static Info parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Info) new Info().mergeFrom(data);
        }

        public static Info parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Info) new Info().mergeFrom(data, off, len);
        }

        public static Info parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Info parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Info().mergeFrom(input);
        }

        public String getId() {
            return id_;
        }

        public boolean hasId() {
            return hasId;
        }

        /**
         * A null argument clears the field instead of storing null, so getId never returns null
         * and hasId turns false. The same rule applies to the other two setters.
         */
        public Info setId(String value) {
            if (value == null) {
                return clearId();
            }
            hasId = true;
            id_ = value;
            return this;
        }

        public Info clearId() {
            hasId = false;
            id_ = "";
            return this;
        }

        public String getDefaultGeotableId() {
            return defaultGeotableId_;
        }

        public boolean hasDefaultGeotableId() {
            return hasDefaultGeotableId;
        }

        public Info setDefaultGeotableId(String value) {
            if (value == null) {
                return clearDefaultGeotableId();
            }
            hasDefaultGeotableId = true;
            defaultGeotableId_ = value;
            return this;
        }

        public Info clearDefaultGeotableId() {
            hasDefaultGeotableId = false;
            defaultGeotableId_ = "";
            return this;
        }

        public String getBrand() {
            return brand_;
        }

        public boolean hasBrand() {
            return hasBrand;
        }

        public Info setBrand(String value) {
            if (value == null) {
                return clearBrand();
            }
            hasBrand = true;
            brand_ = value;
            return this;
        }

        public Info clearBrand() {
            hasBrand = false;
            brand_ = "";
            return this;
        }

        /**
         * Clears all three fields and marks the size cache stale, so the next getCachedSize
         * recomputes and returns 0.
         */
        public final Info clear() {
            clearId();
            clearDefaultGeotableId();
            clearBrand();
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
            // Adds bytes only for present fields. Each string costs one tag byte, a varint length
            // and its UTF-8 bytes; for example, id "abc" gives 1 + 1 + 3 = 5.
            int size = 0;
            if (hasId()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getId());
            }
            if (hasDefaultGeotableId()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getDefaultGeotableId());
            }
            if (hasBrand()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getBrand());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Writes present fields in ascending field-number order, guarded by the same flags
            // that getSerializedSize checks. The bytes written therefore match the computed size
            // as long as no field changes in between.
            if (hasId()) {
                output.writeString(1, getId());
            }
            if (hasDefaultGeotableId()) {
                output.writeString(2, getDefaultGeotableId());
            }
            if (hasBrand()) {
                output.writeString(3, getBrand());
            }
        }

        @Override
        public Info mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    // A tag is the field number times 8 plus the wire type. So 10 is field 1 with
                    // length-delimited type 2 (1*8+2), 18 is field 2 and 26 is field 3. A field
                    // that repeats in the input overwrites the earlier value, so the last one
                    // wins.
                    case 0:
                        return this;
                    case 10: {
                        setId(input.readString());
                        break;
                    }
                    case 18: {
                        setDefaultGeotableId(input.readString());
                        break;
                    }
                    case 26: {
                        setBrand(input.readString());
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
