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

public final class Car extends MessageMicro {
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
        int size = 0;
        cachedSize = size;
        return size;
    }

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
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    public static final class Routes extends MessageMicro {
        private int cachedSize = -1;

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

        public final Routes clear() {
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
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
        }

        @Override
        public Routes mergeFrom(CodedInputStreamMicro input) throws IOException {
            while (true) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default:
                        if (!parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }

        public static final class Legs extends MessageMicro {
            private int cachedSize = -1;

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

            public final Legs clear() {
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
                cachedSize = size;
                return size;
            }

            @Override
            public void writeTo(CodedOutputStreamMicro output) throws IOException {
            }

            @Override
            public Legs mergeFrom(CodedInputStreamMicro input) throws IOException {
                while (true) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            return this;
                        default:
                            if (!parseUnknownField(input, tag)) {
                                return this;
                            }
                            break;
                    }
                }
            }

            public static final class Steps extends MessageMicro {
                public static final int TURN_FIELD_NUMBER = 1;
                public static final int INSTRUCTIONS_FIELD_NUMBER = 2;
                public static final int STEPRCS_FIELD_NUMBER = 3;
                private int cachedSize = -1;
                private boolean hasTurn;
                private int turn_ = 0;
                private boolean hasInstructions;
                private String instructions_ = "";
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
                        size += CodedOutputStreamMicro.computeInt32Size(1, getTurn());
                    }
                    if (hasInstructions()) {
                        size += CodedOutputStreamMicro.computeStringSize(2, getInstructions());
                    }
                    for (Steprcs element : getSteprcsList()) {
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
                            case 8: {
                                setTurn(input.readInt32());
                                break;
                            }
                            case 18: {
                                setInstructions(input.readString());
                                break;
                            }
                            case 26: {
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
                        if (cachedSize < 0) {
                            getSerializedSize();
                        }
                        return cachedSize;
                    }

                    @Override
                    public int getSerializedSize() {
                        int size = 0;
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
