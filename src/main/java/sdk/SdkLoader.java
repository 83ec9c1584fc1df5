package sdk;

import callbacks.InitResultListener;

/**
 * Holds the type told when the speech engine has loaded.
 */
public final class SdkLoader {
    /**
     * Adds nothing to InitResultListener; it only names that type here.
     */
    public interface InitCallback extends InitResultListener {
    }
}
