package server;

/**
 * Endpoints of the backend stand-in for the audio screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 */
final class AudioRoutes {

	private AudioRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
	}
}
