/*
 * Click listener bound to a PlayerActivity. classId picks one of two static PlayerActivity
 * handlers, and each handler gets the activity and the clicked view.
 */
package com.bravitro.iptv.player;

import android.view.View;

public final class PlayerActivityExternalSyntheticLambda5 implements View.OnClickListener {
    public final PlayerActivity activity;
    public final byte classId;

    public PlayerActivityExternalSyntheticLambda5(PlayerActivity playerActivity, byte classId) {
        this.activity = playerActivity;
        this.classId = classId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(final View view) {
        final byte classId = this.classId;
        switch (classId) {
            case 0:
                PlayerActivity.lambdaBezeDhzzJkl_Z9xtblnF8i0Ivi8(activity, view);
                break;
            // Every classId other than 0 runs this handler, so an unexpected value still triggers
            // a click action.
            default:
                PlayerActivity.lambda8bG67frv79usJ8zdaG95BmTBC2s(activity, view);
                break;
        }
    }
}
