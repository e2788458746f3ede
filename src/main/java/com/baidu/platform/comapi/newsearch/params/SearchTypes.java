/*
 * Declares SourceType, which pairs each data source constant with a fixed integer code returned by
 * getNativeType.
 */
package com.baidu.platform.comapi.newsearch.params;

/**
 * 搜索请求相关的类型
 * 
 */
public class SearchTypes {

    // 数据来源类型
    public enum SourceType {

        USER(0), SERVER(1), LOCAL(2);

        private int nativeType;

        private SourceType(int nativeType) {
            this.nativeType = nativeType;
        }

        public int getNativeType() {
            return this.nativeType;
        }
    }
}
