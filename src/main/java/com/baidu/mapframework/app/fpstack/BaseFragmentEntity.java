package com.baidu.mapframework.app.fpstack;

/**
 * What a list fragment reports to its page: the current search key and the number of results.
 */
public class BaseFragmentEntity {
    public String searchkey;
    public int totalPoi;

    public BaseFragmentEntity(String searchkey, int totalPoi) {
        this.searchkey = searchkey;
        this.totalPoi = totalPoi;
    }
}
