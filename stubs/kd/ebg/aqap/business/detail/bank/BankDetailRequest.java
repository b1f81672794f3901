// Stand-in for the host platform.
package kd.ebg.aqap.business.detail.bank;

import java.time.LocalDate;

public class BankDetailRequest {
    private final String acnt;
    private final LocalDate startDate;
    private final LocalDate endDate;

    public BankDetailRequest(String acnt, LocalDate startDate, LocalDate endDate) {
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
