/*
 * Defines a tree of protocol-buffer messages on the micro runtime. Inf holds at most one Content.
 * Content holds strings, int32s, one byte string, one nested Ext (which in turn holds one
 * DetailInfo) and a repeated list of Blinfo entries. Outside Blinfo, every singular field pairs a
 * has-flag with a value, and the setters, getSerializedSize and writeTo all key off that flag.
 * Serialization walks the set fields in ascending field-number order, while mergeFrom reads tags
 * until the stream reports 0 and hands each to a setter. Each message keeps a cachedSize that
 * getSerializedSize fills and getCachedSize reuses.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.ByteStringMicro;
import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Top-level wrapper whose only field is Content under field number 1; parsing and writing hand the
 * body to Content's own methods.
 */
public final class Inf extends MessageMicro {
    public static final int CONTENT_FIELD_NUMBER = 1;
    /**
     * Byte size from the last getSerializedSize run; -1 means not yet computed. Setters leave it
     * alone, so it can go stale after a change.
     */
    private int cachedSize = -1;
    /**
     * True only while content_ holds a value. setContent and clearContent keep the flag and the
     * reference in step, and serialization checks the flag, not the reference.
     */
    private boolean hasContent;
    private Content content_ = null;

    /**
     * Parses a whole array into a fresh Inf; the cast narrows the result of the inherited
     * byte-array mergeFrom back to Inf. Malformed input surfaces as
     * InvalidProtocolBufferMicroException.
     */
    public static Inf parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Inf) new Inf().mergeFrom(data);
    }

    /**
     * Same as the array form but reads only the len bytes starting at off.
     */
    public static Inf parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Inf) new Inf().mergeFrom(data, off, len);
    }

    /**
     * Wraps the stream in a coded reader and parses until the reader reports end of input, so the
     * stream should hold exactly one message; any further records in it are merged into this one.
     */
    public static Inf parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    /**
     * The InputStream overload ends up here; each call starts from a fresh Inf, so nothing carries
     * over between parses.
     */
    public static Inf parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Inf().mergeFrom(input);
    }

    /**
     * Returns null, not an empty Content, when no content has been set or parsed; check hasContent
     * first.
     */
    public Content getContent() {
        return content_;
    }

    public boolean hasContent() {
        return hasContent;
    }

    /**
     * A null argument clears the field instead of storing null, so hasContent never reports true
     * alongside a null reference.
     */
    public Inf setContent(Content value) {
        if (value == null) {
            return clearContent();
        }
        hasContent = true;
        content_ = value;
        return this;
    }

    /**
     * Drops the flag and the reference but leaves cachedSize as it was.
     */
    public Inf clearContent() {
        hasContent = false;
        content_ = null;
        return this;
    }

    /**
     * Resets the field and marks the cached size as unknown, so the instance can be reused for
     * another mergeFrom.
     */
    public final Inf clear() {
        clearContent();
        cachedSize = -1;
        return this;
    }

    /**
     * No field is required, so any instance, even an empty one, counts as complete.
     */
    public final boolean isInitialized() {
        return true;
    }

    /**
     * Computes the size only on first use or after clear. Because setters don't reset cachedSize,
     * a value read after a change without a fresh getSerializedSize call reflects the earlier
     * contents.
     */
    @Override
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    /**
     * Counts only set fields and stores the total in cachedSize. An Inf holding an empty Content
     * takes 2 bytes: one for tag 10 and one for the zero length prefix. An Inf with no content
     * takes 0.
     */
    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasContent()) {
            // computeMessageSize adds the tag byte and the varint length prefix to the nested
            // message's own size.
            size += CodedOutputStreamMicro.computeMessageSize(1, getContent());
        }
        cachedSize = size;
        return size;
    }

    /**
     * Emits field 1 only when set, so an Inf with no content writes nothing; the bytes match
     * getSerializedSize's count as long as no field changes in between.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasContent()) {
            output.writeMessage(1, getContent());
        }
    }

    /**
     * Reads tag after tag into this instance, so calling it on an already populated Inf merges
     * rather than replaces. It returns when the stream ends or parseUnknownField reports false.
     */
    @Override
    public Inf mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            // readTag yields 0 at end of input, which is the normal exit from the loop.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 shifted left three bits with wire type 2, length-delimited: 1
                // << 3 | 2 = 10.
                case 10: {
                    // A new Content is filled and installed, so if field 1 appears twice the
                    // second occurrence replaces the first rather than merging into it.
                    Content value = new Content();
                    input.readMessage(value);
                    setContent(value);
                    break;
                }
                // Tags this switch doesn't know are skipped through parseUnknownField and not
                // stored; a false result ends parsing and returns what was read so far.
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Main payload: eleven optional singular fields (strings, int32s, one byte string and one
     * nested Ext) plus the repeated Blinfo list under field 12. Every singular field follows the
     * same get/has/set/clear pattern.
     */
    public static final class Content extends MessageMicro {
        /**
         * Field numbers 1 to 12 here must agree with the tags in mergeFrom and with the numbers
         * passed to the compute and write calls, which use literals rather than these constants.
         */
        public static final int NEW_CATALOG_ID_FIELD_NUMBER = 1;
        public static final int UID_FIELD_NUMBER = 2;
        public static final int EXT_FIELD_NUMBER = 3;
        public static final int CLOUD_TEMPLATE_FIELD_NUMBER = 4;
        public static final int NAME_FIELD_NUMBER = 5;
        public static final int PANO_FIELD_NUMBER = 6;
        public static final int ADDR_FIELD_NUMBER = 7;
        public static final int TEL_FIELD_NUMBER = 8;
        public static final int GEO_FIELD_NUMBER = 9;
        public static final int CITY_ID_FIELD_NUMBER = 10;
        public static final int POI_TYPE_FIELD_NUMBER = 11;
        public static final int BLINFO_FIELD_NUMBER = 12;
        /**
         * Same lazily computed size as in Inf; -1 until getSerializedSize runs.
         */
        private int cachedSize = -1;
        /**
         * Starts as the shared immutable empty list; addBlinfo swaps in an ArrayList on first use.
         */
        private List<Blinfo> blinfo_ = Collections.emptyList();
        /**
         * Each has-flag marks whether its value is present; while a flag is false its value sits
         * at "", 0, EMPTY or null.
         */
        private boolean hasNewCatalogId;
        private String newCatalogId_ = "";
        private boolean hasUid;
        private String uid_ = "";
        private boolean hasExt;
        private Ext ext_ = null;
        private boolean hasCloudTemplate;
        private ByteStringMicro cloudTemplate_ = ByteStringMicro.EMPTY;
        private boolean hasName;
        private String name_ = "";
        private boolean hasPano;
        private int pano_ = 0;
        private boolean hasAddr;
        private String addr_ = "";
        private boolean hasTel;
        private String tel_ = "";
        private boolean hasGeo;
        private String geo_ = "";
        private boolean hasCityId;
        private int cityId_ = 0;
        private boolean hasPoiType;
        private int poiType_ = 0;

        /**
         * Same parse entry points as Inf, each starting from a fresh Content, so a Content can be
         * read on its own without the Inf wrapper.
         */
        public static Content parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Content) new Content().mergeFrom(data);
        }

        public static Content parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Content) new Content().mergeFrom(data, off, len);
        }

        public static Content parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Content parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Content().mergeFrom(input);
        }

        public String getNewCatalogId() {
            return newCatalogId_;
        }

        public boolean hasNewCatalogId() {
            return hasNewCatalogId;
        }

        /**
         * Like every object-valued setter here, null routes to the clear method so the flag stays
         * false.
         */
        public Content setNewCatalogId(String value) {
            if (value == null) {
                return clearNewCatalogId();
            }
            hasNewCatalogId = true;
            newCatalogId_ = value;
            return this;
        }

        public Content clearNewCatalogId() {
            hasNewCatalogId = false;
            newCatalogId_ = "";
            return this;
        }

        public String getUid() {
            return uid_;
        }

        public boolean hasUid() {
            return hasUid;
        }

        public Content setUid(String value) {
            if (value == null) {
                return clearUid();
            }
            hasUid = true;
            uid_ = value;
            return this;
        }

        public Content clearUid() {
            hasUid = false;
            uid_ = "";
            return this;
        }

        /**
         * Null while no Ext is set; hasExt is the check for presence.
         */
        public Ext getExt() {
            return ext_;
        }

        public boolean hasExt() {
            return hasExt;
        }

        /**
         * Stores the reference itself, so later changes to the passed Ext show up in this Content
         * and in its size once that is recomputed.
         */
        public Content setExt(Ext value) {
            if (value == null) {
                return clearExt();
            }
            hasExt = true;
            ext_ = value;
            return this;
        }

        public Content clearExt() {
            hasExt = false;
            ext_ = null;
            return this;
        }

        /**
         * Returns ByteStringMicro.EMPTY rather than null when unset.
         */
        public ByteStringMicro getCloudTemplate() {
            return cloudTemplate_;
        }

        public boolean hasCloudTemplate() {
            return hasCloudTemplate;
        }

        public Content setCloudTemplate(ByteStringMicro value) {
            if (value == null) {
                return clearCloudTemplate();
            }
            hasCloudTemplate = true;
            cloudTemplate_ = value;
            return this;
        }

        public Content clearCloudTemplate() {
            hasCloudTemplate = false;
            cloudTemplate_ = ByteStringMicro.EMPTY;
            return this;
        }

        public String getName() {
            return name_;
        }

        public boolean hasName() {
            return hasName;
        }

        public Content setName(String value) {
            if (value == null) {
                return clearName();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        public Content clearName() {
            hasName = false;
            name_ = "";
            return this;
        }

        public int getPano() {
            return pano_;
        }

        public boolean hasPano() {
            return hasPano;
        }

        /**
         * Int fields have no null case. Setting 0 still marks the field present, so an explicit 0
         * is written while a cleared field is not.
         */
        public Content setPano(int value) {
            hasPano = true;
            pano_ = value;
            return this;
        }

        public Content clearPano() {
            hasPano = false;
            pano_ = 0;
            return this;
        }

        public String getAddr() {
            return addr_;
        }

        public boolean hasAddr() {
            return hasAddr;
        }

        public Content setAddr(String value) {
            if (value == null) {
                return clearAddr();
            }
            hasAddr = true;
            addr_ = value;
            return this;
        }

        public Content clearAddr() {
            hasAddr = false;
            addr_ = "";
            return this;
        }

        public String getTel() {
            return tel_;
        }

        public boolean hasTel() {
            return hasTel;
        }

        public Content setTel(String value) {
            if (value == null) {
                return clearTel();
            }
            hasTel = true;
            tel_ = value;
            return this;
        }

        public Content clearTel() {
            hasTel = false;
            tel_ = "";
            return this;
        }

        public String getGeo() {
            return geo_;
        }

        public boolean hasGeo() {
            return hasGeo;
        }

        public Content setGeo(String value) {
            if (value == null) {
                return clearGeo();
            }
            hasGeo = true;
            geo_ = value;
            return this;
        }

        public Content clearGeo() {
            hasGeo = false;
            geo_ = "";
            return this;
        }

        public int getCityId() {
            return cityId_;
        }

        public boolean hasCityId() {
            return hasCityId;
        }

        /**
         * Any int is accepted; a negative value costs 10 varint bytes on the wire, as traced in
         * getSerializedSize.
         */
        public Content setCityId(int value) {
            hasCityId = true;
            cityId_ = value;
            return this;
        }

        public Content clearCityId() {
            hasCityId = false;
            cityId_ = 0;
            return this;
        }

        public int getPoiType() {
            return poiType_;
        }

        public boolean hasPoiType() {
            return hasPoiType;
        }

        public Content setPoiType(int value) {
            hasPoiType = true;
            poiType_ = value;
            return this;
        }

        public Content clearPoiType() {
            hasPoiType = false;
            poiType_ = 0;
            return this;
        }

        /** The bus lines through this place, when it is a stop. */
        public List<Blinfo> getBlinfoList() {
            // Returns the backing list itself, not a copy. Before the first addBlinfo it is the
            // immutable empty list, so adding through this reference throws
            // UnsupportedOperationException; afterwards changes made through it alter this
            // message.
            return blinfo_;
        }

        /**
         * Appends in call order, and writeTo and getSerializedSize walk the list in that same
         * order.
         */
        public Content addBlinfo(Blinfo value) {
            // An empty list may be the shared immutable one, so a fresh ArrayList replaces it
            // before the first add; an ArrayList emptied through getBlinfoList is replaced the
            // same way.
            if (blinfo_.isEmpty()) {
                blinfo_ = new ArrayList<Blinfo>();
            }
            blinfo_.add(value);
            return this;
        }

        /**
         * Restores every field to its unset default, drops all Blinfo entries by going back to the
         * empty list, and marks the size unknown so the instance can be reused for another parse.
         */
        public final Content clear() {
            blinfo_ = Collections.emptyList();
            clearNewCatalogId();
            clearUid();
            clearExt();
            clearCloudTemplate();
            clearName();
            clearPano();
            clearAddr();
            clearTel();
            clearGeo();
            clearCityId();
            clearPoiType();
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

        /**
         * Sums the encoded size of each set field plus every Blinfo entry. With only name "abc"
         * and cityId 300 set, name costs 1 tag + 1 length + 3 bytes = 5 and cityId costs 1 tag + 2
         * varint bytes = 3, giving 8.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasNewCatalogId()) {
                // String sizes count UTF-8 bytes, not chars, so non-ASCII text costs more than its
                // length.
                size += CodedOutputStreamMicro.computeStringSize(1, getNewCatalogId());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getUid());
            }
            if (hasExt()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getExt());
            }
            if (hasCloudTemplate()) {
                size += CodedOutputStreamMicro.computeBytesSize(4, getCloudTemplate());
            }
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(5, getName());
            }
            if (hasPano()) {
                // A negative int32 is sign-extended to a 10-byte varint, so pano -1 costs 11 bytes
                // while pano 5 costs 2.
                size += CodedOutputStreamMicro.computeInt32Size(6, getPano());
            }
            if (hasAddr()) {
                size += CodedOutputStreamMicro.computeStringSize(7, getAddr());
            }
            if (hasTel()) {
                size += CodedOutputStreamMicro.computeStringSize(8, getTel());
            }
            if (hasGeo()) {
                size += CodedOutputStreamMicro.computeStringSize(9, getGeo());
            }
            if (hasCityId()) {
                size += CodedOutputStreamMicro.computeInt32Size(10, getCityId());
            }
            if (hasPoiType()) {
                size += CodedOutputStreamMicro.computeInt32Size(11, getPoiType());
            }
            // Each entry is its own field-12 record with a tag and a length prefix. A Blinfo with
            // all five strings empty adds 12 bytes here: 1 tag, 1 length, 10 body.
            for (Blinfo line : blinfo_) {
                size += CodedOutputStreamMicro.computeMessageSize(12, line);
            }
            cachedSize = size;
            return size;
        }

        /**
         * Writes set fields in the same order and with the same numbers that getSerializedSize
         * counts. The two must change together, or a length prefix taken from one would not match
         * what the other emits.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasNewCatalogId()) {
                output.writeString(1, getNewCatalogId());
            }
            if (hasUid()) {
                output.writeString(2, getUid());
            }
            if (hasExt()) {
                output.writeMessage(3, getExt());
            }
            if (hasCloudTemplate()) {
                output.writeBytes(4, getCloudTemplate());
            }
            if (hasName()) {
                output.writeString(5, getName());
            }
            if (hasPano()) {
                output.writeInt32(6, getPano());
            }
            if (hasAddr()) {
                output.writeString(7, getAddr());
            }
            if (hasTel()) {
                output.writeString(8, getTel());
            }
            if (hasGeo()) {
                output.writeString(9, getGeo());
            }
            if (hasCityId()) {
                output.writeInt32(10, getCityId());
            }
            if (hasPoiType()) {
                output.writeInt32(11, getPoiType());
            }
            // Each Blinfo becomes one field-12 record, in list order.
            for (Blinfo line : blinfo_) {
                output.writeMessage(12, line);
            }
        }

        /**
         * Singular fields take the last value seen in the stream, Ext replaces any earlier one
         * whole, and Blinfo entries are appended to whatever the list already holds.
         */
        @Override
        public Content mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // String tags are field << 3 | 2: 10, 18, 42, 58, 66 and 74 are fields 1, 2,
                    // 5, 7, 8 and 9.
                    case 10: {
                        setNewCatalogId(input.readString());
                        break;
                    }
                    case 18: {
                        setUid(input.readString());
                        break;
                    }
                    // Field 3 (26 = 3 << 3 | 2) is read into a new Ext, replacing any Ext set
                    // earlier rather than merging the two.
                    case 26: {
                        Ext value = new Ext();
                        input.readMessage(value);
                        setExt(value);
                        break;
                    }
                    // Field 4, tag 34, keeps the raw bytes without decoding them.
                    case 34: {
                        setCloudTemplate(input.readBytes());
                        break;
                    }
                    case 42: {
                        setName(input.readString());
                        break;
                    }
                    // Varint tags use wire type 0: 48 = 6 << 3, 80 = 10 << 3 and 88 = 11 << 3.
                    case 48: {
                        setPano(input.readInt32());
                        break;
                    }
                    case 58: {
                        setAddr(input.readString());
                        break;
                    }
                    case 66: {
                        setTel(input.readString());
                        break;
                    }
                    case 74: {
                        setGeo(input.readString());
                        break;
                    }
                    case 80: {
                        setCityId(input.readInt32());
                        break;
                    }
                    case 88: {
                        setPoiType(input.readInt32());
                        break;
                    }
                    // 98 = 12 << 3 | 2. Each occurrence adds one entry, so a stream with three
                    // field-12 records yields three list items.
                    case 98: {
                        Blinfo value = new Blinfo();
                        input.readMessage(value);
                        addBlinfo(value);
                        break;
                    }
                    // Unknown tags are skipped and not kept, so a parse-then-write round trip
                    // drops them.
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /** A line through a stop: its uid, name and ends, and its other direction. */
        public static final class Blinfo extends MessageMicro {
            /**
             * Blinfo has no has-flags. Each of its five strings is always counted and written,
             * even when empty; -1 here again means the size is not computed.
             */
            private int cachedSize = -1;
            /**
             * All five strings default to "" and never hold null, since every setter maps null to
             * "".
             */
            private String uid_ = "";
            private String name_ = "";
            private String addr_ = "";
            private String pairUid_ = "";
            private String pairName_ = "";

            public String getUid() {
                return uid_;
            }

            public Blinfo setUid(String value) {
                // Null becomes "", so no field of Blinfo can be marked absent; it is still written
                // as an empty string.
                uid_ = value == null ? "" : value;
                return this;
            }

            public String getName() {
                return name_;
            }

            public Blinfo setName(String value) {
                name_ = value == null ? "" : value;
                return this;
            }

            public String getAddr() {
                return addr_;
            }

            public Blinfo setAddr(String value) {
                addr_ = value == null ? "" : value;
                return this;
            }

            /**
             * pairUid and pairName travel as fields 4 and 5.
             */
            public String getPairUid() {
                return pairUid_;
            }

            public Blinfo setPairUid(String value) {
                pairUid_ = value == null ? "" : value;
                return this;
            }

            public String getPairName() {
                return pairName_;
            }

            public Blinfo setPairName(String value) {
                pairName_ = value == null ? "" : value;
                return this;
            }

            /**
             * Lazy size lookup as in the other messages; the cache refreshes only when
             * getSerializedSize is called again.
             */
            @Override
            public int getCachedSize() {
                if (cachedSize < 0) {
                    getSerializedSize();
                }
                return cachedSize;
            }

            /**
             * Always counts all five fields. With every field empty each costs 2 bytes (tag and
             * zero length), giving 10; uid "ab" with the rest empty gives 12.
             */
            @Override
            public int getSerializedSize() {
                int size = CodedOutputStreamMicro.computeStringSize(1, uid_)
                        + CodedOutputStreamMicro.computeStringSize(2, name_)
                        + CodedOutputStreamMicro.computeStringSize(3, addr_)
                        + CodedOutputStreamMicro.computeStringSize(4, pairUid_)
                        + CodedOutputStreamMicro.computeStringSize(5, pairName_);
                cachedSize = size;
                return size;
            }

            /**
             * Writes all five fields unconditionally in field order, so a reader that tracks
             * presence sees every field as set.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                output.writeString(1, uid_);
                output.writeString(2, name_);
                output.writeString(3, addr_);
                output.writeString(4, pairUid_);
                output.writeString(5, pairName_);
            }

            /**
             * Tags 10, 18, 26, 34 and 42 map to fields 1 to 5, all length-delimited strings; a
             * repeated tag overwrites the earlier value.
             */
            @Override
            public Blinfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setUid(input.readString());
                            break;
                        case 18:
                            setName(input.readString());
                            break;
                        case 26:
                            setAddr(input.readString());
                            break;
                        case 34:
                            setPairUid(input.readString());
                            break;
                        case 42:
                            setPairName(input.readString());
                            break;
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }
        }

        /**
         * Optional record under Content field 3: a source name string, one DetailInfo and an int32
         * type, with the same has-flag handling as Content.
         */
        public static final class Ext extends MessageMicro {
            public static final int SRC_NAME_FIELD_NUMBER = 1;
            public static final int DETAIL_INFO_FIELD_NUMBER = 2;
            public static final int EXT_TYPE_FIELD_NUMBER = 3;
            private int cachedSize = -1;
            private boolean hasSrcName;
            private String srcName_ = "";
            private boolean hasDetailInfo;
            /**
             * Null while unset; hasDetailInfo tells presence.
             */
            private DetailInfo detailInfo_ = null;
            private boolean hasExtType;
            private int extType_ = 0;

            public static Ext parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Ext) new Ext().mergeFrom(data);
            }

            public static Ext parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (Ext) new Ext().mergeFrom(data, off, len);
            }

            public static Ext parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            /**
             * Each parse starts from a fresh Ext, so nothing carries over from an earlier one.
             */
            public static Ext parseFrom(CodedInputStreamMicro input) throws IOException {
                return new Ext().mergeFrom(input);
            }

            public String getSrcName() {
                return srcName_;
            }

            public boolean hasSrcName() {
                return hasSrcName;
            }

            public Ext setSrcName(String value) {
                if (value == null) {
                    return clearSrcName();
                }
                hasSrcName = true;
                srcName_ = value;
                return this;
            }

            public Ext clearSrcName() {
                hasSrcName = false;
                srcName_ = "";
                return this;
            }

            public DetailInfo getDetailInfo() {
                return detailInfo_;
            }

            public boolean hasDetailInfo() {
                return hasDetailInfo;
            }

            /**
             * Null clears; otherwise the given DetailInfo is kept by reference.
             */
            public Ext setDetailInfo(DetailInfo value) {
                if (value == null) {
                    return clearDetailInfo();
                }
                hasDetailInfo = true;
                detailInfo_ = value;
                return this;
            }

            public Ext clearDetailInfo() {
                hasDetailInfo = false;
                detailInfo_ = null;
                return this;
            }

            public int getExtType() {
                return extType_;
            }

            public boolean hasExtType() {
                return hasExtType;
            }

            /**
             * Setting 0 still marks extType present and gets it written, unlike a cleared field.
             */
            public Ext setExtType(int value) {
                hasExtType = true;
                extType_ = value;
                return this;
            }

            public Ext clearExtType() {
                hasExtType = false;
                extType_ = 0;
                return this;
            }

            /**
             * Clears all three fields and marks the size unknown. The DetailInfo object is
             * dropped, not cleared, so any other holder of it keeps its data.
             */
            public final Ext clear() {
                clearSrcName();
                clearDetailInfo();
                clearExtType();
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

            /**
             * With srcName "x" and extType 1 set, the size is 3 + 2 = 5: tag, length and one byte
             * for the string, then a tag and one varint byte.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasSrcName()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getSrcName());
                }
                if (hasDetailInfo()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, getDetailInfo());
                }
                if (hasExtType()) {
                    size += CodedOutputStreamMicro.computeInt32Size(3, getExtType());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasSrcName()) {
                    output.writeString(1, getSrcName());
                }
                if (hasDetailInfo()) {
                    output.writeMessage(2, getDetailInfo());
                }
                if (hasExtType()) {
                    output.writeInt32(3, getExtType());
                }
            }

            /**
             * Tag 24 is field 3 as a varint (3 << 3 | 0); 10 and 18 are fields 1 and 2,
             * length-delimited.
             */
            @Override
            public Ext mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10: {
                            setSrcName(input.readString());
                            break;
                        }
                        case 18: {
                            // Field 2 is read into a new DetailInfo that replaces any earlier one.
                            DetailInfo value = new DetailInfo();
                            input.readMessage(value);
                            setDetailInfo(value);
                            break;
                        }
                        case 24: {
                            setExtType(input.readInt32());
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
             * Five optional strings nested under Ext field 2. Every field is length-delimited, so
             * the tags in mergeFrom run 10, 18, 26, 34, 42.
             */
            public static final class DetailInfo extends MessageMicro {
                public static final int PRICE_TEXT_FIELD_NUMBER = 1;
                public static final int OVERALL_RATING_FIELD_NUMBER = 2;
                public static final int TAG_FIELD_NUMBER = 3;
                public static final int NAME_FIELD_NUMBER = 4;
                public static final int POI_ADDRESS_FIELD_NUMBER = 5;
                private int cachedSize = -1;
                private boolean hasPriceText;
                private String priceText_ = "";
                private boolean hasOverallRating;
                private String overallRating_ = "";
                private boolean hasTag;
                private String tag_ = "";
                private boolean hasName;
                private String name_ = "";
                private boolean hasPoiAddress;
                private String poiAddress_ = "";

                /**
                 * Standalone parse entry points, each filling a fresh DetailInfo.
                 */
                public static DetailInfo parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                    return (DetailInfo) new DetailInfo().mergeFrom(data);
                }

                public static DetailInfo parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                    return (DetailInfo) new DetailInfo().mergeFrom(data, off, len);
                }

                public static DetailInfo parseFrom(InputStream is) throws IOException {
                    return parseFrom(CodedInputStreamMicro.newInstance(is));
                }

                public static DetailInfo parseFrom(CodedInputStreamMicro input) throws IOException {
                    return new DetailInfo().mergeFrom(input);
                }

                public String getPriceText() {
                    return priceText_;
                }

                public boolean hasPriceText() {
                    return hasPriceText;
                }

                public DetailInfo setPriceText(String value) {
                    if (value == null) {
                        return clearPriceText();
                    }
                    hasPriceText = true;
                    priceText_ = value;
                    return this;
                }

                public DetailInfo clearPriceText() {
                    hasPriceText = false;
                    priceText_ = "";
                    return this;
                }

                public String getOverallRating() {
                    return overallRating_;
                }

                public boolean hasOverallRating() {
                    return hasOverallRating;
                }

                public DetailInfo setOverallRating(String value) {
                    if (value == null) {
                        return clearOverallRating();
                    }
                    hasOverallRating = true;
                    overallRating_ = value;
                    return this;
                }

                public DetailInfo clearOverallRating() {
                    hasOverallRating = false;
                    overallRating_ = "";
                    return this;
                }

                public String getTag() {
                    return tag_;
                }

                public boolean hasTag() {
                    return hasTag;
                }

                public DetailInfo setTag(String value) {
                    if (value == null) {
                        return clearTag();
                    }
                    hasTag = true;
                    tag_ = value;
                    return this;
                }

                public DetailInfo clearTag() {
                    hasTag = false;
                    tag_ = "";
                    return this;
                }

                public String getName() {
                    return name_;
                }

                public boolean hasName() {
                    return hasName;
                }

                public DetailInfo setName(String value) {
                    if (value == null) {
                        return clearName();
                    }
                    hasName = true;
                    name_ = value;
                    return this;
                }

                public DetailInfo clearName() {
                    hasName = false;
                    name_ = "";
                    return this;
                }

                public String getPoiAddress() {
                    return poiAddress_;
                }

                public boolean hasPoiAddress() {
                    return hasPoiAddress;
                }

                public DetailInfo setPoiAddress(String value) {
                    if (value == null) {
                        return clearPoiAddress();
                    }
                    hasPoiAddress = true;
                    poiAddress_ = value;
                    return this;
                }

                public DetailInfo clearPoiAddress() {
                    hasPoiAddress = false;
                    poiAddress_ = "";
                    return this;
                }

                /**
                 * Resets all five strings to "" with their flags off and marks the size unknown.
                 */
                public final DetailInfo clear() {
                    clearPriceText();
                    clearOverallRating();
                    clearTag();
                    clearName();
                    clearPoiAddress();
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

                /**
                 * Sums only set fields. An explicitly set empty string still costs 2 bytes, so
                 * setTag("") alone gives a size of 2 instead of 0.
                 */
                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasPriceText()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getPriceText());
                    }
                    if (hasOverallRating()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getOverallRating());
                    }
                    if (hasTag()) {
                        size += CodedOutputStreamMicro.computeStringSize(3, getTag());
                    }
                    if (hasName()) {
                        size += CodedOutputStreamMicro.computeStringSize(4, getName());
                    }
                    if (hasPoiAddress()) {
                        size += CodedOutputStreamMicro.computeStringSize(5, getPoiAddress());
                    }
                    cachedSize = size;
                    return size;
                }

                /**
                 * Order and presence checks mirror getSerializedSize.
                 */
                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasPriceText()) {
                        output.writeString(1, getPriceText());
                    }
                    if (hasOverallRating()) {
                        output.writeString(2, getOverallRating());
                    }
                    if (hasTag()) {
                        output.writeString(3, getTag());
                    }
                    if (hasName()) {
                        output.writeString(4, getName());
                    }
                    if (hasPoiAddress()) {
                        output.writeString(5, getPoiAddress());
                    }
                }

                /**
                 * Each string tag calls the matching setter, so a repeated field keeps the last
                 * value; unknown tags are skipped and not retained.
                 */
                @Override
                public DetailInfo mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10: {
                                setPriceText(input.readString());
                                break;
                            }
                            case 18: {
                                setOverallRating(input.readString());
                                break;
                            }
                            case 26: {
                                setTag(input.readString());
                                break;
                            }
                            case 34: {
                                setName(input.readString());
                                break;
                            }
                            case 42: {
                                setPoiAddress(input.readString());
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
