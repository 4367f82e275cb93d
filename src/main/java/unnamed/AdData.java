/*
 * Holds one house ad as two final strings, which the house ad views read when they show it and
 * when a click opens its link.
 */
package unnamed;

/** One house ad: its image and the link it opens, an http URL or a store package id. */
public class AdData {
    private final String imageUrl;
    private final String link;

    public AdData(String imageUrl, String link) {
        this.imageUrl = imageUrl;
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }
}
