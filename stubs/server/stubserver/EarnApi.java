// Stand-in for the app's server, written from the app's calls: endpoints of the earn-cash tab and points.
package stubserver;

final class EarnApi {
    static void register(StubServer s) {
    }
}
