// Stand-in for at.huber.youtubeExtractor.VideoMeta (android-youtubeExtractor), which no registry here
// serves: what the extractor knows about the video (here only its id).
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String videoId;

    public VideoMeta(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }
}
