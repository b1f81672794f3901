/*
 * Builds and interprets the status query for a single company payment. The framework uses
 * configFactory to set the XML content type and, in the new model, a URI built from bank
 * parameters. pack turns the payment into the query message. parse writes the outcome onto the
 * same PaymentInfo objects and then wraps them in the response, so results reach the caller
 * through those objects rather than through a return value from the parser.
 */
package kd.ebg.aqap.banks.crcb.dc.payment.company;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.crcb.dc.helper.BankCode;
import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.conf.ParameterImpl;

public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    @Override
    public int getBatchSize() {
        // Only one payment is queried at a time, so the array from getPaymentInfoAsArray holds a
        // single entry.
        return 1;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");
        // In the new model the endpoint is exchangeUri followed by a userPassword query parameter
        // taken from the bank parameter ciph, and no SIGDATA flag is appended, unlike the payment
        // classes. The value is copied into the URI first and then blanked in the request-context
        // parameter object, so later reads in that context see an empty string.
        if (BankBusinessConfig.isNewModel()) {
            StringBuilder sb = new StringBuilder();
            sb.append(RequestContextUtils.getBankParameterValue("exchangeUri"));
            sb.append("?userPassword=")
                    .append(RequestContextUtils.getBankParameterValue("ciph"));
            factory.setUri(sb.toString());
            ParameterImpl parameter = (ParameterImpl)RequestContextUtils
                    .getParameter();
            parameter.setBankParameter("exchangeUri", "");
        }

    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return RequestPacker.getQueryPayMessage(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String resp) {
        // An absent reply, an empty reply or "-1" skips XML parsing altogether, and the parser
        // receives "-1" with an empty field map instead.
        if (resp == null || resp.isEmpty() || resp.equals("-1")) {
            ResponseParser.parserPaymentMessage(bankPayRequest.getPaymentInfoAsArray(), "-1", new HashMap<>(1));
        } else {
            // The body fields are pulled from the XML and reduced to the query result map. The
            // parser then receives both the raw reply and that map.
            Map<String, Object> resBankMessage = JDOMHelper.getBodyData(resp);
            Map<String, Object> map = ResponseParser.queryPaymentMessage(resBankMessage);

            ResponseParser.parserPaymentMessage(bankPayRequest.getPaymentInfoAsArray(), resp, map);
        }
        // The response wraps getPaymentInfos, so whatever the parser set on the array entries must
        // be on these same objects.
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return BankCode.TRANSFER_STATUS_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询对公付款", "QueryPayImpl_0", "ebg-aqap-banks-crcb-dc");
    }

}
