package com.baidu.mapframework.api2;

import com.google.protobuf.micro.MessageMicro;

import java.util.List;

/**
 * A search result as a component receives it: JSON, one protobuf message, a list of them, raw
 * bytes, or an error with its code and text.
 */
public class SearchResponse {

    public enum ResultType {
        JSON,
        Protobuf,
        ProtobufList,
        CustomSearchResult,
        Error
    }

    public ResultType resultType;
    public int searchType;
    public int requestId;
    public String json;
    public byte[] entity;
    public MessageMicro messageLight;
    public List<MessageMicro> messageLights;
    public int errorCode;
    public String errorMessage;

    public boolean isSuccess() {
        return resultType != null && resultType != ResultType.Error;
    }
}
