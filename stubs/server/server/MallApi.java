// Part of the backend replacement (see BackendServer).
package server;

class MallApi {

	static void install(BackendServer server) {
	}
}
