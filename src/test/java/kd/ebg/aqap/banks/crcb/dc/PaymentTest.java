/*
 * Runs the salary batch, the salary and company status queries and the same-bank and cross-bank
 * transfers through pack and parse with canned replies. Each test checks the packed fields and the
 * state, code and message that each PaymentInfo ends with. A local signing server, started once
 * for the class on a free port, answers SvsSign, so messages outside the new model carry a real
 * signature. Every payment is drawn from account 6200001, whose transaction type setUp configures
 * as 01, and some tests turn on newModel to check the unsigned message and the URI each job
 * builds.
 */
package kd.ebg.aqap.banks.crcb.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import kd.ebg.aqap.banks.crcb.dc.payment.company.QueryPayImpl;
import kd.ebg.aqap.banks.crcb.dc.payment.individual.PaymentImpl;
import kd.ebg.aqap.business.AbstractBizImpl;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.model.PaymentInfo.PayState;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.conf.ParameterImpl;
import svs.SignServer;

public class PaymentTest {
    /**
     * Shared by all tests: started before the first one and stopped after the last.
     */
    private static HttpServer signServer;

    private final ParameterImpl parameter = new ParameterImpl();
    /**
     * JUnit rebuilds these for each test method, so outcomes recorded in one test never reach
     * another.
     */
    private final PaymentInfo first = payment("P001", "1234.5", "6200777", "张三");
    private final PaymentInfo second = payment("P002", "88", "6200888", "李四");
    private final BankPayRequest batch = new BankPayRequest(Arrays.asList(first, second));
    private final BankPayRequest single = new BankPayRequest(Arrays.asList(first));

    @BeforeClass
    public static void startSignServer() throws Exception {
        // Port 0 lets the system choose a free port; setUp reads the actual port back into
        // signServerUri.
        signServer = SignServer.start(0);
    }

    @AfterClass
    public static void stopSignServer() {
        signServer.stop(0);
    }

    @Before
    public void setUp() {
        parameter.setBankParameter("exchangeUri", "http://127.0.0.1:9/bank");
        parameter.setBankParameter("ciph", "k1");
        parameter.setBankParameter("signServerUri", "http://127.0.0.1:" + signServer.getAddress().getPort() + "/sign");
        // transType plus the payer account is the key BankBusinessConfig.getTransType reads, so
        // the transfers from 6200001 send IJYLX 01.
        parameter.setBankParameter("transType.6200001", "01");
        RequestContextUtils.setParameter(parameter);
    }

    private static PaymentInfo payment(String seqId, String amount, String incomeAccNo, String incomeAccName) {
        PaymentInfo info = new PaymentInfo();
        info.setBankDetailSeqId(seqId);
        info.setAccNo("6200001");
        info.setAccName("某公司");
        info.setCurrency("CNY");
        info.setAmount(new BigDecimal(amount));
        info.setIncomeAccNo(incomeAccNo);
        info.setIncomeAccName(incomeAccName);
        info.setUseCn("工资");
        return info;
    }

    /**
     * Configures a fresh factory, packs the request, then parses the canned reply into the same
     * PaymentInfo objects; the packed message is returned for the field checks.
     */
    private static String send(AbstractBizImpl<BankPayRequest, ?> impl, BankPayRequest request, String reply) {
        impl.configFactory(new ConnectionFactory());
        String message = impl.pack(request);
        impl.parse(request, reply);
        return message;
    }

    /**
     * code and message are compared with the bank response code and message, so a null expectation
     * means the reply supplied none.
     */
    private static void assertOutcome(PaymentInfo info, PayState state, String code, String message) {
        assertEquals(state, info.getPayState());
        assertEquals(code, info.getBankRespCode());
        assertEquals(message, info.getBankRespMsg());
    }

    @Test
    public void salaryBatch() {
        // The reply accepts the batch with retCode 0 but lists only P002, with status F.
        String message = send(new PaymentImpl(), batch, "S|N|0|受理成功|<opResult><list><row><seqId>P002</seqId>"
                + "<status>F</status><statusMsg>户名不符</statusMsg></row></list></opResult>");
        assertTrue(message, message.startsWith("CL0007|"));
        // Each record is seqId, account, name, amount and purpose joined by "|", and the records
        // are joined by "#"; 1234.5 and 88 are written as 1234.50 and 88.00, and their sum 1322.50
        // is the total.
        assertTrue(message, message.contains("P001|6200777|张三|1234.50|工资#P002|6200888|李四|88.00|工资"));
        assertTrue(message, message.contains("<totalAmt>1322.50</totalAmt>"));
        assertTrue(message, message.contains("<totalNum>2</totalNum>"));
        // The signing server's signature is expected as at least 300 Base64 characters.
        assertTrue(message, message.matches(".*<signData>[A-Za-z0-9+/=]{300,}</signData>.*"));
        // P001 has no record in the reply, so it falls back to the batch retCode 0 and stays
        // submitted; P002's own status F marks it failed with the bank's status and message.
        assertOutcome(first, PayState.SUBMITTED, "0", "受理成功");
        assertOutcome(second, PayState.FAIL, "F", "户名不符");

        // With the new model on, the same batch must be packed without a signature.
        parameter.setBankParameter("newModel", "true");
        assertFalse(send(new PaymentImpl(), batch, "S|N|0|ok|").contains("signData"));
    }

