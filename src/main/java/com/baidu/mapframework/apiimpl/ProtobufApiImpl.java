/*
 * A thin pass-through to ProtobufUtils: each method forwards its arguments unchanged and returns
 * the result. The overloads differ in three ways. Some name the message class alone and others add
 * outerQualifiedId. Some supply a ClassLoader. Some decode a whole byte array and others a slice
 * given by offset and size. The list methods pass on any IOException thrown by ProtobufUtils.
 */
package com.baidu.mapframework.apiimpl;

import com.baidu.mapframework.api2.ComProtobufApi;
import com.baidu.platform.comjni.tools.ProtobufUtils;
import com.google.protobuf.micro.MessageMicro;

import java.io.IOException;
import java.util.List;

public class ProtobufApiImpl implements ComProtobufApi {
    @Override
    public MessageMicro getMessageLite(String className, byte[] bytes) {
        // Decodes the entire byte array as the named message class.
        return ProtobufUtils.getMessageLite(className, bytes);
    }

    @Override
    public MessageMicro getMessageLite(String className, String outerQualifiedId, byte[] bytes) {
        return ProtobufUtils.getMessageLite(className, outerQualifiedId, bytes);
    }

    @Override
    public MessageMicro getMessageLite(String className, byte[] buffer, int bufferOffset, int bufferSize) {
        // Decodes only bufferSize bytes starting at bufferOffset, so the rest of the buffer is
        // left untouched.
        return ProtobufUtils.getMessageLite(className, buffer, bufferOffset, bufferSize);
    }

    @Override
    public MessageMicro getMessageLite(String className, String outerQualifiedId, byte[] buffer, int bufferOffset, int bufferSize) {
        return ProtobufUtils.getMessageLite(className, outerQualifiedId, buffer, bufferOffset, bufferSize);
    }

    @Override
    public MessageMicro getMessageLite(ClassLoader classFactory, String className, byte[] buffer, int bufferOffset, int bufferSize) {
        // The given ClassLoader is passed along for resolving className, instead of being left
        // unspecified as in the overloads without one.
        return ProtobufUtils.getMessageLite(classFactory, className, buffer, bufferOffset, bufferSize);
    }

    @Override
    public MessageMicro getMessageLite(ClassLoader classFactory, String className, String outerQualifiedId, byte[] buffer, int bufferOffset, int bufferSize) {
        return ProtobufUtils.getMessageLite(classFactory, className, outerQualifiedId, buffer, bufferOffset, bufferSize);
    }

    @Override
    public MessageMicro getMessageLite(ClassLoader classFactory, String className, String outerQualifiedId, byte[] bytes) {
        return ProtobufUtils.getMessageLite(classFactory, className, outerQualifiedId, bytes);
    }

    @Override
    public MessageMicro getMessageLite(ClassLoader classFactory, String className, byte[] bytes) {
        return ProtobufUtils.getMessageLite(classFactory, className, bytes);
    }

    @Override
    public List<MessageMicro> getMessageLiteList(byte[] bytes) throws IOException {
        // Any IOException from ProtobufUtils reaches the caller unchanged, with no handling here.
        return ProtobufUtils.getMessageLiteList(bytes);
    }

    @Override
    public List<MessageMicro> getMessageLiteList(byte[] bytes, String outerQualifiedId) throws IOException {
        // Adds outerQualifiedId to the list decode, in the same way the single-message overloads
        // do.
        return ProtobufUtils.getMessageLiteList(bytes, outerQualifiedId);
    }

    @Override
    public List<MessageMicro> getMessageLiteList(ClassLoader classFactory, byte[] bytes, String outerQualifiedId) throws IOException {
        return ProtobufUtils.getMessageLiteList(classFactory, bytes, outerQualifiedId);
    }

    @Override
    public List<MessageMicro> getMessageLiteList(ClassLoader classFactory, byte[] bytes) throws IOException {
        return ProtobufUtils.getMessageLiteList(classFactory, bytes);
    }


}
