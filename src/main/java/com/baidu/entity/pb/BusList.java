/*
 * Models a protocol-buffer message for the micro protobuf runtime: a repeated list of Contents
 * entries, each holding two optional strings. Reading runs from parseFrom into mergeFrom, which
 * loops over wire tags and, for each field-1 entry, fills a fresh Contents through that class's
 * own mergeFrom and appends it. Writing is meant to run getSerializedSize first, which caches each
 * object's byte count, and then writeTo, which emits the fields in field-number order. Optional
 * strings keep a has-flag beside the value, so an empty string can still be sent.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BusList extends MessageMicro {
    public static final int CONTENTS_FIELD_NUMBER = 1;
    /**
     * Byte count from the last getSerializedSize call, or -1 when none has run since construction
     * or clear(). Setters and adders leave it as it is, so it can lag behind edits until the size
     * is recomputed.
     */
    private int cachedSize = -1;
    /**
     * Starts as the shared immutable empty list. addContents swaps in an ArrayList on the first
     * add, and clearContents swaps the empty list back.
     */
    private List<Contents> contents_ = Collections.emptyList();

    /**
     * Every parseFrom variant merges into a new instance, so the result holds only what the input
     * carries. The byte-array forms cast because the inherited mergeFrom returns the base type.
     */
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

    /**
     * Returns the backing list itself, not a copy, so edits through it change this message. While
     * nothing has been added it is the immutable empty list, which rejects edits.
     */
    public List<Contents> getContentsList() {
        return contents_;
    }

    public int getContentsCount() {
        return contents_.size();
    }

    public Contents getContents(int index) {
        return contents_.get(index);
    }

    /**
     * The index must already exist. On a message with no entries, the immutable empty list throws
     * instead of storing.
     */
    public BusList setContents(int index, Contents value) {
        if (value == null) {
            throw new NullPointerException();
        }
        contents_.set(index, value);
        return this;
    }

    public BusList addContents(Contents value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Replaces the immutable empty list before the first add, because adding to the shared
        // empty list would throw.
        if (contents_.isEmpty()) {
            contents_ = new ArrayList<Contents>();
        }
        contents_.add(value);
        return this;
    }

    public BusList clearContents() {
        contents_ = Collections.emptyList();
        return this;
    }

    public final BusList clear() {
        clearContents();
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
        for (Contents element : getContentsList()) {
            // Each entry costs its tag, its length varint and its own size. A Contents whose name
            // is "ab" is 1+1+2 = 4 bytes, so it adds 1+1+4 = 6 here.
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Contents element : getContentsList()) {
            output.writeMessage(1, element);
        }
    }

    @Override
    public BusList mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag yields 0 at end of input, which ends the parse and returns this message.
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (length-delimited), that is (1 << 3) | 2.
                // Each occurrence appends, so merging two inputs keeps the entries of both.
                case 10: {
                    Contents value = new Contents();
                    input.readMessage(value);
                    addContents(value);
                    break;
                }
                default:
                    // Other tags go to parseUnknownField. A false result ends the loop and returns
                    // what has been read so far.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Nested message with two optional strings, name as field 1 and uid as field 2. Each value has
     * a has-flag, and only flagged values are sized and written.
     */
    public static final class Contents extends MessageMicro {
        public static final int NAME_FIELD_NUMBER = 1;
        public static final int UID_FIELD_NUMBER = 2;
        private int cachedSize = -1;
        private boolean hasName;
        private String name_ = "";
        private boolean hasUid;
        private String uid_ = "";

        public static Contents parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Contents) new Contents().mergeFrom(data);
        }

        public static Contents parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Contents) new Contents().mergeFrom(data, off, len);
        }

        public static Contents parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Contents parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Contents().mergeFrom(input);
        }

        public String getName() {
            return name_;
        }

        public boolean hasName() {
            return hasName;
        }

        /**
         * A null value clears the field instead of storing null, so getName never returns null. An
         * empty string, by contrast, still sets the flag and is written.
         */
        public Contents setName(String value) {
            if (value == null) {
                return clearName();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        public Contents clearName() {
            hasName = false;
            name_ = "";
            return this;
        }

        public String getUid() {
            return uid_;
        }

        public boolean hasUid() {
            return hasUid;
        }

        public Contents setUid(String value) {
            if (value == null) {
                return clearUid();
            }
            hasUid = true;
            uid_ = value;
            return this;
        }

        public Contents clearUid() {
            hasUid = false;
            uid_ = "";
            return this;
        }

        public final Contents clear() {
            clearName();
            clearUid();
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
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getUid());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.writeString(1, getName());
            }
            if (hasUid()) {
                output.writeString(2, getUid());
            }
        }

        @Override
        public Contents mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10 and 18 are fields 1 and 2 with wire type 2. A repeated tag
                    // overwrites the earlier value, so the last occurrence wins.
                    case 10: {
                        setName(input.readString());
                        break;
                    }
                    case 18: {
                        setUid(input.readString());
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
