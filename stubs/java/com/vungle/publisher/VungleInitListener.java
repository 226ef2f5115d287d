// Stand-in for the Vungle SDK (not served here): the init callback of com.vungle.publisher.
package com.vungle.publisher;

public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable e);
}
