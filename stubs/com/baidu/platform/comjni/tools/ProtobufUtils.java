// Stand-in for the engine's native protobuf helpers (JNI): builds the app's message classes
// (com.baidu.entity.pb) by name from bytes, and splits a search reply into its messages. A reply
// is a 4-byte big-endian length, a RepHead of that length naming each message with its offset
// (counted from the end of the RepHead) and length, then the messages.
package com.baidu.platform.comjni.tools;

import com.baidu.entity.pb.RepHead;
import com.google.protobuf.micro.MessageMicro;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProtobufUtils {
    private static final String PB_PACKAGE = "com.baidu.entity.pb.";
    private static final int HEADER_SIZE = 4;

    public static byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static MessageMicro getMessageLite(String className, byte[] bytes) {
        return getMessageLite(null, className, null, bytes);
    }

    public static MessageMicro getMessageLite(String className, String outerQualifiedId, byte[] bytes) {
        return getMessageLite(null, className, outerQualifiedId, bytes);
    }

    public static MessageMicro getMessageLite(String className, byte[] buffer, int offset, int size) {
        return getMessageLite(null, className, null, slice(buffer, offset, size));
    }

    public static MessageMicro getMessageLite(String className, String outerQualifiedId, byte[] buffer, int offset,
                                              int size) {
        return getMessageLite(null, className, outerQualifiedId, slice(buffer, offset, size));
    }

    public static MessageMicro getMessageLite(ClassLoader loader, String className, byte[] buffer, int offset,
                                              int size) {
        return getMessageLite(loader, className, null, slice(buffer, offset, size));
    }

    public static MessageMicro getMessageLite(ClassLoader loader, String className, String outerQualifiedId,
                                              byte[] buffer, int offset, int size) {
        return getMessageLite(loader, className, outerQualifiedId, slice(buffer, offset, size));
    }

    public static MessageMicro getMessageLite(ClassLoader loader, String className, byte[] bytes) {
        return getMessageLite(loader, className, null, bytes);
    }

    /**
     * 按类名建消息：类名不带包时在 com.baidu.entity.pb 下找；outerQualifiedId 给出外层类时找其内部类。
     * 找不到类或解析失败时为 null
     */
    public static MessageMicro getMessageLite(ClassLoader loader, String className, String outerQualifiedId,
                                              byte[] bytes) {
        if (className == null || bytes == null) {
            return null;
        }
        String name;
        if (outerQualifiedId != null && outerQualifiedId.length() > 0) {
            String outer = outerQualifiedId.indexOf('.') >= 0 ? outerQualifiedId : PB_PACKAGE + outerQualifiedId;
            name = outer + "$" + className;
        } else {
            name = className.indexOf('.') >= 0 ? className : PB_PACKAGE + className;
        }
        try {
            Class<?> cls = loader != null ? Class.forName(name, true, loader) : Class.forName(name);
            Method parse = cls.getMethod("parseFrom", byte[].class);
            return (MessageMicro) parse.invoke(null, (Object) bytes);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        } catch (InvocationTargetException e) {
            return null;
        } catch (ClassCastException e) {
            return null;
        }
    }

    public static List<MessageMicro> getMessageLiteList(byte[] bytes) throws IOException {
        return getMessageLiteList(null, bytes, null);
    }

    public static List<MessageMicro> getMessageLiteList(byte[] bytes, String outerQualifiedId) throws IOException {
        return getMessageLiteList(null, bytes, outerQualifiedId);
    }

    public static List<MessageMicro> getMessageLiteList(ClassLoader loader, byte[] bytes) throws IOException {
        return getMessageLiteList(loader, bytes, null);
    }

    /** 拆开一个应答：RepHead 里列出的每个消息按名字建好；名字不认识的跳过 */
    public static List<MessageMicro> getMessageLiteList(ClassLoader loader, byte[] bytes, String outerQualifiedId)
            throws IOException {
        List<MessageMicro> out = new ArrayList<MessageMicro>();
        if (bytes == null || bytes.length < HEADER_SIZE) {
            throw new IOException("reply too short");
        }
        int headLen = ByteBuffer.wrap(bytes, 0, HEADER_SIZE).order(ByteOrder.BIG_ENDIAN).getInt();
        check(bytes, HEADER_SIZE, headLen);
        RepHead head = RepHead.parseFrom(bytes, HEADER_SIZE, headLen);
        int base = HEADER_SIZE + headLen;
        for (int i = 0; i < head.getMessageHeadCount(); i++) {
            RepHead.MessageHead mh = head.getMessageHead(i);
            long start = (long) base + mh.getOffset();
            check(bytes, start, mh.getLength());
            MessageMicro m = getMessageLite(loader, mh.getName(), outerQualifiedId,
                    slice(bytes, (int) start, mh.getLength()));
            if (m != null) {
                out.add(m);
            }
        }
        return out;
    }

    private static void check(byte[] data, long offset, long length) throws IOException {
        if (offset < 0 || length < 0 || offset + length > data.length) {
            throw new IOException("invalid range: offset=" + offset + ", length=" + length);
        }
    }

    private static byte[] slice(byte[] buffer, int offset, int size) {
        if (buffer == null || offset < 0 || size < 0 || offset + size > buffer.length) {
            return null;
        }
        return Arrays.copyOfRange(buffer, offset, offset + size);
    }
}
