/*
 * Turns bytes into protobuf micro messages, either one named by class or a list. The
 * single-message overloads build up from class name and bytes by adding an outer qualified id, an
 * offset and size into a larger buffer, and a ClassLoader. The list overloads take the same
 * optional id and loader and may throw IOException.
 */
package com.baidu.mapframework.api2;

import com.google.protobuf.micro.MessageMicro;
import java.io.IOException;
import java.util.List;

/**
 * Parses protobuf messages by class name for components.
 */
public interface ComProtobufApi {

    MessageMicro getMessageLite(String className, byte[] bytes);

    MessageMicro getMessageLite(String className, String outerQualifiedId, byte[] bytes);

    /**
     * bufferOffset and bufferSize pick the slice; for example, offset 4 and size 10 cover bytes 4
     * to 13.
     */
    MessageMicro getMessageLite(String className, byte[] buffer, int bufferOffset, int bufferSize);

    MessageMicro getMessageLite(String className, String outerQualifiedId, byte[] buffer, int bufferOffset, int bufferSize);

    MessageMicro getMessageLite(ClassLoader classFactory, String className, byte[] buffer, int bufferOffset, int bufferSize);

    MessageMicro getMessageLite(ClassLoader classFactory, String className, String outerQualifiedId, byte[] buffer, int bufferOffset, int bufferSize);

    MessageMicro getMessageLite(ClassLoader classFactory, String className, String outerQualifiedId, byte[] bytes);

    MessageMicro getMessageLite(ClassLoader classFactory, String className, byte[] bytes);

    List<MessageMicro> getMessageLiteList(byte[] bytes) throws IOException;

    List<MessageMicro> getMessageLiteList(byte[] bytes, String outerQualifiedId) throws IOException;

    List<MessageMicro> getMessageLiteList(ClassLoader classFactory, byte[] bytes, String outerQualifiedId) throws IOException;

    List<MessageMicro> getMessageLiteList(ClassLoader classFactory, byte[] bytes) throws IOException;
}
