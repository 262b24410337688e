/*
 * Switches log4j between a verbose DEBUG setup and a normal INFO setup for the application
 * packages, Axis and commons-httpclient, with both setups writing to the console and to a daily
 * rolling file. A lazily created singleton holds the on/off flag and the value enable.log.axis had
 * before the first start. startDetailedLog applies DEBUG and starts a daemon timer thread.
 * stopDetailedLog restores the property and the INFO setup, clears the flag and interrupts the
 * timer. The timer checks every ten seconds and, once an hour has passed or the flag is cleared,
 * stops detailed logging itself if it is still the manager's current timer.
 */
package br.com.meldaria.nfe.console;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class DetailedLogManager {
	private static Logger log = Logger.getLogger(DetailedLogManager.class);
	private boolean runningDetailedLog;
	/**
	 * Static and reset on every successful start; the timer reads it once at the beginning of
	 * run() to compute its one-hour deadline.
	 */
	private static long START_MONITORING_TIME = 0;
	/**
	 * Stays null until the first start and is never cleared afterwards, so every later stop
	 * restores the value seen before that first start.
	 */
	private String enableLogAxis;
	private static DetailedLogManager instance;
	private Thread timerThread = null;

	private DetailedLogManager() {

	}

	/**
	 * Creates the single instance on first use; the timer thread reaches the manager only through
	 * this method.
	 */
	public static DetailedLogManager getInstance() {
		if (instance == null) {
			instance = new DetailedLogManager();
		}
		return instance;
	}

	/**
	 * Returns at once while already running, so repeated calls, including the timer's call on each
	 * loop pass, neither reconfigure log4j nor start a second timer.
	 */
	public synchronized void startDetailedLog() {
		if (runningDetailedLog) {
			return;
		}

		if (enableLogAxis == null) {
			// Defaults to "false" when the property was never set, so a stop then sets it
			// explicitly to "false".
			enableLogAxis = System.getProperty("enable.log.axis", "false");
		}
		System.setProperty("enable.log.axis", "true");
		Properties log4jProp = new Properties();
		log4jProp.setProperty("log4j.debug", "false");
   
		log4jProp.setProperty("log4j.logger.br.com.meldaria.nfe", "DEBUG, console,arquivo");
		log4jProp.setProperty("log4j.logger.br.com.meldaria.cte", "DEBUG, console,arquivo");
		log4jProp.setProperty("log4j.logger.br.com.meldaria.http", "DEBUG, console,arquivo");
		log4jProp.setProperty("log4j.logger.br.com.meldaria.mdfe", "DEBUG, console,arquivo");
		log4jProp.setProperty("log4j.logger.br.com.meldaria.mde", "DEBUG, console,arquivo");
		
		log4jProp.setProperty("log4j.logger.sannfe", "DEBUG, console, arquivo");
		log4jProp.setProperty("log4j.logger.sanhttp", "DEBUG");				

		log4jProp.setProperty("log4j.appender.console", "org.apache.log4j.ConsoleAppender");		
		log4jProp.setProperty("log4j.appender.console.layout", "org.apache.log4j.PatternLayout");
		log4jProp.setProperty("log4j.appender.console.layout.ConversionPattern", "%d [%t-%x] (%F:%L) [%M] - %m%n");
		
		log4jProp.setProperty("log4j.appender.arquivo", "org.apache.log4j.DailyRollingFileAppender");
		log4jProp.setProperty("log4j.appender.arquivo.File", "log/server.log");				
		log4jProp.setProperty("log4j.appender.arquivo.Append", "true");
		log4jProp.setProperty("log4j.appender.arquivo.DatePattern", ".dd-MM-yyyy");
		log4jProp.setProperty("log4j.appender.arquivo.layout", "org.apache.log4j.PatternLayout");
		log4jProp.setProperty("log4j.appender.arquivo.layout.ConversionPattern", "%d [%t-%x] (%F:%L) [%M] - %m%n");		

		log4jProp.setProperty("log4j.logger.org.apache.axis", "DEBUG, console, arquivo");
		log4jProp.setProperty("log4j.logger.org.apache.commons.httpclient", "DEBUG,console,arquivo");	    	    
		
		PropertyConfigurator.configure(log4jProp); 
	  
		// The flag is set only after configure succeeds, so a failure there leaves the manager
		// stopped and starts no timer.
		this.runningDetailedLog = true;
		// Recorded before the thread starts, so run() always sees this session's start time.
		START_MONITORING_TIME = System.currentTimeMillis();
		TimerDetailedLog t = new TimerDetailedLog();

		timerThread = new Thread(t);

		// Daemon, so a timer still sleeping does not keep the JVM alive at shutdown.
		timerThread.setDaemon(true);
		timerThread.start();
	}
	
	private void interruptTimer() {
		try {
			if (timerThread != null) { 
				// Wakes the timer out of Thread.sleep with an InterruptedException, which the
				// timer catches, ending its loop before the hour is up.
				timerThread.interrupt();
			}
		} catch (Exception ignore) {
			//Nao faz nada
		} 
	}
	
	public boolean isRunning() {
		return runningDetailedLog;  
	}

	public synchronized void stopDetailedLog() {
		 
		// The finally block clears the flag and interrupts the timer even when configure throws.
		// After an early return the flag is already false.
		try {
			if (!runningDetailedLog) {
				return;
			}

			if (this.enableLogAxis != null)
				System.setProperty("enable.log.axis", this.enableLogAxis);

			Properties log4jProp = new Properties();
			log4jProp.setProperty("log4j.debug", "false");
			log4jProp.setProperty("log4j.logger.br.com.meldaria.nfe", "INFO, console,arquivo");
			log4jProp.setProperty("log4j.logger.br.com.meldaria.cte", "INFO, console,arquivo");
			log4jProp.setProperty("log4j.logger.br.com.meldaria.http", "INFO, console,arquivo");
			log4jProp.setProperty("log4j.logger.br.com.meldaria.mdfe", "INFO, console,arquivo");
			log4jProp.setProperty("log4j.logger.br.com.meldaria.mde", "INFO, console,arquivo");
			log4jProp.setProperty("log4j.logger.sannfe", "INFO, console, arquivo");
			log4jProp.setProperty("log4j.logger.sanhttp", "INFO");
						
			log4jProp.setProperty("log4j.appender.console", "org.apache.log4j.ConsoleAppender");		
			log4jProp.setProperty("log4j.appender.console.layout", "org.apache.log4j.PatternLayout");
			log4jProp.setProperty("log4j.appender.console.layout.ConversionPattern", "%d [%t-%x] (%F:%L) [%M] - %m%n");
			 
			log4jProp.setProperty("log4j.appender.arquivo", "org.apache.log4j.DailyRollingFileAppender");			
			log4jProp.setProperty("log4j.appender.arquivo.File", "log/server.log");				
			log4jProp.setProperty("log4j.appender.arquivo.Append", "true");
			log4jProp.setProperty("log4j.appender.arquivo.DatePattern", ".dd-MM-yyyy");
			log4jProp.setProperty("log4j.appender.arquivo.layout", "org.apache.log4j.PatternLayout");
			log4jProp.setProperty("log4j.appender.arquivo.layout.ConversionPattern", "%d [%t-%x] (%F:%L) [%M] - %m%n");
			
			log4jProp.setProperty("log4j.logger.org.apache.axis", "INFO, console, arquivo");
			log4jProp.setProperty("log4j.logger.org.apache.commons.httpclient", "INFO,console,arquivo");
			
			PropertyConfigurator.configure(log4jProp);
		} finally {
			this.runningDetailedLog = false;
			this.interruptTimer();
		}
		 
	}

	public static class TimerDetailedLog implements Runnable {
		/**
		 * 1000 * 60 * 60 = 3,600,000 ms.
		 */
		private static final long HOUR_IN_MILLISECONDS = 1000 * 60 * 60;
		/**
		 * Ten seconds between checks, so the stop can happen up to about ten seconds after the
		 * deadline.
		 */
		private static final long SLEEP_STEP = 10000;
		private long finalMonitoringTime;

		public TimerDetailedLog() {
			 
		}

		@Override
		public void run() {
			try {

				// Example: a start at time T gives a deadline of T + 3,600,000 ms, after which the
				// next check breaks the loop.
				finalMonitoringTime = START_MONITORING_TIME + HOUR_IN_MILLISECONDS;

				while (true) {
					if (((finalMonitoringTime - System.currentTimeMillis()) < 0)
							|| !DetailedLogManager.getInstance().isRunning()) {
						break;
					}
					
					if (Thread.currentThread().isInterrupted()){
						break;
					}
					
					// A no-op while detailed logging is running, because startDetailedLog returns
					// early when the flag is set.
					DetailedLogManager.getInstance().startDetailedLog();
					Thread.sleep(SLEEP_STEP);
				}
                // Printed whenever the loop ends through a break, even when a stop rather than the
                // hour ended it. An interrupt during sleep jumps to the catch and skips this
                // message.
                System.out.println("Log detalhado encerrado automaticamente após 1 hora.");
			} catch (Exception ignore) {
			}
			DetailedLogManager manager = DetailedLogManager.getInstance();
			synchronized (manager) {
				// After a stop and a new start, timerThread points to the newer thread. This check
				// keeps an old timer that wakes late from stopping the newer session. Holding the
				// manager's monitor makes the check and the stop atomic with the synchronized
				// start and stop methods.
				if (manager.timerThread == Thread.currentThread()) {
					manager.stopDetailedLog();
				}
			}
		}

	}

}
