/*
 * Defines a tree of protobuf-micro messages. Orderlists optionally holds one Data. Data holds an
 * int32 total and a repeated list of Lists entries. Each Lists entry carries twelve scalar fields
 * plus an OrderAdd and an Operate message, and Operate wraps a single A message. Parsing runs
 * top-down: each mergeFrom reads tags, fills scalars through setters and, for a nested field,
 * builds a fresh child, lets the coded input fill it, then attaches it. Sizing and writing walk
 * the same tree using the same has-flags, and each message keeps its own size cache for
 * getCachedSize.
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

public final class Orderlists extends MessageMicro {
    public static final int DATA_FIELD_NUMBER = 1;
    /**
     * Cached encoded size, which stays -1 until getSerializedSize first runs. clear sets it back
     * to -1.
     */
    private int cachedSize = -1;
    private boolean hasData;
    /**
     * Stays null until setData or a parse attaches a Data, so callers check hasData before
     * dereferencing getData.
     */
    private Data data_ = null;

    /**
     * Builds an empty instance and merges the bytes into it. The cast narrows the base-type result
     * of the inherited byte-array mergeFrom.
     */
    public static Orderlists parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Orderlists) new Orderlists().mergeFrom(data);
    }

    public static Orderlists parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Orderlists) new Orderlists().mergeFrom(data, off, len);
    }

    /**
     * Wraps the stream in a coded reader and reuses the coded-input overload, so both input forms
     * share one tag loop.
     */
    public static Orderlists parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Orderlists parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Orderlists().mergeFrom(input);
    }

    public Data getData() {
        return data_;
    }

    public boolean hasData() {
        return hasData;
    }

    /**
     * A null argument clears the field rather than storing null. A non-null value is kept by
     * reference, so later edits to that Data show up when this message is sized or written.
     */
    public Orderlists setData(Data value) {
        if (value == null) {
            return clearData();
        }
        hasData = true;
        data_ = value;
        return this;
    }

    public Orderlists clearData() {
        hasData = false;
        data_ = null;
        return this;
    }

    /**
     * Drops the Data reference and marks the size cache stale, so the next getCachedSize yields 0.
     */
    public final Orderlists clear() {
        clearData();
        cachedSize = -1;
        return this;
    }

    public final boolean isInitialized() {
        return true;
    }

    /**
     * Recomputes only while the cache is negative. After changing fields, call getSerializedSize
     * to refresh the value returned here.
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
        int size = 0;
        // A nested message costs one tag byte, a varint length and the child's own size. For
        // example, a Data whose encoding is 5 bytes adds 1 + 1 + 5 = 7.
        if (hasData()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getData());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Writes the Data as length-delimited field 1 only when present. An Orderlists without
        // Data encodes to zero bytes.
        if (hasData()) {
            output.writeMessage(1, getData());
        }
    }

    @Override
    public Orderlists mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (1*8+2). Each occurrence builds a new Data
                // and replaces any earlier one, so when field 1 repeats, only the last Data is
                // kept rather than a merge of both.
                case 10: {
                    Data value = new Data();
                    input.readMessage(value);
                    setData(value);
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
     * Holds an optional int32 total on field 1 and the repeated Lists entries on field 2, kept in
     * the order they were parsed or added.
     */
    public static final class Data extends MessageMicro {
        public static final int TOTAL_FIELD_NUMBER = 1;
        public static final int LISTS_FIELD_NUMBER = 2;
        private int cachedSize = -1;
        private boolean hasTotal;
        private int total_ = 0;
        /**
         * Starts as the shared immutable empty list. addLists swaps in an ArrayList on the first
         * add, and clearLists swaps the empty list back in.
         */
        private List<Lists> lists_ = Collections.emptyList();

        public static Data parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Data) new Data().mergeFrom(data);
        }

        public static Data parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Data) new Data().mergeFrom(data, off, len);
        }

        public static Data parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Data parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Data().mergeFrom(input);
        }

        public int getTotal() {
            return total_;
        }

        public boolean hasTotal() {
            return hasTotal;
        }

        /**
         * Marks total present for any value, 0 included. An explicitly set 0 is therefore still
         * written, while a cleared total is not.
         */
        public Data setTotal(int value) {
            hasTotal = true;
            total_ = value;
            return this;
        }

        public Data clearTotal() {
            hasTotal = false;
            total_ = 0;
            return this;
        }

        /**
         * Returns the backing list itself. While that is still the immutable empty list, adding
         * through it throws UnsupportedOperationException, so entries are added with addLists.
         */
        public List<Lists> getListsList() {
            return lists_;
        }

        public int getListsCount() {
            return lists_.size();
        }

        /**
         * Reads straight from the backing list, so an index outside 0 to getListsCount() - 1
         * throws IndexOutOfBoundsException.
         */
        public Lists getLists(int index) {
            return lists_.get(index);
        }

        /**
         * Replaces the entry at index and rejects null with NullPointerException. The index must
         * already exist, so this method cannot grow the list.
         */
        public Data setLists(int index, Lists value) {
            if (value == null) {
                throw new NullPointerException();
            }
            lists_.set(index, value);
            return this;
        }

        /**
         * Rejects null, then replaces the immutable empty list with a mutable ArrayList before
         * adding. Later adds go into that same ArrayList in call order.
         */
        public Data addLists(Lists value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (lists_.isEmpty()) {
                lists_ = new ArrayList<Lists>();
            }
            lists_.add(value);
            return this;
        }

        /**
         * Reverts to the shared empty list rather than emptying the ArrayList. A list obtained
         * earlier from getListsList keeps its old entries.
         */
        public Data clearLists() {
            lists_ = Collections.emptyList();
            return this;
        }

        /**
         * Resets total and the entries, then marks the size cache stale so the next size read
         * recomputes and returns 0.
         */
        public final Data clear() {
            clearTotal();
            clearLists();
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
            // The total adds a tag byte plus its varint: 300 needs 2 varint bytes, giving 3, and a
            // negative total is sign-extended to 10 varint bytes, giving 11. Each entry then adds
            // its tag, length and body; for example, a 20-byte entry adds 1 + 1 + 20 = 22.
            if (hasTotal()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getTotal());
            }
            for (Lists element : getListsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Writes total first and the entries in list order, so parsing the output rebuilds the
            // list in the same order.
            if (hasTotal()) {
                output.writeInt32(1, getTotal());
            }
            for (Lists element : getListsList()) {
                output.writeMessage(2, element);
            }
        }

        @Override
        public Data mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint (1*8+0), and tag 18 is field 2 length-delimited
                    // (2*8+2). Unlike total, where the last value wins, each field-2 occurrence
                    // appends a new entry, so merging two encodings concatenates their lists.
                    case 8: {
                        setTotal(input.readInt32());
                        break;
                    }
                    case 18: {
                        Lists value = new Lists();
                        input.readMessage(value);
                        addLists(value);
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
         * One list entry with fourteen optional fields numbered 1 to 14. Ten are strings, two are
         * int32 values (tpl and createTime) and two are nested messages (orderAdd and operate).
         * Each field pairs a has-flag with a value that defaults to an empty string, 0 or null.
         */
        public static final class Lists extends MessageMicro {
            public static final int TPL_ICON_FIELD_NUMBER = 1;
            public static final int PHOTO_URL_FIELD_NUMBER = 2;
            public static final int TPL_TITLE_FIELD_NUMBER = 3;
            public static final int TPL_STATUS_FIELD_NUMBER = 4;
            public static final int ORDER_TITLE_FIELD_NUMBER = 5;
            public static final int COMPOSE_TEXT_FIELD_NUMBER = 6;
            public static final int ORDER_ADD_FIELD_NUMBER = 7;
            public static final int OPERATE_FIELD_NUMBER = 8;
            public static final int TPL_FIELD_NUMBER = 9;
            public static final int ORDER_NO_FIELD_NUMBER = 10;
            public static final int ORDER_SOURCE_URL_FIELD_NUMBER = 11;
            public static final int DEL_URL_FIELD_NUMBER = 12;
            public static final int DEL_DESC_FIELD_NUMBER = 13;
            public static final int CREATE_TIME_FIELD_NUMBER = 14;
            /**
             * Cached encoded size of this entry, which is -1 until computed. clear sets it back to
             * -1.
             */
            private int cachedSize = -1;
            private boolean hasTplIcon;
            private String tplIcon_ = "";
            private boolean hasPhotoUrl;
            private String photoUrl_ = "";
            private boolean hasTplTitle;
            private String tplTitle_ = "";
            private boolean hasTplStatus;
            private String tplStatus_ = "";
            private boolean hasOrderTitle;
            private String orderTitle_ = "";
            private boolean hasComposeText;
            private String composeText_ = "";
            private boolean hasOrderAdd;
            /**
             * Unlike the string fields, the nested message fields default to null, so their
             * getters return null until a value is set or parsed.
             */
            private OrderAdd orderAdd_ = null;
            private boolean hasOperate;
            private Operate operate_ = null;
            private boolean hasTpl;
            private int tpl_ = 0;
            private boolean hasOrderNo;
            private String orderNo_ = "";
            private boolean hasOrderSourceUrl;
            private String orderSourceUrl_ = "";
            private boolean hasDelUrl;
            private String delUrl_ = "";
            private boolean hasDelDesc;
            private String delDesc_ = "";
            private boolean hasCreateTime;
            private int createTime_ = 0;

            /**
             * Each overload starts from a fresh entry, so the result holds only the fields present
             * in the given input.
             */
            public static Lists parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Lists) new Lists().mergeFrom(data);
            }

            public static Lists parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (Lists) new Lists().mergeFrom(data, off, len);
            }

            public static Lists parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static Lists parseFrom(CodedInputStreamMicro input) throws IOException {
                return new Lists().mergeFrom(input);
            }

            public String getTplIcon() {
                return tplIcon_;
            }

            public boolean hasTplIcon() {
                return hasTplIcon;
            }

            /**
             * A null argument clears the field, so getTplIcon returns an empty string and
             * hasTplIcon turns false. The other string setters that check for null behave the same
             * way.
             */
            public Lists setTplIcon(String value) {
                if (value == null) {
                    return clearTplIcon();
                }
                hasTplIcon = true;
                tplIcon_ = value;
                return this;
            }

            public Lists clearTplIcon() {
                hasTplIcon = false;
                tplIcon_ = "";
                return this;
            }

            public String getPhotoUrl() {
                return photoUrl_;
            }

            public boolean hasPhotoUrl() {
                return hasPhotoUrl;
            }

            public Lists setPhotoUrl(String value) {
                if (value == null) {
                    return clearPhotoUrl();
                }
                hasPhotoUrl = true;
                photoUrl_ = value;
                return this;
            }

            public Lists clearPhotoUrl() {
                hasPhotoUrl = false;
                photoUrl_ = "";
                return this;
            }

            public String getTplTitle() {
                return tplTitle_;
            }

            public boolean hasTplTitle() {
                return hasTplTitle;
            }

            public Lists setTplTitle(String value) {
                if (value == null) {
                    return clearTplTitle();
                }
                hasTplTitle = true;
                tplTitle_ = value;
                return this;
            }

            public Lists clearTplTitle() {
                hasTplTitle = false;
                tplTitle_ = "";
                return this;
            }

            public String getTplStatus() {
                return tplStatus_;
            }

            public boolean hasTplStatus() {
                return hasTplStatus;
            }

            public Lists setTplStatus(String value) {
                hasTplStatus = true;
                tplStatus_ = value;
                return this;
            }

            public Lists clearTplStatus() {
                hasTplStatus = false;
                tplStatus_ = "";
                return this;
            }

            public String getOrderTitle() {
                return orderTitle_;
            }

            public boolean hasOrderTitle() {
                return hasOrderTitle;
            }

            public Lists setOrderTitle(String value) {
                if (value == null) {
                    return clearOrderTitle();
                }
                hasOrderTitle = true;
                orderTitle_ = value;
                return this;
            }

            public Lists clearOrderTitle() {
                hasOrderTitle = false;
                orderTitle_ = "";
                return this;
            }

            public String getComposeText() {
                return composeText_;
            }

            public boolean hasComposeText() {
                return hasComposeText;
            }

            public Lists setComposeText(String value) {
                if (value == null) {
                    return clearComposeText();
                }
                hasComposeText = true;
                composeText_ = value;
                return this;
            }

            public Lists clearComposeText() {
                hasComposeText = false;
                composeText_ = "";
                return this;
            }

            public OrderAdd getOrderAdd() {
                return orderAdd_;
            }

            public boolean hasOrderAdd() {
                return hasOrderAdd;
            }

            /**
             * A null argument clears the field, and getOrderAdd then returns null, unlike the
             * string getters, which fall back to an empty string.
             */
            public Lists setOrderAdd(OrderAdd value) {
                if (value == null) {
                    return clearOrderAdd();
                }
                hasOrderAdd = true;
                orderAdd_ = value;
                return this;
            }

            public Lists clearOrderAdd() {
                hasOrderAdd = false;
                orderAdd_ = null;
                return this;
            }

            public Operate getOperate() {
                return operate_;
            }

            public boolean hasOperate() {
                return hasOperate;
            }

            /**
             * Keeps the given Operate by reference. A null argument clears the field, after which
             * getOperate returns null and hasOperate is false.
             */
            public Lists setOperate(Operate value) {
                if (value == null) {
                    return clearOperate();
                }
                hasOperate = true;
                operate_ = value;
                return this;
            }

            public Lists clearOperate() {
                hasOperate = false;
                operate_ = null;
                return this;
            }

            public int getTpl() {
                return tpl_;
            }

            public boolean hasTpl() {
                return hasTpl;
            }

            /**
             * Marks tpl present for any value, 0 included, so an explicitly set 0 is still encoded
             * as field 9. setCreateTime does the same for field 14.
             */
            public Lists setTpl(int value) {
                hasTpl = true;
                tpl_ = value;
                return this;
            }

            public Lists clearTpl() {
                hasTpl = false;
                tpl_ = 0;
                return this;
            }

            public String getOrderNo() {
                return orderNo_;
            }

            public boolean hasOrderNo() {
                return hasOrderNo;
            }

            public Lists setOrderNo(String value) {
                if (value == null) {
                    return clearOrderNo();
                }
                hasOrderNo = true;
                orderNo_ = value;
                return this;
            }

            public Lists clearOrderNo() {
                hasOrderNo = false;
                orderNo_ = "";
                return this;
            }

            public String getOrderSourceUrl() {
                return orderSourceUrl_;
            }

            public boolean hasOrderSourceUrl() {
                return hasOrderSourceUrl;
            }

            public Lists setOrderSourceUrl(String value) {
                if (value == null) {
                    return clearOrderSourceUrl();
                }
                hasOrderSourceUrl = true;
                orderSourceUrl_ = value;
                return this;
            }

            public Lists clearOrderSourceUrl() {
                hasOrderSourceUrl = false;
                orderSourceUrl_ = "";
                return this;
            }

            public String getDelUrl() {
                return delUrl_;
            }

            public boolean hasDelUrl() {
                return hasDelUrl;
            }

            public Lists setDelUrl(String value) {
                if (value == null) {
                    return clearDelUrl();
                }
                hasDelUrl = true;
                delUrl_ = value;
                return this;
            }

            public Lists clearDelUrl() {
                hasDelUrl = false;
                delUrl_ = "";
                return this;
            }

            public String getDelDesc() {
                return delDesc_;
            }

            public boolean hasDelDesc() {
                return hasDelDesc;
            }

            public Lists setDelDesc(String value) {
                if (value == null) {
                    return clearDelDesc();
                }
                hasDelDesc = true;
                delDesc_ = value;
                return this;
            }

            public Lists clearDelDesc() {
                hasDelDesc = false;
                delDesc_ = "";
                return this;
            }

            public int getCreateTime() {
                return createTime_;
            }

            public boolean hasCreateTime() {
                return hasCreateTime;
            }

            public Lists setCreateTime(int value) {
                hasCreateTime = true;
                createTime_ = value;
                return this;
            }

            public Lists clearCreateTime() {
                hasCreateTime = false;
                createTime_ = 0;
                return this;
            }

            /**
             * Resets all fourteen fields to their defaults and their has-flags to false. It also
             * marks the size cache stale, so the next getCachedSize recomputes and returns 0.
             */
            public final Lists clear() {
                clearTplIcon();
                clearPhotoUrl();
                clearTplTitle();
                clearTplStatus();
                clearOrderTitle();
                clearComposeText();
                clearOrderAdd();
                clearOperate();
                clearTpl();
                clearOrderNo();
                clearOrderSourceUrl();
                clearDelUrl();
                clearDelDesc();
                clearCreateTime();
                cachedSize = -1;
                return this;
            }

            public final boolean isInitialized() {
                return true;
            }

            /**
             * Returns the stored size once it has been computed. A later field change is not
             * reflected until getSerializedSize runs again.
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
                // Counts each present field with its tag. String fields 1 to 6 and 10 to 13 add a
                // tag, a length varint and their UTF-8 bytes. Fields 7 and 8 add the nested
                // message's size framed the same way. Fields 9 and 14 add a tag and a varint. For
                // example, with only orderNo "A1" and tpl 5 present, the size is (1+1+2) + (1+1) =
                // 6.
                int size = 0;
                if (hasTplIcon()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getTplIcon());
                }
                if (hasPhotoUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getPhotoUrl());
                }
                if (hasTplTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(3, getTplTitle());
                }
                if (hasTplStatus()) {
                    size += CodedOutputStreamMicro.computeStringSize(4, getTplStatus());
                }
                if (hasOrderTitle()) {
                    size += CodedOutputStreamMicro.computeStringSize(5, getOrderTitle());
                }
                if (hasComposeText()) {
                    size += CodedOutputStreamMicro.computeStringSize(6, getComposeText());
                }
                if (hasOrderAdd()) {
                    size += CodedOutputStreamMicro.computeMessageSize(7, getOrderAdd());
                }
                if (hasOperate()) {
                    size += CodedOutputStreamMicro.computeMessageSize(8, getOperate());
                }
                if (hasTpl()) {
                    size += CodedOutputStreamMicro.computeInt32Size(9, getTpl());
                }
                if (hasOrderNo()) {
                    size += CodedOutputStreamMicro.computeStringSize(10, getOrderNo());
                }
                if (hasOrderSourceUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(11, getOrderSourceUrl());
                }
                if (hasDelUrl()) {
                    size += CodedOutputStreamMicro.computeStringSize(12, getDelUrl());
                }
                if (hasDelDesc()) {
                    size += CodedOutputStreamMicro.computeStringSize(13, getDelDesc());
                }
                if (hasCreateTime()) {
                    size += CodedOutputStreamMicro.computeInt32Size(14, getCreateTime());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Emits fields in ascending order from 1 to 14, each guarded by the same has-flag
                // that getSerializedSize checks, so both methods agree on which fields exist.
                if (hasTplIcon()) {
                    output.writeString(1, getTplIcon());
                }
                if (hasPhotoUrl()) {
                    output.writeString(2, getPhotoUrl());
                }
                if (hasTplTitle()) {
                    output.writeString(3, getTplTitle());
                }
                if (hasTplStatus()) {
                    output.writeString(4, getTplStatus());
                }
                if (hasOrderTitle()) {
                    output.writeString(5, getOrderTitle());
                }
                if (hasComposeText()) {
                    output.writeString(6, getComposeText());
                }
                if (hasOrderAdd()) {
                    output.writeMessage(7, getOrderAdd());
                }
                if (hasOperate()) {
                    output.writeMessage(8, getOperate());
                }
                if (hasTpl()) {
                    output.writeInt32(9, getTpl());
                }
                if (hasOrderNo()) {
                    output.writeString(10, getOrderNo());
                }
                if (hasOrderSourceUrl()) {
                    output.writeString(11, getOrderSourceUrl());
                }
                if (hasDelUrl()) {
                    output.writeString(12, getDelUrl());
                }
                if (hasDelDesc()) {
                    output.writeString(13, getDelDesc());
                }
                if (hasCreateTime()) {
                    output.writeInt32(14, getCreateTime());
                }
            }

            @Override
            public Lists mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    // Each case is the field number times 8 plus the wire type. String and message
                    // fields use type 2, from 10 for field 1 up to 106 for field 13. The int32
                    // fields use type 0: 72 for field 9 (9*8) and 112 for field 14 (14*8).
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            setTplIcon(input.readString());
                            break;
                        }
                        case 18: {
                            setPhotoUrl(input.readString());
                            break;
                        }
                        case 26: {
                            setTplTitle(input.readString());
                            break;
                        }
                        case 34: {
                            setTplStatus(input.readString());
                            break;
                        }
                        case 42: {
                            setOrderTitle(input.readString());
                            break;
                        }
                        case 50: {
                            setComposeText(input.readString());
                            break;
                        }
                        // Fields 7 and 8 each build a fresh child, let the coded input fill it
                        // from the length-delimited bytes, then replace any child set earlier.
                        case 58: {
                            OrderAdd value = new OrderAdd();
                            input.readMessage(value);
                            setOrderAdd(value);
                            break;
                        }
                        case 66: {
                            Operate value = new Operate();
                            input.readMessage(value);
                            setOperate(value);
                            break;
                        }
                        case 72: {
                            setTpl(input.readInt32());
                            break;
                        }
                        case 82: {
                            setOrderNo(input.readString());
                            break;
                        }
                        case 90: {
                            setOrderSourceUrl(input.readString());
                            break;
                        }
                        case 98: {
                            setDelUrl(input.readString());
                            break;
                        }
                        case 106: {
                            setDelDesc(input.readString());
                            break;
                        }
                        case 112: {
                            setCreateTime(input.readInt32());
                            break;
                        }
                        // Any tag not listed goes to parseUnknownField, including a known field
                        // number with an unexpected wire type, because cases match whole tags. A
                        // false result ends parsing with the fields read so far.
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            /**
             * Wrapper message whose single optional field 1 holds an A. Without an A it sizes to 0
             * and writes nothing.
             */
            public static final class Operate extends MessageMicro {
                public static final int A_FIELD_NUMBER = 1;
                private int cachedSize = -1;
                private boolean hasA;
                /**
                 * Null until setA or a parse attaches an A, so getA is only dereferenced after
                 * hasA returns true.
                 */
                private A a_ = null;

                public static Operate parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                    return (Operate) new Operate().mergeFrom(data);
                }

                public static Operate parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                    return (Operate) new Operate().mergeFrom(data, off, len);
                }

                public static Operate parseFrom(InputStream is) throws IOException {
                    return parseFrom(CodedInputStreamMicro.newInstance(is));
                }

                public static Operate parseFrom(CodedInputStreamMicro input) throws IOException {
                    return new Operate().mergeFrom(input);
                }

                public A getA() {
                    return a_;
                }

                public boolean hasA() {
                    return hasA;
                }

                /**
                 * A null argument clears the field, so hasA is false and getA returns null. A
                 * non-null A is kept by reference.
                 */
                public Operate setA(A value) {
                    if (value == null) {
                        return clearA();
                    }
                    hasA = true;
                    a_ = value;
                    return this;
                }

                public Operate clearA() {
                    hasA = false;
                    a_ = null;
                    return this;
                }

                /**
                 * Drops the A and marks the size cache stale.
                 */
                public final Operate clear() {
                    clearA();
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
                    // When an A is present, the size is that A framed with a tag byte and a length
                    // varint; for example, a 10-byte A adds 1 + 1 + 10 = 12. Otherwise the size is
                    // 0.
                    if (hasA()) {
                        size += CodedOutputStreamMicro.computeMessageSize(1, getA());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    // Writes only when an A is present, matching the condition used for sizing.
                    if (hasA()) {
                        output.writeMessage(1, getA());
                    }
                }

                @Override
                public Operate mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // Tag 10 is field 1 length-delimited. If field 1 repeats, the new A
                            // replaces the earlier one instead of merging into it.
                            case 10: {
                                A value = new A();
                                input.readMessage(value);
                                setA(value);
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
                 * Pair of optional strings, url on field 1 and title on field 2, both defaulting
                 * to an empty string.
                 */
                public static final class A extends MessageMicro {
                    public static final int URL_FIELD_NUMBER = 1;
                    public static final int TITLE_FIELD_NUMBER = 2;
                    private int cachedSize = -1;
                    private boolean hasUrl;
                    private String url_ = "";
                    private boolean hasTitle;
                    private String title_ = "";

                    public static A parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                        return (A) new A().mergeFrom(data);
                    }

                    public static A parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                        return (A) new A().mergeFrom(data, off, len);
                    }

                    public static A parseFrom(InputStream is) throws IOException {
                        return parseFrom(CodedInputStreamMicro.newInstance(is));
                    }

                    public static A parseFrom(CodedInputStreamMicro input) throws IOException {
                        return new A().mergeFrom(input);
                    }

                    public String getUrl() {
                        return url_;
                    }

                    public boolean hasUrl() {
                        return hasUrl;
                    }

                    /**
                     * A null argument clears url instead of storing null; setTitle follows the
                     * same rule for title.
                     */
                    public A setUrl(String value) {
                        if (value == null) {
                            return clearUrl();
                        }
                        hasUrl = true;
                        url_ = value;
                        return this;
                    }

                    public A clearUrl() {
                        hasUrl = false;
                        url_ = "";
                        return this;
                    }

                    public String getTitle() {
                        return title_;
                    }

                    public boolean hasTitle() {
                        return hasTitle;
                    }

                    public A setTitle(String value) {
                        if (value == null) {
                            return clearTitle();
                        }
                        hasTitle = true;
                        title_ = value;
                        return this;
                    }

                    public A clearTitle() {
                        hasTitle = false;
                        title_ = "";
                        return this;
                    }

                    /**
                     * Clears url and title and marks the size cache stale, so a cleared A sizes to
                     * 0.
                     */
                    public final A clear() {
                        clearUrl();
                        clearTitle();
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
                        // Each present string adds a tag, a length varint and its bytes. For
                        // example, url "ab" and title "xyz" give (1+1+2) + (1+1+3) = 9.
                        int size = 0;
                        if (hasUrl()) {
                            size += CodedOutputStreamMicro.computeStringSize(1, getUrl());
                        }
                        if (hasTitle()) {
                            size += CodedOutputStreamMicro.computeStringSize(2, getTitle());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        // Writes url before title, each only when its flag is set.
                        if (hasUrl()) {
                            output.writeString(1, getUrl());
                        }
                        if (hasTitle()) {
                            output.writeString(2, getTitle());
                        }
                    }

                    @Override
                    public A mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // Tag 10 (1*8+2) fills url and tag 18 (2*8+2) fills title. A later
                                // occurrence of either field overwrites the earlier string.
                                case 10: {
                                    setUrl(input.readString());
                                    break;
                                }
                                case 18: {
                                    setTitle(input.readString());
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

            /**
             * Two optional strings on field numbers 1 and 2, encoded with the same tag scheme as
             * A. A Lists entry holds one directly as its field 7.
             */
            public static final class OrderAdd extends MessageMicro {
                public static final int A_FIELD_NUMBER = 1;
                public static final int B_FIELD_NUMBER = 2;
                private int cachedSize = -1;
                private boolean hasA;
                private String a_ = "";
                private boolean hasB;
                private String b_ = "";

                public static OrderAdd parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                    return (OrderAdd) new OrderAdd().mergeFrom(data);
                }

                public static OrderAdd parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                    return (OrderAdd) new OrderAdd().mergeFrom(data, off, len);
                }

                public static OrderAdd parseFrom(InputStream is) throws IOException {
                    return parseFrom(CodedInputStreamMicro.newInstance(is));
                }

                public static OrderAdd parseFrom(CodedInputStreamMicro input) throws IOException {
                    return new OrderAdd().mergeFrom(input);
                }

                public String getA() {
                    return a_;
                }

                public boolean hasA() {
                    return hasA;
                }

                /**
                 * A null argument clears a instead of storing null. Otherwise the string is kept
                 * and hasA turns true. setB follows the same rule for b.
                 */
                public OrderAdd setA(String value) {
                    if (value == null) {
                        return clearA();
                    }
                    hasA = true;
                    a_ = value;
                    return this;
                }

                public OrderAdd clearA() {
                    hasA = false;
                    a_ = "";
                    return this;
                }

                public String getB() {
                    return b_;
                }

                public boolean hasB() {
                    return hasB;
                }

                public OrderAdd setB(String value) {
                    if (value == null) {
                        return clearB();
                    }
                    hasB = true;
                    b_ = value;
                    return this;
                }

                public OrderAdd clearB() {
                    hasB = false;
                    b_ = "";
                    return this;
                }

                /**
                 * Clears both strings and the size cache, so a cleared OrderAdd sizes to 0 and
                 * writes nothing.
                 */
                public final OrderAdd clear() {
                    clearA();
                    clearB();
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
                    // A string longer than 127 bytes needs a 2-byte length varint. For example, a
                    // 200-byte value in a gives 1 + 2 + 200 = 203.
                    if (hasA()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getA());
                    }
                    if (hasB()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getB());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    // Writes a before b, each only when present, so the output matches the size
                    // counted above.
                    if (hasA()) {
                        output.writeString(1, getA());
                    }
                    if (hasB()) {
                        output.writeString(2, getB());
                    }
                }

                @Override
                public OrderAdd mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // Tag 10 sets a and tag 18 sets b. Any other tag is consumed through
                            // parseUnknownField.
                            case 10: {
                                setA(input.readString());
                                break;
                            }
                            case 18: {
                                setB(input.readString());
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
    }
}
