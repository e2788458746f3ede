// Stand-in for the map search server's answers: builds the protobuf messages (com.baidu.entity.pb)
// the server sends, from the data file's places, cities and bus lines, and frames them as the
// searcher reads them (4-byte length, RepHead naming each message, the messages).
package searchserver;

import com.baidu.entity.pb.CurrentCity;
import com.baidu.entity.pb.Inf;
import com.baidu.entity.pb.PoiResult;
import com.baidu.entity.pb.RepHead;
import com.baidu.entity.pb.TrafficCitys;
import com.google.protobuf.micro.MessageMicro;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class PbAnswers {
    private PbAnswers() {
    }

    public static byte[] frame(MessageMicro... msgs) {
        RepHead head = new RepHead();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (MessageMicro msg : msgs) {
            byte[] bytes = msg.toByteArray();
            RepHead.MessageHead mh = new RepHead.MessageHead();
            mh.setName(msg.getClass().getSimpleName());
            mh.setOffset(body.size());
            mh.setLength(bytes.length);
            head.addMessageHead(mh);
            body.write(bytes, 0, bytes.length);
        }
        byte[] headBytes = head.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteBuffer.allocate(4).putInt(headBytes.length).array(), 0, 4);
        out.write(headBytes, 0, headBytes.length);
        byte[] b = body.toByteArray();
        out.write(b, 0, b.length);
        return out.toByteArray();
    }

    public static String geo(int x, int y) {
        return x + "," + y;
    }

    public static CurrentCity currentCity(SearchData.City city) {
        CurrentCity cc = new CurrentCity();
        if (city != null) {
            cc.setCode(city.code);
            cc.setName(city.name);
            cc.setLevel(city.level);
            cc.setGeo(geo(city.x, city.y));
        }
        return cc;
    }

    /** One page (pageSize rows from page pageNum) of places. */
    public static PoiResult poiResult(List<SearchData.Place> places, SearchData.City city, int pageNum, int pageSize) {
        PoiResult result = new PoiResult();
        int from = Math.max(0, pageNum) * Math.max(1, pageSize);
        int to = Math.min(places.size(), from + Math.max(1, pageSize));
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = from; i < to; i++) {
            SearchData.Place p = places.get(i);
            minX = Math.min(minX, p.x);
            minY = Math.min(minY, p.y);
            maxX = Math.max(maxX, p.x);
            maxY = Math.max(maxY, p.y);
            PoiResult.Contents c = new PoiResult.Contents();
            c.setName(p.name);
            c.setUid(p.uid);
            c.setAddr(p.addr);
            c.setTel(p.tel);
            c.setGeo(geo(p.x, p.y));
            c.setPoiType(p.type);
            result.addContents(c);
        }
        // the list's kind is the data type of the places found (the first one's)
        if (!places.isEmpty() && places.get(0).dataType != null) {
            result.setPlaceInfo(new PoiResult.PlaceInfo().setDDataType(places.get(0).dataType));
        }
        PoiResult.Option option = new PoiResult.Option();
        option.setTotal(places.size());
        if (to > from) {
            // the view that holds the page's places: their box's centre, at the highest level (a
            // pixel is 2^(18 - level) units) where the box fits in one 256-px tile, 17 at most
            double span = Math.max(1, Math.max(maxX - minX, maxY - minY));
            option.setViewLevel((int) Math.min(17, Math.floor(18 - Math.log(span / 256) / Math.log(2))));
            option.setViewCenter(geo((minX + maxX) / 2, (minY + maxY) / 2));
        }
        result.setOption(option);
        result.setCurrentCity(currentCity(city));
        return result;
    }

    public static Inf inf(SearchData.Place p) {
        Inf inf = new Inf();
        Inf.Content c = new Inf.Content();
        c.setUid(p.uid);
        c.setName(p.name);
        c.setAddr(p.addr);
        c.setTel(p.tel);
        c.setGeo(geo(p.x, p.y));
        c.setCityId(p.city);
        c.setPoiType(p.type);
        if (p.dataType != null) {
            c.setExt(new Inf.Content.Ext().setSrcName(p.dataType)); // the kind of its own page data
        }
        inf.setContent(c);
        return inf;
    }

    /** The cities that hold matches for a word, with their counts. */
    public static TrafficCitys cityList(SearchData data, String word) {
        TrafficCitys result = new TrafficCitys();
        for (SearchData.City city : data.cities) {
            int n = data.find(word, city.code, null, 0, 0, false).size();
            if (n > 0) {
                TrafficCitys.Citys c = new TrafficCitys.Citys();
                c.setName(city.name);
                c.setCode(city.code);
                c.setNum(n);
                result.addCitys(c);
            }
        }
        return result;
    }
}
