/*
 * One image of the grid: PhotoGridAdapter uses id as the item id, loads path, and dims the
 * thumbnail while selected is true.
 */
package app.effect.support;

/**
 * One image of the photo picker's grid.
 */
public class PhotoItem {
    public long id;
    public String name;
    public String path;
    public boolean selected;

    public PhotoItem(long id, String name, String path, boolean selected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.selected = selected;
    }
}
