/*
 * Once the verification dialog reports 100, this repeats the same play-URL request and clears the
 * activity's check flag so that the refresh ticker can run again.
 */
package com.peltedor;

import com.dialog.SlideVerifyDialog;

public class VodCkDialogCallback implements SlideVerifyDialog.VerifyCallback {
    public final VodCkCallback outer;

    public VodCkDialogCallback(VodCkCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onVerified(int result) {
        if (result == 100) {
            outer.activity.apiVodCk(outer.vodId, outer.videoId, outer.collection, outer.timerCall);
            outer.activity.isShowingCheck = false;
        }
    }
}
