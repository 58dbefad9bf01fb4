/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: an ad request.
 * Only the code id, the sizes and the reward name/amount are kept; the other setters are accepted
 * and ignored. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    public static final int TYPE_INTERACTION_AD = 2;

    String codeId;
    int imageWidth, imageHeight;
    float expressWidth, expressHeight;
    String rewardName;
    int rewardAmount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        public Builder setImageAcceptedSize(int width, int height) { slot.imageWidth = width; slot.imageHeight = height; return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) { slot.expressWidth = width; slot.expressHeight = height; return this; }
        public Builder setRewardName(String name) { slot.rewardName = name; return this; }
        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }
        public Builder setSupportDeepLink(boolean support) { return this; }
        /**
         * Ignored, so every load gives one ad where the Pangle SDK can give several.
         */
        public Builder setAdCount(int count) { return this; }
        public Builder setNativeAdType(int type) { return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setMediaExtra(String extra) { return this; }
        public Builder setOrientation(int orientation) { return this; }
        public AdSlot build() { return slot; }
    }
}
