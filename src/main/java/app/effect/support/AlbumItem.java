package app.effect.support;

/**
 * One album of the photo pickers: the bucket's name and the path of its first image, its cover.
 */
public class AlbumItem {
    public String name;
    public String coverPath;

    public AlbumItem(String name, String coverPath) {
        this.name = name;
        this.coverPath = coverPath;
    }
}
