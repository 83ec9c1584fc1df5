/*
 * Builds the navigation action that starts a transcription and keeps its three arguments in a map
 * keyed by name. The constructor rejects a null source, and the getters read the map back.
 * getArguments copies the entries into a Bundle under the same keys for the navigation component.
 * equals, hashCode and toString all come from those entries and the action id.
 */
package ai.brivovia.mobula.ui.destination;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.model.database.project.Source;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;

import androidx.navigation.NavDirections;

public final class TranscriptionDirections {

    /**
     * Creates the action that starts the transcription.
     * 
     * @param isCreate whether a new transcription is created
     * @param projectSource the source of the file, must not be null
     * @param fileUri the uri of the file
     */
    public static ActionStartTranscription actionStartTranscription(boolean isCreate,
            Source projectSource, String fileUri) {
        // Delegates to the constructor, so a null projectSource fails here with
        // IllegalArgumentException.
        return new ActionStartTranscription(isCreate, projectSource, fileUri);
    }

    public static final class ActionStartTranscription implements NavDirections {

        /**
         * Raw map from argument name to boxed value. The constructor always fills all three keys,
         * and fileUri may hold null.
         */
        public final HashMap arguments = new HashMap();

        public ActionStartTranscription(boolean isCreate, Source projectSource, String fileUri) {
            // isCreate is stored before the null check, but a thrown exception discards the whole
            // object anyway.
            arguments.put("isCreate", isCreate);
            if (projectSource == null) {
                throw new IllegalArgumentException(
                        "Argument \"projectSource\" is marked as non-null but was passed a null value.");
            }
            arguments.put("projectSource", projectSource);
            arguments.put("fileUri", fileUri);
        }

        @Override
        public int getActionId() {
            return ai.brivovia.mobula.R.id.action_start_transcription;
        }

        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Each key is copied only if it is present. The constructor sets all three, so the
            // bundle normally has three entries.
            if (arguments.containsKey("isCreate")) {
                boolean isCreate = (Boolean) arguments.get("isCreate");
                __result.putBoolean("isCreate", isCreate);
            }
            if (arguments.containsKey("projectSource")) {
                Source projectSource = (Source) arguments.get("projectSource");
                // Source goes in as Parcelable when its class implements Parcelable, otherwise as
                // Serializable. If it is neither, UnsupportedOperationException is thrown when the
                // bundle is built, not at construction.
                if (Parcelable.class.isAssignableFrom(Source.class) || projectSource == null) {
                    __result.putParcelable("projectSource", Parcelable.class.cast(projectSource));
                } else if (Serializable.class.isAssignableFrom(Source.class)) {
                    __result.putSerializable("projectSource", Serializable.class.cast(projectSource));
                } else {
                    throw new UnsupportedOperationException(
                            Source.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
                }
            }
            if (arguments.containsKey("fileUri")) {
                String fileUri = (String) arguments.get("fileUri");
                __result.putString("fileUri", fileUri);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        public boolean getIsCreate() {
            // Unboxing relies on the constructor having stored isCreate; a missing key would throw
            // NullPointerException.
            return (boolean) arguments.get("isCreate");
        }

        @SuppressWarnings("unchecked")
        public Source getProjectSource() {
            return (Source) arguments.get("projectSource");
        }

        @SuppressWarnings("unchecked")
        public String getFileUri() {
            return (String) arguments.get("fileUri");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionStartTranscription that = (ActionStartTranscription) object;
            // Two actions are equal only when the same keys are present in both and isCreate,
            // projectSource and fileUri are equal. Two null values count as equal.
            if (arguments.containsKey("isCreate") != that.arguments.containsKey("isCreate")) {
                return false;
            }
            if (getIsCreate() != that.getIsCreate()) {
                return false;
            }
            if (arguments.containsKey("projectSource") != that.arguments.containsKey("projectSource")) {
                return false;
            }
            if (getProjectSource() != null ? !getProjectSource().equals(that.getProjectSource()) : that.getProjectSource() != null) {
                return false;
            }
            if (arguments.containsKey("fileUri") != that.arguments.containsKey("fileUri")) {
                return false;
            }
            if (getFileUri() != null ? !getFileUri().equals(that.getFileUri()) : that.getFileUri() != null) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Uses the usual multiply-by-31 scheme and mixes in the action id. For example, with
            // isCreate true and a null source and uri, the steps give 32, then 992, then 30752,
            // and finally 953312 plus the id.
            int result = 1;
            result = 31 * result + (getIsCreate() ? 1 : 0);
            result = 31 * result + (getProjectSource() != null ? getProjectSource().hashCode() : 0);
            result = 31 * result + (getFileUri() != null ? getFileUri().hashCode() : 0);
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Produces text such as ActionStartTranscription(actionId=N){isCreate=true,
            // projectSource=..., fileUri=null}, using the source's own toString.
            return "ActionStartTranscription(actionId=" + getActionId() + "){"
                    + "isCreate=" + getIsCreate()
                    + ", projectSource=" + getProjectSource()
                    + ", fileUri=" + getFileUri()
                    + "}";
        }
    }
}
