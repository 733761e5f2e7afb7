/*
 * Holds app-wide constants grouped by topic in nested classes, read as FinalUtil.Group.NAME; the
 * only mutable shared value is ImageDir. House status and procedure step are separate numberings,
 * so HostAgree is 4 in one and 3 in the other, and the two must not be mixed.
 */
package com.beldania.repeater.utils;

public class FinalUtil {
	public static final String Success = "0";
	
	/**
	 * Starts as null and stays so until some caller assigns it, so readers must handle null.
	 */
	public static String ImageDir = null;

	public class Status {
		public static final int NO = 0;// 无效
		public static final int YES = 1;// 有效
	}

	public class Authentication {// 认证状态

		public static final int Unrecognised = 0;// 未认证
		public static final int Certified = 1;// 已认证
		public static final int Verification = 2;// 验证中
	}

	public class Navi {// 导航需求

		public static final int need = 0;// 需要导航
		public static final int unNeed = 1;// 不要导航
	}

	public class HouseStatus {// 房屋状态

		public static final int UnLook = 1;// 待查看
		public static final int Looked = 2;// 已查看
		public static final int WaitAgree = 3;// 待租客同意
		public static final int HostAgree = 4;// 房东已同意
		public static final int Payed = 5;// 已支付
	}

	public class ProcedureStep {// 流程步骤
		public static final int ViewHouse = 1;// 申请看房
		public static final int WantRent = 2;// 申请租赁
		public static final int HostAgree = 3;// 房东同意
		public static final int PayRent = 4;// 交易付款
		public static final int SignContact = 5;// 签署合同
	}

	public class Sex {
		public static final String Man = "男";
		public static final String Woman = "女";
	}

	public class JumpTo {
		public static final String HOUSEVIEWLIST = "0";
		public static final String HOUSEDETAIL = "1";
		public static final String MINEPROFILE = "2";

	}

	public class ViewState {
		public static final String UnView = "未看";
		public static final String Viewed = "已看";
	}

	/**
	 * NetworkUtil compares the result of its confirmation dialog with OK to decide whether to
	 * start a download.
	 */
	public class DialogResult {
		public static final int CANCEL = 0;
		public static final int OK = 1;
	}
}
