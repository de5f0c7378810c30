package server;

/**
 * Endpoints of the backend stand-in for the home screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 */
final class HomeRoutes {

	private HomeRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
	}
}
