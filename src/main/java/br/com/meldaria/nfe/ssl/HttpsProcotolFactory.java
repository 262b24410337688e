/*
 * Builds SSL sockets for commons-httpclient that present the current signer's certificate, private
 * key and chain as client credentials, and check the server against the JVM default trust store.
 * Each public createSocket packs its own socket-building steps into a SocketCreator and passes it
 * to doCreateSocket. doCreateSocket picks the SSL protocol in this order: one forced for the host
 * by ProvedorNFSe, then the protocol cached for the host in a static map shared by all instances,
 * then, when dynamic SSL context is enabled, each known protocol in turn. The HttpConnectionParams
 * overload can also tunnel through a configured proxy with CONNECT and retries the handshake on
 * timeouts. Sockets built by the creators are wrapped in SocketProxy and enlisted in the current
 * SanNFeSession under a generated id, and are unlisted when closed.
 */
package br.com.meldaria.nfe.ssl;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.SanNFeTimeoutException;
import br.com.meldaria.nfe.ServerConfig;
import br.com.meldaria.nfe.command.nfse.ProvedorNFSe;
import br.com.meldaria.nfe.util.InternetTester;

import com.meldaria.util.FinalWrapper;
import com.meldaria.util.StringUtils;
import com.meldaria.util.UIDGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.channels.SocketChannel;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;
import org.apache.log4j.Logger;

import sun.net.www.protocol.http.HttpURLConnection;

public class HttpsProcotolFactory implements ProtocolSocketFactory {
    private static Logger log = Logger
            .getLogger(HttpsProcotolFactory.class.getName());

    /**
     * Protocol names that doCreateSocket tries in list order when dynamic SSL context is on, from
     * TLSv1.2 down to SSL. The first one whose socket creation does not throw is cached for the
     * host.
     */
    private static List<String> sslProtocolList = new ArrayList<String>();

    /**
     * Maps each host to the protocol name that last produced a socket for it. The map is static,
     * so every instance and thread shares it, which is why it is wrapped as a synchronized map.
     */
    private static Map<String, String> sslContextByHost;

    static {
        sslProtocolList.add("TLSv1.2");
        sslProtocolList.add("TLSv1.1");
        sslProtocolList.add("TLSv1");
        sslProtocolList.add("TLS");
        sslProtocolList.add("SSLv3");
        sslProtocolList.add("SSL");

        sslContextByHost = Collections
                .synchronizedMap(new HashMap<String, String>());
    }

    /**
     * After this the map is empty, so the next connection to each host goes through the
     * forced-protocol check and the dynamic search again.
     */
    public static void limpaCacheProtocoloSsl() {
        if (sslContextByHost != null) {
            sslContextByHost.clear();
        }
    }


    /**
     * Built lazily and used only when there is no current session or the session turns mutual
     * authentication off. That path sends no client certificate.
     */
    private SSLProtocolSocketFactory defaultSslProtocolFac;

    /**
     * Reads the signer that is current at the time of the call. createContext calls this for every
     * context, so each new socket uses the credentials of whatever signer is current when it is
     * built.
     */
    public KeyManager[] createKeyManagers() throws Exception {
        HttpsKeyManager keyManager = new HttpsKeyManager(getCertificate(),
                getPrivateKey(), getCertificateChain());

        return new KeyManager[] { keyManager };
    }

