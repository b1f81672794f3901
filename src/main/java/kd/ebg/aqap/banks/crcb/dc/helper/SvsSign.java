/*
 * Asks the bank's signing server for the signature of a request body. The server's address is the
 * bank parameter signServerUri; the body is posted to it as UTF-8 text and the reply, trimmed, is
 * the Base64 signature that JDOMHelper.requestHttpMessage puts into the signData element. Any
 * failure to reach the server, or an answer other than HTTP 200, is thrown to the packer.
 */
package kd.ebg.aqap.banks.crcb.dc.helper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import kd.ebg.egf.common.context.RequestContextUtils;

public class SvsSign {
    private static final SvsSign INSTANCE = new SvsSign();

    public static SvsSign getInstance() {
        return INSTANCE;
    }

    /**
     * 签名: 向签名服务器发送报文体, 返回Base64签名值
     */
    public String signData(String data) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(
                RequestContextUtils.getBankParameterValue("signServerUri")).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("签名服务器返回 " + connection.getResponseCode());
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            return reader.lines().collect(Collectors.joining()).trim();
        }
    }
}
