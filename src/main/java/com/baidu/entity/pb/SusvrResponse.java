/*
 * Models a response as three levels of nested protobuf-micro messages. The response holds a
 * repeated list of PoiElement (field 1). Each PoiElement holds a name, a subtitle, a uid, an int
 * sub-type, a distance kept as a string and a repeated list of SubPoi (field 6), and each SubPoi
 * holds only a uid. Parsing descends level by level: each mergeFrom reads tags until end of input
 * and, for a nested tag, creates a child and lets readMessage run the child's mergeFrom over that
 * child's length-limited bytes. Sizing and writing recurse downward in field order, and each level
 * caches its own byte count.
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

public final class SusvrResponse extends MessageMicro {
    public static final int POI_ARRAY_FIELD_NUMBER = 1;
    /**
     * The value -1 means no size has been computed yet. It is refreshed by every getSerializedSize
     * call and reset only by clear.
     */
    private int cachedSize = -1;
    /**
     * Starts as the shared immutable empty list, so it can only be changed after addPoiArray has
     * installed a growable list.
     */
    private List<PoiElement> poiArray_ = Collections.emptyList();

    public static SusvrResponse parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        // The cast is needed because the inherited byte-array mergeFrom returns the base
        // MessageMicro type.
        return (SusvrResponse) new SusvrResponse().mergeFrom(data);
    }

    public static SusvrResponse parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (SusvrResponse) new SusvrResponse().mergeFrom(data, off, len);
    }

    public static SusvrResponse parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static SusvrResponse parseFrom(CodedInputStreamMicro input) throws IOException {
        return new SusvrResponse().mergeFrom(input);
    }

    public List<PoiElement> getPoiArrayList() {
        return poiArray_;
    }

    public int getPoiArrayCount() {
        return poiArray_.size();
    }

    public PoiElement getPoiArray(int index) {
        return poiArray_.get(index);
    }

    /**
     * Replaces an element only at an index that already exists. Null is refused so that sizing and
     * writing never meet a null element.
     */
    public SusvrResponse setPoiArray(int index, PoiElement value) {
        if (value == null) {
            throw new NullPointerException();
        }
        poiArray_.set(index, value);
        return this;
    }

    public SusvrResponse addPoiArray(PoiElement value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Replaces the immutable empty list on the first add. A list emptied through
        // getPoiArrayList is swapped too, which loses nothing.
        if (poiArray_.isEmpty()) {
            poiArray_ = new ArrayList<PoiElement>();
        }
        poiArray_.add(value);
        return this;
    }

    public SusvrResponse clearPoiArray() {
        poiArray_ = Collections.emptyList();
        return this;
    }

    /**
     * Drops all elements and the cached size, so a later mergeFrom starts from an empty response
     * instead of appending.
     */
    public final SusvrResponse clear() {
        clearPoiArray();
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
        for (PoiElement element : getPoiArrayList()) {
            // Each element adds a tag byte, a length varint and its own encoded size. An element
            // with only poiName "ab" has a 4-byte body, so it adds 6 bytes.
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (PoiElement element : getPoiArrayList()) {
            output.writeMessage(1, element);
        }
    }

    @Override
    public SusvrResponse mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited (1 << 3 | 2). readMessage limits the child
                // to its length prefix, so the child's mergeFrom sees end of input at that limit.
                // Elements are appended in stream order.
                case 10: {
                    PoiElement value = new PoiElement();
                    input.readMessage(value);
                    addPoiArray(value);
                    break;
                }
                default:
                    // Unknown tags are skipped. A false result from the skip returns the elements
                    // read so far.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * One result entry. Five optional scalar fields each carry a has-flag, and the repeated SubPoi
     * list has no flag; it is written once for each element it holds.
     */
    public static final class PoiElement extends MessageMicro {
        public static final int POI_NAME_FIELD_NUMBER = 1;
        public static final int SUB_TITLE_FIELD_NUMBER = 2;
        public static final int UID_FIELD_NUMBER = 3;
        public static final int SUB_POI_TYPE_FIELD_NUMBER = 4;
        public static final int DISTANCE_FIELD_NUMBER = 5;
        public static final int SUB_POI_ARRAY_FIELD_NUMBER = 6;
        private int cachedSize = -1;
        private boolean hasPoiName;
        private String poiName_ = "";
        private boolean hasSubTitle;
        private String subTitle_ = "";
        private boolean hasUid;
        private String uid_ = "";
        /**
         * The flag lets an explicit sub-type of 0 be written while an unset one is omitted.
         * clearSubPoiType resets both the flag and the value.
         */
        private boolean hasSubPoiType;
        private int subPoiType_ = 0;
        private boolean hasDistance;
        /**
         * The distance is carried as text, so it is encoded as a length-prefixed string rather
         * than a number.
         */
        private String distance_ = "";
        /**
         * Starts as the immutable empty list; addSubPoiArray installs a growable list on the first
         * add.
         */
        private List<SubPoi> subPoiArray_ = Collections.emptyList();

        public static PoiElement parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (PoiElement) new PoiElement().mergeFrom(data);
        }

        public static PoiElement parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (PoiElement) new PoiElement().mergeFrom(data, off, len);
        }

        public static PoiElement parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static PoiElement parseFrom(CodedInputStreamMicro input) throws IOException {
            return new PoiElement().mergeFrom(input);
        }

        public String getPoiName() {
            return poiName_;
        }

        public boolean hasPoiName() {
            return hasPoiName;
        }

        /**
         * A null name clears the field instead of throwing, leaving hasPoiName false. The other
         * string setters follow the same rule.
         */
        public PoiElement setPoiName(String value) {
            if (value == null) {
                return clearPoiName();
            }
            hasPoiName = true;
            poiName_ = value;
            return this;
        }

        public PoiElement clearPoiName() {
            hasPoiName = false;
            poiName_ = "";
            return this;
        }

        public String getSubTitle() {
            return subTitle_;
        }

        public boolean hasSubTitle() {
            return hasSubTitle;
        }

        public PoiElement setSubTitle(String value) {
            if (value == null) {
                return clearSubTitle();
            }
            hasSubTitle = true;
            subTitle_ = value;
            return this;
        }

        public PoiElement clearSubTitle() {
            hasSubTitle = false;
            subTitle_ = "";
            return this;
        }

        public String getUid() {
            return uid_;
        }

        public boolean hasUid() {
            return hasUid;
        }

        public PoiElement setUid(String value) {
            if (value == null) {
                return clearUid();
            }
            hasUid = true;
            uid_ = value;
            return this;
        }

        public PoiElement clearUid() {
            hasUid = false;
            uid_ = "";
            return this;
        }

        public int getSubPoiType() {
            return subPoiType_;
        }

        public boolean hasSubPoiType() {
            return hasSubPoiType;
        }

        /**
         * Has no null case because the value is a primitive. Any int, including 0 and negatives,
         * marks the field present.
         */
        public PoiElement setSubPoiType(int value) {
            hasSubPoiType = true;
            subPoiType_ = value;
            return this;
        }

        public PoiElement clearSubPoiType() {
            hasSubPoiType = false;
            subPoiType_ = 0;
            return this;
        }

        public String getDistance() {
            return distance_;
        }

        public boolean hasDistance() {
            return hasDistance;
        }

        public PoiElement setDistance(String value) {
            if (value == null) {
                return clearDistance();
            }
            hasDistance = true;
            distance_ = value;
            return this;
        }

        public PoiElement clearDistance() {
            hasDistance = false;
            distance_ = "";
            return this;
        }

        public List<SubPoi> getSubPoiArrayList() {
            return subPoiArray_;
        }

        public int getSubPoiArrayCount() {
            return subPoiArray_.size();
        }

        public SubPoi getSubPoiArray(int index) {
            return subPoiArray_.get(index);
        }

        /**
         * Only replaces an entry at an existing index; null is refused.
         */
        public PoiElement setSubPoiArray(int index, SubPoi value) {
            if (value == null) {
                throw new NullPointerException();
            }
            subPoiArray_.set(index, value);
            return this;
        }

        public PoiElement addSubPoiArray(SubPoi value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Swaps in a growable list whenever the current one is empty, including the initial
            // immutable list.
            if (subPoiArray_.isEmpty()) {
                subPoiArray_ = new ArrayList<SubPoi>();
            }
            subPoiArray_.add(value);
            return this;
        }

        public PoiElement clearSubPoiArray() {
            subPoiArray_ = Collections.emptyList();
            return this;
        }

        /**
         * Resets all six fields and this level's cached size. SubPoi objects that are dropped keep
         * their own state but are no longer referenced here.
         */
        public final PoiElement clear() {
            clearPoiName();
            clearSubTitle();
            clearUid();
            clearSubPoiType();
            clearDistance();
            clearSubPoiArray();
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
            if (hasPoiName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getPoiName());
            }
            if (hasSubTitle()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getSubTitle());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getUid());
            }
            if (hasSubPoiType()) {
                // For example, sub-type 3 costs 2 bytes (tag and one varint byte). A negative
                // sub-type costs 11 bytes, because int32 values are sign-extended to 10 varint
                // bytes.
                size += CodedOutputStreamMicro.computeInt32Size(4, getSubPoiType());
            }
            if (hasDistance()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getDistance());
            }
            for (SubPoi element : getSubPoiArrayList()) {
                // Each SubPoi costs a tag byte, a length varint and its body. A SubPoi with uid
                // "12345" has a 7-byte body, so it adds 9 bytes here.
                size += CodedOutputStreamMicro.computeMessageSize(6, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Writes fields 1 to 6 in order, using the same has-checks as getSerializedSize so the
            // written length matches the size the parent computed.
            if (hasPoiName()) {
                output.writeString(1, getPoiName());
            }
            if (hasSubTitle()) {
                output.writeString(2, getSubTitle());
            }
            if (hasUid()) {
                output.writeString(3, getUid());
            }
            if (hasSubPoiType()) {
                output.writeInt32(4, getSubPoiType());
            }
            if (hasDistance()) {
                output.writeString(5, getDistance());
            }
            for (SubPoi element : getSubPoiArrayList()) {
                output.writeMessage(6, element);
            }
        }

        @Override
        public PoiElement mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags 10, 18 and 26 are fields 1 to 3, all length-delimited strings. A
                    // repeated tag overwrites the earlier value.
                    case 10: {
                        setPoiName(input.readString());
                        break;
                    }
                    case 18: {
                        setSubTitle(input.readString());
                        break;
                    }
                    case 26: {
                        setUid(input.readString());
                        break;
                    }
                    // Tag 32 is field 4 with varint wire type (4 << 3 | 0).
                    case 32: {
                        setSubPoiType(input.readInt32());
                        break;
                    }
                    // Tag 42 is field 5, length-delimited (5 << 3 | 2), read as a string.
                    case 42: {
                        setDistance(input.readString());
                        break;
                    }
                    // Tag 50 is field 6, length-delimited. Each occurrence becomes a new SubPoi
                    // parsed within its length limit and is then appended.
                    case 50: {
                        SubPoi value = new SubPoi();
                        input.readMessage(value);
                        addSubPoiArray(value);
                        break;
                    }
                    default:
                        // Unknown tags are skipped. A false result ends this element's parse with
                        // the fields read so far.
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * The innermost message, holding one optional uid string as field 1 (tag 10).
         */
        public static final class SubPoi extends MessageMicro {
            public static final int UID_FIELD_NUMBER = 1;
            private int cachedSize = -1;
            private boolean hasUid;
            private String uid_ = "";

            public static SubPoi parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (SubPoi) new SubPoi().mergeFrom(data);
            }

            public static SubPoi parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (SubPoi) new SubPoi().mergeFrom(data, off, len);
            }

            public static SubPoi parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static SubPoi parseFrom(CodedInputStreamMicro input) throws IOException {
                return new SubPoi().mergeFrom(input);
            }

            public String getUid() {
                return uid_;
            }

            public boolean hasUid() {
                return hasUid;
            }

            /**
             * A null uid clears the field rather than throwing, so it is omitted when written.
             */
            public SubPoi setUid(String value) {
                if (value == null) {
                    return clearUid();
                }
                hasUid = true;
                uid_ = value;
                return this;
            }

            public SubPoi clearUid() {
                hasUid = false;
                uid_ = "";
                return this;
            }

            public final SubPoi clear() {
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
                if (hasUid()) {
                    // For example, uid "12345" costs 7 bytes: a tag byte, a length byte and five
                    // character bytes.
                    size += CodedOutputStreamMicro.computeStringSize(1, getUid());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasUid()) {
                    output.writeString(1, getUid());
                }
            }

            @Override
            public SubPoi mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 10 is field 1, length-delimited. A repeated occurrence overwrites
                        // the earlier uid.
                        case 10: {
                            setUid(input.readString());
                            break;
                        }
                        default:
                            // Unknown tags are skipped. A false result stops the parse and returns
                            // this SubPoi as read so far.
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
