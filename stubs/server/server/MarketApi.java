// Part of the backend replacement (see BackendServer).
package server;

class MarketApi {

	static void install(BackendServer server) {
	}
}
