package server;

/**
 * Endpoints of the backend stand-in for the sing screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 */
final class SingRoutes {

	private SingRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
	}
}
