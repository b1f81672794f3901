// Stand-in for the host platform: the current request's parameters, held per thread.
package kd.ebg.egf.common.context;

import kd.ebg.egf.common.framework.conf.ParameterImpl;

public class RequestContextUtils {
    private static final ThreadLocal<ParameterImpl> PARAMETER = new ThreadLocal<>();

    public static void setParameter(ParameterImpl parameter) {
        PARAMETER.set(parameter);
    }

    public static ParameterImpl getParameter() {
        return PARAMETER.get();
    }

    public static String getBankParameterValue(String name) {
        return PARAMETER.get().getBankParameter(name);
    }
}
