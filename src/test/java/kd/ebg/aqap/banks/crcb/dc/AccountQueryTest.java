/*
 * Drives the balance, history-balance and detail jobs through pack and parse with canned replies
 * instead of a bank, and checks how JDOMHelper splits a reply into header fields and records. Each
 * test first puts the bank parameters into the request context, where the jobs read exchangeUri
 * and ciph. Each job is handed the shared ConnectionFactory through configFactory before pack is
 * called. A reply is a header of pipe-separated fields followed by an opResult element, and it is
 * given only to parse, so no connection is opened.
 */
package kd.ebg.aqap.banks.crcb.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.ebg.aqap.banks.crcb.dc.balance.BalanceImpl;
import kd.ebg.aqap.banks.crcb.dc.balance.HistoryBalanceImpl;
import kd.ebg.aqap.banks.crcb.dc.detail.DetailImpl;
import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.conf.ParameterImpl;

public class AccountQueryTest {
    /**
     * Reply body shared by both balance tests; the 10500.25, 10000.00 and 20261201 asserted below
     * come back from it as BigDecimal and LocalDate values.
     */
    private static final String BALANCE = "<opResult><acctNo>6200001</acctNo><currency>CNY</currency>"
            + "<balance>10500.25</balance><availBalance>10000.00</availBalance><balanceDate>20261201</balanceDate></opResult>";

    private final ParameterImpl parameter = new ParameterImpl();
    private final ConnectionFactory factory = new ConnectionFactory();

    @Before
    public void setUp() {
        // JUnit makes a new test object for each method, so this parameter is fresh each time and
        // a newModel switch set in one test never reaches another.
        parameter.setBankParameter("exchangeUri", "http://127.0.0.1:9/bank");
        parameter.setBankParameter("ciph", "k1");
        RequestContextUtils.setParameter(parameter);
    }

    @Test
    public void balance() {
        BalanceImpl impl = new BalanceImpl();
        impl.configFactory(factory);
        // Both dates are null for the current-day query, so the balance date asserted below can
        // only come from the reply's balanceDate.
        BankBalanceRequest request = new BankBalanceRequest("6200001", null, null);
        String message = impl.pack(request);
        assertTrue(message, message.startsWith("CL0003|"));
        assertTrue(message, message.contains("<opReq><ReqParam><acctNo>6200001</acctNo></ReqParam></opReq>"));

        // "S1|N1|0|ok|" is a four-field header with retCode 0, so the parser reads opResult
        // instead of throwing.
        BalanceInfo info = impl.parse(request, "S1|N1|0|ok|" + BALANCE).getBalances().get(0);
        assertEquals("6200001", info.getAccNo());
        assertEquals("CNY", info.getCurrency());
        assertEquals(new BigDecimal("10500.25"), info.getBalance());
        assertEquals(new BigDecimal("10000.00"), info.getAvailableBalance());
        assertEquals(LocalDate.of(2026, 12, 1), info.getBalanceDate());
        assertEquals("CL0003", info.getBizCode());
    }

    @Test
    public void historyBalance() {
        HistoryBalanceImpl impl = new HistoryBalanceImpl();
        impl.configFactory(factory);
        LocalDate day = LocalDate.of(2026, 12, 1);
        // The history query covers one day, so start and end are the same date, and the start date
        // goes out as queryDate in yyyyMMdd.
        BankBalanceRequest request = new BankBalanceRequest("6200001", day, day);
        String message = impl.pack(request);
        assertTrue(message, message.startsWith("CL0013|"));
        assertTrue(message, message.contains("<queryDate>20261201</queryDate>"));

        BalanceInfo info = impl.parse(request, "S1|N1|0|ok|" + BALANCE).getBalances().get(0);
        assertEquals(new BigDecimal("10500.25"), info.getBalance());
        assertEquals("CL0013", info.getBizCode());
    }

