// Part of the backend replacement (see BackendServer).
package server;

class ProfileApi {

	static void install(BackendServer server) {
	}
}
