/*
 * Holds the fixed display data for one achievement level: string resources for its name and
 * description, two drawable resources, and a default number. Instances are created only by the
 * registry and are read without change after construction.
 */
package rs.dorbevia.selvavik.android.gui.lobby.achievements;

public class AchievementDescriptor {
    private int nameResource;
    private int descResource;
    private int imageResource;
    private int largeImageResource;
    /**
     * The tooltip formats the description with this number whenever the caller passes a count of
     * zero.
     */
    private int defaultValue;

    public AchievementDescriptor(int nameResource, int descResource, int imageResource, int largeImageResource, int defaultValue) {
        this.nameResource = nameResource;
        this.descResource = descResource;
        this.imageResource = imageResource;
        this.largeImageResource = largeImageResource;
        this.defaultValue = defaultValue;
    }

    public int getNameResource() {
        return nameResource;
    }

    public int getDescriptionResource() {
        return descResource;
    }

    public int getImageResource() {
        return imageResource;
    }

    public int getLargeImageResource() {
        return largeImageResource;
    }

    public int getDefaultValue() {
        return defaultValue;
    }
}
