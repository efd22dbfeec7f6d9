/*
 * Stand-in for uk.welvatec.vimeoextractor.OnVimeoExtractionListener (the Vimeo extractor
 * library), which no registry here serves. Receives the outcome of
 * VimeoExtractor.fetchVideoWithURL.
 */
package uk.welvatec.vimeoextractor;

public interface OnVimeoExtractionListener {
    void onSuccess(VimeoVideo video);

    void onFailure(Throwable throwable);
}
