package com.baidu.platform.comapi.newsearch.exception;

/**
 * A search could not be made or its data could not be read.
 */
public class SearchException extends Exception {
    public SearchException(String message) {
        super(message);
    }

    public SearchException(String message, Throwable cause) {
        super(message, cause);
    }
}
