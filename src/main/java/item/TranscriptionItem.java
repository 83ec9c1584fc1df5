/*
 * A row of the transcription list holding the sentence text, a speaker label, and start and end
 * times in ms. It is built either from a stored transcript or from a recognition result.
 */
package item;

import ai.brivovia.offline.asr.AsrResult;

import app.content.TranscriptItem;
import recycler.edit.EditableItem;

/** One sentence row of the transcription list; times in ms. */
public class TranscriptionItem extends EditableItem {
    public int projectId;
    public String speaker;
    public int startTime;
    public int endTime;

    public TranscriptionItem(int projectId, TranscriptItem transcript) {
        super(transcript.text);
        this.projectId = projectId;
        this.speaker = "Speaker " + transcript.speakerId;
        this.startTime = transcript.startTime;
        this.endTime = transcript.endTime;
    }

    public TranscriptionItem(AsrResult result) {
        super(result.text);
        // A recognition result carries no speaker or project, so speaker is fixed and projectId
        // stays 0.
        this.speaker = "Speaker 1";
        this.startTime = result.startTime;
        this.endTime = result.endTime;
    }
}
