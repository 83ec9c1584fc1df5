package util;

import coroutines.support.Label;

/**
 * The shared result of an offer to a waiting sender.
 */
public final class Common {
    /**
     * Created once at class load; every caller shares this one instance.
     */
    public static final Label OFFER_RESULT = new Label("OFFER_SUCCESS");
}
