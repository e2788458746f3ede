/*
 * Defines a protobuf-micro message holding a repeated list of Content entries plus an optional
 * int32 total and two optional strings, title and template. Each Content carries fourteen optional
 * fields, all strings except three int32 values. Static parseFrom methods create an empty instance
 * and run mergeFrom. mergeFrom reads tags until the input ends and routes each one to a setter,
 * or, for the list, to addContents with a freshly parsed child. getSerializedSize and writeTo walk
 * the fields in the same field-number order and skip absent ones. getSerializedSize stores its
 * result in the per-instance cachedSize that getCachedSize returns.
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

/**
 * Top-level message. total is its own field, not derived from or checked against getContentsCount,
 * so the two can differ.
 */
public final class Openlist extends MessageMicro {
    public static final int CONTENTS_FIELD_NUMBER = 1;
    public static final int TOTAL_FIELD_NUMBER = 2;
    public static final int TITLE_FIELD_NUMBER = 3;
    public static final int TEMPLATE_FIELD_NUMBER = 4;
    /**
     * -1 until the first size computation. Apart from getSerializedSize, only clear() writes it,
     * and clear() sets it back to -1.
     */
    private int cachedSize = -1;
    /**
     * Shared immutable empty list until the first addContents, which installs a private ArrayList.
     */
    private List<Content> contents_ = Collections.emptyList();
    private boolean hasTotal;
    private int total_ = 0;
    private boolean hasTitle;
    private String title_ = "";
    private boolean hasTemplate;
    private String template_ = "";

