// Part of the backend replacement (see BackendServer).
package server;

class MessageApi {

	static void install(BackendServer server) {
	}
}
