package by.landelia.mapscraft;

/**
 * One catalogue entry, as MapLoader reads it from a map element of the catalogue XML.
 */
public class MapItem {

    private String title;
    private String imageUrl;
    private String category;
    private String text;
    private String size;
    private String url;
    private String fileName;

    public MapItem(String title, String imageUrl, String category, String text, String size,
                   String url, String fileName) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.category = category;
        this.text = text;
        this.size = size;
        this.url = url;
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getText() {
        return text;
    }

    public String getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Shown before the slash under a search suggestion's title.
     */
    public String getDetail() {
        return category;
    }

    /**
     * Shown after the slash under a search suggestion's title.
     */
    public String getSubDetail() {
        return size;
    }
}
