/*
 * Holds one content row, keyed by project id and sequence number. The AsrResult constructor copies
 * the times and text and sets scope and speaker to 1; the empty constructor lets the DAO fill the
 * fields one by one.
 */
package app.content;

import ai.brivovia.offline.asr.AsrResult;

public final class TranscriptItem {
    public int projectId;
    public int seqNo;
    public int startTime;
    public int endTime;
    public String text;
    public int speakerScope;
    public int speakerId;

    public TranscriptItem(int projectId, int seqNo, AsrResult asrResult) {
        this.projectId = projectId;
        this.seqNo = seqNo;
        this.startTime = asrResult.startTime;
        this.endTime = asrResult.endTime;
        this.text = asrResult.text;
        this.speakerScope = 1;
        this.speakerId = 1;
    }

    public TranscriptItem() {}
}
