// Stand-in for at.huber.youtubeExtractor.YouTubeExtractor (android-youtubeExtractor), which no registry
// here serves and whose video site cannot be reached from here. Like the real one it runs as an AsyncTask
// and calls onExtractionComplete on the main thread; it takes the video id out of the link it is given
// (youtube.com/watch?v=ID, youtu.be/ID, /embed/ID, /v/ID, or a bare id) and hands back, under format tag
// 22 (mp4 720p), the address <mediaBaseUrl>/media/<id>.mp4 of a media server on this machine. The files
// map is null when the link holds no video id.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {
    /** Base address of the server holding the streams; set by the host before extracting. */
    public static volatile String mediaBaseUrl = "http://localhost";

    private static final Pattern ID_IN_PATH =
            Pattern.compile("(?:youtu\\.be/|/embed/|/v/|/shorts/)([A-Za-z0-9_-]{6,})");
    private static final Pattern BARE_ID = Pattern.compile("[A-Za-z0-9_-]{6,}");

    protected final Context context;
    private VideoMeta videoMeta;

    public YouTubeExtractor(Context context) {
        this.context = context;
    }

    public void extract(String youtubeLink, boolean parseDashManifest, boolean includeWebM) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, youtubeLink);
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    @Override
    protected SparseArray<YtFile> doInBackground(String... params) {
        String id = videoIdOf(params.length > 0 ? params[0] : null);
        if (id == null) {
            return null;
        }
        videoMeta = new VideoMeta(id);
        String base = mediaBaseUrl;
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        SparseArray<YtFile> files = new SparseArray<>();
        files.put(22, new YtFile(22, base + "/media/" + id + ".mp4"));
        return files;
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        onExtractionComplete(ytFiles, videoMeta);
    }

    static String videoIdOf(String link) {
        if (link == null) {
            return null;
        }
        link = link.trim();
        if (BARE_ID.matcher(link).matches()) {
            return link;
        }
        Matcher m = ID_IN_PATH.matcher(link);
        if (m.find()) {
            return m.group(1);
        }
        try {
            String v = Uri.parse(link).getQueryParameter("v");
            if (v != null && BARE_ID.matcher(v).matches()) {
                return v;
            }
        } catch (RuntimeException ignored) {
            // not a hierarchical link
        }
        return null;
    }
}
