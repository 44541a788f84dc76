// Stand-in for the app's server, written from the app's calls: endpoints of red packets.
package stubserver;

final class RedPacketApi {
    static void register(StubServer s) {
    }
}
