// Stand-in for at.huber.youtubeExtractor.YtFile (android-youtubeExtractor), which no registry here serves:
// one extracted stream, keyed by its format tag (itag), with the address to play.
package at.huber.youtubeExtractor;

public class YtFile {
    private final int itag;
    private final String url;

    public YtFile(int itag, String url) {
        this.itag = itag;
        this.url = url;
    }

    public int getItag() {
        return itag;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "YtFile{itag=" + itag + ", url='" + url + "'}";
    }
}
