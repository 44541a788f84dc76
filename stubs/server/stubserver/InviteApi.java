// Stand-in for the app's server, written from the app's calls: endpoints of invites and share-to-earn.
package stubserver;

final class InviteApi {
    static void register(StubServer s) {
    }
}
