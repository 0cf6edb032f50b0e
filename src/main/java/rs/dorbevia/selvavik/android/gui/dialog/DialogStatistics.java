/*
 * Shows a player's statistics in a dialog: an overall win percentage, one Bar per game round, and
 * a pie chart with a legend of up to seven colored lines for the round whose Bar was tapped. init
 * finds the views, wires each Bar's click to its setup method, fills the total, draws the first
 * chart, then registers a global layout listener on topContainer that fills every Bar from
 * stat.marks and removes itself. Each setup method runs in the same order: clear every Bar's
 * active state, reset the shared colors, activate its own Bar, sum its counters, write legend
 * percentages, then replace the pie slices. sequenceType 0 or 1 decides whether the one
 * stat_dialog_spojnice view is held as spojnice or parovi; for any other value neither is
 * assigned.
 */
package rs.dorbevia.selvavik.android.gui.dialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import rs.dorbevia.selvavik.android.BaseActivity;
import rs.dorbevia.selvavik.android.R;
import rs.dorbevia.selvavik.android.gui.lobby.statistics.Bar;
import rs.dorbevia.selvavik.android.gui.widget.FontTextView;
import rs.dorbevia.selvavik.android.gui.widget.piechart.PieGraph;
import rs.dorbevia.selvavik.android.gui.widget.piechart.PieSlice;
import rs.selvavik.player.stats.UserStats;

public class DialogStatistics extends DialogBasic {

