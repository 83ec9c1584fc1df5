/*
 * Holds the transcription screen's navigation arguments in a map keyed by argument name.
 * fromBundle reads the three required keys: isCreate, projectSource and fileUri. It throws
 * IllegalArgumentException when a key is missing or projectSource is null, and the getters cast
 * the stored values back. equals, hashCode and toString all go through those getters, so two
 * instances compare by their argument values.
 */
package app.callbacks;

import ai.brivovia.mobula.model.database.project.Source;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.HashMap;

public final class TranscriptionArgs {
    /**
     * The raw map stores boxed values that the getters cast. An instance made with new instead of
     * fromBundle has an empty map, so getIsCreate throws NullPointerException when unboxing null.
     */
    public final HashMap values = new HashMap();

    @NonNull
    public static TranscriptionArgs fromBundle(@NonNull Bundle bundle) {
        TranscriptionArgs __result = new TranscriptionArgs();
        // Setting the class loader lets the Bundle unmarshal values of app classes such as Source.
        bundle.setClassLoader(TranscriptionArgs.class.getClassLoader());
        if (bundle.containsKey("isCreate")) {
            boolean isCreate;
            isCreate = bundle.getBoolean("isCreate");
            __result.values.put("isCreate", isCreate);
        } else {
            throw new IllegalArgumentException("Required argument \"isCreate\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("projectSource")) {
            // This check depends only on the Source class, not on the passed value. Any enum
            // passes it because enums are Serializable.
            if (Parcelable.class.isAssignableFrom(Source.class) || Serializable.class.isAssignableFrom(Source.class)) {
                Source projectSource = (Source) bundle.get("projectSource");
                if (projectSource == null) {
                    throw new IllegalArgumentException("Argument \"projectSource\" is marked as non-null but was passed a null value.");
                }
                __result.values.put("projectSource", projectSource);
            } else {
                throw new UnsupportedOperationException(Source.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            throw new IllegalArgumentException("Required argument \"projectSource\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("fileUri")) {
            String fileUri;
            // Only the key's presence is required; its value may be null, which getFileUri reports
            // as @Nullable.
            fileUri = bundle.getString("fileUri");
            __result.values.put("fileUri", fileUri);
        } else {
            throw new IllegalArgumentException("Required argument \"fileUri\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsCreate() {
        return (boolean) values.get("isCreate");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Source getProjectSource() {
        return (Source) values.get("projectSource");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public String getFileUri() {
        return (String) values.get("fileUri");
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        TranscriptionArgs that = (TranscriptionArgs) object;
        // Key presence is compared before the value, so one instance holding a key the other lacks
        // is unequal.
        if (values.containsKey("isCreate") != that.values.containsKey("isCreate")) {
            return false;
        }
        if (getIsCreate() != that.getIsCreate()) {
            return false;
        }
        if (values.containsKey("projectSource") != that.values.containsKey("projectSource")) {
            return false;
        }
        // A null on either side is handled before equals is called, so two null sources count as
        // equal.
        if (getProjectSource() != null ? !getProjectSource().equals(that.getProjectSource()) : that.getProjectSource() != null) {
            return false;
        }
        if (values.containsKey("fileUri") != that.values.containsKey("fileUri")) {
            return false;
        }
        return getFileUri() != null ? getFileUri().equals(that.getFileUri()) : that.getFileUri() == null;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Worked example with isCreate true and both other values null: 31*1+1 = 32, then 31*32 =
        // 992, then 31*992 = 30752.
        result = 31 * result + (getIsCreate() ? 1 : 0);
        result = 31 * result + (getProjectSource() != null ? getProjectSource().hashCode() : 0);
        result = 31 * result + (getFileUri() != null ? getFileUri().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "TranscriptionFragmentArgs{"
                + "isCreate=" + getIsCreate()
                + ", projectSource=" + getProjectSource()
                + ", fileUri=" + getFileUri()
                + "}";
    }
}
