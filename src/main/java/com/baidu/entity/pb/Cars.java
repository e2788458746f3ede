/*
 * Converts a protobuf micro message and its nested messages to and from the wire format: the outer
 * message holds an optional Option (field 1) and a repeated list of Car.Routes (field 2); Option
 * holds an int32 prefer, a list of End and an optional Start; End holds an int32 bwanda and a
 * repeated int32 spt; Start holds only a repeated int32 spt. Every class works the same way:
 * static parseFrom creates an empty instance and hands the bytes to mergeFrom, which reads tags
 * until 0 or until parseUnknownField returns false; getSerializedSize sums the encoded size of
 * each present field and list item and stores it in cachedSize; writeTo emits the same fields in
 * ascending field-number order. Singular fields are written only when their has flag is set, and
 * repeated fields start as a shared immutable empty list that the first add replaces.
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

public final class Cars extends MessageMicro {
    /**
     * Field numbers used on the wire; the tag values in mergeFrom are these numbers shifted left
     * by three bits with the wire type in the low bits, so field 1 as a nested message becomes tag
     * 10 and field 2 becomes tag 18.
     */
    public static final int OPTION_FIELD_NUMBER = 1;
    public static final int ROUTES_FIELD_NUMBER = 2;
    /**
     * -1 means no size has been computed; only getSerializedSize stores a value and clear resets
     * it, so setters and adds leave an old size in place until getSerializedSize runs again.
     */
    private int cachedSize = -1;
    private boolean hasOption;
    private Option option_ = null;
    /**
     * Starts as the shared immutable empty list; addRoutes swaps in an ArrayList on the first add,
     * and clearRoutes swaps the empty list back.
     */
    private List<Car.Routes> routes_ = Collections.emptyList();

    /**
     * mergeFrom(byte[]) is inherited from MessageMicro, so its result is cast back to Cars; the
     * ranged overload below reads len bytes from off the same way.
     */
    public static Cars parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Cars) new Cars().mergeFrom(data);
    }

    public static Cars parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Cars) new Cars().mergeFrom(data, off, len);
    }

    /**
     * Wraps the stream in a CodedInputStreamMicro and reads until tag 0 or until an unknown field
     * stops parsing.
     */
    public static Cars parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Cars parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Cars().mergeFrom(input);
    }

    /**
     * Returns null while no Option is set, so callers test hasOption first.
     */
    public Option getOption() {
        return option_;
    }

    public boolean hasOption() {
        return hasOption;
    }

    /**
     * A null argument clears the field instead of throwing, unlike addRoutes and setRoutes, which
     * reject null.
     */
    public Cars setOption(Option value) {
        if (value == null) {
            return clearOption();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    public Cars clearOption() {
        hasOption = false;
        option_ = null;
        return this;
    }

    /**
     * Returns the internal list, not a copy: edits through it change this message, and while no
     * route has been added it is the immutable empty list, so adding through it throws
     * UnsupportedOperationException.
     */
    public List<Car.Routes> getRoutesList() {
        return routes_;
    }

    public int getRoutesCount() {
        return routes_.size();
    }

    public Car.Routes getRoutes(int index) {
        return routes_.get(index);
    }

    /**
     * The index must lie in 0..getRoutesCount()-1; before the first addRoutes the list is the
     * immutable empty list, on which set throws UnsupportedOperationException.
     */
    public Cars setRoutes(int index, Car.Routes value) {
        if (value == null) {
            throw new NullPointerException();
        }
        routes_.set(index, value);
        return this;
    }

    public Cars addRoutes(Car.Routes value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The immutable empty list cannot take an element, so the first add replaces it with a
        // fresh ArrayList; an emptied ArrayList is replaced the same way.
        if (routes_.isEmpty()) {
            routes_ = new ArrayList<Car.Routes>();
        }
        routes_.add(value);
        return this;
    }

    /**
     * Reassigns instead of clearing in place, so a list obtained earlier from getRoutesList keeps
     * its elements.
     */
    public Cars clearRoutes() {
        routes_ = Collections.emptyList();
        return this;
    }

    /**
     * Resetting cachedSize to -1 makes the next getCachedSize recompute instead of reporting the
     * size from before the clear.
     */
    public final Cars clear() {
        clearOption();
        clearRoutes();
        cachedSize = -1;
        return this;
    }

    /**
     * No field is required, so every instance counts as complete, including an empty one.
     */
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public int getCachedSize() {
        // Computes the size lazily on first use; afterwards it returns the stored value even if
        // fields changed since.
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public int getSerializedSize() {
        // Sums each field's tag, length prefix and body; for example an empty Option adds 1 tag
        // byte plus a 1-byte length of 0, so a Cars holding only that Option is 2 bytes, and each
        // route adds its own tag, length and body the same way.
        int size = 0;
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getOption());
        }
        for (Car.Routes element : getRoutesList()) {
            size += CodedOutputStreamMicro.computeMessageSize(2, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // An unset Option is omitted entirely and an empty route list writes nothing, so an empty
        // Cars produces zero bytes.
        if (hasOption()) {
            output.writeMessage(1, getOption());
        }
        for (Car.Routes element : getRoutesList()) {
            output.writeMessage(2, element);
        }
    }

    @Override
    public Cars mergeFrom(CodedInputStreamMicro input) throws IOException {
        // Reads tag after tag until the stream ends; called on a message that already has content,
        // a new Option replaces the old one while routes are appended after the existing ones.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                // readTag gives 0 at the end of input, which ends the message.
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (length-delimited): a fresh Option is filled
                // from the nested bytes.
                case 10: {
                    Option value = new Option();
                    input.readMessage(value);
                    // A second field-1 entry in the same input replaces the first one here instead
                    // of being merged into it.
                    setOption(value);
                    break;
                }
                // Tag 18 is field 2 with wire type 2; each occurrence becomes one more route in
                // arrival order.
                case 18: {
                    Car.Routes value = new Car.Routes();
                    input.readMessage(value);
                    addRoutes(value);
                    break;
                }
                default:
                    // Other tags go to parseUnknownField; when it returns false, parsing stops and
                    // the fields read so far are kept.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static final class Option extends MessageMicro {
        public static final int PREFER_FIELD_NUMBER = 1;
        public static final int END_FIELD_NUMBER = 2;
        public static final int START_FIELD_NUMBER = 3;
        private int cachedSize = -1;
        private boolean hasPrefer;
        /**
         * Holds 0 when unset; only hasPrefer tells an explicit 0 apart from no value, and only a
         * set value is written.
         */
        private int prefer_ = 0;
        private List<End> end_ = Collections.emptyList();
        private boolean hasStart;
        private Start start_ = null;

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

        public int getPrefer() {
            return prefer_;
        }

        public boolean hasPrefer() {
            return hasPrefer;
        }

        public Option setPrefer(int value) {
            hasPrefer = true;
            prefer_ = value;
            return this;
        }

        public Option clearPrefer() {
            hasPrefer = false;
            prefer_ = 0;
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

        public Option setEnd(int index, End value) {
            if (value == null) {
                throw new NullPointerException();
            }
            end_.set(index, value);
            return this;
        }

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

        public Option clearEnd() {
            end_ = Collections.emptyList();
            return this;
        }

        public Start getStart() {
            return start_;
        }

        public boolean hasStart() {
            return hasStart;
        }

        /**
         * Null clears the Start, matching setOption on the outer message.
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

        public final Option clear() {
            clearPrefer();
            clearEnd();
            clearStart();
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
            // Example: prefer 1 costs 1 tag byte plus 1 varint byte, 2 in all, while prefer -1
            // costs 11, because a negative int32 is encoded as a 10-byte varint; each End and the
            // Start add tag, length and body.
            int size = 0;
            if (hasPrefer()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getPrefer());
            }
            for (End element : getEndList()) {
                size += CodedOutputStreamMicro.computeMessageSize(2, element);
            }
            if (hasStart()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getStart());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasPrefer()) {
                output.writeInt32(1, getPrefer());
            }
            for (End element : getEndList()) {
                output.writeMessage(2, element);
            }
            if (hasStart()) {
                output.writeMessage(3, getStart());
            }
        }

        @Override
        public Option mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint (wire type 0); a repeated prefer keeps the last
                    // value read.
                    case 8: {
                        setPrefer(input.readInt32());
                        break;
                    }
                    case 18: {
                        End value = new End();
                        input.readMessage(value);
                        addEnd(value);
                        break;
                    }
                    // Tag 26 is field 3, length-delimited; a later Start replaces an earlier one.
                    case 26: {
                        Start value = new Start();
                        input.readMessage(value);
                        setStart(value);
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

        public static final class End extends MessageMicro {
            public static final int BWANDA_FIELD_NUMBER = 1;
            public static final int SPT_FIELD_NUMBER = 2;
            private int cachedSize = -1;
            private boolean hasBwanda;
            private int bwanda_ = 0;
            private List<Integer> spt_ = Collections.emptyList();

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

            public int getBwanda() {
                return bwanda_;
            }

            public boolean hasBwanda() {
                return hasBwanda;
            }

            public End setBwanda(int value) {
                hasBwanda = true;
                bwanda_ = value;
                return this;
            }

            public End clearBwanda() {
                hasBwanda = false;
                bwanda_ = 0;
                return this;
            }

            /** The end's point: x, then y. */
            public List<Integer> getSptList() {
                return spt_;
            }

            public int getSptCount() {
                return spt_.size();
            }

            /**
             * Unboxes the stored Integer; an index outside 0..getSptCount()-1 throws from the
             * list.
             */
            public int getSpt(int index) {
                return spt_.get(index);
            }

            /**
             * Takes a primitive, so unlike addEnd no null check is needed; values keep the order
             * they were added.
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

            public final End clear() {
                clearBwanda();
                clearSpt();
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
                // Each spt value carries its own tag byte: bwanda 2 with spt [3, 4] gives 2 + 2 +
                // 2 = 6 bytes.
                int size = 0;
                if (hasBwanda()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getBwanda());
                }
                for (int element : getSptList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(2, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasBwanda()) {
                    output.writeInt32(1, getBwanda());
                }
                for (int element : getSptList()) {
                    output.writeInt32(2, element);
                }
            }

            @Override
            public End mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            setBwanda(input.readInt32());
                            break;
                        }
                        // Tag 16 is field 2 as a single varint, so each spt value arrives with its
                        // own tag; a packed run of values would arrive under tag 18 and go to the
                        // default branch.
                        case 16: {
                            addSpt(input.readInt32());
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

        /** Where the route starts: its point, x then y. */
        public static final class Start extends MessageMicro {
            public static final int SPT_FIELD_NUMBER = 1;
            private int cachedSize = -1;
            private List<Integer> spt_ = Collections.emptyList();

            public List<Integer> getSptList() {
                return spt_;
            }

            public int getSptCount() {
                return spt_.size();
            }

            public int getSpt(int index) {
                return spt_.get(index);
            }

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

            public final Start clear() {
                clearSpt();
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
                // Example: spt [3, 4] encodes as two tag-plus-value pairs, 2 bytes each, 4 in all;
                // an empty list gives 0.
                int size = 0;
                for (int element : getSptList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                for (int element : getSptList()) {
                    output.writeInt32(1, element);
                }
            }

            @Override
            public Start mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Tag 8 is field 1 as a varint; each occurrence appends one spt value.
                        case 8: {
                            addSpt(input.readInt32());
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
