package sdk;

import callbacks.ErrorListener;

/**
 * Holds the type told when the speech engine has loaded.
 */
public final class SdkLoader {
    public interface InitCallback extends ErrorListener {
    }
}
