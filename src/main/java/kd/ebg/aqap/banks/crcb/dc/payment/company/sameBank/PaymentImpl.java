/*
 * Sends one same-bank company transfer under business code CL0005. pack takes the first
 * PaymentInfo, maps it onto the CL0005 field names, and encrypts the map into the body. It signs
 * the body except in the new model, then combines header, signature and body. parse lets PayParser
 * write results onto the request's payment objects, which the response wraps. QueryPayImpl handles
 * later status checks. Unlike the cross-bank transfer, the currency comes from the payment itself
 * and no bank code is defaulted.
 */
package kd.ebg.aqap.banks.crcb.dc.payment.company.sameBank;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.SvsSign;
import kd.ebg.aqap.banks.crcb.dc.payment.company.PayParser;
import kd.ebg.aqap.banks.crcb.dc.payment.company.QueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.conf.ParameterImpl;
import kd.ebg.egf.common.log.EBGLogger;

public class PaymentImpl extends AbstractPayImpl implements IPay {

    EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentImpl.class);

    @Override
    public int getBatchSize() {
        // Each message carries a single payment; pack looks only at index 0.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return QueryPayImpl.class;
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);

        // The amount is stored as text with two decimals, for example 250 becomes "250.00".
        Map<String, Object> requestMap = new HashMap<>(16);

        // CL0005 must match the code passed to requestMessageFYIEncrypt and the one returned by
        // getBizCode.
        String headData = RequestPacker.getHeader("CL0005");

        //业务流水号
        requestMap.put("I1QYLS", paymentInfo.getBankDetailSeqId());
        //转发平台来源
        requestMap.put("I1SMID", "");
        //经办人
        requestMap.put("I1ATID", "");
        //付款卡号
        requestMap.put("I1FKAC", paymentInfo.getAccNo());
        //付款户名
        requestMap.put("I1FKNM", paymentInfo.getAccName());
        //收款户名
        requestMap.put("I1CUNM", paymentInfo.getIncomeAccName());
        //收款卡号
        requestMap.put("I1SKAC", paymentInfo.getIncomeAccNo());
        //交易金额
        requestMap.put("I1TRAM",
            String.format("%.2f", paymentInfo.getAmount()));
        //币种
        requestMap.put("I1TRCY",
            paymentInfo.getCurrency());
        //摘要
        requestMap.put("I1PUPS", paymentInfo.getUseCn());
        //交易备注信息
        requestMap.put("I1REM", paymentInfo.getExplanation());
        //交易类型
        requestMap.put("IJYLX", BankBusinessConfig.getTransType(paymentInfo.getAccNo()));
        //内部编号
        requestMap.put("I1NBBH",
            paymentInfo.getBankDetailSeqId());
        //交易标志
        requestMap.put("I1JYBZ", "");
        //明细序号
        requestMap.put("I1MXXH", "");
        // These keys are included as empty strings instead of being omitted.
        requestMap.put("I1AC1", "");
        requestMap.put("I1NM1", "");
        //业务种类
        requestMap.put("I1YWZL", "");
        requestMap.put("I1JLXX", "");

        String requestMessage = JDOMHelper.requestMessageFYIEncrypt(requestMap, "CL0005");

        String sign;

        try {
        	// in the new model the message is sent unsigned
        	if (BankBusinessConfig.isNewModel())
			{
				sign="";
			}
			else
			{
				// The encrypted body, not the plain map, is what gets signed. Any failure here is
				// caught below.
				sign = SvsSign.getInstance().signData(requestMessage);
			}

            requestMessage = JDOMHelper.requestHttpMessage(headData,  sign, requestMessage);

            return requestMessage;
        } catch (Exception e) {
            logger.info("打包付款报文失败 ", e);
            // Failures in signing or wrapping are logged and rethrown as a service exception
            // carrying the cause.
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("打包付款报文失败", "PaymentImpl_2",
						"ebg-aqap-banks-crcb-dc"), e);
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String resp) {
        PayParser payParser = new PayParser();

        // Results are written onto the array from getPaymentInfoAsArray, and the response is built
        // from getPaymentInfos, so both must refer to the same objects.
        payParser.parsePay(bankPayRequest.getPaymentInfoAsArray(),
            resp);

        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CL0005";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("同行转账", "PaymentImpl_4", "ebg-aqap-banks-crcb-dc");
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Always false, so match never selects this class for a payment.
        return false;
    }

	@Override
	public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");
        // The new-model URI appends userPassword from the bank parameter ciph and "&SIGDATA=1" to
        // exchangeUri. exchangeUri is cleared in the request-context parameter object only after
        // it has been copied into the URI.
        if (BankBusinessConfig.isNewModel())
		{
			StringBuilder sb = new StringBuilder();
			sb.append(RequestContextUtils.getBankParameterValue("exchangeUri"));
			sb.append("?userPassword=")
					.append(RequestContextUtils.getBankParameterValue("ciph")).append("&SIGDATA=1");
			factory.setUri(sb.toString());
			ParameterImpl parameter = (ParameterImpl)RequestContextUtils
					.getParameter();
			parameter.setBankParameter("exchangeUri", "");
		}
	}
}
