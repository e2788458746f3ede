/*
 * Builds flat display items for a step-by-step route list from a bus result's start point, end
 * point and individual steps, each tagged with its type code. Every factory method fills only the
 * fields its kind uses. Start and end items get a place name and walking items a text. Bus and
 * subway items copy the instruction texts, an adjusted stop count, the other lines, the real-time
 * text, an optional tip and the names in the step's line stop list.
 */
package com.baidu.baidumaps.route.bus.item;

import com.baidu.entity.pb.Bus;

import java.util.ArrayList;
import java.util.List;

public class BusStepItem {
    // 0-step-start, 1-step-end, 2-walk ,3-bus, 4-subway

    public int type = 0;

    public String placeName;

    public String walkText;

    public String startText;
    public String directText;

    public int lineStopsCount;

    public String otherLines;
    public String rtbusText;

    public List<String> lineStops = new ArrayList<String>();

    public String tipText;
    public String tipBackground;

    public String endText;

    /**
     * getWd is used when present and getRgcName otherwise; a null start gives a null placeName.
     */
    public static BusStepItem fromStart(Bus.Option.Start start) {
        BusStepItem bean = new BusStepItem();
        bean.type = 0;
        if (start == null) {
            bean.placeName = null;
        } else if (start.hasWd()) {
            bean.placeName = start.getWd();
        } else {
            bean.placeName = start.getRgcName();
        }
        return bean;
    }

    public static BusStepItem fromEnd(Bus.Option.End end) {
        BusStepItem bean = new BusStepItem();
        bean.type = 1;
        if (end == null) {
            bean.placeName = null;
        } else if (end.hasWd()) {
            bean.placeName = end.getWd();
        } else {
            bean.placeName = end.getRgcName();
        }
        return bean;
    }

    /**
     * 组装步行计划bean
     *
     * @param step go step
     */
    public static BusStepItem fromWalkStep(Bus.Routes.Legs.Steps.Step step) {
        // walkText stays null when the step has no dict instruction.
        BusStepItem bean = new BusStepItem();
        bean.type = 2;
        if (step.hasDictInstruction()) {
            bean.walkText = step.getDictInstruction().getWalkText();
        }
        return bean;
    }

    /**
     * 公交步骤
     *
     * @param step go steps
     */
    public static BusStepItem fromBusStep(Bus.Routes.Legs.Steps.Step step) {
        // With a null dict instruction the item comes back with type still 0 and all other fields
        // unset. Otherwise lineStopsCount is one more than the step's count, e.g. 4 for 3; the tip
        // fields are set only for a nonzero tip code, and the stop names are copied only when the
        // count is above 0.
        BusStepItem bean = new BusStepItem();
        Bus.Routes.Legs.Steps.Step.DictInstruction dictInstruction = step.getDictInstruction();
        if (dictInstruction != null) {
            bean.type = 3;
            bean.startText = dictInstruction.getStartText();
            //赋值箭头指向方向描述文本
            bean.directText = dictInstruction.getDirectText();
            //获取公交途经站数
            bean.lineStopsCount = step.getLineStopsCount() + 1;
            bean.otherLines = dictInstruction.getOtherLines();
            bean.rtbusText = dictInstruction.getRtbusText();
            // tip
            if (step.getTip() != 0) {
                bean.tipText = step.getTipText();
                bean.tipBackground = step.getTipBackground();
            }
            // 判断有无途经站
            if (step.getLineStopsCount() > 0) {
                // Copies the names one by one into this item's own list.
                for (String lineStopStr : step.getLineStopsList()) {
                    bean.lineStops.add(lineStopStr);
                }
            }
            bean.endText = step.getDictInstruction().getEndText();
        }
        return bean;
    }

    /**
     * 地铁步骤
     *
     * @param step go steps
     */
    public static BusStepItem fromRideStep(Bus.Routes.Legs.Steps.Step step) {
        // Same as fromBusStep except that the type is 4.
        BusStepItem bean = new BusStepItem();
        Bus.Routes.Legs.Steps.Step.DictInstruction dictInstruction = step.getDictInstruction();
        if (dictInstruction != null) {
            bean.type = 4;
            bean.startText = dictInstruction.getStartText();
            //赋值箭头指向方向描述文本
            bean.directText = dictInstruction.getDirectText();
            //获取公交途经站数
            bean.lineStopsCount = step.getLineStopsCount() + 1;
            bean.otherLines = dictInstruction.getOtherLines();
            bean.rtbusText = dictInstruction.getRtbusText();
            // tip
            if (step.getTip() != 0) {
                bean.tipText = step.getTipText();
                bean.tipBackground = step.getTipBackground();
            }
            // 判断有无途经站
            if (step.getLineStopsCount() > 0) {
                for (String lineStopStr : step.getLineStopsList()) {
                    bean.lineStops.add(lineStopStr);
                }
            }
            bean.endText = step.getDictInstruction().getEndText();
        }
        return bean;
    }
}