    /**
     * Returns the first socket the creator builds, trying protocols in a fixed order. A
     * RuntimeException from createContext, such as an unknown protocol name, is not an
     * IOException, so none of the catch blocks here stop it and it ends the whole lookup.
     */
    private Socket doCreateSocket(SocketCreator socketCreator, String host)
            throws SSLException, IOException, UnknownHostException {

        Socket socket = null;
        try {
            // Step one is the protocol forced for this host by ProvedorNFSe. An IOException here
            // is ignored and the lookup goes on to the cache.
            if (StringUtils.isNotEmpty(ProvedorNFSe.getInstance()
                    .getSslProtocolByHost(host))) {
                socket = socketCreator.create(ProvedorNFSe.getInstance()
                        .getSslProtocolByHost(host));
                return socket;
            }
        } catch (IOException e) {
        }

        try {
            // Step two is the protocol cached for the host. If it now fails, the entry is dropped
            // so the dynamic search below can replace it.
            if (sslContextByHost.containsKey(host)) {
                socket = socketCreator.create(sslContextByHost.get(host));
                return socket;
            }
        } catch (IOException e) {
            sslContextByHost.remove(host);
        }

        if (ServerConfig.getInstance().getUseDynamicSslContext()) {
            // Example: if a host accepts only TLSv1, the attempts with TLSv1.2 and TLSv1.1 throw,
            // TLSv1 succeeds, and the map then holds host -> TLSv1.
            Iterator<String> ite = sslProtocolList.iterator();

            while (ite.hasNext()) {
                String sslProtocol = ite.next();
                try {
                    socket = socketCreator.create(sslProtocol);
                    sslContextByHost.put(host, sslProtocol);
                    break;
                } catch (IOException e) {
                    // Removing the entry after a failed attempt keeps a probe that failed from
                    // leaving a cached value behind.
                    sslContextByHost.remove(host);
                    // A failure on the last protocol is rethrown as is. Failures on earlier
                    // protocols just move the loop to the next one.
                    if (!ite.hasNext()) {
                        throw e;
                    }
                }
            }

            // The list is not empty and the last failure is rethrown, so this is reached only when
            // the creator returned null without throwing.
            if (socket == null) {
                throw new IllegalStateException(
                        "N\u00e3o foi poss\u00edvel criar um socket com os contextos SSL conhecidos para o host \""
                                + host + "\".");
            }
        } else {
            // A null protocol makes createContext fall back to ServerConfig's configured SSL
            // context name.
            socket = socketCreator.create(null);
        }

        return socket;
    }

    public Socket createSocket(final String host, final int port)
            throws IOException, UnknownHostException {
        // checkTimeout runs before every attempt, so an expired session stops the protocol search
        // with SanNFeTimeoutException.
        SocketCreator socketCreator = new SocketCreator() {
            @Override
            public Socket create(String sslContext) throws SSLException,
                    IOException, UnknownHostException {
                checkTimeout();
                // wrapProxy then wraps this SocketProxy a second time and enlists the outer
                // wrapper in the session.
                SocketProxy socket = new SocketProxy(createContext(sslContext)
                        .getSocketFactory().createSocket(host, port));

                return wrapProxy(socket);
            }
        };

        return doCreateSocket(socketCreator, host);
    }

    public Socket createSocket(final String host, final int port,
                               final InetAddress clientHost, final int clientPort)
            throws IOException, UnknownHostException {
        SocketCreator socketCreator = new SocketCreator() {
            @Override
            public Socket create(String sslContext) throws SSLException,
                    IOException, UnknownHostException {
                checkTimeout();
                SocketProxy socket = new SocketProxy(createContext(sslContext)
                        .getSocketFactory().createSocket(host, port, clientHost,
                                clientPort));
                return wrapProxy(socket);
            }
        };

        return doCreateSocket(socketCreator, host);
    }

