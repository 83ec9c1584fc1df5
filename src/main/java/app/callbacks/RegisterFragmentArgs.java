/*
 * Reads the required integer "target" out of a navigation Bundle into a keyed map, and gives it
 * value-based equality, hashing and text.
 */
package app.callbacks;

import android.os.Bundle;

import java.util.HashMap;

/**
 * The arguments for navigation between fragments
 *
 */
public final class RegisterFragmentArgs {
    public final HashMap values = new HashMap<>();

    /**
     * Throws IllegalArgumentException when the bundle has no "target", because there is no
     * default. Callers must always supply it, as SettingsAccountClickListener does with 1 or 3.
     */
    public static RegisterFragmentArgs fromBundle(Bundle bundle) {
        RegisterFragmentArgs registerFragmentArgs = new RegisterFragmentArgs();
        bundle.setClassLoader(RegisterFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("target")) {
            registerFragmentArgs.values.put("target", bundle.getInt("target"));
            return registerFragmentArgs;
        } else {
            throw new IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue");
        }
    }

    public final int getTarget() {
        // Unboxes the stored Integer. Instances built by fromBundle always hold this key.
        return (Integer) values.get("target");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RegisterFragmentArgs actionRegister = (RegisterFragmentArgs) obj;
        if (values.containsKey("target") != actionRegister.values.containsKey("target")) {
            return false;
        }
        return getTarget() == actionRegister.getTarget();
    }

    @Override
    public final int hashCode() {
        // Example: target 3 hashes to 34, so equal targets always give equal hashes.
        return 31 + getTarget();
    }

    @Override
    public final String toString() {
        return "RegisterFragmentArgs{target=" + getTarget() + "}";
    }
}
