/*
 * Holds a protobuf-micro message whose only field, number 1, is a repeated list of nested
 * MessageHead entries, each with an optional length, offset and name. The static parseFrom
 * overloads build a fresh instance and run mergeFrom, which reads tags until the input ends and
 * appends one MessageHead per field-1 record. Encoding runs the other way: getSerializedSize sums
 * each entry's encoded size and stores it in cachedSize, and writeTo emits the entries in list
 * order under the same field number. Each message level keeps its own cachedSize, which holds -1
 * until a size is computed.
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

public final class RepHead extends MessageMicro {
    public static final int MESSAGE_HEAD_FIELD_NUMBER = 1;
    /**
     * Size from the latest getSerializedSize call; -1 makes getCachedSize compute it. Setters
     * leave it untouched, so after an edit only a new getSerializedSize call gives a current
     * value.
     */
    private int cachedSize = -1;
    /**
     * Starts as the shared immutable empty list and becomes an ArrayList only on the first add;
     * clearMessageHead swaps the empty list back in.
     */
    private List<MessageHead> messageHead_ = Collections.emptyList();

    public static RepHead parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (RepHead) new RepHead().mergeFrom(data);
    }

    public static RepHead parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (RepHead) new RepHead().mergeFrom(data, off, len);
    }

    public static RepHead parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static RepHead parseFrom(CodedInputStreamMicro input) throws IOException {
        return new RepHead().mergeFrom(input);
    }

    /**
     * Returns the live backing list, not a copy, so edits through it change what is serialized;
     * while empty it is immutable and refuses additions.
     */
    public List<MessageHead> getMessageHeadList() {
        return messageHead_;
    }

    public int getMessageHeadCount() {
        return messageHead_.size();
    }

    public MessageHead getMessageHead(int index) {
        return messageHead_.get(index);
    }

    /**
     * Only replaces an existing entry, so index must be below getMessageHeadCount; on an empty
     * message every index fails.
     */
    public RepHead setMessageHead(int index, MessageHead value) {
        if (value == null) {
            throw new NullPointerException();
        }
        messageHead_.set(index, value);
        return this;
    }

    public RepHead addMessageHead(MessageHead value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The empty list cannot grow, so the first add installs a mutable ArrayList that later
        // adds reuse.
        if (messageHead_.isEmpty()) {
            messageHead_ = new ArrayList<MessageHead>();
        }
        messageHead_.add(value);
        return this;
    }

    public RepHead clearMessageHead() {
        messageHead_ = Collections.emptyList();
        return this;
    }

    public final RepHead clear() {
        clearMessageHead();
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
        for (MessageHead element : getMessageHeadList()) {
            // Each entry costs a one-byte tag, a varint length and its body: an entry of size 5
            // adds 1 + 1 + 5 = 7 bytes, and an empty list gives 0.
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (MessageHead element : getMessageHeadList()) {
            output.writeMessage(1, element);
        }
    }

    @Override
    public RepHead mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            // A tag is the field number shifted left three bits plus the wire type; 0 means the
            // input has no more data.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // 10 is field 1 with wire type 2, a length-delimited nested message. Each
                // occurrence appends, so mergeFrom on a filled message adds to its entries rather
                // than replacing them.
                case 10: {
                    MessageHead value = new MessageHead();
                    input.readMessage(value);
                    addMessageHead(value);
                    break;
                }
                default:
                    // Unknown fields are skipped; if skipping reports false, reading stops and the
                    // message keeps what it has.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Each of the three fields has a has-flag, so an explicit 0 or empty string is told apart from
     * an absent field, and only set fields are counted and written.
     */
    public static final class MessageHead extends MessageMicro {
        public static final int LENGTH_FIELD_NUMBER = 1;
        public static final int OFFSET_FIELD_NUMBER = 2;
        public static final int NAME_FIELD_NUMBER = 3;
        private int cachedSize = -1;
        private boolean hasLength;
        private int length_ = 0;
        private boolean hasOffset;
        private int offset_ = 0;
        private boolean hasName;
        private String name_ = "";

        public static MessageHead parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (MessageHead) new MessageHead().mergeFrom(data);
        }

        public static MessageHead parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (MessageHead) new MessageHead().mergeFrom(data, off, len);
        }

        public static MessageHead parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static MessageHead parseFrom(CodedInputStreamMicro input) throws IOException {
            return new MessageHead().mergeFrom(input);
        }

        public int getLength() {
            return length_;
        }

        public boolean hasLength() {
            return hasLength;
        }

        public MessageHead setLength(int value) {
            hasLength = true;
            length_ = value;
            return this;
        }

        public MessageHead clearLength() {
            hasLength = false;
            length_ = 0;
            return this;
        }

        public int getOffset() {
            return offset_;
        }

        public boolean hasOffset() {
            return hasOffset;
        }

        public MessageHead setOffset(int value) {
            hasOffset = true;
            offset_ = value;
            return this;
        }

        public MessageHead clearOffset() {
            hasOffset = false;
            offset_ = 0;
            return this;
        }

        public String getName() {
            return name_;
        }

        public boolean hasName() {
            return hasName;
        }

        public MessageHead setName(String value) {
            // Null clears the field instead of being stored, so getName never returns null.
            if (value == null) {
                return clearName();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        public MessageHead clearName() {
            hasName = false;
            name_ = "";
            return this;
        }

        public final MessageHead clear() {
            clearLength();
            clearOffset();
            clearName();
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
            if (hasLength()) {
                // int32 values are varints: 150 takes 1 tag byte + 2 value bytes = 3, while a
                // negative value is sign-extended to 10 value bytes, 11 in all.
                size += CodedOutputStreamMicro.computeInt32Size(1, getLength());
            }
            if (hasOffset()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getOffset());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getName());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasLength()) {
                output.writeInt32(1, getLength());
            }
            if (hasOffset()) {
                output.writeInt32(2, getOffset());
            }
            if (hasName()) {
                output.writeString(3, getName());
            }
        }

        @Override
        public MessageHead mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // 8 and 16 are fields 1 and 2 as varints, 26 is field 3 as a length-delimited
                    // string. A field seen twice keeps the last value read.
                    case 8: {
                        setLength(input.readInt32());
                        break;
                    }
                    case 16: {
                        setOffset(input.readInt32());
                        break;
                    }
                    case 26: {
                        setName(input.readString());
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
