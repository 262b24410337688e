/*
 * Binds a session to the current thread. init creates a session with a generated id and registers
 * it with SessionTimeoutMonitor. end unregisters it, closes every enlisted socket, copies its
 * properties into a thread-local "last session" map and unbinds it. Sockets are tracked by id
 * under a lock on the socket map. notifyTimeout marks the session timed out and closes the
 * sockets, after which enlist refuses new ones. A second init on the same thread without end
 * throws.
 */
package br.com.meldaria.nfe;

import br.com.meldaria.nfe.ssl.SessionTimeoutMonitor;

import com.meldaria.util.UIDGenerator;

import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class SanNFeSession {

	private static Logger log = Logger.getLogger(SanNFeSession.class.getName());
	private static ThreadLocal<SanNFeSession> currentSession = new ThreadLocal<SanNFeSession>();
	/**
	 * Holds the properties of the session last ended on this thread so they stay readable after
	 * end. init clears them.
	 */
	private static ThreadLocal<Map<String, Object>> lastSessionProperties = new ThreadLocal<Map<String,Object>>() {  
	    @Override  
	    protected Map<String, Object> initialValue() {  
	        return new HashMap<String, Object>();  
	    }  
	};

	private Map<String, Socket> socketById = new HashMap<String, Socket>();
	
	private String id;
	private long startTime = System.currentTimeMillis();
	private boolean timedout;
	private Map<String, Object> properties;
	/**
	 * Set by end and notifyTimeout; once it is true, unlist leaves the map alone while clean
	 * closes and clears it.
	 */
	private boolean closing;
	
	public SanNFeSession() {
		super();
		id = UIDGenerator.getNextID();
		properties = new HashMap<String, Object>();
	}
	
	public static void end() {
		SanNFeSession session = getCurrentSession();
		if (session!=null) {
			session.closing = true;
			log.debug("finalizando sessão: "+session.id);
			SessionTimeoutMonitor.getInstance().removeSession(session.id);
			session.clean();
			// Merged with putAll into a map emptied at init, so it holds only this session's
			// properties.
			lastSessionProperties.get().putAll(session.properties);
			currentSession.remove();
		}
	}

	public static Object getLastSessionProperty(String name) {
		return lastSessionProperties.get().get(name);
	}

	/**
	 * Close errors are swallowed so one failing socket does not stop the rest from closing.
	 * notifyAll then wakes any thread waiting on socketById.
	 */
	private void clean() {
		synchronized (socketById)  {
			Iterator<Map.Entry<String, Socket>> iterator = socketById.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Socket> entry = iterator.next();
				try {
					log.debug("fechando socket: " + entry.getKey());
					Socket socket = entry.getValue();
					socket.close();
				} catch (Exception e) {
				}
			}
			socketById.clear();
			socketById.notifyAll();
		}
	}

	public static String getCurrentSessionId() {
		SanNFeSession session = currentSession.get();
		// Unlike getCurrentSession, this throws instead of returning null when no session is
		// bound.
		if (session == null) throw new RuntimeException("Sessão não iniciada. "+Thread.currentThread().getName());
		return session.id;
	}

	public static void init() throws Exception {
		SanNFeSession session = currentSession.get();
		if (session!=null) throw new Exception("Sessão já iniciada.");
		
		session = new SanNFeSession();
		currentSession.set(session);
		SessionTimeoutMonitor.getInstance().addSession(session);
		log.debug("iniciando sessão: "+session.id);
		lastSessionProperties.get().clear();
	}

	public String getId() {
		return id;
	}

	public void notifyTimeout() {
		// The lock is reentrant, so clean can take it again inside this block.
		synchronized (socketById) {
			timedout = true;
			closing = true;
			clean();
		}
	}

	public long getStartTime() {
		return startTime;
	}

	public boolean enlist(String id, Socket s) {
		boolean ret = false;
		synchronized (socketById) {
			if (timedout) {
				throw new RuntimeException("Não é possível enlistar conexão em uma sessão com tempo de execução expirado (timeout).");
			}
			// Returns true only when no socket was registered under this id. An existing one is
			// replaced without being closed.
			ret = socketById.put(id, s)==null;
			socketById.notifyAll();
		}
		return ret;
	}

	public void unlist(String id, Socket s) {
		if (this.closing) return;
		synchronized (socketById) {
			socketById.remove(id);
			socketById.notifyAll();
		}
	}

	public static SanNFeSession getCurrentSession() {
		return currentSession.get();
	}

	public boolean isTimedout() {
		return timedout;
	}

	public void putProperty(String name, Object v) {
		properties.put(name, v);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}
}
