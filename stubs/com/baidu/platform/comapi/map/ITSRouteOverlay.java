// Stand-in for the map engine's built-in layer of the same name (see InnerOverlay).
package com.baidu.platform.comapi.map;

public class ITSRouteOverlay extends InnerOverlay {
}
