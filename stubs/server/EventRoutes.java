package server;

/**
 * Endpoints of the backend stand-in for the event screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 */
final class EventRoutes {

	private EventRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
	}
}
