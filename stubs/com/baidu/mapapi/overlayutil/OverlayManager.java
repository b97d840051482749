// Stand-in for the Baidu map SDK's overlayutil OverlayManager: only a field type in the app.
package com.baidu.mapapi.overlayutil;

public abstract class OverlayManager {
}