    /**
     * The main path used by httpclient. When there is a session with mutual authentication, it
     * connects with the signer's credentials, through a proxy tunnel if one is configured, and
     * completes the handshake before it returns.
     */
    public Socket createSocket(final String host, final int port,
                               final InetAddress localAddress, final int localPort,
                               final HttpConnectionParams params) throws IOException,
            UnknownHostException, ConnectTimeoutException {
        // Checked only once here. The creator below does not call checkTimeout, so protocol
        // retries do not look at the session timeout again.
        checkTimeout();

        if (params == null) {
            throw new IllegalArgumentException("Parameters may not be null");
        }

		// The mutual-auth branch runs only when a session exists and its "https.no.mutual.auth"
		// property is not the string "true". Otherwise the code falls through to the plain
		// SSLProtocolSocketFactory at the end.
		if (SanNFeSession.getCurrentSession() != null
				&& !"true".equals(SanNFeSession.getCurrentSession().getProperty("https.no.mutual.auth"))) {
			// Held in a FinalWrapper so the anonymous creator can read the value after it is
			// turned off for hosts that bypass the proxy.
			final FinalWrapper<Boolean> isProxyConfig = new FinalWrapper<Boolean>(
					ServerConfig.getInstance().getUsaProxy());
			if (isProxyConfig.getWrapperReference()
					&& InternetTester.urlInNonProxyList(host)) {
				isProxyConfig.setWrapperReference(false);
			}

			Socket proxyTunnel;
			if (isProxyConfig.getWrapperReference()) {
				// The first tunnel is opened before any protocol is tried. If the proxy refuses
				// it, the IOException leaves createSocket directly.
				proxyTunnel = openTunnel(host, port);
			} else {
				proxyTunnel = null;
			}
			// Tracks whether the first tunnel has been used. A failed attempt has already sent
			// data over its tunnel, so every later protocol attempt opens a fresh CONNECT tunnel.
			final FinalWrapper<Boolean> tunnelUsed = new FinalWrapper<Boolean>(
					Boolean.FALSE);

			SocketCreator socketCreator = new SocketCreator() {

				@Override
				public Socket create(String sslProtocol) throws SSLException,
						IOException, UnknownHostException {
					final SSLContext sslContext = createContext(sslProtocol);
					final SSLSocketFactory socketfactory = sslContext
							.getSocketFactory();

					Socket s = null;
					Socket socketWrap = null;

					if (isProxyConfig.getWrapperReference()) {
						Socket tunnel = proxyTunnel;
						if (tunnelUsed.getWrapperReference()) {
							tunnel = openTunnel(host, port);
						}
						tunnelUsed.setWrapperReference(Boolean.TRUE);
						// The SSL layer sits on top of the already connected tunnel, with
						// autoClose set to true, so closing the SSL socket also closes the tunnel.
						// The connect step below is therefore skipped.
						s = socketfactory.createSocket(tunnel, host, port,
								true);
					} else {
						// This socket is not yet connected; it is connected further down with a 20
						// second timeout.
						s = socketfactory.createSocket();
					}

					// The socket is wrapped before it connects, so the catch block can close the
					// wrapper and unlist it from the session if any later step fails.
					socketWrap = wrapProxy(s);
					SocketAddress remoteaddr = new InetSocketAddress(host, port);

					try {
						String serviceName = (String) SanNFeSession
								.getCurrentSession().getProperty("serviceName");
						// Sets the session property serviceName + ".handshake" to "false" while
						// the handshake is in progress. It becomes "true" only after a successful
						// handshake.
						SanNFeSession.getCurrentSession().putProperty(
								serviceName + ".handshake", "false");

						long connStart = System.currentTimeMillis();
						if (!isProxyConfig.getWrapperReference()) {
							s.connect(remoteaddr, 20000);
						}
						log.info("Socket.conn: tempo="
								+ (System.currentTimeMillis() - connStart)
								+ "ms.");

						((SSLSocket) s).setUseClientMode(true);

						// The read timeout is lowered to the handshake timeout so that each
						// startHandshake attempt ends with SocketTimeoutException instead of
						// blocking for the whole service timeout. It is set on the raw socket s
						// because SocketProxy ignores setSoTimeout.
						s.setSoTimeout((int) ServerConfig.getInstance()
								.getTimeoutHandshake());

						long handshakeStart = System.currentTimeMillis();
						int tentativasHandshake = 1;
						boolean handShakeSucess = false;
						// Retries after every SocketTimeoutException with a 10 ms pause. With
						// dynamic timeout on, it retries with no limit. Otherwise it stops once
						// the elapsed time reaches getTempoTimeOutWebService(). Example: a 5000 ms
						// handshake timeout and a 60000 ms service timeout allow about 12
						// attempts. Any other exception leaves the loop and goes to the outer
						// catch.
						while (true) {
							try {
								((SSLSocket) s).startHandshake();
								handShakeSucess = true;
								break;
							} catch (SocketTimeoutException e) {
								tentativasHandshake++;
								Thread.sleep(10);
								if (ServerConfig.getInstance()
										.isTimeoutDinamico()
										|| (System.currentTimeMillis()
										- handshakeStart < ServerConfig
										.getInstance()
										.getTempoTimeOutWebService())) {
									continue;
								} else {
									break;
								}
							}
						}
						// The counter starts at 1 and goes up once per timeout. A success on the
						// first try logs 1, and a success after two timeouts logs 3.
						log.info("qtd tentativas handshake: "
								+ tentativasHandshake + " sucesso="
								+ handShakeSucess);

						if (!handShakeSucess) {
							throw new SSLHandshakeException(
									"Não foi possível efetuar o Handshake dentro do tempo limite.");
						}

						SanNFeSession.getCurrentSession().putProperty(
								serviceName + ".handshake",
								String.valueOf(handShakeSucess));

						// Once the handshake is done, the read timeout goes back to the web
						// service timeout for the rest of the exchange.
						s.setSoTimeout(ServerConfig.getInstance()
								.getTempoTimeOutWebService());

						return socketWrap;
					} catch (Throwable t) {
						if (socketWrap != null) {
							try {
								socketWrap.close();
							} catch (Exception e) {
							}
						}
						throw new ConnectTimeoutException("Erro na conexao"
								+ ((t.getMessage() != null) ? ": "
								+ t.getMessage() : ""), t);
					}
				}
			};

			return doCreateSocket(socketCreator, host);
		}

		// Created on first use and then reused by this instance.
		if (defaultSslProtocolFac == null) {
			defaultSslProtocolFac = new SSLProtocolSocketFactory();
		}

		return defaultSslProtocolFac.createSocket(host, port, localAddress,
				localPort, params);
	}

