/*
 * Spaces out task runs that share a key. Each key gets one ExecutionHistory, and flowIt runs the
 * task while synchronized on that object. Calls for the same key therefore run one at a time, and
 * each call sleeps until frequecyPeriod has passed since the previous run ended. Different keys
 * never wait on each other.
 */
package br.com.meldaria.nfe.util;

import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Classe utilitária que controla o fluxo em determinados trechos de código. Exemplo:
 * valve.flowIt(recibo, new Task() {
 *  public Object run()throws Exception{
 *  ...
 *  return null;
 *  }
 * });
 */
public class TimedFlowValve {
    private long frequecyPeriod;
    private ConcurrentMap<String, ExecutionHistory> lockByKey = new ConcurrentHashMap<String, ExecutionHistory>();

    private static class ExecutionHistory{
        private long lastExecution;
    }

    public static interface Task{
        public Object run()throws Exception;
    }

    public TimedFlowValve(long frequecyPeriod){
        this.frequecyPeriod = frequecyPeriod;
    }

    public void setFrequencyPeriod(long frequecyPeriod){
        this.frequecyPeriod = frequecyPeriod;
    }

    /**
     * Forgets all histories, so the next call for any key runs without waiting.
     */
    public void clearCache(){
        lockByKey.clear();
    }

    public Object flowIt(String key, Task task){
        ExecutionHistory newObj = new ExecutionHistory();
        // putIfAbsent returns the existing history when another thread created it first, so every
        // caller with one key locks the same object.
        ExecutionHistory oldObj = lockByKey.putIfAbsent(key, newObj);
        if (oldObj != null){
            newObj = oldObj;
        }
    
        synchronized(newObj){
            long now = System.currentTimeMillis();
            try {
            // Example with a period of 2000: a run ended at t=1000 and the next call arrives at
            // t=1500, so it sleeps 1500 ms. The first call for a key has lastExecution 0 and runs
            // at once. The sleep holds the lock, so other callers for the key queue behind it.
            if (newObj.lastExecution > 0 && (now - newObj.lastExecution) < frequecyPeriod){
                Thread.sleep(frequecyPeriod - (now - newObj.lastExecution));
            }
                return task.run();
            }
            catch (Exception e){
                // Checked exceptions from the task, and an interrupt during the sleep, come out
                // wrapped in IllegalStateException; lastExecution is still updated in finally.
                throw new IllegalStateException(e);
            }
            finally {
                newObj.lastExecution = System.currentTimeMillis();
            }
        }
    }

    /**
     * Starts 20 threads on one key, so their lines print about two seconds apart.
     */
    public static void main(String[] args){
        final TimedFlowValve valve = new TimedFlowValve(2000);
        for (int i = 0; i < 20; i++){
            Thread t = new Thread(new Runnable(){
                public void run(){
                    valve.flowIt("chave", new  TimedFlowValve.Task(){
                    public Object run()throws Exception{
                        System.out.println(Thread.currentThread().getName() + " " + new Date());
                        return null;
                    }
                });
                }
            }, "t_" + i);
            t.setDaemon(false);
            t.start();
        }
    }
}
