/*
 * Fetches account transaction details page by page, and one implementation serves both the current
 * and the historical detail interfaces. pack asks for the page held in the base class's
 * current-page counter, using a fixed page size. parse sets the last-page flag and advances that
 * counter, so each pack must be followed by its parse before the next page is requested. Transport
 * setup matches the balance queries.
 */
package kd.ebg.aqap.banks.crcb.dc.detail;

import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.crcb.dc.BankBusinessConfig;
import kd.ebg.aqap.banks.crcb.dc.helper.RequestPacker;
import kd.ebg.aqap.banks.crcb.dc.helper.ResponseParser;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.framework.conf.ParameterImpl;

public class DetailImpl extends AbstractDetailImpl implements IHisDetail, IDetail {
    /**
     * Page size shared by pack and parse; a reply with exactly this many records is taken to mean
     * more may follow.
     */
    private static int pageSize = 100;

    public DetailImpl() {
    }

    public String getDeveloper() {
        return "Example.Developer";
    }

    public String getBizCode() {
        return "CL0004";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("交易明细", "DetailImpl_0", "ebg-aqap-banks-crcb-dc");
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        factory.setHttpHeader("Content-Type", "text/xml;charset=UTF-8");//header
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

    public String pack(BankDetailRequest rqst) {
        // The current page is kept as a string by the base class and parsed here, so it must hold
        // a decimal integer.
        return RequestPacker.getDetailsMessage(rqst, Integer.parseInt(getCurrentPage()), pageSize);

    }

    public EBBankDetailResponse parse(BankDetailRequest bankDetailRequest, String resp) {


        // The flag defaults to last page and is cleared only on a full page. For example, 250
        // records arrive as 100, 100 and 50, and paging stops after the third. With exactly 200, a
        // third request returns 0 records and ends paging.
        setLastPage(true);
        List<DetailInfo> detailInfos = ResponseParser.parserDetailsMessage(bankDetailRequest, resp);
        if (detailInfos.size() == pageSize) {
            setLastPage(false);
            setCurrentPage(Integer.parseInt(getCurrentPage()) + 1);
        }
        return new EBBankDetailResponse(detailInfos);
    }

    @Override
    public boolean isSupportPage() {
        return true;
    }
}
