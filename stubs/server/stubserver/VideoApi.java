// Stand-in for the app's server, written from the app's calls: endpoints of the video goods feed.
package stubserver;

final class VideoApi {
    static void register(StubServer s) {
    }
}
