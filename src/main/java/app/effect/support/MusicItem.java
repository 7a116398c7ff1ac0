package app.effect.support;

/**
 * One song of the music list: a local path or the name of a song on the server.
 */
public class MusicItem {
    public String name;
    public String path;
    public String duration;
    public String artist;
    public String icon;

    public MusicItem(String name, String path, String duration, String artist, String icon) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.artist = artist;
        this.icon = icon;
    }
}
