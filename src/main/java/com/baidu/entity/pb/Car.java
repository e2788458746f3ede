/*
 * Defines nested protocol-buffer messages for the micro protobuf runtime. There is an outer Car
 * with no fields, then Routes holding a Legs list plus optional ints and strings, Legs holding a
 * Steps list, and Steps holding an int, a string and a Steprcs list of two-int entries. Each class
 * parses in mergeFrom by looping over wire tags and recursing into a fresh child for each nested
 * entry. Each writes by sizing with getSerializedSize, which caches sizes, and then emitting
 * fields in field-number order through writeTo. Has-flags decide which scalars and strings go on
 * the wire.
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
 * Has no fields of its own, so it serializes to zero bytes and passes every tag to
 * parseUnknownField. The nested classes are used through their own parseFrom and setters, not
 * through a Car instance.
 */
public final class Car extends MessageMicro {
    /**
     * Holds the last computed size or -1. For this class it can only become 0.
     */
    private int cachedSize = -1;

    public static Car parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Car) new Car().mergeFrom(data);
    }

    public static Car parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Car) new Car().mergeFrom(data, off, len);
    }

    public static Car parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Car parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Car().mergeFrom(input);
    }

    public final Car clear() {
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
        // With no fields the size is always 0, and getCachedSize then returns it without
        // recomputing.
        int size = 0;
        cachedSize = size;
        return size;
    }

    /**
     * Writes nothing, matching the size of 0, so an empty Car encodes as zero bytes.
     */
    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
    }

    @Override
    public Car mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                default:
                    // Every non-zero tag lands here, so a Car parsed from any payload stores
                    // nothing. A false result ends the loop early.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Top level of the nested route data: a repeated Legs list as field 1, six optional int32
     * values as fields 2 to 7, and two optional strings as fields 8 and 9.
     */
    public static final class Routes extends MessageMicro {
        public static final int LEGS_FIELD_NUMBER = 1;
        public static final int DISTANCE_FIELD_NUMBER = 2;
        public static final int DURATION_FIELD_NUMBER = 3;
        public static final int TOLL_FIELD_NUMBER = 4;
        public static final int TAXI_PRICE_FIELD_NUMBER = 5;
        public static final int LIGHT_NUM_FIELD_NUMBER = 6;
        public static final int CONGESTION_LENGTH_FIELD_NUMBER = 7;
        public static final int MAIN_ROADS_FIELD_NUMBER = 8;
        public static final int TIPS_FIELD_NUMBER = 9;
        private int cachedSize = -1;
        /**
         * The shared immutable empty list until addLegs creates an ArrayList, and back to it on
         * clearLegs.
         */
        private List<Legs> legs_ = Collections.emptyList();
        /**
         * Each has-flag decides whether its value is sized and written. The value field alone
         * cannot tell an unset field from one set to 0.
         */
        private boolean hasDistance;
        private int distance_ = 0;
        private boolean hasDuration;
        private int duration_ = 0;
        private boolean hasToll;
        private int toll_ = 0;
        private boolean hasTaxiPrice;
        private int taxiPrice_ = 0;
        private boolean hasLightNum;
        private int lightNum_ = 0;
        private boolean hasCongestionLength;
        private int congestionLength_ = 0;
        private boolean hasMainRoads;
        private String mainRoads_ = "";
        private boolean hasTips;
        private String tips_ = "";

        /**
         * All parseFrom variants merge into a fresh Routes. The byte-array ones cast because the
         * inherited mergeFrom returns the base type.
         */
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
         * Returns the backing list, not a copy. While empty it is immutable, so callers must add
         * through addLegs.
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

        /**
         * Only replaces an existing slot. A null value throws NullPointerException before the list
         * is touched, and with no legs yet the immutable empty list throws instead of storing.
         */
        public Routes setLegs(int index, Legs value) {
            if (value == null) {
                throw new NullPointerException();
            }
            legs_.set(index, value);
            return this;
        }

        public Routes addLegs(Legs value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Swaps the immutable empty list for an ArrayList on the first add, because add on the
            // shared empty list would throw.
            if (legs_.isEmpty()) {
                legs_ = new ArrayList<Legs>();
            }
            legs_.add(value);
            return this;
        }

        /**
         * Restores the immutable empty list instead of emptying the ArrayList, so a list obtained
         * earlier through getLegsList keeps its old entries.
         */
        public Routes clearLegs() {
            legs_ = Collections.emptyList();
            return this;
        }

        public int getDistance() {
            return distance_;
        }

        public boolean hasDistance() {
            return hasDistance;
        }

        /**
         * Sets the flag even for 0, so setDistance(0) writes two bytes (tag 16 and value 0), while
         * an unset distance writes none.
         */
        public Routes setDistance(int value) {
            hasDistance = true;
            distance_ = value;
            return this;
        }

        /**
         * Clearing resets both flag and value, so getDistance returns 0 either way and only
         * hasDistance tells the cases apart.
         */
        public Routes clearDistance() {
            hasDistance = false;
            distance_ = 0;
            return this;
        }

        public int getDuration() {
            return duration_;
        }

        public boolean hasDuration() {
            return hasDuration;
        }

        public Routes setDuration(int value) {
            hasDuration = true;
            duration_ = value;
            return this;
        }

        public Routes clearDuration() {
            hasDuration = false;
            duration_ = 0;
            return this;
        }

        public int getToll() {
            return toll_;
        }

        public boolean hasToll() {
            return hasToll;
        }

        public Routes setToll(int value) {
            hasToll = true;
            toll_ = value;
            return this;
        }

        public Routes clearToll() {
            hasToll = false;
            toll_ = 0;
            return this;
        }

        public int getTaxiPrice() {
            return taxiPrice_;
        }

        public boolean hasTaxiPrice() {
            return hasTaxiPrice;
        }

        public Routes setTaxiPrice(int value) {
            hasTaxiPrice = true;
            taxiPrice_ = value;
            return this;
        }

        public Routes clearTaxiPrice() {
            hasTaxiPrice = false;
            taxiPrice_ = 0;
            return this;
        }

        public int getLightNum() {
            return lightNum_;
        }

        public boolean hasLightNum() {
            return hasLightNum;
        }

        public Routes setLightNum(int value) {
            hasLightNum = true;
            lightNum_ = value;
            return this;
        }

        public Routes clearLightNum() {
            hasLightNum = false;
            lightNum_ = 0;
            return this;
        }

        public int getCongestionLength() {
            return congestionLength_;
        }

        public boolean hasCongestionLength() {
            return hasCongestionLength;
        }

        public Routes setCongestionLength(int value) {
            hasCongestionLength = true;
            congestionLength_ = value;
            return this;
        }

        public Routes clearCongestionLength() {
            hasCongestionLength = false;
            congestionLength_ = 0;
            return this;
        }

        public String getMainRoads() {
            return mainRoads_;
        }

        public boolean hasMainRoads() {
            return hasMainRoads;
        }

        /**
         * A null string clears the field, so it never holds null and getSerializedSize never sizes
         * one.
         */
        public Routes setMainRoads(String value) {
            if (value == null) {
                return clearMainRoads();
            }
            hasMainRoads = true;
            mainRoads_ = value;
            return this;
        }

        public Routes clearMainRoads() {
            hasMainRoads = false;
            mainRoads_ = "";
            return this;
        }

        public String getTips() {
            return tips_;
        }

        public boolean hasTips() {
            return hasTips;
        }

        public Routes setTips(String value) {
            if (value == null) {
                return clearTips();
            }
            hasTips = true;
            tips_ = value;
            return this;
        }

        public Routes clearTips() {
            hasTips = false;
            tips_ = "";
            return this;
        }

        /**
         * Resets every field and the cached size. Without the cachedSize reset, a later
         * getCachedSize would return the size of the data just removed.
         */
        public final Routes clear() {
            clearLegs();
            clearDistance();
            clearDuration();
            clearToll();
            clearTaxiPrice();
            clearLightNum();
            clearCongestionLength();
            clearMainRoads();
            clearTips();
            cachedSize = -1;
            return this;
        }

        /**
         * Always true because there are no required fields, so a message with nothing set is still
         * complete.
         */
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public int getCachedSize() {
            // Computes only when no size is cached. Setters leave cachedSize alone, so call
            // getSerializedSize after edits when an exact size is needed.
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Legs element : getLegsList()) {
                // Each leg adds 1 tag byte, its length varint and its own size. computeMessageSize
                // gets that size by calling getSerializedSize on the leg, so this pass also
                // refreshes every nested cache down to Steprcs.
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            if (hasDistance()) {
                // int32 values use a varint. A distance of 300 costs 1 tag byte plus 2 value
                // bytes, 3 in total, while any negative value costs 1 plus 10.
                size += CodedOutputStreamMicro.computeInt32Size(2, getDistance());
            }
            if (hasDuration()) {
                size += CodedOutputStreamMicro.computeInt32Size(3, getDuration());
            }
            if (hasToll()) {
                size += CodedOutputStreamMicro.computeInt32Size(4, getToll());
            }
            if (hasTaxiPrice()) {
                size += CodedOutputStreamMicro.computeInt32Size(5, getTaxiPrice());
            }
            if (hasLightNum()) {
                size += CodedOutputStreamMicro.computeInt32Size(6, getLightNum());
            }
            if (hasCongestionLength()) {
                size += CodedOutputStreamMicro.computeInt32Size(7, getCongestionLength());
            }
            if (hasMainRoads()) {
                // Strings add tag, length varint and UTF-8 bytes, so a mainRoads of "abc" adds
                // 1+1+3 = 5.
                size += CodedOutputStreamMicro.computeStringSize(8, getMainRoads());
            }
            if (hasTips()) {
                size += CodedOutputStreamMicro.computeStringSize(9, getTips());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Fields go out in the same order and under the same flags that getSerializedSize
            // used. The length written before each leg comes from that leg's cached size, so
            // running getSerializedSize first keeps those lengths in step with the content.
            for (Legs element : getLegsList()) {
                output.writeMessage(1, element);
            }
            if (hasDistance()) {
                output.writeInt32(2, getDistance());
            }
            if (hasDuration()) {
                output.writeInt32(3, getDuration());
            }
            if (hasToll()) {
                output.writeInt32(4, getToll());
            }
            if (hasTaxiPrice()) {
                output.writeInt32(5, getTaxiPrice());
            }
            if (hasLightNum()) {
                output.writeInt32(6, getLightNum());
            }
            if (hasCongestionLength()) {
                output.writeInt32(7, getCongestionLength());
            }
            if (hasMainRoads()) {
                output.writeString(8, getMainRoads());
            }
            if (hasTips()) {
                output.writeString(9, getTips());
            }
        }

        @Override
        public Routes mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                // Tags are (field << 3) | wire type. 10 is field 1 length-delimited, 16 to 56 are
                // fields 2 to 7 as varints (16 = 2 << 3), and 66 and 74 are the strings in fields
                // 8 and 9.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Each field-1 entry becomes a new Legs that readMessage fills from the
                    // length-prefixed bytes, and is then appended in input order.
                    case 10: {
                        Legs value = new Legs();
                        input.readMessage(value);
                        addLegs(value);
                        break;
                    }
                    case 16: {
                        // A scalar seen twice keeps its last value, because setDistance simply
                        // overwrites.
                        setDistance(input.readInt32());
                        break;
                    }
                    case 24: {
                        setDuration(input.readInt32());
                        break;
                    }
                    case 32: {
                        setToll(input.readInt32());
                        break;
                    }
                    case 40: {
                        setTaxiPrice(input.readInt32());
                        break;
                    }
                    case 48: {
                        setLightNum(input.readInt32());
                        break;
                    }
                    case 56: {
                        setCongestionLength(input.readInt32());
                        break;
                    }
                    case 66: {
                        setMainRoads(input.readString());
                        break;
                    }
                    case 74: {
                        setTips(input.readString());
                        break;
                    }
                    default:
                        // Unrecognised tags go to parseUnknownField. A false result stops parsing
                        // and returns what has been read.
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        /**
         * Carries only a repeated Steps list as field 1. An empty Legs sizes to 0 yet still takes
         * 2 bytes inside Routes for its tag and zero length.
         */
        public static final class Legs extends MessageMicro {
            public static final int STEPS_FIELD_NUMBER = 1;
            private int cachedSize = -1;
            private List<Steps> steps_ = Collections.emptyList();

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

            /**
             * Returns the live list, which is immutable while empty, so use addSteps to add.
             */
            public List<Steps> getStepsList() {
                return steps_;
            }

            public int getStepsCount() {
                return steps_.size();
            }

            public Steps getSteps(int index) {
                return steps_.get(index);
            }

            public Legs setSteps(int index, Steps value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                steps_.set(index, value);
                return this;
            }

            public Legs addSteps(Steps value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                // The first add replaces the shared empty list with an ArrayList.
                if (steps_.isEmpty()) {
                    steps_ = new ArrayList<Steps>();
                }
                steps_.add(value);
                return this;
            }

            /**
             * Swaps in the immutable empty list. Any list obtained earlier from getStepsList keeps
             * its entries.
             */
            public Legs clearSteps() {
                steps_ = Collections.emptyList();
                return this;
            }

            public final Legs clear() {
                clearSteps();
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
                // Sums tag, length varint and each step's size, which also refreshes each step's
                // cache.
                for (Steps element : getStepsList()) {
                    size += CodedOutputStreamMicro.computeMessageSize(1, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Writes each step under field 1, length-prefixed from its cached size.
                for (Steps element : getStepsList()) {
                    output.writeMessage(1, element);
                }
            }

            @Override
            public Legs mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 10 is field 1, length-delimited. Each one yields a new Steps
                        // appended in order.
                        case 10: {
                            Steps value = new Steps();
                            input.readMessage(value);
                            addSteps(value);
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
             * Holds an optional int32 turn (field 1), an optional instructions string (field 2)
             * and a repeated Steprcs list (field 3). The two flagged values come before the list
             * on the wire.
             */
            public static final class Steps extends MessageMicro {
                public static final int TURN_FIELD_NUMBER = 1;
                public static final int INSTRUCTIONS_FIELD_NUMBER = 2;
                public static final int STEPRCS_FIELD_NUMBER = 3;
                private int cachedSize = -1;
                private boolean hasTurn;
                private int turn_ = 0;
                private boolean hasInstructions;
                private String instructions_ = "";
                /**
                 * Starts as the immutable empty list, is replaced by an ArrayList in addSteprcs,
                 * and is restored by clearSteprcs.
                 */
                private List<Steprcs> steprcs_ = Collections.emptyList();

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

                public int getTurn() {
                    return turn_;
                }

                public boolean hasTurn() {
                    return hasTurn;
                }

                /**
                 * Marks turn present even for 0, so it is then written.
                 */
                public Steps setTurn(int value) {
                    hasTurn = true;
                    turn_ = value;
                    return this;
                }

                public Steps clearTurn() {
                    hasTurn = false;
                    turn_ = 0;
                    return this;
                }

                public String getInstructions() {
                    return instructions_;
                }

                public boolean hasInstructions() {
                    return hasInstructions;
                }

                /**
                 * Null clears the field instead of being stored, which keeps instructions
                 * non-null.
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

                public List<Steprcs> getSteprcsList() {
                    return steprcs_;
                }

                public int getSteprcsCount() {
                    return steprcs_.size();
                }

                public Steprcs getSteprcs(int index) {
                    return steprcs_.get(index);
                }

                /**
                 * Replaces an existing entry only. It throws on null before touching the list, and
                 * throws on a message with no entries because the immutable empty list rejects
                 * set.
                 */
                public Steps setSteprcs(int index, Steprcs value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    steprcs_.set(index, value);
                    return this;
                }

                public Steps addSteprcs(Steprcs value) {
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    if (steprcs_.isEmpty()) {
                        steprcs_ = new ArrayList<Steprcs>();
                    }
                    steprcs_.add(value);
                    return this;
                }

                public Steps clearSteprcs() {
                    steprcs_ = Collections.emptyList();
                    return this;
                }

                /**
                 * Clears all three fields and the cached size, returning the message to its
                 * freshly built state.
                 */
                public final Steps clear() {
                    clearTurn();
                    clearInstructions();
                    clearSteprcs();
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
                    if (hasTurn()) {
                        // A turn of -1 costs 1 + 10 = 11 bytes because negative int32 values are
                        // sign-extended to ten varint bytes. A turn of 5 costs 2.
                        size += CodedOutputStreamMicro.computeInt32Size(1, getTurn());
                    }
                    if (hasInstructions()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getInstructions());
                    }
                    for (Steprcs element : getSteprcsList()) {
                        // Each entry adds 1 tag byte, a length byte and its body. A Steprcs with
                        // status 1 and end 2 is 2+2 = 4 bytes, so it adds 6.
                        size += CodedOutputStreamMicro.computeMessageSize(3, element);
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasTurn()) {
                        output.writeInt32(1, getTurn());
                    }
                    if (hasInstructions()) {
                        output.writeString(2, getInstructions());
                    }
                    // Written after turn and instructions, in list order, under field number 3 to
                    // match the sizing above.
                    for (Steprcs element : getSteprcsList()) {
                        output.writeMessage(3, element);
                    }
                }

                @Override
                public Steps mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                return this;
                            // Tag 8 is field 1 as a varint, 18 is field 2 length-delimited, and 26
                            // is field 3 length-delimited.
                            case 8: {
                                setTurn(input.readInt32());
                                break;
                            }
                            case 18: {
                                setInstructions(input.readString());
                                break;
                            }
                            case 26: {
                                // Each field-3 entry is parsed into a fresh Steprcs and appended,
                                // so entries keep input order and merging adds instead of
                                // replacing.
                                Steprcs value = new Steprcs();
                                input.readMessage(value);
                                addSteprcs(value);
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
                 * Leaf message with two optional int32 values, status as field 1 and end as field
                 * 2, and no nested data.
                 */
                public static final class Steprcs extends MessageMicro {
                    public static final int STATUS_FIELD_NUMBER = 1;
                    public static final int END_FIELD_NUMBER = 2;
                    private int cachedSize = -1;
                    private boolean hasStatus;
                    private int status_ = 0;
                    private boolean hasEnd;
                    private int end_ = 0;

                    public static Steprcs parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                        return (Steprcs) new Steprcs().mergeFrom(data);
                    }

                    public static Steprcs parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                        return (Steprcs) new Steprcs().mergeFrom(data, off, len);
                    }

                    public static Steprcs parseFrom(InputStream is) throws IOException {
                        return parseFrom(CodedInputStreamMicro.newInstance(is));
                    }

                    public static Steprcs parseFrom(CodedInputStreamMicro input) throws IOException {
                        return new Steprcs().mergeFrom(input);
                    }

                    public int getStatus() {
                        return status_;
                    }

                    public boolean hasStatus() {
                        return hasStatus;
                    }

                    /**
                     * Flag plus value, so setting 0 still counts as present and is written as tag
                     * 8 followed by a zero byte.
                     */
                    public Steprcs setStatus(int value) {
                        hasStatus = true;
                        status_ = value;
                        return this;
                    }

                    public Steprcs clearStatus() {
                        hasStatus = false;
                        status_ = 0;
                        return this;
                    }

                    public int getEnd() {
                        return end_;
                    }

                    public boolean hasEnd() {
                        return hasEnd;
                    }

                    public Steprcs setEnd(int value) {
                        hasEnd = true;
                        end_ = value;
                        return this;
                    }

                    public Steprcs clearEnd() {
                        hasEnd = false;
                        end_ = 0;
                        return this;
                    }

                    public final Steprcs clear() {
                        clearStatus();
                        clearEnd();
                        cachedSize = -1;
                        return this;
                    }

                    public final boolean isInitialized() {
                        return true;
                    }

                    @Override
                    public int getCachedSize() {
                        // Computes lazily on the first call. A later setStatus or setEnd does not
                        // reset it.
                        if (cachedSize < 0) {
                            getSerializedSize();
                        }
                        return cachedSize;
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
                        // Only flagged values count. With neither set the size is 0, and the
                        // parent still spends 2 bytes on this entry's tag and length.
                        if (hasStatus()) {
                            size += CodedOutputStreamMicro.computeInt32Size(1, getStatus());
                        }
                        if (hasEnd()) {
                            size += CodedOutputStreamMicro.computeInt32Size(2, getEnd());
                        }
                        cachedSize = size;
                        return size;
                    }

                    @Override
                    public void writeTo(CodedOutputStreamMicro output) throws IOException {
                        // Status is written before end, the same order getSerializedSize counts
                        // them.
                        if (hasStatus()) {
                            output.writeInt32(1, getStatus());
                        }
                        if (hasEnd()) {
                            output.writeInt32(2, getEnd());
                        }
                    }

                    @Override
                    public Steprcs mergeFrom(CodedInputStreamMicro input) throws IOException {
                        while (true) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    return this;
                                // Tag 8 is field 1 and 16 is field 2, both varints. A repeat
                                // overwrites the earlier value, and tag 0 at end of input returns
                                // the message.
                                case 8: {
                                    setStatus(input.readInt32());
                                    break;
                                }
                                case 16: {
                                    setEnd(input.readInt32());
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
}
