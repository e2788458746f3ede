package com.baidu.platform.comapi.search;

import com.baidu.platform.comapi.basestruct.Point;

import java.util.ArrayList;

/**
 * Places of a keyword shown in the background of the map.
 */
public class PoiBKGResult extends ResultBase {
    /** One background place. */
    public static class Item {
        public String name;
        public String uid;
        public Point pt;
    }

    public String mKeyWord;
    public ArrayList<Item> mItems = new ArrayList<Item>();
}
