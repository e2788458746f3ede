/*
 * Defines a protobuf-micro message tree. At the top is a repeated list of Content entries. Each
 * Content holds an optional int32, an optional string and two optional nested messages: Route,
 * with two int32 values, and Traffic, with two repeated int32 lists. In each class, mergeFrom
 * reads wire tags and sends each one to a setter or adder. getSerializedSize and writeTo walk the
 * same fields in field-number order and skip absent fields and empty lists. Parsing starts at a
 * static parseFrom, which builds an empty instance and merges the input into it. Nested messages
 * are read into a fresh child through readMessage. Each class keeps its own cachedSize, which
 * getSerializedSize fills and getCachedSize reads.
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
 * Root message. Its only field is repeated, so an instance with no entries serializes to zero
 * bytes, and parsing zero bytes gives an instance with no entries.
 */
public final class Mrtl extends MessageMicro {
    public static final int CONTENT_FIELD_NUMBER = 1;
    /**
     * -1 means the size has not been computed yet. getSerializedSize overwrites it. Setters and
     * adders do not reset it, so it holds the size as of the last computation.
     */
    private int cachedSize = -1;
    /**
     * Starts as the shared immutable empty list. addContent swaps in a private ArrayList on the
     * first add, so the shared list is never written to.
     */
    private List<Content> content_ = Collections.emptyList();