    /**
     * Source of every number shown; this class only reads its counters, marks, won, lose and
     * sequenceType.
     */
    private UserStats stat;
    private FontTextView total;
    /**
     * spojnice and parovi are two references to the same layout view; at most one is assigned,
     * chosen by stat.sequenceType, and the other stays null.
     */
    private Bar selvavik, mojbroj, kombinacije, koznazna, spojnice, parovi, asocijacije;
    private PieGraph pie;
    private FontTextView pieTitle, title, f1, f2, f3, f4, f5, f6, f7;
    /**
     * Reused slice objects: every setup method recolors them, clears the pie and adds them again,
     * so slice pN always pairs with legend line fN by color.
     */
    private PieSlice p1, p2, p3, p4, p5, p6, p7;
    private LinearLayout topContainer;
    /**
     * Kept in a field so removeGlobalListener can detach exactly this instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public DialogStatistics(BaseActivity parent, UserStats stat) {
        super(parent, R.layout.stat_dialog_layout);
        // stat must be stored before init, which reads it at once for the total and the first
        // chart.
        this.stat = stat;
        init();
    }

    private void init() {

        topContainer = (LinearLayout) getDialogContent().findViewById(R.id.stat_topcontainer);
        total = (FontTextView) getDialogContent().findViewById(R.id.stat_dialog_total);
        selvavik = (Bar) getDialogContent().findViewById(R.id.stat_dialog_selvavik);
        selvavik.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                setupSelvavik();
            }
        });
        mojbroj = (Bar) getDialogContent().findViewById(R.id.stat_dialog_mojbroj);
        mojbroj.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                setupMojbroj();
            }
        });
        kombinacije = (Bar) getDialogContent().findViewById(R.id.stat_dialog_kombinacije);
        kombinacije.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                setupKombinacije();
            }
        });
        koznazna = (Bar) getDialogContent().findViewById(R.id.stat_dialog_koznazna);
        koznazna.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                setupKoznazna();
            }
        });
        // Only the branch matching sequenceType assigns a field and a click handler, so the other
        // round's setup method can never be reached from a tap.
        if (stat.sequenceType == 0) {
            spojnice = (Bar) getDialogContent().findViewById(R.id.stat_dialog_spojnice);
            spojnice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    setupSpojnice();
                }
            });
        } else if (stat.sequenceType == 1) {
            parovi = (Bar) getDialogContent().findViewById(R.id.stat_dialog_spojnice);
            parovi.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    setupParovi();
                }
            });
        }
        asocijacije = (Bar) getDialogContent().findViewById(R.id.stat_dialog_asocijacije);
        asocijacije.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                setupAsocijacije();
            }
        });

        pie = (PieGraph) getDialogContent().findViewById(R.id.stat_dialog_pie);
        pieTitle = (FontTextView) getDialogContent().findViewById(R.id.stat_dialog_pie_title);
        title = (FontTextView) getDialogContent().findViewById(R.id.stat_dialog_title);

        f1 = (FontTextView) getDialogContent().findViewById(R.id.stat_dialog_f1);
        f2 = (FontTextView) getDialogContent().findViewById(R.id.stat_dialog_f2);
        f3 = (FontTextView) getDialogContent().findViewById(R.id.stat_dialog_f3);
        f4 = (FontTextView) getDialogContent().findViewById(R.id.stat_dialog_f4);
        f5 = (FontTextView) getDialogContent().findViewById(R.id.stat_dialog_f5);
        f6 = (FontTextView) getDialogContent().findViewById(R.id.stat_dialog_f6);
        f7 = (FontTextView) getDialogContent().findViewById(R.id.stat_dialog_f7);

        pie.setInnerCircleRatio(0);
        pie.setPadding(0);

        // Created once here and recycled by every setup method rather than allocated per click.
        p1 = new PieSlice();
        p2 = new PieSlice();
        p3 = new PieSlice();
        p4 = new PieSlice();
        p5 = new PieSlice();
        p6 = new PieSlice();
        p7 = new PieSlice();

        // With no games played the ratio would be 0/0, so "?" is shown instead; for example won 3
        // and lose 1 gives per(3, 4) = round(75.0) = "75%".
        if (stat.won + stat.lose == 0) {
            total.setText("?");
        } else {
            total.setText(per(stat.won, stat.won + stat.lose));
        }
        // The dialog opens on the Selvavik chart with its bar active.
        setupSelvavik();

        // Runs when topContainer's view tree completes a layout pass; the Bars are filled here
        // instead of directly in init.
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Detaches first so later layout passes do not run this body again.
                removeGlobalListener();

                // marks is read by position: 0 selvavik, 1 mojbroj, 2 kombinacije, 3 koznazna, 4
                // spojnice, 5 asocijacije, 6 parovi. A null list or one with fewer than six
                // entries sets every bar to 0 out of 10; parovi needs all seven.
                selvavik.setStatus(stat.marks != null && stat.marks.size() >= 6 ? stat.marks.get(0) : 0, 10);
                mojbroj.setStatus(stat.marks != null && stat.marks.size() >= 6 ? stat.marks.get(1) : 0, 10);
                kombinacije.setStatus(stat.marks != null && stat.marks.size() >= 6 ? stat.marks.get(2) : 0, 10);
                koznazna.setStatus(stat.marks != null && stat.marks.size() >= 6 ? stat.marks.get(3) : 0, 10);
                if (stat.sequenceType == 0) {
                    spojnice.setStatus(stat.marks != null && stat.marks.size() >= 6 ? stat.marks.get(4) : 0, 10);
                } else if (stat.sequenceType == 1) {
                    parovi.setStatus(stat.marks != null && stat.marks.size() >= 7 ? stat.marks.get(6) : 0, 10);
                }
                asocijacije.setStatus(stat.marks != null && stat.marks.size() >= 6 ? stat.marks.get(5) : 0, 10);
            }
        };

        topContainer.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

    }

    // Remove the layout listener.
    public void removeGlobalListener() {
        // Calling removeOnGlobalLayoutListener on an observer that is no longer alive throws
        // IllegalStateException, hence the check.
        ViewTreeObserver obs = topContainer.getViewTreeObserver();

        if (obs.isAlive()) {
            obs.removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
    }

    /**
     * Gives each index one fixed color, the same for slice pN and legend line fN; rounds with
     * fewer categories call this first and then override some indices.
     */
    private void setDefaultColors() {
        p1.setColor(Color.parseColor("#049b00"));
        f1.setTextColor(Color.parseColor("#049b00"));
        p2.setColor(Color.parseColor("#30ab00"));
        f2.setTextColor(Color.parseColor("#30ab00"));
        p3.setColor(Color.parseColor("#5fbd00"));
        f3.setTextColor(Color.parseColor("#5fbd00"));
        p4.setColor(Color.parseColor("#8dcc00"));
        f4.setTextColor(Color.parseColor("#8dcc00"));
        p5.setColor(Color.parseColor("#c1df00"));
        f5.setTextColor(Color.parseColor("#c1df00"));
        p6.setColor(Color.parseColor("#e1eb00"));
        f6.setTextColor(Color.parseColor("#e1eb00"));
        p7.setColor(Color.parseColor("#fff600"));
        f7.setTextColor(Color.parseColor("#fff600"));


    }

