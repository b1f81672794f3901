/*
 * Reads the bank's business switches from the current request's bank parameters. isNewModel is the
 * new-model switch that the job classes consult for their URI and for leaving payments unsigned.
 * getTransType gives the transaction type configured for one payer account, which the transfers
 * send as IJYLX; an account without one gives null, which goes out as an empty element.
 */
package kd.ebg.aqap.banks.crcb.dc;

import kd.ebg.egf.common.context.RequestContextUtils;

public class BankBusinessConfig {

    /**
     * 是否新模式: bank parameter newModel, on when it is "true"
     */
    public static boolean isNewModel() {
        return Boolean.parseBoolean(RequestContextUtils.getBankParameterValue("newModel"));
    }

    /**
     * 付款账号的交易类型: bank parameter transType.账号
     */
    public static String getTransType(String accNo) {
        return RequestContextUtils.getBankParameterValue("transType." + accNo);
    }
}
