// Stand-in for the host platform.
package kd.ebg.aqap.business.payment.atomic;

public interface IQueryPay {
}
