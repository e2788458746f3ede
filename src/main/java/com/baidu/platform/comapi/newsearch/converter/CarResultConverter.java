package com.baidu.platform.comapi.newsearch.converter;

import com.baidu.entity.pb.Cars;
import com.google.protobuf.micro.InvalidProtocolBufferMicroException;

/**
 * Makes the car result the route pages keep from a stored one (a favourite route): a separate
 * message read from the stored one's bytes, so changes the pages make do not reach the store.
 */
public class CarResultConverter {

    /** Null for null, or for a message whose bytes cannot be read back. */
    public Cars convert(Cars stored) {
        if (stored == null) {
            return null;
        }
        try {
            return Cars.parseFrom(stored.toByteArray());
        } catch (InvalidProtocolBufferMicroException e) {
            return null;
        }
    }
}
