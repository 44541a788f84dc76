// Stand-in for the app's server, written from the app's calls: endpoints of my page, balance, orders, fans and favourites.
package stubserver;

final class MyApi {
    static void register(StubServer s) {
    }
}
