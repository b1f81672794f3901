/*
 * Converts between the bank's pipe-separated text plus XML messages and maps. Replies go through
 * getBodyData, which takes the header fields with subString and hands the embedded opResult XML to
 * transDetailXmlToList to be flattened into name-to-text maps. Requests are built in two steps:
 * requestMessageFYIEncrypt turns a parameter map into a bare ReqParam element, and
 * requestHttpMessage wraps such text in the opReq element of a CQRCBBankData document, adds an
 * optional signData element and prefixes a header. All methods are static and keep no state
 * besides the logger.
 */
package kd.ebg.aqap.banks.crcb.dc.helper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

/**
 * Description: JDOM XML 解析工具类
 */
public class JDOMHelper {
    private static EBGLogger logger = EBGLogger.getInstance().getLogger(JDOMHelper.class);

    /**
     * Prepended in getBodyData to the opResult fragment, which is cut from the reply without a
     * declaration of its own.
     */
    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    /**
     * 解析交易明细返回数据(list形式)
     */
    public static List<Map<String, Object>> transDetailXmlToList(String resultXml) {
        // Holds at most one map; it stays empty when the input is empty or cannot be parsed.
        List<Map<String, Object>> resDataList = new ArrayList<>();
        if (!StringUtils.isEmpty(resultXml)) {
            StringReader read = new StringReader(resultXml);
            SAXBuilder builder = new SAXBuilder();
            // Any DOCTYPE makes build throw, and external entities and DTDs are not loaded; a
            // thrown error lands in the catch below and leaves the result empty.
            builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            try {
                Document doc = builder.build(read);
                //根节点
                Element opResultElement = doc.getRootElement();
                List<Element> opResultList = opResultElement.getChildren();
                Map<String, Object> map = new HashMap<>();
                for (Element e : opResultList) {
                    if (e != null) {

                        // A child named list, in any letter case, becomes resDatas, a list with
                        // one map per record from field name to text. Every other child maps its
                        // name to its text, and a later child with the same name replaces an
                        // earlier one. For example,
                        // <opResult><retCode>0</retCode><list><row><amt>5</amt></row></list></opResult>
                        // gives [{retCode=0, resDatas=[{amt=5}]}].
                        if (StringUtils.equals("list", e.getName().toLowerCase())) {
                            Element listElement = opResultElement.getChild(e.getName());
                            List<Element> recordList = listElement.getChildren();
                            List<Map<String, Object>> resList = new ArrayList<>(16);
                            for (Element r : recordList) {
                                Map<String, Object> rMap = new HashMap<>();
                                List<Element> recordChildrenList = r.getChildren();
                                if (recordChildrenList != null) {
                                    for (Element c : recordChildrenList) {
                                        rMap.put(c.getName(), c.getText());
                                    }
                                }
                                resList.add(rMap);
                            }
                            map.put("resDatas", resList);
                        } else {
                            map.put(e.getName(), e.getText());
                        }
                    }
                }
                resDataList.add(map);
            } catch (Exception e) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The stack trace is captured as text, so it is logged as one error entry.
                e.printStackTrace(new PrintStream(baos));
                logger.error(baos.toString());
            }
        }
        return resDataList;
    }

    /**
     * 解析返回报文,转换为map
     */
    public static Map<String, Object> getBodyData(String data) {
        Map<String, Object> map = new HashMap<>();
        // Text after the last pipe is dropped, so "S|N|0|ok|<xml>" yields S, N, 0 and ok. Four or
        // more fields map to sessionId, serialNo, retCode and errorMsg; exactly three omit
        // serialNo; two or fewer add no header keys.
        ArrayList<String> datas = subString(data, "|");
        if (datas.size() >= 4) {
            map.put("sessionId", datas.get(0));
            map.put("serialNo", datas.get(1));
            map.put("retCode", datas.get(2));
            map.put("errorMsg", datas.get(3));
        } else if (datas.size() > 2) {
            map.put("sessionId", datas.get(0));
            map.put("retCode", datas.get(1));
            map.put("errorMsg", datas.get(2));
        }
        // A reply without opResult returns only the header fields, with no res entry.
        if (data.indexOf("opResult") == -1) return map;

        // The fragment runs from <opResult> through the end of </opResult>, whose length is 11,
        // and gets an XML declaration before parsing.
        String subXML = XML_HEADER + data.substring(data.indexOf("<opResult>"), data.indexOf("</opResult>") + 11);
        List<Map<String, Object>> resDataList = transDetailXmlToList(subXML);
        map.put("res", resDataList);
        return map;
    }

    /**
     * 按分隔符拆分字符串,最后一个分隔符之后的部分不计入结果
     */
    public static ArrayList<String> subString(String data, String delim) {
        // Scans left to right, cutting at each delimiter. For example, "a|b|c" with "|" yields [a,
        // b], and text without the delimiter yields an empty list.
        int end = 0;
        ArrayList<String> list = new ArrayList<String>();
        String target = data;
        while ((end = target.indexOf(delim)) != -1) {
            list.add(target.substring(0, end));
            target = target.substring(end + 1);
        }
        return list;
    }

    /***
     * 组装FYI明文
     */
    public static String requestMessageFYIEncrypt(Map<String, Object> map, String requestCode) {
        XMLOutputter out = new XMLOutputter();
        Element rootElement = new Element("ReqParam");
        Document document = new Document(rootElement);
        String xmlStr = "";
        // Returns null when the request code is empty or the map is null.
        if (!StringUtils.isEmpty(requestCode) && map != null) {
            // For CL0001 an empty systemId element comes first. Otherwise child order follows the
            // map's iteration order, and a null value becomes an empty element.
            if (StringUtils.equals("CL0001", requestCode)) {
                Element sIdElement = new Element("systemId").setText("");
                rootElement.addContent(sIdElement);
                for (Map.Entry<String, Object> h : map.entrySet()) {
                    Element argElement = new Element(h.getKey())
                            .addContent(h.getValue() != null ? h.getValue().toString() : "");
                    rootElement.addContent(argElement);
                }
            } else {
                for (Map.Entry<String, Object> h : map.entrySet()) {
                    Element argElement = new Element(h.getKey())
                            .addContent(h.getValue() != null ? h.getValue().toString() : "");
                    rootElement.addContent(argElement);
                }

            }
            xmlStr = out.outputString(document);
            // Cuts out just the ReqParam element, dropping the XML declaration that XMLOutputter
            // writes.
            xmlStr = xmlStr.substring(xmlStr.indexOf("<ReqParam>"), xmlStr.indexOf("</ReqParam>") + "</ReqParam>".length());
            return xmlStr;
        }
        return null;
    }

    /**
     * 组装交易请求报文
     */
    public static String requestHttpMessage(String header, String sign, String reqMessage) {
        String xmlStr = "";
        try {
            XMLOutputter out = new XMLOutputter();
            Element rootElement = new Element("CQRCBBankData");
            Document document = new Document(rootElement);
            Element opReqElement = new Element("opReq");
            rootElement.addContent(opReqElement);
            if (!StringUtils.isEmpty(sign)) {
                Element signDataElement = new Element("signData");
                signDataElement.addContent(sign);
                rootElement.addContent(signDataElement);
            }
            xmlStr = out.outputString(document);
            // XMLOutputter writes a childless element in short form, so it is expanded into an
            // open and close pair to give reqMessage an insertion point.
            xmlStr = xmlStr.replace("<opReq />", "<opReq></opReq>");
            StringBuilder tmp = new StringBuilder(xmlStr);
            // The request text is inserted as raw characters, so its markup stays markup instead
            // of being escaped as addContent would do.
            tmp.insert(xmlStr.indexOf("<opReq>") + "<opReq>".length(), reqMessage);
            xmlStr = tmp.toString();
            // Removes the CRLF that XMLOutputter's default format writes after the declaration,
            // leaving the document on one line before the header is prepended.
            xmlStr = xmlStr.replaceAll("\r\n", "");
            xmlStr = header + xmlStr;
        } catch (Exception e) {
            // On failure the error is logged and whatever xmlStr held at that point is returned,
            // which is an empty string if output never happened.
            logger.error("组装报文失败", e);
        }
        return xmlStr;
    }
}
