/*
 * Builds the system document-picker intent for importing audio: one local, openable file whose
 * MIME type must be a WAV type or a type mapped from the decoder's known extensions.
 */
package ai.brivovia.mobula.ui.destination;

import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.activity.result.contract.ActivityResultContracts;

import media.decode.AudioDecoder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class FilePickerContract extends ActivityResultContracts.GetContent {

    @Override
    public final Intent createIntent(Context context, String mime) {
        String type = mime;
        new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(type);
        // EXTRA_LOCAL_ONLY keeps remote-only providers out of the picker.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType(type)
                .putExtra(Intent.EXTRA_LOCAL_ONLY, true);

        // A set, so two extensions that map to the same MIME type add it once; extensions with no
        // mapping return null and are skipped.
        Set<String> formats = new HashSet<>();
        formats.addAll(Arrays.asList("audio/wav", "audio/x-wav"));
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        HashSet<String> audioTypes = new HashSet<>();
        String[] extensions = AudioDecoder.EXTENSIONS;
        for (int i = 0; i < 11; i++) {
            String mimeType = mimeTypeMap.getMimeTypeFromExtension(extensions[i].toLowerCase());
            if (mimeType != null) {
                audioTypes.add(mimeType);
            }
        }
        formats.addAll(Arrays.asList(audioTypes.toArray(new String[0])));
        // Single selection only.
        return intent.putExtra(Intent.EXTRA_MIME_TYPES, formats.toArray(new String[0]))
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
    }
}
