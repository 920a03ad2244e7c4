/*
 * Once the verification dialog reports 100, this repeats the download URL request for the same
 * bean and position. Other results do nothing.
 */
package com.peltedor;

import com.dialog.SlideVerifyDialog;

public class VodUrlDialogCallback implements SlideVerifyDialog.VerifyCallback {
    public final VodUrlCallback outer;

    public VodUrlDialogCallback(VodUrlCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onVerified(int result) {
        if (result == 100) {
            outer.activity.apiVideoDownloadVod(outer.bean, outer.position);
        }
    }
}
