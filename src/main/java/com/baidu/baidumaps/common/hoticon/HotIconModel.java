/*
 * Holds one hot-icon entry read from a JSON object, together with its image loaded from picPath.
 * parseFromJson fills the fields and returns this only when the bitmap loads. RedPointManager keys
 * these models by tag and uses getShowType and getItemId to decide whether a red point shows.
 */
package com.baidu.baidumaps.common.hoticon;

import android.graphics.Bitmap;

import com.baidu.baidumaps.common.util.ShortcutHelper;

import org.json.JSONObject;

/**
 * 附近地区页面地图控件下的热点数据模型类。热点数据的字段结构如下：
 * {
 * 福利:
 * {
 * title: "标题",
 * id: "11022",
 * show_type:"0"，该字段表示本次热点是否被点后，使用后台传来的参数作为点击标志，
 * 当show_type为1时，采用id作为点击标志;当show_type为0时，则采用前端缓存作点击标志;
 * picPath: "/temp/hot/18.png"
 * }
 * }
 */
public class HotIconModel {
    private String itemId; // 当item点击标志位时，更新itemId值
    private String title;
    private Bitmap bitmap = null;
    private String picPath;
    private int showType; // 标识本次热点是否有点击状态

    public int getShowType() {
        return showType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A missing key makes getString throw, and so does a show_type that is not an integer string,
     * such as "a". Either case ends in the catch, so the caller gets null. A picPath that yields
     * no bitmap also gives null. Fields set before the failure stay set on this object.
     */
    public HotIconModel parseFromJson(JSONObject jsonItemObject) {
        try {
            title = jsonItemObject.getString("title");
            picPath = jsonItemObject.getString("picPath");
            itemId = jsonItemObject.getString("id");
            String showTypeStr = jsonItemObject.getString("show_type");
            showType = Integer.parseInt(showTypeStr);
            this.itemId = jsonItemObject.getString("id");
            bitmap = HotIconModel.loadBitmap(picPath);
            // 显示热点或者检查是否点击过热点时都需要判断bitmap是否存在，无法创建bitmap时，不显示热点
            if (bitmap != null) {
                return this;
            }
        } catch (Exception e) {
            // 字段缺失或格式错误时返回null
        }
        return null;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * 文件读取bitmap
     *
     * @param fName 文件名称
     * @return bitmap
     */
    public static Bitmap loadBitmap(String fName) {
        return ShortcutHelper.loadBitmap(fName);
    }
}
