/*
 * Estimates how likely a player is to be cheating and decides whether to flag them.
 * cheatProbability adds two parts: a score from the four public hook and fish counters, and a
 * score comparing puzzle and association success against quiz success. isSuspicious picks its rule
 * from daysBetween, the whole days since a fixed start date, computed once when the class loads.
 * Over the first five days the probability threshold drops from 0.8 to 0.0, then players are
 * flagged by id modulo 5, and from day 13 every player is flagged.
 */
package rs.selvavik.player.ban;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rs.selvavik.player.message.PlayerInfo;
import rs.selvavik.player.stats.UserStats;

public class CheaterStats {

    public int puzzleHooks;
    public int puzzleFishes;
    public int associationHooks;
    public int associationFishes;

    /**
     * If the parse throws, the exception is swallowed and this stays 0, which puts every caller in
     * the first band (probability above 0.8).
     */
    public static long daysBetween = 0;

    static {
        try {
            Date dateBegin = new SimpleDateFormat("dd/MM/yyyy").parse("17/10/2016");
            Date today = new Date();
            long diff = today.getTime() - dateBegin.getTime();
            // convert truncates, so 47 hours gives 1 day.
            daysBetween = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
        }catch (Exception ex){

        }
    }

    /**
     * Returns the share of all kpi6 outcomes that are kpi6_6; for example, 3 out of 12 gives 0.25.
     * A zero total returns 0 instead of dividing by zero.
     */
    private double assSucc(UserStats stat){
        if (stat.kpi6_1 + stat.kpi6_2 + stat.kpi6_3 +stat.kpi6_4+stat.kpi6_5+stat.kpi6_6 == 0)
            return 0d;
        return (double)(1.0d * stat.kpi6_6)/(double)(stat.kpi6_1 + stat.kpi6_2 + stat.kpi6_3
                +stat.kpi6_4+stat.kpi6_5+stat.kpi6_6);
    }

    /**
     * Scores only a quiz success of at most 0.2 together with an association success of at least
     * 0.2, and returns the gap; for example, 0.7 and 0.1 give 0.6.
     */
    private double cheatAss(UserStats stat){
        double pom = assSucc(stat);
        double quiz = quizSucc(stat);
        if (quiz > 0.2d)
            return 0;
        if (pom < 0.2d)
            return 0;
        return pom - quiz;
    }

    private double cheatPuzzle(UserStats stat){
        double pom = puzzleSucc(stat);
        double quiz = quizSucc(stat);
        if (quiz > 0.25d)
            return 0;
        if (pom < 0.25d)
            return 0;
        return pom - quiz;
    }

    /**
     * Prints the verdict for a sample player with id 15.
     */
    public static void main(String args[]){
        PlayerInfo p = new PlayerInfo();
        p.id = 15l;
        CheaterStats cs = new CheaterStats();
        System.out.println("Suspect="+cs.isSuspicious(p));
    }

    /**
     * Counts kpi1_6 and kpi1_7 together as successes out of all seven puzzle counters.
     */
    private double puzzleSucc(UserStats stat){
        if (stat.kpi1_1 + stat.kpi1_2 + stat.kpi1_3 +stat.kpi1_4+stat.kpi1_5+stat.kpi1_6+stat.kpi1_7 == 0)
            return 0d;
        return (double) (1.0d * (stat.kpi1_6+stat.kpi1_7))/(double) (stat.kpi1_1 + stat.kpi1_2
                + stat.kpi1_3 +stat.kpi1_4+stat.kpi1_5+stat.kpi1_6+stat.kpi1_7);
    }

    private double quizSucc(UserStats stat){
        if (stat.kpi4_1 + stat.kpi4_2 + stat.kpi4_3 == 0)
            return 0d;
        return (double)(1.0d * stat.kpi4_3)/(double)(stat.kpi4_1 + stat.kpi4_2 + stat.kpi4_3);
    }

    public double cheatProbability(UserStats stats){
        double p = 0.0;
        p += cheatProbabilityHooks();
        p += cheatProbabilityStat(stats);
        return p;
    }

    /**
     * Returns 0.6 times fishes per hook; for example, 4 fishes over 6 hooks gives 0.4. There is no
     * cap, so more fishes than hooks exceeds 0.6.
     */
    public double cheatProbabilityHooks(){
        double p = 0.0;
        if (this.associationHooks + this.puzzleHooks > 0)
            p += 1.0d * (this.associationFishes + this.puzzleFishes)*0.6d/(double)(this.associationHooks + this.puzzleHooks);
        return p;
    }

    public double cheatProbabilityStat(UserStats stats){
        // Returns 0 when fewer than 3 games are won or lost. Because of the 0.2 and 0.1 weights,
        // this part rarely nears its cap of 1.
        if (stats == null || (stats.won + stats.lose < 3))
            return 0d;
        double mayor = cheatPuzzle(stats)*0.2d + cheatAss(stats)*0.1d;
        return Math.min(1.0d, mayor);
    }

    /**
     * On day 2, for example, a player is flagged only when the summed probability exceeds 0.4. In
     * the id bands, a negative id gives a remainder of 0 or less, so it is always flagged.
     */
    public boolean isSuspicious(PlayerInfo player){
        if (daysBetween < 0)
            return false;
        else if (daysBetween < 1l)
            return cheatProbability(player.stat) > 0.8d;
        else if (daysBetween < 2l)
            return cheatProbability(player.stat) > 0.6d;
        else if (daysBetween < 3l)
            return cheatProbability(player.stat) > 0.4d;
        else if (daysBetween < 4l)
            return cheatProbability(player.stat) > 0.2d;
        else if (daysBetween < 5l)
            return cheatProbability(player.stat) > 0.0d;
        else if (daysBetween < 7l)
            return (player.id % 5l) <= 0l;
        else if (daysBetween < 9l)
            return (player.id % 5l) <= 1l;
        else if (daysBetween < 11l)
            return (player.id % 5l) <= 2l;
        else if (daysBetween < 13l)
            return (player.id % 5l) <= 3l;
        // Reached from day 13 onward, where stats no longer matter.
        return true;
    }
}