    /**
     * The inherited byte-array mergeFrom returns the base message type, so the result is cast back
     * to Openlist.
     */
    public static Openlist parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Openlist) new Openlist().mergeFrom(data);
    }

    public static Openlist parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Openlist) new Openlist().mergeFrom(data, off, len);
    }

    /**
     * Treats everything left in the stream as a single message.
     */
    public static Openlist parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Openlist parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Openlist().mergeFrom(input);
    }

    /**
     * Returns the live list. Before any add it is immutable; after one it is this message's own
     * list, so edits through it change what is written.
     */
    public List<Content> getContentsList() {
        return contents_;
    }

    public int getContentsCount() {
        return contents_.size();
    }

    public Content getContents(int index) {
        return contents_.get(index);
    }

    /**
     * Replaces an entry at an existing index. Null throws rather than clearing, in contrast with
     * setTitle and setTemplate.
     */
    public Openlist setContents(int index, Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        contents_.set(index, value);
        return this;
    }

    /**
     * Appends in order. mergeFrom uses this path for every field-1 record.
     */
    public Openlist addContents(Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The empty list at this point is the immutable one from the initializer or clearContents,
        // which cannot take an add, so an ArrayList replaces it.
        if (contents_.isEmpty()) {
            contents_ = new ArrayList<Content>();
        }
        contents_.add(value);
        return this;
    }

    /**
     * Swaps in the empty list rather than emptying the current one, so a list obtained earlier
     * from getContentsList is left as it was.
     */
    public Openlist clearContents() {
        contents_ = Collections.emptyList();
        return this;
    }

    public int getTotal() {
        return total_;
    }

    public boolean hasTotal() {
        return hasTotal;
    }

    /**
     * Marks presence even for 0, so an explicit total of 0 is written as tag 16 followed by one
     * zero byte.
     */
    public Openlist setTotal(int value) {
        hasTotal = true;
        total_ = value;
        return this;
    }

    /**
     * Resets the value to 0 and drops the flag, so the field is left out of both size and output.
     */
    public Openlist clearTotal() {
        hasTotal = false;
        total_ = 0;
        return this;
    }

    public String getTitle() {
        return title_;
    }

    public boolean hasTitle() {
        return hasTitle;
    }

    /**
     * Null clears instead of throwing. An empty string, by contrast, sets the flag and is still
     * written, costing 2 bytes: tag 26 and length 0.
     */
    public Openlist setTitle(String value) {
        if (value == null) {
            return clearTitle();
        }
        hasTitle = true;
        title_ = value;
        return this;
    }

    public Openlist clearTitle() {
        hasTitle = false;
        title_ = "";
        return this;
    }

    public String getTemplate() {
        return template_;
    }

    public boolean hasTemplate() {
        return hasTemplate;
    }

    /**
     * Same null rule as setTitle. The flag, not the string's contents, decides whether field 4 is
     * written.
     */
    public Openlist setTemplate(String value) {
        if (value == null) {
            return clearTemplate();
        }
        hasTemplate = true;
        template_ = value;
        return this;
    }

    public Openlist clearTemplate() {
        hasTemplate = false;
        template_ = "";
        return this;
    }

    /**
     * Clears every field and the cached size, giving the same state as a fresh instance, so one
     * object can be reused for another parse.
     */
    public final Openlist clear() {
        clearContents();
        clearTotal();
        clearTitle();
        clearTemplate();
        cachedSize = -1;
        return this;
    }

    /**
     * No field is required, so every instance reports complete.
     */
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public int getCachedSize() {
        // Computes the size once on demand. Later edits are not reflected until getSerializedSize
        // is called again.
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public int getSerializedSize() {
        // Example: one Content with a 10-byte body (1+1+10 = 12), total 25 (1+1 = 2) and title
        // "ab" (1+1+2 = 4) add up to 18 bytes. A negative total would take 10 varint bytes instead
        // of 1.
        int size = 0;
        for (Content element : getContentsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasTotal()) {
            size += CodedOutputStreamMicro.computeInt32Size(2, getTotal());
        }
        if (hasTitle()) {
            size += CodedOutputStreamMicro.computeStringSize(3, getTitle());
        }
        if (hasTemplate()) {
            size += CodedOutputStreamMicro.computeStringSize(4, getTemplate());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Entries are written first, then total, title and template. This matches field-number
        // order and the order in which getSerializedSize sums them.
        for (Content element : getContentsList()) {
            output.writeMessage(1, element);
        }
        if (hasTotal()) {
            output.writeInt32(2, getTotal());
        }
        if (hasTitle()) {
            output.writeString(3, getTitle());
        }
        if (hasTemplate()) {
            output.writeString(4, getTemplate());
        }
    }

    @Override
    public Openlist mergeFrom(CodedInputStreamMicro input) throws IOException {
        // Loops until readTag returns 0, which marks the end of the input or of an enclosing
        // length limit.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2. Each record is parsed into a new Content and
                // appended, so parsing into an instance that already has entries extends its list.
                case 10: {
                    Content value = new Content();
                    input.readMessage(value);
                    addContents(value);
                    break;
                }
                // 16 is field 2 as a varint, and 26 and 34 are fields 3 and 4 as length-delimited
                // strings. A repeated singular field keeps the last value read.
                case 16: {
                    setTotal(input.readInt32());
                    break;
                }
                case 26: {
                    setTitle(input.readString());
                    break;
                }
                case 34: {
                    setTemplate(input.readString());
                    break;
                }
                default:
                    // Tags not matched above are skipped by parseUnknownField. A false result ends
                    // the parse with the fields read so far.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * One list entry with fourteen optional fields. Each field has its own has-flag, so an
     * explicit empty string or 0 is kept apart from an absent field.
     */
    public static final class Content extends MessageMicro {
        public static final int NAME_FIELD_NUMBER = 1;
        public static final int UID_FIELD_NUMBER = 2;
        public static final int ADDR_FIELD_NUMBER = 3;
        public static final int X_FIELD_NUMBER = 4;
        public static final int Y_FIELD_NUMBER = 5;
        public static final int TEL_FIELD_NUMBER = 6;
        public static final int DISTANCE_FIELD_NUMBER = 7;
        public static final int SECTION_A_FIELD_NUMBER = 8;
        public static final int SECTION_B_FIELD_NUMBER = 9;
        public static final int SECTION_C_FIELD_NUMBER = 10;
        public static final int SECTION_D_FIELD_NUMBER = 11;
        public static final int SECTION_E_FIELD_NUMBER = 12;
        public static final int SECTION_F_FIELD_NUMBER = 13;
        public static final int SECTION_TEL_FIELD_NUMBER = 14;
        private int cachedSize = -1;
        private boolean hasName;
        /**
         * String fields default to the empty string and int fields to 0, so these getters never
         * return null, unlike the message-typed getters in Mrtl.Content.
         */
        private String name_ = "";
        private boolean hasUid;
        private String uid_ = "";
        private boolean hasAddr;
        private String addr_ = "";
        private boolean hasX;
        private int x_ = 0;
        private boolean hasY;
        private int y_ = 0;
        private boolean hasTel;
        private String tel_ = "";
        private boolean hasDistance;
        private int distance_ = 0;
        private boolean hasSectionA;
        private String sectionA_ = "";
        private boolean hasSectionB;
        private String sectionB_ = "";
        private boolean hasSectionC;
        private String sectionC_ = "";
        private boolean hasSectionD;
        private String sectionD_ = "";
        private boolean hasSectionE;
        private String sectionE_ = "";
        private boolean hasSectionF;
        private String sectionF_ = "";
        private boolean hasSectionTel;
        private String sectionTel_ = "";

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

        public String getName() {
            return name_;
        }

        public boolean hasName() {
            return hasName;
        }

        /**
         * Null clears the field rather than storing null, which keeps getName non-null and keeps
         * null away from computeStringSize and writeString.
         */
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

        public String getUid() {
            return uid_;
        }

        public boolean hasUid() {
            return hasUid;
        }

        /**
         * Same null-clears rule as setName. Any other value, even an empty one, is written as
         * field 2 with tag 18.
         */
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

        public String getAddr() {
            return addr_;
        }

        public boolean hasAddr() {
            return hasAddr;
        }

        /**
         * Stored as given, with no trimming or validation. Any non-null string, including an empty
         * one, sets the flag.
         */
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

        public int getX() {
            return x_;
        }

        public boolean hasX() {
            return hasX;
        }

        /**
         * Any int is accepted. A negative value still sets the flag and is written after tag 32 as
         * a 10-byte varint.
         */
        public Content setX(int value) {
            hasX = true;
            x_ = value;
            return this;
        }

        public Content clearX() {
            hasX = false;
            x_ = 0;
            return this;
        }

        public int getY() {
            return y_;
        }

        public boolean hasY() {
            return hasY;
        }

        /**
         * Marks presence even for 0, so hasY separates an explicit 0 from an absent field that
         * also reads as 0.
         */
        public Content setY(int value) {
            hasY = true;
            y_ = value;
            return this;
        }

        public Content clearY() {
            hasY = false;
            y_ = 0;
            return this;
        }

        public String getTel() {
            return tel_;
        }

        public boolean hasTel() {
            return hasTel;
        }

        /**
         * Null clears the field. Any other value, even empty, is written as field 6 with tag 50.
         */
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

        public int getDistance() {
            return distance_;
        }

        public boolean hasDistance() {
            return hasDistance;
        }

        /**
         * Same int32 rule as x and y: the call sets presence, and the value is written as field 7
         * with tag 56.
         */
        public Content setDistance(int value) {
            hasDistance = true;
            distance_ = value;
            return this;
        }

        public Content clearDistance() {
            hasDistance = false;
            distance_ = 0;
            return this;
        }

        public String getSectionA() {
            return sectionA_;
        }

        public boolean hasSectionA() {
            return hasSectionA;
        }

        /**
         * Fields 8 through 14 share this null-clears pattern. Each is written with its own tag,
         * from 66 to 114 in steps of 8.
         */
        public Content setSectionA(String value) {
            if (value == null) {
                return clearSectionA();
            }
            hasSectionA = true;
            sectionA_ = value;
            return this;
        }

        public Content clearSectionA() {
            hasSectionA = false;
            sectionA_ = "";
            return this;
        }

        public String getSectionB() {
            return sectionB_;
        }

        public boolean hasSectionB() {
            return hasSectionB;
        }

        public Content setSectionB(String value) {
            if (value == null) {
                return clearSectionB();
            }
            hasSectionB = true;
            sectionB_ = value;
            return this;
        }

        public Content clearSectionB() {
            hasSectionB = false;
            sectionB_ = "";
            return this;
        }

        public String getSectionC() {
            return sectionC_;
        }

        public boolean hasSectionC() {
            return hasSectionC;
        }

        public Content setSectionC(String value) {
            if (value == null) {
                return clearSectionC();
            }
            hasSectionC = true;
            sectionC_ = value;
            return this;
        }

        public Content clearSectionC() {
            hasSectionC = false;
            sectionC_ = "";
            return this;
        }

        public String getSectionD() {
            return sectionD_;
        }

        public boolean hasSectionD() {
            return hasSectionD;
        }

        public Content setSectionD(String value) {
            if (value == null) {
                return clearSectionD();
            }
            hasSectionD = true;
            sectionD_ = value;
            return this;
        }

        public Content clearSectionD() {
            hasSectionD = false;
            sectionD_ = "";
            return this;
        }

        public String getSectionE() {
            return sectionE_;
        }

        public boolean hasSectionE() {
            return hasSectionE;
        }

        public Content setSectionE(String value) {
            if (value == null) {
                return clearSectionE();
            }
            hasSectionE = true;
            sectionE_ = value;
            return this;
        }

        public Content clearSectionE() {
            hasSectionE = false;
            sectionE_ = "";
            return this;
        }

        public String getSectionF() {
            return sectionF_;
        }

        public boolean hasSectionF() {
            return hasSectionF;
        }

        public Content setSectionF(String value) {
            if (value == null) {
                return clearSectionF();
            }
            hasSectionF = true;
            sectionF_ = value;
            return this;
        }

        public Content clearSectionF() {
            hasSectionF = false;
            sectionF_ = "";
            return this;
        }

        public String getSectionTel() {
            return sectionTel_;
        }

        public boolean hasSectionTel() {
            return hasSectionTel;
        }

        public Content setSectionTel(String value) {
            if (value == null) {
                return clearSectionTel();
            }
            hasSectionTel = true;
            sectionTel_ = value;
            return this;
        }

        public Content clearSectionTel() {
            hasSectionTel = false;
            sectionTel_ = "";
            return this;
        }

        /**
         * Resets each of the fourteen fields in field-number order and forgets the cached size.
         */
        public final Content clear() {
            clearName();
            clearUid();
            clearAddr();
            clearX();
            clearY();
            clearTel();
            clearDistance();
            clearSectionA();
            clearSectionB();
            clearSectionC();
            clearSectionD();
            clearSectionE();
            clearSectionF();
            clearSectionTel();
            cachedSize = -1;
            return this;
        }

        /**
         * No field is required, so any combination of set and unset fields reports complete.
         */
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public int getCachedSize() {
            // Computes on first use. The stored figure is then returned as is until
            // getSerializedSize runs again.
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            // Every tag here fits in one byte because the largest, 114, is below 128. Example:
            // name "abc" (1+1+3 = 5), x of 100 (1+1 = 2) and distance of 200 (1+2 = 3) total 10
            // bytes.
            int size = 0;
            if (hasName()) {
                size += CodedOutputStreamMicro.computeStringSize(1, getName());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getUid());
            }
            if (hasAddr()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getAddr());
            }
            if (hasX()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getX());
            }
            if (hasY()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getY());
            }
            if (hasTel()) {
                size += CodedOutputStreamMicro.computeStringSize(6, getTel());
            }
            if (hasDistance()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getDistance());
            }
            if (hasSectionA()) {
                size += CodedOutputStreamMicro.computeStringSize(8, getSectionA());
            }
            if (hasSectionB()) {
                size += CodedOutputStreamMicro.computeStringSize(9, getSectionB());
            }
            if (hasSectionC()) {
                size += CodedOutputStreamMicro.computeStringSize(10, getSectionC());
            }
            if (hasSectionD()) {
                size += CodedOutputStreamMicro.computeStringSize(11, getSectionD());
            }
            if (hasSectionE()) {
                size += CodedOutputStreamMicro.computeStringSize(12, getSectionE());
            }
            if (hasSectionF()) {
                size += CodedOutputStreamMicro.computeStringSize(13, getSectionF());
            }
            if (hasSectionTel()) {
                size += CodedOutputStreamMicro.computeStringSize(14, getSectionTel());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Present fields go out in field-number order, 1 through 14, the same order the size
            // is summed in. Absent fields add no bytes.
            if (hasName()) {
                output.writeString(1, getName());
            }
            if (hasUid()) {
                output.writeString(2, getUid());
            }
            if (hasAddr()) {
                output.writeString(3, getAddr());
            }
            if (hasX()) {
                output.writeInt32(4, getX());
            }
            if (hasY()) {
                output.writeInt32(5, getY());
            }
            if (hasTel()) {
                output.writeString(6, getTel());
            }
            if (hasDistance()) {
                output.writeInt32(7, getDistance());
            }
            if (hasSectionA()) {
                output.writeString(8, getSectionA());
            }
            if (hasSectionB()) {
                output.writeString(9, getSectionB());
            }
            if (hasSectionC()) {
                output.writeString(10, getSectionC());
            }
            if (hasSectionD()) {
                output.writeString(11, getSectionD());
            }
            if (hasSectionE()) {
                output.writeString(12, getSectionE());
            }
            if (hasSectionF()) {
                output.writeString(13, getSectionF());
            }
            if (hasSectionTel()) {
                output.writeString(14, getSectionTel());
            }
        }

        @Override
        public Content mergeFrom(CodedInputStreamMicro input) throws IOException {
            // Loops until readTag returns 0, at the end of the input or of the enclosing length
            // limit.
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // String tags use wire type 2 and int tags wire type 0. 10, 18 and 26 are
                    // fields 1 to 3, and 32 and 40 are the int fields 4 and 5.
                    case 10: {
                        setName(input.readString());
                        break;
                    }
                    case 18: {
                        setUid(input.readString());
                        break;
                    }
                    case 26: {
                        setAddr(input.readString());
                        break;
                    }
                    case 32: {
                        setX(input.readInt32());
                        break;
                    }
                    case 40: {
                        setY(input.readInt32());
                        break;
                    }
                    // 50 is field 6, that is (6 << 3) | 2, and 56 is field 7 as a varint.
                    case 50: {
                        setTel(input.readString());
                        break;
                    }
                    case 56: {
                        setDistance(input.readInt32());
                        break;
                    }
                    // 66 through 114 are fields 8 to 14, each computed as (field << 3) | 2.
                    case 66: {
                        setSectionA(input.readString());
                        break;
                    }
                    case 74: {
                        setSectionB(input.readString());
                        break;
                    }
                    case 82: {
                        setSectionC(input.readString());
                        break;
                    }
                    case 90: {
                        setSectionD(input.readString());
                        break;
                    }
                    case 98: {
                        setSectionE(input.readString());
                        break;
                    }
                    case 106: {
                        setSectionF(input.readString());
                        break;
                    }
                    case 114: {
                        setSectionTel(input.readString());
                        break;
                    }
                    default:
                        // Any other tag, including one of these fields sent with a different wire
                        // type, goes to parseUnknownField. A false result ends the parse with the
                        // fields read so far.
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
