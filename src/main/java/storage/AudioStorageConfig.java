package storage;

/** Storage settings that come with the recognizer; requiredVersion is the lowest SDK version they fit. */
public final class AudioStorageConfig {
    /**
     * Held as given; nothing here parses or compares it.
     */
    public final String requiredVersion;

    public AudioStorageConfig(String requiredVersion) {
        this.requiredVersion = requiredVersion;
    }
}
