package br.gov.renrivel.servicos.cadastroWS.services.CadastroWebService;

/**
 * Client stub for the CadastroWebService port. The interface has no operations, so the stub only
 * holds the endpoint and the service.
 */
public class CadastroWebServiceSoapBindingStub extends org.apache.axis.client.Stub implements CadastroConsultasWS {

    public CadastroWebServiceSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
         this(service);
         super.cachedEndpoint = endpointURL;
    }

    public CadastroWebServiceSoapBindingStub(javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        if (service == null) {
            super.service = new org.apache.axis.client.Service();
        } else {
            super.service = service;
        }
        ((org.apache.axis.client.Service)super.service).setTypeMappingVersion("1.2");
    }

}