    /**
     * Narrows the fraction to float for the slice; the order of addSlice calls is the order slices
     * are added to the pie.
     */
    private void addSlice(PieSlice s, double d) {
        s.setValue((float) d);
        pie.addSlice(s);
    }

    /**
     * Rounds the ratio to a whole percent, e.g. per(1, 3) is 33.33… which becomes "33%". When
     * total is 0 the division gives NaN and Math.round(NaN) is 0, so "0%" is shown.
     */
    private String per(double part, double total) {
        return Math.round(part / total * 100) + "%";
    }

    /**
     * Only the bar chosen by sequenceType is touched, since the other reference is null.
     */
    private void setAllInactive() {
        selvavik.setActive(false);
        mojbroj.setActive(false);
        kombinacije.setActive(false);
        koznazna.setActive(false);
        if (stat.sequenceType == 0) {
            spojnice.setActive(false);
        } else if (stat.sequenceType == 1) {
            parovi.setActive(false);
        }
        asocijacije.setActive(false);
    }

    /**
     * Maps counters in reverse: kpi1_7 goes to f1 and p1, kpi1_1 to f7 and p7. For counts 1, 1, 2
     * and zeros elsewhere, sum is 4, so f7 reads 25%, f6 25%, f5 50%, and slices p7, p6, p5 get
     * 0.25, 0.25, 0.5.
     */
    private void setupSelvavik() {
        setAllInactive();
        setDefaultColors();
        selvavik.setActive(true);
        // Because sum is a double, each kpi / sum below is floating-point division whatever the
        // counter type, and the slice fractions add up to 1 when sum is positive.
        double sum = stat.kpi1_1 + stat.kpi1_2 + stat.kpi1_3 + stat.kpi1_4 + stat.kpi1_5 + stat.kpi1_6 + stat.kpi1_7;
        title.setText("Broj slova");
        f7.setText("4 i manje slova: " + per(stat.kpi1_1, sum));
        f6.setText("5 slova: " + per(stat.kpi1_2, sum));
        f5.setText("6 slova: " + per(stat.kpi1_3, sum));
        f4.setText("7 slova: " + per(stat.kpi1_4, sum));
        f3.setText("8 slova: " + per(stat.kpi1_5, sum));
        f2.setText("9 slova: " + per(stat.kpi1_6, sum));
        f1.setText("10 i više slova: " + per(stat.kpi1_7, sum));
        pieTitle.setText("Selvavik");

        // Cleared before the same slice objects are added again for this round.
        pie.removeSlices();

        addSlice(p1, stat.kpi1_7 / sum);
        addSlice(p2, stat.kpi1_6 / sum);
        addSlice(p3, stat.kpi1_5 / sum);
        addSlice(p4, stat.kpi1_4 / sum);
        addSlice(p5, stat.kpi1_3 / sum);
        addSlice(p6, stat.kpi1_2 / sum);
        addSlice(p7, stat.kpi1_1 / sum);

    }

