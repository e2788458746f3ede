package com.baidu.platform.comapi.search;

import java.util.ArrayList;

/**
 * The cities a keyword was found in, with suggested corrections of the keyword.
 */
public class CityListResult extends ResultBase {
    /** A city with the number of results it holds. */
    public static class Citys {
        public String mName;
        public int mCode;
        public int mNum;
    }

    private final ArrayList<Citys> citys = new ArrayList<Citys>();
    private final ArrayList<String> suggestQueries = new ArrayList<String>();

    public ArrayList<Citys> getCitys() {
        return citys;
    }

    public ArrayList<String> getSuggestQueries() {
        return suggestQueries;
    }
}
