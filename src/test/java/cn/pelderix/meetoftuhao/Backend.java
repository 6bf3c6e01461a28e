package cn.pelderix.meetoftuhao;

import org.junit.rules.ExternalResource;

import server.BackendServer;

/** For a test that needs the backend: the replacement in stubs/server, on 127.0.0.1:9800 for the test's length. */
public class Backend extends ExternalResource {

	public BackendServer server;

	@Override
	protected void before() throws Throwable {
		server = BackendServer.start(BackendServer.PORT);
	}

	@Override
	protected void after() {
		server.stop();
	}
}
