/*
 * Wraps a caller's init callback so SdkManager's state is updated before the caller hears the
 * result. Success marks the state INITIALIZED; failure resets it to NOT_INITIALIZED, which lets a
 * later init call start loading again.
 */
package cn.alletia.nga.ad;

import cn.alletia.nga.NGASDK;

final class InitCallbackWrapper implements NGASDK.InitCallback {

    private SdkManager manager;
    private NGASDK.InitCallback callback;

    InitCallbackWrapper(final SdkManager manager, final NGASDK.InitCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void success() {
        manager.state = SdkManager.InitState.INITIALIZED;
        if (callback != null) {
            callback.success();
        }
    }

    @Override
    public final void fail(Throwable t) {
        manager.state = SdkManager.InitState.NOT_INITIALIZED;
        if (callback != null) {
            callback.fail(t);
        }
    }

}
