// Part of the backend replacement (see BackendServer).
package server;

class DateApi {

	static void install(BackendServer server) {
	}
}
