// Stand-in for the host platform: what every job class shares; the host configures the connection, packs, sends and parses.
package kd.ebg.aqap.business;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractBizImpl<R, P> {
    public abstract String getDeveloper();

    public abstract String getBizCode();

    public abstract String getBizDesc();

    public void configFactory(ConnectionFactory factory) {
        factory.setUri(RequestContextUtils.getBankParameterValue("exchangeUri"));
    }

    public abstract String pack(R request);

    public abstract P parse(R request, String reply);
}
