/*
 * Encodes and decodes a protobuf micro message of five optional scalars: two strings (fields 1 and
 * 4), two int32 values (fields 2 and 3) and a bool (field 5). Each field has a has flag that
 * decides whether it is counted in getSerializedSize and written by writeTo, so a field explicitly
 * set to its default ("", 0 or false) is still emitted while a cleared one is not. mergeFrom reads
 * fields in any order and the last occurrence of a field wins.
 */
package com.baidu.entity.pb;

import com.google.protobuf.micro.CodedInputStreamMicro;
import com.google.protobuf.micro.CodedOutputStreamMicro;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.io.InputStream;

public final class CurrentCity extends MessageMicro {
    public static final int NAME_FIELD_NUMBER = 1;
    public static final int CODE_FIELD_NUMBER = 2;
    public static final int LEVEL_FIELD_NUMBER = 3;
    public static final int GEO_FIELD_NUMBER = 4;
    public static final int SUP_SUBWAY_FIELD_NUMBER = 5;
    /**
     * Only getSerializedSize fills this and only clear resets it to -1, so it can lag behind
     * setter calls.
     */
    private int cachedSize = -1;
    /**
     * Each value has a has flag beside it; the flag, not the value, decides whether the field is
     * encoded.
     */
    private boolean hasName;
    private String name_ = "";
    private boolean hasCode;
    private int code_ = 0;
    private boolean hasLevel;
    private int level_ = 0;
    private boolean hasGeo;
    private String geo_ = "";
    private boolean hasSupSubway;
    private boolean supSubway_ = false;

    public static CurrentCity parseFrom(byte[] data) throws InvalidProtocolBufferMicroException {
        return (CurrentCity) new CurrentCity().mergeFrom(data);
    }

    public static CurrentCity parseFrom(byte[] data, int off, int len) throws InvalidProtocolBufferMicroException {
        return (CurrentCity) new CurrentCity().mergeFrom(data, off, len);
    }

    public static CurrentCity parseFrom(InputStream is) throws IOException {
        return parseFrom(CodedInputStreamMicro.newInstance(is));
    }

    public static CurrentCity parseFrom(CodedInputStreamMicro input) throws IOException {
        return new CurrentCity().mergeFrom(input);
    }

    public String getName() {
        return name_;
    }

    public boolean hasName() {
        return hasName;
    }

    /**
     * Null clears the field, leaving name_ as "" and hasName false; setGeo treats null the same
     * way.
     */
    public CurrentCity setName(String value) {
        if (value == null) {
            return clearName();
        }
        hasName = true;
        name_ = value;
        return this;
    }

    public CurrentCity clearName() {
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
     * setCode(0) still marks the field as present, so it is written as 2 bytes, while clearCode
     * leaves it out.
     */
    public CurrentCity setCode(int value) {
        hasCode = true;
        code_ = value;
        return this;
    }

    public CurrentCity clearCode() {
        hasCode = false;
        code_ = 0;
        return this;
    }

    public int getLevel() {
        return level_;
    }

    public boolean hasLevel() {
        return hasLevel;
    }

    public CurrentCity setLevel(int value) {
        hasLevel = true;
        level_ = value;
        return this;
    }

    public CurrentCity clearLevel() {
        hasLevel = false;
        level_ = 0;
        return this;
    }

    public String getGeo() {
        return geo_;
    }

    public boolean hasGeo() {
        return hasGeo;
    }

    public CurrentCity setGeo(String value) {
        if (value == null) {
            return clearGeo();
        }
        hasGeo = true;
        geo_ = value;
        return this;
    }

    public CurrentCity clearGeo() {
        hasGeo = false;
        geo_ = "";
        return this;
    }

    /**
     * Returns false both when unset and when set to false; hasSupSubway tells the two apart.
     */
    public boolean getSupSubway() {
        return supSubway_;
    }

    public boolean hasSupSubway() {
        return hasSupSubway;
    }

    public CurrentCity setSupSubway(boolean value) {
        hasSupSubway = true;
        supSubway_ = value;
        return this;
    }

    public CurrentCity clearSupSubway() {
        hasSupSubway = false;
        supSubway_ = false;
        return this;
    }

    /**
     * Clears all five fields and the cached size; a later getCachedSize recomputes to 0.
     */
    public final CurrentCity clear() {
        clearName();
        clearCode();
        clearLevel();
        clearGeo();
        clearSupSubway();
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
        // Example: name "abc" costs 1 tag + 1 length + 3 UTF-8 bytes = 5, code 1 costs 2,
        // supSubway true costs 2, so those three fields give 9 bytes.
        int size = 0;
        if (hasName()) {
            size += CodedOutputStreamMicro.computeStringSize(1, getName());
        }
        if (hasCode()) {
            size += CodedOutputStreamMicro.computeInt32Size(2, getCode());
        }
        if (hasLevel()) {
            size += CodedOutputStreamMicro.computeInt32Size(3, getLevel());
        }
        if (hasGeo()) {
            size += CodedOutputStreamMicro.computeStringSize(4, getGeo());
        }
        if (hasSupSubway()) {
            size += CodedOutputStreamMicro.computeBoolSize(5, getSupSubway());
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
        if (hasLevel()) {
            output.writeInt32(3, getLevel());
        }
        if (hasGeo()) {
            output.writeString(4, getGeo());
        }
        if (hasSupSubway()) {
            output.writeBool(5, getSupSubway());
        }
    }

    @Override
    public CurrentCity mergeFrom(CodedInputStreamMicro input) throws IOException {
        while (true) {
            int tag = input.readTag();
            // Tags encode field number times 8 plus wire type: 10 and 34 are strings at fields 1
            // and 4, 16 and 24 varints at fields 2 and 3, 40 the bool at field 5.
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // readString decodes the length-prefixed UTF-8 bytes; a later occurrence of
                    // the same field overwrites this value.
                    setName(input.readString());
                    break;
                }
                case 16: {
                    setCode(input.readInt32());
                    break;
                }
                case 24: {
                    setLevel(input.readInt32());
                    break;
                }
                case 34: {
                    setGeo(input.readString());
                    break;
                }
                case 40: {
                    setSupSubway(input.readBool());
                    break;
                }
                default:
                    // Unknown tags are handed to parseUnknownField; a false result ends parsing
                    // with the fields read so far.
                    if (!parseUnknownField(input, tag)) {
                        return this;
                    }
                    break;
            }
        }
    }
}
