package server;

/**
 * Endpoints of the backend stand-in for the shop screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 */
final class ShopRoutes {

	private ShopRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
	}
}
