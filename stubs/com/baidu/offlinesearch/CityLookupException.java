// Stand-in for the offline search engine SDK (com.baidu.offlinesearch): thrown when a request
// cannot be given to the engine.
package com.baidu.offlinesearch;

public class CityLookupException extends Exception {
    public CityLookupException(String message) {
        super(message);
    }
}