    /**
     * Same reversed mapping as the Selvavik chart: kpi2_7 feeds f1 and p1, kpi2_1 feeds f7 and p7.
     */
    private void setupMojbroj() {
        setAllInactive();
        setDefaultColors();
        mojbroj.setActive(true);
        double sum = stat.kpi2_1 + stat.kpi2_2 + stat.kpi2_3 + stat.kpi2_4 + stat.kpi2_5 + stat.kpi2_6 + stat.kpi2_7;
        title.setText("Udaljenost");
        f7.setText("100 i više: " + per(stat.kpi2_1, sum));
        f6.setText("50-99: " + per(stat.kpi2_2, sum));
        f5.setText("20-59: " + per(stat.kpi2_3, sum));
        f4.setText("10-19: " + per(stat.kpi2_4, sum));
        f3.setText("5-9: " + per(stat.kpi2_5, sum));
        f2.setText("1-4: " + per(stat.kpi2_6, sum));
        f1.setText("tačan broj: " + per(stat.kpi2_7, sum));
        pieTitle.setText("Moj broj");

        pie.removeSlices();

        addSlice(p1, stat.kpi2_7 / sum);
        addSlice(p2, stat.kpi2_6 / sum);
        addSlice(p3, stat.kpi2_5 / sum);
        addSlice(p4, stat.kpi2_4 / sum);
        addSlice(p5, stat.kpi2_3 / sum);
        addSlice(p6, stat.kpi2_2 / sum);
        addSlice(p7, stat.kpi2_1 / sum);

    }

    private void setupKombinacije() {
        setAllInactive();
        setDefaultColors();
        kombinacije.setActive(true);

        // After the defaults, p1 to p4 take the colors the defaults give p1, p3, p5 and p7, so
        // four slices still span the whole color range.
        p1.setColor(Color.parseColor("#049b00"));
        f1.setTextColor(Color.parseColor("#049b00"));
        p2.setColor(Color.parseColor("#5fbd00"));
        f2.setTextColor(Color.parseColor("#5fbd00"));
        p3.setColor(Color.parseColor("#c1df00"));
        f3.setTextColor(Color.parseColor("#c1df00"));
        p4.setColor(Color.parseColor("#fff600"));
        f4.setTextColor(Color.parseColor("#fff600"));

        double sum = stat.kpi3_1 + stat.kpi3_2 + stat.kpi3_3 + stat.kpi3_4;
        title.setText("Broj pokušaja");
        f7.setText("");
        f6.setText("");
        f5.setText("");
        f4.setText("bez pogotka: " + per(stat.kpi3_1, sum));
        f3.setText("6 pokušaja: " + per(stat.kpi3_2, sum));
        f2.setText("5 pokušaja: " + per(stat.kpi3_3, sum));
        f1.setText("4 i manje: " + per(stat.kpi3_4, sum));
        pieTitle.setText("Kombinacije");

        pie.removeSlices();

        // Four fractions of sum, again in reverse order: kpi3_4 first on p1, kpi3_1 last on p4.
        addSlice(p1, stat.kpi3_4 / sum);
        addSlice(p2, stat.kpi3_3 / sum);
        addSlice(p3, stat.kpi3_2 / sum);
        addSlice(p4, stat.kpi3_1 / sum);

    }

    private void setupKoznazna() {
        setAllInactive();
        setDefaultColors();
        koznazna.setActive(true);

        // Three categories: p1 keeps the first default color (and f1 keeps its matching default),
        // the middle slice takes the fourth default color and p3 the last one.
        p1.setColor(Color.parseColor("#049b00"));
        p2.setColor(Color.parseColor("#30ab00"));
        p2.setColor(Color.parseColor("#8dcc00"));
        f2.setTextColor(Color.parseColor("#8dcc00"));
        p3.setColor(Color.parseColor("#fff600"));
        f3.setTextColor(Color.parseColor("#fff600"));

        double sum = stat.kpi4_1 + stat.kpi4_2 + stat.kpi4_3;
        title.setText("Tačnost odgovora");
        f7.setText("");
        f6.setText("");
        f5.setText("");
        f4.setText("");
        f3.setText("netačno: " + per(stat.kpi4_1, sum));
        f2.setText("bez odgovora: " + per(stat.kpi4_2, sum));
        f1.setText("tačno: " + per(stat.kpi4_3, sum));
        pieTitle.setText("Ko zna zna");

        pie.removeSlices();

        // kpi4_3 is drawn first on p1 and kpi4_1 last on p3, matching legend lines f1 to f3.
        addSlice(p1, stat.kpi4_3 / sum);
        addSlice(p2, stat.kpi4_2 / sum);
        addSlice(p3, stat.kpi4_1 / sum);

    }

