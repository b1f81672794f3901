/*
 * Queries one account's current-day balance through an XML-over-HTTP exchange. configFactory sets
 * the content type and, in the new model, the target URI. pack builds the request from the account
 * alone. parse splits the reply into header fields and opResult data with JDOMHelper.getBodyData,
 * then lets ResponseParser turn them into one BalanceInfo tagged with the same business code that
 * getBizCode reports.
 */
package kd.ebg.aqap.banks.crcb.dc.balance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.crcb.dc.helper.JDOMHelper;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.conf.ParameterImpl;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    public BalanceImpl() {
    }

    public String getDeveloper() {
        return "";
    }

    public String getBizCode() {
        return "CL0003";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("查询当日余额", "BalanceImpl_0", "ebg-aqap-banks-crcb-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        // The base configuration runs first, so the header and URI set below are applied after it.
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");//header
        if (BankBusinessConfig.isNewModel()) {
            StringBuilder sb = new StringBuilder();
            // In the new model the URI is exchangeUri followed by a userPassword query parameter
            // holding the ciph value; for example, base "u" and ciph "k" give "u?userPassword=k".
            sb.append(RequestContextUtils.getBankParameterValue("exchangeUri"));//交易地址
            sb.append("?userPassword=").append(RequestContextUtils.getBankParameterValue("ciph"));//密钥
            factory.setUri(sb.toString());
            // Once exchangeUri has been folded into the URI, it is blanked in this request's
            // parameter object, so later reads of it in the same request return an empty string.
            ParameterImpl parameter = (ParameterImpl) RequestContextUtils.getParameter();
            //清空交易地址参数
            parameter.setBankParameter("exchangeUri", "");
        }

    }

    public String pack(BankBalanceRequest bankBalanceRequest) {
        // Only the account taken from the request goes into the message.
        return RequestPacker.packBalanceMessage(bankBalanceRequest.getAcnt());
    }


    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String resp) {
        Map<String, Object> resBankMessage = JDOMHelper.getBodyData(resp);
        BalanceInfo balanceInfo = ResponseParser.parserBalanceMessage(resBankMessage, bankBalanceRequest, "CL0003");
        // The reply carries a single balance, so the response always wraps exactly one entry.
        List<BalanceInfo> balanceInfos = new ArrayList<>(16);
        balanceInfos.add(balanceInfo);
        return new EBBankBalanceResponse(balanceInfos);
    }
}
