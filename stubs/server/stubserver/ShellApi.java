// Stand-in for the app's server, written from the app's calls: endpoints of the main screen (pop-ups, deep links).
package stubserver;

final class ShellApi {
    static void register(StubServer s) {
    }
}
