/*
 * Runs as a background loop that checks internet access with HTTP GET requests to the configured
 * URLs and publishes the result through isInternetConnected. Each round tries the URLs in order
 * until one answers 200, then sleeps for a delay that backs off while offline. Before the loop,
 * and again every five minutes, it picks the first currently valid signing certificate and makes
 * its CNPJ current in AssinadorNFe. HTTPS checks are wrapped in SanNFeSession init and end calls.
 * The loop stops when setFinalize(true) is seen or the thread is interrupted.
 */
package br.com.meldaria.nfe.util;

import br.com.meldaria.nfe.AssinadorNFe;
import br.com.meldaria.nfe.SanNFeSession;
import br.com.meldaria.nfe.ServerConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.Logger;

public class InternetTester implements Runnable {
    private static Logger log = Logger.getLogger(InternetTester.class);

    /**
     * Written by run and read by isInternetConnected, both inside lock.
     */
    private Boolean internetConnected = false;
    private Object lock = new Object();
    /**
     * Accessed through synchronized methods on this, a different monitor from lock.
     */
    private boolean finalize = false;

    /**
     * Current delay between rounds in milliseconds; it is 0 until the first round sets it.
     */
    private long sleepTime;
    /**
     * Limits failure logging to the first failure of each streak; a success sets it back to true.
     */
    private boolean isShowError = true;
    private static final long SLEEP_STEP = 10 * 1000;

    private static final long TIMEOUT_CNPJ_CERT = 5 * 60 * 1000;

    /**
     * CNPJ key of the certificate chosen by initCnpjCert; null while none has been found.
     */
    private String cnpjCertificado;



    public synchronized boolean isFinalize()
    {
        return finalize;
    }

    public boolean isInternetConnected() throws InterruptedException {
        synchronized (lock) {
            return internetConnected;
        }
    }

    public void run() {
        System.out.println("iniciando thread InternetTester...");
        initCnpjCert();
        long certCaheTimeout = System.currentTimeMillis() + TIMEOUT_CNPJ_CERT;

        try {
            // setFinalize(true) ends the loop only after the current sleep, while an interrupt
            // ends the sleep at once through InterruptedException. Any other exception is logged
            // and ends the thread.
            for (; !isFinalize() && !Thread.currentThread().isInterrupted(); )
            {
                synchronized (lock) {
                    internetConnected = testInternet();
                }
                long sleepParam = ServerConfig.getInstance().getInternetTestSleep();
                if (internetConnected) {
                    sleepTime = sleepParam;
                } else {
                    // Backoff while offline, with a configured sleep of 60000: successive failures
                    // give 10000, 20000 and so on up to 60000. The next failure sees sleepTime
                    // equal to the configured value and restarts at 10000. A failure right after a
                    // success also restarts at 10000.
                    if (sleepTime == 0 || sleepTime == sleepParam) {
                        sleepTime = SLEEP_STEP;
                    } else {
                        sleepTime += SLEEP_STEP;
                        if (sleepTime > sleepParam)
                            sleepTime = sleepParam;
                    }
                }
                //a cada 5 minutos verifica o certificado
                if (System.currentTimeMillis() > certCaheTimeout) {
                    certCaheTimeout = System.currentTimeMillis() + TIMEOUT_CNPJ_CERT;
                    // Cleared first so initCnpjCert cannot leave the previous CNPJ in place when
                    // no certificate is valid now.
                    cnpjCertificado = null;
                    initCnpjCert();
                }
                Thread.sleep(sleepTime);
            }
        } catch (InterruptedException ignored) {
            System.out.println("InternetTester interrompido.");
        } catch (Exception e) {
            log.error("Erro no serviço de teste de conexão com a internet", e);
        }
        System.out.println("finalizando thread InternetTester...");
    }

    public synchronized void setFinalize(boolean finalize)
    {
        this.finalize = finalize;
    }

