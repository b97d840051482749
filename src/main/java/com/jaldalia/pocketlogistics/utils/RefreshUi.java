/*
 * Keeps one lazily created shared instance that holds a RefreshUiCallBack for callers to set and
 * read back. dofuc runs refresh() on the callback it is given, not on the stored one.
 */
package com.jaldalia.pocketlogistics.utils;

import com.jaldalia.pocketlogistics.activity.TruckOwnerBiding;

public class RefreshUi {

    static RefreshUi refreshUi;

    public static RefreshUi getInstance() {
        if (refreshUi == null) {
            refreshUi = new RefreshUi();
        }
        return refreshUi;
    }

    TruckOwnerBiding.RefreshUiCallBack callBack ;

    /**
     * Throws NullPointerException if the given callBack is null.
     */
    public void dofuc(TruckOwnerBiding.RefreshUiCallBack callBack){
        callBack.refresh();
    }

    public TruckOwnerBiding.RefreshUiCallBack getCallBack() {
        return callBack;
    }

    public void setCallBack(TruckOwnerBiding.RefreshUiCallBack callBack) {
        this.callBack = callBack;
    }

}
