/*
 * Handles export, open-folder, import and first-launch clicks chosen by an integer kind, casting
 * owner and extra to the types each kind needs. Kind 0 writes the current project into a new
 * subfolder of a document tree saved in preferences: one text file per enabled format, then the
 * WAV audio if enabled. Each outcome goes to a Snackbar and to reportExportResult. On success it
 * builds a kind 1 listener over the activity and a view intent, so the Snackbar action can open
 * the folder. Kind 2 makes sure the import directory exists before launching a picker, and the
 * default kind clears the first-launch flag.
 */
package app.callbacks;

import ai.brivovia.mobula.R;
import ai.brivovia.mobula.ui.destination.ExportFragment;
import ai.brivovia.mobula.ui.destination.TranscriptionLandingFragment;
import documents.Document;
import documents.StreamUtils;
import documents.TreeDocument;
import logging.Logger;
import navigation.NavigationHelper;
import storage.AudioStorage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResultLauncher;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class ExportActionListener implements View.OnClickListener {
    /**
     * ExportFragment for kind 0, Activity for kind 1, TranscriptionLandingFragment for kind 2 and
     * the default.
     */
    public final Object owner;
    public final int kind;
    /**
     * SharedPreferences for kind 0, Intent for kind 1, ActivityResultLauncher for kind 2,
     * AlertDialog otherwise.
     */
    public final Object extra;

    public ExportActionListener(Object owner, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                final ExportFragment exportFragment =
                    (ExportFragment)owner;

                final SharedPreferences preferences =
                    (SharedPreferences)extra;

                // Stays null until the export folder is created; the later branch tests it to pick
                // failure or writing.
                TreeDocument subDir = null;
                Cursor cursor = null;
                // The export root is stored as a tree URI string; when none is stored, kind 0 does
                // nothing, with no Snackbar and no result report.
                final String rootPath = preferences.getString(exportFragment
                    .getString(R.string.settings_export_export_uri),
                    null
                );
                if (rootPath != null) {
                    // Each toggle defaults to true when unset, so this branch runs only when all
                    // three were explicitly turned off.
                    if (!preferences.getBoolean(exportFragment
                        .getString(R.string.settings_export_txt
                        ), true
                    ) && !preferences.getBoolean(exportFragment
                        .getString(R.string.settings_export_srt
                        ), true
                    ) && !preferences.getBoolean(exportFragment
                        .getString(R.string.settings_export_export_audio
                        ), true
                    )) {
                        // Nothing selected for export
                        Snackbar.make(exportFragment
                                .requireActivity()
                                .findViewById(android.R
                                    .id
                                    .content),
                            exportFragment
                                .getString(R.string
                                    .export_export_nothing
                                ),
                            Snackbar
                                .LENGTH_LONG
                        ).show();
                        // Reopens the options so the user can enable a format.
                        exportFragment.showOptions();
                    } else {
                        final Uri rootUri = Uri.parse(rootPath);
                        final Context context = exportFragment.requireContext();
                        // Converts the tree URI to the document URI of its root; both the MIME
                        // query and createDocument need that document URI.
                        final Uri rootDocumentUri =
                            DocumentsContract.buildDocumentUriUsingTree(rootUri,
                                DocumentsContract.getTreeDocumentId(rootUri));
                        final TreeDocument root =
                            new TreeDocument(null, context, rootDocumentUri);
                        final ContentResolver contentResolver =
                            context.getContentResolver();
                        // Query the MIME type of the export root to make sure it is still a directory
                        String rootMime = null;
                        try {
                            // Any exception, including the NullPointerException from a null
                            // cursor, is logged and leaves rootMime null.
                            cursor = contentResolver.query(rootDocumentUri,
                                new String[]{"mime_type"}, null, null, null);
                            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                                rootMime = cursor.getString(0);
                            }
                        } catch (Exception e) {
                            Log.w("DocumentFile", "Failed query: " + e);
                        } finally {
                            StreamUtils.closeQuietly(cursor);
                        }
                        // A missing, unreadable or non-directory root all end here, since rootMime
                        // is set only from a non-null column.
                        if (!DocumentsContract.Document.MIME_TYPE_DIR.equals(rootMime)) {
                            Snackbar.make(exportFragment
                                    .requireActivity()
                                    .findViewById(android
                                        .R
                                        .id
                                        .content),
                                exportFragment
                                    .getString(R.string
                                        .export_dir_not_exists
                                    ),
                                Snackbar
                                    .LENGTH_LONG
                            ).show();
                            Logger.error("ExportFragment",
                                "Failed to export: "
                                    + "export_dir_not_exists"
                            );
                            // The result codes passed on are "export_dir_not_exists",
                            // "export_create_directory_fail", "export_write_fail: " plus the
                            // message, and "success".
                            exportFragment.reportExportResult(
                                "export_dir_not_exists"
                            );
                        } else {
                            // The title names both the folder and every file: a title "Meeting"
                            // with txt enabled yields Meeting/Meeting.txt.
                            final String baseName =
                                exportFragment.viewModel.current.project.title;
                            Uri subDirUri = null;
                            try {
                                // Exceptions are swallowed; an exception or a null URI both leave
                                // subDir null and lead to the failure branch.
                                subDirUri = DocumentsContract.createDocument(
                                    root.context.getContentResolver(),
                                    root.uri,
                                    DocumentsContract.Document.MIME_TYPE_DIR,
                                    baseName
                                );
                            } catch (Exception e) {
                            }
                            if (subDirUri != null) {
                                subDir = new TreeDocument(root, root.context, subDirUri);
                            }
                            if (subDir == null) {
                                Snackbar.make(exportFragment
                                        .requireActivity()
                                        .findViewById(android
                                            .R
                                            .id
                                            .content),
                                    exportFragment
                                        .getString(R.string
                                            .export_create_directory_fail
                                        ),
                                    Snackbar
                                        .LENGTH_LONG
                                ).show();
                                Logger.error("ExportFragment",
                                        "Failed to export: "
                                            + "export_create_directory_fail"
                                    );
                                exportFragment.reportExportResult(
                                    "export_create_directory_fail"
                                );
                            } else {
                                // Declared outside the try so the finally block can close whatever
                                // was open when a write failed.
                                OutputStream stream = null;
                                OutputStream outputStream = null;
                                FileInputStream inputStream = null;
                                try {
                                    // Each key is a file extension and each value pairs a
                                    // preference key resource with a fallback MIME type.
                                    for (Map.Entry<String,
                                        Pair<Integer, String>
                                        > entry : exportFragment.formats.entrySet()) {
                                        // Each format's toggle defaults to true when unset.
                                        if (preferences
                                            .getBoolean(exportFragment
                                                    .getString(entry
                                                        .getValue
                                                        ()
                                                        .first
                                                    ),
                                                true
                                            )) {
                                            final String ext =
                                                entry.getKey();
                                            String mime =
                                                MimeTypeMap
                                                    .getSingleton()
                                                    .getMimeTypeFromExtension(
                                                            ext
                                                    );
                                            // The platform's extension map wins; the pair's MIME
                                            // type is used only when the map has no entry.
                                            mime = (mime != null)
                                                ? mime
                                                : entry
                                                .getValue()
                                                .second;
                                            final Document file =
                                                subDir.createFile(mime,
                                                    baseName
                                                        + '.' + ext
                                                );
                                            // A failed creation becomes an IOException so the
                                            // single catch below reports it.
                                            if (file == null) {
                                                throw new IOException("Failed to create "
                                                    + "file: "
                                                    + subDir.uri
                                                    + "/" + baseName
                                                    + '.' + ext);
                                            }
                                            // One variable is reused for every format and closed
                                            // after each write, so the finally block only ever
                                            // holds the last one opened.
                                            stream =
                                                exportFragment
                                                    .requireContext()
                                                    .getContentResolver()
                                                    .openOutputStream(
                                                        ((TreeDocument) file).uri
                                                    );
                                            // The export text is built fully in memory and written
                                            // as UTF-8 bytes.
                                            stream.write(
                                                    exportFragment
                                                        .buildExportText(
                                                            preferences,
                                                            ext
                                                        )
                                                        .getBytes(StandardCharsets.UTF_8)
                                                );
                                            stream.close();
                                        }
                                    }
                                    // Audio is copied after all text files, with its toggle also
                                    // defaulting to true.
                                    if (preferences
                                        .getBoolean(exportFragment
                                                .getString(R.string
                                                    .settings_export_export_audio
                                                ),
                                            true
                                        )) {
                                        final String ext = "wav";
                                        String mime =
                                            MimeTypeMap.getSingleton()
                                                .getMimeTypeFromExtension(
                                                    ext
                                                );
                                        mime = (mime != null) ? mime
                                            : "audio/wav";
                                        final Document file =
                                            subDir.createFile(mime,
                                                baseName + '.' + ext
                                            );
                                        if (file == null) {
                                            throw new IOException("Failed to create "
                                                + "file: " + subDir.uri
                                                + "/" + baseName
                                                + '.' + ext);
                                        }
                                        outputStream =
                                            exportFragment
                                                .requireContext()
                                                .getContentResolver()
                                                .openOutputStream(
                                                    ((TreeDocument) file).uri
                                                );
                                        // Source path comes from the current value of the audio
                                        // path LiveData.
                                        File inputFile =
                                            new File(exportFragment
                                                .viewModel
                                                .audio
                                                .path
                                                .getValue()
                                            );
                                        inputStream
                                            = new FileInputStream(
                                                inputFile
                                        );

                                        // Copies in 4096-byte chunks until read returns -1 at end
                                        // of file.
                                        byte[] readBuf =
                                            new byte[4096];
                                        int byteRead;
                                        while ((byteRead =
                                            inputStream.read(readBuf))
                                            > 0) {
                                            outputStream.write(readBuf,
                                                0, byteRead);
                                        }
                                        outputStream.close();
                                        inputStream.close();
                                    }
                                } catch (IOException e) {
                                    // Any IOException shows one message, logs, reports and returns
                                    // before the success path; files already written stay in the
                                    // folder.
                                    Snackbar.make(exportFragment
                                            .requireActivity()
                                            .findViewById(android
                                                .R
                                                .id
                                                .content),
                                        exportFragment
                                            .getString(R.string
                                                .export_write_fail
                                            ),
                                        Snackbar
                                            .LENGTH_LONG
                                    ).show();
                                    Logger.error("ExportFragment",
                                            "Failed to export audio "
                                                + "file: " + e, e
                                        );
                                    exportFragment.reportExportResult(
                                        "export_write_fail: "
                                            + e.getMessage()
                                    );
                                    return;
                                } finally {
                                    // Runs on success and failure alike; streams already closed in
                                    // the loop are closed a second time here.
                                    StreamUtils.closeQuietly(stream);
                                    StreamUtils.closeQuietly(outputStream);
                                    StreamUtils.closeQuietly(inputStream);
                                }
                                // Turns the folder URI into the readable path shown in the success
                                // message.
                                final String userFacingPath =
                                    NavigationHelper
                                        .getDisplayPath(exportFragment.requireContext(

                                    ),
                                        subDir.uri
                                    );
                                final Snackbar snackbar =
                                    Snackbar.make(exportFragment
                                            .requireActivity()
                                            .findViewById(android
                                                .R
                                                .id
                                                .content),
                                        exportFragment
                                            .getString(R.string
                                                    .export_success,
                                                userFacingPath
                                            ),
                                        Snackbar
                                            .LENGTH_SHORT
                                    );
                                // The open-folder action is offered only above API level O_MR1,
                                // that is from API 28 up.
                                if (Build.VERSION
                                    .SDK_INT > Build.VERSION_CODES.O_MR1) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(
                                        subDir.uri,
                                        DocumentsContract
                                            .Document
                                            .MIME_TYPE_DIR
                                    );
                                    final Context activity =
                                        exportFragment.requireActivity(
                                    );
                                    // Offer to open the folder only if some app can show it
                                    if (intent.resolveActivity(activity
                                        .getPackageManager
                                        ()) != null) {
                                        // The action reuses this class as kind 1, with the
                                        // activity as owner and the intent as extra.
                                        snackbar.setAction(R.string
                                                        .export_open_file,
                                                new ExportActionListener(activity,
                                                    intent,
                                                    1
                                                )
                                            );
                                    }
                                }
                                snackbar.show();
                                // After reporting success, the export screen is popped off the
                                // navigation stack.
                                exportFragment.reportExportResult("success");
                                NavigationHelper.findNavController(exportFragment
                                    ).popBackStack();
                            }
                        }
                    }
                }
                break;
            }

            case 1: {
                // Any exception from starting the activity, such as no matching app, is logged
                // instead of crashing.
                try {
                    ((Activity)owner).startActivity((Intent) extra);
                } catch (Exception e) {
                    Logger.error("ExportFragment",
                        "Failed to start files", e);
                }
                break;
            } case 2: {
                final TranscriptionLandingFragment fragment =
                    (TranscriptionLandingFragment)owner;
                // The import directory comes from AudioStorage for this context.
                final String importPath =
                    AudioStorage.getDirectory(
                        fragment.requireContext(
                        )
                    );
                final File importDir = new File(importPath);
                // An existing directory launches the picker directly; otherwise mkdirs decides. A
                // plain file at that path fails both checks and shows the error.
                if (!importDir.isDirectory()
                    ? importDir.mkdirs()
                    : true
                    ) {
                    ((ActivityResultLauncher)extra)
                            .launch(
                        "*/*"
                    );
                } else {
                    Snackbar.make(fragment
                            .requireActivity()
                            .findViewById(android
                                .R
                                .id
                                .content),
                        fragment.getString(R.string
                            .transcription_import_create_directory_fail
                        ),
                        Snackbar
                            .LENGTH_LONG
                    ).show();
                }
                break;
            } default : {
                final TranscriptionLandingFragment fragment =
                    (TranscriptionLandingFragment)owner;
                final androidx.appcompat.app.AlertDialog dialog =
                    (androidx.appcompat.app.AlertDialog)extra;

                final Context context =
                    fragment.requireContext(
                );
                // apply writes the cleared first-launch flag in the background before the dialog
                // is dismissed.
                androidx.preference.PreferenceManager
                    .getDefaultSharedPreferences(
                        context
                    )
                    .edit()
                    .putBoolean(fragment.getString(R.string
                            .settings_first_launch
                    ), false)
                    .apply();
                dialog.dismiss();
            }
        }
    }
}
