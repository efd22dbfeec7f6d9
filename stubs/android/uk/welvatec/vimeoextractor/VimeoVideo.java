/*
 * Stand-in for uk.welvatec.vimeoextractor.VimeoVideo (the Vimeo extractor library), which no
 * registry here serves. One extracted video: its title and its progressive streams, keyed by
 * quality (e.g. "360p") with the stream URL as value.
 */
package uk.welvatec.vimeoextractor;

import java.util.Collections;
import java.util.Map;

public class VimeoVideo {
    private final String title;
    private final Map<String, String> streams;

    VimeoVideo(String title, Map<String, String> streams) {
        this.title = title;
        this.streams = Collections.unmodifiableMap(streams);
    }

    public String getTitle() {
        return title;
    }

    public Map<String, String> getStreams() {
        return streams;
    }
}