    @Test
    public void detailsOverTwoPages() {
        DetailImpl impl = new DetailImpl();
        impl.configFactory(factory);
        BankDetailRequest request = new BankDetailRequest("6200001", LocalDate.of(2026, 12, 1), LocalDate.of(2026, 12, 15));
        String row = "<row><transDate>20261202</transDate><transTime>093000</transTime><debitAmt>100.00</debitAmt>"
                + "<creditAmt></creditAmt><balance>900.00</balance><oppAcctNo>6200777</oppAcctNo>"
                + "<oppAcctName>张三</oppAcctName><purpose>货款</purpose><serialNo>B1</serialNo></row>";
        StringBuilder fullPage = new StringBuilder();
        // A page of 100 identical rows: the test expects a full page to mean more pages follow,
        // and the one-row reply below to end the paging.
        for (int i = 0; i < 100; i++) {
            fullPage.append(row);
        }

        String first = impl.pack(request);
        assertTrue(first, first.contains("<pageNo>1</pageNo>"));
        assertTrue(first, first.contains("<startDate>20261201</startDate>"));
        assertTrue(first, first.contains("<endDate>20261215</endDate>"));
        assertEquals(100, impl.parse(request, "S|N|0|ok|<opResult><list>" + fullPage + "</list></opResult>").getDetails().size());
        assertFalse(impl.isLastPage());

        // Packing again on the same instance asks for page 2, so the job itself keeps the page
        // number between calls.
        assertTrue(impl.pack(request).contains("<pageNo>2</pageNo>"));
        List<DetailInfo> details = impl.parse(request, "S|N|0|ok|<opResult><list>" + row + "</list></opResult>").getDetails();
        assertTrue(impl.isLastPage());
        DetailInfo detail = details.get(0);
        // transDate 20261202 and transTime 093000 are joined and parsed as yyyyMMddHHmmss;
        // LocalDateTime prints zero seconds as just 09:30.
        assertEquals("2026-12-02T09:30", detail.getTransTime().toString());
        assertEquals(new BigDecimal("100.00"), detail.getDebitAmount());
        // The empty creditAmt element reads as zero rather than failing the BigDecimal parse.
        assertEquals(BigDecimal.ZERO, detail.getCreditAmount());
        assertEquals(new BigDecimal("900.00"), detail.getBalance());
        assertEquals("6200777", detail.getOppAccNo());
        assertEquals("张三", detail.getOppAccName());
        assertEquals("货款", detail.getUse());
        assertEquals("B1", detail.getBankDetailNo());

        // A fresh job given an empty list returns no details instead of failing.
        assertTrue(new DetailImpl().parse(request, "S|N|0|ok|<opResult><list></list></opResult>").getDetails().isEmpty());
    }

    @Test
    public void bankErrorThrowsWithTheBanksMessage() {
        try {
            // A three-field header with retCode E01 must throw, and the message must carry both
            // the bank's code and its errorMsg.
            new BalanceImpl().parse(new BankBalanceRequest("6200001", null, null), "S1|N1|E01|账户不存在|");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("E01") && e.getMessage().contains("账户不存在"));
        }
    }

    @Test
    public void newModelUriBlanksExchangeUri() {
        // With the new model on, the URI is exchangeUri plus userPassword taken from ciph, and the
        // exchangeUri parameter is expected to be blank afterwards.
        parameter.setBankParameter("newModel", "true");
        new DetailImpl().configFactory(factory);
        assertEquals("http://127.0.0.1:9/bank?userPassword=k1", factory.getUri());
        assertEquals("text/xml;charset=UTF-8", factory.getHttpHeaders().get("Content-Type"));
        assertEquals("", RequestContextUtils.getBankParameterValue("exchangeUri"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bodyDataSplitsTheHeaderAndReadsListRecords() {
        // A four-field header is read as sessionId, serialNo, retCode and errorMsg; opResult
        // becomes the first entry of res, and the records under its List element become resDatas.
        Map<String, Object> four = JDOMHelper.getBodyData("S1|N1|0|ok|<opResult><x>1</x><List><r><amt>5</amt></r></List></opResult>");
        assertEquals("N1", four.get("serialNo"));
        assertEquals("0", four.get("retCode"));
        assertEquals("ok", four.get("errorMsg"));
        Map<String, Object> result = ((List<Map<String, Object>>) four.get("res")).get(0);
        assertEquals("1", result.get("x"));
        assertEquals("5", ((List<Map<String, Object>>) result.get("resDatas")).get(0).get("amt"));

        // With only three fields there is no serial number: they are read as sessionId, retCode
        // and errorMsg.
        Map<String, Object> three = JDOMHelper.getBodyData("S1|E02|bad|");
        assertEquals("S1", three.get("sessionId"));
        assertEquals("E02", three.get("retCode"));
        assertEquals("bad", three.get("errorMsg"));
        assertFalse(three.containsKey("serialNo"));
    }
}