    private void setupSpojnice() {
        setAllInactive();
        setDefaultColors();
        spojnice.setActive(true);

        // Two categories, so p1 keeps the first color and p2 takes the last color of the range.
        p1.setColor(Color.parseColor("#049b00"));
        f1.setTextColor(Color.parseColor("#049b00"));
        p2.setColor(Color.parseColor("#fff600"));
        f2.setTextColor(Color.parseColor("#fff600"));

        double sum = stat.kpi5_1 + stat.kpi5_2;
        title.setText("Tačnost spajanja");
        f7.setText("");
        f6.setText("");
        f5.setText("");
        f4.setText("");
        f3.setText("");
        f2.setText("nespojen par: " + per(stat.kpi5_1, sum));
        f1.setText("spojen par: " + per(stat.kpi5_2, sum));
        pieTitle.setText("Spojnice");

        pie.removeSlices();

        // The two fractions kpi5_2 / sum and kpi5_1 / sum add to 1 when sum is positive.
        addSlice(p1, stat.kpi5_2 / sum);
        addSlice(p2, stat.kpi5_1 / sum);

    }

    /**
     * Same two-slice layout as setupSpojnice but fed from the kpi7 counters; reachable only when
     * sequenceType is 1.
     */
    private void setupParovi() {
        setAllInactive();
        setDefaultColors();
        parovi.setActive(true);

        p1.setColor(Color.parseColor("#049b00"));
        f1.setTextColor(Color.parseColor("#049b00"));
        p2.setColor(Color.parseColor("#fff600"));
        f2.setTextColor(Color.parseColor("#fff600"));

        double sum = stat.kpi7_1 + stat.kpi7_2;
        title.setText("Tačnost odgovora");
        f7.setText("");
        f6.setText("");
        f5.setText("");
        f4.setText("");
        f3.setText("");
        f2.setText("netačno: " + per(stat.kpi7_1, sum));
        f1.setText("tačno: " + per(stat.kpi7_2, sum));
        pieTitle.setText("Ili-ili");
        pie.removeSlices();

        addSlice(p1, stat.kpi7_2 / sum);
        addSlice(p2, stat.kpi7_1 / sum);

    }

    /**
     * Six categories using the default colors of p1 to p6; f7 is blank and p7 is left out of the
     * pie.
     */
    private void setupAsocijacije() {
        setAllInactive();
        setDefaultColors();
        asocijacije.setActive(true);

        double sum = stat.kpi6_1 + stat.kpi6_2 + stat.kpi6_3 + stat.kpi6_4 + stat.kpi6_5 + stat.kpi6_6;
        title.setText("Broj rešenja");
        f7.setText("");
        f6.setText("0 rešenja: " + per(stat.kpi6_1, sum));
        f5.setText("1 rešenje: " + per(stat.kpi6_2, sum));
        f4.setText("2 rešenja: " + per(stat.kpi6_3, sum));
        f3.setText("3 rešenja: " + per(stat.kpi6_4, sum));
        f2.setText("4 rešenja: " + per(stat.kpi6_5, sum));
        f1.setText("cela asocijacija: " + per(stat.kpi6_6, sum));
        pieTitle.setText("Asocijacije");

        pie.removeSlices();

        // Reversed as elsewhere: kpi6_6 goes to p1 and f1, kpi6_1 to p6 and f6.
        addSlice(p1, stat.kpi6_6 / sum);
        addSlice(p2, stat.kpi6_5 / sum);
        addSlice(p3, stat.kpi6_4 / sum);
        addSlice(p4, stat.kpi6_3 / sum);
        addSlice(p5, stat.kpi6_2 / sum);
        addSlice(p6, stat.kpi6_1 / sum);

    }
}
