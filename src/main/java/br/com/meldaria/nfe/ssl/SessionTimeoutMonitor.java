/*
 * Tracks open sessions in a process-wide singleton and flags each one whose deadline has passed.
 * Callers register a session with addSession, may set a tighter deadline with startTimeoutBlock
 * and restore the normal one with endTimeoutBlock, and drop it with removeSession; each of these
 * locks the shared sessions map and calls notifyAll. A daemon thread, started when the class is
 * first loaded, waits while the map is empty. Otherwise it scans the entries about once a second,
 * calls notifyTimeout on each expired session and removes it from the map.
 */
package br.com.meldaria.nfe.ssl;

import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.ServerConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class SessionTimeoutMonitor {
    private static Logger log = Logger.getLogger(SessionTimeoutMonitor.class
            .getName());
    /**
     * Created eagerly when the class loads, so the scanning thread is started once, the first time
     * any member of this class is used.
     */
    private static final SessionTimeoutMonitor webServiceMonitor = new SessionTimeoutMonitor();
    /**
     * Keyed by session id. The map is also the lock and the wait/notify monitor shared with the
     * scanning thread, so every access to it happens inside synchronized (sessions).
     */
    private Map<String, SessionInfo> sessions = new HashMap<String, SessionInfo>();
    private Thread monitor = new Thread(new Monitor(), "SocketTimeoutMonitor");

    private SessionTimeoutMonitor() {
        // Daemon, so this thread alone does not keep the JVM running.
        monitor.setDaemon(true);
        monitor.start();
    }

    public static SessionTimeoutMonitor getInstance() {
        return webServiceMonitor;
    }

    public void removeSession(String id) {
        log.debug("removendo '" + id + "' do monitor\n");
        synchronized (sessions) {
            sessions.remove(id);
            sessions.notifyAll();
        }
    }

    public void addSession(SanNFeSession session) {
        log.debug("adicionando sessão: '" + session.getId()
                + "' no monitor\n");
        synchronized (sessions) {
            // Adding again with the same id replaces the entry and recomputes its deadline from
            // the session's start time.
            sessions.put(session.getId(), new SessionInfo(session));
            sessions.notifyAll();
        }
    }

    /**
     * timeoutTime is an absolute deadline in epoch milliseconds, not a duration, because the log
     * reports blockTimeout - blockStartTime as the block length. A session that is not registered
     * is ignored.
     */
    public void startTimeoutBlock(SanNFeSession session, long timeoutTime) {
        synchronized (sessions) {
            SessionInfo si = (SessionInfo) sessions.get(session.getId());
            if (si == null) {
                return;
            }
            si.insideTimeoutBlock = true;
            si.blockTimeout = timeoutTime;
            si.blockStartTime = System.currentTimeMillis();
            sessions.notifyAll();
        }
    }

    public void endTimeoutBlock(SanNFeSession session) {
        synchronized (sessions) {
            SessionInfo si = (SessionInfo) sessions.get(session.getId());
            if (si != null) {
                si.insideTimeoutBlock = false;
                // With the flag cleared, the scanner goes back to the session-wide deadline held
                // in timeout.
                si.blockTimeout = 0;
                sessions.notifyAll();
            }
        }
    }

    public boolean isOpenSession() {
        synchronized (sessions) {
            return !sessions.isEmpty();
        }
    }

    private static class SessionInfo {
        SanNFeSession session;
        long execStart;
        long timeout;
        long blockTimeout;
        long blockStartTime;
        boolean insideTimeoutBlock;

        /**
         * The deadline is the start time plus the configured session timeout. For example, a start
         * of 1000 and a timeout of 60000 give 61000, and the session counts as expired once now is
         * greater than that.
         */
        SessionInfo(SanNFeSession newSession) {
            session = newSession;
            execStart = newSession.getStartTime();
            timeout = execStart
                    + ServerConfig.getInstance().getSessionTimeout();
        }
    }

    private class Monitor implements Runnable {
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    synchronized (SessionTimeoutMonitor.this.sessions) {
                        // Blocks without polling while no session is registered; the notifyAll in
                        // addSession wakes it.
                        while (sessions.isEmpty()) {
                            sessions.wait();
                        }
                        // Expired ids are collected and removed after the loop, because removing
                        // from a HashMap other than through its iterator during iteration throws
                        // ConcurrentModificationException.
                        Collection<String> idToRemove = new ArrayList<String>();
                        Iterator<Map.Entry<String, SessionInfo>> iterator = sessions.entrySet().iterator();
                        while (iterator.hasNext()) {
                        	Map.Entry<String, SessionInfo> entrySession = iterator.next();
                            SessionInfo info = entrySession.getValue();
                            long now = System.currentTimeMillis();
                            // The deadline in force is blockTimeout while inside a block and
                            // timeout otherwise. The test is strict, so a session is still live at
                            // exactly its deadline.
                            if (now > (info.insideTimeoutBlock ? info.blockTimeout
                                    : info.timeout)) {
                                StringBuffer buf = new StringBuffer();
                                buf.append("marcando sessão como timedout: insideTimeoutBlock: ")
                                        .append(info.insideTimeoutBlock);
                                if (info.insideTimeoutBlock) {
                                    buf.append("tempo no bloco: ").append(
                                            now - info.blockStartTime).append(
                                            " ms");
                                    buf.append(", timeout: ").append(
                                            info.blockTimeout
                                                    - info.blockStartTime)
                                            .append(" ms");
                                } else {
                                    buf.append("tempo de sessão: ").append(
                                            now - info.execStart).append(" ms");
                                    buf.append(", timeout: ").append(
                                            info.timeout - info.execStart)
                                            .append(" ms");
                                }
                                log.info(buf.toString());
                                idToRemove.add(entrySession.getKey());
                                // Runs while the sessions lock is held, so every other caller of
                                // this monitor waits until it returns.
                                info.session.notifyTimeout();
                            }
                        }
                        for (String id : idToRemove) {
                            SessionTimeoutMonitor.this.sessions.remove(id);
                        }
                    }
                    // The lock is released before sleeping, so sessions can be added or removed
                    // between scans, and an expiry can be noticed up to about a second late.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
