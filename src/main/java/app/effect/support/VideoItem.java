package app.effect.support;

/**
 * One entry of the effect and video lists. sourceLink is the effect's folder name or a video's
 * path, or the placeholder "ad" or "color".
 */
public class VideoItem {
    public String sourceLink;
    public String iconLink;
    public String lock;
    public String youtubeLink;
    public String name;
    public String downloadCount;
    public String sizeMb;
    public String likeCount;
    public String music;

    public VideoItem(String sourceLink, String iconLink) {
        this.sourceLink = sourceLink;
        this.iconLink = iconLink;
    }

    public VideoItem(String sourceLink, String iconLink, String lock, String youtubeLink,
                     String name, String downloadCount, String sizeMb, String likeCount,
                     String music) {
        this(sourceLink, iconLink);
        this.lock = lock;
        this.youtubeLink = youtubeLink;
        this.name = name;
        this.downloadCount = downloadCount;
        this.sizeMb = sizeMb;
        this.likeCount = likeCount;
        this.music = music;
    }
}
