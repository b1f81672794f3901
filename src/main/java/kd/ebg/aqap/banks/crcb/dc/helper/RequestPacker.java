/*
 * Builds the request messages that the job classes do not pack inline. Each method puts the bank's
 * fields for one business code into a map, turns the map into the bare ReqParam body with
 * JDOMHelper.requestMessageFYIEncrypt, and wraps that body with JDOMHelper.requestHttpMessage
 * behind the header from getHeader, as the transfers do. Dates go out as yyyyMMdd and amounts as
 * text with two decimals. Only the salary batch carries a signature, and only outside the new model.
 */
package kd.ebg.aqap.banks.crcb.dc.helper;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.BankBusinessConfig;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class RequestPacker {
    private static final DateTimeFormatter SERIAL_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS");

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * 报文头: 交易码|流水号|
     */
    public static String getHeader(String code) {
        // The serial number is the time to the millisecond and a three-digit counter, so two
        // requests made in the same millisecond still differ.
        String serialNo = LocalDateTime.now().format(SERIAL_TIME)
                + String.format("%03d", SEQUENCE.incrementAndGet() % 1000);
        return code + "|" + serialNo + "|";
    }

    /**
     * 当日余额查询
     */
    public static String packBalanceMessage(String acnt) {
        Map<String, Object> requestMap = new HashMap<>(16);
        //账号
        requestMap.put("acctNo", acnt);
        return pack(requestMap, "CL0003");
    }

    /**
     * 历史余额查询, 一次查询一天
     */
    public static String getHistoryBalanceMessage(BankBalanceRequest request) {
        Map<String, Object> requestMap = new HashMap<>(16);
        //账号
        requestMap.put("acctNo", request.getAcnt());
        //查询日期
        requestMap.put("queryDate", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        return pack(requestMap, "CL0013");
    }

    /**
     * 交易明细查询, 分页
     */
    public static String getDetailsMessage(BankDetailRequest request, int page, int size) {
        Map<String, Object> requestMap = new HashMap<>(16);
        //账号
        requestMap.put("acctNo", request.getAcnt());
        //起始日期
        requestMap.put("startDate", request.getStartDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        //结束日期
        requestMap.put("endDate", request.getEndDate().format(DateTimeFormatter.BASIC_ISO_DATE));
        //页码
        requestMap.put("pageNo", page);
        //每页笔数
        requestMap.put("pageSize", size);
        return pack(requestMap, "CL0004");
    }

    /**
     * 工资代发: 一个报文带整批付款
     */
    public static String getPaySalaryMessage(PaymentInfo[] paymentInfos) {
        Map<String, Object> requestMap = new HashMap<>(16);
        // Each payment is one record of the details field, its values joined by "|" in the
        // order seqId|payee account|payee name|amount|purpose, and the records joined by "#".
        StringBuilder details = new StringBuilder();
        BigDecimal total = BigDecimal.ZERO;
        for (PaymentInfo paymentInfo : paymentInfos) {
            if (details.length() > 0) {
                details.append('#');
            }
            details.append(paymentInfo.getBankDetailSeqId()).append('|')
                    .append(paymentInfo.getIncomeAccNo()).append('|')
                    .append(paymentInfo.getIncomeAccName()).append('|')
                    .append(String.format("%.2f", paymentInfo.getAmount())).append('|')
                    .append(paymentInfo.getUseCn());
            total = total.add(paymentInfo.getAmount());
        }
        //付款账号
        requestMap.put("payAcctNo", paymentInfos[0].getAccNo());
        //付款户名
        requestMap.put("payAcctName", paymentInfos[0].getAccName());
        //总笔数
        requestMap.put("totalNum", paymentInfos.length);
        //总金额
        requestMap.put("totalAmt", String.format("%.2f", total));
        //明细
        requestMap.put("details", details.toString());

        String requestMessage = JDOMHelper.requestMessageFYIEncrypt(requestMap, BankCode.PAY_FOR_SALARY_CODE);
        try {
            // in the new model the message is sent unsigned
            String sign = BankBusinessConfig.isNewModel() ? "" : SvsSign.getInstance().signData(requestMessage);
            return JDOMHelper.requestHttpMessage(getHeader(BankCode.PAY_FOR_SALARY_CODE), sign, requestMessage);
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("打包付款报文失败", "RequestPacker_0",
                    "ebg-aqap-banks-crcb-dc"), e);
        }
    }

    /**
     * 工资代发结果查询
     */
    public static String getQueryPaySalaryMessage(PaymentInfo[] paymentInfos) {
        return getQueryMessage(paymentInfos, BankCode.QUERY_PAY_FOR_SALARY_CODE);
    }

    /**
     * 对公付款结果查询
     */
    public static String getQueryPayMessage(PaymentInfo[] paymentInfos) {
        return getQueryMessage(paymentInfos, BankCode.TRANSFER_STATUS_CODE);
    }

    private static String getQueryMessage(PaymentInfo[] paymentInfos, String code) {
        Map<String, Object> requestMap = new HashMap<>(16);
        //业务流水号, 多笔以|分隔
        requestMap.put("seqIds", Arrays.stream(paymentInfos).map(PaymentInfo::getBankDetailSeqId)
                .collect(Collectors.joining("|")));
        return pack(requestMap, code);
    }

    private static String pack(Map<String, Object> requestMap, String code) {
        return JDOMHelper.requestHttpMessage(getHeader(code), "",
                JDOMHelper.requestMessageFYIEncrypt(requestMap, code));
    }
}
