/*
 * Holds one text span with its start and end time, and offers a copy constructor and a bracketed
 * string form.
 */
package ai.brivovia.offline.asr;

/** object to hold asr result */
public class AsrResult {
    public String text;
    public int startTime;
    public int endTime;

    public AsrResult(String text, int startTime, int endTime){
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public AsrResult(AsrResult asrResult){
        this.text = asrResult.text;
        this.startTime = asrResult.startTime;
        this.endTime = asrResult.endTime;
    }

    @Override
    public final String toString(){
        // Formats as "[start:end] text"; for example, startTime 0, endTime 1500 and text hi give
        // "[0:1500] hi".
        return new StringBuilder()
                .append("[").append(startTime).append(":").append(endTime).append("] ")
                .append(text)
                .toString();
    }
}
