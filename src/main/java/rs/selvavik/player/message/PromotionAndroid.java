package rs.selvavik.player.message;

import java.util.Date;

/**
 * @param id            ID promocije
 * @param type          Tip promocije
 * @param name          Naziv promocije
 * @param description   Opis promocije
 * @param imgPath       Putanja do slike vezane za promociju
 * @param vidPath       Putanja do video fajla vezane za promociju
 * @param linkURL       URL promocije
 * @param clusterId     ID klastera
 * @param dateStarted   Datum pocetka promocije
 * @param dateFinished  Datum kraja promocije
 * @param frequency     Frekvencija prikazivanja promocije
 * @param position      Pozicija promocije
 * @param showOnce      Prikazati reklamu samo jednom
 */
public class PromotionAndroid implements Cloneable {
    /**
     * Starts false. A copy keeps whatever value the source has at copy time.
     */
    public boolean shown = false;
    public int id;
    public int type;
    public String name, description;
    public String imgPath;
    public String vidPath;
    public String linkURL;
    public int clusterId;
    public Date dateStarted;
    public Date dateFinished;
    public double frequency;
    public int position;
    public boolean showOnce; //prikazati promociju samo jednom

    public PromotionAndroid() {

    }

    public PromotionAndroid(
            int id, int type, String name,
            String description, String imgPath, String vidPath,
            String linkURL, int clusterId, Date dateStarted, Date dateFinished,
            double frequency, int position, boolean showOnce
    ) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.description = description;
        this.imgPath = imgPath;
        this.vidPath = vidPath;
        this.linkURL = linkURL;
        this.clusterId = clusterId;
        this.dateStarted = dateStarted;
        this.dateFinished = dateFinished;
        this.frequency = frequency;
        this.position = position;
        this.showOnce = showOnce;
    }

    /**
     * Object.clone is shallow, so the copy shares the same Date and String instances as the
     * original. Mutating a shared Date changes both objects.
     */
    public PromotionAndroid copy() {
        try {
            return (PromotionAndroid) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return this;
        }
    }


}
