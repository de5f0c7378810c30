package server;

/**
 * Endpoints of the backend stand-in for the game screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 */
final class GameRoutes {

	private GameRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
	}
}
