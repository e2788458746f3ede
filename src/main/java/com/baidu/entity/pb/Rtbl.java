/*
 * Decodes and encodes a three-level protobuf-micro tree: an Rtbl holding at most one Content, a
 * Content holding a repeated list of Stations, and each Stations holding optional name, uid and
 * distance plus a repeated list of Lines. A parse starts at a static parseFrom, which runs
 * mergeFrom on a fresh object; mergeFrom reads tags until the input ends and hands each nested
 * record to readMessage, which fills a new child object from that record. Encoding mirrors this:
 * getSerializedSize sums the children's encoded sizes and stores the total in that level's
 * cachedSize, and writeTo emits the fields in field-number order.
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

public final class Rtbl extends MessageMicro {
    public static final int CONTENT_FIELD_NUMBER = 1;
    /**
     * -1 until getSerializedSize runs; clear puts it back to -1 so getCachedSize recomputes
     * instead of returning a stale size.
     */
    private int cachedSize = -1;
    private boolean hasContent;
    /**
     * Null exactly when hasContent is false; setContent and clearContent keep the two in step.
     */
    private Content content_ = null;

    public static Rtbl parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Rtbl) new Rtbl().mergeFrom(data);
    }

    public static Rtbl parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Rtbl) new Rtbl().mergeFrom(data, off, len);
    }

    public static Rtbl parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Rtbl parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Rtbl().mergeFrom(input);
    }

    public Content getContent() {
        // Returns null when no content is set, so check hasContent first.
        return content_;
    }

    public boolean hasContent() {
        return hasContent;
    }

    public Rtbl setContent(Content value) {
        // Passing null clears the field instead of storing a flagged null.
        if (value == null) {
            return clearContent();
        }
        hasContent = true;
        content_ = value;
        return this;
    }

    public Rtbl clearContent() {
        hasContent = false;
        content_ = null;
        return this;
    }

    public final Rtbl clear() {
        clearContent();
        cachedSize = -1;
        return this;
    }

    public final boolean isInitialized() {
        return true;
    }

    @Override
    public int getCachedSize() {
        // Computes on demand only when no size has been stored yet.
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasContent()) {
            // Costs a tag, a length varint and the nested body; a set Content with no stations
            // still takes 1 + 1 + 0 = 2 bytes, because its presence is encoded.
            size += CodedOutputStreamMicro.computeMessageSize(1, getContent());
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        if (hasContent()) {
            output.writeMessage(1, getContent());
        }
    }

    @Override
    public Rtbl mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1, length-delimited. A second occurrence builds a new Content
                // and replaces the first, dropping its stations rather than combining them.
                case 10: {
                    Content value = new Content();
                    input.readMessage(value);
                    setContent(value);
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

    public static final class Content extends MessageMicro {
        public static final int STATIONS_FIELD_NUMBER = 1;
        private int cachedSize = -1;
        /**
         * Immutable empty list until the first addStations installs an ArrayList; clearStations
         * puts the empty list back.
         */
        private List<Stations> stations_ = Collections.emptyList();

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

        public List<Stations> getStationsList() {
            // Live list, not a copy; while empty it is immutable and refuses additions made
            // through it.
            return stations_;
        }

        public int getStationsCount() {
            return stations_.size();
        }

        public Stations getStations(int index) {
            return stations_.get(index);
        }

        /**
         * Only replaces an existing entry; with no stations every index is out of range.
         */
        public Content setStations(int index, Stations value) {
            if (value == null) {
                throw new NullPointerException();
            }
            stations_.set(index, value);
            return this;
        }

        public Content addStations(Stations value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The shared empty list cannot grow, so a mutable list is swapped in before the first
            // add.
            if (stations_.isEmpty()) {
                stations_ = new ArrayList<Stations>();
            }
            stations_.add(value);
            return this;
        }

        public Content clearStations() {
            stations_ = Collections.emptyList();
            return this;
        }

        public final Content clear() {
            clearStations();
            cachedSize = -1;
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        @Override
        public int getCachedSize() {
            // Fills cachedSize as a side effect of computing the size.
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Stations element : getStationsList()) {
                // Each station adds a 1-byte tag, its length varint and its body; a 200-byte body
                // needs a 2-byte length, so it costs 1 + 2 + 200 = 203.
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Stations go out in list order, the same order getSerializedSize counted them in.
            for (Stations element : getStationsList()) {
                output.writeMessage(1, element);
            }
        }

        @Override
        public Content mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Each field-1 record becomes one more station, appended in stream order;
                    // repeated records stay separate entries.
                    case 10: {
                        Stations value = new Stations();
                        input.readMessage(value);
                        addStations(value);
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
         * Name and uid are strings, distance an int32 and lines a repeated nested message; lines
         * can only be added one at a time or dropped all together by clear.
         */
        public static final class Stations extends MessageMicro {
            public static final int NAME_FIELD_NUMBER = 1;
            public static final int UID_FIELD_NUMBER = 2;
            public static final int DISTANCE_FIELD_NUMBER = 3;
            public static final int LINES_FIELD_NUMBER = 4;
            /**
             * -1 until a size is computed; clear resets it so the next getCachedSize recomputes.
             */
            private int cachedSize = -1;
            private boolean hasName;
            private String name_ = "";
            private boolean hasUid;
            private String uid_ = "";
            private boolean hasDistance;
            private int distance_ = 0;
            private List<Lines> lines_ = Collections.emptyList();

            public static Stations parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Stations) new Stations().mergeFrom(data);
            }

            public static Stations parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (Stations) new Stations().mergeFrom(data, off, len);
            }

            public static Stations parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static Stations parseFrom(CodedInputStreamMicro input) throws IOException {
                return new Stations().mergeFrom(input);
            }

            public String getName() {
                return name_;
            }

            public boolean hasName() {
                return hasName;
            }

            public Stations setName(String value) {
                // Null unsets the field and stores the empty string, so getName never returns
                // null; an empty string passed in still counts as set and is written.
                hasName = value != null;
                name_ = value != null ? value : "";
                return this;
            }

            public String getUid() {
                return uid_;
            }

            public boolean hasUid() {
                return hasUid;
            }

            public Stations setUid(String value) {
                hasUid = value != null;
                uid_ = value != null ? value : "";
                return this;
            }

            /** Metres from the position the request was sent with. */
            public int getDistance() {
                return distance_;
            }

            public boolean hasDistance() {
                return hasDistance;
            }

            public Stations setDistance(int value) {
                hasDistance = true;
                distance_ = value;
                return this;
            }

            /** The lines that stop here. */
            public List<Lines> getLinesList() {
                return lines_;
            }

            public int getLinesCount() {
                return lines_.size();
            }

            public Lines getLines(int index) {
                return lines_.get(index);
            }

            /**
             * The list only grows here; no setter replaces a single line, so clear is the way to
             * drop them.
             */
            public Stations addLines(Lines value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                if (lines_.isEmpty()) {
                    lines_ = new ArrayList<Lines>();
                }
                lines_.add(value);
                return this;
            }

            public final Stations clear() {
                // Resets both strings and their flags through the setters with null; cachedSize is
                // reset last so a later getCachedSize recomputes rather than returning the old
                // size.
                setName(null);
                setUid(null);
                hasDistance = false;
                distance_ = 0;
                lines_ = Collections.emptyList();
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
                // Fields are counted in field-number order, matching writeTo; a set name "ab"
                // costs 1 + 1 + 2 = 4 bytes.
                if (hasName()) {
                    size += CodedOutputStreamMicro.computeStringSize(1, getName());
                }
                if (hasUid()) {
                    size += CodedOutputStreamMicro.computeStringSize(2, getUid());
                }
                if (hasDistance()) {
                    // A negative distance takes 11 bytes, since int32 varints are sign-extended to
                    // 64 bits.
                    size += CodedOutputStreamMicro.computeInt32Size(3, getDistance());
                }
                for (Lines element : getLinesList()) {
                    // Lines use field 4, so each element's tag is the single byte 34.
                    size += CodedOutputStreamMicro.computeMessageSize(4, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Only fields whose has-flag is set are written, so a value never set is left out,
                // not sent as a default.
                if (hasName()) {
                    output.writeString(1, getName());
                }
                if (hasUid()) {
                    output.writeString(2, getUid());
                }
                if (hasDistance()) {
                    output.writeInt32(3, getDistance());
                }
                for (Lines element : getLinesList()) {
                    output.writeMessage(4, element);
                }
            }

            @Override
            public Stations mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    // 10 and 18 are length-delimited fields 1 and 2, 24 is field 3 as a varint and
                    // 34 is field 4 as a nested message, for example 34 = (4 << 3) | 2.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 10:
                            setName(input.readString());
                            break;
                        case 18:
                            setUid(input.readString());
                            break;
                        case 24:
                            setDistance(input.readInt32());
                            break;
                        // Each Lines record is parsed fully into a new object before it is
                        // appended, so lines keep their stream order.
                        case 34: {
                            Lines value = new Lines();
                            input.readMessage(value);
                            addLines(value);
                            break;
                        }
                        default:
                            // Unknown fields are skipped; a false result ends parsing of this
                            // station with what was read so far.
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            /** A line stopping at the station: its name, uid, the end it runs to and its next bus. */
            public static final class Lines extends MessageMicro {
                public static final int NAME_FIELD_NUMBER = 1;
                public static final int UID_FIELD_NUMBER = 2;
                public static final int DIRECTION_FIELD_NUMBER = 3;
                public static final int REMAIN_STOPS_FIELD_NUMBER = 4;
                private int cachedSize = -1;
                private boolean hasName;
                private String name_ = "";
                private boolean hasUid;
                private String uid_ = "";
                private boolean hasDirection;
                private String direction_ = "";
                /**
                 * Separates an explicit 0 from no value, since getRemainStops returns 0 either
                 * way.
                 */
                private boolean hasRemainStops;
                private int remainStops_ = 0;

                public String getName() {
                    return name_;
                }

                public boolean hasName() {
                    return hasName;
                }

                /**
                 * Null unsets the name and stores the empty string; uid and direction follow the
                 * same rule.
                 */
                public Lines setName(String value) {
                    hasName = value != null;
                    name_ = value != null ? value : "";
                    return this;
                }

                public String getUid() {
                    return uid_;
                }

                public boolean hasUid() {
                    return hasUid;
                }

                public Lines setUid(String value) {
                    hasUid = value != null;
                    uid_ = value != null ? value : "";
                    return this;
                }

                /** The terminal the line runs to from this station. */
                public String getDirection() {
                    return direction_;
                }

                public boolean hasDirection() {
                    return hasDirection;
                }

                public Lines setDirection(String value) {
                    hasDirection = value != null;
                    direction_ = value != null ? value : "";
                    return this;
                }

                /** Stops the next bus still has to go to reach the station; absent without real-time data. */
                public int getRemainStops() {
                    return remainStops_;
                }

                public boolean hasRemainStops() {
                    return hasRemainStops;
                }

                /**
                 * Marks the field present even for 0, so a set 0 is still written.
                 */
                public Lines setRemainStops(int value) {
                    hasRemainStops = true;
                    remainStops_ = value;
                    return this;
                }

                public final Lines clear() {
                    // Resets every field and its flag; remainStops is reset directly because its
                    // setter always marks the field present.
                    setName(null);
                    setUid(null);
                    setDirection(null);
                    hasRemainStops = false;
                    remainStops_ = 0;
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
                        // String fields count UTF-8 bytes: uid "abc" costs 1 tag + 1 length + 3 =
                        // 5 bytes.
                        size += CodedOutputStreamMicro.computeStringSize(1, getName());
                    }
                    if (hasUid()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getUid());
                    }
                    if (hasDirection()) {
                        size += CodedOutputStreamMicro.computeStringSize(3, getDirection());
                    }
                    if (hasRemainStops()) {
                        // A set 0 still costs 2 bytes: the tag byte 32 and a one-byte varint.
                        size += CodedOutputStreamMicro.computeInt32Size(4, getRemainStops());
                    }
                    cachedSize = size;
                    return size;
                }

                @Override
                public void writeTo(CodedOutputStreamMicro output) throws IOException {
                    if (hasName()) {
                        output.writeString(1, getName());
                    }
                    if (hasUid()) {
                        output.writeString(2, getUid());
                    }
                    if (hasDirection()) {
                        output.writeString(3, getDirection());
                    }
                    if (hasRemainStops()) {
                        // Written last as field 4, the order getSerializedSize counted in.
                        output.writeInt32(4, getRemainStops());
                    }
                }

                @Override
                public Lines mergeFrom(CodedInputStreamMicro input) throws IOException {
                    while (true) {
                        int tag = input.readTag();
                        // Tags 10, 18 and 26 are string fields 1 to 3, 32 is field 4 as a varint;
                        // 0 ends the input, and a field seen twice keeps its last value.
                        switch (tag) {
                            case 0:
                                return this;
                            case 10:
                                setName(input.readString());
                                break;
                            case 18:
                                setUid(input.readString());
                                break;
                            case 26:
                                setDirection(input.readString());
                                break;
                            case 32:
                                setRemainStops(input.readInt32());
                                break;
                            default:
                                // Unknown fields are skipped; a false result stops parsing this
                                // line with the fields read so far.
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
