/*
 * Builds option lists for pickers: ListBean pairs for the parent relation, and EducationBean lists
 * for the filter screens, where statusList stores the code as the id and the label as the name,
 * and marks the selection.
 */
package com.mitatix.utils.tools;

import java.util.ArrayList;
import java.util.List;

import com.norvitor.customerapp.me.bean.EducationBean;
import com.norvitor.customerapp.posloan.bean.ListBean;

/**
 * 选择列表。每次调用返回新列表（调用方会修改 status）。
 */
public class Constants {

	/** 父母关系：id 作为 parents_rel 提交 */
	public static List<ListBean> getParentRel() {
		List<ListBean> list = new ArrayList<ListBean>();
		list.add(new ListBean("1", "父亲"));
		list.add(new ListBean("2", "母亲"));
		return list;
	}

	/** 我的申请筛选，id 作为 bsType 提交，"A0" 为全部 */
	public static List<EducationBean> getApplyStatus() {
		return statusList(new String[][] { { "A0", "全部" }, { "A3", "审核中" }, { "A4", "拒绝" },
				{ "A5", "还款中" }, { "A6", "已还清" }, { "A7", "其他" } });
	}

	/** 我的预约筛选，id 作为 bsType 提交，"A0" 为全部 */
	public static List<EducationBean> getAppointmentStatus() {
		return statusList(new String[][] { { "A0", "全部" }, { "A1", "已预约" }, { "A2", "已取消" } });
	}

	/** 第一项（全部）为选中状态 "1" */
	private static List<EducationBean> statusList(String[][] items) {
		List<EducationBean> list = new ArrayList<EducationBean>();
		for (int i = 0; i < items.length; i++) {
			EducationBean bean = new EducationBean();
			bean.setEducationId(items[i][0]);
			bean.setGetEducationName(items[i][1]);
			// Example: getAppointmentStatus gives A0 with status "1" and A1 and A2 with "0", so
			// the filter starts on the all entry.
			bean.setStatus(i == 0 ? "1" : "0");
			list.add(bean);
		}
		return list;
	}
}
