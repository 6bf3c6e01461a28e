// Part of the backend replacement (see BackendServer).
package server;

class DynamicApi {

	static void install(BackendServer server) {
	}
}