    /**
     * Opens a plain TCP socket to the configured proxy and runs CONNECT through it. The proxy port
     * comes from a string, so a value that is not a number throws NumberFormatException. The
     * socket is closed if the CONNECT exchange fails.
     */
    private Socket openTunnel(String host, int port) throws IOException {
        final int tunnelProxyPort = Integer.parseInt(ServerConfig
                .getInstance().getPortaProxy());
        final String proxyHost = ServerConfig.getInstance()
                .getEnderecoProxy();
        Socket proxyTunnel = new Socket(proxyHost, tunnelProxyPort);
        try {
            doTunnelHandshake(proxyTunnel, host, port);
        } catch (IOException e) {
            try {
                proxyTunnel.close();
            } catch (IOException ignored) {
            }
            throw e;
        }
        return proxyTunnel;
    }

    /**
     * Sets the read timeout on the given socket before wrapping it, because the wrapper ignores
     * setSoTimeout. The current session is used without a null check, so a session must exist.
     */
    private Socket wrapProxy(Socket s) throws IOException {
        s.setSoTimeout(ServerConfig.getInstance().getTempoTimeOutWebService());
        SocketProxy p = new SocketProxy(s);
        SanNFeSession.getCurrentSession().enlist(p.getId(), p);
        return p;
    }

    /**
     * When there is no current session, no timeout check is made.
     */
    private void checkTimeout() {
        if (SanNFeSession.getCurrentSession() != null
                && SanNFeSession.getCurrentSession().isTimedout()) {
            throw new SanNFeTimeoutException("Timeout de sess\u00e3o no SanNFe.");
        }
    }

