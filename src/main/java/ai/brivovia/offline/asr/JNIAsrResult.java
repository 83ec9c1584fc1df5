/*
 * Pairs an array of finished results with the sentence still in progress, and prints both.
 */
package ai.brivovia.offline.asr;

public class JNIAsrResult {
    public AsrResult[] results;
    public AsrResult currentSentence;

    public JNIAsrResult(AsrResult[] results, AsrResult currentSentence){
        this.results = results;
        this.currentSentence = currentSentence;
    }

    @Override
    public final String toString(){
        // Both results and currentSentence are dereferenced here, so both must be non-null.
        String ret = "Finished: [";
        int len = results.length;
        // Every result except the last gets a trailing comma, so no separator dangles. For
        // example, two results give "Finished: [[0:5] a, [5:9] b], CurSent: [9:12] c", and an
        // empty array gives "Finished: [], CurSent: ...".
        for(int i = 0; i < len - 1; ++i){
            ret = new StringBuilder(ret)
                    .append(results[i].toString())
                    .append(", ")
                    .toString();
        }
        if(len > 0){
            ret = new StringBuilder(ret)
                    .append(results[len-1].toString())
                    .toString();
        }
        ret = new StringBuilder(ret)
                .append("], CurSent: ")
                .append(currentSentence.toString())
                .toString();
        return ret;
    }
}
