package com.baidu.navisdk.ui.routeguide.fsm;

import java.util.HashMap;
import java.util.Map;

/**
 * The guidance page's state machine. An event (the UI action's name) leads to a state by the
 * table below; the state's class is RGState + its name in this package, found by reflection
 * (a state without a class of its own is a plain RGState). The current state exits before the
 * next one enters; an event that leads to the current state runs it again.
 */
public class RouteGuideFSM {
    public static final String STATE_CAR3D = "Car3D";
    public static final String STATE_ENLARGE_ROADMAP = "EnlargeRoadmap";

    private static final Map<String, String> TRANSITIONS = new HashMap<String, String>();

    static {
        TRANSITIONS.put("[返回]按钮点击", STATE_CAR3D);
        TRANSITIONS.put("放大图显示", STATE_ENLARGE_ROADMAP);
        TRANSITIONS.put("放大图隐藏", STATE_CAR3D);
    }

    private static RouteGuideFSM sInstance;
    private RGState mCurrent;

    public static synchronized RouteGuideFSM getInstance() {
        if (sInstance == null) {
            sInstance = new RouteGuideFSM();
        }
        return sInstance;
    }

    /** Handles the event; returns the name of the state it leaves the page in. */
    public String run(String event) {
        String target = TRANSITIONS.get(event);
        if (target == null) {
            return mCurrent == null ? null : mCurrent.getName();
        }
        if (mCurrent != null && target.equals(mCurrent.getName())) {
            mCurrent.excute();
            return target;
        }
        RGState next = createState(target);
        if (mCurrent != null) {
            mCurrent.exit();
        }
        mCurrent = next;
        next.enter();
        return target;
    }

    public String getCurrentState() {
        return mCurrent == null ? null : mCurrent.getName();
    }

    private static RGState createState(String name) {
        RGState state;
        try {
            Class<?> c = Class.forName(RGState.class.getPackage().getName() + ".RGState" + name);
            state = (RGState) c.newInstance();
        } catch (Exception e) {
            state = new RGState();
        }
        state.setName(name);
        return state;
    }
}
