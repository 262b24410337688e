/*
 * Creates client stubs for a single SOAP port, keeping a mutable endpoint address and port name
 * that each stub picks up when it is built. Callers can ask for the port directly, by interface
 * through getPort, or by QName. Every successful lookup ends in constructing a
 * CadastroWebServiceSoapBindingStub bound to this locator. Endpoint changes go through
 * setEndpointAddress, which accepts only the one known port name. A stub receives its URL at
 * construction, so changes reach only stubs fetched afterwards.
 */
package br.gov.renrivel.servicos.cadastroWS.services.CadastroWebService;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

@SuppressWarnings("all")
public class CadastroConsultasWSServiceLocator extends Service implements CadastroConsultasWSService {

    public CadastroConsultasWSServiceLocator() {
    }


    /**
     * The engine configuration is handed to the Axis Service base class, which decides how calls
     * made through these stubs are processed.
     */
    public CadastroConsultasWSServiceLocator(EngineConfiguration config) {
        super(config);
    }

    public CadastroConsultasWSServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for CadastroWebService
    private String CadastroWebService_address = "https://servicos.renrivel.gov.br/cadastroWS/services/CadastroWebService";

    public String getCadastroWebServiceAddress() {
        return CadastroWebService_address;
    }

    // The WSDD service name defaults to the port name.
    private String CadastroWebServiceWSDDServiceName = "CadastroWebService";

    public String getCadastroWebServiceWSDDServiceName() {
        return CadastroWebServiceWSDDServiceName;
    }

    /**
     * Only stubs created after this call carry the new name, since each stub is stamped with it at
     * creation.
     */
    public void setCadastroWebServiceWSDDServiceName(String name) {
        CadastroWebServiceWSDDServiceName = name;
    }

    /**
     * The address is parsed on every call, so a malformed value set earlier surfaces here, wrapped
     * in ServiceException, rather than at the time it was set.
     */
    public CadastroConsultasWS getCadastroWebService() throws ServiceException {
       URL endpoint;
        try {
            endpoint = new URL(CadastroWebService_address);
        }
        catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getCadastroWebService(endpoint);
    }

    public CadastroConsultasWS getCadastroWebService(URL portAddress) throws ServiceException {
        try {
            CadastroWebServiceSoapBindingStub _stub = new CadastroWebServiceSoapBindingStub(portAddress, this);
            _stub.setPortName(getCadastroWebServiceWSDDServiceName());
            return _stub;
        }
        catch (AxisFault e) {
            return null;
        }
    }

    /**
     * No validation happens here; the string is parsed only when a stub is next requested.
     */
    public void setCadastroWebServiceEndpointAddress(String address) {
        CadastroWebService_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // Accepts CadastroConsultasWS itself or any interface extending it; any other type
            // falls through to the exception below.
            if (CadastroConsultasWS.class.isAssignableFrom(serviceEndpointInterface)) {
                CadastroWebServiceSoapBindingStub _stub = new CadastroWebServiceSoapBindingStub(new URL(CadastroWebService_address), this);
                _stub.setPortName(getCadastroWebServiceWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            // Catching Throwable wraps both a malformed address and stub construction failures in
            // ServiceException.
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    @SuppressWarnings("unchecked")
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws ServiceException {
        // Without a port name, the lookup falls back to matching by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the name matches in any namespace and the stub keeps
        // the WSDD service name as its port name.
        if ("CadastroWebService".equals(inputPortName)) {
            return getCadastroWebService();
        }
        else  {
            // Other names still resolve by interface, after which the stub's port name is
            // overwritten with the full QName given.
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public QName getServiceName() {
        return new QName("https://servicos.renrivel.gov.br/cadastroWS/services/CadastroWebService", "CadastroConsultasWSService");
    }

    /**
     * Built on the first getPorts call and reused afterwards; it holds the single known port
     * QName.
     */
    private HashSet ports = null;

    public Iterator getPorts() {
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("https://servicos.renrivel.gov.br/cadastroWS/services/CadastroWebService", "CadastroWebService"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
  public void setEndpointAddress(String portName, String address) throws ServiceException {
        // Matching is exact and case-sensitive; for example, "cadastroWebService" throws
        // ServiceException.
        if ("CadastroWebService".equals(portName)) {
            setCadastroWebServiceEndpointAddress(address);
        }
        else { // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // Only the local part is used, so the namespace of portName has no effect on which port is
        // updated.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
