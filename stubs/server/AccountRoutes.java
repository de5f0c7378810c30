package server;

/**
 * Endpoints of the backend stand-in for the account screens (see ZhudouServer): each computes its
 * answer from the request, the server's state and its catalogue.
 */
final class AccountRoutes {

	private AccountRoutes() {
	}

	static void add(ZhudouServer s) throws Exception {
	}
}
