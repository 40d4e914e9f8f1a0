// Stand-in for the Liquid ADX SDK's AdxHelper: only the ConfigBack callback of the slot-config answer.
package com.liquid.adx.sdk.ad;

public class AdxHelper {

    /** Answer to AdUnionTool.initialize: new slot ids (0 = keep the app's own), or a failure. */
    public interface ConfigBack {
        void onSuccess(boolean ok, long newRewardSlotId, long newFullScreenSlotId);

        void onFailed();
    }
}
