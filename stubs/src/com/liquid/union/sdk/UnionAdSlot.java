// Stand-in for the Liquid union ad SDK's ad slot: a slot id and whether the video is forced (full screen).
package com.liquid.union.sdk;

public class UnionAdSlot {

    private final int slotId;
    private final boolean isForce;

    private UnionAdSlot(int slotId, boolean isForce) {
        this.slotId = slotId;
        this.isForce = isForce;
    }

    public int getSlotId() {
        return slotId;
    }

    public boolean isForce() {
        return isForce;
    }

    public static class Builder {
        private int slotId;
        private boolean isForce;

        public Builder setSlotId(int slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setIsForce(boolean isForce) {
            this.isForce = isForce;
            return this;
        }

        public UnionAdSlot build() {
            return new UnionAdSlot(slotId, isForce);
        }
    }
}