    @Test
    public void salaryQuery() {
        String message = send(new kd.ebg.aqap.banks.crcb.dc.payment.individual.QueryPayImpl(), batch,
                "S|N|0|ok|<opResult><list><row><seqId>P001</seqId><status>S</status><statusMsg>成功</statusMsg></row>"
                        + "<row><seqId>P002</seqId><status>P</status><statusMsg>处理中</statusMsg></row></list></opResult>");
        assertTrue(message, message.startsWith("CL0008|"));
        assertTrue(message, message.contains("<seqIds>P001|P002</seqIds>"));
        // S maps to success and P to submitted, each keeping the bank's status and statusMsg as
        // code and message.
        assertOutcome(first, PayState.SUCCESS, "S", "成功");
        assertOutcome(second, PayState.SUBMITTED, "P", "处理中");
    }

    @Test
    public void sameBankTransfer() {
        // A reply with retCode 0 and no records leaves the transfer submitted with code 0.
        String message = send(new kd.ebg.aqap.banks.crcb.dc.payment.company.sameBank.PaymentImpl(), single, "S|N|0|受理成功|");
        assertTrue(message, message.startsWith("CL0005|"));
        assertTrue(message, message.contains("<I1TRAM>1234.50</I1TRAM>"));
        assertTrue(message, message.contains("<IJYLX>01</IJYLX>"));
        assertTrue(message, message.contains("<signData>"));
        assertOutcome(first, PayState.SUBMITTED, "0", "受理成功");
    }

    @Test
    public void crossBankTransferRefused() {
        // An urgent payment is expected to go out with JJBZ set to 1.
        first.set2Urgent(true);
        String message = send(new kd.ebg.aqap.banks.crcb.dc.payment.company.otherBank.PaymentImpl(), single, "S|N|E100|余额不足|");
        assertTrue(message, message.startsWith("CL0006|"));
        // The test expects the packed SKKH value to be stored back as the payment's income CNAPS
        // code as well.
        assertTrue(message, message.contains("<SKKH>020501</SKKH>"));
        assertEquals("020501", first.getIncomeCnaps());
        assertTrue(message, message.contains("<JJBZ>1</JJBZ>"));
        assertTrue(message, message.contains("<HBJE>1234.50</HBJE>"));
        // The non-zero retCode E100 marks the payment failed, keeping the bank's code and message.
        assertOutcome(first, PayState.FAIL, "E100", "余额不足");
    }

    @Test
    public void companyStatusQuery() {
        // The company query reply holds one record directly in opResult, found by its seqId P001.
        String message = send(new QueryPayImpl(), single,
                "S|N|0|ok|<opResult><seqId>P001</seqId><status>S</status><statusMsg>转账成功</statusMsg></opResult>");
        assertTrue(message, message.startsWith("CL0009|"));
        assertTrue(message, message.contains("<seqIds>P001</seqIds>"));
        assertOutcome(first, PayState.SUCCESS, "S", "转账成功");
    }

    @Test
    public void noReplyOrRefusedQueryLeavesPaymentsUnknown() {
        List<AbstractBizImpl<BankPayRequest, ?>> jobs = Arrays.asList(new PaymentImpl(),
                new kd.ebg.aqap.banks.crcb.dc.payment.individual.QueryPayImpl(), new QueryPayImpl(),
                new kd.ebg.aqap.banks.crcb.dc.payment.company.sameBank.PaymentImpl());
        for (AbstractBizImpl<BankPayRequest, ?> job : jobs) {
            // State is cleared before each job, so a state left by the previous job cannot satisfy
            // the assertion.
            first.setPayState(null);
            // "-1" means no reply came back; every job must leave the payment unknown.
            send(job, single, "-1");
            assertEquals(job.getClass().getName(), PayState.UNKNOWN, first.getPayState());
        }
        // A refused salary query holds no batch retCode, so the payment stays unknown with a null
        // code and the bank's errorMsg, instead of being failed.
        send(new kd.ebg.aqap.banks.crcb.dc.payment.individual.QueryPayImpl(), single, "S|N|E09|批次不存在|");
        assertOutcome(first, PayState.UNKNOWN, null, "批次不存在");
    }

    @Test
    public void newModelUriCarriesSigDataForPaymentsOnly() {
        ConnectionFactory factory = new ConnectionFactory();
        List<AbstractBizImpl<BankPayRequest, ?>> payments = Arrays.asList(new PaymentImpl(),
                new kd.ebg.aqap.banks.crcb.dc.payment.company.sameBank.PaymentImpl(),
                new kd.ebg.aqap.banks.crcb.dc.payment.company.otherBank.PaymentImpl());
        for (AbstractBizImpl<BankPayRequest, ?> job : payments) {
            // Restores exchangeUri, which a new-model configFactory leaves blank, before each job
            // builds its URI.
            setUp();
            parameter.setBankParameter("newModel", "true");
            job.configFactory(factory);
            // In the new model the three payment jobs must add SIGDATA=1 after userPassword.
            assertEquals("http://127.0.0.1:9/bank?userPassword=k1&SIGDATA=1", factory.getUri());
        }
        for (AbstractBizImpl<BankPayRequest, ?> job : Arrays.<AbstractBizImpl<BankPayRequest, ?>>asList(
                new kd.ebg.aqap.banks.crcb.dc.payment.individual.QueryPayImpl(), new QueryPayImpl())) {
            setUp();
            parameter.setBankParameter("newModel", "true");
            job.configFactory(factory);
            // The two query jobs must leave SIGDATA out, even in the new model.
            assertEquals("http://127.0.0.1:9/bank?userPassword=k1", factory.getUri());
        }
    }
}
