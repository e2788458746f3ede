/* Stand-in for the navigation map engine's controller: only its animation kinds are used. */
package com.baidu.nplatform.comapi.map;

public class MapController {
    public enum AnimationType {
        eAnimationNone, eAnimationPos, eAnimationLevel, eAnimationRotate, eAnimationOverlook, eAnimationAll
    }
}
