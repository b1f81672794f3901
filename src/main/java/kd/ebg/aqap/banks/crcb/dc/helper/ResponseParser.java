/*
 * Turns what JDOMHelper.getBodyData makes of the bank's replies into the host's models. The
 * header's retCode "0" means success. A balance or detail reply with any other code throws a
 * service exception carrying the bank's retCode and errorMsg. Payment replies instead record an
 * outcome on each PaymentInfo: the submit and query extractors reduce the body to a map from each
 * payment's seqId to its record, with the reply's errorMsg and, for a submission, its retCode.
 * The payment parsers then take the payment's own status where the map holds one, and otherwise
 * what the whole reply says.
 */
package kd.ebg.aqap.banks.crcb.dc.helper;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo.PayState;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class ResponseParser {
    private static final DateTimeFormatter TRANS_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    /**
     * 解析余额
     */
    public static BalanceInfo parserBalanceMessage(Map<String, Object> bodyData, BankBalanceRequest request,
            String code) {
        Map<String, Object> result = getResult(bodyData);
        BalanceInfo balanceInfo = new BalanceInfo();
        balanceInfo.setAccNo((String) result.get("acctNo"));
        balanceInfo.setCurrency((String) result.get("currency"));
        balanceInfo.setBalance(amount(result.get("balance")));
        balanceInfo.setAvailableBalance(amount(result.get("availBalance")));
        balanceInfo.setBalanceDate(LocalDate.parse((String) result.get("balanceDate"), DateTimeFormatter.BASIC_ISO_DATE));
        balanceInfo.setBizCode(code);
        return balanceInfo;
    }

    /**
     * 解析交易明细, 每条list记录一笔
     */
    @SuppressWarnings("unchecked")
    public static List<DetailInfo> parserDetailsMessage(BankDetailRequest request, String reply) {
        List<DetailInfo> detailInfos = new ArrayList<>(16);
        List<Map<String, Object>> records = (List<Map<String, Object>>) getResult(JDOMHelper.getBodyData(reply))
                .get("resDatas");
        if (records == null) {
            return detailInfos;
        }
        for (Map<String, Object> record : records) {
            DetailInfo detailInfo = new DetailInfo();
            detailInfo.setAccNo(request.getAcnt());
            //交易日期yyyyMMdd, 交易时间HHmmss
            detailInfo.setTransTime(LocalDateTime.parse("" + record.get("transDate") + record.get("transTime"),
                    TRANS_TIME));
            detailInfo.setDebitAmount(amount(record.get("debitAmt")));
            detailInfo.setCreditAmount(amount(record.get("creditAmt")));
            detailInfo.setBalance(amount(record.get("balance")));
            detailInfo.setOppAccNo((String) record.get("oppAcctNo"));
            detailInfo.setOppAccName((String) record.get("oppAcctName"));
            detailInfo.setUse((String) record.get("purpose"));
            detailInfo.setBankDetailNo((String) record.get("serialNo"));
            detailInfos.add(detailInfo);
        }
        return detailInfos;
    }

    /**
     * 工资代发提交结果: 整批的retCode与errorMsg, 及每笔的记录
     */
    public static Map<String, Object> submitSalaryMessage(Map<String, Object> bodyData) {
        Map<String, Object> map = submitQuerySalaryMessage(bodyData);
        map.put("retCode", bodyData.get("retCode"));
        return map;
    }

    /**
     * 工资代发查询结果: 每笔的记录. A refused query holds no batch retCode, so it leaves the
     * payments unknown rather than failed.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> submitQuerySalaryMessage(Map<String, Object> bodyData) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("errorMsg", bodyData.get("errorMsg"));
        List<Map<String, Object>> records = (List<Map<String, Object>>) firstResult(bodyData).get("resDatas");
        if (records != null) {
            for (Map<String, Object> record : records) {
                map.put((String) record.get("seqId"), record);
            }
        }
        return map;
    }

    /**
     * 对公付款查询结果: opResult即为该笔的记录
     */
    public static Map<String, Object> queryPaymentMessage(Map<String, Object> bodyData) {
        Map<String, Object> map = new HashMap<>(16);
        map.put("errorMsg", bodyData.get("errorMsg"));
        Map<String, Object> record = firstResult(bodyData);
        if (record.get("seqId") != null) {
            map.put((String) record.get("seqId"), record);
        }
        return map;
    }

    /**
     * 对公付款结果, 与工资代发同一规则
     */
    public static void parserPaymentMessage(PaymentInfo[] paymentInfos, String reply, Map<String, Object> map) {
        parserSalaryMessage(paymentInfos, reply, map);
    }

    /**
     * 记录每笔付款结果
     */
    @SuppressWarnings("unchecked")
    public static void parserSalaryMessage(PaymentInfo[] paymentInfos, String reply, Map<String, Object> map) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            Map<String, Object> record = (Map<String, Object>) map.get(paymentInfo.getBankDetailSeqId());
            if ("-1".equals(reply)) {
                // No reply came back, so nothing is known of the payment.
                setResult(paymentInfo, PayState.UNKNOWN, "-1", ResManager.loadKDString("银行未返回结果", "ResponseParser_1",
                        "ebg-aqap-banks-crcb-dc"));
            } else if (record != null) {
                setResult(paymentInfo, state((String) record.get("status")), record.get("status"), record.get("statusMsg"));
            } else if (map.containsKey("retCode")) {
                // The whole submission was accepted or refused.
                setResult(paymentInfo, "0".equals(map.get("retCode")) ? PayState.SUBMITTED : PayState.FAIL,
                        map.get("retCode"), map.get("errorMsg"));
            } else {
                setResult(paymentInfo, PayState.UNKNOWN, null, map.get("errorMsg"));
            }
        }
    }

    /**
     * 银行状态: S成功, F失败, P处理中, 其余未知
     */
    private static PayState state(String status) {
        if ("S".equals(status)) {
            return PayState.SUCCESS;
        }
        if ("F".equals(status)) {
            return PayState.FAIL;
        }
        return "P".equals(status) ? PayState.SUBMITTED : PayState.UNKNOWN;
    }

    private static void setResult(PaymentInfo paymentInfo, PayState state, Object code, Object message) {
        paymentInfo.setPayState(state);
        paymentInfo.setBankRespCode((String) code);
        paymentInfo.setBankRespMsg((String) message);
    }

    /**
     * retCode为0时返回opResult, 否则抛出银行的错误
     */
    private static Map<String, Object> getResult(Map<String, Object> bodyData) {
        if (!StringUtils.equals("0", (String) bodyData.get("retCode"))) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回错误: %1$s %2$s",
                    "ResponseParser_0", "ebg-aqap-banks-crcb-dc"),
                    bodyData.get("retCode"), bodyData.get("errorMsg")));
        }
        return firstResult(bodyData);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> firstResult(Map<String, Object> bodyData) {
        List<Map<String, Object>> res = (List<Map<String, Object>>) bodyData.get("res");
        return res == null || res.isEmpty() ? new HashMap<>(1) : res.get(0);
    }

    private static BigDecimal amount(Object text) {
        return StringUtils.isEmpty((String) text) ? BigDecimal.ZERO : new BigDecimal(((String) text).trim());
    }
}
