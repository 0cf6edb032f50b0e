/*
 * Plain holder of per-player counters and averages, split into recent and total figures, with no
 * behaviour of its own.
 */
package rs.selvavik.player.cheater.message;

public class CheaterStats {


    public int reportsRecentCnt;
    public double puzzleLeftAvgRecentCnt;
    public double assLeftAvgRecentCnt;

    public int cheatReportsRecentCnt;
    public int puzzleHooksTotalCnt;
    public int puzzleHookedTotalCnt;

    public int puzzleHooksRecentCnt;
    public int puzzleHookedRecentCnt;

    public int cheatReportsByMeRecentCnt;
}
