/*
 * Public-field data holder with no behaviour. Every field stays null, zero or false until code
 * elsewhere fills it in, so readers must expect unset values.
 */
package com.baidu.mapframework.place;

import java.util.ArrayList;

/**
 * 检索结果里一个地点的商户信息：评分、价格、团购、优惠、电影、景点、排队等
 */
public class PlaceItem {
    public String srcName;
    public String rate;
    public String commentCount;
    public String price;
    public String priceText;
    public String orilPrice;
    public String orilType;
    public String tag;
    public String image;
    public boolean showInfo;
    public String leftFlag;
    /**
     * This stays null until assigned, because no list is created here.
     */
    public ArrayList<String> iconFlagArray;
    public String premiumFlag;
    public String grouponFlag;
    public String grouponTotal;
    public int grouponNum;
    public int grouponPrice;
    public String grouponTitle;
    public String grouponUrlMobile;
    public int regularPrice;
    public String mGrouponWebappUrl;
    public boolean mGrouponReservation;
    public String discountTotal;
    public String discountContent;
    public String discountDl;
    public String discountId;
    public String discountEnName;
    public int movieFlag;
    public int mMovieFilmCount;
    public String mSceneryDiscount;
    public String mSceneryGrade;
    public boolean isBookable;
    public PlaceBookInfo bookInfo;
    /**
     * CaterQueueInfo is an inner, non-static class, so an instance needs an enclosing PlaceItem,
     * as in item.new CaterQueueInfo(), and it keeps a reference to that item.
     */
    public CaterQueueInfo caterQueueInfo;

    /** 餐馆排队信息 */
    public class CaterQueueInfo {
        public boolean isOk;
        public String uid;
        public String thirdFrom;
        public String thirdId;
    }
}
