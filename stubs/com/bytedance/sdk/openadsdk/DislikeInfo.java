/* Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk), not the real SDK: the dislike
 * reasons of an ad. */
package com.bytedance.sdk.openadsdk;

import java.util.List;

public class DislikeInfo {
    private final List<FilterWord> words;

    DislikeInfo(List<FilterWord> words) { this.words = words; }

    public List<FilterWord> getFilterWords() { return words; }
}
