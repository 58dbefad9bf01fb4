/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: a native ad's
 * image; its URL is a local file:// URL. */
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private final String imageUrl;

    TTImage(String imageUrl) { this.imageUrl = imageUrl; }

    public String getImageUrl() { return imageUrl; }
}
