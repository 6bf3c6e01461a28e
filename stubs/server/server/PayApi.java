// Part of the backend replacement (see BackendServer).
package server;

class PayApi {

	static void install(BackendServer server) {
	}
}
