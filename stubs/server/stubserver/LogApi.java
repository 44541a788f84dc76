// Stand-in for the app's server, written from the app's calls: endpoints of background jobs.
package stubserver;

final class LogApi {
    static void register(StubServer s) {
    }
}
