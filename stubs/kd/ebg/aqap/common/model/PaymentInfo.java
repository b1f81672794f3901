// Stand-in for the host platform: one payment, and the outcome that the parsers record on it.
package kd.ebg.aqap.common.model;

import java.math.BigDecimal;

public class PaymentInfo {
    public enum PayState { SUBMITTED, SUCCESS, FAIL, UNKNOWN }

    private String bankDetailSeqId;
    private String accNo;
    private String accName;
    private String currency;
    private BigDecimal amount;
    private String incomeAccNo;
    private String incomeAccName;
    private String incomeBankName;
    private String incomeCnaps;
    private String useCn;
    private String explanation;
    private boolean urgent;
    private PayState payState;
    private String bankRespCode;
    private String bankRespMsg;

    public String getBankDetailSeqId() { return bankDetailSeqId; }
    public void setBankDetailSeqId(String bankDetailSeqId) { this.bankDetailSeqId = bankDetailSeqId; }
    public String getAccNo() { return accNo; }
    public void setAccNo(String accNo) { this.accNo = accNo; }
    public String getAccName() { return accName; }
    public void setAccName(String accName) { this.accName = accName; }
    public String getCurrency() { return currency; }
    public void setCurrency(String currency) { this.currency = currency; }
    public BigDecimal getAmount() { return amount; }
    public void setAmount(BigDecimal amount) { this.amount = amount; }
    public String getIncomeAccNo() { return incomeAccNo; }
    public void setIncomeAccNo(String incomeAccNo) { this.incomeAccNo = incomeAccNo; }
    public String getIncomeAccName() { return incomeAccName; }
    public void setIncomeAccName(String incomeAccName) { this.incomeAccName = incomeAccName; }
    public String getIncomeBankName() { return incomeBankName; }
    public void setIncomeBankName(String incomeBankName) { this.incomeBankName = incomeBankName; }
    public String getIncomeCnaps() { return incomeCnaps; }
    public void setIncomeCnaps(String incomeCnaps) { this.incomeCnaps = incomeCnaps; }
    public String getUseCn() { return useCn; }
    public void setUseCn(String useCn) { this.useCn = useCn; }
    public String getExplanation() { return explanation; }
    public void setExplanation(String explanation) { this.explanation = explanation; }
    public boolean is2Urgent() { return urgent; }
    public void set2Urgent(boolean urgent) { this.urgent = urgent; }
    public PayState getPayState() { return payState; }
    public void setPayState(PayState payState) { this.payState = payState; }
    public String getBankRespCode() { return bankRespCode; }
    public void setBankRespCode(String bankRespCode) { this.bankRespCode = bankRespCode; }
    public String getBankRespMsg() { return bankRespMsg; }
    public void setBankRespMsg(String bankRespMsg) { this.bankRespMsg = bankRespMsg; }
}
