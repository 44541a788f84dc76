// Stand-in for the app's server, written from the app's calls: endpoints of the home tab, categories, columns and seckill lists.
package stubserver;

final class HomeApi {
    static void register(StubServer s) {
    }
}
