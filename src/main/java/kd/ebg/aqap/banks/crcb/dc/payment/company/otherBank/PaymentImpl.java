/*
 * Sends one cross-bank company transfer under business code CL0006. pack reads the first
 * PaymentInfo, fills a map keyed by the bank's CL0006 field names, encrypts it into the body, and
 * signs it unless the new model is active. It then wraps the header, signature and body into one
 * message. parse hands the reply to PayParser, which works on the PaymentInfo objects that the
 * response then wraps. Follow-up status checks go through QueryPayImpl.
 */
package kd.ebg.aqap.banks.crcb.dc.payment.company.otherBank;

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

public class PaymentImpl extends AbstractPayImpl implements IPay
{

	EBGLogger logger = EBGLogger.getInstance().getLogger(PaymentImpl.class);

	@Override
	public int getBatchSize()
	{
		// One payment per message: pack reads only index 0, so any further entries in a larger
		// batch would not be sent.
		return 1;
	}

	@Override
	public Class<? extends IQueryPay> defaultQueryClass()
	{
		return QueryPayImpl.class;
	}

	@Override
	public String pack(BankPayRequest bankPayRequest)
	{
		PaymentInfo paymentInfo = bankPayRequest.getPaymentInfos().get(0);

		// Values go in as text, and the amount is formatted with two decimals, so 1234.5 becomes
		// "1234.50".
		Map<String, Object> requestMap = new HashMap<>(16);

		// The header, the encrypted body and getBizCode all use CL0006. Changing one without the
		// others would make them disagree.
		String headData = RequestPacker.getHeader("CL0006");

		//业务流水号
		requestMap.put("I1QYLS",
				paymentInfo.getBankDetailSeqId());
		//转发平台来源
		requestMap.put("I1SMID", "");
		//经办人
		requestMap.put("I1ATID", "");
		//付款卡号
		requestMap.put("FKZH",
				paymentInfo.getAccNo());
		//付款户名
		requestMap.put("FKRM",
				paymentInfo.getAccName());
		//币种
		requestMap.put("CYNO", "01");
		//交易金额
		requestMap.put("HBJE",
				String.format("%.2f", 
				paymentInfo.getAmount()));
		//转出账号开户行
		requestMap.put("FKKH", "020501");
		//对方开户行代码
		if (paymentInfo.getIncomeCnaps() == null || paymentInfo.getIncomeCnaps().isEmpty())
		{
			// A missing or empty receiving bank code falls back to 020501, the same value sent as
			// FKKH. The default is written into the PaymentInfo itself, so it stays on the object
			// after packing.
			paymentInfo.setIncomeCnaps("020501");
		}
		requestMap.put("SKKH",
				paymentInfo.getIncomeCnaps());

		//对方开户行全名
		requestMap.put("SKHM",
				paymentInfo.getIncomeBankName());
		//对方账号
		requestMap.put("SKZH",
				paymentInfo.getIncomeAccNo());
		//对方户名
		requestMap.put("SKRM",
				paymentInfo.getIncomeAccName());
		//款项用途
		requestMap.put("FYAN",
				paymentInfo.getUseCn());
		//备注
		requestMap.put("FKBZ",
				paymentInfo.getExplanation());

		//加急标志
		requestMap.put("JJBZ", paymentInfo.is2Urgent() ? "1" : "0");

		//交易类型
		requestMap.put("IJYLX", BankBusinessConfig.getTransType(paymentInfo.getAccNo()));

		// These keys are sent as empty strings rather than left out of the map.
		requestMap.put("I1SFDX", "");
		requestMap.put("I1TLSQ", "");
		requestMap.put("I1TRDT", "");
		requestMap.put("I1ZFXH", "");
		//内部编号
		requestMap.put("I1NBBH",
				paymentInfo.getBankDetailSeqId());
		//交易标志
		requestMap.put("I1JYBZ", "");
		//明细序号
		requestMap.put("I1MXXH", "");
		requestMap.put("I1SXZF", "");
		requestMap.put("I1AC1", "");
		requestMap.put("I1NM1", "");
		//业务种类
		requestMap.put("I1YWZL", "");
		requestMap.put("I1JLXX", "");

		String requestMessage = JDOMHelper.requestMessageFYIEncrypt(requestMap, "CL0006");

		String sign;

		try
		{
			// in the new model the message is sent unsigned
			if (BankBusinessConfig.isNewModel())
			{
				sign="";
			}
			else
			{
				// Outside the new model the encrypted body is signed. A signing failure falls into
				// the catch below.
				sign = SvsSign.getInstance().signData(requestMessage);
			}

			requestMessage = JDOMHelper.requestHttpMessage(headData, sign, requestMessage);

			logger.info("付款签名值:" + requestMessage);

			return requestMessage;
		}
		catch (Exception e)
		{
			logger.info("打包付款报文失败 ", e);
			// Any exception from signing or wrapping is logged and rethrown as a service exception
			// that keeps the original cause.
			throw EBExceiptionUtil.serviceException(ResManager.loadKDString("打包付款报文失败", "PaymentImpl_2",
					"ebg-aqap-banks-crcb-dc"), e);
		}
	}

	@Override
	public EBBankPayResponse parse(BankPayRequest bankPayRequest, String resp)
	{
		PayParser payParser = new PayParser();

		// PayParser reads the reply into the payment array. The returned response is built from
		// getPaymentInfos, so results travel through those shared objects.
		payParser.parsePay(bankPayRequest.getPaymentInfoAsArray(),
				resp);

		return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
	}

	@Override
	public void configFactory(ConnectionFactory factory)
	{
		super.configFactory(factory);
		factory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");
		// In the new model the URI is exchangeUri plus a userPassword parameter from the bank
		// parameter ciph, with "&SIGDATA=1" appended. exchangeUri is then blanked in the
		// request-context parameter object after it has been copied.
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

	@Override
	public String getDeveloper()
	{
		return null;
	}

	@Override
	public String getBizCode()
	{
		return "CL0006";
	}

	@Override
	public String getBizDesc()
	{
		return ResManager.loadKDString("跨行转账", "PaymentImpl_3", "ebg-aqap-banks-crcb-dc");
	}

	@Override
	public boolean match(PaymentInfo paymentInfo)
	{

		// Always false, so this class never claims a payment through match.
		return false;
	}
}
