/*
 * Converts a protobuf micro message to and from wire bytes: field 1 is a nested Option holding one
 * int32 error, fields 2 and 3 are int32 values distance and duration, and field 4 is a repeated
 * list of strings called steps. As in the other messages, parseFrom fills a fresh instance through
 * mergeFrom, getSerializedSize sums the encoded size of set fields and list items and caches it,
 * and writeTo emits them in field-number order. Singular fields are written only when their has
 * flag is set.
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

/** The indoor route: its option (error), length in metres, walking time in seconds and steps. */
public final class IndoorNavi extends MessageMicro {
    public static final int OPTION_FIELD_NUMBER = 1;
    public static final int DISTANCE_FIELD_NUMBER = 2;
    public static final int DURATION_FIELD_NUMBER = 3;
    public static final int STEPS_FIELD_NUMBER = 4;
    /**
     * -1 means not yet computed; only getSerializedSize stores a size, and only clear sets -1
     * again.
     */
    private int cachedSize = -1;
    private boolean hasOption;
    private Option option_ = null;
    private boolean hasDistance;
    private int distance_ = 0;
    private boolean hasDuration;
    private int duration_ = 0;
    /**
     * Shared immutable empty list until the first addSteps; getStepsList hands out this list
     * itself.
     */
    private List<String> steps_ = Collections.emptyList();

    public static IndoorNavi parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (IndoorNavi) new IndoorNavi().mergeFrom(data);
    }

    public static IndoorNavi parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (IndoorNavi) new IndoorNavi().mergeFrom(data, off, len);
    }

    public static IndoorNavi parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static IndoorNavi parseFrom(CodedInputStreamMicro input) throws IOException {
        return new IndoorNavi().mergeFrom(input);
    }

    /**
     * Null while no Option is set; setOption(null) returns to that state.
     */
    public Option getOption() {
        return option_;
    }

    public boolean hasOption() {
        return hasOption;
    }

    public IndoorNavi setOption(Option value) {
        if (value == null) {
            return clearOption();
        }
        hasOption = true;
        option_ = value;
        return this;
    }

    public IndoorNavi clearOption() {
        hasOption = false;
        option_ = null;
        return this;
    }

    public int getDistance() {
        return distance_;
    }

    public boolean hasDistance() {
        return hasDistance;
    }

    /**
     * Setting 0 still marks distance as present, so it is encoded; clearDistance is the way to
     * omit it.
     */
    public IndoorNavi setDistance(int value) {
        hasDistance = true;
        distance_ = value;
        return this;
    }

    public IndoorNavi clearDistance() {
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

    public IndoorNavi setDuration(int value) {
        hasDuration = true;
        duration_ = value;
        return this;
    }

    public IndoorNavi clearDuration() {
        hasDuration = false;
        duration_ = 0;
        return this;
    }

    public List<String> getStepsList() {
        return steps_;
    }

    public int getStepsCount() {
        return steps_.size();
    }

    public String getSteps(int index) {
        return steps_.get(index);
    }

    public IndoorNavi addSteps(String value) {
        // Null is rejected with NullPointerException, so the list never holds null and every entry
        // can be encoded.
        if (value == null) {
            throw new NullPointerException();
        }
        // The first step replaces the immutable empty list with an ArrayList; steps keep the order
        // they were added.
        if (steps_.isEmpty()) {
            steps_ = new ArrayList<String>();
        }
        steps_.add(value);
        return this;
    }

    /**
     * Reassigns the empty list, so a list obtained earlier from getStepsList is left as it was.
     */
    public IndoorNavi clearSteps() {
        steps_ = Collections.emptyList();
        return this;
    }

    /**
     * Clears every field and resets cachedSize so the next getCachedSize reports 0.
     */
    public final IndoorNavi clear() {
        clearOption();
        clearDistance();
        clearDuration();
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
        // Example: distance 300 costs 1 tag byte plus 2 varint bytes, 3 in all, and a step "ab"
        // costs 1 tag + 1 length + 2 bytes = 4; each step is counted separately.
        int size = 0;
        if (hasOption()) {
            size += CodedOutputStreamMicro.computeMessageSize(1, getOption());
        }
        if (hasDistance()) {
            size += CodedOutputStreamMicro.computeInt32Size(2, getDistance());
        }
        if (hasDuration()) {
            size += CodedOutputStreamMicro.computeInt32Size(3, getDuration());
        }
        for (String element : getStepsList()) {
            size += CodedOutputStreamMicro.computeStringSize(4, element);
        }
        cachedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStreamMicro output) throws IOException {
        // Writes in the order option, distance, duration, then steps in list order, the order
        // getSerializedSize counts.
        if (hasOption()) {
            output.writeMessage(1, getOption());
        }
        if (hasDistance()) {
            output.writeInt32(2, getDistance());
        }
        if (hasDuration()) {
            output.writeInt32(3, getDuration());
        }
        for (String element : getStepsList()) {
            output.writeString(4, element);
        }
    }

    @Override
    public IndoorNavi mergeFrom(CodedInputStreamMicro input) throws IOException {
        // A populated message can be merged into: option, distance and duration take the last
        // value read, while steps are appended.
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    Option value = new Option();
                    input.readMessage(value);
                    setOption(value);
                    break;
                }
                // Tags 16 and 24 are fields 2 and 3 as varints; tag 34 is field 4,
                // length-delimited, and each occurrence adds one step.
                case 16:
                    setDistance(input.readInt32());
                    break;
                case 24:
                    setDuration(input.readInt32());
                    break;
                case 34:
                    addSteps(input.readString());
                    break;
                default:
                    // Unknown tags go to parseUnknownField; a false result ends parsing and keeps
                    // the fields read so far.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    /**
     * Nested message whose only field is the int32 error at number 1.
     */
    public static final class Option extends MessageMicro {
        public static final int ERROR_FIELD_NUMBER = 1;
        private int cachedSize = -1;
        private boolean hasError;
        private int error_ = 0;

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

        /**
         * Returns 0 when no error is set; hasError distinguishes that from an explicit 0.
         */
        public int getError() {
            return error_;
        }

        public boolean hasError() {
            return hasError;
        }

        public Option setError(int value) {
            hasError = true;
            error_ = value;
            return this;
        }

        public Option clearError() {
            hasError = false;
            error_ = 0;
            return this;
        }

        public final Option clear() {
            clearError();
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
            // Example: error 5 costs 2 bytes, one tag and one varint, so the parent's field 1
            // costs 1 + 1 + 2 = 4 bytes; with no error set the Option is 0 bytes and the parent
            // field still costs 2.
            int size = 0;
            if (hasError()) {
                size += CodedOutputStreamMicro.computeInt32Size(1, getError());
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
            if (hasError()) {
                output.writeInt32(1, getError());
            }
        }

        @Override
        public Option mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    // Tag 8 is field 1 as a varint; repeated occurrences keep the last value.
                    case 8: {
                        setError(input.readInt32());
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
