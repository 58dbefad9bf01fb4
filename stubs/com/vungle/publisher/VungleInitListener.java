/* Stand-in for the Vungle SDK (com.vungle.publisher), not the real SDK: the init listener. */
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
