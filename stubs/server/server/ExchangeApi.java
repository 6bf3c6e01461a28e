// Part of the backend replacement (see BackendServer).
package server;

class ExchangeApi {

	static void install(BackendServer server) {
	}
}
