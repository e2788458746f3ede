package com.baidu.walknavi.ui;

import com.baidu.walknavi.ui.subui.NaviPanelBase;

import java.util.ArrayList;
import java.util.List;

/** Holds the panels of the walk/bike navigation page and resets them together. */
public class NaviViewController {
    private final List<NaviPanelBase> mPanels = new ArrayList<NaviPanelBase>();

    public void addPanel(NaviPanelBase panel) {
        if (panel != null && !mPanels.contains(panel)) {
            mPanels.add(panel);
        }
    }

    public void resetAll() {
        for (NaviPanelBase p : mPanels) {
            p.reset();
        }
    }
}
