// Part of the backend replacement (see BackendServer).
package server;

class SystemApi {

	static void install(BackendServer server) {
	}
}
