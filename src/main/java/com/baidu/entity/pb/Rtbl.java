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
    private int cachedSize = -1;
    private boolean hasContent;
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
        return content_;
    }

    public boolean hasContent() {
        return hasContent;
    }

    public Rtbl setContent(Content value) {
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
        if (cachedSize < 0) {
            getSerializedSize();
        }
        return cachedSize;
    }

    @Override
    public int getSerializedSize() {
        int size = 0;
        if (hasContent()) {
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
            return stations_;
        }

        public int getStationsCount() {
            return stations_.size();
        }

        public Stations getStations(int index) {
            return stations_.get(index);
        }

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
            if (cachedSize < 0) {
                getSerializedSize();
            }
            return cachedSize;
        }

        @Override
        public int getSerializedSize() {
            int size = 0;
            for (Stations element : getStationsList()) {
                size += CodedOutputStreamMicro.computeMessageSize(1, element);
            }
            cachedSize = size;
            return size;
        }

        @Override
        public void writeTo(CodedOutputStreamMicro output) throws IOException {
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

        public static final class Stations extends MessageMicro {
            private int cachedSize = -1;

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

            public final Stations clear() {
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
            public Stations mergeFrom(CodedInputStreamMicro input) throws IOException {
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
        }
    }
}
