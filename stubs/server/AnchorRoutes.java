package server;

/**
 * Endpoints of the backend stand-in for the anchor screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 */
final class AnchorRoutes {

	private AnchorRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
	}
}
