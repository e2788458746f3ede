/*
 * Protobuf-micro message with two repeated fields: a list of nested Citys messages, each holding
 * an optional name and two optional int32 values, and a list of strings. Lists start as the shared
 * immutable empty list and are replaced by an ArrayList on the first add, so a non-empty list is
 * always a mutable list that this message created. mergeFrom appends each occurrence in input
 * order. getSerializedSize and writeTo walk the lists in the same order, so the computed size
 * matches the written bytes.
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

public final class TrafficCitys extends MessageMicro {
    public static final int CITYS_FIELD_NUMBER = 1;
    public static final int SUGGEST_QUERY_FIELD_NUMBER = 2;
    private int cachedSize = -1;
    /**
     * Invariant: an empty list is Collections.emptyList(), and a non-empty one is an ArrayList
     * built by addCitys.
     */
    private List<Citys> citys_ = Collections.emptyList();
    private List<String> suggestQuery_ = Collections.emptyList();

    public static TrafficCitys parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrafficCitys) new TrafficCitys().mergeFrom(data);
    }

    public static TrafficCitys parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (TrafficCitys) new TrafficCitys().mergeFrom(data, off, len);
    }

    public static TrafficCitys parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static TrafficCitys parseFrom(CodedInputStreamMicro input) throws IOException {
        return new TrafficCitys().mergeFrom(input);
    }

    /**
     * Returns the live list, not a copy, so changes made through it change the message. While the
     * list is empty it is immutable, and adding to it throws UnsupportedOperationException.
     */
    public List<Citys> getCitysList() {
        return citys_;
    }

    public int getCitysCount() {
        return citys_.size();
    }

    public Citys getCitys(int index) {
        return citys_.get(index);
    }

    /**
     * Replaces an existing element. The index must be below getCitysCount, so on an empty message
     * this always throws.
     */
    public TrafficCitys setCitys(int index, Citys value) {
        if (value == null) {
            throw new NullPointerException();
        }
        citys_.set(index, value);
        return this;
    }

    public TrafficCitys addCitys(Citys value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The empty list is immutable, so the first add swaps in a fresh ArrayList and later adds
        // reuse it.
        if (citys_.isEmpty()) {
            citys_ = new ArrayList<Citys>();
        }
        citys_.add(value);
        return this;
    }

    /**
     * Points the field back at the empty list; a list that a caller obtained earlier keeps its
     * elements.
     */
    public TrafficCitys clearCitys() {
        citys_ = Collections.emptyList();
        return this;
    }

    public List<String> getSuggestQueryList() {
        return suggestQuery_;
    }

    public int getSuggestQueryCount() {
        return suggestQuery_.size();
    }

    public String getSuggestQuery(int index) {
        return suggestQuery_.get(index);
    }

    /**
     * Null throws here, unlike the singular string setters in Citys, which treat null as a clear.
     */
    public TrafficCitys setSuggestQuery(int index, String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        suggestQuery_.set(index, value);
        return this;
    }

    public TrafficCitys addSuggestQuery(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (suggestQuery_.isEmpty()) {
            suggestQuery_ = new ArrayList<String>();
        }
        suggestQuery_.add(value);
        return this;
    }

    public TrafficCitys clearSuggestQuery() {
        suggestQuery_ = Collections.emptyList();
        return this;
    }

    /**
     * Empties both lists and forgets the cached size. The nested Citys objects are only detached,
     * not cleared.
     */
    public final TrafficCitys clear() {
        clearCitys();
        clearSuggestQuery();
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
        for (Citys element : getCitysList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        for (String element : getSuggestQueryList()) {
            size += CodedOutputStreamMicro.computeStringSize(2, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Citys element : getCitysList()) {
            output.writeMessage(1, element);
        }
        for (String element : getSuggestQueryList()) {
            output.writeString(2, element);
        }
    }

    @Override
    public TrafficCitys mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // A fresh Citys is filled from the length-limited sub-message before it is
                    // appended, so a failed read throws before anything is added.
                    Citys value = new Citys();
                    input.readMessage(value);
                    addCitys(value);
                    break;
                }
                case 18: {
                    addSuggestQuery(input.readString());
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

    /**
     * A single city entry: an optional name string plus code and num as int32, each with its own
     * has-flag.
     */
    public static final class Citys extends MessageMicro {
        public static final int NAME_FIELD_NUMBER = 1;
        public static final int CODE_FIELD_NUMBER = 2;
        public static final int NUM_FIELD_NUMBER = 3;
        private int cachedSize = -1;
        private boolean hasName;
        private String name_ = "";
        private boolean hasCode;
        private int code_ = 0;
        private boolean hasNum;
        private int num_ = 0;

        public static Citys parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Citys) new Citys().mergeFrom(data);
        }

        public static Citys parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Citys) new Citys().mergeFrom(data, off, len);
        }

        public static Citys parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Citys parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Citys().mergeFrom(input);
        }

        public String getName() {
            return name_;
        }

        public boolean hasName() {
            return hasName;
        }

        /**
         * Null clears name; any non-null string, including an empty one, marks it present.
         */
        public Citys setName(String value) {
            if (value == null) {
                return clearName();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        public Citys clearName() {
            hasName = false;
            name_ = "";
            return this;
        }

        public int getCode() {
            return code_;
        }

        public boolean hasCode() {
            return hasCode;
        }

        /**
         * Accepts any int; 0 still counts as set and is written, unlike a cleared field.
         */
        public Citys setCode(int value) {
            hasCode = true;
            code_ = value;
            return this;
        }

        public Citys clearCode() {
            hasCode = false;
            code_ = 0;
            return this;
        }

        public int getNum() {
            return num_;
        }

        public boolean hasNum() {
            return hasNum;
        }

        public Citys setNum(int value) {
            hasNum = true;
            num_ = value;
            return this;
        }

        public Citys clearNum() {
            hasNum = false;
            num_ = 0;
            return this;
        }

        public final Citys clear() {
            clearName();
            clearCode();
            clearNum();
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
            if (hasCode()) {
                size += CodedOutputStreamMicro.computeInt32Size(2, getCode());
            }
            if (hasNum()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getNum());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.writeString(1, getName());
            }
            if (hasCode()) {
                output.writeInt32(2, getCode());
            }
            if (hasNum()) {
                output.writeInt32(3, getNum());
            }
        }

        @Override
        public Citys mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        setName(input.readString());
                        break;
                    }
                    case 16: {
                        setCode(input.readInt32());
                        break;
                    }
                    case 24: {
                        setNum(input.readInt32());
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
