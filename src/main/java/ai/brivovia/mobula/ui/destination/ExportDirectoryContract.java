package ai.brivovia.mobula.ui.destination;

import androidx.activity.result.contract.ActivityResultContracts;

/** Picks the export folder (a document tree), starting at the given uri: the library's OpenDocumentTree. */
public final class ExportDirectoryContract extends ActivityResultContracts.OpenDocumentTree {
}
