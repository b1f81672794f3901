// Stand-in for the host platform's part: runs one job of the plug-in as the host does.
// Usage: Example <plug-in class> <properties file> [reply file ...]
// The properties hold the bank parameters (bank.NAME=value) and the request: acnt, startDate and
// endDate (yyyy-MM-dd), or the payments pay.1.FIELD, pay.2.FIELD, ... Each exchange takes the next
// reply file; when none is left the reply is "-1", as the host hands on a missing reply.
package host;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kd.ebg.aqap.business.AbstractBizImpl;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.conf.ParameterImpl;

public class Example {
    @SuppressWarnings("unchecked")
    public static void main(String[] args) throws Exception {
        Properties p = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(args[1]), StandardCharsets.UTF_8)) {
            p.load(reader);
        }
        ParameterImpl parameter = new ParameterImpl();
        for (String name : p.stringPropertyNames()) {
            if (name.startsWith("bank.")) {
                parameter.setBankParameter(name.substring(5), p.getProperty(name));
            }
        }
        RequestContextUtils.setParameter(parameter);

        Object job = Class.forName(args[0]).getDeclaredConstructor().newInstance();
        AbstractBizImpl<Object, Object> impl = (AbstractBizImpl<Object, Object>) job;
        ConnectionFactory factory = new ConnectionFactory();
        impl.configFactory(factory);
        System.out.println("URI: " + factory.getUri());
        System.out.println("Headers: " + factory.getHttpHeaders());

        Object request;
        if (job instanceof AbstractBalanceImpl || job instanceof AbstractDetailImpl) {
            LocalDate start = p.getProperty("startDate") == null ? null : LocalDate.parse(p.getProperty("startDate"));
            LocalDate end = p.getProperty("endDate") == null ? start : LocalDate.parse(p.getProperty("endDate"));
            request = job instanceof AbstractBalanceImpl ? new BankBalanceRequest(p.getProperty("acnt"), start, end)
                    : new BankDetailRequest(p.getProperty("acnt"), start, end);
        } else {
            request = new BankPayRequest(payments(p));
        }
        int next = 2;
        boolean more;
        do {
            System.out.println("Request: " + impl.pack(request));
            String reply = next < args.length
                    ? new String(Files.readAllBytes(Paths.get(args[next++])), StandardCharsets.UTF_8).trim() : "-1";
            print(impl.parse(request, reply));
            more = job instanceof AbstractDetailImpl && ((AbstractDetailImpl) job).isSupportPage()
                    && !((AbstractDetailImpl) job).isLastPage();
        } while (more);
    }

    private static List<PaymentInfo> payments(Properties p) {
        List<PaymentInfo> paymentInfos = new ArrayList<>();
        for (int i = 1; p.getProperty("pay." + i + ".bankDetailSeqId") != null; i++) {
            String k = "pay." + i + ".";
            PaymentInfo info = new PaymentInfo();
            info.setBankDetailSeqId(p.getProperty(k + "bankDetailSeqId"));
            info.setAccNo(p.getProperty(k + "accNo"));
            info.setAccName(p.getProperty(k + "accName"));
            info.setCurrency(p.getProperty(k + "currency"));
            info.setAmount(new BigDecimal(p.getProperty(k + "amount", "0")));
            info.setIncomeAccNo(p.getProperty(k + "incomeAccNo"));
            info.setIncomeAccName(p.getProperty(k + "incomeAccName"));
            info.setIncomeBankName(p.getProperty(k + "incomeBankName"));
            info.setIncomeCnaps(p.getProperty(k + "incomeCnaps"));
            info.setUseCn(p.getProperty(k + "useCn"));
            info.setExplanation(p.getProperty(k + "explanation"));
            info.set2Urgent(Boolean.parseBoolean(p.getProperty(k + "urgent")));
            paymentInfos.add(info);
        }
        return paymentInfos;
    }

    private static void print(Object response) {
        if (response instanceof EBBankBalanceResponse) {
            for (BalanceInfo b : ((EBBankBalanceResponse) response).getBalances()) {
                System.out.println("Balance " + b.getBizCode() + ": " + b.getAccNo() + " " + b.getCurrency() + " on "
                        + b.getBalanceDate() + " balance " + b.getBalance() + " available " + b.getAvailableBalance());
            }
        } else if (response instanceof EBBankDetailResponse) {
            for (DetailInfo d : ((EBBankDetailResponse) response).getDetails()) {
                System.out.println("Detail: " + d.getAccNo() + " " + d.getTransTime() + " debit " + d.getDebitAmount()
                        + " credit " + d.getCreditAmount() + " balance " + d.getBalance() + " with " + d.getOppAccNo()
                        + " " + d.getOppAccName() + " for " + d.getUse() + " serial " + d.getBankDetailNo());
            }
        } else {
            for (PaymentInfo info : ((EBBankPayResponse) response).getPaymentInfos()) {
                System.out.println("Payment " + info.getBankDetailSeqId() + ": " + info.getPayState() + " "
                        + info.getBankRespCode() + " " + info.getBankRespMsg());
            }
        }
    }
}
