// Stand-in for the host platform: the bank parameters of one request.
package kd.ebg.egf.common.framework.conf;

import java.util.HashMap;
import java.util.Map;

public class ParameterImpl {
    private final Map<String, String> bankParameters = new HashMap<>();

    public void setBankParameter(String name, String value) {
        bankParameters.put(name, value);
    }

    public String getBankParameter(String name) {
        return bankParameters.get(name);
    }
}
