/*
 * Protobuf-micro message with nine fields: three repeated lists of Points (fields 1 to 3), three
 * repeated lists of Citys (fields 4 to 6), two optional int32 codes and an optional boolean.
 * Points carries four optional strings, and Citys carries a string and two int32 values; both
 * types are nested here. Repeated lists start as the shared immutable empty list and become
 * ArrayLists on the first add. mergeFrom sends each tag to the matching add or set method.
 * getSerializedSize and writeTo walk the fields in field-number order with the same presence
 * checks, so the computed size matches the bytes written.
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

public final class TrafficPois extends MessageMicro {
    public static final int START_POINTS_FIELD_NUMBER = 1;
    public static final int END_POINTS_FIELD_NUMBER = 2;
    public static final int THROUGH_POINTS_FIELD_NUMBER = 3;
    public static final int START_CITYS_FIELD_NUMBER = 4;
    public static final int END_CITYS_FIELD_NUMBER = 5;
    public static final int THROUGH_CITYS_FIELD_NUMBER = 6;
    public static final int ST_CITY_CODE_FIELD_NUMBER = 7;
    public static final int EN_CITY_CODE_FIELD_NUMBER = 8;
    public static final int IF_NAV_FIELD_NUMBER = 9;
    /**
     * Size from the last getSerializedSize call, or -1 before any. Only clear resets it, so list
     * and field edits leave the old value in place.
     */
    private int cachedSize = -1;
    /**
     * Each list is Collections.emptyList() while empty and an ArrayList after its first add; the
     * add methods use isEmpty to tell the two apart.
     */
    private List<Points> startPoints_ = Collections.emptyList();
    private List<Points> endPoints_ = Collections.emptyList();
    private List<Points> throughPoints_ = Collections.emptyList();
    private List<Citys> startCitys_ = Collections.emptyList();
    private List<Citys> endCitys_ = Collections.emptyList();
    private List<Citys> throughCitys_ = Collections.emptyList();
    /**
     * Each scalar pairs a has-flag with its value, so a stored 0 or false can be told apart from
     * an unset field.
     */
    private boolean hasStCityCode;
    private int stCityCode_ = 0;
    private boolean hasEnCityCode;
    private int enCityCode_ = 0;
    private boolean hasIfNav;
    private boolean ifNav_ = false;

    public static TrafficPois parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (TrafficPois) new TrafficPois().mergeFrom(data);
    }

    public static TrafficPois parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (TrafficPois) new TrafficPois().mergeFrom(data, off, len);
    }

    public static TrafficPois parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static TrafficPois parseFrom(CodedInputStreamMicro input) throws IOException {
        return new TrafficPois().mergeFrom(input);
    }

    /**
     * Returns the live list rather than a copy, so edits through it change the message. Adding to
     * it while it is empty throws, because the empty list is immutable.
     */
    public List<Points> getStartPointsList() {
        return startPoints_;
    }

    public int getStartPointsCount() {
        return startPoints_.size();
    }

    public Points getStartPoints(int index) {
        return startPoints_.get(index);
    }

    /**
     * Replaces the element at index, which must be below getStartPointsCount; a null value throws
     * before the list is touched.
     */
    public TrafficPois setStartPoints(int index, Points value) {
        if (value == null) {
            throw new NullPointerException();
        }
        startPoints_.set(index, value);
        return this;
    }

    public TrafficPois addStartPoints(Points value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The first add replaces the immutable empty list with a new ArrayList, then appends to
        // it.
        if (startPoints_.isEmpty()) {
            startPoints_ = new ArrayList<Points>();
        }
        startPoints_.add(value);
        return this;
    }

    /**
     * Points the field back at the empty list. A list previously returned by getStartPointsList
     * keeps its contents but is no longer part of the message.
     */
    public TrafficPois clearStartPoints() {
        startPoints_ = Collections.emptyList();
        return this;
    }

    public List<Points> getEndPointsList() {
        return endPoints_;
    }

    public int getEndPointsCount() {
        return endPoints_.size();
    }

    public Points getEndPoints(int index) {
        return endPoints_.get(index);
    }

    /**
     * Same index and null rules as setStartPoints, applied to the field-2 list.
     */
    public TrafficPois setEndPoints(int index, Points value) {
        if (value == null) {
            throw new NullPointerException();
        }
        endPoints_.set(index, value);
        return this;
    }

    public TrafficPois addEndPoints(Points value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Each list switches to its own ArrayList independently, so filling endPoints leaves the
        // other lists on the empty list.
        if (endPoints_.isEmpty()) {
            endPoints_ = new ArrayList<Points>();
        }
        endPoints_.add(value);
        return this;
    }

    public TrafficPois clearEndPoints() {
        endPoints_ = Collections.emptyList();
        return this;
    }

    public List<Points> getThroughPointsList() {
        return throughPoints_;
    }

    public int getThroughPointsCount() {
        return throughPoints_.size();
    }

    public Points getThroughPoints(int index) {
        return throughPoints_.get(index);
    }

    public TrafficPois setThroughPoints(int index, Points value) {
        if (value == null) {
            throw new NullPointerException();
        }
        throughPoints_.set(index, value);
        return this;
    }

    /**
     * Through points keep insertion order, and that is the order in which they are written and
     * later read back.
     */
    public TrafficPois addThroughPoints(Points value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (throughPoints_.isEmpty()) {
            throughPoints_ = new ArrayList<Points>();
        }
        throughPoints_.add(value);
        return this;
    }

    public TrafficPois clearThroughPoints() {
        throughPoints_ = Collections.emptyList();
        return this;
    }

    public List<Citys> getStartCitysList() {
        return startCitys_;
    }

    public int getStartCitysCount() {
        return startCitys_.size();
    }

    public Citys getStartCitys(int index) {
        return startCitys_.get(index);
    }

    /**
     * Takes TrafficPois.Citys, a type separate from TrafficCitys.Citys despite the same fields, so
     * entries of one type cannot be put into the other's list.
     */
    public TrafficPois setStartCitys(int index, Citys value) {
        if (value == null) {
            throw new NullPointerException();
        }
        startCitys_.set(index, value);
        return this;
    }

    /**
     * Same lazy ArrayList creation as the point lists; a null value throws before any list is
     * created.
     */
    public TrafficPois addStartCitys(Citys value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (startCitys_.isEmpty()) {
            startCitys_ = new ArrayList<Citys>();
        }
        startCitys_.add(value);
        return this;
    }

    public TrafficPois clearStartCitys() {
        startCitys_ = Collections.emptyList();
        return this;
    }

    public List<Citys> getEndCitysList() {
        return endCitys_;
    }

    public int getEndCitysCount() {
        return endCitys_.size();
    }

    public Citys getEndCitys(int index) {
        return endCitys_.get(index);
    }

    public TrafficPois setEndCitys(int index, Citys value) {
        if (value == null) {
            throw new NullPointerException();
        }
        endCitys_.set(index, value);
        return this;
    }

    public TrafficPois addEndCitys(Citys value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (endCitys_.isEmpty()) {
            endCitys_ = new ArrayList<Citys>();
        }
        endCitys_.add(value);
        return this;
    }

    public TrafficPois clearEndCitys() {
        endCitys_ = Collections.emptyList();
        return this;
    }

    public List<Citys> getThroughCitysList() {
        return throughCitys_;
    }

    public int getThroughCitysCount() {
        return throughCitys_.size();
    }

    public Citys getThroughCitys(int index) {
        return throughCitys_.get(index);
    }

    public TrafficPois setThroughCitys(int index, Citys value) {
        if (value == null) {
            throw new NullPointerException();
        }
        throughCitys_.set(index, value);
        return this;
    }

    /**
     * Each through city becomes its own field-6 entry in the output, so both count and order
     * survive a round trip.
     */
    public TrafficPois addThroughCitys(Citys value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (throughCitys_.isEmpty()) {
            throughCitys_ = new ArrayList<Citys>();
        }
        throughCitys_.add(value);
        return this;
    }

    public TrafficPois clearThroughCitys() {
        throughCitys_ = Collections.emptyList();
        return this;
    }

    /**
     * Returns 0 when unset; hasStCityCode tells that apart from a stored 0.
     */
    public int getStCityCode() {
        return stCityCode_;
    }

    public boolean hasStCityCode() {
        return hasStCityCode;
    }

    /**
     * Any int is accepted and marks the code present; a negative code is written as a 10-byte
     * varint.
     */
    public TrafficPois setStCityCode(int value) {
        hasStCityCode = true;
        stCityCode_ = value;
        return this;
    }

    public TrafficPois clearStCityCode() {
        hasStCityCode = false;
        stCityCode_ = 0;
        return this;
    }

    public int getEnCityCode() {
        return enCityCode_;
    }

    public boolean hasEnCityCode() {
        return hasEnCityCode;
    }

    /**
     * Mirrors setStCityCode for field 8; 0 is a valid stored value once set.
     */
    public TrafficPois setEnCityCode(int value) {
        hasEnCityCode = true;
        enCityCode_ = value;
        return this;
    }

    public TrafficPois clearEnCityCode() {
        hasEnCityCode = false;
        enCityCode_ = 0;
        return this;
    }

    /**
     * Returns false both when the field is unset and when it is set to false; use hasIfNav to tell
     * these apart.
     */
    public boolean getIfNav() {
        return ifNav_;
    }

    public boolean hasIfNav() {
        return hasIfNav;
    }

    /**
     * Setting false still marks ifNav present, so it is written; only clearIfNav or clear leave it
     * out.
     */
    public TrafficPois setIfNav(boolean value) {
        hasIfNav = true;
        ifNav_ = value;
        return this;
    }

    public TrafficPois clearIfNav() {
        hasIfNav = false;
        ifNav_ = false;
        return this;
    }

    /**
     * Resets all nine fields and the cached size. Lists are swapped for the empty list rather than
     * emptied element by element, so Points and Citys objects held elsewhere are unchanged.
     */
    public final TrafficPois clear() {
        clearStartPoints();
        clearEndPoints();
        clearThroughPoints();
        clearStartCitys();
        clearEndCitys();
        clearThroughCitys();
        clearStCityCode();
        clearEnCityCode();
        clearIfNav();
        cachedSize = -1;
        return this;
    }

    /**
     * No field is required, so this always reports true.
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
        for (Points element : getStartPointsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        for (Points element : getEndPointsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, element);
        }
        for (Points element : getThroughPointsList()) {
            size += CodedOutputStreamMicro.computeMessageSize(3, element);
        }
        for (Citys element : getStartCitysList()) {
            size += CodedOutputStreamMicro.computeMessageSize(4, element);
        }
        for (Citys element : getEndCitysList()) {
            size += CodedOutputStreamMicro.computeMessageSize(5, element);
        }
        for (Citys element : getThroughCitysList()) {
            size += CodedOutputStreamMicro.computeMessageSize(6, element);
        }
        if (hasStCityCode()) {
            size += CodedOutputStreamMicro.computeInt32Size(7, getStCityCode());
        }
        if (hasEnCityCode()) {
            size += CodedOutputStreamMicro.computeInt32Size(8, getEnCityCode());
        }
        if (hasIfNav()) {
            size += CodedOutputStreamMicro.computeBoolSize(9, getIfNav());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Points element : getStartPointsList()) {
            output.writeMessage(1, element);
        }
        for (Points element : getEndPointsList()) {
            output.writeMessage(2, element);
        }
        for (Points element : getThroughPointsList()) {
            output.writeMessage(3, element);
        }
        for (Citys element : getStartCitysList()) {
            output.writeMessage(4, element);
        }
        for (Citys element : getEndCitysList()) {
            output.writeMessage(5, element);
        }
        for (Citys element : getThroughCitysList()) {
            output.writeMessage(6, element);
        }
        if (hasStCityCode()) {
            output.writeInt32(7, getStCityCode());
        }
        if (hasEnCityCode()) {
            output.writeInt32(8, getEnCityCode());
        }
        if (hasIfNav()) {
            output.writeBool(9, getIfNav());
        }
    }

    @Override
    public TrafficPois mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // Each nested message gets a new object, which readMessage fills before it is
                    // appended; if reading throws, nothing is added.
                    Points value = new Points();
                    input.readMessage(value);
                    addStartPoints(value);
                    break;
                }
                case 18: {
                    Points value = new Points();
                    input.readMessage(value);
                    addEndPoints(value);
                    break;
                }
                case 26: {
                    Points value = new Points();
                    input.readMessage(value);
                    addThroughPoints(value);
                    break;
                }
                case 34: {
                    Citys value = new Citys();
                    input.readMessage(value);
                    addStartCitys(value);
                    break;
                }
                case 42: {
                    Citys value = new Citys();
                    input.readMessage(value);
                    addEndCitys(value);
                    break;
                }
                case 50: {
                    Citys value = new Citys();
                    input.readMessage(value);
                    addThroughCitys(value);
                    break;
                }
                case 56: {
                    setStCityCode(input.readInt32());
                    break;
                }
                case 64: {
                    setEnCityCode(input.readInt32());
                    break;
                }
                case 72: {
                    // readBool treats any nonzero varint as true.
                    setIfNav(input.readBool());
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
     * City entry with an optional name and two optional int32 values, code and num; it is a
     * distinct type from TrafficCitys.Citys.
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
         * Null clears name back to the empty string, so getName never returns null.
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
         * Once set, 0 is still written; only clearCode or clear remove it from the output.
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

        /**
         * Same rule as setCode: every int, including 0 and negatives, marks num present.
         */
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
            // Computes only when no size is stored; setters do not reset it.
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

    /**
     * Place entry with four optional strings, name, addr, uid and geo, each written only when its
     * flag is set.
     */
    public static final class Points extends MessageMicro {
        public static final int NAME_FIELD_NUMBER = 1;
        public static final int ADDR_FIELD_NUMBER = 2;
        public static final int UID_FIELD_NUMBER = 3;
        public static final int GEO_FIELD_NUMBER = 4;
        private int cachedSize = -1;
        private boolean hasName;
        private String name_ = "";
        private boolean hasAddr;
        private String addr_ = "";
        private boolean hasUid;
        private String uid_ = "";
        private boolean hasGeo;
        private String geo_ = "";

        public static Points parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Points) new Points().mergeFrom(data);
        }

        public static Points parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Points) new Points().mergeFrom(data, off, len);
        }

        public static Points parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Points parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Points().mergeFrom(input);
        }

        public String getName() {
            return name_;
        }

        public boolean hasName() {
            return hasName;
        }

        /**
         * Null clears the field; any other string is kept as given, with no trimming or checks.
         */
        public Points setName(String value) {
            if (value == null) {
                return clearName();
            }
            hasName = true;
            name_ = value;
            return this;
        }

        public Points clearName() {
            hasName = false;
            name_ = "";
            return this;
        }

        public String getAddr() {
            return addr_;
        }

        public boolean hasAddr() {
            return hasAddr;
        }

        public Points setAddr(String value) {
            if (value == null) {
                return clearAddr();
            }
            hasAddr = true;
            addr_ = value;
            return this;
        }

        public Points clearAddr() {
            hasAddr = false;
            addr_ = "";
            return this;
        }

        public String getUid() {
            return uid_;
        }

        public boolean hasUid() {
            return hasUid;
        }

        /**
         * Same null rule as setName: null clears uid instead of storing null.
         */
        public Points setUid(String value) {
            if (value == null) {
                return clearUid();
            }
            hasUid = true;
            uid_ = value;
            return this;
        }

        public Points clearUid() {
            hasUid = false;
            uid_ = "";
            return this;
        }

        public String getGeo() {
            return geo_;
        }

        public boolean hasGeo() {
            return hasGeo;
        }

        /**
         * geo is stored and written as an opaque string, and nothing here parses its contents.
         */
        public Points setGeo(String value) {
            if (value == null) {
                return clearGeo();
            }
            hasGeo = true;
            geo_ = value;
            return this;
        }

        public Points clearGeo() {
            hasGeo = false;
            geo_ = "";
            return this;
        }

        /**
         * Resets all four strings to unset and drops the cached size.
         */
        public final Points clear() {
            clearName();
            clearAddr();
            clearUid();
            clearGeo();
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
            if (hasAddr()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getAddr());
            }
            if (hasUid()) {
                size += CodedOutputStreamMicro.computeStringSize(3, getUid());
            }
            if (hasGeo()) {
                size += CodedOutputStreamMicro.computeStringSize(4, getGeo());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasName()) {
                output.writeString(1, getName());
            }
            if (hasAddr()) {
                output.writeString(2, getAddr());
            }
            if (hasUid()) {
                output.writeString(3, getUid());
            }
            if (hasGeo()) {
                output.writeString(4, getGeo());
            }
        }

        @Override
        public Points mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        setName(input.readString());
                        break;
                    }
                    case 18: {
                        setAddr(input.readString());
                        break;
                    }
                    case 26: {
                        setUid(input.readString());
                        break;
                    }
                    case 34: {
                        setGeo(input.readString());
                        break;
                    }
                    default:
                        // Unknown fields go to parseUnknownField; a false result ends parsing
                        // early and returns what was read.
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
