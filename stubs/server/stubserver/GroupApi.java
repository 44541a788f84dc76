// Stand-in for the app's server, written from the app's calls: endpoints of group booking.
package stubserver;

final class GroupApi {
    static void register(StubServer s) {
    }
}
