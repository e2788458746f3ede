package com.baidu.baidumaps.openmap.model;

import com.baidu.entity.pb.Openlist;
import com.baidu.entity.pb.Openmap;

import java.io.IOException;

/**
 * 解析开放式地图检索返回的 protobuf 数据
 */
public class OpenmapParser {
    /** An open map's description (Openmap). */
    public static final int TYPE_OPENMAP = 1;
    /** A page of results of one open map (Openlist). */
    public static final int TYPE_OPENLIST = 2;

    /**
     * The message of the given type parsed from content; null for no content or an unknown type.
     *
     * @throws IOException when the content is not a valid message
     */
    public static Object parse(byte[] content, int type) throws IOException {
        if (content == null) {
            return null;
        }
        switch (type) {
            case TYPE_OPENMAP:
                return Openmap.parseFrom(content);
            case TYPE_OPENLIST:
                return Openlist.parseFrom(content);
            default:
                return null;
        }
    }
}
