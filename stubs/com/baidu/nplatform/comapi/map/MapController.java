package com.baidu.nplatform.comapi.map;

/** Stand-in for the navigation map engine's controller: only its animation kinds are used. */
public class MapController {
    public enum AnimationType {
        eAnimationNone, eAnimationPos, eAnimationLevel, eAnimationRotate, eAnimationOverlook, eAnimationAll
    }
}
