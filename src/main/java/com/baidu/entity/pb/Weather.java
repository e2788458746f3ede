/*
 * Defines a protobuf-micro message that wraps one optional nested Contents message and converts
 * both to and from the protobuf wire format. Contents holds four optional strings and one int32.
 * The static parseFrom methods build a fresh instance and fill it through mergeFrom, which reads
 * tags until the input ends and passes each known field to its setter. Every field pairs a value
 * with a has-flag, and getSerializedSize and writeTo include a field only when that flag is set.
 * getSerializedSize also stores its total in cachedSize for getCachedSize.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;

public final class Weather extends MessageMicro {
    public static final int CONTENTS_FIELD_NUMBER = 1;
    /**
     * -1 marks the size as not yet computed; getCachedSize then fills it once through
     * getSerializedSize.
     */
    private int cachedSize = -1;
    /**
     * Only this flag decides whether field 1 is counted in the size and written out.
     */
    private boolean hasContents;
    private Contents contents_ = null;

    /**
     * The cast narrows the result of the inherited mergeFrom(byte[]) to Weather; the whole array
     * is read as one message.
     */
    public static Weather parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Weather) new Weather().mergeFrom(data);
    }

    public static Weather parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Weather) new Weather().mergeFrom(data, off, len);
    }

    public static Weather parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Weather parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Weather().mergeFrom(input);
    }

    public Contents getContents() {
        return contents_;
    }

    public boolean hasContents() {
        return hasContents;
    }

    /**
     * A null value clears the field instead of being stored, so hasContents being true always
     * means contents_ is non-null.
     */
    public Weather setContents(Contents value) {
        if (value == null) {
            return clearContents();
        }
        hasContents = true;
        contents_ = value;
        return this;
    }

    public Weather clearContents() {
        hasContents = false;
        contents_ = null;
        return this;
    }

    /**
     * Besides dropping the field, this resets cachedSize to -1 so the next getCachedSize
     * recomputes it.
     */
    public final Weather clear() {
        clearContents();
        cachedSize = -1;
        return this;
    }

    /**
     * No field is required, so any instance, even an empty one, counts as complete.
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
        if (hasContents()) {
            // computeMessageSize counts the tag, the length prefix and the nested size. For a
            // Contents holding only pm25 = 75 (2 bytes), this gives 1 + 1 + 2 = 4.
            size += CodedOutputStreamMicro.computeMessageSize(1, getContents());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Writes the same fields, under the same condition, that getSerializedSize counted, so a
        // length prefix computed from that size matches the bytes written.
        if (hasContents()) {
            output.writeMessage(1, getContents());
        }
    }

    @Override
    public Weather mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag gives 0 once the input is exhausted, which ends the message.
                case 0:
                    return this;
                // 10 is field 1 shifted left by three, combined with wire type 2, the
                // length-delimited form used for nested messages.
                case 10: {
                    // Each occurrence parses into a new Contents and replaces any earlier one. If
                    // field 1 appears twice, only the last copy is kept and the two are not
                    // merged.
                    Contents value = new Contents();
                    input.readMessage(value);
                    setContents(value);
                    break;
                }
                default:
                    // Unknown tags are skipped by the base class; when it reports false, parsing
                    // stops and the fields read so far are returned.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Nested message with five optional fields. Each value keeps a has-flag and a default (the
     * empty string for text, 0 for pm25), and the getters return that default while the field is
     * unset.
     */
    public static final class Contents extends MessageMicro {
        public static final int CNAME_FIELD_NUMBER = 1;
        public static final int TEMP0_FIELD_NUMBER = 2;
        public static final int PIC0_FIELD_NUMBER = 3;
        public static final int PM25_FIELD_NUMBER = 4;
        public static final int PM25_T_FIELD_NUMBER = 5;
        private int cachedSize = -1;
        private boolean hasCname;
        private String cname_ = "";
        private boolean hasTemp0;
        private String temp0_ = "";
        private boolean hasPic0;
        private String pic0_ = "";
        private boolean hasPm25;
        private int pm25_ = 0;
        private boolean hasPm25T;
        private String pm25T_ = "";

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

        public String getCname() {
            return cname_;
        }

        public boolean hasCname() {
            return hasCname;
        }

        /**
         * Null clears the field. An empty string is stored as set and is still written, as field 1
         * with zero length.
         */
        public Contents setCname(String value) {
            if (value == null) {
                return clearCname();
            }
            hasCname = true;
            cname_ = value;
            return this;
        }

        public Contents clearCname() {
            hasCname = false;
            cname_ = "";
            return this;
        }

        public String getTemp0() {
            return temp0_;
        }

        public boolean hasTemp0() {
            return hasTemp0;
        }

        public Contents setTemp0(String value) {
            if (value == null) {
                return clearTemp0();
            }
            hasTemp0 = true;
            temp0_ = value;
            return this;
        }

        public Contents clearTemp0() {
            hasTemp0 = false;
            temp0_ = "";
            return this;
        }

        public String getPic0() {
            return pic0_;
        }

        public boolean hasPic0() {
            return hasPic0;
        }

        public Contents setPic0(String value) {
            if (value == null) {
                return clearPic0();
            }
            hasPic0 = true;
            pic0_ = value;
            return this;
        }

        public Contents clearPic0() {
            hasPic0 = false;
            pic0_ = "";
            return this;
        }

        public int getPm25() {
            return pm25_;
        }

        public boolean hasPm25() {
            return hasPm25;
        }

        /**
         * The int field has no null case; any value, 0 included, marks the field present.
         */
        public Contents setPm25(int value) {
            hasPm25 = true;
            pm25_ = value;
            return this;
        }

        public Contents clearPm25() {
            hasPm25 = false;
            pm25_ = 0;
            return this;
        }

        public String getPm25T() {
            return pm25T_;
        }

        public boolean hasPm25T() {
            return hasPm25T;
        }

        public Contents setPm25T(String value) {
            if (value == null) {
                return clearPm25T();
            }
            hasPm25T = true;
            pm25T_ = value;
            return this;
        }

        public Contents clearPm25T() {
            hasPm25T = false;
            pm25T_ = "";
            return this;
        }

        /**
         * Returns every field to its default with its flag unset, then drops the cached size.
         */
        public final Contents clear() {
            clearCname();
            clearTemp0();
            clearPic0();
            clearPm25();
            clearPm25T();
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
            if (hasCname()) {
                // A set cname of "" still costs 2 bytes: one tag byte and one zero-length byte.
                size += CodedOutputStreamMicro.computeStringSize(1, getCname());
            }
            if (hasTemp0()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getTemp0());
            }
            if (hasPic0()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getPic0());
            }
            if (hasPm25()) {
                // int32 is a varint. pm25 = 75 needs 1 tag byte plus 1 value byte, 300 needs 1 +
                // 2, and a negative value is sign-extended to ten bytes, 11 in all.
                size += CodedOutputStreamMicro.computeInt32Size(4, getPm25());
            }
            if (hasPm25T()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getPm25T());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Fields are written in field-number order, under exactly the conditions
            // getSerializedSize uses.
            if (hasCname()) {
                output.writeString(1, getCname());
            }
            if (hasTemp0()) {
                output.writeString(2, getTemp0());
            }
            if (hasPic0()) {
                output.writeString(3, getPic0());
            }
            if (hasPm25()) {
                output.writeInt32(4, getPm25());
            }
            if (hasPm25T()) {
                output.writeString(5, getPm25T());
            }
        }

        @Override
        public Contents mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                // Tags 10, 18, 26 and 42 are fields 1, 2, 3 and 5 as length-delimited strings; 32
                // is field 4 as a varint (4 << 3 | 0).
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        setCname(input.readString());
                        break;
                    }
                    case 18: {
                        setTemp0(input.readString());
                        break;
                    }
                    case 26: {
                        setPic0(input.readString());
                        break;
                    }
                    case 32: {
                        setPm25(input.readInt32());
                        break;
                    }
                    case 42: {
                        setPm25T(input.readString());
                        break;
                    }
                    default:
                        // As in Weather, a false result ends parsing with the fields read so far.
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
