/*
 * Defines a protobuf-micro message tree. A WalkPlan holds repeated Routes and an optional Option;
 * each Routes holds Legs, and each Legs holds Steps. Option holds one optional Start, repeated End
 * entries, one optional StartCity, repeated EndCity entries and an int32. Every class follows one
 * pattern: static parseFrom overloads create an empty instance and feed it to mergeFrom, which
 * reads tags until end of input and dispatches on field number and wire type. getSerializedSize
 * sums each present field's encoded length into cachedSize, and writeTo emits the same fields in
 * ascending field-number order. A singular field's presence is tracked by a separate has flag
 * rather than by its value, and each repeated field starts as the shared immutable empty list,
 * which is swapped for an ArrayList on the first add.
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
 * Root message: field 1 is repeated Routes and field 2 is the optional Option. No field is
 * required, so any combination encodes, including none; an empty WalkPlan serializes to zero
 * bytes.
 */
public final class WalkPlan extends MessageMicro {
    /**
     * These numbers match the tags mergeFrom switches on. A tag is the field number shifted left
     * three bits plus the wire type, and nested messages use wire type 2, so field 1 gives 10 and
     * field 2 gives 18.
     */
    public static final int ROUTES_FIELD_NUMBER = 1;
    public static final int OPTION_FIELD_NUMBER = 2;
    /**
     * -1 marks the size as not yet computed. getSerializedSize overwrites it on every run, and
     * only clear() resets it, so setters and adders leave the old value in place until the next
     * size pass.
     */
    private int cachedSize = -1;
    /**
     * Starts as the immutable shared empty list. addRoutes swaps in an ArrayList on the first add,
     * and clearRoutes points back at the empty list instead of emptying the ArrayList in place.
     */
    private List<Routes> routes_ = Collections.emptyList();
    /**
     * Kept in step with option_: it is true exactly when option_ is non-null, because
     * setOption(null) is routed to clearOption.
     */
    private boolean hasOption;
    private Option option_ = null;

