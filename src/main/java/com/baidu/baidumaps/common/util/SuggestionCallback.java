package com.baidu.baidumaps.common.util;

import com.baidu.entity.pb.SusvrResponse;

/**
 * What a suggestion list reports: a row picked (type 1 an online suggestion, else a history
 * entry) or a child place of a suggestion picked.
 */
public interface SuggestionCallback {
    void onTextSelected(int type, String text);

    void onChildSelected(int pos, int index, int sugtype, String title, String des, String uid,
                         SusvrResponse.PoiElement.SubPoi subPoi);
}
