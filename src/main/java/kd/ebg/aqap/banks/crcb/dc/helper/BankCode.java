/*
 * Business codes of the jobs whose classes name them through constants rather than a literal. They
 * continue the bank's CLxxxx series past the codes written inline elsewhere (CL0001, CL0003 to
 * CL0006 and CL0013), and each goes both into the request header and into getBizCode.
 */
package kd.ebg.aqap.banks.crcb.dc.helper;

public class BankCode {
    //工资代发
    public static final String PAY_FOR_SALARY_CODE = "CL0007";
    //代发结果查询
    public static final String QUERY_PAY_FOR_SALARY_CODE = "CL0008";
    //对公付款结果查询
    public static final String TRANSFER_STATUS_CODE = "CL0009";
}
