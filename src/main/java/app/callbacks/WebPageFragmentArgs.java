/*
 * Holds the title and url arguments for a web page screen, read from a navigation Bundle into a
 * map. fromBundle fills that map, and the getters, equals, hashCode and toString all read from it.
 */
package app.callbacks;

import android.os.Bundle;

import java.util.HashMap;

public final class WebPageFragmentArgs {
    public final HashMap values = new HashMap();

    @SuppressWarnings("unchecked")
    public static WebPageFragmentArgs fromBundle(Bundle bundle) {
        WebPageFragmentArgs __result = new WebPageFragmentArgs();
        // The class loader is set before any value is read, so unparceling the bundle uses this
        // class's loader.
        bundle.setClassLoader(WebPageFragmentArgs.class.getClassLoader());
        // Both arguments are required and non-null: a missing key or a null value throws
        // IllegalArgumentException, and title is checked first, so a bundle lacking both reports
        // title.
        if (bundle.containsKey("title")) {
            String title;
            title = bundle.getString("title");
            if (title == null) {
                throw new IllegalArgumentException("Argument \"title\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("title", title);
        } else {
            throw new IllegalArgumentException("Required argument \"title\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("url")) {
            String url;
            url = bundle.getString("url");
            if (url == null) {
                throw new IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("url", url);
        } else {
            throw new IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    /**
     * An instance made with new rather than fromBundle has an empty map, so both getters return
     * null.
     */
    public String getTitle() {
        return (String) values.get("title");
    }

    public String getUrl() {
        return (String) values.get("url");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        WebPageFragmentArgs that = (WebPageFragmentArgs) object;
        // Key presence is compared as well as value, so an empty instance is not equal to one
        // whose map holds title with a null value.
        if (values.containsKey("title") != that.values.containsKey("title")) {
            return false;
        }
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
            return false;
        }
        if (values.containsKey("url") != that.values.containsKey("url")) {
            return false;
        }
        return getUrl() != null ? getUrl().equals(that.getUrl()) : that.getUrl() == null;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With title hash t and url hash u, the result is 31 * (31 + t) + u, which is 961 + 31t +
        // u, built from the same two fields that equals compares.
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getUrl() != null ? getUrl().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WebPageFragmentArgs{"
            + "title=" + getTitle()
            + ", url=" + getUrl()
            + "}";
    }
}
