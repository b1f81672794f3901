/*
 * Queries an account's historical balance with the same transport setup and reply handling as the
 * current-day query. It differs in two places. The request body is built by
 * RequestPacker.getHistoryBalanceMessage from the whole request rather than from the account only.
 * The business code CL0013 is both passed to the parser and reported by getBizCode. configFactory
 * must run before the exchange, because it fixes the XML content type and, in the new model, the
 * full endpoint URI.
 */
package kd.ebg.aqap.banks.crcb.dc.balance;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IHisBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.conf.ParameterImpl;

public class HistoryBalanceImpl extends AbstractBalanceImpl implements IHisBalance {

    @Override
    public String pack(BankBalanceRequest rqst) {
        return RequestPacker.getHistoryBalanceMessage(rqst);
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String resp) {
        Map<String, Object> resBankMessage = JDOMHelper.getBodyData(resp);
        // This mirrors the current-day parse and only the code differs. A reply without an
        // opResult section still reaches the parser, carrying just its header fields.
        BalanceInfo balanceInfo = ResponseParser.parserBalanceMessage(resBankMessage, bankBalanceRequest, "CL0013");
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        balanceInfos.add(balanceInfo);
        return new EBBankBalanceResponse(balanceInfos);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");//header
        // In the new model the endpoint becomes exchangeUri plus "?userPassword=" and the ciph
        // value. exchangeUri is then cleared in this request's parameters.
        if (BankBusinessConfig.isNewModel()) {
            StringBuilder sb = new StringBuilder();
            sb.append(RequestContextUtils.getBankParameterValue("exchangeUri"));//交易地址
            sb.append("?userPassword=").append(RequestContextUtils.getBankParameterValue("ciph"));//密钥
            factory.setUri(sb.toString());
            ParameterImpl parameter = (ParameterImpl) RequestContextUtils.getParameter();
            //清空交易地址参数
            parameter.setBankParameter("exchangeUri", "");
        }

    }

    @Override
    public String getDeveloper() {
        return null;
    }

    @Override
    public String getBizCode() {
        return "CL0013";
    }

    @Override
    public String getBizDesc() {
        return ResManager.loadKDString("历史余额", "HistoryBalanceImpl_0", "ebg-aqap-banks-crcb-dc");
    }

    @Override
    public LocalDate limitDate() {

        return null;
    }

    @Override
    public int queryDays() {
        // Each query covers a single day.
        return 1;
    }

}