    /**
     * Passing a null KeyStore makes the factory use the JVM default trust store.
     */
    public TrustManager[] createTrustManagers() throws KeyStoreException,
            NoSuchAlgorithmException, CertificateException, IOException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        return trustManagerFactory.getTrustManagers();
    }

    /**
     * Builds a new context on every call, with fresh key and trust managers. A null or blank
     * protocol uses ServerConfig's configured SSL context name. Every checked exception is
     * rethrown as a RuntimeException that keeps the original as its cause.
     */
    private SSLContext createContext(String sslProtocol) {
        SSLContext sslContext = null;
        try {
            KeyManager[] keyManagers = createKeyManagers();
            TrustManager[] trustManagers = createTrustManagers();

            if (sslProtocol != null && sslProtocol.trim().length() > 0) {
                sslContext = SSLContext.getInstance(sslProtocol);
            } else {
                sslContext = SSLContext.getInstance(ServerConfig.getInstance()
                        .getSSLContext());
            }

            // A null SecureRandom makes the context use its default source of randomness.
            sslContext.init(keyManagers, trustManagers, null);
            return sslContext;
        } catch (Exception e) {
            RuntimeException re = new RuntimeException(e.getMessage());
            re.initCause(e);
            throw re;
        }
    }

    /**
     * Certificate, private key and chain all come from the signer that is current at the time of
     * the call.
     */
    private X509Certificate getCertificate() throws Exception {
        return AssinadorNFe.getAssinadorCorrente().getX509Certificate();
    }

    private PrivateKey getPrivateKey() throws Exception {
        return AssinadorNFe.getAssinadorCorrente().getPrivateKey();
    }

    private Certificate[] getCertificateChain() throws Exception {
        return AssinadorNFe.getAssinadorCorrente().getCertificateChain();
    }

    /**
     * Sends CONNECT and reads the proxy's reply up to the blank line that ends its headers. It
     * keeps only the status line, capped at 200 bytes, and accepts the tunnel only when the second
     * space-separated token is "200". Example: "HTTP/1.1 200 Connection established" passes, while
     * "HTTP/1.0 407 Proxy Authentication Required" throws IOException.
     */
    private void doTunnelHandshake(Socket tunnel, String host, int port)
            throws IOException {
        OutputStream out = tunnel.getOutputStream();
        String msg = "CONNECT " + host + ":" + port + " HTTP/1.0\n"
                + "User-Agent: " + HttpURLConnection.userAgent
                + "\r\n\r\n";
        byte b[];
        try {
            // If the JVM does not recognise the charset name "ASCII7", the platform default
            // encoding is used instead.
            b = msg.getBytes("ASCII7");
        } catch (UnsupportedEncodingException ignored) {
            b = msg.getBytes();
        }
        out.write(b);
        out.flush();

        byte reply[] = new byte[200];
        int replyLen = 0;
        int newlinesSeen = 0;
        boolean headerDone = false;

        InputStream in = tunnel.getInputStream();
        boolean error = false;

        // newlinesSeen counts consecutive '\n' characters and ignores '\r', so two in a row mark
        // the end of the headers. headerDone becomes true at the first '\n', so only status-line
        // bytes are stored.
        while (newlinesSeen < 2) {
            int i = in.read();
            if (i < 0) {
                throw new IOException("Unexpected EOF from proxy");
            }
            if (i == '\n') {
                headerDone = true;
                ++newlinesSeen;
            } else if (i != '\r') {
                newlinesSeen = 0;
                if (!headerDone && replyLen < reply.length) {
                    reply[replyLen++] = (byte) i;
                }
            }
        }

        String replyStr;
        try {
            replyStr = new String(reply, 0, replyLen, "ASCII7");
        } catch (UnsupportedEncodingException ignored) {
            replyStr = new String(reply, 0, replyLen);
        }
        String[] statusParts = replyStr.split(" ");
        // A reply with no space gives fewer than two tokens and is treated as a failure.
        error = statusParts.length < 2 || !"200".equals(statusParts[1]);
        if (error) {
            throw new IOException("Falha ao abrir t\u00fanel pelo proxy: \""
                    + replyStr + "\"");
        }

    }

    /**
     * Builds one socket for the protocol it is given, where null means the configured default.
     * Throwing IOException tells doCreateSocket to try the next option.
     */
    private interface SocketCreator {
        public Socket create(String sslProtocol) throws SSLException,
                IOException, UnknownHostException;
    }

    /**
     * Socket that forwards calls to a wrapped socket and carries an id from UIDGenerator, which is
     * the key for enlist and unlist in the session. Its stream wrappers are created on first
     * request and then reused.
     */
    private static class SocketProxy extends Socket {

        private InputStream inputDelegate;

        private OutputStream outputDelegate;

        private Socket socketDelegate;

        private String id;

        SocketProxy(Socket socket) {
            this.socketDelegate = socket;
            this.id = UIDGenerator.getNextID();
        }

        public void bind(SocketAddress bindpoint) throws IOException {
            socketDelegate.bind(bindpoint);
        }

        /**
         * Streams that were never requested are still null. The exception this causes, like any
         * failure while closing, is swallowed so that the socket close and the unlist still run.
         */
        public void close() throws IOException {
            try {
                inputDelegate.close();
            } catch (Exception e) {
            }
            try {
                outputDelegate.close();
            } catch (Exception e) {
            }
            try {
                socketDelegate.close();
            } catch (Exception e) {
            }
            // Unlists from whatever session is current on the closing thread, so a current session
            // is needed here.
            SanNFeSession.getCurrentSession().unlist(id, this);
        }

        public void connect(SocketAddress endpoint, int timeout)
                throws IOException {
            socketDelegate.connect(endpoint, timeout);
        }

        public void connect(SocketAddress endpoint) throws IOException {
            socketDelegate.connect(endpoint);
        }

        public SocketChannel getChannel() {
            return socketDelegate.getChannel();
        }

        public String getId() {
            return id;
        }

        public InetAddress getInetAddress() {
            return socketDelegate.getInetAddress();
        }

        public InputStream getInputStream() throws IOException {
            if (inputDelegate == null) {
                inputDelegate = new InputStreamDelegate(socketDelegate
                        .getInputStream(), this);
            }
            return inputDelegate;
        }

        public boolean getKeepAlive() throws SocketException {
            return socketDelegate.getKeepAlive();
        }

        public InetAddress getLocalAddress() {
            return socketDelegate.getLocalAddress();
        }

        public int getLocalPort() {
            return socketDelegate.getLocalPort();
        }

        public SocketAddress getLocalSocketAddress() {
            return socketDelegate.getLocalSocketAddress();
        }

        public boolean getOOBInline() throws SocketException {
            return socketDelegate.getOOBInline();
        }

        public OutputStream getOutputStream() throws IOException {
            if (outputDelegate == null) {
                outputDelegate = new OuputStreamDelegate(socketDelegate
                        .getOutputStream(), this);
            }
            return outputDelegate;
        }

        public int getPort() {
            return socketDelegate.getPort();
        }

        public int getReceiveBufferSize() throws SocketException {
            return socketDelegate.getReceiveBufferSize();
        }

        public SocketAddress getRemoteSocketAddress() {
            return socketDelegate.getRemoteSocketAddress();
        }

        public boolean getReuseAddress() throws SocketException {
            return socketDelegate.getReuseAddress();
        }

        public int getSendBufferSize() throws SocketException {
            return socketDelegate.getSendBufferSize();
        }

        public int getSoLinger() throws SocketException {
            return socketDelegate.getSoLinger();
        }

        public int getSoTimeout() throws SocketException {
            return socketDelegate.getSoTimeout();
        }

        public boolean getTcpNoDelay() throws SocketException {
            return socketDelegate.getTcpNoDelay();
        }

        public int getTrafficClass() throws SocketException {
            return socketDelegate.getTrafficClass();
        }

        public boolean isBound() {
            return socketDelegate.isBound();
        }

        public boolean isClosed() {
            return socketDelegate.isClosed();
        }

        public boolean isConnected() {
            return socketDelegate.isConnected();
        }

        public boolean isInputShutdown() {
            return socketDelegate.isInputShutdown();
        }

        public boolean isOutputShutdown() {
            return socketDelegate.isOutputShutdown();
        }

        public void sendUrgentData(int data) throws IOException {
            socketDelegate.sendUrgentData(data);
        }

        public void setKeepAlive(boolean on) throws SocketException {
            socketDelegate.setKeepAlive(on);
        }

        public void setOOBInline(boolean on) throws SocketException {
            socketDelegate.setOOBInline(on);
        }

        public void setPerformancePreferences(int connectionTime, int latency,
                                              int bandwidth) {
            socketDelegate.setPerformancePreferences(connectionTime, latency,
                    bandwidth);
        }

        public void setReceiveBufferSize(int size) throws SocketException {
            socketDelegate.setReceiveBufferSize(size);
        }

        public void setReuseAddress(boolean on) throws SocketException {
            socketDelegate.setReuseAddress(on);
        }

        public void setSendBufferSize(int size) throws SocketException {
            socketDelegate.setSendBufferSize(size);
        }

        public void setSoLinger(boolean on, int linger) throws SocketException {
            socketDelegate.setSoLinger(on, linger);
        }

        /**
         * Does nothing on purpose. Timeouts are set only on the inner socket, in wrapProxy and in
         * the handshake code, so a caller that sets a timeout on the returned socket changes
         * nothing.
         */
        public void setSoTimeout(int timeout) throws SocketException {
        }

        /**
         * TCP_NODELAY requests are dropped as well and never reach the inner socket.
         */
        public void setTcpNoDelay(boolean on) throws SocketException {
        }

        public void setTrafficClass(int tc) throws SocketException {
            socketDelegate.setTrafficClass(tc);
        }

        public void shutdownInput() throws IOException {
            socketDelegate.shutdownInput();
        }

        public void shutdownOutput() throws IOException {
            socketDelegate.shutdownOutput();
        }

    }

    /**
     * Enlists its socket in the current session on the first write. A handshake failure that shows
     * up during a write, after createSocket returned, is rethrown as LateSSLHandshakeException
     * with the original exception as its cause.
     */
    private static class OuputStreamDelegate extends OutputStream {
        private OutputStream delegate;

        private SocketProxy socket;

        /**
         * Makes the first write of each stream enlist the socket again under the same id. Later
         * writes skip the call.
         */
        private boolean registredInMonitor;

        public OuputStreamDelegate(OutputStream delegate, SocketProxy socket) {
            this.delegate = delegate;
            this.socket = socket;
            this.registredInMonitor = false;
        }

        public void close() throws IOException {
            delegate.close();
        }

        public void flush() throws IOException {
            delegate.flush();
        }

        public void write(byte[] b, int off, int len) throws IOException {
            if (!registredInMonitor) {
                registredInMonitor = true;
                SanNFeSession.getCurrentSession()
                        .enlist(socket.getId(), socket);
            }
            try {
                delegate.write(b, off, len);
            } catch (SSLHandshakeException e) {
                LateSSLHandshakeException lateException = new LateSSLHandshakeException(
                        e.getMessage());
                lateException.initCause(e);
                throw lateException;
            }
        }

        public void write(byte[] b) throws IOException {
            if (!registredInMonitor) {
                registredInMonitor = true;
                SanNFeSession.getCurrentSession()
                        .enlist(socket.getId(), socket);
            }
            try {
                delegate.write(b);
            } catch (SSLHandshakeException e) {
                LateSSLHandshakeException lateException = new LateSSLHandshakeException(
                        e.getMessage());
                lateException.initCause(e);
                throw lateException;
            }
        }

        public void write(int b) throws IOException {
            if (!registredInMonitor) {
                registredInMonitor = true;
                SanNFeSession.getCurrentSession()
                        .enlist(socket.getId(), socket);
            }
            try {
                delegate.write(b);
            } catch (SSLHandshakeException e) {
                LateSSLHandshakeException lateException = new LateSSLHandshakeException(
                        e.getMessage());
                lateException.initCause(e);
                throw lateException;
            }
        }
    }

    /**
     * Mirrors the output wrapper for reads: it enlists on the first read and turns
     * SSLHandshakeException into LateSSLHandshakeException. Calls other than read only forward to
     * the wrapped stream.
     */
    private static class InputStreamDelegate extends InputStream {
        private InputStream delegate;

        private SocketProxy socket;

        private boolean registredInMonitor;

        InputStreamDelegate(InputStream input, SocketProxy socket) {
            this.delegate = input;
            this.registredInMonitor = false;
            this.socket = socket;
        }

        public int available() throws IOException {
            return delegate.available();
        }

        public void close() throws IOException {
            delegate.close();
        }

        public void mark(int readlimit) {
            delegate.mark(readlimit);
        }

        public boolean markSupported() {
            return delegate.markSupported();
        }

        public int read() throws IOException {
            if (!registredInMonitor) {
                registredInMonitor = true;
                SanNFeSession.getCurrentSession()
                        .enlist(socket.getId(), socket);
            }
            try {
                return delegate.read();
            } catch (SSLHandshakeException e) {
                LateSSLHandshakeException lateException = new LateSSLHandshakeException(
                        e.getMessage());
                lateException.initCause(e);
                throw lateException;
            }
        }

        public int read(byte[] b, int off, int len) throws IOException {
            if (!registredInMonitor) {
                registredInMonitor = true;
                SanNFeSession.getCurrentSession()
                        .enlist(socket.getId(), socket);
            }
            try {
                return delegate.read(b, off, len);
            } catch (SSLHandshakeException e) {
                LateSSLHandshakeException lateException = new LateSSLHandshakeException(
                        e.getMessage());
                lateException.initCause(e);
                throw lateException;
            }
        }

        public int read(byte[] b) throws IOException {
            if (!registredInMonitor) {
                registredInMonitor = true;
                SanNFeSession.getCurrentSession()
                        .enlist(socket.getId(), socket);
            }
            try {
                return delegate.read(b);
            } catch (SSLHandshakeException e) {
                LateSSLHandshakeException lateException = new LateSSLHandshakeException(
                        e.getMessage());
                lateException.initCause(e);
                throw lateException;
            }
        }

        public void reset() throws IOException {
            delegate.reset();
        }

        public long skip(long n) throws IOException {
            return delegate.skip(n);
        }

    }

    /**
     * A direct IOException subclass, not an SSLException, so a catch block for
     * SSLHandshakeException or SSLException does not catch it.
     */
    public static class LateSSLHandshakeException extends IOException {
        public LateSSLHandshakeException(String msg) {
            super(msg);
        }
    }

}
