/*
 * Reconciles an edited track object with the objects a list shows, matching them by guid.
 * mergeRenamed looks for the entry of the same kind and guid as the changed item, copies its
 * display name and name fields onto that entry in place, logs a statistics key and stops at the
 * first match. findMatchingItem returns the entry whose guid equals that of an underlying model.
 * Both recognise four wrappers: TrackItem, CarTrackHolder, TrackRecordItem and CustomTrackHolder,
 * each reached through its own getter for the data that holds the guid.
 */
package com.baidu.baidumaps.track.page;

import android.text.TextUtils;

import com.baidu.baidumaps.track.controller.ShopEvent;
import com.baidu.baidumaps.track.model.CarTrack;
import com.baidu.baidumaps.track.model.CarTrackHolder;
import com.baidu.baidumaps.track.model.CustomTrack;
import com.baidu.baidumaps.track.model.CustomTrackHolder;
import com.baidu.baidumaps.track.model.TrackBase;
import com.baidu.baidumaps.track.model.TrackData;
import com.baidu.baidumaps.track.model.TrackItem;
import com.baidu.baidumaps.track.model.TrackRecordItem;
import com.baidu.baidumaps.track.model.WalkTrack;
import com.baidu.mapframework.statistics.ControlLogStatistics;

import java.util.ArrayList;

public class TrackDataMerger {
    /**
     * 把编辑后的足迹名称合并到列表中对应的足迹
     *
     * @return 找到并更新了对应足迹时返回true
     */
    public static boolean mergeRenamed(ShopEvent event, ArrayList<Object> datas) {
        // A null changed item skips every branch and returns false.
        Object newItem = event.changedItem;

        if (newItem != null) {
            // A TrackItem whose data is null is passed on to the checks below instead of being
            // compared.
            if (newItem instanceof TrackItem && ((TrackItem) newItem).getTrackData() != null) {
                for (Object oldObj : datas) {
                    if (oldObj instanceof TrackItem) {
                        TrackData oldTd = ((TrackItem) oldObj).getTrackData();
                        // Entries without data are skipped, so they can never match.
                        if (oldTd == null) {
                            continue;
                        }

                        // Only the first entry with an equal guid is updated; a duplicate later in
                        // the list keeps its old names.
                        if (oldTd.getGuid().equals(((TrackItem) newItem).getTrackData().getGuid())) {
                            ((TrackItem) oldObj).setDisplayName(((TrackItem) newItem).getDisplayName());
                            // The list entry is changed in place, so views bound to the same
                            // object show the new name after a refresh.
                            oldTd.setName(((TrackItem) newItem).getTrackData().getName());
                            // Point renames and line renames log under different statistics keys.
                            ControlLogStatistics.getInstance().addLog("FMMainPG.renamePoint");
                            return true;
                        }
                    }
                }
                // A TrackItem never reaches the line branches below, so an unmatched point rename
                // ends here.
                return false;
            }

            if (newItem instanceof CarTrackHolder) {
                for (Object oldObj : datas) {
                    if (oldObj instanceof CarTrackHolder) {
                        CarTrack oldData = ((CarTrackHolder) oldObj).getCarTrack();
                        if (oldData == null) {
                            continue;
                        }

                        if (oldData.getGuid().equals(((CarTrackHolder) newItem).getCarTrack().getGuid())) {
                            ((CarTrackHolder) oldObj).setDisplayName(((CarTrackHolder) newItem).getDisplayName());
                            // Start and end names are both copied along with the display name.
                            oldData.setStartName(((CarTrackHolder) newItem).getCarTrack().getStartName());
                            oldData.setEndName(((CarTrackHolder) newItem).getCarTrack().getEndName());
                            ControlLogStatistics.getInstance().addLog("FMListPG.lineRename");
                            return true;
                        }
                    }
                }
            } else if (newItem instanceof TrackRecordItem) {
                for (Object oldObj : datas) {
                    if (oldObj instanceof TrackRecordItem) {
                        WalkTrack oldData = ((TrackRecordItem) oldObj).getWalkTrack();
                        if (oldData == null) {
                            continue;
                        }

                        if (oldData.getGuid().equals(((TrackRecordItem) newItem).getWalkTrack().getGuid())) {
                            ((TrackRecordItem) oldObj).setDisplayName(((TrackRecordItem) newItem).getDisplayName());
                            oldData.setStartName(((TrackRecordItem) newItem).getWalkTrack().getStartName());
                            oldData.setEndName(((TrackRecordItem) newItem).getWalkTrack().getEndName());
                            ControlLogStatistics.getInstance().addLog("FMListPG.lineRename");
                            return true;
                        }
                    }
                }
            } else if (newItem instanceof CustomTrackHolder) {
                for (Object oldObj : datas) {
                    if (oldObj instanceof CustomTrackHolder) {
                        CustomTrack oldData = ((CustomTrackHolder) oldObj).getCustomTrack();
                        if (oldData == null) {
                            continue;
                        }

                        if (oldData.getGuid().equals(((CustomTrackHolder) newItem).getCustomTrack().getGuid())) {
                            ((CustomTrackHolder) oldObj).setDisplayName(((CustomTrackHolder) newItem).getDisplayName());
                            oldData.setStartName(((CustomTrackHolder) newItem).getCustomTrack().getStartName());
                            oldData.setEndName(((CustomTrackHolder) newItem).getCustomTrack().getEndName());
                            ControlLogStatistics.getInstance().addLog("FMListPG.lineRename");
                            return true;
                        }
                    }
                }
            }
        }

        // Reached when the item is null, is of another kind, or has no guid match in the list.
        return false;
    }

    /**
     * 根据一个Item的guid，在目标集合里找到对应的Item
     */
    public static Object findMatchingItem(Object changedModel, ArrayList<Object> oriModels) {
        // Either input being null gives null rather than an exception.
        if (changedModel == null || oriModels == null) {
            return null;
        }
        // changedModel is read as the underlying TrackBase, not as one of the list wrappers, and
        // its guid field is compared with each wrapper's inner guid.
        String uid = ((TrackBase) changedModel).guid;
        for (Object result : oriModels) {
            String oriUid = null;
            // Entries of any other type leave oriUid null and are skipped by the check below.
            if (result instanceof TrackItem) {
                oriUid = ((TrackItem) result).getTrackData().getGuid();
            } else if (result instanceof CarTrackHolder) {
                oriUid = ((CarTrackHolder) result).getCarTrack().getGuid();
            } else if (result instanceof TrackRecordItem) {
                oriUid = ((TrackRecordItem) result).getWalkTrack().getGuid();
            } else if (result instanceof CustomTrackHolder) {
                oriUid = ((CustomTrackHolder) result).getCustomTrack().getGuid();
            }

            // An empty or null guid in the list never matches; the first equal guid is returned.
            if (!TextUtils.isEmpty(oriUid) && uid.equals(oriUid)) {
                return result;
            }
        }

        return null;
    }

}
