/*
 * Submits batches of salary payments to the bank and records each payment's result. The framework
 * configures the connection through configFactory, sends the XML that pack builds from the batch's
 * payment infos, and hands the reply to parse. parse writes each payment's outcome back onto those
 * same payment info objects. Batches hold at most 200 payments, and defaultQueryClass sends later
 * status checks to QueryPayImpl.
 */
package kd.ebg.aqap.banks.crcb.dc.payment.individual;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.crcb.dc.helper.BankCode;
import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.conf.ParameterImpl;

public class PaymentImpl extends AbstractPayImpl implements IPay {
    @Override
    public String getDeveloper() {
        return "ExampleCorp.Developer";
    }

    @Override
    public String getBizCode() {
        return BankCode.PAY_FOR_SALARY_CODE;
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("工资代发", "PaymentImpl_1", "ebg-aqap-banks-crcb-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // The bank exchanges XML over HTTP, so every request is labelled as UTF-8 XML before the
        // new-model branch may override the URI.
        factory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");

        if (BankBusinessConfig.isNewModel()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(RequestContextUtils.getBankParameterValue("exchangeUri"));
            // In new-model mode the target is exchangeUri with ciph sent as the userPassword query
            // parameter and SIGDATA=1 appended, e.g. exchangeUri U and ciph P give
            // U?userPassword=P&SIGDATA=1.
            stringBuilder.append("?").append("userPassword=").append(RequestContextUtils.getBankParameterValue("ciph")).append("&SIGDATA=1");
            // The built URI is set first, and then the exchangeUri bank parameter in the shared
            // request context is blanked, so later reads in this context get an empty value.
            factory.setUri(stringBuilder.toString());
            ((ParameterImpl) RequestContextUtils.getParameter()).setBankParameter("exchangeUri", "");
        }
    }

    @Override
    public int getBatchSize() {
        // The framework splits larger payment lists into batches of this size, here 200.
        return 200;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Returns false for every payment info.
        return false;
    }

    @Override
    public String pack(BankPayRequest paymentRequest) {
        // The whole batch goes into one salary-payment message.
        return RequestPacker.getPaySalaryMessage(paymentRequest.getPaymentInfoAsArray());
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest paymentRequest, String bankResponse) {
        Map<String, Object> resBankMessage = JDOMHelper.getBodyData(bankResponse);
        // submitSalaryMessage reduces the parsed body to the map that parserSalaryMessage reads
        // per payment.
        Map<String, Object> map = ResponseParser.submitSalaryMessage(resBankMessage);
        ResponseParser.parserSalaryMessage(paymentRequest.getPaymentInfoAsArray(), bankResponse, map);
        // The response wraps the request's own payment infos and depends on parserSalaryMessage
        // having already set their results.
        return new EBBankPayResponse(paymentRequest.getPaymentInfos());
    }
}
