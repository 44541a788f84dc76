// Stand-in for the app's server, written from the app's calls: endpoints of the member card.
package stubserver;

final class MemberApi {
    static void register(StubServer s) {
    }
}
