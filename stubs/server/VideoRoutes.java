package server;

/**
 * Endpoints of the backend stand-in for the video screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 */
final class VideoRoutes {

	private VideoRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
	}
}
