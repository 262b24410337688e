/*
 * Serializable bean that carries the two text parameters of an Nfse call. The no-argument
 * constructor leaves both fields null until the setters run, and the two-argument constructor sets
 * both at once.
 */
package br.gov.obrerel.bhiss.ws;

/**
 * Parameter of every Nfse operation: the ABRASF header XML and the request XML, both as text.
 */
public class Input  implements java.io.Serializable {
    private java.lang.String nfseCabecMsg;

    private java.lang.String nfseDadosMsg;

    public Input() {
    }

    public Input(
           java.lang.String nfseCabecMsg,
           java.lang.String nfseDadosMsg) {
           this.nfseCabecMsg = nfseCabecMsg;
           this.nfseDadosMsg = nfseDadosMsg;
    }

    public java.lang.String getNfseCabecMsg() {
        return nfseCabecMsg;
    }

    public void setNfseCabecMsg(java.lang.String nfseCabecMsg) {
        this.nfseCabecMsg = nfseCabecMsg;
    }

    public java.lang.String getNfseDadosMsg() {
        return nfseDadosMsg;
    }

    public void setNfseDadosMsg(java.lang.String nfseDadosMsg) {
        this.nfseDadosMsg = nfseDadosMsg;
    }

}