    /**
     * The inherited byte-array mergeFrom is declared with the base message type, hence the cast.
     * Malformed bytes surface as InvalidProtocolBufferMicroException.
     */
    public static Mrtl parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (Mrtl) new Mrtl().mergeFrom(data);
    }

    public static Mrtl parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (Mrtl) new Mrtl().mergeFrom(data, off, len);
    }

    /**
     * Reads the stream until readTag returns 0, so all remaining input is taken as one message.
     */
    public static Mrtl parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static Mrtl parseFrom(CodedInputStreamMicro input) throws IOException {
        return new Mrtl().mergeFrom(input);
    }

    /**
     * Returns the live list, not a copy. Before any add it is the immutable empty list, so adding
     * through it fails. After an add, changes made through it change what this message writes.
     */
    public List<Content> getContentList() {
        return content_;
    }

    public int getContentCount() {
        return content_.size();
    }

    public Content getContent(int index) {
        return content_.get(index);
    }

    /**
     * Only replaces an entry at an index that already exists; on an instance with no entries,
     * every index is out of range. Null is rejected, whereas the string and message setters in
     * Content treat null as a clear.
     */
    public Mrtl setContent(int index, Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        content_.set(index, value);
        return this;
    }

    /**
     * Entries keep insertion order, which is the order writeTo emits them and the order mergeFrom
     * appended them in.
     */
    public Mrtl addContent(Content value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // An empty list here is the immutable one set by the field initializer or clearContent,
        // and it cannot take an add, so a fresh ArrayList replaces it first.
        if (content_.isEmpty()) {
            content_ = new ArrayList<Content>();
        }
        content_.add(value);
        return this;
    }

    /**
     * Reinstalls the shared empty list instead of emptying the current one, so a list taken
     * earlier from getContentList keeps its entries.
     */
    public Mrtl clearContent() {
        content_ = Collections.emptyList();
        return this;
    }

    /**
     * Also drops the cached size so that the next getCachedSize recomputes it. clearContent on its
     * own leaves cachedSize alone.
     */
    public final Mrtl clear() {
        clearContent();
        cachedSize = -1;
        return this;
    }

    /**
     * No field is required, so there is nothing to check and every instance, even an empty one,
     * reports complete.
     */
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public int getCachedSize() {
        // Computes the size on first use. After that the stored figure is returned unchanged, even
        // after edits, until getSerializedSize runs again.
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public int getSerializedSize() {
        // Each entry adds its tag, a length prefix and its body, all summed by computeMessageSize.
        // For example, a Content with a 3-byte body costs 1 tag byte + 1 length byte + 3 = 5
        // bytes.
        int size = 0;
        for (Content element : getContentList()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Emits one field-1 record per entry, the same records that getSerializedSize counts.
        for (Content element : getContentList()) {
            output.writeMessage(1, element);
        }
    }

    @Override
    public Mrtl mergeFrom(CodedInputStreamMicro input) throws IOException {
        // Loops until readTag returns 0, which happens at the end of the input or at the limit set
        // for an enclosing length-delimited message.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is (1 << 3) | 2, that is field 1 with the length-delimited wire type.
                // Each occurrence appends, so merging into an instance that already has entries
                // extends its list rather than replacing it.
                case 10: {
                    Content value = new Content();
                    input.readMessage(value);
                    addContent(value);
                    break;
                }
                default:
                    // parseUnknownField skips a tag this class does not handle. When it returns
                    // false, parsing stops and the message read so far is returned.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * One entry of the root list. Each of its four optional fields has a has-flag kept apart from
     * the value, so an explicit 0 or empty string can be told apart from an absent field.
     */
    public static final class Content extends MessageMicro {
        public static final int RET_CODE_FIELD_NUMBER = 1;
        public static final int LABEL_FIELD_NUMBER = 2;
        public static final int ROUTE_FIELD_NUMBER = 3;
        public static final int TRAFFIC_FIELD_NUMBER = 4;
        private int cachedSize = -1;
        private boolean hasRetCode;
        private int retCode_ = 0;
        private boolean hasLabel;
        private String label_ = "";
        private boolean hasRoute;
        /**
         * Null while absent. getRoute returns null until a Route is set or parsed, so callers
         * check hasRoute first; the same holds for traffic_.
         */
        private Route route_ = null;
        private boolean hasTraffic;
        private Traffic traffic_ = null;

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

        public int getRetCode() {
            return retCode_;
        }

        public boolean hasRetCode() {
            return hasRetCode;
        }

        /**
         * Marks the field present even for 0, so setRetCode(0) still writes a 2-byte record: tag
         * byte 8, then value byte 0.
         */
        public Content setRetCode(int value) {
            hasRetCode = true;
            retCode_ = value;
            return this;
        }

        /**
         * Restores the default and drops the flag, after which the field is left out of both the
         * size and the output.
         */
        public Content clearRetCode() {
            hasRetCode = false;
            retCode_ = 0;
            return this;
        }

        public String getLabel() {
            return label_;
        }

        public boolean hasLabel() {
            return hasLabel;
        }

        /**
         * A null argument clears the field instead of throwing, so setLabel(null) and clearLabel()
         * have the same effect.
         */
        public Content setLabel(String value) {
            if (value == null) {
                return clearLabel();
            }
            hasLabel = true;
            label_ = value;
            return this;
        }

        public Content clearLabel() {
            hasLabel = false;
            label_ = "";
            return this;
        }

        public Route getRoute() {
            return route_;
        }

        public boolean hasRoute() {
            return hasRoute;
        }

        /**
         * Stores the given Route by reference, so later changes to that object show through this
         * entry. Null clears the field, as with setLabel.
         */
        public Content setRoute(Route value) {
            if (value == null) {
                return clearRoute();
            }
            hasRoute = true;
            route_ = value;
            return this;
        }

        public Content clearRoute() {
            hasRoute = false;
            route_ = null;
            return this;
        }

        public Traffic getTraffic() {
            return traffic_;
        }

        public boolean hasTraffic() {
            return hasTraffic;
        }

        public Content setTraffic(Traffic value) {
            if (value == null) {
                return clearTraffic();
            }
            hasTraffic = true;
            traffic_ = value;
            return this;
        }

        public Content clearTraffic() {
            hasTraffic = false;
            traffic_ = null;
            return this;
        }

        /**
         * Resets all four fields through their clear methods and forgets the cached size, which
         * leaves the same state as a new instance.
         */
        public final Content clear() {
            clearRetCode();
            clearLabel();
            clearRoute();
            clearTraffic();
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
            // Example: retCode 150 costs 1 tag byte + 2 varint bytes = 3, and label "abc" costs 1
            // tag + 1 length + 3 = 5, so an entry with only those fields is 8 bytes. A negative
            // retCode takes a 10-byte varint, so it costs 11.
            int size = 0;
            if (hasRetCode()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getRetCode());
            }
            if (hasLabel()) {
                size += CodedOutputStreamMicro.computeStringSize(2, getLabel());
            }
            if (hasRoute()) {
                size += CodedOutputStreamMicro.computeMessageSize(3, getRoute());
            }
            if (hasTraffic()) {
                size += CodedOutputStreamMicro.computeMessageSize(4, getTraffic());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            // Writes present fields in field-number order, matching the sums in getSerializedSize;
            // absent fields produce no bytes.
            if (hasRetCode()) {
                output.writeInt32(1, getRetCode());
            }
            if (hasLabel()) {
                output.writeString(2, getLabel());
            }
            if (hasRoute()) {
                output.writeMessage(3, getRoute());
            }
            if (hasTraffic()) {
                output.writeMessage(4, getTraffic());
            }
        }

        @Override
        public Content mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tags follow (field << 3) | wire type: 8 is field 1 as a varint, 18 is field
                    // 2 length-delimited, and 26 and 34 are fields 3 and 4 as embedded messages. A
                    // repeated singular field keeps the last value read.
                    case 8: {
                        setRetCode(input.readInt32());
                        break;
                    }
                    case 18: {
                        setLabel(input.readString());
                        break;
                    }
                    // A fresh Route is built for each occurrence and then replaces any existing
                    // one. Two field-3 records therefore do not combine; only the later one
                    // survives, and Traffic below works the same way.
                    case 26: {
                        Route value = new Route();
                        input.readMessage(value);
                        setRoute(value);
                        break;
                    }
                    case 34: {
                        Traffic value = new Traffic();
                        input.readMessage(value);
                        setTraffic(value);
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
         * Two optional int32 values using the same has-flag pattern as Content. An instance with
         * neither field set serializes to zero bytes.
         */
        public static final class Route extends MessageMicro {
            public static final int DISTANCE_FIELD_NUMBER = 1;
            public static final int DURATION_FIELD_NUMBER = 2;
            private int cachedSize = -1;
            private boolean hasDistance;
            private int distance_ = 0;
            private boolean hasDuration;
            private int duration_ = 0;

            public static Route parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Route) new Route().mergeFrom(data);
            }

            public static Route parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (Route) new Route().mergeFrom(data, off, len);
            }

            public static Route parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static Route parseFrom(CodedInputStreamMicro input) throws IOException {
                return new Route().mergeFrom(input);
            }

            public int getDistance() {
                return distance_;
            }

            public boolean hasDistance() {
                return hasDistance;
            }

            /**
             * Marks presence even for 0, so hasDistance separates an explicit 0 from an absent
             * field that also reads as 0.
             */
            public Route setDistance(int value) {
                hasDistance = true;
                distance_ = value;
                return this;
            }

            public Route clearDistance() {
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

            public Route setDuration(int value) {
                hasDuration = true;
                duration_ = value;
                return this;
            }

            public Route clearDuration() {
                hasDuration = false;
                duration_ = 0;
                return this;
            }

            public final Route clear() {
                clearDistance();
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

            @Override
            public int getSerializedSize() {
                // Example: distance 1000 and duration 60 give (1 tag + 2 varint bytes) + (1 tag +
                // 1 byte) = 5 bytes.
                int size = 0;
                if (hasDistance()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, getDistance());
                }
                if (hasDuration()) {
                    size += CodedOutputStreamMicro.computeInt32Size(2, getDuration());
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                if (hasDistance()) {
                    output.writeInt32(1, getDistance());
                }
                if (hasDuration()) {
                    output.writeInt32(2, getDuration());
                }
            }

            @Override
            public Route mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // 8 and 16 are fields 1 and 2 with the varint wire type. If the same field
                        // appears twice, the later value overwrites the earlier one.
                        case 8: {
                            setDistance(input.readInt32());
                            break;
                        }
                        case 16: {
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
        }

        /**
         * Holds two independent repeated int32 lists. Nothing here ties their lengths together,
         * and each list keeps the order its values arrived in.
         */
        public static final class Traffic extends MessageMicro {
            public static final int END_FIELD_NUMBER = 1;
            public static final int STATUS_FIELD_NUMBER = 2;
            private int cachedSize = -1;
            /**
             * Both lists start as the shared immutable empty list and become private ArrayLists on
             * the first add, like the root's entry list.
             */
            private List<Integer> end_ = Collections.emptyList();
            private List<Integer> status_ = Collections.emptyList();

            public static Traffic parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
                return (Traffic) new Traffic().mergeFrom(data);
            }

            public static Traffic parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
                return (Traffic) new Traffic().mergeFrom(data, off, len);
            }

            public static Traffic parseFrom(InputStream is) throws IOException {
                return parseFrom(CodedInputStreamMicro.newInstance(is));
            }

            public static Traffic parseFrom(CodedInputStreamMicro input) throws IOException {
                return new Traffic().mergeFrom(input);
            }

            public List<Integer> getEndList() {
                return end_;
            }

            public int getEndCount() {
                return end_.size();
            }

            /**
             * Unboxes the stored Integer. An index outside 0 to count-1 throws from the list.
             */
            public int getEnd(int index) {
                return end_.get(index);
            }

            /**
             * Only replaces an existing slot; on a list that has had nothing added, every index is
             * out of range.
             */
            public Traffic setEnd(int index, int value) {
                end_.set(index, value);
                return this;
            }

            public Traffic addEnd(int value) {
                if (end_.isEmpty()) {
                    end_ = new ArrayList<Integer>();
                }
                end_.add(value);
                return this;
            }

            public Traffic clearEnd() {
                end_ = Collections.emptyList();
                return this;
            }

            public List<Integer> getStatusList() {
                return status_;
            }

            public int getStatusCount() {
                return status_.size();
            }

            public int getStatus(int index) {
                return status_.get(index);
            }

            public Traffic setStatus(int index, int value) {
                status_.set(index, value);
                return this;
            }

            public Traffic addStatus(int value) {
                if (status_.isEmpty()) {
                    status_ = new ArrayList<Integer>();
                }
                status_.add(value);
                return this;
            }

            public Traffic clearStatus() {
                status_ = Collections.emptyList();
                return this;
            }

            public final Traffic clear() {
                clearEnd();
                clearStatus();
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
                // Each value is its own tagged record, so the size grows per element. For end
                // values 5 and 300 that is (1+1) + (1+2) = 5 bytes.
                for (int element : getEndList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(1, element);
                }
                for (int element : getStatusList()) {
                    size += CodedOutputStreamMicro.computeInt32Size(2, element);
                }
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
                // Writes every end value before any status value. Because mergeFrom appends by
                // tag, each list's order survives a round trip whatever the interleaving.
                for (int element : getEndList()) {
                    output.writeInt32(1, element);
                }
                for (int element : getStatusList()) {
                    output.writeInt32(2, element);
                }
            }

            @Override
            public Traffic mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        // Only the per-element form is matched: tag 8 for field 1 and tag 16 for
                        // field 2, both varints. Any other tag for these fields goes to
                        // parseUnknownField.
                        case 8: {
                            addEnd(input.readInt32());
                            break;
                        }
                        case 16: {
                            addStatus(input.readInt32());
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
