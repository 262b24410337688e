package org.apache.commons.httpclient.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;

public class ProtocolTest {

	private final Protocol local = new Protocol("https", new DefaultProtocolSocketFactory(), 8443);

	@After
	public void limpar() {
		Protocol.unregisterProtocolLocal();
		Protocol.unregisterProtocol("https");
		Protocol.unregisterProtocol("teste");
	}

	@Test
	public void localRegistrationIsSeenOnItsThreadOnlyUntilRemoved() throws Exception {
		Protocol.registerProtocolLocal(local);
		assertSame(local, Protocol.getProtocol("https"));
		assertEquals(80, Protocol.getProtocol("http").getDefaultPort());

		final AtomicReference<Protocol> outraThread = new AtomicReference<Protocol>();
		Thread t = new Thread() {
			public void run() {
				outraThread.set(Protocol.getProtocol("https"));
			}
		};
		t.start();
		t.join();
		assertNotSame(local, outraThread.get());
		assertEquals(443, outraThread.get().getDefaultPort());

		Protocol.unregisterProtocolLocal();
		assertEquals(443, Protocol.getProtocol("https").getDefaultPort());
	}

	@Test
	public void globalRegistrationAndUnknownIds() {
		Protocol teste = new Protocol("teste", new DefaultProtocolSocketFactory(), 99);
		Protocol.registerProtocol("teste", teste);
		assertSame(teste, Protocol.getProtocol("teste"));
		Protocol.unregisterProtocol("teste");
		try {
			Protocol.getProtocol("teste");
			fail();
		} catch (IllegalStateException esperado) {
		}
	}

	@Test
	public void defaultHttpsIsSecureAndResolvesPort() {
		Protocol https = Protocol.getProtocol("https");
		assertEquals(true, https.isSecure());
		assertEquals(443, https.resolvePort(-1));
		assertEquals(8443, https.resolvePort(8443));
		assertEquals(https, new Protocol("HTTPS", SSLProtocolSocketFactory.getSocketFactory(), 443));
	}
}
