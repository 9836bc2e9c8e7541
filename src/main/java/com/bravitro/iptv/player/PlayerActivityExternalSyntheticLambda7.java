/*
 * Runnable bound to a PlayerActivity. run switches on classId to one of six static PlayerActivity
 * methods, and any other value reconnects through PlayerActivityListener.reconnect.
 */
package com.bravitro.iptv.player;

public final class PlayerActivityExternalSyntheticLambda7 implements Runnable {
    public final PlayerActivity activity;
    public final byte classId;

    public PlayerActivityExternalSyntheticLambda7(PlayerActivity playerActivity, byte classId) {
        this.activity = playerActivity;
        this.classId = classId;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final byte classId = this.classId;
        switch (classId) {
            case 0:
                PlayerActivity.lambdayYpuHuKi6XbNNEqFXcodJDiOXuI(activity);
                break;
            case 1:
                PlayerActivity.lambdasaCKaXSCvJB5kaVHII_g9Tf5hW4(activity);
                break;
            case 2:
                PlayerActivity.lambdarfTuToPOtIO0pelo4BnA8c33VtA(activity);
                break;
            case 3:
                PlayerActivity.lambdaqZi0GEFKQmG_IBZsHmVbgGy6GGU(activity);
                break;
            case 4:
                PlayerActivity.lambdajxVKLnjNoTuBjwNqIiv54eFLF_s(activity);
                break;
            case 5:
                PlayerActivity.lambdakk7ZSW6wkzYNvR6Ho0hPe5WneeE(activity);
                break;
            default:
                // Any classId outside 0 to 5 lands here. reconnect only calls playCurrent(false)
                // on the activity.
                PlayerActivityListener.reconnect(activity);
                break;
        }
    }
}
