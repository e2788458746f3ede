/*
 * Holds one launch request as a protobuf-micro message: an int action (field 1), a url string
 * (field 2) and a repeated list of key/value Param entries (field 3). The static parseFrom methods
 * build a fresh instance and hand it to mergeFrom, which reads tags until end of input and routes
 * each one to a setter or adder. writeTo and getSerializedSize walk the same fields in the same
 * order and skip any field whose has-flag is false. Param is the nested message, with the same
 * pattern for two string fields.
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

public final class SearchLauncher extends MessageMicro {
    public static final int ACTION_FIELD_NUMBER = 1;
    public static final int URL_FIELD_NUMBER = 2;
    public static final int PARAMS_FIELD_NUMBER = 3;
    /**
     * The value -1 marks the size as not yet computed. getSerializedSize stores every result here,
     * and getCachedSize recomputes only while the value is negative. Setters do not reset it; only
     * clear does.
     */
    private int cachedSize = -1;
    /**
     * The presence flag is kept apart from action_ so that an explicit 0 is still written, while
     * an unset action is left out of the encoding.
     */
    private boolean hasAction;
    private int action_ = 0;
    private boolean hasUrl;
    private String url_ = "";
    /**
     * Starts as the shared immutable empty list, so setParams can only replace entries after
     * addParams has installed a growable list.
     */
    private List<Param> params_ = Collections.emptyList();

    public static SearchLauncher parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The cast is needed because the inherited byte-array mergeFrom returns the base
        // MessageMicro type.
        return (SearchLauncher) new SearchLauncher().mergeFrom(data);
    }

    public static SearchLauncher parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (SearchLauncher) new SearchLauncher().mergeFrom(data, off, len);
    }

    public static SearchLauncher parseFrom(InputStream is) throws IOException {
        // Parsing runs until the stream ends, so any bytes after this message would be read as
        // further fields.
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static SearchLauncher parseFrom(CodedInputStreamMicro input) throws IOException {
        return new SearchLauncher().mergeFrom(input);
    }

    public int getAction() {
        return action_;
    }

    public boolean hasAction() {
        return hasAction;
    }

    public SearchLauncher setAction(int value) {
        hasAction = true;
        action_ = value;
        return this;
    }

    public SearchLauncher clearAction() {
        hasAction = false;
        action_ = 0;
        return this;
    }

    public String getUrl() {
        return url_;
    }

    public boolean hasUrl() {
        return hasUrl;
    }

    /**
     * A null url clears the field instead of throwing. hasUrl then becomes false, and the url is
     * left out when written.
     */
    public SearchLauncher setUrl(String value) {
        if (value == null) {
            return clearUrl();
        }
        hasUrl = true;
        url_ = value;
        return this;
    }

    public SearchLauncher clearUrl() {
        hasUrl = false;
        url_ = "";
        return this;
    }

    public List<Param> getParamsList() {
        return params_;
    }

    public int getParamsCount() {
        return params_.size();
    }

    public Param getParams(int index) {
        return params_.get(index);
    }

    /**
     * Only replaces an entry at an index that already exists. Null is refused, so writeTo never
     * meets a null element.
     */
    public SearchLauncher setParams(int index, Param value) {
        if (value == null) {
            throw new NullPointerException();
        }
        params_.set(index, value);
        return this;
    }

    public SearchLauncher addParams(Param value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Swaps the immutable empty list for a growable one. Because the check is on emptiness, a
        // list emptied through getParamsList is also replaced, and no entries are lost.
        if (params_.isEmpty()) {
            params_ = new ArrayList<Param>();
        }
        params_.add(value);
        return this;
    }

    public SearchLauncher clearParams() {
        params_ = Collections.emptyList();
        return this;
    }

    /**
     * Resets all three fields and the size cache. This matters before reuse, because mergeFrom
     * adds to whatever is already present.
     */
    public final SearchLauncher clear() {
        clearAction();
        clearUrl();
        clearParams();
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
        if (hasAction()) {
            // For example, action 5 costs 2 bytes: one tag byte and one varint byte. A negative
            // action is sign-extended to 10 varint bytes plus the tag byte.
            size += CodedOutputStreamMicro.computeInt32Size(1, getAction());
        }
        if (hasUrl()) {
            size += CodedOutputStreamMicro.computeStringSize(2, getUrl());
        }
        for (Param element : getParamsList()) {
            // Each entry costs its tag, a length varint and its body. A Param with key "k" and
            // value "v" has a 6-byte body, so it adds 8 bytes.
            size += CodedOutputStreamMicro.computeMessageSize(3, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Uses the same has-checks and the same order as getSerializedSize, so the bytes written
        // match the computed size.
        if (hasAction()) {
            output.writeInt32(1, getAction());
        }
        if (hasUrl()) {
            output.writeString(2, getUrl());
        }
        for (Param element : getParamsList()) {
            output.writeMessage(3, element);
        }
    }

    @Override
    public SearchLauncher mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag yields 0 at end of input, which ends the message normally.
                case 0:
                    return this;
                // Tag 8 is field 1 with varint wire type (1 << 3 | 0). A repeated occurrence
                // overwrites the earlier action, so the last one wins.
                case 8: {
                    setAction(input.readInt32());
                    break;
                }
                case 18: {
                    setUrl(input.readString());
                    break;
                }
                // Tag 26 is field 3, length-delimited. Each occurrence is parsed into a new Param
                // and appended, so entries keep their stream order.
                case 26: {
                    Param value = new Param();
                    input.readMessage(value);
                    addParams(value);
                    break;
                }
                default:
                    // Unrecognised tags are skipped through the base class. A false result stops
                    // the parse and returns what was read so far.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * A key/value entry with two optional strings, written as key (tag 10) then value (tag 18).
     * Its setters turn null into a cleared field, as the outer message's do.
     */
    public static final class Param extends MessageMicro {
        public static final int KEY_FIELD_NUMBER = 1;
        public static final int VALUE_FIELD_NUMBER = 2;
        private int cachedSize = -1;
        private boolean hasKey;
        private String key_ = "";
        private boolean hasValue;
        private String value_ = "";

        public static Param parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Param) new Param().mergeFrom(data);
        }

        public static Param parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Param) new Param().mergeFrom(data, off, len);
        }

        public static Param parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Param parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Param().mergeFrom(input);
        }

        public String getKey() {
            return key_;
        }

        public boolean hasKey() {
            return hasKey;
        }

        public Param setKey(String value) {
            if (value == null) {
                return clearKey();
            }
            hasKey = true;
            key_ = value;
            return this;
        }

        public Param clearKey() {
            hasKey = false;
            key_ = "";
            return this;
        }

        public String getValue() {
            return value_;
        }

        public boolean hasValue() {
            return hasValue;
        }

        public Param setValue(String value) {
            if (value == null) {
                return clearValue();
            }
            hasValue = true;
            value_ = value;
            return this;
        }

        public Param clearValue() {
            hasValue = false;
            value_ = "";
            return this;
        }

        public final Param clear() {
            clearKey();
            clearValue();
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
            if (hasKey()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getKey());
            }
            if (hasValue()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getValue());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasKey()) {
                output.writeString(1, getKey());
            }
            if (hasValue()) {
                output.writeString(2, getValue());
            }
        }

        @Override
        public Param mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        setKey(input.readString());
                        break;
                    }
                    case 18: {
                        setValue(input.readString());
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