    /**
     * The inherited byte-array mergeFrom returns the base message type, hence the cast. Starting
     * from a fresh instance means the result holds only what the bytes contain.
     */
    public static WalkPlan parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (WalkPlan) new WalkPlan().mergeFrom(data);
    }

    /**
     * Parses only the len bytes of data that begin at off, so a message embedded in a larger
     * buffer can be read in place.
     */
    public static WalkPlan parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (WalkPlan) new WalkPlan().mergeFrom(data, off, len);
    }

    /**
     * Wraps the stream in a coded reader and delegates. Parsing runs until the reader reports end
     * of input, so the stream should carry exactly one WalkPlan and nothing after it.
     */
    public static WalkPlan parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static WalkPlan parseFrom(CodedInputStreamMicro input) throws IOException {
        return new WalkPlan().mergeFrom(input);
    }

    /**
     * Returns the live backing list, not a copy. Before the first add it is the immutable empty
     * list, so calling add on it throws UnsupportedOperationException. After that, changes made
     * through the returned list show up in this message.
     */
    public List<Routes> getRoutesList() {
        return routes_;
    }

    public int getRoutesCount() {
        return routes_.size();
    }

    /**
     * Valid indexes run from 0 to getRoutesCount() - 1; any other index throws, as List.get does.
     */
    public Routes getRoutes(int index) {
        return routes_.get(index);
    }

    /**
     * Replaces an existing element only and cannot grow the list, so on a message with no routes
     * every index throws. Null is rejected first, so the list never holds a null entry.
     */
    public WalkPlan setRoutes(int index, Routes value) {
        if (value == null) {
            throw new NullPointerException();
        }
        routes_.set(index, value);
        return this;
    }

    /**
     * Example: on a new WalkPlan the first call finds the empty list, replaces it with an
     * ArrayList and adds to it, giving count 1; a second call skips the swap and the count becomes
     * 2. The isEmpty test also fires if a caller has emptied the list obtained from getRoutesList,
     * and a new ArrayList then replaces that list.
     */
    public WalkPlan addRoutes(Routes value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (routes_.isEmpty()) {
            routes_ = new ArrayList<Routes>();
        }
        routes_.add(value);
        return this;
    }

    public WalkPlan clearRoutes() {
        routes_ = Collections.emptyList();
        return this;
    }

    public Option getOption() {
        return option_;
    }

    public boolean hasOption() {
        return hasOption;
    }

    /**
     * Unlike addRoutes, a null argument does not throw. It clears the field instead, so hasOption
     * stays false and no Option is written.
     */
    public WalkPlan setOption(Option value) {
        if (value == null) {
            return clearOption();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    public WalkPlan clearOption() {
        hasOption = false;
        option_ = null;
        return this;
    }

    /**
     * Resets both fields and sets cachedSize back to -1, so the next getCachedSize recomputes from
     * scratch instead of returning the size of the old contents.
     */
    public final WalkPlan clear() {
        clearRoutes();
        clearOption();
        cachedSize = -1;
        return this;
    }

    /**
     * Always true: no field is required, so nothing has to be checked before writing.
     */
    public final boolean isInitialized() {
        return true;
    }

    /**
     * Computes the size only while cachedSize is still -1. After that it returns the stored value
     * even if fields have changed since, so call getSerializedSize after edits when an exact count
     * matters.
     */
    @Override
    public int getCachedSize() {
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    /**
     * Adds the framed length of each Routes entry, plus the Option when present, then stores the
     * total in cachedSize. A nested message costs a one-byte tag, a varint length and its own
     * bytes: a Routes that encodes to 5 bytes adds 1 + 1 + 5 = 7. The Option is counted under the
     * same hasOption test that writeTo uses.
     */
    @Override
    public int getSerializedSize() {
        int size = 0;
        for (Routes element : getRoutesList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, getOption());
        }
        cachedSize = size;
        return size;
    }

    /**
     * Writes the same fields, under the same conditions, that getSerializedSize counts. The two
     * must change together, or the stored size will disagree with the bytes actually written.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        for (Routes element : getRoutesList()) {
            output.writeMessage(1, element);
        }
        if (hasOption()) {
            output.writeMessage(2, getOption());
        }
    }

    /**
     * Reads tag after tag and adds to this message rather than replacing it. Repeated Routes are
     * appended after any already present, and a later Option replaces an earlier one wholesale
     * instead of merging their fields.
     */
    @Override
    public WalkPlan mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            // readTag yields 0 at the end of input, which is how the loop normally ends.
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Field 1 with wire type 2. The nested Routes is parsed from its length-prefixed
                // bytes into a fresh instance, then appended.
                case 10: {
                    Routes value = new Routes();
                    input.readMessage(value);
                    addRoutes(value);
                    break;
                }
                // Field 2 with wire type 2. Each occurrence builds a new Option, so if the field
                // appears twice only the last one survives.
                case 18: {
                    Option value = new Option();
                    input.readMessage(value);
                    setOption(value);
                    break;
                }
                // Unrecognised tags are handed to the base class. When it reports false, parsing
                // stops and the message read so far is returned. No field here keeps skipped data,
                // so writeTo cannot emit it again.
                default:
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Holds one optional Start (field 1), repeated End entries (field 2), one optional StartCity
     * (field 3), repeated EndCity entries (field 4) and an optional int32 disSy (field 5). The
     * start side allows at most one of each, while End and EndCity accept any number of entries.
     */
    public static final class Option extends MessageMicro {
        public static final int START_FIELD_NUMBER = 1;
        public static final int END_FIELD_NUMBER = 2;
        public static final int START_CITY_FIELD_NUMBER = 3;
        public static final int END_CITY_FIELD_NUMBER = 4;
        /**
         * disSy is the only scalar field here, so its tag uses varint wire type 0: (5 << 3) | 0 =
         * 40, the case mergeFrom matches.
         */
        public static final int DIS_SY_FIELD_NUMBER = 5;
        private int cachedSize = -1;
        private boolean hasStart;
        private Start start_ = null;
        private List<End> end_ = Collections.emptyList();
        private boolean hasStartCity;
        private StartCity startCity_ = null;
        private List<EndCity> endCity_ = Collections.emptyList();
        /**
         * Needed because 0 is both the default and a legal value. Without this flag, a disSy set
         * to 0 could not be told apart from an unset one.
         */
        private boolean hasDisSy;
        private int disSy_ = 0;

        public static Option parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Option) new Option().mergeFrom(data);
        }

        public static Option parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Option) new Option().mergeFrom(data, off, len);
        }

        public static Option parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Option parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Option().mergeFrom(input);
        }

        public Start getStart() {
            return start_;
        }

        public boolean hasStart() {
            return hasStart;
        }

        /**
         * A null argument clears the field instead of throwing, the same rule WalkPlan.setOption
         * follows.
         */
        public Option setStart(Start value) {
            if (value == null) {
                return clearStart();
            }
            hasStart = true;
            start_ = value;
            return this;
        }

        public Option clearStart() {
            hasStart = false;
            start_ = null;
            return this;
        }

        public List<End> getEndList() {
            return end_;
        }

        public int getEndCount() {
            return end_.size();
        }

        public End getEnd(int index) {
            return end_.get(index);
        }

        /**
         * Only overwrites an existing position; growing the list goes through addEnd. Null is
         * refused, so the list never holds a null End.
         */
        public Option setEnd(int index, End value) {
            if (value == null) {
                throw new NullPointerException();
            }
            end_.set(index, value);
            return this;
        }

        /**
         * The isEmpty check swaps the immutable empty list for an ArrayList before the first add;
         * without the swap, the add would throw UnsupportedOperationException.
         */
        public Option addEnd(End value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (end_.isEmpty()) {
                end_ = new ArrayList<End>();
            }
            end_.add(value);
            return this;
        }

        /**
         * Points back to the shared empty list, so a list obtained earlier from getEndList keeps
         * its old contents and is no longer this message's list.
         */
        public Option clearEnd() {
            end_ = Collections.emptyList();
            return this;
        }

        public StartCity getStartCity() {
            return startCity_;
        }

        public boolean hasStartCity() {
            return hasStartCity;
        }

        public Option setStartCity(StartCity value) {
            if (value == null) {
                return clearStartCity();
            }
            hasStartCity = true;
            startCity_ = value;
            return this;
        }

        public Option clearStartCity() {
            hasStartCity = false;
            startCity_ = null;
            return this;
        }

        public List<EndCity> getEndCityList() {
            return endCity_;
        }

        public int getEndCityCount() {
            return endCity_.size();
        }

        public EndCity getEndCity(int index) {
            return endCity_.get(index);
        }

        /**
         * Like setEnd, this can only replace an index that already exists; on a message with no
         * EndCity entries every index throws.
         */
        public Option setEndCity(int index, EndCity value) {
            if (value == null) {
                throw new NullPointerException();
            }
            endCity_.set(index, value);
            return this;
        }

        /**
         * Uses the same lazy swap as addEnd. EndCity entries accumulate in call order, and writeTo
         * emits them in that order.
         */
        public Option addEndCity(EndCity value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (endCity_.isEmpty()) {
                endCity_ = new ArrayList<EndCity>();
            }
            endCity_.add(value);
            return this;
        }

        public Option clearEndCity() {
            endCity_ = Collections.emptyList();
            return this;
        }

        public int getDisSy() {
            return disSy_;
        }

        public boolean hasDisSy() {
            return hasDisSy;
        }

        /**
         * Marks the field present for every value, 0 included. A set 0 still costs two bytes on
         * the wire: tag 40 plus a one-byte varint 0.
         */
        public Option setDisSy(int value) {
            hasDisSy = true;
            disSy_ = value;
            return this;
        }

        /**
         * Resets the value as well as the flag, so getDisSy returns 0 for an absent field.
         */
        public Option clearDisSy() {
            hasDisSy = false;
            disSy_ = 0;
            return this;
        }

        /**
         * Clears all five fields and resets cachedSize, so a reused Option reports a fresh size on
         * its next getCachedSize.
         */
        public final Option clear() {
            clearStart();
            clearEnd();
            clearStartCity();
            clearEndCity();
            clearDisSy();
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
         * Worked example: a Start that encodes to 3 bytes adds 1 + 1 + 3 = 5. Two End entries of 4
         * bytes each add 6 + 6 = 12. A disSy of 300 adds a one-byte tag plus a two-byte varint, 3.
         * The total is 20, which is stored in cachedSize.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            if (hasStart()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, getStart());
            }
            for (End element : getEndList()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, element);
            }
            if (hasStartCity()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getStartCity());
            }
            for (EndCity element : getEndCityList()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, element);
            }
            // int32 encoding sign-extends negatives to 64 bits, so a negative disSy takes a
            // ten-byte varint; -1 therefore adds 11 bytes with its tag.
            if (hasDisSy()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getDisSy());
            }
            cachedSize = size;
            return size;
        }

        /**
         * Emits fields in ascending field number, matching the order getSerializedSize counts
         * them. Each repeated entry is written with its own tag, in list order.
         */
        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasStart()) {
                output.writeMessage(1, getStart());
            }
            for (End element : getEndList()) {
                output.writeMessage(2, element);
            }
            if (hasStartCity()) {
                output.writeMessage(3, getStartCity());
            }
            for (EndCity element : getEndCityList()) {
                output.writeMessage(4, element);
            }
            if (hasDisSy()) {
                output.writeInt32(5, getDisSy());
            }
        }

        /**
         * Dispatches on the full tag, not the field number alone. A known field arriving with a
         * different wire type falls to the default branch and is skipped rather than misread.
         */
        @Override
        public Option mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        Start value = new Start();
                        input.readMessage(value);
                        setStart(value);
                        break;
                    }
                    case 18: {
                        End value = new End();
                        input.readMessage(value);
                        addEnd(value);
                        break;
                    }
                    // (3 << 3) | 2 = 26: StartCity as a length-delimited nested message. A second
                    // occurrence replaces the first.
                    case 26: {
                        StartCity value = new StartCity();
                        input.readMessage(value);
                        setStartCity(value);
                        break;
                    }
                    // (4 << 3) | 2 = 34: each occurrence appends one EndCity, so entries keep
                    // their stream order.
                    case 34: {
                        EndCity value = new EndCity();
                        input.readMessage(value);
                        addEndCity(value);
                        break;
                    }
                    // disSy is read as a varint int32. Each occurrence overwrites the last, so the
                    // final value in the stream wins.
                    case 40: {
                        setDisSy(input.readInt32());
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
         * Repeated int32 spt in field 1 plus an optional string wd in field 2. This is the same
         * layout as Start.
         */
        public static final class End extends MessageMicro {
            public static final int SPT_FIELD_NUMBER = 1;
            public static final int WD_FIELD_NUMBER = 2;
            private int cachedSize = -1;
            /**
             * Holds boxed Integers: values are boxed on add and unboxed on get.
             */
            private List<Integer> spt_ = Collections.emptyList();
            private boolean hasWd;
            private String wd_ = "";

            public static End parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (End) new End().mergeFrom(data);
            }

            public static End parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (End) new End().mergeFrom(data, off, len);
            }

            public static End parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static End parseFrom(CodedInputStreamMicro input) throws IOException {
                return new End().mergeFrom(input);
            }

            public List<Integer> getSptList() {
                return spt_;
            }

            public int getSptCount() {
                return spt_.size();
            }

            /**
             * Unboxes the stored Integer. The list holds no nulls, because addSpt and setSpt take
             * a primitive int.
             */
            public int getSpt(int index) {
                return spt_.get(index);
            }

            /**
             * Only replaces a value at a position that already exists; it throws for any other
             * index.
             */
            public End setSpt(int index, int value) {
                spt_.set(index, value);
                return this;
            }

            /**
             * Each call appends one value. mergeFrom calls it once per tag-8 entry, so values keep
             * their stream order.
             */
            public End addSpt(int value) {
                if (spt_.isEmpty()) {
                    spt_ = new ArrayList<Integer>();
                }
                spt_.add(value);
                return this;
            }

            public End clearSpt() {
                spt_ = Collections.emptyList();
                return this;
            }

            public String getWd() {
                return wd_;
            }

            public boolean hasWd() {
                return hasWd;
            }

            /**
             * Null clears the field instead of throwing, so wd_ is never null.
             */
            public End setWd(String value) {
                if (value == null) {
                    return clearWd();
                }
                hasWd = true;
                wd_ = value;
                return this;
            }

            public End clearWd() {
                hasWd = false;
                wd_ = "";
                return this;
            }

            public final End clear() {
                clearSpt();
                clearWd();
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
             * Each spt value costs its own one-byte tag plus its varint: values 1 and 200 give (1
             * + 1) + (1 + 2) = 5. A wd of three ASCII characters adds 1 + 1 + 3 = 5. String size
             * counts UTF-8 bytes, not chars, so non-ASCII text costs more than its length.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                for (int element : getSptList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, element);
                }
                if (hasWd()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getWd());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Each spt element is written under its own tag rather than as one packed block,
                // matching the per-element sizes counted above.
                for (int element : getSptList()) {
                    output.writeInt32(1, element);
                }
                if (hasWd()) {
                    output.writeString(2, getWd());
                }
            }

            /**
             * Tag 8 is field 1 as a varint: one spt value per tag, appended. Tag 18 is field 2 as
             * a length-delimited wd string; a second wd replaces the first.
             */
            @Override
            public End mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            addSpt(input.readInt32());
                            break;
                        }
                        case 18: {
                            setWd(input.readString());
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
         * A single optional int32 code in field 1, with a presence flag so that a code of 0 can
         * still be sent.
         */
        public static final class EndCity extends MessageMicro {
            public static final int CODE_FIELD_NUMBER = 1;
            private int cachedSize = -1;
            private boolean hasCode;
            private int code_ = 0;

            public static EndCity parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (EndCity) new EndCity().mergeFrom(data);
            }

            public static EndCity parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (EndCity) new EndCity().mergeFrom(data, off, len);
            }

            public static EndCity parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static EndCity parseFrom(CodedInputStreamMicro input) throws IOException {
                return new EndCity().mergeFrom(input);
            }

            public int getCode() {
                return code_;
            }

            public boolean hasCode() {
                return hasCode;
            }

            /**
             * Sets the flag for every value, so even code 0 is written out as tag 8 followed by a
             * zero byte.
             */
            public EndCity setCode(int value) {
                hasCode = true;
                code_ = value;
                return this;
            }

            public EndCity clearCode() {
                hasCode = false;
                code_ = 0;
                return this;
            }

            public final EndCity clear() {
                clearCode();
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
             * Returns 0 when code is unset. An empty EndCity still costs two bytes inside Option:
             * tag 34 plus a length byte of 0. With code 7 it is 2 bytes long, so its framed entry
             * costs 4.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasCode()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getCode());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasCode()) {
                    output.writeInt32(1, getCode());
                }
            }

            /**
             * Tag 8 is field 1 as a varint. A repeated tag 8 overwrites code, so the last value
             * wins. Every other tag is skipped.
             */
            @Override
            public EndCity mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            setCode(input.readInt32());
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
         * Same two fields and tags as End: repeated int32 spt in field 1 and optional string wd in
         * field 2. Option stores at most one Start, through setStart.
         */
        public static final class Start extends MessageMicro {
            public static final int SPT_FIELD_NUMBER = 1;
            public static final int WD_FIELD_NUMBER = 2;
            private int cachedSize = -1;
            private List<Integer> spt_ = Collections.emptyList();
            private boolean hasWd;
            private String wd_ = "";

            public static Start parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Start) new Start().mergeFrom(data);
            }

            public static Start parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (Start) new Start().mergeFrom(data, off, len);
            }

            public static Start parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static Start parseFrom(CodedInputStreamMicro input) throws IOException {
                return new Start().mergeFrom(input);
            }

            public List<Integer> getSptList() {
                return spt_;
            }

            public int getSptCount() {
                return spt_.size();
            }

            public int getSpt(int index) {
                return spt_.get(index);
            }

            public Start setSpt(int index, int value) {
                spt_.set(index, value);
                return this;
            }

            /**
             * Lazily replaces the shared empty list on the first value: adding 3 and then 9 leaves
             * getSptList holding 3 and 9, in that order.
             */
            public Start addSpt(int value) {
                if (spt_.isEmpty()) {
                    spt_ = new ArrayList<Integer>();
                }
                spt_.add(value);
                return this;
            }

            public Start clearSpt() {
                spt_ = Collections.emptyList();
                return this;
            }

            public String getWd() {
                return wd_;
            }

            public boolean hasWd() {
                return hasWd;
            }

            /**
             * Null clears the field, so wd_ is never null and hasWd is false afterwards.
             */
            public Start setWd(String value) {
                if (value == null) {
                    return clearWd();
                }
                hasWd = true;
                wd_ = value;
                return this;
            }

            public Start clearWd() {
                hasWd = false;
                wd_ = "";
                return this;
            }

            public final Start clear() {
                clearSpt();
                clearWd();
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
             * An empty Start sums to 0, yet Option still counts 2 bytes for it whenever hasStart
             * is true: tag 10 plus a length of 0.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                for (int element : getSptList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, element);
                }
                if (hasWd()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getWd());
                }
                cachedSize = size;
                return size;
            }

            /**
             * Mirrors getSerializedSize: spt values first, each under its own tag, then wd if it
             * is present.
             */
            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (int element : getSptList()) {
                    output.writeInt32(1, element);
                }
                if (hasWd()) {
                    output.writeString(2, getWd());
                }
            }

            /**
             * Reads spt as individual tag-8 varints, the form writeTo emits. A repeated tag 18
             * overwrites wd.
             */
            @Override
            public Start mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            addSpt(input.readInt32());
                            break;
                        }
                        case 18: {
                            setWd(input.readString());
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
         * A single optional int32 code in field 1. Option holds at most one StartCity, while
         * EndCity entries repeat.
         */
        public static final class StartCity extends MessageMicro {
            public static final int CODE_FIELD_NUMBER = 1;
            private int cachedSize = -1;
            private boolean hasCode;
            private int code_ = 0;

            public static StartCity parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (StartCity) new StartCity().mergeFrom(data);
            }

            public static StartCity parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (StartCity) new StartCity().mergeFrom(data, off, len);
            }

            public static StartCity parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static StartCity parseFrom(CodedInputStreamMicro input) throws IOException {
                return new StartCity().mergeFrom(input);
            }

            public int getCode() {
                return code_;
            }

            public boolean hasCode() {
                return hasCode;
            }

            /**
             * Marks presence even for 0, so writeTo emits tag 8 followed by the varint.
             */
            public StartCity setCode(int value) {
                hasCode = true;
                code_ = value;
                return this;
            }

            public StartCity clearCode() {
                hasCode = false;
                code_ = 0;
                return this;
            }

            public final StartCity clear() {
                clearCode();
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
             * Example: a code of 1000 needs a two-byte varint, so with its one-byte tag the total
             * is 3. An unset code gives 0.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasCode()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getCode());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasCode()) {
                    output.writeInt32(1, getCode());
                }
            }

            /**
             * A repeated tag 8 overwrites code, so the last value in the stream wins.
             */
            @Override
            public StartCity mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            setCode(input.readInt32());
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
     * Holds only repeated Legs in field 1. With no scalar fields, its size is just the sum of its
     * legs' framed sizes.
     */
    public static final class Routes extends MessageMicro {
        public static final int LEGS_FIELD_NUMBER = 1;
        private int cachedSize = -1;
        private List<Legs> legs_ = Collections.emptyList();

        public static Routes parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
            return (Routes) new Routes().mergeFrom(data);
        }

        public static Routes parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
            return (Routes) new Routes().mergeFrom(data, off, len);
        }

        public static Routes parseFrom(InputStream is) throws IOException {
            return parseFrom(CodedInputStreamMicro.newInstance(is));
        }

        public static Routes parseFrom(CodedInputStreamMicro input) throws IOException {
            return new Routes().mergeFrom(input);
        }

        /**
         * Returns the live list. Before any addLegs it is immutable, and a clearLegs detaches any
         * list handed out earlier.
         */
        public List<Legs> getLegsList() {
            return legs_;
        }

        public int getLegsCount() {
            return legs_.size();
        }

        public Legs getLegs(int index) {
            return legs_.get(index);
        }

        public Routes setLegs(int index, Legs value) {
            if (value == null) {
                throw new NullPointerException();
            }
            legs_.set(index, value);
            return this;
        }

        /**
         * Rejects null before the lazy list swap, so a failed call leaves legs_ unchanged.
         */
        public Routes addLegs(Legs value) {
            if (value == null) {
                throw new NullPointerException();
            }
            if (legs_.isEmpty()) {
                legs_ = new ArrayList<Legs>();
            }
            legs_.add(value);
            return this;
        }

        /**
         * Drops every Legs by pointing back at the shared empty list; the next addLegs allocates a
         * new ArrayList.
         */
        public Routes clearLegs() {
            legs_ = Collections.emptyList();
            return this;
        }

        public final Routes clear() {
            clearLegs();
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
         * Example: legs of 10 and 200 bytes give (1 + 1 + 10) + (1 + 2 + 200) = 215, since a
         * length of 200 needs a two-byte varint.
         */
        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Legs element : getLegsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            for (Legs element : getLegsList()) {
                output.writeMessage(1, element);
            }
        }

        /**
         * Each tag 10 yields a new Legs, appended in stream order. readMessage limits the nested
         * parse to the declared length, so it cannot run into the following field.
         */
        @Override
        public Routes mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        Legs value = new Legs();
                        input.readMessage(value);
                        addLegs(value);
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
         * Carries an int32 distance (field 1), repeated Steps (field 2) and an int32 duration
         * (field 3). writeTo places the steps between the two scalars, following field-number
         * order.
         */
        public static final class Legs extends MessageMicro {
            public static final int DISTANCE_FIELD_NUMBER = 1;
            public static final int STEPS_FIELD_NUMBER = 2;
            public static final int DURATION_FIELD_NUMBER = 3;
            private int cachedSize = -1;
            /**
             * Presence flag, so a distance of 0 can be told apart from an unset one; clearDistance
             * resets both the flag and the value.
             */
            private boolean hasDistance;
            private int distance_ = 0;
            private List<Steps> steps_ = Collections.emptyList();
            private boolean hasDuration;
            private int duration_ = 0;

            public static Legs parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Legs) new Legs().mergeFrom(data);
            }

            public static Legs parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (Legs) new Legs().mergeFrom(data, off, len);
            }

            public static Legs parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static Legs parseFrom(CodedInputStreamMicro input) throws IOException {
                return new Legs().mergeFrom(input);
            }

            public int getDistance() {
                return distance_;
            }

            public boolean hasDistance() {
                return hasDistance;
            }

            /**
             * Accepts any int, negatives included; on the wire, each negative value costs a
             * ten-byte varint.
             */
            public Legs setDistance(int value) {
                hasDistance = true;
                distance_ = value;
                return this;
            }

            public Legs clearDistance() {
                hasDistance = false;
                distance_ = 0;
                return this;
            }

            public List<Steps> getStepsList() {
                return steps_;
            }

            public int getStepsCount() {
                return steps_.size();
            }

            public Steps getSteps(int index) {
                return steps_.get(index);
            }

            /**
             * Replaces an existing Steps only. Null throws before the list is touched.
             */
            public Legs setSteps(int index, Steps value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                steps_.set(index, value);
                return this;
            }

            /**
             * Appends one Steps, swapping out the immutable empty list on the first call;
             * mergeFrom calls it once per tag 18.
             */
            public Legs addSteps(Steps value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (steps_.isEmpty()) {
                    steps_ = new ArrayList<Steps>();
                }
                steps_.add(value);
                return this;
            }

            public Legs clearSteps() {
                steps_ = Collections.emptyList();
                return this;
            }

            public int getDuration() {
                return duration_;
            }

            public boolean hasDuration() {
                return hasDuration;
            }

            /**
             * Sets the flag even for 0, so a zero duration is still written under tag 24.
             */
            public Legs setDuration(int value) {
                hasDuration = true;
                duration_ = value;
                return this;
            }

            public Legs clearDuration() {
                hasDuration = false;
                duration_ = 0;
                return this;
            }

            public final Legs clear() {
                clearDistance();
                clearSteps();
                clearDuration();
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
             * Example: distance 150 and duration 60 with no steps give (1 + 2) + (1 + 1) = 5
             * bytes, since 150 needs a two-byte varint.
             */
            @Override
            public int getSerializedSize() {
                int size = 0;
                if (hasDistance()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getDistance());
                }
                for (Steps element : getStepsList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(2, element);
                }
                if (hasDuration()) {
                    size += CodedOutputStreamMicro.computeInt32Size(3, getDuration());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDistance()) {
                    output.writeInt32(1, getDistance());
                }
                for (Steps element : getStepsList()) {
                    output.writeMessage(2, element);
                }
                if (hasDuration()) {
                    output.writeInt32(3, getDuration());
                }
            }

            /**
             * Tags: 8 is the distance varint, 18 is one Steps message, and 24 is the duration
             * varint ((3 << 3) | 0). Scalars that repeat overwrite each other, while steps
             * accumulate.
             */
            @Override
            public Legs mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            setDistance(input.readInt32());
                            break;
                        }
                        case 18: {
                            Steps value = new Steps();
                            input.readMessage(value);
                            addSteps(value);
                            break;
                        }
                        case 24: {
                            setDuration(input.readInt32());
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
             * Leaf message: two strings (instructions, road), two int32 values (duration,
             * distance) and a repeated int32 spath. Its field numbers differ from those in Legs:
             * distance is 3 here but 1 in Legs, and duration is 2 here but 3 in Legs.
             */
            public static final class Steps extends MessageMicro {
                public static final int INSTRUCTIONS_FIELD_NUMBER = 1;
                public static final int DURATION_FIELD_NUMBER = 2;
                public static final int DISTANCE_FIELD_NUMBER = 3;
                public static final int ROAD_FIELD_NUMBER = 4;
                public static final int SPATH_FIELD_NUMBER = 5;
                private int cachedSize = -1;
                private boolean hasInstructions;
                private String instructions_ = "";
                private boolean hasDuration;
                private int duration_ = 0;
                private boolean hasDistance;
                private int distance_ = 0;
                private boolean hasRoad;
                private String road_ = "";
                /**
                 * Unlike the other repeated fields, spath has no index getter or setter; elements
                 * are read through getSpathList.
                 */
                private List<Integer> spath_ = Collections.emptyList();

                public static Steps parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                    return (Steps) new Steps().mergeFrom(data);
                }

                public static Steps parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                    return (Steps) new Steps().mergeFrom(data, off, len);
                }

                public static Steps parseFrom(InputStream is) throws IOException {
                    return parseFrom(CodedInputStreamMicro.newInstance(is));
                }

                public static Steps parseFrom(CodedInputStreamMicro input) throws IOException {
                    return new Steps().mergeFrom(input);
                }

                public String getInstructions() {
                    return instructions_;
                }

                public boolean hasInstructions() {
                    return hasInstructions;
                }

                /**
                 * Null clears rather than throws, so instructions_ is never null and
                 * hasInstructions reports whether a value was actually set.
                 */
                public Steps setInstructions(String value) {
                    if (value == null) {
                        return clearInstructions();
                    }
                    hasInstructions = true;
                    instructions_ = value;
                    return this;
                }

                public Steps clearInstructions() {
                    hasInstructions = false;
                    instructions_ = "";
                    return this;
                }

                public int getDuration() {
                    return duration_;
                }

                public boolean hasDuration() {
                    return hasDuration;
                }

                /**
                 * Marks presence for every value, 0 included, so the field is written under tag 16
                 * whenever it has been set.
                 */
                public Steps setDuration(int value) {
                    hasDuration = true;
                    duration_ = value;
                    return this;
                }

                public Steps clearDuration() {
                    hasDuration = false;
                    duration_ = 0;
                    return this;
                }

                public int getDistance() {
                    return distance_;
                }

                public boolean hasDistance() {
                    return hasDistance;
                }

                /**
                 * Same rule as setDuration: once set, distance is written under tag 24, even when
                 * it is 0.
                 */
                public Steps setDistance(int value) {
                    hasDistance = true;
                    distance_ = value;
                    return this;
                }

                public Steps clearDistance() {
                    hasDistance = false;
                    distance_ = 0;
                    return this;
                }

                public String getRoad() {
                    return road_;
                }

                public boolean hasRoad() {
                    return hasRoad;
                }

                /**
                 * Null routes to clearRoad, which resets both the flag and the value.
                 */
                public Steps setRoad(String value) {
                    if (value == null) {
                        return clearRoad();
                    }
                    hasRoad = true;
                    road_ = value;
                    return this;
                }

                public Steps clearRoad() {
                    hasRoad = false;
                    road_ = "";
                    return this;
                }

                public List<Integer> getSpathList() {
                    return spath_;
                }

                public int getSpathCount() {
                    return spath_.size();
                }

                /**
                 * Appends one value, swapping out the immutable empty list first when the list is
                 * empty.
                 */
                public Steps addSpath(int value) {
                    if (spath_.isEmpty()) {
                        spath_ = new ArrayList<Integer>();
                    }
                    spath_.add(value);
                    return this;
                }

                public Steps clearSpath() {
                    spath_ = Collections.emptyList();
                    return this;
                }

                /**
                 * Clears all five fields and resets cachedSize, so a reused Steps reports a fresh
                 * size on its next getCachedSize.
                 */
                public final Steps clear() {
                    clearInstructions();
                    clearDuration();
                    clearDistance();
                    clearRoad();
                    clearSpath();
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
                 * Example: instructions of 10 UTF-8 bytes give 1 + 1 + 10 = 12, duration 5 gives
                 * 2, distance 300 gives 3, road is unset, and spath values 1 and 2 give 2 + 2. The
                 * total is 21.
                 */
                @Override
                public int getSerializedSize() {
                    int size = 0;
                    if (hasInstructions()) {
                        size += CodedOutputStreamMicro.computeStringSize(1, getInstructions());
                    }
                    if (hasDuration()) {
                        size += CodedOutputStreamMicro.computeInt32Size(2, getDuration());
                    }
                    if (hasDistance()) {
                        size += CodedOutputStreamMicro.computeInt32Size(3, getDistance());
                    }
                    if (hasRoad()) {
                        size += CodedOutputStreamMicro.computeStringSize(4, getRoad());
                    }
                    for (int element : getSpathList()) {
                        size += CodedOutputStreamMicro.computeInt32Size(5, element);
                    }
                    cachedSize = size;
                    return size;
                }

                /**
                 * Writes the four optional fields in field order, then every spath value under its
                 * own tag 5.
                 */
                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasInstructions()) {
                        output.writeString(1, getInstructions());
                    }
                    if (hasDuration()) {
                        output.writeInt32(2, getDuration());
                    }
                    if (hasDistance()) {
                        output.writeInt32(3, getDistance());
                    }
                    if (hasRoad()) {
                        output.writeString(4, getRoad());
                    }
                    for (int element : getSpathList()) {
                        output.writeInt32(5, element);
                    }
                }

                /**
                 * Tag 16 is field 2 as a varint and tag 40 is field 5 as a varint. Each tag 40
                 * appends one spath value, so three such tags yield three entries in stream order.
                 */
                @Override
                public Steps mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            case 10: {
                                setInstructions(input.readString());
                                break;
                            }
                            case 16: {
                                setDuration(input.readInt32());
                                break;
                            }
                            case 24: {
                                setDistance(input.readInt32());
                                break;
                            }
                            case 34: {
                                setRoad(input.readString());
                                break;
                            }
                            case 40: {
                                addSpath(input.readInt32());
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
