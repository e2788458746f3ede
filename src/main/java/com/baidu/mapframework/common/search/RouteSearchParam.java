/*
 * Holds one route-planning request (start and end nodes, through and via waypoint lists, city ids
 * and names, bus, cross-city and car strategies, the map viewport) and moves it between Android
 * components as a Parcelable. reInit builds a full default state, and both constructors run it
 * first, so the nested nodes, points and map bound exist before any field is filled. copy pulls
 * values from another instance into fresh node and point objects, but shares the suggestion info
 * objects and sugLog with the source. writeToParcel and the private Parcel constructor must keep
 * the same field order. Only part of the state is parceled, so through and via lists, most
 * cross-city details and sugLog come back at reInit defaults.
 */
package com.baidu.mapframework.common.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.platform.comapi.basestruct.MapBound;
import com.baidu.platform.comapi.basestruct.Point;
import com.baidu.platform.comapi.newsearch.params.routeplan.RoutePlanByBusStrategy;
import com.baidu.platform.comapi.search.SuggestionHistoryInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RouteSearchParam implements Parcelable {

    /**
     * Not null after construction, because reInit creates it; copy replaces it only when the
     * source has a start node.
     */
    public RouteSearchNode mStartNode = null;

    public RouteSearchNode mEndNode = null;

    /**
     * Intermediate stops; copy tags each copied entry with throughType "through_type_through". Not
     * written to a Parcel, so an unparceled object has an empty list.
     */
    public ArrayList<RouteSearchNode> mThroughNodes = null;
    
    /**
     * Like the through list, but copy tags entries "through_type_viapoint"; also not parceled.
     */
    public ArrayList<RouteSearchNode> mViaNodes = null;

    public int mCurrentCityId = 0;
    
    public int mStartCityId = 0;
    
    public int mEndCityId = 0;
    
    /**
     * Reset to 0 by reInit, but neither copied by copy nor written to a Parcel.
     */
    public int mThroughCityId = 0;
    
    public String mCurrentCityName = null;

    public String mStartCityName = null;
    
    public String mEndCityName = null;
    
    public int mSuggestionType = 0;
    
    public RoutePlanByBusStrategy mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
    
    /**
     * reInit, which both constructors call, overwrites this 8 with 5 before any caller sees the
     * object.
     */
    public int mCrossCityBusStrategy = 8;//选车次的时候车次驳乘策略（城际路线专用）
    
    /**
     * This and the other cross-city fields below, apart from mCrossCityBusStrategy, carry over
     * through copy only; after unparceling they hold reInit defaults.
     */
    public String mCrossCityBusStartTimeRange = "";//城际路线的开始时间区间
    
    public String mCrossCityBusStartStation = "";//城际路线的出发火车站

    public int mCrossCityTrainNumStrategy = 0;//城际火车策略
    
    public int mCrossCityBusType = 0;//城际火车类型
    
    public String mCrossCityBusDate = "";//城际火车发车时间
    
    public int mCarStrategy = 0;
    
    /**
     * Parceled as a single byte, 1 for true and 0 for false.
     */
    public boolean mArroidJam;//避开拥堵标志位

    /**
     * Corners are copied and parceled through the int coordinate accessors.
     */
    public MapBound mMapBound = null;
    
    /**
     * Like the cross-city strategy above, reInit replaces this 16 with 0 during construction.
     */
    public int mMapLevel = 16;
    
    public static final int VehicleTypeCar = 0; // 驾车
	
	public static final int VehicleTypeBus = 1; // 公交换乘
	
	public static final int VehicleTypeFoot = 2; // 步行

	public static final int VehicleTypeBike = 3; // 骑行
	
    public static final int CarStrategyBegin = 0; //常规路线
    
    public static final int CarStrategyEnd = 2;  //不走高速
	
	public static final int CarStrategyNOHighway = 2; //不走高速
	
    public static final int SCarStrategyBegin = 0; //最快捷
    
    public static final int SCarStrategyLessTime = 0; //时间优先
    
    public static final int SCarStrategyLessWay = 1; //较短路线
    
    public static final int SCarStrategyNOHighway = 2; //不走高速
    
    public static final int SCarStrategyLessBlock = 3; //避免堵车
    
    public static final int SCarStrategyEnd = 2;  //不走高速
	
	public static final String RESULT_TYPE = "result_type"; // 路线结果类型
	
    public static final String PLAN_INDEX = "plan_index"; // map页面路线索引

    public static final String JSON_STRING = "json_string";

    public static final String IS_FROM_FAVORITE_PAGE = "is_from_favorite_page";

    /**
     * copy shares the source's map by reference, so later edits show in both objects; not
     * parceled, so an unparceled object gets a new empty map.
     */
    public HashMap<String, Object> sugLog = null;

    public static final String IS_ROUTE_RESULT_DETAIL_MAP = "isRouteResultDetailMap";

    public RouteSearchParam() {
    	reInit();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them; a change on one side must be
     * mirrored on the other. reInit runs first so the node points and bound corners exist before
     * their setters are called.
     */
    private RouteSearchParam(Parcel in) {
    	reInit();
    	
    	mStartNode.keyword = in.readString();
    	mStartNode.type = in.readInt();
    	mStartNode.uid = in.readString();
    	mStartNode.cityName = in.readString();
    	mStartNode.floorId = in.readString();
    	mStartNode.buildingId = in.readString();
    	mStartNode.rgcName = in.readString();
    	mStartNode.pt.setIntX(in.readInt());
    	mStartNode.pt.setIntY(in.readInt());
    	
    	mThroughNodes = new ArrayList<RouteSearchNode>();
    	mViaNodes = new ArrayList<RouteSearchNode>();
    	
    	mEndNode.keyword = in.readString();
    	mEndNode.type = in.readInt();
    	mEndNode.uid = in.readString();
    	mEndNode.cityName = in.readString();
    	mEndNode.floorId = in.readString();
    	mEndNode.buildingId = in.readString();
    	mEndNode.rgcName = in.readString();
    	// The end node carries bWanda between rgcName and its point; the start block has no such
    	// int, so the two blocks differ in length.
    	mEndNode.bWanda = in.readInt();
    	mEndNode.pt.setIntX(in.readInt());
    	mEndNode.pt.setIntY(in.readInt());
    	   	
    	mCurrentCityId = in.readInt();
    	mStartCityId = in.readInt();
    	mEndCityId = in.readInt();
    	mCurrentCityName = in.readString();
    	mStartCityName = in.readString();
    	mEndCityName = in.readString();
    	mSuggestionType = in.readInt();
    	// Must stay readSerializable to match writeSerializable; the cast assumes the stored
    	// object is a RoutePlanByBusStrategy.
    	mBusStrategy = (RoutePlanByBusStrategy)in.readSerializable();
    	mCrossCityBusStrategy = in.readInt();
    	mCarStrategy = in.readInt();
    	
    	mMapBound.leftBottomPt.setIntX(in.readInt());
    	mMapBound.leftBottomPt.setIntY(in.readInt());
    	mMapBound.rightTopPt.setIntX(in.readInt());
    	mMapBound.rightTopPt.setIntY(in.readInt());
    	mMapLevel = in.readInt();
    	mArroidJam = (in.readByte() != 0);

    }

    /**
     * A null argument resets this object to defaults. Otherwise each source node becomes a new
     * RouteSearchNode with a new Point, while scalar fields, strings, the bus strategy, suggestion
     * info and sugLog are assigned directly.
     */
    public void copy(RouteSearchParam param) {
    	if (param == null) {
    		reInit();
    	} else {
	    	// With no source start node, this object's current start node stays.
	    	if (param.mStartNode != null) {
	    		mStartNode = new RouteSearchNode();
	    		
	    		// A missing sugInfo is built from keyword, extra and uid and stored on the source
	    		// node itself, so copy changes its argument; the new node then shares that same
	    		// info object.
	    		if (param.mStartNode.sugInfo == null) {
	    			SuggestionHistoryInfo info = new SuggestionHistoryInfo();
	    			info.setTitle(param.mStartNode.keyword);
	    			info.setSubtitle(param.mStartNode.extra);
	    			info.setFbid(param.mStartNode.uid);
	    			param.mStartNode.sugInfo = info;
	    		}
	    		
	    		mStartNode.sugInfo = param.mStartNode.sugInfo;
				mStartNode.keyword = param.mStartNode.keyword;
				mStartNode.extra = param.mStartNode.extra;

				mStartNode.type = param.mStartNode.type;
				mStartNode.uid = param.mStartNode.uid;
				mStartNode.cityName = param.mStartNode.cityName;
				mStartNode.floorId = param.mStartNode.floorId;
				mStartNode.buildingId = param.mStartNode.buildingId;
				mStartNode.rgcName = param.mStartNode.rgcName;
				mStartNode.cityID = param.mStartNode.cityID;
				
				// Coordinates are copied as doubles into a new Point, so moving one object's point
				// does not move the other's.
				if (param.mStartNode.pt != null) {
					mStartNode.pt = new Point();
					mStartNode.pt.setDoubleX(param.mStartNode.pt.getDoubleX());
					mStartNode.pt.setDoubleY(param.mStartNode.pt.getDoubleY());
				}
			}
	    	
	    	// A null or empty source list clears this object's list in place instead of replacing
	    	// it.
	    	if (param.mThroughNodes != null && param.mThroughNodes.size() > 0) {
	    		mThroughNodes = new ArrayList<RouteSearchNode>();
	    		for (RouteSearchNode throughNode : param.mThroughNodes) {
		    		RouteSearchNode thisThroughNode = new RouteSearchNode();
		    		
		    		if (throughNode.sugInfo == null) {
		    			SuggestionHistoryInfo info = new SuggestionHistoryInfo();
		    			info.setTitle(throughNode.keyword);
		    			info.setSubtitle(throughNode.extra);
		    			info.setFbid(throughNode.uid);
		    			throughNode.sugInfo = info;
		    		}
		    		
		    		thisThroughNode.keyword = throughNode.keyword;
		    		thisThroughNode.sugInfo = throughNode.sugInfo;
					thisThroughNode.extra = throughNode.extra;

					thisThroughNode.type = throughNode.type;
					thisThroughNode.uid = throughNode.uid;
					thisThroughNode.cityName = throughNode.cityName;
					thisThroughNode.floorId = throughNode.floorId;
					thisThroughNode.buildingId = throughNode.buildingId;
					thisThroughNode.rgcName = throughNode.rgcName;
					thisThroughNode.cityID = throughNode.cityID;
						
					thisThroughNode.throughType = "through_type_through";

					if (throughNode.pt != null) {
						thisThroughNode.pt = new Point();
						thisThroughNode.pt.setDoubleX(throughNode.pt.getDoubleX());
						thisThroughNode.pt.setDoubleY(throughNode.pt.getDoubleY());
					}				
					mThroughNodes.add(thisThroughNode);
				}
			} else {
				mThroughNodes.clear();
			}
		
	    	// There is no else branch here, so with a null or empty source via list this object
	    	// keeps the via nodes it already had.
	    	if (param.mViaNodes != null && param.mViaNodes.size() > 0) {
	    		mViaNodes = new ArrayList<RouteSearchNode>();
	    		for (RouteSearchNode viaNode : param.mViaNodes) {
		    		RouteSearchNode thisViaNode = new RouteSearchNode();
		    		
		    		if (viaNode.sugInfo == null) {
		    			SuggestionHistoryInfo info = new SuggestionHistoryInfo();
		    			info.setTitle(viaNode.keyword);
		    			info.setSubtitle(viaNode.extra);
		    			info.setFbid(viaNode.uid);
		    			viaNode.sugInfo = info;
		    		}
		    		
		    		thisViaNode.keyword = viaNode.keyword;
		    		thisViaNode.sugInfo = viaNode.sugInfo;
					thisViaNode.extra = viaNode.extra;

					thisViaNode.type = viaNode.type;
					thisViaNode.uid = viaNode.uid;
					thisViaNode.cityName = viaNode.cityName;
					thisViaNode.floorId = viaNode.floorId;
					thisViaNode.buildingId = viaNode.buildingId;
					thisViaNode.rgcName = viaNode.rgcName;
					thisViaNode.cityID = viaNode.cityID;
					
					thisViaNode.throughType = "through_type_viapoint";
						
					if (viaNode.pt != null) {
						thisViaNode.pt = new Point();
						thisViaNode.pt.setDoubleX(viaNode.pt.getDoubleX());
						thisViaNode.pt.setDoubleY(viaNode.pt.getDoubleY());
					}				
					mViaNodes.add(thisViaNode);
				}
			} 
					
	    	if (param.mEndNode != null) {
	    		mEndNode = new RouteSearchNode();
	    		
	    		if (param.mEndNode.sugInfo == null) {
	    			SuggestionHistoryInfo info = new SuggestionHistoryInfo();
	    			info.setTitle(param.mEndNode.keyword);
	    			info.setSubtitle(param.mEndNode.extra);
	    			info.setFbid(param.mEndNode.uid);
	    			param.mEndNode.sugInfo = info;
	    		}
	    		
	    		mEndNode.keyword = param.mEndNode.keyword;
	    		mEndNode.sugInfo = param.mEndNode.sugInfo;
				mEndNode.extra = param.mEndNode.extra;

				mEndNode.type = param.mEndNode.type;
				mEndNode.uid = param.mEndNode.uid;
				mEndNode.cityName = param.mEndNode.cityName;
				mEndNode.floorId = param.mEndNode.floorId;
				mEndNode.buildingId = param.mEndNode.buildingId;
				mEndNode.rgcName = param.mEndNode.rgcName;
				mEndNode.cityID = param.mEndNode.cityID;
				// Only the end node copies bWanda; the start block above leaves it out.
				mEndNode.bWanda = param.mEndNode.bWanda;
				
				if (param.mEndNode.pt != null) {
					mEndNode.pt = new Point();
					mEndNode.pt.setDoubleX(param.mEndNode.pt.getDoubleX());
					mEndNode.pt.setDoubleY(param.mEndNode.pt.getDoubleY());
				}
			}
	    	
	    	// mThroughCityId is not copied and keeps this object's value.
	    	mCurrentCityId = param.mCurrentCityId;
	    	mStartCityId = param.mStartCityId;
	    	mEndCityId = param.mEndCityId;
	    	mCurrentCityName = param.mCurrentCityName;
	    	mStartCityName = param.mStartCityName;
	    	mEndCityName = param.mEndCityName;
	    	mSuggestionType = param.mSuggestionType;
	    	mBusStrategy = param.mBusStrategy;
	    	mCrossCityBusStrategy = param.mCrossCityBusStrategy;
	    	mCrossCityTrainNumStrategy = param.mCrossCityTrainNumStrategy;
	    	mCrossCityBusStartTimeRange = param.mCrossCityBusStartTimeRange;
	    	mCrossCityBusStartStation = param.mCrossCityBusStartStation;
	    	mCrossCityBusType = param.mCrossCityBusType;
	    	mCrossCityBusDate = param.mCrossCityBusDate;
	    	mCarStrategy = param.mCarStrategy;
	    	mArroidJam = param.mArroidJam;
	    	// With no source bound the current bound stays; corners use int accessors, unlike the
	    	// node points, which are copied as doubles.
	    	if (param.mMapBound != null) {
	    		mMapBound = new MapBound();
	    	
    			if (param.mMapBound.leftBottomPt != null) {	    		
					mMapBound.leftBottomPt = new Point();
					mMapBound.leftBottomPt.setIntX(param.mMapBound.leftBottomPt.getIntX());
					mMapBound.leftBottomPt.setIntY(param.mMapBound.leftBottomPt.getIntY());
				}
	    	
    			if (param.mMapBound.rightTopPt != null) {	    		
					mMapBound.rightTopPt = new Point();
					mMapBound.rightTopPt.setIntX(param.mMapBound.rightTopPt.getIntX());
					mMapBound.rightTopPt.setIntY(param.mMapBound.rightTopPt.getIntY());
				}
			}
	    	mMapLevel = param.mMapLevel;
	    	// Shared reference, not a copy of the map.
	    	sugLog = param.sugLog;	
	    }    	
    }

    /**
     * Builds new objects instead of clearing the old ones, so anything still holding the previous
     * nodes, lists or map keeps seeing their old contents.
     */
    public void reInit() {
    	mStartNode = new RouteSearchNode();
    	mStartNode.sugInfo = new SuggestionHistoryInfo();
    	mStartNode.keyword = null;
    	mStartNode.type = 0;
    	mStartNode.uid = null;
    	mStartNode.pt = new Point();
    	mStartNode.pt.setIntX(0);
    	mStartNode.pt.setIntY(0);
    	// Both nodes start with city name "Others"; a Parcel read overwrites it with the stored
    	// value.
    	mStartNode.cityName = "Others";
    	mStartNode.rgcName = null;
    	mThroughNodes = new ArrayList<RouteSearchNode>();
    	mViaNodes = new ArrayList<RouteSearchNode>();
    	mEndNode = new RouteSearchNode();
    	mEndNode.sugInfo = new SuggestionHistoryInfo();
    	mEndNode.keyword = null;
    	mEndNode.type = 0;
    	mEndNode.uid = null;
    	mEndNode.bWanda = 0;
    	mEndNode.pt = new Point();
    	mEndNode.pt.setIntX(0);
    	mEndNode.pt.setIntY(0);
    	mEndNode.cityName = "Others";
    	mEndNode.rgcName = null;
    	mCurrentCityId = 0;
    	mStartCityId = 0;
    	mEndCityId = 0;
    	mCurrentCityName = null;
    	mStartCityName = null;
    	mEndCityName = null;
    	mSuggestionType = 0;
    	mBusStrategy = RoutePlanByBusStrategy.RECOMMEND;
    	// This 5 differs from the field initializer's 8 and is the value every new object actually
    	// starts with.
    	mCrossCityBusStrategy = 5;
    	mCrossCityTrainNumStrategy = 0;
    	mCrossCityBusStartTimeRange = "";
    	mCrossCityBusStartStation = "";
    	mCrossCityBusType = 0;
    	mCrossCityBusDate = "";
    	mThroughCityId = 0;
    	mCarStrategy = 0;
    	mArroidJam = false;
    	mMapBound = new MapBound();
    	mMapBound.leftBottomPt = new Point();
    	mMapBound.leftBottomPt.setIntX(0);
    	mMapBound.leftBottomPt.setIntY(0);
    	mMapBound.rightTopPt = new Point();
    	mMapBound.rightTopPt.setIntX(0);
    	mMapBound.rightTopPt.setIntY(0);
    	// Level 0 replaces the field initializer's 16.
    	mMapLevel = 0;
    	sugLog = new HashMap<String, Object>();
    }
    
    /**
     * Swaps only the nodes and the city ids. For example, start id 131 and end id 289 become 289
     * and 131, while mStartCityName and mEndCityName stay where they were and the through and via
     * lists keep their order.
     */
    public void switchStartAndEnd() {
    	RouteSearchNode tmpNode = mStartNode;
    	mStartNode = mEndNode;
    	mEndNode = tmpNode;
    	int tmpI = mStartCityId;
    	mStartCityId = mEndCityId;
    	mEndCityId = tmpI;
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (mStartNode == null) {
			mStartNode = new RouteSearchNode();
		}
		dest.writeString(mStartNode.keyword);
		dest.writeInt(mStartNode.type);
		dest.writeString(mStartNode.uid);
		dest.writeString(mStartNode.cityName);
		dest.writeString(mStartNode.floorId);
		dest.writeString(mStartNode.buildingId);
		dest.writeString(mStartNode.rgcName);
		if (mStartNode.pt == null) {
			// A zero point makes an empty start node write coordinates 0 and 0.
			mStartNode.pt = new Point(0.0, 0.0);
		}
		dest.writeInt(mStartNode.pt.getIntX());
		dest.writeInt(mStartNode.pt.getIntY());
		
		if (mEndNode == null) {
			mEndNode = new RouteSearchNode();
		}
		dest.writeString(mEndNode.keyword);
		dest.writeInt(mEndNode.type);
		dest.writeString(mEndNode.uid);
		dest.writeString(mEndNode.cityName);
		dest.writeString(mEndNode.floorId);
		dest.writeString(mEndNode.buildingId);
		dest.writeString(mEndNode.rgcName);
		// bWanda sits after rgcName and before the point, matching the read order.
		dest.writeInt(mEndNode.bWanda);
		if (mEndNode.pt == null) {
			mEndNode.pt = new Point(0.0, 0.0);
		}
		dest.writeInt(mEndNode.pt.getIntX());
		dest.writeInt(mEndNode.pt.getIntY());
		
		dest.writeInt(mCurrentCityId);
		dest.writeInt(mStartCityId);
		dest.writeInt(mEndCityId);
		dest.writeString(mCurrentCityName);
		dest.writeString(mStartCityName);
		dest.writeString(mEndCityName);
		dest.writeInt(mSuggestionType);
		// Serialized so the enum constant itself comes back on read.
		dest.writeSerializable(mBusStrategy);
		dest.writeInt(mCrossCityBusStrategy);
		dest.writeInt(mCarStrategy);
		
		if (mMapBound == null) {
			mMapBound = new MapBound();
		}
		if (mMapBound.leftBottomPt == null) {
			mMapBound.leftBottomPt = new Point(0.0, 0.0);
		}
		dest.writeInt(mMapBound.leftBottomPt.getIntX());
		dest.writeInt(mMapBound.leftBottomPt.getIntY());
		if (mMapBound.rightTopPt == null) {
			mMapBound.rightTopPt = new Point(0.0, 0.0);
		}
		dest.writeInt(mMapBound.rightTopPt.getIntX());
		dest.writeInt(mMapBound.rightTopPt.getIntY());
		dest.writeInt(mMapLevel);
		dest.writeByte((byte) (mArroidJam ? 1 : 0));

	}

    /**
     * Android uses this to rebuild instances; createFromParcel delegates to the private Parcel
     * constructor.
     */
    public static final Creator<RouteSearchParam> CREATOR = new Creator<RouteSearchParam>() {
		@Override
		public RouteSearchParam createFromParcel(Parcel in) {
			return new RouteSearchParam(in);
		}

		@Override
		public RouteSearchParam[] newArray(int size) {
			// The returned array holds only nulls; Android fills it element by element.
			return new RouteSearchParam[size];
		}
	};
}
