/*
 * Fills a table, sized from StatusNames.statuses(), whose entry at index status - 1 picks the
 * check that setStatus applies before entering that status.
 */
package ai.brivovia.offline.asr;

// Maps a status to the transition rule that OfflineAsr.setStatus checks
public final class StatusMapping {

    /**
     * Index 0, which is status 1, stays 0, so status 1 may be entered from any status.
     */
    public static final int[] statusMap = new int[StatusNames.statuses().length];

    static {
        try {
            statusMap[1] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            statusMap[3] = 2;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            statusMap[4] = 3;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            statusMap[5] = 4;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            statusMap[7] = 5;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            statusMap[6] = 6;
        } catch (NoSuchFieldError ignored) {
        }

    }
}
