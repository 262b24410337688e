package br.gov.obrerel.bhiss.ws;

/**
 * Result of every Nfse operation: the response XML as text.
 */
public class Output  implements java.io.Serializable {
    private java.lang.String outputXML;

    public Output() {
    }

    public Output(
           java.lang.String outputXML) {
           this.outputXML = outputXML;
    }

    public java.lang.String getOutputXML() {
        return outputXML;
    }

    public void setOutputXML(java.lang.String outputXML) {
        this.outputXML = outputXML;
    }

}
