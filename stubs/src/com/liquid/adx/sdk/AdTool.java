// Stand-in for the Liquid ADX SDK's AdTool: answers a fixed splash-slot timeout.
package com.liquid.adx.sdk;

public class AdTool {

    private static final AdTool TOOL = new AdTool();
    private final AdxManager adxManager = new AdxManager();

    public static AdTool getAdTool() {
        return TOOL;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public static class AdxManager {

        /** Milliseconds a slot may take to load; the same for every slot here. */
        public long getSlotTimeout(int slotId) {
            return 3000;
        }
    }
}
