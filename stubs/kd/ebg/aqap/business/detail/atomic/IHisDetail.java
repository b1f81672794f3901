// Stand-in for the host platform.
package kd.ebg.aqap.business.detail.atomic;

public interface IHisDetail {
}
