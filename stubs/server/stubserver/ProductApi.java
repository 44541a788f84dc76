// Stand-in for the app's server, written from the app's calls: endpoints of product and seckill details, search and the Taobao hand-off.
package stubserver;

final class ProductApi {
    static void register(StubServer s) {
    }
}
