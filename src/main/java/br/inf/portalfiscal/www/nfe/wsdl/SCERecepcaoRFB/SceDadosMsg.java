package br.inf.portalfiscal.www.nfe.wsdl.SCERecepcaoRFB;

/**
 * Request element sceDadosMsg of SCERecepcaoRFB. Mixed content: the message travels as any XML inside the element.
 */
public class SceDadosMsg  implements java.io.Serializable, org.apache.axis.encoding.AnyContentType, org.apache.axis.encoding.MixedContentType {
    private org.apache.axis.message.MessageElement [] _any;

    public SceDadosMsg() {
    }

    public SceDadosMsg(
           org.apache.axis.message.MessageElement [] _any) {
           this._any = _any;
    }

    public org.apache.axis.message.MessageElement [] get_any() {
        return _any;
    }

    public void set_any(org.apache.axis.message.MessageElement [] _any) {
        this._any = _any;
    }

}
