/*
 * Queries the bank for the status of salary payments that PaymentImpl submitted. pack builds one
 * query message for the whole batch, and parse writes each payment's status back onto the
 * request's payment infos. It shares PaymentImpl's connection setup, except that the new-model URI
 * carries no SIGDATA flag. A missing reply, an empty reply or the literal "-1" is still passed to
 * the result parser instead of being skipped.
 */
package kd.ebg.aqap.banks.crcb.dc.payment.individual;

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

/**
 *
 * 查询代发
 *
 */
public class QueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    @Override
    public int getBatchSize() {
        // Up to 200 payments are queried in one request.
        return 200;
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");

        if (BankBusinessConfig.isNewModel()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(RequestContextUtils.getBankParameterValue("exchangeUri"));
            // Unlike the payment request, no SIGDATA parameter is added, e.g. exchangeUri U and
            // ciph P give U?userPassword=P.
            stringBuilder.append("?").append("userPassword=").append(RequestContextUtils.getBankParameterValue("ciph"));
            factory.setUri(stringBuilder.toString());
            ((ParameterImpl) RequestContextUtils.getParameter()).setBankParameter("exchangeUri", "");
        }
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return RequestPacker.getQueryPaySalaryMessage(bankPayRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String resp) {
        // Only a real reply is parsed as XML; null, empty and "-1" go to the else branch.
        if (resp != null && !resp.isEmpty() && !resp.equals("-1")) {
            Map<String, Object> resBankMessage = JDOMHelper.getBodyData(resp);
            // submitQuerySalaryMessage extracts the query-result map from the body, in place of
            // the submit-side extractor.
            Map<String, Object> map = ResponseParser.submitQuerySalaryMessage(resBankMessage);
            ResponseParser.parserSalaryMessage(bankPayRequest.getPaymentInfoAsArray(), resp, map);
        } else {
            // Passing "-1" with an empty map still runs parserSalaryMessage on every payment in
            // the batch, so each receives the outcome that method assigns when no reply arrived.
            ResponseParser.parserSalaryMessage(bankPayRequest.getPaymentInfoAsArray(), "-1", new HashMap<>(1));
        }
        // The returned response wraps the same payment infos that were just updated.
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        // Returns null, unlike PaymentImpl, which returns a fixed developer string.
        return null;
    }

    @Override
    public String getBizCode() {
        return BankCode.QUERY_PAY_FOR_SALARY_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("查询对私付款", "QueryPayImpl_1", "ebg-aqap-banks-crcb-dc");
    }
}
