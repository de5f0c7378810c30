package server;

/**
 * Endpoints of the backend stand-in for the pay screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 */
final class PayRoutes {

	private PayRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
	}
}
