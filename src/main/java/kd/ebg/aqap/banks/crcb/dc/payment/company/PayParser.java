/*
 * Records the outcome of a company transfer from the bank's reply to it. The reply's header decides
 * for every payment of the request: retCode "0" means the bank took the transfer, which stays
 * submitted until QueryPayImpl learns its final state, and any other code means it was refused,
 * recorded with the bank's code and message. A missing reply ("-1") leaves the payments unknown.
 */
package kd.ebg.aqap.banks.crcb.dc.payment.company;

import java.util.Map;

import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.common.model.PaymentInfo;

public class PayParser {

    public void parsePay(PaymentInfo[] paymentInfos, String reply) {
        // A transfer reply is read as a submission: its header's retCode decides for every payment.
        Map<String, Object> map = ResponseParser.submitSalaryMessage(JDOMHelper.getBodyData(reply));
        ResponseParser.parserPaymentMessage(paymentInfos, reply, map);
    }
}
