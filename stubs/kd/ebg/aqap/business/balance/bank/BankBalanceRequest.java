// Stand-in for the host platform.
package kd.ebg.aqap.business.balance.bank;

import java.time.LocalDate;

public class BankBalanceRequest {
    private final String acnt;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public BankBalanceRequest(String acnt, LocalDate startDate, LocalDate endDate) {
        this.acnt = acnt;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getAcnt() {
        return acnt;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }
}