    public boolean testInternet(String url) {
        InputStream input = null;
        // Only URLs beginning with "https" count as HTTPS, and that flag decides both proxy use
        // and the SanNFeSession calls.
        boolean isHttpsConnection = url.indexOf("https") == 0;

        try {
            HttpClient httpClient = new HttpClient();
            HostConfiguration config = new HostConfiguration();
            // The proxy is used only for plain HTTP URLs, when the config enables it and the URL
            // is not in the no-proxy list; otherwise the request goes straight to the host.
            if (!isHttpsConnection && ServerConfig.getInstance().getUsaProxy() && !urlInNonProxyList(url)) {
                int proxyPort = Integer.parseInt(ServerConfig.getInstance().getPortaProxy());
                config.setProxy(ServerConfig.getInstance().getEnderecoProxy(), proxyPort);
            } else {
                config.setHost(url);
            }

            HttpMethodBase method = new GetMethod(url);
            int returnCode = -1;

            // SanNFeSession.end and releaseConnection are in finally so they run even when
            // executeMethod throws.
            try {
                if (isHttpsConnection) {
                    SanNFeSession.init();
                }
                returnCode = httpClient.executeMethod(config, method, null);
            } finally {
                if (isHttpsConnection) {
                    SanNFeSession.end();
                }
                method.releaseConnection();
            }
            // Any status other than 200, including redirects, counts as a failure and is handled
            // by the catch below.
            if (returnCode != HttpURLConnection.HTTP_OK) {
                throw new Exception("Erro ao testar coenxão. URL: " + url + " retorno: " + returnCode);
            }

            isShowError = true; //se a conexão estiver ok a flag volta para true
            return true;
        } catch (Exception e) {
            if (isShowError) {
                log.error("Não foi possível acessar " + url + " t:" + Thread.currentThread().getId(), e);
                isShowError = false;
            }
            // An HTTPS failure with no chosen certificate retries the certificate selection, so a
            // certificate that has become valid is picked up before the five-minute refresh.
            if (isHttpsConnection && cnpjCertificado == null) {
                initCnpjCert();
            }
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean urlInNonProxyList(String url) {
        Collection<String> urlList = ServerConfig.getInstance().getEnderecosSemProxy();
        if (urlList.contains(url)) {
            return true;
        } else if (url.indexOf("http") >= 0) {
            String nUrl = url;
            if (url.indexOf("http://") >= 0) {
                nUrl = url.replaceAll("http://", "");
            }
            if (nUrl.indexOf("https://") >= 0) {
                nUrl = nUrl.replaceAll("https://", "");
            }
            if (urlList.contains(nUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns on the first reachable URL; an empty URL list means offline.
     */
    private boolean testInternet() {
        Collection<String> urls = ServerConfig.getInstance().getInternetTestURLs();
        for (String url : urls) {
            if (testInternet(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first certificate, in map iteration order, whose validity period includes the
     * current time, then stores its CNPJ and makes it current. Expired or not-yet-valid
     * certificates are skipped, and any other exception silently ends the search.
     */
    private void initCnpjCert() {
        try {
            Map<String, AssinadorNFe> assinadorPorCnpj = AssinadorNFe.getListaAssinador();
            for (Iterator<Map.Entry<String, AssinadorNFe>> iterator = assinadorPorCnpj.entrySet().iterator(); iterator.hasNext(); ) {
                Map.Entry<String, AssinadorNFe> entry = iterator.next();
                AssinadorNFe assinadorNFe = entry.getValue();
                try {
                    assinadorNFe.getX509Certificate().checkValidity();
                    cnpjCertificado = entry.getKey();
                    AssinadorNFe.setCurrent(cnpjCertificado);
                    break;
                } catch (CertificateExpiredException ignored) {
                } catch (CertificateNotYetValidException ignored) {
                }
            }
        } catch (Exception ignored) {
        }

        if (cnpjCertificado == null) {
            log.error("Nao foi possivel obter um certificado valido no registro de certificados. Isso fará com que o teste de internet falhe.");
        }
    }

}
